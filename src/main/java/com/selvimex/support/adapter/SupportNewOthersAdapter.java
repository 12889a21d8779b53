/*
 * Displays a request's other charges as cards, each with a catalog-resolved charge type and the
 * requested price, quantity and total. getView inflates a card only when no recycled view is
 * given. It then fills a ViewHolder, sets the localized labels and the arrow typeface once, and
 * stores the holder as the view's tag. populateRow writes the per-position values through the
 * shared viewHolder field, so getView must assign that field before calling it. updateAndNotify
 * swaps in a new list and triggers a redraw.
 */
package com.selvimex.support.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

/**
 * SupportNewOthersAdapter is a custom adapter that shows the other charges of a request.
 */
public class SupportNewOthersAdapter extends BaseAdapter {
	
	AppCompatActivity activityInstance;
	LayoutInflater inflater;
	List<ServiceEntityRequestOther> otherCharges;
	/**
	 * Applied only to the arrow view, once per inflated card; recycled cards keep the typeface
	 * they were given then.
	 */
	Typeface typeFace=null;
	private int rowLayout;

	/**
	 * Points at the holder of the row being bound and is reassigned on every getView call, which
	 * applyLocalization and populateRow both rely on.
	 */
	ViewHolder viewHolder = null;
	class ViewHolder{
		TextView tv_type;
		TextView tv_price;
		TextView tv_qty;
		TextView tv_total;
		TextView tv_arrow;
		TextView tv_price_text;
		TextView tv_qty_text;
		TextView tv_total_text;

	}
	
	public SupportNewOthersAdapter(AppCompatActivity activityInstance,
			List<ServiceEntityRequestOther> otherCharges,  Typeface typeFace){
		this.activityInstance=activityInstance;
		this.otherCharges=otherCharges;
		this.typeFace=typeFace;
		rowLayout = R.layout.supportnew_others_card_layout;
		inflater=activityInstance.getLayoutInflater();
	}

	/**
	 * The adapter keeps the reference it is given, so later edits to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void updateAndNotify(List<ServiceEntityRequestOther> otherCharges){
	    this.otherCharges=otherCharges;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		if(otherCharges!=null){
			
			return otherCharges.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(otherCharges!=null){
			return position;
		}
		return null;
		
	}

	@Override
	public long getItemId(int position) {
		if(otherCharges!=null){
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.tv_qty = (TextView)convertView.findViewById(R.id.tv_qty);
			viewHolder.tv_total = (TextView)convertView.findViewById(R.id.tv_total);
			viewHolder.tv_arrow = (TextView)convertView.findViewById(R.id.tv_arrow);
			viewHolder.tv_price_text = (TextView)convertView.findViewById(R.id.tv_price_text);
			viewHolder.tv_qty_text = (TextView)convertView.findViewById(R.id.tv_qty_text);
			viewHolder.tv_total_text= (TextView)convertView.findViewById(R.id.tv_total_text);
			// Labels do not depend on the position, so they are set only when a card is first
			// inflated, and a recycled card keeps them.
			applyLocalization();
			viewHolder.tv_arrow.setTypeface(typeFace);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		populateRow(convertView, position);
		return convertView;
	}


	private void applyLocalization() {
		LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
		viewHolder.tv_price_text.setText(localizationHelper.getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE,
				R.string.SUPPORT_OTHER_DETAIL_PRICE)+" : ");

		viewHolder.tv_qty_text.setText(localizationHelper.getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY,
				R.string.SUPPORT_OTHER_DETAIL_QTY)+" : ");

		viewHolder.tv_total_text.setText(localizationHelper.getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL,
				R.string.SUPPORT_OTHER_DETAIL_TOTAL)+" : ");
	}

	private void populateRow(View view, int position){
		// Returns early for a missing or empty list; otherwise the position is used as an index
		// without further checks.
		if(otherCharges == null || otherCharges.size() <= 0)
			return;

		//Type
			String chargetype = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(),"OtherChargeType",otherCharges.get(position).getChargeType());
				// The raw charge type code is turned into a display name through the
				// OtherChargeType catalog before it is shown.
				if(chargetype !=null && chargetype != "")
					viewHolder.tv_type.setText(chargetype);
				else
					viewHolder.tv_type.setText("");

		//price
			String price = otherCharges.get(position).getChargeAmount().getRequestedAmount();
				// When a value is null the field is cleared so a recycled row does not keep its last
				// value.
				if(price !=null && price != "")
					viewHolder.tv_price.setText(price);
				else
					viewHolder.tv_price.setText("");

		//Quantity
			String qty = otherCharges.get(position).getChargeAmount().getRequestedQty();
				if(qty !=null && qty != "")
					viewHolder.tv_qty.setText(qty);
				else
					viewHolder.tv_qty.setText("");

		//Total amount
			String totalAmount = otherCharges.get(position).getChargeAmount().getRequestedTotalAmount();
				// The total comes from the charge amount's requested total and is not computed
				// here from price times quantity.
				if(totalAmount !=null && totalAmount != "")
					viewHolder.tv_total.setText(totalAmount);
				else
					viewHolder.tv_total.setText("");

	}

}
