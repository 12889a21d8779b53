package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	private String importToModalKey;
	private String dropDownType;
	boolean isFromPartsImport;

	private boolean isInternetAvailable = false;

	/**
	 * Posts a technician activity to "/resourceActivity". On success the activity restarts itself
	 * with the refreshed order, so the form is rebuilt from the server state and not patched in
	 * place.
	 */
	private void sendTechActivityAndUpdateUI(final String reqJsonStr) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                Log.e("999-REQ",reqJsonStr);
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // This logs before the null check below, so a null response throws here, outside
                // the try block.
                Log.e("999-RESP",response.toString());
                try {
                    if (response != null) {
                        if (response.getMeta() != null) {
                            Gson gson = getGson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {
                                    // The reload only runs when checkBlueStar() is false;
                                    // otherwise a successful save leaves the screen as it is.
                                    if(!checkBlueStar()) {
                                        String itemString = gson.toJson(response.getItems().get(0));
                                        JSONObject serviceEntityObj = new JSONObject(itemString);
                                        // Only the status and schedules from the server reply are
                                        // merged into the local JSON; all other local edits are
                                        // kept.
                                        ServiceEntity serEntityObj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                        serEntityObj.setEntityStatus(serviceEntityObj.getString("entityStatus"));
                                        if (serviceEntityObj.has("serviceEntityschedules")) {
                                            JSONArray schedulesArr =  serviceEntityObj.getJSONArray("serviceEntityschedules");
                                            ArrayList<EntitySchedule> scheduleList = getGson().fromJson(schedulesArr.toString(),
                                                    new TypeToken<List<EntitySchedule>>() {
                                                    }.getType());
                                            if (scheduleList != null) {
                                                serEntityObj.setSchedules(scheduleList);
                                            }
                                        }
                                        domObjJSonString = getGson().toJson(serEntityObj);
                                        // MODE 3 is used once either the server status is
                                        // "completed" or the loaded order is "Pending"; otherwise
                                        // MODE 4. The extra passed to the new activity below is
                                        // decided only by the loaded order's status.
                                        if (!serEntityObj.getEntityStatus().equalsIgnoreCase("completed") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
                                            MODE = 4;
                                        } else {
                                            MODE = 3;
                                        }
                                        // The section groups and order JSON are handed over
                                        // through the shared MZDataController rather than the
                                        // intent, so they must be set before startActivity.
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        Intent goToAgain = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                        if (serviceOrder.getEntityStatus()
                                                .equalsIgnoreCase("completed")) {
                                            goToAgain.putExtra("MODE", 3);
                                        } else {
                                            goToAgain.putExtra("MODE", 4);
                                        }
										String TEMPLATE_NAME = "service_order_domain.json";
										goToAgain.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, TEMPLATE_NAME));
										goToAgain.putExtra("GROUP_POS", 0);
                                        goToAgain.putExtra("CHILD_POS", 0);
                                        goToAgain.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        startActivity(goToAgain);
                                        finish();
                                    }
                                }
                            } else {
                                // Stores the error map so the fields named in the server messages
                                // can be flagged, then lists every short description in one
                                // dialog, one per line.
                                curErrMsgMap = createErrorMsgMap(response.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                String msg = "";
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    AppMessage currentObj = (AppMessage) response.getMeta().getAppMessages().get(i);
                                    msg = msg + currentObj.getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "",
										"Failed ", msg, "OK");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("service_url", "/resourceActivity");
        TechnicianActivitySaveAsync lookupSaveAsync = new TechnicianActivitySaveAsync(ServiceOrderEditActivity.this, reqJsonStr, bundle, asyncTaskListener);
        lookupSaveAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
    public void performButtonClick(View v) {
		// Buttons that carry a String under the mzbtn tag are import actions; all other tagged
		// buttons fall through to the label check for "Complete".
		if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
			MZMetaField field = (MZMetaField) v.getTag();
			if(v.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && v.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String){
				isFromPartsImport = true;

				String actionModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn);
				importToModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
				dropDownType = (String) v.getTag(com.selvimex.androidutils.R.id.text1);

				Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

				// This is a separate if and not part of the chain below, so "ShoppingCart" starts
				// only the cart checkout and matches none of the later branches.
				if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
					checkOutCart(importToModalKey);
				}

				if (actionModalKey.equalsIgnoreCase("RecommendedParts")) {
					// For "RecommendedParts" the parent layout tag must be a plain integer, or
					// parseInt throws from the click handler.
					getRecommendedParts(Integer.parseInt(importToModalKey));
				} else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
					launchPartsCatalog(importToModalKey);
				} else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
				} else if (actionModalKey.equalsIgnoreCase("CSV")) {
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
				} else if (actionModalKey.equalsIgnoreCase("Picklist")) {
					launchPickList(this, "Service Order");
				} else if (actionModalKey.equalsIgnoreCase("Order")) {
					openOrderForImport();
				}
			}else {
			// Only the first label translation is compared, so the "Complete" check relies on that
			// entry being the English name.
			List<Intl> labelName = field.getLabel().getIntl();
			if (labelName.get(0).getName()
					.equalsIgnoreCase("Complete")) {
				ServiceEntity ser = getGson().fromJson(domObjJSonString,
						ServiceEntity.class);
				// The status is set to "Completed" on a copy, so the form JSON does not change
				// unless the checks pass and the copy is sent.
				ser.setEntityStatus("Completed");
				String curJson = getGson().toJson(ser);

				actionName = "completed";
				if (ser != null) {
					boolean isValid = true;
					StringBuilder msg = new StringBuilder();
					// Customer rating is held in extn01Long; a null or 0 value counts as missing.
					// When there is no extension at all, the rating is not checked.
					if (ser.getExtension() != null) {
						if (ser.getExtension().getExtn01Long() == null) {
							msg.append("Customer Rating is required");
							isValid = false;
						} else if (ser.getExtension().getExtn01Long() != null
								&& ser.getExtension().getExtn01Long()
										.longValue() == 0) {
							msg.append("Customer Rating is required");
							isValid = false;
						}
					}

					boolean isSignatureAndPrintNameValid = CommonUtilities
							.getInstance().isSignatureAttached(
									ser.getAttachments());

					// The signature message goes on its own line only when a rating message is
					// already present.
					if (!isSignatureAndPrintNameValid) {
						if (msg.toString().trim().isEmpty()) {
							msg.append("Signature cannot be empty");
						} else {
							msg.append("\nSignature cannot be empty");
						}

					}

					if (isValid && isSignatureAndPrintNameValid) {
						sendAndSaveInfo(curJson);
					} else {
						if (!msg.toString().isEmpty()) {
							CommonUtilities.getInstance().showDialog(
									ServiceOrderEditActivity.this, null,
									"Error..!", msg.toString(), "Ok");
						}
					}

				}

			}
		}
		}
	}

	@Override
	public void openOrderForImport() {
		try {


			/* get search request parameters */
			SearchRequest searchRequest = new SearchRequest();

			ArrayList<SearchRequestAttribute> sAttribArr = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute sAttrib = new SearchRequestAttribute();
			sAttrib.setName("search_text");
			// An empty CONTAINS filter with page 0 requests the first page of all order lookups.
			sAttrib.setValue("");
			sAttrib.setCondition("CONTAINS");
			sAttribArr.add(sAttrib);
			searchRequest.setAttributes(sAttribArr);
			searchRequest.setEntityName("OrderLookup");
			searchRequest.setPageIndex(0L);
			searchRequest.setLoginRequires(true);

			JSONObject jsonObject = new JSONObject(
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "so_import_displaykeys.json"));

			// Takes the first display-key name listed under "OrderImport" in
			// so_import_displaykeys.json; a missing key throws and the catch below stops the
			// launch.
			String jsonName = jsonObject.getJSONArray("OrderImport").get(0)
					.toString();

			Intent intent = new Intent(ServiceOrderEditActivity.this,
					ExpandableMultiLookUpDisplayActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("entityName", "OrderLookup");
			bundle.putString("json_name", jsonName);
			bundle.putString("search_request",
					getGson().toJson(searchRequest));
			bundle.putString("dbName", "importlookup.db");
			bundle.putString("import_type", "PartsImport");
			bundle.putString("import_on_click_url", "/orderNew/retrieve/items");
			bundle.putString("sb_name", "SERVICE_ORDER");
			bundle.putString("entityType", "");

			intent.putExtras(bundle);
			startActivityForResult(intent, 31126);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Excel and CSV share one chooser intent; the request codes 31018 and 31019 are what tell the
	 * result handler which format was picked.
	 */
	@Override
	public void importFrom(final View v) {
		try {
			String isTag = (String) v.getTag(com.selvimex.androidutils.R.id.text1);
			// Clears the flag set by the button path, so results are read as a plain import and
			// not a parts import.
			isFromPartsImport = false;
			if (isTag.equalsIgnoreCase("EXCEL")) {
				startActivityForResult(AttachmentManager.getInstance()
						.getExcelCSSVChooserIntent(),
						31018);
			} else if (isTag.equalsIgnoreCase("CSV")) {
				startActivityForResult(AttachmentManager.getInstance()
						.getExcelCSSVChooserIntent(),
						31019);
			} else {
				try {

					String entityName = "";
					String entityStatus = "";
					String onClickUrl = "";
					// Any tag other than these two leaves the entity name and status empty, yet
					// the lookup still starts as long as the display-key file has an array under
					// that tag.
					if (isTag.equalsIgnoreCase("ServiceQuote")) {
						entityName = "ServiceQuoteLookup";
						entityStatus = "Approved";
						onClickUrl = "/servicequote/retrieve";
					} else if (isTag.equalsIgnoreCase("StandardJob")) {
						entityName = "StandardJob";
						entityStatus = "Active";
						onClickUrl = "/standardjob/retrieve";
					}

					/* get search request parameters */
					JSONObject json = new JSONObject();

					/* create attribute json array for search request */
					JSONArray attributes = new JSONArray();
					/* Bind the parameters to json */
					JSONObject attrib = new JSONObject();
					attrib.put("name", "search_text");
					attrib.put("value", "");
					attrib.put("condition", "CONTAINS");
					attributes.put(attrib);

					/* Bind the parameters to json */
					JSONObject statusFilter = new JSONObject();
					// Limits the lookup to records in the chosen status, e.g. only "Approved"
					// service quotes.
					statusFilter.put("name", "master_EntityStatus");
					statusFilter.put("value", entityStatus);
					statusFilter.put("condition", "EQ");
					attributes.put(statusFilter);

					json.put("entityName", entityName);
					json.put("pageIndex", 0);
					json.put("pageSize", 0);
					json.put("attributes", attributes);

					// The request is built as JSON and then turned into a SearchRequest by Gson,
					// so the keys above must match that class's field names.
					SearchRequest searchRequest = getGson().fromJson(
							json.toString(), SearchRequest.class);

					JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "so_import_displaykeys.json"));

					// The tag itself is the key into so_import_displaykeys.json, so every import
					// tag needs a matching array there.
					String jsonName = jsonObject.getJSONArray(isTag).get(0)
							.toString();

					Intent intent = new Intent(ServiceOrderEditActivity.this,
							ExpandableMultiLookUpDisplayActivity.class);

					Bundle bundle = new Bundle();

					bundle.putString("entityName", entityName);
					bundle.putString("json_name", jsonName);
					bundle.putString("search_request",
							getGson().toJson(searchRequest));
					bundle.putString("dbName", "importlookup.db");
					bundle.putString("import_type", "SRImport");
					bundle.putString("import_on_click_url", onClickUrl);
					bundle.putString("sb_name", "SERVICE_ORDER");
					bundle.putString("entityType", isTag);

					intent.putExtras(bundle);

					startActivityForResult(intent, 20188);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void launchPartsCatalog(String importToModalKey) {
			Intent partsCatalogIntent = new Intent(
					"com.selvimex.activity_parts_catalog_global_search_results_activity");

			partsCatalogIntent
					.setClassName(
							this.getPackageName(),
							"com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");

			Bundle extras = new Bundle();
			extras.putString("type_of_search", "global_search");
			extras.putString("search_text", "");

			extras.putString("isFrom", "GetStarted");

			extras.putString("importToModalKey", importToModalKey);
			// Orders that are not saved yet (no id, or id 0 or less) are sent as "New SO" in place
			// of an id.
			if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
				String curEntity = serviceOrder.getId()+"";
				extras.putString("importToEntityId",
						curEntity);
			} else {
				extras.putString("importToEntityId", "New SO");
			}
			partsCatalogIntent.putExtras(extras);

			startActivityForResult(partsCatalogIntent, 12249);
	}

	private void checkOutCart(final String checkOutTo) {
		Bundle bundle = new Bundle();
		bundle.putString("SERVICEURL", "/cart/checkOutCart");
		AsyncTaskListener delegate = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse jsonResult) {
				// A response without meta throws outside the try block below.
				if (jsonResult != null) {
					boolean isSuccess = jsonResult.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS");
					try {
						if (isSuccess) {

							JSONObject resultJson = new JSONObject(getGson().toJson(jsonResult
									.getItems().get(0)));

                            List<PickListItem> pickListItemList = getGson()
                                    .fromJson(resultJson.getJSONArray("listItems").toString(),
                                            new TypeToken<List<PickListItem>>() {
                                            }.getType());

                            if (checkOutTo != null) {

                                // The index picks which service request of the order receives the
                                // checked-out parts, so it must match the position of that request
                                // in getServiceRequests().
                                int index = getIndex(checkOutTo);
                                // Re-reads the order from domObjJSonString so the added parts go
                                // on top of the latest edits shown in the form, not an older copy.
                                serviceOrder = getGson().fromJson(
										domObjJSonString, ServiceEntity.class);
								List<ServiceEntityRequestPart> requestedPartArray = ((ServiceEntityRequest) serviceOrder
										.getServiceRequests().get(index))
										.getParts();

								// Appends rather than replaces, so checking out twice adds the
								// same pick list lines again. If the request has no parts list
								// yet, or convertPickListToParts returns null, this throws and the
								// empty catch below drops the checkout result with no message.
								requestedPartArray
										.addAll(convertPickListToParts(pickListItemList));

								((ServiceEntityRequest) serviceOrder.getServiceRequests().get(index))
										.setParts(requestedPartArray);

								domObjJSonString = getGson().toJson(
                                        serviceOrder);

                                // Rebuilds the screen from the updated JSON with the stored
                                // "_META_JSON_UPDATED" metadata for this SB_NAME, so the new part
                                // rows appear without reopening the activity.
                                updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);



							}
						} else {

							String msg = "";
							for (int i = 0; i < jsonResult.getMeta()
									.getAppMessages().size(); i++) {
								AppMessage currentObj = (AppMessage) jsonResult.getMeta()
										.getAppMessages().get(i);
								msg = msg + currentObj.getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
									"Failed to Checkout : - ", "Info",
									msg, "Ok");

						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskStarted() {

			}
		};

		// The checkout is only attempted online; offline, the user gets a network message and
		// nothing is queued.
		if (ConnectionManager.getInstance().isInternetAvailable(
				ServiceOrderEditActivity.this)) {
			CartCheckoutAsyncTaskPost mainTask = new CartCheckoutAsyncTaskPost(
					ServiceOrderEditActivity.this, bundle, delegate);
			mainTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
					null,
					getString(com.selvimex.androidutils.R.string.info),
					getString(com.selvimex.androidutils.R.string.Label_netWorkMsg),
					getString(com.selvimex.androidutils.R.string.MSG_OK));

		}

	}

	/**
	 * Only items whose type is "Part" (case-insensitive) and that carry a Part object become
	 * request parts; other item types are skipped. Returns null for a null list and an empty list
	 * when nothing matches.
	 */
	private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItemList) {
		if (pickListItemList != null) {

			ArrayList<ServiceEntityRequestPart> requestedPartArray = new ArrayList<ServiceEntityRequestPart>();

			for (int i = 0; i < pickListItemList.size(); i++) {
				PickListItem pickListItem = pickListItemList.get(i);
				ServiceEntityRequestPart requestedPart = new ServiceEntityRequestPart();
				// A null item type throws here and aborts the whole conversion.
				if(pickListItem.getItemType().equalsIgnoreCase("Part")){
					if (pickListItem.getPart() != null) {
						if (pickListItem.getPart().getId() != null) {
							requestedPart.setPartId(pickListItem.getPart().getId()
									.longValue());
						}
						requestedPart.setPart(convertPart(pickListItem.getPart()));

						ServiceEntityAmount partAmount = new ServiceEntityAmount();
						// toPlainString keeps the quantity free of exponent notation, e.g. 1E+1 is
						// written as "10".
						partAmount.setRequestedQty(pickListItem.getPartQty()
								.toPlainString());
						partAmount.setRequestedAmount(pickListItem.getAmount()
								.getRequestedAmount());

						requestedPart.setPartAmount(partAmount);

						requestedPart.setIsKit(pickListItem.getPart().getIsKit());

						// Uses the first localized name only; a part with an empty intl list
						// throws.
						requestedPart.setPartName(((PartIntl) pickListItem.getPart()
								.getPartIntl().get(0)).getName());
						requestedPart.setPartCode(pickListItem.getPart()
								.getCode());
						requestedPart.setPartType(pickListItem.getPart().getType());
						requestedPartArray.add(requestedPart);
					}
				}
			}
			return requestedPartArray;
		}

		return null;
	}

	/**
	 * Copies only code, active flag, kit flag, unit of measure and type from the catalog part. Id,
	 * names and prices are not carried over; the id and name are set on the request part
	 * separately.
	 */
	private Part convertPart(
			com.selvimex.domain.partscatalog.Part part) {

		Part validPart = new Part();

		validPart.setCode(part.getCode());
		validPart.setIsActive(part.getIsActive());
		validPart.setIsKit(part.getIsKit());
		validPart.setUom(part.getUom());
		validPart.setType(part.getType());

		return validPart;
	}

	/**
	 * Reads the row index from the first '[' and first ']' of the key, e.g.
	 * "serviceRequests[2].parts" gives 2. Returns 0 when either bracket is missing, the key is
	 * null, or the text between them is not an integer, so a bad key sends parts to the first
	 * request.
	 */
	private int getIndex(String checkOutTo) {

		if (checkOutTo != null) {
			if (checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {

				int index = 0;
				Log.e("checkOutTo - checkOutTo", checkOutTo);

				Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));

				Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));

				// If ']' comes before '[', substring throws here, and the exception is not caught
				// by the parse guard below.
				String indexText = checkOutTo.substring(
						checkOutTo.indexOf('[') + 1,
						checkOutTo.indexOf(']'));
				try {
					index = Integer.parseInt(indexText);
				} catch (Exception e) {

				}
				Log.e("checkOutTo - index   is", checkOutTo.substring(
						checkOutTo.indexOf('[') + 1,
						checkOutTo.indexOf(']')));
				return index;
			}
		}

		return 0;
	}

}
