/*
 * Loads one bitmap from the first argument with BitmapLoader on a background thread and hands it
 * to the callback on the main thread.
 */
package com.game.mobile.http.request;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.game.mobile.utils.BitmapLoader;

public class BitmapLoadTask extends AsyncTask<String ,Void ,Bitmap> {
	
	private BitmapCallback callback;
	
	public BitmapLoadTask(BitmapCallback callback){
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}
	

	@Override
	protected void onPostExecute(Bitmap result) {
		deliver(result);
	}
	
	/**
	 * loadTask
	 */
	protected Bitmap loadBitmap(String... params){
		// Only params[0] is read; starting the task with no arguments throws
		// ArrayIndexOutOfBoundsException.
		return new BitmapLoader().load(params[0]);
	}
	
	/**
	 * result deliver to callback
	 */
	protected void deliver(Bitmap bitmap){
		super.onPostExecute(bitmap);
		// A null bitmap is not delivered, so the callback never receives null.
		if(bitmap !=null && callback !=null){
			callback.onLoaded(bitmap);
		}
	}
}
