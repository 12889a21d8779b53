/*
 * The field is looked up by alias in MainActivity's form and listed through TableRowsAdapter. Each
 * tap forwards the same extras plus the row position, and the list is rebuilt on return.
 */
package com.selvimex.pdi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.form.Field;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.TableRowsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a data table field, one line each. Tapping a row opens it in FormTableViewActivity;
 * the list refreshes when that returns.
 */
public class FormTableRowsActivity extends AppCompatActivity {

    /**
     * Any reply with this code triggers a refresh, whatever its result code.
     */
    private static final int ROW_REQUEST = 1949;
    private ListView rowsList;
    private Field field;
    private String tableType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_table_rows);
        rowsList = findViewById(R.id.tableRowsList);
        TextView title = findViewById(R.id.tableTitle);

        final Bundle extras = getIntent().getExtras();
        // Requires FIELD_ALIAS_ID in the extras and a live MainActivity instance.
        field = MainActivity.getMainActivityInstance().fieldByAlias(extras.getString("FIELD_ALIAS_ID"));
        tableType = extras.getString("TABLE_TYPE");
        // The title comes only from the first localized label; otherwise the layout's text stays.
        if (field.getLabel() != null && field.getLabel().getIntl() != null && !field.getLabel().getIntl().isEmpty()) {
            title.setText(field.getLabel().getIntl().get(0).getName());
        }
        showRows();
        rowsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FormTableViewActivity.class);
            intent.putExtras(extras);
            // ROW_INDEX makes FormTableViewActivity open on the tapped row's page.
            intent.putExtra("ROW_INDEX", position);
            startActivityForResult(intent, ROW_REQUEST);
        });
    }

    private void showRows() {
        // A new adapter is set each time, so edits made in place on the field show up.
        rowsList.setAdapter(new TableRowsAdapter(this, rows(field), field.getFieldList(), tableType));
    }

    /** A data table keeps its rows as the instances of its row field. */
    static List<Field> rows(Field table) {
        // The first child of type "row" (case ignored) supplies the rows. If there is none, a new
        // empty list is returned that is not attached to the field.
        for (Field f : table.getFieldList())
            if ("row".equalsIgnoreCase(f.getType()))
                return f.getInstance();
        return new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rows are rebuilt after the row screen closes.
        if (requestCode == ROW_REQUEST) showRows();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always returned, so the form screen refreshes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
