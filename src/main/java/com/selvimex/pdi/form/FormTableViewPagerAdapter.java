/*
 * Pages through the rows of one table-like form field in a ViewPager, building each page from the
 * inspection form that MainActivity holds. instantiateItem inflates a page, and getView sets its
 * titles, arrows and add/delete controls from tableType and the inspection status. setFields then
 * finds that page's fields by index or by alias and renders them through one shared FormFragment.
 * Adding a row clones the "row" field through Gson, renumbers its ids, map keys, aliases and
 * formula references with _rowNcolM suffixes, and appends it; deleting removes the current row and
 * renumbers the rows after it. Both write the row field back through
 * ValidationHelper.getUpdatedForm, point fieldHeaderList at the rows and call
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every page is then
 * rebuilt. The add and delete handlers do nothing until a dataTable page's setFields call has
 * filled fieldsAddDeletRow.
 */
package com.selvimex.pdi.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormTableViewPagerAdapter extends PagerAdapter {
    /**
     * One FormFragment shared by every page. Each setFields call re-initialises it with the
     * layouts of the page being built and then calls loadForm, so its state follows the page
     * instantiated most recently, not necessarily the page on screen.
     */
    public FormFragment formFragment = new FormFragment() {
    };
    /**
     * Page views keyed by pager position. getView adds each page after its fields load, so
     * rebuilding a position replaces the earlier view under the same key.
     */
    public HashMap<Integer, View> formFragmentHashMap = new HashMap<Integer, View>();
    /**
     * fieldGroupsLayout, scrollView and progressBar are overwritten by every getView call, so they
     * refer to the last page built. Because the pager also builds neighbouring pages, that page
     * may not be the one being shown.
     */
    public LinearLayout fieldGroupsLayout;
    public ScrollView scrollView;
    public ProgressDialog progressBar;
    /**
     * Inspection status text. getView compares it, with case-sensitive equals, against a set of
     * status names to decide whether a data table can be edited.
     */
    public String inspFormStatus;
    /**
     * groupIndex, childIndex and fieldIndex index into the form tree. getView passes groupIndex
     * and childIndex to setFields as the group and section positions, and setFields uses
     * fieldIndex as the third level. What each level means depends on whether the form has section
     * groups or a flat field list.
     */
    public int groupIndex;
    public int childIndex;
    public int fieldIndex;
    /**
     * Holds one entry per page: getCount returns its size, and each page's title reads its label.
     * After a row is added or deleted, it is replaced by the row field's instance list.
     */
    private List<Field> fieldHeaderList;
    /**
     * The field whose table is paged. Its label gives the row title and the subtitle, and its
     * alias, type and attributes steer setFields.
     */
    private Field field;
    private Context mContext;
    private LinearLayout mainLayout;
    /**
     * The live form, taken from MainActivity in the constructors. Adding and deleting rows change
     * it in place and push the row field back through ValidationHelper.getUpdatedForm.
     */
    private Form mForm;
    /**
     * The sibling list that contains the located field. Index lookups in setFields set it, and so
     * does a matching getFieldList search; it is passed as the first list to the footer form init.
     */
    List<Field> tableFieldData = new ArrayList<Field>();
    /**
     * Holds the fieldToGroupId value passed to the long constructor.
     */
    public int selectedFieldId;
    /**
     * The field list of the current data table, set only in the dataTable branch of setFields.
     * Adding and deleting rows both act on its first entry of type "row", whose instance list
     * holds the rows.
     */
    List<Field> fieldsAddDeletRow = null;
    public String tableType;
    public String prevTableType;
    public boolean isDisplayLabelEnabled;
    /**
     * Shared by both arrow listeners, so a tap on either arrow blocks taps on both for the next
     * 2000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Set by the long constructor. setFields tests isSubFieldIndexAvailable before
     * isFieldIndexAvailable, so the three-index path wins when both are true.
     */
    boolean isFieldIndexAvailable;
    boolean isSubFieldIndexAvailable;
    /**
     * Guard for the alias search. It is true while the search is inside the instance list of a
     * dynamic field, which keeps the three-argument search from entering a second dynamic level.
     * setFields clears it before each search from the root.
     */
    boolean isPrevDynamicEnabled = false;
    /**
     * Cleared by the four-argument getFieldList when the instance list of an add-enabled field
     * holds no match.
     */
    boolean isFieldGroupAddEnabled = false;
    /**
     * Stores only the context; the form, header list, indexes and table mode all stay unset.
     */
    public FormTableViewPagerAdapter(Context context) {
        mContext=context;
    }

    /**
     * Reads the form from MainActivity once, so this adapter edits whichever inspection form is
     * loaded at construction. tableType stays null, which sends getView down the branch that hides
     * every add and delete control.
     */
    public FormTableViewPagerAdapter(Context context, Field field, List<Field> fieldHeaderList,String inspFormStatus, int groupIndex,
                                     int childIndex, int fieldIndex) {
        mContext = context;
        this.field = field;
        this.fieldHeaderList = fieldHeaderList;
        this.inspFormStatus=inspFormStatus;
        this.groupIndex=groupIndex;
        this.childIndex=childIndex;
        this.fieldIndex=fieldIndex;
        mForm = MainActivity.getMainActivityInstance()
                .getInspectionForm().getFormInstance().getFormDefinition().getForm();
    }

    /**
     * Like the shorter constructor, but also sets the table mode, the label flag and the flags
     * that choose the lookup path in setFields. With tableType "dataTable" rows can be edited, and
     * "footer" hides the top bar; any other value gives a page with no row controls.
     */
    public FormTableViewPagerAdapter(Context context, Field field, List<Field> fieldHeaderList,String inspFormStatus, int groupIndex,
                                     int childIndex, int fieldIndex, boolean isFieldIndexAvailable, boolean isSubFieldIndexAvailable, int fieldToGroupId, String tableType, String prevTableType, boolean isDisplayLabelEnabled) {
        mContext = context;
        this.field = field;
        this.fieldHeaderList = fieldHeaderList;
        this.inspFormStatus=inspFormStatus;
        this.groupIndex=groupIndex;
        this.childIndex=childIndex;
        this.fieldIndex=fieldIndex;
        this.selectedFieldId=fieldToGroupId;
        this.tableType=tableType;
        this.isDisplayLabelEnabled=isDisplayLabelEnabled;
        this.prevTableType=prevTableType;

        this.isFieldIndexAvailable=isFieldIndexAvailable;
        this.isSubFieldIndexAvailable=isSubFieldIndexAvailable;
        mForm = MainActivity.getMainActivityInstance()
                .getInspectionForm().getFormInstance().getFormDefinition().getForm();
    }


    /**
     * Inflates the page layout without attaching it, fills it through getView, then adds it to the
     * container here. The returned view is the object the pager later passes back to
     * isViewFromObject and destroyItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.table_form_layout, container, false);
        getView(v, position);
        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        // The page count is the header list size, so fieldHeaderList must be set before the pager
        // asks for the count.
        return fieldHeaderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its own root view, so an identity comparison is enough.
        return view == (View) obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all
        // live pages. That is how an added or deleted row reaches the screen, and how each page's
        // delete button and counter are recomputed.
        return POSITION_NONE;
    }
    /**
     * Fills one page: it sets control visibility from the table mode and status, wires the arrows
     * and row buttons, writes the titles, then loads the page's fields through setFields. Any
     * exception is printed and swallowed, so a failure part-way leaves the page only partly set
     * up.
     */
    public void getView(View view, int position) {
        if (view != null) {
            try {
                // The icon font is loaded from assets on every page build and applied to the
                // arrow, add and delete icon text views.
                Typeface iconFont = Typeface.createFromAsset(
                        mContext.getAssets(), "fonts/ccmize.ttf");

                TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
                TextView txt_pageCount = (TextView) view.findViewById(R.id.txt_pageCount);
                TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
                TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
                TextView txtRowTitle = (TextView) view.findViewById(R.id.txtRowTitle);

                TextView imgLeftArrowIcon = (TextView) view.findViewById(R.id.imgLeftArrowIcon);
                TextView imgRightArrowIcon = (TextView) view.findViewById(R.id.imgRightArrowIcon);
                LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
                LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
                FrameLayout fabButtonFrameLayout = (FrameLayout) view.findViewById(R.id.newFabFrameLayout);
                LinearLayout padding_layout = (LinearLayout)view.findViewById(R.id.ll_add_row);
                LinearLayout ll_row_delete = (LinearLayout)view.findViewById(R.id.ll_row_delete);
                TextView txt_row_add_Icon = (TextView)view.findViewById(R.id.txt_row_add_Icon);
                TextView txt_row_delete_Icon = (TextView)view.findViewById(R.id.txt_row_delete_Icon);
                TextView add_icon_Text = (TextView)view.findViewById(R.id.fab_icon_plus);
                add_icon_Text.setTypeface(iconFont);
                txt_row_add_Icon.setTypeface(iconFont);
                txt_row_delete_Icon.setTypeface(iconFont);


                // Only "dataTable" mode can edit rows. The listed statuses hide every editing
                // control. Because the status is compared with case-sensitive equals, a null
                // status throws into the outer catch.
                if(tableType!=null && tableType.equalsIgnoreCase("dataTable")){
                    if (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted")
                            || inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview") || inspFormStatus.equals("Pending")) {
                        bottomLayout.setVisibility(View.GONE);
                        fabButtonFrameLayout.setVisibility(View.GONE);
                        ll_row_delete.setVisibility(View.GONE);
                        padding_layout.setVisibility(View.GONE);
                    }else{
                        // With the entity lock feature on and the inspection outside the lock, the
                        // bottom bar and the floating add button are hidden. The add-row strip and
                        // the delete button keep whatever visibility the layout gives them.
                        if(AccessControlManager.getInstance().isFeatureIncluded(FormTableViewActivity.getInstance(),"ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
                            bottomLayout.setVisibility(View.GONE);
                            fabButtonFrameLayout.setVisibility(View.GONE);
                        }else{
                            // In the editable case, the floating button and the add-row strip are
                            // shown; the bottom bar stays hidden in every branch.
                            bottomLayout.setVisibility(View.GONE);
                            fabButtonFrameLayout.setVisibility(View.VISIBLE);
                            padding_layout.setVisibility(View.VISIBLE);

                            // Delete shows only when more than one row exists and this page is not
                            // the first row. Row 0 can never be deleted from here. The check
                            // reads this page's position, so pages built ahead of time each get
                            // their own decision.
                            if(fieldHeaderList!=null && fieldHeaderList.size()>1){
                                if(position!=0) {
                                    ll_row_delete.setVisibility(View.VISIBLE);
                                }else{
                                    ll_row_delete.setVisibility(View.GONE);
                                }
                            }else {
                                ll_row_delete.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    // Pages outside data table mode never edit rows, and a footer page also loses
                    // its top bar.
                    if(tableType!=null && tableType.equalsIgnoreCase("footer")) {
                        topLayout.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.GONE);
                    fabButtonFrameLayout.setVisibility(View.GONE);
                    ll_row_delete.setVisibility(View.GONE);
                    padding_layout.setVisibility(View.GONE);
                }

                imgLeftArrowIcon.setTypeface(iconFont);
                imgRightArrowIcon.setTypeface(iconFont);

                // Moves one page right unless the pager is already on the last index (size - 1).
                // It reads the activity's pager rather than this page's position, so it acts on
                // whichever page is current.
                imgRightArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks, using threshold of 2 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        if (FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() < fieldHeaderList
                                .size() - 1) {
                            FormTableViewActivity.getInstance().tableViewPager
                                    .setCurrentItem(FormTableViewActivity.getInstance().tableViewPager
                                            .getCurrentItem() + 1);
                        }
                    }
                });

                // Mirror of the right arrow; it stops at index 0.
                imgLeftArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks, using threshold of 2 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        if (FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() > 0) {
                            FormTableViewActivity.getInstance().tableViewPager
                                    .setCurrentItem(FormTableViewActivity.getInstance().tableViewPager
                                            .getCurrentItem() - 1);
                        }

                    }
                });

                // Both the floating button and the add-row strip set the shared isEdited flag and
                // start a new AddRowDynamicAsyncTask. An AsyncTask instance can be executed only
                // once, so each tap creates its own task.
                fabButtonFrameLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ExpandableListFragment.isEdited = true;
                        new AddRowDynamicAsyncTask().execute();

                    }
                });
                padding_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ExpandableListFragment.isEdited = true;
                        new AddRowDynamicAsyncTask().execute();

                    }
                });

                // Deletes the row the pager currently shows, found through getCurrentItem rather
                // than the position this page was built for. The guards let it act only when the
                // row field has rows and the current index holds a non-null row.
                ll_row_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(fieldsAddDeletRow !=null && fieldsAddDeletRow.size()>0) {
                            for (int i = 0; i < fieldsAddDeletRow.size(); i++) {
                                if (fieldsAddDeletRow.get(i) != null && fieldsAddDeletRow.get(i).getType() != null &&
                                        fieldsAddDeletRow.get(i).getType().equalsIgnoreCase("row")) {

                                    if(FormTableViewActivity.getInstance().tableViewPager !=null && FormTableViewActivity.getInstance().tableViewPager.getCurrentItem()!=-1 &&
                                            fieldsAddDeletRow.get(i).getInstance()!=null && fieldsAddDeletRow.get(i).getInstance().size()>0 &&
                                            fieldsAddDeletRow.get(i).getInstance().get(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem())!=null) {

                                        // remove selected row
                                        int deletedIndex = FormTableViewActivity.getInstance().tableViewPager.getCurrentItem();
                                        fieldsAddDeletRow.get(i).getInstance().remove(deletedIndex);

                                        // update column alias names and formulas of the remaining rows
                                        for (int p = deletedIndex; p < fieldsAddDeletRow.get(i).getInstance().size(); p++) {
                                            Gson gson = new Gson();
                                            String json = gson.toJson(fieldsAddDeletRow.get(i).getInstance().get(p));
                                            Field field = new Gson().fromJson(json, Field.class);
                                            field.setInstance(new ArrayList<>());
                                            // Formulas are rewritten first, while the child
                                            // aliases still match the tokens inside those
                                            // formulas; the aliases get their new suffix
                                            // afterwards.
                                            field = updateFieldFormula(field, fieldsAddDeletRow.get(i),p);
                                            field = updateFieldAliasIds(field, fieldsAddDeletRow.get(i),p);
                                            fieldsAddDeletRow.get(i).getInstance().set(p,field);
                                        }

                                        // The row field's value holds the row count as text, for
                                        // example "3" after one of four rows is deleted.
                                        fieldsAddDeletRow.get(i).setValue(fieldsAddDeletRow.get(i).getInstance().size() + "");
                                        // update the modified data to the actual form object
                                        ValidationHelper.getUpdatedForm(mForm,
                                                fieldsAddDeletRow.get(i), FormFragment._tableType);

                                        // Pointing the header list at the rows makes getCount
                                        // follow the new row count before the pages rebuild.
                                        fieldHeaderList = fieldsAddDeletRow.get(i).getInstance();
                                        notifyDataSetChanged();

                                        // Selects the page before the removed one. If index 0 was
                                        // removed, item 1 is requested instead, and ViewPager
                                        // clamps any requested item to the last valid index.
                                        if (deletedIndex != 0) {
                                            FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(deletedIndex - 1);
                                        } else {
                                            FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(1);
                                        }
                                    }
                                    // Only the first entry of type "row" is examined; the loop
                                    // ends here even when the guard above failed.
                                    break;
                                }
                            }
                        }
                    }});

                // Labels come from the first Intl entry only, so a label with no Intl entries
                // throws into the outer catch.
                txtProductName.setText(fieldHeaderList.get(position).getLabel().getIntl().get(0).getName());
                txtRowTitle.setText(field.getLabel().getIntl().get(0).getName());

                // The page title has the "&nbsp;" entity text removed; the product name line above
                // keeps it.
                textTitle.setText(fieldHeaderList.get(position).getLabel().getIntl()
                        .get(0).getName().replace("&nbsp;",""));

                // Data table and footer pages hide the title and subtitle and show a one-based
                // page counter instead.
                if(tableType!=null && (tableType.equalsIgnoreCase("dataTable") || tableType.equalsIgnoreCase("footer"))){
                    textTitle.setVisibility(View.GONE);
                    subTitle.setVisibility(View.GONE);
                    txt_pageCount.setVisibility(View.VISIBLE);
                    txt_pageCount.setText(" ");
                    // Shows a one-based counter, e.g. position 2 of 5 rows gives "3 of 5". It
                    // uses this page's position.
                    if(FormTableViewActivity.getInstance().tableViewPager !=null && FormTableViewActivity.getInstance().tableViewPager.getCurrentItem()!=-1 &&
                           fieldHeaderList !=null && fieldHeaderList.size()>0){
                        txt_pageCount.setText((position+1)+" of "+fieldHeaderList.size());
                    }
                }else{
                    txt_pageCount.setVisibility(View.GONE);
                }
                // The subtitle shows the table field's own name, while the title names this page's
                // entry.
                subTitle.setText(field.getLabel().getIntl().get(0).getName().replace("&nbsp;",""));
                // These shared fields now point at this page's views; setFields draws into
                // mainLayout.
                mainLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
                scrollView = (ScrollView)view.findViewById(R.id.layoutScrollView);

                // The reference to the previous dialog is dropped before showProgressDialog
                // creates a new one for this page.
                if(progressBar!=null){
                    progressBar = null;
                }

                // mContext must be an activity, because another context type throws
                // ClassCastException into the outer catch. When the activity is finishing, the
                // field load is skipped and the page is not stored in formFragmentHashMap. The
                // dialog created here is passed to formFragment.init through setFields.
                if(mContext !=null && !((AppCompatActivity) mContext).isFinishing()) {
                    showProgressDialog((AppCompatActivity) mContext);
                    fieldGroupsLayout = (LinearLayout)view.findViewById(R.id.fieldGroupsLayout);
                    setFields(groupIndex, childIndex,position);
                    formFragmentHashMap.put(position,view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a spinner dialog that the user cannot cancel. It uses the localized loading text, or
     * an English fallback when none is set, and is shown unless the activity is finishing. The new
     * dialog replaces progressBar, so only the latest one stays reachable from the adapter.
     */
    public void showProgressDialog(AppCompatActivity context){
        progressBar = new ProgressDialog(context);
        String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if(localised_loadingplswait_text==null){
            progressBar.setMessage("Loading Please wait...");
        }else{
            progressBar.setMessage(localised_loadingplswait_text);
        }
        progressBar.setIndeterminate(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);
        if(!context.isFinishing() && progressBar !=null) {
            progressBar.show();
        }
    }

    /**
     * Runs on the main thread from the AsyncTask's onPostExecute. It clones the first "row" field via Gson as the
     * template for a new row, renumbers it as row size+1, appends it, and stores the new row count
     * as the field's value. It does not notify the adapter; onPostExecute does that.
     */
    private void addTableRowDynamic() {
        if(fieldsAddDeletRow !=null) {
            for (int i = 0; i < fieldsAddDeletRow.size(); i++) {
                if (fieldsAddDeletRow.get(i) != null && fieldsAddDeletRow.get(i).getType() != null &&
                        fieldsAddDeletRow.get(i).getType().equalsIgnoreCase("row")) {
                    // The Gson round trip deep-copies the row field, so renumbering the copy
                    // leaves the template and the existing rows untouched. Both helpers read the
                    // row count from the original before the append: with three rows, the copy
                    // gets id 4, map key "31" and aliases ending _row4colN. With an empty instance
                    // list, both helpers leave the copy unchanged.
                    Gson gson = new Gson();
                    String json = gson.toJson(fieldsAddDeletRow.get(i));
                    Field field = new Gson().fromJson(json, Field.class);
                    Field updatedField = updateFieldFormula(field, fieldsAddDeletRow.get(i));

                    updatedField = updateFieldAliasIds(updatedField, fieldsAddDeletRow.get(i));
                    // Serialisation copied the whole existing row list into the clone; clearing it
                    // keeps the rows from nesting inside the new row.
                    updatedField.setInstance(new ArrayList<Field>());
                    // A null instance list throws here, before the form is updated; onPostExecute
                    // catches the exception.
                    fieldsAddDeletRow.get(i).getInstance().add(updatedField);
                    fieldsAddDeletRow.get(i).setValue(fieldsAddDeletRow.get(i).getInstance().size() + "");
                    ValidationHelper.getUpdatedForm(mForm,
                            fieldsAddDeletRow.get(i), FormFragment._tableType);
                    // Registers the aliases of every row, including the new one, with
                    // MainActivity.
                    MainActivity.getMainActivityInstance()
                            .addFieldsToMapWithAliasNames(fieldsAddDeletRow.get(i).getInstance());
                    fieldHeaderList = fieldsAddDeletRow.get(i).getInstance();
                    break;
                }
            }
        }
    }

    /**
     * Resolves which fields this page shows and hands them to formFragment. A form with section
     * groups takes the field at fieldIndex of the chosen section. Otherwise the flat field list is
     * walked by index or searched by alias, depending on the flags and tableType. The page is
     * drawn by loadForm, after init.
     */
    public void setFields(int groupPosition,int sectionPosition,int rowIndex) {
        if(mForm!=null && mForm.getSectionGroups()!=null && mForm.getSectionGroups().size()>0) {
            List<Field> fieldList = mForm.getSectionGroups().get(groupPosition)
                    .getSections().get(sectionPosition).getFields().get(fieldIndex).getFieldList();
            // Sets MainActivity's skip-rule flags for the group and section before the fields
            // load.
            setNAFlagStatus(mForm, groupPosition, sectionPosition);
            mainLayout.removeAllViews();
            formFragment.init(mContext, fieldList, mForm, mainLayout,fieldGroupsLayout,
                    inspFormStatus, progressBar, groupIndex, childIndex, 0,rowIndex,null,isDisplayLabelEnabled(field.getAttrs()));
            formFragment.loadForm();
        }else if(mForm !=null && mForm.getFields()!=null && mForm.getFields().size()>0) {
            // The flat path picks fields by three indexes, by two indexes or by an alias search.
            // At each index level, a non-table field marked dynamic or add-enabled supplies its
            // instance list instead of its child list, and the outermost such level decides.
            List<Field> fieldList = null;
            if(isSubFieldIndexAvailable){
                //Condition added if dynamic subtable option enable add table fields
                if(mForm.getFields().get(groupPosition).getType()!=null && !mForm.getFields().get(groupPosition).getType().equalsIgnoreCase("table") &&
                        mForm.getFields().get(groupPosition).getAttrs()!=null && isDynamicEnabled(mForm.getFields().get(groupPosition).getAttrs())){
                    // When the outer field is dynamic, it takes the sectionPosition-th instance,
                    // then the fields of that instance's fieldIndex-th child.
                    fieldList = mForm.getFields().get(groupPosition).getInstance().get(sectionPosition).getFieldList().get(fieldIndex).getFieldList();
                }else if(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getType()!=null && !mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getType().equalsIgnoreCase("table") &&
                        mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getAttrs()!=null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getAttrs())){
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getInstance().get(fieldIndex).getFieldList();
                }else if(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getType()!=null && !mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getType().equalsIgnoreCase("table") &&
                        mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getAttrs()!=null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getAttrs())){
                    // When only the third level is dynamic, its instance list itself becomes the
                    // field list, one instance per row.
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getInstance();
                }else{
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList().get(fieldIndex).getFieldList();
                }
                // In this path tableFieldData becomes the third-level siblings; in the two-index
                // path below it is the second-level siblings.
                tableFieldData = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList();
            }else if(isFieldIndexAvailable) {
                // Condition added if dynamic table option enable for addition of fields
                if(mForm.getFields().get(groupPosition).getType()!=null && !mForm.getFields().get(groupPosition).getType().equalsIgnoreCase("table") &&
                        mForm.getFields().get(groupPosition).getAttrs()!=null && isDynamicEnabled(mForm.getFields().get(groupPosition).getAttrs())){
                    fieldList = mForm.getFields().get(groupPosition).getInstance().get(sectionPosition).getFieldList();
                }else if(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getType()!=null && !mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getType().equalsIgnoreCase("table") &&
                        mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getAttrs()!=null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getAttrs())){
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getInstance();
                }else{
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(sectionPosition).getFieldList();
                }
                tableFieldData = mForm.getFields().get(groupPosition).getFieldList();
            }else {
                // Alias search path. A footer searches the whole form by the table field's alias,
                // and so do add-enabled sections, add-enabled field groups and templates. Any
                // other field shows its own children, and then tableFieldData keeps its previous
                // value.
                isPrevDynamicEnabled = false;
                if(tableType!=null && tableType.equalsIgnoreCase("footer")){
                    fieldList = getFieldList(mForm.getFields(), false, field.getAlias(), false);
                }else if(isFieldGroupAddEnabled(field.getAttrs(),field.getType()) || (isSectionAddEnabled(field.getAttrs(),field.getType())) ||(field.getType()!=null && field.getType().equalsIgnoreCase("template"))){
                    fieldList = getFieldList(mForm.getFields(),false,field.getAlias(),false);
                }else {
                    fieldList = field.getFieldList();
                }
            }
            if(mainLayout.getChildCount()>0){
                mainLayout.removeAllViews();
            }
            if(tableType!=null && tableType.equalsIgnoreCase("footer")){
                // Footer pages pass tableFieldData and the flattened list from getFooterFieldList
                // to the init overload that also takes prevTableType.
                formFragment.init(mContext,tableFieldData,getFooterFieldList(fieldList,rowIndex), mForm, mainLayout,fieldGroupsLayout,
                        inspFormStatus, progressBar, groupIndex, childIndex, 0,rowIndex,tableType,prevTableType);
            }else if(tableType!=null && tableType.equalsIgnoreCase("dataTable")){
                // Data table pages keep the full list in fieldsAddDeletRow for the add and delete
                // handlers, but render only the first entry and this page's row.
                fieldsAddDeletRow = fieldList;
                formFragment.init(mContext,getDataTableFieldList(fieldList,rowIndex), mForm, mainLayout,fieldGroupsLayout,
                        inspFormStatus, progressBar, groupIndex, childIndex, 0,rowIndex,tableType,true);
            }else{
                formFragment.init(mContext,fieldList, mForm, mainLayout,fieldGroupsLayout,
                        inspFormStatus, progressBar, groupIndex, childIndex, 0,rowIndex,tableType,isDisplayLabelEnabled(field.getAttrs()));
            }
            formFragment.loadForm();
        }
    }

    /**
     * Returns at most two fields: fieldList[0], and row rowIndex from the instance list of
     * fieldList[1]. For example, rowIndex 2 gives [fieldList[0], fieldList[1].instance[2]]. A list
     * whose first entry is null gives an empty result. A null list, or a rowIndex past the
     * instance list, throws, because get runs before the null check.
     */
    private List<Field> getDataTableFieldList(List<Field> fieldList, int rowIndex) {
        List<Field> dataTableFieldList = new ArrayList<>();
        if(fieldList.size()>0 && fieldList.get(0)!=null){
                if(fieldList.get(0)!=null) {
                    dataTableFieldList.add(fieldList.get(0));
                }
                if(fieldList.size()>1 && fieldList.get(1)!=null &&
                        fieldList.get(1).getInstance()!=null && fieldList.get(1).getInstance().size()>0 &&
                        fieldList.get(1).getInstance().get(rowIndex)!=null){
                    dataTableFieldList.add(fieldList.get(1).getInstance().get(rowIndex));
                }
        }
        return dataTableFieldList;
    }

    /**
     * True only for type "section" with an attribute named "add" whose value is "Y", all compared
     * ignoring case. The type, the attribute list and each name and value must be non-null.
     */
    private boolean isSectionAddEnabled(List<FieldProperties> attribute, String type) {
        boolean isSectionAddEnabled = false;
        if(type.equalsIgnoreCase("section")){
            int length = attribute.size();
            for (int i = 0; i < length; i++) {
                if(attribute.get(i).getName().equalsIgnoreCase("add") && attribute.get(i).getValue().equalsIgnoreCase("Y")){
                    isSectionAddEnabled=true;
                    break;
                }
            }
        }
        return isSectionAddEnabled;
    }

    /**
     * The same test as isSectionAddEnabled, for type "fieldgroup".
     */
    private boolean isFieldGroupAddEnabled(List<FieldProperties> attribute, String type) {
        boolean isFieldGroupAddEnabled = false;
        if(type.equalsIgnoreCase("fieldgroup")){
            int length = attribute.size();
            for (int i = 0; i < length; i++) {
                if(attribute.get(i).getName().equalsIgnoreCase("add") && attribute.get(i).getValue().equalsIgnoreCase("Y")){
                    isFieldGroupAddEnabled=true;
                    break;
                }
            }
        }
        return isFieldGroupAddEnabled;
    }

    /**
     * Flattens two levels below each entry, appending the grandchildren of every entry in order.
     * Example: two entries whose children hold three and two fields give five fields. Entries
     * without children add nothing.
     */
    private List<Field> getFooterFieldList(List<Field> fieldList,int rowIndex) {
        List<Field> footerFieldList = new ArrayList<>();
        if(fieldList!=null && fieldList.size()>0){
            for (int i1 = 0; i1 < fieldList.size(); i1++) {
                if(fieldList.get(i1)!=null && fieldList.get(i1).getFieldList()!=null && fieldList.get(i1).getFieldList().size()>0) {
                    for (int i2 = 0; i2 < fieldList.get(i1).getFieldList().size(); i2++) {

                        if(fieldList.get(i1).getFieldList().get(i2)!=null &&
                                fieldList.get(i1).getFieldList().get(i2).getFieldList()!=null &&
                                fieldList.get(i1).getFieldList().get(i2).getFieldList().size()>0 ){
                            footerFieldList.addAll(fieldList.get(i1).getFieldList().get(i2).getFieldList());
                        }
                    }
                }
            }
        }
        return footerFieldList;
    }

    /**
     * Depth-first search for the field whose alias matches, ignoring case. On a match,
     * tableFieldData records the list holding it. The result is the match's instance list if it is
     * a dynamic non-table field reached outside an instance list, otherwise its child list.
     * Dynamic fields that do not match are searched through their instance list at most one level
     * deep, templates through their instance list, and all other fields through their children.
     * Returns null when nothing matches; a visited field with a null alias throws.
     */
    private List<Field> getFieldList(List<Field> fieldList,boolean isInstance, String alias) {
        if(fieldList!=null && fieldList.size()>0){
            int length = fieldList.size();
            for (int i = 0; i < length; i++) {
                if(fieldList.get(i)!=null){
                    if(fieldList.get(i).getAlias().equalsIgnoreCase(alias)){
                        // return instance object if field has add parameter or
                        // field has tablefield
                        tableFieldData = fieldList;
                        if(!isInstance && fieldList.get(i).getType()!=null &&
                                !fieldList.get(i).getType().equalsIgnoreCase("table") &&
                                fieldList.get(i).getAttrs()!=null &&
                                    isDynamicEnabled(fieldList.get(i).getAttrs())){
                            return fieldList.get(i).getInstance();
                        }else{
                            return fieldList.get(i).getFieldList();
                        }
                    }else if(!isPrevDynamicEnabled && !isInstance && fieldList.get(i).getType() != null && !fieldList.get(i).getType().equalsIgnoreCase("table") && fieldList.get(i).getAttrs()!=null &&
                            isDynamicEnabled(fieldList.get(i).getAttrs())){
                        // The search is entering a dynamic field's rows. The flag is cleared again
                        // if that subtree holds no match, so later sibling dynamic fields can
                        // still be searched.
                        isPrevDynamicEnabled = true;
                        List<Field> subFieldList = getFieldList(fieldList.get(i).getInstance(), true, alias);
                        // if subFieldList is not null return other wise continue run loop
                        if(subFieldList!=null){
                            return subFieldList;
                        }else{
                            isPrevDynamicEnabled = false;
                        }
                    }else if(fieldList.get(i).getType() != null && fieldList.get(i).getType().equalsIgnoreCase("template")){
                            List<Field> subFieldList = getFieldList(fieldList.get(i).getInstance(), false, alias);
                            // if subFieldList is not null return other wise continue run loop
                            if(subFieldList!=null){
                                return subFieldList;
                            }
                    }else{
                        List<Field> subFieldList = getFieldList(fieldList.get(i).getFieldList(), false, alias);
                        if(subFieldList!=null){
                            return subFieldList;
                        }
                    }
                }
            }
        }
        return null;
    }

    private boolean isAddEnabled(List<FieldProperties> attribute) {
        boolean isAddEnabled = false;
        int length = attribute.size();
        for (int i = 0; i < length; i++) {
            if(attribute.get(i).getName().equalsIgnoreCase("add") && attribute.get(i).getValue().equalsIgnoreCase("Y")){
                isAddEnabled=true;
                break;
            }
        }
        return isAddEnabled;
    }

    /**
     * Same search, with more ways to reach rows. On a match the checks run in order: dynamic
     * non-table field outside an instance list, add-enabled field before the add check is done,
     * template, add-enabled field group, then children. Each of the first three returns the
     * instance list. Because isDynamicEnabled also accepts Add=Y, an add-enabled non-table field
     * outside an instance list is caught by the first check.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isInstance, String alias, boolean isAddCheckCompleted) {
        if(fieldList!=null && fieldList.size()>0){
            int length = fieldList.size();
            for (int i = 0; i < length; i++) {
                if(fieldList.get(i)!=null){
                    if(fieldList.get(i).getAlias().equalsIgnoreCase(alias)){
                        // return instance object if field has add parameter or
                        // field has tablefield
                        tableFieldData = fieldList;
                        if(!isInstance && fieldList.get(i).getType()!=null &&
                                !fieldList.get(i).getType().equalsIgnoreCase("table") &&
                                fieldList.get(i).getAttrs()!=null &&
                                isDynamicEnabled(fieldList.get(i).getAttrs())){
                            isPrevDynamicEnabled = true;
                            return fieldList.get(i).getInstance();
                        }else if(!isAddCheckCompleted && fieldList.get(i).getAttrs()!=null && isAddEnabled(fieldList.get(i).getAttrs())){
                            return fieldList.get(i).getInstance();
                        }else if((fieldList.get(i).getType()!=null && fieldList.get(i).getType().equalsIgnoreCase("template"))){
                            return fieldList.get(i).getInstance();
                        }else if(fieldList.get(i).getType().equalsIgnoreCase("fieldGroup") && isFieldGroupAddEnabled(fieldList.get(i).getAttrs(),fieldList.get(i).getType())){
                            if(fieldList.get(i).getInstance()!=null && fieldList.get(i).getInstance().size()>0) {
                                return fieldList.get(i).getInstance();
                            }else {
                                return fieldList.get(i).getFieldList();
                            }
                        }else{
                            return fieldList.get(i).getFieldList();
                        }
                    }else if(!isInstance && fieldList.get(i).getType() != null &&
                            !fieldList.get(i).getType().equalsIgnoreCase("table") &&
                            fieldList.get(i).getAttrs()!=null &&
                            isDynamicEnabled(fieldList.get(i).getAttrs())){
                            isPrevDynamicEnabled = true;
                        List<Field> subFieldList = getFieldList(fieldList.get(i).getInstance(), true, alias, isAddCheckCompleted);
                        // if subFieldList is not null return other wise continue run loop
                        if(subFieldList!=null){
                            return subFieldList;
                        }else{
                            isPrevDynamicEnabled = false;
                        }
                    }else if(!isAddCheckCompleted && fieldList.get(i).getAttrs()!=null && isAddEnabled(fieldList.get(i).getAttrs())){
                        List<Field> subFieldList = getFieldList(fieldList.get(i).getInstance(), isInstance, alias,true);
                        // if subFieldList is not null return other wise continue run loop
                        if(subFieldList!=null){
                            return subFieldList;
                        }else{
                            isFieldGroupAddEnabled = false;
                        }
                    }else {
                        List<Field> subFieldList = null;
                        if(fieldList.get(i).getType() != null && fieldList.get(i).getType().equalsIgnoreCase("template")){
                            subFieldList = getFieldList(fieldList.get(i).getInstance(), isInstance, alias,isAddCheckCompleted);
                        }else if(fieldList.get(i).getType() != null && fieldList.get(i).getType().equalsIgnoreCase("fieldGroup") && isFieldGroupAddEnabled(fieldList.get(i).getAttrs(),fieldList.get(i).getType())){
                            if(fieldList.get(i).getInstance()!=null && fieldList.get(i).getInstance().size()>0) {
                                subFieldList = getFieldList(fieldList.get(i).getInstance(), isInstance, alias, isAddCheckCompleted);
                            }else {
                                subFieldList = getFieldList(fieldList.get(i).getFieldList(), isInstance, alias, isAddCheckCompleted);
                            }
                        }else {
                            subFieldList = getFieldList(fieldList.get(i).getFieldList(), isInstance, alias, isAddCheckCompleted);
                        }
                        if(subFieldList!=null){
                            return subFieldList;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when any attribute is isdynamic=Y or Add=Y, with names and values compared ignoring
     * case. An empty list gives false; a null list, name or value throws.
     */
    private boolean isDynamicEnabled(List<FieldProperties> attribute) {
        boolean isDynamicEnabled = false;
        int length = attribute.size();
        for (int i = 0; i < length; i++) {
            if((attribute.get(i).getName().equalsIgnoreCase("isdynamic") && attribute.get(i).getValue().equalsIgnoreCase("Y")) ||
                    (attribute.get(i).getName().equalsIgnoreCase("Add") && attribute.get(i).getValue().equalsIgnoreCase("Y"))){
                isDynamicEnabled=true;
                break;
            }
        }
        return isDynamicEnabled;
    }
    /**
     * True when an attribute displayLabel=Y exists. The local variable shadows the field of the
     * same name, and the field is not changed here.
     */
    private boolean isDisplayLabelEnabled(List<FieldProperties> attribute) {
        boolean isDisplayLabelEnabled = false;
        int length = attribute.size();
        for (int i = 0; i < length; i++) {
            if((attribute.get(i).getName().equalsIgnoreCase("displayLabel") && attribute.get(i).getValue().equalsIgnoreCase("Y"))){
                isDisplayLabelEnabled=true;
                break;
            }
        }
        return isDisplayLabelEnabled;
    }
    /**
     * Copies skip-rule flags from a section-group form into MainActivity. The group's skiprules
     * sets the parent flag and the section's sets the child flag, each turned on only by exactly
     * "Y". Exceptions are printed and swallowed, so a bad section index after the parent flag is
     * set leaves the child flag unchanged.
     */
    private void setNAFlagStatus(Form mForm, int groupPosition, int sectionPosition) {
        try {
            if (mForm.getSectionGroups().get(groupPosition)
                    .getSkiprules() != null
                    && mForm.getSectionGroups().get(groupPosition).getSkiprules()
                    .equals("Y")) {

                MainActivity.getMainActivityInstance()
                        .setParentNAFlag(true);
            }else{
                MainActivity.getMainActivityInstance()
                        .setParentNAFlag(false);
            }

            if (mForm.getSectionGroups().get(groupPosition)
                    .getSections().get(sectionPosition).getSkiprules() != null
                    && mForm.getSectionGroups().get(groupPosition)
                    .getSections().get(sectionPosition).getSkiprules()
                    .equals("Y")) {

                MainActivity.getMainActivityInstance()
                        .setNAFlag(true);
            }else{
                MainActivity.getMainActivityInstance()
                        .setNAFlag(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant for flat forms. Composite mode sets only the parent flag, from the field at
     * rowIndex. Sub-section mode sets the parent flag from the section and the child flag from the
     * field at rowIndex. Otherwise the group sets the parent flag and the section sets the child
     * flag. Again, only exactly "Y" turns a flag on.
     */
    private void setNAFlagStatus(Form mForm, int groupPosition, int sectionPosition, int rowIndex, boolean isSubSection, boolean isCompositField) {
        try {
            if (isCompositField) {
                if (mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition)
                        .getFieldList().get(rowIndex).getSkiprules() != null
                        && mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition).getFieldList().get(rowIndex).getSkiprules()
                        .equals("Y")) {
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(true);
                }else{
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(false);
                }

            }else if(isSubSection) {
                if (mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition).getSkiprules() != null
                        && mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition).getSkiprules()
                        .equals("Y")) {
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(true);
                }else{
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(false);
                }

                if (mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition)
                        .getFieldList().get(rowIndex).getSkiprules() != null
                        && mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition).getFieldList().get(rowIndex).getSkiprules()
                        .equals("Y")) {
                    MainActivity.getMainActivityInstance()
                            .setNAFlag(true);
                }else{
                    MainActivity.getMainActivityInstance()
                            .setNAFlag(false);
                }

            }else{
                if (mForm.getFields().get(groupPosition)
                        .getSkiprules() != null
                        && mForm.getFields().get(groupPosition)
                        .getSkiprules()
                        .equals("Y")) {
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(true);
                }else{
                    MainActivity.getMainActivityInstance()
                            .setParentNAFlag(false);
                }

                if (mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition)
                        .getSkiprules() != null
                        && mForm.getFields().get(groupPosition)
                        .getFieldList().get(sectionPosition).getSkiprules()
                        .equals("Y")) {
                    MainActivity.getMainActivityInstance()
                            .setNAFlag(true);
                }else{
                    MainActivity.getMainActivityInstance()
                            .setNAFlag(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends to every child alias of a new row its one-based row and column. previousRowSize is
     * the count before the append, so with three rows the second column's alias "qty" becomes
     * "qty_row4col2". A row field with no rows, or a null or empty child list, leaves the field
     * unchanged.
     */
    private Field updateFieldAliasIds(Field field, Field fieldsAddDeletRow) {
        if(field!=null) {
            if (fieldsAddDeletRow != null && fieldsAddDeletRow.getInstance()!=null && fieldsAddDeletRow.getInstance().size() > 0) {
                int previousRowSize = fieldsAddDeletRow.getInstance().size();
                if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int p1 = 0; p1 < field.getFieldList().size(); p1++) {
                        if (field.getFieldList().get(p1) != null) {
                            Field childField = field.getFieldList().get(p1);

                            // append the row and column suffix to the alias
                            if (childField.getAlias() != null) {
                                childField.setAlias(childField.getAlias() + "_row" + (previousRowSize+1)
                                        + "col" + (p1 + 1));
                            }
                            field.getFieldList().set(p1, childField);
                        }
                    }
                }
            }
        }
        return field;
    }


    /**
     * Re-suffixes aliases for a row that moved after a delete. It keeps the text before the last
     * "_" and appends the new row and column. Example: qty_row5col2 moved to index 3 becomes
     * qty_row4col2. An alias with no "_" makes substring throw.
     */
    private Field updateFieldAliasIds(Field field, Field fieldsAddDeletRow,int rowIndex) {
        if (field != null && fieldsAddDeletRow != null && fieldsAddDeletRow.getInstance() != null && fieldsAddDeletRow.getInstance().size() > 0 &&
                field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int p1 = 0; p1 < field.getFieldList().size(); p1++) {
                    if (field.getFieldList().get(p1) != null) {
                        Field childField = field.getFieldList().get(p1);
                        if (childField.getAlias() != null) {
                            String alias = childField.getAlias().substring(0, childField.getAlias().lastIndexOf("_"));
                            childField.setAlias(alias + "_row" + (rowIndex + 1)
                                    + "col" + (p1 + 1));
                        }
                        field.getFieldList().set(p1, childField);
                    }
                }
        }
        return field;
    }

    /**
     * Update the ids, map keys and formulas of a new row while adding a row.
     */
    private  Field updateFieldFormula(Field field,Field fieldsAddDeletRow) {

        if(field!=null) {
            if (fieldsAddDeletRow != null && fieldsAddDeletRow.getInstance()!=null && fieldsAddDeletRow.getInstance().size() > 0) {
                // previousRowSize is the row count before the append, so the new row's number is
                // previousRowSize + 1. The map key is built by string concatenation, so three rows
                // give "31". Children are renumbered by column, with ids 1..n and keys "1".."n",
                // and their formulas are rewritten for the new row.
                int previousRowSize = fieldsAddDeletRow.getInstance().size();
                // update the field id
                field.setId(previousRowSize + 1);
                // update mapkey
                field.setMapKey(previousRowSize + "1");
                // field formula
                if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int p1 = 0; p1 < field.getFieldList().size(); p1++) {
                        if (field.getFieldList().get(p1) != null) {
                            // update field id
                            field.getFieldList().get(p1).setId(p1+1);
                            // update mapkey
                            field.getFieldList().get(p1).setMapKey((p1+1)+"");
                            Field childField1 = updateFieldFormula(field.getFieldList(),field.getFieldList().get(p1), previousRowSize + 1);
                            field.getFieldList().set(p1,childField1);
                        }
                    }
                }
            }
        }
        return field;
    }


    /**
     * Update the ids, map keys and formulas of a remaining row while deleting a row.
     */
    private  Field updateFieldFormula(Field field,Field fieldsAddDeletRow, int rowIndex) {

        if(field!=null) {
            if (fieldsAddDeletRow != null && fieldsAddDeletRow.getInstance()!=null && fieldsAddDeletRow.getInstance().size() > 0) {
                // Here the row's new zero-based index takes the place of the count, so row p gets
                // id p + 1 and a map key of p followed by "1": index 2 gives id 3 and key "21".
                // The four-argument formula helper replaces the existing suffix instead of
                // appending one.
                int previousRowSize = rowIndex;
                // update the field id
                field.setId(previousRowSize + 1);
                // update mapkey
                field.setMapKey(previousRowSize + "1");

                // field formula
                if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int p1 = 0; p1 < field.getFieldList().size(); p1++) {
                        if (field.getFieldList().get(p1) != null) {

                            // update field id
                            field.getFieldList().get(p1).setId((p1+1));
                            // update mapkey
                            field.getFieldList().get(p1).setMapKey((p1+1)+"");
                            Field childField1 = updateFieldFormula(field.getFieldList(),field.getFieldList().get(p1), previousRowSize + 1,0);
                            field.getFieldList().set(p1,childField1);
                        }
                    }
                }
            }
        }
        return field;
    }


    /**
     * Appends a row and column suffix to every braced alias in the field's formula and in each
     * attribute formula. Formulas whose '{' and '}' counts differ are left alone, as are aliases
     * that contain a space or are not found in fieldList. Example: "{qty}*{price}" with rowIndex
     * 4, where the lookup gives 0 for qty and 1 for price, becomes
     * "{qty_row4col1}*{price_row4col2}".
     */
    private Field updateFieldFormula(List<Field> fieldList, Field field,int rowIndex) {
        // field formula
        if (fieldList != null && field !=null) {
            if (field.getFormula()!=null && field !=null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                String formulaString = field.getFormula();
                // append the row and column suffix to the aliases inside braces
                if (formulaString != null && formulaString.contains("{") && FormFragment.getCountOf(formulaString,'{') > 0
                        && FormFragment.getCountOf(formulaString,'{') == FormFragment.getCountOf(formulaString,'}')) {
                    int count = FormFragment.getCountOf(formulaString,'{');

                    int startIndex = 0;
                    int endIndex = 0;
                    String lastAlias = "";
                    // Scans the brace pairs left to right, starting after the previous pair. A
                    // replacement only lengthens text at or after the current token and adds no
                    // braces, so the next indexOf still finds the following pair. A token equal to
                    // the one before it, ignoring case, is skipped.
                    for (int k = 0; k < count; k++) {
                        startIndex = formulaString.indexOf('{', endIndex)+1;
                        endIndex = formulaString.indexOf('}', startIndex);
                        String alias = formulaString.substring(startIndex,endIndex);
                        if(!lastAlias.equalsIgnoreCase(alias)) {
                            if(alias.indexOf(' ')==-1){
                                int fieldIndex = FormFragment.getPositionOfAliasKey(fieldList, alias);
                                if (fieldIndex != -1) {
                                    // Replaces every braced occurrence of exactly this alias.
                                    formulaString = formulaString.replace("{" + alias + "}", "{" + alias + "_row" + rowIndex + "col" + (fieldIndex+1) + "}");
                                }
                            }
                            lastAlias = alias;
                        }
                    }
                    field.setFormula(formulaString);
                }
            }

            // Attribute formulas get the same rewrite, each with its own scan state.
            if (field.getAttrs() != null && field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int j1 = 0; j1 < field.getAttrs().size(); j1++) {
                    if (field.getAttrs().get(j1) != null &&
                            field.getAttrs().get(j1).getFormula() != null && !field.getAttrs().get(j1).getFormula().isEmpty()) {
                        String formulaString = field.getAttrs().get(j1).getFormula();

                        // append the row and column suffix to the aliases inside braces
                        if (formulaString != null && formulaString.contains("{") && FormFragment.getCountOf(formulaString,'{') > 0
                                && FormFragment.getCountOf(formulaString,'{') == FormFragment.getCountOf(formulaString,'}')) {
                            int count = FormFragment.getCountOf(formulaString,'{');
                            int startIndex = 0;
                            int endIndex = 0;
                            String lastAlias = "";
                            for (int k = 0; k < count; k++) {
                                startIndex = formulaString.indexOf('{', endIndex)+1;
                                endIndex = formulaString.indexOf('}', startIndex);
                                String alias = formulaString.substring(startIndex,endIndex);
                                if(!lastAlias.equalsIgnoreCase(alias)) {
                                    if(alias.indexOf(' ')==-1){
                                        int fieldIndex = FormFragment.getPositionOfAliasKey(fieldList, alias);
                                        if (fieldIndex != -1) {
                                            formulaString = formulaString.replace("{" + alias + "}", "{" + alias + "_row" + rowIndex + "col" + (fieldIndex+1) + "}");
                                        }
                                    }
                                    lastAlias = alias;
                                }
                            }
                            field.getAttrs().get(j1).setFormula(formulaString);
                        }
                    }
                }
            }
        }
        return field;
    }


    /**
     * Counterpart used on delete: instead of appending a suffix, it drops the old suffix from each
     * alias it finds and writes the new one. Example: "{qty_row5col1}" with rowIndex 4 and lookup
     * position 0 becomes "{qty_row4col1}". The base is the text before the last "_", so an alias
     * with no "_" throws. The replace matches the bare alias text, not the braced form, so the
     * same text elsewhere in the formula changes too.
     */
    private Field updateFieldFormula(List<Field> fieldList, Field field,int rowIndex, int subRowIndex) {
        // field formula
        if (fieldList != null && field !=null) {
            if (field.getFormula()!=null && field !=null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                String formulaString = field.getFormula();
                // replace the row and column suffix of the aliases inside braces
                if (formulaString != null && formulaString.contains("{") && FormFragment.getCountOf(formulaString,'{') > 0
                        && FormFragment.getCountOf(formulaString,'{') == FormFragment.getCountOf(formulaString,'}')) {
                    int count = FormFragment.getCountOf(formulaString,'{');

                    int startIndex = 0;
                    int endIndex = 0;
                    String lastAlias = "";
                    for (int k = 0; k < count; k++) {
                        startIndex = formulaString.indexOf('{', endIndex)+1;
                        endIndex = formulaString.indexOf('}', startIndex);
                        String alias = formulaString.substring(startIndex,endIndex);
                        if(!lastAlias.equalsIgnoreCase(alias)) {
                            if(alias.indexOf(' ')==-1){
                                int fieldIndex = FormFragment.getPositionOfAliasKey(fieldList, alias);
                                if (fieldIndex != -1) {
                                    // Base alias is the text before the last "_", so only the
                                    // row and column suffix is dropped.
                                    String baseAlias = alias.substring(0,alias.lastIndexOf("_"));
                                    formulaString = formulaString.replace(alias, baseAlias +"_row"+ rowIndex + "col" + (fieldIndex+1));
                                }
                            }
                            lastAlias = alias;
                        }
                    }
                    field.setFormula(formulaString);
                }
            }

            // Attribute formulas get the same suffix replacement.
            if (field.getAttrs() != null && field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int j1 = 0; j1 < field.getAttrs().size(); j1++) {
                    if (field.getAttrs().get(j1) != null &&
                            field.getAttrs().get(j1).getFormula() != null && !field.getAttrs().get(j1).getFormula().isEmpty()) {
                        String formulaString = field.getAttrs().get(j1).getFormula();

                        // replace the row and column suffix of the aliases inside braces
                        if (formulaString != null && formulaString.contains("{") && FormFragment.getCountOf(formulaString,'{') > 0
                                && FormFragment.getCountOf(formulaString,'{') == FormFragment.getCountOf(formulaString,'}')) {
                            int count = FormFragment.getCountOf(formulaString,'{');
                            int startIndex = 0;
                            int endIndex = 0;
                            String lastAlias = "";
                            for (int k = 0; k < count; k++) {
                                startIndex = formulaString.indexOf('{', endIndex)+1;
                                endIndex = formulaString.indexOf('}', startIndex);
                                String alias = formulaString.substring(startIndex,endIndex);
                                if(!lastAlias.equalsIgnoreCase(alias)) {
                                    if(alias.indexOf(' ')==-1){
                                        int fieldIndex = FormFragment.getPositionOfAliasKey(fieldList, alias);
                                        if (fieldIndex != -1) {
                                            String baseAlias = alias.substring(0,alias.lastIndexOf("_"));
                                            formulaString = formulaString.replace(alias, baseAlias + "_row" + rowIndex + "col" + (fieldIndex+1));
                                        }
                                    }
                                    lastAlias = alias;
                                }
                            }
                            field.getAttrs().get(j1).setFormula(formulaString);
                        }
                    }
                }
            }
        }
        return field;
    }
/**
 * Shows a non-cancelable dialog, then adds one row, re-renders the pager and
 * jumps to the end.
 */
private class AddRowDynamicAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * This task's own dialog, separate from the adapter's progressBar field.
     */
    ProgressDialog progressBar;

    /**
     * Does no work here; the row is appended on the main thread in onPostExecute, after the dialog
     * has been shown.
     */
    @Override
    protected Void doInBackground(Void... params) {

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(FormTableViewActivity.getInstance() !=null) {
            TextView loadingTxt;
            // Shows an indeterminate dialog that cannot be cancelled and swaps in the custom
            // progress layout. Its loading text is replaced only when a localized value exists,
            // and the dialog is skipped entirely when the activity instance is null.
            progressBar = ProgressDialog.show(FormTableViewActivity.getInstance(), null, null, true, false);
            progressBar.setContentView(R.layout.progress);
            loadingTxt = (TextView) progressBar.findViewById(R.id.txtLoading);
            if (LocalizationHelper.getMessageDisplayValue(FormTableViewActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                loadingTxt.setText(LocalizationHelper.getMessageDisplayValue(FormTableViewActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // dismiss the dialog once done
        if (progressBar != null && progressBar.isShowing()) {
            // The dialog is closed before the append.
            progressBar.dismiss();
        }
        // A failure while appending is printed and swallowed, and the pager is still refreshed
        // afterwards.
        try {
            // The live form and fieldHeaderList change here on the main thread, right before
            // the adapter is notified.
            addTableRowDynamic();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must follow the append, because POSITION_NONE makes this rebuild every page
        // from the new fieldHeaderList.
        notifyDataSetChanged();
        super.onPostExecute(aVoid);
        // getCount is one past the last index, and ViewPager clamps it, so the new last row is
        // shown. With zero pages, item 1 is requested instead.
        if (FormTableViewActivity.getInstance().tableViewPager.getAdapter().getCount() != 0) {
            FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(FormTableViewActivity.getInstance().tableViewPager.getAdapter().getCount());
        } else {
            FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(1);
        }
    }
}
}
