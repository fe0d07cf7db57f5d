/*
 * Callback that receives the position of a clicked photo.
 */
package com.tordavex.volleyballwallpaper;

public interface ItemClickListener {
  void onPhotoClick(int position);
}
