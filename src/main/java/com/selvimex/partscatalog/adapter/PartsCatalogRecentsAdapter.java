/*
 * Shows each recent HomeList entry as a row with three text fields, a BOM code, a brand and a
 * model, taken from the entry's attributes by name. getView inflates a new row on every call
 * instead of reusing convertView, and populateRow fills it. updateRecentsList swaps the backing
 * list and asks the list view to redraw.
 */
package com.selvimex.partscatalog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartsCatalogRecentsAdapter extends BaseAdapter {

   private  AppCompatActivity activity;
   private List<HomeList> homeLists;
   private int rowLayout;
   LayoutInflater inflater;

    public PartsCatalogRecentsAdapter(AppCompatActivity activity, List<HomeList> _homeList1){

        this.activity = activity;
        this.homeLists = _homeList1;
        inflater = LayoutInflater.from(this.activity);
        this.rowLayout = R.layout.recentsadapter_layout;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested until updateRecentsList supplies
        // a list.
        return homeLists!=null?homeLists.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HomeList stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View _view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(_view, position);

        return _view;
    }

    private void populateRow(View _view, final int position) {
        TextView txtbomcode=(TextView) _view.findViewById(R.id.txtbomcode);
        TextView txtbombrand=(TextView) _view.findViewById(R.id.txtbombrand);
        TextView txtbommodel=(TextView) _view.findViewById(R.id.txtbommodel);



        if(homeLists.size()>0){
           Attributes[] atr=  homeLists.get(position).getAttributes();
            String bomcode = null, brand = null, model=null;
            // Each pair of case labels fills one field, and the last matching attribute wins:
            // title=A followed by master_BomCode=B shows B. Names that match no case, and
            // master_Id, are ignored. A field with no matching attribute is set to null.
            for(int z=0;z<atr.length;z++) {
                String attributeName= atr[z].getName();
                String attributevalue= atr[z].getValue();
                switch(attributeName){
                    case "title":
                    case "master_BomCode":
                        bomcode=attributevalue;
                        break;
                    case "link_Brand":
                    case "brandCodes":
                        brand=attributevalue;
                        break;
                    case "link_Model":
                    case "modelCodes":
                        model= attributevalue;
                        break;
                    case "master_Id":
                        break;

                }
            }
            txtbomcode.setText(bomcode);
            txtbombrand.setText(brand);
            txtbommodel.setText(model);

        }

    }


    /**
     * Passing null is allowed here, because getCount then reports zero rows and populateRow is
     * never reached.
     */
    public void updateRecentsList(List<HomeList> recentHomeLists) {
        this.homeLists = recentHomeLists;

        //Triggers the list update
        notifyDataSetChanged();
    }
}
