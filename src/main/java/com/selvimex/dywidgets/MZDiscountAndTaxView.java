/*
 * Shows a collapsible discount-and-tax block whose fields are bound to comma-separated model keys
 * taken from the field's mapModalKey attribute, read in the order total, discount percent,
 * discount amount, tax and two further totals. The constructor reads the attributes and splits the
 * keys. getView inflates the layout, and showDiscountTaxLayout binds the widgets, fills them
 * through domUtils and wires the listeners. Leaving the percent field recomputes the amount,
 * leaving the amount field recomputes the percent, and each listener writes both values into the
 * hosting MZBaseDyActivity's domObjJSonString, the shared state this view edits; tax is written on
 * every edit. An "editable" attribute, optionally with a formula, can then lock all three inputs.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZDiscountAndTaxView extends MZDynamicView {
	ArrayList<EntityAddressPhone> entityAddressPhoneList;
	Typeface typeface;
	AppCompatActivity mzContext;
	View inflatedView;
	MZDomainUtils domUtils;
	ArrayList<MZMetaAttrs> attrArr;
	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
	LayoutInflater mzInfalter;
	ArrayList<LinearLayout> phoneViewList = new ArrayList<>();
	private LinearLayout ll_main;
	private LinearLayout ll_discount;
	private TextView mz_up_down_arrow_icon, mz_discount_tax_txt;
	String mapModalKey = null, index, repeatedIndex;
	LinearLayout mz_ll_discount = null;
	TextView txtTotalAdjAmtLabel, txtDiscount, txtDiscPercentIcon, txtTaxLabel, txtTotalAmountLabel, textTotalAdjAmount, txtTotalAmountWithoutDiscount, txtTotalAmountAfterDiscount;
	EditText txtDiscountPercent, txtDiscountedValue, txtTaxValue;
	private double totalAdjAmount;
	private double discountPercent;
	private double discountAmount;
	boolean isShowing = false;
	/**
	 * Pinned to Locale.US so the text always uses '.' as the decimal separator and can be passed
	 * back to Double.parseDouble; the 0.00 pattern rounds to two places, e.g. 33.3333 becomes
	 * "33.33".
	 */
	DecimalFormat dFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Percent text saved when the percent field last lost focus; tempDiscPercentValue holds the
	 * amount computed from it, and the amount listener compares both fields against this pair.
	 */
	private String tempDiscPercent;
	private String tempDiscPercentValue;
	String[] mmKeyArr = null;
	
	/**
	 * attrArr must be set before getIndex, getRepeatedIndex and getValueForKey run, since all
	 * three read it.
	 */
	public MZDiscountAndTaxView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils)  {
		this.mzContext = mzContext;
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		this.domUtils = domUtils;
		typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		index = getIndex();
		repeatedIndex = getRepeatedIndex();
		mapModalKey = getValueForKey("mapModalKey");
		// A single key without a comma leaves mmKeyArr null, so no values are loaded or written.
		if(mapModalKey != null && mapModalKey.contains(",")){
			// E.g. six keys "a,b,c,d,e,f" fill indexes 0 to 5, which showDiscountTaxLayout reads
			// in that order.
			mmKeyArr = mapModalKey.split(",");
		}
	}

	@Override
	public View getView(int position) throws UIException {
		// Each call inflates a fresh view and rebinds every widget field, so the fields point at
		// the most recently returned view.
		inflatedView = mzInfalter.inflate(R.layout.mz_discount_tax_layout, null);
		showDiscountTaxLayout(inflatedView);
		return inflatedView;
	}

	private void showDiscountTaxLayout(View view) {
		mz_up_down_arrow_icon = (TextView) view.findViewById(R.id.mz_add_phone_icon);
		mz_discount_tax_txt = (TextView) view.findViewById(R.id.mz_add_phone_txt);
		ll_main = (LinearLayout) view.findViewById(R.id.ll_phone_main);
		ll_discount = (LinearLayout) view.findViewById(R.id.ll_add_phone);
		mz_up_down_arrow_icon.setText(mzContext.getResources().getString(R.string.DOWN_CIRCLE_ARROW));
		mz_up_down_arrow_icon.setTypeface(typeface);
		mz_ll_discount = (LinearLayout) view.findViewById(R.id.ll_disc);
		txtTotalAdjAmtLabel = (TextView) view.findViewById(R.id.txtTotalAdjAmtLabel);
		txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
		txtDiscPercentIcon = (TextView) view.findViewById(R.id.txtDiscPercentIcon);
		txtTaxLabel = (TextView) view.findViewById(R.id.txtTaxLabel);
		txtTotalAmountLabel = (TextView) view.findViewById(R.id.txtTotalAmountLabel);
		textTotalAdjAmount = (TextView) view.findViewById(R.id.txtTotalAdjAmtValue);
		txtTotalAmountWithoutDiscount = (TextView) view.findViewById(R.id.txtTotalAmount);
		txtTotalAmountAfterDiscount = (TextView) view.findViewById(R.id.txtFinalAmount);
		txtDiscountPercent = (EditText) view.findViewById(R.id.txtDiscountPercent);
		txtDiscountedValue = (EditText) view.findViewById(R.id.txtDiscountedValue);
		txtTaxValue = (EditText) view.findViewById(R.id.txtTaxValue);
		mz_discount_tax_txt.setText("Discount & Tax");
		MZStyleUtils.loadDiscountTaxStyle(mz_discount_tax_txt, txtDiscountPercent, txtDiscountedValue, txtTaxValue, txtTotalAdjAmtLabel, 
				textTotalAdjAmount, txtDiscount, txtTaxLabel, txtDiscPercentIcon, txtTotalAmountLabel, txtTotalAmountWithoutDiscount, txtTotalAmountAfterDiscount);
		// Inputs are forced on or off only under MZBaseDyActivity; in any other activity they keep
		// the layout's state, and the editable rules below may still lock them.
		if(mzContext instanceof MZBaseDyActivity ){
			//view mode
			if(((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
				txtDiscountPercent.setEnabled(false);
				txtDiscountPercent.setHint("");
				txtDiscountedValue.setEnabled(false);
				txtDiscountedValue.setHint("");
				txtTaxValue.setEnabled(false);
				txtTaxValue.setHint("");
			}else {
				txtDiscountPercent.setEnabled(true);
				txtDiscountedValue.setEnabled(true);
				txtTaxValue.setEnabled(true);
			}
		}
		if(mmKeyArr != null && mmKeyArr.length > 0){
			// With fewer than six keys, fields before the missing index are filled and the rest
			// stay as inflated, because the index error is caught below. The percent is shown with
			// two decimals, e.g. stored "7.5" shows "7.50"; other values are shown as stored.
			try {
				textTotalAdjAmount.setText(domUtils.getValue(mmKeyArr[0]));
				if(mmKeyArr[1] != null && domUtils.getValue(mmKeyArr[1]) != null && !domUtils.getValue(mmKeyArr[1]).trim().isEmpty()){
					txtDiscountPercent.setText(String.format(Locale.US, "%.2f", Double.parseDouble(domUtils.getValue(mmKeyArr[1]))));
				}
				txtDiscountedValue.setText(domUtils.getValue(mmKeyArr[2]));
				txtTaxValue.setText(domUtils.getValue(mmKeyArr[3]));
				txtTotalAmountWithoutDiscount.setText(domUtils.getValue(mmKeyArr[4]));
				txtTotalAmountAfterDiscount.setText(domUtils.getValue(mmKeyArr[5]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		txtDiscountPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// isDataChangeDetected is set after this try on every focus loss, even when
					// nothing changed or parsing failed.
					try {
						// An empty total keeps the value parsed on an earlier pass, because
						// totalAdjAmount is a field, not a local.
						if (textTotalAdjAmount.getText().toString() != null && !textTotalAdjAmount.getText().toString().isEmpty()) {
							totalAdjAmount = Double.parseDouble(textTotalAdjAmount.getText().toString());
						}
						// A non-empty percent is remembered in tempDiscPercent; a blank one counts
						// as zero and yields an amount of "0.00".
						if (txtDiscountPercent.getText().toString() != null && !txtDiscountPercent.getText().toString().isEmpty()) {
							tempDiscPercent = txtDiscountPercent.getText().toString().trim();
							discountPercent = Double.parseDouble(txtDiscountPercent.getText().toString().trim());
						} else {
							discountPercent = 0;
						}
						// Example: total 250 and percent 10 give 250 * 10 / 100 = 25.0, shown as
						// "25.00"; dFormat rounds, then parse and %.2f fix the text at two
						// decimals.
						tempDiscPercentValue = String.format(Locale.US, "%.2f", Double.parseDouble(dFormat.format(totalAdjAmount * discountPercent / 100.0)));
						txtDiscountedValue.setText(tempDiscPercentValue);
						// Each write parses the current domObjJSonString and replaces it, so the
						// amount write builds on the result of the percent write; without mmKeyArr
						// nothing is stored.
						if (mmKeyArr != null) {
							((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[1], txtDiscountPercent.getText().toString(),
									new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
							((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[2], txtDiscountedValue.getText().toString(),
									new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						}

					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
					((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
				}
			}
		});

		txtDiscountedValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
					if (textTotalAdjAmount.getText().toString() != null && !textTotalAdjAmount.getText().toString().isEmpty()) {
						totalAdjAmount = Double.parseDouble(textTotalAdjAmount.getText().toString());
					}
					// A blank amount counts as zero.
					if (txtDiscountedValue.getText().toString() != null && !txtDiscountedValue.getText().toString().isEmpty()) {
						discountAmount = Double.parseDouble(txtDiscountedValue.getText().toString());
					} else {
						discountAmount = 0;
					}
					// Percent = amount * 100 / total, e.g. 30 of 200 gives 15.0, shown as "15.00".
					// With a zero total, a positive amount gives Infinity and a zero amount gives
					// NaN; both show "0".
					String discPercent = discountAmount * 100 / totalAdjAmount + "";
					if (discPercent.equalsIgnoreCase("NaN") || discPercent.equalsIgnoreCase("Infinity")) {
						txtDiscountPercent.setText("0");
					} else {
						// The percent is kept when both fields still hold exactly what the last
						// percent pass produced, so rounding cannot overwrite typed precision:
						// 33.333 on total 100 yields amount "33.33", and recomputing would turn
						// the percent into "33.33".
						if (!(txtDiscountedValue.getText() != null && txtDiscountedValue.getText().toString().trim().equalsIgnoreCase(tempDiscPercentValue) && txtDiscountPercent.getText() != null && txtDiscountPercent.getText().toString().trim().equalsIgnoreCase(tempDiscPercent))) {
							txtDiscountPercent.setText("" + String.format(Locale.US, "%.2f", Double.parseDouble(dFormat.format((discountAmount * 100) / totalAdjAmount))));
						}
					}
					// Both values are written back in the same order as the percent listener.
					if (mmKeyArr != null) {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[1], txtDiscountPercent.getText().toString(),
								new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[2], txtDiscountedValue.getText().toString(),
								new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
					}

					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
					((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
				}
			}
		});

		txtTaxValue.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){

			}
			// Writes the raw tax text on each keystroke rather than on focus loss; the setText
			// while loading runs before this watcher is added, so loading does not trigger a
			// write.
			public void onTextChanged(CharSequence s, int start, int before, int count){

				try {
					if (mmKeyArr != null)
					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[3], s.toString(),
							new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Without an "editable" attribute nothing more changes. Y keeps the inputs open unless its
		// condition locks them; N locks them unless its formula returns "false".
		MZMetaAttrs editableAtts = MZDomainUtils.getAttrFromList("editable", attrArr);
		if(editableAtts != null && editableAtts.getValue() != null){
			if(editableAtts.getFormula() != null && !editableAtts.getFormula().isEmpty()){
				if(editableAtts.getValue() != null && editableAtts.getValue().equalsIgnoreCase("Y")){
					String keyVal = editableAtts.getConditionKey();
					// With no condition key the formula is evaluated and only a "false" result
					// locks the inputs; "true", other results and errors leave them as they are.
					if(keyVal == null || keyVal.isEmpty()){
						EvalListener onEvalListener = new EvalListener() {
							@Override
							public void onResult(String result) {
								Log.e("ON_RES", result);
								if (result != null && result.equalsIgnoreCase("true")) {

								} else if (result != null && result.equalsIgnoreCase("false")) {
									enableViewMode();
								}
							}

							@Override
							public void onError(String err) {
								Log.e("ON_ERR", err);
							}
						};
						domUtils.evalJSFormula(mzContext, editableAtts.getFormula().trim(), onEvalListener);
					} else {
						try {
							// With a condition key the formula is read as a JSON array, and the
							// inputs lock if any element's value under that key equals the
							// condition value ignoring case, e.g. key status, value closed and
							// [{"status":"Closed"}].
							JSONArray jsArr = domUtils.getJSArrayValue(editableAtts.getFormula());
							if (jsArr != null && jsArr.length() > 0) {
								for (int i = 0; i < jsArr.length(); i++) {
									JSONObject jObject = jsArr.getJSONObject(i);
									if (jObject != null && jObject.optString(keyVal) != null && jObject.optString(keyVal).equalsIgnoreCase(editableAtts.getConditionValue())) {
										enableViewMode();
									}
								}
							}
						} catch(Exception e){
							e.printStackTrace();
						}
					}
				}else if(editableAtts.getValue() != null && editableAtts.getValue().equalsIgnoreCase("N")){
					EvalListener onEvalListener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							// For N, only "false" keeps the inputs editable; "true", any other
							// result and an evaluation error all lock them.
							if(result != null && result.equalsIgnoreCase("true")){
								enableViewMode();
							}else if(result != null && result.equalsIgnoreCase("false")){
								//editable
							}else{
								enableViewMode();
							}
						}
						@Override
						public void onError(String err) {
							Log.e("ON_ERR", err);
							enableViewMode();
						}
					};
					domUtils.evalJSFormula(mzContext, editableAtts.getFormula().trim(), onEvalListener);
				}
			}else{ //if no formulae available
				// Without a formula, N locks at once and Y leaves the inputs as set above.
				if(editableAtts.getValue() != null && editableAtts.getValue().equalsIgnoreCase("N")){
					enableViewMode();
				}
			}
		}
	}
	/**
	 * Disables the three inputs and clears their hints as in view mode; nothing here turns them
	 * back on for the same inflated view.
	 */
	private void enableViewMode() {
		txtDiscountPercent.setEnabled(false);
		txtDiscountPercent.setHint("");
		txtDiscountedValue.setEnabled(false);
		txtDiscountedValue.setHint("");
		txtTaxValue.setEnabled(false);
		txtTaxValue.setHint("");
	}
	/**
	 * Returns the text between the first '[' and the first ']' of the map key, e.g.
	 * "items[2].price[5]" gives "2"; with no brackets or no key it returns "0".
	 */
	private String getIndex(){
		String key = getValueForKey("mapModalKey");
		int index = 0;
		if(key != null){
			int start = key.indexOf("[");
			int end = key.indexOf("]");
			if(start != -1 && end != -1){
				Log.e("MZPHONEVIEW", "Index is : "+key.substring(start+1, end));
				return key.substring(start+1, end);
			}
		} else {
			return index + "";
		}
		return index + "";
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches ignoring case; if none
	 * matches, for any key, it falls back to the field's own map key.
	 */
	public String getValueForKey(String key){
		if(attrArr != null && attrArr.size() > 0){
			for(int i=0; i<attrArr.size(); i++) {
				if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
					return attrArr.get(i).getValue().trim();
				}
			}
		}
		return fieldObj.getMapModalKey();
	}
	/**
	 * Like getIndex but uses the last bracket pair, so "items[2].price[5]" gives "5"; a key with
	 * one pair gives the same as getIndex.
	 */
	private String getRepeatedIndex(){
		String mapModalKey = getValueForKey("mapModalKey");
		int index = 0;
		if(mapModalKey != null){
			int start = mapModalKey.lastIndexOf('[');
			int end = mapModalKey.lastIndexOf(']');
			if(start != -1 && end != -1){
				Log.e("MZCATVIEW", "RepeatedIndex is : "+mapModalKey.substring(start+1, end));
				return mapModalKey.substring(start+1, end);
			}
		} else {
			return index + "";
		}
		return index + "";
	}
}
