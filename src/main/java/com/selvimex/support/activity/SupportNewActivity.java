/*
 * Drives the screen for creating or editing a support record, held as a ServiceEntity in the
 * SupportProductDetails singleton. onCreate first settles which entity to show: one fetched by
 * code from the server, one rebuilt from an offline form's JSON, or the one already stored. Every
 * path then calls intitializeActionBarViews, then acquireEntityLockSetToServiceEntity, which ends
 * in assignServiceEntityValuestoadapterAndSummerydata; that method installs the custom action bar,
 * section spinner, knowledge-object badge, branding and first fragment. State is shared through
 * singletons and public static view fields, so the statics are null until
 * intitializeActionBarViews has run. The options menu follows privileges, entity status, lock
 * state and offline sync state, and onDestroy releases any lock this screen acquired.
 */
package com.selvimex.support.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.welvador.GloabalSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewPartsInfoFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportNewActivity extends AppCompatActivity {

	/**
	 * Set to the newest instance at the very start of onCreate and returned by getInstance; it is
	 * not cleared in onDestroy.
	 */
	private static SupportNewActivity activityinstance;
	/**
	 * This and the other public static views below are bound by intitializeActionBarViews from the
	 * inflated custom action bar, so static helpers such as setActionBarTitle and other screens
	 * can reach them; they stay null until that method runs.
	 */
	public static TextView actionBarSpinnerIcon;
	private ActionBar actionBar;
	private View customViewActionBar;
	/**
	 * Static copy of the launch bundle chosen in onCreate; setActionBarTitle, which is static,
	 * reads it to tell whether the screen was opened with an offline form.
	 */
	private static Bundle bundle;
	public static ArrayList<EntityAttachment> attchments;
	public static ActionBarSpinner actionBarSpinner;
	public static RelativeLayout layout_knowledgeObject;
	public static TextView icon_delete, backArrowIcon, newoperation, knowledgeObject,
			text_actionbar_title, text_support_cross_Image, text_Record_id, text_entity_lock_icon;
	public static LinearLayout actionBarTitleLayout, actionBarSpinnerLayout;
	public static RelativeLayout custom_action_bar;
	public static int isXRefServiceCallNeeded = 0;
	/**
	 * Snapshot of the shared entity, taken in assignServiceEntityValuestoadapterAndSummerydata;
	 * the knowledge-object logic reads its first service request.
	 */
	private ServiceEntity tempServiceEntity;
	/**
	 * Starts as an empty properties object and is replaced by initBrandPropertiesObject before
	 * applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	public static ProgressBar knowle_obj_badge_progress;
	public static TextView knowle_obj_badge_number ;

	/**
	 * Both offline items are captured from the inflated menu by displayLocaleLabelsForOptionsMenu;
	 * checkCompleteNDisplay toggles them, so it must run only after a menu has been built.
	 */
	private MenuItem item_offline_complete;
	private MenuItem item_offline_notComplete;
	/**
	 * True only while onCreateOptionsMenu calls checkCompleteNDisplay; it stops that call from
	 * invalidating the menu, which would schedule another rebuild that would invalidate again.
	 */
	private boolean isBuildingOptionsMenu = false;

	/**
	 * Passed unchanged to both GloabalSearch constructors in updateSupportCount.
	 */
	ResultAttribute[] resultAttr;
	String complaint_xref_value;
	String cause_xref_value;
	/**
	 * The complaint and cause arrays are filled by the xref listeners: slot 0 holds an empty
	 * string and result i is stored at slot i + 1, so codes and names stay aligned by index.
	 */
	String[] mComplaintCodes;
	String[] mComplaintNames;
	String[] mCauseCodes;
	String[] mCauseNames;
	/**
	 * Set to true just before the isAAGCO_Client search is built with product filters, and to
	 * false for the plain search.
	 */
	boolean bool_string_concat_postdata = false;

	/**
	 * Complaint, cause and description last used for the knowledge-object count;
	 * updateSupportCount and the xref listeners fill them, and the knowledge-object click sends
	 * them to the search screen.
	 */
	String complaint_value_editmode ="" ;
	String cause_value_editmode ="";
	String reasonforrepair_value_editmode ="";
	String searchdescription_editmode ="";
	/**
	 * Cached from the FEATURE_AGCO_CLIENT feature check in onCreate; it picks the search form, the
	 * xref gating and the goToParentFragment sequence.
	 */
	private boolean isAAGCO_Client;
	/**
	 * Product filters start as empty strings and are overwritten only by non-null values from the
	 * first product of the first service request.
	 */
	private String productfilter_brand = "";
	private String productfilter_category = "";
	private String productfilter_model = "";
	private String productfilter_sub_category = "";
	/**
	 * Built in onCreate from the "tab" and "section" extras as tab + "_" + section; when non-null
	 * it overrides the Edit_Page_Name routing at the end of setup. Example: tab "parts" with no
	 * section gives "parts"; section "labor" with no tab gives "null_labor", since Java
	 * concatenates a null String as "null".
	 */
	private String sectionName=null;

	public static SupportNewActivity getInstance() {
		return activityinstance;
	}

	/**
	 * Hides the keyboard for the activity registered in SupportSpecs, which need not be this
	 * instance.
	 */
	public static void hideKeypad() {
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
	}

	/**
	 * Fills the title and record-id views in two passes; the static views must already be bound.
	 * The first pass shows the entity code when the record has one, with the localized case label,
	 * a space and the code when SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID is on. Otherwise it shows a
	 * module label: the localized SPRT label for the client flag, else product support for
	 * supportType 0 or parts support for supportType 1.
	 */
	public static void setActionBarTitle(String title) {
		actionBarSpinnerIcon.setVisibility(View.VISIBLE);
		if (SupportProductDetails.getInstance().getServiceEntity() != null
				&& SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
			text_actionbar_title.setText(title);
			text_actionbar_title.setVisibility(View.VISIBLE);
			text_Record_id.setVisibility(View.VISIBLE);
			if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.locale_label_case, R.string.label_case) + " "
						+ SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
			} else {
				text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
			}
			// Tapping the record-id area opens the section spinner, the same as tapping the
			// spinner itself.
			actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					actionBarSpinner.performClick();
				}
			});
		} else {
			text_actionbar_title.setVisibility(View.VISIBLE);
			if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				// A missing localized SPRT label falls back to the bundled R.string.support text.
				if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
					text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
							.getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
				} else {
					text_Record_id.setText(R.string.support);
				}
			} else if (SupportSpecs.getInstance().supportType == 0) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
						R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
			} else if (SupportSpecs.getInstance().supportType == 1) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
						R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
			}
			text_Record_id.setVisibility(View.VISIBLE);
			text_actionbar_title.setText(title);
			// For a record without a code, the click target is the record-id text itself, not the
			// spinner layout.
			text_Record_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					actionBarSpinner.performClick();
				}
			});
		}
		// The second pass runs only when the screen was opened with an offline form or the device
		// is online. It writes the plain code again unless the case label feature is on, so a code
		// "SR-100" with that feature keeps its labelled text from the first pass.
		Bundle savedBundle = SupportNewActivity.bundle;
		if ((savedBundle != null && savedBundle.containsKey("OFFLINE_FORM_OBJECT"))
				|| ConnectionManager.getInstance().isInternetAvailable(getInstance())) {
			if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
					text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
				}
				text_actionbar_title.setText(title);
			} else if (SupportSpecs.getInstance().supportType == 0) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
						R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
			} else if (SupportSpecs.getInstance().supportType == 1) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
						R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
			}
		}
	}

	/**
	 * Setup order matters. The theme is applied and common props are reset before super.onCreate,
	 * because the theme has to be in place before the window and views are created. The layout
	 * must be set before the container ids are registered.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		activityinstance = this;
		setAppTheme();
		checkAndInitializeCommonProps();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_new);
		// Both the container and sub-container ids point at the same frame, so every section
		// fragment replaces the previous one there.
		SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_new_support);
		SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_new_support);
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_AGCO_CLIENT");
		// The default home, title and up views are turned off because the custom view inflated
		// next takes over the whole bar.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Inflated without a parent; it is attached later by setCustomView in
		// assignServiceEntityValuestoadapterAndSummerydata, once the entity is known.
		customViewActionBar = LayoutInflater.from(this).inflate(R.layout.support_new_custom_actionbar, null);

		getIntent().getBundleExtra("supViewBundle");
		// A nested "supViewBundle" extra takes priority; without it, all intent extras are used as
		// the launch bundle.
		Bundle savedFragState = null;
		if (getIntent().getBundleExtra("supViewBundle") != null) {
			savedFragState = getIntent().getBundleExtra("supViewBundle");
		} else {
			savedFragState = getIntent().getExtras();
		}
		SupportNewActivity.bundle = savedFragState;
		// Launch from navigation utilities: the record is fetched by its master_EntityCode, and
		// the action bar is set up only in the completion callback. If no master_EntityCode is
		// present on this path, none of the action bar setup runs.
		if (savedFragState != null && savedFragState.getBoolean("FROM_NAV_UTILS")) {
			if(savedFragState.getString("master_EntityCode")!=null) {

				if (savedFragState.getString("tab") !=null || savedFragState.getString("section") !=null){
					sectionName=savedFragState.getString("tab");
					sectionName=sectionName+(savedFragState.getString("section") !=null ? "_"+savedFragState.getString("section") : "");
				}
				// Only OnTaskCompleted does any work. Progress callbacks are ignored, and the
				// views are bound only after the response arrives, because they depend on the
				// fetched entity.
				AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int count) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						// Status is compared case-insensitively with "SUCCESS"; a success response
						// without items leaves the action bar unset.
						if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								Object obj = mizeResponse.getItems();
								// The items object is turned back into JSON and handed to
								// SupportActionHandler, which receives the entity as a string.
								String serviceEntityStrObj = new Gson().toJson(obj);
								SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityStrObj);
								intitializeActionBarViews(customViewActionBar);
								acquireEntityLockSetToServiceEntity(customViewActionBar, actionBar);
							}
						} else {
							// Failure with meta: each app message's short description is appended
							// with a trailing newline and shown in one info dialog. Two messages
							// "A" and "B" give "A\nB\n"; an empty message list shows no dialog.
							ResponseMeta meta = mizeResponse.getMeta();
							if (meta != null) {
								try {
									String message = "";
									if (meta != null) {
										if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
											for (int i = 0; i < meta.getAppMessages().size(); i++) {
												message += meta.getAppMessages().get(i).getShortDesc() + "\n";
											}
											CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,
													null,
													SupportSpecs.getInstance().activityInstance
															.getString(com.selvimex.support.R.string.SUPPORT_INFO), message,
													SupportSpecs.getInstance().activityInstance
															.getString(com.selvimex.support.R.string.SUPPORT_OK));
										}
									}
								} catch (JsonSyntaxException jsonSyntaxException) {
									jsonSyntaxException.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Failure without meta is treated as no server contact: the
								// localized cannot-connect text is shown, with the bundled string
								// as fallback.
								String strMessage = "";
								String defaultLoclValue = SupportSpecs.getInstance().getActivityInstance().getResources().getString(com.selvimex.support.R.string.support_cannot_connect_server);
								strMessage = LocalizationHelper.getInstance().getLocaleString(defaultLoclValue, SupportSpecs.getInstance().getActivityInstance().getResources().getString(com.selvimex.support.R.string.support_cannot_connect_server));
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
										SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), strMessage,
										SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
							}
						}
					}
				};
				// The fetch task reads the record code from the "id" key and runs on the shared
				// AsyncTaskManager.THREAD_POOL, so onCreate returns before the response.
				Bundle bundle = new Bundle();
				bundle.putString("id", savedFragState.getString("master_EntityCode"));
				new SupportRequestedIdAsynchTaskPost(this, bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
			}
		} else {
			// Offline form path: the stored object's toString is parsed as ServiceEntity JSON. It
			// is stored in SupportProductDetails before the views are bound, so the lock and menu
			// steps see it.
			if (savedFragState != null && savedFragState.containsKey("OFFLINE_FORM_OBJECT")
					&& savedFragState.get("OFFLINE_FORM_OBJECT") != null) {
				Object obj = savedFragState.get("OFFLINE_FORM_OBJECT");
				String serviceEntityStrObj = obj.toString();
				ServiceEntity serviceEntity = new Gson().fromJson(serviceEntityStrObj, ServiceEntity.class);
				SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
				intitializeActionBarViews(customViewActionBar);
				acquireEntityLockSetToServiceEntity(customViewActionBar, actionBar);
			} else {
				// Plain launch: whatever entity is already held by SupportProductDetails is shown.
				intitializeActionBarViews(customViewActionBar);
				acquireEntityLockSetToServiceEntity(customViewActionBar, actionBar);

			}
		}
	}
	/**
	 * Binds every static action-bar view from the inflated custom view and gives icon text views
	 * SupportSpecs' icon typeface. It must run before setActionBarTitle, applyBranding or any
	 * listener setup that touches these fields.
	 */
	private void intitializeActionBarViews(View customViewActionBar) {
		actionBarSpinnerIcon = (TextView) customViewActionBar.findViewById(R.id.support_sub_modules_dropdown_img);
		actionBarSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
		actionBarTitleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		actionBarSpinnerLayout = (LinearLayout) customViewActionBar.findViewById(R.id.actionBarSpinnerLayout);

		layout_knowledgeObject = (RelativeLayout) customViewActionBar.findViewById(R.id.layput_knowledge_object);

		// backArrowIcon is looked up by the text_support_cross_Image id; the static field with
		// that name is not assigned here.
		backArrowIcon = (TextView) customViewActionBar.findViewById(R.id.text_support_cross_Image);
		backArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		knowledgeObject = (TextView) customViewActionBar.findViewById(R.id.knowledgeobject_icon);
		knowledgeObject.setTypeface(SupportSpecs.getInstance().typeFace);

		icon_delete =  customViewActionBar.findViewById(R.id.icon_delete);
		icon_delete.setTypeface(SupportSpecs.getInstance().typeFace);

		knowle_obj_badge_number =(TextView) customViewActionBar.findViewById(R.id.knowle_obj_badge_number);
		knowle_obj_badge_progress = (ProgressBar)customViewActionBar.findViewById(R.id.knowle_obj_badge_progress);
		newoperation = (TextView) customViewActionBar.findViewById(R.id.newoperation);
		newoperation.setTypeface(SupportSpecs.getInstance().typeFace);
		actionBarSpinner = (ActionBarSpinner) customViewActionBar.findViewById(R.id.actionBarSpinner);
		text_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
		custom_action_bar = (RelativeLayout) customViewActionBar.findViewById(R.id.custom_action_bar);
		text_entity_lock_icon = (TextView) customViewActionBar.findViewById(R.id.text_lock_icon);
		text_entity_lock_icon.setTypeface(SupportSpecs.getInstance().typeFace);
	}
	/**
	 * Decides whether the knowledge-object badge shows. The smart-panel text, complaint and cause
	 * are cleared first so values from an earlier record cannot feed this record's count.
	 */
	private void processForKOCountInActionActionBar(){

		SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
		SmartpanelHandler.getInstance().supporttypes.setSelectedcomplaint("");
		SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");
		// When SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR is on, the badge area is removed with GONE and
		// the new-operation icon is pinned to the right edge to take its place.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {

			layout_knowledgeObject.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) newoperation
					.getLayoutParams();
			layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			// The badge shows only when the first service request has a complaint code or cause
			// code that is non-blank after trimming, or a non-empty complaint description (not
			// trimmed). Example: complaint code "  ", null cause and description "" make it
			// INVISIBLE; INVISIBLE keeps the layout space, unlike GONE.
			if(tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size()>0 && tempServiceEntity.getServiceRequests().get(0) != null
					&& ((tempServiceEntity.getServiceRequests().get(0).getComplaintCode() != null
					&& !tempServiceEntity.getServiceRequests().get(0).getComplaintCode().trim().isEmpty())
					|| ((tempServiceEntity.getServiceRequests().get(0).getCauseCode()!= null
					&& !tempServiceEntity.getServiceRequests().get(0).getCauseCode().trim().isEmpty())
					|| (tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null
					&& !tempServiceEntity.getServiceRequests().get(0).getComplaintDescription().isEmpty()))))
			{

				layout_knowledgeObject.setVisibility(View.VISIBLE);
				// Product filters are read before the lookup chain starts, because
				// updateSupportCount passes them to the search.
				getProductFilterDataFromServiceEntity();

				// A null description becomes "" so the searched text and the xref chain always get
				// a string.
				String complaintDescription ="";
				if(tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size()>0 && tempServiceEntity.getServiceRequests().get(0) != null) {
					if (tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {
						complaintDescription = tempServiceEntity.getServiceRequests().get(0).getComplaintDescription();
					} else {
						complaintDescription = "";
					}

					SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintDescription);
				}

				// Starts the lookup chain: the complaint lookup, then the cause lookup if needed,
				// then the badge count in updateSupportCount.
				getComplaintValueByUsingXref(complaintDescription);
			}else{

				layout_knowledgeObject.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Attempts a lock only when no lock token is held yet and the entity has an id; the id is sent
	 * as a string. Online, the lock request is asynchronous and both callbacks continue into
	 * assignServiceEntityValuestoadapterAndSummerydata. Offline, with a token already held, or
	 * with no id, setup continues at once without a lock.
	 */
	private void acquireEntityLockSetToServiceEntity(View customViewActionBar, ActionBar actionBar) {

		if(SupportActionHandler.getInstance().entityLockedToken == null
				&& SupportProductDetails.getInstance() != null && SupportProductDetails.getInstance().getServiceEntity() != null
				&& SupportProductDetails.getInstance().getServiceEntity().getId() != null){
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

			if(ConnectionManager.getInstance().isInternetAvailable(SupportNewActivity.this)) {
				PerformEntityLock.getInstance().acquireLock(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "", serviceEntity.getEntityCategory(),
						serviceEntity.getEntityCode(), serviceEntity.getEntityStatus(), new EntityLockListener() {
							@Override
							public void onLockSuccess(EntityLock entityLockInfo) {
								// On success the lock info is stored on the entity and in
								// SupportActionHandler, and the token marks the lock as ours.
								// onDestroy uses that token to release the lock.
								SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(entityLockInfo);
								SupportActionHandler.getInstance().isSelfAcquiredEntityLock = true;
								SupportActionHandler.getInstance().lockedByOtherUser = false;
								SupportActionHandler.getInstance().entityLockedToken =  entityLockInfo.getLockToken();
								SupportActionHandler.getInstance().entityLockInfo =  entityLockInfo;
								SupportNewActivity.text_entity_lock_icon.setVisibility(View.GONE);
								// Invalidating rebuilds the menu so onCreateOptionsMenu sees the
								// new lockedByOtherUser value.
								invalidateOptionsMenu();
								assignServiceEntityValuestoadapterAndSummerydata(customViewActionBar, actionBar);
							}

							@Override
							public void onLockFailure(String msg) {
								// On failure the message is shown and lockedByOtherUser is set, so
								// with ENABLE_ENTITY_LOCK the status actions are hidden and the
								// lock icon shows; the screen still loads.
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),
										"", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.lock_failed_heading), msg,
										"OK");
								SupportActionHandler.getInstance().lockedByOtherUser = true;
								SupportNewActivity.text_entity_lock_icon.setVisibility(View.VISIBLE);
								invalidateOptionsMenu();
								assignServiceEntityValuestoadapterAndSummerydata(customViewActionBar, actionBar);
							}
						});
			} else {
				assignServiceEntityValuestoadapterAndSummerydata(customViewActionBar, actionBar);
			}
		} else {
			assignServiceEntityValuestoadapterAndSummerydata(customViewActionBar, actionBar);
		}
	}

	/**
	 * Final setup step, reached on every path out of acquireEntityLockSetToServiceEntity. It
	 * snapshots the entity, installs the custom bar at full width, builds the section group and
	 * child lists in SupportActionHandler, wires listeners, starts the badge logic, applies
	 * branding and opens the first fragment.
	 */
	private void assignServiceEntityValuestoadapterAndSummerydata(View customViewActionBar, ActionBar actionBar) {
		tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		actionBar.setCustomView(customViewActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayShowCustomEnabled(true);
		// Group items are stored first, because the child map is built from the stored group list
		// and the spinner adapter reads the same list.
		ArrayList<SupportSummaryDomain> groupItems = SupportActionHandler.getInstance().prepareGroupItemsData(null);
		SupportActionHandler.getInstance().setGroupList(groupItems);
		HashMap<String, ArrayList<SupportSummaryDomain>> childItems = SupportActionHandler.getInstance()
				.prepareChildItemsData(SupportActionHandler.getInstance().getGroupList(),null);
		SupportActionHandler.getInstance().setChildItemsMap(childItems);
		SupportActionBarParentSpinnerAdapter supportActionBarParentSpinnerAdapter = new SupportActionBarParentSpinnerAdapter(
				this, SupportActionHandler.getInstance().getGroupList());
		actionBarSpinner.setAdapter(supportActionBarParentSpinnerAdapter);
		// The instance is discarded; any effect comes from the CatalogUtils constructor.
		new CatalogUtils();

		backArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the activity registered in SupportSpecs, which is expected to be this
				// screen.
				SupportSpecs.getInstance().getActivityInstance().finish();

			}
		});
		// The target code is the first summary item's code when the group has one, else the
		// group's own code. Example: a group whose first summary item has code "parts" navigates
		// with "parts". No navigation happens when the list is empty or the entry is null.
		actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int index, long arg3) {
				String code = null;
				if (SupportActionHandler.getInstance().getGroupList() != null
						&& SupportActionHandler.getInstance().getGroupList().size() > 0
						&& SupportActionHandler.getInstance().getGroupList().get(index) != null) {
					code = (SupportActionHandler.getInstance().getGroupList().get(index).getSummeryItems() != null
							&& SupportActionHandler.getInstance().getGroupList().get(index)
							.getSummeryItems().size() > 0
							&& SupportActionHandler.getInstance().getGroupList().get(index)
							.getSummeryItems().get(0) != null)
							? SupportActionHandler.getInstance().getGroupList().get(index)
							.getSummeryItems().get(0).getCode()
							: SupportActionHandler.getInstance().getGroupList().get(index).getCode();
				}
				if (code != null) {
					SupportActionHandler.getInstance().goToActionBarChildFragments(code, false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				actionBarSpinner.performClick();
			}
		});
		actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				actionBarSpinner.performClick();
			}
		});

		processForKOCountInActionActionBar();
		// Opens the knowledge search screen with the current search text, complaint and cause; it
		// also saves the SMARTPANEL_SLIDING preference as true before starting.
		knowledgeObject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);

				Bundle bundle = new Bundle();

				CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);

				bundle.putString("type_of_search", "global_search");
				bundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
				bundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);

				String selectedtext ="";

				// A complaint chosen in the smart panel wins: its searched text is used and the
				// stored complaint and cause are refreshed. Otherwise the description stored by
				// updateSupportCount is sent with the values already held.
				if(SmartpanelHandler.getInstance().getSelectedComplaint() !=null && !SmartpanelHandler.getInstance().getSelectedComplaint().isEmpty()){

					selectedtext = SmartpanelHandler.getInstance().getSearchedText();

					complaint_value_editmode = (SmartpanelHandler.getInstance().getSelectedComplaint()!=null ?	SmartpanelHandler.getInstance().getSelectedComplaint() : "");
					cause_value_editmode = (SmartpanelHandler.getInstance().getSelectedCause()!=null ? SmartpanelHandler.getInstance().getSelectedCause() : "");

				}else{
					selectedtext = searchdescription_editmode;
				}
				bundle.putString("LABEL_SEARCH_TEXT_VALUE", selectedtext);//Search text
				bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value_editmode);//Complaint value
				bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value_editmode);//Cause value

				intent.putExtras(bundle);
				startActivity(intent);

				/*
				 * slide-in transition to the knowledge search screen
				 */
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")){
					SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);

				}

			}
		});

		// Brand properties must be loaded before applyBranding reads them; the CXBranding colour
		// calls follow on the same views.
		initBrandPropertiesObject();
		applyBranding(customViewActionBar);
		CXBranding.getInstance().setActionBarTitleColor(this, text_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this, newoperation);
		CXBranding.getInstance().setActionBarBackArrowColor(this, icon_delete);
		CXBranding.getInstance().setActionBarBackArrowColor(this, knowledgeObject);
		CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarSpinnerIcon);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		// Without an Edit_page_Number extra, SPRT_SKIP_SUMMERY_FOR_NEW_REQUEST opens index 1
		// (product info) instead of index 0 (summary).
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_SKIP_SUMMERY_FOR_NEW_REQUEST")) {
			moveToFragment(getIntent().getIntExtra("Edit_page_Number", 1));
		} else {
			moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));
		}
		// Routing after the initial fragment: a sectionName from navigation goes through
		// SupportActionHandler.goToFragment; otherwise a non-null Edit_Page_Name extra picks a
		// section by key.
		if (sectionName !=null) {
			SupportActionHandler.getInstance().goToFragment(sectionName, false);
		}else {
			if (getIntent().hasExtra("Edit_Page_Name") && getIntent().getStringExtra("Edit_Page_Name")!=null) {
				moveToFragment(getIntent().getStringExtra("Edit_Page_Name"));
			}

		}

	}

	/**
	 * Callers check that the first service request exists, but request is still checked for null.
	 * Each filter is taken from the first product only when that value is non-null; otherwise the
	 * earlier value, initially "", is kept.
	 */
	private void getProductFilterDataFromServiceEntity() {
		ServiceEntityRequest request = tempServiceEntity.getServiceRequests().get(0);

		if (request != null && request.getProduct() != null && request.getProduct().size() > 0
				&& request.getProduct().get(0) != null
				&& request.getProduct().get(0).getBrandCode() != null) {
			productfilter_brand = request.getProduct().get(0).getBrandCode();
		}
		if (request != null && request.getProduct() != null && request.getProduct().size() > 0
				&& request.getProduct().get(0) != null
				&& request.getProduct().get(0).getCategoryCode() != null) {
			productfilter_category = request.getProduct().get(0).getCategoryCode();
		}

		if (request != null && request.getProduct() != null && request.getProduct().size() > 0
				&& request.getProduct().get(0) != null
				&& request.getProduct().get(0).getSubCategoryCode() != null) {
			productfilter_sub_category = request.getProduct().get(0).getSubCategoryCode();
		}

		if (request != null && request.getProduct() != null && request.getProduct().size() > 0
				&& request.getProduct().get(0) != null
				&& request.getProduct().get(0).getModel() != null) {
			productfilter_model = request.getProduct().get(0).getModel();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Release Entity Lock for service entity
		if(SupportActionHandler.getInstance().entityLockedToken != null){
			PerformEntityLock.getInstance().releaseLock(SupportSpecs.getInstance().getActivityInstance(), SupportProductDetails.getInstance().getServiceEntity().getId()+"",
					SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(),
					SupportProductDetails.getInstance().getServiceEntity().getEntityCode(),SupportActionHandler.getInstance().entityLockedToken, new EntityLockListener() {
						// Both callbacks clear the same four shared lock fields, so lock state
						// resets even when the release fails. The release is asynchronous, so
						// these may run after the activity is gone.
						@Override
						public void onLockSuccess(EntityLock entityLockInfo) {
							SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
							SupportActionHandler.getInstance().entityLockedToken = null;
							SupportActionHandler.getInstance().lockedByOtherUser = false;
							SupportActionHandler.getInstance().entityLockInfo = null;
						}

						@Override
						public void onLockFailure(String msg) {
							SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
							SupportActionHandler.getInstance().entityLockedToken = null;
							SupportActionHandler.getInstance().lockedByOtherUser = false;
							SupportActionHandler.getInstance().entityLockInfo = null;
						}
					});
		}

		// The new and edit mode flags and the pending comment are cleared so the next support
		// screen starts fresh.
		super.onDestroy();
		SupportConstants.IS_IN_NEW_MODE = false;
		SupportConstants.IS_IN_EDIT_MODE = false;
		SupportActionHandler.getInstance().tempSupportRequestComment = null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With FEATURE_FORCE_ENABLE_PORTRAIT on, the orientation is locked to portrait on each
		// resume.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Container ids are registered again on resume, so navigation through SupportSpecs after
		// returning to this screen targets this activity's frame.
		SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_new_support);
		SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_new_support);
	}
	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}
	/**
	 * Maps a page index to a section fragment in the shared container: 0 summary, 1 product info,
	 * 5 complaint info, up to 13 resolution attachments. Any other index, including negatives,
	 * leaves the container unchanged.
	 */
	private void moveToFragment(int parentpage_index) {
		switch (parentpage_index) {
			case 0:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
				break;
			case 1:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
				break;
			case 2:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
				break;
			case 3:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewCommentFragment());
				break;
			case 4:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
				break;
			case 5:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
				break;
			case 6:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
				break;
			case 7:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
				break;
			case 8:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
				break;
			case 9:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
				break;
			case 10:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewPartsFragment());
				break;
			case 11:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewPartsInfoFragment());
				break;
			case 12:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
				break;
			case 13:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewResolutionAttachmentsFragment());
				break;
			default:
				break;
		}
	}

	/**
	 * Maps a section key to its fragment. Some keys share a fragment: "requestor" and
	 * "requestor_contact", "parts" and "EXPENSES_collapsePartsInfo", "requestor_information" and
	 * "REQUESTER_tab_REQUESTER". An unknown key opens the summary instead of doing nothing.
	 */
	private void moveToFragment(String sectionName) {
		switch (sectionName) {
			case "product_information": {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
				break;
			}
			case "additional_information": {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
				break;
			}
			case "product_comments":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewCommentFragment());
				break;
			}
			case "request_information":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
				break;
			}
			case "complaint_information":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
				break;
			}
			case "casual_part_information":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
				break;
			}
			case "request_attachments":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
				break;
			}
			case "customer":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
				break;
			}
			case "requestor":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
				break;
			}
			case "requestor_contact":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
				break;
			}
			case "EXPENSES_collapsePartsInfo":
			case "parts":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewPartsFragment());
				break;
			}
			case "parts_details":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewPartsInfoFragment());
				break;
			}
			case "resolution_information":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
				break;
			}
			case "resolution_attachments":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewResolutionAttachmentsFragment());
				break;
			}
			case "REQUESTER_tab_REQUESTER":
			case "requestor_information":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInformationFragment());
				break;
			}
			case "servicer_information": {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewServicerInfoFragment());
				break;
			}
			// From here on, several cases use the fragment manager of the activity registered in
			// SupportSpecs rather than this activity's own.
			case "labor":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewLaborFragment());
				break;
			}

			case "other": {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
						new SupportNewOtherFragment());
				break;
			}

			case "expenses_summary":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewExpenseSummaryFragment());
				break;
			}
			case "remedy_salesforce_ticket_details":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
						new SupportNewRemedySalesForceDetailsFragment());
				break;
			}

			// The activity list gets a payload built from the entity, with "" for any missing
			// value. With the FEATURE_TRIMBLE_CLIENT flag, the type comes from the entity type and
			// reply and email options are disabled; otherwise it comes from the entity category.
			// View mode follows lockedByOtherUser.
			case "entity_activity":
			case "CASE_ACTVTY_tab_CASE_ACTVTY":
				Bundle payload=new Bundle();
				ServiceEntity serviceEntity=SupportProductDetails.getInstance().getServiceEntity();
				String entityCode= serviceEntity!=null&& serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() :"";
				String entityStatus= serviceEntity!=null&& serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() :"";
				String entityType= AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT") ?(serviceEntity!=null&& serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() :""):
						(serviceEntity!=null&& serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() :"");
				payload.putString("entityCode", entityCode);
				payload.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ? String.valueOf(serviceEntity.getId()) : "");
				payload.putString("entityType",entityType);
				payload.putString("entityStatus", entityStatus);
				payload.putBoolean("failure_alert", false);
				payload.putBoolean("IS_VIEW_MODE", SupportActionHandler.getInstance().lockedByOtherUser);
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
					payload.putBoolean("DISABLE_REPLY_EMAIL_OPTION", true);
					payload.putBoolean("DISABLE_NEW_EMAIL_OPTION", true);
					payload.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
				}
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportEASearchResultFragment(), payload);
				break;
			case "related":{
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
				break;
			}

			default: {
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
						getSupportFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from piling up, since this method runs again on every
		// invalidateOptionsMenu.
		menu.clear();
		getMenuInflater().inflate(R.menu.support_new_menu, menu);
		checkPrivileges(menu);
		// Must run before checkCompleteNDisplay, because it assigns the two offline item fields
		// that method toggles.
		displayLocaleLabelsForOptionsMenu(menu);
		MenuItem overFlowItem = menu.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(this, overFlowItem);
		isBuildingOptionsMenu = true;
		checkCompleteNDisplay();
		isBuildingOptionsMenu = false;
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"ENABLE_ENTITY_LOCK")){
			if(SupportActionHandler.getInstance().lockedByOtherUser){
				hideMenuItemsForLockedEntity(menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the eight status-changing actions; copy, the create options, print and the offline
	 * items keep their visibility.
	 */
	private void hideMenuItemsForLockedEntity(Menu menu) {
		MenuItem save = menu.findItem(R.id.support_save);
		MenuItem submit = menu.findItem(R.id.support_submit);
		MenuItem need_info = menu.findItem(R.id.support_need_info);
		MenuItem resolved = menu.findItem(R.id.support_resolved);
		MenuItem reject = menu.findItem(R.id.support_reject);
		MenuItem reopen = menu.findItem(R.id.support_reopen);
		MenuItem close = menu.findItem(R.id.support_close);
		MenuItem delete = menu.findItem(R.id.support_delete);
		save.setVisible(false);
		submit.setVisible(false);
		need_info.setVisible(false);
		resolved.setVisible(false);
		reject.setVisible(false);
		reopen.setVisible(false);
		close.setVisible(false);
		delete.setVisible(false);
	}

	/**
	 * When the device is offline, walks every menu item and applies the visibility test below. It
	 * then re-evaluates the offline completion items, which also invalidates the menu when no
	 * build is in progress.
	 */
	private void hideItemsInOffline(Menu menu) {
		if(!ConnectionManager.getInstance().isInternetAvailable(this)){
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getItemId() != R.id.item_overflow_menu_icon || menu.getItem(i).getItemId() != R.id.support_save)
					menu.getItem(i).setVisible(false);
			}
		}
		checkCompleteNDisplay();
	}

	/**
	 * Uses a localized label as an item's title where one exists for its key; otherwise the menu
	 * resource title stays. It also stores the two offline items for checkCompleteNDisplay.
	 */
	private  void  displayLocaleLabelsForOptionsMenu(Menu menu){
		MenuItem save = menu.findItem(R.id.support_save);
		MenuItem submit = menu.findItem(R.id.support_submit);
		MenuItem need_info = menu.findItem(R.id.support_need_info);
		MenuItem resolved = menu.findItem(R.id.support_resolved);
		MenuItem duplicate = menu.findItem(R.id.support_copy);
		MenuItem delete = menu.findItem(R.id.support_delete);
		MenuItem reject = menu.findItem(R.id.support_reject);
		MenuItem reopen = menu.findItem(R.id.support_reopen);
		MenuItem close = menu.findItem(R.id.support_close);
		item_offline_complete = menu.findItem(R.id.support_Completed);
		item_offline_notComplete = menu.findItem(R.id.support_Not_Completed);
		MenuItem create_claim = menu.findItem(R.id.support_create_claim);
		MenuItem create_so = menu.findItem(R.id.support_create_so);
		MenuItem dispatch = menu.findItem(R.id.support_dispatch);
		MenuItem create_po = menu.findItem(R.id.support_create_po);
		MenuItem create_return = menu.findItem(R.id.support_create_return);
		MenuItem print_PDF = menu.findItem(R.id.support_print_pdf);

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) !=null){
			save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) !=null){
			submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) !=null){
			need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) !=null){
			resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) !=null){
			duplicate.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) !=null){
			delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)) !=null){
			reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) !=null){
			reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)) !=null){
			close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) !=null){
			create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) !=null){
			create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) !=null){
			dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) !=null){
			create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) !=null){
			create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) !=null){
			print_PDF.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
		}
	}

	/**
	 * Shows exactly one of the Completed and Not Completed items only when offline storage is on
	 * for this support type, there is no internet and the record has a code. A category of
	 * "ProductSupport" (any case) maps to SB_SUPPORT, any other non-null category to
	 * SB_PARTS_SUPPORT, and a null category to "".
	 */
	public void checkCompleteNDisplay(){
		ServiceEntity createSE = SupportProductDetails.getInstance().getServiceEntity();
		String SBSupportType ="";
		if(createSE != null && createSE.getEntityCategory() != null) {

			if (createSE.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
				SBSupportType = "SB_SUPPORT";
			} else{
				SBSupportType = "SB_PARTS_SUPPORT";
			}
		}
		if(CouchbaseHandler.getInstance().isOfflineEnableForSB(this, SBSupportType )
				&& !ConnectionManager.getInstance().isInternetAvailable(this)) {
			if (createSE != null && createSE.getEntityCode() != null) {
				Document doc = SupportActionHandler.getInstance().getDocumentIfExist(createSE.getEntityCode());
				// A stored document whose syncReady property is Boolean TRUE offers Not Completed,
				// to undo; a missing document, missing property or non-boolean value offers
				// Completed.
				if (doc !=null && Boolean.TRUE.equals(doc.getProperty("syncReady"))) {
					item_offline_notComplete.setVisible(true);
					item_offline_complete.setVisible(false);
				} else {
					item_offline_complete.setVisible(true);
					item_offline_notComplete.setVisible(false);
				}
			} else {
				item_offline_notComplete.setVisible(false);
				item_offline_complete.setVisible(false);
			}
		}else {
			item_offline_notComplete.setVisible(false);
			item_offline_complete.setVisible(false);
		}
		// Outside a menu build, the menu is invalidated so the visibility change is redrawn.
		if (!isBuildingOptionsMenu) {
			invalidateOptionsMenu();
		}
	}

	/**
	 * Handles only the two offline items, marking the record ready or not ready for sync by its
	 * code and then refreshing them. Nothing happens without a code, and the method returns false
	 * for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		String entityCode=SupportProductDetails.getInstance().getServiceEntity() != null ? SupportProductDetails.getInstance().getServiceEntity().getEntityCode() : null;
		if(item.getItemId() == R.id.support_Completed) {
			if (entityCode != null) {
				SupportActionHandler.getInstance().UpdateRecordReadyToSync(entityCode, true);
				checkCompleteNDisplay();
			}
		}
		if(item.getItemId() == R.id.support_Not_Completed) {
			if(entityCode != null) {
				SupportActionHandler.getInstance().UpdateRecordReadyToSync(entityCode, false);
				checkCompleteNDisplay();
			}
		}
		return false;
	}

	/**
	 * isAAGCO_Client chooses which page sequence an index refers to; an index past the end of the
	 * chosen sequence does nothing.
	 */
	private void goToParentFragment(int parentpage_index) {
		/**
		 * If it is AAGCO then Product info -> Complaint Info -> Requestor Info ->
		 * Request Attachment.
		 */
		if (isAAGCO_Client) {
			switch (parentpage_index) {
				case 0:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
					break;
				case 1:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
					break;
				case 2:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
					break;
				case 3:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
					break;
				default:
					break;
			}
		} else {
			/**
			 * Otherwise Product info -> Request Info -> Customer Info -> Requestor Info
			 * -> Parts list -> Resolution info.
			 */
			switch (parentpage_index) {
				case 0:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
					break;
				case 1:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
					break;
				case 2:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
					break;
				case 3:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
					break;
				case 4:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewPartsFragment());
					break;
				case 5:
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(),
							getSupportFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sets each action's visibility from AccessControlManager privileges checked against the
	 * current entity status, plus extra rules per action. With no entity or no status, it returns
	 * early and every item keeps its menu resource visibility.
	 */
	private void checkPrivileges(Menu menu) {
		MenuItem save = menu.findItem(R.id.support_save);
		MenuItem submit = menu.findItem(R.id.support_submit);
		MenuItem need_info = menu.findItem(R.id.support_need_info);
		MenuItem resolved = menu.findItem(R.id.support_resolved);
		MenuItem reject = menu.findItem(R.id.support_reject);
		MenuItem reopen = menu.findItem(R.id.support_reopen);
		MenuItem close = menu.findItem(R.id.support_close);
		MenuItem create_claim = menu.findItem(R.id.support_create_claim);
		MenuItem create_so = menu.findItem(R.id.support_create_so);
		MenuItem create_sq = menu.findItem(R.id.support_create_sq);
		MenuItem dispatch = menu.findItem(R.id.support_dispatch);
		MenuItem create_po = menu.findItem(R.id.support_create_po);
		MenuItem create_return = menu.findItem(R.id.support_create_return);
		MenuItem create_inspection = menu.findItem(R.id.support_create_inspection);
		MenuItem duplicate = menu.findItem(R.id.support_copy);
		MenuItem delete = menu.findItem(R.id.support_delete);
		MenuItem print_PDF = menu.findItem(R.id.support_print_pdf);
		ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		if(serviceEntity == null || serviceEntity.getEntityStatus() == null) {
			return;
		}

		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE",
				"SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()))
			save.setVisible(true);
		else
			save.setVisible(false);
		// Submit is checked with the SUPPORT_SAVE privilege but against its own status list.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE",
				"SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))
			submit.setVisible(true);
		else
			submit.setVisible(false);
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_NEED_INFO",
				"SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()))
			need_info.setVisible(true);
		else
			need_info.setVisible(false);
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_RESOLVED",
				"SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus()))
			resolved.setVisible(true);
		else
			resolved.setVisible(false);
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REJECT",
				"SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()))
			reject.setVisible(true);
		else
			reject.setVisible(false);
		// With the FEATURE_TRIMBLE_CLIENT flag, reopen also depends on category: "SupportRequest"
		// only in status Resolved, "ReturnOrderShipping" always, and any other or null category
		// never.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REOPEN",
				"SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus())) {
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_TRIMBLE_CLIENT")){
				if(serviceEntity.getEntityCategory() !=null){
					switch (serviceEntity.getEntityCategory()){
						case "SupportRequest":
							if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")){
								reopen.setVisible(true);
							}else {
								reopen.setVisible(false);
							}
							break;
						case "ReturnOrderShipping":
							reopen.setVisible(true);
							break;
						default:
							reopen.setVisible(false);
							break;
					}
				}else {
					reopen.setVisible(false);
				}
			}else {
				reopen.setVisible(true);
			}
		} else {
			reopen.setVisible(false);
		}
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CLOSE",
				"SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus()))
			close.setVisible(true);
		else
			close.setVisible(false);
		// Create claim is hidden once any entity relation has relation type SRTOCLM or SRTOSO,
		// compared case-insensitively.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus())) {
			create_claim.setVisible(true);
			// check the relations for an existing claim or service order
			if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {
				for (int i = 0; i < serviceEntity.getEntityRelations().size(); i++) {
					// Hide create claim when a claim or service order is present in relations.
					if (serviceEntity.getEntityRelations().get(i).getRelationType() != null
							&& (serviceEntity.getEntityRelations().get(i).getRelationType()
							.equalsIgnoreCase("SRTOCLM")
							|| serviceEntity.getEntityRelations().get(i).getRelationType()
							.equalsIgnoreCase("SRTOSO"))) {
						create_claim.setVisible(false);
						break;
					}
				}
			}
		} else
			create_claim.setVisible(false);
		// Create service order checks the privilege with no status. It needs a positive id, then
		// takes its visibility from SupportHelper's check of the provider type code against the
		// "SOProviderType" catalog. It is hidden if the relation list already holds a ServiceOrder
		// or Claim. Example: id 42, allowed provider and a relation of type "claim" leaves it
		// hidden.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_SO",
				null,null)) {
			if(serviceEntity.getId() !=null && serviceEntity.getId()>0) {
				create_so.setVisible(true);
				SupportHelper supportHelper = new SupportHelper();
				String providerTypeCode = serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null;
				create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(
						supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportSpecs.getInstance().getActivityInstance()),
						providerTypeCode));
				// This check reads getEntityRelationList and its type, a different collection from
				// the getEntityRelations list used for claims above.
				if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
					for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
						// Hide create service order when a service order or claim is present in relations.
						if (serviceEntity.getEntityRelationList().get(i).getType() != null && (
								(serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase(
										"ServiceOrder") || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase(
										"Claim")))
						) {
							create_so.setVisible(false);
							break;
						}
					}
				}
			}else {
				create_so.setVisible(false);
			}
		} else
			create_so.setVisible(false);

		// Create service quote follows the same provider check and also needs a requester with a
		// type code; an existing ServiceQuote relation hides it.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_SQ",
				"SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus())) {
			if(serviceEntity.getId() != null && serviceEntity.getId()>0) {
				create_sq.setVisible(true);
				SupportHelper supportHelper = new SupportHelper();
				String providerTypeCode = serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null;
				create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(
						supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportSpecs.getInstance().getActivityInstance()),
						providerTypeCode) &&
						serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);
				if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
					for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
						// Hide create service quote when a service quote is already present in relations.
						if (serviceEntity.getEntityRelationList().get(i).getType() != null && (
								(serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase(
										"ServiceQuote")
								))) {
							create_sq.setVisible(false);
							break;
						}
					}
				}
			}else {
				create_sq.setVisible(false);
			}
		} else
			create_sq.setVisible(false);

		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPATCH",
				"SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus()))
			dispatch.setVisible(true);
		else
			dispatch.setVisible(false);
		// Parts order and return options also need SupportActionHandler's visibility check to pass
		// and their SPRT_REMOVE flag to be off.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {
			if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility()) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_REMOVE_CREATE_PO_OPTION")) {
					create_po.setVisible(true);
				} else {
					create_po.setVisible(false);
				}
			} else {
				create_po.setVisible(false);
			}
		} else
			create_po.setVisible(false);
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus())) {
			if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
				if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_REMOVE_CREATE_RETURN_OPTION")) {
					create_return.setVisible(true);
				} else {
					create_return.setVisible(false);
				}
			} else {
				create_return.setVisible(false);
			}
		} else
			create_return.setVisible(false);
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())){
			// Inspection is never offered for subcategory "Install" (any case); otherwise it needs
			// a positive id.
			if(serviceEntity.getEntitySubCategory()!=null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")){
				create_inspection.setVisible(false);
			} else if(serviceEntity.getId() !=null && serviceEntity.getId()>0) {
				create_inspection.setVisible(true);
			}
			else{
				create_inspection.setVisible(false);
			}

		}
		else
			create_inspection.setVisible(false);

		// copy
		if(!SupportConstants.IS_IN_EDIT_MODE && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() == null)
			duplicate.setVisible(false);
		else if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus())) {
			duplicate.setVisible(true);
		} else {
			duplicate.setVisible(false);
		}

		// delete
		if(serviceEntity.getEntityCode() !=null) {
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE",
					"SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
				delete.setVisible(true);
			} else {
				delete.setVisible(false);
			}
		}else
			delete.setVisible(false);

		// print PDF
		if(serviceEntity != null && serviceEntity.getEntityCode() != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRINT_PDF",
					"SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
				print_PDF.setVisible(true);
			} else {
				print_PDF.setVisible(false);
			}
		}else
			print_PDF.setVisible(false);
	}

	/**
	 * Falls back to an empty properties object when branding has none, so applyBranding can call
	 * its getters without a null check.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null)
			mzSupportBrandProps = new MZSupportBrandProperties();
	}

	/**
	 * Applies each branding value only when it is present and non-empty. Colours go through
	 * Color.parseColor, which throws IllegalArgumentException on an unrecognised format; sizes go
	 * through Float.parseFloat and are used as sp. Example: a title size "18" gives an 18sp title.
	 */
	private void applyBranding(View view) {
		if (mzSupportBrandProps.getActionBarFieldsColor() != null
				&& !mzSupportBrandProps.getActionBarFieldsColor().equals("")) {
			actionBarSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			backArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			text_Record_id.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			newoperation.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
		}
		if (mzSupportBrandProps.getActionBarTitleSize() != null
				&& !mzSupportBrandProps.getActionBarTitleSize().equals("")) {
			text_actionbar_title.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarTitleSize()));
		}
		if (mzSupportBrandProps.getActionBarCrossImgSize() != null
				&& !mzSupportBrandProps.getActionBarCrossImgSize().equals("")) {
			backArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarCrossImgSize()));
		}
		if (mzSupportBrandProps.getActionBarDropDownImgSize() != null
				&& !mzSupportBrandProps.getActionBarDropDownImgSize().equals("")) {
			actionBarSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarDropDownImgSize()));
		}
		if (mzSupportBrandProps.getActionBarRecordIdSize() != null
				&& !mzSupportBrandProps.getActionBarRecordIdSize().equals("")) {
			text_Record_id.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarRecordIdSize()));
		}
	}

	/**
	 * Finishes the activity when at most one fragment is on the back stack,
	 * then applies the default back handling.
	 */
	@Override
	public void onBackPressed() {
		int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
		// With one entry or none, the activity finishes so back does not just pop the last
		// fragment and leave the frame empty.
		if (fragmentCount <= 1) {
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * Looks up the complaint name for the first request's complaint code through the "Complaint"
	 * cross-reference, sent as JSON under "entityXRef". The finally block then starts the cause
	 * lookup when no cause is selected, else the badge count. It runs as soon as getXrefValue
	 * returns, so whether the complaint listener has run by then depends on SupportXrefUtility.
	 */
	private void getComplaintValueByUsingXref(String complaint_description_value)
	{
		try
		{
			List<EntityXRefCriteria> xRefCriterias = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();
			final ServiceEntity tempComplaintserviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			EntityXRef entityXRef = new EntityXRef();
			entityXRef.setType("Complaint");
			entityXRef.setCriteriaList(xRefCriterias);
			entityXRef.setResultList(new ArrayList<EntityXRefResult>());

			Bundle bunlde = new Bundle();
			bunlde.putString("entityXRef", new Gson().toJson(entityXRef));

			try {
				SupportXrefListener listener = new SupportXrefListener() {

					@Override
					public void getSelectedXrefValue(EntityXRef entityXRef) {
						if (entityXRef != null) {
							if (entityXRef != null && entityXRef.getResultList() != null) {
								// Arrays are one longer than the results so slot 0 can stay empty.
								// Example: results (C1, "Noise") and (C2, "Leak") give codes ["",
								// "C1", "C2"] and names ["", "Noise", "Leak"].
								mComplaintCodes = new String[entityXRef.getResultList().size() + 1];
								mComplaintNames = new String[entityXRef.getResultList().size() + 1];
								mComplaintCodes[0] = "";
								mComplaintNames[0] = "";
								int i = 0;
								while (i < entityXRef.getResultList().size()) {
									mComplaintCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
									mComplaintNames[i + 1] = entityXRef.getResultList().get(i).getName();
									i++;
								}
							} else {
								mComplaintCodes = new String[]{""};
								mComplaintNames = new String[]{""};
							}

						}
						if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null &&
								tempComplaintserviceEntity.getServiceRequests().size() > 0) {
							ServiceEntityRequest sre = tempComplaintserviceEntity.getServiceRequests().get(0);
							if (sre != null && mComplaintCodes != null && mComplaintCodes.length > 0) {
								// The search starts at 1 to skip the empty slot and matches
								// case-insensitively. Complaint code "c2" in the example selects
								// "Leak" as both the smart-panel complaint and the value sent with
								// knowledge searches.
								int i = 1;
								while (i < mComplaintCodes.length) {
									if (sre.getComplaintCode() != null && sre.getComplaintCode()
											.equalsIgnoreCase(mComplaintCodes[i])) {
										complaint_xref_value = mComplaintNames[i];
										SmartpanelHandler.getInstance()
												.supporttypes.setSelectedComplaintType(complaint_xref_value);
										complaint_value_editmode = complaint_xref_value;
										break;
									} else {
										i++;
									}
								}
							}
						}
					}
				};

				// For isAAGCO_Client the lookup is sent only when the first product has a category
				// code; otherwise no request is made, but the finally block still continues the
				// chain.
				if (isAAGCO_Client) {
					if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null &&
							tempComplaintserviceEntity.getServiceRequests().size() > 0 &&
							tempComplaintserviceEntity.getServiceRequests().get(0) != null &&
							tempComplaintserviceEntity.getServiceRequests().get(0).getProduct() != null &&
							tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
							tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
							tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null
					) {
						new SupportXrefUtility(listener).getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bunlde);
					}
				}else {
					new SupportXrefUtility(listener).getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bunlde);
				}
			} catch (Exception exe) {
				exe.printStackTrace();
			}
			finally {
				if(SmartpanelHandler.getInstance().getSelectedCause() == null || SmartpanelHandler.getInstance().getSelectedCause().isEmpty()){
					getCauseValueByUsingXref(complaint_description_value);
				}else {
					updateSupportCount(complaint_description_value);
				}
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Updates the knowledge-object badge. Online, it stores the current complaint, cause and
	 * description for the badge click and runs a knowledge search on page 0 that writes into the
	 * badge views. Offline, it just sets the badge to "0".
	 */
	private void updateSupportCount(String complaint_description_value){

		if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {

			// Null smart-panel selections become "" so the bundle and the stored values never hold
			// null.
			String complaint_type_value = (SmartpanelHandler.getInstance().getSelectedComplaint() != null ? SmartpanelHandler.getInstance()
					.getSelectedComplaint() :"");
			String partRelated_ListOfCausesValue = (SmartpanelHandler.getInstance().getSelectedCause() != null ? SmartpanelHandler.getInstance()
					.getSelectedCause() :"");
			complaint_value_editmode = complaint_type_value;
			cause_value_editmode = partRelated_ListOfCausesValue;
			searchdescription_editmode = complaint_description_value;

			GloabalSearch knowledgeObj = null;
			final Bundle bundle = new Bundle();

			// isAAGCO_Client searches the "KnowledgePanel" entity with brand, category and model
			// filters; others search "Knowledge" with text and attributes only. The subcategory
			// filter goes in the bundle in both cases.
			if (isAAGCO_Client) {
				bool_string_concat_postdata = true;
				knowledgeObj = new GloabalSearch(complaint_description_value,
						resultAttr, null, bool_string_concat_postdata,
						productfilter_brand, productfilter_category, productfilter_model);

				bundle.putString("entityName", "KnowledgePanel");
			} else {
				bool_string_concat_postdata = false;
				knowledgeObj = new GloabalSearch(complaint_description_value,
						resultAttr, null);

				bundle.putString("entityName", "Knowledge");
			}
			bundle.putString("LABEL_TYPE_COMPLAINT_VALUE",complaint_type_value);
			bundle.putString("LABEL_TYPE_CAUSE_VALUE",partRelated_ListOfCausesValue);
			bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE",productfilter_sub_category);
			bundle.putInt("pageIndex", 0);

			if(SupportConstants.IS_IN_COPY_MODE) {
				knowledgeObj.getSearchResult(SupportSpecs.getInstance().getActivityInstance(),
						bundle, false, knowle_obj_badge_progress, knowle_obj_badge_number);
			}else {
				knowledgeObj.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportNewActivity.knowle_obj_badge_progress, knowle_obj_badge_number);
			}
		} else {

			// Offline in copy mode, the zero is written to SupportCopyActivity's badge instead of
			// this screen's.
			if(SupportConstants.IS_IN_COPY_MODE) {

				SupportCopyActivity.knowle_obj_badge_number.setText("0");
			}else {
				knowle_obj_badge_number.setText("0");
			}

		}

	}
	/**
	 * Same lookup as the complaint one, for the "Cause" type and the first request's cause code;
	 * the matching name becomes the selected cause and the stored cause value.
	 */
	private void getCauseValueByUsingXref(String complaint_description_value)
	{
		try
		{
			List<EntityXRefCriteria> xRefCriterias = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();
			final ServiceEntity tempCauseServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
			EntityXRef entityXRef = new EntityXRef();
			entityXRef.setType("Cause");
			entityXRef.setCriteriaList(xRefCriterias);
			entityXRef.setResultList(new ArrayList<EntityXRefResult>());

			Bundle bunlde = new Bundle();
			bunlde.putString("entityXRef", new Gson().toJson(entityXRef));

			SupportXrefListener listener = new SupportXrefListener() {

				@Override
				public void getSelectedXrefValue(EntityXRef entityXRef) {
					// The finally block makes sure updateSupportCount runs once per cause
					// response, even if building or matching the arrays throws.
					try {
						if (entityXRef != null) {
							if (entityXRef != null && entityXRef.getResultList() != null) {
								mCauseCodes = new String[entityXRef.getResultList().size() + 1];
								mCauseNames = new String[entityXRef.getResultList().size() + 1];
								mCauseCodes[0] = "";
								mCauseNames[0] = "";
								int i = 0;
								while (i < entityXRef.getResultList().size()) {
									mCauseCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
									mCauseNames[i + 1] = entityXRef.getResultList().get(i).getName();
									i++;
								}
							} else {
								mCauseCodes = new String[]{""};
								mCauseNames = new String[]{""};
							}

						}
						if (tempCauseServiceEntity != null && tempCauseServiceEntity.getServiceRequests() != null &&
								tempCauseServiceEntity.getServiceRequests().size() > 0) {
							ServiceEntityRequest sre = tempCauseServiceEntity.getServiceRequests().get(0);
							if (sre != null && mCauseCodes != null && mCauseCodes.length > 0) {
								int i = 1;
								while (i < mCauseCodes.length) {
									if (sre.getCauseCode() != null && sre.getCauseCode()
											.equalsIgnoreCase(mCauseCodes[i])) {
										cause_xref_value = mCauseNames[i];
										SmartpanelHandler.getInstance()
												.supporttypes.setSelectedCause(cause_xref_value);
										cause_value_editmode = cause_xref_value;
										break;
									} else {
										i++;
									}
								}
							}
						}
					} catch (Exception exe) {
						exe.printStackTrace();
					}
					finally {
						updateSupportCount(complaint_description_value);
					}
				}

			};

			SupportXrefUtility xrefUtil = new SupportXrefUtility(listener);
			xrefUtil.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bunlde);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	/**
	 * Runs before super.onCreate and only for a navigation-utilities launch through
	 * "supViewBundle". It clears the shared entity so an earlier record cannot show before the
	 * fetch returns, and registers this activity in SupportSpecs. initCommonFeatures gets 1 for
	 * SB_PARTS_SUPPORT and 0 for SB_SUPPORT or a missing type; any other type string skips
	 * initialisation.
	 */
	private void checkAndInitializeCommonProps() {
		Bundle savedFragState = getIntent().getBundleExtra("supViewBundle");
		if (savedFragState != null && savedFragState.getBoolean("FROM_NAV_UTILS", false)) {
			SupportProductDetails.getInstance().setServiceEntity(null); // resetting to null
			SupportSpecs.getInstance().activityInstance =this;
			SupportSpecs.getInstance().mainActivityInstance =this;
			if(savedFragState.getString("SUPPORT_TYPE", null) != null) {
				if(savedFragState.getString("SUPPORT_TYPE").equalsIgnoreCase("SB_SUPPORT")) {
					SupportSpecs.getInstance().initCommonFeatures(0);
				}else if(savedFragState.getString("SUPPORT_TYPE").equalsIgnoreCase("SB_PARTS_SUPPORT")) {
					SupportSpecs.getInstance().initCommonFeatures(1);
				}
			}else {
				SupportSpecs.getInstance().initCommonFeatures(0);
			}
		}
	}
}
