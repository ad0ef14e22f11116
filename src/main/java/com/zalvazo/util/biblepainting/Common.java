package com.zalvazo.util.biblepainting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What the list, search and player screens share: the paintings database's name, loading a
 * painting from the assets and saving one as a JPEG.
 */
public class Common {

	/** The database asset that DataBaseHelper2 copies and opens. */
	public static final String DBName = "bible_paintings.db";

	/**
	 * Shows the asset that a row's img column names as a bitmap. sampleSize is BitmapFactory's
	 * inSampleSize, where 0 and 1 both keep the full size.
	 */
	public static void setImages(Activity activity, ImageView imageView, String img, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			InputStream in = activity.getAssets().open(img);
			imageView.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the bitmap into the pictures folder and returns the message for the user. */
	public static String saveBitmaptoJpeg(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, context.getPackageName() + "_" + System.currentTimeMillis() + ".jpg");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "저장에 실패했습니다.";
		}
		return file.getPath() + "에 저장되었습니다.";
	}
}
