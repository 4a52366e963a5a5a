/*
 * Uploads an image file as a preview to a remote push endpoint without blocking the caller.
 * sendPreview wraps the path in a File and starts SendPreviewTask. On a background thread, the
 * task sends the file through HttpFileUploader under the field name IMAGE to BASE_URL plus
 * PUSH_PREVIEW.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvetec.infinitestudio.utils.HttpFileUploader;

import java.io.File;

public class CanvasPop {

	static final String BASE_URL = "https://store.canvaspop.com";
	static final String LOADER = "/loader/";
	
	static final String PUSH_PREVIEW = "/api/push/preview";
	static final String PUSH_PRINT = "/api/push/print";
	
	static final String TOKEN = "token";
	static final String IMAGE = "image";
	
	/**
	 * The path is not checked here; a missing file reaches the uploader as is.
	 */
	public static void sendPreview(Context context, String filename) {
		File file = new File(filename);
		new SendPreviewTask(context).execute(new File[] {file});
	}
	
	public static void sendPrint() {
		
	}
	
	public static class SendPreviewTask extends AsyncTask<File, Void, Void> {
		Context activity;
		public SendPreviewTask(Context activity) {
			this.activity = activity;
		}
		
		@Override
		protected Void doInBackground(File... params) {
			HttpFileUploader http = new HttpFileUploader(BASE_URL + PUSH_PREVIEW, "");
			// Only the first file passed to the task is sent, with empty name and value arrays.
			http.sendFile(IMAGE, new String[]{}, new String[]{}, params[0]);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
		}
		
	}
	
}
