/*
 * Hosts the shared ServiceLocatorFragment as a dealer locator inside prod_info_frame, under a
 * branded custom action bar. onCreate applies the branding theme before setting the layout,
 * registers this activity and frame with the LocatorSpecs singleton, and passes the fragment flags
 * that hide serial number, category, entity type and help, along with a title and an optional
 * MODEL_NAME. onResume registers the activity and frame with LocatorSpecs again each time the
 * screen returns to the foreground.
 */
package com.selvimex.channelconnect.products;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.ServiceLocatorFragment;

public class ProductDealerLocatorActivity extends AppCompatActivity {

    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    public Typeface typeFace = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Opening slides in from the right; the back arrow plays the reverse animation when it
        // finishes.
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
        // The theme has to be applied before setContentView so that the inflated layout uses it.
        setAppTheme();
        setContentView(R.layout.activity_product_information);
        // Icon font used to draw the back arrow glyph in the action bar.
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        createActionBar();

        LocatorSpecs.getInstance().setContainerID(ProductDealerLocatorActivity.this, R.id.prod_info_frame);
        LocatorSpecs.getInstance().getLocatorTypeFace();
        ServiceLocatorFragment serriceLocatorFrag = new ServiceLocatorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HIDE_SERIAL_NUMBER",true);
        bundle.putBoolean("HIDE_CATEGORY",true);
        bundle.putBoolean("HIDE_ENTITY_TYPE",true);
        bundle.putBoolean("HIDE_HELP",true);
        bundle.putString("ACTION_BAR_TITLE","Dealer Locator");

        // MODEL_NAME is forwarded only when the launching intent carries it.
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("MODEL_NAME"))
                bundle.putString("MODEL_NAME",getIntent().getExtras().getString("MODEL_NAME"));
        }

        serriceLocatorFrag.setArguments(bundle);
        // Replace leaves this fragment as the only one in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.prod_info_frame,serriceLocatorFrag).commit();
    }

    private void setAppTheme () {
        CXBranding.getInstance().setAppTheme(ProductDealerLocatorActivity.this, R.style.BlueActionBarTheme);
    }

    /**
     * Hides the default title, home icon and up button and shows the inflated custom view instead,
     * coloured by CXBranding.
     */
    private ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);

        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.txtrecordid);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Dealer Locator");
        text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.text_cross_Image);
        // The arrow is a string resource drawn with the icon font set on the next line.
        text_back_arrow_img.setText(com.selvimex.livesupport.R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarTitleColor(ProductDealerLocatorActivity.this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(ProductDealerLocatorActivity.this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(ProductDealerLocatorActivity.this, mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // The back arrow finishes the activity and plays the slide-back animation.
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDealerLocatorActivity.this.finish();
                ProductDealerLocatorActivity.this.overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
        return actionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity and frame with LocatorSpecs again on each resume.
        LocatorSpecs.getInstance().setContainerID(ProductDealerLocatorActivity.this, R.id.prod_info_frame);
        LocatorSpecs.getInstance().getLocatorTypeFace();
    }


}
