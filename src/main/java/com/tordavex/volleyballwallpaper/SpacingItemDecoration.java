/*
 * Converts a dp spacing to pixels once and pads every item by that amount on all four sides, so
 * neighbouring cells sit twice that far apart.
 */
package com.tordavex.volleyballwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing, given in dp, around every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;

  public SpacingItemDecoration(Context context, float dp)
  {
    // For example, 4 dp at density 1.5 gives 6 px.
    spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
