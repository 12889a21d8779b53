/*
 * Shows read-only details of the product held by ProductDetailsActivity: model, type, name, brand
 * and category. onCreateView finds the TextViews in initView and then fills them in setData.
 * setUserVisibleHint may call setData again once the fragment is visible.
 */
package com.selvimex.channelconnect.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.product.Product;

public class ProductInformationFragment extends Fragment {
    /**
     * Never set to true, so every visible hint reloads the data.
     */
    private boolean isLoadedOnce = false;

    TextView txtModelVal;
    TextView txtProductNameVal;
    TextView txtProductTypeVal;
    TextView txtBrandtVal;
    TextView txtCategoryVal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.product_info_fragment,container,false);
        initView(view);
        // Must run after initView, because setData writes to the TextView fields that initView
        // assigns.
        setData();
        return  view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // Reloads only when the fragment is already on screen and the hint says it is visible.
        if (isVisible() && isVisibleToUser) {
            if (!isLoadedOnce) {
                setData();
                isLoadedOnce = false;
            }
        }
    }
    public void initView( View view){
        txtModelVal=(TextView)view.findViewById(R.id.txtModelVal);
        txtProductNameVal=(TextView)view.findViewById(R.id.txtProductNameVal);
        txtProductTypeVal=(TextView)view.findViewById(R.id.txtProductTypeVal);
        txtBrandtVal=(TextView)view.findViewById(R.id.txtBrandtVal);
        txtCategoryVal=(TextView)view.findViewById(R.id.txtCategoryVal);

    }
    public void setData(){
        try{
            // Relies on ProductDetailsActivity's static instance. A null instance throws
            // NullPointerException, which the catch prints, leaving the views as inflated.
            if(ProductDetailsActivity.getInstance().getProductObj()!=null){
                Product productObj=ProductDetailsActivity.getInstance().getProductObj();
                // Each value is written only when present, so missing values leave the layout's
                // default text in place.
                if(productObj.getModel()!=null){
                    txtModelVal.setText(productObj.getModel());
                }
                if(productObj.getProductType()!=null){
                    txtProductTypeVal.setText(productObj.getProductType());
                }
                // Only the first localized entry is used for the product name.
                if(productObj.getProductIntl()!=null && productObj.getProductIntl().size()>0) {
                    if(productObj.getProductIntl().get(0).getName() !=null ){
                        txtProductNameVal.setText(productObj.getProductIntl().get(0).getName());
                    }
                }
                // Each link in the chain is checked, so a missing brand, intl list or first entry
                // skips the brand field.
                if(productObj.getBrand()!=null && productObj.getBrand().getIntls() !=null && productObj.getBrand().getIntls().size()>0
                && productObj.getBrand().getIntls().get(0) !=null ){
                    if(productObj.getBrand().getIntls().get(0).getName() !=null ) {
                        txtBrandtVal.setText(productObj.getBrand().getIntls().get(0).getName());
                    }
                }
                // The category is handled like the brand and uses only its first localized name.
                if(productObj.getProductCategory()!=null && productObj.getProductCategory().getIntls() !=null && productObj.getProductCategory().getIntls().size()>0
                        && productObj.getProductCategory().getIntls().get(0) !=null ){
                    if(productObj.getProductCategory().getIntls().get(0).getName() !=null ){
                        txtCategoryVal.setText(productObj.getProductCategory().getIntls().get(0).getName());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
