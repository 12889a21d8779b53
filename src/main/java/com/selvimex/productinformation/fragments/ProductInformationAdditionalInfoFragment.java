/*
 * Shows the additional-information section of a product registration (reference, sales person,
 * application, industry, created and updated dates) and links it to the neighbouring sections.
 * onCreateView binds the layout and takes the registration from the view activity's singleton or
 * from a JSON argument. It fills the values, then wires the arrow buttons and a section drop-down;
 * each of these swaps fragments in R.id.content_frame_product_information through
 * NavigationHandler. The action bar is reached through static fields of
 * ProductInformationRelatedActivity or ProductInformationViewActivity, chosen by
 * ProductInfoConstatns.IS_RELATED_VIEW_MODE. A nested AsyncTask can download the registration's
 * attachments into an in-memory map and then build one thumbnail per file.
 */
package com.selvimex.productinformation.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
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

public class ProductInformationAdditionalInfoFragment extends Fragment {

	/**
	 * Value views filled from the registration; these are distinct from the same-named locals in
	 * displayLocaleLabels, which hold the caption views.
	 */
	private TextView  referenceValue, salesPersonValue, applicationValue, industryValue, updatedDateValue, createdDateValue;

	private BitmapManager bitmapManager;
	/**
	 * Downloaded attachment bytes keyed by file name; a second download with the same file name
	 * replaces the earlier entry. Being a HashMap, its iteration order, and so the thumbnail
	 * order, need not follow the attachment list.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	
	/**
	 * Registration whose fields are displayed; it stays null if neither the activity nor the
	 * arguments supply one, and then the value views keep their layout text.
	 */
	private ProductRegistration productRegistration;
	/**
	 * Chooses the click action for a thumbnail: true opens it in a web view, false opens the file
	 * from an encoded path.
	 */
	private boolean showInwebView = true;
	
	/**
	 * Row that receives the thumbnails; displayAttachments replaces it with a new LinearLayout on
	 * each call.
	 */
	private LinearLayout imagesLayout;
	private TextView leftArrow;
	private TextView rightArrow;
	/**
	 * Five dot indicators; they are only looked up and given the icon font in onCreateView.
	 */
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	/**
	 * Freshly constructed registration, serialized to JSON as the "registration_form" argument for
	 * most sections opened from the drop-down.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();

	// Child Drop Down
	private TextView registrationInfoHeaderTxt;
	/**
	 * Section drop-down; the constants below are indices into dropDownItems, so "Comments" is
	 * position 4 and "Attachments" is position 5.
	 */
	private ActionbarSpinner tv_spinner;
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4; 
	final int CHILD_POSITION_ATTACHMENTS = 5;
	String[] dropDownItems =  {
		"PRODUCT Information", "Registration Information",
		"Additional Information", "Purchase Location Contact",
		"Comments", "Attachments"};
	/**
	 * Adapter data for the drop-down, rebuilt from dropDownItems each time the view is created.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps below must keep their order: initializeViews binds leftArrow and rightArrow
		// before they get the font, and it binds the value views before
		// displayAdditionalInfoDetails writes to them.
		View view = inflater.inflate(R.layout.product_info_additional_info_detail, container, false);
		setHasOptionsMenu(true);
		setUpActionBarData();
		initializeViews(view);
		// The icon font from the app's assets renders the arrow and dot glyphs held in these
		// TextViews.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(font);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(font);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(font);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(font);
		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(font);
		
		// First source of the registration: the view activity's singleton. Any exception, such as
		// a missing instance, is swallowed and leaves productRegistration null.
		try {
			productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
		} catch(Exception e) {
		}
		
		// A "PROD_REG_OBJ" JSON argument overrides the activity's object. If getArguments() is
		// null the resulting exception is swallowed, and the activity's value stays.
		try {
			if (getArguments().containsKey("PROD_REG_OBJ")) {
				productRegistration = new Gson().fromJson(
						getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
		} catch(Exception e) {
		}
		displayAdditionalInfoDetails();
		// This must run before displayLocaleLabels, because it assigns registrationInfoHeaderTxt,
		// which displayLocaleLabels sets text on.
		addingRegistrationChildSpinner(view);
		
		leftArrow.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View arg0) {
				// Previous section: the activity's registration id is passed as "productNumber"
				// when the activity holds a registration; otherwise the bundle is sent empty.
				Bundle bundle = new Bundle();
				if(ProductInformationViewActivity.getInstance().getProdRegObj() != null) {
					bundle.putString("productNumber", ProductInformationViewActivity.getInstance().getProdRegObj().getId().toString());
				}
				ProductInformationDetailsFragment fragmentInfo = new ProductInformationDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), fragmentInfo, bundle);
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Next section: the purchase location contact fragment is opened without any
				// arguments.
				ProductInformationPurchaseLocationContactFragment purchaseLocationFragment = new ProductInformationPurchaseLocationContactFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), purchaseLocationFragment);
			}
		});
		displayLocaleLabels(view);
		// Runs after every view has been set up.
		ProductInformationViewActivity.getInstance().setSpinnerVisibility();
		return view;
	}

	/**
	 * Points the shared action bar at this screen. Related mode shows the spinner layout and reads
	 * the record id from the "regRelBundle" extra's "relatedId". Otherwise the id comes from
	 * "regViewBundle"'s "productNumber". In both modes the back arrow returns to
	 * ProductInformationViewFragment. A missing bundle extra would throw here.
	 */
	private void setUpActionBarData() {
		if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
			ProductInformationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationRelatedActivity.text_actionbar_title.setText(R.string.title_activity_registration);
			ProductInformationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent()
							.getBundleExtra("regRelBundle").getString("relatedId"));
			ProductInformationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment fragmentProdDetails = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
							getFragmentManager().beginTransaction(), fragmentProdDetails);
				}
			});

			// Tapping the title area opens the activity's drop-down, as if the spinner itself had
			// been tapped.
			ProductInformationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationRelatedActivity.spinnerDropdownActionbar.performClick();
				}
			});
			
		} else {
			ProductInformationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			ProductInformationViewActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent()
							.getBundleExtra("regViewBundle").getString("productNumber"));
			ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment fragmentProdDetails = new ProductInformationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
							getFragmentManager().beginTransaction(), fragmentProdDetails);
				}
			});
			
			ProductInformationViewActivity.titleLayout.setOnClickListener(new android.view.View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ProductInformationViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setUpActionBarData();
	}

	/**
	 * Builds the in-page section drop-down from dropDownItems, with all six entries. Tapping the
	 * header text opens the spinner. A selection is routed by mode: related mode uses
	 * goToRelatedChildFragments and otherwise goToChildFragments is used.
	 */
	private void addingRegistrationChildSpinner(View view) {
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}
		
		registrationInfoHeaderTxt = (TextView) view.findViewById(R.id.prod_info_txt_reg_info_header);
		tv_spinner = (ActionbarSpinner) view.findViewById(R.id.spinner_prod_info_dropdown);
		registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		
		ProductInformationActionBarChildSpinnerAdapter mProdinfoChildSpinnerAdapter	= new ProductInformationActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(mProdinfoChildSpinnerAdapter);

		// The listener is registered through ActionbarSpinner's own method; it sends the selected
		// position to the routing method that matches the current mode.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
							goToRelatedChildFragments(position);
						} else {
							goToChildFragments(position);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		});
	}

	// In related mode positions 2 and 3 lead to comments and attachments
	private void goToRelatedChildFragments(int position) {
		// Only positions 0 to 3 are handled; the drop-down also offers 4 and 5, and selecting one
		// of those leaves the screen unchanged. Every handled case passes the serialized
		// registrationFormObj as "registration_form", both as the fragment's arguments and as the
		// bundle for navigateToFragment.
		Bundle bundle = new Bundle();
		switch (position) {
			case CHILD_POSITION_PRODUCTINFORMATION:
			    ProductInformationProductDetailsFragment productDetailsFragmentObj = new ProductInformationProductDetailsFragment();
			    bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productDetailsFragmentObj.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
				        getFragmentManager().beginTransaction(), productDetailsFragmentObj, bundle);
				break;
			case CHILD_POSITION_REGISTRATIONINFORMATION:
				ProductInformationDetailsFragment registrationDetailsFragmentOb = new ProductInformationDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationDetailsFragmentOb.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationDetailsFragmentOb, bundle);
				break;
			case 2:
				ProductInformationCommentsDetailsFragment registrationCommentsDetailsFragmentObj = new ProductInformationCommentsDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationCommentsDetailsFragmentObj.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationCommentsDetailsFragmentObj, bundle);
				break;
            case 3:
            	ProductInformationAttachmentDetails attachmentDetailsFragment = new ProductInformationAttachmentDetails();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				attachmentDetailsFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), attachmentDetailsFragment, bundle);
				break;
		}
	}
	
	/**
	 * Maps each drop-down index to its section fragment. For example, position 4 builds a comments
	 * fragment with "registration_form" set to the JSON of registrationFormObj.
	 */
	private void goToChildFragments(int position) {
		Bundle bundle = new Bundle();
		switch (position) {
			case CHILD_POSITION_PRODUCTINFORMATION:
			    ProductInformationProductDetailsFragment productDetailsFragmentObj = new ProductInformationProductDetailsFragment();
			    bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				productDetailsFragmentObj.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
				        getFragmentManager().beginTransaction(), productDetailsFragmentObj, bundle);
				break;
			case CHILD_POSITION_REGISTRATIONINFORMATION:
				ProductInformationDetailsFragment registrationDetailsFragmentOb = new ProductInformationDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationDetailsFragmentOb.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationDetailsFragmentOb, bundle);
				break;
			case CHILD_POSITION_ADDITIONALINFORMATION:
				// Position 2 opens a new instance of this same fragment. That instance looks for
				// "PROD_REG_OBJ", not "registration_form", so its data comes from the activity's
				// singleton.
				ProductInformationAdditionalInfoFragment deailsFragmentObj = new ProductInformationAdditionalInfoFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				deailsFragmentObj.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), deailsFragmentObj, bundle);
				break;
			
			case CHILD_POSITION_PURCHASE_LOC_CONTACT:
				// The purchase location case alone passes no arguments, matching the right-arrow
				// handler.
				ProductInformationPurchaseLocationContactFragment purchaseLoctnObj = new ProductInformationPurchaseLocationContactFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), purchaseLoctnObj);
			break;
			
			case CHILD_POSITION_COMMENTS:
				ProductInformationCommentsDetailsFragment registrationCommentsDetailsFragmentObj = new ProductInformationCommentsDetailsFragment();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				registrationCommentsDetailsFragmentObj.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), registrationCommentsDetailsFragmentObj, bundle);
				break;
            case CHILD_POSITION_ATTACHMENTS:
            	ProductInformationAttachmentDetails attachmentDetailsFragment = new ProductInformationAttachmentDetails();
				bundle.putString("registration_form", new Gson().toJson(registrationFormObj));
				attachmentDetailsFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
						getFragmentManager().beginTransaction(), attachmentDetailsFragment, bundle);
				break;
		}
	}
	
	/**
	 * Copies six registration fields into the value views; a null registration leaves them as the
	 * layout defines them.
	 */
	private void displayAdditionalInfoDetails() {
		if (productRegistration != null) {
			referenceValue.setText(productRegistration.getRegistrationRef());
			salesPersonValue.setText(productRegistration.getSalesPerson());
			applicationValue.setText(productRegistration.getRegistrationApplication());
			industryValue.setText(productRegistration.getIndustry());
			createdDateValue.setText(productRegistration.getCreatedDate());
			updatedDateValue.setText(productRegistration.getUpdatedDate());
		}
	}
	
	private void initializeViews(View view) {
		referenceValue = (TextView) view.findViewById(R.id.referenceValue);
		salesPersonValue = (TextView) view.findViewById(R.id.salesPersonValue);
		applicationValue = (TextView) view.findViewById(R.id.applicationValue);
		industryValue = (TextView) view.findViewById(R.id.industrytypeValue);
		createdDateValue = (TextView) view.findViewById(R.id.createdDateValue);
		updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);
		leftArrow = (TextView) view.findViewById(R.id.prod_info_add_info_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.prod_info__add_info_image_arrow_next);
		// The BitmapManager is made per view, and the attachment methods below depend on it being
		// set here.
		bitmapManager = new BitmapManager(getActivity());
	}
	
	
	/**
	 * Starts the attachment download on MizeAsyncTask's thread pool rather than the default serial
	 * executor. It relies on bitmapManager and productRegistration being set, so it belongs after
	 * onCreateView.
	 */
	private void downloadAttachments() {
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}
	
	
	/**
	 * Runs on the background thread. A null result is skipped, and any exception is printed and
	 * swallowed, so one failed attachment does not stop the loop in doInBackground from fetching
	 * the rest.
	 */
	public void downloadAttachment(String url, String name) {
		try {
			FileAttachment fileAttachment = bitmapManager.downloadBitmap(url, name);
			if (fileAttachment !=null) {
				mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the UI thread after the downloads. Each map entry is written to a file named by its
	 * key before its thumbnail is built. The click handler later opens files by that same name.
	 */
	public void displayAttachments() {
		Iterator<Map.Entry<String, byte[]>> it = mMapImages.entrySet().iterator();
		imagesLayout = new LinearLayout(getActivity());
		imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		imagesLayout.setHorizontalScrollBarEnabled(true);
		while(it.hasNext()) {
			Map.Entry<String, byte[]> entry = it.next();
			bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), entry.getKey());
			addBitMap(entry.getKey(),entry.getValue());
		}
	} 
	
	public void addBitMap(String generatedFileName, byte[] bys) {
		// Thumbnails are sized from the view activity's display: the side is one fifth of the
		// screen width. For example, a 1080-pixel-wide screen gives 216 by 216 pixels, which
		// overrides the 200 by 200 params set just below.
		Display display = ProductInformationViewActivity.getInstance().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int margin = metrics.widthPixels / 5;
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		final ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(200,200));
		imageView.getLayoutParams().width=margin;
		imageView.getLayoutParams().height=margin;
		imageView.setPadding(10, 0, 0, 10);
		// The extension picks the picture. Image types are decoded from the bytes with 240 and 240
		// passed to bytesToBitMap and then scaled to 200 by 200. Known document types get a fixed
		// drawable, and any other extension leaves the ImageView empty.
		String extension = getFileExtension(generatedFileName);
		if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")){
			Bitmap bitmap = BitmapManager.bytesToBitMap(bys,240,240);
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
			imageView.setImageBitmap(bitmap2);
			imageView.setImageBitmap(bitmap2);
		}else if (extension.equalsIgnoreCase("txt")) {
			imageView.setImageResource(R.drawable.registration_txt2);
		}else if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
			imageView.setImageResource(R.drawable.registration_dox2);
		}else if (extension.equalsIgnoreCase("pdf")) {
			imageView.setImageResource(R.drawable.registration_pdf2);
		}else if (extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xls")) {
			imageView.setImageResource(R.drawable.registration_xls2);
		}else if (extension.equalsIgnoreCase("css")) {
			imageView.setImageResource(R.drawable.registration_css2);
		}else if(extension.equalsIgnoreCase("xml")){
			imageView.setImageResource(R.drawable.registration_xml2);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filePath = null;
				// Web-view mode looks up the attachment's display name with getFileName, passing
				// the generated file name. Otherwise the name is encoded by CommonUtilities and
				// the file is opened directly.
				if(showInwebView){
					ViewProjector.getInstance().showInWebView(getFileName(generatedFileName),generatedFileName,ProductInformationViewActivity.getInstance());
				}else{
					filePath = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
					ViewProjector.getInstance().openFile(filePath,ProductInformationViewActivity.getInstance());
				}
			}
		});
		frameLayout.addView(imageView);
		imagesLayout.addView(frameLayout);
	}
	
	/**
	 * Returns the text after the last dot, or "" when there is no dot or the only dot is at index
	 * 0. For example, "spec.v2.pdf" gives "pdf", ".hidden" gives "", and "file." gives "".
	 */
	public static String getFileExtension(String fileName) {
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			return fileName.substring(fileName.lastIndexOf(".")+1);
		else return "";
	}
	
	/**
	 * Scans all attachments and returns the name of the last one whose non-null URL equals the
	 * argument, ignoring case. It returns null when nothing matches and throws if
	 * productRegistration or its attachment list is null.
	 */
	private String getFileName(String url) {
		String fileName = null;
		for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
			if (productRegistration.getAttachments().get(i).getUrl() != null) {
				if (productRegistration.getAttachments().get(i).getUrl().equalsIgnoreCase(url)) {
					fileName = productRegistration.getAttachments().get(i).getName();
				}
			}
		}
		return fileName;
	}
	
	/**
	 * Sets captions, not values: each label, and the section header, is replaced only when
	 * LocalizationHelper returns a non-null display value for its resource key; otherwise the
	 * layout's own text stays.
	 */
	public void displayLocaleLabels(View rootView) {
		TextView referenceValue = (TextView) rootView.findViewById(R.id.reference);
		TextView salesPersonValue = (TextView) rootView.findViewById(R.id.salesPerson);
		TextView applicationValue = (TextView) rootView.findViewById(R.id.application);
		TextView industrytypeValue = (TextView) rootView.findViewById(R.id.industryType);
		TextView createdDateValue = (TextView) rootView.findViewById(R.id.createdDate);
		TextView updatedDateValue = (TextView) rootView.findViewById(R.id.updatedDate);
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)) != null){
			registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null){
			referenceValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)) != null){
			salesPersonValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)) != null){
			applicationValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null){
			industrytypeValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null){
			createdDateValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null){
			updatedDateValue.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
		}
	}
	
	
	/**
	 * Downloads the attachments with a blocking progress dialog around the work. The background
	 * step fills mMapImages, and the post step, back on the UI thread, renders it.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progress = ProgressDialog.show(getActivity(), null,null, true, false); 
			progress.setContentView(R.layout.product_info_progress);
			TextView progressText = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());
			displayAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Downloads run one after another in list order on the background thread; each URL and
			// name pair comes from the registration's attachment list.
			for (int i = 0; i < productRegistration.getAttachments().size(); i++) {
				downloadAttachment(productRegistration.getAttachments().get(i).getUrl(),productRegistration.getAttachments().get(i).getName());
			}
			return null;
		}
	}
}
