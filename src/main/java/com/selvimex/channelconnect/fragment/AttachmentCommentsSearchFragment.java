/*
 * Lets the user pick an entity type, enter, look up or scan that entity's number, and then either
 * opens the entity activity search results or loads the entity's attachments and comments. The
 * type spinner is filled by two chained cross-reference requests: the entity-activity types are
 * fetched first and, unless the screen was opened for global activity, the attach-comment types
 * are fetched next and filtered against them. A spinner choice fills the shared
 * AttachmentAndCommentsEntityModel, which the search button, the lookup icon and the later
 * requests all read. The search button checks the number on the server; on success the returned
 * attributes and status are stored on the activity reached through
 * GlobalAttachmentsCommentsActivity.getInstance(), and then either EASearchResultFragment opens or
 * attachments are fetched, downloaded and shown in a result fragment. The masterId field carries a
 * lookup pick into the activity hand-off and is cleared by any edit of the number field.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.AttachmentAndCommentsEntityModel;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.asynctaskpost.AttachmentAndCommentsTask;
import com.selvimex.channelconnect.asynctaskpost.AttachmentAndCommentsTaskListener;
import com.selvimex.channelconnect.asynctaskpost.CheckProductNumber;
import com.selvimex.channelconnect.asynctaskpost.CheckProductNumberTaskListener;
import com.selvimex.channelconnect.asynctaskpost.GlobalAttachmentDownloadAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both the number check and the attachments request, so the results of
 * those two network tasks arrive in the callback methods below rather than as return values.
 */
public class AttachmentCommentsSearchFragment extends Fragment implements CheckProductNumberTaskListener, AttachmentAndCommentsTaskListener {


	/**
	 * Number the user typed, scanned or picked. Its text is the value checked on the server and,
	 * on the attachments path, also the id sent with the request. Any change to it clears masterId
	 * through the TextWatcher set up in onCreateView.
	 */
	EditText edt_product_reg_number;
	private TextView text_clear_serial;
	Button button_search;
	TextView txt_product_reg_number_Search_img;

	TextView txt_entity_type_img;
	TextView txt_entity_type;
	TextView productRequestId;

	TextView txt_product_reg_number_scanner;

	String[] str_array_entity_type;
	
	/**
	 * Holds the entity type name, lookup JSON asset name, service block name and icon, and
	 * audit-trail entity name chosen through the spinner. Every field is null until a known code
	 * is selected and is set back to null when the placeholder row is chosen.
	 */
	AttachmentAndCommentsEntityModel attachmentAndCommentsEntityModel;
	private BitmapManager bitmapManager;

	 /**
	  * Downloaded file bytes keyed by file name, with %20 turned into spaces; a second download
	  * with the same name replaces the earlier bytes.
	  */
	 public Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * is the first character: "photo.JPG" gives "JPG", "a.tar.gz" gives "gz", ".hidden" gives "".
	 * Case is kept, so callers compare ignoring case.
	 */
	public static String getFileExtension(String fileName) {
		String extension = "";
		if ((fileName.lastIndexOf(".") != -1) && (fileName.lastIndexOf(".") != 0))
			extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return extension;
	}

	/**
	 * Insertion-ordered, so iteration visits the Registration, Support and Warranty codes in the
	 * order they are put; putting the same three keys again on a recreated view overwrites them
	 * instead of adding entries.
	 */
	public Map<String, String> entityTypeMap = new LinkedHashMap<String, String>();

	LinearLayout ll_entity_type_spinner;
	Spinner spinner_entity_type;
	public Typeface typeface_images;

	/**
	 * Rows behind the type spinner. Index 0 is a blank placeholder with empty name and code, so a
	 * spinner position maps directly to a list index. The field is replaced by the filtered list
	 * or by the activity list, depending on the path taken.
	 */
	List<EntityXRefResult> entityXRefResultsList;
	/**
	 * Entity-activity types from the first cross-reference request, also with a blank placeholder
	 * at index 0. They are used to filter the attach-comment types or, on the global activity
	 * path, as the spinner list itself.
	 */
	List<EntityXRefResult> entityActivityXRefResultsList;
	List<EntityXRefResult> entityXRefResultsListFiltered;

	private MizeResponse<ProductRegistration> mizeResponse;

	/**
	 * Id of the entity picked in the lookup screen. It is set by setSerialSelectionUpdate and
	 * reset to null on every text change, so it is non-null only while the field still shows the
	 * picked value.
	 */
	private String masterId = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.attachment_comments_search, container, false);

		// The ccmize font is applied to the icon-style TextViews below so their text renders with
		// that font's glyphs.
		typeface_images = Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance()
				.getAssets(), "fonts/ccmize.ttf");

		// When opened from a service order with both entityCode and entityType arguments, the
		// stored entity-activity filters and criteria are cleared and the same arguments go
		// straight to EASearchResultFragment. The rest of this method still runs and builds this
		// view.
		if(getArguments()!=null&& getArguments().getBoolean("IS_FROM_SO")){
			if(getArguments().getString("entityCode")!=null && getArguments().getString("entityType")!=null){
				EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				    GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new EASearchResultFragment(), getArguments());
			}
		}
		attachmentAndCommentsEntityModel =  new AttachmentAndCommentsEntityModel();
		bitmapManager = new BitmapManager(getActivity());
		edt_product_reg_number = (EditText) rootview.findViewById(R.id.edt_product_reg_number);
		txt_product_reg_number_Search_img = (TextView) rootview.findViewById(R.id.txt_product_reg_number_Search);
		txt_entity_type_img =  (TextView)  rootview.findViewById(R.id.txt_entity_type_img);
		txt_entity_type =  (TextView)  rootview.findViewById(R.id.txt_entity_type);

		button_search = (Button) rootview.findViewById(R.id.button_search);
		CXBranding.getInstance().setButtonColor(GlobalAttachmentsCommentsActivity.getInstance(), button_search);
		
		spinner_entity_type = (Spinner) rootview.findViewById(R.id.spinner_entity_type);
		ll_entity_type_spinner = (LinearLayout) rootview.findViewById(R.id.ll_entity_type_spinner);
		txt_product_reg_number_Search_img.setTypeface(typeface_images);
		text_clear_serial = (TextView) rootview.findViewById(R.id.ttf_clear_edt_serial);
		text_clear_serial.setTypeface(typeface_images);

		txt_entity_type_img.setTypeface(typeface_images);
		productRequestId = (TextView) rootview.findViewById(R.id.productRequestId);
		
		txt_product_reg_number_scanner = (TextView) rootview.findViewById(R.id.txt_product_reg_number_scanner);
		txt_product_reg_number_scanner.setTypeface(typeface_images);

		// The title is "Activity" only when the global activity feature is enabled and the
		// IS_FROM_GLOBAL_ACTIVITY argument is set. Otherwise the localized attachments label is
		// used, with the English text as a fallback when LocalizationHelper has no value.
		if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY") &&getArguments()!=null && getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY")){
			GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Activity");
		}else if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS))!=null){
			GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
		}else {
			GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments & Comments");
		}
		// The back arrow is replaced with a cross glyph, and tapping it finishes the whole hosting
		// activity instead of leaving only this fragment.
		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.icon_cross));

		GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalAttachmentsCommentsActivity.getInstance().finish();
			}
		});
		List<String> list = new ArrayList<String>();
		list.add("Choose");

		entityTypeMap.put("ProductRegistration", "Product Registration");
		entityTypeMap.put("ProductSupport", "Product Support");
		entityTypeMap.put("Claim", "Warranty Claim");

		for (Map.Entry<String, String> entry : entityTypeMap.entrySet()) {
			// Check the SB and the allowed SB access control
			// Add applicable SBs of Registration/Support/Warranty to the spinner list
			if (entry.getKey().equalsIgnoreCase("ProductRegistration") &&
					AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_REGISTRATION") &&
					AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_REGISTRATION", null, null)) {

				list.add(entry.getValue());
			} else if (entry.getKey().equalsIgnoreCase("ProductSupport") &&
					AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_SUPPORT") &&
					AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_SUPPORT", null, null)) {

				list.add(entry.getValue());
			} else if (entry.getKey().equalsIgnoreCase("Claim") &&
					AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "SB_WARRANTY") &&
					AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(), "SB_WARRANTY", null, null)) {

				list.add(entry.getValue());
			}
		}
		
		// Starts the chained spinner load. The spinner gets its adapter only inside a network
		// callback, so entityXRefResultsList can still be null when the selection listener or the
		// attachments callback reads it.
		getEntityActivityTypeSpinnerValues();

		// The search icon opens the lookup screen for the current text. It does nothing until a
		// spinner choice has filled the model.
		txt_product_reg_number_Search_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getProductNumbers();
			}
		});

		// Checks the typed number on the server for the selected type; the outcome arrives in
		// onCheckProductNumberTaskCompleted.
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkProductNumber(edt_product_reg_number.getText().toString(),
						attachmentAndCommentsEntityModel.getEntityTypeName());
			}

		});
		
		// Tapping anywhere on the wrapper row opens the spinner drop-down.
		ll_entity_type_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_entity_type.performClick();
			}
		});

		// Maps the selected row's code to the model values and the field label. The position
		// indexes entityXRefResultsList, whose row 0 is the blank placeholder. That row's empty
		// code falls to the default case and clears the model, so the search button then shows the
		// validation dialog and the lookup icon does nothing.
		spinner_entity_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, final int pos, long id) {
				// The generic label is set first, so the default case and any code without its own
				// label still show the localized product id label or "Product ID".
				if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_ID))!=null){
					productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_ID)));
				}else {
					productRequestId.setText("Product ID");
				}
				// Stays null when the list has not arrived, in which case the model is left as it
				// was.
				String name = null;
				if(entityXRefResultsList!=null && entityXRefResultsList.size() >0 &&entityXRefResultsList.size()>=pos && entityXRefResultsList.get(pos)!=null){
					name  = entityXRefResultsList.get(pos).getCode();
				}

				if (name != null ) {
					switch (name) {

						// Each case passes, in order: the entity type name sent to the server, the
						// lookup JSON asset, the service block name, the service block icon
						// string, and the audit-trail entity name. Only the Registration, Support
						// and Claim cases pass an audit-trail name; the rest pass null.
						case "ProductRegistration":
							setAttachmentsAndCommentsEntityModel("ProductRegistration", "lookup_search_product_reg_numbers.json", "Registration", getResources().getString(R.string.sb_registration), "ProductRegistration_AuditTrail");
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PRODUCT_REGISTRATION_ID)));
							}else {
								productRequestId.setText("Product Registration ID");
							}
							break;
						case "ProductSupport":
							setAttachmentsAndCommentsEntityModel("ProductSupport", "lookup_search_product_support.json", "Support", getResources().getString(R.string.sb_support), "ProductSupport_AuditTrail");
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SUPPORT_REQUEST_ID)));
							}else {
								productRequestId.setText("Support Request ID");
							}
							break;
						case "Claim":
							setAttachmentsAndCommentsEntityModel("Claim", "lookup_search_product_support.json", "Warranty Claim", getResources().getString(R.string.sb_warranty), "WarrantyClaim_AuditTrail");
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_WARRANTY_CLAIM_ID))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_WARRANTY_CLAIM_ID)));
							}else {
								productRequestId.setText("Warranty Claim ID");
							}
							break;
						case "InspectionForm":
							setAttachmentsAndCommentsEntityModel("InspectionForm", "lookup_search_inspection.json", "Inspection", getResources().getString(R.string.sb_inspection), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Inspection))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.Label_Inspection)));
							}else {
								productRequestId.setText("Inspection #");
							}
							break;
						case "Order":
							// The spinner code Order maps to the entity type name PurchaseOrder.
							// Several other cases also send a name that differs from their code,
							// such as Return to PartsReturn, ReturnRequest to SupportRequest and
							// customer to CustomerBusinessEntity.
							setAttachmentsAndCommentsEntityModel("PurchaseOrder", "lookup_search_parts_order.json", "Parts Order", getResources().getString(R.string.sb_parts_order), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_ORDER))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_ORDER)));
							}else {
								productRequestId.setText("Order #");
							}
							break;
						// This case sets a fixed English label with no localized lookup.
						case "Trade-InRequest":
							setAttachmentsAndCommentsEntityModel("Trade-InRequest", "lookup_search_parts_order.json", "Trade-In Request", getResources().getString(R.string.sb_support), null);
							productRequestId.setText("Request #");
							break;
						case "Return":
							setAttachmentsAndCommentsEntityModel("PartsReturn", "lookup_search_parts_order.json", "Parts Return", getResources().getString(R.string.sb_parts_order), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_RETURN))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_RETURN)));
							}else {
								productRequestId.setText("Return #");
							}
							break;
						case "PartsSupport":
							setAttachmentsAndCommentsEntityModel("PartsSupport", "lookup_search_product_support.json", "Parts Support", getResources().getString(R.string.sb_support), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
							}else {
								productRequestId.setText("Request #");
							}
							break;
						case "PDI":
							setAttachmentsAndCommentsEntityModel("PDI", "lookup_search_pdi.json", "PDI", getResources().getString(R.string.sb_inspection), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PDI))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PDI)));
							}else {
								productRequestId.setText("PDI #");
							}
							break;
						case "PlanRegistration":
							setAttachmentsAndCommentsEntityModel("PlanRegistration", "lookup_search_plan_registration.json", "Plan Registration", getResources().getString(R.string.sb_registration), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_PLAN_REGISTRATION))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_PLAN_REGISTRATION)));
							}else {
								productRequestId.setText("Plan Registration #");
							}
							break;
						case "ReturnRequest":
							setAttachmentsAndCommentsEntityModel("SupportRequest", "lookup_search_product_support.json", "Return Request", getResources().getString(R.string.sb_parts_order), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_RETURN_REQUEST))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCAL_LABEL_RETURN_REQUEST)));
							}else {
								productRequestId.setText("Return Request");
							}
							break;
						case "ServiceOrder":
							setAttachmentsAndCommentsEntityModel("ServiceOrder", "lookup_search_product_support.json", "Service Order", getResources().getString(R.string.sb_service_order), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER)));
							}else {
								productRequestId.setText("SO #");
							}
							break;
						// The service block name "Customer" set here is what
						// onCheckProductNumberTaskCompleted tests before it sends entityType
						// "customer" instead of CustomerBusinessEntity.
						case "customer":
							setAttachmentsAndCommentsEntityModel("CustomerBusinessEntity", "lookup_search_customer_no_info.json", "Customer", getResources().getString(R.string.sb_customer360), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF))!=null){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUST_REF)));
							}else {
								productRequestId.setText("Customer #");
							}
							break;
						case "ServicePlan":
							setAttachmentsAndCommentsEntityModel("ServicePlan", "lookup_search_service_plan.json", "Service Plan", getResources().getString(R.string.sb_plans), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_PLAN))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_PLAN)));
							}else {
								productRequestId.setText("Plan #");
							}
							break;
						case "ServiceQuote":
							setAttachmentsAndCommentsEntityModel("ServiceQuote", "lookup_search_service_quote.json", "Service Quote", getResources().getString(R.string.sb_service_quote), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_QUOTE))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_QUOTE)));
							}else {
								productRequestId.setText("Quote #");
							}
							break;
						case "CampaignDefinition":
							setAttachmentsAndCommentsEntityModel("CampaignDefinition", "lookup_search_campaign.json", "Campaign Job", getResources().getString(R.string.sb_campaign), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_JOB))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_JOB)));
							}else {
								productRequestId.setText("Job #");
							}
							break;
						case "CampaignRequest":
							setAttachmentsAndCommentsEntityModel("CampaignRequest", "lookup_search_campaign.json", "Campaign Request", getResources().getString(R.string.sb_campaign), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_REQUEST))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMPAIGN_REQUEST)));
							}else {
								productRequestId.setText("Campaign Request #");
							}
							break;
						case "SupplierClaim":
							setAttachmentsAndCommentsEntityModel("SupplierClaim", "lookup_search_product_support.json", "Supplier Claims", getResources().getString(R.string.sb_warranty), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_CLAIM))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_CLAIM)));

							}else {
							productRequestId.setText("Claim #");
							}
							break;
						case "RentalRequest":
							setAttachmentsAndCommentsEntityModel("RentalRequestLookup", "lookup_rental_request.json", "Rental Request Lookup", getResources().getString(R.string.sb_warranty), null);
							if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_RentalRequestLookup))!=null	){
								productRequestId.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_RentalRequestLookup)));

							}else {
								productRequestId.setText("RentalRequestLookup #");
							}
							break;
						// Unknown codes, including the placeholder's empty code, set every model
						// field to null; checkProductNumber then shows its validation dialog and
						// getProductNumbers does nothing.
						default:
							setAttachmentsAndCommentsEntityModel(null, null, null, null, null);
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The clear icon empties the field; the TextWatcher then hides the icon and nulls
		// masterId.
		text_clear_serial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_product_reg_number.setText("");
			}
		});

		edt_product_reg_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Any edit, including a setText from code, drops the picked id, so a typed value
				// is not sent together with the id of an earlier lookup pick.
				masterId = null;
				if (s.length() > 0)
				{
					text_clear_serial.setVisibility(View.VISIBLE);
				}
				else
				{
					text_clear_serial.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		txt_product_reg_number_scanner.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent registrationFragment = new Intent(GlobalAttachmentsCommentsActivity.getInstance(), CameraTestActivity.class);
				// Request code 1006 marks the barcode scanner; onActivityResult puts the scanned
				// text into the number field.
				startActivityForResult(registrationFragment, 1006);

			}
		});
		
		// Runs after all views are bound; a label with no localized value keeps its layout text.
		displayLocalLabels();
		// Needed so that onPrepareOptionsMenu is called for this fragment, which is where the menu
		// is cleared.
		setHasOptionsMenu(true);
		return rootview;
	}
	

	/**
	 * Second step of the spinner load. It requests the attach-comment entity types with a roles
	 * criterion, adds the blank placeholder at index 0, and filters out types already present in
	 * entityActivityXRefResultsList. It runs only from the first request's callback, so the
	 * activity list has already been set when filtering starts.
	 */
	private void getEntityTypeSpinnerValues() {
		EntityXrefListener entityXrefListener = new EntityXrefListener() {
			
			@Override
			public void onEntityXrefCompleted(List<EntityXRefResult> xRefResults) {
				entityXRefResultsList = xRefResults;
				// The placeholder at index 0 makes spinner position 0 mean that no real type is
				// chosen; checkProductNumber rejects positions at or below 0.
				if(entityXRefResultsList!=null){
					EntityXRefResult entityXRefResult = new EntityXRefResult();
					entityXRefResult.setName("");
					entityXRefResult.setCode("");
					entityXRefResultsList.add(0,entityXRefResult);
				}
				// Called even when the request returned null, in which case the adapter receives
				// whatever list the filter step leaves in the field.
				setAdapterForEntitySpinnerAttachmentComments();
			}

			@Override
			public void onEntityXrefCompleted(MizeResponse xRefResults) {
				
			}
			
		};
		
		Bundle bundle =new Bundle();
		// The service URL comes from the android_utils_services properties under RETRIEVE_XREF. If
		// that key is missing no service_url is put, and an IOException is only printed; in both
		// cases the request is still sent.
		if(getPostDataForEntityTypeXref()!=null){
			bundle.putString("entityXRef", new Gson().toJson(getPostDataForEntityTypeXref()));
			Properties properties = new Properties();
			try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(),
					"android_utils_services")) {
				properties.load(propertiesStream);
				if(properties.get("RETRIEVE_XREF") !=null){
					bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
			entityXrefAsynchTask.processEntityXrefRequest(GlobalAttachmentsCommentsActivity.getInstance(),bundle);

		}
	}

	

	/**
	 * First step of the spinner load. It requests the entity types registered for entity activity,
	 * with no roles criterion. On completion the list gets its placeholder and then either becomes
	 * the spinner list directly, when IS_FROM_GLOBAL_ACTIVITY is set, or triggers the
	 * attach-comment request.
	 */
	private void getEntityActivityTypeSpinnerValues() {
		EntityXrefListener entityXrefListener = new EntityXrefListener() {
			
			@Override
			public void onEntityXrefCompleted(List<EntityXRefResult> xRefResults) {
				entityActivityXRefResultsList = xRefResults;
				if(entityActivityXRefResultsList!=null){
					EntityXRefResult entityXRefResult = new EntityXRefResult();
					entityXRefResult.setName("");
					entityXRefResult.setCode("");
					entityActivityXRefResultsList.add(0,entityXRefResult);
				}
				// On the global activity path the attach-comment request is never made, so
				// entityXRefResultsList ends up as the activity list.
				if(getArguments()!=null && getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY")){

					setAdapterForEntitySpinnerActivity();
				}else {

					getEntityTypeSpinnerValues();
				}
			}
			

			@Override
			public void onEntityXrefCompleted(MizeResponse xRefResults) {

			}
			
		};
		
		Bundle bundle =new Bundle();
		if(getPostDataForEntityActivityTypeXref()!=null){
			bundle.putString("entityXRef", new Gson().toJson(getPostDataForEntityActivityTypeXref()));
			Properties properties = new Properties();
			try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(),
					"android_utils_services")) {
				properties.load(propertiesStream);
				if(properties.get("RETRIEVE_XREF") !=null){
					bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
			entityXrefAsynchTask.processEntityXrefRequest(GlobalAttachmentsCommentsActivity.getInstance(),bundle);

		}
	}
	/**
	 * Drops every attach-comment type whose code matches, ignoring case, a code in the activity
	 * list, then adds the placeholder back at index 0. For example, the attach-comment list ["",
	 * Claim, ProductSupport, PDI] with the activity list ["", claim] gives ["", ProductSupport,
	 * PDI]. When either list is null or empty, the attach-comment list is bound unchanged.
	 */
	private void setAdapterForEntitySpinnerAttachmentComments() {
		entityXRefResultsListFiltered = new ArrayList<>();
		if(entityXRefResultsList!=null && entityXRefResultsList.size()>0 && entityActivityXRefResultsList!=null && entityActivityXRefResultsList.size()>0){
			// Both loops start at 1 so the placeholder rows, whose codes are empty, are never
			// compared.
			for(int i = 1; i<entityXRefResultsList.size(); i++){
				boolean isExist=false;
				for(int j = 1; j<entityActivityXRefResultsList.size(); j++){
					if(entityXRefResultsList.get(i)!=null && entityXRefResultsList.get(i).getCode()!=null &&
							entityActivityXRefResultsList.get(j)!=null && entityActivityXRefResultsList.get(j).getCode()!=null &&
							entityXRefResultsList.get(i).getCode().equalsIgnoreCase(entityActivityXRefResultsList.get(j).getCode())) {
						isExist=true;
						break;
					}
				}
				if(!isExist){
			 		entityXRefResultsListFiltered.add(entityXRefResultsList.get(i));
				}
			}
			if(entityXRefResultsListFiltered!=null){
				EntityXRefResult entityXRefResult = new EntityXRefResult();
				entityXRefResult.setName("");
				entityXRefResult.setCode("");
				entityXRefResultsListFiltered.add(0,entityXRefResult);
				// The filtered list replaces the field, so spinner positions, the selection
				// listener and the later entity name lookup all index into this list.
				entityXRefResultsList = entityXRefResultsListFiltered;
			}

		}
		XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
		spinner_entity_type.setAdapter(xrefCatalogAdapter);
	}

	/**
	 * Builds the request for entity types whose cross-reference criteria type is EntityActivity,
	 * with allCatalog off and no roles criterion.
	 */
	public EntityXRef getPostDataForEntityActivityTypeXref(){
		EntityXRef entityXRef =  new EntityXRef();
		entityXRef.setAllCatalog(false);
		entityXRef.setType("EntityType");
		List<EntityXRefCriteria> entityXRefCriterias = new ArrayList<>();

		EntityXRefCriteria entityXRefCriteriaType= new EntityXRefCriteria();
		entityXRefCriteriaType.setType("EntityXRefCriteriaType");
		entityXRefCriteriaType.setValue("EntityActivity");
		entityXRefCriterias.add(entityXRefCriteriaType);
		entityXRef.setCriteriaList(entityXRefCriterias);
		return entityXRef;
	}

	/**
	 * Binds entityXRefResultsList as it stands, with no filtering and no swapping of lists.
	 */
	private void setAdapterForEntitySpinner() {
		XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
		spinner_entity_type.setAdapter(xrefCatalogAdapter);
	}
	/**
	 * Global activity path: the activity types, placeholder included, become the spinner list, so
	 * the selection listener and later lookups read them.
	 */
	private void setAdapterForEntitySpinnerActivity() {
		entityXRefResultsList=  entityActivityXRefResultsList;
		XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(GlobalAttachmentsCommentsActivity.getInstance(), entityXRefResultsList);
		spinner_entity_type.setAdapter(xrefCatalogAdapter);
	}
	/**
	 * Builds the request for entity types whose criteria type is AttachComment, plus a Roles
	 * criterion carrying the literal token {USERGROUPS}, with allCatalog off.
	 */
	public EntityXRef getPostDataForEntityTypeXref(){
		EntityXRef entityXRef =  new EntityXRef();
		entityXRef.setAllCatalog(false);
		entityXRef.setType("EntityType");
		List<EntityXRefCriteria> entityXRefCriterias = new ArrayList<>();
		EntityXRefCriteria roleCriteria= new EntityXRefCriteria();
		roleCriteria.setType("Roles");
		roleCriteria.setValue("{USERGROUPS}");
		entityXRefCriterias.add(roleCriteria);

		EntityXRefCriteria entityXRefCriteriaType= new EntityXRefCriteria();
		entityXRefCriteriaType.setType("EntityXRefCriteriaType");
		entityXRefCriteriaType.setValue("AttachComment");
		entityXRefCriterias.add(entityXRefCriteriaType);
		entityXRef.setCriteriaList(entityXRefCriterias);
		return entityXRef;
	}

	/**
	 * Clears the whole options menu each time it is prepared, so no menu items show while this
	 * fragment supplies the menu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.clear();
	}

	/**
	 * Replaces the entity type label and the search button text only when LocalizationHelper
	 * returns a value for them.
	 */
	public void displayLocalLabels() {
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ENTITY_TYPE))!=null){
			txt_entity_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ENTITY_TYPE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SEARCH))!=null){
			button_search.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_SEARCH)));
		}
	}
	/**
	 * Overwrites all five model fields together, so a new choice never keeps a value from an
	 * earlier one; passing five nulls resets the model.
	 */
	public void setAttachmentsAndCommentsEntityModel(String entityTypeName, String jsonEntityTypeName, String selectedSBName, String selectedSBImage,String attributesEntityName){
		attachmentAndCommentsEntityModel.setAttributesEntityName(attributesEntityName);
		attachmentAndCommentsEntityModel.setEntityTypeName(entityTypeName);
		attachmentAndCommentsEntityModel.setJsonEntityTypeName(jsonEntityTypeName);
		attachmentAndCommentsEntityModel.setSelectedSBImage(selectedSBImage);
		attachmentAndCommentsEntityModel.setSelectedSBName(selectedSBName);

	}

	/**
	 * Rejects an empty value, a null entity type or a spinner position at or below 0 (the
	 * placeholder, or no selection at all) with one generic validation dialog. Otherwise it starts
	 * the server check, which reports back to onCheckProductNumberTaskCompleted.
	 */
	public void checkProductNumber(String value, String entityName){
		if(value==null|| value.equalsIgnoreCase("") ||
				attachmentAndCommentsEntityModel.getEntityTypeName() ==null ||entityName == null ||spinner_entity_type.getSelectedItemPosition()<=0) {
			CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null,
					"Info", "There are validation errors. Please review and make changes.", "Ok");
			return;
		}else {
			CheckProductNumber checkProductNumber = new CheckProductNumber();
			Bundle bundle = new Bundle();
			bundle.putString("value", value);
			bundle.putString("entityName", entityName);
			// displayReference carries the same entity type name as entityName, since the search
			// button passes the model's name as entityName.
			bundle.putString("displayReference", attachmentAndCommentsEntityModel.getEntityTypeName());
			checkProductNumber.checkProductNumber(GlobalAttachmentsCommentsActivity.getInstance(), bundle, this);
		}
	}
	

	/**
	 * Builds a CONTAINS search on the current text, so an empty field searches with an empty
	 * string, and opens the lookup result screen under request code 1234. The intent is launched
	 * only when the model's entity type name, JSON asset name, service block name and icon are all
	 * set; otherwise the tap has no effect and no message appears.
	 */
	protected void getProductNumbers() {
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(edt_product_reg_number.getText().toString());
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(searchRequestAttribute);
		searchRequest.setAttributes(searchRequestAttributes);
		searchRequest.setEntityName(attachmentAndCommentsEntityModel.getEntityTypeName());
		
		Intent intent = new Intent(GlobalAttachmentsCommentsActivity.getInstance(),
				LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("dbName", "ProductNumber.db");
		bundle.putString("search_request", new Gson().toJson(searchRequest));
		// json_name carries the string CommonUtilities returns for the model's JSON asset name.
		bundle.putString("json_name",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalAttachmentsCommentsActivity.getInstance(),attachmentAndCommentsEntityModel.getJsonEntityTypeName()));

		bundle.putString("sb_img_font", attachmentAndCommentsEntityModel.getSelectedSBImage());
		bundle.putString("sb_name", attachmentAndCommentsEntityModel.getSelectedSBName());

		intent.putExtras(bundle);

		if(attachmentAndCommentsEntityModel.getEntityTypeName() ==null || attachmentAndCommentsEntityModel.getJsonEntityTypeName()==null|| attachmentAndCommentsEntityModel.getSelectedSBName()==null || attachmentAndCommentsEntityModel.getSelectedSBImage()==null) {

		} else{
			startActivityForResult(intent, 1234);
		}
	}
	
	/**
	 * Request 1234 is the lookup screen: the chosen row arrives as HomeList JSON under
	 * item_selected. Request 1006 is the barcode scanner: a successful scan puts barcodeString
	 * into the field, and a cancel that carries data shows its failure text as a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == 1234)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				HomeList homeListItemSelected = (new Gson()).fromJson(
						data.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(homeListItemSelected);
			}
		}
		
		// For the scanner, a result without data is ignored, whether it succeeded or was
		// cancelled.
		if (requestCode == 1006 && data != null)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String barcodeString = data.getStringExtra("barcodeString");
				edt_product_reg_number.setText(barcodeString);

			} else if (resultCode == Activity.RESULT_CANCELED)
			{
				String message = data.getStringExtra("failure");
				Toast.makeText(
						SupportSpecs.getInstance()
								.getActivityInstance(),
						message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns with no feedback when the id is empty or no entity type is selected. Otherwise it
	 * requests the entity's attachments and comments, and the answer arrives in
	 * onAttachmentAndCommentsTaskCompleted.
	 */
	public void getAttachmentAndComments(String id){
		if(id==null || id.equalsIgnoreCase("")|| attachmentAndCommentsEntityModel.getEntityTypeName()==null){
			return;
		}else {
			AttachmentAndCommentsTask checkProductNumber = new AttachmentAndCommentsTask(this);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("entityName", attachmentAndCommentsEntityModel.getEntityTypeName());
			checkProductNumber.getAttachmentAndComments(GlobalAttachmentsCommentsActivity.getInstance(), bundle);
		}
	}
	
	/**
	 * Shows the picked entity's code in the field and remembers its id. Any of the four code
	 * attributes fills the displayed value, and the last one in attribute order wins; when none is
	 * present, the id is shown instead. For example, master_Number "A12" with master_Id "77" shows
	 * "A12" and sets masterId to "77"; with only master_Id "77" the field shows "77".
	 */
	public void setSerialSelectionUpdate(HomeList homeListItemSelected) {
		Attributes[] attributes = homeListItemSelected.getAttributes();
		String serialSelectionSerial = "";
		String id = "";
		for (int i = 0; i < attributes.length; i++) {

			String name = attributes[i].getName();
			String value = attributes[i].getValue();
			switch (name) {
				case "master_Code":
				case "master_EntityCode":
				case "master_InspectionCode":
				case "master_Number":
					serialSelectionSerial = value;
					break;
				case "master_Id":
					id = value;
					break;
			}
		}
		edt_product_reg_number.setText(serialSelectionSerial);
		if (serialSelectionSerial.equalsIgnoreCase("")) {
			edt_product_reg_number.setText(id);
		}
		// Must come after the setText calls, because each setText fires the TextWatcher, which
		// nulls masterId.
		this.masterId = id;
	}
	/**
	 * Clearing the field also nulls masterId through the TextWatcher, so returning to this screen
	 * starts with no number and no picked id.
	 */
	@Override
	public void onPause() {
		super.onPause();
		edt_product_reg_number.setText("");
		CommonUtilities.getInstance().hideSoftKeyboard(GlobalAttachmentsCommentsActivity.getInstance());
	}

	/**
	 * Only a meta status equal to SUCCESS, ignoring case, counts as success; anything else,
	 * including a null result, goes to handleServiceFailure. On success it stores the returned
	 * attributes and a status on the activity, then either opens EASearchResultFragment for the
	 * global activity flow or requests attachments and comments for the field's text.
	 */
	@Override
	public void onCheckProductNumberTaskCompleted(MizeResponse result) {
		if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result
				.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
			if(result.getItems()!=null) {
				// The items are serialized again and parsed as GlobalAttributes[] to turn the
				// untyped response list into typed objects.
				String fromServer = new Gson().toJson(result.getItems());
				if(fromServer!=null) {
					GlobalAttributes[] globalAttributes = new Gson().fromJson(fromServer, GlobalAttributes[].class);
					GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttributes(globalAttributes);
					// Only the first returned item is read. Each of the six status attribute names
					// with a non-null value overwrites the activity's statusCode, so the last one
					// in attribute order wins. If none is present, statusCode keeps the value from
					// an earlier check.
					if(globalAttributes!=null && globalAttributes.length>0){
						Attributes[] attributes = globalAttributes[0].getAttributes();
						String value, name;
						for (int i = 0; i < attributes.length; i++) {
							name = attributes[i].getName();
							value = attributes[i].getValue();
							switch (name) {
								case "master_StatusName":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
									break;
								case "master_Status":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
									break;
								case "master_EntityStatus":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
									break;
								case "master_StatusCodeName":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
									break;
								case "master_EntityStatusName":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
									break;
								case "master_InspectionStatusName":
									if(value!=null){
										GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
									}
							}
						}

					}
				}
			}
			// The global activity path needs both the ENABLE_GLOBAL_ACTIVITY feature and the
			// IS_FROM_GLOBAL_ACTIVITY argument; otherwise attachments and comments are loaded.
			if (AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ACTIVITY")
					&& (!(getArguments() == null)) && (getArguments().getBoolean("IS_FROM_GLOBAL_ACTIVITY"))) {
				Bundle bundle = new Bundle();
				// A Customer selection sends the spinner code "customer" as entityType. Every
				// other selection sends the model's entity type name, such as PurchaseOrder for
				// Order.
				if(attachmentAndCommentsEntityModel!=null && attachmentAndCommentsEntityModel.getSelectedSBName()!=null
						&& attachmentAndCommentsEntityModel.getSelectedSBName().equalsIgnoreCase("Customer")){
						bundle.putString("entityType", "customer");}
						else{
							bundle.putString("entityType", attachmentAndCommentsEntityModel.getEntityTypeName());
						}
				// entityId is null when the number was typed or scanned rather than picked,
				// because any edit clears masterId.
				bundle.putString("entityId", this.masterId);
				if(edt_product_reg_number.getText()!=null) {
					bundle.putString("title", edt_product_reg_number.getText().toString().trim());
				}
				// title is trimmed, while entityCode keeps the raw text.
				bundle.putString("entityCode", edt_product_reg_number.getText().toString());

				bundle.putString("entityStatus", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
				// remove extra dta for next select
				EntityActivityUtils.getInstance().setSelctedFilters(null);
				EntityActivityUtils.getInstance().setSearchCriteria(null);
				GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new EASearchResultFragment(), bundle);
			}
			else{
				// The field text also serves as the id sent with the attachments request.
				getAttachmentAndComments(edt_product_reg_number.getText().toString());
			}
		}else{
			handleServiceFailure(result != null ? result.getMeta() : null);
		}
	}

	@Override
	public void onCheckProductNumberTaskProgress(int progressValue) {

	}

	@Override
	public void onCheckProductNumberTaskStarted() {

	}

	/**
	 * On SUCCESS, parses the first returned item into GlobalAttachmentAndCommentsDomain, stores it
	 * and its attachments on the activity, fills in a missing entity name, and then downloads the
	 * attachments. A null or empty item list makes the JSON steps throw JSONException, which is
	 * only printed, so the activity keeps its earlier domain and the download still starts.
	 */
	@Override
	public void onAttachmentAndCommentsTaskCompleted(MizeResponse result) {
		if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result
				.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
			try {

				// Gson serializes the untyped items so that org.json can take the first object by
				// index.
				JSONArray json = new JSONArray(new Gson().toJson(result.getItems()));
				JSONObject jsonObject =json.getJSONObject(0);
				GlobalAttachmentAndCommentsDomain  globalAttachmentAndCommentsDomain =
						new Gson().fromJson(jsonObject.toString(), GlobalAttachmentAndCommentsDomain.class);
				GlobalAttachmentsCommentsActivity.getInstance().setGlobalAttachmentAndCommentsDomain(globalAttachmentAndCommentsDomain);
				GlobalAttachmentsCommentsActivity.getInstance().setMainAttachments(globalAttachmentAndCommentsDomain.getAttachments());
				// When the server returns no entity name, the selected spinner row's code is used
				// as a key into the entity_names_mapping properties. For example, a selected code
				// of Claim sets the name to that file's Claim value, or to null when the key is
				// absent.
				if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName()==null) {
					Properties properties = new Properties();
					InputStream in = ServiceManager.getInstance().loadPropertiesFile(GlobalAttachmentsCommentsActivity.getInstance(),
							"entity_names_mapping");
					properties = ServiceManager.getInstance().getServiceProperties(in);
					if(properties!=null &&  entityXRefResultsList!=null && entityXRefResultsList.size()>0  && entityXRefResultsList.size()>= spinner_entity_type.getSelectedItemPosition() && entityXRefResultsList.get(spinner_entity_type.getSelectedItemPosition())!=null) {
						String key = entityXRefResultsList.get(spinner_entity_type.getSelectedItemPosition()).getCode();
						if(key!=null && !key.isEmpty()){
							GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().setEntityName(properties.getProperty(key));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Also runs after a JSONException, since the catch above does not return.
			downloadAttachments();
		}else{
			handleServiceFailure(result != null ? result.getMeta() : null);
		}
	}

	/**
	 * Runs GlobalAttachmentDownloadAsyncTaskPost on MizeAsyncTask.THREAD_POOL and replaces this
	 * fragment when it completes. The result passed to the listener is not inspected, so
	 * navigation happens whatever the outcome of the download.
	 */
	private void downloadAttachments(){

		AsyncTaskListener globalAttachmentDownloadAsyncTaskPost = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progressValue) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				// A pending share, flagged on the activity along with a file path, goes to the
				// add-attachment screen; otherwise the attachments and comments results are shown.
				if(GlobalAttachmentsCommentsActivity.getInstance().isFromShare &&
						GlobalAttachmentsCommentsActivity.getInstance().shareFilePath!=null) {
					GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
				}else{
					GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new AttachmentAndCommentsResultFragment());

				}
			}
		};
		GlobalAttachmentDownloadAsyncTaskPost globalAttachmentDownloadAsyncTaskPost1 = new GlobalAttachmentDownloadAsyncTaskPost(GlobalAttachmentsCommentsActivity.getInstance(),null, globalAttachmentDownloadAsyncTaskPost);
		globalAttachmentDownloadAsyncTaskPost1.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	@Override
	public void onAttachmentAndCommentsTaskProgress(int progressValue) {

	}

	@Override
	public void onAttachmentAndCommentsTaskStarted() {

	}



	/**
	 * Downloads each attachment of the activity's current domain into mMapImages on a background
	 * thread, behind a progress dialog that cannot be cancelled. It then saves the files on the
	 * main thread and moves to the same next screen that downloadAttachments chooses.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(GlobalAttachmentsCommentsActivity.getInstance());
			progress.setMessage("Loading Please wait...");
			progress.setIndeterminate(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog closes before saveAttachments, so the file writing in onPostExecute runs
			// on the main thread with no dialog showing.
			progress.dismiss();
			saveAttachments();
			if(GlobalAttachmentsCommentsActivity.getInstance().isFromShare &&
					GlobalAttachmentsCommentsActivity.getInstance().shareFilePath!=null) {
				GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
			}else{
				GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new AttachmentAndCommentsResultFragment());

			}
		}
		@Override
		protected Void doInBackground(final Void ... params)
		{
			try {

				// Attachments without a URL or a name are skipped. Any exception, such as a null
				// domain or attachment list, ends the loop early, yet onPostExecute still runs and
				// saves what was collected.
				for (int i = 0; i < GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().size(); i++) {
					if(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(i).getUrl()!=null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(i).getName()!=null)
					downloadAttachment(GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(i).getUrl(),GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getAttachments().get(i).getName() );
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	 /**
	  * Fetches one file through BitmapManager and stores its bytes under its file name with %20
	  * replaced by spaces, so "my%20photo.jpg" is stored as "my photo.jpg". A null result stores
	  * nothing, and an exception is printed without stopping the caller's loop.
	  */
	 public void downloadAttachment(String servicePath,String fileName){

	        try {

	        	FileAttachment fileAttachment =bitmapManager.downloadBitmap(servicePath,fileName);
	        	if(fileAttachment!=null){
	        		mMapImages.put(fileAttachment.getFileName().replaceAll("%20"," "), fileAttachment.getInputStream());
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}

	    }

	    /**
	     * Writes each downloaded entry to a file through BitmapManager and passes only the first
	     * entry visited to saveBitmap. HashMap iteration order is not defined, so which entry
	     * comes first is not tied to the download order. An exception stops the remaining writes.
	     */
	    public void saveAttachments(){


	        try
	        {
	        	boolean isFirst=true;
	        	Iterator<Map.Entry<String, byte[]>> entries = mMapImages.entrySet().iterator();
	        	while (entries.hasNext()) {
	        	    Map.Entry<String, byte[]> entry = entries.next();
	  	        	bitmapManager.copyInputStreamToFile(GlobalAttachmentsCommentsActivity.getInstance(),entry.getValue(),entry.getKey());

	  	        	if(isFirst){
	  	        		saveBitmap(entry.getValue(), entry.getKey());
	  	        		isFirst=false;
	  	        	}

	  	        	// Concatenating the byte array prints its default identity string, not its
	  	        	// contents, followed by the file name.
	  	        	System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());

	        	}


	        } catch (Exception e)
	        {
	            e.printStackTrace();
	        }

	    }

	    /**
	     * Acts only on a non-empty array whose file name ends in png, jpg, jpeg or gif, in any
	     * case; a file such as report.pdf is skipped. A null array throws here, which
	     * saveAttachments catches.
	     */
	    public void saveBitmap(byte[] bts,String filenameNew){
            if(bts.length > 0){
                 String ext = getFileExtension(filenameNew);
                 if (ext!=null && (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") ||
                             ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif"))) {
                	 // Decodes with a 240 by 240 target through BitmapManager and then scales to
                	 // exactly 200 by 200, which keeps the aspect ratio only when the decoded
                	 // image is square.
                	 Bitmap bitmap = BitmapManager.bytesToBitMap(bts, 240, 240);
                     bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
               }
         }

	    }

	/**
	 * Joins the short description of each app message, each followed by a newline, into one Info
	 * dialog: the messages "Not found" and "Try again" give "Not found\nTry again\n". When meta is
	 * null or has no messages, nothing is shown.
	 */
	private void handleServiceFailure(ResponseMeta meta) {
		if(meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0){
			String message = "";
			for (int i =0;i< meta.getAppMessages().size() ;i++) {
				message = message+meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			CommonUtilities.getInstance().showDialog(GlobalAttachmentsCommentsActivity.getInstance(), null,
					"Info", message, "Ok");
		}
	}
}
