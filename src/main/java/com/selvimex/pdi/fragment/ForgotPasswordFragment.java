/*
 * Lets a user ask for a password reset: the action-bar send control posts the typed login ID as
 * JSON on a background task, and the outcome returns as a broadcast that this fragment shows in a
 * result area. The receiver is registered in onResume and unregistered in onPause, so replies that
 * arrive while the screen is paused are not shown. onCreateView must run before a click or a reply
 * is handled, because both use the views it looks up. Branding properties are loaded before they
 * are applied to the label and icon, and a static flag tracks whether the screen is in front.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZForgetPasswordProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.ForgotPasswordAsyncTaskPost;

public class ForgotPasswordFragment extends Fragment {
    private EditText registeredEmailEditText;
    private ImageView iconForgetPassword;
    private TextView forgotPasswordResultText;
    private Meta meta;
    private LinearLayout resultLayout;
    private MizeUtil.NavigateToTabFragmentListener mCallback;
    /**
     * Default instance, so the branding getters have an object to call even before
     * initBrandPropertiesObject replaces it.
     */
    MZForgetPasswordProperties mzForgetPasswordProperties = new MZForgetPasswordProperties();
    protected TextView registeredEmailTextView;
    private String loggerTag = this.getClass().getName();
    /**
     * Reads the success flag, which defaults to false when the extra is missing, and the JSON
     * payload. Any exception, such as one from a broadcast with a null action, is logged and
     * swallowed so that one bad broadcast cannot end the app.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.selvimex.pdi.forgot_password_return_intent")) {
                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.forgot_password_success_value", false);
                    String jsonReturnObject = intent.getStringExtra("com.selvimex.pdi.forgot_password_return_value");
                    handleForgotPasswordResult(success, jsonReturnObject);

                }
            } catch (Exception e) {
                Log.e(loggerTag, String.valueOf(e.getMessage()));

            }
        }

    };
    /**
     * Static so code elsewhere can check it. It is set to true in onCreateView and onResume and
     * cleared in onPause.
     */
    public static boolean isForgotPassword = false;


    public ForgotPasswordFragment() {
    }

    /**
     * Shows the result area first, then fills it; on failure the text is cleared and is set only when
     * the reply parses as Meta with at least one app message.
     */
    private void handleForgotPasswordResult(boolean success, String jsonReturnObject) {
        Log.d(loggerTag, "handleForgotPasswordResult method");
        // The send click hides this area with INVISIBLE, which keeps its space in the layout, so
        // each reply must show it again.
        resultLayout.setVisibility(View.VISIBLE);
        if (success) {
            forgotPasswordResultText.setText("Your password has sent to your registered email ID");
        } else {
            // Cleared first so that a message from an earlier attempt does not stay when this
            // reply has no message or fails to parse.
            forgotPasswordResultText.setText("");
            try {
                // Example: a reply whose appMessages list has one entry shows that entry's short
                // description. An empty list, a null result or malformed JSON leaves the text
                // blank.
                meta = new Gson().fromJson(jsonReturnObject, Meta.class);
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() != 0) {
                    forgotPasswordResultText.setText(meta.getAppMessages().get(0).getShortDesc());
                }
            } catch (Exception e) {
                Log.e(loggerTag, String.valueOf(e.getMessage()));

            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.forgot_password_layout, container, false);
        isForgotPassword = true;
        //set boolean "true", to display menu on action bar
        setHasOptionsMenu(true);

        // Must run before applyBrandingToForgetPassword, which reads these properties. The views
        // it styles are looked up in between.
        initBrandPropertiesObject();
        // Initialize fields
        registeredEmailTextView = (TextView) view.findViewById(R.id.registeredEmailTextView);
        registeredEmailEditText = (EditText) view.findViewById(R.id.registeredEmailEditText);
        iconForgetPassword =(ImageView) view.findViewById(R.id.icon_forgetPassword);
        forgotPasswordResultText = (TextView) view.findViewById(R.id.forgotPasswordResultText);
        resultLayout = (LinearLayout) view.findViewById(R.id.resultLayout);
        applyBrandingToForgetPassword();
        // Each link of the chain is checked for null. A tenant code of "kcma", in any letter case,
        // changes the label text to ask for a user ID. Colour and size set by branding stay as
        // they are.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            registeredEmailTextView.setText(R.string.enter_user_id);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        isForgotPassword = true;
        // invalidateOptionsMenu makes the activity rebuild its menu, so onCreateOptionsMenu adds
        // the send control for this screen.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        ActionBar actionBar = MainActivity.getInstance().getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        MainActivity.getInstance().setTitle(R.string.forget_password);
        MainActivity.getInstance().invalidateOptionsMenu();
        // Paired with unregisterBR in onPause, so the receiver is live only while the fragment is
        // resumed.
        registerBR();
        FloatingMenuHelper.disableFloatingMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The send control is a custom action view, so clicks are handled by a listener on its
        // TextView rather than through onOptionsItemSelected.
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.send_menu, menu);
        MenuItem sendItem = menu.findItem(R.id.sendItem);
        View menuItemView = sendItem.getActionView();
        TextView btnSend = (TextView) menuItemView.findViewById(R.id.btn_send);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), btnSend);


        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the previous result before the new request. handleForgotPasswordResult
                // shows the area again when the reply arrives.
                resultLayout.setVisibility(View.INVISIBLE);
                MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.registeredEmailEditText);

                forgotPassword();

            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume set: clears the flag, removes the receiver and enables the floating
        // menu again.
        isForgotPassword = false;
        unregisterBR();
        FloatingMenuHelper.enableFloatingMenu();
    }


    private void registerBR() {
        MainActivity.getInstance().registerReceiver(this.receiver, new IntentFilter("com.selvimex.pdi.forgot_password_return_intent"));
    }

    private void unregisterBR() {
        // unregisterReceiver throws when the receiver is not registered. That case is logged
        // rather than allowed to break onPause.
        try {
            MainActivity.getInstance().unregisterReceiver(this.receiver);
        } catch (Exception e) {
            Log.e(this.loggerTag, String.valueOf(e.getMessage()));
        }

    }

    private void forgotPassword() {
        Log.d(loggerTag, "forgotPassword method");
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("loginId", registeredEmailEditText.getText().toString());
        String jsonObject = requestBody.toString();
        ForgotPasswordAsyncTaskPost mForgotPasswordAsyncTaskPost = new ForgotPasswordAsyncTaskPost(MainActivity.getInstance(), jsonObject);
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it on
        // the default serial executor. The result comes back through the broadcast handled by
        // receiver.
        mForgotPasswordAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    private void initBrandPropertiesObject() {
        // Looked up by the properties class name. A null result falls back to a default instance,
        // so the later getters are never called on null.
        mzForgetPasswordProperties = (MZForgetPasswordProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZForgetPasswordProperties.class.getName());

        if (mzForgetPasswordProperties == null) {
            mzForgetPasswordProperties = new MZForgetPasswordProperties();
        }
    }



    private void applyBrandingToForgetPassword() {
        try {
            // Each property is applied only when it is non-empty. A bad colour string makes
            // Color.parseColor throw, and a bad font size throws NumberFormatException. Either way
            // the remaining steps are skipped, but steps that already ran stay applied.
            if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelColor())) {
                registeredEmailTextView.setTextColor(Color.parseColor(mzForgetPasswordProperties.getLabelColor()));
            }
            if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelFontSize())) {
                registeredEmailTextView.setTextSize(Float.parseFloat(mzForgetPasswordProperties.getLabelFontSize()));
            }
            if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getForgetPasswordIcon())) {

                // getIdentifier returns 0 when the app package has no drawable with that name, and
                // in that case the default icon is kept. Otherwise the bitmap is cleared and the
                // named drawable is set.
                if (getResources().getIdentifier(mzForgetPasswordProperties.getForgetPasswordIcon(), "drawable", MainActivity.getInstance().getPackageName()) != 0) {
                    iconForgetPassword.setImageBitmap(null);
                    iconForgetPassword.setImageResource(getResources().getIdentifier(mzForgetPasswordProperties.getForgetPasswordIcon(), "drawable", MainActivity.getInstance().getPackageName()));
                }
            }

        } catch (NumberFormatException e) {
            Log.e(loggerTag, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

}
