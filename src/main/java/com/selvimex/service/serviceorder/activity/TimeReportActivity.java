/*
 * Shows a time report (a ResourceActivity domain object held as JSON) in the inherited dynamic
 * edit screen and handles its menu actions. onCreate copies launch extras into inherited fields
 * before the parent setup runs, then builds a Gson that routes collections through
 * CollectionAdapter. New, edit and copy each prepare the JSON, store it with the section groups in
 * the MZDataController singleton, relaunch this same activity with a different MODE and finish the
 * current one. Save posts the JSON to /resourceActivity on a background task; on success it stores
 * the server's copy back in the controller and closes with RESULT_OK.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

import java.util.ArrayList;
import java.util.Collection;

public class TimeReportActivity extends MZActivity_Edit_SO {

    /**
     * Serializer with CollectionAdapter registered for every Collection subtype; it is created at
     * the end of onCreate, so menu handlers that use it rely on onCreate having finished.
     */
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Launch extras are copied into inherited fields before super.onCreate, so they are
        // already set when the parent's setup runs; a missing key leaves the inherited default in
        // place.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name")){
            SB_NAME = getIntent().getExtras().getString("sb_name");
        }

        // The domain JSON comes from the shared MZDataController, which the menu actions fill
        // before relaunching, not from the DOMAIN_OBJECT extra.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

        if(getIntent().getExtras() != null)
        {
            if(getIntent().getExtras().containsKey("MODE")) {
                // -1 is treated as no mode and leaves MODE at its inherited value.
                if(getIntent().getExtras().getInt("MODE")!=-1) {
                    MODE = getIntent().getExtras().getInt("MODE");
                }
            }

            // REC_ID and STATUS are copied only when the key is present and the value is non-null.
            if(getIntent().getExtras().containsKey("REC_ID")) {
                if(getIntent().getExtras().getString("REC_ID")!= null) {
                    entityId = ""+getIntent().getExtras().getString("REC_ID");
                }
            }

            if(getIntent().getExtras().containsKey("STATUS")) {
                if(getIntent().getExtras().getString("STATUS")!= null) {
                    entityStatus = getIntent().getExtras().getString("STATUS");
                }
            }
        }


        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(R.style.DialogAnimations);

        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);

        gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(
                        Collection.class, new CollectionAdapter())
                .create();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.selvimex.service.R.menu.menu_timereport, menu);

        // Items are hidden by MODE: 5, the mode New launches with, hides edit, copy and new; 3
        // hides save; 4, the mode edit and copy launch with, hides edit. Any other value leaves
        // every item visible.
        if (MODE == 5) {
            menu.findItem(com.selvimex.service.R.id.mode_edit).setVisible(false);
            menu.findItem(com.selvimex.service.R.id.mode_copy).setVisible(false);
            menu.findItem(com.selvimex.service.R.id.mode_new).setVisible(false);
        }

        if (MODE == 3) {
            menu.findItem(com.selvimex.service.R.id.mode_save).setVisible(false);
        }

        if (MODE == 4) {
            menu.findItem(com.selvimex.service.R.id.mode_edit).setVisible(false);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // New loads a blank report from the time_report_new.json asset, fills in the signed-in
        // user's email and one empty comment, then relaunches in MODE 5 with IS_NEW true.
        if(id == com.selvimex.service.R.id.mode_new)
        {
            domObjJSonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "time_report_new.json");

            ResourceActivity resourceActivity1 = gson.fromJson(domObjJSonString, ResourceActivity.class);
            resourceActivity1.setEmail (CommonUtilities.getInstance().getUserSessionInfo(this).getEmail());

            ArrayList<EntityComment> comments = new ArrayList<>();
            comments.add(new EntityComment());
            resourceActivity1.setComments(comments);
            domObjJSonString = gson.toJson(resourceActivity1);

            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            // Section groups are stored next to the JSON, serialized with a plain Gson rather than
            // the collection-adapting one.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

            Intent intent = new Intent(this,TimeReportActivity.class);
            intent.putExtra("DOMAIN_OBJECT",domObjJSonString);
            // Metadata, branding and sb_name are forwarded from this activity's own extras, so
            // this path requires that it was launched with a non-null extras bundle.
            intent.putExtra("META_JSON",getIntent().getExtras().getString("META_JSON"));
            intent.putExtra("BRANDING_JSON",getIntent().getExtras().getString("BRANDING_JSON"));
            intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
            intent.putExtra("IS_NEW",true);
            intent.putExtra("MODE",5);
            intent.putExtra("sb_name",getIntent().getExtras().getString("sb_name"));
            startActivity(intent);

            finish();

        }

        // Edit relaunches with the current JSON unchanged, in MODE 4 with IS_NEW false.
        if(id == com.selvimex.service.R.id.mode_edit){

            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

            Intent intent = new Intent(this,TimeReportActivity.class);
            intent.putExtra("DOMAIN_OBJECT",domObjJSonString);
            intent.putExtra("META_JSON",getIntent().getExtras().getString("META_JSON"));
            intent.putExtra("BRANDING_JSON",getIntent().getExtras().getString("BRANDING_JSON"));
            intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
            intent.putExtra("IS_NEW",false);
            intent.putExtra("MODE", 4);
            intent.putExtra("sb_name",getIntent().getExtras().getString("sb_name"));
            startActivity(intent);

            finish();


        }


        // Save does not relaunch; the activity closes only after a successful server response.
        if(id == com.selvimex.service.R.id.mode_save) {

            saveTimeReport(domObjJSonString);

        }

        if(id== com.selvimex.service.R.id.mode_copy){
            copyTimeReport();
        }

        return true;
    }

    /**
     * Copy strips attachments, comments and the entity ID so the copy carries none of them, then
     * reopens it for editing in MODE 4 with IS_NEW false.
     */
    private void copyTimeReport() {

        ResourceActivity resourceActivity=gson.fromJson(domObjJSonString,ResourceActivity.class);
        resourceActivity.setAttachments(new ArrayList<>());
        resourceActivity.setComments(new ArrayList<>());
        resourceActivity.setEntityId(null);
        domObjJSonString = gson.toJson(resourceActivity);
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

        Intent intent=new Intent(this,TimeReportActivity.class);
        intent.putExtra("DOMAIN_OBJECT",domObjJSonString);
        intent.putExtra("META_JSON",getIntent().getExtras().getString("META_JSON"));
        intent.putExtra("BRANDING_JSON",getIntent().getExtras().getString("BRANDING_JSON"));
        intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
        intent.putExtra("IS_NEW",false);
        intent.putExtra("MODE", 4);
        intent.putExtra("sb_name",getIntent().getExtras().getString("sb_name"));
        startActivity(intent);

        finish();

    }

    /**
     * The JSON passes through getEncodedJson before a plain Gson parses it; a null or empty type
     * stops the save with an info dialog and nothing is sent.
     */
    private void saveTimeReport(String domObjJSonString1) {


        ResourceActivity taskResActivity = new Gson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString1), ResourceActivity.class);

        if(taskResActivity.getType()!=null&&!taskResActivity.getType().isEmpty()) {

            // Gson omits null fields by default, so a non-blank email is left out of the posted
            // body, while a blank one is sent as it is.
            if (taskResActivity.getEmail() != null &&
                    !taskResActivity.getEmail().trim().isEmpty())
                taskResActivity.setEmail(null);


            String serviceOrderJSON = gson.toJson(taskResActivity).toString();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/resourceActivity");
            bundle.putString("postString", serviceOrderJSON);

            // Only the completion callback does any work; the start and progress callbacks are
            // empty.
            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {

                    try {

                        if (result != null) {
                            if (result.getMeta() != null) {

                                Gson gson = new Gson();
                                // On SUCCESS with items, the first item becomes the current JSON
                                // both here and in MZDataController, its entity code is shown in a
                                // toast, and the activity finishes with RESULT_OK.
                                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    if (result.getItems() != null) {

                                        String json = gson.toJson(result.getItems().get(0));
                                        ResourceActivity resourceActivity = new Gson().fromJson(json, ResourceActivity.class);

                                        Toast.makeText(TimeReportActivity.this, resourceActivity.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();

                                        MZDataController.getInstance().setDomObjJSonString(json);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

                                        domObjJSonString = json;


                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }


                                } else {

                                    String errorMsg = "";

                                    // The meta is converted through JSON into a Meta so its app
                                    // messages can be read; each short description ends with a
                                    // newline, so messages A and B give "A\nB\n".
                                    Meta meta = new Gson().fromJson(gson.toJson(result.getMeta()), Meta.class);

                                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                        errorMsg = errorMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    // The dialog appears only when at least one message exists;
                                    // otherwise a failure shows nothing.
                                    if (meta != null && meta.getAppMessages().size() > 0) {
                                        CommonUtilities.getInstance().showDialog(TimeReportActivity.this, null, getString(com.selvimex.service.R.string.MSG_INFO), errorMsg, getString(com.selvimex.service.R.string.MSG_OK));
                                    }
                                }
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception while handling the response is only printed, and the
                        // screen stays open.
                        ex.printStackTrace();
                    }
                }


                @Override
                public void OnTaskInProgress(int progress) {

                }
            }).execute();
        }
        else
        {
            CommonUtilities.getInstance().showDialog(this,null,"Info","Valid Type is Required", "ok");
        }

    }


}
