/*
 * Binds a list of EntityCardItem values to related_entity_card views, one card per item, showing
 * its year, make, serial, model and getInspId value.
 */
package com.selvimex.service.serviceorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.service.R;

import java.util.LinkedList;

public class RelateEntityCardAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    LinkedList<EntityCardItem> entityCardItems;

    /**
     * The list is kept by reference, so the caller's later changes show once the adapter is
     * notified.
     */
    public RelateEntityCardAdapter(Context context,LinkedList<EntityCardItem> entityCardItems){

        this.context=context;
        this.entityCardItems=entityCardItems;
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so nothing is drawn.
        if(entityCardItems!=null)
            return entityCardItems.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if(entityCardItems!=null)
            return entityCardItems.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new card is inflated on every call, and the view passed in is overwritten.
        view=inflater.inflate(R.layout.related_entity_card,parent,false);

        TextView year_txt=(TextView)view.findViewById(R.id.tv_prd_year_value);
        TextView make_txt=(TextView)view.findViewById(R.id.tv_prd_make_value);
        TextView srl_txt=(TextView)view.findViewById(R.id.tv_prd_srl_value);
        TextView model_txt=(TextView)view.findViewById(R.id.tv_prd_mdl_value);
        TextView enttCode=(TextView)view.findViewById(R.id.tv_entt_code_value);

        if (entityCardItems != null && entityCardItems.size()>0) {
            EntityCardItem entityCardItem=entityCardItems.get(position);

            if(entityCardItem!=null){
                year_txt.setText(entityCardItem.getYear());
                make_txt.setText(entityCardItem.getMake());
                srl_txt.setText(entityCardItem.getSerial());
                model_txt.setText(entityCardItem.getModel());
                // The entity code field shows the item's getInspId value.
                enttCode.setText(entityCardItem.getInspId());
            }
        }
        return view;
    }
}
