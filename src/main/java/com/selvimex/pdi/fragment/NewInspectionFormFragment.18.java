package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {
    private InspectionForm inspectionForm;
    private LinearLayout productDetailsDefinitionLayout2;
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private int index = 1;
    public MZNewInspectBrandProperties mzNewInspectBrandProperties;

    private void populateDynamicFieldAttachementViews() {
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() != 0) {
            List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();

            // Only the first equipment's extension list drives the rows. Nothing is shown when the
            // form has no equipment or that list is null.
            if (inspectionFormEquipments.get(0).getExtensionList() != null) {
                List<ExtensionList> fieldInstalledList = inspectionForm.getInspectionEquipments().get(0).getExtensionList();

                if (fieldInstalledList.size() != 0) {
                    for (int i = 0; i < fieldInstalledList.size(); i++) {
                        // Labels are numbered from 1, one row per extension entry.
                        addDynamicFieldAttachmentView(i + 1,
                                fieldInstalledList.get(i).getExtn01Code(),
                                fieldInstalledList.get(i).getExtn02Code());
                    }
                } else if(fieldInstalledList.size() == 0) {
                    // An empty list still gets one blank row, numbered with the current index
                    // field.
                    addDynamicFieldAttachmentView(index, "", "");
                }
            }
        }
    }

    private void addDynamicFieldAttachmentView(final int index, String extn01Code, String extn02Code) {
        final LinearLayout linearLayout = new LinearLayout(MainActivity.getInstance().getApplicationContext());

        TextView productDetailsDefinitionLabel = new TextView(MainActivity.getInstance().getApplicationContext());
        productDetailsDefinitionLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        productDetailsDefinitionLabel.setPadding(20, 5, 10, 0);
        // The label text is the resource string followed directly by the row number, for example
        // the string plus "2" for the second row.
        productDetailsDefinitionLabel.setText(getResources().getString(R.string.field_installed_attachment) + index);
        BrandingHelper.setTextColorToTextViewText(productDetailsDefinitionLabel, mzNewInspectBrandProperties.getLabelColor());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(productDetailsDefinitionLabel);

        final LinearLayout productDetailsDefinitionLayout = new LinearLayout(MainActivity.getInstance().getApplicationContext());
        // The weights 1.9 + 1.9 (two texts) + 0.6 + 0.6 (two buttons) add up to this sum of 5, so
        // the row is filled exactly.
        productDetailsDefinitionLayout.setWeightSum(5);
        productDetailsDefinitionLayout.setOrientation(LinearLayout.HORIZONTAL);
        productDetailsDefinitionLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        productDetailsDefinitionLayout.setPadding(15, 5, 15, 0);

        // Large screens keep wrap-content height
        int fieldInstalledSegmentsLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The mask keeps only the size bits of screenLayout. Sizes other than small, normal and
        // large, including xlarge and undefined, get the default of 75 px.
        switch (MainActivity.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                fieldInstalledSegmentsLayoutHeight = 145;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                fieldInstalledSegmentsLayoutHeight = 135;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                break;
            default:
                fieldInstalledSegmentsLayoutHeight = 75;
                break;
        }

        // Width 0 with a weight lets LinearLayout split the horizontal space by weight. The same
        // params object is shared by the model and serial fields.
        final LinearLayout.LayoutParams productDetailsDefinitionDetailsParams = new LinearLayout.LayoutParams(
                0,
                fieldInstalledSegmentsLayoutHeight,
                1.9f);
        productDetailsDefinitionDetailsParams.setMargins(10, 0, 10, 0);

        final EditText productDetailsDefinitionDetailsModelText = new EditText(MainActivity.getInstance().getApplicationContext());
        // Every row reuses ids 1001 and 1002, so these ids do not identify a single row.
        productDetailsDefinitionDetailsModelText.setId(1001);
        productDetailsDefinitionDetailsModelText.setLayoutParams(productDetailsDefinitionDetailsParams);
        productDetailsDefinitionDetailsModelText.setBackgroundResource(R.drawable.background_border);
        productDetailsDefinitionDetailsModelText.setHint("Model");
        productDetailsDefinitionDetailsModelText.setTextColor(Color.BLACK);
        // The model and serial fields are only ever appended to these shared MainActivity lists,
        // including when rows are rebuilt after a delete.
        MainActivity.modelEditList.add(productDetailsDefinitionDetailsModelText);

        final EditText productDetailsDefinitionDetailsSerialNumberEditText = new EditText(MainActivity.getInstance().getApplicationContext());
        productDetailsDefinitionDetailsSerialNumberEditText.setId(1002);
        productDetailsDefinitionDetailsSerialNumberEditText.setLayoutParams(productDetailsDefinitionDetailsParams);
        productDetailsDefinitionDetailsSerialNumberEditText.setBackgroundResource(R.drawable.background_border);
        productDetailsDefinitionDetailsSerialNumberEditText.setHint("Serial #");
        productDetailsDefinitionDetailsSerialNumberEditText.setTextColor(Color.BLACK);
        MainActivity.serialEditList.add(productDetailsDefinitionDetailsSerialNumberEditText);

        final LinearLayout.LayoutParams productDetailsDefinitionDetailsParams2 = new LinearLayout.LayoutParams(
                0,
                fieldInstalledSegmentsLayoutHeight,
                0.6f);
        productDetailsDefinitionDetailsParams2.setMargins(5, 0, 5, 0);

        final Button buttonPlus = new Button(MainActivity.getInstance().getApplicationContext());
        buttonPlus.setLayoutParams(productDetailsDefinitionDetailsParams2);
        buttonPlus.setBackgroundResource(R.drawable.pluss);

        // Prefilled text is applied only when both codes are present. If either is null or empty,
        // both fields stay at their hints.
        if (extn01Code != null && extn02Code != null && !extn01Code.isEmpty() && !extn02Code.isEmpty()) {
            productDetailsDefinitionDetailsModelText.setText(extn01Code);
            productDetailsDefinitionDetailsSerialNumberEditText.setText(extn02Code);
        }

        productDetailsDefinitionLayout.addView(productDetailsDefinitionDetailsModelText);
        productDetailsDefinitionLayout.addView(productDetailsDefinitionDetailsSerialNumberEditText);

        final Button deleteDefinition = new Button(MainActivity.getInstance().getApplicationContext());
        deleteDefinition.setLayoutParams(productDetailsDefinitionDetailsParams2);
        deleteDefinition.setBackgroundResource(R.drawable.minuss);

        productDetailsDefinitionLayout.addView(deleteDefinition);
        productDetailsDefinitionLayout.addView(buttonPlus);

        linearLayout.addView(productDetailsDefinitionLayout);

        linearLayouts.add(linearLayout);

        // The whole container is cleared and refilled on every added row, not just appended to.
        addLayouts(linearLayouts);

        // The index field is synced to this row's number only when coming from the expandable
        // screen. Otherwise the plus button keeps counting from the field's current value.
        if (ExpandableListFragment.isFromExpandableScreen)
            this.index = index;

        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is bumped before the new row is built, so the new row gets the next
                // label number.
                NewInspectionFormFragment.this.index++;
                addDynamicFieldAttachmentView(NewInspectionFormFragment.this.index, "", "");
            }
        });

        deleteDefinition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last remaining row is never removed, so at least one entry always stays on
                // screen.
                if (linearLayouts.size() != 1) {
                    // The button sits in the horizontal row layout, which sits in the outer layout
                    // stored in linearLayouts. Two getParent calls are needed to reach the stored
                    // entry.
                    int linearLayoutIndexForRemoval = linearLayouts.indexOf(deleteDefinition.getParent().getParent());
                    linearLayouts.remove(linearLayoutIndexForRemoval);
                    resetFieldInstalledAttachmentsView();
                }
            }
        });
    }

    /**
     * Rebuilds every row from the texts typed so far, so the labels are numbered 1..n again after
     * a delete. The old rows are copied first because each addDynamicFieldAttachmentView call
     * appends to linearLayouts, which is emptied below.
     */
    protected void resetFieldInstalledAttachmentsView() {
        List<LinearLayout> afterDeletedLinearLayouts = new ArrayList<>();
        for (int i = 0; i < linearLayouts.size(); i++) {
            afterDeletedLinearLayouts.add(linearLayouts.get(i));
        }
        linearLayouts = new ArrayList<>();
        // Restart numbering so the plus button continues from the new row count.
        index = 1;
        for (int i = 0; i < afterDeletedLinearLayouts.size(); i++) {
            String[] fieldInstalledAttahments = new String[2];
            int g = 0;
            for (int j = 0; j < afterDeletedLinearLayouts.get(i).getChildCount(); j++) {
                if(afterDeletedLinearLayouts.get(i).getChildAt(j) instanceof  LinearLayout) {
                    LinearLayout fieldLAyout = (LinearLayout)afterDeletedLinearLayouts.get(i).getChildAt(j);
                    boolean flag = true;
                    for(int k = 0; k < fieldLAyout.getChildCount(); k++) {
                        if(fieldLAyout.getChildAt(k) instanceof EditText) {
                            if(flag) {
                                flag = false;
                                fieldInstalledAttahments[g] = ((EditText) fieldLAyout.getChildAt(k)).getText().toString();
                            } else{
                                // The pre-increment stores the second EditText (serial) in slot 1;
                                // the first one found (model) goes to slot 0 through the flag
                                // above.
                                fieldInstalledAttahments[++g] = ((EditText) fieldLAyout.getChildAt(k)).getText().toString();
                            }
                        }
                    }
                }
            }
            // A row comes back with its text only when both model and serial are non-empty (see
            // the check before setText). A row with just one field filled is rebuilt blank.
            addDynamicFieldAttachmentView(i + 1, fieldInstalledAttahments[0], fieldInstalledAttahments[1]);
        }
    }

    private void addLayouts(List<LinearLayout> linearLayouts) {
        productDetailsDefinitionLayout2.removeAllViews();
        for (LinearLayout linearLayout : linearLayouts) {
            // A View may have only one parent, and addView fails if it is still attached.
            // Detaching first lets the same row objects be re-added after removeAllViews.
            if (linearLayout.getParent() != null) {
                ((LinearLayout) linearLayout.getParent()).removeView(linearLayout);
            }
            productDetailsDefinitionLayout2.addView(linearLayout);
        }
    }
}
