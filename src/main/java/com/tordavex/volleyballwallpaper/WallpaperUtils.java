package com.tordavex.volleyballwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class WallpaperUtils {

  /**
   * Devices before ECLAIR have no WallpaperManager and set the wallpaper through the Context.
   */
  public static boolean isLegacyWallpaperApi()
  {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }

  /**
   * The live wallpaper chooser came with ECLAIR_MR1.
   */
  public static boolean isLiveWallpaperPickerAvailable()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
  }

  public static void openLiveWallpaperPicker(Activity activity)
  {
    // With nothing to handle the chooser this throws, so check isLiveWallpaperPickerAvailable()
    // first.
    activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
  }
}
