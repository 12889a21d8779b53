/*
 * The page list is chosen by table type. A "dataTable" pages its rows; any other table pages its
 * instances when it has some, and its header columns otherwise. The adapter also gets the field's
 * position within the section currently open in FormDefinitionFragment. A static handle and public
 * widget fields let the page widgets send their replies back through onActivityResult.
 */
package com.selvimex.pdi.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormTableViewPagerAdapter;
import com.selvimex.pdi.fragment.FormDefinitionFragment;

import java.util.List;

/**
 * One table field of the inspection form, one header column a page. Started from FormTableView with the
 * field's id and alias, the table type and the form status; the rows are edited in place in the
 * form held by MainActivity, and the form screen refreshes when this returns.
 */
public class FormTableViewActivity extends AppCompatActivity {

    /**
     * This is set in onCreate and cleared in onDestroy only while it still points here.
     */
    private static FormTableViewActivity instance;
    public ViewPager tableViewPager;
    public FormTableViewPagerAdapter formTableViewPagerAdapter;
    public FormEditText formEditText;
    public FormAttachmentsView formAttachmentsView;

    public static FormTableViewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handle is assigned before super.onCreate, so fragments restored during that call
        // already see it.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_table_view);
        // The pager itself is registered as the form container.
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.tableViewPager);
        tableViewPager = findViewById(R.id.tableViewPager);

        Bundle extras = getIntent().getExtras();
        Field field = MainActivity.getMainActivityInstance().fieldByAlias(extras.getString("FIELD_ALIAS_ID"));
        // For example, TABLE_TYPE "dataTable" takes the rows of the row field; another type with
        // an empty or null instance list falls through to columns(field).
        List<Field> rows = "dataTable".equalsIgnoreCase(extras.getString("TABLE_TYPE")) ? FormTableRowsActivity.rows(field)
                : field.getInstance() != null && !field.getInstance().isEmpty() ? field.getInstance() : columns(field);
        FormDefinitionFragment form = FormDefinitionFragment.getInstance();
        // With no open FormDefinitionFragment, the first group and first section are used.
        int group = form == null ? 0 : form.groupIndex, section = form == null ? 0 : form.childIndex;
        // When this list is not null, it must contain the group and section chosen above, or the
        // get calls below throw.
        List<SectionGroup> groups = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
        // The field's position is looked up by alias among that section's fields, and is 0 when
        // the form has no section groups.
        formTableViewPagerAdapter = new FormTableViewPagerAdapter(this, field, rows, extras.getString("FORM_STATUS"), group, section,
                groups == null ? 0 : FormFragment.getPositionOfAliasKey(groups.get(group).getSections().get(section).getFields(), field.getAlias()), false, false, extras.getInt("FIELD_ID"),
                extras.getString("TABLE_TYPE"), null, extras.getBoolean("IS_DISPLAY_LABEL"));
        tableViewPager.setAdapter(formTableViewPagerAdapter);
        // The page comes from ROW_INDEX when opened from the rows list, and is 0 otherwise.
        tableViewPager.setCurrentItem(extras.getInt("ROW_INDEX", 0));
    }

    /** A block table pages by its header's columns; each page shows every row's cells of that column. */
    private static List<Field> columns(Field table) {
        // The first "header" child gives the columns; a table without one pages its own children.
        for (Field f : table.getFieldList())
            if ("header".equalsIgnoreCase(f.getType()))
                return f.getFieldList();
        return table.getFieldList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only text and attachment replies are routed here; there is no 1947 branch as in the
        // nested group screen.
        if (requestCode == 1006 && formEditText != null) {
            formEditText.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode == 0 || requestCode == 1099) && formAttachmentsView != null) {
            formAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always set, so the form screen refreshes its section.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
