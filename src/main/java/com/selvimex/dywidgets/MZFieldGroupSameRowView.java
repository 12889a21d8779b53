/*
 * Builds one row that holds the visible child fields of a field group, side by side. The
 * constructor reads the group's attributes into attrArr first, because getIndex and
 * getRepeatedIndex look up "mapModalKey" through getValueForKey(String), which reads that list.
 * getView inflates the row layout and then rebuilds its children through addFieldsInSameRow and
 * createAndAttachView. Only "addentity" and "importentity" children produce views; any other child
 * type adds nothing.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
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
import java.util.HashMap;

public class MZFieldGroupSameRowView  extends MZDynamicView {

    LinearLayout samerow_layout;
    Context mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    HashMap<String, HashMap<String, String>> aliasAttrMap;
    int idNum;
    String index;
    String repeatedIndex;
    ArrayList<MZMetaAttrs> sectionAttrs;

    public MZFieldGroupSameRowView(AppCompatActivity context,
                                   MZMetaField fieldObj,MZDomainUtils domUtils,HashMap<String, HashMap<String, String>> aliasAttrMap,
                                   ArrayList<MZMetaAttrs> sectionAttrs){
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj=fieldObj;
        this.typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils=domUtils;
        // attrArr must already be assigned here, since both getIndex and getRepeatedIndex below
        // read it through getValueForKey.
        this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
        this.index=getIndex();
        this.sectionAttrs = sectionAttrs;
        this.repeatedIndex=getRepeatedIndex();
    }

    /**
     * Takes the text between the last '[' and the last ']' of mapModalKey. For "items[2].parts[3]"
     * this gives "3". It falls back to "0" when the attribute is absent or either bracket is
     * missing.
     */
    private String getRepeatedIndex(){
        String finalmapModalKey = getValueForKey("mapModalKey");
        if(finalmapModalKey!=null){
            int fromIndex = finalmapModalKey.lastIndexOf('[');
            int toIndex = finalmapModalKey.lastIndexOf(']');
            if (fromIndex != -1 && toIndex != -1) {
                String sub = finalmapModalKey.substring(fromIndex + 1, toIndex);
                Log.e("MZFGVIEW","RepeatedIndex is : "+sub);
                return sub;
            }else{
                return "0";
            }
        }else{
            return "0";
        }

    }

    /**
     * Same as getRepeatedIndex, but uses the first bracket pair. For "items[2].parts[3]" this
     * gives "2". With a single pair such as "rows[4]", both methods return "4".
     */
    private String getIndex() {
        String finalmapModalKey = getValueForKey("mapModalKey");
        if(finalmapModalKey!=null){
            int fromIndex = finalmapModalKey.indexOf('[');
            int toIndex = finalmapModalKey.indexOf(']');
            if (fromIndex != -1 && toIndex != -1) {
                String sub = finalmapModalKey.substring(fromIndex + 1, toIndex);
                Log.e("MZFGVIEW","Index is : "+sub);
                return sub;
            }else{
                return "0";
            }
        }else{
            return "0";
        }

    }

    @Override
    public View getView(int idNum ) throws UIException {
        // Stored so that createAndAttachView can derive the child view ids from it.
        this.idNum=idNum;
        View view = mzInfalter.inflate(R.layout.mzfieldgroup_samerow_layout,
                null);
        try {
            view.setId(idNum);
        } catch (Exception e) {
            Log.e("ERR -- ", "MZFieldGroupSameRowView - setId : " + e.getMessage());
            e.printStackTrace();
        }
        samerow_layout = (LinearLayout) view.findViewById(R.id.samerow_layout);
        addFieldsInSameRow(samerow_layout);
        return view;
    }

    private void addFieldsInSameRow(LinearLayout samerow_layout) {
        // Clearing first means a repeated getView call rebuilds the row instead of appending a
        // second copy of every child.
        samerow_layout.removeAllViews();
        if(fieldObj.getFieldList()!=null){
            for(MZMetaField field:fieldObj.getFieldList()){
                // A child is skipped only when its "hidden" attribute equals "Y", ignoring case. A
                // missing attribute or any other value keeps it.
                if((MZDomainUtils.getValueFrmAttrs("hidden", field.getAttrs())==null) || !MZDomainUtils.getValueFrmAttrs("hidden", field.getAttrs()).equalsIgnoreCase("Y")){
                    try {
                        createAndAttachView(samerow_layout,field);
                    } catch (UIException e) {
                        // A failure in one child is printed and the loop moves on, so the other
                        // children still appear.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void createAndAttachView(LinearLayout samerow_layout, MZMetaField field) throws UIException {
        View v = null;
        // The type is lowercased before matching, so "AddEntity" and "ADDENTITY" both select the
        // first case.
        switch (field.getType().toLowerCase()){
            case "addentity":
                // Every child gets id idNum+5, and the field metadata is kept as the view's tag so
                // the view can be mapped back to its field.
                v = new MZAddEntityView((AppCompatActivity) mzContext, field, domUtils).getView(idNum+5);
                v.setTag( field);
                break;
            case "importentity":
                v = new MZBottomSheetSpinner((AppCompatActivity) mzContext, field, domUtils).getView(idNum+5);
                v.setTag( field);
                break;
        }
        // Add items to layout
        if(v!=null) {
            // Each child gets weight 1.0, so LinearLayout divides the spare space equally among
            // the children. The margins are in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            params.setMargins(5, 10, 5, 10);
            samerow_layout.addView(v, params);
        }
    }

    /**
     * Case-insensitive lookup in the given list. It returns the first match's value trimmed, or
     * null for a null or empty list or no match.
     */
    public String getValueForKey(String key,ArrayList<MZMetaAttrs> attrs){
        if(attrs!=null&&attrs.size()>0){
            for(int i=0;i<attrs.size();i++){
                if(attrs.get(i).getName().equalsIgnoreCase(key)){
                    return attrs.get(i).getValue().trim();
                }
            }
        }
        return null;
    }

    public String getValueForKey(String key){
        if(attrArr!=null&&attrArr.size()>0){
            for(int i=0;i<attrArr.size();i++){
                if(attrArr.get(i).getName().equalsIgnoreCase(key)){
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return null;
    }
}
