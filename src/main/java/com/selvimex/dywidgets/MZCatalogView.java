/*
 * Shows one metadata-described dropdown field and keeps the activity's shared domain JSON in step
 * with what the user picks. getView inflates the layout, applies the field attributes and calls
 * loadCatalogList, which asks MZDropdownController for the items and the catalog definition. When
 * that background task completes, the items are bound to the spinner and setValue applies the
 * stored or default code while the selection listener is detached. Each later selection runs
 * through spinnerSelectedListener, which writes the code into domObjJSonString and then runs the
 * catalog definition's clear keys, update keys, performAction and performOnSelection in that
 * order. Those steps may start network requests whose callbacks rewrite the same JSON and reload
 * the UI. MZDataController's action-performed map, keyed by alias, code, index and repeated index,
 * keeps a reload or service call from running twice for the same selection.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ResetMapModalObj;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIActionItem;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZCatalogView extends MZDynamicView {
	/**
	 * Typed as AppCompatActivity but cast to MZBaseDyActivity at nearly every use; that activity's
	 * domObjJSonString string is the domain model that most writes in this class replace
	 * wholesale.
	 */
	AppCompatActivity mzContext;
	MZMetaField fieldObj;
	LayoutInflater mzInfalter;
	TextView lableText, iscompulsoryText, catalogErrorMsg, mz_error_icon;
	MZTouchSpinner spinner;

	Typeface typeface;
	TextView mzcatalog_lable_info_icon;
	TextView mzcatalog_ttf_downarrow_icon;
	LinearLayout catalog_outline_view;
	ProgressBar catalog_item_progressbar;
	ArrayList<MZMetaAttrs> attrArr;
	/**
	 * Items backing the spinner. It is null until the load callback runs, and getView resets it to
	 * null. When non-empty, spinner position i maps to catalogList.get(i), because
	 * MZCatalogAdapter wraps this same list.
	 */
	ArrayList<DropdownModel> catalogList = null;


	private boolean isDirty = false;
	View inflatedView = null;
	/**
	 * Built once per completed load around catalogList. It is not used when the list comes from
	 * the domain.
	 */
	MZCatalogAdapter adapter;
	/**
	 * Catalog definition from the load callback, with its [index] and [repetableIndex]
	 * placeholders already replaced. It stays null until loading finishes, and the selection
	 * handler skips every action while it is null.
	 */
	CatalogDefn curCatDefn;
	/**
	 * A parsed view of the domain JSON used for reads and writes. After a write it is rebuilt with
	 * MZDomainUtils.getInstance from the new string, so later getValue calls see the change.
	 */
	MZDomainUtils domUtils;
	/**
	 * Text inside the first bracket pair of mapModalKey, kept as a string and parsed to an int
	 * only where numeric.
	 */
	String index;
	/**
	 * Text inside the last bracket pair of mapModalKey. It differs from index only for nested
	 * repeated paths.
	 */
	String repeatedIndex;
	/**
	 * Passed through unchanged to the catalog loader as the appendMapModelKey bundle entry.
	 */
	String appendMapModelKey = null;
	LinearLayout valueLinearLayout;
	/**
	 * While true, a selection sets the activity's isDataChangeDetected. setValue clears it when no
	 * default item was chosen, so the next selection only re-arms the flag instead of reporting a
	 * change.
	 */
	boolean isNovalueSetToSpinner = true;
	/**
	 * Read in getView. The value "Y" narrows the list to ChildBEFilter's type codes and may lock
	 * the spinner.
	 */
	String childBETypeCodeFilter = null;

	/**
	 * Items taken from the domain JSON when displayListFromDomain is Y. A selection writes the
	 * chosen element itself into the model, not a catalog code.
	 */
	private List<Object> manualCatalogList;
	private boolean isManualList = false;

	/**
	 * attrArr must be assigned before getIndex, getRepeatedIndex and getValueForKey run, because
	 * all three read the attributes. Moving those calls above the attrArr line would make them all
	 * return their defaults.
	 */
	public MZCatalogView(AppCompatActivity mzContext, MZMetaField fld, MZDomainUtils domUtils) {
		this.mzContext = mzContext;
		this.fieldObj = fld;
		this.mzInfalter = (LayoutInflater) mzContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = Typeface.createFromAsset(mzContext.getAssets(),
				"fonts/ccmize.ttf");
		this.attrArr = fld.getAttrs();
		this.domUtils = domUtils;
		this.index = getIndex();
		this.repeatedIndex = getRepeatedIndex();
		this.appendMapModelKey = getValueForKey("appendMapModelKey");
	}

	/**
	 * Returns the text between the last '[' and the last ']' of mapModalKey, or "0" when the key
	 * or either bracket is missing. For example, "orders[2].lines[5].code" gives "5".
	 */
	private String getRepeatedIndex() {
		String mapModalKey = getValueForKey("mapModalKey");
		String retVal = "0";
		if (null != mapModalKey) {
			int indexStart = mapModalKey.lastIndexOf('[');
			int indexEnd = mapModalKey.lastIndexOf(']');
			if (indexStart != -1 && indexEnd != -1) {
				Log.e("MZCATVIEW", "RepeatedIndex is : " + mapModalKey.substring(indexStart + 1, indexEnd));
				retVal = mapModalKey.substring(indexStart + 1, indexEnd);
			}
		}
		return retVal;
	}

	/**
	 * Same as getRepeatedIndex but uses the first bracket pair, so "orders[2].lines[5].code" gives
	 * "2". The result may be non-numeric; callers check with isNumeric and fall back to 0.
	 */
	private String getIndex() {
		String mapModalKey = getValueForKey("mapModalKey");
		String retVal = "0";
		if (null != mapModalKey) {
			int indexStart = mapModalKey.indexOf("[");
			int indexEnd = mapModalKey.indexOf("]");
			if (indexStart != -1 && indexEnd != -1) {
				Log.e("MZCATVIEW", "Index is : " + mapModalKey.substring(indexStart + 1, indexEnd));
				retVal = mapModalKey.substring(indexStart + 1, indexEnd);
			}
		}
		return retVal;
	}

	/**
	 * Puts the spinner on the item for a stored value or, when there is none, on a default. A
	 * non-empty value is matched to item codes case-insensitively. An empty value uses
	 * defaultCode, then an item flagged isDefault. An empty catalog gets a one-blank-item adapter.
	 * Nothing happens when the spinner is null, or when a value is given but the catalog is empty.
	 */
	public void setValue(String value, String defaultCode) {
		if (spinner != null && value != null && !value.trim().isEmpty()) {
			if (null != catalogList && catalogList.size() > 0) {
				// Starts at position 0, the blank entry when one was inserted, so a value with no
				// matching code leaves the field blank rather than on an earlier choice.
				spinner.setSelection(0, false, true);
				for (int i = 0; i < catalogList.size(); i++) {
					if (catalogList.get(i).getCode().equalsIgnoreCase(value)) {
						spinner.setSelection(i, false, true);
						break;
					}
				}
				// Reattached here because loadCatalogList removes the listener before calling this
				// method.
				spinner.setOnItemSelectedListener(spinnerSelectedListener);
			}
		} else if (spinner != null && (value == null || value.trim().isEmpty())) {
			if (null != catalogList && catalogList.size() > 0) {

				// defaultCode comes from the defaultValue attribute, or from the child business
				// entity's type code when the child filter applied.
				if (defaultCode != null) {
					spinner.setSelection(0, false, true);
					for (int i = 0; i < catalogList.size(); i++) {
						if (catalogList.get(i).getCode().equalsIgnoreCase(defaultCode)) {
							spinner.setSelection(i, false, true);

							// The item was selected while the listener was detached, so the
							// matched default code is written to the model here directly. For
							// example, defaultCode "EN" matching item 3 stores item 3's code under
							// mapModalKey.
							try {
								String modelKey = MZDomainUtils
										.getValueFrmAttrs("mapModalKey", attrArr);
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
										.setValueAndRetUpdateJSON(modelKey,
												catalogList.get(i).getCode(),
												new JSONObject(
														((MZBaseDyActivity) mzContext)
																.domObjJSonString),
												((MZBaseDyActivity) mzContext).templateJSONObject)
										.toString();
							} catch (Exception e) {
								Log.e(MZCatalogView.class.getName(), " - Err in setValue for default value");
								e.printStackTrace();
							}
							break;
						}
					}
					spinner.setOnItemSelectedListener(spinnerSelectedListener);
				} else {

					spinner.setSelection(0, false, true);
					// noDefaultCatalog "Y" turns off the isDefault-flag fallback, leaving the
					// blank first entry selected.
					String noDefCatStr = MZDomainUtils.getValueFrmAttrs("noDefaultCatalog", attrArr);
					//Making default selection
					boolean defaultMade = false;
					boolean isNoDefCat = (noDefCatStr != null && noDefCatStr.trim().equalsIgnoreCase("Y")) ? true : false;
					for (int i = 0; i < catalogList.size(); i++) {
						if ( !isNoDefCat
								&& catalogList.get(i).getIsDefault() != null
								&& catalogList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
							spinner.setSelection(i, false, true);
							defaultMade = true;
							try {
								String modelKey = MZDomainUtils
										.getValueFrmAttrs("mapModalKey", attrArr);
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
										.setValueAndRetUpdateJSON(modelKey,
												catalogList.get(i).getCode(),
												new JSONObject(
														((MZBaseDyActivity) mzContext)
																.domObjJSonString),
												((MZBaseDyActivity) mzContext).templateJSONObject)
										.toString();
							} catch (Exception e) {
								Log.e(MZCatalogView.class.getName(), " - Err in setValue for default value");
								e.printStackTrace();
							}
							break;
						}
					}
					// With no default chosen, the flag is cleared so the next onItemSelected call
					// does not mark the form as changed; it only sets the flag back to true.
					if (defaultMade == false) {
						isNovalueSetToSpinner = false;
					} else {
						isNovalueSetToSpinner = true;
					}
					spinner.setOnItemSelectedListener(spinnerSelectedListener);
				}
			} else {
				// Reached when the catalog is null or empty, for example when no_empty_catalog is
				// Y and the loader returned nothing. A single "" item keeps the spinner showable
				// and enabled.
				List<String> cat1List = new ArrayList<String>();
				cat1List.add("");

				ArrayAdapter<String> dataAdapter = new ArrayAdapter(
						mzContext, android.R.layout.simple_spinner_item,
						cat1List);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner.setAdapter(dataAdapter);
				spinner.setSelection(0, false, true);
				spinner.setOnItemSelectedListener(spinnerSelectedListener);
				spinner.setEnabled(true);
			}
		}
	}

	/**
	 * Blanks each key listed, comma-separated, in the definition's onSelection
	 * clearKeysOnDropDownChange. A key is blanked only when MZDomainUtils.getJSType of its current
	 * value returns 99. Keys are not trimmed, so a space after a comma becomes part of the next
	 * key. A failure on one key is logged and the loop continues.
	 */
	private void clearKeys() {
		String clearKeysOnDropDownChanged = curCatDefn.getOnSelection().getClearKeysOnDropDownChange();
		if (clearKeysOnDropDownChanged != null && !clearKeysOnDropDownChanged.trim().isEmpty()) {
			String[] clearKeysArray = null;
			if (clearKeysOnDropDownChanged.contains(",")) {
				clearKeysArray = clearKeysOnDropDownChanged.split(",");
			} else {
				clearKeysArray = new String[]{clearKeysOnDropDownChanged};
			}
			if (clearKeysArray != null && clearKeysArray.length > 0) {
				for (int index = 0; index < clearKeysArray.length; index++) {
					// Each write parses the activity's latest string, so the writes build on one
					// another even though domUtils still holds the older snapshot for reads.
					try {
						if (MZDomainUtils.getJSType(domUtils.getValue(clearKeysArray[index])) == 99) {
							((MZBaseDyActivity) MZCatalogView.this.mzContext).domObjJSonString =
									MZCatalogView.this.domUtils.setValueAndRetUpdateJSON(clearKeysArray[index], "",
											new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
											((MZBaseDyActivity) mzContext)
													.templateJSONObject).toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Rebuilt once after the loop so the steps that follow read the cleared values.
				this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) MZCatalogView.this.mzContext).domObjJSonString);
			}

		}
	}

	/**
	 * Handles each selection. It is skipped entirely when the catalog is empty, in which case the
	 * manual branch runs instead. It writes the code, the optional display name and the optional
	 * state key, refreshes domUtils, then runs clear keys, the optional country reload, update
	 * keys, performAction and performOnSelection. Any exception is printed and the remaining steps
	 * for that selection are dropped.
	 */
	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			try {
				if (null != catalogList && catalogList.size() > 0 && !isManualList) {
					String modelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
					// Consumes a false flag set by setValue so that only a selection made after
					// setValue counts as a data change.
					if (isNovalueSetToSpinner == true) {
						((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
					} else {
						isNovalueSetToSpinner = true;
					}

					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
							.setValueAndRetUpdateJSON(modelKey, catalogList.get(pos).getCode(),
									new JSONObject(
											((MZBaseDyActivity) mzContext).domObjJSonString),
									((MZBaseDyActivity) mzContext).templateJSONObject)
							.toString();
					// valueMapModalKey, when set, receives the item's display name next to its
					// code, unless it equals the dropDownName attribute (compared
					// case-insensitively).
					String valueName = MZDomainUtils
							.getValueFrmAttrs("valueMapModalKey", attrArr);
					if (valueName != null
							&& !valueName.equalsIgnoreCase(getValueForKey("dropDownName"))) {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(valueName,
										catalogList.get(pos).getName(),
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
					}
					// A key path containing country.code3 also gets the same code under the path
					// with that segment replaced. For example, address.country.code3 also sets
					// address.state.code.
					if (modelKey.indexOf("country.code3") != -1) {
						modelKey = modelKey.replace("country.code3", "state.code");
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(modelKey, catalogList.get(pos).getCode(),
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
					}
					// Reparsed here so the reload checks and actions below read the values just
					// written.
					domUtils = MZDomainUtils
							.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					if (curCatDefn != null) {
						String fieldAlias = fieldObj.getAlias();
						// Non-numeric index text, such as the default-free case of a key without
						// brackets handled elsewhere, falls back to 0 for the action-performed
						// keys.
						int indexX = 0;
						try {
							CommonUtilities cu = CommonUtilities.getInstance();
							if (cu.isNumeric(index)) {
								indexX = Integer.parseInt(index);
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						int repeatedIndexX = 0;
						try {
							CommonUtilities cu = CommonUtilities.getInstance();
							if (cu.isNumeric(repeatedIndex)) {
								repeatedIndexX = Integer.parseInt(repeatedIndex);
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}

						if (curCatDefn != null && curCatDefn.getOnSelection() != null
								&& curCatDefn.getOnSelection().getServiceType() != null &&
								curCatDefn.getOnSelection().getServiceType().equalsIgnoreCase("clear_keys")) {
							clearKeys();
						}

						// The reload runs only once per code and index pair, and only when
						// mapModalKey contains "countr" and now has a value. The _RELOAD entry is
						// recorded before reloading, so a repeat selection of the same code at the
						// same indexes skips it.
						if (!MZDataController.getInstance().isActionPerformed(fieldAlias + "_RELOAD",
								catalogList.get(pos).getCode(), indexX, repeatedIndexX)) {
							if (MZDomainUtils
									.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()) != null
									&& MZDomainUtils
									.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()).contains("countr")
									&& MZDomainUtils
									.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()),
											((MZBaseDyActivity) mzContext).domObjJSonString) != null) {

								MZDataController
										.getInstance()
										.addToActionPeformedMap(fieldAlias + "_RELOAD",
												catalogList.get(pos).getCode(), indexX, repeatedIndexX);
								((MZBaseDyActivity) MZCatalogView.this.mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,
										new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZCatalogView.this.mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) MZCatalogView.this.mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
								// An open field-group dialog is refreshed too, so it shows the
								// same domain values as the page.
								if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
										&& ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
										((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
									domUtils.getFieldWithGivenAlias(((MZBaseDyActivity) mzContext).curFieldGrp.getAlias(), mzContext);
								}
							}
						}
					}

					if (curCatDefn != null) {
						Log.e("MZCATALOGVIEW", "before performAction");
						// Decides whether the definition's reset action may run for this
						// selection. Only the resetModal type with a non-empty resetModalKeys list
						// survives the filter below.
						boolean isActionToperform = false;
						DropdownAction curAction = curCatDefn.getAction();
						if (curAction != null) {
							// When the action has attributes, the formula of the last attribute
							// named "criteria" decides. An empty attribute list leaves the flag
							// false, while a null list makes it true.
							if (curAction.getAttrs() != null && curAction.getAttrs().size() > 0) {
								Iterator<MZMetaAttrs> iterator = curAction.getAttrs().iterator();
								while (iterator.hasNext()) {
									MZMetaAttrs attr = iterator.next();
									if (attr != null) {
										if (attr.getName() != null && attr.getName().equalsIgnoreCase("criteria")) {
											if (attr.getFormula() != null) {
												isActionToperform = domUtils.evalFormula(mzContext, attr.getFormula());
											}
										}
									}
								}
							} else {
								if (curAction.getAttrs() == null) {
									isActionToperform = true;
								}
							}

							// Only a reset action with reset keys is performed here
							if (!isActionToperform || curAction.getActionType() == null
									|| !curAction.getActionType().equalsIgnoreCase("resetModal")
									|| curAction.getResetModalKeys() == null
									|| curAction.getResetModalKeys().size() <= 0) {
								isActionToperform = false;
							}
						}


						// updateModalKeys are fixed key-value pairs written after every selection.
						// A pair with a null key or value is skipped, and domUtils is rebuilt
						// after each write.
						if (curCatDefn != null && curCatDefn.getUpdateModalKeys() != null && curCatDefn.getUpdateModalKeys().length > 0) {
							MapModelKeyObj[] mapModalKeys = curCatDefn.getUpdateModalKeys();
							for (MapModelKeyObj mapModelKey : mapModalKeys) {
								if (mapModelKey != null) {
									if (mapModelKey.getModelValue() != null) {
										if (mapModelKey.getModelKey() != null) {
											try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.setValueAndRetUpdateJSON(
																mapModelKey.getModelKey(),
																mapModelKey.getModelValue(),
																new JSONObject(
																		((MZBaseDyActivity) mzContext)
																				.domObjJSonString),
																((MZBaseDyActivity) mzContext)
																		.templateJSONObject)
														.toString();

												domUtils = MZDomainUtils
														.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
											} catch (JSONException e2) {
												e2.printStackTrace();
											}
										}
									}
								}
							}
						}

						// Compares the mapModalKey attribute text itself with the selected code.
						// When they match case-insensitively, the reset is dropped.
						String modelVal = MZDomainUtils
								.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs());
						if (isActionToperform && modelVal != null && modelVal.equalsIgnoreCase(catalogList.get(pos).getCode())) {
							isActionToperform = false;
						}

						// performAction runs before performOnSelection, so any reset or UI action
						// has already changed the model that a SELF post sends.
						performAction(pos, catalogList.get(pos).getCode(), isActionToperform);
						if (curCatDefn.getOnSelection() != null) {
							performOnSelection(curCatDefn.getOnSelection(), catalogList.get(pos).getCode());
						}
					}
				} else {
					// Domain-provided lists, and selections made while the catalog is empty, store
					// the selected element: a string as-is, anything else as JSON from getGson().
					// With an empty catalog and no manual list, manualCatalogList is null and the
					// get call throws; the outer catch swallows that exception.
					String modelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
					Object selectedItemObj = manualCatalogList.get(pos);
					String itemJSON = null;
					if (selectedItemObj instanceof String) {
						itemJSON = selectedItemObj.toString();
					} else {
						itemJSON = getGson().toJson(selectedItemObj);
					}
					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
							.setValueAndRetUpdateJSON(modelKey, itemJSON,
									new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
									((MZBaseDyActivity) mzContext).templateJSONObject)
							.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};

	/**
	 * Runs the definition's onSelection service for the chosen code. POST and XREF calls need a
	 * URL, a type and a post body, and each runs once per code and index pair through the
	 * _ONSELECTION key. When any of those three is blank, only the RESET_OTHER_MAP_MODAL_KEYS type
	 * is handled.
	 */
	private void performOnSelection(final SelctionDefn onSelection, final String selCode) {
		if (onSelection.getServiceURL() != null && onSelection.getServiceURL().trim().length() > 0
				&& onSelection.getServiceType() != null && onSelection.getServiceType().trim().length() > 0
				&& onSelection.getPostBody() != null && onSelection.getPostBody().trim().length() > 0) {
			String fldAlias = fieldObj.getAlias();
			int indexX = 0;
			try {
				CommonUtilities cu = CommonUtilities.getInstance();
				if (cu.isNumeric(index)) {
					indexX = Integer.parseInt(index);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			int repeatedIndexX = 0;
			try {
				CommonUtilities cu = CommonUtilities.getInstance();
				if (cu.isNumeric(repeatedIndex)) {
					repeatedIndexX = Integer.parseInt(repeatedIndex);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// The action is recorded before the request is sent, so reselecting the same code does
			// not post again. Only a post body of "SELF" sends anything.
			if (onSelection.getServiceType().equalsIgnoreCase("POST") &&
					!MZDataController.getInstance().isActionPerformed(fldAlias + "_ONSELECTION", selCode, indexX, repeatedIndexX)) {
				MZDataController.getInstance().addToActionPeformedMap(fldAlias + "_ONSELECTION", selCode, indexX, repeatedIndexX);
				if (onSelection.getPostBody().trim().equalsIgnoreCase("SELF")) {
					try {
						// preUpdateModelKeys are written before POST_DATA is read below, so the
						// posted domain JSON already contains them.
						if (onSelection.getPreUpdateModelKeys() != null && onSelection.getPreUpdateModelKeys().size() > 0) {
							for (int i = 0; i < onSelection.getPreUpdateModelKeys().size(); i++) {
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
										.setValueAndRetUpdateJSON(onSelection.getPreUpdateModelKeys().get(i).getModelKey(),
												onSelection.getPreUpdateModelKeys().get(i).getModelValue(),
												new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
												((MZBaseDyActivity) mzContext).templateJSONObject)
										.toString();

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					AsyncTaskListener taskListener = new AsyncTaskListener() {
						@Override
						public void OnTaskStarted() {
						}

						@Override
						public void OnTaskCompleted(MizeResponse mizeResponse) {
							// On SUCCESS, the first returned item replaces the whole domain JSON,
							// and the page and any open field-group dialog are rebuilt from it.
							if (mizeResponse != null && mizeResponse.getMeta() != null &&
									mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								Gson gson = new Gson();
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									String respJSON = gson.toJson(mizeResponse.getItems().get(0));
									((MZBaseDyActivity) mzContext).domObjJSonString = respJSON;
									domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,
											new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
									if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
											&& ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
											((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
										((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
									}
								} else {
									// On SUCCESS with no items, one message keyed by the
									// onSelection errMapKey is shown. Its text is the localized
									// no-results string, and its severity is copied from the first
									// server message.
									if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
										mizeResponse.getMeta().getStatusCode();
										AppMessage appMessage = new AppMessage();
										appMessage.setFieldKey(onSelection.getErrMapKey());
										appMessage.setShortDesc(LocalizationHelper.getInstance().getLocaleString("NO_RESULTS_FOUND_001", mzContext.getResources().getString(R.string.STRING_NO_RESULTS_FOUND)));
										appMessage.setSeverity(mizeResponse.getMeta().getAppMessages().get(0).getSeverity());
										List<AppMessage> appMessages = new ArrayList<>();
										appMessages.add(appMessage);
										((MZBaseDyActivity) mzContext).setErrorMsgMap(createErrorMsgMap(appMessages));
									}
								}
							}
						}

						@Override
						public void OnTaskInProgress(int progress) {
						}
					};
					// POST_DATA captures the domain JSON as it is now. Writes made after this
					// point are not sent.
					Bundle dataBundle = new Bundle();
					dataBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
					dataBundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);

					onSelectionAsyncTaskPost postTask = new onSelectionAsyncTaskPost(mzContext,
							dataBundle,
							taskListener, false);
					postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (!onSelection.getServiceType().equalsIgnoreCase("GET")
					&& onSelection.getServiceType().equalsIgnoreCase("XREF") &&
					!MZDataController.getInstance().isActionPerformed(fldAlias + "_ONSELECTION", selCode, indexX, repeatedIndexX)) {
				MZDataController.getInstance().addToActionPeformedMap(fldAlias + "_ONSELECTION", selCode, indexX, repeatedIndexX);
				AsyncTaskListener taskListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						if (mizeResponse != null && mizeResponse.getMeta() != null &&
								mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Gson gson = new Gson();
							if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
								String respJSON = gson.toJson(mizeResponse.getItems().get(0));
								((MZBaseDyActivity) mzContext).domObjJSonString = respJSON;
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
								((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,
										new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
								if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
										&& ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
										((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
								}
							}
						}
					}

					@Override
					public void OnTaskInProgress(int progress) {

					}
				};

				ServiceParams[] serviceParams = onSelection.getServiceParams();
				EntityXRefRequest request = new EntityXRefRequest();
				request.setType(onSelection.getXrefType());
				request.setIsActive("Y");
				SharedPreferences mPrefs = mzContext.getSharedPreferences("USER_PREF",
						mzContext.MODE_PRIVATE);

				// Missing preferences become "" rather than null in the request locale.
				String langCode = mPrefs.getString("LANG_CODE", "");
				String countryCode = mPrefs.getString("COUNTRY_CODE", "");

				Locale locale = new Locale();
				locale.setLanguageCode(langCode);
				locale.setCountryCode(countryCode);
				request.setLocale(locale);

				CriteriaList[] criteriaList = null;
				if (serviceParams != null && serviceParams.length > 0) {
					criteriaList = new CriteriaList[serviceParams.length];
					for (int i = 0; i < serviceParams.length; i++) {
						criteriaList[i] = new CriteriaList();
						criteriaList[i].setType(serviceParams[i].getParamKey());
						// With modelObject NONE, modelKey is the literal value. For example,
						// paramKey "region" with modelKey "EU" sends criterion type region, value
						// EU. Other model objects are looked up through getValueForModelKey.
						if (serviceParams[i].getModelObject().equalsIgnoreCase("NONE")) { //If value itself
							criteriaList[i].setValue(serviceParams[i].getModelKey());
						} else {
							String paramValue = getValueForModelKey(serviceParams[i].getModelObject(),
									serviceParams[i].getModelKey(), mzContext);
							criteriaList[i].setValue(paramValue);
						}
					}
					request.setCriteriaList(criteriaList);
				}
				Gson gsonxref = new Gson();
				String xrefJSON = gsonxref.toJson(request);
				Bundle dataBundle = new Bundle();
				dataBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
				dataBundle.putString("POST_DATA", xrefJSON);

				onSelectionAsyncTaskPost postTask = new onSelectionAsyncTaskPost(mzContext,
						dataBundle,
						taskListener, false);
				postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else if (onSelection.getServiceType().equalsIgnoreCase("RESET_OTHER_MAP_MODAL_KEYS")) {

			if (onSelection.getServiceParams() != null && onSelection.getServiceParams().length > 0) {
				try {
					ServiceParams[] serviceParams = onSelection.getServiceParams();
					for (ServiceParams serviceParam : serviceParams) {
						if (serviceParam != null && serviceParam.getResetModelKey() != null && serviceParam.getResetModelWithOtherDomainKey() != null) {

							((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
									.setValueAndRetUpdateJSON(serviceParam.getResetModelKey(),
											domUtils.getValue(serviceParam.getResetModelWithOtherDomainKey()),
											new JSONObject(
													((MZBaseDyActivity) mzContext).domObjJSonString),
											((MZBaseDyActivity) mzContext).templateJSONObject)
									.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Groups messages by trimmed fieldKey and skips messages without a key. A second message for
	 * the same key is stored with both texts joined by a newline. For example, "Required" then
	 * "Invalid" for email leaves the second message holding "Required\nInvalid". A null list
	 * returns null.
	 */
	public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessages) {
		if (appMessages != null) {
			Map<String, AppMessage> errorMsgMap = new HashMap<>();
			for (AppMessage msg : appMessages) {
				if (null != msg.getFieldKey() && !msg.getFieldKey().isEmpty()) {
					if (!errorMsgMap.containsValue(msg.getShortDesc())) {
						if (errorMsgMap.containsKey(msg.getFieldKey().trim())) {
							String cur = msg.getShortDesc();
							AppMessage appmsg = errorMsgMap.get(msg.getFieldKey().trim());
							msg.setShortDesc(appmsg.getShortDesc() + "\n" + cur);
							errorMsgMap.put(msg.getFieldKey().trim(), msg);
						} else {
							errorMsgMap.put(msg.getFieldKey().trim(), msg);
						}
					}
				}
			}
			return errorMsgMap;
		} else {
			return null;
		}
	}

	@Override
	public View getView(int tag) throws UIException {
		// Each call inflates a new layout and clears catalogList, so the spinner listener ignores
		// the catalog until this view's own load completes.
		inflatedView = mzInfalter.inflate(R.layout.mzcatalog_view_layout, null);
		catalog_outline_view = (LinearLayout) inflatedView
				.findViewById(R.id.catalog_outline_view);
		lableText = (TextView) inflatedView
				.findViewById(R.id.mzcatalog_lable_text);
		iscompulsoryText = (TextView) inflatedView
				.findViewById(R.id.iscompulsoryText);
		catalogErrorMsg = (TextView) inflatedView
				.findViewById(R.id.catalogErrorMsg);
		mz_error_icon = (TextView) inflatedView
				.findViewById(R.id.mz_error_icon);
		mz_error_icon.setTypeface(this.typeface);
		spinner = (MZTouchSpinner) inflatedView
				.findViewById(R.id.mzcatalog_spinner);
		mzcatalog_lable_info_icon = (TextView) inflatedView
				.findViewById(R.id.mzcatalog_lable_info_icon);
		mzcatalog_lable_info_icon.setTypeface(this.typeface);
		catalogList = null;
		catalog_item_progressbar = (ProgressBar) inflatedView
				.findViewById(R.id.catalog_item_progressbar);
		valueLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueLinearLayout);


		//Check to see if list value provided from domain
		if (null != this.getValueForKey("displayListFromDomain") &&
				this.getValueForKey("displayListFromDomain").equalsIgnoreCase("Y") &&
				null != this.getValueForKey("ListMapModelKey")) {
			isManualList = true;
			manualCatalogList = new ArrayList<>();
			String modelKey = this.getValueForKey("ListMapModelKey");
			Object listFromDomainObj = domUtils.getAttribute(domUtils.domainJSON, modelKey);
			if (null != listFromDomainObj) {
				manualCatalogList = getGson().fromJson(listFromDomainObj.toString(), List.class);
			}
		}

		if (this.getValueForKey("required") != null && this.getValueForKey("required").equalsIgnoreCase("Y")) {
			iscompulsoryText.setVisibility(View.VISIBLE);
		} else {
			iscompulsoryText.setVisibility(View.GONE);
		}

		childBETypeCodeFilter = MZDomainUtils
				.getValueFrmAttrs("childBETypeCodeFilter", attrArr);

		// A label with both intl and code is localized by code with the intl text as fallback. One
		// with intl only shows that text, and one with code only is localized with the code as
		// fallback.
		if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzcatalog_lable_info_icon));
		} else if (fieldObj.getLabel().getIntl() != null) {
			if (fieldObj.getLabel().getCode() == null) {
				lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
			}
		} else if (fieldObj.getLabel().getCode() != null) {
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzcatalog_lable_info_icon));
		}
		mzcatalog_ttf_downarrow_icon = (TextView) inflatedView
				.findViewById(R.id.mzcatalog_ttf_downarrow_icon);
		// The arrow icon opens the spinner, but only while the spinner is enabled.
		mzcatalog_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (spinner != null && spinner.isEnabled()) {
					spinner.performClick();
				}
			}
		});

		mzcatalog_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MZSnackbar snackbar = new MZSnackbar();
				snackbar.showToolTip(mzContext, (View) catalog_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});

		MZStyleUtils.loadCatalogStyle(iscompulsoryText, lableText, mzcatalog_ttf_downarrow_icon, typeface);


		// Starts the asynchronous load. The view is returned before items arrive, and the load
		// callback later resets enablement and selection.
		if (getValueForKey("dropDownName") != null) {
			loadCatalogList(getValueForKey("dropDownName"));
		} else {
			loadCatalogList(null);
		}

		// Offsets the layout ids per instance. For example, tag 2 and MODE 1 give the spinner its
		// layout id plus 21.
		lableText.setId(lableText.getId() + tag);
		spinner.setId(spinner.getId() + (10 * tag) + ((MZBaseDyActivity) mzContext).MODE);

		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
				spinner.setEnabled(false);
			} else {
				spinner.setEnabled(true);
				// When exactly one child business entity exists, the filtered list has a single
				// real choice, so the spinner is locked in edit mode as well.
				if (childBETypeCodeFilter != null &&
						childBETypeCodeFilter.equalsIgnoreCase("Y") &&
						ChildBEFilter.getInstance().getChildBEListEntities() != null
						&& ChildBEFilter.getInstance().getChildBEListEntities().size() == 1) {
					spinner.setEnabled(false);
					spinner.setClickable(false);
				}
			}
			if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
				iscompulsoryText.setVisibility(View.GONE);
				mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
				valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			} else {
				mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
				valueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
				if (childBETypeCodeFilter != null &&
						childBETypeCodeFilter.equalsIgnoreCase("Y") &&
						ChildBEFilter.getInstance().getChildBEListEntities() != null
						&& ChildBEFilter.getInstance().getChildBEListEntities().size() == 1) {
					mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
					valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				}
			}
		}

		mz_error_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (catalogErrorMsg.getVisibility() == View.VISIBLE)
					catalogErrorMsg.setVisibility(View.GONE);
				else
					catalogErrorMsg.setVisibility(View.VISIBLE);
			}
		});

		// editable "Y" with a formula evaluates the formula asynchronously: "true" keeps the
		// spinner clickable and "false" locks it. Without a formula, any value other than Y locks
		// it. Y without a formula, and a formula with a non-Y value, change nothing.
		MZMetaAttrs editable = MZDomainUtils.getAttrFromList("editable", attrArr);
		if (editable != null) {
			if (editable.getValue() != null) {
				if (editable.getFormula() != null) {
					if (editable.getValue().equalsIgnoreCase("Y")) {
						EvalListener evalListener = new EvalListener() {
							@Override
							public void onResult(String result) {
								if (null != result && result.trim().equalsIgnoreCase("true")) {
									spinner.setClickable(true);
								} else if (null != result && result.trim().equalsIgnoreCase("false")) {
									spinner.setEnabled(false);
									spinner.setClickable(false);
									mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
									valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
								}
							}

							@Override
							public void onError(String result) {
								Log.e("catalog formula ON_ERR", result);
							}
						};
						domUtils.evalJSFormula(mzContext, editable.getFormula().trim(), evalListener);
					}
				} else {
					if (!editable.getValue().equalsIgnoreCase("Y")) {
						spinner.setEnabled(false);
						spinner.setClickable(false);
						mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
						valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					}
				}
			}
		}
		// With disableOnError Y and a disableErrorKey, the spinner stays usable only while the
		// activity's error map holds a non-null message under that key, after mapping it through
		// getUpdatedErrorMapKey. Otherwise it is locked.
		String disbleOnError = this.getValueForKey("disableOnError");
		if (disbleOnError != null &&
				disbleOnError.equalsIgnoreCase("Y")) {
			String disbleErrorKey = this.getValueForKey("disableErrorKey");
			if (disbleErrorKey != null) {
				String errorMapKey = MZDomainUtils.getUpdatedErrorMapKey(disbleErrorKey);
				if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null &&
						((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(errorMapKey) &&
						((MZBaseDyActivity) mzContext).getErrorMsgMap().get(errorMapKey) != null) {
					spinner.setEnabled(true);
					mzcatalog_ttf_downarrow_icon.setVisibility(View.VISIBLE);
					valueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
				} else {
					//Make disable only if couldnt latch with error
					spinner.setEnabled(false);
					mzcatalog_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
					valueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				}
			}
		}
		String catalogName = this.getValueForKey("dropDownName");

		// Offline, the SupportRequestType catalog is put on its first entry. Its items are cached
		// by the load callback while online.
		if (!ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
			if (catalogName != null &&
					catalogName.equalsIgnoreCase("SupportRequestType")) {
				spinner.setSelection(0, false, true);
			}
		}
		return inflatedView;
	}

	/**
	 * Runs the catalog definition's action and uiaction entries for the selected code. A
	 * serviceGET action fetches data once per code and index pair. Other action types reset keys
	 * when isResetAction allows. uiaction entries update other fields' attributes or values.
	 * Without uiaction entries, a reloadSection Y field rebuilds the page.
	 */
	private void performAction(int actionIndex, String catalogCode, boolean isResetAction) {
		if (curCatDefn != null) {
			String fieldAlias = fieldObj.getAlias();
			int indexX = 0;
			try {
				CommonUtilities cu = CommonUtilities.getInstance();
				if (cu.isNumeric(index)) {
					indexX = Integer.parseInt(index);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			int repeatedIndexX = 0;
			try {
				CommonUtilities cu = CommonUtilities.getInstance();
				if (cu.isNumeric(repeatedIndex)) {
					repeatedIndexX = Integer.parseInt(repeatedIndex);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			DropdownAction curAction = curCatDefn.getAction();
			ArrayList<UIActionItem> uiActionObjects = curCatDefn.getUiaction();

			if (curAction != null) {
				// Recording the key before the fetch also blocks the uiaction and reloadSection
				// steps below for this same code, since both check the same alias, code and index
				// key.
				if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
					if (!MZDataController.getInstance().isActionPerformed(fieldAlias, catalogCode, indexX, repeatedIndexX)) {
						MZDataController.getInstance().addToActionPeformedMap(fieldAlias, catalogCode, indexX, repeatedIndexX);
						performGetAction(curCatDefn);
					}
				} else {
					// For a resetModal action, keys ending in "Id" are reset as long values to
					// null, and other keys get the action's configured value. For example,
					// customerId is cleared while customerName is set to its value.
					if (isResetAction && !MZDataController.getInstance().isActionPerformed(fieldAlias, catalogCode, indexX, repeatedIndexX)) { //Try resetting action
						Iterator<ResetMapModalObj> iterator = curAction.getResetModalKeys().iterator();
						while (iterator.hasNext()) {
							ResetMapModalObj action = iterator.next();
							if (action != null) {
								try {
									if (action.getMapModalKey() != null
											&& action.getMapModalKey().endsWith("Id")) {
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
												.reSetLongValueAndRetUpdateJSON(action.getMapModalKey(),
														null,
														new JSONObject(
																((MZBaseDyActivity) mzContext)
																		.domObjJSonString),
														((MZBaseDyActivity) mzContext).templateJSONObject)
												.toString();
									} else {
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
												.setValueAndRetUpdateJSON(action.getMapModalKey(),
														action.getValue(),
														new JSONObject(
																((MZBaseDyActivity) mzContext)
																		.domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
												.toString();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			// Skipped once this alias, code and index combination is recorded, so a repeated
			// selection does not reapply the UI actions.
			if (uiActionObjects != null && !MZDataController.getInstance().isActionPerformed(fieldAlias, catalogCode, indexX, repeatedIndexX)) {
				Iterator<UIActionItem> iterator = uiActionObjects.iterator();
				boolean isForm = false;
				String formId = null;
				// A field alias with a '-' belongs to a form; the text after the first '-' is
				// appended to each target alias. For example, "status-F12" turns target "city"
				// into "city-F12".
				if (fieldAlias.contains("-")) {
					int start = fieldAlias.indexOf("-");
					formId = fieldAlias.substring(start + 1);
					isForm = true;
				}

				boolean isFieldUpdate = false;
				while (iterator.hasNext()) {
					UIActionItem action = iterator.next();
					String[] suppFields = action.getAliasList().split(",");
					// For "attrs" entries, targets whose selItemCode matches the selected code get
					// actionUpdateVal for the attribute named by actionModelKey. Targets of
					// entries with any other code get actionDefaultVal. For example, selItemCode
					// "Y" with "N" selected applies the default.
					if (action.getActionModelObject() != null && action.getActionModelObject().equalsIgnoreCase("attrs")) {
						if (action.getActionModelKey() != null && action.getSelItemCode() != null
								&& action.getSelItemCode().equalsIgnoreCase(catalogList.get(actionIndex).getCode())) {
							if (suppFields != null && suppFields.length > 0) {
								for (String fld : suppFields) {
									if (isForm) {
										domUtils.updateAttrForGivenAliasField(fld + "-" + formId,
												action.getActionModelKey(), action.getActionUpdateVal(),
												mzContext, index, repeatedIndex);
									} else {
										domUtils.updateAttrForGivenAliasField(fld,
												action.getActionModelKey(), action.getActionUpdateVal(),
												mzContext, index, repeatedIndex);
									}
									isFieldUpdate = true;
								}
							}
						} else if (action.getActionModelKey() != null &&
								(action.getSelItemCode() != null &&
										!action.getSelItemCode().equalsIgnoreCase(catalogList.get(actionIndex).getCode())) &&
								suppFields != null && suppFields.length > 0) {
							for (String fld : suppFields) {
								if (isForm) {
									domUtils.updateAttrForGivenAliasField(fld + "-" + formId,
											action.getActionModelKey(), action.getActionDefaultVal(),
											mzContext, index, repeatedIndex);
								} else {
									domUtils.updateAttrForGivenAliasField(fld,
											action.getActionModelKey(), action.getActionDefaultVal(),
											mzContext, index, repeatedIndex);

								}
								isFieldUpdate = true;
							}
						}
					}

					// An empty actionModelObject applies the same match-or-default rule to the
					// target fields themselves, through updateGivenAliasField, rather than to
					// their attributes.
					if (action.getActionModelObject() != null && action.getActionModelObject().length() == 0) {
						if (action.getActionModelKey() != null && action.getSelItemCode() != null
								&& action.getSelItemCode().equalsIgnoreCase(catalogList.get(actionIndex).getCode())) {
							if (suppFields != null && suppFields.length > 0) {
								for (String fld : suppFields) {
									if (isForm) {
										domUtils.updateGivenAliasField(fld + "-" + formId,
												action.getActionModelKey(), action.getActionUpdateVal(),
												mzContext);
									} else {
										domUtils.updateGivenAliasField(fld,
												action.getActionModelKey(), action.getActionUpdateVal(),
												mzContext);
									}
									isFieldUpdate = true;
								}
							}
						} else if (action.getActionModelKey() != null &&
								(action.getSelItemCode() != null &&
										!action.getSelItemCode().equalsIgnoreCase(catalogList.get(actionIndex).getCode())) &&
								suppFields != null && suppFields.length > 0) {
							for (String fld : suppFields) {
								if (isForm) {
									domUtils.updateGivenAliasField(fld + "-" + formId,
											action.getActionModelKey(), action.getActionDefaultVal(),
											mzContext);
								} else {
									domUtils.updateGivenAliasField(fld,
											action.getActionModelKey(), action.getActionDefaultVal(),
											mzContext);

								}
								isFieldUpdate = true;
							}
						}
					}
				}

				// All field updates are followed by one recorded action and one page reload, not a
				// reload per entry.
				if (isFieldUpdate) {
					int indexX1 = 0;
					try {
						CommonUtilities cu = CommonUtilities.getInstance();
						if (cu.isNumeric(index)) {
							indexX1 = Integer.parseInt(index);
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					int repeatedIndexX1 = 0;
					try {
						CommonUtilities cu = CommonUtilities.getInstance();
						if (cu.isNumeric(repeatedIndex)) {
							repeatedIndexX1 = Integer.parseInt(repeatedIndex);
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					MZDataController.getInstance().addToActionPeformedMap(fieldAlias, catalogCode, indexX1, repeatedIndexX1);
					((MZBaseDyActivity) MZCatalogView.this.mzContext).updateAndReloadUI(((MZBaseDyActivity) MZCatalogView.this.mzContext).domObjJSonString,
							new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZCatalogView.this.mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) MZCatalogView.this.mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
					if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
							&& ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
							((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
						((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
						domUtils.getFieldWithGivenAlias(((MZBaseDyActivity) mzContext).curFieldGrp.getAlias(), mzContext);
					}
				}
			} else {
				// domUtils is rebuilt before and after the reload because updateAndReloadUI works
				// from the activity's string, and both kinds of open dialog must read the latest
				// values.
				if (mzContext instanceof MZBaseDyActivity) {
					//Reload page

					if (MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()) != null &&
							MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")) {
						int indexX1 = 0;
						try {
							CommonUtilities cu = CommonUtilities.getInstance();
							if (cu.isNumeric(index)) {
								indexX1 = Integer.parseInt(index);
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						int repeatedIndexX1 = 0;
						try {
							CommonUtilities cu = CommonUtilities.getInstance();
							if (cu.isNumeric(repeatedIndex)) {
								repeatedIndexX1 = Integer.parseInt(repeatedIndex);
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						if (!MZDataController.getInstance().isActionPerformed(fieldAlias, catalogCode, indexX1, repeatedIndexX1)) {
							MZDataController.getInstance().addToActionPeformedMap(fieldAlias, catalogCode, indexX1, repeatedIndexX1);
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							((MZBaseDyActivity) MZCatalogView.this.mzContext).updateAndReloadUI(((MZBaseDyActivity) MZCatalogView.this.mzContext).domObjJSonString,
									new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZCatalogView.this.mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) MZCatalogView.this.mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
									&& ((MZBaseDyActivity) mzContext).curFieldGrp != null &&
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
								((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
								domUtils.getFieldWithGivenAlias(((MZBaseDyActivity) mzContext).curFieldGrp.getAlias(), mzContext);
							}

							if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
									&& ((MZBaseDyActivity) mzContext).curFGFieldGrp != null &&
									((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
								((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
								domUtils.getFieldWithGivenAlias(((MZBaseDyActivity) mzContext).curFGFieldGrp.getAlias(), mzContext);
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Fetches data for a serviceGET action and copies response values into the model. Each
	 * parameter value is read through getValueForModelKey. A parameter with a formula is sent only
	 * when the formula evaluates true. Offline, an info dialog replaces the request.
	 */
	private void performGetAction(CatalogDefn curCatDefn) {
		Log.e("MZCATALOGVIEW", "in performGetAction");
		DropdownAction curAction = curCatDefn.getAction();
		ArrayList<ServiceParams> paramList = curAction.getServiceParams();
		Map<String, String> paramKeyValueMap = new HashMap<>();
		for (ServiceParams param : paramList) {
			String modelValue = getValueForModelKey(param.getModelObject(),
					param.getModelKey(), mzContext);
			if (param.getFormula() != null) {
				boolean isConditionEval = domUtils.evalFormula(this.mzContext, param.getFormula());
				if (isConditionEval) {
					paramKeyValueMap.put(param.getParamKey(), modelValue);
				}
			} else {
				paramKeyValueMap.put(param.getParamKey(), modelValue);
			}
		}

		Bundle dataBundle = new Bundle();
		dataBundle.putString("PARAM_LIST", new Gson().toJson(paramKeyValueMap));
		// The configured service URL is trimmed and prefixed with "/", so it is configured without
		// a leading slash.
		dataBundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

		GetMizeRespListener getMizeRespListener = new GetMizeRespListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				if (response != null && response.getItems() != null && response.getItems().size() > 0) {
					Log.e("MZCATVIEW RESP", new Gson().toJson(response.getItems().get(0)));
					JSONObject respObj = null;
					boolean isBoundChanged = false;
					try {
						respObj = new JSONObject(new Gson().toJson(response.getItems().get(0)));
						if (curCatDefn != null && curCatDefn.getAction() != null) {
							DropdownAction curAction = curCatDefn.getAction();
							if (curAction.getMapModelKeys() != null) {
								Iterator<MapModelKeyObj> iterator = curAction.getMapModelKeys().iterator();
								while (iterator.hasNext()) {
									MapModelKeyObj mapModalObj = iterator.next();
									// Plain mappings copy responseKey from the first response item
									// to modelKey when the model value is missing or differs after
									// trimming and ignoring case.
									if (mapModalObj != null && mapModalObj.getResponseKey() != null && mapModalObj.getModelKey() != null &&
											mapModalObj.getConditionKey() == null && mapModalObj.getConditionValue() == null) {
										String respKeyVal = MZDomainUtils.getValueForKey(mapModalObj.getResponseKey().trim(), respObj.toString());
										String valInDomain = domUtils.getValue(mapModalObj.getModelKey().trim());
										Log.e("MZCATVIEW ", " respKeyVal : " + respKeyVal);
										Log.e("MZCATVIEW ", " ModelKey : " + mapModalObj.getModelKey().trim());
										Log.e("MZCATVIEW ", " valueInDomain : " + valInDomain);
										if (respKeyVal != null && valInDomain == null) {
											try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.setValueAndRetUpdateJSON(mapModalObj.getModelKey().trim(),
																respKeyVal,
																new JSONObject(
																		((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
														.toString();
											} catch (JSONException e) {
												e.printStackTrace();
											}
											isBoundChanged = true;
										} else if (respKeyVal != null && valInDomain != null &&
												!respKeyVal.trim().equalsIgnoreCase(valInDomain.trim())) {
											try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.setValueAndRetUpdateJSON(mapModalObj.getModelKey().trim(),
																respKeyVal,
																new JSONObject(
																		((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
														.toString();
											} catch (JSONException e) {
												e.printStackTrace();
											}
											isBoundChanged = true;
										} else {
											isBoundChanged = false;
										}
									} else if (mapModalObj != null && mapModalObj.getResponseKey() != null && mapModalObj.getModelKey() != null &&
											mapModalObj.getConditionKey() != null && mapModalObj.getConditionValue() != null
											&& mapModalObj.getConditionResponseKey() != null) {
										JSONArray respKeyValArr = domUtils.getJSArrayValueForKey(mapModalObj.getResponseKey().trim(), respObj.toString());
										JSONObject curJSObjValueinDomain = domUtils.getJSONValue(mapModalObj.getModelKey().trim());

										Log.e("MZCATVIEW ", " else  respKeyValArr : " + respKeyValArr);
										Log.e("MZCATVIEW ", " else ModelKey : " + mapModalObj.getModelKey());
										Log.e("MZCATVIEW ", " else curJSObjValueinDomain : " + curJSObjValueinDomain);

										if (respKeyValArr != null && curJSObjValueinDomain != null) {
											for (int i = 0; i < respKeyValArr.length(); i++) {
												JSONObject respKeyValObj = respKeyValArr.getJSONObject(i);
												if (respKeyValObj != null && respKeyValObj.has(mapModalObj.getConditionKey()) &&
														respKeyValObj.getString(mapModalObj.getConditionKey()).equalsIgnoreCase(mapModalObj.getConditionValue())) {
													JSONObject preSubObj = MZDomainUtils.getJSONObjValueForKey(mapModalObj.getConditionResponseKey(), respKeyValArr.getJSONObject(i).toString());
													Log.e("MZCATVIEW ", " preSubObj : " + preSubObj);
													try {
														((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
																.setJsonObjValueAndRetUpdateJSON(mapModalObj.getModelKey().trim(),
																		preSubObj,
																		new JSONObject(
																				((MZBaseDyActivity) mzContext).domObjJSonString),
																		((MZBaseDyActivity) mzContext).templateJSONObject)
																.toString();
													} catch (JSONException e) {
														e.printStackTrace();
													}
													isBoundChanged = !preSubObj.toString().equals(curJSObjValueinDomain.toString()) ? true : false;
													break;
												}
											}
										}
									}

								}
								// A changed model triggers updateUI, except on an MZActivity whose
								// field has reloadSection Y.
								if (isBoundChanged && !(mzContext instanceof MZActivity && MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()) != null
										&& MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()).equalsIgnoreCase("Y")) &&
										(mzContext instanceof MZBaseDyActivity)) {
									((MZBaseDyActivity) mzContext).updateUI();
								}

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					// A null or empty response clears every mapped key: objects to {}, arrays to the
					// template's array, "id" mappings as null long values, other values to "".
					boolean isBoundChanged = false;
					if (curCatDefn != null && curCatDefn.getAction() != null) {
						DropdownAction curAction = curCatDefn.getAction();
						if (curAction.getMapModelKeys() != null) {
							for (MapModelKeyObj mapModalObj : curAction.getMapModelKeys()) {
								if (mapModalObj != null && mapModalObj.getModelKey() != null) {
									if (domUtils.getJSONValue(mapModalObj.getModelKey()) != null) {
										try {
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
													.setJsonObjValueAndRetUpdateJSON(mapModalObj.getModelKey(),
															new JSONObject("{}"),
															new JSONObject(
																	((MZBaseDyActivity) mzContext).domObjJSonString),
															((MZBaseDyActivity) mzContext).templateJSONObject)
													.toString();
											isBoundChanged = true;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									} else if (domUtils.getJSArrayValue(mapModalObj.getModelKey()) != null) {
										try {
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
													.setValueAndRetUpdateJSONArray(mapModalObj.getModelKey(),
															domUtils.getJSArrayValueForKey(mapModalObj.getModelKey(), ((MZBaseDyActivity) mzContext).templateJSONObject.toString()).toString(),
															new JSONObject(
																	((MZBaseDyActivity) mzContext).domObjJSonString))
													.toString();
											isBoundChanged = true;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									} else if (domUtils.getValue(mapModalObj.getModelKey()) != null) {
										if (mapModalObj.getResponseKey() != null &&
												mapModalObj.getResponseKey().equalsIgnoreCase("id")) {
											try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.reSetLongValueAndRetUpdateJSON(mapModalObj.getModelKey(),
																null,
																new JSONObject(
																		((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
														.toString();
												isBoundChanged = true;
											} catch (JSONException e) {
												e.printStackTrace();
											}
											domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
										} else {
											try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.setValueAndRetUpdateJSON(mapModalObj.getModelKey(),
																"",
																new JSONObject(
																		((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
														.toString();
												isBoundChanged = true;
											} catch (JSONException e) {
												e.printStackTrace();
											}
											domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
										}
									} else if (mapModalObj.getResponseKey() != null &&
											mapModalObj.getResponseKey().equalsIgnoreCase("id")) {
										try {
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
													.reSetLongValueAndRetUpdateJSON(mapModalObj.getModelKey(),
															null,
															new JSONObject(
																	((MZBaseDyActivity) mzContext).domObjJSonString),
															((MZBaseDyActivity) mzContext).templateJSONObject)
													.toString();
											isBoundChanged = true;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									}
								}
							}
							// Only a change actually made in this branch triggers updateUI.
							if (isBoundChanged && (mzContext instanceof MZBaseDyActivity)) {
								((MZBaseDyActivity) mzContext).updateUI();
							}
						}
					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}
		};

		if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
			GetMizeRespAsyncTaskPost asyncTaskPost = new GetMizeRespAsyncTaskPost(mzContext,
					dataBundle, getMizeRespListener, true);
			asyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG),
					mzContext.getString(R.string.MSG_OK));
		}
	}

	private boolean containsInJSArray(JSONObject object, JSONArray jsonArray) {
		boolean isExist = false;
		try {
			if (object != null && jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).equals(object)) {
						isExist = true;
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * Resolves a service parameter value. For "self", "[index]" in the key becomes this field's
	 * index, so "lines[index].qty" with index "2" reads "lines[2].qty" from the model. For
	 * "userSession", the key is looked up in the serialized session info. Any other source yields
	 * "".
	 */
	private String getValueForModelKey(String objName, String modelKey, AppCompatActivity mzContext) {
		String modelValue = "";
		Gson gson;
		String respJSON;
		if (objName.equalsIgnoreCase("self")) {
			Log.e("MZDDC", "Actual modelKey : " + modelKey);
			if (modelKey.indexOf("[index]") != -1) {
				modelKey = modelKey.replace("[index]", "[" + index + "]");
			}
			Log.e("MZDDC", "updated modelKey : " + modelKey);
			modelValue = domUtils.getValue(modelKey);
		} else if (objName.equalsIgnoreCase("userSession")) {
			gson = new Gson();

			CommonUtilities cu = CommonUtilities.getInstance();

			respJSON = gson.toJson(cu.getUserSessionInfo(mzContext));
			modelValue = MZDomainUtils.getValueForKey(modelKey, respJSON);
		}

		return modelValue;


	}

	public void setLocaleLable(String localeLable) {
		if (lableText != null) {
			lableText.setText(localeLable.trim());
		}
	}

	/**
	 * Puts the message on the arrow icon's own TextView error, not on catalogErrorMsg.
	 */
	public void setErrorMessage(String msg) {
		mzcatalog_ttf_downarrow_icon.setError(msg);
	}

	/**
	 * Always returns "". The selected code is stored in the domain JSON under mapModalKey, not
	 * read from this view.
	 */
	public String getValue() {
		return "";
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches case-insensitively, or
	 * null when none matches or there are no attributes.
	 */
	public String getValueForKey(String key) {
		if (attrArr != null && attrArr.size() > 0) {
			for (int i = 0; i < attrArr.size(); i++) {
				if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
					return attrArr.get(i).getValue().trim();
				}
			}
		}
		return null;

	}

	/**
	 * Requests the item list and catalog definition for the given catalog name, or for no name
	 * when null or blank. It passes the field's index, repeated index and appendMapModelKey. The
	 * listener below finishes the view once data arrives.
	 */
	private void loadCatalogList(final String catalogJSONFileName)
			throws UIException {

		GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				// The progress bar replaces the spinner only when a network request is expected.
				// Offline, the spinner stays visible.
				if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
					catalog_item_progressbar.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);

				} else {
					catalog_item_progressbar.setVisibility(View.GONE);
					spinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void OnTaskCompleted(
					ArrayList<DropdownModel> cataListFromBkgProcess, CatalogDefn catDefn) {
				curCatDefn = catDefn;
				// Placeholders are replaced before any selection can run actions, so action keys
				// point at this row's entries.
				curCatDefn = updateCatalogDefn(curCatDefn, index, repeatedIndex);
				catalog_item_progressbar.setVisibility(View.GONE);
				spinner.setVisibility(View.VISIBLE);
				catalogList = cataListFromBkgProcess;

				// Unless no_empty_catalog is Y, a blank item is inserted at position 0. setValue
				// falls back to it when no code matches.
				boolean isNoEmptyCatalog = false;
				DropdownModel nullModel = new DropdownModel();
				nullModel.setCode("");
				nullModel.setName("");
				String noEmptyStr = MZDomainUtils.getValueFrmAttrs("no_empty_catalog", attrArr);
				if (null != noEmptyStr && !noEmptyStr.trim().isEmpty() &&
						noEmptyStr.equalsIgnoreCase("Y")) {
					isNoEmptyCatalog = true;
				}

				String defaultValue2p = getValueForKey("defaultValue");
				if (null != catalogList) {
					if(!isNoEmptyCatalog) {
						// With the child filter on, items are kept in the order of the filter
						// set's codes. If no code matches, the full list stays. When a child
						// entity matches the session entity, its code is written to the
						// mapChildBECode key and its type code becomes the default selection.
						if (childBETypeCodeFilter != null &&
								childBETypeCodeFilter.equalsIgnoreCase("Y")) {
							ArrayList<DropdownModel> filterList = new ArrayList<>();
							Set<String> filterSet = ChildBEFilter.getInstance().getChildBETypeCodeSet();
							if (null != filterSet) {
								Iterator<String> iterator = filterSet.iterator();
								if (null != iterator) {
									while (iterator.hasNext()) {
										String code = iterator.next();
										for (DropdownModel ddModel : catalogList) {
											if (ddModel != null &&
													ddModel.getCode() != null &&
													code != null &&
													ddModel.getCode().equalsIgnoreCase(code)) {
												filterList.add(ddModel);
											}
										}
									}
								}
								if (filterList.size() > 0) {
									catalogList.clear();
									catalogList.addAll(filterList);
									BusinessEntity childBE = ChildBEFilter.getInstance().getChildBESameAsSessionBE();
									if (null != childBE) {
										try {
											String mzChildBECodeMapModalKey = MZDomainUtils
													.getValueFrmAttrs("mapChildBECode", attrArr);
											if (null != mzChildBECodeMapModalKey && !mzChildBECodeMapModalKey.trim().isEmpty()) {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
														.setValueAndRetUpdateJSON(mzChildBECodeMapModalKey.trim(),
																childBE.getCode(),
																new JSONObject(
																		((MZBaseDyActivity) mzContext).domObjJSonString),
																((MZBaseDyActivity) mzContext).templateJSONObject)
														.toString();
											}
											defaultValue2p = childBE.getTypeCode();

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
						catalogList.add(0, nullModel);
					}
				} else {
					catalogList = new ArrayList<DropdownModel>();
					if(!isNoEmptyCatalog) {
						catalogList.add(0, nullModel);
					}

				}

				// Domain-provided lists use a plain ArrayAdapter that shows each element's
				// toString, while catalogList is still filled for the checks in setValue.
				if (isManualList) {
					ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(
							mzContext, android.R.layout.simple_list_item_1,
							manualCatalogList);
					spinner.setAdapter(dataAdapter);
				} else {
					adapter = new MZCatalogAdapter(mzContext,
							R.layout.mzcatalog_item_view, catalogList);
					spinner.setAdapter(adapter);
				}


				// While online, the SupportRequestType list is stored offline under the catalog
				// name plus the activity's SB_NAME.
				if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
					if (catalogJSONFileName != null && catalogJSONFileName.equalsIgnoreCase("SupportRequestType")) {
						OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
						offlineDataHelper.saveOrUpdateEntityToDB(mzContext, catalogJSONFileName + "_" + ((MZBaseDyActivity) mzContext).SB_NAME, getGson().toJson(catalogList));
					}
				}
				// The listener is removed while the stored value or default is applied, so loading
				// does not write the model or run actions. setValue and the next line attach it
				// again.
				if (spinner != null) {
					spinner.setOnItemSelectedListener(null);
					setValue(domUtils.getValue(getValueForKey("mapModalKey")),
							defaultValue2p);
					spinner.setOnItemSelectedListener(spinnerSelectedListener);

				}
				setErrorMessage();


				//Disable spinner if the editable attribute is N
				if (mzContext instanceof MZBaseDyActivity) {
					MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
					if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
						spinner.setEnabled(false);
					} else {
						spinner.setEnabled(true);
					}
					if (editableAttr != null) {
						if (editableAttr.getValue() != null &&
								editableAttr.getValue().equalsIgnoreCase("N")) {
							spinner.setEnabled(false);
						}
					}
				}

				if(curCatDefn != null && curCatDefn.getAction() != null) {
					Log.e("MZCATVIEW", "catalog name : " + catalogJSONFileName);
					Log.e("MZCATVIEW", "catalog action : " + new Gson().toJson(curCatDefn.getAction()));
				}
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};


		MZDropdownController dm = MZDropdownController.getInstance();
		dm.loadCatalogDefnFromJSON(mzContext);

		Bundle catalogParams = new Bundle();
		catalogParams.putString("INDEX", index);
		catalogParams.putString("REPEATEDINDEX", repeatedIndex);
		if (catalogJSONFileName != null
				&& catalogJSONFileName.trim().length() > 0)
			catalogParams.putString("CATALOG_NAME", catalogJSONFileName);
		if (this.appendMapModelKey != null) {
			catalogParams.putString("appendMapModelKey", this.appendMapModelKey);
		}
		dm.getCatalogItemList(catalogParams, mzContext, getAsyncTaskListener);
	}

	/**
	 * Replaces "[index]" and "[repetableIndex]" throughout the definition by round-tripping it
	 * through JSON. For example, with index "2" and repeatedIndex "5", "lines[index]" becomes
	 * "lines[2]" and "parts[repetableIndex]" becomes "parts[5]". A null definition or null index
	 * returns the input as-is.
	 */
	private CatalogDefn updateCatalogDefn(CatalogDefn curDefn, String index, String repeatedIndex) {
		CatalogDefn newDefn = curDefn;
		if (curDefn != null && index != null && repeatedIndex != null) {
			Gson gson = new Gson();
			String curDefnJSON = gson.toJson(curDefn);
			if (curDefnJSON.contains("[index]")) {
				curDefnJSON = curDefnJSON.replace("[index]", "[" + index + "]");
			}

			if (curDefnJSON.contains("[repetableIndex]")) {
				curDefnJSON = curDefnJSON.replace("[repetableIndex]", "[" + repeatedIndex + "]");
			}
			newDefn = gson.fromJson(curDefnJSON, CatalogDefn.class);
		}
		return newDefn;
	}

	/**
	 * Shows the error icon when the activity's error map has a non-empty message for this field's
	 * mapModalKey, mapped through getUpdatedErrorMapKey. The message text and colour are shown
	 * only when the message has a severity and the style's severity colour map exists. Outside
	 * edit mode the icon is hidden.
	 */
	private void setErrorMessage() {
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
				if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
					String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs());
					mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
					if (mapModalKey != null && ((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(mapModalKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapModalKey) != null) {
						AppMessage msg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapModalKey);
						if (msg != null && msg.getShortDesc() != null && msg.getShortDesc().trim().length() > 0) {
							mz_error_icon.setVisibility(View.VISIBLE);
							if (msg.getSeverity() != null &&
									MZStyleUtils.componentStyle != null &&
									MZStyleUtils.componentStyle.getErrorSeverityColor() != null) {
								// The colour is looked up by the severity's string form and parsed
								// with Color.parseColor, so it must be a colour string that method
								// accepts.
								String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(msg.getSeverity()));
								if (color != null && color.trim().length() > 0) {
									mz_error_icon.setTextColor(Color.parseColor(color));
								}
								catalogErrorMsg.setVisibility(View.VISIBLE);
								catalogErrorMsg.setText(msg.getShortDesc());
								if (color != null && color.trim().length() > 0) {
									catalogErrorMsg.setTextColor(Color.parseColor(color));
								}
							}
						} else {
							mz_error_icon.setVisibility(View.GONE);
						}

					} else {
						mz_error_icon.setVisibility(View.GONE);
					}
				} else {
					mz_error_icon.setVisibility(View.GONE);
				}
			} else {
				mz_error_icon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adapter over catalogList. Both the closed view and the dropdown rows show each item's name
	 * and carry the item as the row tag.
	 */
	public class MZCatalogAdapter extends BaseAdapter {
		Context context;
		ArrayList<DropdownModel> objectList;
		int textViewResourceId;
		private LayoutInflater inflater;
		TextView text_selected_Image;
		TextView textView;

		@SuppressWarnings({"rawtypes", "unchecked"})
		public MZCatalogAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objects) {
			this.context = context;
			this.objectList = objects;
			this.textViewResourceId = textViewResourceId;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (objectList != null) {
				return objectList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			return objectList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return (long) i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(textViewResourceId, null);
			}
			textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(objectList.get(position).getName());

			text_selected_Image = (TextView) convertView.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeface);
			// Reads the outer spinner's current position to decide whether the tick is shown.
			if (position == spinner.getSelectedItemPosition()) {
				text_selected_Image.setVisibility(View.VISIBLE);
			} else {
				text_selected_Image.setVisibility(View.GONE);
			}

			if (mzContext instanceof MZBaseDyActivity) {
				if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
					text_selected_Image.setVisibility(View.GONE);
				}
			}

			if (position == 0)
				text_selected_Image.setVisibility(View.GONE);

			// This line hides the tick unconditionally, so the closed spinner never shows it,
			// whatever the checks above decided.
			text_selected_Image.setVisibility(View.GONE);

			convertView.setTag(objectList.get(position));

			return convertView;

		}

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
			text_selected_Image.setTypeface(typeface);
			// In the dropdown, the tick marks the selected row, except for position 0, which holds
			// the blank entry when one was inserted.
			if (position == spinner.getSelectedItemPosition()) {
				text_selected_Image
						.setVisibility(View.VISIBLE);
			} else {
				text_selected_Image
						.setVisibility(View.GONE);
			}
			if (position == 0)
				text_selected_Image.setVisibility(View.GONE);

			convertView.setTag(objectList.get(position));
			return convertView;
		}
	}

}
