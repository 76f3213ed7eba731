/*
 * Resolves a content Uri to a file path through the MediaStore DATA column. Also saves a Bitmap as
 * a JPEG file in a "qrcode" folder on external storage, then asks the media scanner to index it.
 */
package com.daldania.app.common.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUitl {

	/**
	 * Uri转成真实路径
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
		// Loads synchronously on the calling thread and reads the DATA column of the first row.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 保存图片到相册
	 * @param context
	 * @param bmp
	 */
	public static boolean saveImageToGallery(final Context context, final Bitmap bmp) {
		String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "qrcode";
		File file = new File(fileName);
		if (!file.exists()) {
			// mkdir creates only the last directory level.
			file.mkdir();
		}
		File appDir = new File(fileName);
		File currentFile = new File(appDir, getFileName());
		boolean isCompress;
		try {
			FileOutputStream fos = new FileOutputStream(currentFile);
			// Encodes as JPEG at quality 80. The method returns true only if compress succeeds and
			// no IOException occurs.
			isCompress = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();

			Uri uri = Uri.fromFile(currentFile);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			// The broadcast lets the gallery pick up the new file.
			context.sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return isCompress;
	}

	private static String getFileName() {
		// The name comes from the current time in milliseconds.
		return System.currentTimeMillis() + ".png";
	}

}
