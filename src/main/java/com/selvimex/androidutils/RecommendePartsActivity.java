package com.selvimex.androidutils;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.TechnicianPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parts recommended for a service request's component ("componentCode") and causal part
 * ("causalPart"): the user ticks some and Add returns them as "partList" (JSON) with the request
 * index ("srIndex", from the "index" extra).
 */
public class RecommendePartsActivity extends AppCompatActivity {
    private static final String RECOMMENDED_PARTS_URL = "/part/recommended";

    private final ArrayList<TechnicianPart> parts = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_parts);
        list = findViewById(R.id.list_recommended_parts);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_add_recommended_parts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });

        Map<String, String> query = new HashMap<>();
        if (getIntent().getStringExtra("componentCode") != null) {
            query.put("componentCode", getIntent().getStringExtra("componentCode"));
        }
        if (getIntent().getStringExtra("causalPart") != null) {
            query.put("causalPart", getIntent().getStringExtra("causalPart"));
        }
        Bundle request = new Bundle();
        request.putString("URL", RECOMMENDED_PARTS_URL);
        request.putString("REQUEST_TYPE", "GET");
        new GenericAsyncTask(this, request, query, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null && result.getItems() != null) {
                    Gson gson = new Gson();
                    TechnicianPart[] found = gson.fromJson(gson.toJson(result.getItems()), TechnicianPart[].class);
                    ArrayList<String> codes = new ArrayList<>();
                    for (TechnicianPart part : found) {
                        parts.add(part);
                        codes.add(part.getPartCode());
                    }
                    list.setAdapter(new ArrayAdapter<>(RecommendePartsActivity.this, android.R.layout.simple_list_item_multiple_choice, codes));
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        }, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void returnSelection() {
        ArrayList<TechnicianPart> selected = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < parts.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(parts.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra("partList", new Gson().toJson(selected));
        data.putExtra("srIndex", getIntent().getIntExtra("index", -1));
        setResult(RESULT_OK, data);
        finish();
    }
}
