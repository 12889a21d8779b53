/*
 * Builds a horizontally scrolling strip of attachment thumbnails above one shared large preview,
 * from an iterator of file-name to byte-array entries. getAttachmentsLayout must run first: it
 * stores the activity, iterator and attachment list in fields, binds the preview views from the
 * inflated layout, then for each entry copies the bytes to a file, fills the preview from the
 * first entry with saveBitmap and appends a thumbnail with addBitMap. Clicking a thumbnail copies
 * its image and display name into the shared preview views and rebinds the preview's click so that
 * it opens that thumbnail's file. getFileName maps a stored file name back to its attachment's
 * display name.
 */
package com.selvimex.androidutils.attachments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.common.EntityAttachment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttachmentsView {
	AppCompatActivity activity;
	/**
	 * Consumed entirely by getAttachmentsLayout, so a second call with the same iterator adds no
	 * thumbnails.
	 */
	Iterator<Map.Entry<String, byte[]>> iterator;
	HorizontalScrollView hsView;
	Typeface typeFace;
	TextView palyimage_preview;
	ImageView previewImg;
	TextView attachmentName;
	BitmapManager bitmapManager;
	List<EntityAttachment> attachmentList;
	LinearLayout hsLayout;
	/**
	 * When true, tapping the preview of a non-video file opens it through showInWebView instead of
	 * openFile.
	 */
	private boolean showInwebView = false;

	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * leads the name: "a.b.pdf" gives "pdf", ".hidden" gives "", "notes" gives "", and "file."
	 * gives "" because the substring starts at the end.
	 */
	public static String getFileExtension(String mystr) {
		int index = mystr.lastIndexOf(".");
		if (index == -1 || index == 0) {
			return "";
		} else {
			return mystr.substring(index + 1);
		}
	}
	
	public RelativeLayout getAttachmentsLayout(
			AppCompatActivity activity,
			Iterator<Map.Entry<String, byte[]>> iterator, 
			List<EntityAttachment> attachmentsList) {
		
		this.activity = activity;
		this.iterator = iterator;
		this.attachmentList = attachmentsList;
		bitmapManager = new BitmapManager(activity);

		RelativeLayout parentLL = new RelativeLayout(activity);

		RelativeLayout.LayoutParams frameLL_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		parentLL.setLayoutParams(frameLL_params);

		hsLayout = new LinearLayout(activity);
		hsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LayoutInflater li = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so this view is added to parentLL only after all thumbnails are
		// built.
		View attachmentView = li.inflate(R.layout.attachments, null);

		// One typeface is loaded here and shared with the navigation arrows, the preview play
		// overlay and every thumbnail's play icon, so addBitMap depends on this call having run.
		typeFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ccmize.ttf");
		TextView imgPrev = (TextView) attachmentView.findViewById(R.id.imgPrev);
		imgPrev.setTypeface(typeFace);
		TextView imgNext = (TextView) attachmentView.findViewById(R.id.imgNext);
		imgNext.setTypeface(typeFace);
		hsView = (HorizontalScrollView) attachmentView
				.findViewById(R.id.hsView);
		previewImg = (ImageView) attachmentView
				.findViewById(R.id.imagePreview);
		palyimage_preview = (TextView) attachmentView
				.findViewById(R.id.palyimage_preview);
		palyimage_preview.setTypeface(typeFace);
		attachmentName = (TextView) attachmentView
				.findViewById(R.id.attachmentName);

		// Counts entries so that only the first one (num 0) fills the large preview.
		int num = 0;
		while (iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) iterator.next();
			//copy byte[] in a file
			bitmapManager.copyInputStreamToFile(activity, 
					(byte[]) pairs.getValue(), (String) pairs.getKey());
			if (num == 0) {
				saveBitmap((byte[]) pairs.getValue(), (String) pairs.getKey());
			}
			System.out.println("##entryValue:" + pairs.getValue()+ ","+ (String) pairs.getKey());
			// The same key is used for the stored file, the thumbnail, the name lookup and the
			// file opened on click.
			addBitMap((String) pairs.getKey(), (byte[]) pairs.getValue());
			num++;
		}
		// The strip is attached only after the loop because a HorizontalScrollView takes a single
		// child, which holds every thumbnail row.
		hsView.addView(hsLayout);
		parentLL.addView(attachmentView);
		return parentLL;
	}

	/**
	 * Fills the shared preview for one file; an empty byte array leaves the preview and name
	 * untouched.
	 */
	public void saveBitmap(byte[] value, String fileName) {
		if (value.length > 0) {
			final String fileExtension = getFileExtension(fileName);
			// The stored name is looked up as it is because getFileName compares against the
			// encoded URL name. If no attachment matches, getFileName returns null and the name
			// view shows no text.
			if (fileName.contains("%20")) {
				attachmentName.setText(getFileName(fileName));
			} else {
				attachmentName.setText(getFileName(fileName));
			}
			// Image types are decoded from the bytes in memory, while video types are read back
			// from the copied file at the app's files directory plus the name.
			if (fileExtension.equalsIgnoreCase("png")
					|| fileExtension.equalsIgnoreCase("jpg")
					|| fileExtension.equalsIgnoreCase("jpeg")
					|| fileExtension.equalsIgnoreCase("gif")) {
				// Decoded against a 240 by 240 bound, then forced to exactly 200 by 200, so
				// non-square images are stretched.
				Bitmap bitmap = BitmapManager.bytesToBitMap(value, 240, 240);

				bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
				previewImg.setImageBitmap(bitmap);
			} else {
				if (fileExtension.equalsIgnoreCase("txt")) {
					previewImg.setImageResource(R.drawable.registration_txt2);
				} else if (fileExtension.equalsIgnoreCase("docx")
						|| fileExtension.equalsIgnoreCase("doc")) {
					previewImg.setImageResource(R.drawable.registration_dox2);
				} else if (fileExtension.equalsIgnoreCase("pdf")) {
					previewImg.setImageResource(R.drawable.registration_pdf2);
				} else if (fileExtension.equalsIgnoreCase("xlsx")
						|| fileExtension.equalsIgnoreCase("xls")) {
					previewImg.setImageResource(R.drawable.registration_xls2);
				} else if (fileExtension.equalsIgnoreCase("css")) {
					previewImg.setImageResource(R.drawable.registration_css2);
				} else if (fileExtension.equalsIgnoreCase("xml")) {
					previewImg.setImageResource(R.drawable.registration_xml2);
				} else if (fileExtension.equalsIgnoreCase("mp4")
						|| fileExtension.equalsIgnoreCase("vob")
						|| fileExtension.equalsIgnoreCase("mkv")
						|| fileExtension.equalsIgnoreCase("FLV")
						|| fileExtension.equalsIgnoreCase("3gp")
						|| fileExtension.equalsIgnoreCase("avi")
						|| fileExtension.equalsIgnoreCase("mov")
						|| fileExtension.equalsIgnoreCase("3g2")) {
					// Depends on a file existing at getFilesDir() + "/" + fileName; the play
					// overlay is shown for every video extension.
					Bitmap bMap = ThumbnailUtils.createVideoThumbnail(
							activity.getFilesDir().getPath().toString() + "/"
									+ fileName, MediaStore.Images.Thumbnails.MICRO_KIND);
					previewImg.setImageBitmap(bMap);
					palyimage_preview.setVisibility(View.VISIBLE);
				} else if (fileExtension.equalsIgnoreCase("mov")) {
					previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
					palyimage_preview.setVisibility(View.VISIBLE);
				} else if (fileExtension.equalsIgnoreCase("ppt")
						|| fileExtension.equalsIgnoreCase("pptx")
						|| fileExtension.equalsIgnoreCase("pptm")) {
					previewImg.setImageResource(R.drawable.registration_ppt);
				} else {					
					previewImg.setImageResource(R.drawable.default_img);
				}
			}
		}
	}
	
	/**
	 * Builds one thumbnail tile, a FrameLayout stacking the image under a hidden play icon, and
	 * appends it to hsLayout; the first tile also becomes the preview's initial click target.
	 */
	public void addBitMap(final String generatedFileName, final byte[] value) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// thumbnail size: a fifth of the screen width
		int width = displaymetrics.widthPixels / 5;

		final LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		
		FrameLayout frame = new FrameLayout(activity);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final ImageView image = new ImageView(activity);
		image.buildDrawingCache();
		// The fixed 200 by 200 size is replaced at once by the screen-derived width on both axes.
		image.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
		image.getLayoutParams().width = width;
		image.getLayoutParams().height = width;
		image.setPadding(10, 0, 0, 10);
		
		LinearLayout icon = new LinearLayout(activity);
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		icon.setGravity(Gravity.CENTER);
		final TextView play_icon = new TextView(activity);
		play_icon.setText(activity.getString(R.string.PLAY_IMAGE));
		play_icon.setTypeface(typeFace);
		play_icon.setTextSize(30);
		play_icon.setPadding(10, 10, 10, 10);
		play_icon.setGravity(Gravity.CENTER);
		play_icon.setTextColor(Color.WHITE);
		play_icon.setAlpha(0.8f);

		LinearLayout.LayoutParams play_icon_params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Offsets the icon inside the tile relative to its size: with width 216 the left margin is
		// 54 and the top margin 30 (216 / 7 truncated).
		play_icon_params.setMargins(width / 4, width / 7, 10, 10);
		play_icon.setLayoutParams(play_icon_params);
		icon.addView(play_icon);
		// Hidden by default; only the video branch below makes it visible.
		icon.setVisibility(View.GONE);

		final String fileExtension = getFileExtension(generatedFileName);
		if (fileExtension.equalsIgnoreCase("png")
				|| fileExtension.equalsIgnoreCase("jpg")
				|| fileExtension.equalsIgnoreCase("jpeg")
				|| fileExtension.equalsIgnoreCase("gif")) {
			Bitmap bitmap = BitmapManager.bytesToBitMap(value, 240, 240);

			bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

			image.setImageBitmap(bitmap);
		} else {
			if (fileExtension.equalsIgnoreCase("txt")) {
				image.setImageResource(R.drawable.registration_txt2);
			} else if (fileExtension.equalsIgnoreCase("docx")
					|| fileExtension.equalsIgnoreCase("doc")) {
				image.setImageResource(R.drawable.registration_dox2);
			} else if (fileExtension.equalsIgnoreCase("pdf")) {
				image.setImageResource(R.drawable.registration_pdf2);
			} else if (fileExtension.equalsIgnoreCase("xlsx")
					|| fileExtension.equalsIgnoreCase("xls")) {
				image.setImageResource(R.drawable.registration_xls2);
			} else if (fileExtension.equalsIgnoreCase("css")) {
				image.setImageResource(R.drawable.registration_css2);
			} else if (fileExtension.equalsIgnoreCase("xml")) {
				image.setImageResource(R.drawable.registration_xml2);
			} else if (fileExtension.equalsIgnoreCase("mp4")
					|| fileExtension.equalsIgnoreCase("vob")
					|| fileExtension.equalsIgnoreCase("mkv")
					|| fileExtension.equalsIgnoreCase("FLV")
					|| fileExtension.equalsIgnoreCase("3gp")
					|| fileExtension.equalsIgnoreCase("avi")
					|| fileExtension.equalsIgnoreCase("mov")
					|| fileExtension.equalsIgnoreCase("3g2")) {
				Bitmap bMap = ThumbnailUtils.createVideoThumbnail(
						activity.getFilesDir().getPath().toString() + "/"
								+ generatedFileName,
						MediaStore.Images.Thumbnails.MICRO_KIND);
				image.setImageBitmap(bMap);
				icon.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("mov")) {
				image.setBackgroundColor(Color.rgb(132, 112, 255));
				icon.setVisibility(View.VISIBLE);
			} else if (fileExtension.equalsIgnoreCase("ppt")
					|| fileExtension.equalsIgnoreCase("pptx")
					|| fileExtension.equalsIgnoreCase("pptm")) {
				image.setImageResource(R.drawable.registration_ppt);
			} else {				
				image.setImageResource(R.drawable.default_img);
				// Marks the tile as an unsupported type; the preview click reads this tag and
				// shows a toast instead of opening the file.
				image.setTag(Integer.valueOf(R.drawable.default_img));
			}
			
			
		}

		// Each tap copies this tile's state into the shared preview views, which hold whatever
		// tile was tapped last.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "mov" files are always caught by the video branch when the thumbnail is built,
				// so this check recolors the preview and shows the thumbnail's bitmap on it.
				if (fileExtension.equalsIgnoreCase("mov")) {
					previewImg.setBackgroundColor(Color.rgb(132, 112, 255));
					BitmapDrawable movDrawable = (BitmapDrawable) image.getDrawable();
					previewImg.setImageBitmap(movDrawable != null ? movDrawable.getBitmap() : null);
				} else {
					BitmapDrawable bmpDrawable = (BitmapDrawable) image
							.getDrawable();
					if (bmpDrawable != null && bmpDrawable.getBitmap() != null) {
						Bitmap bitmap = bmpDrawable.getBitmap();
						// Rescaled again to 200 by 200 with filtering off before being shown in
						// the preview.
						bitmap = Bitmap
								.createScaledBitmap(bitmap, 200, 200, false);

						previewImg.setImageBitmap(bitmap);
					}
				}
				if (generatedFileName.contains("%20")) {
					attachmentName.setText(getFileName(generatedFileName));
				} else {
					attachmentName.setText(getFileName(generatedFileName));
				}
				// The preview's play overlay is shown for video extensions and hidden for all
				// others, so it always matches the tapped tile.
				if (fileExtension.equalsIgnoreCase("mp4")
						|| fileExtension.equalsIgnoreCase("vob")
						|| fileExtension.equalsIgnoreCase("mkv")
						|| fileExtension.equalsIgnoreCase("FLV")
						|| fileExtension.equalsIgnoreCase("3gp")
						|| fileExtension.equalsIgnoreCase("avi")
						|| fileExtension.equalsIgnoreCase("mov")
						|| fileExtension.equalsIgnoreCase("3g2")) {
					palyimage_preview.setVisibility(View.VISIBLE);
				} else {
					palyimage_preview.setVisibility(View.GONE);
				}
				// Replaces the preview's listener on every tile tap, so tapping the preview acts
				// on the most recently tapped tile.
				previewImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showInwebView && !(fileExtension.equalsIgnoreCase("mp4")
								|| fileExtension.equalsIgnoreCase("vob")
								|| fileExtension.equalsIgnoreCase("mkv")
								|| fileExtension.equalsIgnoreCase("FLV")
								|| fileExtension.equalsIgnoreCase("3gp")
								|| fileExtension.equalsIgnoreCase("avi")
								|| fileExtension.equalsIgnoreCase("mov") || fileExtension
								.equalsIgnoreCase("3g2"))) {
							ViewProjector.getInstance().showInWebView(getFileName(generatedFileName), generatedFileName, activity);
						} else {
							// A tile without a tag or with any other tag falls through to
							// openFile.
							if (image.getTag() != null && ((Integer) image.getTag()) == R.drawable.default_img) {
								Toast.makeText(activity, 
										LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_MSG_UNSUPPORTED_FILE,
												R.string.MSG_UNSUPPORTED_FILE), 
												Toast.LENGTH_SHORT).show();
							} else {
						ViewProjector.getInstance().openFile(
								generatedFileName, activity);
							}
						}
					}
				});
			}
		});
		frame.addView(image);
		frame.addView(icon);
		ll.addView(frame);
		// Only the first tile installs this listener: tapping the preview first clicks that tile,
		// which swaps in the file-opening listener, and then clicks the preview again to run it,
		// so the first tap already opens the first file.
		if (hsLayout.getChildCount() == 0) {
			previewImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					image.performClick();
					previewImg.performClick();
				}
			});
		}
		hsLayout.addView(ll);
	}

	/**
	 * Scans every attachment and compares the encoded form of its URL with the name, ignoring
	 * case; the last match wins because the loop does not stop, and null is returned when nothing
	 * matches or the list is empty.
	 */
	private String getFileName(String name) {
		String fileName = null;
		for (int i = 0; i < attachmentList.size(); i++) {
			if (attachmentList.get(i).getUrl() != null && CommonUtilities.getInstance().getEncodedFileName(attachmentList.get(i).getUrl()).equalsIgnoreCase(name)) {
				fileName = attachmentList.get(i).getName();				
			}
		}
		return fileName;
	}

}
