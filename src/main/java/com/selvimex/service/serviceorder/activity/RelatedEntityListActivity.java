/*
 * Lists the inspection forms linked to the products of the current service order and opens the one
 * the user taps. The order JSON comes from the shared MZDataController and is parsed with Gson.
 * One card is built for each product, across every service request, that has an InspectionForm
 * relation. When the user closes or goes back, the same JSON string is written back to the
 * controller.
 */
package com.selvimex.service.serviceorder.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.EntityCardItem;
import com.selvimex.service.serviceorder.RelateEntityCardAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RelatedEntityListActivity extends AppCompatActivity {

    ListView rel_entt_list;

    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    Typeface typeFace;
    /**
     * Keeps the raw order JSON read at creation so it can be put back into the shared controller
     * when the screen is left.
     */
    public String domObjJSonString;
    ServiceEntity serviceOrder;

    /**
     * Stays null when the order has no service requests. The click handler checks for that.
     */
    LinkedList<EntityCardItem> entityCardItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTheme();
        //Get the so data from singleton
        setContentView(R.layout.activity_related_entity_list);
        // A parse failure is only printed. serviceOrder then stays null, and the list gets no
        // adapter.
        try {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            Gson gson = new Gson();
            serviceOrder = gson.fromJson(domObjJSonString, ServiceEntity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        rel_entt_list = (ListView) findViewById(R.id.rel_entt_list);
        // Loaded before createActionBar, which applies it to the close icon.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        createActionBar();

        // Each request is filtered for products inside the loop.
        if(serviceOrder !=null
                &&  serviceOrder.getServiceRequests()!=null
                && serviceOrder.getServiceRequests().size()>0) {
            // Card positions in this list match the adapter row positions, which the click handler
            // uses as indexes.
            entityCardItems = new LinkedList<EntityCardItem>();
            for (ServiceEntityRequest so1 : serviceOrder.getServiceRequests()) {
                if(so1 !=null && so1.getProduct() !=null && so1.getProduct().size()>0){
                    List<ServiceEntityRequestProduct> prodList = so1.getProduct();
                    for(ServiceEntityRequestProduct prod : prodList){
                        EntityCardItem entityCardItem = new EntityCardItem();
                        String inspId = null;
                        if(prod !=null){
                            List<Relation> relList = prod.getEntityRelationList();
                            if(relList !=null && relList.size() >0){
                                // Only the first relation with type InspectionForm (compared
                                // ignoring case) and a non-null code is used. Later matches are
                                // ignored.
                                for(Relation rel : relList){

                                    if(rel !=null && rel.getType() !=null && rel.getType().equalsIgnoreCase("InspectionForm")
                                            && rel.getEntityCode()!=null) {
                                        inspId = rel.getEntityCode();
                                        break;
                                    }
                                }

                            }
                            // Products with no usable inspection id are skipped, including those
                            // with a null or empty relation list and those whose id is blank after
                            // trimming. For example, three products of which one has an
                            // InspectionForm relation produce one card. A null product adds
                            // nothing.
                            if(inspId == null || inspId.trim().isEmpty()){
                                continue;
                            }
                            entityCardItem.setInspId(inspId);
                            entityCardItem.setModel(prod.getModel());
                            entityCardItem.setSerial(prod.getSerialNumber());
                            if(prod.getExtension()!=null) {
                                // An unset extension value is shown as empty text on the card.
                                entityCardItem.setMake(prod.getExtension().getExtn01Code() != null ? "" + prod.getExtension().getExtn01Code() : "");
                                // Number-to-text conversion by string concatenation, e.g. a stored
                                // 2015 becomes "2015".
                                entityCardItem.setYear(prod.getExtension().getExtn01Long() != null ? "" + prod.getExtension().getExtn01Long() : "");
                            }

                            entityCardItems.add(entityCardItem);
                        }
                    }

                }
            }
            // When the order has requests but no qualifying products, the adapter gets an empty
            // list.
            RelateEntityCardAdapter relateEntityCardAdapter = new RelateEntityCardAdapter(this, entityCardItems);

            rel_entt_list.setAdapter(relateEntityCardAdapter);
        }
        rel_entt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //open the selected inspection form
                if(entityCardItems !=null && entityCardItems.size()>0 && entityCardItems.get(i) !=null &&
                entityCardItems.get(i).getInspId()!=null)
                {
                    SBNavUtils sbUIRefreshController = new SBNavUtils();
                    sbUIRefreshController.openItemFromSB(RelatedEntityListActivity.this,"SB_INSPECTION",entityCardItems.get(i).getInspId(),3,"");

                }
            }

        });
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);

    }

    /**
     * This method is used to create the action bar and display the customized title.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.common_action_bar, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.text_common_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText(getResources().getString(R.string.label_inspection_forms));
        text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.common_close_icon);
        // The close icon shows a glyph from the icon font set below.
        text_back_arrow_img.setText(getResources().getString(R.string.icon_cross));

        text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes back the JSON read on creation so the shared controller holds this
                // order's string again for the screen that resumes.
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                RelatedEntityListActivity.this.finish();
            }
        });
        return actionBar;
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity. The statement after it still runs and
        // restores the JSON as the close icon does.
        super.onBackPressed();
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
    }
}
