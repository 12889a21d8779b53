/*
 * Shows a list of email template codes handed in by the caller and returns the one the user taps.
 * The codes and their ids arrive as two parallel intent extras. Tapping row n sends back code n
 * and id n with RESULT_OK, then closes the screen with a slide animation. The custom action bar's
 * back arrow and the system back key close it the same way without setting a result. The icon font
 * is loaded through EntityActivity's static instance, so an EntityActivity must exist while this
 * screen is created.
 */
package com.selvimex.entityactivity.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;

import java.util.ArrayList;

public class EmailTemplatesActivity extends AppCompatActivity {

    /**
     * Icon font applied to the back arrow and filter glyphs in the custom action bar.
     */
    Typeface typeface;
    /**
     * Template codes shown as the list rows; index n pairs with index n of templatesIdsList.
     */
    ArrayList<String> templatesCodeList;
    ArrayList<String> templatesIdsList;
    ListView listview_templates;
    public TextView text_actionbar_title, txt_actionbar_filter_icon, text_back_arrow_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the branded theme applies to the views as they are
        // inflated.
        setAppTheme();
        setContentView(R.layout.activity_email_templates);
        // Reads assets through EntityActivity.getInstance(), which returns null unless an
        // EntityActivity has been created and not yet destroyed.
        typeface = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        listview_templates = findViewById(R.id.listview_templates);

        // Both lists are taken only when both extras are present; if either is missing, both stay
        // null and the list is left without an adapter, so it shows no rows.
        if(getIntent().getSerializableExtra("TEMPLATES_LIST") != null && getIntent().getSerializableExtra("TEMPLATES_IDS_LIST") != null){
            templatesCodeList = (ArrayList<String>) getIntent().getSerializableExtra("TEMPLATES_LIST");
            templatesIdsList = (ArrayList<String>) getIntent().getSerializableExtra("TEMPLATES_IDS_LIST");
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_entity_activity_layout, null);

        text_actionbar_title = mCustomView.findViewById(R.id.txt_title);

        txt_actionbar_filter_icon = mCustomView.findViewById(R.id.txt_actionbar_filter_icon);

        text_back_arrow_img = mCustomView.findViewById(R.id.text_cross_Image);

        text_actionbar_title.setText("Templates");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeface);
        txt_actionbar_filter_icon.setTypeface(typeface);
        txt_actionbar_filter_icon.setVisibility(View.GONE);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailTemplatesActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
        CXBranding.getInstance().setActionBarColor(EmailTemplatesActivity.this,mCustomView);
        CXBranding.getInstance().setActionBarBackArrowColor(EmailTemplatesActivity.this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(EmailTemplatesActivity.this,text_actionbar_title);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);



        // Each row inflates R.layout.spinner_item and writes the code's text into its
        // android.R.id.text1 view.
        if(templatesCodeList != null){
            ArrayAdapter adapter = new ArrayAdapter(EmailTemplatesActivity.this,
                    R.layout.spinner_item, android.R.id.text1, templatesCodeList);
            listview_templates.setAdapter(adapter);
        }

        // The tapped position indexes both lists, so the ids list must be at least as long as the
        // codes list; for example, tapping the third row returns templatesCodeList[2] and
        // templatesIdsList[2].
        listview_templates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                it.putExtra("ACTIVITY_EMAIL_TEMPLATE_CODE",templatesCodeList.get(position));
                it.putExtra("ACTIVITY_EMAIL_TEMPLATE_ID",templatesIdsList.get(position));
                // Closing without reaching this line, by the arrow or the back key, leaves the
                // caller with RESULT_CANCELED and no extras.
                setResult(RESULT_OK, it);
                finish();
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);

            }
        });
    }

    private void setAppTheme(){
        CXBranding.getInstance().setAppTheme(EmailTemplatesActivity.this,R.style.BlueActionBarTheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
}
