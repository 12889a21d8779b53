/*
 * Binds a list of EntityAddressPhone records to editable phone rows, each with a type spinner, a
 * number field and an extension field. The constructor loads the "PhoneType" catalog through the
 * main activity's data source into two static arrays that every instance shares and overwrites.
 * For each bound row, populateRow fills the fields, records the row's three views in the owning
 * fragment's view map under the row index, and swaps in fresh text watchers. The type string
 * decides which fragment class the generic fragment is cast to: "new" means
 * NewInspectionFormFragment, and any other value means InspectionInfoFragment.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneNumbersAdapter<T> extends ArrayAdapter<EntityAddressPhone> {

    private AppCompatActivity activity;
    private int rowLayout;
   List <EntityAddressPhone> entityAddressPhonesList;
    private T mFragment;
    /**
     * These are parallel arrays: a code and its display name share an index, and index 0 holds the
     * blank entry. Because they are static, all instances see the catalog loaded by the most
     * recently constructed adapter.
     */
    public static String []mPhoneTypeEntryCodes;
    public static String []mPhoneTypeEntryNames;
    private String type;

    LinearLayout layout_2;

    public PhoneNumbersAdapter(AppCompatActivity activity, T fragment,String type, List<EntityAddressPhone> entityAddressPhonesList) {
        super(activity, R.layout.phone_card_item,entityAddressPhonesList);
        this.activity = activity;
        rowLayout= R.layout.phone_card_item;
        this.entityAddressPhonesList = entityAddressPhonesList;
        this.mFragment = fragment;
        this.type = type;

        // Only the first catalog returned for "PhoneType" is used. A null or empty result, or a
        // null entry list, leaves an empty list, so the arrays hold just the blank slot.
        List<CatalogItem> catalogTypes = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(activity,"PhoneType");
        List<CatalogEntryCaches> catalogEntryCaches  = null;
        if(catalogTypes !=null && catalogTypes.size()!=0) {
            CatalogItem item = catalogTypes.get(0);
            catalogEntryCaches = item.getCatalogEntryCaches();
        }
        if (catalogEntryCaches == null)
            catalogEntryCaches = new ArrayList<>();

        // Index 0 is an empty entry so the spinner can show no selection
        mPhoneTypeEntryCodes = new String[catalogEntryCaches.size()+1];
        mPhoneTypeEntryNames = new String[catalogEntryCaches.size()+1];

        mPhoneTypeEntryCodes[0] ="";
        mPhoneTypeEntryNames[0] = "";
        // Entries shift up by one. With catalog entries named Home and Mobile, the names array
        // becomes ["", Home, Mobile], and the codes array follows the same layout.
        for(int index=0;index<catalogEntryCaches.size();index++) {
            mPhoneTypeEntryCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
            mPhoneTypeEntryNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Create cell item
        if (convertView == null) {
            // A recycled row is reused as it is, because populateRow overwrites its values and
            // listeners.
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        }

        // Dynamically populate cell item
        populateRow(convertView, position);

        return convertView;
    }

    /*
     * Populates the phone fields of a row and registers them in the fragment's view map
     */

    @SuppressLint("UseSparseArrays")
    private void populateRow(final View view, final int rowNum) {
        //add phone list to hashmap and pass it to this view when populating phone related fields
        final Spinner typeSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);
        final EditText phone = (EditText) view.findViewById(R.id.phoneEditText);
        final EditText ext = (EditText) view.findViewById(R.id.extEditText);
        // Watchers from an earlier bind are kept as view tags keyed by the field id. Removing them
        // before setText stops a recycled row's text change from reaching the watcher of the row
        // it showed before.
        if (phone.getTag(R.id.phoneEditText) != null)
            phone.removeTextChangedListener((TextWatcher) phone.getTag(R.id.phoneEditText));
        if (ext.getTag(R.id.extEditText) != null)
            ext.removeTextChangedListener((TextWatcher) ext.getTag(R.id.extEditText));

        phone.setText(entityAddressPhonesList.get(rowNum).getPhoneValue());
        ext.setText(entityAddressPhonesList.get(rowNum).getPhoneExt());

        // Keys 0, 1 and 2 map to the spinner, phone and extension views. The fragment reads rows
        // back through this map, and a new put replaces any earlier entry for the same row index.
        HashMap<Integer, View> hashMap = new HashMap<>();
        hashMap.put(0,typeSpinner);
        hashMap.put(1,phone);
        hashMap.put(2,ext);

        // Any type other than "new" goes to the InspectionInfoFragment cast, so the fragment
        // passed to the constructor must match the type given with it.
        if(type.equals("new")){
            if(((NewInspectionFormFragment) mFragment).getViewMap()!=null)
                ((NewInspectionFormFragment) mFragment).getViewMap().put(rowNum, hashMap);
        }else{
            if(((InspectionInfoFragment) mFragment).getViewMap()!=null)
                ((InspectionInfoFragment) mFragment).getViewMap().put(rowNum, hashMap);
        }
        //Type Spinner
        typeSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.simple_spinner_item_medium, mPhoneTypeEntryNames));
        String phoneType = entityAddressPhonesList.get(rowNum).getPhoneType();
        // The stored phone type is compared with display names, not codes, starting at index 1, so
        // the blank entry is never picked by a match. When nothing matches, setSelection is not
        // called.
        for(int i =1;i< mPhoneTypeEntryNames.length;i++){
            if(phoneType.equals(mPhoneTypeEntryNames[i])){
                typeSpinner.setSelection(i);
                break;
            }
        }

        //Set listeners
        GenericTextWatcher phoneWatcher = new GenericTextWatcher("phoneEditText",phone,rowNum);
        GenericTextWatcher extWatcher = new GenericTextWatcher("extEditText",ext,rowNum);
        // Tags are set before the listeners are added, so the next bind of this view can find and
        // detach them.
        phone.setTag(R.id.phoneEditText, phoneWatcher);
        ext.setTag(R.id.extEditText, extWatcher);
        phone.addTextChangedListener(phoneWatcher);
        ext.addTextChangedListener(extWatcher);

    }

    /**
     * One watcher is created per field on each bind. It remembers the view, the row index and the
     * field name passed in as its own type, which is separate from the adapter's type field.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;
        private int position;
        private String type;

        private GenericTextWatcher(String type, View view, int position) {
            this.view = view;
            this.position = position;
            this.type = type;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(type.equals("new")) {
                if (((NewInspectionFormFragment) mFragment).getViewMap() != null) {
                    HashMap<Integer, View>  map = ((NewInspectionFormFragment) mFragment).getViewMap().get(position);
                    if (type.equals("phoneEditText"))
                        map.put(1,view);
                    else if (type.equals("extEditText"))
                        map.put(2,view);
                    ((NewInspectionFormFragment) mFragment).getViewMap().put(position, map);
                }
            }else if(type.equals("info")){
                if (((InspectionInfoFragment) mFragment).getViewMap() != null) {
                    HashMap<Integer, View>  map = ((InspectionInfoFragment) mFragment).getViewMap().get(position);
                    if (type.equals("phoneEditText"))
                        map.put(1,view);
                    else if (type.equals("extEditText"))
                        map.put(2,view);
                    ((InspectionInfoFragment) mFragment).getViewMap().put(position, map);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
