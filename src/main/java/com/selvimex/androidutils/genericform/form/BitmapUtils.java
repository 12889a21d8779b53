/*
 * Fetches a form attachment's bytes and decodes image bytes into a scaled bitmap. The result of a
 * download is not returned: it goes into the static attachment field, so callers read that field
 * after the call and each call replaces the previous value. The bundle-based download first looks
 * for a copy under the app's files directory, named by the encoded generated file name, and only
 * calls the PDI manager when no copy exists. The language-aware overload always goes to the PDI
 * manager.
 */
package com.selvimex.androidutils.genericform.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

	/**
	 * Shared result of the last download call; null after an exception or a response with no
	 * items.
	 */
	public static FileAttachment attachment = null;
	/**
	 * Raw bytes keyed by the server-side file name; only filled when the first download method
	 * goes to the network.
	 */
	public static HashMap<String,byte[]> mMapImages=new HashMap<String,byte[]>();

	/**
	 * Cache miss: downloads, records currIndex on the clicked view, keeps the bytes in mMapImages
	 * and copies them to a file named fName, so the next call for the same name reads that file
	 * instead. Cache hit: the file is read back into a new FileAttachment. Any exception clears
	 * attachment and only prints a message.
	 */
	public static void downloadBitmap(Bundle bundle, FormAttachmentsView clickedObject)
	{
		try{
			Map<String, String> params = new HashMap<String, String>();
			String fName=bundle.getString("generatedFileName");
			fName=CommonUtilities.getInstance().getEncodedFileName(fName);
			String ffName=bundle.getString("fileName");
			ffName=CommonUtilities.getInstance().getEncodedFileName(ffName);
			String filePath=VOCMainActivity.getInstance().getFilesDir().getPath().toString()+ "/"+fName;
			File destFile=new File(filePath);
			if(!destFile.exists()){
				MZPDIManager mizePdiManager = PdiFactory.getMZPDIManager();
				params.put("generatedFileName", fName);
				params.put("fileName", ffName);
				clickedObject.currIndex =bundle.getString("currIndex");
				MizeResponse<FileAttachment> response= mizePdiManager.downloadAttachment(params);
				if(response.getItems() != null) {
					attachment = response.getItems().get(0);
					mMapImages.put(attachment.getFileName(), attachment.getInputStream());
					BitmapManager objBitmapManager=new BitmapManager(VOCMainActivity.getInstance());
					// The file name must match the one built for filePath above, or later calls
					// would never find the cached copy.
					objBitmapManager.copyInputStreamToFile(VOCMainActivity.getInstance(), attachment.getInputStream(), fName);
					
				}else{
					attachment = null;
				}

			}else{
				byte[] imageBytes;
				try (FileInputStream fis=new  FileInputStream(destFile)) {
					imageBytes = FileUtils.getBytesFromInputStream(fis);
				}
				// On a cache hit the attachment's file name is the encoded generated name, while a
				// downloaded attachment carries whatever name the server returned.
				attachment =new 	FileAttachment();
				attachment.setFileName(fName);
				attachment.setInputStream(imageBytes);
			}

		}
		catch (Exception e)
		{
			attachment = null;
			System.out.println("Exception in downloading the images");
		}
	}
	
	/**
	 * Two-pass decode. The first pass with inJustDecodeBounds only fills outWidth and outHeight,
	 * without allocating pixels. calculateInSampleSize then turns those bounds and the requested
	 * width and height into a subsampling factor, and the second pass decodes at that reduced
	 * size. Returns null on OutOfMemoryError or any other exception, including null data.
	 */
	public static  Bitmap bytesToBitMap(byte[] data, int width, int height){

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inInputShareable=true;;
			options.inDither=false;
			options.inPurgeable=true;

			// In bounds-only mode this returns null, so the value is discarded.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = VOCMainActivity.calculateInSampleSize(options, width, height);


			// The flag must be reset here, or the second decode would also return only bounds and
			// a null bitmap.
			options.inJustDecodeBounds = false;
			options.inInputShareable=true;;
			options.inDither=false;
			options.inPurgeable=true;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length ,options);
			return bitmap;
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}catch(Exception e){
            e.getMessage();
			return null;
		}
	}

	/**
	 * Downloads through the language-aware call, with no disk cache. On a null or empty item list
	 * the attachment is cleared.
	 */
	public static void downloadBitmap(Bundle bundle, String language)
	{
		MZPDIManager mizePdiManager = PdiFactory.getMZPDIManager();
		Map<String, String> params = new HashMap<String, String>();
		
		String fName=bundle.getString("generatedFileName");
		fName=CommonUtilities.getInstance().getEncodedFileName(fName);
		String ffName=bundle.getString("fileName");
		ffName=CommonUtilities.getInstance().getEncodedFileName(ffName);
		params.put("generatedFileName", fName);
		params.put("fileName", ffName);

		// Same parameters as the cached variant, plus the language passed through to the manager.
		MizeResponse<FileAttachment> response= mizePdiManager.downloadAttachment(params,language);

		if(response.getItems() != null && !response.getItems().isEmpty()) {
			attachment = response.getItems().get(0);
		}else{
			attachment = null;
		}

	}
}
