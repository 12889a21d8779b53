/*
 * Shows the defect codes of the part held in the shared PartInfoHolder singleton. onCreate applies
 * the branded theme and action bar, binds views through initView, and then adds one
 * code/description row for each bill-of-materials item typed "Defect". The close glyph finishes
 * the activity. Clicking an item in the list view copies that item's contentType and accessURL
 * attributes into the selected_* fields.
 */
package com.selvimex.partscatalog.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;

public class PartsCatalogDefectCodesActivity extends AppCompatActivity {

    private TextView txtTitle, txtClose, txtAttrValue;
    private ResultAttribute[] resultAttr;
    private TextView txtTotalRecord, txtPartCode;
    private ListView alServicemasterlist;
    private HomeList[] alAttrresultlist;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<HomeList> alResultlist;
    String masterIdProduct = null;
    private boolean showingDialog = false;
    private int mFocusedIndex = 0;
    private int mPdiPageIndex = 1;
    private int mPageSize = 50;
    private String entityName = "PartsCatalogStandardJob";
    private String mSearckKey = "";
    /**
     * The selected_* fields start empty and afterwards hold the content type and URL of the last
     * clicked list item that had attributes.
     */
    private String selected_contentType = "";
    private String selected_accessUrl = "";
    LinearLayout ll_part_info_actionbar;
    private Typeface typeFace;
    LinearLayout ll_code_value;


    List<BomItemToPart> partDetailsResponseList;
    PartsCatalogTableContents partsCatalogTableContents;
    PartsKnowledge partsKnowledgeObj[];

    List<String> partsList;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView so that the inflated layout and action bar
        // take the branded style.
        setAppTheme();
        setContentView(R.layout.activity_item_attributes_layout);
        // The close control is a TextView, so its glyph is drawn by giving it this asset font
        // rather than an image.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(R.layout.partinfo_actionbar_custom);
        ll_part_info_actionbar = actionbar.getCustomView().findViewById(R.id.ll_part_info_actionbar);
        CXBranding.getInstance().setActionBarColor(this, ll_part_info_actionbar);
        txtClose = actionbar.getCustomView().findViewById(R.id.txtcrossimg);
        txtAttrValue = findViewById(R.id.txtAttrValue);
        txtClose.setTypeface(typeFace);

        txtTitle = actionbar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txtTitle.setText("Defect Codes");
        txtAttrValue.setText("Description");
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtClose);
        CXBranding.getInstance().setActionBarColor(this, actionbar.getCustomView());

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the custom view set
        // above replaces the default title and home areas.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // initView must run before addDefectCodeViews, because it assigns ll_code_value, the
        // container that rows are added to.
        initView();
        partsList = new ArrayList<String>();

        // The chain expects the holder to have part image info stored before this activity starts.
        partDetailsResponseList =PartInfoHolder.getInstance().getPartImageInfo().getBomItemToParts();

        // With a null or empty list no rows are added, and the container stays as the layout
        // defines it.
        if(partDetailsResponseList!=null && partDetailsResponseList.size() > 0){
            addDefectCodeViews();
        }

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        alServicemasterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                String contentType = null, accessURL = null;

                // The click index is used directly as a position in alResultlist, so that list
                // must match the adapter's order.
                HomeList obj = alResultlist.get(index);
                if (obj != null && obj.getAttributes() != null && obj.getAttributes().length > 0) {
                    Attributes[] objAttr = obj.getAttributes();
                    // Names other than contentType and accessURL are ignored, and if a name
                    // repeats, the later value overwrites the earlier one.
                    for (int i = 0; i < objAttr.length; i++) {
                        String name = objAttr[i].getName();
                        String objVal = objAttr[i].getValue();
                        switch (name) {
                            case "contentType":
                                contentType = objVal;
                                break;
                            case "accessURL":
                                accessURL = objVal;
                                break;
                        }
                    }

                    // Without an explicit content type, a .pdf URL is treated as pdf
                    if ((contentType == null || contentType.trim().isEmpty()) && accessURL != null) {
                        // The check is a substring match, so both "manual.pdf" and
                        // "manual.pdf?v=2" yield "pdf", while a blank type with a URL such as
                        // "page.html" stays blank.
                        if (accessURL.contains(".pdf")) {
                            contentType = "pdf";
                        }
                    }

                    // These assignments are reached only when the item has attributes, so clicking
                    // an item without attributes keeps the previous selection.
                    selected_contentType = contentType;
                    selected_accessUrl = accessURL;
                }

            }
        });


    }

    /**
     * Builds the defect table by adding one horizontal row to ll_code_value for each matching
     * item, in list order. Items of other types and null entries are skipped.
     */
    private void addDefectCodeViews() {

        for(BomItemToPart bomItemToPart : partDetailsResponseList) {
                // The type match ignores case, so "defect" and "DEFECT" are both accepted.
                if(bomItemToPart!=null && bomItemToPart.getPartItemType()!=null && bomItemToPart.getPartItemType().equalsIgnoreCase("Defect")) {

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setGravity(Gravity.NO_GRAVITY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5,5,5,5);
                    linearLayout.setLayoutParams(layoutParams);

                    // Both columns use MATCH_PARENT with equal weight 1.0. LinearLayout then takes
                    // the negative leftover of one row width and splits it equally, which leaves
                    // each column exactly half the row.
                    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                    LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

                    TextView textViewCode = new TextView(this);
                    TextView textViewValue = new TextView(this);


                    textViewCode.setLayoutParams(layoutParams12);
                    textViewCode.setTextSize(16f);
                    textViewValue.setTextSize(16f);

                    textViewValue.setLayoutParams(layoutParams22);
                    // A null code or attribute leaves that TextView with its default empty text,
                    // so the row still appears with one blank column.
                    if(bomItemToPart.getPartItemCode()!=null) {
                        textViewCode.setText(bomItemToPart.getPartItemCode());
                    }

                    if(bomItemToPart.getAddlAttribute()!=null) {
                        textViewValue.setText(bomItemToPart.getAddlAttribute());
                    }


                    linearLayout.addView(textViewCode);
                    linearLayout.addView(textViewValue);

                    // Every row has 5-pixel margins on all sides, so consecutive rows are 10
                    // pixels apart.
                    ll_code_value.addView(linearLayout);


                }

        }
    }

    /**
     * Delegates to the branding singleton, which receives BlueActionBarTheme as the style for this
     * activity.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }


    /**
     * Only looks up views from the current content view, so it must be called after
     * setContentView.
     */
    public void initView() {
        alServicemasterlist = findViewById(R.id.resultList);
        txtTotalRecord = findViewById(R.id.txtTotalRecord);
        txtPartCode = findViewById(R.id.txtPartCode);
        ll_code_value = findViewById(R.id.ll_code_value);

    }


    /**
     * Shows an informational dialog with the network message from resources and a single OK
     * button. The second argument is passed as null.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(this, null,
                getResources().getString(R.string.info),
                getResources().getString(R.string.NETWORK_MSG),
                getResources().getString(R.string.ok));
    }
}
