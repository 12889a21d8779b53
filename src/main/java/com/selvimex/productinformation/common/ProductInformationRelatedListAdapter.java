/*
 * Shows a list of product registration relations as one inflated row per entry, writing the id of
 * each entry's related registration into the row's text view. getView builds a new row on every
 * call and hands it to populateRow, which reads the relatedList field holding the list given to
 * the constructor.
 */
package com.selvimex.productinformation.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.productinformation.R;

import java.util.List;

/**
 * Adapter for related list
 */
public class ProductInformationRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {
	   private int rowLayout;
       private AppCompatActivity activity;
       
       private List<ProductRegistrationRelation> relatedList;

	   public ProductInformationRelatedListAdapter(AppCompatActivity activity, List<ProductRegistrationRelation> list) {
	      super(activity, R.layout.product_info_view_related_list_row, list);
	      this.activity = activity;
	      this.rowLayout =R.layout.product_info_view_related_list_row;
	      this.relatedList=list;
	   }


	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	      // convertView is not reused, so each call inflates a fresh row that starts from the
	      // layout's default text.
	      View rowView= activity.getLayoutInflater().inflate(rowLayout, parent, false);
	      populateRow(rowView,position);
	      return rowView;
	   }
	   
	   
	   /**
	    * Populate one row of the list
	    * @param rowView
	    * @param position
	    */
	   private void populateRow(View rowView,int position) {
		   System.out.println("In populate Row Warranty List ");
		   TextView txtPloicyId=(TextView) rowView.findViewById(R.id.txtRelatedId); 
		   
		   // The id is written only when the list exists and the related registration has a
		   // non-null id; otherwise the row keeps the layout's default text.
		   if (relatedList!=null && relatedList.get(position).getRelatedProductRegistration().getId()!=null && Long.toString(relatedList.get(position).getRelatedProductRegistration().getId())!=null) {
			   txtPloicyId.setText(Long.toString(relatedList.get(position).getRelatedProductRegistration().getId()));
		   }
	   }
	   

}
