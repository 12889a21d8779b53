package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only text field with an icon that opens the tree view activity
 * and stores the selected value in the domain object.
 */


public class MZEditTextWithIcon extends MZDynamicView{
	/**
	 * Fields are filled by getView; before it runs they are null and onActivityResult would fail
	 * on valueEditText.
	 */
	TextView lableText,iscompulsoryText;
	EditText valueEditText;
	TextView et_error_msg,mz_et_error_icon;
	LinearLayout etValueLinearLayout;
	AppCompatActivity mzContext;
	Typeface typeface;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	TextView mzedittext_lable_info_icon,mzedittxt_ttf_clear_icon;
	MZDynamicViewContainer parentViewContainer;
	MZDomainUtils domUtils;
	String mapModalKey = null;
	TextView mz_icon_location;

	/**
	 * mapModalKey is resolved once here from the field attrs, falling back to the field's own map
	 * key when no attr names it.
	 */
	public MZEditTextWithIcon(AppCompatActivity mzContext, MZMetaField inputFieldObj, MZDomainUtils domUtils, MZDynamicViewContainer inputparentViewContainer) {
		super();
		this.mzContext = mzContext;
		// The icon font is loaded from assets on every construction; the same typeface renders the
		// error, clear and location glyphs.
		this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fieldObj = inputFieldObj;
		typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		attrArr = inputFieldObj.getAttrs();
		this.domUtils = domUtils;
		mapModalKey = getValueForKey("mapModalKey", attrArr);
		parentViewContainer = inputparentViewContainer;
	}

	@Override
	public View getView(int mode) throws UIException {
		View layoutView;
		//inflate the layout.
		layoutView = mzInfalter.inflate(R.layout.mzedittxt_with_icon_layout, null);
		lableText = (TextView) layoutView.findViewById(R.id.mzedittxt_lable_text);
		iscompulsoryText = (TextView) layoutView.findViewById(R.id.iscompulsoryText);
		valueEditText = (EditText) layoutView.findViewById(R.id.mzedittxt_edit_text);
		et_error_msg = (TextView) layoutView.findViewById(R.id.et_error_msg);
		etValueLinearLayout = (LinearLayout)layoutView.findViewById(R.id.etValueLinearLayout);
		
		mz_et_error_icon = (TextView) layoutView.findViewById(R.id.mz_et_error_icon);
		mzedittxt_ttf_clear_icon = (TextView) layoutView.findViewById(R.id.mzedittxt_ttf_clear_icon);
		mz_et_error_icon.setTypeface(typeface);
		mzedittxt_ttf_clear_icon.setTypeface(typeface);
		
		mz_icon_location = (TextView) layoutView.findViewById(R.id.icon);
		mz_icon_location.setTypeface(typeface);

		MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);

		// Error state is applied before the value so both reflect the activity's current error map
		// and domain object.
		setErrorMessage();
		setValueFromDomainMap(mapModalKey, valueEditText);
		
		mz_icon_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			
				// The activity keeps a reference to this widget so it can route the 1301 result
				// back to the field that launched the tree view.
				if(mzContext instanceof MZBaseDyActivity)
					((MZBaseDyActivity) mzContext).curEditTextTreeView = MZEditTextWithIcon.this;
				
				Intent treeViewintent = new Intent(mzContext, TreeViewActivity.class);
				// The extra is the domain value at the key named by the
				// "conditionalDisplayTreeValue" attr, or at the field's map key when that attr is
				// absent.
				treeViewintent.putExtra("conditionalDisplayTreeValue", domUtils.getValue(getValueForKey("conditionalDisplayTreeValue", attrArr)));
				// Request code 1301 must match the check in onActivityResult.
				mzContext.startActivityForResult(treeViewintent, 1301);
			}
		});

		// Only "Y" in any letter case marks the field as required; a missing attr falls back to
		// the map key value, which is rarely "Y".
		if (getValueForKey("required", attrArr) != null && getValueForKey("required", attrArr).equalsIgnoreCase("Y")) {
			iscompulsoryText.setVisibility(View.VISIBLE);
		} else {
			iscompulsoryText.setVisibility(View.GONE);
		}

		// Label precedence: localized code with the intl text as fallback, then plain intl text,
		// then the code localized with itself as fallback.
		if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null)
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
		else
			if(fieldObj.getLabel().getIntl() != null){
				if(fieldObj.getLabel().getCode() == null)
					lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
			}else{
				if(fieldObj.getLabel().getCode() != null)
					lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzedittext_lable_info_icon));
			}

			// The text is never typed in; it is set only from the domain object, a default value
			// or the tree view result.
			valueEditText.setEnabled(false);
			etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
	
		// mode 3 is the view mode
		if(mzContext instanceof MZBaseDyActivity &&((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
			valueEditText.setEnabled(false);
			valueEditText.setHint("");
			mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
			mz_icon_location.setVisibility(View.GONE);
			etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			
			iscompulsoryText.setVisibility(View.GONE);
		}
	
			
		return layoutView;

	}

	
	/**
	 * Matching is case-insensitive and the first match wins. When nothing matches the result is
	 * the field's map key, not null, so callers cannot tell a missing attr from one set to that
	 * key.
	 */
	public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrs){
		if(attrs != null && attrs.size() > 0){
			for(int i = 0; i < attrs.size(); i++){
				if(attrs.get(i).getName().equalsIgnoreCase(key)){
					// A matching attr with a null value would throw here.
					return attrs.get(i).getValue().trim();
				}
			}
		}
		//if we do not find the key in attrs then return the mapModalKey from fieldObj.
		return fieldObj.getMapModalKey();
	}
	/**
	 * sets the error message to the text field
	 */
	private void setErrorMessage() {
		//if not in view mode then only load the error message
		if(mzContext instanceof MZBaseDyActivity){
			// Errors are shown only outside view mode and only when the activity is an
			// MZBaseDyActivity.
			if(((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){
				//load the error messages if any.
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap() != null){
					// The lookup key is derived from the "mapModalKey" attr, not from mapModalKey
					// resolved in the constructor.
					String componentKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
					if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(componentKey)){
						if(((MZBaseDyActivity)mzContext).getErrorMsgMap().get(componentKey) != null){
							AppMessage errorMsg = ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(componentKey);
							if(errorMsg != null && errorMsg.getShortDesc() != null){
								mz_et_error_icon.setVisibility(View.VISIBLE);
								// The severity number is turned into a string to look up its
								// colour; a missing entry gives null and parseColor then throws.
								String errSeverityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errorMsg.getSeverity()));
								mz_et_error_icon.setTextColor(Color.parseColor(errSeverityColor));
								et_error_msg.setText(errorMsg.getShortDesc());
								et_error_msg.setTextColor(Color.parseColor(errSeverityColor));
								et_error_msg.setVisibility(View.VISIBLE);
							}

						}
					}else{
						// A key present with a null message leaves the icon as inflated; only an
						// absent key hides it.
						mz_et_error_icon.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	/**
	 * sets the value to the edittext and to the domainobjJSONString from default value section
	 * 
	 * @param inKey
	 * 		this is the key value from the element
	 * @param inValue
	 * 		this is the edit text that receives the value
	 */
	private void setValueFromDomainMap(String inKey, EditText inValue) {
		String domVal;
		String exstVal = null;
		
		// A blank key skips both the domain lookup and the default value.
		if (inKey != null && inKey.trim().length() > 0) {
			//first try to find a value to the key from the domainObj.
			domVal = domUtils.getValue(inKey);
			
			Log.e("MZEDIT","inKey : "+inKey+" domVal : "+domVal);
			
			// A domain value that is only whitespace counts as empty, so the default value
			// replaces it.
			if (domVal != null && domVal.trim().length() > 0) {
				inValue.setText(domVal); 
			} else {
				//if domVal is null or lenght is zero then we try to find if a vale exists in the attrs by the key 'defaultValue'.
				//If the default value exists then we need to set the value in the edit text.
				exstVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
				if(exstVal != null && exstVal.trim().length() > 0){
					inValue.setText(exstVal);
					
					// The default is also written back into the activity's domain JSON so a save
					// sends it even if the user never picks a value; this is done only in an
					// MZBaseDyActivity.
					try {
						if(mzContext instanceof MZBaseDyActivity)
						((MZBaseDyActivity)	mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr), exstVal.toString(), new JSONObject(((MZBaseDyActivity)	mzContext).domObjJSonString), ((MZBaseDyActivity)	mzContext).templateJSONObject).toString();
					} catch (JSONException e) {
						Log.e(MZEditTextWithIcon.class.getName()," - Err in onTextChanged");
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	/**
	 * Handles the value returned by the tree view activity.
	 * The skuDesc holds the pipe separated brand, category and model of the selected item.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		// Other request codes are ignored, so the activity can forward every result here.
		if (requestCode == 1301) {
			// Cleared first so a cancelled or empty result still releases the pending widget.
			if(mzContext instanceof MZBaseDyActivity)
				((MZBaseDyActivity) mzContext).curEditTextTreeView = null;
		    // Without data or RESULT_OK nothing is written, but the change flag below is still
		    // set.
		    if(null != data){
		    	if (resultCode == Activity.RESULT_OK) {
		    		String retVal = data.getStringExtra("sku");
		    		String skuDesc = data.getStringExtra("skuDesc");
		    		
		    		String equipmentBrand = "";
		    		String equipmentCategory = "";
		    		String equipmentModel = "";
		    		
		    		valueEditText.setText(retVal);
		    		try {
						((MZBaseDyActivity)	mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr), retVal, new JSONObject(((MZBaseDyActivity)	mzContext).domObjJSonString), ((MZBaseDyActivity)	mzContext).templateJSONObject).toString();
						
						//SPECIAL CODE for TREE OPTION
						if(skuDesc != null && !skuDesc.isEmpty()){
							String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr);
							// The index between the first "[" and "]" ties the extra fields to the
							// same row, e.g. "items[2].sku" gives index "2" and writes
							// inspectionEquipments[2].equipmentBrand.
							if(mapModalKey.contains("[") && mapModalKey.contains("]")){
								String index = mapModalKey.substring(mapModalKey.indexOf("[") + 1, mapModalKey.indexOf("]"));
								// skuDesc is "brand|category|model"; missing parts stay "". For
								// "Acme|Pump" the model is written as "".
								String[] optionArr = skuDesc.split("\\|");
								
								if(optionArr != null && optionArr.length > 0 && optionArr[0] != null)
									equipmentBrand = optionArr[0];
								if(optionArr != null && optionArr.length > 1 && optionArr[1] != null)
									equipmentCategory = optionArr[1];
								if(optionArr != null && optionArr.length > 2 && optionArr[2] != null)
									equipmentModel = optionArr[2];
								
								String equipmentBrandkey 	= "inspectionEquipments["+index+"].equipmentBrand";
								String equipmentCategorykey = "inspectionEquipments["+index+"].equipmentCategory";
								String equimentModelkey 	= "inspectionEquipments["+index+"].equipmentModel";
								
								//set the data 
								((MZBaseDyActivity)	mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(equipmentBrandkey, equipmentBrand, new JSONObject(((MZBaseDyActivity)	mzContext).domObjJSonString), ((MZBaseDyActivity)	mzContext).templateJSONObject).toString();
								((MZBaseDyActivity)	mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(equipmentCategorykey, equipmentCategory, new JSONObject(((MZBaseDyActivity)	mzContext).domObjJSonString), ((MZBaseDyActivity)	mzContext).templateJSONObject).toString();
								((MZBaseDyActivity)	mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(equimentModelkey, equipmentModel, new JSONObject(((MZBaseDyActivity)	mzContext).domObjJSonString), ((MZBaseDyActivity)	mzContext).templateJSONObject).toString();
								
								
							}
						}
						
		    		} catch (JSONException e) {
		    			Log.e(MZEditTextWithIcon.class.getName()," - Err in onActivityResult");
						e.printStackTrace();
					}
		    	}
		    }
		    
		    ((MZBaseDyActivity)mzContext).isDataChangeDetected =  true;
		    
		 }
		
	}
}
