/*
 * Builds a floating-label text input from a meta field's attribute list. getView inflates the
 * layout and applies drawables, flags, the hint and a length limit. It then loads branding and
 * sets the colors. Every color choice takes the field attribute first, then the
 * floatingEditTextLabel branding entry, then a fixed fallback. The color helpers act on widget
 * references that getView stores, so they only work after it has run.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.TextDrawable;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZEditTextFloatingLabel {

    ArrayList<MZMetaAttrs> attrs;
    AppCompatActivity context;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    TextView et_clear_button;
    JSONObject editTextBranding;
    TextInputLayout txt_input_layout_name;


    /**
     * The edit text, its TextInputLayout and the clear button are assigned only in getView. Each
     * getView call overwrites them, so the helpers act on the most recently built view and would
     * hit null before the first call.
     */
    TextInputEditText valueEditText;

    public MZEditTextFloatingLabel(AppCompatActivity context, MZMetaField fieldObj) throws JSONException {
        this.context = context;
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
    }

    /**
     * Reads branding.json from the loaded assets and keeps its floatingEditTextLabel object. If
     * that key is absent, the JSONException is only printed. editTextBranding then keeps its
     * earlier value, which is null on first use, so the color setters fall back to fixed colors.
     */
    private void setBranding() {
        String mBrandingFile = "branding.json";
        String editextBrandingColors = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, mBrandingFile);
        JSONObject editTextColors = CommonUtilities.getInstance().getJsonObject(editextBrandingColors);
        try {
            editTextBranding = editTextColors.getJSONObject("floatingEditTextLabel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public View getView(int index) {


        // Inflated without a parent, so the caller decides where it is attached. The index becomes
        // the view id.
        View view = mzInfalter.inflate(R.layout.mzedittxt_with_floating_layout, null);


        try {
            view.setId(index);
            valueEditText = (TextInputEditText) view.findViewById(R.id.et_floating_label);
            txt_input_layout_name = (TextInputLayout) view.findViewById(R.id.txt_input_layout_name);

            et_clear_button = (TextView) view.findViewById(R.id.et_clear);
            String LeftDrawable = MZDomainUtils.getValueFrmAttrs("leftDrawable", attrs);
            String RightDrawable = MZDomainUtils.getValueFrmAttrs("rightDrawable", attrs);
            // With no right drawable, the clear watcher drives the et_clear button. With one, the
            // button instead shows that text in the asset typeface at size 20.
            if (RightDrawable == null) {
                EditTextClearWatcher.getInstance().clearEditTextWithButton(valueEditText, et_clear_button, typeface);
            }

            if (LeftDrawable != null) {
                TextDrawable drawable1 = new TextDrawable(context.getResources(), LeftDrawable == null ? "" : LeftDrawable, typeface, Color.WHITE);
                valueEditText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                valueEditText.setCompoundDrawablePadding(10);
            }

            if (RightDrawable != null) {
                et_clear_button.setVisibility(View.VISIBLE);
                et_clear_button.setTypeface(typeface);
                et_clear_button.setText(RightDrawable);
                et_clear_button.setTextSize(20);

            }

            // Flag attributes are compared case-insensitively. Only y turns singleLine, required
            // and password on, and only n disables the field. Absent or other values keep the
            // layout defaults.
            if (MZDomainUtils.getValueFrmAttrs("singleLine", attrs) != null && MZDomainUtils.getValueFrmAttrs("singleLine", attrs).equalsIgnoreCase("y")) {
                valueEditText.setSingleLine(true);

            }

            if (MZDomainUtils.getValueFrmAttrs("enabled", attrs) != null && MZDomainUtils.getValueFrmAttrs("enabled", attrs).equalsIgnoreCase("n")) {
                valueEditText.setEnabled(false);

            }

            // A required field gets an HTML hint: the localized text in light grey followed by a
            // red asterisk. In this branch a missing hintTextLocale is concatenated as the word
            // null, while the non-required branch substitutes an empty string.
            if (MZDomainUtils.getValueFrmAttrs("required", attrs) != null && MZDomainUtils.getValueFrmAttrs("required", attrs).equalsIgnoreCase("y")) {

                txt_input_layout_name.setHint(Html.fromHtml("<font color=#dedede>"+MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs)+"</font>"+"<font color=#ff0000>*</font>"));

            } else {
                setHint(MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ? MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) : "");

            }
            if (MZDomainUtils.getValueFrmAttrs("password", attrs) != null && MZDomainUtils.getValueFrmAttrs("password", attrs).equalsIgnoreCase("y")) {
                valueEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs) != null) {

                // For example, maxCharCount 20 installs one LengthFilter(20), replacing any
                // filters already on the field. A non-numeric value throws into the catch below,
                // which skips branding and colors.
                int maxLength = Integer.parseInt(MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs));
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                valueEditText.setFilters(FilterArray);
            }

            // Branding must load before both color setters, because they read editTextBranding as
            // their second choice after the field's own attributes.
            setBranding();
            setInputTextLayoutColor();

            setEditTextLineColor();

        } catch (Exception e) {

            // Any failure is only logged with a timestamp. The view is still returned with
            // whatever steps ran before the failure.
            Log.e("ERR----", String.valueOf(e.getMessage()));
            Log.e("ERR----", " " + System.currentTimeMillis());
        }


        return view;
    }


    /**
     * The underline tint is chosen from the field's attributes first, then from branding. Each
     * source is used only when both lineDefaultColor and lineSelectedColor exist. For example,
     * lineSelectedColor #FF0000 with lineDefaultColor #CCCCCC gives a red line while focused and
     * grey otherwise. Without either pair, one fixed tint is applied with no focus listener.
     */
    private void setEditTextLineColor() {
        try {

            if (MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs) != null && MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs) != null) {
                tintView(valueEditText, Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs).toString()), Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs).toString()));

            } else if (editTextBranding != null && editTextBranding.opt("lineDefaultColor") != null && editTextBranding.opt("lineSelectedColor") != null) {
                tintView(valueEditText, Color.parseColor(editTextBranding.get("lineSelectedColor").toString()), Color.parseColor(editTextBranding.get("lineDefaultColor").toString()));

            } else {
                tintView(valueEditText, null, -256);

            }
            // Text color follows the same order: attribute, then branding, then Color.GRAY. An
            // unparseable color string raises IllegalArgumentException, which this catch does not
            // handle, so it reaches getView's catch.
            if (MZDomainUtils.getValueFrmAttrs("textColor", attrs) != null) {
                valueEditText.setTextColor(Color.parseColor(MZDomainUtils.getValueFrmAttrs("textColor", attrs)));

            } else if (editTextBranding != null && editTextBranding.opt("textColor") != null) {

                valueEditText.setTextColor(Color.parseColor(editTextBranding.get("textColor").toString()));

            } else {
                valueEditText.setTextColor(Color.GRAY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    // TextInputLayout keeps its hint colors in private fields, so they are set via reflection
    private void setInputTextLayoutColor() {
        // Each color is wrapped in a one-entry ColorStateList. If either private field is missing
        // in the TextInputLayout in use, the exception is printed and the remaining hint colors
        // are left unchanged. A failure on the default color also skips the focused one.
        try {
            Field defaultTextColorFiled = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            defaultTextColorFiled.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs) != null) {
                defaultTextColorFiled.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor(MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs))}));

            } else if (editTextBranding != null && editTextBranding.opt("defaultTextColor") != null) {
                defaultTextColorFiled.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor(editTextBranding.get("defaultTextColor").toString())}));

            } else {
                defaultTextColorFiled.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.GRAY}));
            }


            Field focusedTextColorField = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            focusedTextColorField.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs) != null) {
                focusedTextColorField.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor(MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs))}));
            } else if (editTextBranding != null && editTextBranding.opt("focusedTextColor") != null) {
                focusedTextColorField.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor(editTextBranding.get("focusedTextColor").toString())}));
            } else {
                focusedTextColorField.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{Color.GRAY}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void setHint(String message) {
        txt_input_layout_name.setHint(message);
    }


    private void setError(String message) {
        txt_input_layout_name.setError(message);
    }


    private void setEditTextLowerLineColor(Integer color) {
        valueEditText.setBackground(MZSelector.getInstance().getUnderLineBackground(context, color));
    }


    /**
     * Tints a new drawable made from the current background's constant state and then installs it,
     * so the view must already have a background. With a selected color, a focus listener swaps
     * the filter between the selected and default colors. That listener replaces any earlier one,
     * and no filter is set until focus first changes. Without a selected color, the default is
     * applied once.
     */
    public void tintView(View view, final Integer selectedColor, final Integer Defaultcolor) {
        final Drawable drawable = view.getBackground().getConstantState().newDrawable();
        if (selectedColor != null) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));

                    } else {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(Defaultcolor, PorterDuff.Mode.SRC_IN));

                    }
                }
            });
        } else {

            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(Defaultcolor, PorterDuff.Mode.SRC_IN));
        }
        view.setBackground(drawable);

    }
}
