/*
 * Supplies one row per KnowledgeItem in the guided list, showing its title. The row at the
 * activity's currentPosition is drawn in black and the others in guided_list_text_color. A null
 * list gives zero rows.
 */
package com.selvimex.androidutils.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.search.KnowledgeItem;

import java.util.List;

public class KCGuidedListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<KnowledgeItem> guidedList;

    public KCGuidedListAdapter(Context context1, List<KnowledgeItem> childItems) {
        this.context=context1;
        this.guidedList=childItems;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        if(guidedList!=null) {
            return guidedList.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return guidedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, since items are not looked up by id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflated only when the list has no recycled row view to reuse.
            convertView = inflater.inflate(R.layout.kc_guided_list_item,parent,false);
        }
        displayInfo(convertView,position);
        return convertView;
    }

    private void displayInfo(View convertView, int position) {
        TextView title = (TextView)convertView.findViewById(R.id.kc_guided_title);

        // For a null entry, the recycled view keeps the text and color of whatever row it showed
        // before.
        if(guidedList.get(position)!=null) {

            title.setText(guidedList.get(position).getTitle()!=null?guidedList.get(position).getTitle():"");

            // The highlight depends on KCGuidedListActivity having set its static instance in
            // onCreate.
            if (KCGuidedListActivity.getInstance().currentPosition == position) {
                title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.guided_list_text_color));
            }
        }
    }
}
