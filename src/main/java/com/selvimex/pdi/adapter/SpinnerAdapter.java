/*
 * Adapts a list of questions with per-question status flags for a spinner, drawing the closed view
 * and each drop-down row the same way. The questions and status arrays are parallel and read by
 * index. getCount comes from the questions array, so the status array must have at least as many
 * entries.
 */
package com.selvimex.pdi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.pdi.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    String[] mQuestions;
    String[] mStatus;


    private int rowLayout = R.layout.questions_spinner_row;

    AppCompatActivity mActivity;

    public SpinnerAdapter(AppCompatActivity context, String[] questions, String []status) {
        // The question array and the tvQuestion text id go to the superclass, but every row's
        // content is set by populateRow.
        super(context, R.layout.questions_spinner_row, R.id.tvQuestion, questions);
        this.mQuestions = questions;
        this.mStatus = status;
        this.mActivity = context;
    }


    /**
     * The closed spinner view is filled with text and an icon, the same as drop-down rows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = mActivity.getLayoutInflater().inflate(rowLayout, parent,false);
        }

        populateRow(convertView, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = mActivity.getLayoutInflater().inflate(rowLayout, parent,false);
        }

        populateRow(convertView, position);

        return convertView;
    }

    /**
     * Dynamically populate row of the fields.
     * @param view
     * @param rowNum
     */


    private void populateRow(View view, int rowNum) {
        TextView textView = (TextView) view.findViewById(R.id.tvQuestion);
        ImageView imgStatus = view.findViewById(R.id.img_status);

        // Rows are numbered from 1, so index 0 with the question "Brakes" shows "1. Brakes".
        textView.setText((rowNum+1)+ ". "+  mQuestions[rowNum]);
        // Only the exact string "true" shows the error icon. Any other value, including "TRUE",
        // shows the check icon.
        if (mStatus[rowNum].equals("true")){

            imgStatus.setImageDrawable ( mActivity.getResources().getDrawable(R.drawable.icon_error));
        }
        else{
            imgStatus.setImageDrawable ( mActivity.getResources().getDrawable(R.drawable.icon_check));
        }
    }


    @Override
    public int getCount() {
        return mQuestions.length;
    }
}
