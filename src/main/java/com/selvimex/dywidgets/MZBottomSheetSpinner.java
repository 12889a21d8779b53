/*
 * Builds a labelled form row that opens a bottom-sheet dialog listing catalog entries. `getView`
 * inflates the row and the sheet, wires the click listeners, starts an asynchronous catalog load
 * through `MZDropdownController` and sets the label text. The load callback fills `catalogList`
 * and sets the list adapter. Picking an entry does one of two things: in service-request import
 * mode it hands the row view to `importFrom`; otherwise it writes the entry's code into the host
 * activity's domain JSON and forwards a tagged view to `performButtonClick`. The bracket indexes
 * parsed from `mapModalKey` in the constructor go into every catalog request.
 */
package com.selvimex.dywidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

import org.json.JSONObject;

public class MZBottomSheetSpinner extends MZDynamicView {

    TextView lableText_bottom_sheet_spinner;
    LinearLayout importFromParentLayout;
    ProgressBar import_progressbar;
    TextView cartIconTxt;
    AppCompatActivity mzContext;
    MZMetaField fieldObj;
    LayoutInflater mzInfalter;
    TextView closeIconTxt;
    ListView bottomSheetOptListView;
    ArrayList<MZMetaAttrs> attrArr;
    String index, repeatedIndex;
    /**
     * Stays null until the load callback runs. The adapter is built on this same list, so a list
     * position in the item-click handler indexes the entry that was shown.
     */
    ArrayList<DropdownModel> catalogList = null;
    View inflatedView = null;
    View bottomSheetDialogView = null;
    Typeface typeface;
    Dialog bottomSheetDialog;
    CatalogDefn curCatDefn;
    MZDomainUtils domUtils;
    private boolean isDirty = false;
    /**
     * Defaults to false and becomes true only when the `isServiceRequestImport` attribute equals
     * "Y", ignoring case.
     */
    boolean isServiceRequestImport;
    MZBottomSheetAdapter adapter;

    /**
     * Renders each `DropdownModel` name with an optional glyph icon drawn in the widget's custom
     * typeface.
     */
    public class MZBottomSheetAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater;
        int textViewResourceId;
        ArrayList<DropdownModel> objectList;
        TextView textView;
        TextView item_icon;

        public MZBottomSheetAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objectList) {

            this.context = context;
            this.objectList = objectList;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Returns zero rows for a null list, so the ListView shows nothing.
            if (objectList != null) {
                return objectList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are, which is why every field of the row is set
            // again below.
            if (convertView == null) {

                convertView = inflater.inflate(textViewResourceId, null);
            }

            // `textView` and `item_icon` are adapter fields overwritten on each bind, so they only
            // ever refer to the most recently bound row.
            textView = convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());
            item_icon = (TextView) convertView.findViewById(R.id.item_icon);
            item_icon.setTypeface(typeface);
            // The icon text is cleared on every bind, and the icon is shown only when
            // loadItemIcon sets icon text.
            item_icon.setText("");
            if (objectList.get(position).getName() != null) {
                loadItemIcon(item_icon, objectList.get(position).getName().trim());
            }
            item_icon.setVisibility(item_icon.getText().length() > 0 ? View.VISIBLE : View.GONE);
            // Each row view is tagged with the owning field metadata.
            convertView.setTag(fieldObj);

            return convertView;
        }

        /**
         * Matches the trimmed name ignoring case: "ShoppingCart" and "PartsCatalog" get an icon
         * string. Any other name leaves the text empty, so `getView` hides the icon.
         */
        private void loadItemIcon(TextView item_icon, String name) {
            if (name.equalsIgnoreCase("ShoppingCart")) {
                item_icon.setText(mzContext.getString(R.string.CART_ICON));
            } else if (name.equalsIgnoreCase("PartsCatalog")) {
                item_icon.setText(mzContext.getString(R.string.icon_parts_catalog));
            }
        }

    }

    public MZBottomSheetSpinner(final AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.fieldObj = fieldObj;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The icon font is loaded from assets once per widget and shared by the row, the close
        // icon and the list rows.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        if (MZDomainUtils.getValueFrmAttrs("isServiceRequestImport", attrArr) != null) {
            this.isServiceRequestImport = (MZDomainUtils.getValueFrmAttrs("isServiceRequestImport", attrArr).equalsIgnoreCase("Y")) ? true : false;
        }
        // Both indexes are parsed once here from the `mapModalKey` attribute and reused for every
        // catalog request this widget makes.
        this.index = getIndex();
        this.repeatedIndex = getRepeatedIndex();
    }

    /**
     * Takes the text inside the last bracket pair. For example, `items[2].parts[5]` gives "5", and
     * `a[1]` gives "1". It returns "0" when the attribute is absent or has no brackets.
     */
    private String getRepeatedIndex() {
        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        String repeatedindex = "0";
        if (mapModalKey != null) {

            int startIndex = mapModalKey.lastIndexOf('[');
            int endIndex = mapModalKey.lastIndexOf(']');
            if ((startIndex != -1) && (endIndex != -1)) {
                repeatedindex = mapModalKey.substring(startIndex + 1, endIndex);
                Log.e("MZBSSpinner", "RepeatedIndex is : " + repeatedindex);
            }

        }
        return repeatedindex;
    }

    /**
     * Takes the text inside the first bracket pair, so `items[2].parts[5]` gives "2", the
     * counterpart of `getRepeatedIndex`. It returns "0" when there are no brackets.
     */
    private String getIndex() {
        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        String index = "0";
        if (mapModalKey != null) {
            int startIndex = mapModalKey.indexOf('[');
            int endIndex = mapModalKey.indexOf(']');
            if ((startIndex != -1) && (endIndex != -1)) {
                index = (mapModalKey.substring(startIndex + 1, endIndex));
                Log.e("MZBSSpinner", "Index is : " + index);
            }
        }
        return index;
    }

    @Override
    public View getView(int position) throws UIException {


        // Inflated without a parent, and each call creates a new row, a new dialog and new
        // listeners that replace the previous field values.
        inflatedView = mzInfalter.inflate(R.layout.mzbottom_sheet_view_layout, null);

        lableText_bottom_sheet_spinner = inflatedView.findViewById(R.id.lableText_bottom_sheet_spinner);

        cartIconTxt = inflatedView.findViewById(R.id.cartIconTxt);
        // In import mode the row's icon is replaced by the import glyph; otherwise the layout's
        // own text stays.
        if (isServiceRequestImport) {
            cartIconTxt.setText(mzContext.getResources().getString(R.string.ICON_IMPORT));
        }


        cartIconTxt.setTypeface(typeface);
        importFromParentLayout = inflatedView.findViewById(R.id.importFromParentLayout);
        import_progressbar = inflatedView.findViewById(R.id.import_progressbar);

        bottomSheetDialog = new BottomSheetDialog(mzContext);
        bottomSheetDialogView = mzInfalter.inflate(R.layout.mzbottomsheet_list_layout, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);
        // `setContentView` must run first, because the behavior is looked up on the container the
        // dialog wraps the content in.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogView.getParent());

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the peek height to the content's full height makes the sheet open
                // showing the whole list.
                mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
            }
        });

        bottomSheetOptListView = (ListView) bottomSheetDialogView.findViewById(R.id.bottomSheetOptListView);
        // The close icon belongs to the sheet layout, so it is found through the dialog, not
        // through the row.
        closeIconTxt = (TextView) bottomSheetDialog.findViewById(R.id.closeIconTxt);
        closeIconTxt.setTypeface(typeface);

        closeIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });

        importFromParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts that are not `MZBaseDyActivity` ignore taps on the row.
                if ((mzContext instanceof MZBaseDyActivity)) {
                    // only open the sheet in import modes (4 and 5) and when no load is in progress
                    if ((((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) && (import_progressbar == null || import_progressbar.getVisibility() != View.VISIBLE)) {

                        // A visible progress bar means the catalog load is still running, so the
                        // sheet cannot open until `OnTaskCompleted` hides it.
                        if (import_progressbar != null && import_progressbar.getVisibility() != View.VISIBLE) {

                            if (bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {

                                bottomSheetDialog.setCancelable(false);
                                bottomSheetDialog.setCanceledOnTouchOutside(true);
                                bottomSheetDialog.show();
                            } else {
                                // Tapping the row while the sheet is showing closes it instead.
                                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                                    bottomSheetDialog.dismiss();
                                }
                            }
                        }

                    }

                }
            }
        });
        bottomSheetOptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isServiceRequestImport) {
                    bottomSheetDialog.dismiss();
                    // The selected code travels to `importFrom` in the `text1` tag of the clicked
                    // list row.
                    view.setTag(R.id.text1, catalogList.get(position).getCode());
                    if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).importFrom(view);
                    }
                } else {
                    try {
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), catalogList.get(position).getCode(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        domUtils.domainObject = ((MZBaseDyActivity) mzContext).domObjJSonString;
                    } catch (Exception e) {
                        Log.e("MZBSSPINNER", String.valueOf(e.getMessage()));
                    }
                    bottomSheetDialog.dismiss();
                    // Read after the update, so the action can reflect the value just written. The
                    // tag layout (`mzbtn` for action, `mzbtn_parent_layout` for the import target,
                    // `text1` for the dropdown name, default tag for the field) matches what
                    // `MZButton`'s click handler produces.
                    String actionType = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("actionModalKey", fieldObj.getAttrs()));
                    String importToKey = MZDomainUtils.getValueFrmAttrs("importToModalKey", fieldObj.getAttrs());
                    String domainValue = MZDomainUtils.getValueFrmAttrs("dropDownName", fieldObj.getAttrs());
                    view.setTag(R.id.mzbtn, actionType);
                    view.setTag(R.id.mzbtn_parent_layout, importToKey);
                    view.setTag(R.id.text1, domainValue);
                    view.setTag(fieldObj);
                    // Host activities of any other type receive no forwarded click.
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).performButtonClick(view);
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).performButtonClick(view);
                    }
                }





            }

        });

        // With no `dropDownName`, the request is sent without a catalog name.
        if (MZDomainUtils.getValueFrmAttrs("dropDownName", attrArr) != null) {
            loadCatalogList(MZDomainUtils.getValueFrmAttrs("dropDownName", attrArr));
        } else {
            loadCatalogList(null);
        }


        //localization
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText_bottom_sheet_spinner.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0)));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText_bottom_sheet_spinner.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText_bottom_sheet_spinner.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode()));
        }
        return inflatedView;
    }

    /**
     * The listener runs the progress bar and adapter updates. The catalog definitions are loaded
     * before the item request, which carries this widget's indexes.
     */
    private void loadCatalogList(String catalogName) throws UIException {
        GetAsyncTaskListener getCatalogItemTaskListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Showing the bar also blocks the row click until the load completes.
                import_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> catalogArray, CatalogDefn catDefn) {
                curCatDefn = catDefn;
                catalogList = catalogArray;
                // A null result is replaced by an empty list, so the adapter and the item-click
                // lookups always work on a non-null list.
                if(catalogList == null){
                    catalogList = new ArrayList<DropdownModel>();
                }
                adapter = new MZBottomSheetAdapter(mzContext, R.layout.mzbottomsheet_item_view, catalogList);
                bottomSheetOptListView.setAdapter(adapter);
                import_progressbar.setVisibility(View.GONE);
                final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogView.getParent());
                // Replaces the show listener installed in `getView` with one that does the same
                // peek-height sizing.
                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
                    }
                });


                if (curCatDefn != null && curCatDefn.getAction() != null) {
                    Log.e("MZBSVIEW", "catalog name : " + catalogName);
                    Log.e("MZBSVIEW", "catalog action : " + new Gson().toJson(curCatDefn.getAction()));
                }
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }
        };

        // Load the CatalogFile ...
        MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);
        // `INDEX` and `REPEATEDINDEX` are always sent, defaulting to "0" when `mapModalKey` has no
        // brackets.
        Bundle params = new Bundle();
        // Pass the Index of the Multiple View control for Multi CatalogService Retrieval...
        params.putString("INDEX", index);
        params.putString("REPEATEDINDEX", repeatedIndex);
        // A null or blank name leaves `CATALOG_NAME` out of the bundle entirely.
        if ((catalogName != null) && (catalogName.trim().length() > 0)) {
            params.putString("CATALOG_NAME", catalogName);
        }
        MZDropdownController.getInstance().getCatalogItemList(params, mzContext, getCatalogItemTaskListener);
    }
}
