package com.selvimex.support.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDyTemplateActivity;

import org.json.JSONObject;

/**
 * <code>SupportMyProductsTemplateActivity</code>
 * This activity is used to display the summary for My Products,
 * This is an inherited Class of {@link MZDyTemplateActivity} where most of the logics for
 * loading summary and details screen with related events are handled except few customized actions.
 */
public class SupportMyProductsTemplateActivity extends MZDyTemplateActivity {

    /**
     * This is the Overridden onCreate method called when an activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These fields must be set before super.onCreate, because the base class reads them while
        // it builds the view.
        loadOnlyTemplateView = true;
        SB_NAME = "SB_SUPPORT";
        MODE = 3;

        //Fetching the Json data if passed from outside, else from the assets
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            // A template passed in by the caller takes priority over the bundled asset file.
            summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        } else {
            summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportMyProductsTemplateActivity.this, "prd_suprt_myproducts_summary_template_config.json");
        }
        // Called last so the base class sees the fields configured above.
        super.onCreate(savedInstanceState);
    }

    /**
     * The overrides below are left empty, so these base-class actions do nothing on this screen.
     */
    @Override
    protected void updateSummaryProgress() {

    }

    @Override
    protected void handleGridCardsClick(JSONObject jsonObject) {

    }

    @Override
    protected void handleRecordActions(JSONObject jsonObject, TextView action_txt) {

    }

    @Override
    public void loadDetailsScreen(int pos, int type, boolean is_edit) {

    }
}
