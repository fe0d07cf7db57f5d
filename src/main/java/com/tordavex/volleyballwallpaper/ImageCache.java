package com.tordavex.volleyballwallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Keeps the decoded thumbnails in memory, up to an eighth of the heap, keyed by asset path.
 */
public final class ImageCache {

  private static ImageCache instance;

  final Context context;

  private final LruCache<String, BitmapDrawable> cache;

  private ImageCache(Context context)
  {
    // The application context keeps the process-wide singleton from holding on to an activity.
    this.context = context.getApplicationContext();
    // The limit and sizeOf are both in bytes, e.g. a 256 MB heap allows 32 MB of bitmaps.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
      @Override
      protected int sizeOf(String key, BitmapDrawable value)
      {
        return value.getBitmap().getByteCount();
      }
    };
  }

  /**
   * Synchronized so two first calls cannot build two caches; later context arguments are ignored.
   */
  public static synchronized ImageCache getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new ImageCache(context);
    }
    return instance;
  }

  /**
   * Returns the cached drawable, or starts the loader and returns null when the path is not cached.
   */
  public BitmapDrawable loadBitmap(String assetPath, ThumbnailLoader loader)
  {
    BitmapDrawable bitmapDrawable = cache.get(assetPath);
    if (bitmapDrawable == null)
    {
      // Every miss starts the loader it is given, and an AsyncTask runs only once, so pass a new
      // one each call.
      loader.execute(this);
    }
    return bitmapDrawable;
  }

  void put(String assetPath, BitmapDrawable bitmapDrawable)
  {
    cache.put(assetPath, bitmapDrawable);
  }
}
