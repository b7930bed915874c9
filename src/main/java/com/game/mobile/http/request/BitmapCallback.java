/*
 * Receives a bitmap from BitmapLoadTask, only when it is not null.
 */
package com.game.mobile.http.request;

import android.graphics.Bitmap;

public interface BitmapCallback {
	
	void onLoaded(Bitmap bitmap);

}
