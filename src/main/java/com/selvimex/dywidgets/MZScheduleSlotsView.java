/*
 * Renders a schedule-slot field made of a label, a date text and a calendar icon, and posts the
 * shown date with a domain value to the available-schedule endpoint. getView inflates the layout,
 * fills the label, may prefill today's date, and sends a first request with whatever the date text
 * holds. Picking a date in the picker fragment runs onDateSetListener, which writes the formatted
 * date back into dateText and sends a new request. The request's zipCode comes from the domain
 * object, under the key named by the field's searchparam attribute.
 */
package com.selvimex.dywidgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

//currently this supports only if the searchparam="zipcode" -- to convert it generic
public class MZScheduleSlotsView extends MZDynamicView {
    private LayoutInflater mzInfalter;
    private AppCompatActivity mzContext;
    private MZMetaField curField;
    private MZDomainUtils domUtils;
    private Typeface typeface;
    private TextView lableText, date_error_msg, mz_calander_icon;
    /**
     * Raw attribute list of the field; getSchedules and getValueForKey read it by name, and it is
     * also passed to the date picker fragment.
     */
    private ArrayList attrArr;
    private Map<String, MZMetaAttrs> currFieldAttrMap;
    private TextView dateText;
    LinearLayout date_outline_view;
    MZSectionFragment mzSectionFragment;
    /**
     * Static, so every instance shares this one Calendar; onDateSet overwrites only year, month
     * and day, so the time-of-day fields keep whatever they held before.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public MZScheduleSlotsView(AppCompatActivity mzContext, MZMetaField curField, MZDomainUtils domUtils, MZSectionFragment mzSectionFragment) {
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mzContext = mzContext;
        this.domUtils = domUtils;
        this.mzSectionFragment = mzSectionFragment;
        this.curField = curField;
        // The icon font is loaded from assets once per instance and applied to the calendar icon
        // in getView.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = curField.getAttrs();
    }

    @Override
    public View getView(int position) throws UIException {

        View view;
        // Each call inflates a new view and reassigns the widget fields, so dateText points at the
        // latest inflated layout, which the date listener writes to.
        view = mzInfalter.inflate(R.layout.mzdate_timeslots_view_layout, null);
        lableText = view.findViewById(R.id.mzdatetimeslots_view_lable_text);
        mz_calander_icon = view.findViewById(R.id.mzdatetimeslots_view_ttf_calendar_icon);
        mz_calander_icon.setTypeface(typeface);
        date_error_msg = view.findViewById(R.id.date_error_msg);
        dateText = view.findViewById(R.id.mzdatetimeslots_view_edit_text);
        date_outline_view = view.findViewById(R.id.mzdatetimeslots_outline_view);
        currFieldAttrMap = MZDomainUtils.getAttrMapFromList(attrArr);

        // The label is set only when intl text exists; with a code it goes through
        // LocalizationHelper together with the first intl display value, otherwise that display
        // value is shown as is.
        if (curField != null && curField.getLabel() != null && curField.getLabel().getIntl() != null) {
            if (curField.getLabel().getCode() != null) {
                lableText.setText(LocalizationHelper.getInstance().getLocaleString(curField.getLabel().getCode(), MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 0)));
            } else if (curField.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 0));
            }
        }
        // Only a setMinDate attribute equal to Y, in any case, prefills today's date; otherwise
        // dateText keeps the layout's initial text.
        if ((MZDomainUtils.getValueFrmAttrs("setMinDate", attrArr) != null) && (MZDomainUtils.getValueFrmAttrs("setMinDate", attrArr).equalsIgnoreCase("Y")))
            setCurrentDate();

        // The first request runs at once, so without a prefilled date it sends whatever text the
        // layout starts with.
        getSchedules(dateText.getText().toString());

        mz_calander_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives dateText, the attributes and onDateSetListener, so the
                // chosen date comes back through that listener rather than here.
                MZDateTimeView.MZDatePickerFragment newFragment = new MZDateTimeView.MZDatePickerFragment(mzContext, dateText, "", domUtils, attrArr, onDateSetListener);
                newFragment.show(mzContext.getSupportFragmentManager(), "datePicker");
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
            }
        });

        return view;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based like Calendar.MONTH, so month is set unchanged; a
            // pick of 5 March passes month 2.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // The picked date is formatted with the locale's format, the same format setCurrentDate
            // uses, so both paths send identically shaped dates.
            String dateFor = DateFormatManager.getDateFormatForLocale(mzContext).format(calendar.getTime());

            dateText.setText(dateFor);
            // Each pick sends its own request with the newly shown date.
            getSchedules(dateFor);
        }

    };

    private void getSchedules(String requestedDate) {
        // Nothing is sent unless the field has a searchparam attribute.
        if (MZDomainUtils.getValueFrmAttrs("searchparam", attrArr) != null && (MZDomainUtils.getValueFrmAttrs("searchparam", attrArr) != null) && (getValueForKey("searchparam", attrArr) != null)) {
            try {
                // searchparam names a key in the domain object; the value under that key, not the
                // key itself, is sent below as zipCode.
                String searchparam = getValueForKey("searchparam", attrArr);

                //value of the searchparam
                String searchparamValue = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString).getValue(searchparam);

                // Body shape: entityLockInfo with holdLock Y, the fixed business-entity types, the
                // zip code, and the requested date string exactly as shown in dateText.
                JSONObject postObj = new JSONObject();
                JSONObject entityLockInfoObj = new JSONObject();
                entityLockInfoObj.put("holdLock", "Y");
                postObj.put("entityLockInfo", entityLockInfoObj);
                postObj.put("beTypeCode", "dealer,servicecenter");
                postObj.put("zipCode", searchparamValue);
                postObj.put("requestedDate", requestedDate);

                String jsonStr = postObj.toString();

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null) {
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }
                };

                // The body and the relative endpoint are handed to the task in a Bundle under the
                // keys postString and URL.
                Bundle params = new Bundle();
                params.putString("postString", jsonStr);
                params.putString("URL", "/entitySchedule/available");
                GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(mzContext, params, listener);
                // The post runs in the background; getView returns without waiting for it.
                task.executeOnExecutor(AsyncTaskManager.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case; with
     * no list, an empty list or no match it falls back to the field's mapModalKey, so looking up
     * an absent attribute yields that key instead.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return curField.getMapModalKey();
    }

    /**
     * Puts the current moment, formatted, into dateText; getView calls this before its first
     * request, so that request carries today's date.
     */
    private void setCurrentDate() {
        // Uses the device locale's date format, the same one the picker path uses.
        Calendar cal = Calendar.getInstance();
        String date = DateFormatManager.getDateFormatForLocale(mzContext).format(cal.getTime());
        dateText.setText(date);
    }
}
