/*
 * Builds a view that stacks one child widget for each field in a field group's field list, one
 * under another. The constructor captures the activity, an inflater, the group's metadata and a
 * domain helper. getView inflates the layout, remembers the id and the container, and fills the
 * container through addFiledsAsViews. reloadUI gets a fresh domain helper from the activity's
 * current JSON and rebuilds the children into the same container with the same base id. reloadUI
 * therefore needs getView to have run first. Some child widgets also receive this object as their
 * container.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZFieldGroupDetailsView extends MZDynamicView implements MZDynamicViewContainer {
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    /**
     * Base id from the last getView call; reloadUI reuses it so rebuilt children get the same ids
     * as before.
     */
    int idNum;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    /**
     * Set only in getView, and only when the group has a field list; reloadUI clears and refills
     * this same layout.
     */
    LinearLayout containerLayout;

    public MZFieldGroupDetailsView(AppCompatActivity context, MZMetaField fieldObj, MZDomainUtils domUtilsObj) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtilsObj;
    }

    @Override
    public View getView(int id) throws UIException {
        idNum = id;
        // No parent is passed to the inflater, so the caller is expected to attach the returned
        // view itself.
        View view = mzInfalter.inflate(R.layout.mzfieldgroup_details_view, null);

        if(fieldObj.getFieldList()!=null) {
        containerLayout = (LinearLayout) view.findViewById(R.id.containerLayout);
        // Any exception while building children is printed and swallowed, so the view is still
        // returned, possibly holding only the children added before the failure.
        try {
            addFiledsAsViews(containerLayout, fieldObj.getFieldList(), domUtils, idNum);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
        return view;
    }

    public void reloadUI() {
        // The activity must be an MZBaseDyActivity. A new helper is built from its current JSON
        // string so that the rebuilt children show the latest data.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
        if(fieldObj.getFieldList()!=null) {
            // Existing children are removed first; without this each reload would append a second
            // copy of every field.
            containerLayout.removeAllViews();
            try {
                addFiledsAsViews(containerLayout, fieldObj.getFieldList(), domUtils, idNum);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Dispatches each field on its lowercased type and passes the child the id base id + index + a
     * fixed offset for that type. For example, base 100 with a "text" field at index 2 gives
     * 100+2+3 = 105. Each child view is tagged and appended in array order.
     */
    public void addFiledsAsViews(LinearLayout layout, MZMetaField[] fieldList, MZDomainUtils domUtilsObj, int id) throws Exception {
        for (int i = 0; i < fieldList.length; i++) {
            View fieldView = null;
            // getType must not be null. Lowercasing makes matching case-insensitive, so "Date" and
            // "DATE" both reach the date case.
            switch (fieldList[i].getType().toLowerCase()) {
                case "text":
                    MZEditTextWithLable etxtWithLable = new MZEditTextWithLable(mzContext, fieldList[i], domUtilsObj, this);
                    fieldView = etxtWithLable.getView(id + i + 3);
                    // The field's metadata is stored as the view tag so it can be read back from
                    // the view with getTag.
                    fieldView.setTag(fieldList[i]);
                    break;
                case "date":
                    MZDateView dateview = new MZDateView(mzContext, fieldList[i], domUtilsObj, this);
                    fieldView = dateview.getView(id + i + 2);
                    fieldView.setTag(fieldList[i]);
                    break;
                case "datetime":
                    MZDateTimeView dateTime = new MZDateTimeView(mzContext, fieldList[i], domUtilsObj);
                    fieldView = dateTime.getView(id + i + 7);
                    fieldView.setTag(fieldList[i]);
                    break;
                case "lookup":
                    MZLookupView lkview = new MZLookupView(mzContext, fieldList[i], domUtilsObj, this);
                    fieldView = lkview.getView(id + i + 4);
                    fieldView.setTag(fieldList[i]);
                    break;
                case "catalog":
                    MZCatalogView catalog = new MZCatalogView(mzContext, fieldList[i], domUtilsObj);
                    fieldView = catalog.getView(id + i + 1);
                    fieldView.setTag(fieldList[i]);
                    break;
                case "label":
                    MZLabel lable = new MZLabel(mzContext, fieldList[i], domUtilsObj);
                    fieldView = lable.getView(id + i + 5);
                    fieldView.setTag(fieldList[i]);
                    break;
                case "twinlookup":
                    MZTwinLookUp twinview = new MZTwinLookUp(mzContext, fieldList[i], domUtilsObj);
                    fieldView = twinview.getView(id + i + 40);
                    fieldView.setTag(fieldList[i]);
                    break;
                // Any unrecognised type is rendered as a label, using its own id offset of 6.
                default:
                    MZLabel defaultLable = new MZLabel(mzContext, fieldList[i], domUtilsObj);
                    fieldView = defaultLable.getView(id + i + 6);
                    fieldView.setTag(fieldList[i]);
            }
            layout.addView(fieldView);

        }
    }
}
