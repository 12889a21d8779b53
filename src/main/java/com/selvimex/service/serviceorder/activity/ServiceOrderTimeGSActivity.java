/*
 * Builds a generic search request from intent extras, runs it with TechnicianTimeDetailsAsyncTask
 * and lists the returned rows. buildSearchRequest always filters on the order code in ENTITY_ID
 * and adds the technician's user id unless ENTITY_NAME is AttendanceReport. showRows converts the
 * items to HomeList rows and picks the adapter by entity name. TECH_NAME and REPORT_TYPE only fill
 * the header text and the title.
 */
package com.selvimex.service.serviceorder.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.TechnicianTimeDetailsAsyncTask;
import com.selvimex.service.serviceorder.common.AttendanceAndAuditAdapter;
import com.selvimex.service.serviceorder.common.TechnicianTimeDetailsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time and attendance records of one technician on a service order (ENTITY_NAME
 * ResourceActivityHistory, AttendanceReport, AttendanceReportUser or PreAudit), found by a generic
 * search on the order code and, except for the whole-order attendance report, the technician.
 */
public class ServiceOrderTimeGSActivity extends AppCompatActivity {

    /**
     * Given its adapter once, in showRows, when the search completes.
     */
    private ListView timeDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_time_gs_activity);
        timeDetailsList = (ListView) findViewById(R.id.timeDetailsList);
        ((TextView) findViewById(R.id.techNameText)).setText(getIntent().getStringExtra("TECH_NAME"));
        setTitle(getIntent().getStringExtra("REPORT_TYPE"));
        try {
            new TechnicianTimeDetailsAsyncTask(this, buildSearchRequest().toString(), new Bundle(), new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    showRows(result);
                }
            }).execute();
        } catch (JSONException e) {
            // If the request cannot be built, no search runs and the list stays without an adapter
            // or empty view.
            e.printStackTrace();
        }
    }

    JSONObject buildSearchRequest() throws JSONException {
        String entityName = getIntent().getStringExtra("ENTITY_NAME");
        JSONArray attributes = new JSONArray();
        attributes.put(criterion("master_EntityCode", getIntent().getStringExtra("ENTITY_ID")));
        // For example, ENTITY_NAME PreAudit gives criteria for master_EntityCode and
        // master_UserId, both with condition EQ, while AttendanceReport gives only the first.
        if (!"AttendanceReport".equalsIgnoreCase(entityName)) {
            attributes.put(criterion("master_UserId", getIntent().getStringExtra("TECH_USER_ID")));
        }
        JSONObject request = new JSONObject();
        request.put("entityName", entityName);
        request.put("attributes", attributes);
        return request;
    }

    private JSONObject criterion(String name, String value) throws JSONException {
        JSONObject attribute = new JSONObject();
        attribute.put("name", name);
        attribute.put("condition", "EQ");
        // With org.json, putting a null value removes the key, so a missing extra yields a
        // criterion without a value field.
        attribute.put("value", value);
        return attribute;
    }

    private void showRows(MizeResponse result) {
        List<HomeList> rows = new ArrayList<>();
        // Any failure status, missing meta or null items leaves rows empty, and the list then
        // shows the no-records view.
        if (result != null && result.getMeta() != null && "SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())
                && result.getItems() != null) {
            Gson gson = new Gson();
            // Items are serialized back to JSON and parsed as a HomeList array to give them that
            // type.
            rows.addAll(Arrays.asList(gson.fromJson(gson.toJson(result.getItems()), HomeList[].class)));
        }
        ArrayAdapter<HomeList> adapter;
        // ResourceActivityHistory rows get the technician time adapter; every other entity name,
        // and a missing one, gets the attendance and audit adapter.
        if ("ResourceActivityHistory".equalsIgnoreCase(getIntent().getStringExtra("ENTITY_NAME"))) {
            adapter = new TechnicianTimeDetailsAdapter(this, R.layout.time_details_item, rows);
        } else {
            adapter = new AttendanceAndAuditAdapter(this, R.layout.time_details_item, rows);
        }
        timeDetailsList.setAdapter(adapter);
        // Set after the adapter, so an empty row list shows noRecordsText in place of the list.
        timeDetailsList.setEmptyView(findViewById(R.id.noRecordsText));
    }
}
