/*
 * A step of the new service plan form that lets the user pick, photograph or browse for a file,
 * uploads it, records it as an attachment on the shared service plan and shows it as a thumbnail
 * with a delete control in a horizontal strip. The upload icon or find button calls
 * getAttachments, which enforces a 25-item limit and calls goToPickPhoto; the chooser result
 * arrives in onActivityResult, which turns the file into bytes and passes them to
 * uploadAttachment. When the upload completes, the listener builds an EntityAttachment, adds it to
 * attachments, writes a local copy and calls addBitMap. The attachments list is assigned in
 * onResume, so onResume must run before an upload completes. The arrows, the child spinner and the
 * action bar back arrow replace this fragment with sibling fragments through NavigationHandler.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewFragmentNav;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.common.ViewProjector;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ServicePlanNewAttachmentsInfoFragment extends Fragment implements ServicePlanNewFragmentNav {
	/**
	 * Fetched from the ServicePlanDetails singleton in onCreateView; attachments are written back
	 * to it after each upload and each delete.
	 */
	private ServicePlan servicePlan = null; 
	private TextView attachmentInfoHeaderTxt;
	TextView tv_cc_home_section_name;
	private TextView uploadIcon;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	/**
	 * Holds the rotated image only between decoding and clearBitmap in onActivityResult.
	 */
	private Bitmap bitmap;
	/**
	 * File URI handed to the camera; read back when the result Intent carries no data URI.
	 */
	private Uri mPhotoURL;
	public BitmapManager bitmapManager ;
	ServicePlanNewGoToChild serviceplanGotoChild;
	private Button btnSaveForm;
	private Spinner brandSpinner;
	private HorizontalScrollView hscrollView;
	/**
	 * Built in code as the single child of the HorizontalScrollView. Each child is one FrameLayout
	 * per attachment, so its child count is the count used for the 25 limit.
	 */
	private LinearLayout imagesLayout;
	/**
	 * Null until onResume runs; when the plan already has attachments this is the plan's own list.
	 */
	List<EntityAttachment> attachments;
	Button btnFindAttachment;
	private Fragment selectedFragment;
	ArrayList<String> filteredData = new ArrayList<String>();
	String [] dropDownItems;
	private Typeface typeFace;
	private ActionBarSpinner tv_spinner;
	 /**
	  * Starts true and picks showInWebView over openFile when a thumbnail is tapped.
	  */
	 private boolean showInWebView=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.service_plan_new_attachments_info,  container, false);
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		// The arrows, dot indicators and close control take this font, so the glyphs in their text
		// depend on it.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		serviceplanGotoChild = new ServicePlanNewGoToChild();
		// Spinner labels; the selected position is passed back to goToChildFragments.
		dropDownItems = serviceplanGotoChild.getChildDropDown();
		leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		brandSpinner  = (Spinner) rootView.findViewById(R.id.brandSpinner);
		btnFindAttachment = (Button)rootView.findViewById(R.id.button_find_attachment_new_sp);
		btnSaveForm = (Button)rootView.findViewById(R.id.button_new_sp_product_info_save);
		
		hscrollView = (HorizontalScrollView)rootView.findViewById(R.id.hrScrollView);
		// A HorizontalScrollView holds one direct child, so thumbnails go into this LinearLayout,
		// whose default horizontal orientation lines them up side by side.
		imagesLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,   LinearLayout.LayoutParams.WRAP_CONTENT);
		imagesLayout.setLayoutParams(llp);
		imagesLayout.setHorizontalScrollBarEnabled(true);
		// Uses the activity kept by ServicePlanSpecs rather than getActivity().
		bitmapManager = new BitmapManager(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		hscrollView.addView(imagesLayout);
			circle_Indicator1 =	(TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
			circle_Indicator1.setTypeface(typeFace);
			circle_Indicator2 =	(TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
			circle_Indicator2.setTypeface(typeFace);
			circle_Indicator3 =	(TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
			circle_Indicator3.setTypeface(typeFace);
			circle_Indicator4 =	(TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
			circle_Indicator4.setTypeface(typeFace);
			circle_Indicator5 =	(TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
			circle_Indicator5.setTypeface(typeFace);
			uploadIcon = (TextView) rootView.findViewById(R.id.spUploadImage);
			uploadIcon.setTypeface(typeFace);
       
            // The upload icon and the find button start the same pick flow.
            uploadIcon.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				getAttachments();
      			}
      		});
            btnFindAttachment.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				getAttachments();
      			}
      		});
            // The left arrow goes to the comments step and the right arrow to the customer info
            // step, both in the container id held by ServicePlanSpecs.
            leftArrow.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				ServicePlanNewCommentsInfoFragment commentsInfoFragment = new ServicePlanNewCommentsInfoFragment();
            		 NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), commentsInfoFragment);
      			}
      		});
            rightArrow.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				ServicePlanNewCustomerInfoFragment customerInfoFragment = new ServicePlanNewCustomerInfoFragment();
            		 NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), customerInfoFragment);
      			}
      		});
			// Edits static views on ServicePlanNewActivity, so that activity must have set them
			// before this runs.
			DisplayParentNavigationSpinner();
            addingServicePlanChildSpinner(rootView);
			return rootView;
		} 
	 
	 /**
	  * Counts thumbnails, not list entries: with 24 thumbnails the chooser opens, with 25 a dialog
	  * shows the limit message built as MAX_ATTACH_LIMIT_MSG + " 25 " + ATTACHMENTS. If
	  * imagesLayout is null nothing happens.
	  */
	 private void getAttachments() {
			if(imagesLayout != null)
     	 {
     		 if(imagesLayout.getChildCount()<25)
     		 {
     			 goToPickPhoto();	 
     		 }
     		 else
     		 {
     			String layout = null;
     			CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, layout, ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO), ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getResources()
     					.getString(R.string.MAX_ATTACH_LIMIT_MSG)+" 25 "+ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getResources()
     					.getString(R.string.ATTACHMENTS), ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
     		 }
     	 }
		}
	 
	  private void goToPickPhoto() {
			// Saves the current activity and container id so onActivityResult can restore them
			// with setContainerID on both the OK and the cancel path.
			ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID((AppCompatActivity) getActivity(),ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID());

	        // The gallery pick is the chooser's main target; the camera and the file browser are
	        // added as extra initial intents.
	        Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_PICK);
	        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
	        fileIntent.setType("file/*");
	        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // the camera writes to a randomly named file in external storage
	        Uri outputFileUri = Uri.fromFile(createImageFile("Picture_" + getRandomString(12) + ".jpeg"));

	        // Stored before launching so the result handler can find the file the camera wrote;
	        // each call makes a new name.
	        mPhotoURL = outputFileUri;
	        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

	        Intent chooser = Intent.createChooser(intent, "Select or take a new File");
	        chooser.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

	        /*
	         * Putting the 'take photo intent' and 'Choose from file' intent in the chooser
	         * as a parallel action.
	         */

	        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent, fileIntent });
	        // Request code 0 must match the check in onActivityResult.
	        startActivityForResult(chooser, 0);


	    }

	    /**
	     * Builds size letters, each drawn from the 26-letter alphabet with a new Random; size 12
	     * gives 26^12 possible names, so clashes are unlikely but possible.
	     */
	    public String getRandomString(int size) {
	        /*
	         * lowercase English letters only
	         */

	        String characters = "abcdefghijklmnopqrstuvwxyz";

	        StringBuilder sb = new StringBuilder();
	        Random random = new Random();
	        for (int i = 0; i < size; i++) {
	            // nextInt(26) returns 0..25, which matches the alphabet's length.
	            char c = characters.charAt(random.nextInt(26));
	            sb.append(c);
	        }

	        return sb.toString();
	    }

	    /**
	     * Only builds a File object in external storage; nothing is created on disk here, the
	     * camera writes the file.
	     */
	    private File createImageFile(String random) {

	        File imageFile = new File(Environment.getExternalStorageDirectory(), random);

	        return imageFile;
	    }	
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Results with any other request code are ignored.
	        if (requestCode == 0 ) {
	        	try{
	        		
	        		ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance();
	        	
	        		if (resultCode == Activity.RESULT_OK) {
	        			
						ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(),ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());
	        			
	        			 String filePath = null; 
	     			    // When data carries a URI, the path comes from data.getData() even if the
	     			    // camera was used. mPhotoURL is used otherwise.
	     			    if (data != null && data.getData() != null) {
	     			    	filePath = FileUtils.getPath(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), data.getData());
	     			    } else if(mPhotoURL != null){ 
	     			       
	     			      filePath = mPhotoURL.getPath();  
	     			    }
	     			    
	     			    // When neither source gives a path, nothing is uploaded and no message is
	     			    // shown.
	     			    if(filePath != null){
	     			    	
	     			    	// The check is case-sensitive: "IMG.JPG" fails it and takes the else
	     			    	// branch, where the raw file bytes are uploaded.
	     			    	if(filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") || filePath.endsWith(".gif") || filePath.endsWith(".bmp") ){
	     			    		   
	     			    		 // Sampled down to roughly 240x240 before rotation to limit
	     			    		 // memory.
	     			    		 Bitmap photoBmp =  BitmapManager.decodeSampledBitmap(filePath, 240, 240);
	     			    		 
	     			    		bitmap = bitmapManager.getRotatedImg(filePath, photoBmp);
	     			    		 
	     			    		 ByteArrayOutputStream stream = new ByteArrayOutputStream();
				                 // Re-encoded as JPEG at quality 100 whatever the source format,
				                 // while the name and extension still come from the path, so a
				                 // .png is sent as JPEG bytes with extension "png".
				                 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
				                 
				                 //deal here with upload
				                 uploadAttachment(stream.toByteArray(), FileUtils.getFileName(filePath), FileUtils.getExtension(filePath) );
				                 
				                 bitmapManager.clearBitmap(bitmap);
	     			    		}
	     			    		else{
	     			    			
	     			    			// This branch reads data.getData(), so it needs a non-null
	     			    			// data Intent. Otherwise the exception is caught below and the
	     			    			// pick is dropped with a failure message.
	     			    			File uploadedFile = FileUtils.getFile(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), data.getData());
			     			    	 // Reads the whole file into memory before upload.
			     			    	 byte[] buf = bitmapManager.convertFileToBytes(uploadedFile);
	     			    		                 
	     					         //deal here with upload
	     					         uploadAttachment(buf, FileUtils.getFileName(filePath), FileUtils.getExtension(filePath) );
	     			    		}
	     			    	}	
	     			    
	        		} else {
	        			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(),ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());
	        		}
	        		

		        }
		        catch(Exception ex)
		        {
		        	
		        	// Exceptions are logged and shown as a failure toast; an OutOfMemoryError
		        	// below is only printed, with no toast.
		        	System.out.println("exception in adding photo: "+ ex.getMessage());
		        	Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG , Toast.LENGTH_LONG)
		        	.show();
		        }
	        	catch(OutOfMemoryError ex)
		        {
	        		ex.printStackTrace();
		        	
		        }
	        
	    }	    
	  }
	 
	/**
	 * upload the bitmap
	 * @param stream
	 * @param fileName
	 * @param extension
	 */
	public void uploadAttachment(byte[] stream, final String fileName, final String extension){
		
		// Captures fileName and extension, which are used later when the callback runs.
		BitmapUploadListener bitmapUpload = new BitmapUploadListener() {
			
			@Override
			public void onBitmapUploadTaskStarted() {
				
			}
			
			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse response) {
				try 
				{
					final Gson gson = new Gson();
				
					if (response != null) {
					
					if (response.getItems()!=null) 
					{
						 // The items are serialized back to JSON with Gson and parsed with
						 // org.json to reach the first element, whose string is then deserialized
						 // into MZUploadFile.
						 final String jsonElement = gson.toJson(response.getItems());
						 final JSONArray uploadArray = new JSONArray(jsonElement);
						 // Only the first element of response items is read. An empty items array
						 // throws a JSONException, which shows the failure toast.
						 final String uploadFileName = uploadArray.getJSONObject(0).toString();
						 // When the status is anything other than SUCCESS, the failure toast is
						 // shown.
						 if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							 
						     // A null meta or status throws before this line; the generic catch
						     // below shows the failure toast.
						     final MZUploadFile mzUploadFile = new Gson().fromJson(uploadFileName, MZUploadFile.class);
							 
						     new ProductAttachment();
						   // For fileName "photo" and extension "jpeg", the attachment is named
						   // "photo.jpeg" and its URL is the server's generated file name.
						   EntityAttachment attachment = new EntityAttachment();
  						   attachment.setType("ServicePlan");
   						   attachment.setUrl(mzUploadFile.getGeneratedFileName());
   						   attachment.setName(fileName+"."+extension);
   						   
   						 System.out.println("attach...uploaded filename === "+ fileName);
   					        
							   // If onResume has not assigned attachments, the
							   // NullPointerException is caught below and the failure toast shows
							   // although the upload finished.
							   attachments.add(attachment);
							   
							   // Set back so a list created new in onResume becomes the plan's
							   // list.
							   servicePlan.setAttachments(attachments);
							   
						       // The encoded name is used as the local file name, as the close
						       // control's tag and as the name ViewProjector opens, so all three
						       // must agree.
						       String filename = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
						       System.out.println("attach...uploadGenFile filename === "+ filename);

							   
							 //write input stream to file 				         
						    bitmapManager.copyInputStreamToFile(getActivity(), stream, filename);
						         
						         //add as a view
						    
						    		addBitMap(stream, attachment.getName(), filename);
						    
						         if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("txt") ){
						        	 
						        	 bitmapManager.copyInputStreamToFile(getActivity(), stream, filename);
						        	 
						         }  

						 }
						 else {
							 Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG , Toast.LENGTH_LONG)
							 .show();
						 }
					}
					else{
						Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG , Toast.LENGTH_LONG)
						.show();

					}
				}

			}  
			 
			catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG , Toast.LENGTH_LONG)
				.show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.string.SP_UPLOAD_FAILURE_MSG , Toast.LENGTH_LONG)
				.show();
			}
				
			}        
		};

		// The name sent to the server comes from FileUtils.getAttachmentName, while the
		// attachment's display name is built from the raw fileName.
		bitmapManager.uploadBitmap(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), stream, FileUtils.getAttachmentName(fileName), extension, bitmapUpload);
	}
	
	/**
	 * Method which adds the file to the view
	 * 
	 * @param filename the file contents
	 * @param fileName the display name of the file
	 * @param generatedFileName the stored file name
	 */

	public void addBitMap (final byte[] filename, final String fileName, final String generatedFileName)
	{

		try {
			
			// Thumbnails are a fifth of the screen width: on a 1080-pixel display, height is 216,
			// so about five fit across.
			DisplayMetrics displaymetrics = new DisplayMetrics(); 
			ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			final int width = (displaymetrics.widthPixels);
			final int height = width/5;
	
	
			FrameLayout layout = new FrameLayout(getActivity());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	        
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(llp);
	        
	        final ImageView image1 = new ImageView(getActivity());
	        // The 200x200 size is replaced at once by height x height.
	        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(200, 200);
	        image1.setLayoutParams(llp2);
	        image1.getLayoutParams().width = height;
	        image1.getLayoutParams().height = height;
	        image1.requestLayout();
	        image1.setPadding(10, 0, 0,10);
	        
	        // The icon is chosen from the generated file name's extension, not the original one.
	        String fileExtension = ServicePlanNewRegistrationInfoFragment.getFileExtension(generatedFileName);

					
						// Image types are decoded and scaled to a 200x200 bitmap shown in the
						// height x height view. Other extensions get a type icon, and unlisted
						// ones leave the view empty but still clickable.
						if(fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") ){
				            
				            Bitmap decodedByte =BitmapManager.bytesToBitMap(filename,240,240);
				        
				            Bitmap decodedByte1 = Bitmap.createScaledBitmap(decodedByte, 200, 200, true);
				            image1.setImageBitmap(decodedByte1);
				            
				           image1.setImageBitmap(decodedByte1);
						}
						else {
							if(fileExtension.equalsIgnoreCase("txt"))
							{
								image1.setImageResource(R.drawable.registration_txt2);
							}
							else if(fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc") )
							{
								image1.setImageResource(R.drawable.registration_dox2);
							}
							else if(fileExtension.equalsIgnoreCase("pdf") )
							{
								image1.setImageResource(R.drawable.registration_pdf2);
							}
							else if(fileExtension.equalsIgnoreCase("xlsx")|| fileExtension.equalsIgnoreCase("xls")  )
							{
								image1.setImageResource(R.drawable.registration_xls2);
							}
							else if(fileExtension.equalsIgnoreCase("css")   )
							{
								image1.setImageResource(R.drawable.registration_css2);
							}
							else if(fileExtension.equalsIgnoreCase("xml")   )
							{
								image1.setImageResource(R.drawable.registration_xml2);
							}
						}
			        		        
					image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if (showInWebView) {
							ViewProjector.getInstance().showInWebView(fileName,generatedFileName);
						}  
						else
						{
							ViewProjector.getInstance().openFile(generatedFileName);
						} 
						
								
					}
				});

	        // Added to the FrameLayout after the image, so the close control draws on top of it.
	        LinearLayout layoutInside = new LinearLayout(getActivity());
	        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
	        
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        layoutInside.setLayoutParams(llp3);
	        layoutInside.setGravity(Gravity.RIGHT);
	
	        TextView closeImage = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
	        closeImage.setText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SP_CLOSE_IMAGE));
	        closeImage.setTypeface(typeFace);
	        closeImage.setTextSize(20);
	        closeImage.setTextColor(Color.RED);
	        // With a 216-pixel thumbnail the left margin is 196, which places the 43x43 close
	        // control near the thumbnail's right edge.
	        final LinearLayout.LayoutParams llpForEditFinish = new LinearLayout.LayoutParams(43, 43);
	        int leftMargin = height - 20;
	        llpForEditFinish.setMargins(leftMargin, 0 , 10, 0);
	        closeImage.setLayoutParams(llpForEditFinish);
	        closeImage.setGravity(Gravity.RIGHT);
	        
	        // The tag carries the encoded name so the click handler knows which attachment to
	        // drop.
	        closeImage.setTag(generatedFileName); 
	        
	        layoutInside.addView(closeImage);
	        
	    	 // If the status is registered, do not show the delete control
					if (servicePlan != null && servicePlan.getStatus() != null && servicePlan.getStatus().equalsIgnoreCase("Registered")) {
						
						// Hiding the whole overlay removes the delete control for registered
						// plans.
						layoutInside.setVisibility(View.GONE);
					}
					
	        closeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// find out which one to remove
					
					final String attachmentView = arg0.getTag().toString();
				       AlertDialog alertDialog = new AlertDialog.Builder(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()).create();
						String yesStr = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getString(R.string.SP_YES);
						String cancelStr = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getString(R.string.SP_CANCEL);
						// Not cancelable, so the user must press Yes or Cancel.
						alertDialog.setCancelable(false);
						alertDialog.setMessage(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getString(R.string.SP_CONFIRM_DEL_MSG));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesStr, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
								   alertDialog.dismiss();
								   //remove from list of attachments
								   if(attachments != null && attachments.size() > 0 ){
										// The URL holds the raw generated name while the tag holds
										// the encoded one, so the URL is encoded before comparing.
										// The view is removed either
										// way.
										for(int index = 0; index < attachments.size(); index ++){
											// Only the first match is removed, so duplicate
											// entries with the same URL lose one entry per delete.
											if(attachmentView.equals(CommonUtilities.getInstance().getEncodedFileName(attachments.get(index).getUrl()))){
												
												attachments.remove(index);
												break;
												
											}
										}
									}
								   // Set even when no entry matched.
								   servicePlan.setAttachments(attachments);
								   
								   // Removes the FrameLayout built in this call, captured by the
								   // listener.
								   deleteImage(layout );
							   }
							});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
								   alertDialog.dismiss();
							   }
						});
						alertDialog.show();
				
					
				}
			});
	        
	        layout.addView(image1);
	        layout.addView(layoutInside);
	        
	        
	        // Any exception above is printed and no thumbnail is added, while the attachment is
	        // already recorded on the plan.
	        imagesLayout.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void deleteImage(FrameLayout layout) {
		if(imagesLayout != null)
			imagesLayout.removeView(layout);
		
	}
	
	
    /**
     * Refills filteredData from dropDownItems on each view creation. Tapping the header opens the
     * spinner, and selecting any item, even the current one, navigates to the fragment for that
     * position.
     */
    private void addingServicePlanChildSpinner(View rootView) {
		ServicePlanActionBarChildSpinnerAdapter adapter;
		filteredData.clear();
		/* first we will add item text */
		for ( int index=0;index<dropDownItems.length;index++){
			filteredData.add(dropDownItems[index]);
		}
        attachmentInfoHeaderTxt = (TextView) rootView.findViewById(R.id.sp_txt_attachments_info_header);
		tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_sp_dropdown);
		attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View view) {
   				tv_spinner.performClick();
   			}
   		});
		adapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(adapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
 				selectedFragment = serviceplanGotoChild.goToChildFragments(position);
 				 NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), selectedFragment);
 			}                       
 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {
 			}

 		});                     
}
    
    /**
     * Shows the activity's spinner bar, sends the back arrow to the summary fragment and makes the
     * title open the parent spinner.
     */
    private void DisplayParentNavigationSpinner() 
	{
    	ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
    	ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
    	ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewServicePlanSummeryFragment summaryFragment = new NewServicePlanSummeryFragment();
        		 NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), summaryFragment);
			}	
    	});
    	
    	ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// servicePlan is set in onCreateView, which runs before onResume. An empty existing list
		// is replaced by a new one, which is set back on the plan after the first upload.
		if (servicePlan.getAttachments() != null && servicePlan.getAttachments().size() > 0){
			attachments = servicePlan.getAttachments();
		}
		else{
			attachments = new ArrayList<EntityAttachment>();
		}
	}

}
