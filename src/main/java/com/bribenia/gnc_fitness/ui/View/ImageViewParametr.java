/*
 * Shows an image and keeps it in preferences as a Base64 string under the key from getKey. load
 * decodes any stored string into the view, and save encodes either the given bitmap or a snapshot
 * of what the view currently draws.
 */
package com.bribenia.gnc_fitness.ui.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bribenia.gnc_fitness.ui.PicUtils;

public class ImageViewParametr extends ImageView
{
	private Context context;

	public ImageViewParametr(Context context)
	{
		super(context);
		this.context = context;
	}

	public ImageViewParametr(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public ImageViewParametr(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public String getKey()
	{
		return "photo";
	}

	public boolean load()
	{
		// An empty default means nothing was stored, so load returns false and leaves the view's
		// current image in place.
		String s = AccessPreferences.get(context, getKey(), "");

		if (!s.equalsIgnoreCase("")) {
			setImageBitmap(PicUtils.decodeBase64(s));
			return true;
		} else {
			return false;
		}
	}

	public void save(Bitmap bmp)
	{
		// With no bitmap given, the view's own rendering is saved; if no snapshot can be made,
		// nothing is written.
		if (bmp == null) {
			bmp = getBitMap();
		}
		if (bmp != null) {
			String base64 = PicUtils.encodeTobase64(bmp);
			AccessPreferences.commit(context, getKey(), base64);
		}
	}

	public void save()
	{
		save(null);
	}

	public Bitmap getBitMap()
	{
		setDrawingCacheEnabled(true);

		// this is the important code :)
		// Without it the view will have a dimension of 0,0 and the bitmap will
		// be null
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

		buildDrawingCache(true);
		Bitmap b;
		if (getDrawingCache() == null) {
			b = null;
		} else {
			// Copies the cache before it is disabled, so the returned bitmap stays valid after the
			// cache is cleared.
			b = Bitmap.createBitmap(getDrawingCache());

			setDrawingCacheEnabled(false); // clear drawing cache
		}

		return b;
	}
}
