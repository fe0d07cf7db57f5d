/*
 * Robolectric tests of the gallery screen: the grid and its cell size, thumbnail loading through
 * ThumbnailLoader and ImageCache, the long-press menu, opening a photo, and sharing through
 * FileAssetProvider. Each test starts from an empty cache. AsyncTasks are routed to a paused
 * executor, so background decoding runs only when a test calls runAll. The gallery activity is
 * built before the main looper is idled. Helpers fetch a cell's thumbnail view, build the menu a
 * long press shows, and read a stream to the end.
 */
package com.tordavex.volleyballwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  static final String FOLDER = "Gallery216607/gallery_1029111_881776_216607/";

  /**
   * AsyncTask work waits here until runAll, so a test can inspect a thumbnail both before and
   * after its decode.
   */
  final PausedExecutorService background = new PausedExecutorService();

  Gallery216607 gallery;

  @Before
  public void openGallery() throws Exception
  {
    // The cache lives as long as the process; each test starts with an empty one.
    Field instance = ImageCache.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Clearing the static singleton makes getInstance build a new, empty cache; otherwise a bitmap
    // cached by an earlier test would skip the load.
    instance.set(null, null);
    // This has to happen before the activity is built, since binding the cells already starts the
    // loaders.
    ShadowPausedAsyncTask.overrideExecutor(background);
    gallery = Robolectric.buildActivity(Gallery216607.class).setup().get();
    // Runs work posted to the main thread before any test looks at the grid.
    shadowOf(Looper.getMainLooper()).idle();
  }

  ImageView thumbnail(int position)
  {
    // Child indexes equal adapter positions only while the grid is unscrolled, as it is in these
    // tests.
    return gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
  }

  static ContextMenuBuilder longPress(Gallery216607 gallery, int position)
  {
    // createContextMenu fills the menu the way a long press would, without any touch event.
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    gallery.recyclerView.getChildAt(position).createContextMenu(menu);
    return menu;
  }

  static byte[] bytes(InputStream inputStream) throws Exception
  {
    try (InputStream in = inputStream)
    {
      return in.readAllBytes();
    }
  }

  @Test
  public void opensAGridWithOneSquareCellPerThumbnail()
  {
    assertEquals("Volleyball Wallpaper", gallery.getSupportActionBar().getTitle());
    assertEquals(4, gallery.recyclerView.getChildCount());
    Display display = gallery.getWindowManager().getDefaultDisplay();
    // Worked example on a 480x800 display: the cell is min(160, 266) = 160 and the span is
    // ceil(480 / 160) = 3.
    int cell = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    int span = (int) Math.ceil((double) display.getWidth() / cell);
    assertEquals(span, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
    assertEquals(span, ColumnHelper.computeColumnCount(gallery));
    // Cells are square, each display width / span pixels on a side.
    assertEquals(display.getWidth() / span, thumbnail(0).getLayoutParams().width);
    assertEquals(display.getWidth() / span, thumbnail(0).getLayoutParams().height);
  }

  @Test
  public void thumbnailsLoadInTheBackgroundThenComeFromTheCache()
  {
    // Nothing is drawn until the queued decode runs and its result is posted back to the main
    // thread.
    assertNull(thumbnail(1).getDrawable());
    background.runAll();
    shadowOf(Looper.getMainLooper()).idle();
    BitmapDrawable loaded = (BitmapDrawable) thumbnail(1).getDrawable();
    assertEquals(120, loaded.getBitmap().getWidth());

    // Rebinding position 1 finds its bitmap in the cache, so the very same drawable comes back;
    // the test also expects no tag and no new queued task.
    gallery.photoAdapter.bindViewHolder((Gallery216607.PhotoAdapter.PhotoViewHolder) gallery.recyclerView.getChildViewHolder(gallery.recyclerView.getChildAt(1)), 1);
    assertSame(loaded, thumbnail(1).getDrawable());
    assertNull(thumbnail(1).getTag());
    assertEquals(false, background.hasQueuedTasks());
  }

  @Test
  public void aRecycledViewKeepsItsNewerThumbnail()
  {
    // Tagging the view with another photo's path makes onPostExecute drop the bitmap decoded for
    // this cell.
    thumbnail(2).setTag(FOLDER + "photo_4_thumb.jpg");
    background.runAll();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(thumbnail(2).getDrawable());
  }

  @Test
  public void longPressOffersWallpaperAndShareForThatPhoto()
  {
    ContextMenuBuilder menu = longPress(gallery, 2);
    assertEquals("Photo", menu.getHeaderTitle().toString());
    assertEquals(2, menu.size());
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals(3, menu.getItem(1).getGroupId());
    assertEquals(2, menu.getItem(0).getItemId());
    assertEquals(2, menu.getItem(1).getItemId());
  }

  @Test
  public void tapOpensTheFullSizePhoto()
  {
    // The tap must pass the position as index_position, which the content screen reads back.
    gallery.recyclerView.getChildAt(2).performClick();
    Intent intent = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery216607_Content.class.getName(), intent.getComponent().getClassName());
    assertEquals(2, intent.getIntExtra("index_position", -1));
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Opening the content screen with that same intent checks that position 2 decodes to a 520 by
    // 840 bitmap.
    Gallery216607_Content content = Robolectric.buildActivity(Gallery216607_Content.class, intent).setup().get();
    BitmapDrawable photo = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
    assertEquals(520, photo.getBitmap().getWidth());
    assertEquals(840, photo.getBitmap().getHeight());
  }

  @Test
  public void shareSendsThePhotoThroughTheAssetProvider() throws Exception
  {
    // The second menu item shares. onContextItemSelected returns true once it has handled it. Here
    // position 1 sends photo_2.jpg.
    assertEquals(true, gallery.onContextItemSelected(longPress(gallery, 1).getItem(1)));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("image/jpeg", share.getType());
    Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
    // The Uri is the provider's authority followed by the asset path; the provider strips the
    // leading slash before opening the asset.
    assertEquals("content://com.tordavex.volleyballwallpaper.provider.FileAssetProvider/" + FOLDER + "photo_2.jpg", stream.toString());
    assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
    // The bytes read through the provider must match the asset exactly.
    assertArrayEquals(bytes(gallery.getAssets().open(FOLDER + "photo_2.jpg")), bytes(gallery.getContentResolver().openInputStream(stream)));
  }

  @Test(expected = FileNotFoundException.class)
  public void theAssetProviderHasNoFileThatIsNotThere() throws Exception
  {
    // photo_9.jpg is not in the asset folder, so openFd's IOException surfaces as
    // FileNotFoundException.
    gallery.getContentResolver().openInputStream(Uri.parse("content://com.tordavex.volleyballwallpaper.provider.FileAssetProvider/" + FOLDER + "photo_9.jpg"));
  }
}
