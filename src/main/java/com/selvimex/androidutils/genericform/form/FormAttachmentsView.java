/*
 * Shows a form field that holds file attachments as a row with a label and an attach icon,
 * followed by a horizontally scrolling strip of thumbnails and a red validation label. The
 * constructor finds the field's position by id, stores the field list and form in static fields,
 * and builds views that it registers in FormFragment's static maps under that position. Existing
 * attachments are downloaded on a pool thread, and each one is posted to imageHandler, which reads
 * the local copy and calls addBitmap. Picked files come back through onActivityResult (request
 * code 0) to getImageAndUpload, which saves a local copy, adds a tile, and then either uploads the
 * file or records it as pending. addBitmap and deleteImage set the field value to the strip's
 * child count and run validation again.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.genericform.AttachmentUploadListener;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

/**
 * Implements AttachmentUploadListener so that onUploadCompleted receives the raw bytes and JSON
 * response of an upload.
 */
public class FormAttachmentsView extends FormWidget implements AttachmentUploadListener{

	/**
	 * Static, so every instance shares one list. Each constructor replaces it, and all instances
	 * then index into the list of the most recently built view.
	 */
	public static List<Field> _fieldData;
	protected Map<String, String> _appMesagesMap;
	/**
	 * Shared form that each constructor replaces. addFileToQueue updates it and writes it back
	 * into the active form instance.
	 */
	public static Form mForm;
	/**
	 * Keyed by group and child index joined with "/", for example "1/2". Each value is the
	 * FormFragment.imagesLayout map as it stood when addBitmap last ran for that section.
	 */
	public static HashMap<String, HashMap<Integer, LinearLayout>> sectionImagesLayout = new HashMap<String, HashMap<Integer, LinearLayout>>();
	public TextView _label;
	/**
	 * One-shot flag. createLayout hides the whole field layout when it is true and then resets it
	 * to false, so only the next view built is affected.
	 */
	public static boolean isHidden= false;
	public static String currIndex;
	private static String _inspectionStatus;
	protected AppCompatActivity _activity;
	/**
	 * Position in the field list of the field whose id matched fieldId. It keys every FormFragment
	 * map this view writes to.
	 */
	public int _index;
	private int _groupIndex =0;
	private int _childIndex =0;
	/**
	 * Tags passed to showCellularNetworkDialog. They choose what the Yes button does: open the
	 * picker or restart downloads.
	 */
	private String UPLOAD = "upload";
	private String DOWNLOAD = "download";
	private Bitmap bitmap;
	private BitmapManager bitmapManager;
	/**
	 * Set to true whenever the picker opens or an image is opened for viewing.
	 */
	public static boolean isCameraSelected=false;
	private String property;
	/**
	 * Generated name from the last successful onUploadCompleted. A response carrying the same name
	 * again is not copied or queued a second time.
	 */
	private static String previous_url="";
	public FileAttachment attachment;
	public ProgressBar bar;
	protected MZUploadFile[] uploadResponse;
	/**
	 * Read cursor over the field's attachments. Each downloadFile call reads the entry at this
	 * position and then increments it, so successive calls walk the list in order.
	 */
	public int indexAttach=0;
	public String[] fileName= new String[6];
	private static String imageFileName="";
	/**
	 * Self reference handed to BitmapUtils.downloadBitmap.
	 */
	public FormAttachmentsView view;
	/**
	 * Per-selection counters for multi-item picks. onActivityResult resets both before it walks
	 * the ClipData items.
	 */
	int countAttachment = 0;
	boolean isLimitReached = false;
	private String loggerTag = getClass().getName();
	/**
	 * Only read in addBitmap's tap handler. While it is false, every tap opens the file through
	 * ViewProjector.openFile.
	 */
	private boolean showInWebView = false;


	/**
	 * Builds no layout and leaves _index at 0. The context must be an AppCompatActivity, or the
	 * cast throws ClassCastException.
	 */
	public FormAttachmentsView(Context context){
		super(context, "");
		_activity = (AppCompatActivity)context;
	}

	// Asks whether downloading over the cellular network is allowed
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message contents are ignored. Any message opens the dialog in download mode, so
			// Yes runs downloadAttachments again.
			showCellularNetworkDialog(DOWNLOAD);
		}
	};

	/**
	 * The order matters: _index, _fieldData, _activity and mForm must all be set before
	 * createLayout, which reads each of them. For example, groupIndex 1 and childIndex 3 make the
	 * current section "1_3".
	 */
	public FormAttachmentsView(Form form, List<Field> fieldList, Context context, String property,
							   int fieldId, Map<String, String> appMesagesMap,String loggerTag,String inspectionStatus,int groupIndex, int childIndex) {
		super(context, property);
		view = this;
		// Registers this view with the form activity. The view built last replaces any earlier
		// one.
		VOCFormActivity.getInstance().formAttachmentsView = FormAttachmentsView.this;
		_appMesagesMap = appMesagesMap;
		_inspectionStatus = inspectionStatus;
		this.property = property;
		// There is no break, so if several fields share the id, the last match wins. If none
		// match, _index stays 0.
		for(int index=0; index < fieldList.size(); index++) {
			if(fieldId == fieldList.get(index).getId()) {
				_index = index;
			}
		}
		_fieldData = fieldList;
		_activity = (AppCompatActivity)context;
		mForm = form;
		_groupIndex = groupIndex;
		_childIndex = childIndex;
        VOCMainActivity.current_section = _groupIndex + "_" + _childIndex;
		createLayout(loggerTag);
	}

	/**
	 * Returns null when decoding runs out of memory or throws. A null array throws
	 * NullPointerException at bytes.length, which is caught, so it also yields null.
	 */
	public static Bitmap bytesToBitMap(byte[] bytes) {
		try {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Walks section groups, then sections, then fields, then each field's nested field list. It
	 * sets the attachments on every nested field whose id equals fieldData's id and mutates the
	 * form in place. Only nested entries are compared, not the section's own fields. When the form
	 * has no section groups, it sets the list on fieldData and lets
	 * VOCValidationHelper.getUpdatedForm merge it.
	 */
	public static Form getUpdatedAttachment(Form form, Field fieldData, List<Attachments> attaches){
		if(form.getSectionGroups()!=null)
		{
			for(int i=0;i<form.getSectionGroups().size();i++)
			{
				if(form.getSectionGroups().get(i)!=null && form.getSectionGroups().get(i).getSections()!=null)
				{
					for(int j=0;j<form.getSectionGroups().get(i).getSections().size();j++) {
						if (form.getSectionGroups().get(i).getSections().get(j).getFields()!= null) {
							for (int k = 0; k < form.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
								if (form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {
									for (int l = 0; l < form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
										// All matches are updated, since the loop never breaks.
										if (fieldData.getId() == form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()) {
											form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setAttachments(attaches);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if(form!=null && fieldData!=null)
			{
				fieldData.setAttachments(attaches);
				form = VOCValidationHelper.getUpdatedForm(form, fieldData);
			}
		}

		return form;
	}

	/**
	 * Builds the row (label and attach icon), then the scroll strip, then the validation label,
	 * and stores _layout under _index. createErrorLabel must run before the validation label is
	 * added below, because that step looks it up by field id.
	 */
	public void createLayout(String loggerTag) {

		LinearLayout secondLayout= new LinearLayout(_activity);
		secondLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		secondLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams labelParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams.weight = 2.0f;
		secondLayout.setLayoutParams(labelParams);
		secondLayout.setOrientation(LinearLayout.HORIZONTAL);
		createLabel();
		createErrorLabel();

		LinearLayout imgLayout = createAttachViewLayout();

		HorizontalScrollView scrollView = new HorizontalScrollView(_activity);

		// A fresh strip replaces any layout already stored under the same index.
		FormFragment.imagesLayout.put(_index, new LinearLayout(_activity));
		FormFragment.imagesLayout.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		FormFragment.imagesLayout.get(_index).setHorizontalScrollBarEnabled(true);
		FormFragment.imagesLayout.get(_index).setOrientation(LinearLayout.HORIZONTAL);

		// Large spinner. It is added to the strip only when the field already has attachments.
		// addBitmap or DownloadImages.onPostExecute later takes it off screen.
		bar = new ProgressBar(_activity, null, android.R.attr.progressBarStyleLarge);

		// Downloads start only when the field has at least one attachment entry. An empty or null
		// list shows an empty strip.
		if(_fieldData.get(_index).getAttachments() !=null && _fieldData.get(_index).getAttachments().size() > 0) {
			FormFragment.imagesLayout.get(_index).addView(bar);
			callDownloadThread();
		}

		secondLayout.addView(_label);
		secondLayout.addView(imgLayout);

		_layout.addView(secondLayout);
		scrollView.addView(FormFragment.imagesLayout.get(_index));
		_layout.addView(scrollView);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));

		FormFragment.attachmentLayout.put(_index, _layout);

		if(isHidden==true){
			_layout.setVisibility(View.GONE);
			isHidden=false;
		}

		// The stored server message is shown only when both getParentNAFlag and getNAFlag are
		// false.
		if(VOCMainActivity.getMainActivityInstance().getParentNAFlag() == false && VOCMainActivity.getMainActivityInstance().getNAFlag() == false){
			// Messages are keyed by the field id as a string, so field id 42 is looked up as "42".
			if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
				String msg = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(msg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
			}
		}

		// A pending screenshot is attached to this field as the view is built. imgIndex is set
		// first so that addBitmap and addFileToQueue target this field. A path starting with "/"
		// becomes a file URI, and anything else is parsed as a URI string.
		if(VOCFormActivity.getInstance().screenShotPath!=null){
			FormFragment.imgIndex = _index;

			Uri contentUri;
			if(VOCFormActivity.getInstance().screenShotPath.startsWith("/")){
				contentUri=Uri.fromFile(new File(VOCFormActivity.getInstance().screenShotPath));
			}else{
				contentUri=Uri.parse(VOCFormActivity.getInstance().screenShotPath);
			}

			// Attach the screenshot to this field
			AttachmentDetails attachmentDetails = AttachmentManager.getInstance().getAttachmentFromUri(_activity, contentUri);
			// The path argument is not read by getImageAndUpload. It works only from the details.
			getImageAndUpload(null, attachmentDetails);


        }

    }

	/**
	 * Builds the attach icon, stored in FormFragment.imgViewAttach under _index, with a white text
	 * symbol centred over it in a FrameLayout. Tapping the icon records this field as the pick
	 * target and opens the chooser.
	 */
	private LinearLayout createAttachViewLayout(){
		LinearLayout imgViewLayout = new LinearLayout(_activity);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.weight = 0.001f;
		imgViewLayout.setLayoutParams(linearParams);
		imgViewLayout.setGravity(Gravity.RIGHT);
		FormFragment.imgViewAttach.put(_index,new ImageView(_activity));
		FormFragment.imgViewAttach.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		FormFragment.imgViewAttach.get(_index).setImageDrawable(_activity.getResources().getDrawable(R.drawable.icon_attachment));
		// A fixed 100 by 80 pixel size replaces the wrap-content params set just above.
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(100, 80);
		layoutParams.setMargins(0, 10, 10, 0);
		FormFragment.imgViewAttach.get(_index).setLayoutParams(layoutParams);
		FormFragment.imgViewAttach.get(_index).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					goToPickPhoto();
				}
			}
		);
		FrameLayout attach = new FrameLayout(_activity); // the attach symbol stands over the image
		attach.addView(FormFragment.imgViewAttach.get(_index));
		TextView symbol = new TextView(_activity);
		symbol.setText(R.string.icon_attachments);
		symbol.setTextColor(Color.WHITE);
		symbol.setTextSize(20);
		attach.addView(symbol, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		imgViewLayout.addView(attach);
		return imgViewLayout;
	}
	/**
	 * imgIndex must be set before the picker opens, because onActivityResult and addFileToQueue
	 * read it later to find which field the picked files belong to. It is static, so only the
	 * latest pick target is remembered.
	 */
	private void goToPickPhoto(){

		FormFragment.imgIndex = _index;
		showPhotoPicker(_activity);
	}
	private void createLabel()
	{
		_label = new TextView(_activity);
		_label.setText(property);
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 0.1f;
		_label.setLayoutParams(layoutParams);
		_label.setPadding(10, 0, 0, 10);
		_label.setTextSize(14.0f);
	}
	/**
	 * Creates a hidden red label and registers it under the field id. Building a view for the same
	 * id again replaces the label.
	 */
	private void createErrorLabel(){
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(),new TextView(_activity));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setPadding(10, 0, 0, 10);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(_activity.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16.0f);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);
	}

	/**
	 * Runs the downloads on the MizeAsyncTask thread pool instead of the calling thread.
	 */
	private void callDownloadThread() {

		DownloadImages task =new DownloadImages();

		task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

  // Downloads the attachments in the background and hides the progress bar afterwards
  private class DownloadImages extends MizeAsyncTask{

	@Override
	protected Void doInBackground(){
	  // Each download posts its position to imageHandler, so the tiles are built on the handler's
	  // thread, not on this worker.
	  downloadAttachments();
	  return null;
	}

	@Override
	protected void onPostExecute() {

	  // The spinner is hidden through runOnUiThread, so the view is changed on the UI thread
	  // whichever thread calls onPostExecute.
	  _activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		  bar.setVisibility(View.GONE);
		}
	  });
	}
  }

	/**
	 * Returns true as soon as a non-null entry is found. For example, [null, a] returns true at j
	 * = 1, and an empty list returns false. The loop guard also stops when _index is outside the
	 * field list.
	 */
	private boolean isAttachmentCountAvailable(){
		boolean isAvailable = false;
		for(int j=0; (_index < _fieldData.size())&&(j < _fieldData.get(_index).getAttachments().size()); j++) {
			if((_fieldData.get(_index).getAttachments().size() > 0) &&
				(_fieldData.get(_index).getAttachments().get(j) != null)) {
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
	}

	/**
	 * The response is parsed as an array of MZUploadFile, and only the first entry is used. The
	 * bytes are stored under its generated name through BitmapManager, then the attachment is
	 * appended with addFileToQueue. A false status shows the failure dialog, and any exception is
	 * printed and swallowed.
	 */
	@Override
	public void onUploadCompleted(byte[] data, String response, boolean status) {
		try{
			if(status){
				Gson gson = new Gson();
				MZUploadFile[] result = gson.fromJson(response, MZUploadFile[].class);
				// An empty result or missing bytes returns before previous_url is updated.
				if(result==null||result.length==0||data==null)
					return;
				if(!previous_url.equals(result[0].getGeneratedFileName())){

					BitmapManager manager = new BitmapManager(VOCMainActivity.getInstance());
					manager.copyInputStreamToFile(VOCMainActivity.getInstance(), data, result[0].getGeneratedFileName());
					addFileToQueue(result[0].getFileName(), result[0].getGeneratedFileName(), bitmap);
				}
				// Updated even when the name matched, so only consecutive duplicates are skipped.
				previous_url= result[0].getGeneratedFileName();
			} else{
				CommonUtilities.getInstance().showDialog(_activity,
					VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity
						.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls downloadFile once for each non-null entry. downloadFile does not take j; it reads the
	 * entry at indexAttach. With three entries and indexAttach at 0, it reads positions 0, 1 and
	 * 2.
	 */
	private void downloadAttachments() {
		for(int j=0; (_index < _fieldData.size())&&(j < _fieldData.get(_index).getAttachments().size()); j++) {
			if((_fieldData.get(_index).getAttachments().size() > 0) &&
				(_fieldData.get(_index).getAttachments().get(j) != null))
				downloadFile();
		}
	}

	/**
	 * Puts the stored url (as the generated file name), the display name and the field and section
	 * indexes into a Bundle. A download starts only on Wi-Fi, or when cellular was accepted and
	 * isCellularNetworkNotificationRequired is true. Either way it advances indexAttach and posts
	 * the position just read to imageHandler, so a tile is still built from any local copy.
	 */
	public void downloadFile(){

		String downloadFileUrl = null;
		String fileName = null;

		if((_fieldData.get(_index) !=null) && (_fieldData.get(_index).getAttachments() != null) && (_fieldData.get(_index).getAttachments().get(indexAttach) != null) ) {
			downloadFileUrl = _fieldData.get(_index).getAttachments().get(indexAttach).getUrl();
			fileName = _fieldData.get(_index).getAttachments().get(indexAttach).getName();
		}
		if (downloadFileUrl != null) {
			Bundle params = new Bundle();
			params.putString("generatedFileName", downloadFileUrl);
			params.putString("fileName", fileName);
			params.putInt("index", _index);
			params.putInt("groupIndex", _groupIndex);
			params.putInt("childIndex", _childIndex);
			// Local value that shadows the static field. Group 2 and child 0 give "2_0".
			String currIndex = _groupIndex+"_"+_childIndex;
			params.putString("currIndex", currIndex);

		  if(ConnectionManager.getInstance().isWifiEnabled(VOCMainActivity.getInstance())||
			  (VOCMainActivity.isDownloadOKWithCellular&&ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))) {
			BitmapUtils.downloadBitmap(params, view);
		  }
		}
		indexAttach++;

		// indexAttach has already been incremented, so arg1 gets the position just read. For
		// example, it goes from 0 to 1 and arg1 is 0.
		Message msg = new Message();
		msg.arg1 = (indexAttach- 1);
		imageHandler.sendMessage(msg);
	}

	/**
	 * Turns a downloaded or cached attachment into a tile. It takes the entry's url, falls back to
	 * its name when the url is null, and keeps the placeholder name if the lookup throws. It then
	 * reads the file from BitmapManager's attachment path, fills an AttachmentDetails object and
	 * calls addBitmap for _index.
	 */
	public Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String attUrl="TestingImagesFileName";
			AttachmentDetails details= new AttachmentDetails();
			try {
				attUrl =_fieldData.get(_index).getAttachments().get(msg.arg1).getUrl();
			}catch(Exception e){
				e.printStackTrace();
			}
			if (attUrl == null){
				try {
					attUrl =_fieldData.get(_index).getAttachments().get(msg.arg1).getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Taken when no in-memory attachment is held by BitmapUtils and cellular use is either
			// accepted or needs no prompt. Only the local file is read, and the bytes stay unset
			// if it does not exist.
			if((BitmapUtils.attachment==null) && (VOCMainActivity.isDownloadOKWithCellular|| !ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))){

			  String fileUri = new BitmapManager(VOCMainActivity.getInstance()).getAttachmentPath(VOCMainActivity.getInstance(), attUrl);
			  File file = new File(fileUri);
			  if(file.exists()) {
				try (FileInputStream inStream = new FileInputStream(file)) {
				  details.setBytes(FileUtils.getBytesFromInputStream(inStream));
				}catch(Exception e){
				  e.printStackTrace();
				}
			  }
			  details.setFile_path(fileUri);
			  details.setFileExtension(FileUtils.getFileExtension(VOCMainActivity.getInstance(), attUrl));
			  addBitmap(details, _index,  attUrl);
			}
			// Otherwise use the local file if present, else the downloaded attachment's stream
			else {
			  String fileUri = new BitmapManager(VOCMainActivity.getInstance()).getAttachmentPath(VOCMainActivity.getInstance(), attUrl);
			  // With cellular not accepted and no local path, fileUri is forced to null; no file
			  // is read then.
			  if(!VOCMainActivity.isDownloadOKWithCellular&&(ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))&&(fileUri == null)){
				  BitmapFactory.decodeResource(VOCMainActivity.getInstance().getResources(), R.drawable.no_image);
				  fileUri = null;
			  }

			  // An empty path makes exists() false, so the bytes come from BitmapUtils.attachment
			  // when that is set.
			  File file = new File(fileUri != null ? fileUri : "");
			  if (file.exists()) {
				try (FileInputStream inStream = new FileInputStream(file)) {
				  details.setBytes(FileUtils.getBytesFromInputStream(inStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
			  } else if (BitmapUtils.attachment != null) {
				details.setBytes(BitmapUtils.attachment.getInputStream());
			  }
			  details.setFile_path(fileUri);
			  details.setFileExtension(FileUtils.getFileExtension(VOCMainActivity.getInstance(), attUrl));

			  addBitmap(details, _index,  attUrl);

			}
		}
	};

	/**
	 * To open a chooser for picture selection.
	 */
	public void showPhotoPicker(final AppCompatActivity activity) {
		isCameraSelected=true;
		try{
			// The limit counts every child in the strip, including the spinner if present. For
			// example, 24 tiles plus the spinner already reach 25 and show the limit dialog.
			if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null
				&& (FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount()) >= 25) {
				CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.info), _activity
					.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 " + _activity.getResources().getString(R.string.ATTACHMENTS), _activity.getString(
					R.string.ok));
			} else {

				Intent intentObj = AttachmentManager.getInstance().getAttachmentChooserIntent(_activity);
				// Request code 0 is the one onActivityResult checks for.
				activity.startActivityForResult(intentObj, 0);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Draws each character uniformly from the 26 lowercase letters, so length 3 gives something
	 * like "qfa". A length of 0 gives "".
	 */
	public String getRandomString(int length) {
		  Random rand = new Random();
		  StringBuilder sb = new StringBuilder();
		  String allowedChar="abcdefghijklmnopqrstuvwxyz";
		  for(int i = 0; i < length; i++) {
		    sb.append(allowedChar.charAt(rand.nextInt(allowedChar.length())));
		  }
		return sb.toString();
		}

	/**
	 * Only builds a File object under the external storage root. Nothing is created on disk here.
	 */
	private File createImageFile(String fileName) {

		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			try{
				// The receiver is registered only for a picker result that returned items. It is
				// unregistered when an upload result broadcast arrives.
				VOCMainActivity.getInstance();

				// A cancelled picker does nothing and does not register the receiver.
				if (resultCode == Activity.RESULT_OK) {
					registerBR();
					if (intent != null) {
						// Multi-selection case. Each ClipData item is fetched and checked on its
						// own.
						if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
							countAttachment=0;
							isLimitReached=false;
							for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
								AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), intent.getClipData().getItemAt(i).getUri(),
									new AttachmentListener() {
										@Override
										public void onAttachmentFetchingStarted() {
										}

										@Override
										public void onAttachmentFetchingCompleted(
											AttachmentDetails details) {
											countAttachment++;
											// The limit is strict, so a size of exactly 50.0 is
											// rejected with the size warning.
											if (details.getFileSize() < 50.0f)
												getImageAndUpload(details.getFile_path(), details);
											else {
												Utils.getInstance().showAttachmentSizeWarning(
													VOCMainActivity.getInstance(), details.getFileSize());
												isLimitReached=true;
											}
										}
									}
								);
								// The loop stops early only if the fetch callback has already run
								// and set the flag by the time this check is reached.
								if(isLimitReached){
									break;
								}

							}
						}else{
							// Single selection. The whole result intent is handed to the fetcher.
							AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), intent, new AttachmentListener() {
								@Override
								public void onAttachmentFetchingStarted() {
								}

								@Override
								public void onAttachmentFetchingCompleted(
									AttachmentDetails details) {
									if (details.getFileSize() < 50.0f) {
										getImageAndUpload(details.getFile_path(), details);
									}
									else
										Utils.getInstance().showAttachmentSizeWarning(VOCMainActivity.getInstance(), details.getFileSize());
								}
							});
						}
					} else {
						// A null result intent is treated as a camera capture and read from
						// getMakePhotoUri.
						AttachmentManager.getInstance().fetchAttachment(VOCMainActivity.getInstance(), AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {
							@Override
							public void onAttachmentFetchingStarted() {
							}

							@Override
							public void onAttachmentFetchingCompleted(
								AttachmentDetails details) {
								if (details.getFileSize() < 50.0f) {
									getImageAndUpload(details.getFile_path(), details);
								}
								else
									Utils.getInstance().showAttachmentSizeWarning(VOCMainActivity.getInstance(), details.getFileSize());
							}
						});
					}

				}
			} catch(Exception e){
				// Any exception or OutOfMemoryError while handling the result shows the same
				// upload-failed dialog.
				System.out.println("exception in adding photo: "+e.getMessage());
				CommonUtilities.getInstance().showDialog(_activity, VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
			}
			catch (OutOfMemoryError e) {
				CommonUtilities.getInstance().showDialog(_activity, VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
			}
		}
	}
	/**
	 * Saves the bytes through BitmapManager under a new name, "file" followed by five random
	 * characters and the extension (for example, file plus five characters plus ".jpg"), and adds
	 * a tile before deciding on the network. With internet available and either Wi-Fi or accepted
	 * cellular, it uploads the file. Otherwise it records a pending attachment with a null url.
	 */
	private void getImageAndUpload(String attachmentPath, AttachmentDetails details){
		String fileName = "";
		fileName = "file" + FileUtils.getRandomString(5) + "." + details.getFileExtension();
		new BitmapManager(VOCMainActivity.getInstance()).copyInputStreamToFile(VOCMainActivity.getInstance(), details.getBytes(), fileName);
		// Uses the shared imgIndex, not _index, so the tile goes to the field chosen by the last
		// pick or screenshot.
		addBitmap(details,FormFragment.imgIndex,fileName);

		if(ConnectionManager.getInstance().isInternetAvailable(VOCMainActivity.getInstance())&&((VOCMainActivity.isDownloadOKWithCellular&&ConnectionManager.getInstance().isCellularNetworkNotificationRequired(VOCMainActivity.getInstance()))||ConnectionManager.getInstance().isWifiEnabled(VOCMainActivity.getInstance())))
        	upLoadFile(details);
    	else{
    		addFileToQueue(fileName, null, null);
		}
		
	}
	/**
	 * Reads the EXIF orientation and rotates by 90, 180 or 270 degrees, or by 0 for any other
	 * value. For example, ROTATE_90 turns a 400 by 300 image into 300 by 400. Any Throwable, such
	 * as an unreadable path, returns the input bitmap unchanged.
	 */
	private Bitmap getRotatedImg(String path,Bitmap bmp){

		try{
			int orientation = ExifInterface.ORIENTATION_UNDEFINED;
			ExifInterface exif;
			exif = new ExifInterface(path);

			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int rotationAngle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;

			Matrix matrix = new Matrix();
			matrix.postRotate(rotationAngle);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		} catch(Throwable t){
			// keep the original bitmap
		}
	return bmp;
	}
	/**
	 * Writes a JPEG named "thumb_" plus the path plus ".jpg" into app-private storage. Larger byte
	 * counts get lower quality: over 1,000,000 bytes gives 20, over 500,000 gives 30, down to over
	 * 20,000 giving 50, and anything smaller gives 100. It then reloads the file through
	 * getOfflineImages.
	 */
	private Bitmap getThumbImg(Bitmap bmp,String path,int toCompress){

	if(bmp==null){
		String thumbName="thumb_"+path;
		try {
			FileOutputStream fs = VOCMainActivity.getInstance().openFileOutput(thumbName + ".jpg", Context.MODE_PRIVATE);

			if (bmp.getByteCount() > 1000000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 20, fs);

			else if (bmp.getByteCount() > 500000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 30, fs);

			else if (bmp.getByteCount() > 250000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 35, fs);

			else if (bmp.getByteCount() > 100000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 40, fs);

			else if (bmp.getByteCount() > 50000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 45, fs);

			else if (bmp.getByteCount() > 20000)
				bmp.compress(Bitmap.CompressFormat.JPEG, 50, fs);

			else
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fs);

			fs.flush();
			fs.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bmp = VOCMainActivity.getMainActivityInstance().getOfflineImages(thumbName);
	}
	return bmp;
	}

	/**
	 * Appends the attachment to the field at FormFragment.imgIndex and writes the updated form
	 * back into the active VOC form instance. A null fileUrl marks an entry that has not been
	 * uploaded yet.
	 */
	private void addFileToQueue(String displayName, String fileUrl,Bitmap bmp){
        Attachments att= new Attachments();
        att.setName(displayName);
        // A null url marks an entry that is still waiting to be uploaded.
        if(fileUrl!=null) {
            att.setUrl(fileUrl);
        }
        else {
            att.setUrl(null);
        }
        List<Attachments> attachments= _fieldData.get(FormFragment.imgIndex).getAttachments();
        // A missing list is created, so adding at position 0 is the same as appending.
        if(attachments==null){
            attachments= new ArrayList<Attachments>();
            attachments.add(0,att);
        }else{
            attachments.add(att);
        }
		_fieldData.get(FormFragment.imgIndex).setAttachments(attachments);

        // Copies the list into every nested field of the shared form with the same id. The form is
        // then written back into the active form definition, so the saved form sees the new entry.
        mForm = getUpdatedAttachment(mForm, _fieldData.get(FormFragment.imgIndex), attachments);

        VOCFormActivity.getInstance().getVocForm().getFormInstance().getFormDefinition().setForm(mForm);
	}

	/**
	 * Only asks the runtime to collect garbage when a bitmap is given. The bitmap itself is not
	 * recycled here.
	 */
	public void clearBitmap(Bitmap bmp){
		if(bmp!=null){
			System.gc();
		}
	}

	/**
	 * Listens for the upload return broadcast. This runs each time the picker returns OK, and the
	 * receiver unregisters itself once a result arrives.
	 */
	private void registerBR(){

		_activity.registerReceiver(receiver,
			new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));
	}
	/**
	 * An error from unregistering a receiver that is not registered is printed and swallowed.
	 */
	private void unregisterBR() {
		try{
		_activity.unregisterReceiver(receiver);
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	private BroadcastReceiver receiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			if(data.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")){
				// A missing extra defaults to false, so it counts as a failure and shows the
				// dialog. Both outcomes unregister the receiver, so one result is handled per
				// registration.
				boolean uploadSucceeded=data.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value",false);
				if(uploadSucceeded){
					unregisterBR();
				}else{
					CommonUtilities.getInstance().showDialog(_activity, VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Info", VOCMainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed), "Ok");
					unregisterBR();
				}
			}
		}
	};
  /**
   * Builds one tile: a 200 by 200 preview, a red close label at the top right and a play overlay
   * shown for video types. It appends the tile to the strip at index, then sets the field value to
   * the strip's child count and validates again. For example, adding a third tile sets the value
   * to "3". A null extension throws and is logged, and then no tile is added.
   */
  public void addBitmap(final AttachmentDetails attachmentDetails, final int index, final String fileName) {
	try {
	  if (FormFragment.imagesLayout.get(index) != null) {
		System.out.println("length of " + index + " is " + FormFragment.imagesLayout.get(index).getChildCount());
	  }

	  final FrameLayout tempLayout = new FrameLayout(_activity);
	  tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	  ImageView imgView = new ImageView(_activity);
	  imgView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
	  imgView.setPadding(10, 0, 0, 10);

	  final FrameLayout playLayout = new FrameLayout(VOCMainActivity.getInstance());
	  FrameLayout.LayoutParams playViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	  playViewParams.gravity = Gravity.CENTER;
	  playLayout.setLayoutParams(playViewParams);

	  TextView tv_play = new TextView(VOCMainActivity.getInstance());
	  tv_play.setText(VOCMainActivity.getInstance().getString(R.string.INSP_PLAY_IMAGE));
	  tv_play.setTextSize(30);
	  tv_play.setPadding(10, 10, 10, 10);
	  tv_play.setGravity(Gravity.CENTER);
	  tv_play.setTextColor(Color.WHITE);
	  tv_play.setAlpha(0.8f);
	  FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	  tvParams.gravity = Gravity.CENTER;
	  tv_play.setLayoutParams(tvParams);
	  playLayout.addView(tv_play);
	  playLayout.setVisibility(View.GONE);

	  final String fileExtension = attachmentDetails.getFileExtension();
	  // Images are decoded at a 240 by 240 bound and then scaled to exactly 200 by 200, so the
	  // aspect ratio is not kept. For example, 240 by 180 becomes 200 by 200.
	  if (fileExtension.equalsIgnoreCase("png") ||
		  fileExtension.equalsIgnoreCase("jpg") ||
		  fileExtension.equalsIgnoreCase("jpeg") ||
		  fileExtension.equalsIgnoreCase("gif")) {
		final Bitmap bmp;
		Bitmap decodedBitmap = BitmapManager.bytesToBitMap(attachmentDetails.getBytes(), 240, 240);
		bmp = Bitmap.createScaledBitmap(decodedBitmap, 200, 200, true);
		imgView.setImageBitmap(bmp);
		imgView.setImageBitmap(bmp);

	  } else if (fileExtension.equalsIgnoreCase("txt")) {
		imgView.setImageResource(R.drawable.registration_txt2);

	  } else if (fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc")) {
		imgView.setImageResource(R.drawable.registration_dox2);

	  } else if (fileExtension.equalsIgnoreCase("pdf")) {
		imgView.setImageResource(R.drawable.registration_pdf2);

	  } else if (fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")) {
		imgView.setImageResource(R.drawable.registration_xls2);

	  } else if (fileExtension.equalsIgnoreCase("css")) {
		imgView.setImageResource(R.drawable.registration_css2);

	  } else if (fileExtension.equalsIgnoreCase("xml")) {
		imgView.setImageResource(R.drawable.registration_xml2);

	  } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("3g2")) {
		Bitmap ThumbImage = ThumbnailUtils.createVideoThumbnail(VOCMainActivity.getInstance().getFilesDir().getPath().toString() + "/" + fileName, MediaStore.Video.Thumbnails.MICRO_KIND);

		imgView.setImageBitmap(ThumbImage);

		playLayout.setVisibility(View.VISIBLE);
	  } else if (fileExtension.equalsIgnoreCase("mov")) {
		imgView.setBackgroundColor(Color.rgb(132, 112, 255));
		playLayout.setVisibility(View.VISIBLE);
	  } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
		imgView.setImageResource(R.drawable.registration_ppt);
	  }

	  // An extension outside every branch above leaves the image empty, but the tile still opens
	  // on tap.
	  imgView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		  if (showInWebView && (!fileExtension.equalsIgnoreCase("mp4") && !fileExtension.equalsIgnoreCase("vob") && !fileExtension.equalsIgnoreCase("mkv") && !fileExtension.equalsIgnoreCase("FLV") && !fileExtension.equalsIgnoreCase("3gp") && !fileExtension.equalsIgnoreCase("avi") && !fileExtension.equalsIgnoreCase("mov") && !fileExtension.equalsIgnoreCase("3g2")))
			ViewProjector.getInstance().showInWebView(FileUtils.getFileName(attachmentDetails.getFile_path()), fileName, VOCMainActivity.getInstance());

		  else {
			// The file name is encoded before it is passed to openFile.
			String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
			ViewProjector.getInstance().openFile(encodedFileName, VOCMainActivity.getInstance());
		  }
		}
	  });

	  final FrameLayout layout1 = new FrameLayout(_activity);
	  final FrameLayout.LayoutParams layoutImgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	  layoutImgParams.gravity = Gravity.RIGHT;
	  layout1.setLayoutParams(layoutImgParams);

	  TextView tv_cancel = new TextView(_activity);

	  tv_cancel.setText(_activity.getResources().getString(R.string.PDI_CLOSE_IMAGE));

	  tv_cancel.setTextSize(20);
	  tv_cancel.setTextColor(Color.RED);

	  FrameLayout.LayoutParams tvc = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	  tvc.gravity = Gravity.RIGHT | Gravity.TOP;
	  // The 200 pixel left margin matches the preview width, pushing the close label to the tile's
	  // right edge.
	  tvc.setMargins(200, 0, 0, 0);
	  tv_cancel.setLayoutParams(tvc);
	  tv_cancel.setGravity(Gravity.END);
	  tv_cancel.setGravity(Gravity.RIGHT);
	  layout1.addView(tv_cancel);

	  VOCMainActivity.getMainActivityInstance().getPreference("TYPECODE");

	  // Delete needs confirmation. The localized button labels fall back to resource strings when
	  // lookup returns null, and the message also falls back when the lookup is empty.
	  tv_cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  final AlertDialog alertDialog = new AlertDialog.Builder(VOCMainActivity.getInstance()).create();

		  String yes = _activity.getResources().getString(R.string.yes);
		  String no = _activity.getResources().getString(R.string.cancel);
		  alertDialog.setCancelable(false);
		  String labelYes = LocalizationHelper.getInstance().getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES));
		  if (labelYes != null)
			yes = LocalizationHelper.getInstance().getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES));
		  String labelCancel = LocalizationHelper.getInstance().getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel));
		  if (labelCancel != null)
			no = LocalizationHelper.getInstance().getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel));
		  String confirmMessage = LocalizationHelper.getInstance().getMessageDisplayValue(VOCMainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete));
		  if ((confirmMessage != null) && (!confirmMessage.equals(""))) {
			alertDialog.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(VOCMainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)));
		  } else {
			alertDialog.setMessage(VOCMainActivity.getInstance().getResources().getString(R.string.delete_image_msg));
		  }

		  alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			  alertDialog.dismiss();
			  // index is the strip position captured when the tile was built.
			  deleteImage(index, tempLayout);

			}
		  });
		  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			  alertDialog.dismiss();
			}
		  });

		  alertDialog.show();
		}
	  });

	  tempLayout.addView(imgView);
	  tempLayout.addView(layout1);

	  tempLayout.addView(playLayout);


	  // The spinner is removed first so the new tile follows the existing tiles. It is added back
	  // after the tile while fewer children than attachments exist, which keeps it at the end of
	  // the strip.
	  if (bar != null && FormFragment.imagesLayout != null && FormFragment.imagesLayout.size() >= index && FormFragment.imagesLayout.get(index) != null)
		FormFragment.imagesLayout.get(index).removeView(bar);
	  if (FormFragment.imagesLayout == null) {
		FormFragment.imagesLayout = new HashMap<Integer, LinearLayout>();
	  }
	  FormFragment.imagesLayout.get(index).addView(tempLayout);
	  // The key uses "/" between group and child, so group 1 and child 2 become "1/2".
	  sectionImagesLayout.put(_groupIndex + "" + "/" + _childIndex, FormFragment.imagesLayout);
	  if (VOCMainActivity.isProgressRequiredForAttachment && bar != null && _fieldData.get(index).getAttachments() != null && FormFragment.imagesLayout.get(index).getChildCount() < _fieldData.get(index).getAttachments().size())
		FormFragment.imagesLayout.get(index).addView(bar);

	  Log.v("Images count is : ", "" + FormFragment.imagesLayout.get(index).getChildCount());
	  _fieldData.get(index).setValue("" + FormFragment.imagesLayout.get(index).getChildCount());
	  VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, String.valueOf(FormFragment.imagesLayout.get(index).getChildCount()));
	} catch (ArrayIndexOutOfBoundsException e) {
	  Log.e(loggerTag, e.getMessage(), e);
	} catch (IllegalStateException e) {
	  Log.e(loggerTag, e.getMessage(), e);
	} catch (OutOfMemoryError e) {
	  Log.e(loggerTag, e.getMessage(), e);
	} catch (Exception e) {
	  Log.e(loggerTag, e.getMessage(), e);
	}
  }

  /**
   * Uses the tile's position in the strip as the position in the attachments list, so tiles must
   * be in the same order as the entries. Removing the tile at position 1 of [a, b, c] drops b. The
   * entry is removed only when that position is in range. It then updates the field value to the
   * remaining count and validates again.
   */
  private void deleteImage(int index, FrameLayout tempLayout) {
	int childIndex = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
	if (_fieldData.get(index).getAttachments() != null && (_fieldData.get(index).getAttachments().size() > 0) && _fieldData.get(index).getAttachments().size() > (childIndex))
	  _fieldData.get(index).getAttachments().remove(childIndex);
	FormFragment.imagesLayout.get(index).removeView(tempLayout);
	// The spinner is removed as well, so no spinner remains after a delete.
	if (bar != null)
	  FormFragment.imagesLayout.get(index).removeView(bar);
	_fieldData.get(index).setValue("" + FormFragment.imagesLayout.get(index).getChildCount());
	VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, "" + FormFragment.imagesLayout.get(index).getChildCount());
  }

  /**
   * Returns a listener that opens picPath as an image through a chooser. A null path does nothing,
   * and when no app can handle the intent, only a console line is printed. Exceptions are
   * swallowed.
   */
  private View.OnClickListener showAttachment(final String picPath) {
		return new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	try{
	        	   isCameraSelected = true;
	        	   if(picPath!=null){
					   Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					   intent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
					   Intent lIntent = Intent.createChooser(intent, "Open File");
					   try {
						   if (lIntent.resolveActivity(_activity.getPackageManager()) != null) {
							   _activity.startActivity(lIntent);
						   } else {
							   System.out.println("in else of view intent");
						   }
					   } catch (Exception e) {
						   System.out.println("Problem in opening pdf...");
					   }
				}
    		}catch(Exception e){}
    	}
        };
    }
	/**
	 * Opening a stream only checks that the file can be opened, then decoding works by path with a
	 * 32 KiB scratch buffer. It returns null when the file is missing or cannot be decoded, and
	 * the stream is always closed.
	 */
	private Bitmap getImage(String path){
		BitmapFactory.Options opt= new BitmapFactory.Options();
		opt.inDither=false;
		opt.inPurgeable=true;
		opt.inInputShareable=true;
		opt.inTempStorage=new byte[32 * 1024];

		File f=new File(path);
		Bitmap bmp=null;
		FileInputStream fStream=null;
		try {
			fStream= new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if(fStream!=null){
			try{
				bmp=BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(fStream!=null){
					try {
						fStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bmp;
	}
	/**
	 * Returns null when the stream cannot be decoded or decoding throws.
	 */
	public Bitmap inputstreamToBitMap(InputStream inStream){

		    Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeStream(inStream);
			} catch (Exception e) {
			e.getMessage();
			}

		return bitmap;
		}

	    /**
	     * Shows a localized title, message and buttons, each falling back to its resource string.
	     * Yes sets the shared cellular flag to true and then opens the picker for UPLOAD or
	     * restarts downloads for DOWNLOAD. No sets the flag to false.
	     */
	    private void showCellularNetworkDialog(final String type) {
    	AlertDialog alertDialog = new AlertDialog.Builder(_activity).create();

		LocalizationHelper locHelper = LocalizationHelper.getInstance();

		alertDialog.setTitle(locHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), _activity.getResources().getString(R.string.MESG_CELLULAR1)));
		alertDialog.setMessage(locHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), _activity.getResources().getString(R.string.MESG_CELLULAR2)));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
			locHelper.getLocaleString(_activity.getResources().getString(R.string.Label_YES),_activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Set before the action runs, so the network check in downloadFile and
					// getImageAndUpload passes.
					VOCMainActivity.isDownloadOKWithCellular = true;
					if(type.equalsIgnoreCase(UPLOAD)){
						goToPickPhoto();
					}else if(type.equalsIgnoreCase(DOWNLOAD)){
						// Runs on the dialog's thread and continues from the current indexAttach
						// instead of starting again from 0.
						downloadAttachments();
					}
				}
			});
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
			locHelper.getLocaleString(_activity.getResources().getString(R.string.Label_NO), _activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	VOCMainActivity.isDownloadOKWithCellular = false;
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
    }

	/**
	 * Uploads the file at the details' path through BitmapManager.uploadBitmap. On success it
	 * queues the returned generated name and refreshes the current fragment. A null or non-success
	 * result is ignored without a dialog.
	 */
	private void upLoadFile(AttachmentDetails details){
		BitmapUploadListener listener = new BitmapUploadListener() {

		  @Override
		  public void onBitmapUploadTaskStarted() {


		  }

		  @Override
		  public void OnBitmapUploadTaskCompleted(MizeResponse result) {

			if(result!=null){
				Gson gson= new Gson();
				try{
					if(result!=null){
						// The status comparison ignores case, so "success" is accepted too.
						if(result.getMeta()!=null&& result.getMeta().getStatus()!=null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")&& result.getItems()!=null){
							String json= gson.toJson(result.getItems());
							JSONArray array= new JSONArray(json);
							// The items are converted to JSON and back through a JSONArray, and
							// only the first item is read as MZUploadFile.
							String jsonIndiv= array.getJSONObject(0).toString();
							MZUploadFile fileResponse= new Gson().fromJson(jsonIndiv,MZUploadFile.class);
							addFileToQueue(fileResponse.getFileName(), fileResponse.getGeneratedFileName(), null);
							// The refresh happens only when a current fragment exists.
							if(NavigationHandler.getInstance().getCurrentFragment() != null)
								NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		  }
		};
		BitmapManager manager = new BitmapManager(VOCMainActivity.getInstance());
		manager.uploadBitmap(_activity, details.getFile_path(), details.getFileName(), details.getFileExtension(),listener);
	}
}
