package com.tordavex.volleyballwallpaper;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ColumnHelper {

  /**
   * The number of square cells across the screen: the largest cell that fits both three columns
   * and three rows, with the count rounded up so the cells fill the width.
   */
  public static int computeColumnCount(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int cellWidth = Math.min(metrics.widthPixels / 3, metrics.heightPixels / 3);
    // E.g. 1920x1080 in landscape: cell min(640, 360) = 360, so ceil(1920 / 360) = 6 columns.
    return (int) Math.ceil((double) metrics.widthPixels / cellWidth);
  }
}
