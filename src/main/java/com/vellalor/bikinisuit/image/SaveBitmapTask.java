/*
 * Saves a bitmap on a background thread behind a non-cancelable spinner, then opens
 * SinglePhotoViewerScreen on the saved file. onPreExecute shows the dialog on the UI thread,
 * doInBackground writes through SaveFolder and recycles the bitmap, and onPostExecute dismisses
 * the dialog and opens the viewer only when a path came back. The bitmap is recycled after saving,
 * so the caller must not draw it afterwards.
 */
package com.vellalor.bikinisuit.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vellalor.bikinisuit.photoviewer.SinglePhotoViewerScreen;

public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

	private Bitmap bitmap;
	private String outputName;
	private int width, height;
	private Context context;
	private final boolean keepAspect;
	private String resultPath;
	private ProgressDialog progressDialog;

	/**
	 * The size is read here, so the bitmap must be non-null when the task is created.
	 */
	public SaveBitmapTask(Context context, Bitmap bitmap, String outputName,
			boolean keepAspect) {
		super();
		this.keepAspect = keepAspect;
		this.context = context;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.bitmap = bitmap;
		this.outputName = outputName;
	
	}


	@Override
	protected Void doInBackground(Void... params) {
		// A zero-sized bitmap skips saving, leaving resultPath null so no viewer opens.
		if (bitmap != null && width != 0 && height != 0) {
			
			
			if(keepAspect){
				resultPath = SaveFolder.saveWithAspect(context, bitmap, width, height, outputName);
			}else{
				resultPath = SaveFolder.saveBitmap(context, bitmap, width, height, outputName);
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		
			// make sure we are freeing enough memory
			System.gc();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
	progressDialog = new ProgressDialog(context);
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Saving...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		// remove the progress dialog
		progressDialog.dismiss();
		if(resultPath != null){
			Intent intent = new Intent(context, SinglePhotoViewerScreen.class);
			intent.putExtra("image_path", resultPath);
			context.startActivity(intent);
		}
		super.onPostExecute(result);
	}
}
