package uts.sdk.modules.xtfGpslocation;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int icon = 2131165372;
  }
}
