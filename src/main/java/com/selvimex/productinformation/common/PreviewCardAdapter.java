/*
 * Renders a list of name/value card items, building each row from a fixed card layout. Each row
 * shows the item's default name and its value. When an item is clickable, has a non-empty method
 * code and a non-blank value, and that code equals "new_serial" ignoring case, the value is
 * underlined, recolored and made tappable. A tap calls launchNewSerial on the fragment passed to
 * the three-argument constructor.
 */
package com.selvimex.productinformation.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.productinformation.R;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;

import java.util.ArrayList;

public class PreviewCardAdapter extends ArrayAdapter<ProductPanelCardItem> {

	private AppCompatActivity activity;

	private int rowLayout;
	
	private ArrayList<ProductPanelCardItem> cardItemList;
	
	private Typeface typeface;

    /**
     * Stays null when the two-argument constructor is used; the tap handler checks for that.
     */
    ProductInformationViewFragment productInformationViewFragment = null;

	public PreviewCardAdapter(AppCompatActivity activity, ArrayList<ProductPanelCardItem> cardItemList) {
		super(activity, R.layout.product_360_card_item_new, cardItemList);
		
		this.activity = activity;
        this.rowLayout = R.layout.product_360_card_item_new;
        
        this.cardItemList = cardItemList;
        

		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

    public PreviewCardAdapter(AppCompatActivity activity, ArrayList<ProductPanelCardItem> cardItemList,ProductInformationViewFragment productInformationViewFragment) {
        super(activity, R.layout.product_360_card_item_new, cardItemList);

        this.activity = activity;
        this.rowLayout = R.layout.product_360_card_item_new;

        this.cardItemList = cardItemList;

        this.productInformationViewFragment = productInformationViewFragment;

        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = activity.getLayoutInflater();
		
		// A new row is inflated on every call and convertView is not used, so the underline, color
		// and listener set below never carry over to another position.
		View rowView = inflater.inflate(rowLayout, parent, false);

		final ViewHolder holder = new ViewHolder();
		
		rowView.setTag(holder);

		holder.nameTxt = ((TextView) rowView.findViewById(R.id.prod_info_360_card_item_nameTxt));
		holder.valueTxt = ((TextView) rowView.findViewById(R.id.prod_info_360_card_item_valueTxt));
	
		// The value is read first so the tap rule can require non-blank text; for example, a value
		// of "  " shows no link even with code "new_serial".
		String valueText = cardItemList.get(position).getValue();
		holder.nameTxt.setText(cardItemList.get(position).getDefaultNameTxt());
		holder.valueTxt.setText(valueText);

		// Set click listener for the value text item only if the getMethodCode is not empty and the value shows something to tap
		if (cardItemList.get(position).isClickable() && cardItemList.get(position).getMethodCode()!=null && !cardItemList.get(position).getMethodCode().isEmpty()
				&& valueText != null && !valueText.trim().isEmpty()) {
            
			// For Serial number field Launch respective Methodcode steps
			if (cardItemList.get(position).getMethodCode().equalsIgnoreCase("new_serial")) {
				
				// Add underline to the value text
				holder.valueTxt.setPaintFlags(holder.valueTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				holder.valueTxt.setTextColor(activity.getResources().getColor(R.color.CC_Text_Heading_Color));
						
				holder.valueTxt.setOnClickListener(new View.OnClickListener() {
                    
					public void onClick(View valueText) {
						  // Without a fragment the value still looks like a link, but tapping it
						  // does nothing.
						  if(productInformationViewFragment != null ){
                             productInformationViewFragment.launchNewSerial();
                          }

					}		
				});			
			}	
			
		}
		
		return rowView;
	}
	
	private class ViewHolder {
		TextView nameTxt, valueTxt;
	}

}
