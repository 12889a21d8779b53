/*
 * Renders a list of serial entitlements, one row each, showing the entitlement's term code as the
 * policy id, its quantity as "Qty : n" and a coverage type name. The coverage name comes from
 * getNameFromCatalog, which looks up the CoverageType catalog through the localization helper's
 * data source and falls back to the raw code. getView inflates a new row per call and passes it to
 * populateRow. The arrow text in each row uses a font loaded from the app assets in the
 * constructor.
 */
package com.selvimex.productinformation.common;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductSerialEntitlement;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.List;

/**
 * Adapter for warranty list
 */
public class ProductInformationWarrantyListAdapter extends ArrayAdapter<ProductSerialEntitlement> {
	   private int rowLayout;
       private AppCompatActivity activity;
       Typeface typeFace;

       private List<ProductSerialEntitlement> warrantyList;

	   public ProductInformationWarrantyListAdapter(AppCompatActivity activity, List<ProductSerialEntitlement> list) {
	      super(activity, R.layout.product_info_view_warranty_list_row, list);
	      this.activity = activity;
	      this.rowLayout =R.layout.product_info_view_warranty_list_row;
	      this.warrantyList=list;
	      // Loaded once here rather than per row, so every row's arrow shares this Typeface.
	      typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");
	   }


	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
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
		   TextView txtPloicyId=(TextView) rowView.findViewById(R.id.txtPloicyId);
		   TextView txtCoverageType=(TextView) rowView.findViewById(R.id.viewcoverageTypeValue);
		   TextView txtExtendedQty=(TextView) rowView.findViewById(R.id.viewExtendedQtyValue);
			TextView rightArrow=(TextView)rowView.findViewById(R.id.rightArrow);
			rightArrow.setTypeface(typeFace);



		   // A null list leaves every field in the row at its layout default.
		   if (warrantyList!=null) {
			   if (warrantyList.size()!=0) {
				   if (warrantyList.get(position).getEntityEntitlement()!=null && warrantyList.get(position).getEntityEntitlement().getTermCode()!=null){
					   txtPloicyId.setText(warrantyList.get(position).getEntityEntitlement().getTermCode());
				   }
			   }
				// Stays empty unless a term type is present, so the coverage field is set to empty
				// text for entitlements without one.
				String policyType="";
			   if (warrantyList.get(position)!=null && warrantyList.get(position).getEntityEntitlement()!=null && warrantyList.get(position).getEntityEntitlement().getQuantity()!=null
					   ) {
				   txtExtendedQty.setText("Qty : "+warrantyList.get(position).getEntityEntitlement().getQuantity());
			   }
			   if(warrantyList.get(position).getEntityEntitlement()!=null && warrantyList.get(position).getEntityEntitlement().getTermType()!=null)
			   {
				   // The term type only decides whether a lookup happens; the search itself uses
				   // the term code. For example, term code "ext" matches an entry coded "EXT" and
				   // shows that entry's name.
				   policyType=getNameFromCatalog("CoverageType",warrantyList.get(position).getEntityEntitlement().getTermCode());
			   }

			   if (warrantyList.get(position).getEntityEntitlement()!=null) warrantyList.get(position).getEntityEntitlement().getStartDate();

			   txtCoverageType.setText(policyType);
		   }
	   }
	   private String getNameFromCatalog(String catalogCode,String entityCode){
			List<CatalogEntryCaches> catalogEntryCaches=null;
			// The activity's static instance supplies the context, so that activity must exist
			// when rows are drawn.
			List<CatalogItem> catalogItemList=LocalizationHelper.getInstance().datasource.getCatalogs(ProductInformationViewActivity.getInstance(), catalogCode);
			if(catalogItemList!=null && catalogItemList.size()!=0){
				// Only the first catalog item is searched; any further items in the returned list
				// are ignored.
				CatalogItem caItem=catalogItemList.get(0);
				catalogEntryCaches=caItem.getCatalogEntryCaches();
			}
			if(catalogEntryCaches!=null){
				for(int i=0;i<catalogEntryCaches.size();i++){
					CatalogEntryCaches catalogEntry=catalogEntryCaches.get(i);
					// The comparison ignores case, and the first matching entry wins, so a later
					// entry with the same code is never returned.
					if(catalogEntry.getEntryCode().equalsIgnoreCase(entityCode)){
						return catalogEntry.getEntryName();
					}
				}
			}
			// Fall back to the code itself when no catalog entry matches
			return entityCode;
		}

}
