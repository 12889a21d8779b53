/*
 * Feeds an ExpandableListView whose group rows are section groups and whose child rows are their
 * sections. Each row shows a completed/total field count, a coloured border and a not-applicable
 * toggle. A group header asks FormProgressRules for counts of every section and group-level field
 * and records them per group position in two maps. Those maps, plus the outside-group counts, are
 * summed into an overall progress text and bar. Borders come from the validation response's error
 * keys, the skip flags and whether the count text reads n/n. A toggle tap writes "Y" or "N" into
 * the model and the shared allFieldsMap, re-validates the affected fields and invalidates the list
 * so rows redraw from the new state.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes static state owned elsewhere: ExpandableListFragment.isEdited, FormFragment's
 * progress views and the MainActivity singleton. What a row shows therefore depends on what other
 * screens have set before it is bound.
 */
public class PdiDetailsExpandableFieldsListAdapter extends BaseExpandableListAdapter {
    public AppCompatActivity activity;
    public List<SectionGroup> sectionGroups;
    /**
     * Form definition taken from the main activity when the adapter is built. updateForm(Field)
     * replaces this reference, and validation always runs against the current one.
     */
    public Form mForm;
    public ExpandableListView expList;
    public ExpandableListFragment mFragment;
    /**
     * Compared against "Pending", "Submitted", "Approved", "Rejected" and "Deleted" to decide
     * whether the toggles may change anything.
     */
    private String inspFormStatus;
    /**
     * Only compared with "dealer" in isNAEnabled; setDisabled reads the TYPECODE preference
     * instead.
     */
    private String loginUser;
    public MZSectionBrandProperties mzSectionBrandProps;
    ProgressBar progressBar;
    /**
     * Icon font loaded from assets and applied to the error icon of each header.
     */
    Typeface typeface;
    TextView txtSectionStatus;
    /**
     * Field counts for fields outside any section group, supplied by the caller and added to every
     * overall sum. Both stay zero when the shorter constructor is used.
     */
    int totalCountOutsideSG, completedCountOutsideSG;
    /**
     * Total field count per group position, rewritten each time that group's header is bound.
     * Groups whose header has not been bound yet are absent, so the overall sum covers only
     * headers drawn so far.
     */
    public Map<Integer, Integer> percentageTotalCount = new HashMap<>();
    /**
     * Completed count per group position. Every branch that puts a key into percentageTotalCount
     * puts the same key here, so the summing loop can look up each total's key in this map.
     */
    public Map<Integer, Integer> percentageCompletedCount = new HashMap<>();
    /**
     * Notified when the header at the last group position is bound.
     */
    CountUpdateListener countUpdateListener;

    /**
     * Leaves progressBar, txtSectionStatus and countUpdateListener null and the outside counts at
     * zero. Group rendering then only fills the maps and, for the "hp" client, the static
     * FormFragment views. Needs the MainActivity instance and its inspection form to exist
     * already.
     */
    public PdiDetailsExpandableFieldsListAdapter(AppCompatActivity activity, List<SectionGroup> sectionGroups, ExpandableListView expList, ExpandableListFragment mFragment, String inspFormStatus, String loginUser, MZSectionBrandProperties mzSectionBrandProps) {
        this.activity = activity;
        this.sectionGroups = sectionGroups;
        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        this.expList = expList;
        this.mFragment = mFragment;
        this.inspFormStatus = inspFormStatus;
        this.loginUser = loginUser;
        this.mzSectionBrandProps = mzSectionBrandProps;
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }
    /**
     * Also wires the overall progress bar and text, the outside-group counts and the listener used
     * after the last header is bound.
     */
    public PdiDetailsExpandableFieldsListAdapter(AppCompatActivity activity, List<SectionGroup> sectionGroups, ExpandableListView expList, ExpandableListFragment mFragment, String inspFormStatus, String loginUser, MZSectionBrandProperties mzSectionBrandProps, ProgressBar progressBar, TextView txtSectionStatus, int totalCountOutsideSG, int completedCountOutsideSG, CountUpdateListener countUpdateListener) {
        this.activity = activity;
        this.sectionGroups = sectionGroups;
        this.totalCountOutsideSG = totalCountOutsideSG;
        this.completedCountOutsideSG = completedCountOutsideSG;
        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        this.expList = expList;
        this.mFragment = mFragment;
        this.inspFormStatus = inspFormStatus;
        this.loginUser = loginUser;
        this.mzSectionBrandProps = mzSectionBrandProps;
        this.progressBar = progressBar;
        this.txtSectionStatus = txtSectionStatus;
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        // Replaces the maps created by the field initializers, so each adapter starts with empty
        // per-group counts.
        percentageTotalCount = new HashMap<>();
        percentageCompletedCount = new HashMap<>();
        this.countUpdateListener = countUpdateListener;
    }
    @Override
    public int getGroupCount() {
        return sectionGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any exception from the lookup, for example a null section list or an out-of-range
        // position, is swallowed and the group reports one child.
        try {
            return sectionGroups.get(groupPosition).getSections().size();
        } catch (Exception e) {
        }
        return 1;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return sectionGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the section list is missing or childPosition is
        // out of range.
        try {
            return sectionGroups.get(groupPosition).getSections().get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group; hasStableIds returns false, so the list does
        // not rely on them.
        return childPosition;
    }

    /**
     * Builds the header row of a section group with its progress count and status.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled row may still show another group's text, so the name, icon, count and toggle
        // below are set again for this group.
        View mexpList_row = convertView;
        String groupName = "";
        // The name is the first internationalised label's name. It stays empty when the label, its
        // list or that name is missing.
        if (sectionGroups.get(groupPosition).getLabel() != null && sectionGroups.get(groupPosition).getLabel().getIntl() != null &&
                sectionGroups.get(groupPosition).getLabel().getIntl().size() > 0 && sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName() != null) {
            groupName = sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName();
        }
        if (mexpList_row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params of the XML root are not resolved
            // against the list.
            mexpList_row = inflater.inflate(R.layout.form_exp_list_header, null);
        }
        final FrameLayout rl_Exp_Parent = mexpList_row.findViewById(R.id.group_statusframe);
        final TextView errorIconTxt = mexpList_row.findViewById(R.id.errorIconTxt);
        errorIconTxt.setTypeface(typeface);
        final TextView tv_infosection = (TextView) mexpList_row.findViewById(R.id.tv_header_name);
        final TextView plusIcon = (TextView) mexpList_row.findViewById(R.id.plusIcon);
        plusIcon.setTypeface(Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf"));
        final ToggleButton imgSecGroupNA = (ToggleButton) mexpList_row.findViewById(R.id.noApplyButtonLabel);
        // Disables the toggle when the role and form status forbid changes; the click handler
        // checks isNAEnabled as well.
        setDisabled(imgSecGroupNA);
        // An expanded group shows the up icon and a collapsed one the down icon.
        if (isExpanded) {
            String plusUpIcon = MainActivity.getInstance().getResources().getString(R.string.SUMMARY_UP_CIRCLE);
            plusIcon.setText(plusUpIcon);
        } else {
            String plusDownIcon = MainActivity.getInstance().getResources().getString(R.string.SUMMARY_DOWN_CIRCLE);
            plusIcon.setText(plusDownIcon);
        }
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
        }
        tv_infosection.setText(groupName);
        final TextView txtCompleteSecGroups = (TextView) mexpList_row.findViewById(R.id.tv_header_completed);

        // When the feature hides the count, the text is still filled in below, because
        // updateGroupErrorStatus reads it to pick the border.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
            txtCompleteSecGroups.setVisibility(View.GONE);
        } else {
            txtCompleteSecGroups.setVisibility(View.VISIBLE);
        }
        FormProgressRules formProgressRules = MainActivity.getMainActivityInstance().getFormProgressRules();
        int totalcount = 0;
        int completedcount = 0;
        // Sums the counts of every section. A failure in one section is logged and skipped so the
        // others still count. Example: sections at 2/4 and 3/3 give completed 5 and total 7.
        for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
            try {
                FormProgressResponse fieldscountSections = formProgressRules.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(i));
                totalcount += fieldscountSections.getTotalFields();
                completedcount += fieldscountSections.getCompletedFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < sectionGroups.get(groupPosition).getFieldList().size(); i++) {
            try {
                // Adds fields held directly on the group, passing both the group's and the field's
                // skip rules to the count.
                FormProgressResponse fieldscountGR = formProgressRules.getFieldsCount(sectionGroups.get(groupPosition).getFieldList().get(i), sectionGroups.get(groupPosition).getSkiprules(), sectionGroups.get(groupPosition).getFieldList().get(i).getSkiprules());
                totalcount += fieldscountGR.getTotalFields();
                completedcount += fieldscountGR.getCompletedFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A skipped group is shown and stored as fully complete using its own total. Example: 5/7
        // computed becomes "7/7".
        if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
            txtCompleteSecGroups.setText(totalcount + "/" + totalcount);
            percentageTotalCount.put(groupPosition, totalcount);
            percentageCompletedCount.put(groupPosition, totalcount);
        } else if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            // For tenant code "kcma", the group's stored done/total counts are shown only while
            // nothing has been edited and the device is online. Otherwise the locally computed
            // counts are used.
            if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
                txtCompleteSecGroups.setText(sectionGroups.get(groupPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getTotalCount());
                percentageTotalCount.put(groupPosition, sectionGroups.get(groupPosition).getTotalCount());
                percentageCompletedCount.put(groupPosition, sectionGroups.get(groupPosition).getDoneCount());
            } else {
                txtCompleteSecGroups.setText(completedcount + "/" + totalcount);
                percentageTotalCount.put(groupPosition, totalcount);
                percentageCompletedCount.put(groupPosition, completedcount);
            }
        } else {
            txtCompleteSecGroups.setText(completedcount + "/" + totalcount);
            percentageTotalCount.put(groupPosition, totalcount);
            percentageCompletedCount.put(groupPosition, completedcount);
        }
        if (percentageTotalCount != null && percentageTotalCount.size() > 0 && percentageCompletedCount != null && percentageCompletedCount.size() > 0) {
            int sumOfTotal = 0;
            int sumOfCompleted = 0;
            // Sums every group recorded so far, keyed by group position. For example, groups 0
            // and 1 with totals 5 and 3, plus totalCountOutsideSG 2, give a total of 10.
            for (Map.Entry<Integer, Integer> entry : percentageTotalCount.entrySet()) {
                sumOfTotal = sumOfTotal + entry.getValue();
                sumOfCompleted = sumOfCompleted + percentageCompletedCount.get(entry.getKey());
            }
            // Adds the outside-group counts. Example: group sums 8 of 10 plus 1 of 2 outside give
            // "9/12".
            int totalFieldsCount = sumOfTotal + totalCountOutsideSG;
            int completedFieldsCount = sumOfCompleted + completedCountOutsideSG;
            if (txtSectionStatus != null) {
                txtSectionStatus.setText("" + completedFieldsCount + "/" + totalFieldsCount);
            }
            // For the "hp" client, the overall count also goes to FormFragment's static views. The
            // text is split on "/" to recover the two numbers for the bar, and the bar update is
            // posted to this thread's queue so it runs after the current bind returns.
            if (Utils.getInstance().isAClient("hp")) {
                if (FormFragment.tv_progress_count != null) {
                    FormFragment.tv_progress_count.setText("" + completedFieldsCount + "/" + totalFieldsCount);
                    String[] counts = ("" + completedFieldsCount + "/" + totalFieldsCount).split("/");
                    if (counts.length > 1) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                FormFragment.progressBarCount.setMax(Integer.parseInt(counts[1]));
                                FormFragment.progressBarCount.setProgress(Integer.parseInt(counts[0]));
                            }
                        });
                    }
                }
            }
            // Fires only when the header at the last position is bound, which can happen many
            // times as the list scrolls or redraws.
            if (groupPosition == getGroupCount() - 1 && countUpdateListener != null) {
                countUpdateListener.onUpdate();
            }
            // progressBar and txtSectionStatus are set only by the longer constructor. Each is
            // used only when it is set.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        // Max is set before progress so the new progress is not clamped to an
                        // older, smaller max.
                        progressBar.setMax(totalFieldsCount);
                        progressBar.setProgress(completedFieldsCount);
                    }
                }
            });
        }
        // The boolean is passed by value, so groupStatus is still false after
        // updateGroupErrorStatus and the click handler receives false.
        final FormProgressRules progress = formProgressRules;
        boolean groupStatus = false;
        // Must run after the count text is set, because the border choice for non-error groups
        // parses that text.
        updateGroupErrorStatus(groupPosition, rl_Exp_Parent, progress, groupStatus, errorIconTxt, txtCompleteSecGroups);
        final boolean gropStatus = groupStatus;
        // The toggle appears only for groups marked skippable with "Y". A new listener is
        // installed on every bind, replacing the one left on a recycled row.
        if (sectionGroups.get(groupPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getCanskiprules().equals("Y")) {
            imgSecGroupNA.setChecked(false);
            imgSecGroupNA.setVisibility(View.VISIBLE);
            imgSecGroupNA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing when isNAEnabled is false, even if the toggle itself
                    // was left enabled.
                    if (isNAEnabled()) {
                        handleListNA(groupPosition, imgSecGroupNA, rl_Exp_Parent, progress, gropStatus, errorIconTxt, txtCompleteSecGroups);
                    }
                }
            });
            // A skipped group gets the grey border, overriding whatever updateGroupErrorStatus
            // chose.
            if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
                imgSecGroupNA.setChecked(true);
                setCheck(rl_Exp_Parent);
            } else {
                imgSecGroupNA.setChecked(false);
                // Walks the sections in order. The first section whose field groups are all
                // skipped turns the border grey and returns at once. Each earlier section tints
                // the border with the failed-download colour. Example: [not skipped, skipped]
                // tints, then greys and returns.
                for (int size = 0; size < sectionGroups.get(groupPosition).getSections().size(); size++) {
                    if (getSectionStatus(sectionGroups.get(groupPosition).getSections().get(size))) {
                        setCheck(rl_Exp_Parent);
                        return mexpList_row;
                    } else {
                        int color = activity.getResources().getColor(R.color.download_failed);
                        setError(color, rl_Exp_Parent);
                    }
                }
            }
        } else {
            // Groups that cannot be skipped hide the toggle entirely.
            imgSecGroupNA.setVisibility(View.GONE);
        }
        return mexpList_row;
    }

    /**
     * Returns false for a "dealer" login on a Pending or Submitted form and for any login on an
     * Approved, Rejected or Deleted form. Example: a non-dealer on a Submitted form gets true
     * here, although setDisabled disables the button in that case.
     */
    public boolean isNAEnabled() {
        if (loginUser.equals("dealer") && (inspFormStatus.equals("Pending") || inspFormStatus.equals("Submitted"))) {
            return false;
        } else if (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted")) {
            return false;
        }
        return true;
    }

    /**
     * Runs after the click has already flipped the toggle, so checked means the user just marked
     * the group not applicable. Sets the edited flag first so later binds show local counts rather
     * than stored server counts.
     */
    public void handleListNA(int groupPosition, ToggleButton imgSecGroupNA, FrameLayout rl_Exp_Parent, FormProgressRules progress, boolean gropStatus, TextView errorIconTxt, TextView txtCompleteSecGroups) {
        ExpandableListFragment.isEdited = true;
        if (imgSecGroupNA.isChecked()) {
            sectionGroups.get(groupPosition).setSkiprules("Y");
        } else {
            // Clearing the skip recomputes the header border at once; setting it waits for the
            // redraw below, where a skipped group turns grey.
            sectionGroups.get(groupPosition).setSkiprules("N");
            updateGroupErrorStatus(groupPosition, rl_Exp_Parent, progress, gropStatus, errorIconTxt, txtCompleteSecGroups);
        }
        // The group's entry in the shared allFieldsMap, keyed by alias, receives the same skip
        // value and is then merged into mForm.
        if (sectionGroups.get(groupPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()) != null) {
            MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSkiprules());
            updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getAlias()));
        }
        // Collects only the fields nested inside each section's field groups and validates them
        // against mForm. A feature flag selects the client-specific helper.
        List<Field> listFields = getAllFields(sectionGroups.get(groupPosition).getSections());
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            AgcoValidationHelper.validateForm(activity, mForm, listFields);
        } else {
            ValidationHelper.validateForm(activity, mForm, listFields);
        }
        // The progress display and the invalidation let every visible header and child be rebound
        // with the new skip value and counts.
        mFragment.showProgress();
        expList.invalidateViews();
    }

    /**
     * Copies the skip value to every section of the group and to every "fieldGroup" field inside
     * those sections.
     */
    private void setChildStatus(SectionGroup sectionGroup, String skiprules) {
        for (int size = 0; size < sectionGroup.getSections().size(); size++) {
            sectionGroup.getSections().get(size).setSkiprules(skiprules);
            setFieldGroupStatus(sectionGroup.getSections().get(size), skiprules);
        }
    }

    private void setFieldGroupStatus(Section section, String skiprules) {
        for (int size = 0; size < section.getFields().size(); size++) {
            // Only fields whose type is exactly "fieldGroup" receive the value; other fields keep
            // theirs.
            if (section.getFields().get(size).getType().equals("fieldGroup")) {
                section.getFields().get(size).setSkiprules(skiprules);
            }
        }
    }

    /**
     * Works in two phases. The first runs only when a validation response with an error map
     * exists: the group is in error if any error key matches any of its sections, which shows the
     * icon and tints the border by the group severity. Otherwise it hides the icon and greys the
     * border. The second phase runs whenever no error was found.
     */
    public void updateGroupErrorStatus(int groupPosition, FrameLayout rl_Exp_Parent, FormProgressRules progress, boolean gropStatus, TextView errorIconTxt, TextView txtCompleteSecGroups) {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (int size = 0; size < sectionGroups.get(groupPosition).getSections().size(); size++) {
                for (Map.Entry<String, String> pairs : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                    String key = pairs.getKey();
                    // Breaks at the first matching key, and the outer loop then stops, so the
                    // result is true exactly when some section matches some key. An empty error
                    // map leaves the incoming value.
                    if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(size), key)) {
                        gropStatus = true;
                        break;
                    } else
                        gropStatus = false;
                }
                if (gropStatus)
                    break;
            }
            if (gropStatus) {
                errorIconTxt.setVisibility(View.VISIBLE);
                setErrorColor(sectionGroups.get(groupPosition).getErrSeverity(), rl_Exp_Parent);
            } else {
                errorIconTxt.setVisibility(View.INVISIBLE);
                setCheck(rl_Exp_Parent);
            }
        }
        // Also runs when there is no validation response at all, and can replace the grey border
        // from the first phase with green.
        if (!gropStatus && sectionGroups.get(groupPosition).getSections() != null) {
            boolean boolSGSkip = false;
            // True only when every section is skipped with "Y". It stops at the first section that
            // is not skipped, and an empty section list leaves it false.
            for (int size = 0; size < sectionGroups.get(groupPosition).getSections().size(); size++) {
                if (sectionGroups.get(groupPosition).getSections().get(size).getSkiprules() != null && sectionGroups.get(groupPosition).getSections().get(size).getSkiprules().equals("Y")) {
                    boolSGSkip = true;
                } else {
                    boolSGSkip = false;
                    break;
                }
            }
            if (boolSGSkip) {
                errorIconTxt.setVisibility(View.INVISIBLE);
                setCheck(rl_Exp_Parent);
            } else {
                if (txtCompleteSecGroups != null && txtCompleteSecGroups.getText() != null && txtCompleteSecGroups.getText().toString() != null && txtCompleteSecGroups.getText().toString().contains("/")) {
                    // Example: "4/4" has equal halves and gets the green completed border; "3/4"
                    // or text without "/" gets grey.
                    String[] visitDateStrings = txtCompleteSecGroups.getText().toString().split("/");
                    if (visitDateStrings.length == 2 && visitDateStrings[0].equalsIgnoreCase(visitDateStrings[1])) {
                        errorIconTxt.setVisibility(View.INVISIBLE);
                        setCheckCompleted(rl_Exp_Parent);
                    } else {
                        errorIconTxt.setVisibility(View.INVISIBLE);
                        setCheck(rl_Exp_Parent);
                    }
                } else {
                    errorIconTxt.setVisibility(View.INVISIBLE);
                    setCheck(rl_Exp_Parent);
                }
            }
        }
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View mexpList_dchild = convertView;
        if (mexpList_dchild == null) {
            LayoutInflater dRowInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent without attaching, so the row's XML layout params are
            // resolved for the list.
            mexpList_dchild = dRowInflator.inflate(R.layout.form_exp_list_child, parent, false);
        }
        final FrameLayout rl_Exp_Item = mexpList_dchild.findViewById(R.id.child_statusframe);
        final ToggleButton imgSectionNA = (ToggleButton) mexpList_dchild.findViewById(R.id.noApplyButtonItem);
        setDisabled(imgSectionNA);
        final TextView tv_complete = (TextView) mexpList_dchild.findViewById(R.id.tv_item_name);
        final TextView txtCompleteSections = (TextView) mexpList_dchild.findViewById(R.id.tv_item_completed);
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
            txtCompleteSections.setVisibility(View.GONE);
        } else {
            txtCompleteSections.setVisibility(View.VISIBLE);
        }
        // The label is the first internationalised name and is set only when the label and its
        // list are present.
        if (sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().size() > 0) {
            tv_complete.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().get(0).getName());
        }
        FormProgressRules formProgressRules = MainActivity.getMainActivityInstance().getFormProgressRules();
        // Counts for this section alone; the same response is shown as text and reused by the
        // error check and the click handler.
        FormProgressResponse formProgressResponse = formProgressRules.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(childPosition));

        // Inside a skipped group, "kcma" shows the local total over the section's stored total,
        // and every other tenant shows total over total, e.g. "6/6".
        if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                txtCompleteSections.setText(formProgressResponse.getTotalFields() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());
            } else {
                txtCompleteSections.setText(formProgressResponse.getTotalFields() + "/" + formProgressResponse.getTotalFields());
            }
        } else if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            // Stored done/total counts are shown only while nothing has been edited and the device
            // is online, as for the group header.
            if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet())
                txtCompleteSections.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());
            else
                txtCompleteSections.setText(formProgressResponse.getCompletedFields() + "/" + formProgressResponse.getTotalFields());
        } else {
            txtCompleteSections.setText(formProgressResponse.getCompletedFields() + "/" + formProgressResponse.getTotalFields());
        }
        final FormProgressRules progress = formProgressRules;
        // Passed by value; updateSectionErrorStatus sets the border from the error keys but cannot
        // change this local.
        boolean sectionError = false;
        updateSectionErrorStatus(groupPosition, childPosition, rl_Exp_Item, progress, formProgressResponse, sectionError);

        // For a skippable section: its own skip turns the toggle on and the border green. A skip
        // on the parent group only turns the border green. Otherwise the toggle is off and the
        // error check keeps its border.
        if (sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules().equals("Y")) {
            imgSectionNA.setChecked(false);
            imgSectionNA.setVisibility(View.VISIBLE);
            //check and set the status accordingly
            if (sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules().equals("Y")) {
                imgSectionNA.setChecked(true);
                setCheckCompleted(rl_Exp_Item);
            } else if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
                setCheckCompleted(rl_Exp_Item);
            } else {
                imgSectionNA.setChecked(false);
            }
        } else {
            // A section that cannot be skipped gets a checked toggle and a green border when its
            // group is skipped. Otherwise its toggle is hidden and the border follows the count
            // text: "2/2" green, "1/2" grey.
            if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
                imgSectionNA.setChecked(true);
                setCheckCompleted(rl_Exp_Item);
            } else {
                imgSectionNA.setVisibility(View.GONE);
                if (txtCompleteSections != null && txtCompleteSections.getText() != null && txtCompleteSections.getText().toString() != null && txtCompleteSections.getText().toString().contains("/")) {
                    String[] visitDateStrings = txtCompleteSections.getText().toString().split("/");
                    if (visitDateStrings.length == 2 && visitDateStrings[0].equalsIgnoreCase(visitDateStrings[1])) {
                        setCheckCompleted(rl_Exp_Item);
                    } else {
                        setCheck(rl_Exp_Item);
                    }
                } else {
                    setCheck(rl_Exp_Item);
                }
            }
        }
        expList.invalidateViews();
        // Both branches below do the same steps. The first runs when mForm has section groups, the
        // second when it has only top-level fields. With neither, only the edited flag, the
        // progress display and the redraw take effect.
        imgSectionNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNAEnabled()) {
                    ExpandableListFragment.isEdited = true;
                    if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
                        if (imgSectionNA.isChecked()) {
                            // Checking the toggle greys the border here. The green completed
                            // border appears when invalidateViews rebinds the row with skip "Y".
                            sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("Y");
                            setCheck(rl_Exp_Item);
                        } else {
                            sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("N");
                            boolean sectionError = false;
                            // Unchecking re-runs the error check with the counts captured when the
                            // row was bound, not fresh ones.
                            updateSectionErrorStatus(groupPosition, childPosition, rl_Exp_Item, progress, formProgressResponse, sectionError);
                        }
                        // Tests, looks up and updates the section's alias.
                        if (sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()) != null) {
                            MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules());
                            updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()));
                        }
                        // Validates only the fields nested in this section's field groups.
                        List<Field> listFields = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosition));
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                            AgcoValidationHelper.validateForm(activity, mForm, listFields);
                        } else {
                            ValidationHelper.validateForm(activity, mForm, listFields);
                        }
                    } else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
                        if (imgSectionNA.isChecked()) {
                            sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("Y");
                            setCheck(rl_Exp_Item);
                        } else {
                            sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("N");
                            boolean sectionError = false;
                            updateSectionErrorStatus(groupPosition, childPosition, rl_Exp_Item, progress, formProgressResponse, sectionError);
                        }
                        if (sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()) != null) {
                            MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()).setSkiprules(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules());
                            updateForm(MainActivity.getMainActivityInstance().allFieldsMap.get(sectionGroups.get(groupPosition).getSections().get(childPosition).getAlias()));
                        }
                        List<Field> listFields = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosition));
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                            AgcoValidationHelper.validateForm(activity, mForm, listFields);
                        } else {
                            ValidationHelper.validateForm(activity, mForm, listFields);
                        }
                    }
                    // The redraw rebinds the parent header too, so its count and border pick up
                    // the changed section skip.
                    mFragment.showProgress();
                    expList.invalidateViews();
                }
            }
        });
        // The label colour is reset to black on every bind.
        tv_complete.setTextColor(activity.getResources().getColor(R.color.black));
        return mexpList_dchild;
    }

    public void setDisabled(ToggleButton imgSectionNA) {
        // Disables for a "dealer" TYPECODE preference on Pending, Approved or Submitted forms, and
        // for anyone on Approved, Rejected, Deleted or Submitted forms. Other cases leave the
        // button's enabled state as it was.
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") || inspFormStatus.equals("Submitted"))) {
            imgSectionNA.setEnabled(false);
        } else if (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")) {
            imgSectionNA.setEnabled(false);
        }
    }

    public void updateForm() {
        // Puts the adapter's section groups into mForm and stores mForm back on the main
        // activity's form definition. updateForm(Field) alone does not reach the activity.
        mForm.setSectionGroups(this.sectionGroups);
        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);
    }

    public void updateForm(Field field) {
        // Replaces the local form with the one ValidationHelper returns for this field and
        // FormFragment's current table type.
        mForm = ValidationHelper.getUpdatedForm(mForm, field, FormFragment._tableType);
    }

    public void updateSectionErrorStatusByNA(int groupPosition, int childPosition, FrameLayout rl_Exp_Item) {
        // Grey border when every field group of the section is skipped; otherwise the border is
        // tinted with the failed-download colour.
        if (getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosition))) {
            setCheck(rl_Exp_Item);
        } else {
            int color = activity.getResources().getColor(R.color.download_failed);
            setError(color, rl_Exp_Item);
        }
    }

    public void setCheck(FrameLayout rl_Exp_Item) {
        // On Lollipop and later the background is built from the colour resource id; below it,
        // from the resolved colour value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_Exp_Item.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.expandable_list_border_grey));
            rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(R.color.expandable_list_border_grey), "rectangle", Integer.valueOf(0), Integer.valueOf(R.color.expandable_list_border_grey)));

        } else {
            rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(activity.getResources().getColor(R.color.expandable_list_border_grey)), "rectangle", Integer.valueOf(0), Integer.valueOf(activity.getResources().getColor(R.color.expandable_list_border_grey))));

        }
    }

    public void setCheckCompleted(FrameLayout rl_Exp_Item) {
        // Same construction as setCheck, with green marking a completed or skipped row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_Exp_Item.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.green));
            rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(R.color.green), "rectangle", Integer.valueOf(0), Integer.valueOf(R.color.green)));
        } else {
            rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(activity.getResources().getColor(R.color.green)), "rectangle", Integer.valueOf(0), Integer.valueOf(activity.getResources().getColor(R.color.green))));
        }
    }

    /**
     * True only when the section has at least one non-empty "fieldGroup" field and every such
     * field group has skip rule "Y". Plain fields and empty field groups are ignored. Example: [Y,
     * Y] gives true, [Y, N] or [N, Y] false, and no field groups false.
     */
    public boolean getSectionStatus(Section sectionReq) {
        boolean boolSection = false;
        boolean boolSkip = false;
        for (int size = 0; size < sectionReq.getFields().size(); size++) {
            if (sectionReq.getFields().get(size).getType().equals("fieldGroup") && sectionReq.getFields().get(size).getFieldList().size() > 0) {
                if (sectionReq.getFields().get(size).getSkiprules() != null && sectionReq.getFields().get(size).getSkiprules().equals("Y")) {
                    boolSkip = true;
                } else {
                    boolSkip = false;
                    break;
                }

            }
        }
        if (boolSkip) {
            boolSection = true;
        }
        return boolSection;
    }

    public void updateSectionErrorStatus(int groupPosition, int childPosition, FrameLayout rl_Exp_Item, FormProgressRules progress, FormProgressResponse formProgressResponse, boolean sectionError) {
        // The error check runs only when a validation response with error messages exists.
        // Without one, the row keeps whatever border it already had.
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry<String, String> pairs : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String key = pairs.getKey();
                // A section is in error when progress reports that any error key belongs to it;
                // the first match stops the scan.
                if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosition), key)) {
                    sectionError = true;
                    break;
                } else
                    sectionError = false;
            }
            if (sectionError) {
                setErrorColor(sectionGroups.get(groupPosition).getSections().get(childPosition).getErrSeverity(), rl_Exp_Item);
            } else {
                // In this branch sectionError is false, so the condition always holds and every
                // section without errors gets the grey border.
                if ((formProgressResponse.getCompletedFields() == formProgressResponse.getTotalFields()) || !sectionError) {
                    setCheck(rl_Exp_Item);
                }
            }
        }
    }

    public void setError(int color, FrameLayout rl_Exp_Item) {
        // A colour of -1, which getColorCode returns for unknown levels, leaves the border
        // unchanged.
        if (color != -1) {
            try {
                // One empty state set matches every view state, so the colour applies whatever
                // state the frame is in.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                color
                        }
                );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later only the tint of the current background changes;
                    // earlier versions get a new background drawn in that colour.
                    rl_Exp_Item.setBackgroundTintList(colorStateList);
                } else {
                    rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(color), "rectangle", Integer.valueOf(0), Integer.valueOf(color)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setErrorColor(int errorLevelReq, FrameLayout rl_Exp_Item) {
        // Only severities above zero are applied, so level 0 never tints even though getColorCode
        // maps it.
        if (errorLevelReq > 0) {
            try {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                getColorCode(errorLevelReq)
                        }
                );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rl_Exp_Item.setBackgroundTintList(colorStateList);
                    rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(getColorCode(errorLevelReq)), "rectangle", Integer.valueOf(0), Integer.valueOf(getColorCode(errorLevelReq))));
                } else {
                    rl_Exp_Item.setBackground(MZSelector.getInstance().getBackgroundToView(Integer.valueOf(0), Integer.valueOf(getColorCode(errorLevelReq)), "rectangle", Integer.valueOf(0), Integer.valueOf(getColorCode(errorLevelReq))));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps levels 0 to 5 to the severity colours resolved through the activity; any other level
     * returns -1.
     */
    public int getColorCode(int errorLevelReq) {
        int colorId = -1;
        if (errorLevelReq == 0) {
            colorId = activity.getResources().getColor(R.color.error_severity_0_color);
        } else if (errorLevelReq == 1) {
            colorId = activity.getResources().getColor(R.color.error_severity_1_color);
        } else if (errorLevelReq == 2) {
            colorId = activity.getResources().getColor(R.color.error_severity_2_color);
        } else if (errorLevelReq == 3) {
            colorId = activity.getResources().getColor(R.color.error_severity_3_color);
        } else if (errorLevelReq == 4) {
            colorId = activity.getResources().getColor(R.color.error_severity_4_color);
        } else if (errorLevelReq == 5) {
            colorId = activity.getResources().getColor(R.color.error_severity_5_color);
        }
        return colorId;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child click listeners.
        return true;
    }

    /**
     * Flattens sections into fields in order, taking only the entries of each top-level field's
     * fieldList. Top-level fields themselves are not added. Example: one section with a field
     * group of three fields yields three fields.
     */
    private List<Field> getAllFields(List<Section> sections) {
        List<Field> listFields = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < sections.get(i).getFields().size(); j++) {
                for (int k = 0; k < sections.get(i).getFields().get(j).getFieldList().size(); k++) {
                    listFields.add(sections.get(i).getFields().get(j).getFieldList().get(k));
                }
            }
        }
        return listFields;
    }

    /**
     * Same flattening as getAllFields, limited to one section.
     */
    public List<Field> getAllSectionFields(Section section) {
        List<Field> listFields = new ArrayList<>();
        for (int j = 0; j < section.getFields().size(); j++) {
            for (int k = 0; k < section.getFields().get(j).getFieldList().size(); k++) {
                listFields.add(section.getFields().get(j).getFieldList().get(k));
            }
        }
        return listFields;
    }
}
