/*
 * Builds the inventory landing screen, where each text entry either opens the all-parts activity
 * in a given mode or starts a lookup search whose picked item comes back through onActivityResult.
 * A pick from the stock search is unpacked into a bundle and opens part details. A pick from the
 * external part search opens a web view on the parts portal. The chain getPartInfo, savePartInfo
 * and saveStockItem looks a part code up on the server, creates the part when the lookup does not
 * succeed, then saves a stock item, each step filling one shared bundle before part details opens.
 * Uploaded images collect in attachmentsList for savePartInfo, and showFailureDialog reuses one
 * AlertDialog field.
 */
package com.selvimex.inventory.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartAttachment;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartPrice;
import com.selvimex.domain.stockitem.StockItem;
import com.selvimex.domain.stockitem.StockTransaction;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment hosting the inventory menu; its server calls cast getActivity() to AppCompatActivity,
 * so it must be attached to such an activity when they run.
 */
public class InventoryLandingFragment extends Fragment {

    Typeface typeFace;
    UserSessionInfo userSessionInfo;
    /**
     * Shared by every showFailureDialog call: null means the next call builds a new dialog, and
     * the OK handler sets it back to null.
     */
    AlertDialog dialog = null;
    private BitmapManager bitmapManager;
    /**
     * Attachments gathered by uploadAttachment and sent with a new part by savePartInfo; replaced
     * with an empty list each time the view is created.
     */
    private List<PartAttachment> attachmentsList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_inventory_landing, container, false);

        // createFromAsset throws if the font file is missing from assets, which would stop the
        // view from being created.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        bitmapManager = new BitmapManager(getActivity());
        TextView tv_inventory = (TextView) view
                .findViewById(R.id.inventory);

        TextView tv_inventory_model_search_cart = (TextView) view
                .findViewById(R.id.inventory_model_search_cart);
        TextView tv_inventory_cart_check_in_from_order = (TextView) view
                .findViewById(R.id.inventory_check_in_from_order);

        TextView tv_inventory_checkin = (TextView) view
                .findViewById(R.id.inventory_checkin);
        TextView tv_inventory_checkout = (TextView) view
                .findViewById(R.id.inventory_checkout);

        TextView tv_inventory_search = (TextView) view
                .findViewById(R.id.inventory_search);

        TextView tv_inventory_search_within_fleet = (TextView) view
                .findViewById(R.id.inventory_search_within_fleet);

        TextView tv_inventory_encompass_search = (TextView) view
                .findViewById(R.id.inventory_encompass_search);

        // Read once per view creation; later searches, the stock item save and the portal URL all
        // read this field.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        // A fresh list per view, so attachments from an earlier view are not sent with a new part.
        attachmentsList = new ArrayList<>();
        // The first client check shows the three search entries, hides the model search cart and
        // relabels the inventory entry.
        if (Utils.getInstance().isAClient("encompass")) {
            tv_inventory_search.setVisibility(View.VISIBLE);
            tv_inventory_search_within_fleet.setVisibility(View.VISIBLE);
            tv_inventory_encompass_search.setVisibility(View.VISIBLE);
            tv_inventory_model_search_cart.setVisibility(View.GONE);
            tv_inventory.setText("View Inventory");
        }
        // The second client check is separate, not an else, so both can apply; each sets the same
        // label text.
        if (Utils.getInstance().isAClient("hp")) {
            tv_inventory_model_search_cart.setVisibility(View.GONE);
            tv_inventory_cart_check_in_from_order.setVisibility(View.GONE);
            tv_inventory.setText("View Inventory");
        }
        // No extras are passed, so InventoryAllPartsActivity opens in whatever mode it uses when
        // LAUNCH_FRAGMENT_TYPE is absent.
        tv_inventory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                startActivity(intent);
            }
        });
        // Check-in passes the same value under both the launch key and the inventory type key.
        tv_inventory_checkin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("LAUNCH_FRAGMENT_TYPE", "CHECK_IN");
                args.putString("INVENTORY_TYPE", "CHECK_IN");
                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                intent.putExtras(args);
                startActivity(intent);

            }
        });
        // Same as check-in but with the check-out value under both keys.
        tv_inventory_checkout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("LAUNCH_FRAGMENT_TYPE", "CHECK_OUT");
                args.putString("INVENTORY_TYPE", "CHECK_OUT");

                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                intent.putExtras(args);
                startActivity(intent);

            }
        });
        // Only the launch type is set here; no INVENTORY_TYPE extra goes with it.
        tv_inventory_search_within_fleet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putString("LAUNCH_FRAGMENT_TYPE", "SEARCH_WITHIN_FLEET");
                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                intent.putExtras(args);
                startActivity(intent);



            }
        });
        // false selects the stock item search, whose pick returns with request code 1004.
        tv_inventory_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getInventoryPartsList(false);


            }
        });
        // true selects the part web service search, whose pick returns with request code 1564.
        tv_inventory_encompass_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getInventoryPartsList(true);


            }
        });
        return view;
    }

    /**
     * Builds a SearchRequest, serializes it with Gson and hands it to
     * LookupSearchResultDisplayActivity; the flag picks the entity, the asset config file, the
     * go_to_results extra and the request code.
     */
    private void getInventoryPartsList(boolean isFromEncompass) {
        SearchRequest sr = new SearchRequest();
        SearchRequestAttribute sAttr = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchAttributes = new
                ArrayList<>();
        // The search starts with an empty search text under a CONTAINS condition.
        sAttr.setName("search_text");
        sAttr.setValue("");
        sAttr.setCondition("CONTAINS");
        searchAttributes.add(sAttr);
        // For the second client a location filter is added: a technician filters by the session
        // email, anyone else by the business entity code; with neither, the attribute is still
        // added with no value set.
        if (Utils.getInstance().isAClient("hp")) {
            SearchRequestAttribute sAttr0 = new SearchRequestAttribute();
            sAttr0.setName("master_LocationCd");
            // The null checks let this run even when no session info was found.
            if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician")) {
                sAttr0.setValue(userSessionInfo.getEmail());
            } else if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                sAttr0.setValue(userSessionInfo.getBusinessEntity().getCode());
            }
            sAttr0.setCondition("CONTAINS");
            searchAttributes.add(sAttr0);
        }



        // The entity name decides which server entity the lookup screen queries.
        if (isFromEncompass) {
            sr.setEntityName("PartWebService");
        } else {
            sr.setEntityName("StockItemTechnician");
        }
        sr.setAttributes(searchAttributes);
        //Launch Search Result Display Activity
        Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        // The request travels as a JSON string extra, so the receiving activity must parse it back
        // with a compatible SearchRequest class.
        bundle.putString("search_request", new Gson().toJson(sr));
        if (isFromEncompass) {
            // The asset JSON passed as json_name is loaded here from the app assets, one file per
            // search kind.
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "lookup_search_inventory_part_web_service.json"));
        } else {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "lookup_search_inventory_parts.json"));
        }
        bundle.putString("dbName", "inventory.db");
        // go_to_results is only set for the external search; the stock search leaves the extra
        // absent.
        if (isFromEncompass) {
            bundle.putInt("go_to_results", 0);
        }
        bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.parts_catalog_font_image));
        bundle.putString("sb_name", "Inventory");
        intent.putExtras(bundle);
        // These two request codes must stay equal to the ones tested in onActivityResult, or the
        // pick is dropped.
        if (isFromEncompass) {
            startActivityForResult(intent, 1564);
        } else {
            startActivityForResult(intent, 1004);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 sends the pick to setCheckInOutInfo, 1564 to checkPartInfo; any other code or a
        // result other than RESULT_OK is ignored.
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                // A RESULT_OK reply is expected to carry the picked row as a HomeList JSON string
                // under item_selected.
                HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setCheckInOutInfo(homeList);
            }
        } else if (requestCode == 1564) {
            if (resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                checkPartInfo(homeList);
            }
        }
    }

    /**
     * GETs /part/retrieveInfo with the code; on SUCCESS with items it copies part fields into
     * bundle and opens part details, and on any other status it calls savePartInfo to create the
     * part; a null code does nothing.
     */
    private void getPartInfo(final String master_ItemCode, final Bundle bundle) {
        if (master_ItemCode != null) {
            AsyncTaskListener httpListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null) {
                            if (response.getMeta() != null) {
                                Gson gson = new Gson();
                                // getStatus() is called without a null check, so a null status
                                // throws and is caught below; a SUCCESS reply with an empty item
                                // list does nothing at all.
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getItems() != null && response.getItems().size() > 0) {
                                        // The generic item is turned back into JSON and parsed as
                                        // PartKit, which is how a loosely typed response item
                                        // becomes a typed object.
                                        PartKit partKit = gson.fromJson(new Gson().toJson(response.getItems().get(0)), PartKit.class);
                                        // Only the first attachment supplies the attachment name
                                        // and URL extras.
                                        if (partKit != null && partKit.getPart() != null && partKit.getPart().getAttachments() != null && partKit.getPart().getAttachments().size() > 0) {

                                            if (partKit.getPart().getAttachments().get(0).getName() != null) {
                                                bundle.putString("part_AttachmentName", partKit.getPart().getAttachments().get(0).getName());
                                            }
                                            if (partKit.getPart().getAttachments().get(0).getUrl() != null) {
                                                bundle.putString("part_AttachmentUrl", partKit.getPart().getAttachments().get(0).getUrl());
                                            }
                                        }
                                        if (partKit != null && partKit.getPart() != null && partKit.getPart().getId() != null) {
                                            bundle.putString("master_ItemId", "" + partKit.getPart().getId());
                                        }
                                        if (partKit != null && partKit.getPart() != null && partKit.getPart().getHsnCode() != null) {
                                            bundle.putString("hsnCode", "" + partKit.getPart().getHsnCode());
                                        }
                                        if (partKit != null && partKit.getPart() != null && partKit.getPart().getRequestedQuantity() != null && !partKit.getPart().getRequestedQuantity().isEmpty()) {
                                            bundle.putString("availableQty", "" + partKit.getPart().getRequestedQuantity());
                                            // Float.parseFloat throws on a non-numeric quantity;
                                            // the catch below then swallows it and part details is
                                            // not opened.
                                            bundle.putFloat("master_AvailableQty", Float.parseFloat(partKit.getPart().getRequestedQuantity()));
                                        }
                                        if (partKit != null && partKit.getPart() != null
                                                && partKit.getPart().getPartIntl() != null && partKit.getPart().getPartIntl().size() > 0
                                                && partKit.getPart().getPartIntl().get(0) != null && partKit.getPart().getPartIntl().get(0).getName() != null) {
                                            bundle.putString("master_ItemName", partKit.getPart().getPartIntl().get(0).getName());
                                        }

                                        bundle.putBoolean("isFromInventory", true);
                                        bundle.putBoolean("isFromEncompassSearch", true);
                                        if (Utils.getInstance().isAClient("encompass")) {
                                            bundle.putBoolean("navigate_Part_Details_Screen", true);
                                        }
                                        bundle.putString("master_ItemCode", master_ItemCode);
                                        // This later put replaces the master_AvailableQty set from
                                        // the requested quantity, so the details screen receives 0
                                        // on this path.
                                        bundle.putFloat("master_AvailableQty", 0);
                                        bundle.putString("LAUNCH_FRAGMENT_TYPE", "PART_DETAILS");
                                        Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }

                                } else {

                                    //if no parts found then create the part
                                    savePartInfo(master_ItemCode, bundle);

                                }
                            }
                        }


                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            // A separate bundle carries the request settings (URL, REQUEST_TYPE) for
            // GenericAsyncTask, kept apart from the data bundle passed to the next screen.
            Bundle bunddle = new Bundle();
            bunddle.putString("URL", "/part/retrieveInfo");
            bunddle.putString("REQUEST_TYPE", "GET");
            HashMap<String, String> params = new HashMap<String, String>();
            if (master_ItemCode != null) {
                params.put("code", master_ItemCode);

            }
            // The false argument and the params map are passed straight to GenericAsyncTask; the
            // cast fails if the host is not an AppCompatActivity.
            GenericAsyncTask task = new GenericAsyncTask((AppCompatActivity) getActivity(), bunddle, params, httpListener, false);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }

    }

    /**
     * POSTs a new Part built from the partNumber, partName, pid and partPrice extras in bundle; on
     * SUCCESS it continues to saveStockItem with the same bundle, otherwise it shows the first
     * server message through handleFailureCase.
     */
    private void savePartInfo(final String master_ItemCode, final Bundle bundle) {
        if (master_ItemCode != null) {
            AsyncTaskListener httpListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null) {
                            if (response.getMeta() != null) {
                                Gson gson = new Gson();
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    saveStockItem(master_ItemCode, bundle);

                                } else {
                                    if (response.getMeta() != null) {
                                        handleFailureCase(response.getMeta());
                                    }

                                }
                            }
                        }


                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            Bundle bunddle = new Bundle();
            bunddle.putString("URL", "/part/save");
            bunddle.putString("REQUEST_TYPE", "POST");

            try {
                Part part = new Part();
                // setType is called again below, so the serialized part carries the later type
                // value.
                part.setType("Part");
                part.setCode(bundle.getString("partNumber"));
                // The HSN code is the portal prefix plus pid; it is also put into bundle so the
                // details screen gets it, and a missing pid is appended as the text null.
                part.setHsnCode("https://parts-portal.example/item/" + bundle.getString("pid"));
                bundle.putString("hsnCode", "https://parts-portal.example/item/" + bundle.getString("pid"));
                part.setUom("Each");
                part.setType("Standard");

                List<PartIntl> partIntlList = new ArrayList<PartIntl>();
                PartIntl partIntl = new PartIntl();
                partIntl.setName(bundle.getString("partName"));
                Locale locale = new Locale();
                locale.setId("1");
                partIntl.setLocale(locale);
                partIntlList.add(partIntl);
                part.setPartIntl(partIntlList);

                PartPrice partPrice = new PartPrice();
                // Start and end date both come from getDate, so both are today in the user's date
                // format.
                partPrice.setStartDate(getDate(DateFormat.getDateInstance().format(new Date())));
                partPrice.setEndDate(getDate(DateFormat.getDateInstance().format(new Date())));
                partPrice.setCurrencyCode("USD");
                String priceLst = null;
                // A missing or empty partPrice falls back to "60"; for example partPrice "" gives
                // unit, list and net price "60", while "12.50" is used as is for all three.
                if (bundle.getString("partPrice") != null && !bundle.getString("partPrice").isEmpty()) {
                    priceLst = bundle.getString("partPrice");
                } else {
                    priceLst = "60";
                }
                // priceLst is never null here, since both branches above assign it.
                if (priceLst != null) {
                    partPrice.setUnitPrice(priceLst);
                    partPrice.setListPrice(priceLst);
                    partPrice.setNetPrice(priceLst);
                }
                List<PartPrice> partPriceList = new ArrayList<PartPrice>();
                partPriceList.add(partPrice);
                part.setPartPrices(partPriceList);

                // The list is serialized on the next line, so attachments added after this point
                // do not reach this request.
                part.setAttachments(attachmentsList);

                bunddle.putString("postString", new Gson().toJson(part));
            } catch (Exception ec) {
                ec.printStackTrace();
            }


            // This constructor takes no params map, so the part travels only as the postString
            // body.
            GenericAsyncTask task = new GenericAsyncTask((AppCompatActivity) getActivity(), bunddle, httpListener, false);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }

    }

    /**
     * POSTs a StockTransaction for the part at the user's business entity; on SUCCESS it copies
     * stock item fields into bundle and opens part details, otherwise it shows the server message.
     */
    private void saveStockItem(final String master_ItemCode, final Bundle bundle) {
        if (master_ItemCode != null) {
            AsyncTaskListener httpListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null) {
                            if (response.getMeta() != null) {
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Gson gson = new Gson();
                                    if (response.getItems() != null) {
                                        // get(0) throws on an empty item list; the catch below
                                        // swallows it and part details is not opened.
                                        StockItem stockItem = gson.fromJson(gson.toJson(response.getItems().get(0)), StockItem.class);
                                        if (stockItem != null) {
                                            bundle.putString("master_ItemCode", stockItem.getItemCode());

                                            if (stockItem.getStockAttachments() != null && stockItem.getStockAttachments().size() > 0) {
                                                if (stockItem.getStockAttachments().get(0).getName() != null) {
                                                    bundle.putString("part_AttachmentName", stockItem.getStockAttachments().get(0).getName());
                                                }
                                                if (stockItem.getStockAttachments().get(0).getUrl() != null) {
                                                    bundle.putString("part_AttachmentUrl", stockItem.getStockAttachments().get(0).getUrl());
                                                }
                                            }

                                            // Null item name and bin location become empty strings
                                            // so the details screen never reads null for them.
                                            bundle.putString("master_ItemName", stockItem.getItemName() != null ? stockItem.getItemName() : "");
                                            bundle.putString("master_BinLocation", stockItem.getBinLocation() != null ? stockItem.getBinLocation() : "");
                                            bundle.putString("master_ItemId", "" + stockItem.getItemId());


                                        }
                                    }

                                    // Navigation still happens when the reply has no item list,
                                    // using only what earlier steps put in bundle.
                                    bundle.putBoolean("isFromInventory", true);
                                    bundle.putBoolean("isFromEncompassSearch", true);
                                    if (Utils.getInstance().isAClient("encompass")) {
                                        bundle.putBoolean("navigate_Part_Details_Screen", true);
                                    }
                                    bundle.putFloat("master_AvailableQty", 0);
                                    bundle.putString("LAUNCH_FRAGMENT_TYPE", "PART_DETAILS");
                                    Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } else {
                                    if (response.getMeta() != null) {
                                        handleFailureCase(response.getMeta());
                                    }

                                }
                            }
                        }


                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            Bundle bunddle = new Bundle();
            bunddle.putString("URL", "/stockItem/save");
            bunddle.putString("REQUEST_TYPE", "POST");
            try {
                StockTransaction stockTransaction = new StockTransaction();
                stockTransaction.setItemType("Part");
                stockTransaction.setItemCode(bundle.getString("partNumber"));
                // userSessionInfo is used without a null check here; a null session throws, the
                // catch leaves postString unset and the request is still sent.
                if (userSessionInfo.getBusinessEntity() != null) {
                    stockTransaction.setLocationType(userSessionInfo.getBusinessEntity().getTypeCode());

                    stockTransaction.setLocationCd(userSessionInfo.getBusinessEntity().getCode());
                }
                stockTransaction.setCurrencyCode("USD");
                stockTransaction.setItemName(bundle.getString("partName"));
                stockTransaction.setItemStatus("Approved");
                // The start date goes through getDate, while the end date below is a fixed literal
                // string in another format.
                stockTransaction.setItemStartDate(getDate(DateFormat.getDateInstance().format(new Date())));
                stockTransaction.setItemEndDate("08-11-2090");
                // The stock item is created with zero available quantity, matching the 0 sent to
                // the details screen.
                stockTransaction.setAvailableQty("0");
                stockTransaction.setLocationBEName(userSessionInfo.getName() != null ? userSessionInfo.getName() : "");

                bunddle.putString("postString", new Gson().toJson(stockTransaction));
            } catch (Exception ec) {
                ec.printStackTrace();
            }


            GenericAsyncTask task = new GenericAsyncTask((AppCompatActivity) getActivity(), bunddle, httpListener, false);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }

    }

    /**
     * The argument only gates the result: null or empty gives "", anything else gives the current
     * date in the user's default format, so the string passed in is never parsed.
     */
    private String getDate(String dt) {
        String date = "";
        DateFormat df = CommonUtilities.getInstance().getDefaultDateFormatOfUser(getActivity());
        if (dt != null && !dt.isEmpty()) {
            try {
                date = df.format(new Date());
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
        return date;
    }


    /**
     * Maps the picked portal row's attributes into a bundle and opens WebViewActivity on the
     * portal page for that part, with the part name as title.
     */
    private void checkPartInfo(HomeList homeList) {
        String pid = "";
        String partLative ="";
        String partName="";
        Bundle args = new Bundle();
        if (homeList != null && homeList.getAttributes() != null) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null) {
                    // Names are matched exactly and case-sensitively here, unlike the
                    // case-insensitive match in setCheckInOutInfo; names not listed are ignored.
                    switch (homeList.getAttributes()[i].getName()) {
                        case "master_ItemCode":
                            partLative =  homeList.getAttributes()[i].getValue();
                            args.putString("master_ItemCode", partLative);
                            break;
                        case "partNumber":
                            // partNumber is only a fallback: it fills partLative when no
                            // master_ItemCode came before it, while a master_ItemCode that comes
                            // after it still overwrites it.
                            if(partLative.isEmpty()){
                            partLative =  homeList.getAttributes()[i].getValue();}
                            args.putString("partNumber", homeList.getAttributes()[i].getValue());
                            break;
                        case "partName":
                            partName =  homeList.getAttributes()[i].getValue();
                            args.putString("partName", partName);
                            break;
                        case "pid":
                            pid = homeList.getAttributes()[i].getValue();
                            args.putString("pid", pid);
                            break;
                        case "partPrice":
                            args.putString("partPrice", homeList.getAttributes()[i].getValue());
                            break;
                        case "smallImageURL":
                            args.putString("smallImageURL", homeList.getAttributes()[i].getValue());
                            break;
                    }
                }
            }


            // The web view opens only when the row has an attribute array; a null pick opens
            // nothing.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // fall back to the item code when the result carries no pid
            if (pid != null && !pid.isEmpty()) {
                // The session's external login id and password are escaped with Uri.encode before
                // being put into the query string.
                intent.putExtra("ACCESS_URL", "https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c=" + Uri.encode(userSessionInfo.getExtnlLoginId()) + "&p=" + Uri.encode(userSessionInfo.getExtnlLoginPwd()) + "&pid=" + pid);
            } else {
                intent.putExtra("ACCESS_URL", "https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c=" + Uri.encode(userSessionInfo.getExtnlLoginId()) + "&p=" + Uri.encode(userSessionInfo.getExtnlLoginPwd()) + "&pid=" + partLative);
            }

            // The title is the partName attribute, or empty when the row had none.
            intent.putExtra("WEBVIEW_TITLE", partName);
            startActivity(intent);
        }
    }



    /**
     * Uploads the file through bitmapManager; on success it records the server's generated file
     * name as a PartAttachment in attachmentsList, keeps a local copy of the bytes, and then calls
     * getPartInfo to start the part and stock item chain.
     */
    private void uploadAttachment(final String filePath, final byte[] bytes, final String fileName, final String fileExtension,final String master_ItemCode, final Bundle args) {
        System.out.println("attach...filename === " + fileName);

        BitmapUploadListener uploadActivityAttachment = new BitmapUploadListener() {
            public void OnBitmapUploadTaskCompleted(MizeResponse response) {

                if (response != null) {

                    Gson gson = new Gson();

                    if (response != null) {
                        try {
                            if (response.getMeta() != null && response.getMeta().getStatus() != null) {
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getItems() != null) {

                                        // The items are serialized back to JSON so the first
                                        // element can be pulled out with JSONArray and parsed by
                                        // Gson as MZUploadFile.
                                        String jsonString = gson.toJson(response.getItems());
                                        JSONArray array = new JSONArray(jsonString);
                                        String attachString = array.getJSONObject(0).toString();
                                        MZUploadFile uploadFile = new Gson().fromJson(attachString, MZUploadFile.class);

                                        EntityAttachment entityAttachment = new EntityAttachment();
                                        entityAttachment.setType("Activity");
                                        entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                        String extension1 = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                        // The display name joins the original file name with the
                                        // generated name's extension; for example fileName "pump"
                                        // and generated "x1.png" give "pump.png".
                                        String name = fileName+"."+extension1;
                                        entityAttachment.setName(name);


                                        System.out.println("attach...uploaded filename === " + fileName);
                                        PartAttachment partAttachment = new PartAttachment();
                                        partAttachment.setEntityAttachment(entityAttachment);
                                        partAttachment.setName(fileName);
                                        partAttachment.setUrl(uploadFile.getGeneratedFileName());
                                        // Appended to the shared list that savePartInfo sends with
                                        // a newly created part.
                                        attachmentsList.add(partAttachment);

                                        String updateFileName = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                        System.out.println("attach...uploadGenFile filename === " + updateFileName);

                                        // The bytes are saved locally under the generated name, so
                                        // they can later be found under the same name the server
                                        // returned.
                                        bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());

                                    }

                                } else {
                                    handleFailureCase(response.getMeta());
                                }
                            } else {
                                Toast.makeText(getActivity(), "upload failed", Toast.LENGTH_LONG).show();
                            }
                            // Runs after the success, failure and missing-status branches alike,
                            // so the part lookup goes on even when the upload fails; only a thrown
                            // exception skips it.
                            getPartInfo(master_ItemCode,args);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onBitmapUploadTaskStarted() {

            }
        };

        // Starts the upload; the listener above receives the server response when it finishes.
        bitmapManager.uploadBitmap(getActivity(), filePath, fileName, fileExtension, uploadActivityAttachment);

    }

    /**
     * Reads the picked stock row's attributes into part-details extras and opens
     * InventoryAllPartsActivity in part details mode; every field defaults to empty and the
     * quantity to "0".
     */
    private void setCheckInOutInfo(HomeList homeList) {
        String part_AttachmentUrl = "";
        String part_AttachmentName = "";
        String master_ItemCode = "";
        String availableQty = "0";
        String master_ItemName = "";
        String master_BinLocation = "";
        String master_Id = "";
        String master_ItemId = "";
        if (homeList != null && homeList.getAttributes() != null) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                // Each attribute is tested against every name case-insensitively, so when a name
                // appears twice the later value wins.
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentUrl")) {
                    part_AttachmentUrl = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentName")) {
                    part_AttachmentName = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_ItemCode")) {
                    master_ItemCode = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_ItemName")) {
                    master_ItemName = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_BinLocation")) {
                    master_BinLocation = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_Id")) {
                    master_Id = homeList.getAttributes()[i].getValue();
                }
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_ItemId")) {
                    master_ItemId = homeList.getAttributes()[i].getValue();
                }
                // Empty or null quantities are skipped so availableQty keeps a parseable value;
                // for example "12.5" becomes 12.5f and a missing attribute gives 0f.
                if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_AvailableQty") && homeList.getAttributes()[i].getValue() != null && !homeList.getAttributes()[i].getValue().isEmpty()) {
                    availableQty = homeList.getAttributes()[i].getValue();
                }
            }
        }
        Bundle arg = new Bundle();
        arg.putBoolean("isFromInventory" , true);
        // Only the first client check adds the flag that routes straight to the part details
        // screen.
        if(Utils.getInstance().isAClient("encompass")){
            arg.putBoolean("navigate_Part_Details_Screen" , true);
        }
        arg.putString("master_ItemCode",master_ItemCode);
        // A non-numeric quantity makes Float.parseFloat throw here, and this method has no catch
        // around it.
        arg.putFloat("master_AvailableQty",Float.parseFloat(availableQty));
        arg.putString("part_AttachmentUrl",part_AttachmentUrl);
        arg.putString("part_AttachmentName",part_AttachmentName);
        arg.putString("master_ItemName",master_ItemName);
        arg.putString("master_BinLocation",master_BinLocation);
        arg.putString("master_Id",master_Id);
        arg.putString("master_ItemId",master_ItemId);
        arg.putString("LAUNCH_FRAGMENT_TYPE", "PART_DETAILS");
        Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
        intent.putExtras(arg);
        startActivity(intent);
    }

    /**
     * Shows the short description of the first app message; getAppMessages() must be non-null, and
     * an empty list shows nothing.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if(responseMeta!=null) {
            if (responseMeta.getAppMessages().size() > 0) {
                // The message argument is null, so the dialog shows the short description.
                showFailureDialog(getActivity(), null, getActivity().getString(R.string.REGISTRATION_INFO), responseMeta.getAppMessages().get(0).getShortDesc(), getActivity().getString(R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * Shows a non-cancelable info dialog built in the field dialog, replacing title and button
     * text with localized text when LocalizationCommonMessages has them.
     */
    public void showFailureDialog(FragmentActivity activity, String message, String title, final String description, String ok_btn) {
        // A non-null title is replaced by the localized info text when one is set; a null title
        // stays null.
        if (title != null) {
            if (LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {
                title = LocalizationCommonMessages.getInstance().getLocalised_info_text();
            }
        }
        // The button label is the localized OK only when ok_btn is non-null and a localized value
        // exists; every other case uses "OK".
        if (ok_btn != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {
            ok_btn = LocalizationCommonMessages.getInstance().getLocalised_ok();
        } else {
            ok_btn = "OK";
        }
        // An existing dialog is reused, so it keeps the activity it was first built with until the
        // OK button sets the field to null.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.setTitle(title);
        // The description wins over the message whenever it is non-null.
        if (description != null) {
            dialog.setMessage(description);
        } else {
            dialog.setMessage(message);
        }
        dialog.setButton(ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Clearing the field makes the next failure build a new dialog for the current
                // activity.
                dialog = null;
            }
        });
        // When the dialog is already showing, its title and message above are still updated but
        // show() is skipped; nothing is shown while the activity is finishing.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception ex) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + ex.toString());
                ex.printStackTrace();
                // If show() throws, the description is shown as a toast instead.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads an image off the main thread, stores it locally as PNG bytes and derives a file
     * name and extension, then hands everything to uploadAttachment on completion.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        String fileName;
        byte[] bytes;
        String filePath;
        String fileExtension;
        String urldisplay;
        String master_ItemCode;
        Bundle args;

        /**
         * The item code and bundle are only carried through to uploadAttachment, which passes them
         * on to getPartInfo.
         */
        public DownloadImageTask(String master_ItemCode,Bundle args) {
            this.master_ItemCode = master_ItemCode;
            this.args = args;
        }

        protected Bitmap doInBackground(String... urls) {
            urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                if (urldisplay != null && !urldisplay.isEmpty()) {
                    URL url;
                    url = new URL(urldisplay);
                    // decodeStream returns null for data it cannot decode; compress below then
                    // throws, the catch swallows it and the bytes stay unset.
                    bitmap = BitmapFactory.decodeStream(url.openStream());

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    bytes = stream.toByteArray();

                    // Any URL containing the letters id takes this branch, which names the file
                    // from the id query parameter.
                    if (urldisplay.contains("id")) {
                        Uri videoFileUri = Uri.parse(urldisplay);

                        fileName = FilenameUtils.getName(videoFileUri.getQueryParameter("id"));

                        bitmapManager.copyInputStreamToFile(getActivity(), bytes, fileName);
                        filePath = bitmapManager.getAttachmentPath((AppCompatActivity) getActivity(), fileName);
                        fileExtension = FilenameUtils.getExtension(fileName);
                        // An empty extension becomes ".jpg" in this branch, while the other branch
                        // sets it to null.
                        if (fileExtension != null && fileExtension.isEmpty()) {
                            fileExtension = ".jpg";
                        }
                    } else {
                        // The substring starts at the last slash and keeps it; for example a URL
                        // ending in /a/b.png gives "/b.png". filePath is not set in this branch.
                        fileName = urldisplay.substring(urldisplay.lastIndexOf("/"), urldisplay.length());
                        bitmapManager.copyInputStreamToFile(getActivity(), bytes, fileName);
                        fileExtension = FilenameUtils.getExtension(fileName);
                        if (fileExtension != null && fileExtension.isEmpty()) {
                            fileExtension = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread after doInBackground and uploads with whatever the fields hold,
         * even when the download failed.
         */
        protected void onPostExecute(Bitmap result) {

            uploadAttachment(filePath, bytes, fileName, fileExtension,master_ItemCode, args);
        }
    }

}
