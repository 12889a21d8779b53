package com.selvimex.service.serviceorder.activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDyUtils;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.common.BottomSheetListAdapter;
import com.selvimex.widget.MZSelector;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import models.UserSessionInfo;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    private boolean isHPClient = false;

    private int scheduleCount;

    // -1 means the responsible schedule is looked up by the logged-in user
    int respTechPosition;

    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;

    long timerPrefValue = -1;
    String timerPrefKey = "";
    UserSessionInfo userSessionInfo = null;

    TextView timerText;

    private SharedPreferences user_preferences;
    private SharedPreferences.Editor editor;

    public void updateSOStatusUI() {

        if (customerName != null && customerName.trim().length() > 0) {
            customerNameTxt.setText(customerName);
        } else {
            customerNameTxt.setText("Customer Name Not Available");
        }

        if (customerAddress != null && customerAddress.trim().length() > 0) {
            customerAddressTxt.setText(customerAddress.trim());
        } else {
            customerAddressTxt.setText("Customer Address Not Available");
        }

        textRoundActionName1.setText("Directions");
        textRoundActionName2.setText("Dispatcher");
        textRoundActionName3.setText("Customer");
        textRoundActionIcon1.setText(getResources().getString(R.string.directions_icon));
        textRoundActionIcon2.setText(getResources().getString(R.string.icon_phone));
        textRoundActionIcon3.setText(getResources().getString(R.string.icon_phone));


        if (serviceOrder != null && serviceOrder.getRequester() != null) {
            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null) {
                customerContact = serviceOrder.getRequester().getContact().getPhone().trim();
            }
        }

        if (serviceOrder != null && serviceOrder.getProvider() != null && serviceOrder.getProvider().getAddress() != null && serviceOrder.getProvider().getAddress().getAddressPhones() != null && serviceOrder.getProvider().getAddress().getAddressPhones().size() > 0
                && serviceOrder.getProvider().getAddress().getAddressPhones().get(0) != null && ((EntityAddressPhone) serviceOrder.getProvider().getAddress().getAddressPhones().get(0)).getPhoneValue() != null) {
            dispatcherContact = ((EntityAddressPhone) serviceOrder.getProvider().getAddress().getAddressPhones().get(0)).getPhoneValue().trim();
        }

        if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            // mutate() gives this view its own drawable state, so recolouring layer 0 does not
            // change other views sharing the same background.
            GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) soStatusBadgeLayout.getBackground().mutate()).getDrawable(0);
            drawable.setColor(MZDyUtils.getSOStatusColor(this, serviceOrder.getEntityStatus()));
            soStatus.setText(serviceOrder.getEntityStatus().trim());
        }

        if (serviceOrder != null) {

            List<EntitySchedule> schedules = serviceOrder.getSchedules();

            // With no chosen position, the responsible schedule is the first whose user id matches
            // the session user, and only while the order is Allocated or In Work; otherwise
            // respSchedule keeps its previous value.
            if (respTechPosition == -1) {

                // Both "InWork" and "In Work" spellings are accepted, case-insensitively.
                if (serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("In Work"))) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null && schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                this.respSchedule = schedule;
                                break;
                            }
                        }
                    }
                }

            } else {
                // A chosen position indexes straight into the order's schedule list; it assumes
                // schedules is non-null and the index is in range.
                this.respSchedule = schedules.get(respTechPosition);
            }

        }
    }

    public void loadAcceptedOptions(LinearLayout optionsLayout) {


        // The schedule is resolved lazily on the first load if the status update did not set it.
        if (this.respSchedule == null) {
            this.updateRespSch();
        }

        if (this.respSchedule != null) {

            if (!this.isHPClient) {
                // Total time is in seconds; a missing value shows "00:00".
                if (this.respSchedule.getTotalTime() != null) {
                    reportedTimeText.setText(getLargeText(getDisplayTimeFromSec
                            (this.respSchedule.getTotalTime())));
                } else {
                    reportedTimeText.setText(getLargeText("00:00"));
                }
            }

            String status = this.respSchedule.getStatus();

            if (status != null) {

                if (status != null) {

                    // Clocked-In/Clocked-Out are shown to the user as Checked-In/Checked-Out; any
                    // other status is shown trimmed as received.
                    if (status.equalsIgnoreCase("Clocked-In")) {
                        techStatusTxt.setText("Checked-In");
                    } else if (status.equalsIgnoreCase("Clocked-Out")) {
                        techStatusTxt.setText("Checked-Out");
                    } else {
                        techStatusTxt.setText(status.trim());
                    }

                }

                GradientDrawable drawable = (GradientDrawable) MZSelector.getInstance().getBackgroundToView(35,getResources().getColor(getStatusColor(status.trim())), "rectangle", 2, getResources().getColor(com.selvimex.androidutils.R.color.white));
                techStatusBadgeLayout.setBackground(drawable);
                techStatusTxt.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            }

            final Button clockOutBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_out_so_btn);
            final Button schedulesBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.schedules_so_btn);
            final Button clockInBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_in_so_btn);
            final Button breakBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.break_so_btn);
            final Button travelBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.travel_so_btn);

            clockInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOClockIn();
                }
            });

            clockOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOClockOut();
                }
            });

            breakBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOBreak();
                }
            });

            travelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOTravel();
                }
            });

            schedulesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker only opens when the user has more than one schedule on the order.
                    if (scheduleCount > 1) {
                        ArrayList<EntitySchedule> techScheduleList = getTechSchedules();
                        showBottomBarSheet(techScheduleList);
                    }
                }
            });

            // Each status shows only the actions valid next; an unlisted status leaves the buttons
            // as they are in the layout.
            if (status != null) {

                if (status.equalsIgnoreCase("Accepted")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.GONE);
                }else  if (status.equalsIgnoreCase("Travelling")) {
                    travelBtn.setVisibility(View.GONE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Clocked-In")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.GONE);
                    clockOutBtn.setVisibility(View.VISIBLE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Clocked-Out")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Break")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.GONE);
                }else if (status.equalsIgnoreCase("scheduled")) {
                    acceptedOptionsLayout.setVisibility(View.GONE);
                    acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
                }

            }

            // The badge is hidden when there is no status, but a single schedule makes it visible
            // again below.
            if(respSchedule==null || respSchedule.getStatus() == null || respSchedule.getStatus().isEmpty()){
                techStatusBadgeLayout.setVisibility(View.GONE);
            }
            if (scheduleCount == 1) {
                techStatusBadgeLayout.setVisibility(View.VISIBLE);
                schedulesBtn.setVisibility(View.GONE);
            } else if (scheduleCount > 1) {
                techStatusBadgeLayout.setVisibility(View.GONE);
                travelBtn.setVisibility(View.GONE);
                clockInBtn.setVisibility(View.GONE);
                clockOutBtn.setVisibility(View.GONE);
                breakBtn.setVisibility(View.GONE);
                schedulesBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    AppCompatActivity instance;

    private void showBottomBarSheet(ArrayList<EntitySchedule> techScheduleList) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        final View bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_dailog_layout, null);
        final ListView bottomSheetSchedulesListView = bottomSheetView.findViewById(R.id.bottom_listview);
        bottomSheetDialog.setContentView(bottomSheetView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The peek height is set once shown, when the view has been measured, so the whole
                // list is visible without dragging.
                behavior.setPeekHeight(bottomSheetView.getHeight());
            }
        });


        TextView tv = bottomSheetView.findViewById(R.id.bottombar_close_icon);
        tv.setTypeface(typeface);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetSchedulesListView.setAdapter(new BottomSheetListAdapter(this, techScheduleList));
        bottomSheetSchedulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bottomSheetDialog.dismiss();
                respSchedule = techScheduleList.get(i);
                // The index is into the filtered list from getTechSchedules, while
                // updateSOStatusUI later uses it on the full schedule list, so the two only agree
                // when no schedules were filtered out.
                respTechPosition = i;
                showTechDialog();
            }
        });
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(true);
    }

    private ArrayList<EntitySchedule> getTechSchedules() {
        ArrayList<EntitySchedule> techScheduleList = new ArrayList<>();
        if (serviceOrder != null && serviceOrder.getSchedules() != null) {
            for (EntitySchedule schedule : serviceOrder.getSchedules()) {
                // Keeps only schedules whose email matches the session user's, ignoring case; a
                // schedule with a null email would throw here.
                if (schedule.getEmail().equalsIgnoreCase(userSessionInfo.getEmail())) {
                    techScheduleList.add(schedule);
                }
            }
        }
        return techScheduleList;
    }

    EntitySchedule respSchedule = null;

    public void initializeTimer() {
        user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        editor = user_preferences.edit();
        // The start time is stored per key, so each key keeps its own elapsed timer across
        // restarts of the screen.
        timerPrefValue = user_preferences.getLong(timerPrefKey, -1);

        Log.i("TimerTrace", "timerPrefKey id: " + timerPrefKey);
        Log.i("TimerTrace", "timerPrefValue id: " + timerPrefValue);

        // -1 is the "not yet stored" default, so an existing start time under this key is kept and
        // only a first call records now.
        if (timerPrefValue == -1) {
            Calendar calendar = Calendar.getInstance();
            timerPrefValue = calendar.getTimeInMillis();
            calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));

            editor.putLong(timerPrefKey, timerPrefValue);
            // commit writes synchronously, so the start time is persisted before the timer reads
            // it back.
            editor.commit();
        }

    }

    public void startTimer() {
        user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        editor = user_preferences.edit();
        // Reads the start stored by initializeTimer; if nothing was stored the default 0 makes the
        // display count from the epoch.
        timerPrefValue = user_preferences.getLong(timerPrefKey, 0);
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //run the task at once and then every second
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling stops future ticks; the stored start is then removed so the next initializeTimer
     * records a fresh start.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clearing the preference also ends the resource activity.
        removeTimerPref();
    }

    private void removeTimerPref() {
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(timerPrefKey);
        editor.commit();

        stopResourceActivity();
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                //use a handler to update the elapsed time text on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        Calendar calendor = Calendar.getInstance();
                        if (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null) {
                            calendor.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
                            // Elapsed time is current epoch millis minus the stored start; setting
                            // the calendar's time zone does not change getTimeInMillis, so the
                            // difference is zone-independent.
                            long timerPrefValue1 = calendor.getTimeInMillis() - timerPrefValue;
                            if (timerText != null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:SS");
                                try
                                {
                                    // The "00" pattern pads each field to at least two digits;
                                    // hours above 99 simply grow wider.
                                    NumberFormat f = new DecimalFormat("00");
                                    // Seconds and minutes wrap at 60; e.g. 3,725,000 ms gives hour
                                    // 1, min 2, sec 5, shown as "01:02:05".
                                    long sec = ( TimeUnit.MILLISECONDS.toSeconds(timerPrefValue1) % 60);
                                    long min = ( TimeUnit.MILLISECONDS.toMinutes(timerPrefValue1) % 60);
                                    // Hours are not reduced modulo 24, so a run of 90,061,000 ms
                                    // (25h 1m 1s) shows "25:01:01".
                                    long hour = ( TimeUnit.MILLISECONDS.toHours(timerPrefValue1));

                                    timerText.setText(f.format(hour) +":"+f.format(min)+ ":"+f.format(sec));
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    public String getDateFromMillis(long millis) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Formats the millis as a time of day in the session user's zone, not as a duration.
        sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
        date = sdf.format(millis);
        return date;
    }
}
