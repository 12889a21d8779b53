/*
 * Builds a form widget made of a floating-hint text field and a map button that fills the field
 * with the street address of the device's current location. The constructor only loads the font,
 * inflater and field attributes, so getView must run first: it inflates the layout and stores the
 * views that every other method uses. A click hides the button, shows a progress bar and asks
 * ConnectionManager whether GPS is on. If it is, a location request is made whose listener stores
 * the fix, restores the button and reverse-geocodes the fix into the field. Colors come from the
 * field's attributes first, then from the floatingEditTextLabel object in branding.json, then from
 * fixed defaults.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZAddressLocator implements MZDyWidgetConstants {

    /**
     * Key/value metadata of the field, read only through MZDomainUtils.getValueFrmAttrs by key
     * name such as "enabled", "required" or "maxCharCount".
     */
    private ArrayList<MZMetaAttrs> attrs;
    private LayoutInflater mzInfalter;
    private TextInputLayout txt_input_layout_name;
    private TextInputEditText valueEditText;
    /**
     * Filled by setBranding and read by both color methods; stays null if the branding lookup
     * fails.
     */
    private JSONObject editTextBranding;
    private AppCompatActivity context;
    /**
     * Latest fix delivered by the location listener; null until the first callback arrives.
     */
    private Location location;
    private Typeface typeface;
    private TextView et_map_button;
    private ProgressBar progressBar;

    /**
     * Creates the address locator widget for the given field.
     *
     * @param context the activity context.
     * @param mzField field
     */
    public MZAddressLocator(AppCompatActivity context, MZMetaField mzField) {
        super();
        this.context = context;
        // The font is read from the app's assets, so fonts/ccmize.ttf must be present there;
        // nothing in the constructor catches a failure.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        attrs = mzField.getAttrs();

    }

    /**
     * Returns the view of the address locator.
     *
     * @param id the view id.
     * @return the view of the address locator
     */
    public View getView(int id) {
        // Inflated without a parent, so the caller must add the returned view to its own
        // container.
        View view = mzInfalter.inflate(R.layout.mzaddress_locator, null);
        // Any exception during setup is printed, and the partly configured view is still returned.
        try {
            view.setId(id);
            txt_input_layout_name = view.findViewById(R.id.txt_loc_input_layout_name);
            valueEditText = view.findViewById(R.id.et_addr_locator);
            et_map_button = view.findViewById(R.id.txt_map_locator);
            progressBar = view.findViewById(R.id.pb_map_locator);
            valueEditText.setTypeface(typeface);
            et_map_button.setTypeface(typeface);
            et_map_button.setTextSize(20);
            et_map_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and spinner swap back either in the location callback or at once
                    // when GPS is off.
                    et_map_button.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchCurrentLocation();
                }
            });

            // Only the value "n", in any case, disables input; a missing or different value leaves
            // the field enabled.
            if (MZDomainUtils.getValueFrmAttrs("enabled", attrs) != null &&
                    MZDomainUtils.getValueFrmAttrs("enabled", attrs).equalsIgnoreCase("n")) {
                valueEditText.setEnabled(false);
            }
            if (MZDomainUtils.getValueFrmAttrs("required", attrs) != null &&
                    MZDomainUtils.getValueFrmAttrs("required", attrs).equalsIgnoreCase("y")) {
                // Required fields get the hint text in grey followed by a red asterisk.
                txt_input_layout_name.setHint(Html.fromHtml("<font color=#dedede>" +
                        MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) + "</font><font color=#ff0000>*</font>"));
            } else {
                String hintText = MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) != null ? MZDomainUtils.getValueFrmAttrs("hintTextLocale", attrs) : "";
                setHint(hintText);
            }


            if (MZDomainUtils.getValueFrmAttrs("password", attrs) != null &&
                    MZDomainUtils.getValueFrmAttrs("password", attrs).equalsIgnoreCase("y")) {
                valueEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // The value is parsed as an int, so "12" limits input to 12 characters; a non-numeric
            // value throws here and skips all the styling below.
            if (MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs) != null) {
                InputFilter[] EditTextFilters = new InputFilter[1];
                EditTextFilters[0] = new InputFilter.LengthFilter(
                        Integer.parseInt(MZDomainUtils.getValueFrmAttrs("maxCharCount", attrs)));
                valueEditText.setFilters(EditTextFilters);
            }

            // Must run before the two color methods, because they fall back to the
            // editTextBranding it loads.
            setBranding();

            setInputTextLayoutColor();
            setEditTextLineColor();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void fetchCurrentLocation() {
        // Carries the GPS-settings dialog's title, message and button labels, each keyed by a
        // string that is also taken from resources.
        Bundle bundle = new Bundle();
        bundle.putString(context.getResources().getString(R.string.DIALOG_TITLE_KEY)
                , context.getResources().getString(R.string.GPS_SETTINGS));
        bundle.putString(context.getResources().getString(R.string.DIALOG_MESSAGE_KEY),
                context.getResources().getString(R.string.GPS_NOT_ENABLED_MSG));
        bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_POS_KEY),
                context.getResources().getString(R.string.action_settings));
        bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_NEG_KEY),
                context.getResources().getString(R.string.STRING_CANCEL));
        // The location request is made only when this reports GPS as enabled.
        boolean isGpsEnabled = ConnectionManager.getInstance().isGpsEnableDialog(context, bundle);
        if (isGpsEnabled) {
            MZLocationListener mzLocationListener = new MZLocationListener() {
                @Override
                public void onRecieveCurrentLocation(String text, Location location) {
                    // Stored before setCurrentLocation runs, because that method reads this field
                    // rather than taking a parameter.
                    MZAddressLocator.this.location = location;
                    progressBar.setVisibility(View.GONE);
                    et_map_button.setVisibility(View.VISIBLE);
                    setCurrentLocation();
                }

                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addressList, Location location, boolean b) {

                }
            };
            MZLocaionManager mzLocaionManager = new MZLocaionManager(context, bundle, mzLocationListener);
            mzLocaionManager.onRequestCurrentLocation(false);
        } else {
            // No fix will come while GPS is off, so the button comes back at once.
            progressBar.setVisibility(View.GONE);
            et_map_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse-geocodes the stored location, asking for at most one result, and joins every address
     * line of that result with no separator; for example, lines "12 Main St" and "Springfield"
     * give "12 Main StSpringfield". A null location or an empty result leaves the current text
     * unchanged, and geocoder errors are only printed.
     */
    public void setCurrentLocation() {
        Geocoder geocoder = new Geocoder(context);
        try {
            if (location != null) {
                List<Address> list = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                StringBuilder stringBuilder = new StringBuilder();
                if (list != null && list.size() > 0) {
                    int si = list.get(0).getMaxAddressLineIndex();
                    // getMaxAddressLineIndex returns -1 when the address has no lines, so the loop
                    // then runs zero times.
                    for (int i = 0; i <= si; i++) {
                        String addr = list.get(0).getAddressLine(i);
                        stringBuilder.append(addr);
                    }
                }
                if (!stringBuilder.toString().isEmpty()) {
                    valueEditText.setText(stringBuilder.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads branding.json from the assets on every call; if floatingEditTextLabel is absent, the
     * JSONException is printed and editTextBranding keeps its earlier value.
     */
    private void setBranding() {
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "branding.json");
        JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(json);
        try {
            editTextBranding = jsonObject.getJSONObject("floatingEditTextLabel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Line tint uses the attributes only when both line colors are present, then the branding
     * colors, and otherwise plain yellow with no focus switching. Text color follows the same
     * order and falls back to gray.
     */
    private void setEditTextLineColor() {
        try {
            if (MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs) != null
                    && MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs) != null) {

                // The selected color becomes the focused tint and the default color the unfocused
                // one. A color string that Color.parseColor rejects is not caught in this method
                // and propagates to getView's catch.
                tintView(valueEditText, android.graphics.Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineSelectedColor", attrs).toString())
                        , android.graphics.Color.parseColor(MZDomainUtils.getValueFrmAttrs("lineDefaultColor", attrs).toString()));
            } else if (editTextBranding != null && editTextBranding.get("lineDefaultColor") != null
                    && editTextBranding.get("lineSelectedColor") != null) {

                tintView(valueEditText, android.graphics.Color.parseColor(editTextBranding.get("lineSelectedColor").toString())
                        , android.graphics.Color.parseColor(editTextBranding.get("lineDefaultColor").toString()));
            } else {

                tintView(valueEditText, null, android.graphics.Color.YELLOW);
            }

            if (MZDomainUtils.getValueFrmAttrs("textColor", attrs) != null) {
                valueEditText.setTextColor(android.graphics.Color.parseColor(MZDomainUtils.getValueFrmAttrs("textColor", attrs)));
            } else if (editTextBranding != null && editTextBranding.get("textColor") != null) {

                valueEditText.setTextColor(android.graphics.Color.parseColor(editTextBranding.get("textColor").toString()));
            } else {
                valueEditText.setTextColor(android.graphics.Color.GRAY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null until the location callback has fired at least once.
     */
    public Location getLocation() {
        return location;
    }

    // The hint colors are private fields of TextInputLayout, so they are set through reflection.
    private void setInputTextLayoutColor() {
        try {
            Field defaultTextColorField = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            defaultTextColorField.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs) != null) {
                defaultTextColorField.set(txt_input_layout_name,
                        new ColorStateList(
                                new int[][]{{0}},
                                new int[]{android.graphics.Color.parseColor(MZDomainUtils.getValueFrmAttrs("defaultTextColor", attrs))}));
            } else if (editTextBranding != null && editTextBranding.get("defaultTextColor") != null) {

                defaultTextColorField.set(txt_input_layout_name,
                        new ColorStateList(
                                new int[][]{{0}},
                                new int[]{android.graphics.Color.parseColor(editTextBranding.get("defaultTextColor").toString())}));
            } else {
                defaultTextColorField.set(txt_input_layout_name,
                        new ColorStateList(new int[][]{{0}}, new int[]{android.graphics.Color.GRAY}));
            }

            Field focusedTextColorField = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            focusedTextColorField.setAccessible(true);
            if (MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs) != null) {
                focusedTextColorField.set(txt_input_layout_name,
                        new ColorStateList(
                                new int[][]{{0}},
                                new int[]{android.graphics.Color.parseColor(MZDomainUtils.getValueFrmAttrs("focusedTextColor", attrs))}));
            } else if (editTextBranding != null && editTextBranding.get("focusedTextColor") != null) {

                focusedTextColorField.set(txt_input_layout_name,
                        new ColorStateList(
                                new int[][]{{0}},
                                new int[]{android.graphics.Color.parseColor(editTextBranding.get("focusedTextColor").toString())}));
            } else {
                focusedTextColorField.set(txt_input_layout_name, new ColorStateList(new int[][]{{0}}, new int[]{android.graphics.Color.GRAY}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for optional fields: the hint is shown as plain text with no asterisk.
     */
    private void setHint(String hintText) {

        txt_input_layout_name.setHint(hintText);
    }

    /**
     * Builds a new drawable from the background's constant state, applies the color filter to that
     * instance and sets it as the background. When a focused color is given, the filter is set
     * only inside the focus listener, so the line stays untinted until the first focus change.
     * That listener replaces any focus listener already on the view.
     */
    public void tintView(View view, final Integer colorFocused, final Integer alternateColor) {
        final Drawable drawable = view.getBackground().getConstantState().newDrawable();
        if (null != colorFocused) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(colorFocused, PorterDuff.Mode.SRC_IN));
                    } else {
                        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(alternateColor, PorterDuff.Mode.SRC_IN));
                    }
                }
            });
        } else {
            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(alternateColor, PorterDuff.Mode.SRC_IN));
        }

        view.setBackground(drawable);
    }
}
