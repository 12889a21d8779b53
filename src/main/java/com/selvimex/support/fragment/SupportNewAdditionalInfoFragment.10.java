package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.datepicker.DateChooserListener;
import com.selvimex.androidutils.datepicker.DateChooserManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResult;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewAdditionalInfoFragment extends Fragment {
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    Button btnSubmit,btnSave;
    TextView tv_cc_home_section_name;
    TextView additionalInfoHeader;
    TextView referenceValue;
    TextView createdDateValue;
    TextView updatedDateValue;
    TextView referenceTxt;
    TextView createdDaeTxt;
    TextView updatedDateTxt;
    public MZSupportBrandProperties mzSupportBrandProps;
    TextView mandatoryFieldTxt;
    private ServiceEntity serviceEntity;
    private LinearLayout ll_add_accesery_parts_operation;
    private EditText prevRepairDateEditTxt;
    private EditText receivedDateEditTxt;
    private EditText repairedDateEditTxt;
    private EditText returnedDateEditTxt;
    private EditText serviceBulletinEditTxt;private EditText descEditTxt;
    public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView  tv_selected_accessaries_values;

    /**
     * Method to set the branding for SupportNewAdditionalInfoFragment
     */
    private void applyBranding(View view) {
        //set branding for right and left arrow fonts
        if(mzSupportBrandProps.getLeftArrowFontImg()!=null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            // Every branding value is applied only when it is non-null and non-empty, so unset
            // values leave the layout defaults in place. Colors go through Color.parseColor and
            // sizes through Float.parseFloat, so a malformed value throws IllegalArgumentException
            // or NumberFormatException here.
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        // The left and right arrows share one color and one size setting; only the glyphs differ.
        if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if(mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if(mzSupportBrandProps.getInformationHeaderTextColor()!=null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
            additionalInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }
        if(mzSupportBrandProps.getInformationHeaderTextSize()!=null &&!mzSupportBrandProps.getInformationHeaderTextSize().equals("")){
            additionalInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }
        //set branding for Mandatory field txt
        TextView tv_MandatoryFldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        if(mzSupportBrandProps.getMandatoryFieldTextColor()!=null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
            tv_MandatoryFldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        if(mzSupportBrandProps.getMandatoryFieldTextSize()!=null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
            tv_MandatoryFldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        //set branding for cc home txt
        if(mzSupportBrandProps.getSectionNumberTextColor()!=null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        if(mzSupportBrandProps.getSectionNumberTextSize()!=null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        //set branding for new information box txt any value
        //LEFT text
        if(mzSupportBrandProps.getNewInfoLabelTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
            // The three label texts on the left share one color and one size setting.
            referenceTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            createdDaeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            updatedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if(mzSupportBrandProps.getNewInfoLabelTextSize()!=null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")){
            referenceTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            createdDaeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            updatedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        //RIGHT text
        if(mzSupportBrandProps.getNewInfoLabelValueTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            // Only the color is branded for the value texts; their size stays at the layout
            // default.
            referenceValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            createdDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            updatedDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }
        //set branding for save button txt
        if(mzSupportBrandProps.getButtonTextColor()!=null && !mzSupportBrandProps.getButtonTextColor().equals(""))
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        if(mzSupportBrandProps.getButtonTextSize()!=null && !mzSupportBrandProps.getButtonTextSize().equals(""))
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        //Set branding for button
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        // The submit button gets the button color but not the text color or size applied to the
        // save button above.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }
    /*
   * setting locale labels
   * */
    public void displayLocaleLabels(View view) {
        // A label is replaced only when the localization lookup returns non-null, so untranslated
        // keys keep their layout text.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
            referenceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)) != null) {
            createdDaeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)) != null) {
            updatedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)));
        }
    }
    /*
    * Open date pickers for the date fields
    * */
    private void setReceivedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                receivedDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        // The current field text is passed in so the picker opens on the previously chosen date,
        // or on an empty value if none is set. Past dates are turned off in the picker through the
        // DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER flag.
        bundle.putString("previous_selected_date",receivedDateEditTxt.getText()!=null ? receivedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        // The listener writes the chosen date string straight into the field without reformatting
        // it.
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }
    private void setRepairedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                repairedDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        // Uses the same picker setup as the received date, including the flag that turns off past
        // dates.
        bundle.putString("previous_selected_date",repairedDateEditTxt.getText()!=null ? repairedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }
    private void setReturnDateToCustomer() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
               returnedDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        // Uses the same picker setup as the received date, including the flag that turns off past
        // dates.
        bundle.putString("previous_selected_date",returnedDateEditTxt.getText()!=null ? returnedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }
    private void setPrevioiusRepairedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                prevRepairDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        // This picker also turns off past dates, even though the field holds a previous repair
        // date.
        bundle.putString("previous_selected_date",prevRepairDateEditTxt.getText()!=null ? prevRepairDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }
    
	private void getServiceBulletinData() {
		SearchRequest searchReq = new SearchRequest();
		try {
			List<SearchRequestAttribute> lstSearchRequestAttributes = new ArrayList<>();
			SearchRequestAttribute attr = new SearchRequestAttribute();
			// The lookup starts with an empty search_text under condition IN, so it opens without
			// a search filter. The result definition has no attributes.
			attr.setName("search_text");
			attr.setValue("");
			attr.setCondition("IN");
			lstSearchRequestAttributes.add(attr);
			searchReq.setAttributes(lstSearchRequestAttributes);
			searchReq.setEntityName("RemedyServiceBulletinWebServiceLookup");
			SearchMeta serviceBulletinMeta = new SearchMeta();
			serviceBulletinMeta.setAttributes(new ArrayList<>());
			searchReq.setResultDefn(serviceBulletinMeta);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent1 = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		// The values in this bundle are read by LookupSearchResultDisplayActivity under these
		// exact keys, so renaming a key breaks the lookup screen. Row count is capped at "50", and
		// rows are looked up in support.db.
		bundle.putString("totalCountRestricted", "50");
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchReq));
		bundle.putString("dbName", "support.db");
		// The field definition JSON is loaded from assets by the name held in
		// LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON, which must be assigned before this
		// method runs.
		String localParts_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON);
		bundle.putString("json_name", localParts_json);
		String sb_img_font = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE);
		bundle.putString("sb_img_font", sb_img_font);
		String sb_name = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name);
		bundle.putString("sb_name", sb_name);
		intent1.putExtras(bundle);
		// This request code must match the 1029 branch in onActivityResult.
		startActivityForResult(intent1, 1029);
	}
    
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Request 1029 is the service bulletin lookup started by getServiceBulletinData; 1027
	        // returns a multi-select accessories list as a Parcelable array under
	        // "item_selected_parcelable". Any other request code is ignored.
	        if (requestCode == 1029) {
	            if (resultCode == Activity.RESULT_OK) {
	                // On RESULT_OK the lookup returns the chosen row as a HomeList JSON string
	                // under "item_selected"; a cancelled lookup leaves both bulletin fields
	                // unchanged.
	                String item_selected = data.getStringExtra("item_selected");
	                HomeList homeList = new Gson().fromJson(item_selected, HomeList.class);
	                setSeerviceBulletin(homeList);
	            }
	        }else if(requestCode == 1027){
	        	if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    ArrayList<LookupSearchResult> lookSearchResult = new ArrayList<LookupSearchResult>();
            		Parcelable[] selected_parts_checked_list = data.getParcelableArrayExtra("item_selected_parcelable");
            		// Each Parcelable element is cast to LookupSearchResult, so the lookup screen
            		// must return only that type in this array or the cast throws
            		// ClassCastException here, outside any try block.
            		for (int iCount = 0; iCount < selected_parts_checked_list	.length; iCount++) {
            			LookupSearchResult lookupResult = (LookupSearchResult) selected_parts_checked_list[iCount];
            			lookSearchResult.add(lookupResult);
            		}
                    setAccessoriesList(lookSearchResult);
	        	}
	        }
	    }
	 private void setAccessoriesList(ArrayList<LookupSearchResult> lookSearchResult){
			try {
				// Selected accessories are always stored on the first product of the first service
				// request. An empty product list gets one blank product so that get(0) below has a
				// target, and a missing extension list is created so add() cannot hit null.
				if(serviceEntity.getServiceRequests().get(0).getProduct()!=null){
					if(serviceEntity.getServiceRequests().get(0).getProduct().size()==0){
						ServiceEntityRequestProduct  product=new ServiceEntityRequestProduct();
						serviceEntity.getServiceRequests().get(0).getProduct().add(product);
					}
					// Existing extensions are kept, so each return from the accessories lookup
					// appends to the list rather than replacing it; choosing the same item twice
					// adds two entries.
					if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList()==null){
					 serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtensionList(new ArrayList<>());
					}
				}
				// Each selected result becomes one EntityExtension: item code in extn01Code,
				// international name in extn02Code, condition in extn03Code and the count as text
				// in extn01Decimal. For example, a count of 3 is stored as "3".
				if (lookSearchResult != null ) {
					Gson gson=new Gson();
					for (int i = 0; i < lookSearchResult.size(); i++) {
						EntityExtension extension = new EntityExtension();
						if (lookSearchResult.get(i).homeListJson != null) {
							HomeList homeList = gson.fromJson(lookSearchResult.get(i).homeListJson, HomeList.class);
							Attributes[] attributes = homeList.getAttributes();
							if (attributes != null)
							for (int j = 0; j < attributes.length; j++) {
								String attributeName=attributes[j].getName();
								String attributeValue=attributes[j].getValue();
									// Only the two attribute names below are mapped; any other
									// attribute is skipped. A null attribute name would make this
									// switch throw, which the surrounding catch only logs.
									switch (attributeName) {
										case "entry_ItemCode":
									     extension.setExtn01Code(attributeValue);
										break;
										case "entryIntl_Name":
										extension.setExtn02Code(attributeValue);
										break;
										default:
											break;
									}
							}
						}
						// If the product list is null, the guard above is skipped and this add()
						// fails with an exception. The catch only logs it, so the selection is
						// lost without any message to the user.
						if (lookSearchResult.get(i) != null) {
							if (lookSearchResult.get(i).condition != null)extension.setExtn03Code(lookSearchResult.get(i).condition);
							extension.setExtn01Decimal(String.valueOf(lookSearchResult.get(i).count));
						}
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().add(extension);
					}
				}
				// The summary text must be rebuilt before the check below, because the switch from
				// the add layout to the selected-values layout depends on that text being
				// non-empty.
				setSelectedAccessoriesValues();
				/* once values are set, show the selected values layout and hide the add layout */
				if ((tv_selected_accessaries_values.getText() != null) &&  (tv_selected_accessaries_values.getText().toString().length() > 0)){
					rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
					ll_add_accesery_parts_operation.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	 
	 private void setSeerviceBulletin(HomeList homeList){
		 if(homeList!=null && homeList.getAttributes()!=null){
			Attributes[] attributes=homeList.getAttributes();
			// The length check always passes, so an empty attribute array still clears both text
			// fields to "".
			if(attributes.length>=0){
				String serviceBulletinCode="";
				String description="";
				for(Attributes  attr:attributes){
					String attributeName=attr.getName();
							// Only serviceBulletinCode and description are read; a missing
							// attribute leaves its field as an empty string rather than keeping
							// the previous text.
							switch (attributeName) {
							case "serviceBulletinCode":
								serviceBulletinCode=attr.getValue();
								break;
								case "description":
								description=attr.getValue();
								break;
							}
					
				}
				serviceBulletinEditTxt.setText(serviceBulletinCode);
				descEditTxt.setText(description);

				// This runs after both fields are filled so that the clear control matches the
				// newly set bulletin.
				enableServiceBulletinClearIcon();
			}
		 }
	 }
}
