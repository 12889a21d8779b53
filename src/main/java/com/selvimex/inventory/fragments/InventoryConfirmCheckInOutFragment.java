/*
 * Confirms a single part's check-in or check-out. The screen shows the part's code, name, image,
 * bin location and source location, all taken from the fragment arguments, and lets the user set a
 * quantity. onCreateView copies the arguments into fields. For a check-out it also starts
 * getPartInfo, which may later replace the item id and image. The done button checks the quantity
 * against availableQty. It then posts a stock movement for a check-in, or a stock transaction for
 * a check-out. A hidden scan path chains a camera result, a lookup screen and setCheckInOutInfo to
 * swap in another part. Every request goes through GenericAsyncTask and reports back through an
 * AsyncTaskListener. The listeners show dialogs on the shared InventoryAllPartsActivity instance.
 */
package com.selvimex.inventory.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.AttributesListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.stockitem.StockMovement;
import com.selvimex.domain.stockitem.StockMovementItem;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.partscatalog.R;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the screen's state in fields. onCreateView fills them from the arguments bundle, the plus
 * and minus buttons change partCount, and the save methods read them when they build request
 * bodies. Each network call hands GenericAsyncTask a Bundle with "URL" and "REQUEST_TYPE", plus
 * "postString" for POST bodies. Each call runs on AsyncTaskManager.THREAD_POOL. The code reaches
 * InventoryAllPartsActivity.getInstance() for context, resources, dialogs and the action bar, so
 * that instance must exist while this fragment is live.
 */
public class InventoryConfirmCheckInOutFragment extends Fragment {

    EditText txt_inv_confrm_arts_count, edt_inv_bin_location;
    TextView txt_inv_confrm_add_parts, txt_inv_confrm_minus_parts, txt_confrm_check_in_done, txt_confrm_check_in_scan, txt_confrm_checkin_part_name, txt_confrm_checkin_part_code;
    /**
     * Starts at 1 and changes only in the plus and minus listeners, which write it into
     * txt_inv_confrm_arts_count. Text typed straight into that field does not update it, so the
     * next button press counts from partCount, not from the typed value.
     */
    int partCount = 1;
    Typeface typeFace;
    ImageView img_view_part;
    private ActionBar actionBar;
    /**
     * inventoryType is "CHECK_IN" or "CHECK_OUT", compared ignoring case, and selects the save
     * path. stockType and checkInOutSuccesMsg are derived from it in onCreateView and stay null
     * for any other value. The item code and item id start as "" rather than null, so a missing
     * argument shows up as an empty value.
     */
    String inventoryType = null, stockType = null, checkInOutSuccesMsg = null, master_ItemCode = "", master_ItemId = "";
    /**
     * Upper bound for the quantity entered at done. When the argument is absent it stays 0, so
     * every positive quantity is then refused.
     */
    float availableQty=(float) 0.0;
    LinearLayout ll_from_loc;
    /**
     * The attachment url and name must both be non-null before an image URL is built. The
     * fromLocation values describe the source of a check-in: they are shown in ll_from_loc and
     * sent by saveStockMovement.
     */
    String part_AttachmentUrl = null, part_AttachmentName = null, master_ItemName = "", fromLocationBEName = "", master_BinLocation = "",fromLocationType="",fromLocationCd="";
    private BitmapManager bitmapManager;
    /**
     * Holds downloaded attachment bytes, keyed by the file name that BitmapManager.downloadBitmap
     * reports. DownloadAttachment writes to it on its background thread and reads it again in
     * onPostExecute.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    /**
     * Result columns for the StockItem search. attributesListener sets this, and
     * getStockItemDetails iterates it, so it must be non-null before that call.
     */
    private ResultAttribute[] resultAttr;
    /**
     * Key under which mydbhelper caches the result attributes. onCreateView fixes it to
     * "StockItem".
     */
    private String entityName;
    private MyDataBaseHelper mydbhelper;
    /**
     * When passed as arguments, these override the session-based location in the stock transaction
     * body built by saveCheckInCount.
     */
    String master_LocationCd="",master_LocationType="";

    /**
     * Views are looked up before the arguments are read, so the setText calls below have their
     * targets. INVENTORY_TYPE is read first because the image and part-info steps at the end check
     * inventoryType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_inventory_confirm_check_in,
                container, false);

        // The "ccmize.ttf" asset font is applied only to the plus and minus TextViews, which show
        // their symbols as glyphs from this font.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + "ccmize.ttf");

        edt_inv_bin_location=itemView.findViewById(R.id.edt_inv_bin_location);
        txt_confrm_checkin_part_name = (TextView) itemView.findViewById(R.id.txt_confrm_checkin_part_name);
        txt_confrm_checkin_part_code = (TextView) itemView.findViewById(R.id.txt_confrm_checkin_part_code);
        txt_inv_confrm_minus_parts = (TextView) itemView.findViewById(R.id.txt_inv_confrm_minus_parts);

        txt_inv_confrm_arts_count = (EditText) itemView.findViewById(R.id.txt_inv_confrm_arts_count);
        txt_inv_confrm_add_parts = (TextView) itemView.findViewById(R.id.txt_inv_confrm_add_parts);
        txt_confrm_check_in_done = (TextView) itemView.findViewById(R.id.txt_confrm_check_in_done);
        txt_confrm_check_in_scan = (TextView) itemView.findViewById(R.id.txt_confrm_check_in_scan);
        TextView txt_inv_check_in_loc_type_value=(TextView)itemView.findViewById(R.id.txt_inv_check_in_loc_type_value);
        TextView txt_inv_check_in_loc_code_value=(TextView)itemView.findViewById(R.id.txt_inv_check_in_loc_code_value);
        TextView txt_inv_check_in_loc_name_value=(TextView)itemView.findViewById(R.id.txt_inv_check_in_loc_name_value);
        ll_from_loc = (LinearLayout)itemView.findViewById(R.id.ll_from_loc);
        // The scan button starts hidden. Its click listener is still wired below, so showing the
        // view is all the barcode flow needs.
        txt_confrm_check_in_scan.setVisibility(View.GONE);

        img_view_part = (ImageView) itemView.findViewById(R.id.img_view_part);
        txt_inv_confrm_minus_parts.setTypeface(typeFace);
        txt_inv_confrm_add_parts.setTypeface(typeFace);

        setHasOptionsMenu(true);

        entityName="StockItem";
        // The database helper and the BitmapManager are built on the shared activity instance
        // rather than on getActivity().
        mydbhelper= new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());

        bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());
        // The host activity's custom action bar is shared: this fragment shows its title text,
        // hides the dynamic keyword strip and points the back arrow at the activity's
        // onBackPressed.
        InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
        InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
        actionBar = InventoryAllPartsActivity.getInstance().getSupportActionBar();
        Button back_btn = (Button) actionBar.getCustomView().findViewById(
                R.id.back_arrow);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InventoryAllPartsActivity.getInstance().onBackPressed();
            }
        });

        // With no arguments bundle, every read below is skipped. inventoryType then stays null,
        // the fields keep their defaults and no image is set.
        if (getArguments() != null) {
            if (getArguments().getString("INVENTORY_TYPE") != null) {
                inventoryType = getArguments().getString("INVENTORY_TYPE");
                // A check-in sets stockType "Added", makes the bin location editable and shows the
                // source-location section. A check-out sets "Reduced", hides that section and
                // disables bin editing. Any other value leaves stockType, the message and the
                // title unchanged.
                if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
                    stockType = "Added";
                    checkInOutSuccesMsg = "Check-In Successful";
                    TextView txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
                    txt_actionbar_title.setText("Confirm Check-In");
                    edt_inv_bin_location.setEnabled(true);
                    ll_from_loc.setVisibility(View.VISIBLE);

                } else if (inventoryType.equalsIgnoreCase("CHECK_OUT")) {
                    ll_from_loc.setVisibility(View.GONE);
                    stockType = "Reduced";
                    checkInOutSuccesMsg = "Check-Out Successful";
                    TextView txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
                    txt_actionbar_title.setText("Confirm Check-Out");
                    edt_inv_bin_location.setEnabled(false);
                }
            }
            if (getArguments().getString("master_ItemCode") != null) {
                master_ItemCode = getArguments().getString("master_ItemCode");
                txt_confrm_checkin_part_code.setText(master_ItemCode);
            }
            // Bundle.getFloat returns 0 for a missing key, so an absent argument assigns 0. An
            // explicit -1 is skipped and leaves the default, which is also 0. A passed 12.5
            // becomes availableQty 12.5.
            if (getArguments().getFloat("availableQty") != -1) {
                availableQty = getArguments().getFloat("availableQty");
            }
            if (getArguments().getString("part_AttachmentUrl") != null) {
                part_AttachmentUrl = getArguments().getString("part_AttachmentUrl");
            }
            if (getArguments().getString("master_ItemId") != null) {
                master_ItemId = getArguments().getString("master_ItemId");
            }
            if (getArguments().getString("fromLocationType") != null) {
                fromLocationType = getArguments().getString("fromLocationType");
                txt_inv_check_in_loc_type_value.setText(fromLocationType);
            }
            if (getArguments().getString("fromLocationBEName") != null) {
                fromLocationBEName = getArguments().getString("fromLocationBEName");
                txt_inv_check_in_loc_name_value.setText(fromLocationBEName);
            }
            if (getArguments().getString("fromLocationCd") != null) {
                fromLocationCd = getArguments().getString("fromLocationCd");
                txt_inv_check_in_loc_code_value.setText(fromLocationCd);
            }
            if (getArguments().getString("part_AttachmentName") != null) {
                part_AttachmentName = getArguments().getString("part_AttachmentName");
            }
            if (getArguments().getString("master_LocationCd") != null) {
                master_LocationCd = getArguments().getString("master_LocationCd");
            }
            if (getArguments().getString("master_LocationType") != null) {
                master_LocationType = getArguments().getString("master_LocationType");
            }
            if (getArguments().getString("master_ItemName") != null) {
                master_ItemName = getArguments().getString("master_ItemName");
                txt_confrm_checkin_part_name.setText(master_ItemName);
            }
            if (getArguments().getString("master_BinLocation") != null) {
                master_BinLocation = getArguments().getString("master_BinLocation");
                edt_inv_bin_location.setText(master_BinLocation);
            }

            // Builds the image URL as the selected instance's base URL +
            // "/attachment/file?fileName=" + the Uri-encoded name + "&generatedFileName=" + the
            // stored url, with the url appended unencoded. For example, a name "pump front.png" is
            // sent as "pump%20front.png". Glide shows the small progress drawable while loading
            // and the no-image drawable on error. Without both values, the no-image drawable is
            // set directly.
            if (part_AttachmentUrl != null && part_AttachmentName != null) {
                String imageFileUrl = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(part_AttachmentName) + "&generatedFileName=" + part_AttachmentUrl;
                Glide.with(InventoryAllPartsActivity.getInstance())
                        .load(imageFileUrl)
                        .placeholder(R.drawable.progressbar_drawable_small)
                        .error(R.drawable.inventory_no_image)
                        .into(img_view_part);
            } else {
                img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
            }
            // Only a check-out with a non-empty item code fetches part info here. The reply
            // arrives after the view is returned and may replace master_ItemId and the image.
            if (inventoryType != null && inventoryType.equalsIgnoreCase("CHECK_OUT")) {
                if (master_ItemCode != null && !master_ItemCode.isEmpty()) {
                    getPartInfo(master_ItemCode, getArguments());
                }
            }
        }

        // Never takes partCount below 1. At 1 a click does nothing and the text is left as it is.
        txt_inv_confrm_minus_parts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if(partCount>1){
                   partCount--;
                   txt_inv_confrm_arts_count.setText("" + partCount);
               }
            }
        });
        // Has no upper bound here. The limit against availableQty is applied only when done is
        // pressed.
        txt_inv_confrm_add_parts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                partCount = partCount + 1;
                txt_inv_confrm_arts_count.setText("" + partCount);
            }
        });
        // Both branches accept only non-empty numeric text whose value is above 0 and at most
        // availableQty. With availableQty 5, "3" passes, while "0" and "7" show the toast. The
        // field's text is what gets sent, not partCount, so typed values count. inventoryType must
        // have come from the arguments.
        txt_confrm_check_in_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inventoryType.equalsIgnoreCase("CHECK_IN")) {

                    if (txt_inv_confrm_arts_count.getText() != null && txt_inv_confrm_arts_count.getText().toString() != null && !txt_inv_confrm_arts_count.getText().toString().isEmpty() && (Float.parseFloat(txt_inv_confrm_arts_count.getText().toString()) > 0) && (availableQty >= Float.parseFloat(txt_inv_confrm_arts_count.getText().toString()))) {
                        try {
                            // A check-in is recorded as a stock movement from the
                            // argument-supplied source location to the signed-in user.
                            saveStockMovement();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(InventoryAllPartsActivity.getInstance(), "Transfer Qty should not be greater than Available Qty", Toast.LENGTH_SHORT).show();
                    }

                } else if (inventoryType.equalsIgnoreCase("CHECK_OUT")) {
                    if (txt_inv_confrm_arts_count.getText() != null && txt_inv_confrm_arts_count.getText().toString() != null && !txt_inv_confrm_arts_count.getText().toString().isEmpty() && (Float.parseFloat(txt_inv_confrm_arts_count.getText().toString()) > 0) && (availableQty >= Float.parseFloat(txt_inv_confrm_arts_count.getText().toString()))) {
                        // A check-out posts a stock transaction with stockType "Reduced" against
                        // master_ItemCode.
                        saveCheckInCount(master_ItemCode);
                    } else {
                        Toast.makeText(InventoryAllPartsActivity.getInstance(), "Transfer Qty should not be greater than Available Qty", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Opens the camera activity with request code 1006. onActivityResult sends its barcode to
        // getInventoryPartsList.
        txt_confrm_check_in_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        InventoryAllPartsActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(i, 1006);
            }
        });
        return itemView;
    }

    /**
     * Searches StockItem records whose item code equals itemCode and whose location code equals
     * the session business entity's code, asking for page 0 with up to 100 rows. Only the response
     * status decides what happens next; the returned rows are not inspected. SUCCESS calls
     * saveCheckInCount, which posts a transaction. Any other status calls
     * saveCheckInCountStockItem, which creates a stock item. A null response or null meta does
     * nothing.
     */
    private void getStockItemDetails(final String itemCode) {
        if (itemCode != null) {
            SearchRequest SearchRequest = new SearchRequest();

            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("master_ItemCode");
            attribute.setValue(itemCode);
            attribute.setCondition("EQ");
            attributes.add(attribute);

            SearchRequestAttribute attribute1=new SearchRequestAttribute();
            // locationCode stays "" when the session has no business entity or the entity has no
            // code. The + "" converts the code to a String.
            String locationCode = "";
            if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
                locationCode = CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() + "";
            }
            attribute1.setName("master_LocationCd");

            attribute1.setValue(locationCode);
            attribute1.setCondition("EQ");
            attributes.add(attribute1);

            SearchRequest.setEntityName("StockItem");

            SearchRequest.setAttributes(attributes);
            SearchMeta SearchMeta = new SearchMeta();
            List<SearchResponseAttribute> attrs = new ArrayList<SearchResponseAttribute>();
            // Copies only name, type, label, hidden and alignment from each cached result
            // attribute into the request's result definition.
            for (ResultAttribute rsAtt : resultAttr) {
                SearchResponseAttribute attribute2 = new SearchResponseAttribute();
                attribute2.setName(rsAtt.getName());
                attribute2.setType(rsAtt.getType());
                attribute2.setLabel(rsAtt.getLabel());
                attribute2.setHidden(rsAtt.getHidden());
                attribute2.setAlignment(rsAtt.getAlignment());
                attrs.add(attribute2);
            }
            SearchMeta.setAttributes(attrs);
            SearchRequest.setResultDefn(SearchMeta);

            Bundle bundle = new Bundle();
            bundle.putString("URL", "/generic/searchResults" + "?pageIndex=" + 0 + "&pageSize=" + 100);
            bundle.putString("REQUEST_TYPE", "POST");
            bundle.putString("postString", new Gson().toJson(SearchRequest));
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                saveCheckInCount(itemCode);
                            } else {
                                saveCheckInCountStockItem(itemCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            new GenericAsyncTask(InventoryAllPartsActivity.getInstance(),
                    bundle, listener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Creates a stock item by POSTing a JSONObject to "/stockItem/save". The entered quantity is
     * sent as availableQty, together with the fixed values "Each", "Approved" and "Part", a fixed
     * end date, and the bin text. Location type and code come from the session business entity
     * when present. SUCCESS shows checkInOutSuccesMsg; any other status goes to handleFailureCase.
     */
    private void saveCheckInCountStockItem(String itemCode) {
        if (itemCode != null) {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                InventoryAllPartsActivity.getInstance().showFailureDialog(
                                        InventoryAllPartsActivity.getInstance(), null,
                                        InventoryAllPartsActivity.getInstance().getString(
                                                R.string.REGISTRATION_INFO),checkInOutSuccesMsg , InventoryAllPartsActivity.getInstance().getString(
                                                R.string.REGISTRATION_OK), true);
                            } else {
                                if (response.getMeta() != null) {
                                    handleFailureCase(response.getMeta());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/stockItem/save");
            bundle.putString("REQUEST_TYPE", "POST");

            JSONObject obj = new JSONObject();
            Gson gson = new Gson();
            try {
                obj.put("itemName", master_ItemName);
                obj.put("availableQty", "" + txt_inv_confrm_arts_count.getText().toString());
                obj.put("itemUOM", "Each");
                obj.put("statusCode", "Approved");
                obj.put("itemType", "Part");
                obj.put("itemCode", itemCode);
                // getDate uses its argument only to check it is non-empty and returns today's date
                // in the user's own format. Formatting with the default locale here is just a way
                // to pass a non-empty string.
                obj.put("itemStartDate", getDate(DateFormat.getDateInstance().format(new Date())));
                obj.put("itemEndDate", "08/11/2019");
                obj.put("binLocation", "" + edt_inv_bin_location.getText().toString());
                if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode() != null) {
                    obj.put("locationType", CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
                }
                if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
                    obj.put("locationCd", CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode());
                }
                bundle.putString("postString", obj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new GenericAsyncTask(InventoryAllPartsActivity.getInstance(),
                    bundle, listener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Builds one StockMovementItem and wraps it in a StockMovement. The movement goes from the
     * argument-supplied fromLocationCd and fromLocationType to the user, with status "Approved".
     * It is serialised with Gson and POSTed to "/stockMovement/save". A SUCCESS status shows
     * checkInOutSuccesMsg; any other status goes to handleFailureCase.
     */
    private void saveStockMovement() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            InventoryAllPartsActivity.getInstance().showFailureDialog(
                                    InventoryAllPartsActivity.getInstance(), null,
                                    InventoryAllPartsActivity.getInstance().getString(
                                            R.string.REGISTRATION_INFO),checkInOutSuccesMsg , InventoryAllPartsActivity.getInstance().getString(
                                            R.string.REGISTRATION_OK), true);
                        } else {
                            if (response.getMeta() != null) {
                                handleFailureCase(response.getMeta());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/stockMovement/save");
        bundle.putString("REQUEST_TYPE", "POST");

        StockMovementItem stockMovementItem=new StockMovementItem();
        // String concatenation gives the float's text, so availableQty 5 is sent as "5.0", while
        // the transfer quantity is sent exactly as typed, for example "3".
        stockMovementItem.setAvailableQty(""+availableQty);
        stockMovementItem.setTransferQty(""+txt_inv_confrm_arts_count.getText().toString());
        stockMovementItem.setItemType("Part");
        stockMovementItem.setItemName(master_ItemName);
        stockMovementItem.setItemCode(master_ItemCode);
        stockMovementItem.setIsChecked("N");

        StockMovement stockMovement=new StockMovement();
        List<StockMovementItem>stockMovementItems=new ArrayList<>();
        stockMovementItems.add(stockMovementItem);
        stockMovement.setStockItems(stockMovementItems);
        stockMovement.setFromLocationCd(fromLocationCd);

        // The session is read once and dereferenced without a null check, so a session must exist.
        // The destination type is the business entity's type code, the destination code is the
        // session email and the destination id is the session id. Each is set only when non-null.
        UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance());
        stockMovement.setFromLocationType(fromLocationType);
        stockMovement.setStatus("Approved");
        if (userSessionInfo.getBusinessEntity()!=null&&userSessionInfo.getBusinessEntity().getTypeCode()!=null) {
            stockMovement.setToLocationType(userSessionInfo.getBusinessEntity().getTypeCode());
        }
        if (userSessionInfo.getEmail()!=null){
            stockMovement.setToLocationCd(userSessionInfo.getEmail());
        }
        if (userSessionInfo.getId()!=null){
            stockMovement.setToLocationId(userSessionInfo.getId());
        }
        bundle.putString("postString", new Gson().toJson(stockMovement));
        new GenericAsyncTask(InventoryAllPartsActivity.getInstance(),
                bundle, listener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Returns the current date formatted with the user's default DateFormat from CommonUtilities.
     * strDate is only a gate: null or empty gives "", and so does an exception during formatting.
     */
    private String getDate(String strDate) {
        String strStartDate="";
        DateFormat defaultDateFormatOfUser = CommonUtilities.getInstance().getDefaultDateFormatOfUser(InventoryAllPartsActivity.getInstance());
        if (strDate != null && !strDate.isEmpty()) {
            try {
                strStartDate = defaultDateFormatOfUser.format(new Date());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strStartDate;
    }

    /**
     * POSTs a stock transaction to "/stockTransaction/save". It carries stockType from
     * onCreateView ("Added" or "Reduced"), the quantity text, master_ItemId from the arguments or
     * getPartInfo, the given itemCode and the bin text. A SUCCESS status shows
     * checkInOutSuccesMsg; any other status goes to handleFailureCase.
     */
    private void saveCheckInCount(String itemCode) {
        if (itemCode != null) {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                InventoryAllPartsActivity.getInstance().showFailureDialog(
                                        InventoryAllPartsActivity.getInstance(), null,
                                        InventoryAllPartsActivity.getInstance().getString(
                                                R.string.REGISTRATION_INFO),checkInOutSuccesMsg , InventoryAllPartsActivity.getInstance().getString(
                                                R.string.REGISTRATION_OK), true);
                            } else {
                                if (response.getMeta() != null) {
                                    handleFailureCase(response.getMeta());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/stockTransaction/save");
            bundle.putString("REQUEST_TYPE", "POST");

            JSONObject obj = new JSONObject();
            Gson gson = new Gson();
            try {
                obj.put("transactionType", "StockTransaction");
                obj.put("stockType", stockType);
                obj.put("stockQty", txt_inv_confrm_arts_count.getText().toString());
                obj.put("itemUOM", "Each");
                obj.put("statusCode", "Approved");
                obj.put("itemType", "Part");
                obj.put("itemId", master_ItemId);
                obj.put("itemCode", itemCode);
                obj.put("binLocation", "" + edt_inv_bin_location.getText().toString());
                if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode() != null) {
                    obj.put("locationType", CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getTypeCode());
                }
                // When the business entity has a code, locationCd is first set to the session
                // email rather than to that code.
                if (CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity() != null && CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getBusinessEntity().getCode() != null) {
                    obj.put("locationCd", CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance()).getEmail());
                }
                // master_LocationType and master_LocationCd start as "" and only ever take
                // non-null argument values, so both checks always pass. JSONObject.put replaces
                // the earlier keys. With no such arguments, the body carries "" for both.
                if (master_LocationType!=null){
                    obj.put("locationType", master_LocationType);
                }
                if (master_LocationCd!=null){
                    obj.put("locationCd", master_LocationCd);
                }

                bundle.putString("postString", obj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new GenericAsyncTask(InventoryAllPartsActivity.getInstance(),
                    bundle, listener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Shows the short description of the first app message in the activity's dialog, with the info
     * title and OK label. It does nothing when meta is null or holds no messages.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {

            InventoryAllPartsActivity.getInstance().showFailureDialog(
                    InventoryAllPartsActivity.getInstance(), null,
                    InventoryAllPartsActivity.getInstance().getString(
                            R.string.REGISTRATION_INFO), (meta.getAppMessages()
                            .get(0)).getShortDesc(), InventoryAllPartsActivity.getInstance().getString(
                            R.string.REGISTRATION_OK), true);

        }
    }


    /**
     * Handles a two-step lookup. Code 1006 returns a scanned "barcodeString", which opens the
     * lookup screen under code 1004. Code 1004 returns the chosen record as JSON in
     * "item_selected", which is applied through setCheckInOutInfo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == InventoryAllPartsActivity.getInstance().RESULT_OK) {
                    String barcode_string = data.getStringExtra("barcodeString");
                    getInventoryPartsList(barcode_string);
                } else if (resultCode == InventoryAllPartsActivity.getInstance().RESULT_CANCELED) {
                    // A cancelled scan carries its reason in the "failure" extra, which is shown
                    // as a toast. A 1006 result with null data is ignored.
                    String message = data.getStringExtra("failure");
                    Toast.makeText(InventoryAllPartsActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (requestCode == 1004 && resultCode == InventoryAllPartsActivity.getInstance().RESULT_OK) {
            Gson gson = new Gson();
            // The selected record arrives as a JSON string and is parsed into a HomeList before
            // its attributes are read.
            HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setCheckInOutInfo(homeList);
        }
    }

    /**
     * Reads name and value pairs from the chosen record. "master_Code" and "master_ItemCode" both
     * feed the item code, and "intl_Name" and "master_ItemName" both feed the item name. Unknown
     * names are ignored, and a missing name leaves "" or null. These locals shadow the fields of
     * the same names, so only master_ItemCode is written back to a field. The rest go into the
     * arguments and the views.
     */
    public void setCheckInOutInfo(HomeList homeList) {
        Attributes[] attributes = homeList.getAttributes();
        String master_ItemName = "", master_BinLocation = "", part_AttachmentUrl = null, part_AttachmentName = null, master_ItemCode = "";
        for (int i = 0; i < attributes.length; i++) {
            String atribName = attributes[i].getName();
            String atribVal = attributes[i].getValue();
            // Later entries overwrite earlier ones. With master_Code = "A1" followed by
            // master_ItemCode = "A2", the item code ends up "A2".
            switch (atribName) {
                case "master_ItemCode":
                    master_ItemCode = atribVal;
                    break;
                case "master_Code":
                    master_ItemCode = atribVal;
                    break;
                case "part_AttachmentUrl":
                    part_AttachmentUrl = atribVal;
                    break;
                case "part_AttachmentName":
                    part_AttachmentName = atribVal;
                    break;
                case "intl_Name":
                    master_ItemName = atribVal;
                    break;
                case "master_ItemName":
                    master_ItemName = atribVal;
                    break;
                case "master_BinLocation":
                    master_BinLocation = atribVal;
                    break;
            }
        }
        // Needs a non-null arguments bundle. The selection is written back into it, and
        // LAUNCH_FRAGMENT_TYPE is cleared to null.
        Bundle ar = getArguments();
        this.master_ItemCode = master_ItemCode;
        ar.putString("master_ItemCode", master_ItemCode);
        ar.putString("part_AttachmentUrl", part_AttachmentUrl);
        ar.putString("part_AttachmentName", part_AttachmentName);
        ar.putString("master_ItemName", master_ItemName);
        ar.putString("master_BinLocation", master_BinLocation);
        ar.putString("INVENTORY_TYPE", inventoryType);
        ar.putString("LAUNCH_FRAGMENT_TYPE", null);
        txt_confrm_checkin_part_code.setText(master_ItemCode);
        txt_confrm_checkin_part_name.setText(master_ItemName);
        edt_inv_bin_location.setText(master_BinLocation);
        // Here getPartInfo runs for both check-in and check-out, unlike onCreateView, so the new
        // part's id and image are fetched. Until that reply arrives, the image and attachment
        // fields still belong to the previous part.
        if (inventoryType != null ){
            getPartInfo(master_ItemCode, ar);
        }
    }

    /**
     * Builds a search with "search_text" CONTAINS the barcode: entity "Part" for a check-in,
     * "StockItem" for a check-out. It then opens LookupSearchResultDisplayActivity with the
     * matching asset JSON config, the "inventory.db" name, the font string and the "Inventory"
     * label. For any other inventoryType, neither the entity nor json_name is set.
     */
    public void getInventoryPartsList(String barcode_string) {

        SearchRequest SearchRequest = new SearchRequest();
        SearchRequestAttribute attribute = new SearchRequestAttribute();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        attribute.setName("search_text");
        attribute.setValue(barcode_string);
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);
        if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
            SearchRequest.setEntityName("Part");
        } else if (inventoryType.equalsIgnoreCase("CHECK_OUT"))
            SearchRequest.setEntityName("StockItem");
        SearchRequest.setAttributes(attributes);

        Intent lookUpIntent = new Intent(InventoryAllPartsActivity.getInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(SearchRequest));
        if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
            b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(),
                    "lookup_search_inventory_checkin.json"));
        } else if (inventoryType.equalsIgnoreCase("CHECK_OUT"))
            b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(),
                    "lookup_search_inventory_parts.json"));
        b.putString("dbName", "inventory.db");
        b.putString("sb_img_font", InventoryAllPartsActivity.getInstance()
                .getResources().getString(R.string.parts_catalog_font_image));
        b.putString("sb_name", "Inventory");
        lookUpIntent.putExtras(b);

        startActivityForResult(lookUpIntent, 1004);

    }

    /**
     * Sends a GET to "/part/retrieveInfo" with a "code" query parameter. On SUCCESS with at least
     * one item, the first item becomes a PartKit. Its first attachment's name and url replace the
     * fields only when non-null, so earlier values otherwise stay. The part id becomes
     * master_ItemId, which saveCheckInCount sends as itemId. The image is then reloaded the same
     * way as in onCreateView.
     */
    private void getPartInfo(final String code, final Bundle ar) {
        if (code != null) {

            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null
                                    && response.getItems().size() > 0) {
                                // Serialising the item with Gson and parsing it again turns
                                // whatever generic form getItems holds into a typed PartKit.
                                PartKit partKit = new Gson().fromJson(new Gson().toJson(response.getItems().get(0)), PartKit.class);

                                if (partKit != null) {
                                    if (partKit.getPart() != null && partKit.getPart().getAttachments() != null && partKit.getPart().getAttachments().size() > 0) {
                                        if (partKit.getPart().getAttachments().get(0).getName() != null) {
                                            part_AttachmentName = partKit.getPart().getAttachments().get(0).getName();
                                        }
                                        if (partKit.getPart().getAttachments().get(0).getUrl() != null) {
                                            part_AttachmentUrl = partKit.getPart().getAttachments().get(0).getUrl();
                                        }
                                    }
                                }
                                if (partKit != null && partKit.getPart() != null && partKit.getPart().getId() != null) {
                                    master_ItemId = partKit.getPart().getId() + "";
                                }
                                if (inventoryType != null) {
                                    if (part_AttachmentUrl != null && part_AttachmentName != null) {
                                        String imageFileUrl = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/attachment/file?fileName=" + Uri.encode(part_AttachmentName) + "&generatedFileName=" + part_AttachmentUrl;
                                        Glide.with(InventoryAllPartsActivity.getInstance())
                                                .load(imageFileUrl)
                                                .placeholder(R.drawable.progressbar_drawable_small)
                                                .error(R.drawable.inventory_no_image)
                                                .into(img_view_part);
                                    } else {
                                        img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
                                    }
                                }
                            } else {
                               // A failed status or an empty item list returns here and leaves the
                               // fields and the image unchanged.
                               return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/part/retrieveInfo");
            bundle.putString("REQUEST_TYPE", "GET");

            HashMap<String, String> params = new HashMap<String, String>();

            if (code != null) {
                params.put("code", code);
            }
            new GenericAsyncTask(InventoryAllPartsActivity.getInstance(),
                    bundle, params, listener, false).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Calls BitmapManager.downloadBitmap and, when it returns a file, stores its bytes under its
     * reported file name. It is called from DownloadAttachment.doInBackground. Any exception only
     * prints a line, and a null result stores nothing.
     */
    public void downloadAttachment(String url, String fileName) {
        try {
            FileAttachment fileTemp = bitmapManager.downloadBitmap(url,
                    fileName);
            if (fileTemp != null) {

                mMapImages.put(fileTemp.getFileName(),
                        fileTemp.getInputStream());
            }
        } catch (Exception e) {
            System.out.println("Exception in downloading the images");
        }
    }


    /**
     * Runs one attachment download. A non-cancellable, indeterminate progress dialog with the
     * R.layout.progress content is shown first. The download runs in doInBackground, and
     * onPostExecute dismisses the dialog and calls displayAttachments. AsyncTask runs
     * onPostExecute after doInBackground has finished, so the map entry written in the background
     * is in place by then.
     */
    private class DownloadAttachment extends
            AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String url, fileName;
        ImageView txt_item_count_inv;

        public DownloadAttachment(String url, String fileName,
                                  ImageView txt_item_count_inv) {
            this.url = url;
            this.fileName = fileName;
            this.txt_item_count_inv = txt_item_count_inv;
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null,
                    null, true, false);
            progress.setContentView(R.layout.progress);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            System.out.println(mMapImages.size());
            displayAttachments(this.txt_item_count_inv, this.fileName, this.url);
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadAttachment(url, fileName);

            return null;
        }

    }

    /**
     * Looks the bytes up under the url key. When they are found, it writes them to an app file
     * named by the url and puts them on the ImageView. An empty map or a missing key does nothing.
     */
    public void displayAttachments(ImageView img_parts, String fileName, String url) {
        if (mMapImages != null && mMapImages.size() > 0) {
            if (mMapImages.containsKey(url)) {
                copyInputStreamToFile(InventoryAllPartsActivity.getInstance(),
                        (mMapImages.get(url)), url);
                addImageToView(url, mMapImages.get(url), img_parts, fileName);
            }
        }
    }

    /**
     * Writes the whole array to a private file in the app's files directory. MODE_PRIVATE replaces
     * any existing file of that name. Exceptions are only printed.
     */
    public void copyInputStreamToFile(Context context, byte[] bfile,
                                      String fileName) {
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            outputStream.write(bfile, 0, bfile.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the extension from the first argument. Only png, jpg, jpeg and gif (any case) are
     * decoded, through BitmapManager.bytesToBitMap with 300 and 300. A decoded image is set as the
     * view's background drawable, so any src image is drawn over it. Other extensions leave the
     * image untouched.
     */
    public void addImageToView(String fileName, byte[] iStream,
                               ImageView img_parts_attach, String filename) {
        String ext = getFileExtension(fileName);
        if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")) {
            Bitmap myBitmap = BitmapManager.bytesToBitMap(iStream, 300, 300);
            if (myBitmap != null) {
                img_parts_attach.setBackground(new BitmapDrawable(
                        InventoryAllPartsActivity.getInstance().getResources(), myBitmap));
            }
        }

        img_parts_attach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Returns the text after the last dot: "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz". A
     * name with no dot, such as "readme", gives "", and so does a name whose only dot is its first
     * character, such as ".hidden".
     */
    private static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        else
            return "";
    }


    /**
     * Runs because onCreateView called setHasOptionsMenu(true). It clears the default title, since
     * the visible title is txt_actionbar_title in the custom view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setTitle("");
    }

    /**
     * Parses the response items into SavedSearchDetailItem[] and takes the StockItem result
     * columns from the first entry. The order is: the search entity definition's result
     * attributes, else its resultDefn JSON; without that definition, the entry's own result
     * attributes, else its resultDefn JSON. Non-null attributes are cached through mydbhelper
     * under entityName. Each path then calls getStockItemDetails with master_ItemCode.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null) {
                if (response != null && response.getItems() != null) {
                    String attrsStr = new Gson().toJson(response.getItems());

                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] sr = new Gson().fromJson(attrsStr,
                                SavedSearchDetailItem[].class);
                        // An empty or null array stops here and leaves resultAttr as it was.
                        if (sr == null || sr.length == 0) {
                            return;
                        }
                        SearchEntityDefn searchEntDef = sr[0].getSearchEntityDefn();
                        if (searchEntDef != null) {
                            if (searchEntDef.getResultAttributes() == null) {
                                ResultDefinition resultDef = new Gson()
                                        .fromJson(
                                                searchEntDef.getResultDefn(),
                                                ResultDefinition.class);
                                // A resultDefn that parses to null leaves resultAttr null, and
                                // nothing is cached.
                                resultAttr = resultDef == null ? null : resultDef
                                        .getAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(
                                            entityName,
                                            resultAttr, null);
                                }
                                getStockItemDetails(master_ItemCode);
                            } else {
                                resultAttr = searchEntDef
                                        .getResultAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(
                                            entityName,
                                            resultAttr, null);
                                }
                                getStockItemDetails(master_ItemCode);
                            }
                        } else {
                            if (sr[0]
                                    .getResultAttributes() != null
                                    && sr[0].getResultAttributes().length > 0) {
                                resultAttr = sr[0].getResultAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(
                                            entityName,
                                            resultAttr, null);
                                }
                                getStockItemDetails(master_ItemCode);
                            } else if (sr[0].getResultDefn() != null) {
                                ResultDefinition resultDef = new Gson()
                                        .fromJson(
                                                sr[0].getResultDefn(),
                                                ResultDefinition.class);
                                if (resultDef != null) {
                                    resultAttr = resultDef
                                            .getAttributes();
                                    if (resultAttr != null) {
                                        mydbhelper.saveEntityDefAttributes(
                                                entityName,
                                                resultAttr, null);
                                    }
                                    getStockItemDetails(master_ItemCode);
                                }
                            }
                        }
                    } else {
                        // A non-SUCCESS status clears resultAttr. A new successful attributes
                        // response must then set it again before getStockItemDetails can build its
                        // request.
                        resultAttr = null;
                    }
                }
            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }
    };

}
