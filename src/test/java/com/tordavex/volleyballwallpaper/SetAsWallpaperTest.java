/*
 * Robolectric tests of setting a wallpaper from the first item of the long-press menu of the cell
 * at position 3. With storage write permission, the photo is copied into a Volleyball Wallpaper
 * folder under Pictures, scanned, inserted into MediaStore and offered through a chooser for
 * ACTION_ATTACH_DATA. Without the permission, it is requested with code 2, and only a grant
 * carries on. Further tests cover the rationale dialog, the fallback to the live wallpaper picker
 * and the wallpaper-changed broadcast.
 */
package com.tordavex.volleyballwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetAsWallpaperTest {

  static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  Gallery216607 gallery;

  MenuItem setAsWallpaper;

  /**
   * Folder where the copied photos are expected to land.
   */
  File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Volleyball Wallpaper");

  @Before
  public void openGallery()
  {
    gallery = Robolectric.buildActivity(Gallery216607.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Position 3 is photo_4.jpg in the assets, as assertSetAs checks.
    setAsWallpaper = GalleryTest.longPress(gallery, 3).getItem(0);
  }

  /**
   * Checks each step a granted request must take: a byte-for-byte copy, a media scan broadcast for
   * that file, a MediaStore row whose DATA is the copy's path, and an attach intent pointing at an
   * image row.
   */
  void assertSetAs(String fileName) throws Exception
  {
    File copy = new File(folder, fileName);
    assertArrayEquals(GalleryTest.bytes(gallery.getAssets().open(GalleryTest.FOLDER + "photo_4.jpg")), GalleryTest.bytes(new FileInputStream(copy)));
    Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
    assertEquals(copy.getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // Stripping the trailing /id leaves the images collection Uri, so any row id passes.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
  }

  @Test
  public void whenGrantedTheCopyIsHandedToTheSetAsChooser() throws Exception
  {
    shadowOf(gallery.getApplication()).grantPermissions(WRITE);
    gallery.onContextItemSelected(setAsWallpaper);
    assertSetAs("wallpaper.jpg");

    // A second copy does not overwrite the first; the test expects it under the numbered name
    // wallpaper1.jpg.
    gallery.onContextItemSelected(setAsWallpaper);
    assertTrue(new File(folder, "wallpaper1.jpg").exists());
  }

  @Test
  public void whenNotGrantedItAsksAndOnlyAGrantGoesOn() throws Exception
  {
    assertTrue(gallery.onContextItemSelected(setAsWallpaper));
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
    // Nothing is copied while the request is still pending.
    assertEquals(false, new File(folder, "wallpaper.jpg").exists());
    // Clearing the started activities lets the later assertNull prove that the refusals start
    // nothing.
    shadowOf(gallery).clearNextStartedActivities();

    gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
    // An empty result array, as Android delivers when the request is interrupted, also counts as
    // no grant.
    gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[0]);
    assertEquals(false, new File(folder, "wallpaper.jpg").exists());
    assertNull(shadowOf(gallery).getNextStartedActivity());

    gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
    assertSetAs("wallpaper.jpg");
  }

  @Test
  public void aRationaleDialogAsksFirst()
  {
    // When a rationale is due, the dialog comes first and no request is made until its positive
    // button is pressed.
    shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    gallery.onContextItemSelected(setAsWallpaper);
    assertNull(shadowOf(gallery).getLastRequestedPermission());

    Dialog dialog = ShadowDialog.getLatestDialog();
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The dialog's button handler runs through the main looper, so the looper is idled before the
    // request is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withNoSetAsAppTheLiveWallpaperPickerOpens()
  {
    shadowOf(gallery.getApplication()).grantPermissions(WRITE);
    // checkActivities makes starting an unresolvable intent fail. With only the live wallpaper
    // chooser registered, the test expects that picker to open instead.
    shadowOf(gallery.getApplication()).checkActivities(true);
    ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "android";
    picker.activityInfo.name = "LiveWallpaperChooser";
    shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), picker);

    gallery.onContextItemSelected(setAsWallpaper);
    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void aWallpaperChangeMadeElsewhereShowsNoToast()
  {
    // A wallpaper change this screen did not cause must show no toast.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());
  }
}
