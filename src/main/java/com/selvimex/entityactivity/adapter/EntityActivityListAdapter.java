/*
 * Shows a list of HomeList records as rows, each filled with a creator name, an updated date and
 * an id read from the record's attribute array. getView inflates the row layout only when it is
 * given no view to recycle, keeps the row's TextViews in a ViewHolder set as the row's tag, and
 * then lets setValues fill them by matching attribute names. The last master_Id value found is
 * kept in a field shared by all rows and copied onto each returned row under a second, id-keyed
 * tag.
 */
package com.selvimex.entityactivity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

public class EntityActivityListAdapter extends BaseAdapter {

    ArrayList<HomeList> mHomeList;
    AppCompatActivity mActivity;
    /**
     * Set by setValues whenever a record has a master_Id attribute. A record without one leaves
     * the previous record's value in place, and getView then tags the row with that value.
     */
    String cur_master_Id = null;

    public EntityActivityListAdapter(AppCompatActivity activity, ArrayList<HomeList> mHomeList) {

        this.mHomeList = mHomeList;
        this.mActivity = activity;
    }

    public class ViewHolder {
        TextView tv_comment_type;
        TextView comment;
        TextView commentId;
        TextView commentDateTime;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return getHomeListCount();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the HomeList record at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its views are looked up once. Later calls only read the cached holder from the tag.
        if (rowView == null) {
            rowView = mActivity.getLayoutInflater().inflate(R.layout.common_comments_list_item, parent, false);
            holder = new ViewHolder();
            holder.tv_comment_type = (TextView) rowView.findViewById(R.id.txt_comment_type);
            holder.comment = (TextView) rowView.findViewById(R.id.txt_comment_value);
            holder.commentId = (TextView) rowView.findViewById(R.id.txt_comment_Id);
            holder.commentDateTime = (TextView) rowView.findViewById(R.id.txt_comment_date);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        setValues(position, holder);

        // Because this tag is keyed by a view id, it does not replace the ViewHolder stored with
        // setTag(Object) above.
        rowView.setTag(R.id.txt_comment_date, cur_master_Id);

        return rowView;
    }

    private void setValues(int position, ViewHolder holder) {
        Attributes[] attributes = mHomeList.get(position).getAttributes();
        // The three fields are cleared first because recycled rows still show the last record's
        // text. Without this, a record missing an attribute would display another row's value. The
        // comment view is never written here.
        holder.tv_comment_type.setText("");
        holder.commentDateTime.setText("");
        holder.commentId.setText("");
        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i].getName();
            switch (key) {
                case "master_CreatedByName":
                    // The creator name is upper-cased with the default locale before display.
                    holder.tv_comment_type.setText(attributes[i].getValue().toUpperCase());
                    break;
                case "master_UpdatedDate":
                    holder.commentDateTime.setText(attributes[i].getValue());
                    break;
                case "master_Id":
                    holder.commentId.setText(attributes[i].getValue());
                    cur_master_Id = attributes[i].getValue();
                    break;
                default:
                    break;
            }
        }
    }

    private int getHomeListCount() {
        if (mHomeList != null) {
            return mHomeList.size();
        } else
            return 0;
    }
}
