package com.selvimex.productfilter.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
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
     * Saves brand, category and model; the product serial saved before stays only with
     * withProductSerial.
     */
    public void saveProductFilterObject(Context context, ProductFilterIndividualItems filter, boolean withProductSerial, boolean isDataSaved) {
        String productSerial = withProductSerial ? getSavedProductFilterItems(context).getProductSerial_value() : null;
        save(context, filter.getBrand(), filter.getCategory(), filter.getModel(), productSerial, isDataSaved);
    }

    /** Saves the brand, category, model and, with withProductSerial, the serial of the product. */
    public void saveProductFilterObject(Context context, ProductRegistration registration, boolean withProductSerial, boolean isDataSaved) {
        ProductSerial serial = registration.getProductSerial() != null ? registration.getProductSerial() : new ProductSerial();
        save(context, serial.getBrandName(), serial.getCategoryCode(), serial.getModel(),
                withProductSerial ? serial.getSerialNumber() : null, isDataSaved);
    }

    private void save(Context context, String brand, String category, String model, String productSerial, boolean isDataSaved) {
        ProductFilterSavedItems saved = new ProductFilterSavedItems();
        saved.setBrand_value(brand);
        saved.setCategory_value(category);
        saved.setModel_value(model);
        saved.setProductSerial_value(productSerial);
        CommonUtilities.getInstance().savePreference(context, SAVED_FILTER_KEY, new Gson().toJson(saved));
        CommonUtilities.getInstance().savePreference(context, DATA_SAVED_KEY, isDataSaved);
    }

    /**
     * The registration, out of the JSON array of registrations, whose serial number is
     * productSerial; the first one when none is; null for an empty or unreadable array.
     */
    public ProductRegistration getProductFilterProductRegistrationObject(String registrationsJson, String productSerial) {
        try {
            ProductRegistration[] registrations = new Gson().fromJson(registrationsJson, ProductRegistration[].class);
            if (registrations == null || registrations.length == 0) {
                return null;
            }
            for (ProductRegistration registration : registrations) {
                if (productSerial != null && registration.getProductSerial() != null
                        && productSerial.equalsIgnoreCase(registration.getProductSerial().getSerialNumber())) {
                    return registration;
                }
            }
            return registrations[0];
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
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
