/*
 * Builds an "add" row for a repeatable section of a dynamic form. When the row is tapped in edit
 * or new mode, it appends a new item to the domain JSON and rebuilds the screen. The constructor
 * reads the field's attributes and derives two bracket indexes from its mapModalKey. getView
 * inflates the row, labels it and wires the click. performAddEntity adds the item through
 * MZDomainUtils, reloads stored metadata for the host's SB_NAME and passes both to the host's
 * updateAndReloadUI.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

public class MZAddEntityView extends MZDynamicView {

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    View inflatedView = null;
    MZMetaField  fieldObj;
    Typeface typeface;
    LinearLayout addEntityParentLayout;
    TextView addTitleTextView;
    TextView addIconTxt;
    String index, repeatedIndex;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;




    public MZAddEntityView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        this.fieldObj = fieldObj;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        // Both indexes are computed once here and are not refreshed if the attributes change
        // later.
        index = getIndex();
        repeatedIndex = getRepeatedIndex();
    }

    /**
     * Takes the text between the last '[' and the last ']' of mapModalKey. Example:
     * "items[2].parts[5]" gives "5". Without brackets or without a mapModalKey the result stays
     * "0".
     */
    private String getRepeatedIndex() {
        String tempModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr);
        String repeatedIndex = "0";
        if(tempModalKey != null)
        {
            int repeatedStartIndex = tempModalKey.lastIndexOf('[');
            int repeatedEndIndex = tempModalKey.lastIndexOf(']');
            if(repeatedStartIndex != -1 && repeatedEndIndex != -1)
            {
                repeatedIndex = tempModalKey.substring(repeatedStartIndex + 1, repeatedEndIndex);
                Log.e("MZBSSpinner","RepeatedIndex is : "+ repeatedIndex);
            }
        }
        return repeatedIndex;
    }

    /**
     * Takes the text between the first '[' and the first ']'. Example: "items[2].parts[5]" gives
     * "2". With only one bracket pair, both index methods return the same value.
     */
    private String getIndex() {
        String tempModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr);
        String index = "0";
          if(tempModalKey != null)
          {
              int indexStartIndex = tempModalKey.indexOf("[");
              int indexEndIndex = tempModalKey.indexOf("]");
            if(indexStartIndex != -1 && indexEndIndex != -1)
            {
                index = tempModalKey.substring(indexStartIndex +1, indexEndIndex);
                Log.e("MZBSSpinner","Index is : "+ index);
            }
        }
        return index;
    }

    @Override
    public View getView(int position) throws UIException {


        inflatedView = mzInfalter.inflate(R.layout.mzaddentity_view_layout, null);
        addEntityParentLayout = (LinearLayout)inflatedView.findViewById(R.id.addEntityParentLayout);
        addTitleTextView = (TextView) inflatedView.findViewById(R.id.addTitleTextView);
        addTitleTextView.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
        addIconTxt = (TextView)  inflatedView.findViewById(R.id.addIconTxt);
        addIconTxt.setTypeface(typeface);

        addEntityParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the host is an MZBaseDyActivity in edit or new mode.
                if(mzContext instanceof MZBaseDyActivity)
                {
                    if(((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT ) {
                        performAddEntity();
                    }
                }

            }
        });

        return inflatedView;
    }

    /**
     * Casts the host to MZBaseDyActivity without checking, which is sound only because the click
     * handler checks first. When it finishes, it sets the host's isDataChangeDetected flag.
     */
    private void performAddEntity() {

        String tempMapModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", attrArr);
        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        String tempIncKey = MZDomainUtils.getValueFrmAttrs("incIdKey", attrArr);
        // After addNewItem returns, domObjJSonString is read from the host again and a fresh utils
        // instance is built from it, so any change addNewItem made to that field reaches the
        // reload.
        domUtils =  MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
        domUtils.addNewItem(tempMapModalKey, mzContext,  tempIncKey );
        String domObjJSonString = ((MZBaseDyActivity)mzContext).domObjJSonString;
        domUtils =  MZDomainUtils.getInstance(domObjJSonString);

        // 1 when the repeated model key is the mapped key itself, otherwise 0
        int isrepeated = 0;
        // Keys are compared without regard to case, and a missing key on either side leaves the
        // flag at 0.
        if(tempMapModalKey != null && mapModalKey != null && tempMapModalKey.equalsIgnoreCase(mapModalKey))
        {
            isrepeated  = 1;
        }

        // Metadata is read from offline storage under the host's meta storage name with
        // "_META_JSON" appended, then parsed with Gson into MZMetaSummary. The two class checks
        // are separate, so each one that matches the host calls its own updateAndReloadUI.
        if(mzContext instanceof MZActivity)
        {
            ((MZActivity)mzContext).updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)+ "_META_JSON"), MZMetaSummary.class),isrepeated);
        }
        if(mzContext instanceof MZActivity_Edit_SO)
        {
            ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)+ "_META_JSON"), MZMetaSummary.class),isrepeated);
        }
        ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;


    }
}
