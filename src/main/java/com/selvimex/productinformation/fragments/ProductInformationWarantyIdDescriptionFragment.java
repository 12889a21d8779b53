/*
 * Shows the details of one warranty or service policy passed in the fragment arguments, inside the
 * host ProductInformationViewActivity, whose static instance, action-bar text views and shared
 * download button it writes to directly. onCreateView binds the views, fills values from the
 * argument bundle (resolving codes through the localization catalogs), overwrites labels with
 * localized text, and starts a network request whose listener later fills the max, cancel and
 * lapse duration fields. Feature flags, the session user and the branding screen-data JSON then
 * decide which usage and unit fields stay visible and whether the download button appears. A
 * button click requests a certificate file name, then DownloadAttachment reads the file from app
 * storage or downloads it in the background, publishes the bytes through the DownloadImageHelper
 * shared map, and copyAttachments writes and opens every entry of that map on the UI thread.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProdInfoDownloadlinkAsyncPost;
import com.selvimex.productinformation.asynctask.ProdInfoPolicyAsyncTaskPost;
import com.selvimex.productinformation.common.DownloadImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationWarantyIdDescriptionFragment extends Fragment implements Constants {
	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
	public static String fragmentName = "detailsScreen";
	public static int tabNo;
	
	/**
	 * Fields ending in Value receive data from the bundle or the policy response, while the others
	 * are captions that displayLocaleLabels overwrites with localized text.
	 */
	private TextView policyTypeValue, policynumValue, coverageNumValue, coverageTypeValue, startDateValue, endDateValue, usageFromValue,
			usageToValue, uomValue, durationValue, txtPolicyUsageFrom, txtPolicyUsageTo, txtPolicyType, txtPolicyNumber, txtPolicyName, txtStatus, 
			txtStatusValue, txt_policy_priority, txt_policy_priority_Value, txtpolicyNameValue, txtcoverageName, txtcoverageNameValue, 
			txt_entityno, txt_entitynoValue, txt_entitytype, txt_entitytypeValue,txt_typeofcontract,txt_typeofcontractValue,txt_plantype,txt_plantypeValue,txt_maxduration,txt_maxdurationValue,txt_cancelduration,txt_canceldurationValue,txt_lapsduration,txt_lapsdurationValue,txt_ewoverlap,txt_ewoverlapValue,txt_ewpo,txt_ewpoValue,txt_ewso,txt_ewsoValue;
	/**
	 * Caption for the unit-of-measure value; it is made visible only when the client feature flag
	 * is off and may be hidden again by the branding hide list.
	 */
	TextView txt_policyUOMTxt;
	
	/**
	 * Parsed from the "ENTITLMENT_OBJ" argument; onCreateView calls toString on that value, so the
	 * argument must be present or view creation throws.
	 */
	private EntityEntitlement entityEntitlement;
	private  int tabIndex ;
	private LinearLayout layouttrimble;
	ProductRegistration productRegistration;
	private BitmapManager bitmapManager;
	Bundle bundle;
	private String productNumber;
	/**
	 * Collects downloaded file bytes keyed by file name for this fragment instance; entries are
	 * added and never removed here, and the whole map is handed to DownloadImageHelper after each
	 * download.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	ServicePolicy servcPolicy;
	/**
	 * Set in onCreateView, so getInstance returns the fragment whose view was created most
	 * recently, or null before any view exists.
	 */
	public static ProductInformationWarantyIdDescriptionFragment instance;
	
	public static ProductInformationWarantyIdDescriptionFragment getInstance() {
	    return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Needed so the framework calls onPrepareOptionsMenu below, which clears the menu and
		// leaves no option items while this fragment is shown.
		this.setHasOptionsMenu(true);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of the steps matters: views are bound before anything writes to them,
		// productRegistration is resolved before enableDownloadButton reads it, and the branding
		// hide list runs last so it overrides the visibility set by the feature flags.
		instance = this;
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		View view = inflater.inflate(R.layout.product_info_view_warranty_descriptiondetails, container, false);
		
		bundle = getArguments();
		// Switches the host activity's back-arrow glyph to the cross icon while this detail screen
		// is open.
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_cross);
		
		entityEntitlement =  new Gson().fromJson(bundle.get("ENTITLMENT_OBJ").toString(), EntityEntitlement.class);
		
		// Must run before displayInformation and the visibility rules, because they all write
		// through the view fields bound here.
		initializeViews(view);
		bitmapManager = new BitmapManager(ProductInformationViewActivity.getInstance());
		
	
		// First source of the registration is the host activity; any exception leaves the field
		// null, which later makes enableDownloadButton treat the user as not responsible.
		try {
			productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
		} catch (Exception e) {

		}
	
		// A JSON registration passed as the "PROD_REG_OBJ" argument replaces the one from the
		// activity; parse failures are swallowed and keep the earlier value.
		try {
			if (getArguments().containsKey("PROD_REG_OBJ")) {
				productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
			}
		} catch (Exception e) {
		}
	
		
		displayInformation();
	
		if(bundle!=null){
			// Starts the request asynchronously, so the max, cancel and lapse duration fields stay
			// at their layout text until the listener receives a successful response.
			getAddItionalPolicyDetails(bundle.getString("policyNum"),bundle.getString("policyType"));
		}
		displayLocaleLabels(view);
		
		// With the client feature flag, the usage-from and usage-to captions and values are
		// removed from the layout and the extra layout section is shown instead.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
				//It has to be hide
				txtPolicyUsageFrom.setVisibility(View.GONE);
				txtPolicyUsageTo.setVisibility(View.GONE);
				usageFromValue.setVisibility(View.GONE);
				usageToValue.setVisibility(View.GONE);
				
				//It has to visible
				layouttrimble.setVisibility(View.VISIBLE);
		}
	    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN")) {
	    	enableDownloadButton();
	    }
		
		// Without the client flag the unit-of-measure caption and value are made visible here;
		// hideFieldsBasedOnScreenData can still hide them afterwards.
		if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
			txt_policyUOMTxt.setVisibility(View.VISIBLE);
			uomValue.setVisibility(View.VISIBLE);
		}
       if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN")) {
        // Replaces any earlier click listener on the activity's shared download button, so a click
        // always fetches the certificate for this fragment's arguments.
        ProductInformationViewActivity.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	getDownloadLink();
            	}
             });
        }
       
       // Example: with the client flag off and "UOM" in the branding hide list, the unit field is
       // made visible above and then hidden by this call.
       hideFieldsBasedOnScreenData();
       
		return view;
	}

	/**
	 * This will basically hide some fields in this screen based on
	 * "Hide_Fields" configuration in branding
	 */
	private void hideFieldsBasedOnScreenData() {
		// Only JSONException is caught, so a missing "Product360Information_Hide_Fields" or
		// "Screen_Warranty_Information_Hide_Fields" key throws from getString or getJSONArray and
		// ends the method, leaving every field as it was.
		try {
		
			// The policy priority caption and value are made visible only for one tenant code,
			// compared case-insensitively; for other tenants their visibility comes from the
			// layout.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null 
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				txt_policy_priority_Value.setVisibility(View.VISIBLE);
				txt_policy_priority.setVisibility(View.VISIBLE);
			}
			
			if ((CXBranding.getInstance().getScreenDataJson() != null)) {
				JSONObject screenDataObject = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if (screenDataObject.getString("Product360Information_Hide_Fields") != null) {
					// The hide-fields entry is read as a string and parsed again, which works
					// whether the screen data stores it as a nested object or as a JSON-encoded
					// string.
					JSONObject hideFields = new JSONObject(screenDataObject.getString("Product360Information_Hide_Fields"));
					if (hideFields.getJSONArray("Screen_Warranty_Information_Hide_Fields") != null) {
						JSONArray hideFieldsArray = hideFields.getJSONArray("Screen_Warranty_Information_Hide_Fields");
						if (hideFieldsArray != null) {
							// Example: the array ["UOM", "USG_TO"] hides the unit caption and
							// value and then the usage-to caption and value; names not listed in
							// the switch are ignored.
							for (int i = 0; i < hideFieldsArray.length(); i++) {
								String hideFieldName = hideFieldsArray.get(i).toString();
								switch (hideFieldName) {
								case "USG_FROM":
									txtPolicyUsageFrom.setVisibility(View.GONE);
									usageFromValue.setVisibility(View.GONE);
									break;
								case "USG_TO":
									txtPolicyUsageTo.setVisibility(View.GONE);
									usageToValue.setVisibility(View.GONE);
									break;
								case "UOM":
									txt_policyUOMTxt.setVisibility(View.GONE);
									uomValue.setVisibility(View.GONE);
									break;
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the activity's download button only when the arguments exist, the policy type is
	 * "Extended" with a non-empty entityId, the user is an EW admin or is the responsible business
	 * entity for an expired policy, and the serial status is not Stolen or Replaced; it never
	 * hides the button.
	 */
	private void enableDownloadButton() {
		if (bundle != null) {
		boolean isCstResponsible = false;
		UserSessionInfo usessInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
		// The user counts as responsible when the session's business entity code equals the
		// serial's responsible code after trimming, ignoring case; for example " ab1 " matches
		// "AB1".
		if(usessInfo != null && usessInfo.getBusinessEntity() != null && usessInfo.getBusinessEntity().getCode() != null && productRegistration != null &&
				productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getResponsibleBECode() != null &&
				usessInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode().trim()))
			isCstResponsible = true;
      // The "policyType" argument must be present, because equalsIgnoreCase is called on it
      // directly.
      if(bundle.getString("policyType").equalsIgnoreCase("Extended") && bundle.getString("entityId")!= null && !bundle.getString("entityId").isEmpty()){
         // The expiry test is applied to the "enddate" argument string with the "Date" format key.
         boolean isEWPolicyExpired = CommonUtilities.getInstance().isDateExpired(ProductInformationViewActivity.getInstance(), "Date", bundle.getString("enddate"), null);
         boolean isAdmin = AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "EW_ADMIN_USER", null, null);
         // An admin passes this check even for a policy that has not expired, and a responsible
         // user passes only once the end date has passed.
         if((isEWPolicyExpired && isCstResponsible) || isAdmin){
        	 
        	 // A null status code counts as allowed; only the statuses Stolen and Replaced, in any
        	 // letter case, keep the button hidden.
        	 if (productRegistration != null && productRegistration.getProductSerial() != null && 
        			(productRegistration.getProductSerial().getStatusCode() == null
        			  || (productRegistration.getProductSerial().getStatusCode() != null && !productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")
        					  && !productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")))) {
        		  ProductInformationViewActivity.btn_download.setVisibility(View.VISIBLE);
        	 }
       }
     }
    }
	}
	
	/**
	 * Asks the server for a warranty certificate for this plan registration and, when the response
	 * succeeds, starts DownloadAttachment with the generated and display PDF names it returns;
	 * when offline it only shows the network dialog.
	 */
	private void getDownloadLink(){
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
									try {
										// Only the first response item is used; if it lacks
										// "generatedPdfName" or "pdfName", getString throws, the
										// exception is printed and no download starts.
										String json = response.getItems().get(0).toString();
											JSONObject jObj = new JSONObject(json);
											DownloadAttachment downloadAttachment = new DownloadAttachment(jObj.getString("generatedPdfName"),jObj.getString("pdfName"));
											downloadAttachment.execute();
									}
									catch (Exception e){
										e.printStackTrace();
									}	
											
						}
					}
				}
			}

			@Override
			public void OnTaskInProgress(int prcent) {

			}

			@Override
			public void OnTaskStarted() {

			}

		};

		Bundle params = new Bundle();
		
		
		// The request's entityId comes from the bundle's "entityNo" value, while the entity and
		// template types are fixed strings.
		params.putString("entityId", bundle.getString("entityNo"));
		params.putString("entityType", "PlanRegistration");
		params.putString("templateType", "WarrantyCertificate");

		if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
			ProdInfoDownloadlinkAsyncPost asyncTask = new ProdInfoDownloadlinkAsyncPost(ProductInformationViewActivity.getInstance(), params,
					listener);
			// Runs on the shared AsyncTaskManager pool rather than the default serial executor, so
			// it can run alongside other tasks.
			asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		
		} else {
			CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), null,
					getString(R.string.REGISTRATION_INFO), getString(R.string.Label_netWorkMsg),
					getString(R.string.REGISTRATION_OK));
		}
	
	}
	
	/**
	 * Download task: onPreExecute shows a non-cancelable progress dialog on the UI thread,
	 * doInBackground fills the shared byte map, and onPostExecute writes and opens the files and
	 * then dismisses the dialog, so opening always follows the map update.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progress;
		String generatedFileName;
		String fileName;
			
		public DownloadAttachment(String generatedFileName, String fileName) {
			
			this.generatedFileName = generatedFileName;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			
			// Arguments are context, no title, no message, indeterminate and not cancelable; the
			// content is then swapped for the app's custom progress layout.
			progress = ProgressDialog.show(getActivity(), null, null, true, false);
			progress.setContentView(R.layout.progress);
			TextView text = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			copyAttachments(generatedFileName, fileName);
			progress.dismiss();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Exceptions are only printed, so onPostExecute still runs and opens whatever the
			// shared map already holds.
			try {
				downloadAttachment(generatedFileName, fileName);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Walks the map held by DownloadImageHelper; for each entry with a non-null key and value, it
	 * writes the bytes to a file named by the key and then opens the path from getEncodedFileName
	 * for that key; the first exception silently stops the loop.
	 */
	public void copyAttachments(String generatedFileName, String fileName){
		
		try {
			Map<String, byte[]> map = DownloadImageHelper.getInstance().getmMapImages();
			
			if (map != null) {

				// Every entry is written and opened, not only the one just downloaded, because the
				// map keeps earlier downloads too.
				for (Map.Entry<String, byte[]> entry : map.entrySet()) {
					String key = null;
					byte[] image = null;
					if (entry != null && entry.getKey() != null&& entry.getValue() !=null) {

						key= entry.getKey();
						image = entry.getValue();
						bitmapManager.copyInputStreamToFile(ProductInformationViewActivity.getInstance(), image, key);
						String path = CommonUtilities.getInstance().getEncodedFileName(entry.getKey());
						ViewProjector.getInstance().openFile(path, ProductInformationViewActivity.getInstance());
					}
				}
			}

		} catch (Exception e) {

		}

	
	
}
	
	/**
	 * Runs on the DownloadAttachment background thread: it first checks the app's files directory
	 * for generatedFileName and reads it from there, otherwise it downloads through BitmapManager;
	 * either way the bytes go into mMapImages and the whole map is published to
	 * DownloadImageHelper.
	 */
	public void downloadAttachment(String generatedFileName, String fileName) {
		try {

			String strDIRECTORY = ProductInformationViewActivity.getInstance().getFilesDir().getPath().toString();
			// The generated name is used as a cache key on disk, so a certificate downloaded once
			// is read locally on later requests.
			File file = new File(strDIRECTORY + "/" + generatedFileName);

			if (!file.exists()) {
				FileAttachment fileAttachment = null;
				fileAttachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
				if (fileAttachment != null) {
					// A downloaded file is keyed by the name the attachment reports, while a
					// cached file is keyed by generatedFileName; a null attachment adds nothing
					// and leaves the shared map unchanged.
					mMapImages.put(fileAttachment.getFileName(),fileAttachment.getInputStream());		
					DownloadImageHelper.getInstance().setmMapImages(mMapImages);
					}

			} else {

				byte[] attachmentData;
				// try-with-resources closes the stream even when reading the bytes fails.
				try (FileInputStream in = new FileInputStream(file)) {
					attachmentData = FileUtils.getBytesFromInputStream(in);
				}

				mMapImages.put(generatedFileName, attachmentData);
				DownloadImageHelper.getInstance().setmMapImages(mMapImages);

			}
		}
		
		
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	

	/**
	 * Posts the policy type and number to the policy service; on success the listener turns the
	 * first item into a ServicePolicy, stores it in servcPolicy and fills the duration fields,
	 * while offline it only shows the network dialog.
	 */
	private ServicePolicy getAddItionalPolicyDetails(String policyNum, String type){
		AsyncTaskListener listener = new AsyncTaskListener() {
		  
		@Override
		public void OnTaskCompleted(MizeResponse response) {
	   		if(response!=null && response.getMeta()!=null) {
	   			Gson gson = new Gson();
	   			if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
		   			if(response.getItems()!=null) {
		   				// The items are serialized back to JSON with Gson so the first element can
		   				// be re-read as a ServicePolicy; an empty list makes getJSONObject(0)
		   				// throw a JSONException, which is caught and printed.
		   				String json = gson.toJson(response.getItems());
		   				if(json!=null) {
							try {
								JSONArray jsonArray = new JSONArray(json);
								JSONObject jsonObj = null;
								jsonObj = jsonArray.getJSONObject(0);

								servcPolicy = new Gson().fromJson(jsonObj.toString(), ServicePolicy.class);
								if (servcPolicy != null) {
									// Each duration is shown only when both its value and its unit
									// are non-null, and the two are joined with no separator, so
									// "12" and "Months" become "12Months".
									if(servcPolicy.getMaxDuration() != null && servcPolicy.getMaxDurationUoM() != null)
										txt_maxdurationValue.setText(servcPolicy.getMaxDuration() + servcPolicy.getMaxDurationUoM());
									if(servcPolicy.getCancelDuration() != null && servcPolicy.getCancelDurationUOM() != null)
										txt_canceldurationValue.setText(servcPolicy.getCancelDuration() + servcPolicy.getCancelDurationUOM());
									if(servcPolicy.getLapseDuration() != null && servcPolicy.getLapseDurationUOM() != null)
										txt_lapsdurationValue.setText(servcPolicy.getLapseDuration() + servcPolicy.getLapseDurationUOM());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
	   			}
	   		}
   		}

	   	@Override
	   	public void OnTaskStarted() {
	   		
	   	}
	   	@Override
		public void OnTaskInProgress(int percent) {

		}
    };
    
    Bundle params = new Bundle();
	// The service expects the policy type under "type" and the policy number under "code".
	params.putString("type", type);
	params.putString("code", policyNum);
	
    
    if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
    	ProdInfoPolicyAsyncTaskPost asyncTask = new ProdInfoPolicyAsyncTaskPost(ProductInformationViewActivity.getInstance(), params, listener);
      	asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
    else {
    	CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(),null,ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }
	
	return servcPolicy;
}
	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Copies argument values into the value views: the policy number also goes to the activity's
	 * action-bar record id, policy and entity types are translated through getNameFromCatalog, and
	 * the other keys are shown as given when present; any exception is printed and stops the
	 * remaining fields.
	 */
	private void  displayInformation(){
		if (bundle != null) {
			try {
				ProductInformationViewActivity.text_actionbar_Record_id.setText(bundle.getString("policyNum"));
				
				// getNameFromCatalog falls back to the code itself, so this is null only when the
				// argument is missing or the matching catalog entry has no name.
				if (getNameFromCatalog("PolicyType", bundle.getString("policyType")) != null) {
					policyTypeValue.setText(getNameFromCatalog("PolicyType", bundle.getString("policyType")));
				}
				if (bundle.getString("policyName") != null) {
					txtpolicyNameValue.setText(bundle.getString("policyName"));
				}
                if (bundle.getString("policyPriority") != null) {
	               	txt_policy_priority_Value.setText(bundle.getString("policyPriority"));
	             }
				if (bundle.getString("policyNum") != null) {
					policynumValue.setText(bundle.getString("policyNum"));
				}
				if (bundle.getString("coveragetype") != null) {
					coverageTypeValue.setText(bundle.getString("coveragetype"));
				}
			   if (bundle.getString("coverageName") != null) {
					txtcoverageNameValue.setText(bundle.getString("coverageName"));
				}
				if (bundle.getString("coverageNum") != null) {
					coverageNumValue.setText(bundle.getString("coverageNum"));
				}
				if (bundle.getString("startdate") != null) {
					startDateValue.setText(bundle.getString("startdate"));
				}
				if (bundle.getString("enddate") != null) {
					endDateValue.setText(bundle.getString("enddate"));
				}
				if (bundle.getString("usagefrom") != null) {
					usageFromValue.setText(bundle.getString("usagefrom"));
				}
				if (bundle.getString("usageto") != null) {
					usageToValue.setText(bundle.getString("usageto"));
				}
				if (bundle.getString("uom") != null) {
					uomValue.setText(bundle.getString("uom"));
				}
				if (bundle.getString("status") != null) {
					txtStatusValue.setText(bundle.getString("status"));
				}
				// Shown when either part exists; duration and unit are joined with one space, so
				// "2" and "Years" become "2 Years".
				if (bundle.getString("duration") != null || bundle.getString("durationUOM") != null) {
					durationValue.setText(bundle.getString("duration") + " " + bundle.getString("durationUOM"));
				}
				if (getNameFromCatalog("EntityType", bundle.getString("entityType")) != null) {
					txt_entitytypeValue.setText(getNameFromCatalog("EntityType", bundle.getString("entityType")));
				}
				// The literal text "null" is treated like a missing value, and the fields below
				// also skip empty strings, so their views keep the layout text.
				if (bundle.getString("entityNo") != null && !bundle.getString("entityNo").equalsIgnoreCase("null")) {
					txt_entitynoValue.setText(bundle.getString("entityNo"));
				}
				if (bundle.getString("TypeofContract") != null && !bundle.getString("TypeofContract").equalsIgnoreCase("null") && !bundle.getString("TypeofContract").isEmpty()) {
					txt_typeofcontractValue.setText(bundle.getString("TypeofContract"));
				}
				if (bundle.getString("PlanType") != null && !bundle.getString("PlanType").equalsIgnoreCase("null") && !bundle.getString("PlanType").isEmpty()) {
					txt_plantypeValue.setText(bundle.getString("PlanType"));
				}
				if (bundle.getString("EWoverlap") != null && !bundle.getString("EWoverlap").equalsIgnoreCase("null") && !bundle.getString("EWoverlap").isEmpty()) {
					txt_ewoverlapValue.setText(bundle.getString("EWoverlap"));
				}
				
				if (bundle.getString("EWPO") != null && !bundle.getString("EWPO").equalsIgnoreCase("null") && !bundle.getString("EWPO").isEmpty()) {
					txt_ewpoValue.setText(bundle.getString("EWPO"));
				}
				if (bundle.getString("EWSO") != null && !bundle.getString("EWSO").equalsIgnoreCase("null") && !bundle.getString("EWSO").isEmpty()) {
					txt_ewsoValue.setText(bundle.getString("EWSO"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Binds every view field from the inflated layout by id; the fragment writes to these fields
	 * afterwards, so the layout must contain each of these ids.
	 */
	private void initializeViews(View view) {
		policyTypeValue = (TextView) view.findViewById(R.id.txt_policyTypeValue);
		policynumValue = (TextView) view.findViewById(R.id.txt_policyNumValue);
		coverageTypeValue = (TextView) view.findViewById(R.id.txt_coverageTypeValue);
		coverageNumValue = (TextView) view.findViewById(R.id.txt_coverageNumValue);
		startDateValue = (TextView) view.findViewById(R.id.txt_startdateValue);
		endDateValue = (TextView) view.findViewById(R.id.txt_enddateValue);
		usageFromValue = (TextView) view.findViewById(R.id.txt_policyUsagefromValue);
		usageToValue = (TextView) view.findViewById(R.id.txt_policyUsageToValue);
		uomValue = (TextView) view.findViewById(R.id.txt_policyUOMValue);
		durationValue = (TextView) view.findViewById(R.id.txt_durationValue);
		txt_policy_priority=(TextView)view.findViewById(R.id.txt_policy_priority);
		txt_policy_priority_Value=(TextView)view.findViewById(R.id.txt_policy_priority_Value);
		
		txtPolicyType = (TextView) view.findViewById(R.id.txt_policyType);
		txtPolicyNumber = (TextView) view.findViewById(R.id.txt_policyNum);
		txtPolicyName = (TextView) view.findViewById(R.id.txt_policyName);
		txtpolicyNameValue =(TextView) view.findViewById(R.id.txt_policyNameValue);
		
		txtcoverageName =(TextView) view.findViewById(R.id.txt_coverageName);
		txtcoverageNameValue = (TextView) view.findViewById(R.id.txt_coverageNameValue);
		
		txtStatus = (TextView) view.findViewById(R.id.txt_policyStatus);
		txtStatusValue = (TextView) view.findViewById(R.id.txt_policyStatusValue);
		txtPolicyUsageFrom = (TextView) view.findViewById(R.id.txt_policUsagefrom);
		txtPolicyUsageTo = (TextView) view.findViewById(R.id.txt_policUsageTo);
		
		txt_entityno = (TextView) view.findViewById(R.id.txt_entityno);
		txt_entitynoValue = (TextView) view.findViewById(R.id.txt_entitynoValue);
		txt_entitytype = (TextView) view.findViewById(R.id.txt_entitytype);
		txt_entitytypeValue = (TextView) view.findViewById(R.id.txt_entitytypeValue);
		
		layouttrimble = (LinearLayout) view.findViewById(R.id.layouttrimble);
		
		txt_typeofcontract = (TextView) view.findViewById(R.id.txt_typeofcontract);
		txt_typeofcontractValue = (TextView) view.findViewById(R.id.txt_typeofcontractValue);
		txt_plantype = (TextView) view.findViewById(R.id.txt_plantype);
		txt_plantypeValue = (TextView) view.findViewById(R.id.txt_plantypeValue);
		txt_maxduration = (TextView) view.findViewById(R.id.txt_maxduration);
		txt_maxdurationValue = (TextView) view.findViewById(R.id.txt_maxdurationValue);
		txt_cancelduration = (TextView) view.findViewById(R.id.txt_cancelduration);
		txt_canceldurationValue = (TextView) view.findViewById(R.id.txt_canceldurationValue);
		txt_lapsduration = (TextView) view.findViewById(R.id.txt_lapsduration);
		txt_lapsdurationValue = (TextView) view.findViewById(R.id.txt_lapsdurationValue);
		txt_ewoverlap = (TextView) view.findViewById(R.id.txt_ewoverlap);
		txt_ewoverlapValue = (TextView) view.findViewById(R.id.txt_ewoverlapValue);
		txt_policyUOMTxt =(TextView) view.findViewById(R.id.txt_policyUOM);
		
		txt_ewpo = (TextView) view.findViewById(R.id.txt_ewpo);
		txt_ewpoValue = (TextView) view.findViewById(R.id.txt_ewpoValue);
		txt_ewso = (TextView) view.findViewById(R.id.txt_ewso);
		txt_ewsoValue = (TextView) view.findViewById(R.id.txt_ewsoValue);

	}

	/**
	 * Loads the catalogs for catalogCode, uses only the first one's entries, and returns the name
	 * of the first entry whose code equals entryCode ignoring case; for example, with an entry
	 * "EXT" named "Extended", "ext" gives "Extended", while an unknown code or an empty catalog
	 * gives back entryCode itself.
	 */
	private String getNameFromCatalog(String catalogCode, String entryCode) {
		List<CatalogItem> catalogEntryList = LocalizationHelper.getInstance().datasource.getCatalogs(ProductInformationViewActivity.getInstance(), catalogCode);
		List<CatalogEntryCaches> catentryCaches = null;
		
		if(catalogEntryList!=null && catalogEntryList.size()!=0)
			catentryCaches = catalogEntryList.get(0).getCatalogEntryCaches();
		
		if (catentryCaches != null) {
			for (int i = 0; i < catentryCaches.size(); i++) {
				if ((catentryCaches.get(i).getEntryCode()).equalsIgnoreCase(entryCode)) {
					return (catentryCaches.get(i).getEntryName());
				}
			}
		}
		
		return entryCode;
	}
	
	/**
	 * For each caption, looks up the label key from the string resources in LocalizationHelper and
	 * replaces the text only when a display value exists, so captions without a localized value
	 * keep their layout text.
	 */
	public void displayLocaleLabels(View view) {
		TextView txttype = (TextView) view.findViewById(R.id.txt_policyType);
		TextView txt_policyNum = (TextView) view.findViewById(R.id.txt_policyNum);
		TextView txt_coverageNum = (TextView) view.findViewById(R.id.txt_coverageNum);
		TextView txt_coverageType = (TextView) view.findViewById(R.id.txt_coverageType);
		TextView txt_startdate = (TextView) view.findViewById(R.id.txt_startdate);
		TextView txt_enddate = (TextView) view.findViewById(R.id.txt_enddate);
		TextView txt_usagefrom = (TextView) view.findViewById(R.id.txt_policUsagefrom);
		TextView txt_usageto = (TextView) view.findViewById(R.id.txt_policUsageTo);
		TextView txt_uom = (TextView) view.findViewById(R.id.txt_policyUOM);
		
		TextView txt_entitytype = (TextView) view.findViewById(R.id.txt_entitytype);
		TextView txt_entityno = (TextView) view.findViewById(R.id.txt_entityno);
		TextView txtAddInfo = (TextView) view.findViewById(R.id.txtAddInfo);
		
		// These fields were already bound by initializeViews; they are bound here again to the
		// same ids, so they point to the same views.
		txt_typeofcontract = (TextView) view.findViewById(R.id.txt_typeofcontract);
		txt_plantype = (TextView) view.findViewById(R.id.txt_plantype);
		txt_maxduration = (TextView) view.findViewById(R.id.txt_maxduration);
		txt_cancelduration = (TextView) view.findViewById(R.id.txt_cancelduration);
		txt_lapsduration = (TextView) view.findViewById(R.id.txt_lapsduration);
		txt_ewoverlap = (TextView) view.findViewById(R.id.txt_ewoverlap);

		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)) != null) {
			txttype.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null) {
			txtStatus.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)) != null) {
			txtPolicyName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)) != null) {
			txt_policyNum.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)) != null) {
			txt_coverageType.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
		}
		
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)) != null) 
		 {
			 txtcoverageName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)));
		 }
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)) != null) {
			txt_coverageNum.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)) != null) {
			txt_startdate.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)) != null) {
			txt_enddate.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)) != null) {
			txt_usagefrom.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)) != null) {
			txt_usageto.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			txt_uom.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE)) != null) {
			txt_entitytype.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER)) != null) {
			txt_entityno.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER)));
		}
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT)) != null) {
				txt_typeofcontract.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT)));
		 	}
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE)) != null) {
				txt_plantype.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE)));
		 	}
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION)) != null) {
				txt_maxduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION)));
		 	}
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION)) != null) {
				txt_cancelduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION)));
		 	}
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION)) != null) {
				txt_lapsduration.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION)));
		 	}
		 // The overlap caption takes its text from the REGISTRATION_LABEL_EWWARRANTY key.
		 if (localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY)) != null) {
				txt_ewoverlap.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY)));
		 	}
		
	}
	
	
}
