/*
 * Fetches the parts of a selected BOM item, then its image hotspot details, and hands both to the
 * hotspot screen. getPartDetailsOfBomItem starts the part-details task. Its completion callback
 * runs ProcessPartDetails, which parses the items into two shared lists off the UI thread and then
 * requests the image through getPartImageOfId. The image callback stores those lists and the image
 * JSON in PartInfoHolder, then either refreshes the current fragment or opens
 * PartImageHotSpotFragment. The tasks are started against the instance returned by
 * PartsCatalogGlobalResultDisplayActivity, and the selected item is also published through that
 * activity's static fields.
 */
package com.selvimex.partscatalog.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.partscatalog.Attachment;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartDetailsTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogPartImageTaskListener;
import com.selvimex.partscatalog.domain.PartsCatalogPartImagePost;
import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetPartandImageDetails implements PartsCatalogPartDetailsTaskListener, PartsCatalogPartImageTaskListener {
    AppCompatActivity context;
    /**
     * Chosen at construction: true refreshes the visible fragment once the image arrives, and
     * false navigates to a new PartImageHotSpotFragment.
     */
    boolean isRefreshRequired;
    ArrayList<String> partDetailsResponseList = new ArrayList<>();
    /**
     * Filled by ProcessPartDetails and handed to PartInfoHolder after the image loads. Nothing in
     * this class clears these lists, so each further item processed by the same instance adds to
     * what earlier ones left.
     */
    ArrayList<PartDetailsResponse> listPartDetailsResponses = new ArrayList<>();
    ArrayList<BomItemToPart> bomItemToPartArrayList = new ArrayList<>();
    /**
     * Optional part code from the two-argument overload, delivered with the hotspot fragment's
     * arguments.
     */
    String part_code;

    public GetPartandImageDetails(AppCompatActivity context, boolean isRefreshRequired) {
        this.context = context;
        this.isRefreshRequired = isRefreshRequired;
    }

    public void getPartDetailsOfBomItem(BomItem bomItem, String code) {
        part_code = code;
        getPartDetailsOfBomItem(bomItem);
    }

    /**
     * A null item does nothing. Otherwise the item is recorded as the activity's selected item,
     * sent as JSON with its id under BOM_ID, and the details task is started. A serialization
     * failure is only logged and no request is made.
     */
    public void getPartDetailsOfBomItem(BomItem bomItem) {
        if (bomItem != null) {
            PartsCatalogGlobalResultDisplayActivity.selectedBomItem = bomItem;
            Bundle args = new Bundle();
            try {
                args.putString("PARTS_CATALOG_PART_DETAILS_POST_DATA", new JSONParser<BomItem>().convertDomainToJson(bomItem));
                args.putLong("BOM_ID", bomItem.getId().intValue());
                new PartsCatalogPartDetailsTask(bomItem, this).getPartsCatalogPartDetails(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), args);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Builds the image request for one BOM id. For example, id 42 posts id "42" with hasAttchmnt
     * "N" and isActive "Y". The result arrives in onPartsCatalogPartImageTaskCompleted.
     */
    public void getPartImageOfId(int id) {
        PartsCatalogPartImagePost postData = new PartsCatalogPartImagePost();
        postData.setId(id + "");
        postData.setHasAttchmnt("N");
        postData.setIsActive("Y");
        Bundle params = new Bundle();
        try {
            params.putString("PARTS_CATALOG_PART_IMAGE_POST_DATA", new JSONParser<PartsCatalogPartImagePost>().convertDomainToJson(postData));
            params.putLong("BOM_ID", id);
            new PartsCatalogPartImageTask(this).getPartsCatalogPartImage(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), params);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPartsCatalogPartDetailsTaskStarted() {

    }

    @Override
    public void onPartsCatalogPartDetailsTaskProgress(int progress) {

    }

    @Override
    public void onPartsCatalogPartDetailsTaskCompleted(BomItem bomItem, MizeResponse response) {
        // Success and non-success statuses take the same path, so part parsing and the image
        // request run either way. Only a null response or meta ends the chain here, with nothing
        // shown.
        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            new ProcessPartDetails(bomItem,response).execute();
        } else if (response != null && response.getMeta() != null) {
            new ProcessPartDetails(bomItem,response).execute();
        }
    }

    /**
     * Runs the Gson conversion of the items off the UI thread. A progress dialog is shown in
     * onPreExecute, and the image request is made in onPostExecute.
     */
    public class ProcessPartDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        MizeResponse mizeResponse;
        BomItem bomItem;

        public ProcessPartDetails(BomItem bomItem, MizeResponse response) {
            mizeResponse = response;
            this.bomItem = bomItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Parts...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // The items are serialized once and read back twice, first as PartDetailsResponse
                // and then as BomItemToPart, so each element adds an entry to both lists. If the
                // first conversion succeeds and the second throws, only the first list grows;
                // either way the error is just logged.
                String partDetailResponceString = new Gson().toJson(mizeResponse.getItems());
                try {
                    JSONArray jsonArray = new JSONArray(partDetailResponceString);
                    ArrayList<PartDetailsResponse> listPartDetailsResponse = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PartDetailsResponse>>() {
                    }.getType());
                    listPartDetailsResponses.addAll(listPartDetailsResponse);
                    ArrayList<BomItemToPart> listBomItemToPart = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<BomItemToPart>>() {
                    }.getType());
                    bomItemToPartArrayList.addAll(listBomItemToPart);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {

            if (bomItem != null ) {

                // Errors while dismissing are swallowed so the image request below still runs.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                }

                    // Continues the chain with this item's image and publishes the item's code and
                    // the item itself on the activity's static fields.
                    getPartImageOfId(bomItem.getId());
                    PartsCatalogGlobalResultDisplayActivity.seletedBomItem = bomItem.getCode();
                    PartsCatalogGlobalResultDisplayActivity.bomItem = bomItem;
                }
            }
        }
        /**
         * Joins each message's short description with a trailing newline and shows the result in
         * one Info dialog. For example, descriptions X and Y give "X\nY\n". With no messages,
         * nothing is shown.
         */
        private void handleServiceFailure (ResponseMeta meta){
            if (meta != null) {
                String errorMsg = "";
                if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        AppMessage appMessage = meta.getAppMessages().get(i);
                        errorMsg = errorMsg + appMessage.getShortDesc() + "\n";
                    }

                    CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), null, "Info", errorMsg, "Ok");
                }
            }
        }

        @Override
        public void onPartsCatalogPartImageTaskStarted () {

        }

        @Override
        public void onPartsCatalogPartImageTaskProgress ( int progress){

        }

        @Override
        public void onPartsCatalogPartImageTaskCompleted (MizeResponse response){
            String imageDetailsJSON = null;
            if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                    && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                Gson gson = new Gson();
                if (response.getItems() != null) {
                    String payLoadJSONStr = gson.toJson(response.getItems());
                    try {

                        final BomItem[] bomItems = new Gson().fromJson(payLoadJSONStr, BomItem[].class);
                        // Offline: take the attachment infos from the first attachment when the item has none
                        if(!ConnectionManager.getInstance().isInternetAvailable(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance()) && bomItems!=null && bomItems.length > 0 && bomItems[0]!=null && bomItems[0].getAttachmentInfos().isEmpty()){
                            // If no attachment carries infos, imageDetailsJSON stays null, and
                            // null is what gets stored and passed on.
                            List<Attachment> attachments = bomItems[0].getAttachments();
                            if(attachments!=null && !attachments.isEmpty() && attachments.get(0).getAttachmentInfos()!=null){
                                bomItems[0].setAttachmentInfos(attachments.get(0).getAttachmentInfos());
                                imageDetailsJSON = gson.toJson(bomItems[0]);
                            }
                        }else {
                            // An empty array makes getJSONObject(0) throw JSONException, which is
                            // caught below, so nothing is stored and no navigation happens.
                            imageDetailsJSON = new JSONArray(payLoadJSONStr).getJSONObject(0).toString();
                        }
                        Bundle args = new Bundle();
                        args.putString("PARTS_CATALOG_HOTSPOT_DETAILS", imageDetailsJSON);
                        if(part_code!=null){
                            args.putString("part_code", part_code);
                            // Reset after one use so a later request made without a code doesn't
                            // carry this one along.
                            part_code = null;
                        }
                        // Kept in the PartInfoHolder singleton, so the data outlives this
                        // callback, unlike args, which reach only a newly created fragment.
                        PartInfoHolder.getInstance().getPartImageInfo().setPartsDetailsList(listPartDetailsResponses);
                        PartInfoHolder.getInstance().getPartImageInfo().setBomItemToParts(bomItemToPartArrayList);

                        PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogHotspotDetails(imageDetailsJSON);
                        // The refresh path does not use args, so part_code reaches the screen only
                        // when navigating to a new fragment.
                        if (isRefreshRequired) {
                            if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
                                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.closeLeftDrawer();
                            }
                            NavigationHandler.getInstance().refreshFragment(context.getSupportFragmentManager(), context.getSupportFragmentManager().beginTransaction());

                        } else {
                            PartsCatalogSpecs.getInstance().moveToFragment(new PartImageHotSpotFragment(), args);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();

                    }
                }
            } else if (response != null && response.getMeta() != null) {
                handleServiceFailure(response.getMeta());
            }
        }


    }
