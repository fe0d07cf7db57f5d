/*
 * Runs itself through JUnitCore. openGallery builds the gallery from a launcher intent and prints
 * its title, thumbnail count, column count and first cell width. main prints each failure's trace
 * to stderr and exits with 0 on success or 1 otherwise.
 */
package com.tordavex.volleyballwallpaper;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric stands in for Android and opens the gallery as the launcher would,
 * then this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  public static void main(String[] args)
  {
    Result result = JUnitCore.runClasses(StartApp.class);
    for (Failure failure : result.getFailures())
    {
      System.err.println(failure.getTrace());
    }
    // The exit code lets a calling script tell whether the gallery opened.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void openGallery()
  {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    // setup drives the activity through create, start and resume, so the grid is laid out before
    // it is read.
    Gallery216607 gallery = Robolectric.buildActivity(Gallery216607.class, launcher).setup().get();
    System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
    System.out.println("Thumbnails: " + gallery.photoAdapter.getItemCount());
    System.out.println("Columns: " + ((GridLayoutManager) gallery.layoutManager).getSpanCount());
    System.out.println("Cell width: " + gallery.recyclerView.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width + " px");
  }
}
