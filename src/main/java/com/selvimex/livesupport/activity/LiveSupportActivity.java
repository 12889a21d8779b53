/*
 * Hosts the live support screens. On creation it applies the theme, loads the stream properties
 * and builds a custom action bar, then resolves the media stream host on a background task before
 * it fills the shared StreamConfig singleton and picks the first fragment. Intent extras decide
 * between a named publish or subscribe screen, a recording question before publishing, or the
 * stream name screen. The activity keeps itself in a static field so listeners and other code
 * reach it through getInstance, and every fragment change goes through moveToFragment into one
 * content frame.
 */
package com.selvimex.livesupport.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.fragments.ConferenceFragment;
import com.selvimex.livesupport.fragments.NewPublishStreamFragment;
import com.selvimex.livesupport.fragments.NewSetStreamNameFragment;
import com.selvimex.livesupport.fragments.NewSubscribeStreamFragment;
import com.selvimex.livesupport.fragments.PublishStreamFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * This class launches Fragment based on VeldaNo service server
 */
public class LiveSupportActivity extends AppCompatActivity {

    /**
     * Assigned at the start of onCreate and never cleared, so getInstance returns null before the
     * first onCreate and otherwise the most recently created activity.
     */
    private static LiveSupportActivity activityInstance;
    public Typeface typeFace;
    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;

    /**
     * Loaded in onCreate and read only by setStreamConfig, so it must be set before the DNS task
     * finishes.
     */
    private Properties properties;
    private Handler ipHandler;
    private int IP_RETRIEV_SUCCESS = 1;
    private int IP_RETRIEV_FAILURE = 0;
    private boolean isFromActivity;

    /**
     * Instantiates a new live support activity.
     */
    public LiveSupportActivity() {
        // Stays null until onCreate loads the font asset.
        this.typeFace = null;
    }

    /**
     * Gets the single instance of LiveSupportActivity.
     *
     * @return single instance of LiveSupportActivity
     */
    public static LiveSupportActivity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first because the properties lookup below passes getInstance() as its context.
        activityInstance = this;
        // The theme is set before setContentView so that it applies to the views inflated from the
        // layout.
        setAppTheme();
        setContentView(R.layout.activity_live_support);
        this.properties = CommonUtilities.getInstance().getServiceProperties(LiveSupportActivity.getInstance(), "video_stream.properties");
        // Loaded before createActionBar, which gives this font to the back arrow.
        this.typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        // Runs after createActionBar because it recolours the two text views assigned there, which
        // would still be null before it.
        applyBranding();

        // When mediaStreamURL is missing or empty no lookup starts, so initializeStream never runs
        // and no fragment is shown.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "mediaStreamURL") != null
                && !CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "mediaStreamURL").isEmpty()) {

            String hostName = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "mediaStreamURL");
            hostName = hostName.replace("https://", "").trim();
            // The lookup runs off the main thread because Android rejects network access there,
            // and initializeStream is then called from onPostExecute.
            new convertDNSTask().execute(hostName);
        }
    }

    /**
     * Sets the stream Configurations for veldano.
     *
     * @param hostAddress the resolved stream host address
     */
    private void initializeStream(String hostAddress) {

        // Fills StreamConfig before any fragment is created so the fragments read the resolved
        // host and the parsed settings.
        setStreamConfig(hostAddress);

        //Get the extras from the Intent
        Bundle bundleObj = getIntent().getExtras();

        // With no extras, the publishing flag keeps whatever value StreamConfig already held, and
        // that value picks the branch at the end of this method.
        if (getIntent().getExtras() != null) {

            //Get Stream information from the Intent
            StreamConfig.getInstance().setLoginIdAsstreamName(getIntent().getExtras().getBoolean("LOGIN_ID_AS_STREAM_NAME"));
            StreamConfig.getInstance().setStreamName(getIntent().getExtras().getString("STREAM_NAME"));
            //Publishing or Playing
            StreamConfig.getInstance().setPublishing(getIntent().getExtras().getBoolean("IS_PUBLISHING"));
            //Check called from handler or fragments
            StreamConfig.getInstance().calledFromHandler = getIntent().getExtras().getBoolean("IS_CALLED_FROM_HANDLER");
            //Check the Bundle if it contains key, VIDEO_STREAM_NAME value
            if (bundleObj.containsKey("VIDEO_STREAM_NAME")) {
                //Assign VeldaNo start stream name
                String videoStreamName = bundleObj.getString("VIDEO_STREAM_NAME");
                //Assign helper know whether fragment is called from Activity
                isFromActivity = bundleObj.getBoolean("IS_FROM_ACTIVITY");

                //Assign helper know whether start stream type
                String stream_type = bundleObj.getString("VIDEO_STREAM_TYPE");
                StreamConfig.getInstance().setStreamName(videoStreamName);
                // The match ignores case, so "broadcast" opens the publish screen, while any other
                // value, or none at all, opens the subscribe screen.
                if (stream_type != null && stream_type.equalsIgnoreCase("Broadcast")) {
                    NewPublishStreamFragment newPublishStreamFragment = new NewPublishStreamFragment();
                    newPublishStreamFragment.setArguments(bundleObj);
                    LiveSupportActivity.getInstance().moveToFragment(newPublishStreamFragment);
                    return;
                } else {
                    NewSubscribeStreamFragment newSubscribeStreamFragment = new NewSubscribeStreamFragment();
                    newSubscribeStreamFragment.setArguments(bundleObj);
                    LiveSupportActivity.getInstance().moveToFragment(newSubscribeStreamFragment);
                    return;
                }
            }
        }

        // Publishing first asks about recording; otherwise subscribing is flagged on and the user
        // enters a stream name.
        if (StreamConfig.getInstance().isPublishing()) {
            //show publishing confirmation, if live support process is Broadcasting
            showRecordConfirmation();
        } else {
            //Show the interface, if live support process is Listening
            StreamConfig.getInstance().setSubscribing(true);
            NewSetStreamNameFragment newSetStreamNameFragment = new NewSetStreamNameFragment();
            moveToFragment(newSetStreamNameFragment);
        }
    }

    /**
     * Turns a host name into its address text. On UnknownHostException it returns the input
     * unchanged, so stream setup still goes ahead with the raw name. onPostExecute runs on the
     * main thread, where the fragment transactions are made.
     */
    public class convertDNSTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... data) {
            InetAddress ip = null;
            try {
                ip = InetAddress.getByName(data[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return data[0];
            }
            return ip.getHostAddress();
        }

        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            initializeStream(output);
        }
    }

    /**
     * Sets the stream configuration.
     */
    private void setStreamConfig(String hostAddress) {
        //Set VeldaNo stream configurations
        StreamConfig.getInstance().setStreamHost(hostAddress);
        // The stream context is changed only when veldaNoApp is set and non-empty; otherwise
        // StreamConfig keeps the value it already has.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "veldaNoApp") != null && !CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "veldaNoApp").isEmpty())
            StreamConfig.getInstance().setStreamContext(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "veldaNoApp"));
        // The numeric keys are parsed strictly, so a missing or non-numeric port, size, bitrate or
        // buffer time throws NumberFormatException inside onPostExecute; a boolean key that is
        // absent or not "true" gives false.
        StreamConfig.getInstance().setStreamPort(Integer.parseInt(this.properties.getProperty("stream.port")));
        StreamConfig.getInstance().setStreamBufferTime(Float.parseFloat(this.properties.getProperty("stream.bufferTime")));
        StreamConfig.getInstance().setStreamIsVideoOn(Boolean.parseBoolean(this.properties.getProperty("stream.video_on")));
        StreamConfig.getInstance().setStreamIsAudioOn(Boolean.parseBoolean(this.properties.getProperty("stream.audio_on")));
        StreamConfig.getInstance().setStreamCameraWidth(Integer.parseInt(this.properties.getProperty("stream.camera_width")));
        StreamConfig.getInstance().setStreamCameraHeight(Integer.parseInt(this.properties.getProperty("stream.camera_height")));
        StreamConfig.getInstance().setStreamBitrate(Integer.parseInt(this.properties.getProperty("stream.bitrate")));
        StreamConfig.getInstance().setStreamSubscribeBufferTime(Float.parseFloat(this.properties.getProperty("stream.subscribeBufferTime")));

        StreamConfig.getInstance().setChatEnabled(Boolean.parseBoolean(this.properties.getProperty("isChatEnabled")));
    }

    /**
     * Sets the CXAPP theme.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.LiveActionBarTheme);
    }

    /**
     * Creates the action bar for CXMobile.
     *
     * @return the action bar
     */
    @SuppressWarnings("deprecation")
    private ActionBar createActionBar() {
        // getSupportActionBar returns null when the theme provides no action bar, and the calls
        // below would then throw.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(LiveSupportActivity.this);
        // Inflated without a parent; the action bar gives the view its layout params when
        // setCustomView is called.
        View headerView = inflater.inflate(R.layout.livesupport_actionbar_custom, null);

        this.text_actionbar_title = (TextView) headerView.findViewById(R.id.text_new_reg_actionbar_title);
        this.text_actionbar_title.setTypeface(null, Typeface.BOLD);

        this.text_back_arrow_img = (TextView) headerView.findViewById(R.id.text_registration_cross2_Image);
        this.text_back_arrow_img.setText(R.string.arrow_left8);
        // The arrow text comes from a string resource and is drawn with the font loaded in
        // onCreate.
        this.text_back_arrow_img.setTypeface(this.typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, this.text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, this.text_actionbar_title);
        // These branding colours may be replaced afterwards by applyBranding.
        CXBranding.getInstance().setActionBarColor(this, headerView);
        ab.setCustomView(headerView);
        ab.setDisplayShowCustomEnabled(true);
        this.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing here skips onBackPressed, so the publishing and subscribing flags in
                // StreamConfig are not reset on this path.
                LiveSupportActivity.this.finish();
            }
        });
        return ab;
    }

    private void applyBranding() {
        // With this feature the title and arrow are set to black, which replaces the branding
        // colours applied in createActionBar.
        boolean isAgco = AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_AGCO_CLIENT");
        if (isAgco) {
            text_actionbar_title.setTextColor(Color.BLACK);
            text_back_arrow_img.setTextColor(Color.BLACK);
        }
    }

    /**
     * Move to fragment.
     *
     * @param newFragment the new fragment
     */
    public void moveToFragment(Fragment newFragment) {
        // Any exception thrown during navigation is printed and swallowed, so a failed change
        // leaves the current screen in place.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            // The transaction is begun here and handed to NavigationHandler together with the
            // frame id and the same fragment manager.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_live_support, getSupportFragmentManager(), transaction, newFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Both modes are cleared before the check below, so every back press ends publishing and
        // subscribing; calledFromHandler is read but not reset.
        StreamConfig.getInstance().setSubscribing(false);
        StreamConfig.getInstance().setPublishing(false);

        // A publish screen started from the handler, or the stream name screen, closes the whole
        // activity instead of popping the back stack. The lookups use the support fragment
        // manager, the same one that moveToFragment uses.
        if ((getSupportFragmentManager().findFragmentByTag(PublishStreamFragment.class.getName()) != null &&
                        getSupportFragmentManager().findFragmentByTag(PublishStreamFragment.class.getName()).isVisible() &&
                        StreamConfig.getInstance().calledFromHandler) ||
                (getSupportFragmentManager().findFragmentByTag(NewPublishStreamFragment.class.getName()) != null &&
                        getSupportFragmentManager().findFragmentByTag(NewPublishStreamFragment.class.getName()).isVisible() &&
                        StreamConfig.getInstance().calledFromHandler) ||
                (getSupportFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.SetStreamNameFragment") != null &&
                        getSupportFragmentManager().findFragmentByTag("com.selvimex.livesupport.fragments.SetStreamNameFragment").isVisible())) {
            finish();
        }
        else {
            // Any other screen gets the default behaviour, which pops the back stack or finishes
            // the activity when the stack is empty.
            super.onBackPressed();
        }
    }

    /**
     * Shows the live support recording confirmation alert.
     */
    public void showRecordConfirmation() {
        // The dialog cannot be cancelled, so the user must answer. Both buttons open a publish
        // screen and differ only in the isRecording argument.
        AlertDialog recordDialog = CommonUtilities.getInstance().getDialog(LiveSupportActivity.getInstance(), "Record Confirmation");
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.setMessage("Would you like to record this video call?");
        // One bundle and one set of fragments are made for each dialog; the chosen button sets
        // isRecording in the shared bundle before it is attached as arguments.
        final Bundle bundle = new Bundle();
        final PublishStreamFragment publishStreamFragment = new PublishStreamFragment();
        final NewPublishStreamFragment newPublishStreamFragment = new NewPublishStreamFragment();
        final ConferenceFragment twoWayStreamFragment = new ConferenceFragment();

        recordDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    bundle.putBoolean("isRecording", true);
                    // With the conference feature the two-way ConferenceFragment opens; otherwise
                    // NewPublishStreamFragment does.
                    if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this,"FEATURE_LIVE_VIDEO_CONFERENCE")){
                        twoWayStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(twoWayStreamFragment);
                    }
                    else {
                        newPublishStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(newPublishStreamFragment);
                    }

                } finally {
                    // Placed in finally so the dialog closes even when navigation throws.
                    dialog.dismiss();
                }
            }
        });
        recordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    bundle.putBoolean("isRecording", false);
                    // Same choice of screen as the Yes button, with recording turned off.
                    if(AccessControlManager.getInstance().isFeatureIncluded(LiveSupportActivity.this,"FEATURE_LIVE_VIDEO_CONFERENCE")){
                        twoWayStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(twoWayStreamFragment);
                    }
                    else {
                        newPublishStreamFragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(newPublishStreamFragment);
                    }
                } finally {
                    dialog.dismiss();
                }
            }
        });
        recordDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Lock the app to Portrait during start or resume of this activity
        boolean isClientEnabled = AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT");
        // Checked on every resume; without the feature the orientation is left as requested
        // elsewhere.
        if (isClientEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
