/*
 * First step of new product registration, editing the serial number, model and category in a
 * ProductRegistration shared through ProductRegistrationDetails. On each view creation it makes
 * sure that registration and its product serial exist, then applies any row picked in a result
 * list. It fills the fields from the product serial and wires each search icon to save the typed
 * text and open a list screen in the shared container. Serial and model lists get a JSON search
 * request; the category list gets only the text. The static lists and indexes are the hand-off
 * between those list screens and the next instance of this fragment.
 */
package com.selvimex.registration.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Product step of the new-registration flow: serial number, model and category of the product
 * being registered, each with a search that opens its result list. The lists keep their rows in
 * the static lists below and the picked row's position in the matching index; the list screens
 * then open a new instance of this fragment, which copies the picked row into the shared
 * ProductRegistration's product serial and clears the index.
 */
public class RegistrationNewProductInfoFragment extends Fragment {

    /**
     * Static so the rows survive the switch from this fragment to a list screen and back to a new
     * instance; only read here, by index.
     */
    public static ArrayList<HomeList> serialList = new ArrayList<HomeList>();
    public static ArrayList<HomeList> mModelList = new ArrayList<HomeList>();
    public static ArrayList<HomeList> categoriesList = new ArrayList<HomeList>();
    /** -1 means no row of the matching list has been picked. */
    public static int mSelectedSerialIndex = -1;
    public static int mSelectedModelIndex = -1;
    public static int mSelectedCategoryIndex = -1;

    private EditText productSerialEditText;
    private EditText modelEditText;
    private EditText categoriesEditText;
    private TextView brandNameText;
    private ProductRegistration productRegistration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_new_product_info, container, false);
        // Icon font for the three search buttons, loaded from the assets each time the view is
        // created.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Creating the registration and product serial when absent guarantees that
        // applySelections, displayProductSerial and saveProductInfo never meet a null.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistration == null) {
            productRegistration = new ProductRegistration();
            ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
        }
        if (productRegistration.getProductSerial() == null) {
            productRegistration.setProductSerial(new ProductSerial());
        }
        // Runs before the fields are filled so a freshly picked row is shown; it also clears the
        // indexes, so recreating the view does not apply the pick again.
        applySelections(productRegistration.getProductSerial());

        productSerialEditText = (EditText) rootView.findViewById(R.id.productSerialEditText);
        modelEditText = (EditText) rootView.findViewById(R.id.modelEditText);
        categoriesEditText = (EditText) rootView.findViewById(R.id.categoriesEditText);
        brandNameText = (TextView) rootView.findViewById(R.id.registration_txt_brand_name);
        TextView productSerialSearch = (TextView) rootView.findViewById(R.id.productSerialSearch);
        TextView modelSearch = (TextView) rootView.findViewById(R.id.modelSearch);
        TextView categoriesSearch = (TextView) rootView.findViewById(R.id.categoriesSearch);
        productSerialSearch.setTypeface(typeFace);
        modelSearch.setTypeface(typeFace);
        categoriesSearch.setTypeface(typeFace);
        ImageView rightArrow = (ImageView) rootView.findViewById(R.id.registration_img_arrow_next);

        displayProductSerial(productRegistration.getProductSerial());

        productSerialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before each navigation keeps typed but unsearched text, because the next
                // instance rebuilds its fields from the shared registration.
                saveProductInfo();
                // The serial entity name comes from the registration entity properties under
                // "product_serial", while the model search uses "ProductCatalog" directly.
                openSearchList(new RegistrationProductSerialFragment(),
                        RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial"),
                        productSerialEditText.getText().toString().trim());
            }
        });
        modelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProductInfo();
                openSearchList(new RegistrationModelListFragment(), "ProductCatalog", modelEditText.getText().toString().trim());
            }
        });
        categoriesSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProductInfo();
                // The category list gets only the typed text as "search_text", not a built search
                // request.
                Bundle bundle = new Bundle();
                bundle.putString("search_text", categoriesEditText.getText().toString().trim());
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), new RegistrationCategoriesFragment(), bundle);
            }
        });
        // This is the first step, so only the right arrow moves on: to the registration details.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed serial and model are saved before moving on to the registration
                // details.
                saveProductInfo();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), new RegistrationNewRegistrationInfoFragment(), null);
            }
        });
        return rootView;
    }

    /**
     * Copies the row picked in a result list into the product serial and clears that pick, so it
     * is applied once.
     */
    private void applySelections(ProductSerial productSerial) {
        // The bounds check skips an index past the current list size; the index is still cleared
        // below. The model pick runs after the serial pick, so picking both keeps the chosen model
        // over the serial row's model.
        if (mSelectedSerialIndex >= 0 && mSelectedSerialIndex < serialList.size()) {
            // If the row has master_ProductSerialNumber "A1" and no master_BrandName, the serial
            // becomes "A1" and the brand keeps its current value.
            productSerial.setSerialNumber(attributeValue(serialList.get(mSelectedSerialIndex), "master_ProductSerialNumber", productSerial.getSerialNumber()));
            productSerial.setModel(attributeValue(serialList.get(mSelectedSerialIndex), "master_Model", productSerial.getModel()));
            productSerial.setBrandName(attributeValue(serialList.get(mSelectedSerialIndex), "master_BrandName", productSerial.getBrandName()));
        }
        if (mSelectedModelIndex >= 0 && mSelectedModelIndex < mModelList.size()) {
            productSerial.setModel(attributeValue(mModelList.get(mSelectedModelIndex), "master_Model", productSerial.getModel()));
        }
        if (mSelectedCategoryIndex >= 0 && mSelectedCategoryIndex < categoriesList.size()) {
            // The category name is cleared so the display falls back to the new code instead of
            // showing a stale name.
            productSerial.setCategoryCode(attributeValue(categoriesList.get(mSelectedCategoryIndex), "master_Code", productSerial.getCategoryCode()));
            productSerial.setCategoryName(null);
        }
        mSelectedSerialIndex = -1;
        mSelectedModelIndex = -1;
        mSelectedCategoryIndex = -1;
    }

    /** The value of the named attribute of a result row, or fallback when the row has none. */
    private static String attributeValue(HomeList row, String name, String fallback) {
        // A null row or attribute list gives the fallback. Otherwise the first attribute with the
        // exact name wins, even if its value is null.
        if (row != null && row.getAttributes() != null) {
            for (Attributes attribute : row.getAttributes()) {
                if (name.equals(attribute.getName())) {
                    return attribute.getValue();
                }
            }
        }
        return fallback;
    }

    private void displayProductSerial(ProductSerial productSerial) {
        productSerialEditText.setText(productSerial.getSerialNumber());
        modelEditText.setText(productSerial.getModel());
        // Shows the category name when set, otherwise the code, as after a category pick.
        categoriesEditText.setText(productSerial.getCategoryName() != null ? productSerial.getCategoryName() : productSerial.getCategoryCode());
        brandNameText.setText(productSerial.getBrandName());
    }

    /** Writes what was typed for serial and model back into the shared registration. */
    private void saveProductInfo() {
        // Only serial and model are typed fields here; the category and brand are changed only
        // through list picks.
        ProductSerial productSerial = productRegistration.getProductSerial();
        productSerial.setSerialNumber(productSerialEditText.getText().toString().trim());
        productSerial.setModel(modelEditText.getText().toString().trim());
        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
    }

    /** Opens a paged result list for the entity, matching the text anywhere ("search_text"). */
    private void openSearchList(Fragment listFragment, String entityName, String searchText) {
        // One CONTAINS condition on "search_text", first page with 10 rows. Empty text is still
        // sent.
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(searchText);
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName(entityName);
        searchRequest.setPageIndex(1L);
        searchRequest.setPageSize(10);
        // an empty result definition asks for the entity's default result columns, which the lists read
        SearchMeta resultDefn = new SearchMeta();
        resultDefn.setAttributes(new ArrayList<SearchResponseAttribute>());
        searchRequest.setResultDefn(resultDefn);

        Bundle bundle = new Bundle();
        // The request goes to the list screen as JSON under "postString".
        bundle.putString("postString", new Gson().toJson(searchRequest));
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                getFragmentManager().beginTransaction(), listFragment, bundle);
    }
}
