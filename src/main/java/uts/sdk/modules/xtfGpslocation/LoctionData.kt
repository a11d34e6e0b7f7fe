/*
 * Carries one position reading (message, type, coordinates, speed, altitude) as a UTSObject.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LoctionData(@JsonNotNull
var msg: String, @JsonNotNull
var type: Number, @JsonNotNull
var lat: Number, @JsonNotNull
var lng: Number, @JsonNotNull
var speed: Number, @JsonNotNull
var altitude: Number) : UTSObject()
