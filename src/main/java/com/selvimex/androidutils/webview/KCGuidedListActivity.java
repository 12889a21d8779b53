/*
 * Shows a list of guided knowledge items that the launching intent passes as JSON, and opens the
 * chosen item in WebViewActivity. On first creation it opens the first item at once. Later, a tap
 * on a row or the close button opens the item at currentPosition, which is kept across recreation
 * in the saved-state bundle. Before each launch it looks up the item's offline download status in
 * Couchbase, when that feature is enabled, and saves it as a preference. The static instance lets
 * the adapter read currentPosition to highlight the selected row.
 */
package com.selvimex.androidutils.webview;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

 public class KCGuidedListActivity extends AppCompatActivity{

    Typeface typeFace;
    TextView back_icon,title;
    ListView childListView;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity. This way,
     * a newer instance created before the old one is destroyed keeps its reference.
     */
    static KCGuidedListActivity instance;
    Button kc_btn_close_child_list;
    /**
     * Replaced by the intent extra, which is null when the extra is absent. Used only to look up
     * the SB name when checking download status.
     */
    String entityName ="";

    public static KCGuidedListActivity getInstance(){
        return instance;
    }

    /**
     * Index of the last opened item: the adapter draws it in black, and onBackPressed resets it to
     * 0.
     */
    int currentPosition;

    List<KnowledgeItem> childItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any adapter is attached, because the adapter's getView reads
        // getInstance().currentPosition.
        instance=this;
        currentPosition=0;
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition", 0);
        }
        // Applied before setContentView so the inflated layout and the action bar pick up the
        // theme.
        setAppTheme();

        setContentView(R.layout.activity_kcchild_list);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.guided_list_action_bar_layout);
        actionBar.setDisplayShowCustomEnabled(true);

        back_icon = (TextView) actionBar.getCustomView().findViewById(R.id.back_icon);
        title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        back_icon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, back_icon);
        CXBranding.getInstance().setActionBarTitleColor(this, title);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        childListView = findViewById(R.id.childListView);
        kc_btn_close_child_list = findViewById(R.id.kc_btn_close_child_list);
        kc_btn_close_child_list.setTypeface(typeFace);

        Intent intent = getIntent();
        if (intent !=null){
            String guidedListString = intent.getStringExtra("GUIDED_LIST");
            entityName = intent.getStringExtra("entityName");
            if (guidedListString !=null){
               Gson gson = new Gson();
               // The TypeToken keeps the generic element type, so Gson builds KnowledgeItem
               // objects rather than maps. Malformed JSON throws from Gson and is not caught here.
               childItems= gson.fromJson(guidedListString, new TypeToken<List<KnowledgeItem>>(){}.getType());
               // Without a GUIDED_LIST extra no adapter is set here. onResume still sets one with
               // a null list, which shows zero rows.
               setAdapterForGuidedList();
            }
        }



        // Opens the first guided item straight away on first creation, so the web view appears without a tap; a null
        // first entry skips this.
        if (savedInstanceState == null && childItems !=null && childItems.size()>0){
            if (childItems.get(0)!=null){
                openInWebView(childItems.get(0).getTitle(),childItems.get(0).getPath(),
                        "",childItems.get(0).getSource(),
                        childItems.get(0).getId().toString(),"","","");
            }

        }


        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before opening so that the close button and the row highlight refer to
                // this item. The highlight is redrawn only when onResume rebuilds the adapter.
                currentPosition=position;
                if (childItems !=null && !(childItems.get(position)==null)){
                    openInWebView(childItems.get(position).getTitle(),childItems.get(position).getPath(),
                            "",childItems.get(position).getSource(),
                            childItems.get(position).getId().toString(),"","","");
                }
            }
        });

        kc_btn_close_child_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers a position restored from saved state that is beyond a
                // shorter list.
                if (childItems !=null && currentPosition < childItems.size() && !(childItems.get(currentPosition)==null)){
                    openInWebView(childItems.get(currentPosition).getTitle(),childItems.get(currentPosition).getPath(),
                            "",childItems.get(currentPosition).getSource(),
                            childItems.get(currentPosition).getId().toString(),"","","");
                }
            }
        });

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is built on each resume, so after returning from the web view the
        // highlighted row matches currentPosition.
        setAdapterForGuidedList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Runs after super.onBackPressed has already finished the activity, so it only affects
        // this instance's remaining lifetime.
        currentPosition=0;
    }

    private void setAdapterForGuidedList() {
        KCGuidedListAdapter adapter = new KCGuidedListAdapter(this, childItems);
        childListView.setAdapter(adapter);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    /**
     * Builds the extras for WebViewActivity, with mediaUrl stored under CONTENT_TYPE and a null
     * mediaUrl replaced by an empty string. Any exception is printed and swallowed, leaving the
     * user on the list.
     */
    private void openInWebView(String recordTitle, String accessUrl, String mediaUrl, String sourceType,
                String KOId, String reference, String primaryFields, String secondaryFields ) {
        try {

            // May be null when the USE_COUCHDB feature is off or the lookup failed, and that null
            // is what gets saved under SELECTED_KO_STATUS.
            String ko_status = checkDocumentDownloadStatus(KOId);
            CommonUtilities.getInstance().savePreference(this,"SELECTED_KO_STATUS",ko_status);

            String baseURl = CommonUtilities.getInstance().getBaseURL(this);
            Bundle b = new Bundle();
            b.putString("ACCESS_URL", accessUrl);
            b.putString("KC_RECORD_TITLE", recordTitle);
            if(mediaUrl!=null){
                b.putString("CONTENT_TYPE", mediaUrl);
            }else{
                b.putString("CONTENT_TYPE", "");
            }
            b.putString("SOURCE_TYPE", sourceType);
            b.putString("KC_SB_TYPE","KO");
            b.putString("BASE_URL", baseURl);
            b.putString("SELECTED_RECORD_ID",KOId);
            b.putString("SUMMARY_TEXT", primaryFields);
            b.putString("RESULTS_DETAILS", secondaryFields);

            b.putBoolean("IS_KO",true);
            b.putBoolean("IS_IT_FROM_GUIDED_MAP",true);


            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(b);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" when the matching document's downloadStatus equals "Success" ignoring case, and
     * "2" when a matching document has any other status. It returns "0" when the id is null, no
     * documents exist or no document id matches, and null when the feature is off. For example,
     * documents with ids a and b and id b with status "success" give "0" at i=0, then "1" at i=1.
     */
    private String checkDocumentDownloadStatus(String id) {
        String recordStatus = null;
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "USE_COUCHDB")) {
                String sbName = CouchbaseHandler.getInstance().getSBNameFromEntityName(entityName);
                List<Document> documents = CouchbaseHandler.getInstance().getSBDocuments(sbName);
                // The selected SB name is stored in the shared holder as a side effect, even when
                // no documents are found.
                CDBOfflineDataHolder.getInstance().setSelectedSBName(sbName);
                if (id != null && documents != null && documents.size() > 0) {
                    for (int i = 0; i < documents.size(); i++) {
                        // If a record lacks the field, toString throws. The catch then returns
                        // whatever status earlier iterations left, for example "0" after one
                        // non-matching document.
                        String saved_id = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(documents.get(i), "id").toString();
                        String downloadStatus = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(documents.get(i), "downloadStatus").toString();
                        if (saved_id.equals(id)) {
                            System.out.println("saved Id  IF------------> " + saved_id);
                            if (downloadStatus.equalsIgnoreCase("Success")) {
                                recordStatus = "1";
                                break;
                            } else {
                                recordStatus = "2";
                                break;
                            }
                        } else {
                            // Each non-matching document sets "0", so a loop that ends without a
                            // match returns "0".
                            recordStatus = "0";
                        }

                    }
                    return recordStatus;
                } else {
                    return "0";
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordStatus;
    }


}
