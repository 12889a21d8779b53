/*
 * Shows a list of options whose icons and labels are styled from a branding document, loaded with
 * two chained HTTP requests. onCreateView reads SB_NAME, TYPE_CODE, URL and META_BASE_URL from the
 * fragment arguments and fetches metaBaseUrl plus "branding-json". initializeBranding parses that
 * into compStyle and only then requests the option list, so compStyle is set before
 * loadListFromJSON hands it to the adapter. The list comes from the "multi_options" array of the
 * first element of the returned array. A tapped row's map, stored as the row's tag, is passed to
 * handleSBSelection.
 */
package com.selvimex.components.MultiSpecs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.components.R;
import com.selvimex.style.ComponentStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiLandingFragment extends Fragment {

    Typeface typeFace;
    View view = null;
    Bundle extraData;
    private String sbName;
    private String typeCode;
    private String serverUrl;
    private String metaBaseUrl;
    ListView mListView;
    /**
     * Filled by loadListFromJSON; each map is one option, read by the adapter through keys such as
     * entityIcon and localeCodeDefault.
     */
    ArrayList<HashMap<String, String>> subSBMapList;
    SubSBListAdapter sAdapter;
    ComponentStyle compStyle;

    public MultiLandingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.multi_landing_fragment_layout, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initViews(view);
        setUpActionBar();
        extraData = getArguments();
        if (extraData != null) {
            sbName = extraData.getString("SB_NAME");
            typeCode = extraData.getString("TYPE_CODE");
            serverUrl = extraData.getString("URL");
            metaBaseUrl = extraData.getString("META_BASE_URL");
        }
        // The anonymous subclass receives the branding body on the UI thread after the base class
        // has dismissed the spinner.
        new GetJsonAsyncTask((AppCompatActivity) getActivity()) {
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                Log.e("Response", "" + data);
                initializeBranding(data);
            }
        }.execute(metaBaseUrl + "branding-json", "");

        return view;
    }

    private void setUpActionBar() {
    }

    /**
     * Null data, or non-JSON data that throws out of the JSONObject constructor, stops here
     * and the list request is never made.
     */
    private void initializeBranding(String data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject jObject = new JSONObject(data);
            Gson gson = new Gson();
            compStyle = gson.fromJson(jObject.toString(), ComponentStyle.class);

            // The fragment may have been detached while the branding request ran; the next task
            // needs the activity for its dialog, so it stops here.
            if (getActivity() == null) {
                return;
            }
            // No separator is added before SBName, so serverUrl must already end with one: with
            // sbName "A" and typeCode "B" the URL is serverUrl followed by SBName=A&typeCode=B.
            new GetJsonAsyncTask((AppCompatActivity) getActivity()) {
                protected void onPostExecute(String data) {
                    super.onPostExecute(data);
                    Log.e("Response", "" + data);
                    loadListFromJSON(data);
                }
            }.execute(serverUrl+ "SBName="+sbName+"&typeCode="+typeCode, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadListFromJSON(String data) {
        if (data == null) {
            return;
        }
        try {
            JSONArray jArray = new JSONArray(data);

            // An empty array makes getJSONObject(0) throw JSONException, which is caught, so no
            // adapter is set and the list stays empty.
            JSONObject jObject = jArray.getJSONObject(0);

            Gson gson = new Gson();

            subSBMapList = gson.fromJson(jObject.getJSONArray("multi_options").toString(), new TypeToken<List<HashMap<String, String>>>() {
            }.getType());

            sAdapter = new SubSBListAdapter(getActivity(), subSBMapList, compStyle);
            mListView.setAdapter(sAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews(View v) {
        mListView = (ListView) v.findViewById(R.id.multi_opt_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter sets each row's map as its tag, so the tag identifies the tapped
                // option; getItem returns only the position.
                HashMap<String, String> sbMapObj = (HashMap<String, String>) view.getTag();
                handleSBSelection(sbMapObj);
            }
        });
    }

    public void handleSBSelection(HashMap<String, String> sbMapObj) {
        Log.e("SELECTED", sbMapObj.toString());
    }

    private ArrayList<HashMap<String, String>> initMapFromJSON() {
        ArrayList<HashMap<String, String>> listOfMap = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfMap;
    }


}
