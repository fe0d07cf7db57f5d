package com.tordavex.volleyballwallpaper;

public final class AppUtils {

  /**
   * The app ships no Pro edition, so every feature of the free one stays on.
   */
  public static boolean isPro()
  {
    // Always false, so any branch taken only for isPro() never runs.
    return false;
  }
}
