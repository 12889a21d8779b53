package com.selvimex.productfilter.common;

import android.content.Context;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.productfilter.ProductFilterIndividualItems;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;

/**
 * Keeps the global product filter (brand, category, model, product serial) in the preferences,
 * with the ISPRODUCTFILTERDATASAVED flag that tells the searches whether to apply it.
 */
public class ProductFilterHandler {

    static final String SAVED_FILTER_KEY = "PRODUCT_FILTER_SAVED_ITEMS";
    static final String DATA_SAVED_KEY = "ISPRODUCTFILTERDATASAVED";

    private static final ProductFilterHandler ourInstance = new ProductFilterHandler();

    public static ProductFilterHandler getInstance() {
        return ourInstance;
    }

    public ProductFilterIndividualItems getProductFilterIndividualObject(String brand, String category, String model) {
        ProductFilterIndividualItems items = new ProductFilterIndividualItems();
        items.setBrand(brand);
        items.setCategory(category);
        items.setModel(model);
        return items;
    }

    /**
     * Saves the filter; the product serial saved before stays only when keepProductSerial is set.
     */
    public void saveProductFilterObject(Context context, ProductFilterIndividualItems filter, boolean keepProductSerial, boolean isDataSaved) {
        ProductFilterSavedItems saved = new ProductFilterSavedItems();
        saved.setBrand_value(filter.getBrand());
        saved.setCategory_value(filter.getCategory());
        saved.setModel_value(filter.getModel());
        if (keepProductSerial) {
            saved.setProductSerial_value(getSavedProductFilterItems(context).getProductSerial_value());
        }
        CommonUtilities.getInstance().savePreference(context, SAVED_FILTER_KEY, new Gson().toJson(saved));
        CommonUtilities.getInstance().savePreference(context, DATA_SAVED_KEY, isDataSaved);
    }

    public void removeSavedProductFilterObject(Context context, boolean isDataSaved) {
        CommonUtilities.getInstance().savePreference(context, SAVED_FILTER_KEY, new Gson().toJson(new ProductFilterSavedItems()));
        CommonUtilities.getInstance().savePreference(context, DATA_SAVED_KEY, isDataSaved);
    }

    /** The saved filter; one with no values when nothing is saved. */
    public ProductFilterSavedItems getSavedProductFilterItems(Context context) {
        String json = CommonUtilities.getInstance().getPreference(context, SAVED_FILTER_KEY);
        ProductFilterSavedItems saved = json != null && !json.isEmpty() ? new Gson().fromJson(json, ProductFilterSavedItems.class) : null;
        return saved != null ? saved : new ProductFilterSavedItems();
    }
}
