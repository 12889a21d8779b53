/*
 * Shows the attributes of the bill-of-materials item held in the static selectedBomItem of
 * PartsCatalogGlobalResultDisplayActivity as code and value rows, under a branded custom action
 * bar with a close control. onCreate applies the theme before inflating the layout, binds views
 * through initView, and then builds the rows with addAttributeViews only when that item has a
 * non-empty attribute list. A tap on resultListView reads the accessURL and contentType attributes
 * of the matching productList entry into selected_accessUrl and selected_contentType. The part
 * details list is read once from the shared PartInfoHolder singleton.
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
import com.selvimex.domain.partscatalog.BomItemAttribute;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;

public class PartsCatalogItemAttributesActivity extends AppCompatActivity {

    private ArrayList<HomeList> productList;
    private ListView resultListView;
    private TextView txtClose, txtTitle, txtTotalRecord, txtPartCode;
    private Typeface typeFace;
    List<String> partsList;
    List<PartDetailsResponse> partDetailsResponseList;
    LinearLayout ll_part_info_actionbar,ll_code_value;

    private SwipeRefreshLayout swipe_to_refresh;
    Bundle bundle;
    PartsCatalogTableContents partsCatalogTableContents;
    PartsKnowledge[] partsKnowledgeObj;
    String masterIdProduct = null;

    private boolean isFailureDialogShowing = false;
    private HomeList[] searchList;
    private ResultAttribute[] resultAttr;
    private int mFocusedIndex = 0;
    private int mPdiPageIndex = 1;
    private int mPageSize = 50;
    private String entityName = "PartsCatalogStandardJob";
    private String mSearckKey = "";
    private String selected_contentType = "";
    private String selected_accessUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated views and the action
        // bar take its attributes.
        setAppTheme();
        setContentView(R.layout.activity_item_attributes_layout);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // getSupportActionBar() returns null when the theme has no action bar, so this screen
        // relies on BlueActionBarTheme providing one.
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setCustomView(R.layout.partinfo_actionbar_custom);
        // The action bar views are looked up inside the custom view, because they are not part of
        // the activity's content layout.
        ll_part_info_actionbar = (LinearLayout) myActionBar.getCustomView().findViewById(R.id.ll_part_info_actionbar);
        CXBranding.getInstance().setActionBarColor(PartsCatalogItemAttributesActivity.this,ll_part_info_actionbar);
        txtClose = (TextView) myActionBar.getCustomView().findViewById(R.id.txtcrossimg);
        txtClose.setTypeface(typeFace);
        txtTitle = (TextView) myActionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txtTitle.setText("Item Attributes");
        CXBranding.getInstance().setActionBarTitleColor(PartsCatalogItemAttributesActivity.this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtClose);

        // The branding colour is applied to the whole custom view as well as to the inner layout
        // coloured above.
        CXBranding.getInstance().setActionBarColor(PartsCatalogItemAttributesActivity.this, myActionBar.getCustomView());
        // Showing only DISPLAY_SHOW_CUSTOM hides the default title and home arrow, so the custom
        // title and close control are all that is shown.
        myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // initView must run before addAttributeViews and before the list listener is set, since
        // both use the views it binds.
        initView();
        partsList = new ArrayList<>();
        // The call chains through getPartImageInfo(), so that holder value must be non-null when
        // this screen opens.
        partDetailsResponseList = PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList();
        // A null item, a null attribute list or an empty one leaves ll_code_value with no rows.
        if (PartsCatalogGlobalResultDisplayActivity.selectedBomItem  != null && PartsCatalogGlobalResultDisplayActivity.selectedBomItem.getBomItemAttributes() != null
                    && PartsCatalogGlobalResultDisplayActivity.selectedBomItem.getBomItemAttributes().size() > 0) {
            addAttributeViews();

        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeList obj = productList.get(position);
                // Entries without attributes are ignored and leave the previous selection
                // unchanged.
                if (obj != null && obj.getAttributes() != null && obj.getAttributes().length > 0) {
                    String contentType = null, accessUrl = null;
                    Attributes[] attributes = obj.getAttributes();
                    // Names other than the two below are skipped; if a name repeats, the last
                    // value wins. A null name would throw, because switching on a null String
                    // throws NullPointerException.
                    for (int i = 0; i < attributes.length; i++) {
                        String attributeName = attributes[i].getName();
                        String attributeValue = attributes[i].getValue();
                        switch (attributeName) {
                            case "accessURL":
                                accessUrl = attributeValue;
                                break;
                            case "contentType":
                                contentType = attributeValue;
                                break;
                        }
                    }
                    // Fall back to pdf when no content type is given but the URL points to a pdf
                    if ((contentType == null || contentType.trim().isEmpty()) && accessUrl != null && accessUrl.contains(".pdf")) {
                        // Example: contentType "" with accessUrl "files/manual.pdf?v=2" becomes
                        // "pdf", because contains matches ".pdf" anywhere in the URL.
                        contentType = "pdf";
                    }
                    // Both values are stored even when null, replacing any earlier selection.
                    selected_contentType = contentType;
                    selected_accessUrl = accessUrl;
                }

            }

        });

    }

    /**
     * Adds one horizontal row per attribute, in list order, to ll_code_value without clearing it
     * first, so a second call would append duplicate rows. Each of the two text views is
     * MATCH_PARENT with weight 1, so they split the row evenly: for a row width W, each is
     * measured at W, the excess of -W is shared 1:1, and each ends up at W/2.
     */
    private void addAttributeViews() {
        for (BomItemAttribute bomItemAttribute: PartsCatalogGlobalResultDisplayActivity.selectedBomItem.getBomItemAttributes()){
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.NO_GRAVITY);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not density-independent units.
            linearLayoutParams.setMargins(5,5,5,5);
            linearLayout.setLayoutParams(linearLayoutParams);

            LinearLayout.LayoutParams codeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            TextView txt_code = new TextView(this);
            TextView txt_value = new TextView(this);
            txt_code.setLayoutParams(codeLayoutParams);
            txt_code.setTextSize(16f);
            txt_value.setTextSize(16f);
            txt_value.setLayoutParams(valueLayoutParams);
            // A missing entity attribute, or a null code or value, leaves that text view empty,
            // but the row is still added, so the rows stay one per attribute.
            if (bomItemAttribute.getEntityAttribute() != null) {
                if (bomItemAttribute.getEntityAttribute().getCode() != null) {
                    txt_code.setText(bomItemAttribute.getEntityAttribute().getCode());
                }
                if (bomItemAttribute.getEntityAttribute().getValue() != null) {
                    txt_value.setText(bomItemAttribute.getEntityAttribute().getValue());
                }
            }
            linearLayout.addView(txt_code);
            linearLayout.addView(txt_value);
            ll_code_value.addView(linearLayout);
        }

    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(PartsCatalogItemAttributesActivity.this, R.style.BlueActionBarTheme);

    }
    public void initView() {
        resultListView = (ListView) findViewById(R.id.resultList);
        txtTotalRecord= (TextView) findViewById(R.id.txtTotalRecord);
        txtPartCode= (TextView) findViewById(R.id.txtPartCode);
        ll_code_value =(LinearLayout)findViewById(R.id.ll_code_value);
    }


    /**
     * Shows an informational dialog with the network message and a single OK button, using string
     * resources for all the text.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(PartsCatalogItemAttributesActivity.this, null, getResources().getString(R.string.info),
                getResources().getString(R.string.NETWORK_MSG), getResources().getString(R.string.ok));
    }


}
