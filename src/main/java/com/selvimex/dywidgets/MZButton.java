/*
 * Builds a button view from field metadata attributes that set its text, icon font, tag, type and
 * background. `getView(int)` only inflates and styles. `getView(int, listener)` also wraps the
 * caller's listener, so the clicked view carries action tags read from attributes and, when
 * `domUtils` is present, from the domain object. Only the three-argument constructor sets
 * `domUtils`, which decides whether the domain-based tags are added.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

public class MZButton  {
    Context mContext;
    Typeface mTypeface;
    LayoutInflater mzInfalter;
    String index;
    int btn_solid_color;
    ArrayList<MZMetaAttrs> attrs;
    Button button;
    View inflatedView;
    MZMetaField fieldObj;
    MZDomainUtils domUtils;
    private String type;


    /**
     * Supplying `domUtils` makes the click handler resolve the action from the domain object.
     */
    public MZButton(Context mContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mContext = mContext;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
        this.fieldObj = fieldObj;
        this.domUtils = domUtils;
        // `Color.parseColor` throws `IllegalArgumentException` if the resource string is not a
        // valid colour.
        btn_solid_color = Color.parseColor(mContext.getString(R.string.buton_solid_color));
    }

    /**
     * Without `domUtils`, clicks carry only the reference-index tags, if any.
     */
    public MZButton(Context mContext, MZMetaField fieldObj) {
        this.mContext = mContext;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
        this.fieldObj = fieldObj;
        btn_solid_color = Color.parseColor(mContext.getString(R.string.buton_solid_color));
    }

    public View getView(int pos, View.OnClickListener mzClickListener) {

        // `index` stays null unless this attribute exists, and once set it is kept across later
        // calls.
        if (MZDomainUtils.getValueFrmAttrs("referenceMapModelKey", attrs) != null) {

            index = getIndex("referenceMapModelKey");

        }

        // The listener is attached to the inner button, so the tags are set on the button, not on
        // the inflated root.
        View v = getView(pos);
        Button b = (Button) v.findViewById(R.id.mzbtn);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String refKey = MZDomainUtils.getValueFrmAttrs("actionType",fieldObj.getAttrs());
                if (domUtils != null) {

                    String actionType = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("actionModalKey", fieldObj.getAttrs()));
                    String importToKey = MZDomainUtils.getValueFrmAttrs("importToModalKey", fieldObj.getAttrs());
                    v.setTag(R.id.mzbtn, actionType);
                    v.setTag(R.id.mzbtn_parent_layout, importToKey);
                }

                // a reference index overrides the domain-based tags
                if (index != null) {
                    // For example, with `referenceMapModelKey` set to `lines[3].code`, the `mzbtn`
                    // tag becomes the raw `actionType` attribute and the `mzbtn_parent_layout` tag
                    // becomes "3". These replace any domain-derived values set just above.
                    v.setTag(R.id.mzbtn, refKey);
                    v.setTag(R.id.mzbtn_parent_layout, index);
                }

                mzClickListener.onClick(v);

            }
        });
        return v;

    }

    /**
     * Reads through `getValueForKey`, so a missing attribute falls back to the field's map model
     * key. It returns the first bracket contents, or "0" when there are no brackets.
     */
    private String getIndex(String referenceMapModelKey) {

        String referenceMapModelKeyVal = getValueForKey(referenceMapModelKey);
        String index = "0";
        if (referenceMapModelKeyVal != null) {
            int startIndex = referenceMapModelKeyVal.indexOf('[');
            int endIndex = referenceMapModelKeyVal.indexOf(']');
            if ((startIndex != -1) && (endIndex != -1)) {
                index = (referenceMapModelKeyVal.substring(startIndex + 1, endIndex));
                Log.e("MZCATVIEW", "Index is : " + index);
            }

        }

        return index;
    }

    /**
     * Same last-bracket parsing as the bottom-sheet spinner: `a[1].b[4]` gives "4", and it
     * defaults to "0".
     */
    private String getRepeatedIndex() {
        String mapModalKey = getValueForKey("mapModalKey");
        String repeatedindex = "0";
        if (mapModalKey != null) {
            int startIndex = mapModalKey.lastIndexOf('[');
            int endIndex = mapModalKey.lastIndexOf(']');
            if ((startIndex != -1) && (endIndex != -1)) {
                repeatedindex = (mapModalKey.substring(startIndex + 1, endIndex));
                Log.e("MZCATVIEW", "RepeatedIndex is : " + repeatedindex);
            }
        }
        return repeatedindex;
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches ignoring case. When
     * there is no match or no attributes, it returns `fieldObj.getMapModalKey()` rather than null.
     */
    public String getValueForKey(String key) {
        if (attrs != null && attrs.size() > 0) {

            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase(key)) {
                    return attrs.get(i).getValue().trim();
                }
            }

        }

        return fieldObj.getMapModalKey();
    }


    /**
     * Text is applied in order of priority: the label display value first, then `textLocale`
     * replaces it, then `setIcon` replaces both and switches to the icon font. For example, with
     * both set, the icon text wins.
     */
    public View getView(int pos) {
        inflatedView = mzInfalter.inflate(R.layout.mzbutton_layout, null);
        // The row position becomes the view id of the inflated root.
        inflatedView.setId(pos);
        button = inflatedView.findViewById(R.id.mzbtn);
        button.setTextColor(Color.WHITE);
        button.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        if (MZDomainUtils.getValueFrmAttrs("textLocale", attrs) != null) {
            button.setText(MZDomainUtils.getValueFrmAttrs("textLocale", attrs));
        }
        if (MZDomainUtils.getValueFrmAttrs("setIcon", attrs) != null) {
            button.setText(MZDomainUtils.getValueFrmAttrs("setIcon", attrs));
            button.setTypeface(mTypeface);
        }

        if (MZDomainUtils.getValueFrmAttrs("tag", attrs) != null) {
            button.setTag(MZDomainUtils.getValueFrmAttrs("tag", attrs));
        }

        if (MZDomainUtils.getValueFrmAttrs("type", attrs) != null) {
            setType(MZDomainUtils.getValueFrmAttrs("type", attrs));
        }
        // A `color` attribute gives a single background with no pressed state. Otherwise a
        // selector pairs the resource colour with a gray pressed state.
        if (MZDomainUtils.getValueFrmAttrs("color", attrs) != null) {
            String color = MZDomainUtils.getValueFrmAttrs("color", attrs);



            //Build the drawable
            GradientDrawable pressed = MZSelector.getInstance().getBackgroundToView(4, Color.parseColor(color), null);

            button.setBackground(pressed);
        } else {
            // Build the drawable
            GradientDrawable enabled = MZSelector.getInstance().getBackgroundToView(4, btn_solid_color, null);
            GradientDrawable pressed = MZSelector.getInstance().getBackgroundToView(4, Color.GRAY, null);
            button.setBackground(MZSelector.getInstance().getBackgroundDrawable(enabled, pressed));
        }
        button.setTag(fieldObj);
        return inflatedView;
    }


    /**
     * Returns the root from the last `getView` call, or null before any call.
     */
    public View getButton() {
        return inflatedView;
    }

    /**
     * Null unless the `type` attribute was present during the last `getView(int)`.
     */
    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }
}
