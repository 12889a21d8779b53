/*
 * Shows and edits one service plan on a metadata-driven form, reading the plan JSON from the
 * MZDataController singleton. onCreate picks MODE from the intent, the plan status, the lock state
 * and the connection; in MODE 4 it may acquire an entity lock, refetch the plan and relaunch. Menu
 * actions save, submit, delete, copy or print a PDF; submit and delete are saves with status
 * Pending or Deleted. Successful save, copy and refetch replies are merged by expanding repeatable
 * sections against the plan JSON and stored back in MZDataController. A fresh instance of this
 * activity is then started and the current one finished.
 */
package com.selvimex.serviceplan.meta.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanAmount;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MODE, SB_NAME, domObjJSonString, the lock fields and the error maps used here are not declared
 * in this class; each relaunch hands them to the new instance through intent extras or
 * MZDataController.
 */
public class ServicePlanTemplateActivity extends MZActivity_Edit_SO {
	/**
	 * Parsed copy of domObjJSonString, null when that string is null. Callbacks reassign it from
	 * server replies, so after an async task it can be a newer object than the one onCreate built.
	 */
	private ServicePlan servicePlan;

	/**
	 * Section groups produced by the latest updateMetaTemplate call; serialized into
	 * MZDataController just before the screen is relaunched after a save or a copy.
	 */
	MZMetaSectionGroup updSGArr[] = null;
	/**
	 * True when the launching intent says the plan is locked elsewhere; it forces MODE 3 in
	 * onCreate and is copied to isOutsideEntityLock.
	 */
	private boolean isEntityLocked = false;

	/**
	 * One-based group and section counters used while expanding repeatable sections in
	 * updateMetaObject; reset at the start of each pass and of each group that has sections.
	 */
	int sgInd = 0;
	int secIndex = 0;
	/**
	 * JSON of the copied plan: first the locally built clone, then the server's first returned
	 * item when the copy request succeeds.
	 */
	private String copySrvcPlnjsonString;

	/**
	 * SB_NAME, domObjJSonString, MODE, the entity id and status and the component style are all
	 * assigned before super.onCreate is called; lock handling and the save-failure dialog come
	 * after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SB_NAME = "SERVICE_PLAN";
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);

		// The launching intent must carry extras; a missing IS_STATUS_CHECK_ENABLE or MODE reads
		// as false or 0.
		boolean showCheckStatus = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
		MODE = getIntent().getExtras().getInt("MODE");

		// IS_NEW wins over any MODE extra and skips every status and lock check below.
		if (getIntent().getBooleanExtra("IS_NEW", false))
			MODE = 5;

		if (MODE != 5) {
			// Any status other than Draft or NeedInfo (any case), for example Pending, opens as
			// MODE 3; a null plan or status falls to the else branch. There the first matching
			// rule wins: locked elsewhere gives 3, no connection gives 4, a plan already carrying
			// lock info with an id above 0 and a non-empty entity code gives 4, the status-check
			// extra gives 4, view mode enabled for SB_NAME gives 3, and anything else gives 4.
			if (servicePlan != null && servicePlan.getStatus() != null && !(servicePlan.getStatus().equalsIgnoreCase("Draft") || servicePlan.getStatus().equalsIgnoreCase("NeedInfo"))) {
				MODE = 3;
			} else {
				isEntityLocked = getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked");
				if (isEntityLocked)
					MODE = 3;
				else if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
					MODE = 4;
				} else if (servicePlan != null && servicePlan.getEntityLockInfo() != null && servicePlan.getEntityLockInfo().getId() > 0 && servicePlan.getEntityLockInfo().getEntityCode() != null && !servicePlan.getEntityLockInfo().getEntityCode().isEmpty()) {
					MODE = 4;
				} else if (showCheckStatus)
					MODE = 4;
				else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME))
					MODE = 3;
				else
					MODE = 4;
			}
			// The outside-lock flag is kept in the field that refreshActivity forwards as
			// isEntityLocked on relaunch.
			isOutsideEntityLock = isEntityLocked;
		}

		// Replaces the shared static component style on every launch; a missing BRANDING_JSON
		// extra leaves it null.
		MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		if (servicePlan != null) {
			entityId = servicePlan.getCode();
			entityStatus = servicePlan.getStatus();
			// Only plans with a non-empty code are recorded as recently viewed; the id is joined
			// with an empty string, so a null id is stored as the text null.
			if (servicePlan.getCode() != null && !servicePlan.getCode().isEmpty()) {
				OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
				offlineDataHelper.saveOrUpdateToRecents(this, servicePlan.getId() + "", "SB_SERVICE_PLAN", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, servicePlan.getCreatedDate(), servicePlan.getUpdatedDate());
			}
		}

		super.onCreate(savedInstanceState);
		// A token already on the plan is reused as the held lock instead of acquiring again;
		// without one, a lock is requested only when view mode is not enabled for SB_NAME.
		if (MODE == 4) {

			// if already holded lock, then ignore performing the entitylock operation again
			if (servicePlan != null && servicePlan.getEntityLockInfo() != null && servicePlan.getEntityLockInfo().getLockToken() != null && !servicePlan.getEntityLockInfo().getLockToken().trim().isEmpty()) {
				isSelfAcquiredEntityLock = true;
				entityLockedToken = servicePlan.getEntityLockInfo().getLockToken();
				entityLockInfo = servicePlan.getEntityLockInfo(); 
			} else if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
				performEntityLockOperation(this, true, false, false);
			}
		}

		// The save path sets isFrmSaveFailure when it relaunches; clearing it on this intent keeps
		// later relaunches that copy these extras from listing the messages again. Each error-map
		// entry adds its short description on its own line.
		if (getIntent().getExtras().getBoolean("isFrmSaveFailure", false)) {
			getIntent().putExtra("isFrmSaveFailure", false);
			String errMsg = "";
			for (String str : getErrorMsgMap().keySet())
				errMsg += (getErrorMsgMap().get(str).getShortDesc() + "\n");
			if (!errMsg.isEmpty())
				CommonUtilities.getInstance().showDialog(this, "", "Info", errMsg, "OK");
		}
	}

	/**
	 * Called by the lock listener after each acquire attempt; it does nothing in this class.
	 */
	public void updateEntityLockIcon() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.service_plan_meta_menu, menu);
		checkPrivileges(menu);
		return true;
	}

	/**
	 * Visibility changes only when the plan and its status are known; otherwise the items keep
	 * their layout defaults. Each item asks AccessControlManager with a privilege and a status key
	 * for the plan status. Save, submit and delete also need MODE other than 3; copy, print and
	 * delete need a saved code, so a null, empty or 0 code hides them. Example: a Pending plan
	 * opened in MODE 3 can show at most copy and print.
	 */
	private void checkPrivileges(Menu menu) {
		MenuItem menuItem_sp_save = menu.findItem(R.id.meta_sp_save);
		MenuItem menuItem_sp_submit = menu.findItem(R.id.meta_sp_submit);
		MenuItem menuItem_sp_copy = menu.findItem(R.id.meta_sp_copy);
		MenuItem menuItem_sp_print_pdf = menu.findItem(R.id.meta_sp_print_pdf);
		MenuItem menuItem_sp_delete = menu.findItem(R.id.meta_sp_delete);

		if ((servicePlan != null) && (servicePlan.getStatus() != null)) {
			if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_SAVE", "SERVICE_PLAN_SAVE_STATUS", servicePlan.getStatus())) {
				menuItem_sp_save.setVisible(true);
			} else {
				menuItem_sp_save.setVisible(false);
			}

			if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_SAVE", "SERVICE_PLAN_SUBMIT_STATUS", servicePlan.getStatus())) {
				menuItem_sp_submit.setVisible(true);
			} else {
				menuItem_sp_submit.setVisible(false);
			}

			if ((servicePlan.getCode() != null) && (servicePlan.getCode() != null && !servicePlan.getCode().isEmpty() && !servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
				if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_COPY", "SERVICE_PLAN_COPY_STATUS", servicePlan.getStatus())) {
					menuItem_sp_copy.setVisible(true);
				} else {
					menuItem_sp_copy.setVisible(false);
				}
			} else {
				menuItem_sp_copy.setVisible(false);
			}

			if ((servicePlan.getCode() != null && !servicePlan.getCode().isEmpty() && !servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
				if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_PRINT_PDF", "SERVICE_PLAN_PRINT_PDF_STATUS", servicePlan.getStatus())) {
					menuItem_sp_print_pdf.setVisible(true);
				} else {
					menuItem_sp_print_pdf.setVisible(false);
				}
			} else {
				menuItem_sp_print_pdf.setVisible(false);
			}

			if ((MODE != 3) && (servicePlan.getCode() != null && !servicePlan.getCode().isEmpty() && !servicePlan.getCode().trim().equalsIgnoreCase("0"))) {
				if (AccessControlManager.getInstance().isAccessAllowed(ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance, "SERVICE_PLAN_DELETE", "SERVICE_PLAN_DELETE_STATUS", servicePlan.getStatus())) {
					menuItem_sp_delete.setVisible(true);
				} else {
					menuItem_sp_delete.setVisible(false);
				}
			} else {
				menuItem_sp_delete.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base handler runs first and its result is ignored; items not handled below return
		// false.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			// releaseLock posts asynchronously and calls finish again from its success callback;
			// the activity finishes here without waiting for it.
			releaseLock(false);
			finish();
			return true;
		} else if (item.getItemId() == R.id.meta_sp_save) {
			// On a validation failure, OK rebuilds the form from the stored meta JSON and the
			// current plan JSON, keeps curErrMsgMap as the error map, and relaunches with the same
			// extras plus STATUS_CODE, MODE and ERR_MAP; IS_NEW follows whether the plan has an id
			// yet.
			if (isValidData()) {
				saveServicePlanInfo(domObjJSonString);
			} else {
				CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The meta JSON is read from the offline store under the storage name for
						// SB_NAME followed by _META_JSON.
						MZMetaSummary metaSummeryObj_v = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
						updateMetaTemplate(domObjJSonString, metaSummeryObj_v);
						// updateMetaTemplate expands the summary's groups in place, so the groups
						// read here already hold the repeated sections.
						sectionGrpArr = metaSummeryObj_v.getSectionGroups();
						setErrorMsgMap(curErrMsgMap);
						domUtils = MZDomainUtils.getInstance(domObjJSonString);
						ServicePlan servicePlan_v = new Gson().fromJson(domObjJSonString, ServicePlan.class);
						MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
						MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
						MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
						Intent servicePlanMetaIntent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
						servicePlanMetaIntent.putExtras(getIntent().getExtras());
						servicePlanMetaIntent.putExtra("STATUS_CODE", servicePlan_v.getStatus());
						servicePlanMetaIntent.putExtra("MODE", MODE);
						servicePlanMetaIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
						if (servicePlan_v.getId() != null)
							servicePlanMetaIntent.putExtra("IS_NEW", false);
						else
							servicePlanMetaIntent.putExtra("IS_NEW", true);
						ServicePlanTemplateActivity.this.startActivity(servicePlanMetaIntent);
						ServicePlanTemplateActivity.this.finish();
					}
				});
			}

			return true;

		} else if (item.getItemId() == R.id.meta_sp_submit) {
			// On failure, submit rebuilds and relaunches exactly as save does; only the successful
			// path differs, going through submitServicePlanInfo.
			if (isValidData()) {
				submitServicePlanInfo(domObjJSonString);
			} else {
				CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MZMetaSummary metaSummeryObj_v = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
						updateMetaTemplate(domObjJSonString, metaSummeryObj_v);
						sectionGrpArr = metaSummeryObj_v.getSectionGroups();
						setErrorMsgMap(curErrMsgMap);
						domUtils = MZDomainUtils.getInstance(domObjJSonString);
						ServicePlan servicePlan_v = new Gson().fromJson(domObjJSonString, ServicePlan.class);
						MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
						MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
						MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
						Intent servicePlanMetaIntent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
						servicePlanMetaIntent.putExtras(getIntent().getExtras());
						servicePlanMetaIntent.putExtra("STATUS_CODE", servicePlan_v.getStatus());
						servicePlanMetaIntent.putExtra("MODE", MODE);
						servicePlanMetaIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
						if (servicePlan_v.getId() != null)
							servicePlanMetaIntent.putExtra("IS_NEW", false);
						else
							servicePlanMetaIntent.putExtra("IS_NEW", true);
						ServicePlanTemplateActivity.this.startActivity(servicePlanMetaIntent);
						ServicePlanTemplateActivity.this.finish();
					}
				});
			}

			return true;

		} else if (item.getItemId() == R.id.meta_sp_copy) {
			copyServicePlanInfo();
			return true;

		} else if (item.getItemId() == R.id.meta_sp_print_pdf) {
			printServicePlanAsPDF();
			return true;
		} else if (item.getItemId() == R.id.meta_sp_delete) {
			// The plan JSON is captured as it stands when the item is chosen and held by the
			// dialog until the user answers.
			deleteConfirmationOfServicePlan(domObjJSonString);
			return true;
		}

		return false;
	}

	/**
	 * Non-cancellable dialog; only the positive button calls deleteServicePlan, which saves the
	 * plan with status Deleted.
	 */
	private void deleteConfirmationOfServicePlan(final String servicePlanObj) {
		AlertDialog alertDialog = new AlertDialog.Builder(ServicePlanTemplateActivity.this).create();
		String yesDialog = ServicePlanTemplateActivity.this.getResources().getString(R.string.SP_YES);
		String cancelDialog = ServicePlanTemplateActivity.this.getResources().getString(R.string.SP_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getResources().getString(R.string.mesg_delete_service_plan));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesDialog, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				deleteServicePlan(servicePlanObj);
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelDialog, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Asks PerformEntityLock to release the lock held under entityLockedToken, and does nothing
	 * when servicePlan is null. Both callbacks clear the local lock fields. On success with
	 * doReLaunchInViewMode false the activity finishes; with true, the plan's lock info is
	 * dropped, the plan JSON is stored in MZDataController and this activity is relaunched.
	 */
	private void releaseLock(final boolean doReLaunchInViewMode) {
		if (servicePlan != null) {
			PerformEntityLock.getInstance().releaseLock(ServicePlanTemplateActivity.this, "" + servicePlan.getId(), servicePlan.getCategory(), servicePlan.getCode(), entityLockedToken, new EntityLockListener() {

				@Override
				public void onLockSuccess(EntityLock lockedInfo) {
					isOutsideEntityLock = false;
					isSelfAcquiredEntityLock = false;
					entityLockInfo = null;
					entityLockedToken = null;
					if (doReLaunchInViewMode) {
						if (servicePlan != null) {
							if (servicePlan.getEntityLockInfo() != null) {
								servicePlan.setEntityLockInfo(null);
								domObjJSonString = new Gson().toJson(servicePlan);
								MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
							} else {
								domObjJSonString = new Gson().toJson(servicePlan);
								MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
							}
						}
						Intent servicePlanIntent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
						servicePlanIntent.putExtras(getIntent().getExtras());
						servicePlanIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
						servicePlanIntent.putExtra("IS_NEW", false);
						// A Pending plan sets MODE to 3 and adds no CUR_SEL_IND. For a new plan a
						// selected item above 4 moves back by 2, so 6 becomes 4 while 3 stays 3;
						// other plans keep the index. MODE here changes this instance's field; the
						// intent holds the MODE extra copied from the old one.
						if (servicePlan.getStatus().equalsIgnoreCase("Pending"))
							MODE = 3;
						else {
							if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
								if (getCurSelectedItem() > 4)
									servicePlanIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
								else
									servicePlanIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
							} else
								servicePlanIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
							MODE = 4;

						}

						servicePlanIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
						servicePlanIntent.putExtra("isFrmSaveFailure", false);
						servicePlanIntent.putExtra("STATUS_CODE", servicePlan.getStatus());
						servicePlanIntent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));

						startActivity(servicePlanIntent);
						ServicePlanTemplateActivity.this.finish();
					} else {
						finish();
					}
				}

				@Override
				public void onLockFailure(String status) {
					isOutsideEntityLock = false;
					isSelfAcquiredEntityLock = false;
					entityLockInfo = null;
					entityLockedToken = null;
				}
			});
		}
	}

	public void copyServicePlanInfo() {
		// The plan is re-read from domObjJSonString so on-screen edits are copied. The clone
		// starts as Draft with only the fields set below, and its created and purchase dates
		// become today in the locale date format.
		servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
		ServicePlan clonedServicePlan = new ServicePlan();
		// The source plan's lock is released without relaunch; its success callback calls finish
		// independently of the copy request below.
		releaseLock(false);
		clonedServicePlan.setStatus("Draft");
		clonedServicePlan.setCategory(servicePlan.getCategory());
		clonedServicePlan.setType(servicePlan.getType());
		clonedServicePlan.setSource(servicePlan.getSource());
		clonedServicePlan.setCurrencyCode(servicePlan.getCurrencyCode());
		clonedServicePlan.setReference(servicePlan.getReference());
		clonedServicePlan.setPurchaseSource(servicePlan.getPurchaseSource());
		clonedServicePlan.setInvoiceNumber(servicePlan.getInvoiceNumber());
		String currentDateString = DateFormatManager.getDateFormatForLocale(this).format(new Date());
		clonedServicePlan.setCreatedDate(currentDateString);
		clonedServicePlan.setPurchaseDate(currentDateString);
		clonedServicePlan.setCancellationDate(servicePlan.getCancellationDate());
		clonedServicePlan.setInvoiceBETypeCode(servicePlan.getInvoiceBETypeCode());
		clonedServicePlan.setInvoiceBEId(servicePlan.getInvoiceBEId());
		clonedServicePlan.setInvoiceBECode(servicePlan.getInvoiceBECode());
		clonedServicePlan.setInvoiceBEName(servicePlan.getInvoiceBEName());
		clonedServicePlan.setInvoiceBEContact(servicePlan.getInvoiceBEContact());
		// The contact, the invoice address and its state, country and phones are the same objects
		// as in servicePlan, not copies; nulling their ids, codes and flags here changes the
		// parsed source as well and leaves the clone without those server identifiers.
		if (clonedServicePlan.getInvoiceBEContact() != null && clonedServicePlan.getInvoiceBEContact().getId() != null)
			clonedServicePlan.getInvoiceBEContact().setId(null);
		clonedServicePlan.setInvoiceAddress(servicePlan.getInvoiceAddress());
		if (clonedServicePlan.getInvoiceAddress() != null) {
			if (clonedServicePlan.getInvoiceAddress().getId() != null)
				clonedServicePlan.getInvoiceAddress().setId(null);
			if (clonedServicePlan.getInvoiceAddress().getState() != null) {
				if (clonedServicePlan.getInvoiceAddress().getState().getId() != null)
					clonedServicePlan.getInvoiceAddress().getState().setId(null);
				if (clonedServicePlan.getInvoiceAddress().getState().getIntls() != null)
					clonedServicePlan.getInvoiceAddress().getState().setIntls(null);
			}
			if (clonedServicePlan.getInvoiceAddress().getCountry() != null) {
				if (clonedServicePlan.getInvoiceAddress().getCountry().getId() != null)
					clonedServicePlan.getInvoiceAddress().getCountry().setId(null);
				if (clonedServicePlan.getInvoiceAddress().getCountry().getCode() != null)
					clonedServicePlan.getInvoiceAddress().getCountry().setCode(null);
				if (clonedServicePlan.getInvoiceAddress().getCountry().getIsActive() != null)
					clonedServicePlan.getInvoiceAddress().getCountry().setIsActive(null);
			}
			if (clonedServicePlan.getInvoiceAddress().getAddressPhones() != null && clonedServicePlan.getInvoiceAddress().getAddressPhones().size() > 0) {
				for (EntityAddressPhone entityPhObj : clonedServicePlan.getInvoiceAddress().getAddressPhones()) {
					if (entityPhObj != null && entityPhObj.getId() != null)
						entityPhObj.setId(null);
				}
			}
		}
		clonedServicePlan.setInvoiceBELocale(servicePlan.getInvoiceBELocale());
		clonedServicePlan.setCustomer(servicePlan.getCustomer());
		// Each non-null product is reused with its id and amount id cleared and its serials and
		// entitlements emptied; null entries are dropped.
		List<ServicePlanProduct> servicePlanProductList = new LinkedList<ServicePlanProduct>();
		for (ServicePlanProduct serviceProductObj_v : servicePlan.getServicePlanProducts()) {
			if (serviceProductObj_v != null) {
				if (serviceProductObj_v.getId() != null)
					serviceProductObj_v.setId(null);
				if (serviceProductObj_v.getProductAmount() != null)
					serviceProductObj_v.getProductAmount().setId(null);
				serviceProductObj_v.setProductSerials(new LinkedList<>());
				serviceProductObj_v.setEntitlements(new LinkedList<>());
				servicePlanProductList.add(serviceProductObj_v);
			}
		}
		clonedServicePlan.setServicePlanProducts(servicePlanProductList);
		// The plan amount starts as a new, empty object.
		ServicePlanAmount servicePlanAmountObj_v = new ServicePlanAmount();
		clonedServicePlan.setServicePlanAmount(servicePlanAmountObj_v);
		copySrvcPlnjsonString = new Gson().toJson(clonedServicePlan);

		// Whatever the reply, the finally block relaunches this activity as a new plan in MODE 4
		// with a freshly built intent; on SUCCESS with a non-null first item, that item replaces
		// the local clone. The shared meta summary from ServicePlanSpecsMeta is expanded in place
		// for it.
		AsyncTaskListener copySrvplanAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskCompleted(MizeResponse dto) {
				try {
					if (dto != null && dto.getMeta() != null && dto.getMeta().getStatus() != null) {
						if (dto.getItems() != null && dto.getItems().size() > 0 && dto.getItems().get(0) != null) {
							if (dto.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								copySrvcPlnjsonString = new Gson().toJson(dto.getItems().get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					updateMetaTemplate(copySrvcPlnjsonString, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
					MZDataController.getInstance().setDomObjJSonString(copySrvcPlnjsonString);
					MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
					Intent servicePlanMetaIntent_v = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
					servicePlanMetaIntent_v.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_BRANDING_JSON"));
					servicePlanMetaIntent_v.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_" + "META_JSON"));
					servicePlanMetaIntent_v.putExtra("SB_NAME", "SERVICE_PLAN");
					servicePlanMetaIntent_v.putExtra("MODE", 4);
					servicePlanMetaIntent_v.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
					servicePlanMetaIntent_v.putExtra("IS_NEW", true);
					ServicePlanTemplateActivity.this.startActivity(servicePlanMetaIntent_v);
					ServicePlanTemplateActivity.this.finish();
				}
			}

			@Override
			public void OnTaskInProgress(int inProgressVal) {
			}
		};

		Bundle postBundle = new Bundle();
		// The clone is posted to the product retrieve endpoint on the shared MizeAsyncTask pool.
		postBundle.putString("URL", "/serviceplan/product/retrieve");
		postBundle.putString("postString", copySrvcPlnjsonString);

		GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPostObj = new GenericPostDataAsyncTaskPost(ServicePlanTemplateActivity.this, postBundle, copySrvplanAsyncTaskListener);
		genericPostDataAsyncTaskPostObj.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * The parameter hides the field of the same name. Submitting is a save with status Pending; if
	 * parsing fails the exception is printed and nothing is sent.
	 */
	public void submitServicePlanInfo(String domObjJSonString) {
		try {
			ServicePlan servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
			servicePlan.setStatus("Pending");
			saveServicePlanInfo(new Gson().toJson(servicePlan));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting is a save with status Deleted; if parsing fails the exception is printed and
	 * nothing is sent.
	 */
	public void deleteServicePlan(String domObjJSonString) {
		try {
			ServicePlan servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
			servicePlan.setStatus("Deleted");
			saveServicePlanInfo(new Gson().toJson(servicePlan));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the plan JSON to /serviceplan only while a connection is available; offline the call
	 * does nothing. The reply is handled by the listener built below.
	 */
	public void saveServicePlanInfo(final String inDomObjJSonString) {

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskCompleted(MizeResponse dto) {
				Log.e("DONE", String.valueOf(dto));
				// A null reply or one without meta is ignored. Every other reply first replaces
				// the error map with its app messages.
				if (dto != null && dto.getMeta() != null) {
					try {
						String updatedDomainObj = "";
						Gson gson = new Gson();
						setErrorMsgMap(createErrorMsgMap(dto.getMeta().getAppMessages()));
						// On SUCCESS the server's first item becomes servicePlan and the new plan
						// JSON, the stored meta summary is expanded for it, and both are written
						// to MZDataController before the toast and the relaunch.
						if (dto.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (dto.getItems() != null) {
								updatedDomainObj = gson.toJson(dto.getItems().get(0));
								servicePlan = new Gson().fromJson(updatedDomainObj, ServicePlan.class);
								updateMetaTemplate(updatedDomainObj, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
								MZDataController.getInstance().setDomObjJSonString(updatedDomainObj);
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
								String errMsg = "";
								if (dto.getMeta().getAppMessages() != null) {
									for (AppMessage appMsgObj_v : dto.getMeta().getAppMessages()) {
										if (appMsgObj_v.getMsgType().equalsIgnoreCase("Validation")) {
											errMsg += (appMsgObj_v.getShortDesc() + "\n");
										}
									}
								}

								String msg = servicePlan.getCode() + " Saved succesfully";
								Toast toast = Toast.makeText(ServicePlanTemplateActivity.this, msg, Toast.LENGTH_SHORT);
								toast.show();

								// When view mode and locking are both enabled for SB_NAME and
								// isLockReleaseNeeded reports true for this reply, the other
								// user's lock is cleared and releaseLock(true) performs the
								// relaunch; otherwise the screen is relaunched directly below.
								if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && Utils.getInstance().isLockEnabled(ServicePlanTemplateActivity.this, SB_NAME) && isLockReleaseNeeded(dto)) {
									otherUserEntityLockInfo = null;
									MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
									releaseLock(true);
								} else {
									Intent servicePlanMetaIntent_v = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
									servicePlanMetaIntent_v.putExtras(ServicePlanTemplateActivity.this.getIntent().getExtras());

									servicePlanMetaIntent_v.putExtra("DOMAIN_OBJECT", updatedDomainObj);
									servicePlanMetaIntent_v.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
									servicePlanMetaIntent_v.putExtra("IS_NEW", false);
									// Same MODE and CUR_SEL_IND rules as releaseLock: Pending sets
									// MODE 3, and a new plan with selected item 5 relaunches at 3.
									if (servicePlan.getStatus().equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
											if (getCurSelectedItem() > 4)
												servicePlanMetaIntent_v.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
											else
												servicePlanMetaIntent_v.putExtra("CUR_SEL_IND", getCurSelectedItem());
										} else
											servicePlanMetaIntent_v.putExtra("CUR_SEL_IND", getCurSelectedItem());
										MODE = 4;

									}

									// With IS_STATUS_CHECK_ENABLE true, the new onCreate opens a
									// Draft or NeedInfo plan in MODE 4 unless it is flagged as
									// locked; isFrmSaveFailure true makes it list the returned
									// messages.
									if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(dto))
										servicePlanMetaIntent_v.putExtra("IS_STATUS_CHECK_ENABLE", false);
									else
										servicePlanMetaIntent_v.putExtra("IS_STATUS_CHECK_ENABLE", true);
									servicePlanMetaIntent_v.putExtra("isFrmSaveFailure", true);
									servicePlanMetaIntent_v.putExtra("STATUS_CODE", servicePlan.getStatus());
									servicePlanMetaIntent_v.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(dto.getMeta().getAppMessages())));

									startActivity(servicePlanMetaIntent_v);
									ServicePlanTemplateActivity.this.finish();
								}
							}
						} else {
							// On failure every message's short description is shown, one per line.
							// If the reply still carries a plan, the form is rebuilt from it and
							// the stored meta JSON through updateAndReloadUI.
							setErrorMsgMap(createErrorMsgMap(dto.getMeta().getAppMessages()));
							String errMsg = "";

							for (int i = 0; i < (dto.getMeta().getAppMessages().size()); i++) {
								errMsg += (dto.getMeta().getAppMessages().get(i).getShortDesc() + "\n");
							}
							CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", "Failed to Save", errMsg, "OK");

							if (dto != null && dto.getItems() != null && dto.getItems().size() > 0 && dto.getItems().get(0) != null) {
								String updateObj = new Gson().toJson(dto.getItems().get(0));
								if (updateObj != null) {
									ServicePlan servicePlanObj_v = new Gson().fromJson(updateObj, ServicePlan.class);
									if (servicePlanObj_v != null) {
										MZMetaSummary metaSummeryObj_v = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
										updateAndReloadUI(updateObj, metaSummeryObj_v, 0);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnTaskInProgress(int inProgressVal) {
			}

		};

		ServicePlan servicePlan = new Gson().fromJson(inDomObjJSonString, ServicePlan.class);
		String spCode = servicePlan.getCode();

		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			Bundle postBundle = new Bundle();
			postBundle.putString("URL", "/serviceplan");
			postBundle.putString("postString", inDomObjJSonString);
			Log.d("CC#" + String.valueOf(ServicePlanTemplateActivity.class), "req : " + inDomObjJSonString);
			GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, postBundle, asyncTaskListener);
			postDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


	/**
	 * Builds updSGArr by expanding the given meta summary for domObjtStr. The summary is changed
	 * in place, and an exception from the expansion is only printed, leaving updSGArr with the
	 * groups expanded up to that point.
	 */
	public void updateMetaTemplate(String domObjtStr, MZMetaSummary metaSummeryObj_v) {
		MZDomainUtils.getInstance(domObjtStr);
		updSGArr = metaSummeryObj_v.getSectionGroups();
		try {
			updateMetaObject(metaSummeryObj_v, domObjtStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (metaSummeryObj_v != null) {
			updSGArr = metaSummeryObj_v.getSectionGroups();
		}
	}

	/**
	 * Each section whose attributes say repeatable=Y (any case) and that has a mapModalKey is
	 * replaced in its group by one copy per entry of that key in the domain JSON. Example: group 2
	 * holds A, R, B and R maps to a list of 3; the group becomes A, R0, R1, R2, B, each copy
	 * tagged with sgIndex 2, sectionIndex 2, curInd 0 to 2 and repeatLength 3. A count of 0 keeps
	 * R, tagged with the group name and indices. Other sections are left untouched.
	 */
	private void updateMetaObject(MZMetaSummary metaObj, String domainObj) throws Exception {

		if (metaObj == null) {
			throw new UIException("meta-json cannot be null");
		}

		if (metaObj.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		}

		// The counters number template positions from 1, so all copies of one section share its
		// indices.
		sgInd = 0;

		for (MZMetaSectionGroup sectionGroup : metaObj.getSectionGroups()) {
			sgInd++;
			if (sectionGroup.getSections() != null)
				secIndex = 0;
			if (sectionGroup.getSections() == null)
				continue;
			for (MZMetaSection section : sectionGroup.getSections()) {
				secIndex++;
				if (section.getAttrs() != null && section.getAttrs().size() > 0) {
					HashMap<String, String> attributeMap = MZDomainUtils.getAttrMap(section.getAttrs());

					if (attributeMap.containsKey("repeatable") && attributeMap.get("repeatable") != null && attributeMap.get("repeatable").equalsIgnoreCase("Y") && attributeMap.containsKey("mapModalKey")) {
						int count = getRepeatableCountFromDomain(attributeMap.get("mapModalKey"), domainObj);
						// With no entries the template itself stays in the list, only tagged with
						// its group name and indices.
						if (count == 0) {
							section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
							section.setSgIndex(sgInd);
							section.setSectionIndex(secIndex);
							continue;
						}
						ArrayList<MZMetaSection> sections = new ArrayList<MZMetaSection>(count);

						for (int i = 0; i < count; i++) {
							MZMetaSection section_v = updateMapModelKey(section, i, domainObj);
							section_v.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
							section_v.setCurInd(i);
							section_v.setRepeatLength(count);
							section_v.setSgIndex(sgInd);
							section_v.setSectionIndex(secIndex);
							sections.add(section_v);
						}
						// The copies take the template's place in the group's section list.
						ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
						// The outer loop iterates the group's original list while this works on a
						// fresh copy that is set back into the group, so the list being iterated
						// is never changed; a later repeatable section in the same group is found
						// in the already updated list.
						int at = groupSections.indexOf(section);
						groupSections.remove(at);
						groupSections.addAll(at, sections);
						sectionGroup.setSections(groupSections);
					}
				}
			}
		}
	}

	/**
	 * Counts the entries behind a mapModalKey in the domain JSON, trying four forms in order: the
	 * key itself, a key with [index], a key with a literal index, then a dotted path. Any JSON
	 * failure, such as a missing key, an index out of range or a value that is not an array, ends
	 * in 0.
	 */
	private int getRepeatableCountFromDomain(String modalKey, String domainObj) {
		try {
			JSONObject domObject = new JSONObject(domainObj);
			if (modalKey != null) {
				// A key present at top level is used whole, even if it contains dots or brackets;
				// a non-array value there gives 0.
				if (domObject.has(modalKey)) {
					try {
						JSONArray repeatCount = domObject.getJSONArray(modalKey);
						if (repeatCount != null) {
							return repeatCount.length();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (modalKey.contains("[index]")) { // modalKey = serviceOrderServices[index].serviceOrderServiceProducts
					String primKey = modalKey.substring(0, modalKey.indexOf("[" + "index" + "]"));
					Log.e("primKey", primKey);
					JSONArray repeatCount = domObject.getJSONArray(primKey);
					int value = 0;
					int index = 0;

					for (index = 0; index < repeatCount.length(); index++) {
						JSONObject repeatCountObj = repeatCount.getJSONObject(index);
						String secKey = modalKey.substring(modalKey.indexOf("[" + "index" + "]" + ".") + 8);
						Log.e("secKey", secKey);
						JSONArray childObj = repeatCountObj.getJSONArray(secKey);
						// Children are totalled only to tell whether any parent has entries; the
						// count returned is the number of parents.
						value = value + childObj.length();
					}
					if (value == 0)
						return 0;
					else
						return repeatCount.length();
				} else if (modalKey.contains("[") && modalKey.contains("]") && modalKey.contains(".")) {// modalKey = serviceOrderServices[0].serviceOrderServiceProducts

					// Example: for a[1].b, primKey is a, the text between the first brackets
					// parses to 1 (non-numeric text falls back to 0), and secKey starts two
					// characters after the closing bracket, skipping the dot. The result is the
					// length of b in element 1 of a; if that element lacks b, the same rules run
					// on secKey inside it, so a[1].b.c resolves b.c there. A missing or empty a
					// gives 0.
					int openBracketIndex = modalKey.indexOf("[");
					int closeBracketIndex = modalKey.indexOf("]");
					String primKey = modalKey.substring(0, modalKey.indexOf("["));
					if (domObject.has(primKey)) {
						JSONArray repeatCount = domObject.getJSONArray(primKey);
						if (repeatCount != null && repeatCount.length() > 0) {
							String secKey = modalKey.substring(closeBracketIndex + 2, modalKey.length());

							int mapModelIndex;
							try {
								mapModelIndex = Integer.parseInt(modalKey.substring(openBracketIndex + 1, closeBracketIndex).trim());
								Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
							} catch (Exception e) {
								Log.e("ERR3", "failed to convert " + modalKey.substring(openBracketIndex + 1, closeBracketIndex).trim() + " to int");
								mapModelIndex = 0;
							}

							JSONObject repeatCountObj = repeatCount.getJSONObject(mapModelIndex);
							if (repeatCountObj.has(secKey)) {
								JSONArray repeatLnthObj = repeatCountObj.getJSONArray(secKey);
								return repeatLnthObj.length();
							} else {
								return getRepeatableCountFromDomain(secKey, repeatCountObj.toString());
							}
						}
					}
				} else if (modalKey.contains(".")) {
					String primKey = modalKey.substring(0, modalKey.indexOf("."));
					Log.e("primKey for . ", primKey);
					String secKey = modalKey.substring(modalKey.indexOf(".") + 1);
					JSONObject object = domObject.getJSONObject(primKey);
					if (object.has(secKey)) {
						Object jsonLstObj = object.get(secKey);
						if (jsonLstObj instanceof JSONArray) {
							return object.getJSONArray(secKey).length();
						}
					} else {
						return getRepeatableCountFromDomain(secKey, object.toString());
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Makes an independent copy of the section by a Gson round trip, replacing every [index] in
	 * its serialized text, attributes included, with the copy's position. Example: with count 1, a
	 * key svc[index].items becomes svc[1].items.
	 */
	private MZMetaSection updateMapModelKey(MZMetaSection section, int count, String domainObj) {
		String sectionString = new Gson().toJson(section);
		sectionString = sectionString.replace("[" + "index" + "]", "[" + count + "]");
		section = new Gson().fromJson(sectionString, MZMetaSection.class);
		return section;
	}

	@Override
	public void onBackPressed() {
		releaseLock(false);
		super.onBackPressed();
	}

	private void printServicePlanAsPDF() {
		// Printing needs a saved id and a category. On SUCCESS the first item's generatedPdfName
		// and pdfName start DownloadAttachment; getString throws rather than return null for a
		// missing name, and that exception is only printed. A failure lists every message under
		// the title Failed to Save.
		if (servicePlan != null && servicePlan.getId() != null && servicePlan.getCategory() != null) {
			Bundle postBundle = new Bundle();
			postBundle.putString("entityId", String.valueOf(servicePlan.getId()));
			postBundle.putString("entityType", servicePlan.getCategory());
			postBundle.putString("serviceUrl", "/generate/pdf");
			new PdfDownloadAsyncTaskPost(ServicePlanTemplateActivity.this, postBundle, new PdfDownloadAsyncTaskListener() {
				@Override
				public void onDownloadCompleted(MizeResponse dto) {
					try {
						if (dto != null && dto.getMeta() != null) {
							Gson gson = new Gson();
							if (dto.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (dto.getItems() != null) {
									String wrkOrdJSonStr = gson.toJson(dto.getItems().get(0));
									JSONObject jsonObj = new JSONObject(wrkOrdJSonStr);
									if (jsonObj.getString("generatedPdfName") != null && jsonObj.getString("pdfName") != null) {
										new DownloadAttachment(jsonObj.getString("generatedPdfName"), jsonObj.getString("pdfName")).execute();
									}
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(dto.getMeta().getAppMessages()));
								String errMsg = "";

								for (int i = 0; i < (dto.getMeta().getAppMessages().size()); i++) {
									errMsg += (dto.getMeta().getAppMessages().get(i).getShortDesc() + "\n");
								}
								CommonUtilities.getInstance().showDialog(ServicePlanTemplateActivity.this, "", "Failed to Save", errMsg, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();
		}
	}

	/**
	 * Fetches the plan by id from /serviceplan; EntityDetailsTaskListener shows a progress dialog
	 * meanwhile and relaunches the screen with the reply. Called after a lock is acquired.
	 */
	private void retrieveEntityData() {
		Bundle postBundle = new Bundle();
		postBundle.putString("SERVICE_URL", "/serviceplan");
		new GetDetailsAsyncPost(this, servicePlan.getId() + "", postBundle, new EntityDetailsTaskListener(null,null)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * isRecordLockedByMe picks the dialog flags: both true when the lock is ours, both false
	 * otherwise. Chat is not allowed from here, so showRecLocDialog goes straight to
	 * showLockedDialog.
	 */
	private void handleLockFail() {
		if( CommonUtilities.getInstance().isRecordLockedByMe(ServicePlanTemplateActivity.this, otherUserEntityLockInfo) ) { 
			// record lock acquired same device
			showRecLocDialog(ServicePlanTemplateActivity.this, otherUserEntityLockInfo, true, true, false);
		}
		else {
			// record lock acquired by someone else
			showRecLocDialog(ServicePlanTemplateActivity.this, otherUserEntityLockInfo, false, false, false);
		}
	}

	/**
	 * Asks ChatHandler whether the lock owner is online, passing the plan's own lock when
	 * isLockedByMe and otherwise the other user's lock; the answer is kept in isUserOnline and the
	 * lock dialog then opens with isFromChat true.
	 */
	private void checkForActiveUser(final AppCompatActivity context, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice) {
		ChatHandler.getInstance().checkForUserAvailability(ServicePlanTemplateActivity.this, servicePlan.getId() + "", isLockedByMe?servicePlan.getEntityLockInfo():otherUserEntityLockInfo, getEntityType(), new UserAvailabilityListener() {
			@Override
			public void isUserAvailable(boolean isAvailable) {
				Log.i("LockChatUser", "isAvailable: " + isAvailable);
				isUserOnline = isAvailable;
				showLockedDialog(  context,   entityLock,   isLockedByMe,   isInOtherDevice, true);
			}
		});
	}

	/**
	 * The availability check runs only when real-time chat is enabled, chat is allowed and the
	 * lock is someone else's; every other case opens the lock dialog at once.
	 */
	@Override
	public void showRecLocDialog(final AppCompatActivity context, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, boolean isChatAllowed) {

		if (enableLockRTC && isChatAllowed && !isLockedByMe ) {
			checkForActiveUser(context, entityLock, isLockedByMe, isInOtherDevice);
		}
		else {
			showLockedDialog(  context,   entityLock,   isLockedByMe,   isInOtherDevice, false);
		}
	}
	/**
	 * Result of the last availability check, false until one answers; it is passed to the lock
	 * dialog.
	 */
	boolean isUserOnline = false;

	/**
	 * Closing the dialog relaunches the screen through refreshActivity(null) unless it was opened
	 * after the availability check; the chat button opens the chat window only when real-time chat
	 * is enabled, and the release button does nothing here.
	 */
	public void showLockedDialog( final AppCompatActivity context, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, final boolean isFromChat) {
		Utils.getInstance().showRecLocDialog(context, entityLock, isLockedByMe, isInOtherDevice, isEntityLockInfoExist(), isUserOnline,true,  new LockDialogListener() {

			@Override
			public void OnLockReleaseClicked(String entityIdtoRemove) {

			}

			@Override
			public void OnDialogClosed(String entityId) {
				if (!isFromChat) {
					refreshActivity(null);
				}
			}

			@Override
			public void OnChat(String entityId) {
				if (enableLockRTC) {
					ChatHandler.getInstance().enableChatWindow(ServicePlanTemplateActivity.this, fab_chat);
				}
			}
		});

	}

	/**
	 * This method is used to refresh the activity
	 * @param dto
	 */
	private void refreshActivity(MizeResponse dto) {
		// Relaunches with the current extras overridden: meta JSON and branding from the offline
		// store (branding under the _COMP_STYLE key), the current plan JSON, and isEntityLocked
		// from isOutsideEntityLock, so a plan locked elsewhere reopens in MODE 3. MZDataController
		// is updated first because the new onCreate reads the plan from it.
		Intent servicePlanMetaIntent = new Intent(ServicePlanTemplateActivity.this, ServicePlanTemplateActivity.class);
		servicePlanMetaIntent.putExtras(getIntent().getExtras());
		servicePlanMetaIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_META_JSON"));
		servicePlanMetaIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServicePlanTemplateActivity.this, Utils.getInstance().getMetaStorageName(ServicePlanTemplateActivity.this, SB_NAME) + "_" + "COMP_STYLE"));
		servicePlanMetaIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
		MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
		MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
		MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
		servicePlanMetaIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanTemplateActivity.this, "service_plan_template.json"));
		servicePlanMetaIntent.putExtra("IS_NEW", false);
		if (servicePlan.getStatus().equalsIgnoreCase("Pending"))
			MODE = 3;
		else {
			if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
				if (getCurSelectedItem() > 4)
					servicePlanMetaIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
				else
					servicePlanMetaIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
			} else
				servicePlanMetaIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
			MODE = 4;

		}

		// With a reply, the status check is enabled and ERR_MAP comes from its messages, or stays
		// as copied when it has none; without a reply the check is off and the current error map
		// is sent.
		if (dto != null) {
			servicePlanMetaIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
			if (dto.getMeta() != null) {
				if (dto.getMeta().getAppMessages() != null)
					servicePlanMetaIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(dto.getMeta().getAppMessages())));

			}
		} else {
			servicePlanMetaIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
			servicePlanMetaIntent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));

		}

		servicePlanMetaIntent.putExtra("isFrmSaveFailure", false);
		servicePlanMetaIntent.putExtra("isEntityLocked", isOutsideEntityLock);
		servicePlanMetaIntent.putExtra("STATUS_CODE", servicePlan.getStatus());

		startActivity(servicePlanMetaIntent);
		ServicePlanTemplateActivity.this.finish();
	}

	/**
	 * This method is used for the entitylock operations acquiring and releasing
	 * @param context - Activity context
	 * @param isAcquireLock
	 * @param isReleaseLock
	 * @param isForceAcquireLock
	 */
	public void performEntityLockOperation(final AppCompatActivity context, boolean isAcquireLock, boolean isReleaseLock, boolean isForceAcquireLock) {

		// Acquires only when the plan has an id and locking is enabled for SB_NAME. The body holds
		// entityId, entityType (the category), entityCode, entityStatus and entityLockInfo with
		// holdLock Y; the reply goes to entityLockAsyncTaskListenerSE.
		if (servicePlan != null && servicePlan.getId() != null) {
			if (isAcquireLock ) {
				if( Utils.getInstance().isLockEnabled(this, SB_NAME)){
					try {
						JSONObject domainObject = new JSONObject();
						domainObject.put("entityId", servicePlan.getId());
						domainObject.put("entityType", servicePlan.getCategory());
						domainObject.put("entityCode", servicePlan.getCode());
						JSONObject entityLockJSonObj = new JSONObject();
						entityLockJSonObj.put("holdLock", "Y");
						domainObject.put("entityLockInfo", entityLockJSonObj);
						Bundle postBundle = new Bundle();
						domainObject.put("entityStatus", servicePlan.getStatus());
						String acquire_url = "/entitylock/acquire";
						postBundle.putString("URL", acquire_url);

						EntityLockAsyncTaskPost taskPost = new EntityLockAsyncTaskPost(ServicePlanTemplateActivity.this, domainObject.toString(), postBundle, entityLockAsyncTaskListenerSE);
						taskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
		}
	}

	/* Entity Lock Listener */
	AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		// Both outcomes first replace the error map from the reply's messages. On SUCCESS the
		// returned lock becomes this activity's held lock and token, is written into the plan
		// JSON, and the plan is refetched, which ends in a relaunch.
		@Override
		public void OnTaskCompleted(MizeResponse dto) {
			try {
				if (dto != null && dto.getMeta() != null) {
					setErrorMsgMap(updateErrorMsgMap(dto.getMeta().getAppMessages()));
					if (dto.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						JSONObject reponseJson = new JSONObject(getGson().toJson(dto.getItems().get(0)));
						isSelfAcquiredEntityLock = true;

						entityLockInfo = getGson().fromJson(reponseJson.getString("entityLockInfo"), EntityLock.class);
						entityLockInfo.setHoldLock("Y");
						isSelfAcquiredEntityLock = true;
						entityLockedToken = entityLockInfo.getLockToken();
						servicePlan = new Gson().fromJson(domObjJSonString, ServicePlan.class);
						servicePlan.setEntityLockInfo(entityLockInfo);
						domObjJSonString = new Gson().toJson(servicePlan);
						updateEntityLockIcon();
						retrieveEntityData();

					}else {
						// On failure the message descriptions are joined, and the lock named in
						// the reply is kept as the other user's lock. If the joined text contains
						// locked (case-sensitive), MODE becomes 3 before invalidateOptionsMenu, so
						// the rebuilt menu hides save, submit and delete; the lock dialog follows.
						setErrorMsgMap(updateErrorMsgMap(dto.getMeta().getAppMessages()));
						String errMsg = "";
						for (int i = 0; i < (dto.getMeta().getAppMessages().size()); i++) {
							errMsg += (dto.getMeta().getAppMessages().get(i).getShortDesc() + "\n");
						}
						if (dto != null && dto.getItems() != null && dto.getItems().size() > 0 && dto.getItems().get(0) != null) {
							JSONObject reponseJson = new JSONObject(getGson().toJson(dto.getItems().get(0)));
							otherUserEntityLockInfo = getGson().fromJson(reponseJson.getString("entityLockInfo"), EntityLock.class);
							MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
						}
						if (errMsg.contains("locked")) {
							isOutsideEntityLock = true;
							MODE = 3;
						}

						invalidateOptionsMenu();
						updateEntityLockIcon();
						handleLockFail();


					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnTaskInProgress(int inProgressVal) {

		}
	};

	/**
	 * After the base edit handling, a lock is requested for the plan.
	 */
	@Override
	public void performEdit(View view) {
		super.performEdit(view);
		performEntityLockOperation(this, true, false, false);
	}

	/**
	 * Returns a new non-cancellable spinner dialog with the localised loading text, or the English
	 * fallback when none is set.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog progDialog) {
		String dispMsg =  LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		progDialog = new ProgressDialog(this);
		if (dispMsg == null)
			progDialog.setMessage("Loading Please wait...");
		else
			progDialog.setMessage(dispMsg);
		progDialog.setIndeterminate(false);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setCancelable(false);
		return progDialog;
	}

	/**
	 * entityId switches from the code set in onCreate to the plan id before super.onResume runs,
	 * and chat is set up with that id each time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		if (servicePlan != null && servicePlan.getId() != null) {
			entityId = servicePlan.getId()+"";
		}
		super.onResume();

		//to show the chat icon when moved from chat screen
		instance = this;
		if (instance!=null && entityId!=null)
			checkNInitializeChat(instance, entityId);
	}

	/**
	 * showing chat icon if any chat is there showing chat button
	 * @param activity
	 * @param entityId
	 */
	private void checkNInitializeChat(final AppCompatActivity activity, String entityId) {
		// All chat work needs real-time chat enabled. The chat button shows only if a chat is
		// already under way, a shared object is created when the plan holds lock info, and tapping
		// the button hides it and opens the chat window.
		if(enableLockRTC){
			if(ChatHandler.getInstance().isChatInitiated())
				fab_chat.setVisibility(View.VISIBLE);
			else
				fab_chat.setVisibility(View.GONE);

			ChatHandler.getInstance().initializeLChatListener(activity, fab_chat);
			if(servicePlan.getEntityLockInfo()!=null)
				ChatHandler.getInstance().createSharedObject(activity,entityId, servicePlan.getEntityLockInfo(), getEntityType());
			fab_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fab_chat.setVisibility(View.GONE);
					ChatHandler.getInstance().enableChatWindow(activity, fab_chat);
				}
			});
		}
	}



	/**
	 * Handles the refetch of the plan. The progress dialog is built when the listener is created,
	 * shown when the task starts and dismissed on completion, each step guarded against a
	 * finishing activity.
	 */
	class EntityDetailsTaskListener implements AsyncTaskListener{

		Bundle inBundle = null;
		ProgressDialog progDialog = null;
		public EntityDetailsTaskListener(Bundle inBundle,ProgressDialog progDialog) {
			this.inBundle = inBundle;
			this.progDialog = setUIForProgressDialog(progDialog); 
		}
		@Override
		public void OnTaskStarted() {
			if (progDialog != null && !ServicePlanTemplateActivity.this.isFinishing())
				try{
					progDialog.show();
				}catch(Exception e){
					Log.e("ERROR", String.valueOf(e.getMessage()));
				}

		}

		@Override
		public void OnTaskCompleted(MizeResponse dto) {

			Log.e("DONE", String.valueOf(dto));
			if (progDialog != null && progDialog.isShowing() && !ServicePlanTemplateActivity.this.isFinishing())
				progDialog.dismiss();
			if (dto != null && dto.getMeta() != null) {
				try {
					String updatedDomainObj = "";
					Gson gson = new Gson();

					// On SUCCESS the server copy replaces the plan and is stored in
					// MZDataController, and refreshActivity relaunches with the reply's messages.
					// An empty item list throws and is printed; a failure status only closes the
					// dialog.
					if (dto.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (dto != null && dto.getItems() != null && dto.getItems().get(0) != null) {
							updatedDomainObj = gson.toJson(dto.getItems().get(0));

							servicePlan = new Gson().fromJson(updatedDomainObj, ServicePlan.class);
							// The fetched copy gets this activity's entityLockInfo, so a relaunch
							// in MODE 4 finds the token on the plan and skips acquiring again.
							servicePlan.setEntityLockInfo(entityLockInfo);
							domObjJSonString = new Gson().toJson(servicePlan);
							MZDataController.getInstance().setDomObjJSonString(domObjJSonString);


							if (progDialog != null && progDialog.isShowing() && !ServicePlanTemplateActivity.this.isFinishing())
								progDialog.dismiss();
							refreshActivity(dto);
						}
					} else {
						if (progDialog != null && progDialog.isShowing() && !ServicePlanTemplateActivity.this.isFinishing())
							progDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void OnTaskInProgress(int inProgressVal) {

		}

	}

}
