package com.tordavex.volleyballwallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: lays the screen out through initLayout(), titles it with
 * getTitleText() and loads the ads when the screen supports them.
 **/
public abstract class AndromoActivity extends AppCompatActivity {

  public static class RatingHelper
  {
    /**
     * The mode "none" means the rating prompt is never shown.
     */
    public boolean shouldShow(Context context, String mode)
    {
      // A null mode also counts as showing, since only the exact string "none" is matched.
      return !"none".equals(mode);
    }
  }

  public abstract String[] getActivityClassNames();

  protected abstract String getScreenName();

  protected abstract String getTitleText();

  protected abstract boolean isAdSupported();

  protected abstract boolean shouldShowRating();

  protected abstract void initLayout();

  public void loadAds()
  {
  }

  /**
   * Needs an action bar; without one getSupportActionBar() is null and this throws.
   */
  protected void setToolbarTitle(int titleRes)
  {
    getSupportActionBar().setTitle(titleRes);
  }

  /**
   * The subclass layout goes in before the title is set, and loadAds runs only when
   * isAdSupported() is true.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initLayout();
    setTitle(getTitleText());
    if (isAdSupported())
    {
      loadAds();
    }
  }
}
