/*
 * Fetches image attachments and decodes them into bitmaps. Results are passed through static state
 * rather than return values: both downloadBitmap overloads set the static attachment field, which
 * callers read afterwards. The first overload, on a download, also records the bytes in mMapImages
 * and saves the file under the encoded generated name, so a later call for that name reads the
 * local copy instead. bytesToBitMap decodes bytes into a bitmap subsampled toward a requested
 * size.
 */
package com.selvimex.pdi.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	/**
	 * Holds the result of the most recent downloadBitmap call, or null after a failure or empty
	 * reply; each call replaces it.
	 */
	public static FileAttachment attachment;
	/**
	 * Keyed by the file name from the server response, and filled only on the download path of the
	 * first overload.
	 */
	public static  HashMap<String, byte[]> mMapImages = new HashMap<>();
	/**
	 * Uses the file in app storage when one exists under the encoded generated name; otherwise it
	 * downloads the file and saves it there. Any exception is only logged and clears attachment.
	 */
	public static void downloadBitmap(Bundle aBumdle, FormAttachmentsView formAttachmentsView) {
		MizeResponse<FileAttachment> resObject = null;
		try {
			// Both names are encoded before use, and the encoded forms go into the local path and
			// the request parameters.
			String generatedFileName = CommonUtilities.getInstance().getEncodedFileName(aBumdle.getString("generatedFileName"));
			String fileName = CommonUtilities.getInstance().getEncodedFileName(aBumdle.getString("fileName"));
			String attachmentsPath = MainActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName;
			File file = new File(attachmentsPath);
			if (!file.exists()) {
				MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
				Map<String, String> params = new HashMap<>();
				params.put("generatedFileName", generatedFileName);
				params.put("fileName", fileName);
				// Sets the shared index on FormAttachmentsView before the request, and only when
				// the file is not already stored locally.
				FormAttachmentsView.currIndex = aBumdle.getString("currIndex");
				resObject = pdiManager.downloadAttachment(params);
				// get(0) on an empty list throws, and the catch below then sets attachment to
				// null; a null resObject ends the same way.
				if (resObject.getItems() != null) {
					attachment = resObject.getItems().get(0);
					mMapImages.put(attachment.getFileName(), attachment.getInputStream());
					final BitmapManager mgr = new BitmapManager(MainActivity.getInstance());

					// Saved under generatedFileName, the same name the existence check above
					// builds its path from.
					mgr.copyInputStreamToFile(MainActivity.getInstance(),
							attachment.getInputStream(), generatedFileName);
				} else {
					attachment = null;
				}
			} else {
				InputStream inStream = new FileInputStream(file);
				byte[] fileBytes;
				try {
					fileBytes = FileUtils.getBytesFromInputStream(inStream);
				} finally {
					inStream.close();
				}
				attachment = new FileAttachment();
				// The local branch names the attachment by the generated name, while the download
				// branch keeps the name from the server response.
				attachment.setFileName(generatedFileName);
				attachment.setInputStream(fileBytes);
			}
		} catch (Exception e) {
			attachment = null;
			System.out.println("Exception in downloading the images");
		}
	}

	/**
	 * Always downloads, without checking or writing local storage. Exceptions propagate, and
	 * attachment is cleared when no items are returned.
	 */
	public static void downloadBitmap(Bundle aBumdle, String attachmentId){
		MizeResponse<FileAttachment> resObject = null;
		MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
		String generatedFileName = CommonUtilities.getInstance().getEncodedFileName(aBumdle.getString("generatedFileName"));
		String fileName = CommonUtilities.getInstance().getEncodedFileName(aBumdle.getString("fileName"));
		Map<String, String> params = new HashMap<>();
		params.put("generatedFileName", generatedFileName);
		params.put("fileName", fileName);
		resObject = pdiManager.downloadAttachment(params, attachmentId);
		// Unlike the first overload, this one also checks for an empty list, so get(0) cannot
		// throw here.
		if (resObject.getItems() != null && !resObject.getItems().isEmpty()) {
			attachment = resObject.getItems().get(0);
		} else {
			attachment = null;
		}
	}

	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes at a reduced
	 * sample size. It returns null on out-of-memory, on null bytes or on data BitmapFactory cannot
	 * decode.
	 */
	public static Bitmap bytesToBitMap(byte[] attachmentbytes,
			int aftObjReqHeight, int aftObjReqWidth) {
		BitmapFactory.Options options = null;
		Bitmap aftBitmap = null;
		try {
			options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this decode fills outWidth and outHeight and returns no
			// bitmap.
			options.inJustDecodeBounds = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;
			BitmapFactory.decodeByteArray(attachmentbytes, 0,
					attachmentbytes.length, options);
			// The decoder reduces each side by this factor; for example, 4 turns a 4000x3000 image
			// into 1000x750, which is one sixteenth of the pixels.
			options.inSampleSize = MainActivity.calculateInSampleSize(options,
					aftObjReqHeight, aftObjReqWidth);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;

			// This second pass returns the bitmap, or null if the bytes cannot be decoded.
			aftBitmap = BitmapFactory.decodeByteArray(attachmentbytes, 0,
					attachmentbytes.length, options);

		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
		}
		return aftBitmap;
	}
}
