/*
 * Shows a list of CustomerPanelCardItem entries as name/value rows. getView reuses rows through a
 * ViewHolder kept in each row's tag, then chooses the name text. It uses the localized label for
 * the item's locale code when LocalizationHelper returns one that is not blank, and otherwise the
 * item's default text. The value text is shown as stored.
 */
package com.selvimex.customer360.common;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;

import java.util.ArrayList;

public class CustomerPreviewCardAdapter extends ArrayAdapter<CustomerPanelCardItem> {

    private ArrayList<CustomerPanelCardItem> cardItemList;
    private Typeface iconTypeface;
    private int rowLayout;
    private AppCompatActivity activity;

    public CustomerPreviewCardAdapter(AppCompatActivity act, ArrayList<CustomerPanelCardItem> cardItemList){
        // The list is passed to super here, so getCount and getItem come from ArrayAdapter and see
        // the same items.
        super(act, R.layout.customer360_card_item_new, cardItemList);
        this.activity=act;
        this.rowLayout = R.layout.customer360_card_item_new;
        this.cardItemList = cardItemList;
        this.iconTypeface= Typeface.createFromAsset(act.getAssets(), "fonts/ccmize.ttf");


    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;
        // A row is inflated and its two views looked up only when no recycled row is offered; a
        // recycled row carries its holder in its tag.
        if (rowView == null) {
            rowView =this.activity.getLayoutInflater().inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            rowView.setTag(viewHolder);
            viewHolder.nameTxt = rowView.findViewById(R.id.cust_info_360_card_item_nameTxt);
            viewHolder.valueTxt = rowView.findViewById(R.id.cust_info_360_card_item_valueTxt);
        }
        else{
            viewHolder = (ViewHolder) rowView.getTag();
        }


        // The lookup can run up to three times per row; a result of two spaces, for example, trims
        // to length 0, so the default text is shown instead.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode())!=null){
            if (LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode()).trim().length() != 0) {
                viewHolder.nameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode()));
            } else {
                viewHolder.nameTxt.setText(cardItemList.get(position).getDefaultNameTxt());
            }
        }
        else{
            viewHolder.nameTxt.setText(cardItemList.get(position).getDefaultNameTxt());
        }

        viewHolder.valueTxt.setText(cardItemList.get(position).getValue());

        return rowView;
    }

    private class ViewHolder {
        TextView nameTxt;
        TextView valueTxt;
    }
}
