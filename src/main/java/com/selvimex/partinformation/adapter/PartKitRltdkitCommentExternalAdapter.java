/*
 * Lists EntityComment items for a related kit, one freshly inflated row per comment. Each row
 * shows the comment text, its updated date and the updating user, and any field whose source value
 * is null stays blank.
 */
package com.selvimex.partinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartKitRltdkitCommentExternalAdapter extends BaseAdapter
{

    int rowLayout;
    AppCompatActivity activity;
    List<EntityComment> commentList;



    public PartKitRltdkitCommentExternalAdapter(AppCompatActivity activity, List<EntityComment> commentList) {
        this.activity = activity;
        this.commentList =commentList;
        this.rowLayout = R.layout.view_comment_row;

    }


    @Override
    public int getCount() {
        // commentList must be non-null, since size() is called on it directly.
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each row is built anew and unset fields cannot show another
        // comment's values.
        View row=activity.getLayoutInflater().inflate(rowLayout,parent,false);
        populateRow(row, position);
        return row;


    }


    private void populateRow(View base, final int position) {

        final TextView txtcommentdate=(TextView)base.findViewById(R.id.txtcommentdate);
        final TextView txtcreatedby=(TextView)base.findViewById(R.id.txtcreatedby);
        final TextView txtcommen=(TextView)base.findViewById(R.id.txtcomment);

        if(commentList.get(position).getComments()!=null)
            txtcommen.setText(commentList.get(position).getComments());

        if(commentList.get(position).getUpdatedDate()!=null)
            txtcommentdate.setText(commentList.get(position).getUpdatedDate());
        if(commentList.get(position).getUpdatedBy()!=null)
            txtcreatedby.setText(commentList.get(position).getUpdatedByUser());

    }

}
