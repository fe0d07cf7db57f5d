package com.tordavex.volleyballwallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: there is no ad network here, so the banner slot stays empty.
 */
public final class AdHelper {

  public static void showBanner(Activity activity, LinearLayout adLayout)
  {
  }
}
