package com.tordavex.volleyballwallpaper;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset off the main thread and puts it in the cache. The view gets it only
 * while its tag still names this path, so a recycled view keeps its newer thumbnail.
 */
public class ThumbnailLoader extends AsyncTask<ImageCache, Void, BitmapDrawable> {

  private final ImageView imageView;

  private final String assetPath;

  public ThumbnailLoader(ImageView imageView, String assetPath)
  {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }

  @Override
  protected BitmapDrawable doInBackground(ImageCache... imageCache)
  {
    // Runs off the main thread; the cache supplies the application context for assets and
    // resources.
    try (InputStream inputStream = imageCache[0].context.getAssets().open(assetPath))
    {
      BitmapDrawable bitmapDrawable = new BitmapDrawable(imageCache[0].context.getResources(), BitmapFactory.decodeStream(inputStream));
      // The cache is filled here, so a later bind finds the drawable even when this view has moved
      // on.
      imageCache[0].put(assetPath, bitmapDrawable);
      return bitmapDrawable;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // A null result tells onPostExecute to leave the view as it is.
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable bitmapDrawable)
  {
    // Runs on the main thread; a failed read or a tag naming another path leaves the view
    // untouched.
    if (bitmapDrawable != null && assetPath.equals(imageView.getTag()))
    {
      imageView.setImageDrawable(bitmapDrawable);
    }
  }
}
