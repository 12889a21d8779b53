/*
 * Adapter that fills each row with one list object's toString in the TextView txt_item inside the
 * given layout. getCount treats a null list as empty. getView reuses convertView when one is given
 * and inflates the layout otherwise. The txtItem field is overwritten on every getView call, so it
 * only refers to the last row bound. Each item's id is its position.
 */
package com.selvimex.androidutils.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;

import java.util.ArrayList;

public class CartBottomsheetAdapter extends BaseAdapter {
    Context context;
    ArrayList objectList;
    int textViewResourceId;
    TextView txtItem;
    private LayoutInflater inflater;

    public CartBottomsheetAdapter(Context context, int textViewResourceId, ArrayList objectList) {
        this.context = context;
        this.objectList = objectList;
        this.textViewResourceId = textViewResourceId;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        int size = 0;
        if (objectList != null) {
            size = objectList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(textViewResourceId, null);
        }
        txtItem = (TextView) convertView.findViewById(R.id.txt_item);
        txtItem.setText(objectList.get(position).toString());
        return convertView;
    }
}
