/*
 * Summarizes the rows of a form table field in a list, one item per row Field. Each item shows a
 * numbered title from the row's label and a subtitle built from the first two columns' labels and
 * the row's matching values. Column labels come from the field list of the first entry in the
 * table's field list, while values come from each row's own field list at the same index. A
 * ViewHolder kept in the row tag saves repeated view lookups on recycled rows.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.pdi.R;

import java.util.List;

public class TableRowsAdapter extends BaseAdapter {


    Context context;
    String tableType;
    List<Field> rowList;
    List<Field> allTableFieldList;
    LayoutInflater inflater;
    public TableRowsAdapter(Context context, List<Field> rowList, List<Field> tableFields, String tableType) {
        this.context = context;
        this.tableType = tableType;
        this.allTableFieldList = tableFields;
        this.rowList = rowList;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.rowList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TableRowsAdapter.ViewHolder holder;
        View row = convertView;

        if(row == null) {
            row = inflater.inflate(R.layout.table_row_item_layout, parent, false);
            // The holder is stored as the view's tag, so recycled rows read it back instead of
            // searching the view tree again.
            holder = new TableRowsAdapter.ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (TableRowsAdapter.ViewHolder) row.getTag();
        }
        String rowTitle = "";

            if(rowList != null && rowList.size()>0  && rowList.get(position)!=null) {
                    if (rowList.get(position).getLabel()!=null && rowList.get(position).getLabel().getIntl()!=null
                            && rowList.get(position).getLabel().getIntl().size() > 0 && rowList.get(position).getLabel().getIntl().get(0)!=null
                            && rowList.get(position).getLabel().getIntl().get(0).getName()!=null) {
                        // Removes the "&nbsp;" entity from the label.
                        rowTitle = rowList.get(position).getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                    }
                    // A blank label, or the placeholder "Enter Field Name" in any case, falls back
                    // to a generic title, so position 1 shows "Row 2". Otherwise a label "Hitch"
                    // at position 1 shows "2.Hitch".
                    if (rowTitle == null || rowTitle.isEmpty() || rowTitle.equalsIgnoreCase("Enter Field Name")) {
                        holder.txt_rowTitle.setText("Row " + (position + 1));
                    } else {
                        holder.txt_rowTitle.setText((position + 1) + "." + rowTitle);
                    }
                    holder.txt_row_sub_title.setText(getFieldValues(position));

        }

        return row;
    }

    private String getFieldValues(int rowNum) {
        String rowsVaues = "";
        // The header template is the first table field. Without it, or if it has no columns, the
        // subtitle stays empty.
        if(allTableFieldList!=null && allTableFieldList.get(0)!=null && allTableFieldList.get(0).getFieldList()!=null && allTableFieldList.get(0).getFieldList().size()>0) {
            // Only the first two non-attachment columns are shown in the summary
            for (int i = 0; allTableFieldList.get(0).getFieldList().size() > i && i < 2; i++) {
                // Attachment columns are skipped. A column without a usable label still adds its
                // value, just without a label prefix.
                if(allTableFieldList.get(0).getFieldList().get(i)!=null && allTableFieldList.get(0).getFieldList().get(i).getType()!=null
                        && !allTableFieldList.get(0).getFieldList().get(i).getType().equalsIgnoreCase("attachment")) {
                    if (allTableFieldList.get(0).getFieldList().get(i).getLabel()!=null && allTableFieldList.get(0).getFieldList().get(i).getLabel().getIntl()!=null  &&
                            allTableFieldList.get(0).getFieldList().get(i).getLabel().getIntl().size() > 0 && allTableFieldList.get(0).getFieldList().get(i).getLabel().getIntl().get(0)!=null &&
                            allTableFieldList.get(0).getFieldList().get(i).getLabel().getIntl().get(0).getName()!=null) {
                        // The separator goes before each labeled column except index 0. Two
                        // labeled columns with values Acme and X1 give "Make : Acme | Model : X1".
                        if(i!=0){
                            rowsVaues = rowsVaues.concat(" | ");
                        }
                        rowsVaues = rowsVaues.concat(allTableFieldList.get(0).getFieldList().get(i).getLabel().getIntl().get(0).getName().replace("&nbsp;","") + " : ");
                    }
                    // Row fields are indexed like the header columns; a row with fewer fields
                    // than the shown columns leaves that value empty.
                    if(rowList.get(rowNum)!=null && rowList.get(rowNum).getFieldList()!=null && rowList.get(rowNum).getFieldList().size()>i && rowList.get(rowNum).getFieldList().get(i) !=null && rowList.get(rowNum).getFieldList().get(i).getValue()!=null) {
                        rowsVaues = rowsVaues + rowList.get(rowNum).getFieldList().get(i).getValue();
                    }
                }
            }
        }
        return rowsVaues;
    }

    private class ViewHolder {
        TextView txt_rowTitle, txt_row_delete, txt_row_sub_title;
        public ViewHolder(View v) {
            // The typeface is loaded from assets each time a new row view is created, and it is
            // applied only to the delete text.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_rowTitle = v.findViewById(R.id.txt_rowTitle);
            txt_row_sub_title = v.findViewById(R.id.txt_row_sub_title);
            txt_row_delete = v.findViewById(R.id.txt_row_delete);
            txt_row_delete.setTypeface(font);
        }
    }
}
