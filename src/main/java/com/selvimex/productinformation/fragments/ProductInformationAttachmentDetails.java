/*
 * Shows the attachments of a product registration or product serial and links to the neighbouring
 * detail pages. onCreateView sets up the host activity's action bar and resolves the registration
 * and serial, taking the activity's values first and then any JSON in the arguments. When the
 * chosen record has attachments and the network is up, it starts DownloadAttachment. That task
 * fills mMapImages with each attachment's bytes off the UI thread, and displayAttachments then
 * turns the map into a layout appended to llmainLayout. A feature flag checked through
 * AccessControlManager picks the registration's or the serial's attachment list, and the
 * related-view flag sets the page label, dropdown entries and arrow targets.
 */
package com.selvimex.productinformation.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ActionbarSpinner;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationActionBarChildSpinnerAdapter;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProductInformationAttachmentDetails extends Fragment{
	private LinearLayout mainLayout;
	private LinearLayout imagesLayout;
	private ImageView imgPreview;
	private BitmapManager bitmapManager;
	private ActionbarSpinner tv_spinner;
	private TextView leftArrow,rightArrow;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	private HorizontalScrollView hscrollView;
	private TextView registrationInfoHeaderTxt;
	private ProductRegistration productRegistration;
	private ProductSerial productSerial;

	/**
	 * Filled in onCreateView with four entries in related-view mode or six otherwise, then copied
	 * into filteredData for the spinner adapter.
	 */
	String[] dropDownItems;
	LinearLayout llmainLayout;
	
	/**
	 * goToChildFragments compares these indexes with the raw spinner position, and they follow the
	 * order of the six-entry dropdown list.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;
	
	/**
	 * A default instance that this class never reassigns; goToChildFragments serializes it to JSON
	 * under "registration_form" for every child page except the purchase-location one.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Starts true and is not changed in this class, so a tap on the preview takes the web-view
	 * branch in addBitMap.
	 */
	private boolean showInwebView = true;
	/**
	 * Maps a downloaded file name to its raw bytes. It is written on the background thread in
	 * doInBackground and read on the UI thread in onPostExecute; AsyncTask runs onPostExecute only
	 * after doInBackground returns. A repeated file name overwrites the earlier entry.
	 */
	private Map<String,byte[]> mMapImages = new HashMap<String,byte[]>();
	TextView tv_cc_home_section_name;

	/**
	 * Returns the text after the last dot, e.g. "report.pdf" gives "pdf" and "a.tar.gz" gives
	 * "gz". It returns "" when there is no dot ("notes") or the only dot is at index 0
	 * (".hidden"). A trailing dot ("file.") also yields "" through substring, and a null argument
	 * throws NullPointerException.
	 */
	public static String getFileExtension(String paramString) {
		if (paramString.lastIndexOf(".") == -1 || paramString.lastIndexOf(".") == 0) {
			return "";
		}
		return paramString.substring(paramString.lastIndexOf(".") + 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.product_info_view_attachments, container, false);
		setHasOptionsMenu(true);
		// Runs before the views exist because it only touches the activity's static action-bar
		// views. It reads an intent bundle extra, which throws if that bundle is absent.
		setUpActionBarData();
		
		// Must come before the arrow typefaces, the page label set under related-view mode, and
		// displayAttachmentDetails, because the download path uses bitmapManager created here.
		initializeViews(rootView);
		Typeface mtf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(mtf);
		rightArrow.setTypeface(mtf);
		circle_Indicator1 = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(mtf);
		
		circle_Indicator2 = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(mtf);
		
		circle_Indicator3 = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(mtf);
	
		circle_Indicator4= (TextView)rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(mtf);
		
		circle_Indicator5 = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(mtf);
	
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			tv_cc_home_section_name.setText(R.string.REGISTRATION_PAGE_LABEL_NO_4_OF_4);
		}

		// The activity's copies are the defaults; any failure here is swallowed and leaves the
		// fields null.
		try {
			productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
			productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
		} catch (Exception e) {
		}
		// JSON in the arguments overrides the activity's values. If getArguments() returns null or
		// the JSON fails to parse, the exception is caught and the earlier values remain.
		try {
			if(getArguments().containsKey("PROD_REG_OBJ")) {
				productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
			if(getArguments().containsKey("PROD_SERIAL_OBJ")) {
				productSerial = new Gson().fromJson(getArguments().getString("PROD_SERIAL_OBJ"), ProductSerial.class);
			}
		} catch (Exception e) {
		}
		// Runs only after both records are resolved, because it tests their attachment lists to
		// decide whether to download.
		displayAttachmentDetails();

		// Must be set before addingRegistrationChildSpinner, which copies this array into the
		// adapter's list.
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			dropDownItems = new String[] {"PRODUCT Information", "Registration Information", "Comments", "Attachments"};
		} else {
			dropDownItems = new String[] {"PRODUCT Information","Registration Information", "Additional Information", "Purchase Location Contact", "Comments", "Attachments"};
		}
		addingRegistrationChildSpinner(rootView);
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The id is added only when the activity holds a registration, so the comments
				// page may receive an empty bundle.
				if(ProductInformationViewActivity.getInstance().getProdRegObj()!=null) {
					bundle.putString("productNumber", ProductInformationViewActivity.getInstance().getProdRegObj().getId().toString());
				}
				ProductInformationCommentsDetailsFragment pi_obj = new ProductInformationCommentsDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), pi_obj,bundle);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In related-view mode the next page is the warranty detail; otherwise it is the
				// customer detail, and neither is given arguments.
				if(ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
					ProductInformationWarrantyDetailFragment pi_obj = new ProductInformationWarrantyDetailFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), pi_obj);
				} else {
					ProductInformationCustomerDetailsFragment pi_obj = new ProductInformationCustomerDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), pi_obj);
				}
			}
		});

		// Runs after addingRegistrationChildSpinner, so the localized header text replaces
		// whatever that method left on the same view.
		displayLocaleLabels(rootView);

		ProductInformationViewActivity.getInstance().setSpinnerVisibility();
		return rootView;
	}
	
	/**
	 * Writes into the static action-bar views of whichever host activity the mode flag names. In
	 * related-view mode the record id comes from "relatedId" in the "regRelBundle" extra;
	 * otherwise it comes from "productNumber" in "regViewBundle".
	 */
	private void setUpActionBarData() {
		if(ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment pi_obj = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), pi_obj);
				}
			});
			ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
			// A tap anywhere on the title area opens the activity's dropdown by simulating a click
			// on its spinner.
			ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
		} else {
			ProductInformationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment pi_obj = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), pi_obj);
				}
			});
			ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
	}
	
	/**
	 * Rebuilds filteredData from dropDownItems, clearing it first so a second call does not
	 * duplicate entries. It binds the adapter to the in-page spinner and makes the header text
	 * open that spinner when tapped.
	 */
	private void addingRegistrationChildSpinner(View view) {
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}
		registrationInfoHeaderTxt = (TextView)view.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner)view.findViewById(R.id.spinner_prod_info_dropdown);
		registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		ProductInformationActionBarChildSpinnerAdapter spinnerAdapter = new ProductInformationActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(spinnerAdapter);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,final View view, int position, long id) {
						// The position is passed on unchanged and interpreted against the
						// CHILD_POSITION constants.
						goToChildFragments(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}
	
	/**
	 * Opens the page matching the dropdown index; an index outside 0..5 does nothing. For most
	 * pages the same bundle is both set as the fragment's arguments and passed to
	 * navigateToFragment.
	 */
	private void goToChildFragments(int pos) {
		Bundle bundle;
		switch(pos) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			ProductInformationProductDetailsFragment productDetailsFragment = new ProductInformationProductDetailsFragment();
			bundle = new Bundle();
			bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
			productDetailsFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), productDetailsFragment, bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ProductInformationDetailsFragment detailsFragment = new ProductInformationDetailsFragment();
			bundle = new Bundle();
			bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
			detailsFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), detailsFragment, bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ProductInformationAdditionalInfoFragment additionalInfoFragment = new ProductInformationAdditionalInfoFragment();
			bundle = new Bundle();
			bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
			additionalInfoFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), additionalInfoFragment, bundle);
			break;
		// The purchase-location page is opened without any bundle.
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ProductInformationPurchaseLocationContactFragment purchaseLocationFragment = new ProductInformationPurchaseLocationContactFragment();
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocationFragment);
			break;
		case CHILD_POSITION_COMMENTS:
			ProductInformationCommentsDetailsFragment commentsFragment = new ProductInformationCommentsDetailsFragment();
			bundle = new Bundle();
			bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
			commentsFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), commentsFragment,bundle);
			break;
		// Choosing Attachments replaces this page with a fresh instance of the same fragment,
		// which repeats the whole load and download.
		case CHILD_POSITION_ATTACHMENTS:
			ProductInformationAttachmentDetails attachmentsFragment = new ProductInformationAttachmentDetails();
			bundle = new Bundle();
			bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
			attachmentsFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,getFragmentManager(), getFragmentManager().beginTransaction(), attachmentsFragment, bundle);
			break;
		}
	}

	/**
	 * Downloads start only when the record chosen by the feature flag is non-null and has at least
	 * one attachment. Without a connection an info dialog is shown instead. A null or empty record
	 * does nothing, leaving the page without attachments.
	 */
	private void displayAttachmentDetails() {
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if(productRegistration != null && productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
				if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
					downloadAttachments();
				} else {
					CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info",
							ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg),
							ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
				}
			}
		}else {
			if(productSerial != null && productSerial.getAttachments() != null && productSerial.getAttachments().size() > 0) {
				if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
					downloadAttachments();
				} else {
					CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info",
							ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg),
							ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
				}
			}
		}
	}

	/**
	 * Looks up the arrows, the container that receives the attachments layout and the page-label
	 * view, and creates the BitmapManager used by downloadAttachment.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView)view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.prod_info_image_arrow_next);
		bitmapManager = new BitmapManager(getActivity());
		llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
		tv_cc_home_section_name = (TextView)view.findViewById(R.id.tv_cc_home_section_name);
		
		
	}

	private void downloadAttachments() {
		// Runs on the THREAD_POOL executor rather than AsyncTask's default one, so the downloads
		// happen in the background.
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}
	
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;
		
		@Override
		protected void onPreExecute() {
			
			// Indeterminate and not cancelable, so the user cannot interact with the page until
			// onPostExecute dismisses it.
			progress = ProgressDialog.show(getActivity(), null, null, true, false);
			progress.setContentView(R.layout.product_info_progress);
			TextView tv = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before the layout is built, so the dialog closes even if
			// displayAttachments fails and swallows its exception.
			progress.dismiss();
			System.out.println("Map Images ::::" + mMapImages.size());
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Downloads run one at a time in list order. downloadAttachment catches its own
			// failures, so one bad file does not stop the rest. Only an error reading the list
			// itself ends the loop early.
			try {
				if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")) {
					for(int i=0; i<productRegistration.getAttachments().size(); i++) {
						downloadAttachment(productRegistration.getAttachments().get(i).getUrl(), productRegistration.getAttachments().get(i).getName());
					}
				}else {
					for(int i=0; i<productSerial.getAttachments().size(); i++) {
						downloadAttachment(productSerial.getAttachments().get(i).getUrl(), productSerial.getAttachments().get(i).getName());
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Fetches one file through BitmapManager and stores its bytes under the file name that the
	 * result reports, not the name passed in. A null result or any exception leaves the map
	 * unchanged.
	 */
	public void downloadAttachment(String uri, String fileName) {
		try {
			FileAttachment fileAttachment = bitmapManager.downloadBitmap(uri, fileName);
			if (fileAttachment != null) {
				mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Hands the map iterator and the attachment list picked by the feature flag to
	 * AttachmentsView, which builds the layout.
	 */
	public void displayAttachments() {
		try {
			Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
			 RelativeLayout layout;
			if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")) {
				 layout = new AttachmentsView().getAttachmentsLayout(
							(AppCompatActivity) getActivity(), iterator,
							productRegistration.getAttachments());
			}else {
				 layout = new AttachmentsView().getAttachmentsLayout(
						(AppCompatActivity) getActivity(), iterator,
						productSerial.getAttachments());
			}
			// The layout is attached only when at least one download succeeded. Each call adds
			// another layout to llmainLayout.
			if (mMapImages.size() > 0) {
				llmainLayout.addView(layout);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts a preview into imgPreview based on the file extension. Image types are decoded to
	 * 240x240 and then scaled to 200x200. txt, doc/docx, pdf, xls/xlsx, css and xml each get a
	 * fixed icon. An empty array or any other extension leaves the preview unchanged.
	 */
	public void saveBitmap(byte[] btMap, String fileName) {
		System.out.println("INside saveBitmap :::");
		if(btMap.length > 0) {
			String extension = getFileExtension(fileName);
			if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
				Bitmap b = BitmapManager.bytesToBitMap(btMap, 240,240);
				Bitmap bitmap = Bitmap.createScaledBitmap(b, 200, 200, true);
				imgPreview.setImageBitmap(bitmap);
			}else if(extension.equalsIgnoreCase("txt")) {
				imgPreview.setImageResource(R.drawable.registration_txt2);
			}else if(extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
				imgPreview.setImageResource(R.drawable.registration_dox2);
			}else if(extension.equalsIgnoreCase("pdf")) {
				imgPreview.setImageResource(R.drawable.registration_pdf2);
			}else if(extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
				imgPreview.setImageResource(R.drawable.registration_xls2);
			}else if(extension.equalsIgnoreCase("css")) {
				imgPreview.setImageResource(R.drawable.registration_css2);
			} else if(extension.equalsIgnoreCase("xml")) {
				imgPreview.setImageResource(R.drawable.registration_xml2);
			}
		}
	}

	public void addBitMap(final String fileName, byte[] btMap) {
		System.out.println("Generted File Name::::" + fileName);
		DisplayMetrics dm = new DisplayMetrics();
		ProductInformationViewActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each thumbnail is a square one fifth of the screen width; e.g. a 1080-pixel-wide display
		// gives 216x216. This overrides the 200x200 set on the layout params just below.
		int width = dm.widthPixels / 5;
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		final ImageView thumbnailView = new ImageView(getActivity());
		thumbnailView.buildDrawingCache();
		thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
		thumbnailView.getLayoutParams().width = width;
		thumbnailView.getLayoutParams().height = width;
		thumbnailView.setPadding(10, 0, 0, 10);
		String extension = getFileExtension(fileName);
		// Image extensions are decoded from the bytes, as in saveBitmap; the other known
		// extensions get a fixed icon, and unknown ones leave the thumbnail empty.
		if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
			Bitmap b = BitmapManager.bytesToBitMap(btMap, 240,240);
			Bitmap bitmap = Bitmap.createScaledBitmap(b, 200, 200, true);
			thumbnailView.setImageBitmap(bitmap);
			thumbnailView.setImageBitmap(bitmap);
		}else if(extension.equalsIgnoreCase("txt")) {
			thumbnailView.setImageResource(R.drawable.registration_txt2);
		} else if(extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
			thumbnailView.setImageResource(R.drawable.registration_dox2);
		} else if(extension.equalsIgnoreCase("pdf")) {
			thumbnailView.setImageResource(R.drawable.registration_pdf2);
		}else if(extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
			thumbnailView.setImageResource(R.drawable.registration_xls2);
		}else if(extension.equalsIgnoreCase("css")) {
			thumbnailView.setImageResource(R.drawable.registration_css2);
		} else if(extension.equalsIgnoreCase("xml")) {
			thumbnailView.setImageResource(R.drawable.registration_xml2);
		}
		thumbnailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the thumbnail's bitmap into the preview. It then rebinds the preview's
				// click handler, so a preview tap acts on the last thumbnail chosen.
				BitmapDrawable drawable = (BitmapDrawable) thumbnailView.getDrawable();
				Bitmap originalBitmap = drawable.getBitmap();
				imgPreview.setImageBitmap(originalBitmap);
				imgPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showInwebView) {
							// getFileName searches for an attachment whose URL equals this name
							// and supplies that attachment's display name, which is null when
							// nothing matches.
							ViewProjector.getInstance().showInWebView(getFileName(fileName), fileName, ProductInformationViewActivity.getInstance());
						} else {
							String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
							ViewProjector.getInstance().openFile(encodedFileName, ProductInformationViewActivity.getInstance());
						}
					}
				});
			}
		});
		frameLayout.addView(thumbnailView);
		imagesLayout.addView(frameLayout);
	}

	/** Looks up the display name of the attachment whose URL matches the given value. */
	private String getFileName(String fileName) {
		// Stays null when no attachment URL matches. The comparison ignores case, and if several
		// URLs match, the last one in the list wins.
		String strFileName = null;
		if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			for(int i=0; i<productRegistration.getAttachments().size(); i++) {
				if(productRegistration.getAttachments().get(i).getUrl() != null && productRegistration.getAttachments().get(i).getUrl().equalsIgnoreCase(fileName)) {
					strFileName = productRegistration.getAttachments().get(i).getName();
				}
			}
		} else {
			for(int i=0; i<productSerial.getAttachments().size(); i++) {
				if(productSerial.getAttachments().get(i).getUrl() != null && productSerial.getAttachments().get(i).getUrl().equalsIgnoreCase(fileName)) {
					strFileName = productSerial.getAttachments().get(i).getName();
				}
			}
		}
		return strFileName;
	}
	
	/** This method is used to display the locale values of UI fields */
	public void displayLocaleLabels(View view) {
		
		// Looked up again here so the method also works on a view where
		// addingRegistrationChildSpinner has not run.
		registrationInfoHeaderTxt = (TextView)view.findViewById(R.id.prod_info_txt_reg_info_header);
		TextView lbl_reference = (TextView)view.findViewById(R.id.reference);
		// The header is replaced only when the localization lookup returns a value; otherwise the
		// layout's own text stays.
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(
										R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
			
			registrationInfoHeaderTxt
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_ATTACHMENTS)));
		}
	}
}
