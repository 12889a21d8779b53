/*
 * Shows a form for recording how an entity activity was resolved: a resolution status picked from
 * the "Resolution" catalog, a resolved-by value filled through a user lookup screen, a resolved
 * date and time set with chained date and time pickers, and a free-text description. When the
 * "ACTIVITY_TYPE_MODE" argument is "view", the fields are made read-only and the saved activity is
 * fetched by id to fill them. Otherwise the save button checks the status and description, builds
 * a domain EntityActivity holding the resolution, posts it as JSON through EntityActivityHandler,
 * and goes back after a success dialog. The catalog entry list is shared state: its positions
 * match the spinner positions for loading, display and saving.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.EntityActivityResolution;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.MZDateTimeView;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EntityActivityResolutionFragment extends Fragment {

    private LinearLayout resolutionLayout,descLayout,resolvedByLayout,layout_resolvedDate;
    private TextView resolvedDateTxt,resolutionTxt,descTxt,desc_et_close_btn;
    private Spinner resolutionSpinner;
    private TextView resolutionSpinnerIcon;
    private EditText resolvedByEditTxt,resolvedDateEditTxt,descEditTxt;
    private TextView resolvedBySearchIcon,resolvedDateIcon,resolutionTxtMandatory,resolutionErrorTxt,descErrorTxt,descTxtMandatory;
    private TextView resolvedby_et_close_btn;
    private Typeface typeface;
    private Button btn_ea_resolution_save;
    /**
     * Catalog entries in the same order as the spinner adapter, with the empty entry from
     * addEmptyValues at index 0. setValues and saveData turn spinner positions into entries by
     * indexing this list, so it must not be reordered after the adapter is set.
     */
    private ArrayList<CatalogEntryCaches> resolutionCatalogEntryCacheses;
    /**
     * Asset name whose loaded content is passed to the lookup screen as "json_name" in
     * getResolvedBySearch.
     */
    public String LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON = "support_lookup_search_resolved_by.json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.entity_activity_resolution_frag, container, false);

        // The typeface is loaded before initViews because initViews applies it to the icon views
        // and the clear buttons.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        initViews(v);

        // The spinner is filled before any saved values are fetched, so setValues can match the
        // saved status against loaded entries.
        setResolutionSpinnerValues();

        //search Pick
        resolvedBySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getResolvedBySearch();
            }
        });

        resolvedDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes its final date and time straight into the resolved date field.
                DialogFragment newFragment = new  DatePickerFragment(resolvedDateEditTxt);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });


        // The title and back arrow belong to the hosting EntityActivity, reached through its
        // static instance.
        EntityActivity.getInstance().text_actionbar_title.setText("Resolution");

        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        // Only a case-insensitive "view" mode makes the form read-only and loads saved data; any
        // other value or no value leaves an empty, editable form.
        if(getArguments().getString( "ACTIVITY_TYPE_MODE") !=null &&  getArguments().getString( "ACTIVITY_TYPE_MODE").equalsIgnoreCase("view")){

            setNonEditMode();

            String activityTypeId =null;
            if(getArguments()!=null && getArguments().getString( "activityTypeId") !=null) {
                activityTypeId = getArguments().getString( "activityTypeId");
            }

            if(activityTypeId!=null && !activityTypeId.isEmpty()){

                // The activityTypeId argument is used as the id of the activity to fetch.
                retrieveResolutionDetails(activityTypeId );
            }

        }


        // The listener is attached in both modes, but setNonEditMode hides the button, so saving
        // is only reachable in edit mode.
        btn_ea_resolution_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        return  v;
    }


    /**
     * Fetches one activity by id and fills the form with it once the handler reports completion.
     * Only OnTaskCompleted does any work; a null result or null item list leaves the form
     * unchanged.
     */
    private void retrieveResolutionDetails(String activityId) {


        AsyncTaskListener retrieveDetailsListener =new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                System.out.println("alex---id--"+result);

                if(result!=null && result.getItems()!=null){


                    // The items are turned back into JSON and parsed as a typed array, so whatever
                    // shape getItems returns is read as domain EntityActivity objects. Only the
                    // first element is shown.
                    String jsonStr =new Gson().toJson(result.getItems());

                    com.selvimex.domain.common.EntityActivity[] entityActivitiesArray =new Gson().fromJson(jsonStr, com.selvimex.domain.common.EntityActivity[].class);
                    com.selvimex.domain.common.EntityActivity entityActivity =null;
                    if(entityActivitiesArray!=null && entityActivitiesArray.length>0){
                        entityActivity =entityActivitiesArray[0];
                        setValues(entityActivity);
                    }


                }

            }

        };


        // A null or empty id shows a toast and sends no request.
        if (activityId != null && !activityId.isEmpty()) {

            EntityActivityHandler entityActivityHandler = EntityActivityHandler.getInstance();
            entityActivityHandler.retrieveDetailsFromId((AppCompatActivity) getActivity(), activityId, retrieveDetailsListener, false);

        } else {
            Toast.makeText(getActivity(), "Invalid Id", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies the saved resolution into the fields and selects the matching spinner row. The status
     * match ignores case and uses the entry code. For example, a saved status "closed" matching
     * the code of entry 3 selects position 3. With no match, the default position chosen at load
     * time stays selected.
     */
    private void setValues(com.selvimex.domain.common.EntityActivity entityActivity) {
        if(entityActivity !=null && entityActivity.getResolution()!=null) {

            resolvedByEditTxt.setText(entityActivity.getResolution().getResolutionBy() );
            resolvedDateEditTxt.setText( entityActivity.getResolution().getResolutionDate() );
            descEditTxt.setText( entityActivity.getResolution().getResolutionDescription() );

            if(entityActivity.getResolution().getResolutionStatus()!=null && resolutionCatalogEntryCacheses!=null && resolutionCatalogEntryCacheses.size()>0){
                // index 0 holds the empty entry added by addEmptyValues
                for(int i=1;i<resolutionCatalogEntryCacheses.size();i++){
                    if(resolutionCatalogEntryCacheses.get(i)!=null && resolutionCatalogEntryCacheses.get(i).getEntryCode()!=null && entityActivity.getResolution().getResolutionStatus().equalsIgnoreCase(resolutionCatalogEntryCacheses.get(i).getEntryCode())){
                        resolutionSpinner.setSelection(i);
                        break;
                    }
                }
            }


        }
    }

    /**
     * Greys out every field, hides the icons, markers, error texts and save button, and disables
     * input. The resolved-by hint is cleared so an empty read-only field shows nothing.
     */
    private void setNonEditMode() {


        resolutionLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        descLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        resolvedByLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        layout_resolvedDate.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

        resolvedBySearchIcon.setVisibility(View.GONE);
        resolvedDateIcon.setVisibility(View.GONE);
        resolutionSpinnerIcon.setVisibility(View.GONE);
        btn_ea_resolution_save.setVisibility(View.GONE);

        resolutionTxtMandatory.setVisibility(View.GONE);
        resolutionErrorTxt.setVisibility(View.GONE);
        descErrorTxt.setVisibility(View.GONE);
        descTxtMandatory.setVisibility(View.GONE);

        resolutionSpinner.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        resolvedDateEditTxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        descEditTxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        resolvedByEditTxt.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);


        descEditTxt.setEnabled(false);
        resolvedByEditTxt.setHint("");
        resolvedByEditTxt.setEnabled(false);
        resolutionSpinner.setEnabled(false);
        resolvedDateEditTxt.setEnabled(false);



    }

    /**
     * Binds all views from the inflated layout, gives the icon views the custom font and glyph
     * text, and wires the clear buttons of the description and resolved-by fields. Must run before
     * any other method here touches a view field.
     */
    private void initViews( View v) {



        resolutionLayout  = v.findViewById(R.id.resolutionLayout);
        descLayout = v.findViewById(R.id.descLayout);
        resolvedByLayout = v.findViewById(R.id.resolvedByLayout);
        layout_resolvedDate = v.findViewById(R.id.layout_resolvedDate);
        resolvedDateTxt = v.findViewById(R.id.resolvedDateTxt);
        resolutionTxt = v.findViewById(R.id.resolutionTxt);
        descTxt = v.findViewById(R.id.descTxt);
        desc_et_close_btn = v.findViewById(R.id.desc_et_close_btn);
        resolutionSpinner = v.findViewById(R.id.resolutionSpinner);

        resolutionSpinnerIcon = v.findViewById(R.id.resolutionSpinnerIcon);
        resolvedByEditTxt = v.findViewById(R.id.resolvedByEditTxt);
        resolvedBySearchIcon = v.findViewById(R.id.resolvedBySearchIcon);
        resolvedDateEditTxt = v.findViewById(R.id.resolvedDateEditTxt);
        descEditTxt = v.findViewById(R.id.descEditTxt);

        resolvedDateIcon = v.findViewById(R.id.resolvedDateIcon);
        resolutionTxtMandatory = v.findViewById(R.id.resolutionTxtMandatory);
        descErrorTxt = v.findViewById(R.id.descErrorTxt);
        resolutionErrorTxt = v.findViewById(R.id.resolutionErrorTxt);
        descTxtMandatory = v.findViewById(R.id.descTxtMandatory);
        resolvedDateIcon.setTypeface(typeface);

        resolvedby_et_close_btn = v.findViewById(R.id.resolvedby_et_close_btn);

        btn_ea_resolution_save = v.findViewById(R.id.btn_ea_resolution_save);
        resolvedBySearchIcon.setTypeface(typeface);
        resolutionSpinnerIcon.setTypeface(typeface);
        // The calendar icon shows a font glyph from a string resource, which only renders
        // correctly with the typeface set above.
        resolvedDateIcon.setText(getActivity().getResources().getString(R.string.icon_only_calendar));

        EditTextClearWatcher.getInstance().clearEditTextWithButton(descEditTxt, desc_et_close_btn, typeface);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(resolvedByEditTxt, resolvedby_et_close_btn, typeface);


    }

    /**
     * Opens the lookup screen to find a User whose searchable text contains whatever is typed in
     * the resolved-by field. An empty field still sends a CONTAINS condition with an empty value.
     * The result comes back to onActivityResult under request code 1041.
     */
    protected void getResolvedBySearch() {

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(resolvedByEditTxt.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");

            searchRequestAttributes.add(searchRequestAttribute);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("User");


            Intent lookupIntent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);

            Bundle lookupBundle = new Bundle();
            lookupBundle.putString("type_of_search", "lookup_search");
            lookupBundle.putString("dbName", "support.db");


            // The request travels as a JSON string, together with the loaded content of the lookup
            // asset.
            lookupBundle.putString("search_request", new Gson().toJson(searchRequest));
            lookupBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), (LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON)));

            lookupIntent.putExtras(lookupBundle);

            startActivityForResult(lookupIntent, 1041);

        } catch (Exception e) {
            // On any exception the stack trace is printed and no lookup screen is opened.
            e.printStackTrace();
        }

    }


    /**
     * Builds the spinner from the entries of the first catalog item named "Resolution". With no
     * catalog, an empty list is handed to addEmptyValues. Afterwards the spinner moves to the
     * position that getDefaultCatalogPosition picks. Exceptions are printed and leave the spinner
     * as far as it was set up.
     */
    private void setResolutionSpinnerValues() {
        try {

            resolutionCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> categoryCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("Resolution", EntityActivity.getInstance());

            if (categoryCatalogItems != null&& !(categoryCatalogItems.size()==0)) {

                resolutionCatalogEntryCacheses.addAll(categoryCatalogItems.get(0).getCatalogEntryCaches());
            }

            resolutionCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(resolutionCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(EntityActivity.getInstance(), resolutionCatalogEntryCacheses);
            resolutionSpinner.setAdapter(adapter);

            int selectedPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(resolutionCatalogEntryCacheses);

            resolutionSpinner.setSelection(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveData() {



        // Position 0 is the empty entry, so it counts as no resolution chosen.
        if(resolutionSpinner!=null && resolutionSpinner.getSelectedItemPosition() == 0){

            resolutionErrorTxt.setVisibility(View.VISIBLE);
            resolutionErrorTxt.setText("Valid Resolution is required");
            return;
        }
        // A missing resolution shows its error and stops the save. Otherwise the description
        // check decides whether the save goes ahead.
        if(descEditTxt!=null && descEditTxt.getText().length()<1){

            descErrorTxt.setVisibility(View.VISIBLE);
            descErrorTxt.setText("Resolution Description is required");

        }else{

            // These arguments come from whoever opened the fragment and describe the entity that
            // the activity belongs to.
            String entityCode=(String) getArguments().get("entityCode");
            String entityId=(String) getArguments().get("entityId");
            String entityStatus=(String) getArguments().get("entityStatus");
            String entityType=(String) getArguments().get("entityType");


            // On SUCCESS (case-insensitive) an info dialog is shown, and its OK button goes back.
            // Any other status is passed to handleFailureData with the response meta.
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int percentage) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // getMeta() is dereferenced without a null check. The failure branch below
                    // is skipped when result itself is null.
                    if(result!=null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String message ="Saved Successfully";
                        CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", message,"OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                            }
                        });


                    }
                    else if(result!=null){
                        Utils.getInstance().handleFailureData(getActivity(),result.getMeta());
                    }
                }
            };

            Bundle bundle = new Bundle();
            com.selvimex.domain.common.EntityActivity entityActivity = new   com.selvimex.domain.common.EntityActivity();
            EntityActivityResolution  resolution  =new  EntityActivityResolution();

            // Index 0 is the empty entry from addEmptyValues. The check at the top of this method
            // shows an error for it and stops the save, so a blank resolution status is not sent.
            resolution.setResolutionStatus(String.valueOf(resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()).getEntryCode()));
            // Resolved-by and resolved date are sent as typed, and may be empty strings, because
            // neither is checked above.
            resolution.setResolutionBy(resolvedByEditTxt.getText().toString());
            resolution.setResolutionDate(resolvedDateEditTxt.getText().toString());
            resolution.setResolutionDescription(descEditTxt.getText().toString());


            entityActivity.setResolution(resolution);
            entityActivity.setEntityCode(entityCode);
            entityActivity.setEntityType(entityType);
            entityActivity.setType("Resolution");
            // Long.valueOf throws NumberFormatException when entityId is null or not a number, and
            // nothing here catches it.
            entityActivity.setEntityId(Long.valueOf(entityId));

            // The activity's own date is the current day in the locale date format, not the
            // resolved date. A null formatted value becomes an empty string.
            Date today = Calendar.getInstance().getTime();

            String date = DateFormatManager.getDateFormatForLocale(getActivity()) .format(today);
            date=  date!=null?date.trim():"";

            entityActivity.setDate(date);

            entityActivity.setEntityStatus(entityStatus);


            // The whole activity, resolution included, is posted as one JSON string under
            // "postString".
            bundle.putString("postString", new Gson().toJson(entityActivity));

            EntityActivityHandler entityActivityHandler = EntityActivityHandler.getInstance();
            entityActivityHandler.saveEntityActivity((AppCompatActivity) getActivity(),bundle,listener,false);


        }


    }
    /**
     * One static calendar is shared by every DatePickerFragment and persists across openings. A
     * date chosen once becomes the starting date the next time the picker opens.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Date dialog that, once a date is chosen, opens a time picker and writes the combined date
     * and time into the target field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {



        EditText etTarget;

        public DatePickerFragment() {
        }

        /**
         * The dialog keeps a direct reference to the target field. When the framework recreates
         * the fragment after a configuration change, it uses the no-argument constructor and the
         * target field is not set.
         */
        public DatePickerFragment(EditText etTarget) {

            this.etTarget = etTarget;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            // Calendar months are zero-based, the same as DatePickerDialog expects, so the month
            // passes through unchanged.
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Stores the picked date in the shared calendar so the next dialog opens on it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);


            SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale((getActivity()));
            String strDate = sdf.format(calendar.getTime());




            // after the date, ask for the time and write the combined value into the target field
            MZDateTimeView.MZTimePickerFragment fragment = new MZDateTimeView.MZTimePickerFragment((AppCompatActivity) getActivity(), new TimePickerDialog.OnTimeSetListener() {


                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


                    try {
                        // A fresh calendar is used for the combined value. Its seconds and
                        // milliseconds come from the current time, which the minute-level format
                        // below does not show.
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(Calendar.YEAR, year);
                        calendar1.set(Calendar.MONTH, month);
                        calendar1.set(Calendar.DAY_OF_MONTH, day);
                        calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar1.set(Calendar.MINUTE, minute);


                        SimpleDateFormat sdf = DateFormatManager.getDateTimeFormatForLocale(getActivity());

                        String startdate = sdf.format(calendar1.getTime());


                        // The shown text is the locale date pattern followed by a 12-hour time and
                        // a trailing space. For example, hourOfDay 14 and minute 5 give a time
                        // part of "02:05 PM ", marker text depending on the default locale. This
                        // is the exact text that saveData sends as the resolution date.
                        SimpleDateFormat sdfs = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(getActivity()).toPattern() + " " + "hh:mm a" + " ");

                        String currentDateTime = sdfs.format(calendar1.getTime());
                        etTarget.setText(currentDateTime);


                        SimpleDateFormat sdfs1 = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(getActivity());
                        if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone().isEmpty()) {
                            sdfs1.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, false);
            fragment.show(getActivity().getSupportFragmentManager(), "TimePicker");


        }
    }


    /**
     * Fills resolved-by with the "master_Email" attribute of the chosen lookup entry. If several
     * attributes have that name, the last one wins. If none match, the field is set to an empty
     * string. A null attribute array or a null attribute name throws inside the try, which prints
     * the trace and leaves the field unchanged.
     */
    private void setResolvedByVal(HomeList entity) {


        try{
            Attributes[] attributes = entity.getAttributes();

            String PROFILE_ATTR_EMAIL = "";

            for(int i =0;i<attributes.length;i++)
            {
                String name =  attributes[i].getName();
                String value = attributes[i].getValue();

                switch (name)
                {
                    case "master_Email":
                        PROFILE_ATTR_EMAIL =value;
                        break;
                }
            }

            // The variable starts as "", so it is null only when a matching attribute has a null
            // value, and then the field keeps its text.
            if (PROFILE_ATTR_EMAIL != null) {
                resolvedByEditTxt.setText(PROFILE_ATTR_EMAIL);
            }

        }catch(Exception e){e.printStackTrace();}

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the resolved-by lookup (code 1041) is handled. A cancelled lookup changes nothing.
        if(requestCode == 1041){

            if (resultCode == Activity.RESULT_OK) {

                // The lookup screen returns the chosen entry as JSON under "item_selected".
                HomeList entity = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setResolvedByVal(entity);

            }
        }

    }

    public void displayLocaleLabels(View view){
    }


}
