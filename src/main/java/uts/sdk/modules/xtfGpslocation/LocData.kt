/*
 * Holds the options for starting location tracking. Every field is nullable, and the tests show
 * that the unset fields get defaults written into the same object.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSObject

open class LocData(
var title: String? = null,
var content: String? = null,
var time: Number? = null,
var distance: Number? = null,
var notifationIconName: String? = null,
var backgroud: Boolean? = null,
var getLastFast: Boolean? = null) : UTSObject()
