/*
 * Runs the edit screen for one business record chosen by SB_NAME, such as a service order,
 * purchase order, return, service plan, support entity or registration. The form is described by
 * meta section groups, and the record's data travels as a domain JSON string. onCreate takes the
 * section groups and domain JSON handed over through the MZDataController singleton and parses the
 * typed entity that matches SB_NAME. It then starts loadUISOTask, which builds the section pager
 * and the left drawer. Edits come back through updateAndReloadUI, which expands repeatable
 * sections against the new JSON off the main thread before refreshing pages, or through
 * refreshOnlyUI, which keeps the current sections. Results from lookups, attachments, signatures
 * and the parts catalog arrive in onActivityResult, and onBackPressed hands mode, JSON and errors
 * back through the same singleton.
 */
package com.selvimex.dywidgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityTech;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dyadapters.ErrorListAdapter;
import com.selvimex.dyadapters.MZSectionFragPagerAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZActivity_Edit_SO extends MZBaseDyActivity{

	/**
	 * Toolbar whose overflow menu showRightMenu() opens after a short delay.
	 */
	Toolbar toolbar;
	/**
	 * Icon font loaded from assets in onCreate; it is null until then, so views styled before that
	 * point get no icon font.
	 */
	public Typeface typeFace;
	/**
	 * Maps each mapModalKey value to a two-element list [section group index, section index].
	 * createMapModelKeyIndex fills it once the pager is built, and the error list reads it to jump
	 * to the section holding a failing field.
	 */
	public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
	public LayoutInflater mzInflater;
	public DrawerLayout drawer_layout;
	public TextView txt_left_nav_icon, text_cross_Image;
	/**
	 * Downloaded attachment bytes keyed by file name; DownloadAttachment resets it before each
	 * download, and saveAttachments writes out and opens every entry.
	 */
	public Map<String, byte[]> mMapImages;
	/**
	 * Request code for the parts catalog screen; checkOutCart also feeds its result through
	 * onActivityResult under this code for orders and returns.
	 */
	public final int IMPORT_PARTS_CATALOG = 12249;
	public TextView txt_left_nav_icon_opened;
	public String actionName;

	/**
	 * Field-keyed error messages, filled from the ERR_MAP extra in onCreate and rebuilt from
	 * scratch on every isValidData call.
	 */
	public Map<String, AppMessage> curErrMsgMap;

	public BitmapManager bitmapManager;

	public LinearLayout left_nav_view;

	public LinearLayout left_nav_meta;
	protected LinearLayout left_nav_form_section;
	public ViewPager content_frag_pager;

	public MZSectionFragPagerAdapter frag_pager_adapter;

	public List<String> selectedProductsList;

	/**
	 * Section groups currently shown. They are replaced whenever the meta is re-expanded and again
	 * after the drawer adapter is built, so the pager, the drawer and modelKeyIndexMap must all
	 * read the same array.
	 */
	public MZMetaSectionGroup[] sectionGrpArr;

	MZMetaSectionGroup selectedSectionGroup;

	AppCompatActivity mzContext;

	ProgressBar left_nav_prog_bar;

	/**
	 * Group and child position of the page to open first, from the GROUP_POS and CHILD_POS extras,
	 * each defaulting to 0.
	 */
	int grpPos, childPos;

	MZExpListView_SO mzExpListView;

	TextView textrecordid;
	TextView txtheader;
	protected FloatingActionButton fab_chat;

    /**
     * onCreate parses the domain JSON only into the field matching SB_NAME and leaves the others
     * null; setUpActionBar and the lock lookups rely on that to pick the entity.
     */
    public ServiceEntity serviceOrder = null;
	public PurchaseOrder purchaseOrder = null;
	public ServicePlan servicePlan = null;
	public ProductRegistration productRegistration = null;
    public ServiceEntity serviceEntity = null;
    private Gson globalGson;

	protected int mPdiPageIndex = 1;

	/**
	 * Shared click listener for meta-driven buttons; the button's tags carry the field and the
	 * action, as read by performButtonClick.
	 */
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			performButtonClick(view);
		}
	};

	private boolean moveToAddItem = false;

	ServiceEntityTech respTechnician = null;

	/**
	 * Offscreen page limit for the pager; the value -1 means every section page is kept loaded.
	 */
	protected int offscreenPageLimit = -1;

	/**
	 * Reads the handed-over meta and domain JSON, parses the entity for SB_NAME, and wires the
	 * drawer and action bar. It then starts loadUISOTask to build the pages.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mzactivity_edit_so);
		mzContext = this;
		mzInflater = getLayoutInflater();
		content_frag_pager = (ViewPager) findViewById(R.id.content_frag_pager);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_layout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		txt_left_nav_icon = (TextView) findViewById(R.id.txt_left_nav_icon);
		txt_left_nav_icon_opened = (TextView) findViewById(R.id.txt_left_nav_icon_opened);

		txt_left_nav_icon_opened.setTypeface(typeFace);

		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		offlineDataHelper.getEntityFromDB(this,
				Utils.getInstance().getMetaStorageName(this, SB_NAME)
						+ "_META_JSON");

		// The section groups and domain JSON come through the MZDataController singleton and are
		// cleared right after reading. Each handover is therefore consumed once, and a second read
		// returns null.
		sectionGrpArr = getGson().fromJson(
				MZDataController.getInstance().getSectionGroupArr(),
				MZMetaSectionGroup[].class);
		MZDataController.getInstance().setSectionGroupArr(null);

		// When no section groups were handed over, selectedSectionGroup stays null.
		if (sectionGrpArr != null) {
			selectedSectionGroup = sectionGrpArr[0];
		}
		selectedProductsList = new ArrayList<String>();

		grpPos = getIntent().getIntExtra("GROUP_POS", 0);
		childPos = getIntent().getIntExtra("CHILD_POS", 0);
		moveToAddItem = getIntent().getBooleanExtra("moveToAddItem", false);

		domObjJSonString = MZDataController.getInstance()
				.getDomObjJSonString();
		MZDataController.getInstance().setDomObjJSonString(null);
		domUtils = MZDomainUtils.getInstance(domObjJSonString);

		// A malformed ERR_MAP extra is only logged, and the screen opens without preset errors.
		if (getIntent().hasExtra("ERR_MAP")) {
			try {
				curErrMsgMap = getGson().fromJson(
						getIntent().getStringExtra("ERR_MAP"),
						new TypeToken<Map<String, AppMessage>>() {
						}.getType());
				setErrorMsgMap(curErrMsgMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The template comes from the TEMPLATE_JSON_OBJ extra when present. Otherwise an asset
		// file is picked by SB_NAME, with the service order template as the fallback for any other
		// name. A parse failure leaves templateJSONObject null.
		try {
			if (getIntent() != null) {
			    if (getIntent().hasExtra("TEMPLATE_JSON_OBJ") && getIntent().getStringExtra("TEMPLATE_JSON_OBJ") != null) {
			        templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
                }
			}

			if (templateJSONObject == null) {
                if (SB_NAME.equalsIgnoreCase("SERVICE_PLAN")) {
                    templateJSONObject = new JSONObject(CommonUtilities.getInstance().
                            getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                } else if (SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT") || SB_NAME.equalsIgnoreCase("SB_SUPPORT")) {
                    templateJSONObject = new JSONObject(CommonUtilities.getInstance().
                            getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));
                } else if (SB_NAME.equalsIgnoreCase("SB_REGISTRATION")) {
                    templateJSONObject = new JSONObject(CommonUtilities.getInstance().
                            getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                }else if (SB_NAME.equalsIgnoreCase("ReportTime")) {
                    templateJSONObject = new JSONObject(CommonUtilities.getInstance().
                            getJsonFromLoaddedAssets(mzContext, "report_time_new.json"));
                }else {
                    templateJSONObject = new JSONObject(CommonUtilities.getInstance().
                            getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		// Parses the domain JSON into the single typed entity matching SB_NAME, compared ignoring
		// case. Names not listed here leave every entity null, and the action bar then falls back
		// to entityId and entityStatus.
		if (SB_NAME != null) {
			if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")
					|| SB_NAME.equalsIgnoreCase("SERVICE_QUOTE")
					|| SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
				serviceOrder = getGson().fromJson(domObjJSonString,
						ServiceEntity.class);
                purchaseOrder = null;
			} else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER")
					|| SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
                serviceOrder = null;
				purchaseOrder = getGson().fromJson(domObjJSonString,
						PurchaseOrder.class);
			} else if (SB_NAME.equalsIgnoreCase("SERVICE_PLAN")) {
                serviceOrder = null;
                purchaseOrder = null;
                serviceEntity = null;
                productRegistration = null;
				servicePlan = getGson().fromJson(domObjJSonString,
						ServicePlan.class);
			} else if (SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT") || SB_NAME.equalsIgnoreCase("SB_SUPPORT")) {
                serviceOrder = null;
                purchaseOrder = null;
                servicePlan = null;
                productRegistration = null;
                serviceEntity = getGson().fromJson(domObjJSonString,
                        ServiceEntity.class);
            } else if (SB_NAME.equalsIgnoreCase("SB_REGISTRATION")) {
                serviceOrder = null;
                purchaseOrder = null;
                servicePlan = null;
                serviceEntity = null;
                productRegistration = getGson().fromJson(domObjJSonString,
						ProductRegistration.class);
			}
		}

		// Applied again because the earlier setTypeface call in this method ran before typeFace
		// was created.
		txt_left_nav_icon.setTypeface(typeFace);
		txt_left_nav_icon_opened.setTypeface(typeFace);

		// Opening the drawer also refreshes its menu, so the menu reflects the current domain
		// JSON.
		txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer_layout.openDrawer(GravityCompat.START, true);
				updateLeftMenu();
			}
		});

		txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer_layout.closeDrawer(GravityCompat.START, true);
			}
		});

		toolbar = (Toolbar) findViewById(R.id.edit_so_toolbar);

		CXBranding.getInstance().setActionBarColor(this, toolbar);
		CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);

        // setUpActionBar runs after the entity parse and the font load because it reads the parsed
        // entity for the record id and status and styles the close icon with the font.
        setSupportActionBar(toolbar);
        setUpActionBar();

		bitmapManager = new BitmapManager(this);

		mMapImages = new HashMap<String, byte[]>();

		left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
		left_nav_meta = (LinearLayout) findViewById(R.id.left_nav_meta);
		left_nav_form_section = (LinearLayout) findViewById(R.id.left_nav_form_section);
		left_nav_prog_bar = (ProgressBar) findViewById(R.id.left_nav_prog_bar);

		fab_chat = (FloatingActionButton) findViewById(R.id.fab_chat);

		// The pager and drawer are built asynchronously. Until this task finishes,
		// frag_pager_adapter and mzExpListView may be null, which the navigation methods check
		// for.
		new loadUISOTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);

	}

	/**
	 * Converts a drawer position (group, child) to a pager index through the adapter; it does
	 * nothing before the pages exist.
	 */
	public void moveToSelectedIndex(int grpPos, int childPos) {
		if (frag_pager_adapter != null && content_frag_pager != null)
			content_frag_pager.setCurrentItem(
					frag_pager_adapter.getSelIndex(grpPos, childPos), true);
	}

	/**
	 * Steps one page forward; ViewPager clamps an index past the last page, so on the last page
	 * this stays put.
	 */
	@Override
	public void moveToNextIndex(){
		if (frag_pager_adapter != null && content_frag_pager != null){
			int currentItem = content_frag_pager.getCurrentItem();
			content_frag_pager.setCurrentItem(currentItem + 1);
		}
	}

	/**
	 * Steps one page back; ViewPager clamps a negative index to 0, so on the first page this stays
	 * put.
	 */
	@Override
	public void moveToPreviousIndex(){
		if (frag_pager_adapter != null && content_frag_pager != null){
			int currentItem = content_frag_pager.getCurrentItem();
			content_frag_pager.setCurrentItem(currentItem - 1);
		}
	}
	
	/**
	 * Unlike the two-argument overload, this does not check that the pager exists.
	 */
	public void moveToSelectedIndex(int index) {
		content_frag_pager.setCurrentItem(index, true);
	}

	/**
	 * Returns -1 when the pager view is missing, whereas getCurSelectedItem returns 0 in that
	 * case.
	 */
	public int getCurrentSelctedSection() {
		if (content_frag_pager != null)
			return content_frag_pager.getCurrentItem();
		else
			return -1;
	}

	/**
	 * Swaps in new meta and domain data, refreshes the pager pages and the drawer, and re-renders
	 * any open field-group dialog. selIndex is an offset from the page shown before the swap: on
	 * page 3, a selIndex of 0 stays on 3 and a selIndex of 1 moves to 4.
	 */
	public void updateModeAndInvalidate(MZMetaSectionGroup[] newSectionGroupArr,
			MZDomainUtils newDomUtils, String newDomObjJSONString,
			int selIndex) {

		int curSelIndex = 0;
		if (content_frag_pager != null) {
			curSelIndex = content_frag_pager.getCurrentItem();
		}

		sectionGrpArr = newSectionGroupArr;
		domObjJSonString = newDomObjJSONString;
		domUtils = newDomUtils;

		if (frag_pager_adapter != null) {
			frag_pager_adapter.updateList(sectionGrpArr, domUtils,
					domObjJSonString);

			content_frag_pager.setCurrentItem(curSelIndex + selIndex, true);
		}
		updateLeftMenu();

		// An open field-group dialog holds its own views, so it is refreshed with the new domain
		// utilities as well.
		if (showingFieldGroupDialog != null) {
			showingFieldGroupDialog.invalidateViews(domUtils);
		}

	}

	/**
	 * Hands mode, domain JSON, errors and the outside-lock flag back through MZDataController and
	 * clears its recorded actions. The lock flag also goes into the result intent before the
	 * screen finishes with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {

		Intent passIntent = new Intent();

		MZDataController.getInstance().setMode(MODE);
		MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
		MZDataController.getInstance().setErrorMsgMap(getErrorMsgMap());
		MZDataController.getInstance().getActionPerformedMap().clear();
		passIntent.putExtra("isEntityLocked", isOutsideEntityLock);
		MZDataController.getInstance().setOutsideEntityLock(isOutsideEntityLock);
		setResult(RESULT_OK, passIntent);
		finish();

	}

	/**
	 * Routes each request code to the field view that started the request. Contact add, contact
	 * edit and business-entity contact lookup forward on RESULT_OK and RESULT_CANCELED. Contact
	 * lookup, attachments and address codes forward only on RESULT_OK. The remaining codes forward
	 * any result, and the parts-catalog code edits the domain JSON here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case MZDynamicView.CONTACT_VIEW_LOOKUP_REQ_CODE: {
			if (resultCode == RESULT_OK) {

				if (curContactView != null) {
					curContactView.onActivityResult(requestCode, resultCode,
							data);
				}
			}
			break;
		}
		// Request code 1006 is offered to both the current lookup view and the current scan text
		// view, whichever of them is set.
		case 1006: {
			if (curLookupView != null) {
				curLookupView
						.onActivityResult(requestCode, resultCode, data);
			}
			if (curEditTextScanView != null) {
				curEditTextScanView.onActivityResult(requestCode, resultCode,
						data);
			}
			break;

		}
		case 1009: {
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null) {
					curAttachmentsView.onActivityResult(requestCode,
							resultCode, data);
				}
			}

			break;
		}
		case MZDynamicView.LOOKUP_VIEW_LOOKUP_REQ_CODE: {
			if (curLookupView != null) {
				curLookupView.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
		case 1301: {
			if (curEditTextTreeView != null) {
				curEditTextTreeView.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		}
		case MZDynamicView.SIGNATURE_REQ_CODE: {
			if (mzMetaSignatureView != null) {
				mzMetaSignatureView.onActivityResult(requestCode,
						resultCode, data);
			}
			break;
		}
		case MZDynamicView.CONTACT_VIEW_ADD_CODE: {
			if (resultCode == RESULT_OK) {
				if (curContactView != null) {
					curContactView.onActivityResult(requestCode, resultCode,
							data);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null) {
					curContactView.onActivityResult(requestCode, resultCode,
							data);
				}
			}

			break;
		}
		case MZDynamicView.ATTACHMENT_VIEW_LOOKUP_REQ_CODE: {
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null) {
					curAttachmentsView.onActivityResult(requestCode,
							resultCode, data);
				}
			}

			break;
		}
		// Adding and editing an address share one branch; the request code is passed on unchanged.
		case MZDynamicView.BE_ADRS_ADD_CODE:
		case MZDynamicView.BE_ADRS_EDIT_CODE: {
			if (resultCode == RESULT_OK) {
				if (mzBusinessEntityEdit != null) {
					mzBusinessEntityEdit.onActivityResult(requestCode,
							resultCode, data);
				}
			}
			break;
		}
		case MZDynamicView.BE_CONTACT_VIEW_LOOKUP_REQ: {

			if (resultCode == RESULT_OK) {
				if (mzBusinessEntityEdit != null) {
					mzBusinessEntityEdit.onActivityResult(requestCode,
							resultCode, data);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (mzBusinessEntityEdit != null) {
					mzBusinessEntityEdit.onActivityResult(requestCode,
							resultCode, data);
				}
			}
			break;
			
		}
		case MZDynamicView.CONTACT_VIEW_EDIT_CODE: {
			if (resultCode == RESULT_OK) {
				if (curContactView != null) {
					curContactView.onActivityResult(requestCode, resultCode,
							data);
				}
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null) {
					curContactView.onActivityResult(requestCode, resultCode,
							data);
				}
			}

			break;
		}
		case 11054 :
		{
        	if (curLookupView != null) {
        		curLookupView.onActivityResult(requestCode, resultCode, data);
        	}
        	break;
        }

		case MZDynamicView.TWIN_LOOKUP_VIEW_FIRST_LOOKUP_REQ_CODE:
		case MZDynamicView.TWIN_LOOKUP_VIEW_SECOND_LOOKUP_REQ_CODE: {
			if (selectedLookupView != null) {
				selectedLookupView
						.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

		case IMPORT_PARTS_CATALOG: {
			// Handles only results that carry both PICK_LIST_JSON and FROM_CART; checkOutCart
			// builds such an intent itself for orders and returns.
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().containsKey("PICK_LIST_JSON")
						&& data.getExtras().containsKey("FROM_CART")) {

					try {
						String pickListOBJ = data.getExtras().getString("PICK_LIST_JSON");

						JSONObject reponseJson = new JSONObject(pickListOBJ);
						List<PickListItem> lstPickList = getGson().fromJson(reponseJson.getJSONArray("listItems").toString(),
								new TypeToken<List<PickListItem>>() {}.getType());

						// importToModalKey names the target, for example serviceRequests[2].parts.
						// getIndex takes the number inside its first brackets, here 2, or 0 when
						// there is none.
						String checkOutTo = data.getExtras().getString("importToModalKey");
						if (checkOutTo != null) {
							int index = getIndex(checkOutTo);
							// For service orders, the picked parts are appended to the chosen
							// service request's parts, the mode switches to edit, and the screen
							// is rebuilt from the updated stored meta. Business names other than
							// the ones checked here leave the domain JSON unchanged.
							if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
								serviceOrder = getGson().fromJson(domObjJSonString,
										ServiceEntity.class);

								List<ServiceEntityRequestPart> lstParts = serviceOrder.getServiceRequests().get(index).getParts();
								List<ServiceEntityRequestPart> lstPartsTemp = convertPickListToParts(lstPickList);
								lstParts.addAll(lstPartsTemp);
								serviceOrder.getServiceRequests().get(index).setParts(lstParts);
								MODE = EDIT_MODE_CONSTATNT;
								domObjJSonString = getGson().toJson(serviceOrder);
								updateAndReloadUI(domObjJSonString, getGson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(this,
																				SB_NAME)
																		+ "_META_JSON_UPDATED"),
												MZMetaSummary.class), 0);
							} else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")) {

								// Orders and returns re-read the whole extra as a PickList and
								// turn each item into an order line. Number and name come from the
								// part, the quantity becomes plain text, and the requested amount
								// is copied into both the requested and the adjusted amount.
								String jsonString = data.getExtras().getString("PICK_LIST_JSON");
								PickList pickList= getGson().fromJson(jsonString,PickList.class);
								List<PurchaseOrderItem> listReturnItem = new ArrayList<>();
								for(PickListItem plItem : pickList.getListItems()){
									PurchaseOrderItem item = new PurchaseOrderItem();
									item.setNumber(plItem.getPart().getCode());
									item.setRequestedQuantity(plItem.getPartQty().toPlainString());

									item.setName(plItem.getPart().getPartIntl().get(0).getName());
									PurchaseOrderAmount amount = new PurchaseOrderAmount();
									amount.setRequestedAmount(plItem.getAmount().getRequestedAmount());
									amount.setAdjustedAmount(plItem.getAmount().getRequestedAmount());
									amount.setHandlingAmount(plItem.getAmount().getHandlingAmount());
									amount.setTotalAdjustedAmount(plItem.getAmount().getTotalAdjustedAmount());
									item.setAmount(amount);
									Part part = convertPart(plItem.getPart());
									item.setPart(part);

									listReturnItem.add(item);
								}

								// New lines are appended after any existing ones, or become the
								// whole list when it is null or empty.
								purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
								if( purchaseOrder.getOrderItems() == null) purchaseOrder.setOrderItems(listReturnItem);
								else if( purchaseOrder.getOrderItems().size() == 0){
									purchaseOrder.setOrderItems(listReturnItem);
								}
								else {
									purchaseOrder.getOrderItems().addAll(listReturnItem);
								}
								domObjJSonString = getGson().toJson(purchaseOrder);
								updateAndReloadUI(domObjJSonString, getGson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(this,
																				SB_NAME)
																		+ "_META_JSON_UPDATED"),
												MZMetaSummary.class), 0);
							}
						}
					} catch (Exception e) {
						// Any parse or lookup failure is only logged. The domain JSON keeps its
						// earlier value because it is reassigned only after the merge succeeds.
						Log.e("ERROR 111", String.valueOf(e.getMessage()));
						e.printStackTrace();
					}
				}

			}
			break;
		}

		case 20201: {
			if (curClaimLinksView != null) {
				curClaimLinksView.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

		case MZDynamicView.LOOKUP_ORDERS : {
			if (curLookupView != null) {
				curLookupView.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Same as getCurrentSelctedSection but falls back to 0, so callers can use the result directly
	 * as a page index.
	 */
	public int getCurSelectedItem() {
		if (content_frag_pager != null) {
			return content_frag_pager.getCurrentItem();
		} else {
			return 0;
		}
	}

    /**
     * Re-expands the meta against the new domain JSON in the background before refreshing the
     * pages; refreshOnlyUI is the path for when the section layout stays the same.
     */
    @Override
    public void updateAndReloadUI(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int selectedIndex) {
    		new updateAndLoadUINoReload(domObjJSonString, warrantySummaryMetaObj,
    			selectedIndex).execute(new String[] { "" });
    }

    /**
     * Reloads only the page on screen and redraws the options menu; this needs the pager adapter
     * that loadUISOTask builds.
     */
    @Override
	public void updateUI() {

		updateModeAndInvalidate(MODE);

        invalidateOptionsMenu();
	}

	/**
	 * Keeps the current section groups and only pushes the new domain JSON into the pages.
	 */
	@Override
	public void refreshOnlyUI(String domObjJSonString,
			MZMetaSummary warrantySummaryMetaObj, int selectedIndex) {
		new refreshUIOnly(domObjJSonString, warrantySummaryMetaObj,
				selectedIndex).execute(new String[] { "" });
	}

	/**
	 * Fetches the fragment of the page on screen from the adapter and tells it to reload.
	 */
	private void updateModeAndInvalidate(int newMode) {

		int curSelIndex = getCurSelectedItem();
		MZSectionFragment sf = (MZSectionFragment) frag_pager_adapter
				.instantiateItem(content_frag_pager, curSelIndex);

		sf.reloadUI();

	}

	/**
	 * Rebuilds the drawer's group list from the current section groups and domain JSON; before the
	 * drawer exists this does nothing.
	 */
	public void updateLeftMenu() {
		if (mzExpListView != null) {
				mzExpListView.updateExpandableListView(sectionGrpArr,
						domObjJSonString);
		}
	}

	/**
	 * Forces portrait while the FEATURE_FORCE_ENABLE_PORTRAIT feature is included; otherwise the
	 * user's rotation preference applies.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/**
	 * Runs on the worker thread of updateAndLoadUINoReload. It stores the new domain JSON, expands
	 * repeatable sections against it and adopts the resulting section groups; a failure during
	 * expansion is only logged.
	 */
	public void updateServiceEntity(String domObjJSonString,
			MZMetaSummary warrantySummaryMetaObj) {

		this.domObjJSonString = domObjJSonString;
		domUtils = MZDomainUtils.getInstance(this.domObjJSonString);

        try {
            updateMetaObject(warrantySummaryMetaObj, this.domObjJSonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.summaryMetaObj = warrantySummaryMetaObj;
		domUtils = MZDomainUtils.getInstance(this.domObjJSonString);
		
		sectionGrpArr = this.summaryMetaObj.getSectionGroups();

	}

	/**
	 * One-based counters of the section group and of the template section within it, reset and
	 * advanced by setUPSectionGroups.
	 */
	int sgInd = 0, secIndex = 0;

	/**
	 * Expands the repeatable sections of the given meta, or of the stored _META_JSON when none is
	 * given, against updDOMJson. In the stored case, the unexpanded section groups are published
	 * to MZDataController before expansion, so the controller keeps the template layout. Throws
	 * UIException when neither meta exists.
	 */
	private void updateMetaObject(MZMetaSummary warrantySumamryMetaObj,
			String updDOMJson) throws Exception {

		String json = new OfflineDataHelper().getEntityFromDB(this,
				Utils.getInstance().getMetaStorageName(this, SB_NAME)
						+ "_META_JSON");

		if (warrantySumamryMetaObj != null) {

			setUPSectionGroups(warrantySumamryMetaObj, updDOMJson);

			sectionGrpArr = warrantySumamryMetaObj.getSectionGroups();

			this.summaryMetaObj = warrantySumamryMetaObj;

		} else {

			if (json != null) {
				MZMetaSummary metaObj = getGson().fromJson(
						json,
						MZMetaSummary.class);

				MZDataController.getInstance().setSectionGroupArr(
						getGson().toJson(metaObj.getSectionGroups()));

				setUPSectionGroups(metaObj, updDOMJson);
				sectionGrpArr = metaObj.getSectionGroups();
				this.summaryMetaObj = metaObj;
			} else {
				throw new UIException("meta-json cannot be null");
			}
		}

	}

	/**
	 * For each section whose attributes say repeatable=Y and carry a mapModalKey, counts the
	 * matching domain items and replaces the section with one copy per item, each with [index] set
	 * to its position. A section with no matching items stays once, as the template. Every section
	 * is tagged with the 1-based group and section counters, and copies share their template's
	 * counters.
	 */
	private void setUPSectionGroups(MZMetaSummary metaObj, String updApiText) {

		if (metaObj.getSectionGroups() != null) {

			sgInd = 0;

			for (MZMetaSectionGroup sectionGroup : metaObj.getSectionGroups()) {
				sgInd++;
				if (sectionGroup.getSections() != null)
					secIndex = 0;

				if (sectionGroup.getSections() == null)
					continue;
				for (MZMetaSection section : sectionGroup.getSections()) {
					secIndex++;

					if (section.getAttrs() != null
							&& section.getAttrs().size() > 0) {
						HashMap<String, String> attrs = getAttrMap(section
								.getAttrs());
						if (attrs.containsKey("repeatable")
								&& attrs.get("repeatable") != null) {
							if (attrs.get("repeatable")
									.equalsIgnoreCase("Y")
									&& attrs.containsKey("mapModalKey")) {
								int repeatableSectionCount = getRepeatableCountFromDomain(
										attrs.get("mapModalKey"),
										updApiText);

								MZMetaSection mzMetaSec;
								// With no domain items, the template stays in place unexpanded but
								// is still tagged, so it can be located.
								if (repeatableSectionCount == 0) {
									section.setSectionGroupName(MZDomainUtils.getDispValue(
											sectionGroup.getLabel().getIntl(), 1));

									section.setSgIndex(sgInd);
									section.setSectionIndex(secIndex);
								} else {
									// one copy of the section per repeated item in the domain object
									ArrayList<MZMetaSection> updSecArrList = new ArrayList<MZMetaSection>(
											repeatableSectionCount);
									// With 3 items, the copies get curInd 0, 1 and 2, repeatLength
									// 3, and the same group and section counters.
									for (int i = 0; i < repeatableSectionCount; i++) {
										mzMetaSec = updateMapModelKey(section,
												i, updApiText);

										mzMetaSec.setSectionGroupName(MZDomainUtils.getDispValue(
												sectionGroup.getLabel()
														.getIntl(), 1));

										mzMetaSec.setCurInd(i);
										mzMetaSec
												.setRepeatLength(repeatableSectionCount);

										mzMetaSec.setSgIndex(sgInd);
										mzMetaSec
												.setSectionIndex(secIndex);

										updSecArrList.add(mzMetaSec);
									}

									// The copies take the template's place in the group's section list.
									ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
									int at = groupSections.indexOf(section);
									groupSections.remove(at);
									groupSections.addAll(at, updSecArrList);
									// The copies go into a fresh list that is then set on the
									// group instead of editing the group's list in place. The
									// enclosing loop, which still walks the original list, is
									// therefore not disturbed.
									sectionGroup.setSections(groupSections);
								}
							}

						}
					}
				}
			}

		} else {
			// A meta without section groups is only logged, and nothing is expanded.
			try {
				throw new UIException("SectionGroups cannot be null");
			} catch (UIException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches ignoring case. Returns
	 * null when none matches or the list is null or empty.
	 */
	public String getValueForKey(String secPrKeyStr,
			ArrayList<MZMetaAttrs> metaAttrList) {

		if (metaAttrList != null && metaAttrList.size() > 0) {
			for (int i = 0; i < metaAttrList.size(); i++) {

				if (metaAttrList.get(i).getName().equalsIgnoreCase(secPrKeyStr)) {
					return metaAttrList.get(i).getValue().trim();
				}

			}
		}
		return null;
	}

	// "mapModalKey":"[0].serviceRequests[index]"
	// "mapModalKey":"[index]"
	private MZMetaSection updateMapModelKey(MZMetaSection mzMetaSec,
			int repLenghtInd, String updApiText) {

		String mzMetaSecJson = getGson().toJson(mzMetaSec);

		MZMetaSection outMzSec = null;

		mzMetaSecJson = mzMetaSecJson.replace("[index]", "[" + repLenghtInd
				+ "]");

		outMzSec = getGson().fromJson(mzMetaSecJson, MZMetaSection.class);

		return outMzSec;

	}


	/**
	 * Copies only fields of type fieldgroup, in any case, and replaces every occurrence of
	 * repeatableModelKey in their JSON with [ind]. Other fields are returned as the same instance.
	 */
	private MZMetaField updateRepeatableMapModelKey(MZMetaField mzMetaF,
			int ind, String repeatableModelKey) {
		String mzMetaFText = null;


		if (mzMetaF.getType().toLowerCase().equals("fieldgroup")) {

			mzMetaFText = getGson().toJson(mzMetaF);

			mzMetaFText = mzMetaFText
					.replace(repeatableModelKey, "[" + ind + "]");

			return getGson().fromJson(mzMetaFText, MZMetaField.class);

		}


		return mzMetaF;

	}
	
	/**
	 * Builds a name-to-value map of the attributes, skipping null entries; a repeated name keeps
	 * its last value. Returns null for a null or empty list, so callers must check the list first.
	 */
	private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> mzAttrs) {
		HashMap<String, String> attrMap = new HashMap<String, String>();

		if (mzAttrs != null && mzAttrs.size() > 0) {

			for (MZMetaAttrs secMetaAttrs : mzAttrs) {

				if (secMetaAttrs != null) {

					attrMap.put(secMetaAttrs.getName(), secMetaAttrs.getValue());
				}
			}

			return attrMap;
		}
		return null;

	}

	
	// "mapModalKey":"[0].serviceRequests[index]", n = items of first array,
	// (index) = items of second array
	// "mapModalKey":"[index]", n = items of array,

	private int getRepeatableCountFromDomain(String secKeyAttr,
			String updApiText) {

		// Counts the domain items for a section's mapModalKey, trying these forms in order: a
		// direct top-level array key; key[index].sub, summing the sub arrays over all items;
		// name[n].sub, reading sub of item n; and a.b, reading b inside object a. The last two
		// recurse when sub or b is not found directly. Any JSON error, a null key, or text that is
		// not a JSON object gives 0.
		JSONObject domJobj = null;
		JSONArray dataJarr = null;
		JSONObject dataJObj = null;

		String primKey, secKey;

		try {
			domJobj = new JSONObject(updApiText);

			if (secKeyAttr != null) {

				// mapModalKey is a direct key of the domain object
				if (domJobj.has(secKeyAttr)) {
					try {
						dataJarr = domJobj.getJSONArray(secKeyAttr);
						if (dataJarr != null) {
							return dataJarr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// mapModalKey => "primKey[index].secKey"
				else if (secKeyAttr.contains("[index]")) {
					// For example, serviceRequests[index].parts with two requests holding 3 and 1
					// parts gives 4; the sub key starts after the 8 characters of [index].
					// including its dot.
					primKey = secKeyAttr.substring(0, secKeyAttr.indexOf("[index]"));
					Log.e("primKey", primKey);
					dataJarr = domJobj.getJSONArray(primKey);

					int repeatableCount = 0;
					if (dataJarr != null) {
						repeatableCount = dataJarr.length();
					}

					// total of the secKey array items over all primKey items
					int secLength = 0;
					for (int i = 0; i < repeatableCount; i++) {
						dataJObj = dataJarr.getJSONObject(i);
						secKey = secKeyAttr.substring(secKeyAttr
								.indexOf("[index].") + 8);
						Log.e("secKey", secKey);
						secLength += dataJObj.getJSONArray(secKey).length();
					}
					if (secLength == 0) {
						return 0;
					} else {
						return secLength;
					}

				} else if (secKeyAttr.contains("[") && secKeyAttr.contains("]")
						&& secKeyAttr.contains(".")) {

					// Ex: mapModalKey having "infoLoopCharges":"[0].Charges"
					int strSmallIndex;
					int strLargeIndex;
					String strArrIndex = "0";
					int intArrInd = 0;

					// For example, in lines[1].charges the array is lines, the item is 1 and the
					// key is charges. When item 1 has no charges key, the lookup recurses with
					// charges inside that item.
					strLargeIndex = secKeyAttr.indexOf("]");
					strSmallIndex = secKeyAttr.indexOf("[");
					strArrIndex = secKeyAttr.substring(0,
							secKeyAttr.indexOf("["));

					if (domJobj.has(strArrIndex)) {
						JSONArray jsonArrValue = domJobj
								.getJSONArray(strArrIndex);

						if (jsonArrValue.length() > 0) {

							String calValue = secKeyAttr.substring(
									strLargeIndex + 2, secKeyAttr.length());

							try {
								// Bracket text that is not numeric leaves the item index at 0.
								if (secKeyAttr.substring(strSmallIndex + 1, strLargeIndex) != null && CommonUtilities.getInstance().isNumeric(secKeyAttr.substring(strSmallIndex + 1, strLargeIndex).trim())) {
                                    intArrInd = Integer.parseInt(secKeyAttr.substring(strSmallIndex + 1, strLargeIndex).trim());
                                }
								Log.e("mapModelIndex ", intArrInd + " - getRepeatableCountFromDomain");
							} catch (Exception e) {
								Log.e("ERR2", "failed to convert " + secKeyAttr.substring(strSmallIndex + 1, strLargeIndex).trim() + " to int");
								e.printStackTrace();
							}
							JSONObject textJs = jsonArrValue
									.getJSONObject(intArrInd);

							if (textJs.has(calValue)) {

								return textJs.getJSONArray(calValue).length();
									
							} else {
								return getRepeatableCountFromDomain(calValue,
										textJs.toString());
							}

						} else {
							return 0;
						}

					}

				} else if (secKeyAttr.contains(".")) {
					// For user.phones, returns the array length when phones is an array under user
					// and 0 when it is something else; when the key is missing, it recurses into
					// user.
					primKey = secKeyAttr.substring(0, secKeyAttr.indexOf("."));
					Log.e("primKey for . ", primKey);

					secKey = secKeyAttr.substring(secKeyAttr.indexOf(".") + 1);

					JSONObject jsonObjVal = domJobj.getJSONObject(primKey);

					if (jsonObjVal.has(secKey)) {
						if (jsonObjVal.get(secKey) instanceof JSONArray) {
							return jsonObjVal.getJSONArray(secKey).length();
						} else
							return 0;
					} else {
						return getRepeatableCountFromDomain(secKey,
								jsonObjVal.toString());
					}
				}

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return 0;

	}

	/**
	 * Builds the custom action bar. The title comes from the TITLE extra, or a single space when
	 * absent; the record id and status then come from whichever entity was parsed. setRecordStatus
	 * writes into the same header view as the title, so a status replaces the title.
	 */
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater li = LayoutInflater.from(this);
		View customView = li.inflate(R.layout.actionbar_so_edit_layout, null);
		textrecordid = (TextView) customView.findViewById(R.id.txtrecordid);
		txtheader = (TextView) customView.findViewById(R.id.txtheading);
		text_cross_Image = (TextView) customView
				.findViewById(R.id.text_cross_Image);
		text_cross_Image.setTypeface(typeFace);
		String title = getIntent().getStringExtra("TITLE") != null ? getIntent()
				.getStringExtra("TITLE") : " ";
		txtheader.setText(title);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_Image);
		CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, customView);

		// New mode shows New and keeps the title. Otherwise the first non-null entity, in this
		// order, supplies the id and status.
		if(MODE == NEW_MODE_CONSTATNT){
			setRecordId("New");
		}else if (serviceOrder != null){
			entityId = serviceOrder.getEntityCode(); // the order's code, as its screen shows it
			if(entityId != null)
				setRecordId(entityId);
			else
				setRecordId("New");
			setRecordStatus(CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceOrderStatus",serviceOrder.getEntityStatus()));
		}
		else if (purchaseOrder != null){
			if(purchaseOrder.getNumber()!= null)
				setRecordId(purchaseOrder.getNumber() + "");
			else
				setRecordId("New");

			if(SB_NAME == "PURCHASE_ORDER")
				setRecordStatus(CatalogUtils.getInstance().getNameFromCatalog(this, "OrderStatus",purchaseOrder.getStatus()));
			else if(SB_NAME == "SB_RETURNS"){
				if (Utils.getInstance().isAClient("bluestar"))
					setRecordStatus(CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus",purchaseOrder.getStatus()));
				else
					setRecordStatus(CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus",purchaseOrder.getStatus()));
			}
		}
		else if (servicePlan != null){
			if(servicePlan.getCode()!= null)
				setRecordId(servicePlan.getCode() + "");
			else
				setRecordId("New");
            setRecordStatus(servicePlan.getStatus());
		}	else if (serviceEntity != null){
			if(serviceEntity.getId()!= null)
				setRecordId(serviceEntity.getId() + "");
			else
				setRecordId("New");
            setRecordStatus(serviceEntity.getEntityStatus());
		} else if (productRegistration != null){
			if(productRegistration.getId()!= null)
				setRecordId(productRegistration.getId() + "");
			else
				setRecordId("New");
            setRecordStatus(productRegistration.getStatusCode());
		}
		else {
			// With no typed entity, this falls back to the inherited entityStatus and entityId,
			// each only when set.
			if (entityStatus != null) {
				setRecordStatus(entityStatus);
			}

			if (entityId != null) {
				setRecordId(entityId);
			}
		}
		

		text_cross_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBackArrowClick();
			}
		});

	}

    /**
     * The close icon behaves like the back key, so edits are handed back the same way.
     */
    public void handleBackArrowClick() {
            onBackPressed();
        }



    /**
     * Service orders get the WO# prefix before the id; a null id clears the text.
     */
    public void setRecordId(String showText) {
		if(showText!= null) {
			if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
				textrecordid.setText("WO#" + showText);
			} else {
				textrecordid.setText(showText);
			}
		}
		else{
			textrecordid.setText("");
		}
	}

	public void setRecordStatus(String recStatus) {
		if(recStatus!= null)
			txtheader.setText(recStatus);
		else
			txtheader.setText("");
	}

	 /**
	  * Acts only on views tagged with an MZMetaField. The R.id.mzbtn tag names the action
	  * (ShoppingCart or PartsCatalog), and the R.id.mzbtn_parent_layout tag names the model key to
	  * import into.
	  */
	 public void performButtonClick(View view) {
	
		if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
	
			MZMetaField mzMetaField = (MZMetaField) view.getTag();
	
			if (view.getTag(R.id.mzbtn) != null
					&& view.getTag(R.id.mzbtn) instanceof String) 
			{
				String tagStr = (String) view.getTag(R.id.mzbtn);
				String importToModalKey = (String) view.getTag(R.id.mzbtn_parent_layout);
				Log.e("BUTTON_CLICK", "actionModalKey - " + tagStr);
				
				if (tagStr.equalsIgnoreCase("ShoppingCart")) {
						checkOutCart(importToModalKey);
				} else if (tagStr.equalsIgnoreCase("PartsCatalog")) {
					launchPartsCatalog(importToModalKey);
				}
			}
	
			MZDomainUtils.getDispValue(mzMetaField.getLabel().getIntl(), 0).equalsIgnoreCase("go");
			}
	}

	public void performFieldGroupItemsActions(String actionName,
			String modelKey, int sectionIndex) {

	}

	/**
	 * Checks the cart out on the server and appends the returned pick list parts to the service
	 * request named by checkOutTo (a purchase order's or a return's lines go through the catalog import); without
	 * a connection only a notice dialog is shown.
	 */
	private void checkOutCart(final String checkOutTo) {

		// Checkout posts to this service path, and the response's first item is read back as the
		// resulting pick list.
		Bundle bundle = new Bundle();
		bundle.putString("SERVICEURL", "/cart/checkOutCart");
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A null response ends silently, without a dialog.
				if (mizeResponse != null) {
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						try {

							JSONObject reponseJson = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
							List<PickListItem> lstPickList = getGson().fromJson(reponseJson.getJSONArray("listItems").toString(),
									new TypeToken<List<PickListItem>>() {}.getType());

							if (checkOutTo != null) {
								// Orders and returns go through the catalog import branch of
								// onActivityResult, so cart and catalog imports build order lines
								// the same way.
								if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")) { // an order's or a return's lines, as the catalog import places them
									onActivityResult(IMPORT_PARTS_CATALOG, RESULT_OK, new Intent().putExtra("PICK_LIST_JSON", reponseJson.toString())
											.putExtra("FROM_CART", true).putExtra("importToModalKey", checkOutTo));
									return;
								}
								int index = getIndex(checkOutTo);
								serviceOrder = getGson().fromJson(domObjJSonString,
										ServiceEntity.class);

								List<ServiceEntityRequestPart> lstParts = serviceOrder.getServiceRequests().get(index).getParts();
								List<ServiceEntityRequestPart> lstPartsTemp = convertPickListToParts(lstPickList);
								lstParts.addAll(lstPartsTemp);
								serviceOrder.getServiceRequests().get(index).setParts(lstParts);
								MODE = EDIT_MODE_CONSTATNT;
								domObjJSonString = getGson().toJson(serviceOrder);
								updateAndReloadUI(domObjJSonString, getGson()
										.fromJson(
												new OfflineDataHelper()
														.getEntityFromDB(
																mzContext,
																Utils.getInstance()
																		.getMetaStorageName(MZActivity_Edit_SO.this,
																				SB_NAME)
																		+ "_META_JSON_UPDATED"),
												MZMetaSummary.class), 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Every app message's short description goes into the dialog, one per
						// line.
						try {
							String errorMsg = "";
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
								errorMsg = errorMsg
										+ mizeResponse.getMeta()
												.getAppMessages().get(i)
												.getShortDesc() + "\n";
							}
							CommonUtilities
									.getInstance()
									.showDialog(
											MZActivity_Edit_SO.this,
											"Failed to Checkout : - ",
											"Info",
											errorMsg,
											"Ok");

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskStarted() {
			}
		};

		// Without a connection, checkout is not attempted and a network notice is shown instead.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {

			new CartCheckoutAsyncTaskPost(this, bundle, listener)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Void[0]);
		} else {

			CommonUtilities.getInstance().showDialog(
					this,
					null,
					getString(R.string.info),
					getString(R.string.Label_netWorkMsg),
					getString(R.string.MSG_OK));
		}
	}

	/**
	 * Opens the parts catalog search by intent action, and the chosen pick list comes back under
	 * IMPORT_PARTS_CATALOG. onActivityResult reads the target key back from the result extras as
	 * importToModalKey.
	 */
	private void launchPartsCatalog(String importToModalKey) {
		
		Intent dfSearchIntent = new Intent(
				"com.selvimex.activity_parts_catalog_global_search_results_activity");

		Bundle SearchBundle = new Bundle();
		SearchBundle.putString("type_of_search",
				"global_search");
		SearchBundle.putString("search_text", "");
		SearchBundle.putString("isFrom", "GetStarted");
		SearchBundle.putString("importToModalKey", importToModalKey);
		if(serviceOrder != null)
			SearchBundle.putString("importToEntityId", serviceOrder.getId()+ "");
		else if(purchaseOrder != null)
			SearchBundle.putString("importToEntityId", purchaseOrder.getId()+ "");
		dfSearchIntent.putExtras(SearchBundle);
		this.startActivityForResult(dfSearchIntent, IMPORT_PARTS_CATALOG);

	}

    /**
     * Starts a pick list lookup with an empty CONTAINS search text, page 0 and login required,
     * using modelKey as the business name. Its result returns under request code 31125.
     */
    public void launchPickList(AppCompatActivity mzContext,String modelKey){
		try {


			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();


			SearchRequestAttribute srAttr;

				srAttr = new SearchRequestAttribute();
				srAttr.setName("search_text");
				srAttr.setValue("");
				srAttr.setCondition("CONTAINS");
				searchRequestAttributes.add(srAttr);


			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("PickListLookup");
			searchRequest.setPageIndex(Long.valueOf(0));
			searchRequest.setLoginRequires(true);

			Intent mzIntent = new Intent(mzContext,LookupSearchResultDisplayActivity.class);
			Bundle serviceIntentBundle = new Bundle();
			serviceIntentBundle.putString("type_of_search", "lookup_search");
			serviceIntentBundle.putString("search_request", getGson().toJson(searchRequest));
			serviceIntentBundle.putString("dbName", "registration.db");
			serviceIntentBundle.putString("sb_name", modelKey);
			serviceIntentBundle.putString("json_name", CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "picklist_lookup_results_display.json"));
			mzIntent.putExtras(serviceIntentBundle);
			startActivityForResult(mzIntent, 31125);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Opens the multi-lookup for returns with an empty search. Display keys come from the first
	 * ReturnImport entry of so_import_displaykeys.json, and the result returns under request code
	 * 31026; any failure is only logged.
	 */
	public void openReturnForImport(){
		try {


			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();


			SearchRequestAttribute srAttr;

			srAttr = new SearchRequestAttribute();
			srAttr.setName("search_text");
			srAttr.setValue("");
			srAttr.setCondition("CONTAINS");
			searchRequestAttributes.add(srAttr);


			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("ReturnLookup");
			searchRequest.setPageIndex(Long.valueOf(0));
			searchRequest.setLoginRequires(true);

			JSONObject displayJSON = new JSONObject(
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_import_displaykeys.json"));

			Intent mzIntent = new Intent(this,
					ExpandableMultiLookUpDisplayActivity.class);

			Bundle serviceIntentBundle = new Bundle();
			serviceIntentBundle.putString("entityName", "ReturnLookup");
			serviceIntentBundle.putString("json_name", displayJSON.getJSONArray("ReturnImport").get(0).toString());
			serviceIntentBundle.putString("search_request", getGson().toJson(searchRequest));
			serviceIntentBundle.putString("dbName", "importlookup.db");
			serviceIntentBundle.putString("import_type", "ReturnsImport");
			serviceIntentBundle.putString("import_on_click_url", "/orderNew/retrieve/items");
			serviceIntentBundle.putString("sb_name","SERVICE_ORDER");
			serviceIntentBundle.putString("entityType", "");
			mzIntent.putExtras(serviceIntentBundle);
			startActivityForResult(mzIntent, 31026);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Same flow for orders, with the OrderImport display keys, PartsImport as the import type and
	 * 31126 as the request code.
	 */
	public void openOrderForImport(){
		try {


			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();


			SearchRequestAttribute srAttr;

			srAttr = new SearchRequestAttribute();
			srAttr.setName("search_text");
			srAttr.setValue("");
			srAttr.setCondition("CONTAINS");
			searchRequestAttributes.add(srAttr);


			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("OrderLookup");
			searchRequest.setPageIndex(Long.valueOf(0));
			searchRequest.setLoginRequires(true);

			JSONObject displayJSON = new JSONObject(
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_import_displaykeys.json"));

			Intent mzIntent = new Intent(this,
					ExpandableMultiLookUpDisplayActivity.class);

			Bundle serviceIntentBundle = new Bundle();
			serviceIntentBundle.putString("entityName", "OrderLookup");
			serviceIntentBundle.putString("json_name", displayJSON.getJSONArray("OrderImport").get(0).toString());
			serviceIntentBundle.putString("search_request", getGson().toJson(searchRequest));
			serviceIntentBundle.putString("dbName", "importlookup.db");
			serviceIntentBundle.putString("import_type", "PartsImport");
			serviceIntentBundle.putString("import_on_click_url", "/orderNew/retrieve/items");
			serviceIntentBundle.putString("sb_name","SERVICE_ORDER");
			serviceIntentBundle.putString("entityType", "");
			mzIntent.putExtras(serviceIntentBundle);
			startActivityForResult(mzIntent, 31126);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Progress-dialog task for updateAndReloadUI. It expands the meta against the new domain JSON
	 * on a worker thread, then refreshes the pages and drawer on the main thread.
	 */
	class updateAndLoadUINoReload extends AsyncTask<String, Void, String> {

		private ProgressDialog progressDialog;
		private String m_domObjJSonString;
		private MZMetaSummary m_warrantySummaryMetaObj;
		private int updatedIndex = 0;

		public updateAndLoadUINoReload(String domObjJSonString,
				MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
			this.m_domObjJSonString = domObjJSonString;
			this.m_warrantySummaryMetaObj = warrantySummaryMetaObj;
			this.updatedIndex = updatedIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			// Skipped while the activity is finishing; the dismissal below checks isShowing for
			// the same case.
			if (!isFinishing()) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			android.os.Process.setThreadPriority(9);

			updateServiceEntity(m_domObjJSonString,
					m_warrantySummaryMetaObj);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// updateServiceEntity set domObjJSonString on the worker thread, so here it holds the
			// same text as m_domObjJSonString.
			domUtils = MZDomainUtils.getInstance(domObjJSonString);
			updateModeAndInvalidate(sectionGrpArr, domUtils,
					m_domObjJSonString, updatedIndex);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// After an add-item action, the repeating field group being edited opens its newest
			// entry. The flag is then reset, so later reloads do not reopen it.
			if (curRepFGMap != null && curRepeatModalKey != null && isFromAddItem) {
				if (curRepFGMap.get(curRepeatModalKey) != null) {
					curRepFGMap.get(curRepeatModalKey).openLastItem();
					isFromAddItem = false;
				}
			}

		}
	}
	
	
	/**
	 * Same as updateAndLoadUINoReload but with no background work: the current section groups are
	 * reused and only the domain JSON changes.
	 */
	class refreshUIOnly extends AsyncTask<String, Void, String> {

		private ProgressDialog progressDialog;
		private String m_domObjJSonString;
		private MZMetaSummary m_warrantySummaryMetaObj;
		private int updatedIndex = 0;

		public refreshUIOnly(String domObjJSonString,
				MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
			this.m_domObjJSonString = domObjJSonString;
			this.m_warrantySummaryMetaObj = warrantySummaryMetaObj;
			this.updatedIndex = updatedIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			if (!isFinishing()) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			android.os.Process.setThreadPriority(9);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
		
			domUtils = MZDomainUtils.getInstance(m_domObjJSonString);
			updateModeAndInvalidate(sectionGrpArr, domUtils,
					m_domObjJSonString, updatedIndex);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Builds a field-key map from server messages after normalising them through a Gson round
	 * trip. Null or empty keys are dropped, and messages sharing a key are merged: the later
	 * message is kept with both texts joined by a line break, so Required followed by Too large
	 * becomes Required, newline, Too large. Returns null for a null list.
	 */
	public Map<String, AppMessage> createErrorMsgMap(
			List<AppMessage> errMapList) {
		
		Gson gson = new Gson();
		
		Type listType = new TypeToken<List<AppMessage>>() {
		}.getType();
		List<AppMessage> myTypeList = gson.fromJson(gson.toJson(errMapList), listType);
		
		if (myTypeList != null) {
			Map<String, AppMessage> myMap = new HashMap<String, AppMessage>();
			for(AppMessage errMapVal : myTypeList)
			{
				if (errMapVal.getFieldKey() != null
						&& !errMapVal.getFieldKey().isEmpty()) {
					if (myMap.containsKey(errMapVal.getFieldKey().trim())) {
						String curMsg = errMapVal
								.getShortDesc();
						String tempErrMsg = myMap
										.get(errMapVal
												.getFieldKey().trim())
										.getShortDesc()
								+ "\n"
								+ curMsg;
						errMapVal.setShortDesc(tempErrMsg);
						myMap.put(errMapVal.getFieldKey().trim(), errMapVal);
					} else {
						// Keys are trimmed, so a duplicate key with surrounding spaces is merged
						// with its trimmed entry.
						myMap.put(errMapVal.getFieldKey()
								.trim(), errMapVal);
					}
				}
			}
			return myMap;
		}
		return null;
	}

	/**
	 * Opens the toolbar's overflow menu after a 200 ms delay rather than at once.
	 */
	@Override
	public void showRightMenu() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				toolbar.showOverflowMenu();
			}
		}, 200L);
	}

	Toolbar _mToolbar = null;

    @Override
	public void showRightMenu(Toolbar mToolbar) {
		// Kept in a field so that the delayed runnable opens the toolbar passed most recently.
		_mToolbar = mToolbar;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				_mToolbar.showOverflowMenu();
			}
		}, 200L);
	}

	public void getProductList(int position) {

	}

	public void importFrom(View view) {

	}

	public void performAddAction(View view){

	}

	public void performMenuAction(View view){

	}

	/**
	 * Runs on the DownloadAttachment worker thread and stores the downloaded bytes under the file
	 * name, with %20 turned into spaces. Download failures are only logged.
	 */
	public void downloadAttachment(String sbName, String type) {
		
		FileAttachment fa = null;
		
		try {
			
			fa = bitmapManager.downloadBitmap(sbName, type);
			
			if (fa != null) {
				mMapImages.put(fa.getFileName().replaceAll("%20", " "),
						fa.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes each held attachment to a file named by its key and opens it, one after another; a
	 * failure stops the remaining ones.
	 */
	public void saveAttachments() {
		
		try {
			
			for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
				bitmapManager.copyInputStreamToFile(this, entry.getValue(), entry.getKey());
				System.out.println("##entryValue:" + entry.getValue()+","+entry.getKey());
				ViewProjector.getInstance().openFile(entry.getKey(), this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one attachment in the background behind a non-cancelable progress dialog, then
	 * saves and opens it on the main thread.
	 */
	public class DownloadAttachment extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;
		String fileName;
		String uniqueName;
		
		public DownloadAttachment(String uniqueName, String fileName) {
			this.uniqueName = uniqueName;
			this.fileName = fileName;
		}

		// can use UI thread here
		@Override
		protected void onPreExecute() {

			// Cleared so that only this download is saved and opened afterwards.
			mMapImages = new HashMap<>();

			progress = new ProgressDialog(MZActivity_Edit_SO.this);
			progress.setMessage("Loading Please wait...");
			progress.setIndeterminate(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(false);
	    	if (!MZActivity_Edit_SO.this.isFinishing()) {
	    		progress.show();
	    	}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			saveAttachments();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				downloadAttachment(uniqueName, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Rewrites the document's properties with its id, entityData, entityMeta, isNewForm and the
	 * given syncReady flag. Returns false for a null or empty database name or a missing document.
	 */
	public boolean makeRecordSyncReady(String dbName, String docId, boolean isSyncReady) {
		
		if(dbName != null && !dbName.isEmpty()) {
			Document orgDoc = CouchbaseHandler.getInstance().getDocumentIfExist(dbName, docId);
		
			if (orgDoc != null) {
				
				Map<String, Object> orgAttrMap = new HashMap<>();
				orgAttrMap.put("id", orgDoc.getProperty("id"));
				orgAttrMap.put("entityData", orgDoc.getProperty("entityData"));
				orgAttrMap.put("entityMeta", orgDoc.getProperty("entityMeta"));
				orgAttrMap.put("isNewForm", orgDoc.getProperty("isNewForm"));
				orgAttrMap.put("syncReady", isSyncReady);
				
				CouchbaseHandler.getInstance().updateDocument(orgDoc, orgAttrMap);
				
				return true;
			}
		}
		
		return false;
		
	}

    /**
     * Recursively deletes, in place, every key whose name equals modelKey ignoring case or whose
     * value equals it exactly, through nested objects and arrays. For example, with modelKey x,
     * {a:x, b:{x:1}} becomes {b:{}}. Returns the same object it was given.
     */
    @Override
    public Object removeObjectFromJson(Object jsonObj, String modelKey) throws JSONException {
         
        if (jsonObj instanceof JSONArray) {
            JSONArray jArr = (JSONArray) jsonObj;
            for (int i = 0; i < jArr.length(); i++) {
                removeObjectFromJson(jArr.get(i), modelKey);
            }
        } else if (jsonObj instanceof JSONObject) {
            JSONObject jObj = (JSONObject) jsonObj;
            // names() returns a separate array of keys, so removing keys inside the loop does not
            // skip any of them.
            JSONArray keys = jObj.names();
            if (keys == null) {
                return jsonObj;
            } else {
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.getString(i);
                    if (key.equalsIgnoreCase(modelKey)) {
                        jObj.remove(key);
                    } else if (jObj.opt(key) != null && jObj.opt(key).equals(modelKey)) {
                        jObj.remove(key);
                    } else {
                        removeObjectFromJson(jObj.get(key), modelKey);
                    }
                }
            }
        }
        return jsonObj;
        
    }

	/**
	 * Returns the index of the first attachment typed Signature, in any case, or -1 when there is
	 * none.
	 */
	public int getSignatureIndexAttachment(List<EntityAttachment> attachmentslist) {
		
		if (attachmentslist != null && attachmentslist.size() > 0) {
			for (int i = 0; i < attachmentslist.size(); i++) {
				
				if (attachmentslist.get(i).getType().equalsIgnoreCase("Signature")) {
					return i;
				
				}
			}
		}
		
		return -1;
	}

	/**
	 * Shows the errors full screen; tapping one jumps to the section holding its field through
	 * modelKeyIndexMap. Nothing is shown for a null or empty map.
	 */
	public void showErrorList(final AppCompatActivity mzContext, Map<String, AppMessage> mapError) {
		
		int posTemp = 0;
		final Dialog errorDialog;

		if(mapError != null && mapError.size() > 0){
			
			errorDialog = new Dialog(mzContext, R.style.FullScreenDialogTheme);
		    LayoutInflater inflater = getLayoutInflater();
		    View dialogView = inflater.inflate(R.layout.errors_dialog, null);
		    errorDialog.setContentView(dialogView);
			
			// Re-keyed by position 0, 1, 2 and so on in the map's iteration order, which the
			// adapter uses for its rows.
			LinkedHashMap<Integer, AppMessage> mapTempError = new LinkedHashMap<Integer, AppMessage>();
			
		
			for(String key : mapError.keySet())
			{
				
				mapTempError.put(posTemp, mapError.get(key));
				
				posTemp++;

			}
			
			final ListView errorListview = (ListView) dialogView.findViewById(R.id.errorsList);
			final ErrorListAdapter errorListAdapter = new ErrorListAdapter(mzContext, mapTempError, typeFace);
			errorListview.setAdapter(errorListAdapter);
			
			errorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					AppMessage obj;
					String sectionIndex;
					String fieldIndex;
					
					try {
						
						obj = (AppMessage) errorListAdapter.getItem(position);
						String key = obj.getFieldKey();
						
						// Field keys use underscores while mapModalKey values use brackets and
						// dots, so the key is converted before the lookup.
						String sectionKeyIndex = convertToMapModelKey(key);
						if(modelKeyIndexMap.size() > 0) {
							if (modelKeyIndexMap.containsKey(sectionKeyIndex)) {
								if (modelKeyIndexMap.get(sectionKeyIndex).size() > 1) {
									
									sectionIndex = modelKeyIndexMap.get(sectionKeyIndex).get(0)+"";
									fieldIndex = modelKeyIndexMap.get(sectionKeyIndex).get(1)+"";
									
									moveToSelectedIndex(Integer.parseInt(sectionIndex),Integer.parseInt(fieldIndex));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Dismissed in finally, so any tap closes the dialog, even when the field
						// has no known section.
						errorDialog.dismiss();
					}	
				}
			});


			TextView txtOK = (TextView) dialogView.findViewById(R.id.btnOk);
			txtOK.setTypeface(typeFace);
		    txtOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
				}
			});

		    errorDialog.setCancelable(false);
		    errorDialog.setCanceledOnTouchOutside(true);
		    errorDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);
		    errorDialog.show();
		}
	}
	
	// e.g. sheets_1_rows_1_branchValue -> sheets[1].rows[1].branchValue
	private String convertToMapModelKey(String key) {
	
		// Each underscore-wrapped number becomes [number] followed by a dot, and the remaining
		// underscores become dots; a key with no index, such as customer_name, becomes
		// customer.name.
		Pattern pattern = Pattern.compile("_(.[0-9]*)_");
		Matcher matcher = pattern.matcher(key);
		while (matcher.find()){

		    key = matcher.replaceFirst("["+matcher.group(1)+"].");
		    matcher = pattern.matcher(key);
		    System.out.println(key);
		}
		
		key = key.replaceAll("_", ".");
		System.out.println(key);

		return key;
	}
	
	/**
	 * Records, for every field and every sub-field of a fieldGroup, the group and section holding
	 * its mapModalKey. Only the first such attribute of each field counts, and a later field with
	 * the same key overwrites the entry. It runs after loadUISOTask settles sectionGrpArr, so the
	 * indices match the drawer.
	 */
	public void createMapModelKeyIndex() {

		if (sectionGrpArr != null) {
			for (int i = 0; i < sectionGrpArr.length; i++) {
				ArrayList<MZMetaSection> sectionList = sectionGrpArr[i]
						.getSections();

				for (int j = 0; sectionList != null && j < sectionList.size(); j++) {
					MZMetaField[] fieldList = sectionList.get(j).getFields();

					if (fieldList != null) {
						for (int k = 0; k < fieldList.length; k++) {
							// The type is compared case-sensitively here, unlike the fieldgroup
							// check in updateRepeatableMapModelKey.
							if (!fieldList[k].getType().equals("fieldGroup")) {
								ArrayList<MZMetaAttrs> attList = fieldList[k]
										.getAttrs();

								for (int l = 0; l < attList.size(); l++) {

									if (attList.get(l).getName()
											.equalsIgnoreCase("mapModalKey")) {
										ArrayList<Integer> arrlist = new ArrayList<Integer>();
										arrlist.clear();
										arrlist.add(i);// group
										arrlist.add(j);// section
										
										modelKeyIndexMap.put(attList.get(l)
												.getValue(), arrlist);
										break;
									}
								}
							} else {
								MZMetaField[] subFieldList = fieldList[k]
										.getFieldList();

								for (int m = 0; m < subFieldList.length; m++) {

									ArrayList<MZMetaAttrs> subAttList = subFieldList[m]
											.getAttrs();

									for (int n = 0; n < subAttList.size(); n++) {

										if (subAttList.get(n).getName()
												.equalsIgnoreCase("mapModalKey")) {
											
											ArrayList<Integer> arrlist = new ArrayList<Integer>();
											arrlist.clear();
											arrlist.add(i);// group
											arrlist.add(j);// section
											
											modelKeyIndexMap.put(subAttList.get(n)
													.getValue(), arrlist);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True when the stored group name is technician, ignoring case.
	 */
	public boolean isTechnician(){
		if (CommonUtilities.getInstance().getGroupName(mzContext)
				.equalsIgnoreCase("technician"))
			return true;
		else
			return false;
	}

    /**
     * Date picker that opens on today and writes the chosen date, in the locale's date format,
     * into the given text view.
     */
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {			
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(context, this, year, month, day);
		}
		
		/**
		 * The picker's month is zero-based like Calendar's, so it is set directly.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			final Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			String strDate = DateFormatManager.getDateFormatForLocale(context).format(c.getTime());

			dateTxtView.setText(strDate);
		}

		AppCompatActivity context;
		TextView dateTxtView;
		
		/**
		 * No-argument constructor for the framework; in that case the context and the text view
		 * stay null.
		 */
		public MZDatePickerFragment() {
			super();
		}

		public MZDatePickerFragment(AppCompatActivity pContext,
				TextView pDateTxtView) {
			context = pContext;
			dateTxtView = pDateTxtView;
		}
	}

	/**
	 * Spinner adapter for catalog dropdowns. It tags each row view with its DropdownModel for
	 * later reads and shows a check icon on the selected row of the open list.
	 */
	public class MZCatalogAdapter extends BaseAdapter {

		TextView textView;
		TextView text_selected_Image;
		Context context;
		ArrayList<DropdownModel> objectList;
		int textViewResourceId;
		private LayoutInflater inflater;
		MZTouchSpinner spinner;

		public MZCatalogAdapter(Context context, int textViewResourceId,
				ArrayList<DropdownModel> objectList, MZTouchSpinner spinner) {
			this.context = context;
			this.objectList = objectList;
			this.textViewResourceId = textViewResourceId;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.spinner = spinner;
		}

		@Override
		public int getCount() {
			if (objectList != null)
				return objectList.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return objectList.get(position);
		}

		/**
		 * The collapsed view ends by hiding the check icon, so the icon never shows there whatever
		 * the earlier checks set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(textViewResourceId, null);
			}
			textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(objectList.get(position).getName());
			text_selected_Image = (TextView) convertView
					.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeFace);
			if (position == spinner.getSelectedItemPosition()) {
				text_selected_Image.setVisibility(View.VISIBLE);
			} else {
				text_selected_Image.setVisibility(View.GONE);
			}
			if (MODE == VIEW_MODE_CONSTATNT) {
				text_selected_Image.setVisibility(View.GONE);
			}
			if (position == 0) {
				text_selected_Image.setVisibility(View.GONE);
			}
			text_selected_Image.setVisibility(View.GONE);
			convertView.setTag(objectList.get(position));
			return convertView;
		}

		/**
		 * In the open list, the check icon marks the spinner's selected row, except for row 0.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(textViewResourceId, null);
			}
			textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(objectList.get(position).getName());
			text_selected_Image = (TextView) convertView
					.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeFace);
			if (position == spinner.getSelectedItemPosition()) {
				text_selected_Image.setVisibility(View.VISIBLE);
			} else {
				text_selected_Image.setVisibility(View.GONE);
			}
			if (position == 0) {
				text_selected_Image.setVisibility(View.GONE);
			}
			convertView.setTag(objectList.get(position));
			return convertView;
		}

		/**
		 * The row position doubles as the item id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	public void performEntityLockOperation(ServiceEntity soObj,
                                           AppCompatActivity mzContext, boolean isFromLock, boolean isShowPrevDocIfLocked){

	}

	public void performActions(View view){

	}


	/**
	 * Builds the section pager adapter on a worker thread, then on the main thread attaches the
	 * drawer and pager and opens the starting page.
	 */
	class loadUISOTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity_Edit_SO.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            if (!isFinishing())
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            frag_pager_adapter = new MZSectionFragPagerAdapter(
                    getSupportFragmentManager(), sectionGrpArr, mzContext);


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

	        mzExpListView = new MZExpListView_SO(MZActivity_Edit_SO.this,
	                sectionGrpArr, domObjJSonString);

	        View menuView = mzExpListView.getView();
	        ExpandableListView expListView = mzExpListView.getExpListView();
	        // The drawer adapter's array replaces sectionGrpArr, so drawer positions and the later
	        // key index refer to the same groups.
	        sectionGrpArr = mzExpListView.getSOAdapter().getSectionGroupArr();

	        expListView
	                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	                    @Override
	                    public boolean onChildClick(ExpandableListView parent,
	                                                View v, int groupPosition, int childPosition, long id) {

	                        drawer_layout.closeDrawer(GravityCompat.START, true);

	                        moveToSelectedIndex(groupPosition,
	                                childPosition);

	                        return true;
	                    }
	                });

	        expListView
	                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

	                    @Override
	                    public boolean onGroupClick(
	                            ExpandableListView parent, View v,
	                            int groupPosition, long id) {

	                        // groups with several sections expand instead of navigating
	                        if (sectionGrpArr[groupPosition] != null
	                                && sectionGrpArr[groupPosition].getSections() != null
	                                && sectionGrpArr[groupPosition].getSections().size() > 1) {
	                            return false;
	                        }
	                        // A group with one section or none goes straight to its first page.
	                        drawer_layout.closeDrawer(GravityCompat.START, true);
	                        moveToSelectedIndex(groupPosition, 0);
	                        return true;
	                    }
	                });

	        left_nav_meta.addView(menuView);

			content_frag_pager.setAdapter(frag_pager_adapter);

			// keep every section page loaded unless a limit has been set
			if (offscreenPageLimit != -1) {
				content_frag_pager.setOffscreenPageLimit(offscreenPageLimit);
			} else {
				content_frag_pager.setOffscreenPageLimit(frag_pager_adapter.getCount());
			}

			// The page from GROUP_POS and CHILD_POS opens first; a CUR_SEL_IND extra of 0 or more
			// then overrides it with a direct page index.
			content_frag_pager.setCurrentItem(frag_pager_adapter.getSelIndex(grpPos, childPos), true);

			int intentSelIndex = getIntent().getIntExtra("CUR_SEL_IND", -1);
			if (intentSelIndex >= 0) {
				content_frag_pager.setCurrentItem(intentSelIndex);
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

	        createMapModelKeyIndex();
	    }
	}


	/**
	 * One lazily created Gson shared by all parsing in this activity.
	 */
	public Gson getGson() {
		
		if (globalGson == null) {
			
			globalGson = new Gson();
		}
		
		return globalGson;
	}

	/**
	 * Evaluates the client validations stored as _CLIENT_VALIDATIONS against the domain JSON,
	 * recording an error under the field key of each formula that evaluates true. Returns true
	 * when no error was recorded or when no validations are stored. curErrMsgMap is rebuilt on
	 * each call.
	 */
	public boolean isValidData() {
		
		curErrMsgMap = new HashMap<String, AppMessage>();
		curErrMsgMap.clear();
		
		List<MZValidation> mzValidationList;
		
		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		String clientSideJsonValidation = offlineDataHelper.getEntityFromDB(this, Utils.getInstance()
				.getMetaStorageName(this, SB_NAME) + "_CLIENT_VALIDATIONS");
	      
		if (clientSideJsonValidation == null) {
			return true;
		}
		
		mzValidationList = new LinkedList< MZValidation >();
		
		// The type code decides the shape: 98 parses one validation and 97 a list. 96 or any other
		// value leaves the list empty, so the data counts as valid.
		if (MZDomainUtils.getInstance().getJSType(clientSideJsonValidation) != 96) {
			if (MZDomainUtils.getInstance().getJSType(clientSideJsonValidation) == 98) {
				MZValidation mzValidation = getGson().fromJson(clientSideJsonValidation,
						MZValidation.class);
					
				mzValidationList.add(mzValidation);
			} else if (MZDomainUtils.getInstance().getJSType(clientSideJsonValidation) == 97) {
				mzValidationList = getGson().fromJson(clientSideJsonValidation, new TypeToken<List<MZValidation>>(){}.getType());
			}
		}
		
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		if (mzValidationList != null && mzValidationList.size() > 0) {
			
			String values = "";
			for (MZValidation mzValidationObj : mzValidationList) {
				
				// Keys containing _index_ apply to each array item; keys that also contain
				// _repetableIndex_ apply to each item of a nested array.
				if (mzValidationObj.getFieldKey() != null && mzValidationObj.getFieldKey().contains("_index_")) {
					
					
					if (mzValidationObj.getFieldKey() != null && mzValidationObj.getFieldKey().contains("_repetableIndex_")) {
						// For example, serviceRequests_index_parts_repetableIndex_qty gives parent
						// serviceRequests and child parts. For request 1, part 0, the formula gets
						// [1] and [0] and the error key becomes serviceRequests_1_parts_0_qty.
						String childKey = mzValidationObj.getFieldKey().substring(
								mzValidationObj.getFieldKey().indexOf("_index_") + 7,
								mzValidationObj.getFieldKey().indexOf("_repetableIndex_"));
						String parentKey = mzValidationObj.getFieldKey().substring(
								0, mzValidationObj.getFieldKey().indexOf("_index_"));
						
						
							
						JSONArray jsonArray = MZDomainUtils.getJSONArrValueForKey(parentKey, domUtils.domainObject);
						
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								
								JSONArray jsonArray1 = MZDomainUtils.getJSONArrValueForKey(parentKey + "[" + i + "]." + childKey, domUtils.domainObject);
								
								if (jsonArray1 != null && jsonArray1.length() > 0) {
									for (int j = 0; j < jsonArray1.length(); j++) {
										
										values = mzValidationObj.getFormula().replace("[index]", "[" + i + "]").replace("[repetableIndex]", "[" + j + "]");
										if (domUtils.evalValidationsFormula(this, values)) {
																				
											AppMessage appMsgClientSide = new AppMessage();
											appMsgClientSide.setSeverity(new Integer(mzValidationObj.getSeverity()));
											appMsgClientSide.setShortDesc(mzValidationObj.getShortDesc());
											appMsgClientSide.setFieldKey(mzValidationObj.getFieldKey().replace("_index_", "_" + i + "_").replace("_repetableIndex_", "_" + j + "_"));
											curErrMsgMap.put(mzValidationObj.getFieldKey().replace("_index_", "_" + i + "_").replace("_repetableIndex_", "_" + j + "_"), appMsgClientSide);
											
										}
									}
								}
							
							}
						}
						
						
					}
					else {
					// At a single level, serviceRequests_index_qty checked on item 2 uses [2] in
					// the formula and records the error under serviceRequests_2_qty.
					String key = mzValidationObj.getFieldKey().substring(0,
							mzValidationObj.getFieldKey().indexOf("_index_"));
					

					
					JSONArray jsonArray = MZDomainUtils.getJSONArrValueForKey(key, domUtils.domainObject);
					
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							if (domUtils.evalValidationsFormula(this, mzValidationObj.getFormula().replace("[index]", "[" + i + "]"))) {
								
								
								AppMessage appMsgClientSide = new AppMessage();
								appMsgClientSide.setSeverity(new Integer(mzValidationObj.getSeverity()));
								appMsgClientSide.setShortDesc(mzValidationObj.getShortDesc());
								appMsgClientSide.setFieldKey(mzValidationObj.getFieldKey().replace("_index_", "_" + i + "_"));
								curErrMsgMap.put(mzValidationObj.getFieldKey().replace("_index_", "_" + i + "_"), appMsgClientSide);
								
							}
						}
					}
					
				  }
				}
				else 
				{
					// A non-indexed validation without a formula is skipped.
					if (mzValidationObj.getFormula() != null && domUtils.evalValidationsFormula(this, mzValidationObj.getFormula())) {
						

						AppMessage appMsgClientSide = new AppMessage();
						appMsgClientSide.setSeverity(new Integer(mzValidationObj.getSeverity()));
						appMsgClientSide.setShortDesc(mzValidationObj.getShortDesc());
						appMsgClientSide.setFieldKey(mzValidationObj.getFieldKey());
						curErrMsgMap.put(mzValidationObj.getFieldKey(), appMsgClientSide);
					}		
				}
			}
		}

		
		return curErrMsgMap.size() > 0 ? false : true;
	}

	/**
	 * True when the entity for SB_NAME carries lock info with an entity code; inspections and
	 * forms use the inherited entityLockInfo. SB_NAME is matched case-sensitively here, unlike in
	 * onCreate.
	 */
	public boolean isEntityLockInfoExist() {

		switch (((MZActivity_Edit_SO) mzContext).SB_NAME) {

		case "SB_WARRANTY":
		case "SERVICE_ORDER":
		case "SERVICE_QUOTE":
            if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                    && serviceOrder.getEntityLockInfo().getEntityCode() != null) {
                return true;
            }
			break;
		case "PURCHASE_ORDER":
        case "SB_RETURNS":
            if (purchaseOrder != null && purchaseOrder.getEntityLockInfo() != null
                    && purchaseOrder.getEntityLockInfo().getEntityCode() != null) {
                return true;
            }
            break;
		case "SB_INSPECTION":
		case "sb_forms":
            if (entityLockInfo != null && entityLockInfo.getEntityCode() != null) {
                return true;
            }
			break;
        case "SERVICE_PLAN":
            if (servicePlan != null && servicePlan.getEntityLockInfo() != null
                    && servicePlan.getEntityLockInfo().getEntityCode() != null) {
                return true;
            }
            break;
        case "SB_REGISTRATION":
            if (productRegistration != null && productRegistration.getEntityLockInfo() != null
                    && productRegistration.getEntityLockInfo().getEntityCode() != null) {
                return true;
            }
            break;
        case "SB_PARTS_SUPPORT":
        case "SB_SUPPORT":
            if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null
                    && serviceEntity.getEntityLockInfo().getEntityCode() != null) {
                return true;
            }
			break;
		
		default:
			break;
		}

		return false;
	}


	/**
	 * Returns the lock info that isEntityLockInfoExist checks for, or null; both switches list the
	 * same names and conditions.
	 */
	public EntityLock getEntityLockInfo() {

		switch (SB_NAME) {

			case "SB_WARRANTY":
			case "SERVICE_ORDER":
            case "SERVICE_QUOTE":
				if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
						&& serviceOrder.getEntityLockInfo().getEntityCode() != null) {
					return  serviceOrder.getEntityLockInfo();
				}
				break;
			case "PURCHASE_ORDER":
            case "SB_RETURNS":
                if (purchaseOrder != null && purchaseOrder.getEntityLockInfo() != null
                        && purchaseOrder.getEntityLockInfo().getEntityCode() != null) {
                    return  purchaseOrder.getEntityLockInfo();
                }
                break;
			case "SB_INSPECTION":
			case "sb_forms":
				if (entityLockInfo != null && entityLockInfo.getEntityCode() != null) {
					return entityLockInfo;
				}
				break;
            case "SERVICE_PLAN":
                if (servicePlan != null && servicePlan.getEntityLockInfo() != null
                        && servicePlan.getEntityLockInfo().getEntityCode() != null) {
                    return  servicePlan.getEntityLockInfo();
                }
                break;
            case "SB_REGISTRATION":
                if (productRegistration != null && productRegistration.getEntityLockInfo() != null
                        && productRegistration.getEntityLockInfo().getEntityCode() != null) {
                    return  productRegistration.getEntityLockInfo();
                }
                break;
            case "SB_PARTS_SUPPORT":
            case "SB_SUPPORT":
                if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null
                        && serviceEntity.getEntityLockInfo().getEntityCode() != null) {
                    return  serviceEntity.getEntityLockInfo();
                }
                break;

			default:
				break;
		}

		return null;
	}

	/**
	 * Turns pick list items into service request parts; items without a part are skipped, and null
	 * input gives null. Quantities use toPlainString, so 1E+1 becomes 10 rather than exponent
	 * form, and the name comes from the part's first localized entry.
	 */
	private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> lstPickList){
		if(lstPickList!= null){

			ArrayList<ServiceEntityRequestPart> listParts = new ArrayList<>();
			for (PickListItem item : lstPickList){
				ServiceEntityRequestPart part = new ServiceEntityRequestPart();
				if(item.getPart()!= null){
					if(item.getPart().getId()!= null)
						part.setPartId(item.getPart().getId());
					part.setPart(convertPart(item.getPart()));
					ServiceEntityAmount amount = new ServiceEntityAmount();
					amount.setRequestedQty(item.getPartQty().toPlainString());
					amount.setRequestedAmount(item.getAmount().getRequestedAmount());
					part.setPartAmount(amount);
					part.setIsKit(item.getPart().getIsKit());
					part.setPartName(item.getPart().getPartIntl().get(0).getName());
					part.setPartCode(item.getPart().getCode());
					listParts.add(part);
				}

			}
			return listParts;
		}
		return null;
	}

	/**
	 * Copies only the code, active flag, kit flag, unit of measure and type from the catalog part
	 * into the domain part.
	 */
	private com.selvimex.domain.part.Part convertPart(com.selvimex.domain.partscatalog.Part partobj){
		com.selvimex.domain.part.Part part = new com.selvimex.domain.part.Part();
		part.setCode(partobj.getCode());
		part.setIsActive(partobj.getIsActive());
		part.setIsKit(partobj.getIsKit());
		part.setUom(partobj.getUom());
		part.setType(partobj.getType());
		return part;
	}

	/**
	 * Parses the number between the first [ and the first ]. serviceRequests[2].parts gives 2;
	 * missing brackets give 0, and non-numeric text such as [x] gives 0 after a logged stack
	 * trace.
	 */
	private int getIndex(String checkOutTo){
		if (checkOutTo != null) {
			int index = 0;
			if (checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
				Log.e("checkOutTo - checkOutTo", checkOutTo);
				Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
				Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
				String strIndex = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));

				try {
					index = Integer.parseInt(strIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
			}
			return index;
		}
		return 0;
	}

	/**
	 * Users with the ServiceOrder_Customer_Save role get the submitted-request text instead of the
	 * plain saved text.
	 */
	public String getAlertMessage() {
		String msgToDisplay = "Saved successfully";
		AccessControlManager accessCntlMgr = AccessControlManager.getInstance();

		if (accessCntlMgr.isUserRoleExist(this, "ServiceOrder_Customer_Save")) {
			msgToDisplay = "Request submitted successfully, check your email.";
		}

		return msgToDisplay;
	}

	public String getAlertMessage(String objName) {

		return getAlertMessage(objName, null);

	}

	/**
	 * For inspections, the resource text is replaced by the server messages joined one per line,
	 * and a localized label, when found, replaces both. For orders, a localized label replaces the
	 * resource text. Any other name keeps Saved successfully.
	 */
	public String getAlertMessage(String objName, List<AppMessage> listOfAppMessage) {
		String msgToDisplay = "Saved successfully";

		if ("inspection".equalsIgnoreCase(objName)) {

		 msgToDisplay = getResources().getString(R.string.INSP_SUCCESS_MSG);

			if(listOfAppMessage != null && listOfAppMessage.size()> 0) {

				msgToDisplay = "";

				for(AppMessage appMessage : listOfAppMessage){
					if(appMessage != null && appMessage.getShortDesc() != null){
						msgToDisplay += appMessage.getShortDesc() + "\n";
					}
				}
				msgToDisplay = msgToDisplay.trim();
			}

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.INSP_SUCCESS_LOCALE)) != null)
				msgToDisplay = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.INSP_SUCCESS_LOCALE));
		} else if ("order".equalsIgnoreCase(objName)) {
			 msgToDisplay = getResources().getString(R.string.ORDER_SUCCESS_MSG);
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ORDER_SUCCESS_LOCALE)) != null)
				msgToDisplay = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ORDER_SUCCESS_LOCALE));
		}
		return msgToDisplay;
	}

}
