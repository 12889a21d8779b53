/*
 * Drives the inspection-details screen. It loads one inspection form from fragment arguments, the
 * local database or a network fetch, shows its title, header and action menu, and then opens the
 * section fragment at group 0, child 0. The current form, its status and its status name live on
 * MainActivity and are shared with the other screens, and several static fields here mirror them.
 * Save goes through saveForm, and submit, approve, reject, need info and reopen go through
 * changeStatus into saveForm. saveForm posts the form when the network allows, routes the reply to
 * handleSaveFormDefinitionResult and always writes a local copy through saveFormData. onCreateView
 * must run first to read the arguments and bind views, onCreateOptionsMenu binds the menu items
 * that the show/hide methods use, and onResume registers the broadcast receiver that onPause
 * removes.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionCopyActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the item-selected listener of the more-options spinner, which onItemSelected handles by
 * position: 1 asks for need info, 2 asks for reject, and 0 does nothing.
 */
public class ExpandableListFragment extends Fragment implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Status values that the menu and title code compare with plain equals against the form
	 * status, so case and spacing must match exactly.
	 */
	public static final String STATUS_DRAFT = "Draft";
	public static final String STATUS_PENDING = "Pending";
	public static final String STATUS_APPROVED = "Approved";
	public static final String STATUS_REJECTED = "Rejected";
	/**
	 * Both need-info spellings are accepted by the menu visibility checks, but changeStatus only
	 * ever writes the spaceless STATUS_NEED_INFO.
	 */
	public static final String STATUS_NEED_INFO1 = "Need Info";
	public static final String STATUS_NEED_INFO = "NeedInfo";
	public static final String STATUS_IN_REVIEW = "InReview";
	public static final String STATUS_SUBMITTED = "Submitted";
	public static final String STATUS_DELETED = "Deleted";
	public static final String STATUS_REOPEN = "ReOpen";
	/**
	 * Name of the private shared-preferences file opened in onCreateView.
	 */
	public static final String MyPREFERENCES = "ErrorMessages";
	/**
	 * Login type-code value that selects the dealer rules in the menu methods; it is compared with
	 * loginUser, which onCreateView reads from the TYPECODE preference.
	 */
	public static final String KCMADEALER = "dealer";

	protected static AlertDialog device_block_alertDialog;
	/**
	 * Set to true each time handleItemClick opens a section; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isProgressRequiredForAttachment = false;
	public MZSectionBrandProperties mzSectionBrandProps = new MZSectionBrandProperties();
	/**
	 * Status used for the copy and delete privilege checks. It starts as the shared status name, a
	 * save reply sets it to the returned status name, and changeStatus overwrites it with the raw
	 * status being sent.
	 */
	public String mast_stat = null;
	/**
	 * Login type code from preferences, read in onCreateView. The menu methods call equals on it,
	 * so it must be set before they run.
	 */
	public String loginUser;
	/**
	 * Option keys for showConfirmationDialog. NEED_INFO here is a dialog option, separate from the
	 * STATUS_NEED_INFO value that is finally written to the form.
	 */
	protected String REJECT = "Reject";
	protected String NEED_INFO = "Need Info";
	/**
	 * Static dirty flag. When it is true, Back opens the save prompt. A successful save reply, the
	 * offline save path and the prompt's No button clear it.
	 */
	public static boolean isEdited;
	public static boolean isTableFieldsEdited;
	/**
	 * True while a status change (submit, approve, need info, reject, reopen) is being saved. It
	 * picks the submit wording in the success and validation dialogs, makes a successful reply
	 * delete the local draft, and is cleared once the reply has been shown.
	 */
	protected boolean isButtonSubmit = false;
	/**
	 * Field totals filled by getOfflineFormProgress; both are reset to 0 at the start of every
	 * call, so they never carry over between saves.
	 */
	public int totalCount;
	public int completedCount;
	/**
	 * Both flags are set to true only in the branded-tenant branch of showInspectionInfo, just
	 * before it navigates to the new-inspection fragment.
	 */
	public static boolean isFromSectionsScreen = false;
	public static boolean isFromExpandableScreen = false;
	public InspectionForm inspectionForm;
	/**
	 * The loaded inspection as an array, the shape saveFormToDB expects, with element 0 as the
	 * form in use. Null means nothing is loaded yet, and loadSections treats that as the signal to
	 * fetch or read a copy.
	 */
	public InspectionForm[] formDefDataObject;
	SharedPreferences sharedpreferences;
	/**
	 * Meta block of the last loaded reply. handleItemClick and showInspectionInfo pass it to the
	 * next fragment as JSON under form_meta.
	 */
	public Meta meta;
	/**
	 * Whether the stored local copy may be overwritten. pullFromDB(false) turns it off, after
	 * which handlePDIDetailsResult and saveFormData leave the stored copy as it is.
	 */
	public boolean mOverwrite = true;
	/**
	 * Passed to the section fragment as a string under requestor, or as an empty string while
	 * null.
	 */
	protected JSONObject requestor;
	protected int sectionsLen;
	protected JSONArray inspectionequipments;
	protected String inspection_Date;
	protected String inspection_code;
	protected String inspection_id;
	protected ArrayList<String> childlabel;
	/**
	 * Queue of field indexes for pending uploads. Each successful upload reply uses element 0 to
	 * pick the field and then removes it, so replies are matched to fields in queue order.
	 */
	private static ArrayList<Integer> imgIndex;
	private String master_UpdatedDate;
	/**
	 * Server id of the form, taken from the product_id argument. It is the key for every local
	 * lookup (getForm, getMeta, the offline store and the validation response).
	 */
	public String master_id;
	/**
	 * Inspection code shown in some titles. It comes from arguments or the loaded form, and
	 * updateAppName turns a null into an empty string.
	 */
	public static String master_InspectionCode;
	/**
	 * Screen the user came from, one of the four keys below. It picks the title text in showHeader
	 * and, when offline, the store that pullFromDB and saveFormData use.
	 */
	public String mScreenName;
	/**
	 * True only when the screenName argument is NEW_INSPECTION; pressing Save clears it.
	 */
	public static boolean isNewInspect;
	/**
	 * Screen-name keys compared with the screenName argument and with mScreenName.
	 */
	private String NEW_INSPECTION = "NEW_INSPECTION";
	private String WORK_QUEUE = "WORK_QUEUE";
	private String DOWNLOADS = "DOWNLOADS";
	private String PDI_LIST = "PDI_LIST";
	/**
	 * Static copy of master_id, set whenever the arguments are read; the fallback title in
	 * updateAppName and setAppName uses it.
	 */
	public static String mast_id;
	/**
	 * Set in onCreateView, so getInstance returns the fragment whose view was created most
	 * recently, or null before any view exists.
	 */
	private static ExpandableListFragment instance;

	public static ExpandableListFragment getInstance() {
		return instance;
	}

	protected PdiDetailsExpandableListAdapter listAdapter;
	private ExpandableListView list_exp;
	private MenuItem mSaveMenu;
	protected MenuItem mSubmitMenu;
	private MenuItem mApproveMenu, mRejectMenu, mNeedInfoMenu,
			mReOpenMenu;
	public MenuItem mCompletedMenu;
	private TextView inspectInfoTextView;
	private ProgressBar progressBar;
	/**
	 * Groups read by the progress helpers, which index it by group position. It must be set before
	 * getGroupErrorStatus, checkForFieldGroupNA or checkForSectionNA run. Only showProgress and
	 * getOfflineFormProgress assign it, and the child-click listener depends on it too.
	 */
	List<SectionGroup> sectionGroups;
	private TextView sectionStatus;
	private Button submitButton;
	private LinearLayout submitLayout, approveLayout, spinnerLayout, headerLayout,
			mainLayout;
	private Button approveButton;
	protected Spinner moreOptionSpinner;
	private String[] moreSpinnerValues;
	private ImageView inspectInfoImgView;
	/**
	 * Section groups of the current form, refreshed by each load path that finds a form body.
	 */
	public static List<SectionGroup> sectionGroup;
	HashMap<String, ArrayList<String>> listDataChild;
	ArrayList<String> listDataHeader;
	private LinearLayout ll_progress;
	public static ValidateResponse validationResponse;

	/**
	 * Titles of the completed menu item. formCompletion compares the current title with COMPLETED
	 * to decide which way to toggle.
	 */
	private String NOT_COMPLETED = "Not Completed";
	private String COMPLETED = "Completed";
    /**
     * From the isCompleted_required argument. When it is false, setReadyToSyncStatus hides the
     * completed menu item.
     */
    private boolean isCompleted_required = false;
    /**
     * Set when a detail fetch fails with a body. handleTryAgain then returns to the source tab
     * instead of repeating a menu action, and clears it again.
     */
    private boolean isPDIDetailsService = false;
    private String loggerTag = this.getClass().getName();

	/**
	 * Counts any non-negative result of getNextAttachment. That covers both the pending-upload
	 * case (1) and a found field-list position, including position 0.
	 */
	public static boolean attachmentsInQueue(InspectionForm form) {
		return getNextAttachment(form) >= 0;
	}

	/*
	 * Returns the position of a field-list entry holding an attachment, 1 when
	 * an attachment is named but not uploaded yet, or -1 if none is found.
	 */
	public static int getNextAttachment(InspectionForm form) {
		// Walks every section of every group in order. The first section that gives any result,
		// including -1 from an exception, ends the whole search.
		for (int i = 0; i < form.getFormInstance().getFormDefinition().getForm()
				.getSectionGroups().size(); i++) {
			for (int j = 0; j < form.getFormInstance().getFormDefinition().getForm()
					.getSectionGroups().get(i).getSections().size(); j++) {
				List<Field> fields = form.getFormInstance().getFormDefinition()
						.getForm().getSectionGroups().get(i).getSections().get(j)
						.getFields();
				try {
					// With k at 0, the first pass of the inner loop checks the first field's own
					// attachments and then the entries of field k's field list. A named attachment
					// without a url returns 1 straight away. Otherwise the first field-list entry
					// with a url or name returns its position m. For example, if entry 2 holds one
					// uploaded image and entries 0 and 1 have none, the result is 2.
					for (int k = 0; k < fields.size(); k++) {
						for (Field field : fields) {
							if (field.getAttachments() != null) {
								for (Attachments attachment : field.getAttachments()) {
									if (attachment.getName() != null
											&& attachment.getUrl() == null) {
										return 1;
									}
								}
							}
							for (int m = 0; m < fields.get(k).getFieldList().size(); m++) {
								for (int n = 0; fields.get(k).getFieldList().get(m).getAttachments() != null
										&& n < fields.get(k).getFieldList().get(m).getAttachments().size(); n++) {
									// An attachment with no url falls back to its name, so an
									// image stored offline still counts; only an attachment with
									// neither a url nor a name is passed over.
									String url = fields.get(k).getFieldList().get(m)
											.getAttachments().get(n).getUrl();
									if (url == null) {
										url = fields.get(k).getFieldList().get(m)
												.getAttachments().get(n).getName();
										System.out.println("Offline Image" + url);
									}
									if (url != null) {
										return m;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					return -1;
				}
			}
		}
		return -1;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCompletedCount() {
		return completedCount;
	}

	public void setCompletedCount(int completedCount) {
		this.completedCount = completedCount;
	}

	// Getting Network Status Starts
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context contxt, Intent intent) {
			try {
				// The detail and save checks are separate if statements. The final else-if belongs
				// to the upload test, so the connectivity action is only looked at when the action
				// is not the upload action.
				if (intent.getAction().equals(
						"com.selvimex.pdi.get_pdi_details_return_intent")) {
					// A missing success extra defaults to false, so it is treated as a failure.
					boolean success = intent
							.getBooleanExtra(
									"com.selvimex.pdi.get_pdi_details_success_value",
									false);
					String json = intent
							.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
					handlePDIDetailsResult(success, json);
				}

				if (intent.getAction().equals(
						"com.selvimex.pdi.save_form_definition_return_intent")) {
					boolean success = intent
							.getBooleanExtra(
									"com.selvimex.pdi.save_form_definition_success_value",
									false);
					String json = intent
							.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
					handleSaveFormDefinitionResult(success, json);
				}

				if (intent.getAction().equals(
						"com.selvimex.pdi.upload_attachment_return_intent")) {
					boolean success = intent
							.getBooleanExtra(
									"com.selvimex.pdi.upload_attachment_success_value",
									false);
					// The reply extra is a JSON array of upload results. Only element 0 is used:
					// its file name becomes the attachment name and its generated file name
					// becomes the url.
					if (success) {
						MainActivity.isTryAgainPressed = false;
						String json = intent
								.getStringExtra("com.selvimex.pdi.upload_attachment_return_object");
						MZUploadFile[] uploadFile = new Gson().fromJson(json,
								MZUploadFile[].class);
						Attachments attachment = new Attachments();

						attachment.setName(uploadFile[0].getFileName());
						attachment.setUrl(uploadFile[0].getGeneratedFileName());

						// The target field is always in the first section of the first group;
						// imgIndex.get(0) chooses which field within that section.
						Section section = inspectionForm.getFormInstance()
								.getFormDefinition().getForm()
								.getSectionGroups().get(0).getSections()
								.get(0);
						List<Field> fldList = section.getFields();

						// A negative index means no field-list entry holds an attachment, so there
						// is nowhere to put the upload; a failure dialog is shown and the queue is
						// left as it is.
						int index = getNextAttachment(inspectionForm);
						if (index < 0) {
							MizeUtil.showDialog(MainActivity.getInstance(),
									getResources().getString(
											R.string.upload_attachment_failed));
							return;
						}

						// Both the field and the later merge use the same queue head, so it must
						// still be in place until after the merge below.
						Field fld = fldList.get(imgIndex.get(0));

						List<Attachments> list = fld.getFieldList().get(index)
								.getAttachments();

						// The first attachment still missing a url is replaced in its slot, so the
						// list order is kept. If every attachment already has a url, the list is
						// unchanged. A null list becomes a new one-element list holding the
						// upload.
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getUrl() == null) {
									list.remove(i);
									list.add(i, attachment);
									break;
								}
							}
						} else {
							list = new ArrayList<Attachments>();
							list.add(0, attachment);
						}

						// The updated list is merged into a Form returned by FormAttachmentsView.
						// That form replaces the definition's form and the whole inspection is
						// pushed back to MainActivity as the shared current form.
						Form form = FormAttachmentsView.getUpdatedAttachment(
								inspectionForm.getFormInstance()
										.getFormDefinition().getForm(), fldList
										.get(imgIndex.get(0)), list);

						FormInstance formInstance = inspectionForm
								.getFormInstance();
						FormDefinition formDefinition = formInstance
								.getFormDefinition();
						formDefinition.setForm(form);
						formInstance.setFormDefinition(formDefinition);
						inspectionForm.setFormInstance(formInstance);
						MainActivity.getMainActivityInstance()
								.setInspectionForm(inspectionForm);
						// Removes the queue head so the next upload reply targets the next field.
						imgIndex.remove(0);
						String jsonObj = new Gson().toJson(inspectionForm);

						CommonUtilities utilInstance = CommonUtilities
								.getInstance();

						UserSessionInfo userSessionInfo = utilInstance
								.getUserSessionInfo(InspectionSpecs
										.getInstance().activityInstance);

						// Copies the session's transient locale onto the shared form when one is
						// set, and the default session locale otherwise, so the form is saved with
						// the locale the user is working in.
						if (userSessionInfo.getTransientLocale() != null) {
							MainActivity.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setId(userSessionInfo
											.getTransientLocale().getId());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setLanguageCode(
											userSessionInfo
													.getTransientLocale()
													.getLanguageCode());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setCountryCode(
											userSessionInfo
													.getTransientLocale()
													.getCountryCode());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setName(
											userSessionInfo
													.getTransientLocale()
													.getName());
						} else {

							MainActivity.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setId(userSessionInfo.getLocale().getId());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setLanguageCode(
											userSessionInfo.getLocale()
													.getLanguageCode());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setCountryCode(
											userSessionInfo.getLocale()
													.getCountryCode());
							MainActivity
									.getMainActivityInstance()
									.getInspectionForm()
									.getLocale()
									.setName(
											userSessionInfo.getLocale()
													.getName());
						}
						// The re-save runs only when a connection is available. Without one, the
						// updated attachment stays only on the shared in-memory form.
						ConnectionManager connManager = ConnectionManager
								.getInstance();
						if (connManager.isInternetAvailable(MainActivity
								.getInstance())) {
							(new NewSaveFormDefinitionAsyncTaskPost(
									MainActivity.getInstance(), jsonObj, 0) {

								// Both branches make the same call, so success and failure are
								// told apart only by mSuccess inside
								// handleSaveFormDefinitionResult.
								@Override
								public void onPostExecute(String json) {

									progress.dismiss();

									if (checkForSuccess()) {

										handleSaveFormDefinitionResult(
												mSuccess, mReturnString);
									} else {
										handleSaveFormDefinitionResult(
												mSuccess, mReturnString);
									}
								}

							}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
						}
					} else {
						// A failure dialog is shown only while a connection exists; when offline
						// the failed upload is silent.
						if (MizeUtil.connectionAvailable(MainActivity
								.getInstance())
								&& !success) {
							MizeUtil.showDialog(MainActivity.getInstance(),
									"Failed in uploading attachment. Try again.");
							MainActivity.isTryAgainPressed = false;
						}
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					gotoOnline();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	/**
	 * Refreshes the action menu after a connectivity change, but only for the tenant matched by
	 * the CXBranding tenant-code check. Other tenants keep their menu until it is rebuilt.
	 */
	public void gotoOnline() {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			showOrHideMenu();
		} 
	}

	/**
	 * Applies a fetched inspection-details reply. On success the body must hold items and meta
	 * keys: item 0 becomes the current form, a recents row is written, and the screen then updates
	 * status, title, menus and lock before opening section 0/0. On failure with a body, the status
	 * that was in effect before is restored and the device-block handling runs.
	 */
	public void handlePDIDetailsResult(boolean success, String json) {

		if (success) {
			MainActivity.isTryAgainPressed = false;
			ProgressDialog progress = null;
			try {
				// The loading dialog appears only when InspectionSpecs holds an activity, which is
				// why each dismissal below checks progress for null first.
				if (InspectionSpecs.getInstance().getActivityInstance() != null) {
					progress = ProgressDialog.show(InspectionSpecs
							.getInstance().getActivityInstance(), null, null,
							true, false);
					progress.setContentView(R.layout.progress);
					TextView tv = (TextView) progress
							.findViewById(R.id.txtLoading);
					if (LocalizationHelper
							.getMessageDisplayValue(InspectionSpecs
									.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.Label_LoadingPlsWait)) != null) {
						tv.setText(LocalizationHelper
								.getMessageDisplayValue(InspectionSpecs
										.getInstance().getActivityInstance()
										.getResources()
										.getString(R.string.Label_LoadingPlsWait)));
					}
				}

				// The text check only tests whether items appears anywhere in the body. A body
				// that fails it skips parsing, and the code below falls back to the form already
				// on MainActivity.
				if (json.contains("items")) {
					Gson gson = new Gson();
					JSONObject metaData = new JSONObject(json);
					meta = gson.fromJson(metaData.get("meta").toString(),
							Meta.class);
					formDefDataObject = gson.fromJson(
							new JSONObject(json).get("items").toString(),
							InspectionForm[].class);

					// The recents row is keyed by item 0's id and stored under PDIWQ for the
					// SB_FORMS source or InspectionFormWQ otherwise; it holds the whole items
					// array as JSON. A failure here is only logged, so loading still goes on.
					if (formDefDataObject != null && formDefDataObject.length > 0) {
						try {
							if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
								OfflineDataHelper localDbHelper = new OfflineDataHelper();
								localDbHelper.saveOrUpdateToRecents(
										InspectionSpecs.getInstance().getActivityInstance(),
										formDefDataObject[0].getId() + "",
										"PDIWQ",
										OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
										new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
							} else {
								OfflineDataHelper localDbHelper = new OfflineDataHelper();
								localDbHelper.saveOrUpdateToRecents(
										InspectionSpecs.getInstance().getActivityInstance(),
										formDefDataObject[0].getId() + "",
										"InspectionFormWQ",
										OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
										new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						MainActivity.getMainActivityInstance().setMetaData(meta);

					    // When cellular downloads need consent and none has been given, the
					    // fetched form and meta are stored locally at once.
					    if (NetworkDetector.isCellularNetworkNotificationRequired()
							&& !MainActivity.isDownloadOKWithCellular) {
							MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
							MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
							System.out.println("saveFormToDB --> cellular");
						}
                        /* Entity Activity required for privilege Start */
    					AccessControlManager accessManager = AccessControlManager.getInstance();
    					// Entity activities are fetched only when the ENTITY_ACTIVITY feature is
    					// enabled for the user.
    					if(accessManager.isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
    						InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(), formDefDataObject[0].getInspectionCode(),"", null);
    					}
                        /* Entity Activity required for privilege End */
						inspectionForm = gson.fromJson(
								new Gson().toJson(formDefDataObject[0])
										.toString(), InspectionForm.class);
						
						// The form code and version are copied into the temp fields as they
						// arrived from the server, before any edit.
						if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
							inspectionForm.getFormInstance().getFormDefinition().setTempFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
							inspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
						}
						
						MainActivity.getMainActivityInstance().setInspectionForm(
								inspectionForm);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (JsonSyntaxException ex1) {
				ex1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
			
			// If parsing failed or found no items but MainActivity still holds a form, that form
			// is shown.
			if (MainActivity.getMainActivityInstance().getInspectionForm() != null && inspectionForm == null) {
				inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
			}
			
			// With no form at all, the dialog is closed and the method stops before any status,
			// title or navigation work.
			if (inspectionForm == null) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				return;
			}
			// The guard above leaves inspectionForm non-null here, so its status is read without a check.
			MainActivity.getMainActivityInstance().setFormStatus(
					inspectionForm.getInspectionStatus());
			showOrHideSubmitButton();
			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			if (inspectionForm != null) {
				
				
				MainActivity.getMainActivityInstance().setInspectionForm(
						inspectionForm);
				// The title and the static inspection code are refreshed only when the form has an
				// inspection code.
				if (inspectionForm.getInspectionCode() != null) {
					master_InspectionCode = inspectionForm.getInspectionCode();
					displayActionBarTitle(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
				}
				
				// Caches the section groups and registers the form's fields by alias name on
				// MainActivity, but only when the definition carries a form body.
				if ((MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null) 
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() != null)) {
					sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
					MainActivity
						.getMainActivityInstance()
						.addFieldsToMapWithAliasNames(
								MainActivity.getMainActivityInstance()
										.getInspectionForm()
										.getFormInstance().getFormDefinition()
										.getForm().getFields());
				}
				
				// Records the main form code, version and instance on InspectionActionHandler. The
				// version is written only when it is non-empty, so an earlier value can remain.
				if ((MainActivity.getMainActivityInstance().getInspectionForm() != null) 
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null)
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null)
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null)
						&& !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
					InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
					if ((MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null) &&
							!MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
						InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
					}
					InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
				}
			}
			
			// adding entity lock info start
			InspectionFormActivity.getInstance()
					.performEntityLockOperation(true, false,
							MainActivity.getMainActivityInstance().getInspectionForm(), null, true);
			// adding entity lock info end
			
			displaySectionGroups();

			// The stored copy is rewritten only when one already exists for master_id and
			// overwriting is still allowed; new forms are not added to the store here.
			boolean fileExists = MainActivity.getMainActivityInstance()
					.getForm(master_id) != null;

			if (fileExists && mOverwrite) {
				try {
					MainActivity.getMainActivityInstance()
							.saveFormToDB(formDefDataObject, true);
					System.out.println("saveFormToDB --> fileExists && mOverwrite");
					MainActivity.getMainActivityInstance()
							.saveMetaToDB(meta,
									formDefDataObject[0].getId().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Opens the first section of the first group as the default view after every
			// successful load.
			handleItemClick(0, 0);
		} else {
			// On failure, the status that was in effect before the attempt is written back onto
			// the form.
			if (inspectionForm != null) {
				inspectionForm.setInspectionStatus(MainActivity
						.getMainActivityInstance().getFormStatus());
			}
			if (json != null) {
				// This parse is only a fallback value, because handleDeviceBlockForSave parses the
				// body again and uses its meta key when there is one.
				Meta meta = null;
				try {
					JSONObject metaData = new JSONObject(json);
					Gson gs = new Gson();
					meta = gs.fromJson(metaData.toString(), Meta.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Marks the failure as a detail fetch, so a later try-again returns to the source
                // tab instead of repeating a menu action.
                isPDIDetailsService = true;
				handleDeviceBlockForSave(meta, json);
			}
		}
	}

	/**
	 * Runs the display steps of handlePDIDetailsResult for a form already in memory, such as the
	 * summary form. There is no parsing, recents row, entity lock or DB write, and nothing happens
	 * when success is false.
	 */
	public void handlePDIDetailsResultFromSummary(boolean success,
			InspectionForm form) {

		if (success) {
			MainActivity.isTryAgainPressed = false;
			ProgressDialog progress = null;
			try {

				if (InspectionSpecs.getInstance().getActivityInstance() != null) {
					progress = ProgressDialog.show(InspectionSpecs
							.getInstance().getActivityInstance(), null, null,
							true, false);
					progress.setContentView(R.layout.progress);
					TextView tv = (TextView) progress
							.findViewById(R.id.txtLoading);
					if (LocalizationHelper
							.getMessageDisplayValue(InspectionSpecs
									.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.Label_LoadingPlsWait)) != null) {
						tv.setText(LocalizationHelper
								.getMessageDisplayValue(InspectionSpecs
										.getInstance().getActivityInstance()
										.getResources()
										.getString(R.string.Label_LoadingPlsWait)));
					}
				}
				inspectionForm = form;
				// Wraps the form in a one-element array so that the DB and info-screen code, which
				// read element 0, work the same as after a fetch.
				formDefDataObject = new InspectionForm[1];
				formDefDataObject[0] = form;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			MainActivity.getMainActivityInstance().setFormStatus(
					inspectionForm.getInspectionStatus());
			showOrHideSubmitButton();
			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			if (inspectionForm != null) {
				MainActivity.getMainActivityInstance().setInspectionForm(
						inspectionForm);
				if (inspectionForm.getInspectionCode() != null) {
					master_InspectionCode = inspectionForm.getInspectionCode();
					displayActionBarTitle(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
				}
				
				if ((MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null) 
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() != null)) {
						sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
					    MainActivity
							.getMainActivityInstance()
							.addFieldsToMapWithAliasNames(
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getFormInstance().getFormDefinition()
											.getForm().getFields());
				}
				
				if ((MainActivity.getMainActivityInstance().getInspectionForm() != null) 
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null) 
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null)
						&& (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null)
						&& !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
					InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
					if ((MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null) &&
							!MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
						InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
					}
					InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
				}
			}
			displaySectionGroups();

			handleItemClick(0, 0);
		}
	}

	/**
	 * Applies a save response. On success it updates the status name, menus and DB copy, and for a
	 * submit it deletes the local draft. On failure it restores the previous status and shows the
	 * server messages. A malformed body restores the previous status and shows a save-failed dialog.
	 */
	public void handleSaveFormDefinitionResult(boolean success, String json) {
		try {
			if (success) {
				MainActivity.isTryAgainPressed = false;

				Gson gs = new Gson();
				JSONObject jsonObj = new JSONObject(json);
				// The reply's items array carries the form as the server saved it. Item 0 becomes
				// the new shared form and its status the shared status.
				InspectionForm[] form = gs.fromJson(new JSONObject(json)
						.get("items").toString(), InspectionForm[].class);
				MainActivity.getMainActivityInstance().setFormStatus(
						form[0].getInspectionStatus());

				// The server's status name is used unless it is missing or the literal text null.
				// In that case the raw status is looked up in the label catalog, falling back to
				// the raw value, so Draft can become its localized label.
				if (form[0].getInspectionStatusName() != null
						&& !form[0].getInspectionStatusName().equals("null")) {
					MainActivity
							.getMainActivityInstance()
							.setFormStatusName(form[0].getInspectionStatusName());
				} else {
					String statusString = form[0].getInspectionStatus();
					if (LocalizationHelper
							.getLabelDisplayValue(statusString) != null) {
						statusString = LocalizationHelper
								.getLabelDisplayValue(statusString);
					}
					MainActivity
							.getMainActivityInstance()
							.setFormStatusName(statusString);
				}
				
				// Keeps the section screen's static status in step with the new status name.
				FormDefinitionFragment.master_status = MainActivity.getMainActivityInstance().getFormStatusName();
				mast_stat = form[0].getInspectionStatusName();

				displayActionBarTitle(MainActivity.getMainActivityInstance()
						.getFormStatus());

				showOrHideSubmitButton();
				displaySectionGroups();
				MainActivity.getMainActivityInstance().setInspectionForm(
						form[0]);

				// The local copy is refreshed only when one already exists for that id, and the
				// reply's meta is stored with it when both the meta and the id are present.
				if (form != null && form[0] != null) {
					boolean fileExists = MainActivity.getMainActivityInstance()
							.getForm(form[0].getId().toString()) != null;

					if (fileExists) {
						MainActivity.getMainActivityInstance()
								.saveFormToDB(form, true);
						System.out.println("saveformtodb --> handleSaveFormDefinitionResult");

						Meta meta = gs.fromJson(jsonObj.get("meta").toString(),
								Meta.class);
						if (meta != null && form[0].getId() != null) {
							MainActivity.getMainActivityInstance()
									.saveMetaToDB(meta,
											form[0].getId().toString());
						}
					}
				}

				// After a status change, the local draft row for the form is deleted and the
				// spinner is reset to its idle first entry.
				if (isButtonSubmit) {
					displayActionBarTitle(MainActivity.getMainActivityInstance()
							.getFormStatus());
					isEdited = false;
					NewInspectionFormFragment.isNewFormCreated = true;
					moreOptionSpinner.setSelection(0);

					// Delete Form from DB
					MainActivity.getMainActivityInstance().deleteFormFromDB(
							form[0].getId().toString());
				} else {
					isEdited = false;
				}

				// Both success paths end in the info dialog, whose text depends on isButtonSubmit.
				// The flag is cleared once the dialog is built.
				showSuccessAlert();
				isButtonSubmit = false;
			} else {

				Gson gs = new Gson();
				JSONObject jsonObj = new JSONObject(json);
				Meta meta = gs.fromJson(jsonObj.get("meta").toString(), Meta.class);

				// On a rejected save, the shared status from before the attempt is written back,
				// which undoes the status that changeStatus had set.
				inspectionForm.setInspectionStatus(MainActivity
						.getMainActivityInstance().getFormStatus());

				mast_stat = inspectionForm.getInspectionStatusName();
				showAppMsgError(meta, json);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (inspectionForm != null) {
				inspectionForm.setInspectionStatus(MainActivity
						.getMainActivityInstance().getFormStatus());
			}
			MizeUtil.showDialog(MainActivity.getInstance(),
					"Failed in saving form. Try again.");
		}
	}

	/**
	 * Shows the Info dialog after a successful save. The button uses the localized OK label when
	 * it is available and non-empty. The message is the submit text when isButtonSubmit is set at
	 * call time and the save text otherwise, each preferring a non-empty localized message over
	 * the built-in string.
	 */
	protected void showSuccessAlert() {

		AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String title = getResources().getString(R.string.Label_OK);

		if ((LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Label_OK)) != null)
				&& !LocalizationHelper.getLabelDisplayValue(
						getResources().getString(R.string.Label_OK)).equals(""))
			title = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_OK));
		alertDialog.setTitle("Info");
		if (isButtonSubmit) {
			if ((LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Submit_Success)) != null)
					&& !LocalizationHelper
							.getMessageDisplayValue(
									getResources().getString(
											R.string.Msg_Form_Submit_Success))
							.equals(""))
				alertDialog
						.setMessage(LocalizationHelper
								.getMessageDisplayValue(getResources()
										.getString(
												R.string.Msg_Form_Submit_Success)));
			else
				alertDialog.setMessage(getResources().getString(
						R.string.submitted_success));
		} else {
			if ((LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null)
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources()
									.getString(R.string.Msg_Form_Saved_Success))
							.equals(""))
				alertDialog
						.setMessage(LocalizationHelper
								.getMessageDisplayValue(getResources()
										.getString(
												R.string.Msg_Form_Saved_Success)));
			else
				alertDialog.setMessage(getResources().getString(
						R.string.save_success));
		}

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, title,
				new DialogInterface.OnClickListener() {
					// The listener dismisses the captured dialog itself rather than the dialog
					// argument it receives.
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * Turns a rejected save's meta messages into validation state and a dialog. First, each
	 * message is recorded in the shared validation response. Then a SAVE_NOT_ALLOWED code, or else
	 * the first typed message, decides what the user sees. Validation text and SAVE_NOT_ALLOWED go
	 * through the final dialog, while Application and other messages are shown at once.
	 */
	protected void showAppMsgError(Meta meta, String json) {
		String message = "";
		boolean dialogFlag = false;
		ValidateResponse validateResponse = MainActivity
				.getMainActivityInstance().getValidationResponse();
		Map<String, String> appErrorMap = validateResponse.getAppErrorMessages();

		for (int i = 0; i < meta.getAppMessages().size(); i++) {
			String messageCode = meta.getAppMessages().get(i).getFieldKey();
			String actualMessageCode = messageCode;
			if (meta.getAppMessages().get(i).getFieldKey() != null
					&& meta.getAppMessages().get(i).getFieldKey().contains("-")) {
				// Keeps only the part after the last dash. For example, field key sec-12-qty is
				// stored under qty, and a key without a dash is used whole. A null key becomes the
				// string null through the string concatenation.
				actualMessageCode = meta.getAppMessages().get(i).getFieldKey()
						.split("-")[meta.getAppMessages().get(i).getFieldKey()
						.split("-").length - 1];
			}
			appErrorMap.put(actualMessageCode + "", meta.getAppMessages()
					.get(i).getShortDesc());
		}
		// The merged map and the raw message list are written back onto MainActivity's validation
		// response, which the progress code later reads for error keys.
		validateResponse.setAppErrorMessages(appErrorMap);
		validateResponse.setAppMessages(meta.getAppMessages());
		MainActivity.getMainActivityInstance().setValidationResponse(
				validateResponse);
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();

		if (meta != null && meta.getAppMessages() != null) {
			for (int k = 0; k < meta.getAppMessages().size(); k++) {

				// SAVE_NOT_ALLOWED takes priority over every other message. For a status change, a
				// fixed submit text replaces the server's description.
				if (meta.getAppMessages().get(k).getCode()
						.equals("SAVE_NOT_ALLOWED")) {
					MainActivity.isTryAgainPressed = false;
					dialogFlag = true;
					if (isButtonSubmit)
						message = "Validation errors exist. Submit is not allowed. Please review and make changes.";
					else
						message = meta.getAppMessages().get(k).getShortDesc()
								.toString();
					break;
				}
			}

			// The type-based scan runs only when no SAVE_NOT_ALLOWED message was found. The first
			// Validation message sets the dialog text, and the first Application message is shown
			// directly and ends the scan.
			if (message.equals("")) {

				for (int k = 0; k < meta.getAppMessages().size(); k++) {

					if (meta.getAppMessages().get(k).getMessageType().getType() != null
							&& meta.getAppMessages().get(k).getMessageType()
									.getType().equals("Validation")) {
						MainActivity.isTryAgainPressed = false;
						dialogFlag = true;
						message = meta.getAppMessages().get(k).getShortDesc()
								.toString();
						break;

					} else if (meta.getAppMessages().get(k).getMessageType()
							.getType() != null
							&& meta.getAppMessages().get(k).getMessageType()
									.getType().equals("Application")) {
						MainActivity.isTryAgainPressed = false;
						MizeUtil.showDialog(MainActivity.getInstance(),meta.getAppMessages().get(k).getShortDesc().toString());
						
						break;
					} else {
						// This branch checks message k's code. When message k is
						// DEVICE_BLOCKED the loop goes on, so the block handler can run once per
						// such message.
						if (meta.getAppMessages().get(k).getCode()
								.equalsIgnoreCase("DEVICE_BLOCKED")) {
							handleDeviceBlockForSave(meta, json);
						} else {
							MizeUtil.showDialog(MainActivity.getInstance(),meta.getAppMessages().get(k).getShortDesc().toString());
							break;
						}
					}

				}
			}
			// Only the SAVE_NOT_ALLOWED and Validation cases reach this dialog. They also clear
			// isButtonSubmit, which the other branches leave set.
			if (dialogFlag) {
				MizeUtil.showDialog(MainActivity.getInstance(), message);
				isButtonSubmit = false;
				displaySectionGroups();
			}

		}
	}

	/**
	 * Picks the title prefix by data source. SB_FORMS or the MyBranchPDI category uses the form
	 * category. SB_INSPECTION uses the localized Inspection label, or the word Inspection when it
	 * is missing or empty. Other sources set no title. Nothing is done while
	 * MainActivity.jumpToOtherSB is set, and exceptions are only logged.
	 */
	public void displayActionBarTitle(final String formStatusBeforeCheck) {
		try {
			if (MainActivity.jumpToOtherSB == false) {
					if ((InspectionSpecs.getInstance().selectedSrc
							.equals("SB_FORMS"))
							|| (ApplicationContext.formCategory
									.equalsIgnoreCase("MyBranchPDI"))) {
						
						showHeader(ApplicationContext.formCategory,
								getHeaderStatus(formStatusBeforeCheck));
						
					} else if (InspectionSpecs.getInstance().selectedSrc
							.equals("SB_INSPECTION")) {
							
						if (LocalizationHelper
								.getLabelDisplayValue(getActivity()
										.getResources().getString(
												R.string.Label_Inspection)) != null
								&& !LocalizationHelper
										.getLabelDisplayValue(getActivity()
												.getResources()
												.getString(
														R.string.Label_Inspection))
										.equals("")) {
							showHeader(
									LocalizationHelper
											.getLabelDisplayValue(getActivity()
													.getResources()
													.getString(
															R.string.Label_Inspection)),
									getHeaderStatus(formStatusBeforeCheck));

						}
						else {
							showHeader("Inspection", getHeaderStatus(formStatusBeforeCheck));
						}
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the catalog display value for the status when the catalog has one, and otherwise the
	 * status unchanged; a null status stays null.
	 */
	public String getHeaderStatus(String formStatusBeforeCheck) {
		
		String Display_OFF = MainActivity.getInstance().getResources()
				.getString(R.string.app_name); 
				
		if (LocalizationHelper
				.getLabelDisplayValue(getResources().getString(
						R.string.Label_Inspection)) != null) {
			Display_OFF = LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Label_Inspection));
		}

		if (formStatusBeforeCheck != null
				&& LocalizationHelper
						.getCatalogDisplayValue(formStatusBeforeCheck) != null) {
			formStatusBeforeCheck = LocalizationHelper
					.getCatalogDisplayValue(formStatusBeforeCheck);
		} else if (formStatusBeforeCheck != null
				&& LocalizationHelper
						.getCatalogDisplayValue(formStatusBeforeCheck) == null) {
			if (formStatusBeforeCheck.toLowerCase().equals("pending")) {
				// no need of localization catalog label available

			}
		}
		return formStatusBeforeCheck;
	}
	
	/**
	 * For the tenant matched by the CXBranding check, the title is always Form # plus master_id
	 * and the shared status name, and both arguments are ignored. Otherwise the title is
	 * screenTitle # code-or-id status. The inspection code is used for PDI_LIST, for WORK_QUEUE
	 * and DOWNLOADS under one client check, and for NEW_INSPECTION while online; the server id is
	 * used in the remaining cases. For example, WORK_QUEUE with id 42 and status Pending gives
	 * Inspection # 42 Pending. With no screen name the title is not touched.
	 */
	public void showHeader(String screenTitle, String status) {
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			InspectionFormActivity
			.getInstance()
			.setActionBarTitle(
					"Form # " + master_id + " "
							+ MainActivity.getMainActivityInstance().getFormStatusName());
		} else {
			// Only the exact draft resource string is swapped for its catalog label; other
			// statuses are shown as passed in.
			if ((status != null) && status.equals(MainActivity.getInstance().getResources().getString(R.string.draft))) {
				if (LocalizationHelper.getCatalogDisplayValue(
						MainActivity.getInstance().getString(
								R.string.Label_DRAFT)) != null) {
					status = LocalizationHelper
							.getCatalogDisplayValue(MainActivity
									.getInstance()
									.getString(
											R.string.Label_DRAFT));
				}
			}
			if (mScreenName != null) {
				if (mScreenName.equals(PDI_LIST)) {
					
					
					InspectionFormActivity.getInstance().setActionBarTitle(
							screenTitle 
								+ " # "
								+ master_InspectionCode + " " + status);
				} else if (mScreenName.equals(WORK_QUEUE)
						|| mScreenName.equals(DOWNLOADS)) {
					if (Utils.getInstance().isAClient("lp")) {
						InspectionFormActivity
								.getInstance()
								.setActionBarTitle(
										screenTitle
										+ " # "
												+ master_InspectionCode
												+ " " + status);
					} else {
						InspectionFormActivity
								.getInstance()
								.setActionBarTitle(
										screenTitle 
											+ " # "
												+ master_id + " " + status);
					}
				} else if (mScreenName.equals(NEW_INSPECTION)) {
					if (NetworkDetector.isOnline) {
						InspectionFormActivity
								.getInstance()
								.setActionBarTitle(
										screenTitle 
											+ " # "
												+ master_InspectionCode
												+ " " + status);
					} else {
						InspectionFormActivity
								.getInstance()
								.setActionBarTitle(
										screenTitle 
											+ " # "
												+ master_id + " " + status);
					}
				}
			}
		}
	}

	/**
	 * Public no-argument constructor, which the Android fragment framework needs in order to
	 * recreate the fragment.
	 */
	public ExpandableListFragment() {

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Registers the receiver, makes this fragment the current one for NavigationHandler, and takes
	 * key focus so the Back listener below receives the key.
	 */
	public void onResume() {
		super.onResume();
		registerBR();
		NavigationHandler.getInstance().setCurrentFragment(this);
		InspectionSpecs.getInstance().activityInstance = MainActivity
				.getInstance();
		// Without focus in touch mode, the view's key listener would not see the Back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Acts on key release only. Returning true consumes Back, and returning false lets
				// the activity handle it normally.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isEdited) {

							if ((MainActivity.getMainActivityInstance()
									.getFormStatus()
									.equals(STATUS_SUBMITTED) &&

									MainActivity.getMainActivityInstance()
											.getFormStatus()
											.equals(STATUS_PENDING) && MainActivity
									.getMainActivityInstance().getFormStatus()
									.equals(STATUS_IN_REVIEW))) {

								return true;
							} else {
								// A dirty form asks whether to save before leaving, and the key is
								// consumed until the user answers.
								showTwoButtonDialog();
								return true;
							}
						} else {
							// After a new form was created, Back goes to the list matching the
							// selected action-bar tab (0, 1 or 2) and empties the back stack. Any
							// other tab or state falls through to normal Back handling.
							if (NewInspectionFormFragment.isNewFormCreated
									&& (InspectionSpecs.getInstance().actionBar
											.getSelectedTab() != null)) {

								if (InspectionSpecs.getInstance().actionBar
										.getSelectedTab().getPosition() == 0) {
									MainActivity
											.getMainActivityInstance()
											.navigateToTabFragment(
													MainActivity
															.getMainActivityInstance()
															.getBasePdiListFragment());
									clearBackStack();
									return true;
								} else if (InspectionSpecs.getInstance().actionBar
										.getSelectedTab().getPosition() == 1) {
									MainActivity
											.getMainActivityInstance()
											.navigateToTabFragment(
													MainActivity
															.getMainActivityInstance()
															.getPdiListFragment());
									clearBackStack();
									return true;
								} else if (InspectionSpecs.getInstance().actionBar
										.getSelectedTab().getPosition() == 2) {
									MainActivity.getMainActivityInstance()
											.navigateToTabFragment(2);
									clearBackStack();
									return true;
								}
							}
						}
					}
					return false;
				}
				return false;
			}
		});
		// Hides the new-item action while this screen is showing; onPause does the same.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		updateFormDefFragmentStatus();
		setIsSingleQuestion();
		// The main layout is hidden again on every resume, not just when the view is created.
		mainLayout.setVisibility(View.GONE);
	}

	/**
	 * Publishes the form's display type as a string flag on MainActivity. It is true only for
	 * display type single (trimmed, any case). A missing level in the chain or an error gives
	 * false.
	 */
	public void setIsSingleQuestion() {
		try {
			if (inspectionForm != null && inspectionForm.getFormInstance()!= null &&
					inspectionForm.getFormInstance().getFormDefinition() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getDisplayType() != null &&
					inspectionForm.getFormInstance().getFormDefinition().getDisplayType().trim().equalsIgnoreCase("single")) {
				MainActivity.getMainActivityInstance().isSingleQuestion = "true";
			} else {
				MainActivity.getMainActivityInstance().isSingleQuestion = "false";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MainActivity.getMainActivityInstance().isSingleQuestion = "false";
		}
	}

	/**
	 * Empties the back stack by popping inclusively up to the id of the first entry. An empty
	 * stack or a detached fragment (caught) is left alone.
	 */
	public void clearBackStack() {
		try {
			FragmentManager fManager = getActivity()
					.getSupportFragmentManager();

			if ((fManager != null)
					&& (fManager.getBackStackEntryCount() > 0)) {
				fManager.popBackStack(fManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A freshly created form takes the shared status for its title, otherwise the loaded form's
	 * own status is used. With neither, the title is left as it is.
	 */
	protected void updateFormDefFragmentStatus() {
		if (NewInspectionFormFragment.isNewFormCreated) {
			displayActionBarTitle(MainActivity.getMainActivityInstance()
					.getFormStatus());
		} else if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {

			displayActionBarTitle(MainActivity.getMainActivityInstance()
					.getInspectionForm().getInspectionStatus());
		}
	}

	/**
	 * Undoes onResume: the receiver is unregistered, the new-item action stays hidden and the
	 * shared fragment name is cleared.
	 */
	public void onPause() {
		super.onPause();
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		unregisterBR();
		ApplicationContext.mFragmentName = "";
	}

	/**
	 * Both filters attach the same receiver instance. Non-exported registration means only
	 * broadcasts from this app reach it.
	 */
	private void registerBR() {
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
				new IntentFilter(
						"com.selvimex.pdi.upload_attachment_return_intent"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(
				MainActivity.getInstance(),
				receiver,
				new IntentFilter(
						"com.selvimex.pdi.get_network_connectivity_return_intent"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unregisterBR() {
		try {
			// Unregistering a receiver that is not registered throws, and the catch absorbs that,
			// so a repeated pause does no harm.
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
	}

	/**
	 * Binds views and listeners, reads the arguments through updateAppName, and then loads the
	 * form: from MainActivity when IS_IT_FROM_INSPECT is set, otherwise through loadSections.
	 * instance is set first so that getInstance already works while loading.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		instance = this;

		View view = inflater.inflate(R.layout.pdi_details_expandable_list,
				container, false);
		SyncHelper.IS_FORMDOWNLOAD = false;
		// Uses default branding properties when the brand manager has none configured.
		mzSectionBrandProps = (MZSectionBrandProperties) MainActivity
				.getMainActivityInstance().brandManager.getBrandingProperties(
						"com.selvimex.domain.branding.MZSectionBrandProperties");
		if (mzSectionBrandProps == null) {
			mzSectionBrandProps = new MZSectionBrandProperties();
		}
		// Clears the shared catalog caches of the form screen each time this view is created.
		FormFragment.catalogs.clear();
		FormFragment.catalogEntrys.clear();
		loginUser = MainActivity.getMainActivityInstance().getPreference(
				"TYPECODE");

		inspectInfoTextView = (TextView) view
				.findViewById(R.id.inspectInfoTextView);

		displayLocaleLabelForTilte();
		submitButton = (Button) view.findViewById(R.id.submitButton);
		submitLayout = (LinearLayout) view.findViewById(R.id.laySubmit);
		approveButton = (Button) view.findViewById(R.id.approveButton);
		approveLayout = (LinearLayout) view.findViewById(R.id.layApprove);
		spinnerLayout = (LinearLayout) view.findViewById(R.id.laySpinner);
		moreOptionSpinner = (Spinner) view.findViewById(R.id.moreSpinner);
		// Spinner entries come from a resource array. getLocaleLabelsForCatalog may then replace
		// positions 1 and 2 with localized labels, which is why onItemSelected works by position
		// rather than text.
		moreSpinnerValues = this.getResources().getStringArray(
				R.array.moreSpinnerArray);
		// programmatically get label and display
		getLocaleLabelsForCatalog();

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.spinner_item,
				moreSpinnerValues);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moreOptionSpinner.setAdapter(arrayAdapter);
		moreOptionSpinner.setSelection(0);
		moreOptionSpinner.setOnItemSelectedListener(this);

		submitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSubmitButton();
			}
		});
		approveButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleApproveButton();

			}
		});

		DisplayMetrics metrics = new DisplayMetrics();

		MainActivity.getInstance().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int width = metrics.widthPixels;

		View view_footer = inflater.inflate(R.layout.expandablelist_footer,
				null);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		sectionStatus = (TextView) view.findViewById(R.id.tv_inspect_status);
		list_exp = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);

		// Zero indicator bounds and a null group indicator remove the default expand arrows.
		list_exp.setIndicatorBounds(0, 0);
		list_exp.setGroupIndicator(null);
		list_exp.setClickable(true);
		list_exp.addFooterView(view_footer);
		// On press, the parent is told not to intercept touches so that a scrolling parent does
		// not take drags from the list, and this is released on lift. Each event is forwarded to
		// the list and then consumed.
		list_exp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;

				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});
		sharedpreferences = MainActivity.getInstance().getSharedPreferences(
				MyPREFERENCES, Context.MODE_PRIVATE);
		setHasOptionsMenu(true);
		// Must run before the loading below, because it sets master_id, mScreenName and the shared
		// status that every load path reads.
		updateAppName(getArguments());

		inspectInfoImgView = (ImageView) view
				.findViewById(R.id.inspectInfoImgView);
		headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
		ll_progress = (LinearLayout)view.findViewById(R.id.ll_progress);

		// When the arguments carry both an inspection code and raw JSON, a recents row keyed by
		// that code and holding the raw JSON is written first. A body without an items key throws
		// a JSONException, which is only logged.
		if ((getArguments() != null)
				&& (getArguments().getString("master_InspectionCode") != null)
				&& (getArguments().getString("jsonStringData")) != null) {
			try {
				JSONObject metaData = new JSONObject(getArguments().getString(
						"jsonStringData"));
				InspectionForm[] formDefDataObjectTemp = new Gson().fromJson(
						metaData.get("items").toString(),
						InspectionForm[].class);
				if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
					OfflineDataHelper localDbHelper = new OfflineDataHelper();
					localDbHelper.saveOrUpdateToRecents(
							InspectionSpecs
									.getInstance().getActivityInstance(),
							getArguments().getString("master_InspectionCode")
									+ "",
							"PDIWQ",
							OfflineDataConstants.ACTION_ENUM.ACTION_VIEW
									.getActionCode(), getArguments().getString(
									("jsonStringData")), formDefDataObjectTemp[0].getCreatedDate(), formDefDataObjectTemp[0].getUpdatedDate());
				} else {
					OfflineDataHelper localDbHelper = new OfflineDataHelper();
					localDbHelper.saveOrUpdateToRecents(
							InspectionSpecs
									.getInstance().getActivityInstance(),
							getArguments().getString("master_InspectionCode")
									+ "",
							"InspectionFormWQ",
							OfflineDataConstants.ACTION_ENUM.ACTION_VIEW
									.getActionCode(), getArguments().getString(
									("jsonStringData")), formDefDataObjectTemp[0].getCreatedDate(), formDefDataObjectTemp[0].getUpdatedDate());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		try {
			// IS_IT_FROM_INSPECT means the form is already on MainActivity. It is shown from
			// memory with its meta taken from the local store, and a lock is requested only when
			// the form has no lock info and no lock token is held.
			if ((getArguments() != null)
					&& getArguments().getBoolean("IS_IT_FROM_INSPECT")) {
				
				formDefDataObject = new InspectionForm[1];
				formDefDataObject[0] = MainActivity
						.getMainActivityInstance().getInspectionForm();
				inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
				if (inspectionForm != null) {
					if (inspectionForm.getId() != null) {
						meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
						if ((inspectionForm.getFormInstance() != null) && (inspectionForm.getFormInstance().getFormDefinition() != null)
								&& (inspectionForm.getFormInstance().getFormDefinition().getForm() != null) && (inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null)) {
							sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
						}
					}
				}
				displaySectionGroups();
	
				// The new-inspection flag is cleared when set, and section 0/0 opens in either
				// case.
				if (InspConstants.IS_IT_NEW_INSPECTION == true) {
					InspConstants.IS_IT_NEW_INSPECTION = false;
					handleItemClick(0, 0);
				} else {
					handleItemClick(0, 0);
				}
				// adding entity lock info start
				if (inspectionForm != null && inspectionForm.getEntityLockInfo() == null
						&& MainActivity.getMainActivityInstance().entityLockedToken == null) {
					InspectionFormActivity.getInstance().performEntityLockOperation(
							true, false,
							MainActivity.getMainActivityInstance().getInspectionForm(), null, false);
				}
				// adding entity lock info end
			} else {
				loadSections();
				
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Tapping the header calls showInspectionInfo for the branded tenant or either of two
		// client feature flags. Otherwise, when a form is loaded, it opens the edit activity with
		// request code 3000, whose result onActivityResult handles.
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
					showInspectionInfo();
				} else if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs
						.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT")) {
					showInspectionInfo();


				} else if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								InspectionSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_KCMA_CLIENT")) {
					showInspectionInfo();
				} else if (MainActivity.getMainActivityInstance()
						.getInspectionForm() != null) {
					// Edit mode is turned on and the new-inspection flag cleared in the shared
					// constants before the edit activity starts.
					InspConstants.IS_IT_IN_EDIT_MODE = true;
					InspConstants.IS_IT_NEW_INSPECTION = false;

					AppCompatActivity inspectionformActivity = InspectionSpecs
							.getInstance().getActivityInstance();
					Intent intent = new Intent(inspectionformActivity,
							InspectionNewActivity.class);
					ExpandableListFragment.this.startActivityForResult(intent,
							3000);
				}
			}

		});

		list_exp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning false keeps the list's default expand and collapse behaviour.
				return false;
			}
		});

		// Listview on child click listener
		list_exp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// sectionGroups is only assigned in showProgress and getOfflineFormProgress. Until
				// one of them has run, a child tap shows a toast instead of opening the section.
				if (sectionGroups != null) {
					handleItemClick(groupPosition, childPosition);
				} else {
					Toast toast = Toast.makeText(MainActivity.getInstance(),
							"Form elements not integrated", Toast.LENGTH_SHORT);
					toast.show();
				}

				return false;
			}
		});

		// The main layout starts hidden, and onResume hides it again.
		mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		mainLayout.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Uses the localized Inspection Information label when it is non-null and non-empty, and the
	 * built-in string otherwise.
	 */
	private void displayLocaleLabelForTilte() {
		if ((LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_InspectionInformation)) != null)
				&& !LocalizationHelper.getLabelDisplayValue(
						getResources().getString(
								R.string.Label_InspectionInformation)).equals(
								"")) {
			inspectInfoTextView
					.setText(LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionInformation)));
		} else {
			inspectInfoTextView.setText(getResources().getString(
					R.string.inspectionInformation));
		}
	}

	/**
	 * Replaces spinner positions 1 and 2 in place, so the resource array must have at least three
	 * entries. Each position changes only when the catalog has a value.
	 */
	private void getLocaleLabelsForCatalog() {
		if ((LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO) != null)) {
			moreSpinnerValues[1] = LocalizationHelper
					.getCatalogDisplayValue(STATUS_NEED_INFO);
		}
		if ((LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED) != null)) {
			moreSpinnerValues[2] = LocalizationHelper
					.getCatalogDisplayValue(STATUS_REJECTED);
		}
	}

	/**
	 * Needs the menu items bound by onCreateOptionsMenu. Each title is replaced only when a
	 * localized value exists. The branded tenant also gets its own reject and reopen labels and
	 * returns before the on-screen buttons are relabelled.
	 */
	protected void displayLocaleLabels() {
		if ((LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Save)) != null)) {
			mSaveMenu.setTitle(LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Label_Save)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Submit)) != null) {
			mSubmitMenu.setTitle(LocalizationHelper
					.getLabelDisplayValue(MainActivity.getInstance()
							.getResources().getString(R.string.Label_Submit)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Approve)) != null) {
			mApproveMenu.setTitle(LocalizationHelper
					.getLabelDisplayValue(MainActivity.getInstance()
							.getResources().getString(R.string.Label_Approve)));
		}
		if ((LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO) != null)) {
			mNeedInfoMenu.setTitle(LocalizationHelper
					.getCatalogDisplayValue(STATUS_NEED_INFO));
		}
		if ((LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED) != null)) {
			mRejectMenu.setTitle(LocalizationHelper
					.getCatalogDisplayValue(STATUS_REJECTED));
		}
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			// changes for KCMA
			if ((LocalizationHelper.getCatalogDisplayValue("Reject") != null)) {
				mRejectMenu.setTitle(LocalizationHelper
						.getCatalogDisplayValue("Reject"));
			} 
			if ((LocalizationHelper.getCatalogDisplayValue("ReOpen") != null)) {
				mReOpenMenu.setTitle(LocalizationHelper
						.getCatalogDisplayValue("ReOpen"));
			}
			return;
		} else {
			if ((LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Submit)) != null)) {
				submitButton
						.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Submit)));
			}
			if ((LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Approve)) != null)) {
				approveButton
						.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Approve)));
			}
		}
	}

	/**
	 * Chooses where the form comes from. Online with nothing loaded, the order is: the local copy
	 * when cellular use lacks consent or an unsynced copy exists off Wi-Fi, then summary data,
	 * argument JSON, the form on MainActivity when no id is set, and finally a network fetch that
	 * falls back to the local copy. Offline or already loaded, the order is: summary data, the
	 * in-memory array, the shared form for an InspectionForm argument, or the local copy.
	 */
	public void loadSections() {
		if (MainActivity.getMainActivityInstance().connectedToInternet()
				&& (formDefDataObject == null)) {

			if (NetworkDetector.isCellularNetworkNotificationRequired()
					&& !MainActivity.isDownloadOKWithCellular
					&& MainActivity.getMainActivityInstance().getForm(master_id) != null
					&& !NewInspectionFormFragment.isNewFormCreated) {
				// A local copy is used when cellular use lacks consent, with overwriting still
				// allowed, unless a new form was just created.
				pullFromDB(true);
			}
			// For Not Wifi, Constrained download Case, Allowed to download
			else if (MainActivity.getMainActivityInstance().getForm(master_id) != null
					&& !(MainActivity.getMainActivityInstance()
							.getSyncedForm(master_id)) && !(NetworkDetector.isWifi)) {

				// An unsynced local copy is preferred over a fetch when not on Wi-Fi. Passing
				// false turns off later overwriting of that stored copy, so pending local edits
				// are kept.
				pullFromDB(false);

			} else if (getArguments().getBoolean("jsonStringDataFromSummary")) {
				handlePDIDetailsResultFromSummary(
						true,MZDataController.getInstance()
								.getCompleteInspForm());
			} else if(getArguments().getString("jsonStringData") != null && !getArguments().getString("jsonStringData").equals("")){
				handlePDIDetailsResult(true, getArguments().getString("jsonStringData"));
			} else  if(MainActivity.getMainActivityInstance().getInspectionForm() != null && master_id == null) {
				// A form created in memory without an id is passed through the same handler as
				// serialised JSON.
				handlePDIDetailsResult(true, new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm()));
			} else {
				// Network call
				ConnectionManager connManager = ConnectionManager
						.getInstance();
				if (connManager.isInternetAvailable(MainActivity
						.getInstance())) {
					(new PdiDetailsAsyncTaskPost(
							MainActivity.getInstance(), master_id, new AsyncTaskListener() {
								
								@Override
								public void OnTaskStarted() {
									
								}
								
								@Override
								public void OnTaskInProgress(int percentDownloaded) {
									
								}
								
								@Override
								public void OnTaskCompleted(MizeResponse response) {
									// A null response or a meta status other than SUCCESS shows
									// the failure dialog and falls back to the local copy without
									// overwrite.
									if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										try {
											handlePDIDetailsResult(true, new Gson().toJson(response));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									} else {
										CommonUtilities.getInstance().showFailureDialog(response, MainActivity.getInstance());
										pullFromDB(false);
									}
								}
							})).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				} else {
					// With no usable connection the local copy is shown, and overwriting is turned
					// off.
					pullFromDB(false);
				}

			}
		} else if (getArguments().getBoolean("jsonStringDataFromSummary")) {
            handlePDIDetailsResultFromSummary(
                    true,MZDataController.getInstance().getCompleteInspForm());
        } else if (formDefDataObject != null) {
			
			MainActivity.getMainActivityInstance().setFormStatus(
					formDefDataObject[0].getInspectionStatus());
			if (MainActivity.getMainActivityInstance().getFormStatus() != null) {
				showOrHideSubmitButton();
			}
			displaySectionGroups();
			

		} else if (getArguments().getString("InspectionForm") != null){
			handlePDIDetailsResultFromSummary(true, MainActivity.getMainActivityInstance().getInspectionForm());
			// Marks the screen as a new inspection, which then drives the title and the offline
			// store choice.
			getInstance().mScreenName = NEW_INSPECTION;
		} else {
			pullFromDB(true);
		}

	}

	/**
	 * Works like the online and loaded parts of loadSections, but the JSON is read from the given
	 * bundle, which onActivityResult passes after a return from another inspection. The fetch here
	 * uses the task's own onPostExecute and applies only a successful result. The summary flag is
	 * still read from getArguments().
	 */
	public void loadData(Bundle arguments) {
		if (MainActivity.getMainActivityInstance().connectedToInternet()
				&& (formDefDataObject == null)) {

			if (NetworkDetector.isCellularNetworkNotificationRequired()
					&& !MainActivity.isDownloadOKWithCellular
					&& MainActivity.getMainActivityInstance().getForm(master_id) != null
					&& !NewInspectionFormFragment.isNewFormCreated) {
				pullFromDB(true);
			}
			// For Not Wifi, Constrained download Case, Allowed to download
			else if (MainActivity.getMainActivityInstance().getForm(master_id) != null
					&& !(MainActivity.getMainActivityInstance()
							.getSyncedForm(master_id)) && !(NetworkDetector.isWifi)){

				pullFromDB(false);
			} else if (getArguments().getBoolean("jsonStringDataFromSummary")) {
				handlePDIDetailsResultFromSummary(
						true,MZDataController.getInstance().getCompleteInspForm());
			} else if (arguments.containsKey("jsonStringData")
					&& (arguments.getString("jsonStringData") != null && !arguments
							.getString("jsonStringData").equals(""))) {

				handlePDIDetailsResult(true,
						arguments.getString("jsonStringData"));
			} else {
				// Network call
				ConnectionManager connManager = ConnectionManager
						.getInstance();
				if (connManager.isInternetAvailable(MainActivity
						.getInstance())) {
					(new PdiDetailsAsyncTaskPost(MainActivity.getInstance(),
							master_id, "download_type") {

						@Override
						public void onPostExecute(String json) {
							// The progress dialog is dismissed before the result is applied, and
							// an error while applying it is only logged.
							if (checkForSuccess()) {
								Log.e("onPostExecute", "onPostExecute method");
								try {
									progress.dismiss();
									handlePDIDetailsResult(mSuccess,
											mReturnString);
								} catch (Exception e) {
									Log.e("onPostExecute", String.valueOf(e.getMessage()));
								}
							}
						}

					}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				}
			}

		} else if (formDefDataObject != null) {

            MainActivity.getMainActivityInstance().setFormStatus(
                    formDefDataObject[0].getInspectionStatus());
            if (MainActivity.getMainActivityInstance().getFormStatus() != null) {
                showOrHideSubmitButton();
            }
            displaySectionGroups();
        } else {
            pullFromDB(true);
        }
	}

	/**
	 * Public and overridable, so a subclass can supply a different info screen; here it always
	 * builds a new InspectionInfoFragment.
	 */
	public InspectionInfoFragment getInspectionInfoFragment() {
		return new InspectionInfoFragment();
	}

	/*
	 * This method will be called when the inspection information bar is
	 * clicked.
	 */
	protected void showInspectionInfo() {
		try {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				// The branded tenant opens the new-inspection fragment as its info screen and sets
				// both from-screen flags first.
				NewInspectionFormFragment newInspectionFragment = new NewInspectionFormFragment();
				isFromExpandableScreen = true;
				isFromSectionsScreen = true;
				MainActivity.getMainActivityInstance().navigateToTabFragment(
						(Fragment) newInspectionFragment);
			} else {
				Fragment inspectionInfo = getInspectionInfoFragment();
				Bundle bundle = new Bundle();
				// The info screen receives the loaded form, or null when nothing is loaded, plus
				// the inspection code and the meta as JSON. Gson writes a null meta as the text
				// null.
				bundle.putString("inspectionForm", formDefDataObject != null ? new Gson().toJson(formDefDataObject[0]) : null);
				bundle.putString("master_InspectionCode", master_InspectionCode);
				String metaDataJson = null;
				metaDataJson = new Gson().toJson(meta);
				bundle.putString("form_meta", metaDataJson);
				MainActivity.getMainActivityInstance().navigateToTabFragment(inspectionInfo, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the arguments into the screen name, completion flag, master_id, updated date and
	 * inspection code. b is only checked for null, and the values come from getArguments(). The
	 * shared status and status name are filled only where null or empty. The status is then forced
	 * to equal the status name and the title is shown. With no bundle, only the fallback title is
	 * set.
	 */
	public void updateAppName(Bundle b) {
			if (b != null) {
				mScreenName = getArguments().getString("screenName");
				if (getArguments() != null && (mScreenName != null)
						&& mScreenName.equals("NEW_INSPECTION")) {
					isNewInspect = true; 
				} else {
					isNewInspect = false;
				}
				isCompleted_required = getArguments().getBoolean("isCompleted_required");
				master_id = getArguments().getString("product_id");
				
				
				if ((MainActivity.getMainActivityInstance().getFormStatus() == null) || 
						(MainActivity.getMainActivityInstance().getFormStatus().equals("")))
							MainActivity.getMainActivityInstance().setFormStatus(getArguments().getString("item_status_name"));
				if ((MainActivity.getMainActivityInstance().getFormStatusName() == null) || 
						(MainActivity.getMainActivityInstance().getFormStatusName().equals("")))
					MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getFormStatus());
					
				master_UpdatedDate = getArguments().getString("master_UpdatedDate");
				master_InspectionCode = getArguments().getString("master_InspectionCode");
				mast_id = master_id;
				mast_stat = MainActivity.getMainActivityInstance().getFormStatusName();
				// From here on the shared status holds the status name, so both carry the same
				// text until a load or save replaces the status.
				MainActivity.getMainActivityInstance().setFormStatus(mast_stat);
				if (master_InspectionCode == null) {
					master_InspectionCode = "";
				}
				displayActionBarTitle(mast_stat);

		} else {
			// Fallback title from getAppName plus mast_id and the shared status, for example
			// Inspection # 42 Draft.
			InspectionFormActivity
					.getInstance()
					.setActionBarTitle(
							getAppName()
									+ mast_id
									+ " "
											+ MainActivity
													.getMainActivityInstance()
													.getFormStatus());
		}
	}
	
	/**
	 * Same steps as updateAppName, but every value except the screen name is read from the given
	 * bundle; the screen name still comes from getArguments().
	 */
	public void setAppName(Bundle b) {
		if (b != null) {
			mScreenName = getArguments().getString("screenName");
			if (b != null && (mScreenName != null)
					&& mScreenName.equals("NEW_INSPECTION")) {
				isNewInspect = true; 
			} else {
				isNewInspect = false;
			}
			isCompleted_required = b.getBoolean("isCompleted_required");
			master_id = b.getString("product_id");
			
			
			if ((MainActivity.getMainActivityInstance().getFormStatus() == null) || 
					(MainActivity.getMainActivityInstance().getFormStatus().equals("")))
						MainActivity.getMainActivityInstance().setFormStatus(b.getString("item_status_name"));
			if ((MainActivity.getMainActivityInstance().getFormStatusName() == null) || 
					(MainActivity.getMainActivityInstance().getFormStatusName().equals("")))
				MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getFormStatus());
		
			
			master_UpdatedDate = b.getString("master_UpdatedDate");
			master_InspectionCode = b.getString("master_InspectionCode");
			mast_id = master_id;
			mast_stat = MainActivity.getMainActivityInstance().getFormStatusName();
			MainActivity.getMainActivityInstance().setFormStatus(mast_stat);
			if (master_InspectionCode == null) {
				master_InspectionCode = "";
			}
			displayActionBarTitle(mast_stat);

		} else {
			InspectionFormActivity
					.getInstance()
					.setActionBarTitle(
							getAppName()
									+ mast_id
									+ " "
											+ MainActivity
													.getMainActivityInstance()
													.getFormStatus());
		}
	}

	/**
	 * Submit saves the form with status Pending. The flag marks the save as a status change for
	 * the reply handlers and for the one client feature in saveForm.
	 */
	public void handleSubmitButton() {
		isButtonSubmit = true;

		changeStatus(STATUS_PENDING);
	}

	/**
	 * Approve, need info and reject differ only in the status passed to changeStatus; each sets
	 * isButtonSubmit first.
	 */
	protected void handleApproveButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_APPROVED);
	}

	protected void handleNeedInfoButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_NEED_INFO);
	}

	protected void handleRejectButton() {
		isButtonSubmit = true;
		changeStatus(STATUS_REJECTED);
	}

	/*
	 * This method is called when a section has been clicked so the
	 * particular section details fragment will be opened
	 */
	private void handleItemClick(int groupPosition, int childPosition) {
		isProgressRequiredForAttachment = true;
		FormDefinitionFragment formDefFragment = MainActivity
				.getMainActivityInstance().getFormDefinitionFragment();
		Bundle bundle = new Bundle();
		
		String metaDataJson = null;
		// meta is passed as JSON, and a null meta becomes the text null.
		metaDataJson = new Gson().toJson(meta);
		bundle.putString("form_meta", metaDataJson);	

		bundle.putInt("groupPosition", groupPosition);
		bundle.putInt("childPosition", childPosition);

		if (requestor != null) {
			bundle.putString("requestor", requestor.toString());
		} else {
			bundle.putString("requestor", "");
		}

		bundle.putBoolean("overwrite", mOverwrite);

		// inspectionForm must be non-null here. The id, code and master id are added only when the
		// form has an id, so a form without an id opens with positions and status only.
		if (inspectionForm.getId() != null) {
			bundle.putString("id", inspectionForm.getId().toString());
			bundle.putString("master_InspectionCode", master_InspectionCode);
			bundle.putString("master_id", master_id);
		}
		
		// The status comes from the shared form on MainActivity, which must also be set.
		bundle.putString("inspFormStatus", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
		bundle.putString("inspFormStatusName", MainActivity.getMainActivityInstance().getFormStatusName());

		moveToFragment(formDefFragment, bundle);

	}

	/**
	 * Replaces the content of InspectionSpecs' container through NavigationHandler. Failures, for
	 * example when the fragment is detached and getActivity returns null, are only logged.
	 */
	public void moveToFragment(Fragment fragment, Bundle bundle) {
		try {
			NavigationHandler
					.getInstance()
					.navigateToFragment(
							InspectionSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager()
									.beginTransaction(), fragment, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the visibility of save, submit, approve, need info and reject from the status. Dealers
	 * get save and submit only for draft or need info. Other users also get save, approve, need
	 * info and reject while the form is pending. When offline, every action except save is hidden.
	 * Items change only after onCreateOptionsMenu has bound mSaveMenu, and the branded tenant uses
	 * showOrHideMenu instead.
	 */
	public void showOrHideSubmitButton() {
		try {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				showOrHideMenu();
				return;
			}
			
			String status;
			// The form's own status is preferred over the shared status when both exist.
			if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
				status = MainActivity.getMainActivityInstance()
						.getInspectionForm().getInspectionStatus();
			} else {
				status = MainActivity.getMainActivityInstance().getFormStatus();
			}
			
			if (loginUser.equals(KCMADEALER)) {
				if ((status.equals(STATUS_DRAFT) || status
						.equals(STATUS_NEED_INFO) || status
						.equals(STATUS_NEED_INFO1))) {
					if (mSaveMenu != null) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					}
				} else {
					if (mSaveMenu != null) {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					}
				}
			} else {
				if ((status.equals(STATUS_DRAFT)
						|| status.equals(STATUS_NEED_INFO) || status
								.equals(STATUS_NEED_INFO1) ) && mSaveMenu != null) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
				} else if (status.equals(STATUS_PENDING) && mSaveMenu != null) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(true);
					mNeedInfoMenu.setVisible(true);
					mRejectMenu.setVisible(true);
				} else if (mSaveMenu != null) {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
				}

			}

			// Dont show when no internet connection
			if ((!MainActivity.getMainActivityInstance().connectedToInternet()) && (mSaveMenu != null)) {

				// When offline, the status-changing actions are hidden while save keeps the
				// visibility set above.
				mSubmitMenu.setVisible(false);
				mApproveMenu.setVisible(false);
				mNeedInfoMenu.setVisible(false);
				mRejectMenu.setVisible(false);
			}
		} 
		catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. For example, 3 dp at density 1.5 gives
	 * (int)(4.5 + 0.5) = 5.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Only refreshes the single-question flag; the load and result paths call it once the current
	 * form has been set.
	 */
	public void displaySectionGroups() {
		setIsSingleQuestion();
	}

	/**
	 * Counts complete section groups and shows them as done/total text and on the progress bar. A
	 * group counts when the form is unedited and its done and total counts match, when the group
	 * is skipped, or when its sections pass the field, skip and error checks below.
	 */
	public void showProgress() {
		sectionGroups = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()
				.getFormDefinition().getForm().getSectionGroups();

		int completedSectionCount = 0;
		// carried over between groups, true when the current group counts as completed
		boolean isSectionGroupCompleted = false;
		for (int i = 0; i < sectionGroups.size(); i++) {
			// The stored done and total counts are trusted only while the form has no unsaved
			// edits.
			if (!isEdited && (sectionGroups.get(i).getDoneCount()==sectionGroups.get(i).getTotalCount()) ) {
				completedSectionCount++;
			} else if(sectionGroups.get(i).getSkiprules()!=null && sectionGroups.get(i).getSkiprules().equals("Y")){
				completedSectionCount++;
			} else {
				for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {
					if ((sectionGroups.get(i).getSections().get(j).getSkiprules()==null) ||
							!sectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y") ){
						for(int k=0; k< sectionGroups.get(i).getSections().get(j).getFields().size(); k++){
							if(sectionGroups.get(i).getSections().get(j).getFields().get(k).getType().equals("fieldGroup") 
									&& sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules()!=null 
									&& sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y"))
							{
								isSectionGroupCompleted = checkForFieldGroupNA(isSectionGroupCompleted, i,j);
							}
							else{
								FormProgressRules formRules = new FormProgressRules(
										MainActivity.getInstance());
								FormProgressResponse response = formRules
										.getFieldsCount(sectionGroups.get(i)
												.getSections().get(j));

								// A section with no countable fields, or with any field still
								// open, marks the group incomplete and stops the field scan for
								// that section.
								if (response.getTotalFields() <= 0 || (response
										.getCompletedFields() != response.getTotalFields())) {
									isSectionGroupCompleted = false; 
									break;
								}
								isSectionGroupCompleted = true; 
							}
						}
						// An incomplete result can still be turned into complete when no
						// validation error key matches the group's sections, or when every section
						// is skipped.
						if (!isSectionGroupCompleted) {
							isSectionGroupCompleted = getGroupErrorStatus(i, MainActivity
									.getMainActivityInstance().getFormProgressRules(), false);
						}
					} else {
						// A skipped section re-evaluates the whole group through
						// checkForSectionNA, which checks every section of the group.
						isSectionGroupCompleted = checkForSectionNA(isSectionGroupCompleted, i);
					}
				}

				if (isSectionGroupCompleted) {
					completedSectionCount++;
				}
			}
		}
		// For example, 3 of 5 groups complete shows 3/5, and the bar gets max 5 and progress 3.
		sectionStatus.setText(completedSectionCount + "/"
				+ sectionGroups.size());

		final int groupvalue = completedSectionCount;

		// The bar update is posted to run after the current message. new Handler() binds to the
		// calling thread's looper, so this must be called on the main thread.
		Handler h = new Handler();
		h.post(new Runnable() {
			public void run() {
				progressBar.setMax(sectionGroups.size());
				progressBar.setProgress(groupvalue);
			}
		});
	}

	/**
	 * Returns false when FormProgressRules.getSectionStatus matches any error key from the shared
	 * validation response against a section of group i. It returns true when nothing matches, or
	 * when every section of the group is skipped, even if errors exist. The passed errorFlag
	 * decides only when there are no error keys or no sections.
	 */
	public boolean getGroupErrorStatus(int i,
			FormProgressRules formRules, boolean errorFlag) {

		boolean isSkipped = false;
		boolean result;

		for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {

			for (Map.Entry<String, String> entry : MainActivity
					.getMainActivityInstance().getValidationResponse()
					.getAppErrorMessages().entrySet()) {
				String key = entry.getKey();
				if (formRules.getSectionStatus(
								sectionGroups.get(i)
								.getSections().get(j), key)) {
					errorFlag = true;
					break;
				}
				// A key that does not match resets the flag, and a match breaks out first, so the
				// flag ends true only if some key matched.
				errorFlag = false;
			}

			if (errorFlag) {
				break;
			}
		}

		if (errorFlag) {
			result = false;
		} else {
			result = true;
		}
		// Example: with sections [skipped, skipped] the result is true whatever errors exist; with
		// [skipped, open] the error result stands.
		if (sectionGroups.get(i).getSections() != null) {
			
			for (int j = 0; j <sectionGroups.get(i).getSections().size(); j++) {
		
			
				if((sectionGroups.get(i)
						.getSections().get(j)).getSkiprules() !=null && (sectionGroups.get(i)
								.getSections().get(j)).getSkiprules().equals("Y")) {
					isSkipped = true;
					
				} else {
					isSkipped = false;
					break;
				}
			}
			if (isSkipped) {
				result = true;	
			}
		}

		return result;
	}

	private int getTotalSectionCount() {

		int totalSectionCount = 0;

		for (int j = 0; j < sectionGroups.size(); j++) {
			totalSectionCount += sectionGroups.get(j).getTotalCount();
		}

		return totalSectionCount;

	}

	/**
	 * Returns whether the last field of section j in group i has skip rule Y, since each field
	 * overwrites the value. The incoming value is returned unchanged when the section has no
	 * fields.
	 */
	private boolean checkForFieldGroupNA(boolean isFieldGroupNA, int i, int j) {

		for(int k=0; k< sectionGroups.get(i).getSections().get(j).getFields().size(); k++){
			 isFieldGroupNA = sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules()!=null && sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y") ;
		}
		
		return isFieldGroupNA;
	}

	/**
	 * Returns false at the first section of group i that is not skipped and has open fields, and
	 * true when all such sections are complete. A group with no sections returns the passed value.
	 */
	private boolean checkForSectionNA(boolean errorFlag, int i) {
		boolean isSectionNA = errorFlag;
		for(int j=0; j<sectionGroups.get(i).getSections().size();j++) {
			if((sectionGroups.get(i).getSections().get(j).getSkiprules()==null) ||
					!sectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y") ){
				FormProgressRules formRules = new FormProgressRules(
						MainActivity.getInstance());
				FormProgressResponse response = formRules
						.getFieldsCount(sectionGroups.get(i)
								.getSections().get(j));
				if (response.getCompletedFields() != response
						.getTotalFields()) {
					isSectionNA = false;
					break;
				}
			}
			isSectionNA = true;
		}
		if(isSectionNA) {
			return isSectionNA;
		}
		return false;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Handles returns from the edit activity (3000), request code 3330 and the copy activity
	 * (3638). For 3000 and 3330, a stashed form replaces a shared form that has no id, and then
	 * the view, arguments, shared status and title follow the current form. Which branch runs
	 * depends on the result code and the mode flags in InspConstants.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 || requestCode == 3330) {
			inspectionForm = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			// A form without an id is replaced by the JSON stashed on InspectionActionHandler,
			// which is then cleared so it is used only once.
			if (inspectionForm != null && inspectionForm.getId() == null) {
				if (InspectionActionHandler.getInstance().getInspectionFormJson() != null) {
					MainActivity
							.getMainActivityInstance()
							.setInspectionForm(
									new Gson()
											.fromJson(
													InspectionActionHandler
															.getInstance()
															.getInspectionFormJson(),
													InspectionForm.class));
					inspectionForm = MainActivity.getMainActivityInstance()
							.getInspectionForm();
					mast_id = inspectionForm.getId().toString();

					InspectionActionHandler.getInstance().setInspectionFormJson(null);
				}
			}

			// Request code 3330 is treated as a success whatever the result code is.
			if ((resultCode == Activity.RESULT_OK) || (requestCode == 3330)) {

				// Coming back from another inspection, the returned extras name the new form. The
				// loaded array is dropped so loadData fetches again, and the arguments are updated
				// so later reads of them see the new form.
				if (InspConstants.IS_IT_FROM_OTHER_INSPECTION) {

					InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
					Bundle copytBundleValue = data.getExtras();

					if (copytBundleValue != null) {
						formDefDataObject = null;

						setAppName(copytBundleValue);
						loadData(copytBundleValue);
						Bundle args = getArguments();
						args.putString("product_id",
								copytBundleValue.getString("product_id"));
						args.putString("master_InspectionCode",
								copytBundleValue.getString("master_InspectionCode"));
						args.putString("item_status_name",
								copytBundleValue.getString("item_status_name"));

						MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
						MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
						FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();
					}
				} else {
					// On a plain success the shared form becomes the local one through setData,
					// and the arguments, status and title follow it. Section 0/0 reopens unless a
					// new inspection was just created, in which case only the flag is cleared.
					setData();
					Bundle args = getArguments();
					if (inspectionForm.getId() != null) {
						args.putString("product_id", inspectionForm.getId().toString());
					}
					args.putString("master_InspectionCode", inspectionForm.getInspectionCode());
					args.putString("item_status_name", inspectionForm.getInspectionStatusName());
					MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
					MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
					FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

					setAppName(args);

					if (InspConstants.IS_IT_NEW_INSPECTION == true) {
						InspConstants.IS_IT_NEW_INSPECTION = false;
					} else {
						handleItemClick(0, 0);
					}
				}
				// For 3330 the activity rebuilds its options menu while the section fragment
				// exists.
				if (FormDefinitionFragment.getInstance() != null && requestCode == 3330) {
					InspectionFormActivity.getInstance().invalidateOptionsMenu();
				}
			} else if (InspConstants.IS_IT_FROM_OTHER_INSPECTION) {
				InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
				formDefDataObject[0] = MainActivity.getMainActivityInstance()
						.getInspectionForm();
				inspectionForm = MainActivity.getMainActivityInstance()
						.getInspectionForm();
				if (inspectionForm != null && inspectionForm.getId() == null
						&& MainActivity.tempInspectionFormString != null) {
					formDefDataObject[0] = new Gson().fromJson(
							MainActivity.tempInspectionFormString, InspectionForm.class);
					inspectionForm = new Gson().fromJson(
							MainActivity.tempInspectionFormString, InspectionForm.class);
					MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
					MainActivity.tempInspectionFormString = null;
				}
				if (inspectionForm != null && inspectionForm.getId() != null) {
					master_id = inspectionForm.getId().toString();
					master_InspectionCode = inspectionForm.getInspectionCode();
					if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
						showHeader(getString(R.string.pdi), inspectionForm.getInspectionStatus());
					} else {
						showHeader(getString(R.string.inspection), inspectionForm.getInspectionStatus());
					}
					meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
					if ((inspectionForm.getFormInstance() != null) && (inspectionForm.getFormInstance().getFormDefinition() != null)
							&& (inspectionForm.getFormInstance().getFormDefinition().getForm() != null) && (inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null)) {
						sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
					}
				}
				displaySectionGroups();
				Bundle args = getArguments();
				if (inspectionForm.getId() != null) {
					args.putString("product_id", inspectionForm.getId().toString());
				}
				args.putString("master_InspectionCode", inspectionForm.getInspectionCode());
				args.putString("item_status_name", inspectionForm.getInspectionStatusName());
				MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
				MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
				FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();
				setAppName(args);
			} else if (InspConstants.IS_IT_IN_COPY_MODE) {
				InspConstants.IS_IT_IN_COPY_MODE = false;
				Bundle bundleValue = new Bundle();
				bundleValue.putBoolean("IS_IT_FROM_INSPECT", true);
				bundleValue.putBoolean("isCompleted_required", false);
				bundleValue.putString("screenName", WORK_QUEUE);
				if (MainActivity.getMainActivityInstance()
						.getInspectionForm().getInspectionStatus() != null) {
					if (MainActivity.getMainActivityInstance()
							.getInspectionForm().getId() != null) {
						bundleValue.putString("product_id", MainActivity
								.getMainActivityInstance().getInspectionForm()
								.getId().toString());
					}
					bundleValue
							.putString(
									"item_status_name",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
					bundleValue
							.putString(
									"master_UpdatedDate",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getUpdatedDate());
					bundleValue
							.putString(
									"master_InspectionCode",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionCode());
					MainActivity
							.getMainActivityInstance()
							.setFormStatus(
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
					// The status name is set to the raw status here rather than to a display name.
					MainActivity
							.getMainActivityInstance()
							.setFormStatusName(
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
				}
				AppCompatActivity inspectionFormActivity = InspectionSpecs
						.getInstance().getActivityInstance();
				Intent intent = new Intent(inspectionFormActivity,
						InspectionFormActivity.class);
				intent.putExtras(bundleValue);
				startActivity(intent);

				InspectionSpecs.getInstance().getActivityInstance().finish();
			} else {
				// On any other cancel, an empty adapter is installed when the form has no body and
				// the view is refreshed otherwise. The arguments and status then follow the form.
				InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
				if ((MainActivity.getMainActivityInstance().getInspectionForm() != null) && (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null) &&
						(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null)) {
					if ((MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() == null)) {
						ArrayList<SectionGroup> currentSectionGroup = new ArrayList<SectionGroup>();
						listAdapter = new PdiDetailsExpandableListAdapter(
								InspectionSpecs.getInstance().getActivityInstance(), currentSectionGroup, list_exp,
								this, MainActivity.getMainActivityInstance().getFormStatus(), loginUser, mzSectionBrandProps);
						list_exp.setAdapter(listAdapter);
						
					} else {
						displaySectionGroups();
					}
					Bundle args = getArguments();
					if (inspectionForm.getId() != null) {
						args.putString("product_id", inspectionForm.getId().toString());
					}
					args.putString("master_InspectionCode", inspectionForm.getInspectionCode());
					args.putString("item_status_name", inspectionForm.getInspectionStatusName());
					MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
					MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
					FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

					setAppName(args);
				}
			}
		} else if (requestCode == 3638) {
			// Copy result: element 0 and the local form take the shared form, and any stashed JSON
			// is restored when that form has no id. formDefDataObject must already exist, because
			// element 0 is assigned directly.
			formDefDataObject[0] = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			inspectionForm = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			if (inspectionForm.getId() == null) {
				if (InspectionActionHandler.getInstance().getInspectionFormJson() != null) {
					MainActivity
							.getMainActivityInstance()
							.setInspectionForm(
									new Gson()
											.fromJson(
													InspectionActionHandler
															.getInstance()
															.getInspectionFormJson(),
													InspectionForm.class));
					formDefDataObject[0] = MainActivity
							.getMainActivityInstance().getInspectionForm();
					inspectionForm = MainActivity.getMainActivityInstance()
							.getInspectionForm();

					InspectionActionHandler.getInstance().setInspectionFormJson(null);
				}
			}
			// When copy or new-inspection mode is on, both flags are cleared and the form reopens
			// in a new InspectionFormActivity on the work-queue path; otherwise nothing more
			// happens.
			if (InspConstants.IS_IT_IN_COPY_MODE || InspConstants.IS_IT_NEW_INSPECTION) {

				InspConstants.IS_IT_NEW_INSPECTION = false;
				InspConstants.IS_IT_IN_COPY_MODE = false;

				Bundle bundleValue = new Bundle();
				bundleValue.putBoolean("IS_IT_FROM_INSPECT", true);
				bundleValue.putBoolean("isCompleted_required", false);

				bundleValue.putString("screenName", WORK_QUEUE);
				if (MainActivity.getMainActivityInstance().getInspectionForm()
						.getInspectionStatus() != null) {
					if (MainActivity.getMainActivityInstance()
							.getInspectionForm().getId() != null) {
						bundleValue.putString("product_id", MainActivity
								.getMainActivityInstance().getInspectionForm()
								.getId().toString());
					}
					bundleValue
							.putString(
									"item_status_name",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
					bundleValue
							.putString(
									"master_UpdatedDate",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getUpdatedDate());
					bundleValue
							.putString(
									"master_InspectionCode",
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionCode());
					MainActivity
							.getMainActivityInstance()
							.setFormStatus(
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
					MainActivity
							.getMainActivityInstance()
							.setFormStatusName(
									MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus());
				}
				AppCompatActivity inspectionFormActivity = InspectionSpecs
						.getInstance().getActivityInstance();
				Intent intent = new Intent(inspectionFormActivity,
						InspectionFormActivity.class);
				intent.putExtras(bundleValue);
				startActivity(intent);

				InspectionSpecs.getInstance().getActivityInstance().finish();

			}

		}
	}

	/**
	 * Adopts the shared form as the current one. It sets element 0, the id, the code, and the
	 * title by source (PDI for SB_FORMS, inspection otherwise), plus meta from the local store and
	 * the cached groups. formDefDataObject must be non-null, and a form without an id only updates
	 * element 0 and the local field.
	 */
	public void setData() {
		formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		if (inspectionForm != null) {
		if (inspectionForm.getId() != null) {
			master_id = inspectionForm.getId().toString();
			master_InspectionCode = inspectionForm.getInspectionCode();
				
				if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
					showHeader(getString(R.string.pdi), inspectionForm.getInspectionStatus());
				} else {
					showHeader(getString(R.string.inspection), inspectionForm.getInspectionStatus());
				}
			meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
			if ((inspectionForm.getFormInstance() != null) && (inspectionForm.getFormInstance().getFormDefinition() != null)
					&& (inspectionForm.getFormInstance().getFormDefinition().getForm() != null) && (inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null)) {
				sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
			}	
		 }
	    }
	
		displaySectionGroups();
		
	}

	/**
	 * The branded tenant inflates its own menu without clearing and binds reopen. Other tenants
	 * clear the menu, inflate the inspection menu and set copy, delete, print, quote, order and
	 * claim items by privilege, feature and source. Every path then binds the action items,
	 * applies localized titles and visibility, and sets the completed item.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			getActivity().getMenuInflater().inflate(R.menu.save_menu_new, menu);
			mReOpenMenu = menu.findItem(R.id.reopen);
		} else {
			// Added to clear Inspection Menu, before creating actual
			menu.clear();

			// Inflate the menu items for use in the action bar
			MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);

			MenuItem inspectInfo = menu.findItem(R.id.inspectItem);
			MenuItem oFMenu = menu.findItem(R.id.item_overflow_menu_icon);

			CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getInstance().getActivityInstance(), oFMenu);
		
		
			// The inspection info item is always hidden on this path.
			inspectInfo.setVisible(false);
		
			// One client feature hides copy and delete outright; other clients get them by status
			// privilege for the current source.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				MenuItem copy = menu.findItem(R.id.copy);
				MenuItem delete = menu.findItem(R.id.delete);
				inspectInfo.setVisible(false);
				copy.setVisible(false);
				delete.setVisible(false);
			} else {
	
				if (InspectionSpecs.getInstance().selectedSrc
						.equalsIgnoreCase("SB_FORMS")) {
	
					checkPrivilegesForPDI(menu);
				} else {
	
					checkPrivilegesForInspection(menu);
	
				}
			}
	
			MenuItem download = menu.findItem(R.id.download);
			MenuItem printPDF = menu.findItem(R.id.printPdf);
			MenuItem printBlankPdf = menu.findItem(R.id.printBlankPdf);
			MenuItem createQuote = menu.findItem(R.id.createQuote);
			MenuItem createSO = menu.findItem(R.id.createSO);
			MenuItem createClaim = menu.findItem(R.id.createClaim);
			
			AccessControlManager manager = AccessControlManager.getInstance();
			// Download is hidden either way, and the two print items follow FEATURE_PRINT_PDF.
			if(manager.isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_PRINT_PDF")) {
				download.setVisible(false);
				printPDF.setVisible(true);
				printBlankPdf.setVisible(true);
			} else {
				download.setVisible(false);
				printPDF.setVisible(false);
				printBlankPdf.setVisible(false);
			}
			
			// Quote, order and claim are offered only for the SB_INSPECTION source, and not for
			// one specific tenant code.
			if (InspectionSpecs.getInstance().selectedSrc
					.equalsIgnoreCase("SB_INSPECTION")) {
				if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
					createQuote.setVisible(false);
					createSO.setVisible(false);
					createClaim.setVisible(false);
				} else {
					createQuote.setVisible(true);
					createSO.setVisible(true);
					createClaim.setVisible(true);
				}
			} else {
				createQuote.setVisible(false);
				createSO.setVisible(false);
				createClaim.setVisible(false);
			}
		}
		
		mSaveMenu = menu.findItem(R.id.saveItem);
		mSubmitMenu = menu.findItem(R.id.submit);
		mApproveMenu = menu.findItem(R.id.approve);
		mRejectMenu = menu.findItem(R.id.reject);
		mNeedInfoMenu = menu.findItem(R.id.needInfo);
		mCompletedMenu = menu.findItem(R.id.completed);

		displayLocaleLabels();

		// Visibility is applied only when both the login type and a shared status exist; otherwise
		// the items keep their inflated defaults.
		if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
			showOrHideMenu();

		}
		
		setReadyToSyncStatus(mCompletedMenu);
		
	}

	/**
	 * Copy and delete show only when an id and a status exist and the access manager allows
	 * PDI_COPY or PDI_DELETE for mast_stat as the status value.
	 */
	private void checkPrivilegesForPDI(Menu menu) {
		MenuItem copy = menu.findItem(R.id.copy);
		MenuItem delete = menu.findItem(R.id.delete);
        if (master_id != null && mast_stat != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getInstance().getActivityInstance(),
					"PDI_COPY",
					"PDI_COPY_STATUS", mast_stat)) {
				copy.setVisible(true);
			} else {
				copy.setVisible(false);
			}
		} else {
			copy.setVisible(false);
		}
		if (master_id != null && mast_stat != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getInstance().getActivityInstance(),
					"PDI_DELETE",
					"PDI_DELETE_STATUS", mast_stat)) {
				delete.setVisible(true);
			} else {
				delete.setVisible(false);
			}
		} else {
			delete.setVisible(false);
		}
	}

	/**
	 * Same rule as checkPrivilegesForPDI with the INSP_COPY and INSP_DELETE privilege keys.
	 */
	private void checkPrivilegesForInspection(Menu menu) {
		MenuItem copy = menu.findItem(R.id.copy); 
		MenuItem delete = menu.findItem(R.id.delete); 
		if (master_id != null && mast_stat != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getInstance().getActivityInstance(),
					"INSP_COPY",
					"INSP_COPY_STATUS", mast_stat)) {
				copy.setVisible(true);
			} else {
				copy.setVisible(false);
			}
		} else {
			copy.setVisible(false);
		}
		if (master_id != null && mast_stat != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					InspectionSpecs.getInstance().getActivityInstance(),
					"INSP_DELETE",
					"INSP_DELETE_STATUS", mast_stat)) {
				delete.setVisible(true);
			} else {
				delete.setVisible(false);
			}
		} else {
			delete.setVisible(false);
		}
	}

	/**
	 * The item shows only when completion tracking is required. A stored sync status of 1 gives
	 * the title Not Completed, and any other value gives Completed.
	 */
	public void setReadyToSyncStatus(MenuItem menuItem) {
		if(isCompleted_required) {
			int completed = MainActivity.getMainActivityInstance()
					.getOfflineNewInspectionSyncStausById(master_id);
			menuItem.setVisible(true);

			if(completed == 1) {
				menuItem.setTitle(NOT_COMPLETED);
			} else {
				menuItem.setTitle(COMPLETED);
			}
		} else {
			menuItem.setVisible(false);
		}
	}
	
	/**
	 * Last selected menu item, kept so that handleTryAgain can repeat the same action.
	 */
	private MenuItem menuItem;
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);
		menuItem = item;
		
		// Each handled item returns true; unknown ids return false so the activity can handle
		// them.
		if (item.getItemId() == R.id.saveItem) {
			FloatingMenuHelper.closeNavigationDrawer();
			ExpandableListFragment.isNewInspect = false;
			saveForm(0);
			return true;
		} else if (item.getItemId() == R.id.submit) {
			handleSubmitButton();
			return true;
		} else if (item.getItemId() == R.id.approve) {
			handleApproveButton();
			return true;
		} else if (item.getItemId() == R.id.reject) {
			showConfirmationDialog(REJECT);
			return true;
		} else if (item.getItemId() == R.id.needInfo) {
			showConfirmationDialog(NEED_INFO);
			return true;
		}  else if (item.getItemId() == R.id.completed) {
	          formCompletion(item);
	          return true;
	    }  else if (item.getItemId() == R.id.reopen) {

			handleReOpenButton();
			return true;
		} else if (item.getItemId() == R.id.copy) {
			// Copy stashes the form as JSON on InspectionActionHandler, where onActivityResult
			// reads it back for code 3638. The shared form's updated date is cleared before the
			// copy activity starts.
			InspConstants.IS_IT_IN_COPY_MODE = true;

			if (InspectionNewActivity.getInstance() != null) {
				InspectionNewActivity.getInstance().finish();
			}
			String jsonString = new Gson().toJson(inspectionForm);
			if (jsonString != null) {
				InspectionActionHandler.getInstance().setInspectionFormJson(jsonString);
			}

			AppCompatActivity inspectionformActivity = InspectionSpecs
					.getInstance().getActivityInstance();
			Intent intent = new Intent(inspectionformActivity,
					InspectionCopyActivity.class);
			MainActivity.getMainActivityInstance().getInspectionForm()
					.setUpdatedDate(null);
			ExpandableListFragment.this.startActivityForResult(intent,
					3638);
			return true;
		} else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
			return true;
		} else if (item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline(
					(AppCompatActivity) getActivity(), inspectionForm);
			return true;
		} else if ((item.getItemId() == R.id.printPdf)) {
			// Print and blank print send the form id and service path, and blank print adds
			// printBlankPdf; nothing happens for a form without an id.
			if(inspectionForm != null && inspectionForm.getId() != null) {
				Bundle b = new Bundle();
				b.putString("formId",String.valueOf(inspectionForm.getId()));
				b.putString("serviceUrl","/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), b, false);
			}
			return true;
		} else if ((item.getItemId() == R.id.printBlankPdf)) {
			if(inspectionForm != null && inspectionForm.getId() != null) {
				Bundle b = new Bundle();
				b.putString("formId",String.valueOf(inspectionForm.getId()));
				b.putString("serviceUrl","/inspectionForm/generatePdf");
				b.putBoolean("printBlankPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), b, false);
			}
			return true;
		} else if (item.getItemId() == R.id.createQuote) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}
			return true;
		} else if (item.getItemId() == R.id.createSO) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createSO(inspectionForm, false);
			}
			return true;
		} else if (item.getItemId() == R.id.createClaim) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
			}
			return true;
		}
		
		return false;
	}
	
	private void handleReOpenButton() {
		isButtonSubmit = true;		
		changeStatus(STATUS_REOPEN);
		
	}

	
	/**
	 * Toggles the completed item. A title of Completed flips to Not Completed and saves the
	 * offline row as completed, and the reverse saves it as not completed.
	 */
	protected void formCompletion(MenuItem item) {
		boolean isCompleted = false;
    	InspectionForm [] inspectionForms = new InspectionForm[1]; 
    	inspectionForms[0] = this.inspectionForm; 
    	
		if(item.getTitle().equals(COMPLETED)) {
			item.setTitle(NOT_COMPLETED);
			isCompleted = true;
		} else {
			item.setTitle(COMPLETED);
			isCompleted = false;
		}
		MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspectionForms, true, isCompleted);
	}
	
	/**
	 * Copies the session locale onto the shared form, sends the form when the network allows, and
	 * in every case stores a local copy with recomputed progress. saveFormType is passed to the
	 * save task as given: Save sends 0 and status changes send 1.
	 */
	public void saveForm(int saveFormType) {
		CommonUtilities utilInstance = CommonUtilities.getInstance();
		UserSessionInfo userSessionInfo = utilInstance
				.getUserSessionInfo(InspectionSpecs.getInstance().activityInstance);
		// The transient locale wins when set. Otherwise the session's default locale is used,
		// which needs a non-null session and locale.
		if (userSessionInfo != null && userSessionInfo.getTransientLocale() != null) {
			MainActivity.getMainActivityInstance()
					.getInspectionForm().getLocale()
					.setId(userSessionInfo.getTransientLocale().getId());
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setLanguageCode(
							userSessionInfo.getTransientLocale()
									.getLanguageCode());
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setCountryCode(
							userSessionInfo.getTransientLocale()
									.getCountryCode());
			
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setName(
							userSessionInfo.getTransientLocale()
									.getName());
		} else {
			MainActivity.getMainActivityInstance()
					.getInspectionForm().getLocale()
					.setId(userSessionInfo.getLocale().getId());
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setLanguageCode(
							userSessionInfo.getLocale()
									.getLanguageCode());
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setCountryCode(
							userSessionInfo.getLocale()
									.getCountryCode());
			MainActivity
					.getMainActivityInstance()
					.getInspectionForm()
					.getLocale()
					.setName(userSessionInfo.getLocale().getName());
		}
		

		if (AccessControlManager.getInstance().isFeatureIncluded(
				MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			// Under one client feature, a status change is sent as Pending whatever status
			// changeStatus had set.
			if (isButtonSubmit) {
				MainActivity.getMainActivityInstance().getInspectionForm()
						.setInspectionStatus("Pending");
			}
		}
		
		String jsonObject = new Gson().toJson(MainActivity
				.getMainActivityInstance().getInspectionForm());

		// Sends to the server only online with Wi-Fi, no cellular notification required, or
		// cellular consent. Otherwise the save counts as done at once and a toast is shown.
		if (MainActivity.getMainActivityInstance().connectedToInternet()
				&& (!NetworkDetector
						.isCellularNetworkNotificationRequired()
						|| MainActivity.isDownloadOKWithCellular || (NetworkDetector.isWifi))) {

			// Only this online path passes the JSON through MainActivity.getSupportedJson before
			// sending.
			jsonObject = MainActivity.getMainActivityInstance()
					.getSupportedJson(jsonObject);
			
			ConnectionManager connManager = ConnectionManager
					.getInstance();
			if (connManager.isInternetAvailable(MainActivity
					.getInstance())) {
				(new NewSaveFormDefinitionAsyncTaskPost(
					MainActivity.getInstance(), jsonObject, saveFormType) {

				@Override
				public void onPostExecute(String json) {

					progress.dismiss();
					if (checkForSuccess()) {
						handleSaveFormDefinitionResult(mSuccess, mReturnString);
					} else {
						handleSaveFormDefinitionResult(mSuccess, mReturnString);
					}

				}

			}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} else {

			isEdited = false;
			Toast toast;
			if ((LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null)
					&& !LocalizationHelper.getMessageDisplayValue(
							getResources()
									.getString(R.string.Msg_Form_Saved_Success))
							.equals(""))
				toast = Toast
						.makeText(
								MainActivity.getInstance(),
								LocalizationHelper
										.getMessageDisplayValue(getResources()
												.getString(
														R.string.Msg_Form_Saved_Success)),
								Toast.LENGTH_LONG);
			else
				toast = Toast.makeText(MainActivity.getInstance(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_LONG);

			toast.show();
		}
		// Runs on both paths right after the send starts, so the local copy is written before the
		// server reply is handled.
		inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
		saveFormData(inspectionForm);
	}

	
	
	/**
	 * Returns completed/total as a whole percentage, rounded down. For example 7 completed of 9
	 * fields gives floor(700/9) = 77.0. A zero total gives 0.
	 */
	protected double getOfflineFormProgress() {
		setTotalCount(0);
		setCompletedCount(0);

		FormProgressResponse  response = null;
		FormProgressRules formRules = new FormProgressRules(getActivity());
		int count = 0;
		int completedCount = 0;
		// The groups are read from the form being saved (showProgress, which also set them, has no caller).
		sectionGroups = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
		for (int i = 0; i < inspectionForm.getFormInstance()
				.getFormDefinition().getForm().getSectionGroups().size(); i++) {

			FormProgressResponse groupResponse = formRules
					.getSectionGroupCount(sectionGroups.get(i));
			// A group flagged not-applicable adds its completed-group total. For tenants other
			// than the branded one, its sections' completed fields are then left out of the count.
			if (groupResponse.isCheckSectionGroupNA()) {
				count += groupResponse.getTotalCompletedSectionGroups();
			}
			
			for (int j = 0; j < inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups().get(i)
					.getSections().size(); j++) {
				
				try {
					response = formRules
							.getFieldsCount(sectionGroups.get(i)
									.getSections().get(j));

					// The field total always includes every section, including sections in
					// not-applicable groups.
					setTotalCount(getTotalCount()
							+ response.getTotalFields());

					
					// The branded tenant adds the completed fields of every section whatever the
					// group flag says.
					if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
						// Added for calculating the progress for KCMA
					 completedCount = completedCount + response.getCompletedFields();
					
					} else {
						//Applies for all tenants other than kcma
						if (!groupResponse.isCheckSectionGroupNA()) {
							count += response.getCompletedFields();
						}
					}
				} catch (Exception ex) {
					// A section whose count fails is skipped without stopping the rest of the
					// count.
					ex.printStackTrace();
				}

			}
			
			System.out.println("total:" + i + " :" + count);
		}
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			setCompletedCount(completedCount);
		} else {
			setCompletedCount(count);
		}
		
		System.out.println("getCompletedCount(): " + getCompletedCount());

		System.out.println("getTotalCount()(): " + getTotalCount());
		if (getTotalCount() == 0) {
			return 0;
		}
		return Math.floor((getCompletedCount() * 100.0)
				/ (double) getTotalCount());
	}

	/**
	 * Writes the new status onto the shared form and mast_stat, then saves with type 1. The
	 * callers set isButtonSubmit first, so the reply is handled as a status change.
	 */
	protected void changeStatus(String status) {
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		if (inspectionForm != null) {
			inspectionForm.setInspectionStatus(status);
		}

		this.mast_stat = status;
		saveForm(1);
	}

	/**
	 * Position 0 does nothing, so setting the spinner back to 0 after a dialog triggers no new
	 * prompt.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {

		if (position == 1) {
			showConfirmationDialog(NEED_INFO);
		} else if (position == 2) {
			showConfirmationDialog(REJECT);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		Toast toast = Toast.makeText(MainActivity.getInstance(),
				"Nothing selected", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Asks to confirm reject or need info, preferring localized text. Yes runs the matching status
	 * change, and No resets the spinner. The title is empty, and any other option leaves the
	 * message empty.
	 */
	protected void showConfirmationDialog(final String option) {

		final AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String dialog_title = "";
		String dialog_msg = "";
		final String yes = getResources().getString(R.string.yes);
		final String no = getResources().getString(R.string.no);
		
		if (option.equals(REJECT)) {
			dialog_msg = (LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Msg_Reject_Confirmation)) != null) ? LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Msg_Reject_Confirmation))
					: getResources()
							.getString(R.string.dialog_confirm_reject);

		} else if (option.equals(NEED_INFO)) {
			dialog_msg = (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Msg_NeedInfo_Confirmation)) != null) ? LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Msg_NeedInfo_Confirmation))
					: getResources().getString(
							R.string.dialog_confirm_needinfo);

		}

		String yesBtnTxt = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null) ? 
				LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) : yes;
		String noBtnTxt = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null) ? 
				LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) : no;

		alertDialog.setTitle(dialog_title);
		alertDialog.setMessage(dialog_msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						if (option.equals(REJECT)) {
							handleRejectButton();
						} else if (option.equals(NEED_INFO)) {

							handleNeedInfoButton();
						}
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, noBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						moreOptionSpinner.setSelection(0);
					}
				});

		alertDialog.show();

	}

	/**
	 * Loads the form from local storage. It uses the offline new-inspection store when offline on
	 * the new-inspection or work-queue screens, and the downloaded-form store otherwise. A found
	 * form becomes the current one, its validation response or meta is restored and section 0/0
	 * opens. overWrite false turns off later overwriting of the stored copy. When no copy exists,
	 * nothing changes.
	 */
	private void pullFromDB(boolean overWrite) {


		if (!MainActivity.getMainActivityInstance()
				.connectedToInternet()
				&& mScreenName != null
				&& (mScreenName.equals(NEW_INSPECTION) || mScreenName
						.equals(WORK_QUEUE))) {
			formDefDataObject = MainActivity.getMainActivityInstance()
					.getOfflineNewInspectionFormById(master_id);
		} else {
			formDefDataObject = MainActivity.getMainActivityInstance().getForm(
					master_id);
		}

		if (formDefDataObject != null) {

			// addFieldsToMapWithAliasNames below reads the form body without checks, so a stored
			// copy must include its definition and form.
			inspectionForm = formDefDataObject[0];
			
			MainActivity
				.getMainActivityInstance()
				.addFieldsToMapWithAliasNames(
						inspectionForm
								.getFormInstance().getFormDefinition()
								.getForm().getFields());


			MainActivity.getMainActivityInstance().setFormStatus(
					inspectionForm.getInspectionStatus());
			showOrHideSubmitButton();
			if (inspectionForm != null) {
				MainActivity.getMainActivityInstance().setInspectionForm(
						inspectionForm);
				sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
			}

			// A stored validation response takes priority; the stored meta is applied only when
			// there is none.
			ValidateResponse validateResponse = MainActivity
					.getMainActivityInstance().getValidationResponseFromDB(
							master_id);
			if (validateResponse != null) {
				MainActivity.getMainActivityInstance().setValidationResponse(
						validateResponse);
			} else {

				Meta meta = MainActivity.getMainActivityInstance().getMeta(
						master_id);
				MainActivity.getMainActivityInstance().setMetaData(meta);
			}

			if (!overWrite) {
				mOverwrite = false;
			}

			displaySectionGroups();
			handleItemClick(0, 0);
		}
	}

	/*
	 * Persists the inspection form locally: offline forms go to the offline
	 * inspection store, otherwise an already stored form is overwritten.
	 */
	private void saveFormData(InspectionForm tempForm) {

		InspectionForm[] inspFormTemp = new InspectionForm[1];
		inspFormTemp[0] = tempForm;
		boolean isSaved = false;
		boolean isDownloadSaveable = false;
    	
    	// Offline on the new-inspection or work-queue screens, the form goes to the offline store
    	// and keeps its completed state: any non-zero stored sync status saves it as completed.
    	// mScreenName must be set.
    	if ((!MainActivity.getMainActivityInstance().connectedToInternet()) && 
    			(mScreenName.equals(NEW_INSPECTION) || mScreenName.equals(WORK_QUEUE))) {
    		isSaved = (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) != 0) ? true : false; 
    		MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspFormTemp, true, isSaved);
		} else {

			// Same network test as saveForm: online with cellular use allowed, or on Wi-Fi. It
			// decides the flag passed to saveFormToDB.
			if (MainActivity.getMainActivityInstance()
					.connectedToInternet() && ((!NetworkDetector
					.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)
					|| (NetworkDetector.isWifi))) {
				isDownloadSaveable = true;
			}

			boolean fileExists = MainActivity.getMainActivityInstance().getForm(
					tempForm.getId().toString()) != null;

			// Only an existing copy is updated, and not after pullFromDB(false). The shared
			// validation response is stored with it when one is present.
			if (fileExists && mOverwrite) {
				MainActivity.getMainActivityInstance().saveFormToDB(
						inspFormTemp, isDownloadSaveable);
				System.out.println("saveformtodb --> saveFormData");
				if (MainActivity.getMainActivityInstance().getValidationResponse() != null)
					MainActivity
							.getMainActivityInstance()
							.saveValidationResponseToDB(
									inspFormTemp,
									MainActivity.getMainActivityInstance()
											.getValidationResponse());
			}
		}
	}

	/**
	 * Asks whether to save before leaving. Yes saves with type 0 without leaving, and No clears
	 * the edited flag and goes back through the activity. For one client code the dialog is themed
	 * and also gets a Cancel button that only closes it.
	 */
	public void showTwoButtonDialog() {

		String title = getResources().getString(R.string.frm_modified);
		String message = getResources().getString(R.string.wntToSave);

		String yes = getResources().getString(R.string.yes);
		String cancel = getResources().getString(R.string.cancel);
		String no = getResources().getString(R.string.No);

		if ((LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Modified)) != null)) {
			title = LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_Form_Modified));
		}
		if ((LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_WntToSave)) != null)) {
			message = LocalizationHelper.getMessageDisplayValue(getResources()
					.getString(R.string.Msg_WntToSave));
		}
		if ((LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_YES)) != null)) {
			yes = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_YES));
		}
		if ((LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Cancel)) != null)) {
			cancel = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Cancel));
		}
		if ((LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Locale_Label_No)) != null)) {
			no = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Locale_Label_No));
		}

		if (Utils.getInstance().isAClient("HP")) {
			exitConfirmDailouge = new AlertDialog.Builder( new ContextThemeWrapper(MainActivity.getInstance(), R.style.customizedDailouge)).create();
		} else {
			exitConfirmDailouge = new AlertDialog.Builder(MainActivity.getInstance()).create();
		}
		
		exitConfirmDailouge.setTitle(title);
		exitConfirmDailouge.setMessage(message);
		exitConfirmDailouge.setButton(DialogInterface.BUTTON_POSITIVE, yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitConfirmDailouge.dismiss();
						saveForm(0);
					}
				});

		exitConfirmDailouge.setButton(DialogInterface.BUTTON_NEGATIVE, no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							exitConfirmDailouge.dismiss();
							isEdited = false;
							InspectionFormActivity.getInstance().onBackPressed();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
        if (Utils.getInstance().isAClient("HP")) {
		 exitConfirmDailouge.setButton(DialogInterface.BUTTON_NEUTRAL,
					cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitConfirmDailouge.dismiss();
						}
					});
        }
		exitConfirmDailouge.show();
	}

	/**
	 * Kept in a field so that the button listeners can dismiss the same dialog.
	 */
	AlertDialog exitConfirmDailouge;

	/**
	 * Menu rules for the branded tenant: dealers edit in draft, need info or reopen. Other users
	 * see approve also in need info, need info and reopen after approval, and approve after
	 * reopen. Offline, every status action is hidden, and completed is always hidden. Other
	 * tenants follow showOrHideSubmitButton's rules, but when offline or lacking cellular consent
	 * the completed item appears and the status actions hide.
	 */
	protected void showOrHideMenu() {
		try {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				
				// This branch reads only the shared status, not the form's own status.
				String status = MainActivity.getMainActivityInstance().getFormStatus();
				
				if (loginUser.equals(KCMADEALER)) {
					if ((status.equals(STATUS_DRAFT) || status
							.equals(STATUS_NEED_INFO)
							|| status.equals(STATUS_NEED_INFO1) || status
								.equals(STATUS_REOPEN))) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					}
				} else {
					
					if (status.equals(STATUS_DRAFT)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else if (status.equals(STATUS_NEED_INFO)
							|| status.equals(STATUS_NEED_INFO1)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else if (status.equals(STATUS_PENDING)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(true);
						mReOpenMenu.setVisible(false);
					} else if (status.equals(STATUS_APPROVED)) {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(true);
					} else if (status.equals(STATUS_REOPEN)) {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						mReOpenMenu.setVisible(false);
					}
				}
				if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
					mCompletedMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
	                mApproveMenu.setVisible(false);
	                mNeedInfoMenu.setVisible(false);
	                mRejectMenu.setVisible(false);
	                mReOpenMenu.setVisible(false);
				} else {
					mCompletedMenu.setVisible(false);
					
				}
			} else {
				String status;
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
					status = MainActivity.getMainActivityInstance()
							.getInspectionForm().getInspectionStatus();
				} else {
					status = MainActivity.getMainActivityInstance().getFormStatus();
				}
				if (loginUser.equals(KCMADEALER)) {
					if ((status.equals(STATUS_DRAFT) || status
							.equals(STATUS_NEED_INFO) || status
							.equals(STATUS_NEED_INFO1))) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					}
				} else {
					if (status.equals(STATUS_DRAFT)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else if (status.equals(STATUS_NEED_INFO)
							|| status.equals(STATUS_NEED_INFO1)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					} else if (status.equals(STATUS_PENDING)) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(true);
						mNeedInfoMenu.setVisible(true);
						mRejectMenu.setVisible(true);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
					}
				}
				// True when offline, or when cellular use needs consent that has not been given;
				// this is where offline completion marking becomes available.
				if (!((MainActivity.getMainActivityInstance().connectedToInternet() && 
						(!NetworkDetector.isCellularNetworkNotificationRequired() || 
						(NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular)) ))) {
					mCompletedMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
					mApproveMenu.setVisible(false);
					mNeedInfoMenu.setVisible(false);
					mRejectMenu.setVisible(false);
				} else {
					mCompletedMenu.setVisible(false);
				}
			}
		} catch (Exception ex) {
			Log.e(loggerTag, ex.getMessage(), ex);
		}
	}


	/**
	 * The meta argument is replaced by parsing json, or its meta key when present. A parse failure keeps the value passed in.
	 * Only the first message matters: DEVICE_BLOCKED shows the block alert, anything else a plain
	 * dialog.
	 */
	public void handleDeviceBlockForSave(Meta meta, String json) {
		try {
			Gson gs = new Gson();
			JSONObject body = new JSONObject(json);
			// The meta key's object is parsed when present; otherwise the whole body is parsed as
			// a Meta.
			meta = gs.fromJson(body.has("meta") ? body.get("meta").toString() : json, Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if((meta != null) && (meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0) && (meta.getAppMessages().get(0).getShortDesc() != null)) {
			if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				// showing the device blocked dailouge
				if ((meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0) && (meta.getAppMessages().get(0).getShortDesc() != null)) {
					String deviceBlockedTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
					if ((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null)) {
						deviceBlockedTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					}
					String deviceBlockedMessage = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					if ((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)) {
						deviceBlockedMessage = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					}
					String okLabel = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
					if ((LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null)) {
						okLabel = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					}
					// The alert text is the localized block message, a newline and the server's
					// short description, and it is passed as both message arguments.
					String deviceBlockedDisplayMsg = deviceBlockedMessage + "\n" + meta.getAppMessages().get(0).getShortDesc();
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),
							deviceBlockedDisplayMsg, deviceBlockedTitle, deviceBlockedDisplayMsg, okLabel);

				}
			} else {
				MizeUtil.showDialog(MainActivity.getInstance(),meta.getAppMessages().get(0).getShortDesc());
				MainActivity.isTryAgainPressed = false;
			}
		}
	}

	/**
	 * Repeats the last menu action when there is one. Otherwise, after a failed detail fetch, it
	 * returns to tab 0 from the work queue or tab 1 from the PDI list and clears the flag.
	 */
	public void handleTryAgain() {
		if (menuItem != null) {
			if (menuItem.getItemId() == R.id.saveItem) {
				FloatingMenuHelper.closeNavigationDrawer();
				ExpandableListFragment.isNewInspect = false;
				saveForm(0);
			} else if (menuItem.getItemId() == R.id.submit) {
				handleSubmitButton();
			} else if (menuItem.getItemId() == R.id.approve) {
				handleApproveButton();
			} else if (menuItem.getItemId() == R.id.reject) {
				showConfirmationDialog(REJECT);
			} else if (menuItem.getItemId() == R.id.needInfo) {
				showConfirmationDialog(NEED_INFO);
			} else if (menuItem.getItemId() == R.id.completed) {
		          formCompletion(menuItem);
		    }
		} else if (isPDIDetailsService) {
			if (mScreenName.equalsIgnoreCase(WORK_QUEUE)) {
				MainActivity.getMainActivityInstance().navigateToTabFragment(0);
			} else if (mScreenName.equalsIgnoreCase(PDI_LIST)) {
				MainActivity.getMainActivityInstance().navigateToTabFragment(1);
			}
			isPDIDetailsService = false;
		}
	}

	/**
	 * Prefix of the fallback title in updateAppName and setAppName; subclasses can override it.
	 */
	protected String getAppName() {
		return "Inspection # ";
	}

	public void navigateToFormDefinationFragment() {

	}
	
	public void navigateToLandingScreen() {
		
	}

}
