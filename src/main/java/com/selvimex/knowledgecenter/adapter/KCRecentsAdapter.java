/*
 * Lists recently viewed knowledge-center items, one inflated row per saved offline record. Each
 * record's stored JSON is parsed into a HomeList, and its title, product, brand, model and
 * content-type attributes fill the title, a comma-joined summary and an icon glyph. Brand
 * properties then recolour and resize those views. populateRow stores the row's views in adapter
 * fields that getView and applyBranding read afterwards, so the three must run in that order for
 * the same row. updateList swaps the data and refreshes the list.
 */
package com.selvimex.knowledgecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

public class KCRecentsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<OfflineDataModel> recentsList;
    /**
     * These hold the views of the row most recently populated; every getView call overwrites them,
     * so they are valid only for that row until the next call.
     */
    TextView recentTitleIcon, recentTitleName, recentTxt,recentProductName,recentModalName,recentBrandName;
    Typeface typeFace;
    /*Branding for recent items*/
    public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();


    public KCRecentsAdapter(Context context, List<OfflineDataModel> recentsList, Typeface typeFace) {

        this.context = context;
        this.recentsList = recentsList;
        //Get the layout inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeFace = typeFace;
    }

    @Override
    public int getCount() {
        //How many items are in the data set represented by this Adapter.
        return recentsList.size();
    }

    @Override
    public Object getItem(int position) {
        //Get the data item associated with the specified position in the data set.
        return recentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        //Get the row id associated with the specified position in the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View kcrecentsView = null;

        //Get a View that displays the data at the specified position in the data set.
        kcrecentsView = inflater.inflate(R.layout.kc_recent_view_layout, parent, false);
        // The row's tag holds its OfflineDataModel, so the record can be recovered from the view
        // itself.
        kcrecentsView.setTag(recentsList.get(position));
        // A parse failure, or a null attribute name (a switch on a null String throws
        // NullPointerException), is printed, and the row is still returned, partly filled.
        try {
            //Display recent item data based on position in current row (in listview)
            populateRow(position, kcrecentsView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the icon view found by populateRow, so it must follow that call.
        recentTitleIcon.setTypeface(typeFace);

        // Branding is looked up again for every row, so a change in the brand manager shows on the
        // next rows drawn.
        initBrandPropertiesObject();
        applyBranding();
        return kcrecentsView;
    }

    public void populateRow(int position, View kcrecentsView) {
        recentTitleName = (TextView) kcrecentsView.findViewById(R.id.kcRecentTitle);
        recentTxt = (TextView) kcrecentsView.findViewById(R.id.kcRecentText);
        recentTitleIcon = (TextView) kcrecentsView.findViewById(R.id.kcRecentTitleIcon);
        // When the feature checked here is included for the current activity, the content-type
        // icon is hidden; its text is still set below.
        boolean isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded((KnowledgeCenterSpecs.getInstance().getActivityInstance()), "FEATURE_AGCO_CLIENT");
        if (isAgcoClient == true) {
            recentTitleIcon.setVisibility(View.GONE);
        }
        OfflineDataModel offlineDataModel = recentsList.get(position);

        String summaryText;
        String selectecJSON = offlineDataModel.getSelItemJSON();
        Attributes[] attributesArray;

        Gson gson = new Gson();
        // The stored JSON is the selected item as a HomeList; its attribute array is the only
        // source of what the row shows.
        HomeList homeList = gson.fromJson(selectecJSON, HomeList.class);
        attributesArray = homeList.getAttributes();

        String title = null;
        String brandStrings = null;
        String productStrings = null;
        String modelStrings = null;
        String contentType = null;

        // Names are matched exactly, including case. A later attribute with the same name replaces
        // an earlier one, and unknown names are ignored.
        for (int i = 0; i < attributesArray.length; i++) {
            String key = attributesArray[i].getName();
            String value = attributesArray[i].getValue();
            switch (key) {
                case "title":
                    title = value;
                    break;
                case "brand_strings":
                    brandStrings = value;
                    break;
                case "product_strings":
                    productStrings = value;
                    break;
                case "model_strings":
                    modelStrings = value;
                    break;
                case "contentType":

                    contentType = value;
                    break;
            }
        }
        // The summary joins product, brand and model in that order, with " , " only between parts
        // that are present. For example, product "P", no brand and model "M" give "P , M"; none of
        // them gives an empty string.
        summaryText = "";
        if (null != productStrings) {
            summaryText = productStrings;
        }

        if (null != brandStrings) {
            if (summaryText != null && !summaryText.equalsIgnoreCase("")) {
                summaryText = summaryText + " , ";
            }
            summaryText = summaryText + brandStrings;
        }

        if (null != modelStrings) {
            if (summaryText != null && !summaryText.equalsIgnoreCase("")) {
                summaryText = summaryText + " , ";
            }
            summaryText = summaryText + modelStrings;
        }

        if (null != title) {
            String titleValue = title;
            // The title may hold HTML markup; converting it to plain text drops tags and decodes
            // entities before display.
            titleValue = Html.fromHtml(titleValue).toString();
            recentTitleName.setText(titleValue);
        }

        if (null != summaryText) {
            recentTxt.setText(summaryText);
        }

        // Video, HTML and PDF types get their own glyph and any other type gets the HTML glyph; a
        // missing contentType leaves the layout's icon text unchanged.
        if (contentType != null) {
            switch (contentType) {
                case "video":
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                    break;
                case "text/html":
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
                case "application/pdf":
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_PDF));
                    break;
                default:
                    recentTitleIcon.setText(context.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
            }
        }
    }

    private void initBrandPropertiesObject() {
        mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");

        if (null == mzKCBrandProperties) {
            mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Colours go through
     * Color.parseColor (for example "#FF0000"). Sizes go through Float.parseFloat and are set in
     * sp, so "16" gives 16sp.
     */
    public void applyBranding() {
        if (mzKCBrandProperties != null) {

            if (mzKCBrandProperties.getRecentTitleIconColor() != null && !(mzKCBrandProperties.getRecentTitleIconColor().equals(""))) {
                recentTitleIcon.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentTitleIconColor()));
            }

            if (mzKCBrandProperties.getRecentTitleIconSize() != null && !(mzKCBrandProperties.getRecentTitleIconSize().equals(""))) {
                recentTitleIcon.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentTitleIconSize()));
            }

            if (mzKCBrandProperties.getRecentTitleNameColor() != null && !(mzKCBrandProperties.getRecentTitleNameColor().equals(""))) {
                recentTitleName.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentTitleNameColor()));
            }

            if (mzKCBrandProperties.getRecentTitleNameSize() != null && !(mzKCBrandProperties.getRecentTitleNameSize().equals(""))) {
                recentTitleName.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentTitleNameSize()));
            }

            if (mzKCBrandProperties.getRecentSubTitleNameColor() != null && !(mzKCBrandProperties.getRecentSubTitleNameColor().equals(""))) {
                recentTxt.setTextColor(Color.parseColor(mzKCBrandProperties.getRecentSubTitleNameColor()));
            }

            if (mzKCBrandProperties.getRecentSubTitleNameSize() != null && !(mzKCBrandProperties.getRecentSubTitleNameSize().equals(""))) {
                recentTxt.setTextSize(Float.parseFloat(mzKCBrandProperties.getRecentSubTitleNameSize()));
            }

        }
    }

    /**
     * Points the adapter at the new list reference, then notifies the list view so it redraws from
     * the new records.
     */
    public void updateList(List<OfflineDataModel> recentsList) {
        this.recentsList = recentsList;
        notifyDataSetChanged();
    }

}
