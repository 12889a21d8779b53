/*
 * Lets a user dispatch a service order to a technician by choosing a technician, optionally a
 * request number, and one or more start and end schedule windows, then posting the result to the
 * server. onCreate parses the domain JSON held by MZDataController into entityActivity, the shared
 * working copy: lookup results and text watchers write its codes, setValues rebuilds its schedule
 * events from the cards on screen, and dispatchSO posts it. Each schedule window is a card built
 * by addTimeLayout, whose date views keep the raw date strings in their tags, while the text shows
 * a display form. Lookups open LookupSearchResultDisplayActivity and come back through
 * onActivityResult under request codes 10001 and 10002. The MODE extra, 3 or 4, locks fields that
 * are already decided.
 */
package com.selvimex.service.serviceorder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.minidev.json.JSONArray;

import org.json.JSONObject;

public class ServiceOrderTechActivity extends AppCompatActivity {

    /**
     * Asset file of display keys passed as json_name to the lookup screen; the technician lookup
     * and the request lookup both send this same file.
     */
    private static final String TECHNICIAN_LOOKUP_SEARCH_JSON = "generic_search_display_keys.json";

    /**
     * Font from fonts/ccmize.ttf used for the action-bar cross icon; the typeface field below is
     * loaded from the same asset and is used for the other icon views.
     */
    private Typeface typeFace;

    Toolbar toolbar;

    private String soStatus;

    private EditText etTechSearchView;

    private TextView soNoText;

    private EditText etRequestNo;

    /**
     * Clear, search and scan icons of the technician lookup; only the search icon gets a click
     * handler, and the scan icon is hidden.
     */
    private TextView tzlookup_ttf_clear_icon, tzlookup_ttf_search_icon, tzlookup_ttf_scan_icon;

    private TextView techErrorText;

    /**
     * Service order id from the entityId extra; shown in the SO # field and sent as
     * master_EntityCode in the request lookup. It stays 0 when the extra is absent.
     */
    long soEntityId;

    FloatingActionButton addSchedule;

    private Gson gson;

    /**
     * Working copy of the domain object. The lookups and text watchers set or clear its resource
     * and request codes, setValues replaces its schedule events, and dispatchSO serialises it as
     * the post body.
     */
    private EntityActivity entityActivity;

    /**
     * Server messages keyed by field key, filled by createErrorMsgMap and read by showErrorTexts
     * to place messages under matching cards.
     */
    Map<String, AppMessage> errMsgMap;

    /**
     * Optional sb_name extra; getSections uses it to build the offline storage key names.
     */
    private String SB_NAME;

    public TextView text_cross_Image;

    /**
     * Record-id view inside the custom action bar. It is assigned in setUpActionBar, so it is null
     * until setToolBar has run.
     */
    TextView textrecordid;

    TextView txtheader;

    /**
     * Phone numbers from the PH_NUM_LIST extra; starts as an empty list so it is never null.
     */
    public ArrayList<String> updPhneNumList = new ArrayList<String>();

    /**
     * dispatchMeta is the bundled so_multiple_dispatch_meta.json asset; domObjJSonString is the
     * domain JSON from which entityActivity and domUtils are built.
     */
    String dispatchMeta, domObjJSonString;

    Typeface typeface;

    /**
     * Container of the schedule cards; each child is a CardView added by addTimeLayout, and
     * setValues and showErrorTexts walk its children in order.
     */
    LinearLayout tech_repeat_layout;

    /**
     * Screen mode from the MODE extra. Modes 3 and 4 lock the technician field and hide the
     * request search; 3 also hides the add-schedule button, while 4 locks the request number and
     * shows the comments view.
     */
    int MODE;

    private MZDomainUtils domUtils;

    /**
     * The current date and time dialogs are held in fields so the date callback can dismiss the
     * date dialog and the time callback can dismiss its own dialog.
     */
    DatePickerDialog datePickerDialog = null;

    TimePickerDialog mTimePicker = null;

    /**
     * Setup order matters: setToolBar must run before textrecordid is used, because setUpActionBar
     * assigns it; entityActivity must be parsed before initViews, because initTechSearchView reads
     * it in modes 3 and 4; and initViews must run before the schedule loop, because it assigns
     * tech_repeat_layout, etRequestNo and addSchedule.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_tech);
        errMsgMap = new HashMap<String, AppMessage>();
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        dispatchMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_multiple_dispatch_meta.json");
        Toolbar toolbar = (Toolbar) findViewById(R.id.dispatch_so_toolbar);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // SB_NAME stays null when the sb_name extra is missing.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name")) {
            SB_NAME = getIntent().getExtras().getString("sb_name");
        }
        MODE = getIntent().getExtras().getInt("MODE");
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // The empty default list is kept when PH_NUM_LIST is absent or holds null.
        if (getIntent().getExtras().containsKey("PH_NUM_LIST")) {
            if (getIntent().getExtras().getStringArrayList("PH_NUM_LIST") != null) {
                updPhneNumList = getIntent().getExtras().getStringArrayList("PH_NUM_LIST");
            }
        }
        if (getIntent().getExtras().containsKey("SO_STATUS") && getIntent().getExtras().getString("SO_STATUS") != null) {
            soStatus = getIntent().getExtras().getString("SO_STATUS");
        }
        if (getIntent().getExtras().containsKey("entityId")) {
            soEntityId = getIntent().getExtras().getLong("entityId");
        }
        setToolBar(toolbar);
        textrecordid.setText("Dispatch");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        entityActivity = getEntityObject();
        initViews();
        handleTechSearch();
        // One card per stored event in list order, so card index i gets position i, which is used
        // in its error key and when it is deleted. Null entries get no card, but later events
        // still use their own list index.
        if (entityActivity != null && entityActivity.getEntitySchedule() != null) {
            EntitySchedule entitySchedule = entityActivity.getEntitySchedule();
            if (entitySchedule != null && entitySchedule.getScheduleEvents() != null) {
                List<EntityScheduleEvent> scheduleEvents = entitySchedule.getScheduleEvents();
                if (scheduleEvents != null && scheduleEvents.size() > 0) {
                    for (int i = 0; i < scheduleEvents.size(); i++) {
                        if (scheduleEvents.get(i) != null) {
                            addTimeLayout(i, scheduleEvents.get(i));
                        }
                    }
                }
            }
        }
        // In mode 4 the request number is fixed: the entity's request code is shown, or "All" when
        // there is no code or no schedule. dispatchSO turns "All" back into null before posting.
        if (MODE == 4) {
            etRequestNo.setEnabled(false);
            if (entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getRequestCode() != null) {
                etRequestNo.setText(entityActivity.getRequestCode());
            } else {
                etRequestNo.setText("All");
            }
        }
        // Emptying the technician field drops the chosen resource code, so a later dispatch fails
        // the resource-code check in dispatchSO and shows the technician error instead of posting
        // an earlier code.
        etTechSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (entityActivity != null && entityActivity.getEntitySchedule() != null) {
                        entityActivity.getEntitySchedule().setResourceCode(null);
                    }
                }
            }
        });
        // Emptying the request field clears the entity's request code, so no earlier code is
        // posted.
        etRequestNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (entityActivity != null) {
                        entityActivity.setRequestCode(null);
                    }
                }
            }
        });
        // Joining with an empty string turns the long id into text; 0 is shown when no entityId
        // extra was given.
        soNoText.setText("" + soEntityId);
        addSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new card's position is the number of events under
                // entitySchedule.scheduleEvents in domUtils' domain JSON, or 0 when that path is
                // missing or is not a JSON array. For example, with two stored events the new card
                // gets position 2, so its error key ends in _2_scheduledStartDate.
                Object schedulesArrayObj = domUtils.getAttribute(domUtils.domainJSON, "entitySchedule.scheduleEvents");
                int startLength = 0;
                if (schedulesArrayObj != null) {
                    if (schedulesArrayObj instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) schedulesArrayObj;
                        startLength = jsonArray.size();
                    }
                }
                // A null event gives an empty card whose date tags stay unset until the pickers
                // fill them.
                addTimeLayout(startLength, null);
            }
        });
    }

    /**
     * Parses the domain JSON again and replaces entityActivity, so any codes set on the previous
     * object are lost; onCreate calls it once, before any lookup can set them.
     */
    public EntityActivity getEntityObject() {
        entityActivity = getGson().fromJson(domObjJSonString, EntityActivity.class);
        return entityActivity;
    }

    /**
     * Only a tap on the search icon starts a technician lookup; typing in the field does not
     * search.
     */
    private void handleTechSearch() {
        tzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTechnician();
            }
        });
    }

    /**
     * The entity is parsed from the domain JSON here only when it has not been parsed yet, so any
     * resource code or request code chosen earlier is kept in entityActivity.
     */
    private void searchTechnician() {
        if (entityActivity == null) {
            entityActivity = getGson().fromJson(domObjJSonString, EntityActivity.class);
        }
        EntitySchedule entitySchedule = entityActivity.getEntitySchedule();
        // Builds four filters: the typed text with CONTAINS, master_UserId greater than 0, and the
        // schedule's business-entity type code and business-entity code with IN. Each of the last
        // two is sent as an empty string when the schedule or its value is missing.
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(etTechSearchView.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attributes.add(searchRequestAttribute);
        SearchRequestAttribute userId = new SearchRequestAttribute();
        userId.setName("master_UserId");
        userId.setCondition("GT");
        userId.setValue("0");
        attributes.add(userId);
        // BeTypeCode
        SearchRequestAttribute beTypeCode = new SearchRequestAttribute();
        beTypeCode.setName("master_BeTypeCode");
        beTypeCode.setCondition("IN");
        if (entitySchedule != null && entitySchedule.getBusinessEntityTypeCode() != null) {
            beTypeCode.setValue(entitySchedule.getBusinessEntityTypeCode());
        } else {
            beTypeCode.setValue("");
        }
        attributes.add(beTypeCode);
        SearchRequestAttribute beCode = new SearchRequestAttribute();
        beCode.setName("master_BeCode");
        beCode.setCondition("IN");
        if (entitySchedule != null && entitySchedule.getBusinessEntityCode() != null) {
            beCode.setValue(entitySchedule.getBusinessEntityCode());
        } else {
            beCode.setValue("");
        }
        attributes.add(beCode);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("TechnicianLookup");
        Intent intent = new Intent(this, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        // The request is sent as Gson JSON; the chosen technician comes back to onActivityResult
        // under request code 10001.
        bundle.putString("search_request", getGson().toJson(searchRequest));
        bundle.putString("sb_name", "ServiceOrder");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, TECHNICIAN_LOOKUP_SEARCH_JSON));
        bundle.putString("sb_img_font", getResources().getString(R.string.sb_service_order));
        intent.putExtras(bundle);
        startActivityForResult(intent, 10001);
    }

    /**
     * Each init method caches views into fields used later: the technician field, its error text
     * and icons, soNoText, etRequestNo, tech_repeat_layout and the comments view. The add button
     * is hidden in mode 3.
     */
    private void initViews() {
        View technicianView = findViewById(R.id.dispatch_technician_search);
        View SoView = findViewById(R.id.dispatch_so_no);
        View RequestView = findViewById(R.id.dispatch_request_no);
        addSchedule = (FloatingActionButton) findViewById(R.id.fab_dispatch_so);
        initTechSearchView(technicianView);
        initSoNoView(SoView);
        initRequestSoView(RequestView);
        initRepeatLayout();
        initCommentsView();
        initButton();
        if (MODE == 3) {
            addSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Only the label is localised here; the view is shown in mode 4 and hidden in every other
     * mode.
     */
    private void initCommentsView() {
        View commentsView = findViewById(R.id.dispatch_comments_view);
        EditText etLookupView = (EditText) commentsView.findViewById(R.id.mzedittxt_edit_text);
        TextView labelTextView = (TextView) commentsView.findViewById(R.id.mzedittxt_lable_text);
        labelTextView.setText(LocalizationHelper.getInstance().getLocaleString("CMTS", "Comments"));
        if (MODE == 4) {
            commentsView.setVisibility(View.VISIBLE);
        } else {
            commentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch requires non-empty technician text. With text present, setValues(true) validates
     * the cards and may call dispatchSO, which separately rejects an empty resource code.
     */
    private void initButton() {
        Button btnDispatch = (Button) findViewById(R.id.mzbtn);
        btnDispatch.setTextColor(getResources().getColor(R.color.white_color));
        btnDispatch.setText(LocalizationHelper.getInstance().getLocaleString(getString(R.string.LOCALE_LABEL_DISPATCH), "Dispatch"));
        btnDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTechSearchView.getText().length() > 0) {
                    setValues(true);
                } else {
                    showTechnicianError();
                }
            }
        });
    }

    /**
     * Rebuilds the entity's schedule events from the cards on screen. The existing list is cleared
     * first, so the cards are the only source; a card missing its start or end tag gets a red
     * required message and is left out. When isForSave is true and every card had both dates, a
     * non-empty list goes to dispatchSO and an empty list shows the schedules error.
     */
    private void setValues(boolean isForSave) {
        List<EntityScheduleEvent> scheduleEvents = entityActivity.getEntitySchedule().getScheduleEvents();
        scheduleEvents.clear();
        // These flags are not reset per card: once any card lacks a date, every later card still
        // shows its own messages but is skipped, and the save is blocked.
        boolean isDateEmpty = false;
        boolean isStartDateEmpty = false;
        if (tech_repeat_layout != null && tech_repeat_layout.getChildCount() > 0) {
            for (int i = 0; i < tech_repeat_layout.getChildCount(); i++) {
                // Each child is a card and its views are found by id inside it. endTimeView is the
                // id addTimeLayout gives to the end-date layout, which tells its views apart from
                // the start-date views that share the same ids.
                View view = tech_repeat_layout.getChildAt(i);
                View dateLayout = view.findViewById(R.id.date_outline_view);
                View endEventLayout = view.findViewById(R.id.endTimeView);
                TextView timeValueTextView = (TextView) view.findViewById(R.id.mztext_lable_value_text);
                TextView startDateTextView = (TextView) dateLayout.findViewById(R.id.mzdatetime_view_edit_text);
                TextView endDateTextView = (TextView) endEventLayout.findViewById(R.id.mzdatetime_view_edit_text);
                TextView dateErrorTextView = (TextView) endEventLayout.findViewById(R.id.date_error_msg);
                try {
                    EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();
                    // The tag holds the raw date string written by the picker or the stored event,
                    // not the display text. replaceAll removes every A, M, P, a, m, p and comma
                    // character from it before it is stored as the end date.
                    if (endDateTextView.getTag() != null && !endDateTextView.getTag().toString().isEmpty()) {
                        scheduleEvent.setScheduledEndDate(endDateTextView.getTag().toString().replaceAll("[AM,PM,am,pm]", ""));
                        // The end-date error view is hidden when an end date is present. Its
                        // text is not changed here.
                        dateErrorTextView.setVisibility(View.GONE);
                    } else {
                        dateErrorTextView.setTextColor(getResources().getColor(R.color.error_severity_5_color));
                        dateErrorTextView.setVisibility(View.VISIBLE);
                        dateErrorTextView.setText("End Date is required");
                        isDateEmpty = true;
                    }
                    // Same handling for the start date; its error view lives in the start-date
                    // layout, so it is looked up there instead of reusing the end-date error view.
                    if (startDateTextView.getTag() != null && !startDateTextView.getTag().toString().isEmpty()) {
                        scheduleEvent.setScheduledStartDate(startDateTextView.getTag().toString().replaceAll("[AM,PM,am,pm]", ""));
                        dateLayout.findViewById(R.id.date_error_msg).setVisibility(View.GONE);
                    } else {
                        dateErrorTextView = (TextView) dateLayout.findViewById(R.id.date_error_msg);
                        dateErrorTextView.setTextColor(getResources().getColor(R.color.error_severity_5_color));
                        dateErrorTextView.setVisibility(View.VISIBLE);
                        dateErrorTextView.setText("Start Date is required");
                        isStartDateEmpty = true;
                    }
                    if (isStartDateEmpty || isDateEmpty) {
                        continue;
                    }
                    // The estimate tag is "hours minutes" as written by getDifferenceTime, e.g. "2
                    // 30". replaceAll removes any h, m, i, n or comma, split gives ["2", "30"],
                    // and the event gets 2 hours and 30 minutes. A card whose estimate was never
                    // computed has a null tag and sends no estimate.
                    if (timeValueTextView.getTag() != null) {
                        String time = timeValueTextView.getTag().toString();
                        time = time.replaceAll("[h,min]", "");
                        String[] timeArray = time.split(" ");
                        if (timeArray != null && timeArray.length > 0) {
                            scheduleEvent.setEstimatedHours(Integer.parseInt(timeArray[0]));
                            scheduleEvent.setEstimatedMinutes(Integer.parseInt(timeArray[1]));
                        }
                    }
                    // Each event takes the schedule's id when the schedule has one; in mode 4 the
                    // schedule's entityId is also set to that id.
                    if (entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getEntitySchedule().getId() != null){
                        scheduleEvent.setId(entityActivity.getEntitySchedule().getId());
                        if ( MODE == 4 ) {
                            entityActivity.getEntitySchedule().setEntityId(entityActivity.getEntitySchedule().getId());
                        }
                    }
                    scheduleEvents.add(scheduleEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for every card that was not skipped: the rebuilt list is set back on the
                // schedule together with fixed hours "2" and minutes "0".
                EntitySchedule schedule = entityActivity.getEntitySchedule();
                schedule.setScheduleEvents(scheduleEvents);
                schedule.setHours("2");
                schedule.setMinutes("0");
                entityActivity.setEntitySchedule(schedule);
            }
        }
        // Nothing is posted when isForSave is false or when any start or end date was missing.
        if (isForSave && !isDateEmpty && !isStartDateEmpty) {
            if ((entityActivity.getEntitySchedule().getScheduleEvents() != null) && (entityActivity.getEntitySchedule().getScheduleEvents().size() > 0)) {
                dispatchSO();
            } else {
                showSchedulesError();
            }
        }
    }

    private void initRepeatLayout() {
        tech_repeat_layout = (LinearLayout) findViewById(R.id.tech_repeat_layout);
    }

    /**
     * Builds one schedule card, with the start-date picker, the estimated-time label and the
     * end-date picker stacked vertically above a delete button, and appends it to
     * tech_repeat_layout. position becomes the card's index tag for deletion and part of its error
     * key; a non-null event pre-fills both dates and the estimate.
     */
    private void addTimeLayout(int position, EntityScheduleEvent entityScheduleEvent) {
        LayoutInflater inflater = getLayoutInflater();
        // The same layout is inflated twice; giving the second one the id endTimeView lets
        // setValues find the end-date views separately from the start-date ones.
        final View dateLayout = inflater.inflate(R.layout.mzdatetime_view_layout, null);
        final View endTimeLayout = inflater.inflate(R.layout.mzdatetime_view_layout, null);
        endTimeLayout.setId(R.id.endTimeView);
        final View estimatedTimeLayout = inflater.inflate(R.layout.mzlabel_layout, null);
        TextView iconCalendar = (TextView) dateLayout.findViewById(R.id.mzdate_view_ttf_calendar_icon);
        iconCalendar.setTypeface(typeface);
        final TextView startTime = (TextView) dateLayout.findViewById(R.id.mzdatetime_view_edit_text);
        final TextView dateError = (TextView) dateLayout.findViewById(R.id.date_error_msg);
        TextView startTimeMandatoryText = (TextView) dateLayout.findViewById(R.id.iscompulsoryText);
        startTimeMandatoryText.setTypeface(typeface);
        TextView dateTimeTextview = (TextView) dateLayout.findViewById(R.id.mzdatetime_view_lable_text);
        LinearLayout llValueTime = (LinearLayout) dateLayout.findViewById(R.id.timeValueLinearLayout);
        llValueTime.setVisibility(View.GONE);
        dateTimeTextview.setText(LocalizationHelper.getInstance().getLocaleString("CLK_IN_TIME", "Start Date"));
        // This tag is the server field key for the card's start date; showErrorTexts looks it up
        // in errMsgMap. For position 1 it is entitySchedule_scheduleEvents_1_scheduledStartDate.
        dateTimeTextview.setTag("entitySchedule_scheduleEvents_"+position+"_scheduledStartDate");
        TextView endTimeIcon = (TextView) endTimeLayout.findViewById(R.id.mzdate_view_ttf_calendar_icon);
        endTimeIcon.setTypeface(typeface);
        final TextView endTime = (TextView) endTimeLayout.findViewById(R.id.mzdatetime_view_edit_text);
        TextView endDateTextView = (TextView) endTimeLayout.findViewById(R.id.mzdatetime_view_lable_text);
        TextView endTimeMandatoryText = (TextView) endTimeLayout.findViewById(R.id.iscompulsoryText);
        endTimeMandatoryText.setTypeface(typeface);
        endDateTextView.setText(LocalizationHelper.getInstance().getLocaleString("CLK_OUT_TIME", "End Date"));
        LinearLayout llValueEndTime = (LinearLayout) endTimeLayout.findViewById(R.id.timeValueLinearLayout);
        llValueEndTime.setVisibility(View.GONE);
        final TextView estimatedTime = (TextView) estimatedTimeLayout.findViewById(R.id.mztext_lable_value_text);
        ((TextView) estimatedTimeLayout.findViewById(R.id.mztext_lable_text)).setText("Estimated Time");
        // Initial estimate text. The tag stays null until getDifferenceTime runs, so a card
        // without both dates sends no estimate.
        estimatedTime.setText("00 h 00 min");
        // The text and the calendar icon of each date view open the same dialogs; "start" or "end"
        // tells showDatePicker which tags to write.
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker("end", startTime, endTime, estimatedTime);
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker("start", startTime, endTime, estimatedTime);
            }
        });
        endTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker("end", startTime, endTime, estimatedTime);
            }
        });
        iconCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker("start", startTime, endTime, estimatedTime);
            }
        });
        CardView cardView = new CardView(this);
        FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins, radius, elevation and padding values are raw pixels, as the View APIs
        // take them.
        cardParam.setMargins(10, 10, 10, 30);
        cardView.setLayoutParams(cardParam);
        cardView.setRadius(10);
        cardView.setCardElevation(10);
        cardView.setContentPadding(10, 10, 10, 10);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 10, 10, 10);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.addView(dateLayout);
        linearLayout.addView(estimatedTimeLayout);
        linearLayout.addView(endTimeLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The delete button carries the card it removes as its tag, and the id btnDispatch lets
        // checkDeleteButton find it inside each card. It starts hidden.
        Button btnDelete = new Button(this);
        btnDelete.setId(R.id.btnDispatch);
        params.setMargins(0,20,0,10);
        params.gravity = Gravity.CENTER;
        btnDelete.setGravity(Gravity.CENTER);
        btnDelete.setText(getResources().getString(R.string.icon_delete_bin));
        btnDelete.setAllCaps(false);
        btnDelete.setTypeface(typeface);
        btnDelete.setLayoutParams(params);
        btnDelete.setBackground(null);
        btnDelete.setTextColor(getResources().getColor(R.color.action_bar_blue));
        btnDelete.setTag(cardView);
        btnDelete.setVisibility(View.GONE);
        linearLayout.setTag(position);
        // Stored dates are shown through getDisplayTime, while the tags keep the raw strings that
        // setValues and getDifferenceTime parse.
        if (entityScheduleEvent != null) {
            if (entityScheduleEvent.getScheduledEndDate() != null) {
                endTime.setText(getDisplayTime(entityScheduleEvent.getScheduledEndDate()));
                endTime.setTag(entityScheduleEvent.getScheduledEndDate());
            }
            if (entityScheduleEvent.getScheduledStartDate() != null) {
                startTime.setText(getDisplayTime(entityScheduleEvent.getScheduledStartDate()));
                startTime.setTag(entityScheduleEvent.getScheduledStartDate());
            }
            // Reached only for stored events. The estimate is computed only when both tags are
            // set, because getDifferenceTime needs both.
            if (startTime.getTag() != null && endTime.getTag() != null) {
                setEstimatedTime(startTime, endTime, estimatedTime);
            }
            dateLayout.setTag(entityScheduleEvent);
        }
        // Deleting removes the card view, drops the list entry at this card's position and updates
        // the delete buttons. setValues rebuilds the event list from the remaining cards, so the
        // list entry removal only matters until then.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tech_repeat_layout.removeView((View) view.getTag());
                removeScheduleFromList((Integer) linearLayout.getTag());
                checkDeleteButton();
            }
        });
        linearLayout.addView(btnDelete);
        cardView.addView(linearLayout);
        tech_repeat_layout.addView(cardView);
        // A lone card keeps its delete button hidden so at least one card remains; adding a second
        // card shows the buttons on all cards.
        if (tech_repeat_layout.getChildCount() > 1) {
            checkDeleteButton();
        }
    }

    /**
     * With exactly one card its button is hidden; with more, every card's button is shown; with
     * none, nothing changes.
     */
    private void checkDeleteButton() {
        if ( tech_repeat_layout != null && tech_repeat_layout.getChildCount() > 0) {
            if ( tech_repeat_layout.getChildCount() == 1 ) {
                View view = tech_repeat_layout.getChildAt(0);
                View btnView = view.findViewById(R.id.btnDispatch);
                btnView.setVisibility(View.GONE);
            } else {
                for ( int i = 0; i < tech_repeat_layout.getChildCount(); i++) {
                    View view = tech_repeat_layout.getChildAt(i);
                    View btnView = view.findViewById(R.id.btnDispatch);
                    btnView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * position is the index fixed when the card was made; an index at or beyond the list size is
     * ignored and any exception is only logged.
     */
    private void removeScheduleFromList(int position) {
        try {
            if ( entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getEntitySchedule().getScheduleEvents() != null && entityActivity.getEntitySchedule().getScheduleEvents().size() > 0 ) {
                if ( entityActivity.getEntitySchedule().getScheduleEvents().size() > position ) {
                    entityActivity.getEntitySchedule().getScheduleEvents().remove(position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request field is visible only when the user's group name equals Dealer, ignoring case.
     */
    private void initRequestSoView(View LookupView) {
        String grpName = CommonUtilities.getInstance().getGroupName(this);
        if (grpName.equalsIgnoreCase("Dealer")) {
            LookupView.setVisibility(View.VISIBLE);
        } else {
            LookupView.setVisibility(View.GONE);
        }
        LinearLayout lookUpOutlineLayout = (LinearLayout) LookupView.findViewById(R.id.lookup_outline_view);
        TextView lookUpLabelTextView = (TextView) LookupView.findViewById(R.id.mzlookup_lable_text);
        TextView errorImageView = (TextView) LookupView.findViewById(R.id.mz_lookup_error_icon);
        errorImageView.setTypeface(typeface);
        final TextView lookupErrorTextView = (TextView) LookupView.findViewById(R.id.lookup_error_msg);
        TextView compulsoryText = (TextView) LookupView.findViewById(R.id.iscompulsoryText);
        lookupErrorTextView.setTextColor(getResources().getColor(R.color.error_severity_5_color));
        lookUpLabelTextView.setText(LocalizationHelper.getInstance().getLocaleString("RQST", "Request #"));
        TextView requestClearIcon = (TextView) LookupView.findViewById(R.id.mzlookup_ttf_clear_icon);
        TextView requestSearchIcon = (TextView) LookupView.findViewById(R.id.mzlookup_ttf_search_icon);
        TextView requestScanIcon = (TextView) LookupView.findViewById(R.id.mzlookup_ttf_scan_icon);
        final TextView iconInfo = (TextView) LookupView.findViewById(R.id.mzlookup_show_info_icon);
        requestScanIcon.setVisibility(View.GONE);
        iconInfo.setVisibility(View.GONE);
        requestClearIcon.setTypeface(typeface);
        requestSearchIcon.setTypeface(typeface);
        LinearLayout linearLayout = (LinearLayout)LookupView.findViewById(R.id.lookUpValueLayout);
        // Modes 3 and 4 remove the request search icon and grey the field background.
        if (MODE == 4 || MODE == 3) {
            requestSearchIcon.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }
        // etRequestNo is assigned even when the view is hidden, because onCreate adds its text
        // watcher in every mode.
        etRequestNo = (EditText) LookupView.findViewById(R.id.mzlookup_edit_text);
        requestSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performRequestSearch();
            }
        });
    }

    /**
     * Searches requests of this service order: the typed text with CONTAINS and master_EntityCode
     * IN the order id. The chosen request returns with request code 10002.
     */
    private void performRequestSearch() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(etRequestNo.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attributes.add(searchRequestAttribute);
        // EntityCodes
        SearchRequestAttribute requestEntityCode = new SearchRequestAttribute();
        requestEntityCode.setName("master_EntityCode");
        requestEntityCode.setCondition("IN");
        requestEntityCode.setValue(String.valueOf(soEntityId));
        attributes.add(requestEntityCode);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("SORequestLookup");
        Intent intent = new Intent(this, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", getGson().toJson(searchRequest));
        bundle.putString("sb_name", "ServiceOrder");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, TECHNICIAN_LOOKUP_SEARCH_JSON));
        bundle.putString("sb_img_font", getResources().getString(R.string.sb_service_order));
        intent.putExtras(bundle);
        startActivityForResult(intent, 10002);
    }

    /**
     * Sets the SO # label and keeps the value view in soNoText for onCreate to fill with the order
     * id.
     */
    private void initSoNoView(View label_view) {
        TextView labelTextView = (TextView) label_view.findViewById(R.id.mztext_lable_text);
        TextView compulsoryText = (TextView) label_view.findViewById(R.id.iscompulsoryText);
        LinearLayout lableValueLinearLayout = (LinearLayout) label_view.findViewById(R.id.lableValueLinearLayout);
        LinearLayout labelOutlineLayout = (LinearLayout) label_view.findViewById(R.id.label_outline_view);
        TextView labelInfoIcon = (TextView) label_view.findViewById(R.id.mzlabel_info_icon);
        soNoText = (TextView) label_view.findViewById(R.id.mztext_lable_value_text);
        LinearLayout lableHeadingLinearLayout = (LinearLayout) label_view.findViewById(R.id.lableHeadingLinearLayout);
        labelInfoIcon.setTypeface(typeface);
        labelTextView.setText("SO #");
    }

    /**
     * Wires the technician lookup views and caches them in fields; the required marker is always
     * shown and the scan and info icons are hidden.
     */
    private void initTechSearchView(View lookupView) {
        LinearLayout lookUpOutlineLayout = (LinearLayout) lookupView.findViewById(R.id.lookup_outline_view);
        TextView lookUpLabelTextView = (TextView) lookupView.findViewById(R.id.mzlookup_lable_text);
        TextView errorImageView = (TextView) lookupView.findViewById(R.id.mz_lookup_error_icon);
        errorImageView.setTypeface(typeface);
        techErrorText = (TextView) lookupView.findViewById(R.id.lookup_error_msg);
        techErrorText.setTextColor(getResources().getColor(R.color.error_severity_5_color));
        TextView compulsoryText = (TextView) lookupView.findViewById(R.id.iscompulsoryText);
        TextView labelInfoIcon = (TextView) lookupView.findViewById(R.id.mzlookup_lable_info_icon);
        TextView iconInfo = (TextView) lookupView.findViewById(R.id.mzlookup_show_info_icon);
        labelInfoIcon.setTypeface(typeface);
        iconInfo.setTypeface(typeface);
        tzlookup_ttf_clear_icon = (TextView) lookupView.findViewById(R.id.mzlookup_ttf_clear_icon);
        tzlookup_ttf_search_icon = (TextView) lookupView.findViewById(R.id.mzlookup_ttf_search_icon);
        tzlookup_ttf_scan_icon = (TextView) lookupView.findViewById(R.id.mzlookup_ttf_scan_icon);
        tzlookup_ttf_clear_icon.setTypeface(typeface);
        tzlookup_ttf_search_icon.setTypeface(typeface);
        tzlookup_ttf_scan_icon.setTypeface(typeface);
        compulsoryText.setTypeface(typeface);
        labelInfoIcon.setVisibility(View.GONE);
        tzlookup_ttf_scan_icon.setVisibility(View.GONE);
        iconInfo.setVisibility(View.GONE);
        compulsoryText.setVisibility(View.VISIBLE);
        etTechSearchView = (EditText) lookupView.findViewById(R.id.mzlookup_edit_text);
        LinearLayout linearLayout = (LinearLayout) lookupView.findViewById(R.id.lookUpValueLayout);
        lookUpLabelTextView.setText(LocalizationHelper.getInstance().getLocaleString("TECH", "Technician"));
        tzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
        // In modes 3 and 4 the technician is fixed: the search icon is hidden, the field is
        // disabled and pre-filled with the schedule's resource code, which relies on
        // entityActivity being parsed before initViews.
        if (MODE == 4 || MODE == 3) {
            tzlookup_ttf_search_icon.setVisibility(View.GONE);
            etTechSearchView.setEnabled(false);
            linearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            if (entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getEntitySchedule().getResourceCode() != null) {
                etTechSearchView.setText(entityActivity.getEntitySchedule().getResourceCode());
                //Resource Code
            }
        }
    }

    /**
     * Both lookups return the chosen row as JSON under item_selected, which is parsed into
     * HomeList. Results other than RESULT_OK and null data change nothing. A technician pick also
     * hides the technician error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((10001 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            if (data != null) {
                String jsonString = data.getStringExtra("item_selected");
                HomeList homeItem = getGson().fromJson(jsonString, HomeList.class);
                setTechOtherValues(homeItem);
                techErrorText.setVisibility(View.GONE);
            }
        } else if ((10002 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            if (data != null) {
                String jsonString = data.getStringExtra("item_selected");
                HomeList homeItem = getGson().fromJson(jsonString, HomeList.class);
                setSORequestValues(homeItem);
            }
        }
    }

    /**
     * Takes the master_Code value as the technician code; with several such attributes the last
     * one wins, and with none the field and resource code become empty, which dispatchSO treats as
     * no technician. master_Id is matched but not used.
     */
    private void setTechOtherValues(HomeList homeListItem) {
        Attributes searchFieldnames[] = homeListItem.getAttributes();
        String code = "";
        for (int i = 0; i < searchFieldnames.length; i++) {
            String name = searchFieldnames[i].getName();
            String value = searchFieldnames[i].getValue();
            switch (name) {
                case "master_Id":
                    break;
                case "master_Code":
                    code = value;
                    break;
            }
        }
        etTechSearchView.setText(code);
        if (entityActivity != null && entityActivity.getEntitySchedule() != null) {
            entityActivity.getEntitySchedule().setResourceCode(code);
        }
    }

    /**
     * Same pattern for the request: the service_RequestCode value goes into the field and the
     * entity's request code, or an empty string when the row has no such attribute.
     */
    private void setSORequestValues(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();
        String codeName = "";
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "service_RequestCode":
                    codeName = value;
                    break;
            }
        }
        etRequestNo.setText(codeName);
        if(entityActivity != null ){
            entityActivity.setRequestCode(codeName);
        }
    }

    /**
     * Reads the bundled dispatch meta, shaped as hits.total with a hits.hits array, and uses only
     * the first hit's _source. Its meta-json, catalog-defn and lookup-defn objects, when present,
     * are saved offline under the storage name for SB_NAME plus _META_JSON, _CATALOG_DEFN or
     * _LOOKUP_DEFN. The section groups of the parsed meta are returned; JSON errors are only
     * logged.
     */
    private MZMetaSectionGroup[] getSections() {
        if (dispatchMeta != null) {
            MZMetaSummary meta = null;
            try {
                JSONObject responseJSON = new JSONObject(dispatchMeta);
                JSONObject hitsJSON = responseJSON.getJSONObject("hits");
                int total = hitsJSON.optInt("total", -1);
                if (total > 0) {
                    org.json.JSONArray hits = hitsJSON.getJSONArray("hits");
                    JSONObject hitsObj = hits.getJSONObject(0);
                    JSONObject sourceJSON = hitsObj.getJSONObject("_source");
                    if (sourceJSON.has("meta-json")) {
                        meta = getGson().fromJson(sourceJSON.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON", sourceJSON.getJSONObject("meta-json").toString());
                    }
                    if (sourceJSON.has("catalog-defn")) {
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CATALOG_DEFN", sourceJSON.getJSONObject("catalog-defn").toString());
                    }
                    if (sourceJSON.has("lookup-defn")) {
                        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_LOOKUP_DEFN", sourceJSON.getJSONObject("lookup-defn").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return meta.getSectionGroups();
        } else {
            return null;
        }
    }

    /**
     * Opens a date dialog on today's date, then a 12-hour time dialog seeded with the current
     * time. The chosen date, formatted in the user's time zone, is joined with the unpadded hour
     * and minute into a tag such as the date followed by " 9:5:00". For "start" the end is set two
     * hours later; for "end" only the end changes. Both paths then recompute the estimate.
     */
    private void showDatePicker(final String startEndValue, final TextView startTimeTextView, final TextView endTimeTextView, final TextView estimatedTimeTextView) {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                try {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // hour and minute are still the current time of day; they only seed the time
                    // dialog.
                    int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = myCalendar.get(Calendar.MINUTE);
                    // The date is formatted with the locale date-time format and parsed back, so
                    // date holds the chosen day at the current time; if parsing fails, date stays
                    // as now.
                    String startDate = DateFormatManager.getDateTimeFormatForLocale(ServiceOrderTechActivity.this).format(myCalendar.getTime());
                    SimpleDateFormat sdf = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(ServiceOrderTechActivity.this).toPattern() + " HH:mm a");
                    Date date = new Date();
                    try {
                        date = DateFormatManager.getDateTimeFormatForLocale(ServiceOrderTechActivity.this).parse(startDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String defaultTimeZone = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultUserTimeZone();
                    // The session's time zone is used when present; otherwise the app's default
                    // user time zone.
                    sdf.setTimeZone(TimeZone.getTimeZone((CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderTechActivity.this) != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderTechActivity.this).getTimezone() != null) ? CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderTechActivity
                            .this).getTimezone() : defaultTimeZone));
                    // Only the first space-separated token is kept, which is the date part when
                    // the locale date pattern contains no spaces.
                    final String finalUserTimeZoneConvertedDate = sdf.format(date).split(" ")[0];
                    mTimePicker = new TimePickerDialog(ServiceOrderTechActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            try {
                                String calenderTime = getDisplayTime(finalUserTimeZoneConvertedDate + " " + selectedHour + ":" + selectedMinute + ":00");
                                if (startEndValue.equalsIgnoreCase("Start")) {
                                    // the end time defaults to two hours after the chosen start
                                    SimpleDateFormat tagFormat = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(ServiceOrderTechActivity.this).toPattern() + " H:m:ss");
                                    // The start tag is parsed with the date pattern plus "
                                    // H:m:ss", two hours are added and the result is formatted
                                    // back. Calendar rolls the date over, so a start of 22:30
                                    // gives an end tag on the next day at 0:30:00.
                                    Calendar endCalendar = Calendar.getInstance();
                                    endCalendar.setTime(tagFormat.parse(finalUserTimeZoneConvertedDate + " " + selectedHour + ":" + selectedMinute + ":00"));
                                    endCalendar.add(Calendar.HOUR_OF_DAY, 2);
                                    String endTag = tagFormat.format(endCalendar.getTime());
                                    String startTimeString = getDisplayTime(finalUserTimeZoneConvertedDate + " " + selectedHour + ":" + selectedMinute + ":00");
                                    String endTimeString = getDisplayTime(endTag);
                                    // The text views get getDisplayTime's 12-hour form, while the
                                    // tags below keep the raw strings.
                                    startTimeTextView.setText(startTimeString);
                                    endTimeTextView.setText(endTimeString);
                                    startTimeTextView.setTag(finalUserTimeZoneConvertedDate + " " + selectedHour + ":" + selectedMinute + ":00");
                                    endTimeTextView.setTag(endTag);
                                } else {
                                    // Picking an end time leaves the start tag as it was, so the
                                    // estimate is end minus the existing start.
                                    endTimeTextView.setText(calenderTime);
                                    endTimeTextView.setTag(finalUserTimeZoneConvertedDate + " " + selectedHour + ":" + selectedMinute + ":00");
                                }
                                setEstimatedTime(startTimeTextView, endTimeTextView, estimatedTimeTextView);
                                // The listener dismisses its own dialog, which is why it is held
                                // in mTimePicker.
                                mTimePicker.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, hour, minute, false);
                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();
                    // The date dialog is closed once the time dialog is showing.
                    datePickerDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        datePickerDialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Writes getDifferenceTime's text into the estimate view; after a parse failure that text is
     * empty.
     */
    private void setEstimatedTime(TextView startTimeTextView, TextView endTimeTextView, TextView estimatedTimeTextView) {
        String estimatedTime = getDifferenceTime(startTimeTextView, endTimeTextView, estimatedTimeTextView);
        estimatedTimeTextView.setText(estimatedTime);
    }

    /**
     * Parses both tags with the locale date pattern followed by HH:mm:ss, takes end minus start in
     * whole seconds and splits it into hours and minutes with CommonUtilities. The tag becomes
     * "hours minutes" for setValues; the text shows each part, or "00" when it is zero or
     * negative. For a 9000-second gap split as 2 and 30, the tag is "2 30" and the text "2 h 30
     * min".
     */
    private String getDifferenceTime(TextView startTimeTextView, TextView endTimeTextView, TextView estimatedTimeTextView) {
        String difference = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(this).toPattern() + "HH:mm:ss");
            String startTime = startTimeTextView.getTag().toString();
            String endTime = endTimeTextView.getTag().toString();
            Date date1 = dateFormat.parse(startTime);
            Date date2 = dateFormat.parse(endTime);
            long diff = date2.getTime() - date1.getTime();
            long diffSeconds = diff / 1000;
            int hours = Integer.parseInt(CommonUtilities.getInstance().getHoursFromSeconds(diffSeconds));
            int minutes = Integer.parseInt(CommonUtilities.getInstance().getMinutesFromSeconds(diffSeconds));
            estimatedTimeTextView.setTag(hours + " " + minutes);
            StringBuilder timeString = new StringBuilder("");
            if (CommonUtilities.getInstance().isNumeric(String.valueOf(hours)) && hours > 0) {
                timeString.append(Integer.parseInt("" + hours) + " h ");
            } else {
                timeString.append("00 h ");
            }
            if (CommonUtilities.getInstance().isNumeric(String.valueOf(minutes)) && minutes > 0) {
                timeString.append(minutes + " min");
            } else {
                timeString.append("00 min");
            }
            difference = timeString.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Replaces the default action bar content with a custom view and assigns textrecordid,
     * txtheader and text_cross_Image. The heading comes from the TITLE extra, or a single space
     * when it is absent; the cross icon acts as back.
     */
    public void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_so_edit_layout, null);
        textrecordid = (TextView) actionBarView.findViewById(R.id.txtrecordid);
        txtheader = (TextView) actionBarView.findViewById(R.id.txtheading);
        text_cross_Image = (TextView) actionBarView.findViewById(R.id.text_cross_Image);
        text_cross_Image.setTypeface(typeFace);
        String actionbarCenterTitle = getIntent().getStringExtra("TITLE");
        txtheader.setText(actionbarCenterTitle != null ? getIntent().getStringExtra("TITLE") : " ");
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(actionBarView, layoutParams);
        CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, actionBarView);
        text_cross_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Created on first use and reused for all JSON conversion in this screen.
     */
    private Gson getGson() {
        if (this.gson == null) {
            this.gson = new Gson();
        }
        return this.gson;
    }

    /**
     * setSupportActionBar must come before setUpActionBar, which reads getSupportActionBar.
     */
    public void setToolBar(Toolbar toolBar) {
        CXBranding.getInstance().setActionBarColor(this, toolBar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolBar);
        setSupportActionBar(toolBar);
        setUpActionBar();
    }

    /**
     * Posts entityActivity as JSON to /entitySchedule/dispatchEntity, but only when the schedule
     * has a non-empty resource code; otherwise the technician error is shown. The "All"
     * placeholder from mode 4 is nulled first so it is not sent as a request code.
     */
    private void dispatchSO() {
        if (entityActivity != null && entityActivity.getRequestCode() != null && entityActivity.getRequestCode().equalsIgnoreCase("All")) {
            entityActivity.setRequestCode(null);
        }
        if (entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getEntitySchedule().getResourceCode() != null && !entityActivity.getEntitySchedule().getResourceCode().isEmpty()) {
            final Bundle bundle = new Bundle();
            bundle.putString("URL", "/entitySchedule/dispatchEntity");
            // The gson field is already set here because getGson ran in onCreate through
            // getEntityObject.
            bundle.putString("postString", gson.toJson(entityActivity));
            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            final Gson gson = getGson();
                            // On SUCCESS with items, a dialog shows getAlertMessage, and its OK
                            // returns the first item's schedules list as JSON and its entity
                            // status with RESULT_OK, then finishes. SUCCESS without items shows
                            // nothing.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Only the first returned item is read. Its schedules and
                                    // status are handed back to the caller with RESULT_OK.
                                    EntityActivity serviceEntityActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                                    CommonUtilities.getInstance().showDialog(ServiceOrderTechActivity.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.putExtra("schedules", gson.toJson(serviceEntityActivity.getSchedulesList()));
                                            intent.putExtra("entityStatus", serviceEntityActivity.getEntityStatus());
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    });


                                }
                            } else {
                                // Any other status joins every message's short description, one
                                // per line, fills errMsgMap so matching cards show their message,
                                // and shows the joined text in a dialog when there is at least one
                                // message.
                                Meta meta = new Gson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
                                String message = "";
                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    message += meta.getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                createErrorMsgMap(meta.getAppMessages());
                                if (meta != null && meta.getAppMessages().size() > 0) {
                                    CommonUtilities.getInstance().showDialog(ServiceOrderTechActivity.this, null, getString(R.string.MSG_INFO), message, getString(R.string.MSG_OK));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            }).execute();
        } else {
            showTechnicianError();
        }
    }

    /**
     * Shows the message both as a dialog and under the technician field; a later technician pick
     * hides the field message.
     */
    private void showTechnicianError() {
        CommonUtilities.getInstance().showDialog(ServiceOrderTechActivity.this, null, getString(R.string.MSG_INFO), "Enter valid technician", getString(R.string.MSG_OK));
        techErrorText.setText("Enter valid technician");
        techErrorText.setVisibility(View.VISIBLE);
    }

    private void showSchedulesError() {
        CommonUtilities.getInstance().showDialog(ServiceOrderTechActivity.this, null, getString(R.string.MSG_INFO), "Please Add a Schedule", getString(R.string.MSG_OK));
    }


    /**
     * Users holding the ServiceOrder_Customer_Save role get the email wording; every other user
     * gets the plain save message.
     */
    public String getAlertMessage() {
        if (AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save")) {
            return "Request submitted successfully, check your email.";
        } else {
            return "Saved successfully";
        }
    }

    /**
     * Converts a string in the locale date pattern with 24-hour HH:mm:ss into the same date with
     * 12-hour hh:mm and an AM/PM marker, so a time of 14:05:00 becomes 02:05 PM. Unpadded input
     * such as 9:5:00 still parses because colons separate the numeric fields. A string that does
     * not parse is returned unchanged.
     */
    private String getDisplayTime(String displayTime) {
        SimpleDateFormat serverTimeStamp = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(this).toPattern() + " HH:mm:ss");
        SimpleDateFormat actualTime = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(this).toPattern() + " hh:mm a");
        Date date = null;
        try {
            date = serverTimeStamp.parse(displayTime);
            return actualTime.format(new Date(getTimeStampFromDate(date)));
        } catch (ParseException e) {
            e.printStackTrace();
            return displayTime;
        }
    }

    /**
     * Opposite direction of getDisplayTime: parses the date pattern with HH:mm and formats it with
     * seconds added, so 14:05 becomes 14:05:00; unparsable input is returned as given.
     */
    private String getServerPostTime(String displayTime) {
        SimpleDateFormat serverTimeStamp = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(this).toPattern() + " HH:mm:ss");
        SimpleDateFormat actualTime = new SimpleDateFormat(DateFormatManager.getDateFormatForLocale(this).toPattern() + " HH:mm");
        Date date = null;
        try {
            date = actualTime.parse(displayTime);
            return serverTimeStamp.format(new Date(getTimeStampFromDate(date)));
        } catch (ParseException e) {
            e.printStackTrace();
            return displayTime;
        }
    }

    /**
     * Returns the same millisecond value as date.getTime(); wrapping it in a Timestamp does not
     * change it.
     */
    private long getTimeStampFromDate(Date date) {
        Timestamp ts = new Timestamp(date.getTime());
        return ts.getTime();
    }

    /**
     * Rebuilds errMsgMap from the server messages, keeping only messages with a non-empty field
     * key and, for a repeated key, the first one. It then marks the cards and returns the map; a
     * null list leaves the map as it was and returns null.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessages) {
        if (appMessages != null) {
            errMsgMap.clear();
            for (AppMessage appMessage : appMessages) {
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    if (!errMsgMap.containsKey(appMessage.getFieldKey())) {
                        appMessage.setShortDesc(appMessage.getShortDesc());
                        errMsgMap.put(appMessage.getFieldKey(), appMessage);
                    }
                }
            }
            showErrorTexts();
            return errMsgMap;
        }
        return null;
    }

    /**
     * Each card's key is its start-date label tag; a matching message with text is shown in red
     * under that card's start date. Cards without a match keep their current error text, and
     * messages for other field keys are not shown here.
     */
    private void showErrorTexts() {
        if (errMsgMap != null && errMsgMap.size() > 0) {
            if (tech_repeat_layout != null && tech_repeat_layout.getChildCount() > 0) {
                for (int i = 0; i < tech_repeat_layout.getChildCount(); i++) {
                    View view = tech_repeat_layout.getChildAt(i);
                    View dateLayout = view.findViewById(R.id.date_outline_view);
                    TextView dateTimeTextView = (TextView) dateLayout.findViewById(R.id.mzdatetime_view_lable_text);
                    String key = dateTimeTextView.getTag().toString();
                    TextView dateErrorTextView = (TextView) dateLayout.findViewById(R.id.date_error_msg);
                    dateErrorTextView.setTextColor(getResources().getColor(R.color.error_severity_5_color));
                    AppMessage appMessage = errMsgMap.get(key);
                    if (appMessage != null && appMessage.getShortDesc() != null) {
                        dateErrorTextView.setText(appMessage.getShortDesc());
                        dateErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
