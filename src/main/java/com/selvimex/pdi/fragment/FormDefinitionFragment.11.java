package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.deviceintegrations.seek_thermal.SeekThermalCapture;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class FormDefinitionFragment extends Fragment {

    public static FormDefinitionFragment instance;
    public int instanceStartRepeatableId = 0;
    public String master_id;
    public int groupIndex;
    public int childIndex;

    private AlertDialog exitConfirmationDialog;
    public ToggleButton notApplyBtn;

    /**
     * Flips the menu title between "Completed" and "Not Completed" and saves with the matching
     * flag. Choosing "Completed" stores isCompleted as true and changes the label to offer the
     * reverse action.
     */
    protected void formCompletion(MenuItem item) {
        InspectionForm[] inspectionForms = {inspectionForm};
        boolean isCompleted = false;
        // The title comparison is against a literal English string, so a localized title always
        // takes the else branch.
        if (item.getTitle().equals("Completed")) {
            item.setTitle("Not Completed");
            isCompleted = true;
        } else {
            item.setTitle("Completed");
        }
        MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspectionForms, true, isCompleted);
    }

    /**
     * Builds a three-way exit prompt when isAClient("HP") is true and a two-way one otherwise.
     * Only HP gets the neutral Cancel button and the themed context.
     */
    public void showDialogOnBackPress() {
        if (Utils.getInstance().isAClient("HP"))
            exitConfirmationDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getInstance(), R.style.customizedDailouge)).create();
        else
            exitConfirmationDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();


        String title = getActivity().getResources().getString(R.string.frm_modified);
        String message = getActivity().getResources().getString(R.string.wntToSave);
        String yes = getActivity().getResources().getString(R.string.yes);
        String cancel = getActivity().getResources().getString(R.string.cancel);
        String no = getActivity().getResources().getString(R.string.No);
        // A localized display value replaces the resource string only when the helper returns
        // non-null. Otherwise the bundled text stays.
        if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified)) != null)
            title = LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified));
        if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave)) != null)
            message = LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES)) != null)
            yes = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel)) != null)
            cancel = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel));
        if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No)) != null)
            no = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No));


        exitConfirmationDialog.setTitle(title);
        exitConfirmationDialog.setMessage(message);

        exitConfirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        exitConfirmationDialog.dismiss();
                        // The edited flag is cleared before saving or leaving, so the prompt is
                        // not raised again for the same changes.
                        ExpandableListFragment.isEdited = false;

                        saveForm(0);

                    }
                });

        exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Any failure while closing is caught and printed, which leaves the dialog
                        // dismissed but the activity possibly still open.
                        try {

                            exitConfirmationDialog.dismiss();
                            ExpandableListFragment.isEdited = false;
                            // With the summary feature on, the summary object is updated and the
                            // screen closes. Otherwise a held entity lock token is released
                            // through performEntityLockOperation, instead of the activity being
                            // finished directly here.
                            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {

                                InspectionFormActivity.getInstance().updateSummeryFormObject();
                                InspectionFormActivity.getInstance().finish();
                                InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            } else {
                                if (MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                                    InspectionFormActivity.getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);
                                } else {
                                    InspectionFormActivity.getInstance().finish();
                                    InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
        if (Utils.getInstance().isAClient("HP")) {
            exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            exitConfirmationDialog.dismiss();

                        }
                    });
        }
        exitConfirmationDialog.show();
    }


    InspectionForm inspectionForm;

    /**
     * Shows the not-applicable toggle only when the selected section has canskiprules set to "Y".
     * The toggle is then checked only when skiprules is also "Y". groupIndex and childIndex must
     * be in range, or get() throws before the null checks help.
     */
    private void checkForNotApplicableBtn() {
        if (ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() > 0
                && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getCanskiprules() != null
                && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getCanskiprules().equals("Y")) {

            notApplyBtn.setVisibility(View.VISIBLE);
            // The toggle is reset to unchecked first so that it never carries state over from a
            // previously shown section.
            notApplyBtn.setChecked(false);
            if (((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getSkiprules() != null && ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getSkiprules().equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }

    }


    /**
     * Flattens one level only. It collects the direct children of each top-level field, and the
     * top-level fields themselves are not included. Both sec.getFields() and each getFieldList()
     * must be non-null.
     */
    public List<Field> getAllSectionFields(Section sec) {
        List<Field> sectionFields = new ArrayList<>();

        for (int indexField = 0; indexField < sec.getFields().size(); indexField++) {
            for (int indexSubField = 0; indexSubField < ((Field) sec.getFields().get(indexField)).getFieldList().size(); indexSubField++) {
                sectionFields.add(((Field) sec.getFields().get(indexField)).getFieldList().get(indexSubField));
            }
        }
        return sectionFields;
    }


    DeviceSelectionListener deviceSelectionListener;

    /**
     * Starts a capture activity for the given device type, only for the HP client and with a
     * non-null activity. The request codes 20021 and 8991 to 8994 identify each device's result in
     * onActivityResult, so they must stay unique. Unmatched types do nothing beyond storing the
     * listener.
     */
    public void addSubFormToTemplateField(final Field field, final List<Field> dataFields, String typeToInspect, AppCompatActivity activity, Form form, DeviceSelectionListener deviceSelectionListener) {
        // The listener is stored even when no capture is started.
        this.deviceSelectionListener = deviceSelectionListener;
        if (Utils.getInstance().isAClient("HP")) {
            if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seekThermal")) {
                Intent intent = new Intent(activity, SeekThermalCapture.class);
                activity.startActivityForResult(intent, 20021);
            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seAirQuality")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.airquality");
                activity.startActivityForResult(intent, 8991);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seNoiseMeter")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.noisemeter");
                activity.startActivityForResult(intent, 8993);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seVibrationMeter")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.vibrationtest");
                activity.startActivityForResult(intent, 8994);

            } else if (activity != null && typeToInspect != null && typeToInspect.equalsIgnoreCase("seEnvironmental")) {

                Intent intent = new Intent();
                intent.setPackage("com.hsp.measurement");
                intent.setAction("com.hsp.measurement.ui.environment");
                activity.startActivityForResult(intent, 8992);

            }
        }
    }

    /**
     * Returns the id of the deepest last field under this field, or the field's own id when it has
     * no children. Returns -1 when the field is null.
     */
    private int getLastFieldIdFromFormFields(Field field) {
        int lastFieldId = -1;
        if (field != null && field.getFieldList() != null && field.getFieldList().size() > 0)
            lastFieldId = getLastFieldIdFields(field.getFieldList());
        else if (field != null && field.getId() != -1)
            lastFieldId = field.getId();
        return lastFieldId;
    }

    /**
     * Follows the last element down through nested field lists. For example, with [a, b[c, d]] it
     * returns d's id. If the last element is null, reading its id throws.
     */
    private int getLastFieldIdFields(List<Field> fieldList) {
        int lastFieldId = -1;
        if (fieldList != null && fieldList.size() > 0) {
            if (fieldList.get(fieldList.size() - 1) != null && fieldList.get(fieldList.size() - 1).getFieldList() != null && fieldList.get(fieldList.size() - 1).getFieldList().size() > 0)
                lastFieldId = getLastFieldIdFields(fieldList.get(fieldList.size() - 1).getFieldList());
            else
                lastFieldId = fieldList.get(fieldList.size() - 1).getId();
        }
        return lastFieldId;
    }


    /**
     * Walks the tree depth first and gives each non-null field the next value of
     * instanceStartRepeatableId, pre-incremented. Starting at 0, the first field gets 1, its first
     * child gets 2, and so on. The fieldId argument is passed down but never read here. A field
     * with a null type throws.
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int fieldId) {
        if (fieldList != null && fieldList.size() > 0) {
            for (Field field : fieldList) {
                if (field != null) {
                    // A table of type dataTable switches its children to the three-argument
                    // overload, where plain rows are numbered locally instead of from the shared
                    // counter.
                    if (field.getType().equalsIgnoreCase("table") && FormFragment.getTableType(field.getAttrs()).equalsIgnoreCase("dataTable")) {
                        instanceStartRepeatableId++;
                        field.setId(instanceStartRepeatableId);
                        // The field list takes priority, and instances are only visited when the
                        // field list is null or empty.
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId, "dataTable");
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId, "dataTable");
                    } else {
                        instanceStartRepeatableId++;

                        field.setId(instanceStartRepeatableId);
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId);
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId);
                    }
                }
            }
        }
    }

    /**
     * Same walk in dataTable mode. Non-row children go back to the plain overload, so the mode
     * only applies to direct row children.
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int fieldId, String fieldType) {
        if (fieldList != null && fieldList.size() > 0) {
            // Counts plain rows of this table only; it restarts at 1 for every table list visited,
            // while all other fields keep drawing from the shared instanceStartRepeatableId
            // counter.
            int rowID = 1;
            for (Field field : fieldList) {
                if (field != null) {
                    if (field.getType().equalsIgnoreCase("row")) {
                        // A row that has instances takes a global id like any other field, and
                        // then its own field list and its instances are both renumbered in
                        // dataTable mode. With no instances it falls through to the local row
                        // numbering below.
                        if (field.getInstance() != null && field.getInstance().size() > 0) {
                            instanceStartRepeatableId++;
                            field.setId(instanceStartRepeatableId);
                            if (field.getFieldList() != null && field.getFieldList().size() > 0)
                                getUpdatedFieldIds(field.getFieldList(), fieldId, "dataTable");
                            this.getUpdatedFieldIds(field.getInstance(), fieldId, "dataTable");

                        } else {
                            // Plain rows are numbered from 1, and their cells from 1 within each row
                            field.setId(rowID);
                            rowID++;
                            // The row's cells get ids counted from 1 inside the row, so two rows
                            // each have cells numbered 1, 2, 3 and so on. These ids never touch
                            // instanceStartRepeatableId.
                            this.getUpdatedRowFieldIds(field.getFieldList(), 1);
                        }
                    } else {
                        instanceStartRepeatableId++;
                        field.setId(instanceStartRepeatableId);
                        if (field.getFieldList() != null && field.getFieldList().size() > 0)
                            this.getUpdatedFieldIds(field.getFieldList(), fieldId);
                        else if (field.getInstance() != null && field.getInstance().size() > 0)
                            this.getUpdatedFieldIds(field.getInstance(), fieldId);
                    }
                }
            }
        }
    }


    /**
     * Numbers the non-null fields one after another starting at fieldId. Null entries are skipped
     * and do not use up a number.
     */
    private void getUpdatedRowFieldIds(List<Field> fieldList, int fieldId) {
        if (fieldList != null && fieldList.size() > 0) {
            for (Field field : fieldList) {
                if (field != null) {
                    field.setId(fieldId);
                    fieldId++;
                }
            }
        }
    }


    public void navigateToLandingScreen() {
    }


}
