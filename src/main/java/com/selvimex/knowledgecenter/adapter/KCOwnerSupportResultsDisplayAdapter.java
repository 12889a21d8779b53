package com.selvimex.knowledgecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.Document;

import java.util.List;

/**
 * List adapter for owner support documents, where each row shows a document's title and language.
 */
public class KCOwnerSupportResultsDisplayAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Document> documentList;

    public KCOwnerSupportResultsDisplayAdapter(Context context, List<Document> documentList) {
        this.context = context;
        this.documentList = documentList;
        //Get the layout inflater
        inflater = LayoutInflater.from(context);
    }

    //How many items are in the data set represented by this Adapter.
    @Override
    public int getCount() {
        // Count = number of documents in the list
        return documentList != null ? documentList.size() : 0;
    }

    //Get the data item associated with the specified position in the data set.
    @Override
    public Object getItem(int position) {
        return documentList.get(position);
    }

    //Get the row id associated with the specified position in the list.
    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are not stable when the list changes.
        return position;
    }

    //Get a View that displays the data at the specified position in the data set.
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the TextViews cached in the ViewHolder tag, which avoids repeated
        // findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.owner_support_results_display_row, parent, false);
            holder = new ViewHolder();
            holder.owner_support_titleTxt = (TextView) view.findViewById(R.id.owner_support_titleTxt);
            holder.language = (TextView) view.findViewById(R.id.language);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //Display document data based on position in current row (in listview)
        displayInfo(holder, position);

        return view;

    }

    private void displayInfo(ViewHolder holder, int position) {
        // A null document or field clears the TextView, so a recycled row does not keep the text
        // of the row it showed before.
        if (documentList.get(position) != null && documentList.get(position).getTitle() != null) {
            holder.owner_support_titleTxt.setText(documentList.get(position).getTitle());
        } else {
            holder.owner_support_titleTxt.setText("");
        }
        if (documentList.get(position) != null && documentList.get(position).getLanguage() != null) {
            holder.language.setText(documentList.get(position).getLanguage());
        } else {
            holder.language.setText("");
        }
    }

    class ViewHolder {
        TextView owner_support_titleTxt, language;
    }

}
