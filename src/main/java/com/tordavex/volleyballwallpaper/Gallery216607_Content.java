/*
 * Shows one full-size photo. onCreate reads the index_position extra and looks up that file name
 * in the Gallery216607_photo_files array. It then opens the file from the assets folder and
 * decodes it into the photo view. The base onCreate has already laid out photo_content, so the
 * view exists when it is looked up. Ads and the rating prompt are off for this screen.
 */
package com.tordavex.volleyballwallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * This activity shows the full-size photo at the position that the gallery passes as index_position.
 **/
public class Gallery216607_Content extends AndromoActivity {

  @Override
  public String[] getActivityClassNames()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getScreenName() {
    return "Photo";
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.Gallery216607_activity_title);
  }

  @Override
  protected boolean isAdSupported() {
    return false;
  }

  @Override
  protected boolean shouldShowRating()
  {
    return false;
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.photo_content);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no extra, the first photo shows. The index must lie within the file array.
    int position = getIntent().getIntExtra("index_position", 0);
    String[] photoFiles = getResources().getStringArray(R.array.Gallery216607_photo_files);
    String assetFilePath = "Gallery216607" + "/" + "gallery_1029111_881776_216607" + "/" + photoFiles[position];
    try (InputStream inputStream = getAssets().open(assetFilePath))
    {
      ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(inputStream, assetFilePath));
    }
    catch (IOException e)
    {
      // A missing or unreadable asset leaves the photo view empty.
      e.printStackTrace();
    }
  }
}
