/*
 * Renders an integer quantity stepper: minus and plus buttons around an editable field, bound to a
 * domain value. getView inflates and styles the layout, fills the text from the domain model or a
 * default, and wires the click, focus and text listeners that keep quantityCount in step with the
 * text. The buttons call checkCount first, so each click starts from the number currently on
 * screen. getView needs the three-argument constructor, because it reads the field metadata and
 * domain utilities that the one-argument constructor leaves unset.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

public class MZQuantityView extends MZDynamicView {

    int idNum;
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    /**
     * Starts at 1; getView shows this value before any domain value is loaded.
     */
    int quantityCount = 1;
    EditText et_quantity;
    Typeface typeface;
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;


    public MZQuantityView(AppCompatActivity mzContext1) {
        mzContext = mzContext1;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

    }



    public MZQuantityView(AppCompatActivity mzContext1, MZMetaField mzMetaField, MZDomainUtils domUtils) {
        mzContext = mzContext1;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj =mzMetaField;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = mzMetaField.getAttrs();
        this.domUtils = domUtils;

    }

    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        View qtyView = mzInfalter.inflate(R.layout.mzquantity_layout, null);

        GradientDrawable grad = MZSelector.getInstance().getBackgroundToView(2, Color.TRANSPARENT, Color.DKGRAY);

        Button btn_plus = qtyView.findViewById(R.id.btn_plus);
        TextView txt_qty_label = qtyView.findViewById(R.id.txt_qty_label);
        Button btn_minus = qtyView.findViewById(R.id.btn_minus);
        RelativeLayout quantityLayout = qtyView.findViewById(R.id.ll_quantity);

        quantityLayout.setBackground(grad);


        btn_plus.setBackgroundColor(Color.GRAY);
        btn_plus.setTypeface(typeface);
        btn_minus.setTypeface(typeface);
        btn_minus.setBackgroundColor(Color.GRAY);


        et_quantity = qtyView.findViewById(R.id.et_quantity);
        et_quantity.setSelectAllOnFocus(true);

        // Writing the count and then parsing it back keeps quantityCount equal to the shown text.
        // The domain load below does not update quantityCount, which is why the buttons re-read
        // the text through checkCount.
        et_quantity.setText(String.valueOf(quantityCount));

        quantityCount = Integer.parseInt(et_quantity.getText().toString());

        // The key comes from the mapModalKey attribute, or from the field's own mapModalKey when
        // the attribute is absent.
        String key = getValueForKey("mapModalKey");
        // This runs before the text watcher is attached, so the loaded text is not checked by it.
        setValueFromDomainMap(key, et_quantity);



        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                checkCount();


                // Example: text 3 becomes 2. At 0 the count stays and a toast appears. Text -2 is
                // clamped to 0 by checkCount, and this branch then shows a second toast.
                if (quantityCount > 0) {
                    quantityCount--;
                    et_quantity.setText(String.valueOf(quantityCount));
                } else {
                    Toast.makeText(mzContext, "Qty Value can not be less than zero", Toast.LENGTH_SHORT).show();
                }


            }
        });


        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkCount();
                // From text -2, plus ends at 1, because checkCount clamps to 0 first.
                quantityCount++;

                et_quantity.setText(String.valueOf(quantityCount));

            }
        });


        et_quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                // Focusing the field selects its text for typing (select-all on focus, which a
                // touch keeps). Leaving it empty restores 1.
                if (!hasFocus && et_quantity.getText().toString().isEmpty()) {

                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));


                }
            }
        });


        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text or a typed negative becomes 1 here, unlike the clamp to 0 in
                // checkCount. The setText re-enters this watcher with "1", which matches neither
                // condition, so the recursion stops.
                if (charSequence.toString().isEmpty()||Integer.parseInt(charSequence.toString()) < 0) {

                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.toString().isEmpty()) {

                    quantityCount = 1;
                    et_quantity.setText(String.valueOf(quantityCount));
                }
            }
        });

        // Without intl text, the label keeps the layout's own text.
        if (fieldObj.getLabel().getIntl() != null) {
            txt_qty_label.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));

        }

        // Adding idNum to the layout ids keeps them distinct when several quantity views share a
        // screen.
        et_quantity.setId(et_quantity.getId() + this.idNum);
        txt_qty_label.setId(txt_qty_label.getId() + this.idNum);

        MZStyleUtils.loadTitleValueStyle(et_quantity, txt_qty_label, typeface, null);



        // The host must be an MZBaseDyActivity. View mode disables the field and both buttons;
        // both branches set the same background.
        if(  ((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
        {
            et_quantity.setEnabled(false);
            btn_minus.setEnabled(false);
            btn_plus.setEnabled(false);
            quantityLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }
        else
        {
            et_quantity.setEnabled(true);
            btn_minus.setEnabled(true);
            btn_plus.setEnabled(true);
            quantityLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

        }


        return qtyView;


    }

    /**
     * Both buttons call this before changing the count. A value below zero is clamped to 0,
     * which means minus never goes negative and plus then counts up from 0.
     */
    private void checkCount() {

        quantityCount = Integer.parseInt(et_quantity.getText().toString());

        if (quantityCount < 0) {

            quantityCount = 0;

            et_quantity.setText(String.valueOf(quantityCount));
            Toast.makeText(mzContext, "Qty Value can not be less than zero", Toast.LENGTH_SHORT).show();


        } else {
            if (et_quantity.getText() != null) {


                // Rewriting the parsed number normalises the text, so "007" becomes "7".
                et_quantity.setText(String.valueOf(quantityCount));


            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key ignoring case. With
     * no match, it falls back to the field's mapModalKey, whatever key was asked for.
     */
    public String getValueForKey(String key) {
        String value = null;
        if (attrArr != null && attrArr.size() > 0) {
            for (int index = 0; index < attrArr.size(); index++) {
                if (attrArr.get(index).getName().equalsIgnoreCase(key)) {
                    value = attrArr.get(index).getValue().trim();
                    return value;
                }
            }
        }

        return fieldObj.getMapModalKey();
    }


    private void setValueFromDomainMap(String inKey, EditText et_quantity) {

        // Without a key, a non-blank defaultValue attribute is shown. With a key, the domain value
        // is shown when it is non-null; otherwise the text keeps its current value.
        if (inKey == null || inKey.trim().length() <= 0) {
            String displayPattern = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
            if (displayPattern == null || displayPattern.trim().length() <= 0) {
                return;
            } else {
                et_quantity.setText(displayPattern);
            }

        } else {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZLABEL", "inKey : " + inKey + " domVal : " + domVal);
            if (domVal != null) {
                et_quantity.setText(domVal);
            }
        }

    }



}
