/*
 * Loads one frame of the video at url on a background thread with MediaMetadataRetriever and shows
 * it in an ImageView. The constructors differ only in the placeholder they set at once (none, a
 * resource id, a Drawable or a Bitmap), and they ignore any exception raised while setting it. An
 * optional listener is told in onPreExecute that work has begun and receives the frame, or null,
 * in onPostExecute before the view is updated.
 */
package com.selvimex.androidutils.attachments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.util.HashMap;

public class DisplayVideoThumbnail extends AsyncTask<Void, Bitmap, Bitmap> {
	ImageView imageView;
	String url;
	VideoThumbnailListener videoThumbnailListener;

	public DisplayVideoThumbnail(ImageView imageView, String url,
			VideoThumbnailListener videoThumbnailListener) {
		super();
		this.imageView = imageView;
		this.url = url;
		this.videoThumbnailListener = videoThumbnailListener;
	}

	public DisplayVideoThumbnail(ImageView imageView, String url,
			int resourceId, VideoThumbnailListener videoThumbnailListener) {
		super();
		this.imageView = imageView;
		this.url = url;
		this.videoThumbnailListener = videoThumbnailListener;

		try {
			if (this.imageView != null)
				this.imageView.setImageResource(resourceId);
		} catch (Exception e) {

		}
	}

	public DisplayVideoThumbnail(ImageView imageView, String url,
			Drawable drawable, VideoThumbnailListener videoThumbnailListener) {
		super();
		this.imageView = imageView;
		this.url = url;
		this.videoThumbnailListener = videoThumbnailListener;
		try {
			if (this.imageView != null && drawable != null)
				this.imageView.setImageDrawable(drawable);
		} catch (Exception e) {

		}
	}

	public DisplayVideoThumbnail(ImageView imageView, String url,
			Bitmap defaultBitmap, VideoThumbnailListener videoThumbnailListener) {
		super();
		this.imageView = imageView;
		this.url = url;
		this.videoThumbnailListener = videoThumbnailListener;
		try {
			if (this.imageView != null && defaultBitmap != null) {
				this.imageView.setImageBitmap(defaultBitmap);
			}
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(Void... params) {
		if (url != null) {
			MediaMetadataRetriever media = null;
			try {
				media = new MediaMetadataRetriever();
				// The overload that takes a header map exists from API 14; an empty map sends no
				// extra headers.
				if (Build.VERSION.SDK_INT >= 14) {
					media.setDataSource(url, new HashMap<String, String>());
				} else {
					media.setDataSource(url);
				}
				// With no time argument the retriever picks a representative frame; the finally
				// block still releases the retriever after this return.
				return media.getFrameAtTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (media != null) {
					try {
						media.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		// Reached when url is null or extraction failed; onPostExecute then passes null to the
		// listener and leaves the placeholder in place.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (videoThumbnailListener != null) {
			videoThumbnailListener.onStarted();
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (videoThumbnailListener != null) {
			videoThumbnailListener.onThumbnailReceived(result);
		}
		// A null frame is still reported to the listener, but the view keeps its placeholder.
		if (imageView != null && result != null) {
			imageView.setImageBitmap(result);
		}

	}

}
