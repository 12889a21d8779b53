/*
 * Lets the user pick a registered product from an inbox-style list and hands its serial number and
 * status back to the calling screen. onCreate loads the inbox metadata JSON from the assets.
 * initializeUI binds the header views and parses that JSON with Gson to set entityNameFromMeta. An
 * MZInboxListView is then built from the metadata, that entity name and the attribute definitions
 * from getAttributes, and its swipe-refresh view is added to layoutlist. A tap on a row returns
 * the row's master_ProductSerialNumber and master_StatusCode as the extras "Serial" and
 * "recordStatus" with RESULT_OK. GetJSonAsyncTask uses readStream to fetch a URL body in the
 * background behind a progress dialog.
 */
package com.selvimex.partscatalog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.partscatalog.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller receives the chosen product only through the result intent, so it needs to start this
 * screen for a result.
 */
public class PartsCatalogMyProductsActivity extends AppCompatActivity {

    private int pageSize = 10;
    private int prevVisibleItem;
    private LinearLayout layoutlist;
    private InboxCardObject inboxCardObject;

    public Typeface typeFace;

    HashMap<String, String> selFacetMap = new HashMap<>();
    HashMap<String, String> selQueryMap = new HashMap<>();
    ArrayList<String> selQueryAttrList = new ArrayList<>();

    ProgressDialog prDialog;
    protected int mPdiPageIndex = 1;
    List<String> facetAttrs;
    ResultAttribute[] resultAttr;
    TextView txtheading;
    TextView txtcross;
    TextView textView_numRecords;
    Long totalNumRecors = 0l;
    HomeList[] searchList;
    /**
     * This is the default entity name. initializeUI replaces it with the trimmed entity name of
     * the metadata's first card display format when that name is non-null.
     */
    String entityNameFromMeta = "ProductRegistrationWQ";
    protected int mFocusedIndex = 0;
    protected String mSearckKey = "";
    private String sortingParameter = "";
    private String sortingOder = "";
    public final String NAME = "name";
    public final String TYPE = "type";
    private String inboxJsonStr = null;
    private boolean oncretealreadyCalled = false;
    View view;
    TextView globalSearchIcon,globalFilterIcon;
    private TextView squareText;
    private TextView textViewNoOfRecords;
    private ArrayList<HomeList> partsOrderList;
    public static boolean isLongPress = false;

    MZInboxListView mzInboxListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.partscatalog_activity_my_products);
        // The screen draws its own header in layoutheader; its theme (FullScreenDialogTheme) has no action bar.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // The same metadata string is passed both to initializeUI, which parses it, and to the
        // list view constructor.
        String inboxJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "parts_catalog_inbox_meta.json");
        // Concatenating with "" turns a null string into the text "null" before it is logged.
        Log.e("Response", ""+inboxJsonStr);
        // This must run before the list view is built, because it sets layoutlist and
        // entityNameFromMeta, which are used on the next lines. It also relies on typeFace being
        // loaded above.
        initializeUI(view, inboxJsonStr);
        // The attribute definitions are passed as the JSON text of the array that getAttributes
        // builds.
        mzInboxListView = new MZInboxListView(this, inboxJsonStr, entityNameFromMeta, getAttributes().toString(),
                "partcatalog_databse.db",true,null);
        // The list view's swipe-refresh container is what gets inserted, so the list appears
        // inside it.
        layoutlist.addView(mzInboxListView.getSwiperefresh());
        mzInboxListView.mzInboxListCountlistener = new MZInboxListCountlistener() {
            @Override
            public void updateCount(String count) {

                // For example, a count of "12" shows as "Records - 12".
                textView_numRecords.setText("Records - "+count);
            }
        };

        mzInboxListView.getInboxListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the index into getHomeList(), so that list must be
                // in the same order as the rows shown.
                if(mzInboxListView.getHomeList() != null && mzInboxListView.getHomeList().get(position) != null){
                    Attributes[] attr = mzInboxListView.getHomeList().get(position).getAttributes();
                    String serialKey = null,recordStatus = null;
                    // Each row must carry a non-null attribute array. If a name repeats, the last
                    // value wins, and a missing name leaves its extra null.
                    for (int i = 0; i < attr.length; i++) {
                        String nameAttr = attr[i].getName();
                        String valueAttr = attr[i].getValue();
                        switch (nameAttr) {
                            case "master_ProductSerialNumber":
                                serialKey = valueAttr;
                                break;
                            case "master_StatusCode":
                                recordStatus = valueAttr;
                                break;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Serial", serialKey);
                    intent.putExtra("recordStatus",recordStatus);
                    // RESULT_OK is sent even when either value is null. The caller then gets null
                    // for that extra from getStringExtra.
                    setResult(Activity.RESULT_OK,intent);
                    finish();

                }
            }
        });

    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(PartsCatalogMyProductsActivity.this, R.style.FullScreenDialogTheme);

    }

    private void initializeUI(View view, String inboxJsonStr) {
        layoutlist = (LinearLayout) findViewById(R.id.layoutlist);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layoutheader);
        textView_numRecords = (TextView) findViewById(R.id.textViewNoOfRecords);
        txtheading = (TextView) findViewById(R.id.txtheading);
        txtheading.setText("Parts Catalog");
        txtheading = (TextView) findViewById(R.id.txtheading);
        txtcross = (TextView) findViewById(R.id.txtcross);
        txtcross.setTypeface(typeFace);

        Gson gson = new Gson();
        // The metadata must parse to an object with at least one card display format, because
        // index 0 is read on the next line without a check.
        inboxCardObject = gson.fromJson(inboxJsonStr, InboxCardObject.class);
        // Example: an entity name of " ProductRegistrationWQ " is trimmed to
        // "ProductRegistrationWQ". A null name falls back to the same default.
        entityNameFromMeta = inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName() != null ? inboxCardObject.getCardDisplayFormat()[0].getInboxEntityName().trim() : "ProductRegistrationWQ";
        txtcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Joins the lines with no separators, so "a\nb" becomes "ab". On an IOException it returns
     * whatever was read so far. Closing the reader in the finally block also closes the wrapped
     * input stream.
     */
    private String readStream(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Builds the attribute definitions passed to the inbox list view.
     */
    private JSONArray getAttributes() {
        // Builds seven definitions in a fixed order, each with a name, type and displayType. All
        // but the two date-range entries also carry a displayReference.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject objAttr1 = new JSONObject();
            objAttr1.put("name","master_Model");
            objAttr1.put("type","STRING");
            objAttr1.put("displayType", "LOOKUP");
            objAttr1.put("displayReference","ProductCatalog");
            JSONObject objAttr2 = new JSONObject();
            objAttr2.put("name","master_ProductSerialNumber");
            objAttr2.put("type","STRING");
            objAttr2.put("displayType", "LOOKUP");
            objAttr2.put("displayReference","ProductSerialLookup");
            JSONObject objAttr3 = new JSONObject();
            objAttr3.put("name","master_RegistrationDateFrom");
            objAttr3.put("type","DATE");
            objAttr3.put("displayType", "DATE");
            JSONObject objAttr4 = new JSONObject();
            objAttr4.put("name","master_InvoiceBusinessEntityType");
            objAttr4.put("type","DATE");
            objAttr4.put("displayType", "CATALOG_ASSETS");
            objAttr4.put("displayReference","PurchaseLocationType");
            JSONObject objAttr5 = new JSONObject();
            objAttr5.put("name","master_InvoiceBusinessEntityNumber");
            objAttr5.put("type","STRING");
            objAttr5.put("displayType", "LOOKUP");
            objAttr5.put("displayReference","BusinessEntity");
            JSONObject objAttr6 = new JSONObject();
            objAttr6.put("name","master_RegistrationDateTo");
            objAttr6.put("type","DATE");
            objAttr6.put("displayType", "DATE");
            JSONObject objAttr7 = new JSONObject();
            objAttr7.put("name","master_HavingAttmnts");
            objAttr7.put("type","STRING");
            objAttr7.put("displayType", "CATALOG_ASSETS");
            objAttr7.put("displayReference","HavingAttachments");
            // The order of these puts sets the order of the definitions in the array. If a put
            // above had thrown, none of these would run and an empty array would be returned.
            jsonArray.put(objAttr1);
            jsonArray.put(objAttr2);
            jsonArray.put(objAttr3);
            jsonArray.put(objAttr4);
            jsonArray.put(objAttr5);
            jsonArray.put(objAttr6);
            jsonArray.put(objAttr7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Fetches the given URL and reads the response body while showing a progress dialog.
     */

    class GetJSonAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Set only when the response status is 200. doInBackground returns null, so the body is
         * available only through this field, not through the onPostExecute argument.
         */
        String server_response;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PartsCatalogMyProductsActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading pleasewait...");
            progressDialog.setCancelable(false);
            // The dialog is shown only while the activity is not finishing, because showing a
            // dialog on a finishing activity can fail with a window token error.
            if (!PartsCatalogMyProductsActivity.this.isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            try {
                // Only the first argument is used; calling execute with no arguments would throw
                // ArrayIndexOutOfBoundsException here.
                url = new URL(strings[0]);
                // Making HTTP request
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode() sends the request. Any status other than 200 leaves
                // server_response null, and I/O errors are only printed.
                if (urlConnection.getResponseCode() == 200) {

                    InputStream in = urlConnection.getInputStream();
                    server_response = readStream(in);
                    Log.v("CatalogClient", server_response);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The dialog is dismissed only if it was actually shown, which covers the case where
            // onPreExecute skipped showing it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }
}
