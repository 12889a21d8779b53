/*
 * Builds one star-rating row of a metadata-driven form and keeps its value in step with the
 * activity's domain JSON. The constructor reads the maxVal and stepSize attributes once. getView
 * then inflates the layout, sets the label, required marker and listeners, loads the stored number
 * into the bar and shows any pending validation error. Each rating change is cast to a long and
 * written back into the hosting MZBaseDyActivity's domObjJSonString under the field's mapModalKey,
 * and the activity's static change flag is raised. The host is cast to MZBaseDyActivity in several
 * places, so getView expects to run inside one.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
 * Dynamic UI rating stars view.
 * Input - attribute values of the field.
 * Output - the rating bar is configured and its value is mapped to the domain object.
 */
public class MZRatingView extends MZDynamicView {

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    TextView mzrating_info_icon,lableText,txt_rating_clear,iscompulsoryText,mz_rating_error_icon,rating_error_msg;
    LinearLayout rating_outline_view,ratingValueLinearLayout;
    /**
     * idNum is the row index passed to getView; maxSize is the star count, 5 unless the maxVal
     * attribute parses as an integer.
     */
    int idNum,maxSize=5;
    /**
     * Default granularity of half a star, replaced by a parsable stepSize attribute.
     */
    float stepSize=(float) 0.5;
    RatingBar ratingBar;
    public MZRatingView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater)mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        initializeRatingInfo();
    }

    /**
     * Reads the star count and step size from the field attributes. Absent, empty or literal
     * "null" values keep the defaults. Unparsable text is logged and also keeps them, so a maxVal
     * of "ten" still gives 5 stars.
     */
    private void initializeRatingInfo(){

        String maximumVal = MZDomainUtils.getValueFrmAttrs("maxVal",attrArr);
        String stepSizeVal = MZDomainUtils.getValueFrmAttrs("stepSize",attrArr);

        if((maximumVal != null) && !(maximumVal.isEmpty()) && !(maximumVal.equalsIgnoreCase("null"))){
            try{
                maxSize = Integer.parseInt (maximumVal);
            }catch (Exception ex){
                Log.e("MZRating",String.valueOf(ex.getMessage()));
            }
        }

        if((stepSizeVal != null) && !(stepSizeVal.isEmpty()) && !(stepSizeVal.equalsIgnoreCase("null"))){
            try{
                stepSize = Float.parseFloat(stepSizeVal);
            }catch (Exception ex){
                Log.e("MZRating",String.valueOf(ex.getMessage()));
            }
        }
    }
    @Override
    public View getView(int i) throws UIException {
        // Added to the inflated view ids below so several rating rows on one screen get distinct
        // ids; for example, index 2 yields ratingBar's own id plus 2.
        idNum = i;
        View mZRatingLayout = mzInfalter.inflate(R.layout.mzrating_bar_layout, null);
        lableText = (TextView) mZRatingLayout.findViewById(R.id.mzrating_lable_text);
        iscompulsoryText = (TextView)mZRatingLayout.findViewById(R.id.iscompulsoryText);
        rating_error_msg = (TextView) mZRatingLayout.findViewById(R.id.rating_error_msg);
        mz_rating_error_icon = (TextView) mZRatingLayout.findViewById(R.id.mz_rating_error_icon);
        txt_rating_clear = (TextView)mZRatingLayout.findViewById(R.id.txt_rating_clear);
        ratingValueLinearLayout = (LinearLayout)mZRatingLayout.findViewById(R.id.ratingValueLinearLayout);
        // getValueForKey falls back to the field's map model key when no required attribute
        // exists, so the marker shows only when the returned value equals "Y" ignoring case.
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")){
            iscompulsoryText.setVisibility(View.VISIBLE);

        }else {
            iscompulsoryText.setVisibility(View.GONE);

        }
        rating_outline_view = (LinearLayout) mZRatingLayout.findViewById(R.id.rating_outline_view);

        mzrating_info_icon = (TextView) mZRatingLayout.findViewById(R.id.mzrating_info_icon);
        mzrating_info_icon.setTypeface(typeface);
        mz_rating_error_icon.setTypeface(typeface);

        // With both an intl text and a code, the localization helper gets the code, the intl
        // display value and the info icon. With only intl, its display value is shown as is. With
        // only a code, the code is passed twice.
        if((fieldObj.getLabel().getIntl() != null) && (fieldObj.getLabel().getCode() != null)){
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext,fieldObj.getLabel().getCode(),
                    MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzrating_info_icon));
        }else if(fieldObj.getLabel().getIntl() != null){
            if(fieldObj.getLabel().getCode() == null){
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        }else if(fieldObj.getLabel().getCode() != null){
            lableText.setText(LocalizationHelper.getInstance().
                    getLocaleString(mzContext,fieldObj.getLabel().getCode(),
                            fieldObj.getLabel().getCode(),mzrating_info_icon));
        }


        mzrating_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MZSnackbar mzSnackbar = new MZSnackbar();
                mzSnackbar.showToolTip(mzContext,(View) rating_outline_view.getParent(),LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });

        // Setting 0 goes through the change listener registered below, so clearing also writes 0
        // into the domain JSON.
        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setRating(0);
            }
        });

        // Each tap flips the error text between shown and hidden.
        mz_rating_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rating_error_msg.getVisibility() == View.VISIBLE){
                    rating_error_msg.setVisibility(View.GONE);
                }else{
                    rating_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });

        ratingBar = (RatingBar) mZRatingLayout.findViewById(R.id.ratingBar);
        ratingBar.setId(ratingBar.getId() + idNum);
        lableText.setId(lableText.getId() + idNum);

        ratingBar.setMax(maxSize);
        ratingBar.setStepSize(stepSize);

        MZStyleUtils.loadTitleValueStyle(ratingBar,lableText,typeface,iscompulsoryText);
        // Runs before the change listener is attached, so loading the stored value does not raise
        // the data-changed flag.
        setValueFromDomainMap(getValueForKey("mapModalKey"), ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The float rating is cast to long, so with stepSize 0.5 a rating of 3.5 is stored
                // as 3. The domain JSON string is parsed, updated under mapModalKey and serialized
                // back. On a JSON error the string keeps its old value, but the change flag below
                // is still set.
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setLongValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), (long)v, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MZBaseDyActivity) mzContext).domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                MZBaseDyActivity.isDataChangeDetected =true;
            }
        });
        // mode 3: display only
        if((((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)){
            iscompulsoryText.setVisibility(View.GONE);
            txt_rating_clear.setVisibility(View.GONE);
            ratingBar.setIsIndicator(true);
        }else{
            ratingBar.setIsIndicator(false);
            ratingValueLinearLayout.setBackgroundResource(R.color.trans);
        }
        if(mzContext instanceof MZBaseDyActivity){
            setErrorMessage();
        }
        return mZRatingLayout;
    }

    /**
     * Expects a non-null label and has no effect before getView has created the label view.
     */
    public void setLocaleLable(String labelText){
        if(lableText != null){
            lableText.setText(labelText.trim());
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches inKey ignoring case.
     * When the list is null, empty or has no match, it returns the field's map model key instead.
     */
    public String getValueForKey(String inKey) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(inKey)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Loads the stored number for inKey from the domain object into the bar, but only when the
     * field has a real mapModalKey attribute. A missing or non-integer value such as "3.5" is
     * logged and leaves 0. Zero or negative values also show 0 stars, while "4" shows 4.
     */
    private void setValueFromDomainMap(String inKey, RatingBar indicatorView) {
        String sKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr);
        Long domVal= 0L;
        if((sKey != null) && !(sKey.isEmpty()) && !(sKey.trim().equalsIgnoreCase("null"))){
            if (inKey != null && inKey.trim().length() > 0) {
                try {
                    domVal = Long.parseLong(domUtils.getValue(inKey));
                }catch (NumberFormatException ex){
                    Log.e("ERR","failed to set rating");
                }
                Log.e("MZRating","inKey : "+inKey+" domVal : "+domVal);
                if(domVal ==null || domVal <= 0){
                    indicatorView.setRating(0);
                }else{
                    indicatorView.setRating(domVal);
                }
            }
        }
    }

    /**
     * Shows this field's validation message from the activity's error map, except in view mode or
     * when no map exists. The lookup key comes from the field's mapModalKey through
     * getUpdatedErrorMapKey. The error's severity selects the text color for both the icon and the
     * message from the style's color table.
     */
    private void setErrorMessage() {
        if(mzContext instanceof MZBaseDyActivity){
            if((((MZBaseDyActivity)mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) &&
                    (((MZBaseDyActivity)mzContext).getErrorMsgMap() != null)){
                String updatedKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey",fieldObj.getAttrs()));

                if((((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updatedKey))
                        && (((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updatedKey) != null)){
                    AppMessage errorObj = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updatedKey);


                    if((errorObj != null) && (errorObj.getShortDesc() != null)){
                        String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errorObj.getSeverity()));
                        mz_rating_error_icon.setVisibility(View.VISIBLE);
                        mz_rating_error_icon.setTextColor(Color.parseColor(severityColor));

                        rating_error_msg.setText(errorObj.getShortDesc());
                        rating_error_msg.setTextColor(Color.parseColor(severityColor));
                        rating_error_msg.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Only a missing entry hides the icon; an entry without a short description
                    // leaves the icon and message as they were.
                    mz_rating_error_icon.setVisibility(View.GONE);
                }
            }
        }
    }
}
