/*
 * Hosts CartCheckoutFragment in R.id.checkout_container and passes the intent extras to it
 * unchanged as its arguments. onCreate applies the branding theme before setting the layout. It
 * loads the icon font before building the action bar, because the close icon uses it. The custom
 * action bar shows a localised cart title and a branded close icon; tapping the icon finishes the
 * activity.
 */
package com.selvimex.channelconnect.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.CartCheckoutFragment;

public class CheckOutActivity extends AppCompatActivity
{

    Typeface typeFace;

    @Override
    public void onBackPressed() {

        // When the fragment tagged with CartCheckoutFragment's class name is found and visible,
        // back closes the whole activity; otherwise default back handling runs.
        if(getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CartCheckoutFragment") != null  && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CartCheckoutFragment").isVisible())
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setAppTheme();

        setContentView(R.layout.activity_check_out);

        // Loaded before createActionBar, which applies this typeface to the close icon.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        createActionBar();

        // The extras may be null; they go to the fragment as they are.
        Bundle bundle =  getIntent().getExtras();


        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CartCheckoutFragment cartCheckoutFragment = new CartCheckoutFragment();
        navigationHandler.navigateToFragment(R.id.checkout_container, getSupportFragmentManager(), transaction, cartCheckoutFragment, bundle);
    }
    private void setAppTheme()
    {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
    /**
     * Hides the default home, title and up elements so only the custom view shows; the returned
     * bar is not used by onCreate.
     */
    private ActionBar createActionBar()
    {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customActionbar = LayoutInflater.from(this).inflate(R.layout.checkout_actionbar_custom, null);
        TextView actionBarTitle = (TextView) customActionbar.findViewById(R.id.text_cart_actionbar_title);
        // The first string is looked up as a localisation key and the second is the fallback text.
        actionBarTitle.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.CART_LABEL), getResources().getString(R.string.CART_NAME)));
        actionBarTitle.setTypeface(null, Typeface.BOLD);
        TextView crossIcon = (TextView) customActionbar.findViewById(R.id.text_cart_cross_Image);
        // The same resource is passed as key and fallback, so the icon glyph is kept when no
        // localised value exists.
        crossIcon.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.ICON_CLOSE), getResources().getString(R.string.ICON_CLOSE)));
        crossIcon.setTypeface(typeFace);

        // Branding colours are applied after the texts are set, on both icon and title and on the
        // bar background.
        CXBranding.getInstance().setActionBarBackArrowColor(this,crossIcon);
        CXBranding.getInstance().setActionBarTitleColor(this,actionBarTitle);
        CXBranding.getInstance().setActionBarColor(this,customActionbar);

        actionBar.setCustomView(customActionbar);
        actionBar.setDisplayShowCustomEnabled(true);

        // Closing via the icon finishes the activity, whichever fragment is showing.
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });




        return actionBar;
    }
}
