package com.selvimex.partreturns.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.shipping.ShipmentItem;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PartsReturns_template_so extends MZActivity_template_SO {

    EditText   comments_edit_text;

    public MZMetaSectionGroup[] sectionGrpArr;

    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;

    EditText shipping_amt_edit_text,tracking_number_edit_text;
    MZTouchSpinner shipping_carrier_spinner,shipping_method_spinner;

    TextView confirm_date_view_text_view;

    TextView shipping_carrier_error_icon,shipping_carrier_error_msg,shipping_method_error_icon,shipping_method_error_msg,confirm_date_error_icon,confirm_date_error_msg;

    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;

    public void saveNewShipmentTracking()
    {
        if(isValidShipmentTracking())
        {
            ShipmentTracking shipmentTracking=new ShipmentTracking();
            shipmentTracking.setId(purchaseOrder.getId());
            shipmentTracking.setEntityCode(purchaseOrder.getNumber());
            shipmentTracking.setEntityType("Return");
            int selectedMethodInd=shipping_method_spinner.getSelectedItemPosition();
            shipmentTracking.setMethod(shippingMethodCatalogItemList.get(selectedMethodInd).getCode());

            int selectedCarrierInd=shipping_carrier_spinner.getSelectedItemPosition();
            shipmentTracking.setCarrier(shippingCarrierCatalogItemList.get(selectedCarrierInd).getCode());

            shipmentTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
            shipmentTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
            shipmentTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

            if(comments_edit_text.getText()!=null && comments_edit_text.getText().toString()!=null && comments_edit_text.getText().toString().length()>0)
            {
                List<EntityComment> comments=new ArrayList<>();
                EntityComment comment=new EntityComment();
                comment.setComments(comments_edit_text.getText().toString().trim());
                comments.add(comment);
                shipmentTracking.setComments(comments);
            }

            Bundle nvPairs = new Bundle();
            nvPairs.putString("SERVICE_URL", "/returnOrderNew/shipment/savePopup");

            callSaveTrackingInfoAsync(new Gson().toJson(shipmentTracking), nvPairs);
        }
    }

    private void callSaveTrackingInfoAsync(String jsonObjStr, Bundle nvPairs) {

         PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                com.couchbase.lite.util.Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String poStr = gson.toJson(mizeResponse.getItems().get(0));
                                    PurchaseOrder purchaseOrder = new Gson().fromJson(poStr, PurchaseOrder.class);
                                    String errorMessage="";
                                    if(mizeResponse.getMeta().getAppMessages()!=null) {
                                        for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
                                            if (msg.getCode().equalsIgnoreCase("SysproError")) {
                                                errorMessage=msg.getShortDesc();
                                            }
                                        }
                                    }
                                    if(errorMessage!=null && errorMessage.trim().length()>0) {
                                        Toast.makeText(PartsReturns_template_so.this, errorMessage +"\n"+ purchaseOrder.getId() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(PartsReturns_template_so.this, purchaseOrder.getId() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        Intent partsOrderDetailIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);

                                        partsOrderDetailIntent.putExtras(getIntent().getExtras());
                                        partsOrderDetailIntent.putExtra("DOMAIN_OBJECT", poStr);

                                        OfflineDataHelper offlineDataHelper =
                                                new OfflineDataHelper();
                                        String metaString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON");
                                        partsOrderDetailIntent.putExtra("META_JSON", metaString);

                                        String brandingString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE");
                                        partsOrderDetailIntent.putExtra("BRANDING_JSON", brandingString);
                                        partsOrderDetailIntent.putExtra("TEMPLATE_JSON_OBJ",  CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));

                                        partsOrderDetailIntent.putExtra("IS_NEW", false);

                                        String orderStatus = purchaseOrder.getStatus();

                                        if (orderStatus.equalsIgnoreCase("In_Process") || orderStatus.equalsIgnoreCase("Pending"))
                                        {
                                            partsOrderDetailIntent.putExtra("MODE", 3);
                                        }
                                        else
                                        {
                                            partsOrderDetailIntent.putExtra("MODE", 4);
                                        }

                                        partsOrderDetailIntent.putExtra("STATUS_CODE", orderStatus);
                                        partsOrderDetailIntent.putExtra("CUR_SEL_IND", 0);
                                        Gson msgGson = new Gson();
                                        partsOrderDetailIntent.putExtra("ERR_MAP", msgGson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

                                        startActivity(partsOrderDetailIntent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else{
                                handleFailureData(gson.toJson(mizeResponse.getMeta()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int status) {

            }
        };

        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String domnObjStr=domObjJSonString;
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                performEntityLockOperation(PartsReturns_template_so.this, false,true);
                                String oId = purchaseOrder.getNumber();
                                Bundle nvPairs = new Bundle();
                                nvPairs.putString("SERVICE_URL", "returnOrderNew/retrieve");
                                if (oId != null) {
                                    PartsOrderDetailsAsyncPost asyncPost = new PartsOrderDetailsAsyncPost(PartsReturns_template_so.this, oId, nvPairs, PartsOrderDetailsUpdateTaskListener);
                                    asyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String message ="";
                                for (int i = 0; i <mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    message = message + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save Shipment Tracking Information.", message, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int status) {

            }
        };

        PartsReturnsSaveAsyncTask asyncPost = new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonObjStr, nvPairs, taskListener);
        asyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    private boolean isValidShipmentTracking()
    {
        if(shipping_carrier_spinner.getSelectedItemPosition()==0 ||
                shipping_method_spinner.getSelectedItemPosition()==0 ||
                confirm_date_view_text_view.getText().toString().trim().isEmpty())
        {

            if(shipping_carrier_spinner.getSelectedItemPosition()==0)
            {
                shipping_carrier_error_icon.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setText("Valid Shipment Carrier is required");
            }
            else {
                shipping_carrier_error_icon.setVisibility(View.GONE);
                shipping_carrier_error_msg.setVisibility(View.GONE);
            }

            if(shipping_method_spinner.getSelectedItemPosition()==0)
            {
                shipping_method_error_icon.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setText("Valid Shipping Method is required");
            }
            else {
                shipping_method_error_icon.setVisibility(View.GONE);
                shipping_method_error_msg.setVisibility(View.GONE);
            }

            if(confirm_date_view_text_view.getText().toString().trim().isEmpty())
            {
                confirm_date_error_icon.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setText("Valid Confirmation Date is required");
            }
            else {
                confirm_date_error_icon.setVisibility(View.GONE);
                confirm_date_error_msg.setVisibility(View.GONE);
            }

            return false;
        }
        return true;
    }


    private void showSignature() {
        Intent intent = new Intent(this, MZSignatureActivity.class);
        startActivityForResult(intent, 2018);
    }


    private ShipmentTracking getNewShipmentRequest() {
        ShipmentTracking shipmentRequest=new ShipmentTracking();
        try
        {
            shipmentRequest.setEntityCode(""+purchaseOrder.getNumber());
            shipmentRequest.setEntityType(purchaseOrder.getRequestType());
            List<ShipmentItem> items=new ArrayList<>();
            if(purchaseOrder.getOrderItems()!=null && purchaseOrder.getOrderItems().size()>0)
            {
                for(int i=0;i<purchaseOrder.getOrderItems().size();i++)
                {
                    ShipmentItem  item=new ShipmentItem();
                    item.setItemNumber(purchaseOrder.getOrderItems().get(i).getNumber());
                    item.setItemDescription(purchaseOrder.getOrderItems().get(i).getName());
                    item.setItemType(purchaseOrder.getOrderItems().get(i).getType());
                    item.setQuantity(purchaseOrder.getOrderItems().get(i).getRequestedQuantity());
                    item.setUnitPrice(purchaseOrder.getOrderItems().get(i).getAmount().getRequestedAmount());
                    item.setIsReturnable(purchaseOrder.getOrderItems().get(i).getIsReturnable());
                    item.setItemId(purchaseOrder.getOrderItems().get(i).getId());
                    items.add(item);
                }
            }
            shipmentRequest.setShipmentItems(items);
            shipmentRequest.setFromEntity("PO");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return shipmentRequest;
    }


    @Override
    protected void onResume() {
        if (purchaseOrder != null && purchaseOrder.getId()!=null) {
            entityId =String.valueOf(purchaseOrder.getId());
        }
        super.onResume();
        instance = this;
        if(instance!=null) {
            if(entityId!=null) {
                checkNInitializeChat(instance,entityId);
            }
        }
        udateUIForStaus();
    }

    private void handleLockFail() {

        if(CommonUtilities.getInstance().isRecordLockedByMe(this,otherUserEntityLockInfo))
        {
            showRecLocDialogWithChat(instance,this,otherUserEntityLockInfo,true,true);
        } else {
            showRecLocDialogWithChat(instance,this,otherUserEntityLockInfo,false,false);
        }
    }

    private void retrieveEntityData()
    {
        Bundle nvPairs = new Bundle();
        nvPairs.putString("ENTITY_URL", "/returnOrderNew/retrieve");
        nvPairs.putString("ENTITY_ID", String.valueOf(purchaseOrder.getId()));

        GetEntityDetailsAsyncPost getEntityDetailsAsyncPost =
                new GetEntityDetailsAsyncPost(this, nvPairs, new ProgressAsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog progressDialog) {
                        if(progressDialog!=null) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {

                                            String poStr = gson.toJson(mizeResponse.getItems().get(0));

                                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                            PurchaseOrder purchaseOrder = getGson().fromJson(poStr, PurchaseOrder.class);
                                            purchaseOrder.setEntityLockInfo(entityLockInfo);
                                            domObjJSonString =gson.toJson(purchaseOrder);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                            reLaunchActivity(mizeResponse,poStr,false);

                                        }
                                    }
                                    else {
                                        reLaunchActivity(mizeResponse,domObjJSonString,false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(progressDialog!=null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int status) {

                    }
                });

        getEntityDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }



    private void reLaunchActivity(MizeResponse mizeResponse, String dObjStr, boolean isStatusCheckDisabled)
    {
        Intent partsReturnsIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
        partsReturnsIntent.putExtras(getIntent().getExtras());
        partsReturnsIntent.putExtra("DOMAIN_OBJECT", dObjStr);
        OfflineDataHelper offlineDataHelper =
                new OfflineDataHelper();
        String metaString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON");
        partsReturnsIntent.putExtra("META_JSON", metaString);
        String brandingString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE");
        partsReturnsIntent.putExtra("BRANDING_JSON", brandingString);
        partsReturnsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
        partsReturnsIntent.putExtra("IS_NEW", false);

        if(purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
        {
            partsReturnsIntent.putExtra("MODE", 3);
        }
        else
        {
            partsReturnsIntent.putExtra("MODE", 4);
        }

        partsReturnsIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
        if(isStatusCheckDisabled)
        {
            partsReturnsIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
        }
        else
        {
            partsReturnsIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
        }
        partsReturnsIntent.putExtra("CUR_SEL_IND", 0);
        if(mizeResponse!=null) {
            partsReturnsIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
        }else
        {
            partsReturnsIntent.putExtra("ERR_MAP", getGson().toJson(errorMsgMap));

        }
        startActivity(partsReturnsIntent);
        finish();
    }


    public class MZCatalogAdapter extends BaseAdapter {

        Context context;
        ArrayList<DropdownModel> objectList;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;
        private LayoutInflater inflater;
        MZTouchSpinner spinner;

        public MZCatalogAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objects, MZTouchSpinner spinner) {

            this.context = context;
            this.objectList = objects;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;
        }

        @Override
        public int getCount() {
            int count = 0;

            if (objectList != null) {
                count = objectList.size();
            }
            return count;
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
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) view.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if(position==spinner.getSelectedItemPosition()) { //check if the items from list should be checked
                text_selected_Image.setVisibility(View.VISIBLE);
            }else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if(MODE == 3) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if(position==0) {  //don't check if the item is the first entry from the list
                text_selected_Image.setVisibility(View.GONE);
            }

            text_selected_Image.setVisibility(View.GONE);


            view.setTag(objectList.get(position));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                view = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) view.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if(position==spinner.getSelectedItemPosition()) { //check if the items from list should be checked
                text_selected_Image.setVisibility(View.VISIBLE);
            }else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if(position==0){
                text_selected_Image.setVisibility(View.GONE);
            }

            view.setTag(objectList.get(position));

            return view;
        }
    }

    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Activity context;
        TextView dateTxtView;
        public MZDatePickerFragment(){

        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView) {
            this.context = context;
            this.dateTxtView = dateTxtView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final int year = Calendar.getInstance().get(Calendar.YEAR);
            final int month = Calendar.getInstance().get(Calendar.MONTH);
            final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(context, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date in the locale's date format
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            String formattedDate = DateFormatManager.getDateFormatForLocale(context).format(calendar.getTime());

            dateTxtView.setText(formattedDate);
        }
    }

    @Override
    public void showTotalAmountDetailsDialog(){

    }
}
