package com.bribenia.gnc_fitness.ui.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a picture with the camera or pick one from the gallery, and returns it as the
 * Bitmap extra "photo" with RESULT_OK; RESULT_CANCELED when nothing was picked.
 */
public class PhotoPickerActivity extends Activity
{
	private static final int PICK_PHOTO_REQUEST = 1;

	/**
	 * Longest side of the returned picture: a Bitmap extra must stay small enough for an Intent.
	 */
	private static final int MAX_SIDE = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Asked only once: after a restart the chooser's result is still on its way.
		if (savedInstanceState == null) {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			Intent chooser = Intent.createChooser(pickIntent, null);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
			startActivityForResult(chooser, PICK_PHOTO_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap photo = null;
		if (requestCode == PICK_PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
			photo = readPhoto(data);
		}

		if (photo != null) {
			Intent result = new Intent();
			result.putExtra("photo", scaleDown(photo));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * The camera returns its picture in the "data" extra, the gallery the picture's address.
	 */
	private Bitmap readPhoto(Intent data)
	{
		Bitmap photo = data.getParcelableExtra("data");
		if (photo == null && data.getData() != null) {
			try {
				InputStream stream = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(stream);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return photo;
	}

	private Bitmap scaleDown(Bitmap photo)
	{
		int longest = Math.max(photo.getWidth(), photo.getHeight());
		if (longest <= MAX_SIDE) {
			return photo;
		}
		// Keeps the proportions, e.g. 1024 x 768 becomes 256 x 192.
		return Bitmap.createScaledBitmap(photo, photo.getWidth() * MAX_SIDE / longest,
				photo.getHeight() * MAX_SIDE / longest, true);
	}
}
