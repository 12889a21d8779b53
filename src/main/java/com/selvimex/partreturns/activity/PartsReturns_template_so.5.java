package com.selvimex.partreturns.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.common.ShipmentForwardActivity;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class PartsReturns_template_so extends MZActivity_template_SO {

	public MZMetaSectionGroup[] sectionGrpArr;

	@Override
      public boolean onOptionsItemSelected(MenuItem item) {
            if(item.getItemId() == android.R.id.home) {
                  // Chat data is cleared only when RTC locking is on, and this happens before the
                  // lock is released.
                  if(enableLockRTC){
                        ChatHandler.getInstance().clearChatData();
                  }
                  // A lock token that is present and not empty means the entity lock must be
                  // released through performEntityLockOperation before leaving. Without a token
                  // the screen just finishes.
                  if (purchaseOrder.getEntityLockInfo()!= null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                        performEntityLockOperation(this,false, true);

                  }
                  else {
                        finish();
                  }
                  return true;
            }

		// Save posts the whole current entity. The endpoint depends on checkBlueStar().
		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_save) {
			if (isValidData()) {
				Bundle bundle = new Bundle();
				if(checkBlueStar()){
					bundle.putString("SERVICE_URL", "/returnrequest");
		          }else{
					bundle.putString("SERVICE_URL", "/returnOrderNew");
		          }
				sendAndSaveInfo(domObjJSonString, bundle);

			} else {
				CommonUtilities.getInstance().showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							// Rebuilds the meta from the offline copy stored under SB_NAME, then
							// attaches the current errors. It then restarts this same activity
							// with the original extras plus STATUS_CODE, MODE, IS_NEW and ERR_MAP,
							// so the fields can show their errors. finish() drops the old
							// instance.
							@Override
							public void onClick(View v) {
								// Reload the meta and relaunch this screen showing the validation errors
								Gson gsonTemp = new Gson();
								OfflineDataHelper helper = new OfflineDataHelper();
								MZMetaSummary metaSummary = gsonTemp
										.fromJson(
												helper.getEntityFromDB(
														PartsReturns_template_so.this,
														Utils.getInstance().getMetaStorageName(
																PartsReturns_template_so.this,
																SB_NAME)
																+ "_META_JSON"),
												MZMetaSummary.class);

								// The meta must be updated for this entity before its section
								// groups are read and handed to MZDataController.
								updateMetaForGivenEntity(domObjJSonString, metaSummary);
								sectionGrpArr = metaSummary.getSectionGroups();
								((MZActivity_template_SO) PartsReturns_template_so.this)
										.setErrorMsgMap(curErrMsgMap);
								domUtils = MZDomainUtils.getInstance(domObjJSonString);

								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController.getInstance().setSectionGroupArr(
										new Gson().toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(
										domObjJSonString);
								MZDataController.getInstance().setServiceOrderDomain(
										domObjJSonString);
								Intent intent = new Intent(
										PartsReturns_template_so.this,
										PartsReturns_template_so.class);
								intent.putExtras(getIntent().getExtras());
								intent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								intent.putExtra("MODE", MODE);
								// IS_NEW is decided by whether the parsed entity already has an
								// id.
								if (serviceOrder.getId() != null)
									intent.putExtra("IS_NEW", false);
								else
									intent.putExtra("IS_NEW", true);
								intent.putExtra("ERR_MAP",
										new Gson().toJson(curErrMsgMap));
								startActivity(intent);
								finish();

							}
						});

			}

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_submit) {
			if (isValidData()) {
				placeOrder();
			} else {
				CommonUtilities.getInstance().showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							// Does the same reload and relaunch as the save path, this time for a
							// submit that failed validation.
							@Override
							public void onClick(View v) {
								// Reload the meta and relaunch this screen showing the validation errors
								Gson gsonTemp = new Gson();
								OfflineDataHelper helper = new OfflineDataHelper();
								MZMetaSummary metaSummary = gsonTemp
										.fromJson(
												helper.getEntityFromDB(
														PartsReturns_template_so.this,
														Utils.getInstance().getMetaStorageName(
																PartsReturns_template_so.this,
																SB_NAME)
																+ "_META_JSON"),
												MZMetaSummary.class);
								updateMetaForGivenEntity(domObjJSonString, metaSummary);
								sectionGrpArr = metaSummary.getSectionGroups();
								((MZActivity_template_SO) PartsReturns_template_so.this)
										.setErrorMsgMap(curErrMsgMap);
								domUtils = MZDomainUtils.getInstance(domObjJSonString);

								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController.getInstance().setSectionGroupArr(
										new Gson().toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(
										domObjJSonString);
								MZDataController.getInstance().setServiceOrderDomain(
										domObjJSonString);
								Intent intent = new Intent(
										PartsReturns_template_so.this,
										PartsReturns_template_so.class);
								intent.putExtras(getIntent().getExtras());
								intent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								intent.putExtra("MODE", MODE);
								if (serviceOrder.getId() != null)
									intent.putExtra("IS_NEW", false);
								else
									intent.putExtra("IS_NEW", true);
								intent.putExtra("ERR_MAP",
										new Gson().toJson(curErrMsgMap));
								startActivity(intent);
								finish();

							}
						});
			}

			return true;
		}
		// for menu signature
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_signature) {

			showSignature();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_shipped) {

			makeOrderShipped();

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_received) {

			makeOrderReceived();

			return true;
		}

		// Tracking is consumed here with no action.
		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_tracking) {
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_copy) {
			createCopy();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_delete) {

			showDeleteConfirmation();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_print_summary) {

			printSummaryAndRMA("POSummary");

			return true;

		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_printRMA) {
			showPrintRMADialog();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_so) {

			createServiceORder();
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_order) {

			createOrder();
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_inspection) {
			createInspection();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_needinfo) {

			// The need-info and reason items both open the same returns reason picker with the
			// same request code. The cancel item uses a different code, so its result can be told
			// apart.
			int leftReasons = 21888;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, leftReasons);
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_completed) {

			// The status is changed on a fresh parse and written back to domObjJSonString before
			// sending. Later actions therefore see "Completed".
			purchaseOrder = new Gson().fromJson(domObjJSonString,
					PurchaseOrder.class);
			purchaseOrder.setStatus("Completed");
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			bundle.putString("SERVICE_URL", "/returnOrderNew");
			sendAndSaveInfo(domObjJSonString, bundle);

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_cancel) {

			int finalReason = 2020;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, finalReason);
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_reason) {
			int leftReasons = 21888;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, leftReasons);
			return true;

		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_forward) {
			launchShipmentForward();
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_reject) {
			int finalReason = 21889;
			String sbName = "RETURN_REQUEST_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "return_request_reject_reason.json");
			showReason(sbName, jsonMeta, finalReason);
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_approve) {
			purchaseOrder = new Gson().fromJson(domObjJSonString,PurchaseOrder.class);

			// The new status depends on the session user's type code, compared without case. With
			// any other code, or none, the status is left as loaded but the order is still sent.
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
				purchaseOrder.setStatus("PendingRMApproval");
			}
			
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
				purchaseOrder.setStatus("PendingAIDHApproval");
			}
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			if(checkBlueStar()){
				bundle.putString("SERVICE_URL", "/returnrequest/save");
	        }else{
				bundle.putString("SERVICE_URL", "/returnOrderNew");
	        }
			sendAndSaveInfo(domObjJSonString, bundle);
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_needInfo) {
			purchaseOrder = new Gson().fromJson(domObjJSonString,PurchaseOrder.class);

			// Same rule as approve: "AM" gives NeedInfoAM and "RM" gives NeedInfoRM. Any other
			// type keeps the current status.
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
				purchaseOrder.setStatus("NeedInfoAM");
			}
			
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
				purchaseOrder.setStatus("NeedInfoRM");
			}
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			if(checkBlueStar()){
				bundle.putString("SERVICE_URL", "/returnrequest/save");
	        }else{
				bundle.putString("SERVICE_URL", "/returnOrderNew");
	        }
			// actionName is set only on this path, before sendAndSaveInfo runs.
			actionName = "approve FGR";
			sendAndSaveInfo(domObjJSonString, bundle);
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_hold) {

			updateStatusTOProcess("Hold");
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_approve) {

			updateStatusTOProcess("Completed");
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_scrap) {

			updateStatusTOProcess("Scrap");
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_return_kbt) {

			updateStatusTOProcess("ReturnKBT");
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_return_cstmr) {

			updateStatusTOProcess("ReturnCustomer");
			return true;
		}

		// Items not handled above fall through to the parent activity.
		return super.onOptionsItemSelected(item);
      }

	/**
	 * Sends a copy of the entity with the given status. Unlike makeOrderShipped and
	 * makeOrderReceived, domObjJSonString is left unchanged.
	 */
	private void updateStatusTOProcess(String status) {

		PurchaseOrder orderTemp = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderTemp.setStatus(status);
		String orderJson = new Gson().toJson(orderTemp);
		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		sendAndSaveInfo(orderJson, bundle);

	}

	/**
	 * Loads the shipment-forward meta from assets, caches its parts under "SHIPMENT_FORWARD", and
	 * opens ShipmentForwardActivity. The order's forward shipment is passed as a new entity in
	 * mode 5.
	 */
	private void launchShipmentForward() {
		String result = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_shipment_forward_meta.json");
		MZMetaSummary metaSummary = null;
		Log.v("From JSON-SERVER", result);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject objHits = obj.getJSONObject("hits");
			// The same hits/_source layout as in showReason. Only the first hit is used.
			if (objHits.optInt("total", -1) > 0) {
				JSONObject jsonObjectInner = objHits.getJSONArray("hits")
						.getJSONObject(0).getJSONObject("_source");
				if (jsonObjectInner.has("meta-json")) {
					metaSummary = new Gson().fromJson(jsonObjectInner
							.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_META_JSON",
							jsonObjectInner.getJSONObject("meta-json")
									.toString());

				}
				if (jsonObjectInner.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_CATALOG_DEFN",
							jsonObjectInner.getJSONObject("catalog-defn")
									.toString());

				}
				if (jsonObjectInner.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("lookup-defn")
									.toString());

				}
			}
		} catch (Exception e) {

		}

		// purchaseOrder is parsed again from the current JSON, so the forward shipment reflects
		// unsaved edits on this screen.
		purchaseOrder = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		String shipmentStr = new Gson().toJson(purchaseOrder.getFrwdShipment());
		updateMetaForGivenEntity(shipmentStr, metaSummary);

		MZDataController.getInstance().setSectionGroupArr(
				new Gson().toJson(metaSummary.getSectionGroups()));
		MZDataController.getInstance().setDomObjJSonString(shipmentStr);

		Intent intent = new Intent(this, ShipmentForwardActivity.class);
		intent.putExtra("DOMAIN_OBJECT", shipmentStr);
		intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
		intent.putExtra(
				"BRANDING_JSON",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
						"new_shipment_branding.json"));
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
				"new_shipment_tenplate.json"));
		intent.putExtra("IS_NEW", true);
		intent.putExtra("MODE", 5);
		startActivityForResult(intent, 36271);
	}

	/**
	 * Builds the reason picker from the given meta JSON and starts ReasonsActivity for a result.
	 * The request code is passed through unchanged, so the result can be matched to the menu item
	 * that opened the picker. Any exception in parsing or launching is caught here and nothing is
	 * shown.
	 */
	private void showReason(String sbName, String result, int requestCode) {

		Log.v("From JSON-SERVER", result);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject objHits = obj.getJSONObject("hits");
			MZMetaSummary metaSummary = null;
			// Only the first hit is read, and only when "total" is above zero. A missing "total"
			// counts as -1, so nothing is cached in that case.
			if (objHits.optInt("total", -1) > 0) {
				JSONObject jsonObjectInner = objHits.getJSONArray("hits")
						.getJSONObject(0).getJSONObject("_source");
				// Each definition found is cached under the storage name for sbName plus a fixed
				// suffix. That way later screens for the same sbName can load it again from the
				// offline store.
				if (jsonObjectInner.has("meta-json")) {
					metaSummary = new Gson().fromJson(jsonObjectInner
							.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_META_JSON",
							jsonObjectInner.getJSONObject("meta-json")
									.toString());

				}
				if (jsonObjectInner.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_CATALOG_DEFN",
							jsonObjectInner.getJSONObject("catalog-defn")
									.toString());

				}
				if (jsonObjectInner.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("lookup-defn")
									.toString());

				}
				if (jsonObjectInner.has("multilookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_MULTI_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("multilookup-defn")
									.toString());

				}
			}

			ArrayList reasons = new ArrayList<>();
			new Gson().toJson(reasons);
			JSONObject reasonsJsonObj = new JSONObject(
					CommonUtilities
							.getInstance()
							.getJsonFromLoaddedAssets(this,
									"parts_return_template.json"));
			JSONArray reasonsjsonArray = reasonsJsonObj
					.getJSONArray("reasons");
			// The reasons list is wrapped as the domain object under a single "reasons" key. This
			// gives the reasons screen an entity with the same shape as its meta.
			String domJson = "{reasons:" + reasonsjsonArray.toString() + "}";

			// This runs even when no hits were cached above, so metaSummary may still be null at
			// this point.
			updateMetaForGivenEntity(domJson, metaSummary);
			MZDataController.getInstance().setSectionGroupArr(
					new Gson().toJson(metaSummary.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(domJson);

			Intent intent = new Intent(this, ReasonsActivity.class);

			intent.putExtra("DOMAIN_OBJECT", domJson);
			intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
			intent.putExtra(
					"BRANDING_JSON",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
					"reasons_template.json"));
			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", sbName);
			intent.putExtra("MODE", 4);
			// Status and id come from purchaseOrder as it was last set, not from domObjJSonString.
			intent.putExtra("STATUS", purchaseOrder.getStatus());
			intent.putExtra("REC_ID", purchaseOrder.getId());

			startActivityForResult(intent, requestCode);

		} catch (Exception e) {

		}
	}
	
	/**
	 * Marks the order Received, stores it back in domObjJSonString, and then sends it to
	 * /returnOrderNew.
	 */
	private void makeOrderReceived() {

		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		PurchaseOrder orderReceived = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderReceived.setStatus("Received");
		domObjJSonString = new Gson().toJson(orderReceived);
		sendAndSaveInfo(domObjJSonString, bundle);

	}

	/**
	 * Marks the order Shipped, stores it back in domObjJSonString, and then sends it to
	 * /returnOrderNew.
	 */
	private void makeOrderShipped() {

		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		PurchaseOrder orderShipped = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderShipped.setStatus("Shipped");
		domObjJSonString = new Gson().toJson(orderShipped);

		sendAndSaveInfo(domObjJSonString, bundle);

	}

	/**
	 * Offers two print choices. The positive button prints "TAGLINERGA" and the negative button
	 * prints "RGA". The dialog can't be dismissed by a touch outside or by back, so one of the two
	 * must be picked.
	 */
	public void showPrintRMADialog() {

		AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "");

		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("Print Options");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tags",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed even if printing throws.
						try {
							printSummaryAndRMA("TAGLINERGA");
						} finally {
							dialog.dismiss();
						}

					}
				});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "All",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							printSummaryAndRMA("RGA");
						} finally {
							dialog.dismiss();
						}

					}
				});

		alertDialog.show();
	}
}
