/*
 * Lets the user add a part kit item, or edit one, in the shared kit held by
 * PartRelatedPartKitDetails, then finishes with RESULT_OK. The intent extra POS picks the mode. A
 * value of -1 makes a new item and zero or more edits the item at that index. Any other value
 * leaves partKitItem null, so the add button does nothing. The part code can be typed, or picked
 * through the lookup search screen, whose choice is resolved to full part details over the
 * network. On the add button the form is copied into the item, validated, checked against the
 * other codes in the kit, and then appended or stored in place.
 */
package com.selvimex.partinformation.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartInfoAddPartKitItemActivity extends AppCompatActivity {

    private TextView txtcross, txtcomments, txtpartcode, txtpartsearchimg, partName, partNameValue,
            txtqty, txterrqty, partKitItems_0_part_code, txtadd;
    private EditText editpartcode, editqty;
    private Typeface typeFace;
    private LinearLayout layoutheader, layout_partcode, layout_suppliername, purLocSearchLayout;
    private LinearLayout qtylayout;
    private View viewqtyadd;
    /**
     * Asset name whose JSON, fetched through CommonUtilities, goes to the lookup screen as
     * json_name.
     */
    public final String LABEL_LOOKUP_SEARCH_PART_CODE_JSON = "lookupsearch_partcode.json";
    /**
     * Null until checkForMode runs; it stays null when POS is neither -1 nor zero or more.
     */
    PartKitItem partKitItem;
    private int itemPosition;
    private Button btn_add;
    /**
     * Field errors from the last validation, keyed by the name of the error view they belong to.
     */
    HashMap<String,String> errMap;
    List<PartIntl> partIntlsList;
    /**
     * Number of kit items matching the candidate's code; isAlredyExists writes it and
     * addPartKitItem reads it right after that call.
     */
    private int existItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setAppTheme();
        setContentView(R.layout.activity_add_part_kit_item);
        // Views must be looked up before the listeners below and before checkForMode, which fills
        // them.
        intializaViews();
        txtcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            txtpartsearchimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPartCodes();
                }
            });

        // -12 is the fallback when POS is missing; it matches neither mode in checkForMode.
        itemPosition = getIntent().getIntExtra("POS",-12);
        checkForMode();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are hidden first, so each press shows only the errors found on that
                // press.
                clearFieldErrors();
                setPartKitObjet();
            }
        });
        // Errors already held by ValidationsMap's client error map are shown as soon as the screen
        // opens.
        checkForFieldLevelErrors();
    }
    private void checkForFieldLevelErrors(){
        if(ValidationsMap.getInstance()!=null && ValidationsMap.getInstance().getClientErrorMap()!=null){
            if(ValidationsMap.getInstance().getClientErrorMap().size() > 0){
                showFieldErrors(ValidationsMap.getInstance().getClientErrorMap());

            }
        }
    }
    /**
     * Each key is also the name of one of the two error views; other keys are ignored, and a
     * missing key leaves its view as it was.
     */
    private void showFieldErrors(HashMap<String,String> errMap){
        if(errMap.containsKey("txterrqty")){
            txterrqty.setText(errMap.get("txterrqty"));
            txterrqty.setVisibility(View.VISIBLE);
        }
        if(errMap.containsKey("partKitItems_0_part_code")){
            partKitItems_0_part_code.setText(errMap.get("partKitItems_0_part_code"));
            partKitItems_0_part_code.setVisibility(View.VISIBLE);
        }
    }
    private void clearFieldErrors(){
        txterrqty.setVisibility(View.GONE);
        partKitItems_0_part_code.setVisibility(View.GONE);
    }
    /**
     * Looks up every view, applies the asset font to the close and search views, and then lets
     * CXBranding colour the header, button, close view and title, which must already be found.
     */
    private void intializaViews(){
        txtcross=(TextView)findViewById(R.id.txtcross);
        typeFace=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        txtcross.setTypeface(typeFace);
        layoutheader = findViewById(R.id.layoutheader);
        txtcross = findViewById(R.id.txtcross);
        txtcomments = findViewById(R.id.txtcomments);
        layout_partcode = findViewById(R.id.layout_partcode);
        txtpartcode = findViewById(R.id.txtpartcode);
        purLocSearchLayout = findViewById(R.id.purLocSearchLayout);
        editpartcode = findViewById(R.id.editpartcode);
        txtpartsearchimg = findViewById(R.id.txtpartsearchimg);
        txtpartsearchimg.setTypeface(typeFace);
        layout_suppliername = findViewById(R.id.layout_suppliername);
        partName = findViewById(R.id.partName);
        partNameValue = findViewById(R.id.partNameValue);
        viewqtyadd = findViewById(R.id.viewqtyadd);
        txtqty = findViewById(R.id.txtqty);
        txterrqty = findViewById(R.id.txterrqty);
        partKitItems_0_part_code = findViewById(R.id.partKitItems_0_part_code);
        qtylayout = findViewById(R.id.qtylayout);
        editqty = findViewById(R.id.editqty);
        txtadd = findViewById(R.id.txtadd);
        btn_add = findViewById(R.id.btn_add);

        CXBranding.getInstance().setActionBarColor(this,layoutheader);
        CXBranding.getInstance().setButtonColor(this,btn_add);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txtcross);
        CXBranding.getInstance().setActionBarTitleColor(this,txtcomments);
    }
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,R.style.FullScreenDialogTheme);
    }
    /**
     * A POS of zero or more must be inside the kit list, because get is called on it directly;
     * that item is then shown in the form.
     */
    private void checkForMode(){
        if(itemPosition >=0){
            partKitItem = PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().get(itemPosition);
            prepopulateData();
        }
        else if(itemPosition==-1){
            partKitItem = new PartKitItem();
        }
    }
    /**
     * Fills code, name and quantity from the item and skips each null value. The quantity is shown
     * through BigDecimal.toString, so a stored 2.50 appears as "2.50".
     */
    private void prepopulateData(){
        if(partKitItem!=null){
            if(partKitItem.getPart()!=null){
                if(partKitItem.getPart().getCode()!=null){
                    editpartcode.setText(partKitItem.getPart().getCode());
                }
            }
        }
        // Only element 0 of the part's intl list is read; an empty list is skipped.
        if(partKitItem.getPart()!=null && partKitItem.getPart().getPartIntl()!=null
                && partKitItem.getPart().getPartIntl().size() > 0){
            if(partKitItem.getPart().getPartIntl().get(0).getName() != null){
                partNameValue.setText(partKitItem.getPart().getPartIntl().get(0).getName());
            }
        }

        if(partKitItem.getPartQty()!=null){
            editqty.setText(partKitItem.getPartQty().toString());
        }


    }
    /**
     * Builds a Part search with one CONTAINS condition on search_text, using whatever is typed in
     * the code field, even if empty. It opens the lookup screen with the request serialised by
     * Gson. Request code 3639 ties the answer to onActivityResult.
     */
    private void getPartCodes() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributeList = new ArrayList<>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(editpartcode.getText().toString());
        attributeList.add(searchRequestAttribute);

        searchRequest.setAttributes(attributeList);
        searchRequest.setEntityName("Part");


        Intent intent = new Intent(PartInfoAddPartKitItemActivity.this, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("dbName", "partsinfo.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, LABEL_LOOKUP_SEARCH_PART_CODE_JSON));
        bundle.putString("sb_img_font", getResources().getString(R.string.PARTS_CATALOG_SQUARE_IMAGE));
        bundle.putString("sb_name", "Part#");
        intent.putExtras(bundle);
        startActivityForResult(intent, 3639);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen row arrives as HomeList JSON in item_selected, and only the value of its
        // master_Code attribute is kept. If several appear, the last one wins. With no such
        // attribute the code stays empty and is still passed on.
        if (requestCode == 3639 && resultCode == RESULT_OK) {
            Gson gson = new Gson();
            HomeList homeRowItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            Attributes[] attributes = homeRowItem.getAttributes();
            String partCode = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();

                switch (name) {
                    case "master_Code":
                        partCode = value;
                        break;
                }
            }

            updatePartDetails(partCode);


        }
    }
    /**
     * Fetches the part for the picked code on AsyncTaskManager's pool. When the status is SUCCESS
     * it fills the code and name from the first returned item. Without a connection nothing is
     * fetched, and a dialog is shown on the activity held by PartsCatalogSpecs rather than on this
     * one.
     */
    private void updatePartDetails(String partCode){
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if(result!=null && result.getMeta()!=null){

                    Gson gson = new Gson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(result.getItems()!=null){
                            try{
                                // The item is turned back into JSON and parsed as Part, so the
                                // generic response entry is mapped onto Part's fields. An empty
                                // item list makes get(0) throw, and the catch below absorbs that,
                                // leaving the form unchanged.
                                String partJson = gson.toJson(result.getItems().get(0));
                                Part part = new Gson().fromJson(partJson,Part.class);
                                if(part!=null){
                                    if(part.getCode()!=null){
                                        editpartcode.setText(part.getCode());
                                    }
                                    // Only the name of the first intl entry is used.
                                    if(part.getPartIntl().size() > 0 && part.getPartIntl().get(0).getName()!=null){
                                        partNameValue.setText(part.getPartIntl().get(0).getName());
                                    }
                                    if(editqty.getText()!=null && editqty.getText().toString()!=null){
                                        editqty.setText(editqty.getText().toString());
                                    }

                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
            Bundle bundle = new Bundle();
            bundle.putString("code", partCode);
            bundle.putBoolean("ISPARTS", true);
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                GetPartInfoAsyncPost getPartInfoAsyncPost = new GetPartInfoAsyncPost(this, bundle, taskListener);
                getPartInfoAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(PartsCatalogSpecs.getInstance().getActivityInstance(), null, PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.INFO)
                        , PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), PartsCatalogSpecs.getInstance().getActivityInstance().getString(R.string.OK));

            }

    }

    /**
     * In add mode the item is appended only if no entry already has its code. In edit mode it is
     * stored at itemPosition only when exactly one entry matches, which is the edited entry
     * itself, whose part already carries the new code. Both successes end in updateItems;
     * otherwise a toast is shown and the screen stays open.
     */
    private void addPartKitItem() { // if add kit item other wise update
        if (partKitItem != null) {
            if (itemPosition == -1) {
                if (!isAlredyExists(partKitItem)) {
                    PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().add(partKitItem);
                    updateItems();
                } else {
                    Toast.makeText(this, "Part kit item already exists", Toast.LENGTH_LONG).show();
                }
            } else if(itemPosition >= 0){
                if (isAlredyExists(partKitItem) && existItemCount == 1) {
                    PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().set(itemPosition, partKitItem);
                    updateItems();
                } else {
                    Toast.makeText(this, "Part kit item already exists", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The kit already holds the change, so the result intent carries no data.
     */
    private void updateItems() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares codes case-insensitively across the whole kit, including the entry at itemPosition,
     * and counts matches into existItemCount. For example, the codes A1, b2 and a1 checked against
     * A1 give true with a count of 2.
     */
    private boolean isAlredyExists(PartKitItem partKitItem) {
        boolean isExists = false;
        existItemCount = 0;
        for (int i = 0; i < PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().size(); i++) { // same part won't add
            if (PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().get(i).getPart().getCode().equalsIgnoreCase(partKitItem.getPart().getCode())) {
                existItemCount ++;
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * Works like isAlredyExists, but skips the entry at itemPosition and stops at the first match.
     * In edit mode the item being edited therefore never counts against its own code.
     */
    private boolean isCodeUsedByOtherItem(String code) {
        for (int i = 0; i < PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().size(); i++) {
            if (i != itemPosition && PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems().get(i).getPart().getCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Copies the form into partKitItem first, then validates it; in edit mode a part code already
     * held by another item is rejected before anything is copied. In edit mode that object is the
     * list entry, so invalid input is already written into the kit even when errors are shown.
     */
    private void setPartKitObjet(){
        if(partKitItem!=null){
            Part part = null;
            // Add mode starts from a fresh Part. Edit mode reuses the item's own Part after
            // checking the typed code against the other entries.
            if(itemPosition == -1){
                part = new Part();
            }else{
                if(itemPosition >= 0){
                    if(isCodeUsedByOtherItem(editpartcode.getText().toString())){
                        Toast.makeText(this, "Part kit item already exists", Toast.LENGTH_LONG).show();
                        return;
                    }
                    part = partKitItem.getPart();
                }
            }
            // An empty code field keeps the part's previous code, and the validation below still
            // flags it.
            if(editpartcode.getText().toString()!=null && !editpartcode.getText().toString().isEmpty()){
                part.setCode(editpartcode.getText().toString());
            }
            // The shown name goes into the first intl entry. If the list is empty or its first
            // entry is null, a new one-entry list is used instead. A null list is left alone.
            if(partNameValue.getText().toString()!=null && part.getPartIntl()!=null){
                if(part.getPartIntl().size() > 0 &&
                        part.getPartIntl().get(0)!=null){
                    part.getPartIntl().get(0).setName(partNameValue.getText().toString());
                }else{
                    partIntlsList = new ArrayList<>();
                    PartIntl partIntl = new PartIntl();
                    partIntl.setName(partNameValue.getText().toString());
                    partIntlsList.add(partIntl);
                    part.setPartIntl(partIntlsList);
                }
            }
            if(part!=null){
                partKitItem.setPart(part);
            }
            boolean invalidQty = false;
            if(editqty.getText().toString()!=null && !editqty.getText().toString().isEmpty()){
                // A quantity text that is not a decimal number, for example "1,5", is reported as
                // an invalid quantity.
                try{
                    partKitItem.setPartQty(new BigDecimal(editqty.getText().toString()));
                }catch (NumberFormatException e){
                    invalidQty = true;
                }
            }

            if(partKitItem!=null){
                // Keys match the error views so that showFieldErrors can place each message.
                errMap = new HashMap<>();
                if(invalidQty || editqty.getText()==null||editqty.getText().toString().isEmpty()){
                    errMap.put("txterrqty","Valid Part Qty required");
                }
                if(editpartcode.getText()==null || editpartcode.getText().toString().isEmpty()){
                    errMap.put("partKitItems_0_part_code","Valid Part # required");
                }

                // Any error blocks saving; only a form with no errors reaches addPartKitItem.
                if(errMap.size() > 0){
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFieldErrors(errMap);

                        }
                    });

                }else{
                    addPartKitItem();
                }

            }else{
                addPartKitItem();
            }
        }
    }
}
