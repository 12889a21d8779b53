/*
 * Shows one parts-catalog drawing with tappable hotspots, the parts list that belongs to it and a
 * collapsible tree of the catalog's BOM structure, and keeps the three in step. onCreateView reads
 * the drawing, the part details and the table of contents from PartInfoHolder. It then builds the
 * list rows on a background task and downloads each attachment; when the last one is done, the
 * first image is shown as a bitmap with drawn hotspots, as an SVG page in the WebView, or as a 3D
 * model loaded with an access token. Choosing a list row, a hotspot or an SVG element highlights
 * the matching hotspot and fills the bottom sheet with that part. On tablets in landscape the tree
 * and the list sit in two side frames; elsewhere they are moved into the host activity's
 * navigation drawers. Much state is shared with PartsCatalogGlobalResultDisplayActivity through
 * its static instance and static fields.
 */
package com.selvimex.partscatalog.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.CommentsViewActivity;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.androidutils.hotspot.HotSpot;
import com.selvimex.androidutils.hotspot.HotSpotClickListener;
import com.selvimex.androidutils.hotspot.ImageHotSpotManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.partscatalog.AttachmentInfo;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Item_;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.AddCartListener;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogAccessoriesActivity;
import com.selvimex.partscatalog.activity.PartsCatalogDefectCodesActivity;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.activity.PartsCatalogItemAttributesActivity;
import com.selvimex.partscatalog.activity.PartsCatalogKnowledgeActivity;
import com.selvimex.partscatalog.activity.PartsCatalogStandardJobsActivity;
import com.selvimex.partscatalog.adapter.PartItemListAdapter;
import com.selvimex.partscatalog.asynctask.GetAccessTokenTask;
import com.selvimex.partscatalog.asynctask.GetAccessTokenTaskListener;
import com.selvimex.partscatalog.asynctask.PartsCatalogDownloadAsyncTaskPost;
import com.selvimex.partscatalog.common.GetPartandImageDetails;
import com.selvimex.partscatalog.common.ImageInfo;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogJSHandler;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.common.PrintCatalogHandler;
import com.selvimex.partscatalog.domain.PartItemCombinedModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * PartInfoHolder must already hold the part image info when onCreateView runs, because it is read
 * there without a null check.
 */
public class PartImageHotSpotFragment extends Fragment {

    /**
     * The parts list lives inside swiperefresh and moves with it between the right frame and the
     * right drawer.
     */
    ListView listView_image_parts;
    /**
     * One row model per listed part, in list order. PartItemCombinedModelListTask builds it off
     * the UI thread, and it stays index-aligned with listedPartDetailResponseList.
     */
    List<PartItemCombinedModel> partItemCombinedModelList;
    Bundle extras;
    private BitmapManager bitmapManager;
    private LinearLayout multiImagesLayout;
    LinearLayout ll_panel_list, ll_frame_one, ll_frame_three;
    /**
     * Every BOM item that has a row in the tree, in the order its row was added to
     * linearListLayout, so a row's index in that layout is also its index here.
     */
    List<BomItem> partNamesList;
    PartItemListAdapter partItemListAdapter;
    SwipeRefreshLayout swiperefresh;
    LinearLayout linearListLayout;
    /**
     * Container of the tree rows; it is moved between ll_frame_one and the left drawer rather than
     * rebuilt.
     */
    View navLeftListScrollView;
    private Typeface typeFace;
    FrameLayout frame_one, frame_three;
    private FrameLayout frameHotspot, framePannelIcon;
    ArrayList<String> partDetailsResponseList;
    ImageView imageView;
    WebView webView_image_3d;
    private PartsCatalogJSHandler partsCatalogJSHandler;
    /**
     * Downloaded image bytes keyed by file name. The map is synchronized because
     * DownloadAttachment tasks write to it from pool threads while the UI thread reads it.
     */
    public Map<String, byte[]> mMapImages;
    /**
     * Downloaded print files keyed by file name; DownloadPDFAttachment replaces it with an empty
     * map each time it starts.
     */
    public Map<String, byte[]> mMapPartsCatalogImages;
    /**
     * One entry per PartsCatalog attachment of the drawing, in attachment order. A 3D entry
     * carries only its model URL; a flat entry carries its URL, its name and its hotspot
     * rectangles.
     */
    private List<ImageInfo> imageInfoList;
    BomItem partsImage;
    private HorizontalScrollView hsmultiImages;
    private LinearLayout imagesLayout;
    private TextView txtcomments,txthotspot, txt_part_item_name, txt_part_number, txt_part_type, txt_part_quantity, txt_cart_img,txt_info_icon,txtreference,txtPannelIcon,frm_three_tv_nores;
    /**
     * Hotspots of the raster image currently shown, created in showImage. Entry i is treated as
     * belonging to attachment info i of that image.
     */
    List<HotSpot> hotSpotList;
    private RelativeLayout cartLayout;
    private LinearLayout layoutref;
    BottomSheetBehavior bottomSheetBehavior;
    CoordinatorLayout coordinatorLayout;
    LinearLayout ll_in_bottom_sheet, layoutbottomsheet;
    HotSpot hotSpot;
    boolean isParentClicked;
    /**
     * bitmapImage and canvas are set only after a raster image has been shown. Handlers test them
     * to tell the canvas path from the SVG path.
     */
    Bitmap bitmapImage;
    Matrix matrix;
    boolean is3dImage;
    Canvas canvas;
    TextView txt_actionbar_title;
    /**
     * True while the shown image is an SVG page in the WebView. It decides whether a selection is
     * sent as JavaScript or drawn on the canvas.
     */
    boolean isSVgImage = false;
    String[] strArray = {"A", "B", "C", "D", "E", "F", "I", "J"};
    String hotSpotPartCode = null;
    Part hotSpotpart = null;
    /**
     * Every non-null part detail response, including types that get no list row; printPDF sends
     * these to the server.
     */
    List<PartDetailsResponse> menuPartDetailResponseList;
    /**
     * Part details in the same order as partItemCombinedModelList, so the context menu can read
     * both lists with one adapter position.
     */
    private List<PartDetailsResponse> listedPartDetailResponseList = new ArrayList<>();
    List<PartDetailsResponse> partDetailsResponseListGBObj;
    Spinner panelTypeSpinner;
    /**
     * Set just before the code itself collapses the bottom sheet. The sheet callback then forces
     * the collapsed state once the move settles, and clears the flag.
     */
    boolean isCollapsed;
    TextView panelTypeSpinnerIcon;
    PartsCatalogTableContents partsCatalogTableContents;
    Button button_show_list;
    List<String> strPartsDetailsList;
    GetPartandImageDetails getPartandImageDetails;
    /**
     * Panel-type catalog entries that back panelTypeSpinner, index-aligned with its positions.
     */
    private ArrayList<CatalogEntryCaches> panelTypeCatalogEntryCrashes;
    /**
     * Expand and collapse handler for a tree row's indicator. The indicator's plain tag holds the
     * header type, its txtindicator tag holds the row code, and its txtheaderone or txtheadertwo
     * tag holds the child rows. The clicked code is also stored in the activity's static header
     * fields.
     */
    View.OnClickListener indicatorLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int headerType = (int) v.getTag();
            // Top-level row: each direct child row is shown if it is hidden. A visible child is
            // hidden together with its whole subtree, so reopening shows only one level again.
            if (headerType == 1) {
                PartsCatalogGlobalResultDisplayActivity.hederOneCode = (String) v.getTag(R.id.txtindicator);
                List<View> headerOneLayoutElements = (List<View>) v.getTag(R.id.txtheaderone);
                if (headerOneLayoutElements != null && headerOneLayoutElements.size() > 0) {
                    for (View view : headerOneLayoutElements) {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                            // Only children that carry their own child list under txtheadertwo
                            // need the deeper close.
                            if (view.getTag(R.id.txtheadertwo) != null) {
                                List<View> headerTwoLayoutElements = (List<View>) view.getTag(R.id.txtheadertwo);
                                if (headerOneLayoutElements != null && headerOneLayoutElements.size() > 0) {
                                    for (View headerTwoLayoutElement : headerTwoLayoutElements) {
                                        headerTwoLayoutElement.setVisibility(View.GONE);
                                        closeChildViews(headerTwoLayoutElement);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Nested row: hidden children are shown; visible ones are closed together with all
            // their descendants.
            if (headerType == 2) {
                PartsCatalogGlobalResultDisplayActivity.headerTwoCode = (String) v.getTag(R.id.txtindicator);
                List<View> headerTwoLayoutElements = (List<View>) v.getTag(R.id.txtheadertwo);
                if (headerTwoLayoutElements != null && headerTwoLayoutElements.size() > 0) {
                    for (View view : headerTwoLayoutElements) {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            closeChildViews(view);
                        }
                    }
                }
            }
        }
    };

    /**
     * Hides the view and then, depth first, every row listed under its txtheadertwo tag, so a
     * collapsed branch leaves no visible grandchildren. A row without that tag ends the recursion.
     */
    public void closeChildViews(View view) {
        view.setVisibility(View.GONE);
        List<View> list = (List<View>) view.getTag(R.id.txtheadertwo);
        if (list != null) {
            for (View view1 : list) {
                closeChildViews(view1);
            }
        }
    }
    /**
     * Tree row click. The row's tag is its index in linearListLayout, which equals its index in
     * partNamesList, so the BOM item is fetched directly and its details are requested.
     */
    View.OnClickListener bomItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is an Integer written in addTextViewToLayout; unboxing it here needs that
            // tag to be set.
            int tag = (int) view.getTag();
            if (partNamesList.get(tag) != null) {
                getPartandImageDetails.getPartDetailsOfBomItem(partNamesList.get(tag));
            }
        }
    };
    /**
     * Whether all hotspots are currently shown; toggled by frameHotspot and reset when an SVG
     * element is chosen.
     */
    private boolean isHotspotsEnabled = false;
    /**
     * Reference of the part named by the part_code argument. With several matches it holds the
     * last match's reference.
     */
    String part_code_reference = null;
    /**
     * All part details whose part code matches the part_code argument; the SVG page auto-selects
     * only when exactly one matches.
     */
    List<PartDetailsResponse> partSearchRefObjList;
    /**
     * Defaults for hotspot drawing. onCreateView replaces both with the activity's settings, and
     * lower-cases the shape.
     */
    String hotspotShape = "circle",hotspotColor="#a4ff5c";
    /**
     * Codes of the ancestors of the selected BOM item. getSelectedBomItemParentCode fills it, and
     * it drives the expansion of the tree down to that item.
     */
    public List<String> selectedBomNames = new ArrayList<>();

    public PartImageHotSpotFragment() {
        // Required empty public constructor
    }

    /**
     * Decodes the whole image at full size, with no bounds-only pass and no dithering. imageBytes
     * must not be null, and data that cannot be decoded gives a null bitmap.
     */
    public static Bitmap bytesToBitMap(byte[] imageBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
    }

    /**
     * Returns the text after the last dot: 'drawing.svg' gives 'svg' and 'a.b.png' gives 'png'. A
     * name with no dot, or whose last dot is its first character such as '.png', gives an empty
     * string. fileName must not be null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        else return "";
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }


    /**
     * Rearranges the side frames and drawers for the new orientation or screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        checkLandscapeAndValues();
    }

    /**
     * On a tablet in landscape the drawers are removed and the tree and parts list are placed in
     * the left and right frames. Anywhere else the drawers are enabled, the list is detached from
     * its frame, both views go back into the drawers and the frames are hidden. The views are
     * moved, not rebuilt, and a view can have only one parent, so each move first removes it from
     * its current parent.
     */
    private void checkLandscapeAndValues() {

        if (Utils.getInstance().isTablet(getActivity()) && Utils.getInstance().isLandscapeMode(getActivity())) {
            hideNavDrawers();
            if (PartInfoHolder.getInstance().getPartImageInfo() != null) {
                if (PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse() != null) {
                    // The table of contents is parsed from the holder again each time, so the
                    // rebuilt tree reflects the current data.
                    Gson gson = new Gson();
                    partsCatalogTableContents = gson.fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(), PartsCatalogTableContents.class);
                }
            }
            loadLeftFrameWithValues();
            loadRightFrameWithValues();
            frame_one.setVisibility(View.VISIBLE);
            frame_three.setVisibility(View.VISIBLE);
            // Pull-to-refresh is turned off and any spinner stopped while the list sits in the
            // side frame.
            if (swiperefresh != null) {
                swiperefresh.setEnabled(false);
                swiperefresh.setRefreshing(false);
            }
        } else {
            enableNavDrawers();
            // Detaches the list before loadNavDrawers hands swiperefresh to the right drawer,
            // because adding a view that still has a parent throws.
            ViewGroup leftView = (ViewGroup) swiperefresh.getParent();
            if (leftView != null)
                leftView.removeView(swiperefresh);
            loadNavDrawers(true);
            frame_one.setVisibility(View.GONE);
            frame_three.setVisibility(View.GONE);
        }
    }


    /**
     * Moves the parts list into the right frame and clears whatever the frame held before. If the
     * list views were never created, the frame shows the no-results text instead.
     */
    private void loadRightFrameWithValues() {
        if (swiperefresh != null && listView_image_parts != null) {
            frm_three_tv_nores.setVisibility(View.GONE);
            ViewGroup rightView = (ViewGroup) swiperefresh.getParent();
            if (rightView != null) {
                rightView.removeView(swiperefresh);
            }
            // Clearing first keeps the frame holding only the list when this runs again on later
            // resumes.
            ll_frame_three.removeAllViews();
            ll_frame_three.addView(swiperefresh);
        } else
            frm_three_tv_nores.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the tree rows first, so the container moved into the left frame holds fresh rows.
     */
    private void loadLeftFrameWithValues() {
        loadPartNames();
        if (navLeftListScrollView != null && ll_frame_one != null) {
            ViewGroup leftView = (ViewGroup) navLeftListScrollView.getParent();
            if (leftView != null)
                leftView.removeView(navLeftListScrollView);
            ll_frame_one.removeAllViews();
            ll_frame_one.addView(navLeftListScrollView);
        }
    }

    /**
     * Re-applies the frame or drawer arrangement each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLandscapeAndValues();
    }

    /**
     * Order matters: the bottom sheet, list and image views must exist before the model task and
     * downloads start, because their completion callbacks fill those views.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_hot_spot, container, false);
        // The icon font from the app assets is used for the indicator, cart, info, comments and
        // hotspot glyphs.
        typeFace = Typeface.createFromAsset(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance()
                .getAssets(), "fonts/ccmize.ttf");
        // Serves tree row clicks through bomItemListener.
        getPartandImageDetails = new GetPartandImageDetails((AppCompatActivity)getActivity(),true);
        LayoutInflater inflater1 = LayoutInflater.from(PartsCatalogSpecs.getInstance().getActivityInstance());
        layoutbottomsheet = (LinearLayout) view.findViewById(R.id.layoutbottomsheet);
        // The bottom-sheet content is inflated without a parent and added to layoutbottomsheet
        // below. Its text views are what the hotspot, list and script handlers fill.
        View partitemView = inflater1.inflate(R.layout.custom_listview_part_item_layout, null, false);
        setHasOptionsMenu(true);
        panelTypeSpinner = (Spinner) view.findViewById(R.id.panelTypeSpinner);
        panelTypeSpinnerIcon = (TextView) view.findViewById(R.id.panelTypeSpinnerIcon);
        ll_panel_list = (LinearLayout) view.findViewById(R.id.ll_panel_list);
        frame_one = (FrameLayout) view.findViewById(R.id.frame_one);
        ll_frame_one = (LinearLayout) view.findViewById(R.id.ll_frame_one);
        frame_three = (FrameLayout) view.findViewById(R.id.frame_three);
        ll_frame_three = (LinearLayout) view.findViewById(R.id.ll_frame_three);
        frm_three_tv_nores = (TextView) view.findViewById(R.id.frm_three_tv_nores);
        txt_part_item_name = (TextView) partitemView.findViewById(R.id.txt_part_item_name);
        txt_part_number = (TextView) partitemView.findViewById(R.id.txt_part_number);
        txt_part_type = (TextView) partitemView.findViewById(R.id.txt_part_type);
        txt_part_quantity = (TextView) partitemView.findViewById(R.id.txt_part_quantity);
        txt_cart_img = (TextView) partitemView.findViewById(R.id.txt_cart_img);
        cartLayout = (RelativeLayout) partitemView.findViewById(R.id.cartLayout);
        txt_info_icon = (TextView) partitemView.findViewById(R.id.txt_info_icon);
        layoutref = (LinearLayout) partitemView.findViewById(R.id.layoutref);
        txtreference = (TextView) partitemView.findViewById(R.id.txtreference);
        txt_info_icon.setTypeface(typeFace);
        panelTypeSpinnerIcon.setTypeface(typeFace);
        txt_cart_img.setTypeface(typeFace);
        layoutbottomsheet.addView(partitemView);
        bottomSheetBehavior = BottomSheetBehavior.from(layoutbottomsheet);
        // A peek height of 0 means a collapsed sheet is fully off screen.
        bottomSheetBehavior.setPeekHeight(0);
        setPanelTypeSpinnerValues();
        panelTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon next to the spinner opens the spinner's own drop-down.
                panelTypeSpinner.performClick();
            }
        });
        // Each panel-type entry code opens one screen, matched ignoring case. PartsList opens the
        // right drawer by clicking the activity's drawer icon. Any other code, or a null code,
        // does nothing.
        panelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (panelTypeCatalogEntryCrashes != null && panelTypeCatalogEntryCrashes.get(position).getEntryCode() != null) {
                    if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("PartsList")) {
                        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.rightNavIcon.performClick();
                    } else if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("Knowledge")) {
                        Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogKnowledgeActivity.class);
                        startActivity(i);
                    } else if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("Accessories")) {
                        Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogAccessoriesActivity.class);
                        startActivity(i);
                    } else if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("Standardjob")) {
                        Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogStandardJobsActivity.class);
                        startActivity(i);
                    } else if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("Defect")) {
                        Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogDefectCodesActivity.class);
                        startActivity(i);
                    } else if (panelTypeCatalogEntryCrashes.get(position).getEntryCode().equalsIgnoreCase("BomItemAttributes")) {
                        Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogItemAttributesActivity.class);
                        startActivity(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Reacts only while settling or collapsed, and only once for each collapse the
                // code starts itself: the flag is used up here.
                if (newState == BottomSheetBehavior.STATE_SETTLING || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (isCollapsed) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        isCollapsed = false;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        imageView = (ImageView) view.findViewById(R.id.image_hotspot);
        webView_image_3d = (WebView) view.findViewById(R.id.webView_image_3d);
        // The parts list and the tree are inflated without parents, so they can later be attached
        // either to the side frames or to the drawers.
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.mzinboxlist_layout, null);
        navLeftListScrollView = mInflater.inflate(R.layout.leftdrawerlist_layout, null);
        listView_image_parts = (ListView) layout.findViewById(R.id.listviewInbox);
        swiperefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swiperefresh);
        linearListLayout = (LinearLayout) navLeftListScrollView.findViewById(R.id.ll_list_layout);
        multiImagesLayout = (LinearLayout) view.findViewById(R.id.layoutbtm);
        imagesLayout = (LinearLayout) view.findViewById(R.id.imagesLayout);
        hsmultiImages = (HorizontalScrollView) view.findViewById(R.id.hsImagesview);
        txtcomments = (TextView) view.findViewById(R.id.txtcomments);
        txthotspot = (TextView) view.findViewById(R.id.txthotspot);
        frameHotspot = (FrameLayout) view.findViewById(R.id.frameHotspot);
        framePannelIcon = (FrameLayout) view.findViewById(R.id.framePannelIcon);
        // The panel icon starts hidden; its click handler below opens the knowledge screen.
        framePannelIcon.setVisibility(View.GONE);
        txtcomments.setText(getActivity().getResources().getString(R.string.activity_icon));
        txtcomments.setTypeface(typeFace);
        txthotspot.setTypeface(typeFace);
        txtPannelIcon = (TextView)view.findViewById(R.id.txtPannelIcon);
        txtPannelIcon.setTypeface(typeFace);

        // All list holders start empty here, before the model task and the click handlers use
        // them.
        menuPartDetailResponseList = new ArrayList<>();
        listedPartDetailResponseList = new ArrayList<>();
        strPartsDetailsList = new ArrayList<>();
        partItemCombinedModelList = new ArrayList<>();
        partDetailsResponseList = new ArrayList<>();
        // Wrapped as a synchronized map because DownloadAttachment tasks put into it from pool
        // threads.
        mMapImages = Collections.synchronizedMap(new HashMap<String, byte[]>());
        extras = getArguments();
        bitmapManager = new BitmapManager(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
        partNamesList = new ArrayList<BomItem>();

        // Read without a null check on the image info, so PartInfoHolder must already hold it.
        String partsCatalogJsonString = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails();

        partDetailsResponseListGBObj = PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList();
        // The cast is safe only if the holder hands back an ArrayList or null.
        ArrayList<PartDetailsResponse> partsDetailsList = (ArrayList<PartDetailsResponse>) partDetailsResponseListGBObj;

        // With a part_code argument, every detail whose part code matches ignoring case is
        // collected. For codes P1, P2 and p1 with part_code 'P1' there are two matches, and
        // part_code_reference ends with the second match's reference.
        if (partDetailsResponseListGBObj != null) {
            if (extras != null && extras.getString("part_code") != null) {
                if (partDetailsResponseListGBObj.size() > 0 ) {
                    partSearchRefObjList = new ArrayList<>();
                    for (int i = 0;  i < partDetailsResponseListGBObj.size(); i++) {
                        if (partDetailsResponseListGBObj.get(i) != null && partDetailsResponseListGBObj.get(i).getPart() != null && partDetailsResponseListGBObj.get(i).getPart().getCode() != null) {
                            if (partDetailsResponseListGBObj.get(i).getPart().getCode().equalsIgnoreCase(extras.getString("part_code"))) {
                                part_code_reference =  partDetailsResponseListGBObj.get(i).getReference();
                                partSearchRefObjList.add(partDetailsResponseListGBObj.get(i));

                            }
                        }
                    }
                }
            }
        }
        // The activity's shape setting must be non-null here, since it is lower-cased without a
        // check.
        hotspotShape = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().hotspotShape.toLowerCase();
        hotspotColor = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().hotspotColor;

        // A row with a reference selects the matching hotspot. For an SVG the page's selectHotSpot
        // function does it; for a raster image the base bitmap is repainted and every hotspot is
        // redrawn, the matching ones highlighted and the rest in white. Either way the right
        // drawer is closed.
        listView_image_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {

                if (partItemCombinedModelList != null && partItemCombinedModelList.get(position) != null && partItemCombinedModelList.get(position).getReference() != null) {
                    if (isSVgImage) {
                        final String hotSpotReference = partItemCombinedModelList.get(position).getReference();
                        // Every value is escaped, so quotes or other characters in a reference
                        // cannot end the string literal early.
                        final String webUrl = "javascript:selectHotSpot('" + escapeJsString(hotSpotReference) + "','"+escapeJsString(hotspotShape)+"','"+escapeJsString(hotspotColor)+"')";
                        // Nothing is posted once the activity is finishing, so no script is sent
                        // to a WebView that is being torn down.
                        if (!PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().isFinishing()) {
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView_image_3d.loadUrl(webUrl);
                                    PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.closeRightDrawer();
                                }
                            });
                        }
                    } else {
                        // canvas and bitmapImage are null until a raster image has been shown, so
                        // the click is ignored before that.
                        if (canvas != null && bitmapImage != null) {
                            // Painting the source bitmap over the canvas covers the earlier
                            // hotspot marks before they are redrawn.
                            canvas.drawBitmap(bitmapImage, 0, 0, null);
                            for (int i = 0; i < hotSpotList.size(); i++) {
                                // Each hotspot carries its AttachmentInfo as JSON under
                                // HOTSPOT_DETAILS, as built in showImage.
                                String hotSpotDetails = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                                AttachmentInfo attachmentInfo = new Gson().fromJson(hotSpotDetails, AttachmentInfo.class);

                                // Matching ignores case; several hotspots may share one reference,
                                // and all of them are highlighted.
                                if (partItemCombinedModelList.get(position).getReference().equalsIgnoreCase(attachmentInfo.getItemReference())) {
                                    hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfo.getX1Cords().intValue(), attachmentInfo.getY1Cords().intValue(),
                                            attachmentInfo.getX2Cords().intValue(), attachmentInfo.getY2Cords().intValue(),
                                            Color.GREEN, 99);
                                } else {
                                    hotSpotList.get(i).drawHotSpot(hotspotShape, "#ffffff", attachmentInfo.getX1Cords().intValue(), attachmentInfo.getY1Cords().intValue(),
                                            attachmentInfo.getX2Cords().intValue(), attachmentInfo.getY2Cords().intValue(),
                                            Color.GREEN, 0);
                                }
                            }
                            // The canvas draws into the bitmap, so the view has to be invalidated
                            // to show the new marks.
                            imageView.invalidate();
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.closeRightDrawer();
                        }
                    }
                }
            }
        });

        PartInfoHolder.getInstance().getPartImageInfo().setIsFromWhereUsed(false);
        // Builds the list rows on a background thread; the adapter is set when the task finishes.
        PartItemCombinedModelListTask combinedModelListTask = new PartItemCombinedModelListTask(partsDetailsList);
        combinedModelListTask.execute();
        // Only attachments of type PartsCatalog become images. One with a non-empty 3D URL becomes
        // a 3D entry; otherwise it needs a URL and a name, and it takes its hotspot rectangles
        // with it.
        if (partsCatalogJsonString != null) {
            partsImage = new Gson().fromJson(partsCatalogJsonString, BomItem.class);
            imageInfoList = new ArrayList<ImageInfo>();
            if (partsImage.getAttachments() != null && partsImage.getAttachments().size() > 0) {
                for (int attachmentIndex = 0; attachmentIndex < partsImage.getAttachments().size(); attachmentIndex++) {
                    if (partsImage.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("PartsCatalog")) {
                        if (partsImage.getAttachments().get(attachmentIndex).getImage3dUrl() != null && !partsImage.getAttachments().get(attachmentIndex).getImage3dUrl().isEmpty()) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setIs3dImage(true);
                            imageInfo.setImg3dURL(partsImage.getAttachments().get(attachmentIndex).getImage3dUrl());
                            imageInfoList.add(imageInfo);
                        } else {
                            if (!partsImage.getAttachments().get(attachmentIndex).getUrl().isEmpty() && partsImage.getAttachments().get(attachmentIndex).getName() != null && partsImage.getAttachments().get(attachmentIndex).getUrl() != null) {
                                if (partsImage.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("PartsCatalog")) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setIs3dImage(false);
                                    imageInfo.setAttachmentInfoList(partsImage.getAttachments().get(attachmentIndex).getAttachmentInfos());
                                    imageInfo.setImgURL(partsImage.getAttachments().get(attachmentIndex).getUrl());
                                    imageInfo.setImgName(partsImage.getAttachments().get(attachmentIndex).getName());
                                    imageInfoList.add(imageInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The WebView is set up once when there is any image, since both SVG and 3D entries render
        // in it.
        if (imageInfoList != null && imageInfoList.size() > 0) {

            webView_image_3d.getSettings().setJavaScriptEnabled(true);
            webView_image_3d.setWebChromeClient(new WebChromeClient());
            webView_image_3d.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView_image_3d.setWebViewClient(new WebViewClient() {
                // Every navigation is kept inside this WebView.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                // After a page loads, a part_code search that matched exactly one detail selects
                // that part's hotspot by its trimmed reference. With zero or several matches
                // nothing is selected.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (part_code_reference != null && partSearchRefObjList != null && partSearchRefObjList.size() == 1 && partSearchRefObjList.get(0) != null && partSearchRefObjList.get(0).getReference() != null) {
                        final String hotSpotReference = partSearchRefObjList.get(0).getReference().trim();
                        final String webUrl = "javascript:selectHotSpot('" + escapeJsString(hotSpotReference) + "','"+escapeJsString(hotspotShape)+"','"+escapeJsString(hotspotColor)+"')";
                        if (!PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().isFinishing()) {
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView_image_3d.loadUrl(webUrl);
                                }
                            });
                        }
                    }
                }
            });
            // A 3D entry gets a fixed preview thumbnail whose view id is its entry index, so the
            // click handler finds the entry with view.getId(). A flat entry is downloaded, and its
            // thumbnail is added in DownloadAttachment.onPostExecute.
            for (int i = 0; i < imageInfoList.size(); i++) {
                if (imageInfoList.get(i).is3dImage()) {
                    ImageView imageView = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
                    // Thumbnails use a 180 by 180 px slot with 5 px margins; the preview bitmap is
                    // scaled to 200 by 200 and fitted into that slot.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                    params.setMargins(5, 5, 5, 5);
                    imageView.setLayoutParams(params);
                    imageView.getLayoutParams().width = 180;
                    imageView.getLayoutParams().height = 180;
                    imageView.setId(i);
                    Bitmap src = BitmapFactory.decodeResource(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getResources(), com.selvimex.androidutils.R.drawable.image_preview_3d);
                    imageView.setImageBitmap(Bitmap.createScaledBitmap(src, 200, 200, true));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A 3D URL that does not start with http is treated as a model id and
                            // loaded through the token flow in load3DImage; an http URL is opened
                            // directly.
                            if (!imageInfoList.get(view.getId()).getImg3dURL().startsWith("http")) {
                                load3DImage(view.getId());
                            } else {
                                webView_image_3d.loadUrl(imageInfoList.get(view.getId()).getImg3dURL());
                            }
                            // PartImageHotSpotFragment.this is needed because a local ImageView
                            // named imageView hides the field inside this loop.
                            PartImageHotSpotFragment.this.imageView.setVisibility(View.GONE);
                            webView_image_3d.setVisibility(View.VISIBLE);
                        }
                    });
                    // A task with no URL downloads nothing but still runs onPostExecute, so the
                    // default-image step still fires when the last entry is a 3D one.
                    new DownloadAttachment(i, null, null).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    imagesLayout.addView(imageView);
                } else {
                    // Each flat download runs on the shared pool, so several images download at
                    // once and finish in any order.
                    new DownloadAttachment(i, imageInfoList.get(i).getImgURL(), imageInfoList.get(i).getImgName()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    imageView.setVisibility(View.VISIBLE);
                    webView_image_3d.setVisibility(View.GONE);
                }
            }
        }

        if (partsImage != null && partsImage.getComments() != null && partsImage.getComments().size() > 0) {
            txtcomments.setVisibility(View.VISIBLE);
        } else {
            txtcomments.setVisibility(View.VISIBLE);
        }

        // Opens the shared attachments and comments screen for this drawing's BOM item, by
        // explicit class name inside this app's package. partsImage must be non-null by then,
        // meaning the hotspot details were present.
        txtcomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("entityType", "BomItem");
                bundle.putString("entityType", "BomItem");
                bundle.putString("entityId", "" + partsImage.getId());
                bundle.putString("title", "Activity");
                bundle.putString("entityCode", partsImage.getCode());
                bundle.putString("version", partsImage.getVersion());

                Intent intent = new Intent("com.selvimex.global_attachments_comments_activity");
                intent.setClassName(getActivity().getPackageName(), "com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity");
                intent.putExtra("IS_FROM_GLOBAL_ACTIVITY", true);
                intent.putExtra("IS_PARTS_CATALOG", true);
                intent.setPackage(getActivity().getPackageName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Toggles showing all hotspots. On a raster image the base bitmap is repainted first, so
        // turning off leaves the clean image and turning on draws every hotspot on top. On an SVG
        // the page's showHotSpots or removeAllHotSpots function is called; this needs at least one
        // part detail.
        frameHotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canvas != null) {
                    canvas.drawBitmap(bitmapImage, 0, 0, null);
                    if (!isHotspotsEnabled) {
                        highLightallHotspots();
                        isHotspotsEnabled = true;
                    } else if (isHotspotsEnabled) {
                        isHotspotsEnabled = false;
                    }
                    imageView.invalidate();
                } else if (isSVgImage) {
                    if (!isHotspotsEnabled && mMapImages != null && partDetailsResponseListGBObj != null && partDetailsResponseListGBObj.size() > 0) {

                        // An open sheet is closed first, with isCollapsed set so the sheet
                        // callback keeps it closed.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                            isCollapsed = true;
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        List<String> bomItemIdsList = new ArrayList<>();
                        if (partDetailsResponseListGBObj != null && partDetailsResponseListGBObj.size() > 0) {
                            for (PartDetailsResponse partDetailsResponse : partDetailsResponseListGBObj) {
                                if (partDetailsResponse.getReference() != null && partDetailsResponse.getPartItemType() != null && (partDetailsResponse.getPartItemType().equalsIgnoreCase("Item") || partDetailsResponse.getPartItemType().equalsIgnoreCase("Part"))) {
                                    bomItemIdsList.add(partDetailsResponse.getReference().trim());
                                }
                            }
                        }
                        final String webUrl = "javascript:showHotSpots('" + escapeJsString(String.valueOf(bomItemIdsList)) + "','"+escapeJsString(hotspotShape)+"','"+escapeJsString(hotspotColor)+"')";
                        if (!PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().isFinishing()) {
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView_image_3d.loadUrl(webUrl);
                                }
                            });
                        }
                        // Set right after posting the script, so the next press takes the remove
                        // branch.
                        isHotspotsEnabled = true;
                    } else if (isHotspotsEnabled && mMapImages != null && partDetailsResponseListGBObj != null && partDetailsResponseListGBObj.size() > 0) {
                        final String webUrl = "javascript:removeAllHotSpots('"+escapeJsString(hotspotShape)+"')";
                        if (!PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().isFinishing()) {
                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView_image_3d.loadUrl(webUrl);
                                }
                            });
                        }
                        isHotspotsEnabled = false;
                    }
                }
            }
        });


        framePannelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogKnowledgeActivity.class);
                startActivity(i);
            }
        });

        // At start the list and the tree go into the drawers; passing false also builds the tree
        // rows. onResume then rearranges them for a tablet in landscape.
        loadNavDrawers(false);

        // Puts the drawing code in the custom action bar title and takes over its back button. The
        // activity must have set a custom view containing both ids.
        ActionBar actionBar = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getSupportActionBar();
        if (actionBar != null) {
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
            txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);

            if(partsImage!=null && partsImage.getCode()!=null){
                txt_actionbar_title.setText(partsImage.getCode());
            }


            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tablet in landscape: with two or more back-stack entries and the
                    // table-of-contents fragment present, that fragment is removed and the stack
                    // is popped up to and including its entry. With exactly one entry the activity
                    // finishes. Any other case does nothing. Elsewhere the activity's normal back
                    // handling runs.
                    if (Utils.getInstance().isTablet(getActivity()) && Utils.getInstance().isLandscapeMode(getActivity())) {
                        FragmentManager f = getActivity().getSupportFragmentManager();
                            if (f.getBackStackEntryCount() >= 2) {
                                Fragment tableOfContentFragment = f.findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment");
                                if (tableOfContentFragment != null) {
                                    //Pop Table of content fragment
                                    FragmentTransaction fragmentTransaction = f.beginTransaction();
                                    fragmentTransaction.remove(tableOfContentFragment);
                                    fragmentTransaction.commit();
                                    f.popBackStack("com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    return;
                                }
                            }
                        if (f.getBackStackEntryCount() == 1) {
                            getActivity().finish();
                            return;
                        }
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        return view;
    }

    /**
     * Fills the panel-type spinner from the locally stored PartsCatalogPanelType catalog, using
     * only the first catalog's entries, and then lets CatalogUtils add its empty values. Any
     * exception is only printed.
     */
    private void setPanelTypeSpinnerValues(){
        try{
            panelTypeCatalogEntryCrashes = new ArrayList<>();
            List<CatalogItem> DbCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), "PartsCatalogPanelType");
            if (DbCatalogItems != null && DbCatalogItems.size() != 0) {
                panelTypeCatalogEntryCrashes.addAll(DbCatalogItems.get(0).getCatalogEntryCaches());
            }

            // The list returned here is the one the adapter shows, so positions in onItemSelected
            // index this list.
            panelTypeCatalogEntryCrashes = CatalogUtils.getInstance().addEmptyValues(panelTypeCatalogEntryCrashes);
            CatalogAdapter myAdapter = new CatalogAdapter(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),
                    panelTypeCatalogEntryCrashes);
            panelTypeSpinner.setAdapter(myAdapter);
            panelTypeSpinner.setSelection(0);

        }catch (Exception e){
            e.printStackTrace();
        }



    }


    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);

    }


    /**
     * Shows the first image entry. A 3D first entry goes straight to the WebView. Otherwise, 1000
     * ms later on a Handler tied to the calling thread, the first image is looked up by its
     * encoded file name and shown. The visible view is then picked from isSVgImage, which
     * showImage has just set. Nothing happens if no bytes were downloaded. imageInfoList must not
     * be empty.
     */
    private void loadDefaultImage() {
        if (imageInfoList.get(0) != null && imageInfoList.get(0).getImg3dURL() != null) {
            if (!imageInfoList.get(0).getImg3dURL().startsWith("http")) {
                load3DImage(0);
            } else {
                webView_image_3d.loadUrl(imageInfoList.get(0).getImg3dURL());
            }
            imageView.setVisibility(View.GONE);
            webView_image_3d.setVisibility(View.VISIBLE);
        } else {
            if (mMapImages != null && mMapImages.size() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The looked-up bytes may be null, which showImage ignores.
                        showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL())),
                                CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL()), 0);
                        if (isSVgImage) {
                            imageView.setVisibility(View.GONE);
                            webView_image_3d.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            webView_image_3d.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        }
    }


    /**
     * Loads a 3D model in three steps. An access token is requested with a form-encoded
     * client-credentials body. A local viewer page is loaded into the WebView with
     * PartsCatalogJSHandler as its script bridge. When that page finishes, the handler is told to
     * open 'urn:' plus the entry's 3D URL with the token, so 'abc' becomes 'urn:abc'.
     */
    private void load3DImage(final int position) {
        Bundle extras = new Bundle();
        String postData = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials&scope=data:write data:read viewables:read";
        extras.putString("POST_DATA", postData);
        extras.putString("SERVICE_URL", "https://developer.api.autodesk.com/authentication/v1/authenticate");

        // The listener's completion callback does all the work; the start and progress callbacks
        // are left empty.
        GetAccessTokenTask getAccessTokenTask = new GetAccessTokenTask((AppCompatActivity) getActivity(), extras, new GetAccessTokenTaskListener() {
            @Override
            public void onGetAccessTokenTaskStarted() {
            }

            @Override
            public void onGetAccessTokenTaskProgress(int value) {
            }

            @Override
            public void onGetAccessTokenTaskCompleted(String result) {
                try {
                    final JSONObject jsonObj = new JSONObject(result);
                    // A response without access_token leaves the WebView unchanged; a response
                    // that is not JSON throws and is only printed.
                    if (jsonObj.has("access_token") && jsonObj.getString("access_token") != null) {
                        // The dialog is shown when the viewer page starts loading and dismissed
                        // when it finishes, or when opening the document fails.
                        ProgressDialog progress = new ProgressDialog(getActivity());
                        String dialog_wait_msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                        if (dialog_wait_msg == null) {
                            progress.setMessage("Loading Please wait...");
                        } else {
                            progress.setMessage(dialog_wait_msg);
                        }
                        progress.setIndeterminate(false);
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setCancelable(false);
                        // Content and file access are allowed for the asset page, while file URLs
                        // may not read other files or other origins.
                        webView_image_3d.getSettings().setAllowContentAccess(true);
                        webView_image_3d.getSettings().setAllowFileAccess(true);
                        webView_image_3d.getSettings().setAllowFileAccessFromFileURLs(false);
                        webView_image_3d.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        webView_image_3d.getSettings().setAppCacheEnabled(true);
                        webView_image_3d.getSettings().setJavaScriptEnabled(true);
                        webView_image_3d.getSettings().setLoadsImagesAutomatically(true);

                        // A new handler is created and registered before loadUrl on each call, so
                        // the new page can reach it as PartsCatalogJSHandler.
                        partsCatalogJSHandler = new PartsCatalogJSHandler((AppCompatActivity) getActivity(), webView_image_3d, PartImageHotSpotFragment.this);
                        webView_image_3d.addJavascriptInterface(partsCatalogJSHandler, "PartsCatalogJSHandler");
                        webView_image_3d.setWebChromeClient(new WebChromeClient());
                        webView_image_3d.setWebViewClient(new WebViewClient() {
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                progress.show();
                            }

                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                    System.out.println("kai webview progress closing");
                                }
                                try {
                                    // position must still be a valid index into imageInfoList when
                                    // the page finishes; any failure is printed and the dialog
                                    // closed.
                                    partsCatalogJSHandler.jsLoadDocument(jsonObj.getString("access_token"), "urn:" + imageInfoList.get(position).getImg3dURL());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progress.dismiss();
                                }
                            }
                        });
                        webView_image_3d.getSettings().setDomStorageEnabled(true);
                        webView_image_3d.loadUrl("file:///android_asset/parts_catalog_image_urn.html");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getAccessTokenTask.execute();
    }


    /**
     * Removes both activity drawers while the side frames show their content.
     */
    private void hideNavDrawers() {
        hideLeftNavDrawer();
        hideRightNavDrawer();
    }

    /**
     * Turns both activity drawers back on for phones and portrait mode.
     */
    private void enableNavDrawers() {
        enableLeftNavDrawer();
        enableRightNavDrawer();
    }

    private void enableLeftNavDrawer() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.enableLeftNavDrawer();
    }

    private void enableRightNavDrawer() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.enableRightNavDrawer();
    }

    private void hideRightNavDrawer() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
    }

    private void hideLeftNavDrawer() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
    }

    /**
     * Gives the parts list to the right drawer and the tree container to the left drawer, after
     * re-reading the table of contents. With indrawerNav true the existing tree rows are kept;
     * with false they are rebuilt first. Nothing happens if the activity or its drawer is not
     * available.
     */
    private void loadNavDrawers(boolean indrawerNav) {
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null && PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
            if (listView_image_parts != null && swiperefresh != null) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.addRightNavDrawer(swiperefresh);
            }
            if (PartInfoHolder.getInstance().getPartImageInfo() != null) {
                if (PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse() != null) {
                    Gson gson = new Gson();
                    partsCatalogTableContents = gson.fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(), PartsCatalogTableContents.class);
                }
            }
            if (!indrawerNav) {
                loadPartNames();
            }
            if (navLeftListScrollView != null) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.addLeftNavDrawer(navLeftListScrollView);
            }
        }
    }

    /**
     * Builds one row model. Null arguments leave the matching field unset, and comments or child
     * parts are copied only when non-empty. The response is appended to
     * listedPartDetailResponseList in the same call as the model, which keeps the two lists
     * index-aligned. Runs on the model task's background thread.
     */
    private void setDetailsToPartItemModel(PartDetailsResponse partDetailsResponse, String partNumber, String type, String quantity, String reference, String partItemType, boolean isCartEnable, Part part) {
        PartItemCombinedModel partItemCombinedModel = new PartItemCombinedModel();
        if (partNumber != null)
            partItemCombinedModel.setPartNumber(partNumber);
        if (type != null)
            partItemCombinedModel.setType(type);
        if (quantity != null)
            partItemCombinedModel.setQuantity(quantity);
        if (reference != null)
            partItemCombinedModel.setReference(reference);
        if (partItemType != null)
            partItemCombinedModel.setPartItemType(partItemType);
        if (partDetailsResponse != null && partDetailsResponse.getComments() != null && partDetailsResponse.getComments().size() > 0)
            partItemCombinedModel.setComments(partDetailsResponse.getComments());
        if (partDetailsResponse != null && partDetailsResponse.getChildParts() != null && partDetailsResponse.getChildParts().size() > 0)
            partItemCombinedModel.setChildParts(partDetailsResponse.getChildParts());
        if (part != null)
            partItemCombinedModel.setPart(part);
        partItemCombinedModel.setIsCartEnable(isCartEnable);
        listedPartDetailResponseList.add(partDetailsResponse);
        partItemCombinedModelList.add(partItemCombinedModel);
    }

    /**
     * Adds a thumbnail for the flat image at position. Its bytes are found by the encoded file
     * name of its URL, decoded with 240 by 240 as requested bounds and scaled to 200 by 200 inside
     * a 180 by 180 slot. If the bytes are missing or do not decode, an empty slot is still added.
     * Does nothing while no image has been downloaded.
     */
    public void addImages(final int position) {
        if (mMapImages != null && !mMapImages.isEmpty() && mMapImages.size() > 0) {
            ImageView imageView = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
            params.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(params);
            imageView.getLayoutParams().width = 180;
            imageView.getLayoutParams().height = 180;
            if (mMapImages.containsKey(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(position).getImgURL()))) {
                Bitmap bitmap = BitmapManager.bytesToBitMap(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(position).getImgURL())), 240, 240);
                if (bitmap != null) {
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    imageView.setImageBitmap(bitmap2);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the thumbnail shows that image with its own hotspots and
                            // switches from the WebView to the image view.
                            showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(position).getImgURL())), imageInfoList.get(position).getImgURL(), position);
                            PartImageHotSpotFragment.this.imageView.setVisibility(View.VISIBLE);
                            webView_image_3d.setVisibility(View.GONE);
                        }
                    });
                }
            }
            imagesLayout.addView(imageView);

        }
    }

    /**
     * Writes every downloaded image so far to a file named by its key. The loop holds the map's
     * lock, because a synchronized map's entry set is not locked by itself while other downloads
     * may still be adding entries.
     */
    public void saveImgAttachemnet(int position) {
        try {
            synchronized (mMapImages) {
                for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                    byte[] entryValue = entry.getValue();
                    bitmapManager.copyInputStreamToFile(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), entryValue, entry.getKey());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each downloaded image, posts a UI-thread step that writes the file, adds a 200 by 200
     * thumbnail, and makes a tap show that image with the hotspots of the given position.
     */
    public void saveAttachments(final int position) {
        try {
            for (final Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        final byte[] entryValue = entry.getValue();
                        bitmapManager.copyInputStreamToFile(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), entryValue, entry.getKey());
                        ImageView imageView = new ImageView(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, 180);
                        params.setMargins(5, 5, 5, 5);
                        imageView.setLayoutParams(params);
                        imageView.getLayoutParams().width = 180;
                        imageView.getLayoutParams().height = 180;
                        Bitmap bitmap = BitmapManager.bytesToBitMap(entryValue, 240, 240);

                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        imageView.setImageBitmap(bitmap2);
                        imagesLayout.addView(imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showImage(entryValue, entry.getKey(), position);
                            }
                        });
                    }
                });
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one file on the calling background thread and stores its bytes under its file name
     * with %20 turned into spaces, so 'pump%20cover.png' becomes 'pump cover.png'. Failures are
     * printed and nothing is stored.
     */
    public void downloadAttachment(final String fileId, final String fileName) {
        try {
            FileAttachment attachmentInfo = bitmapManager.downloadBitmap(fileId, fileName);
            if (attachmentInfo != null) {
                mMapImages.put((attachmentInfo.getFileName().replaceAll("%20", " ")), attachmentInfo.getInputStream());

                // Only the download that brings the map to exactly one entry schedules showing the
                // first image; later downloads only add bytes.
                if (mMapImages != null && mMapImages.size() == 1) {
                    PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            showImage(mMapImages.get(CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL())),
                                    CommonUtilities.getInstance().getEncodedFileName(imageInfoList.get(0).getImgURL()), 0);
                            imageView.setVisibility(View.VISIBLE);
                            webView_image_3d.setVisibility(View.GONE);
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws every hotspot that has all four corner coordinates in the highlight style, reading
     * each rectangle back from its HOTSPOT_DETAILS JSON. The caller repaints the base bitmap
     * before this and invalidates the view after.
     */
    private void highLightallHotspots() {
        if (hotSpotList != null) {
            for (int i = 0; i < hotSpotList.size(); i++) {
                String hotSpotDetails = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                AttachmentInfo attachmentInfo = new Gson().fromJson(hotSpotDetails, AttachmentInfo.class);
                if (hotSpotList != null && hotSpotList.get(i) != null && attachmentInfo.getX1Cords() != null && attachmentInfo.getY1Cords() != null &&
                        attachmentInfo.getX2Cords() != null && attachmentInfo.getY2Cords() != null) {
                    hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfo.getX1Cords().intValue(), attachmentInfo.getY1Cords().intValue(),
                            attachmentInfo.getX2Cords().intValue(), attachmentInfo.getY2Cords().intValue(),
                            Color.GREEN, 99);
                }
            }
        }
    }

    /**
     * Redraws every hotspot with Color.WHITE and 0 as the last two arguments; every hotspot needs
     * all four coordinates here.
     */
    private void disableAllHotspots() {
        if (hotSpotList != null) {
            for (int i = 0; i < hotSpotList.size(); i++) {
                String hotSpotDetails = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                AttachmentInfo attachmentInfo = new Gson().fromJson(hotSpotDetails, AttachmentInfo.class);
                hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfo.getX1Cords().intValue(), attachmentInfo.getY1Cords().intValue(),
                        attachmentInfo.getX2Cords().intValue(), attachmentInfo.getY2Cords().intValue(),
                        Color.WHITE, 0);
            }
        }
    }

    /**
     * Picks the renderer by file extension. png, jpg, jpeg and gif are drawn on a canvas with
     * hotspots, and svg is wrapped into an HTML page in the WebView. Other extensions, and empty
     * or null data, are ignored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showImage(final byte[] pictureData, String fileName, final int position) {
        if (pictureData != null && pictureData.length > 0) {
            String fileType = getFileExtension(fileName);
            if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("gif")) {

                try {
                    // Decoded with 2000 by 2000 as the requested bounds.
                    bitmapImage = BitmapManager.bytesToBitMap(pictureData, 2000, 2000);

                    ImageHotSpotManager imageHotSpotManager = new ImageHotSpotManager();
                    canvas = imageHotSpotManager.getImageCanvas(imageView, bitmapImage);
                    // Each AttachmentInfo is turned into JSON because the hotspot manager takes
                    // strings. The loop below treats hotSpotList entry i as belonging to
                    // attachment i.
                    List<AttachmentInfo> attachmentInfoList = imageInfoList.get(position).getAttachmentInfoList();
                    List<String> stringList = new ArrayList<>();
                    for (AttachmentInfo attachmentInfo : attachmentInfoList) {
                        String json = new Gson().toJson(attachmentInfo);
                        stringList.add(json);
                    }

                    hotSpotList = imageHotSpotManager.createHotSpotsList((AppCompatActivity) getActivity(), imageView, canvas, stringList);
                    System.out.println("kai hotSpotList...............");
                    // Each hotspot with all four coordinates is drawn plain first. The one whose
                    // item reference equals part_code_reference is then drawn again highlighted,
                    // so a part opened by code is marked from the start.
                    for (int i = 0; i < attachmentInfoList.size(); i++) {
                        if (attachmentInfoList.get(i) != null && attachmentInfoList.get(i).getX1Cords() != null &&
                                attachmentInfoList.get(i).getY1Cords() != null &&
                                attachmentInfoList.get(i).getX2Cords() != null && attachmentInfoList.get(i).getY2Cords() != null) {
                            hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfoList.get(i).getX1Cords().intValue(), attachmentInfoList.get(i).getY1Cords().intValue(),
                                    attachmentInfoList.get(i).getX2Cords().intValue(), attachmentInfoList.get(i).getY2Cords().intValue(),
                                    Color.WHITE, 0);

                            if (part_code_reference != null && !part_code_reference.isEmpty() && attachmentInfoList.get(i).getItemReference() != null) {
                                if (part_code_reference.equalsIgnoreCase(attachmentInfoList.get(i).getItemReference())) {
                                    hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfoList.get(i).getX1Cords().intValue(), attachmentInfoList.get(i).getY1Cords().intValue(),
                                            attachmentInfoList.get(i).getX2Cords().intValue(), attachmentInfoList.get(i).getY2Cords().intValue(),
                                            Color.GREEN, 99);

                                }
                            }
                        }
                    }
                    // A tapped hotspot closes any open sheet and repaints the image. It fills the
                    // sheet from every list row with the same item reference, the last match
                    // winning, and reopens it. Finally it highlights all hotspots that share that
                    // reference.
                    imageHotSpotManager.handleImageZoomAndClick(imageView, hotSpotList, new HotSpotClickListener() {
                        @Override
                        public void onHotSpotClicked(HotSpot hotSpot) {

                            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                                isCollapsed = true;
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }

                            // Painting the base bitmap covers the highlight of the previously
                            // tapped hotspot.
                            canvas.drawBitmap(bitmapImage, 0, 0, null);
                            if (hotSpot.getHotSpotDetails() != null && hotSpot.getHotSpotDetails().getString("HOTSPOT_DETAILS") != null) {
                                System.out.println("kai hotspot: " + hotSpot.getHotSpotDetails());
                                String hotSpotDetails = hotSpot.getHotSpotDetails().getString("HOTSPOT_DETAILS");
                                AttachmentInfo attachmentInfo = new Gson().fromJson(hotSpotDetails, AttachmentInfo.class);
                                final String itemNameRef = attachmentInfo.getItemReference();
                                if (itemNameRef != null) {
                                    for (int i = 0; i < partItemCombinedModelList.size(); i++) {
                                        // itemNameRef is non-null here, so a row with a null
                                        // reference simply does not match.
                                        if (attachmentInfo.getItemReference().equalsIgnoreCase(partItemCombinedModelList.get(i).getReference())) {
                                            if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getPart().getPartIntl() != null &&
                                                    partItemCombinedModelList.get(i).getPart().getPartIntl().get(0) != null &&
                                                    partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName() != null) {
                                                txt_part_item_name.setText(partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName());
                                            }
                                            if (partItemCombinedModelList.get(i).getPartNumber() != null) {
                                                txt_part_number.setText(partItemCombinedModelList.get(i).getPartNumber());
                                            }
                                            if (partItemCombinedModelList.get(i).getType() != null) {
                                                txt_part_type.setText(partItemCombinedModelList.get(i).getType());
                                            }
                                            if (partItemCombinedModelList.get(i).getQuantity() != null) {
                                                txt_part_quantity.setText(partItemCombinedModelList.get(i).getQuantity());
                                            }
                                            if (partItemCombinedModelList.get(i).isCartEnable()) {
                                                txt_cart_img.setVisibility(View.VISIBLE);
                                            } else {
                                                txt_cart_img.setVisibility(View.GONE);
                                            }

                                            if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getPart().getCode() != null) {
                                                hotSpotpart = partItemCombinedModelList.get(i).getPart();
                                                txt_info_icon.setVisibility(View.VISIBLE);
                                            } else {
                                                txt_info_icon.setVisibility(View.GONE);
                                            }

                                            if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getReference() != null) {
                                                txtreference.setText(partItemCombinedModelList.get(i).getReference());
                                                layoutref.setVisibility(View.VISIBLE);
                                            } else {
                                                layoutref.setVisibility(View.GONE);
                                            }
                                            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            }

                                            // The cart and info listeners read hotSpotpart when
                                            // tapped, so they act on the part chosen last. A
                                            // successful add stores the code, refreshes the
                                            // options menu and updates the cart badge.
                                            cartLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (hotSpotpart != null) {
                                                        PartActionHandler.getInstance().showCartDailog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),
                                                                hotSpotpart, typeFace, new AddCartListener() {
                                                                    @Override
                                                                    public void onAddcartSuccess(Part partDetails) {
                                                                        if (partDetails != null && partDetails.getCode() != null) {
                                                                            hotSpotPartCode = partDetails.getCode();
                                                                            getActivity().invalidateOptionsMenu();
                                                                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();


                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                                            txt_info_icon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (hotSpotpart != null && hotSpotpart.getCode() != null) {
                                                        PartActionHandler.getInstance().getThePartDetails(hotSpotpart.getCode(), PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), false, new Bundle());
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }
                                // Every hotspot's stored JSON is parsed again to find all
                                // rectangles for the same item reference.
                                for (int i = 0; i < hotSpotList.size(); i++) {
                                    String hotSpotDetailsValue = hotSpotList.get(i).getHotSpotDetails().getString("HOTSPOT_DETAILS");
                                    AttachmentInfo attachmentInfoValue = new Gson().fromJson(hotSpotDetailsValue, AttachmentInfo.class);

                                    if (itemNameRef != null && itemNameRef.equalsIgnoreCase(attachmentInfoValue.getItemReference())) {
                                        hotSpotList.get(i).drawHotSpot(hotspotShape, hotspotColor, attachmentInfoValue.getX1Cords().intValue(), attachmentInfoValue.getY1Cords().intValue(),
                                                attachmentInfoValue.getX2Cords().intValue(), attachmentInfoValue.getY2Cords().intValue(),
                                                Color.GREEN, 99);

                                    }
                                }
                            }
                            imageView.invalidate();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset even when drawing threw, so list taps use the canvas path for this image.
                isSVgImage = false;
            } else if (fileType.equalsIgnoreCase("svg")) {
                // The SVG is shown in the WebView, so the bitmap view is hidden.
                imageView.setVisibility(View.GONE);
                webView_image_3d.setVisibility(View.VISIBLE);
                isSVgImage = true;
                WebSettings settings = webView_image_3d.getSettings();
                // The wide viewport and overview mode make the page start zoomed out to fit the
                // drawing.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);

                webView_image_3d.setVerticalScrollBarEnabled(false);
                webView_image_3d.setHorizontalScrollBarEnabled(false);
                webView_image_3d.getSettings().setDisplayZoomControls(false);
                webView_image_3d.getSettings().setDomStorageEnabled(true);
                // Page alerts are shown as a native dialog. Runs of three spaces are removed, then
                // the 1st, 3rd, 5th and further odd-numbered newlines become spaces, so
                // 'A\nB\nC\nD' shows as 'A B\nC D'. Returning true and confirming on OK tells the
                // page the alert was handled, so its script goes on.
                webView_image_3d.setWebChromeClient(new WebChromeClient() {
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        message = message.replace("   ", "");
                        StringBuilder sb = new StringBuilder(message);
                        int newlinesOccurences = 0;
                        int c;
                        for (c = 0; c < message.length(); c++) {
                            char ch = message.charAt(c);
                            if (ch == '\n') {
                                if (newlinesOccurences % 2 == 0) {
                                    sb.setCharAt(c, ' ');
                                }
                                newlinesOccurences = newlinesOccurences + 1;
                            }
                        }
                        new AlertDialog.Builder(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance())
                                .setMessage(sb)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                result.confirm();
                                            }
                                        }).setCancelable(false).create().show();

                        return true;
                    }

                });
                // enable Javascript
                settings.setJavaScriptEnabled(true);
                // Pinch zoom is enabled, while setDisplayZoomControls(false) above hides the
                // on-screen buttons.
                settings.setBuiltInZoomControls(true);
                settings.setMinimumFontSize(2);
                // The SVG bytes go to EnhancedSchematics, which builds the page from them together
                // with all part details of this drawing.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pictureData);

                String htmlData = "";
                if (partSearchRefObjList != null && partSearchRefObjList.size() > 0 && part_code_reference != null) {
                    htmlData = EnhancedSchematics.getInstance().getSchematicHtmlData(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), byteArrayInputStream, null, partDetailsResponseListGBObj);
                }else{
                    htmlData = EnhancedSchematics.getInstance().getSchematicHtmlData(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), byteArrayInputStream, null, partDetailsResponseListGBObj);
                }

                // Exposes openReferenceItem to the page under the name PartImageHotSpotFragment.
                // The base URL lets the page load files from the app's assets.
                webView_image_3d.addJavascriptInterface(this, "PartImageHotSpotFragment");
                webView_image_3d.loadDataWithBaseURL("file:///android_asset/", htmlData,
                        "text/html", "UTF-8", null);
                layoutref.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called by the page's script on the WebView's bridge thread, not the UI thread, so the work
     * is posted to the UI thread before any view is touched.
     */
    @JavascriptInterface
    public void openReferenceItem(final String reference) {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
            public void run() {
                showReferenceItem(reference);
            }
        });
    }

    /**
     * Closes an open sheet, then fills and reopens it for every row whose reference equals the
     * trimmed reference, ignoring case. It also asks the page to select that hotspot, sending the
     * reference untrimmed. A null reference only closes the sheet.
     */
    private void showReferenceItem(final String reference) {
        if (reference != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                isCollapsed = true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            for (int i = 0; i < partItemCombinedModelList.size(); i++) {
                if (partItemCombinedModelList.get(i).getReference() != null && partItemCombinedModelList.get(i).getReference().equalsIgnoreCase(reference.trim())) {
                    setDataToBottomSheet(i);
                    // Clearing the flag makes the next hotspot button press show all hotspots
                    // again.
                    isHotspotsEnabled = false;
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
            final String webUrl = "javascript:selectHotSpot('" + escapeJsString(reference) + "','"+escapeJsString(hotspotShape)+"','"+escapeJsString(hotspotColor)+"')";
            if (!PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().isFinishing()) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        webView_image_3d.loadUrl(webUrl);
                    }
                });
            }

        } else {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                isCollapsed = true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }
    }


    /**
     * For list rows only. Entry 0 (cart) is added when the row allows the cart, entry 1 (comments)
     * when its details have comments, and entry 2 when its details mark it as a substitute. Item
     * ids equal the indexes into R.array.ctxmenu, which onContextItemSelected switches on.
     * info.position indexes both row lists.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // The cart badge is refreshed every time a context menu opens.
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (v.getId() == R.id.listviewInbox) {
            String[] menuItems = PartsCatalogSpecs.getInstance().activityInstance.getResources().getStringArray(R.array.ctxmenu);
            for (int i = 0; i < menuItems.length; i++) {
                if (i == 0) {
                    if (partItemCombinedModelList.get(info.position).isCartEnable()) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }
                }
                if (i == 2) {
                    if ((listedPartDetailResponseList != null) && (listedPartDetailResponseList.get(info.position).getIsPartSubstitute())) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }
                }
                if (i == 1) {
                    if (listedPartDetailResponseList != null && listedPartDetailResponseList.get(info.position) != null && listedPartDetailResponseList.get(info.position).getComments() != null && listedPartDetailResponseList.get(info.position).getComments().size() > 0) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    } else {
                        menu.removeItem(i);
                    }
                }
            }
        }
    }

    /**
     * 0 opens the add-to-cart dialog for the row's part and refreshes the badge on success. 1
     * opens the comments screen with the comments as JSON. 2 opens the part details screen with
     * its flag set to true, if the row has a part code. Every item is reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                PartActionHandler.getInstance().showCartDailog((AppCompatActivity) getActivity(), partItemCombinedModelList.get(info.position).getPart(), typeFace, new AddCartListener() {
                            @Override
                            public void onAddcartSuccess(Part partDetails) {
                                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
                            }
                        });
                break;
            case 1:
                Intent intent = new Intent(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), CommentsViewActivity.class);
                Gson gson = new Gson();
                intent.putExtra("COMMENTS_LIST_OBJ", gson.toJson(listedPartDetailResponseList.get(info.position).getComments()));
                startActivity(intent);
                break;
            case 2:
                if (partItemCombinedModelList != null && partItemCombinedModelList.get(info.position) != null && partItemCombinedModelList.get(info.position).getPart() != null && partItemCombinedModelList.get(info.position).getPart().getCode() != null) {
                    PartActionHandler.getInstance().getThePartDetails(partItemCombinedModelList.get(info.position).getPart().getCode(), (AppCompatActivity) getActivity(), true, new Bundle());
                }
                break;
        }

        return true;
    }

    // Adds a row for every child of the given item, recursing into deeper levels.
    public void loadPartNamesRecursive(List<BomItem> bomItems, BomItem parentItem, View parentView, int level) {
        // Children whose code is null get no row, and their subtrees are skipped. Each row is
        // indented by level times 5 px. The child rows are stored on parentView and on its
        // indicator under the txtheadertwo key, where the indicator listener and closeChildViews
        // read them. bomItems gains the items in the same order as their rows.
        if (parentItem != null && bomItems != null) {
            int childCount = parentItem.getChildItems().size();
            List<View> childViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                BomItem childItem = parentItem.getChildItems().get(i);
                View childView = null;
                if (childItem.getCode() != null) {
                    bomItems.add(childItem);
                    childView = addTextViewToLayout(childItem.getCode(), childItem.getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_TWO,
                            childItem.getChildItems() != null ? childItem.getChildItems().size() : 0, childItem, level);
                    childViews.add(childView);
                }
                // Recursion needs a row to hang the grandchildren on, which is why childView must
                // be non-null.
                if (childItem != null && childItem.getChildItems() != null && childItem.getChildItems().size() > 0 && childView != null) {
                    loadPartNamesRecursive(bomItems, childItem, childView, level + 1);
                }
            }
            parentView.setTag(R.id.txtheadertwo, childViews);
            parentView.findViewById(R.id.txtindicator).setTag(R.id.txtheadertwo, childViews);
        }
    }

    /**
     * Rebuilds the tree from the table of contents: a top row per item at level 0, a nested row
     * per coded child at level 1, and deeper rows through loadPartNamesRecursive from level 2.
     * Only top rows start visible. Clearing the layout and partNamesList together keeps row index
     * and list index equal for bomItemListener. Every table item needs a BOM item with a non-null
     * child list.
     */
    public void loadPartNames() {
        linearListLayout.removeAllViews();
        partNamesList.clear();
        if (partsCatalogTableContents != null && partsCatalogTableContents.getItems() != null && partsCatalogTableContents.getItems().size() > 0) {
            int itemCount = partsCatalogTableContents.getItems().size();
            ArrayList<View> headerOneViews = new ArrayList<>();
            for (int i = 0; i < itemCount; i++) {
                Item_ tableItem = partsCatalogTableContents.getItems().get(i);
                partNamesList.add(tableItem.getBomItem());
                int childCount = tableItem.getBomItem().getChildItems().size();
                View headerOneView = addTextViewToLayout(tableItem.getBomItem().getCode(), tableItem.getBomItem().getStructureName(),
                        PartsCatalogConstants.PARTS_TABLE_HEADER_ONE, childCount, tableItem.getBomItem(), 0);
                List<View> headerTwoViews = new ArrayList<>();
                for (int j = 0; j < childCount; j++) {
                    BomItem childItem = tableItem.getBomItem().getChildItems().get(j);
                    int grandChildCount = childItem.getChildItems().size();
                    View headerTwoView = null;
                    if (childItem.getCode() != null) {
                        partNamesList.add(childItem);
                        headerTwoView = addTextViewToLayout(childItem.getCode(), childItem.getStructureName(),
                                PartsCatalogConstants.PARTS_TABLE_HEADER_TWO, grandChildCount, childItem, 1);
                        headerTwoViews.add(headerTwoView);
                    }
                    if (headerTwoView != null) {
                        loadPartNamesRecursive(partNamesList, childItem, headerTwoView, 2);
                    }
                }
                // Each top row keeps its direct child rows under the txtheaderone key, which the
                // indicator listener toggles.
                headerOneView.setTag(R.id.txtheaderone, headerTwoViews);
                headerOneView.findViewById(R.id.txtindicator).setTag(R.id.txtheaderone, headerTwoViews);
                headerOneViews.add(headerOneView);
            }
            // Opens the branches that lead to the selected item once all rows exist.
            expandSelectedBomItem(headerOneViews);
        }
    }

    /**
     * Clicks the indicator of every row in views whose code is an ancestor of the selected item,
     * which shows that row's children, then does the same one level down.
     */
    public void performPartNamesClick2(List<View> views) {
        for (View view : views) {
            if (view.findViewById(R.id.txtindicator) != null && selectedBomNames.contains((String) view.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                view.findViewById(R.id.txtindicator).performClick();
                if (view.getTag(R.id.txtheadertwo) != null && selectedBomNames.contains((String) view.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                    performPartNamesClick2((List<View>) view.getTag(R.id.txtheadertwo));
                }
            }
        }
    }

    // Expands the tree rows leading to the currently selected bom item.
    public void expandSelectedBomItem(ArrayList<View> headerOneViews) {
        // Starts a new ancestor list and fills it with the ancestors of the item at the activity's
        // bomItemSelectedPosition; -1 means nothing is selected. The position must be a valid
        // index into the partNamesList just rebuilt.
        selectedBomNames = new ArrayList<>();
        if (PartsCatalogGlobalResultDisplayActivity.bomItemSelectedPosition != -1) {
            getSelectedBomItemParentCode(partNamesList.get(PartsCatalogGlobalResultDisplayActivity.bomItemSelectedPosition).getCode());
            // Walks down level by level, clicking each ancestor's indicator. Rows start hidden, so
            // each click shows that ancestor's children; the selected item's own row becomes
            // visible without being expanded.
            for (View view : headerOneViews) {
                if (view.findViewById(R.id.txtindicator) != null && selectedBomNames.contains((String) view.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                    view.findViewById(R.id.txtindicator).performClick();
                    if (view.getTag(R.id.txtheaderone) != null) {
                        for (View childView : (List<View>) view.getTag(R.id.txtheaderone)) {
                            if (childView.findViewById(R.id.txtindicator) != null && selectedBomNames.contains((String) childView.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                                childView.findViewById(R.id.txtindicator).performClick();
                                if (childView.getTag(R.id.txtheadertwo) != null) {
                                    performPartNamesClick2((List<View>) childView.getTag(R.id.txtheadertwo));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Collects the codes of all ancestors of the given item into selectedBomNames.
    public String getSelectedBomItemParentCode(String code) {
        // For C whose parent is B, whose parent is A: the call for C adds B and recurses, the call
        // for B adds A and recurses, and the call for A returns 'A'. selectedBomNames becomes [B,
        // A] and 'A' is returned. Codes match ignoring case, and each item with a matching code
        // adds its parent.
        String parentCode = null;
        for (BomItem bomItem : partNamesList) {
            if (bomItem.getCode() != null && bomItem.getCode().equalsIgnoreCase(code)) {
                if (bomItem.getParentItem() != null) {
                    selectedBomNames.add(bomItem.getParentItem().getCode());
                    parentCode = getSelectedBomItemParentCode(bomItem.getParentItem().getCode());
                } else {
                    return code;
                }
            }
        }
        return parentCode;
    }

    /**
     * Inflates one tree row, appends it to linearListLayout and returns it. headerType 1 makes a
     * top row titled with the formatted parent title; any other value makes a nested row that
     * starts hidden. The indicator is shown only when childCount is above 0, and the row whose
     * code equals the activity's seletedBomItem is coloured as selected. code must be non-null
     * while an item is selected.
     */
    public View addTextViewToLayout(String code, String structureName, int headerType, int childCount, BomItem bomItem, int level) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Indentation grows 5 px per level; for example level 3 gives a 15 px left margin and
        // every row gets 10 px on top.
        params.setMargins(level * 5, 10, 0, 0);
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface typeface = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        View view;
        if (headerType == 1) {
            // top level row
            String formatedParentTitle = PartsCatalogGlobalResultDisplayActivity.getFormatedParentTitle(bomItem);
            view = mInflater.inflate(R.layout.layout_parttable_one, null);
            TextView txtHeader = (TextView) view.findViewById(R.id.txtheaderone);
            TextView txtIndicator = (TextView) view.findViewById(R.id.txtindicator);
            if (formatedParentTitle != null && !formatedParentTitle.isEmpty()) {
                txtHeader.setText(formatedParentTitle);
            }
            txtIndicator.setOnClickListener(indicatorLister);
            txtIndicator.setTypeface(typeface);
            // The plain tag is the header type the indicator listener switches on; the code sits
            // under txtindicator for the expansion lookups.
            txtIndicator.setTag(headerType);
            txtIndicator.setTag(R.id.txtindicator, code);
            if (childCount > 0) {
                txtIndicator.setVisibility(View.VISIBLE);
            }
            if (PartsCatalogGlobalResultDisplayActivity.seletedBomItem != null && code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)) {
                txtHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemselectioncolor));
            }
        } else {
            // nested row, hidden until its parent is expanded
            view = mInflater.inflate(R.layout.layout_parttable_two, null);
            TextView txtHeader = (TextView) view.findViewById(R.id.txtheadertwo);
            TextView txtIndicator = (TextView) view.findViewById(R.id.txtindicator);
            String formatedTitle = PartsCatalogGlobalResultDisplayActivity.getFormatedTitle(bomItem);
            if (formatedTitle != null && !formatedTitle.isEmpty()) {
                txtHeader.setText(formatedTitle);
            }
            txtIndicator.setTypeface(typeface);
            txtIndicator.setTag(headerType);
            txtIndicator.setTag(R.id.txtindicator, code);
            txtIndicator.setOnClickListener(indicatorLister);
            if (childCount > 0) {
                txtIndicator.setVisibility(View.VISIBLE);
            }
            if (PartsCatalogGlobalResultDisplayActivity.seletedBomItem != null && code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)) {
                txtHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemselectioncolor));
            }
            view.setVisibility(View.GONE);
        }
        if (view != null) {
            view.setLayoutParams(params);
        }
        linearListLayout.addView(view);
        // The index is read right after addView, so it is this row's position among all rows and
        // matches its partNamesList index.
        view.setTag(linearListLayout.indexOfChild(view));
        view.setOnClickListener(bomItemListener);
        return view;
    }

    /**
     * Downloads one flat image and writes the image cache to files, with a modal progress dialog
     * shown meanwhile. A null URL or name skips the download, but onPostExecute still runs.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        int position;
        String URL, fileName;

        public DownloadAttachment(int position, String URL, String fileName) {
            this.position = position;
            this.URL = URL;
            this.fileName = fileName;
        }

        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Only entries that were downloaded get a thumbnail here; 3D previews were added in
            // onCreateView.
            if (URL != null) {
                addImages(position);
            }
            if (imageInfoList != null && imageInfoList.size() > 0) {
                // Only the task of the last entry loads the default image; with three entries that
                // is the task for position 2. The thumbnail strip is shown only for two or more
                // entries. Tasks run on a pool, so earlier downloads may finish after this one.
                if (imageInfoList.size() == (position + 1)) {
                    if (imageInfoList.size() > 1) {
                        loadDefaultImage();
                        multiImagesLayout.setVisibility(View.VISIBLE);
                    }
                    if (imageInfoList.size() == 1) {
                        loadDefaultImage();
                        multiImagesLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The checks let 3D entries, which have no URL or name, pass through without a
                // download.
                if (position >= 0 && URL != null && !URL.isEmpty() && fileName != null && !fileName.isEmpty()) {
                    downloadAttachment(URL, fileName);
                    saveImgAttachemnet(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    private class GetImagesandShow extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String mJsonResponse;

        public GetImagesandShow(String jsonResponse) {
            mJsonResponse = jsonResponse;
        }

        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progress.dismiss();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Joins each app message's short description with a trailing newline, so 'Not found' and
     * 'Retry' give 'Not found\nRetry\n', and shows it in an Info dialog. Nothing is shown for null
     * meta or an empty message list.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

                String alerMsg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    alerMsg += (meta.getAppMessages().get(i).getShortDesc()) + "\n";
                }
                CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), null, "Info", alerMsg, "Ok");
            }
        }
    }

    /**
     * Hands the refresh to NavigationHandler with a new transaction; exceptions are only printed.
     */
    public void reLoadFragment() {
        try {
            NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parts list rows off the UI thread and sets the adapter afterwards. AsyncTask
     * makes what doInBackground put into the lists visible to onPostExecute.
     */
    private class PartItemCombinedModelListTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        List<PartDetailsResponse> partDetailsResponseList;

        public PartItemCombinedModelListTask(List<PartDetailsResponse> partDetailsResponseList2) {
            partDetailsResponseList = partDetailsResponseList2;
        }

        protected void onPreExecute() {
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progress.dismiss();
            partItemListAdapter = new PartItemListAdapter(PartImageHotSpotFragment.this, PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), partItemCombinedModelList, partDetailsResponseList, partsImage);
            listView_image_parts.setAdapter(partItemListAdapter);
            // Registering the list enables onCreateContextMenu for long presses on rows.
            registerForContextMenu(listView_image_parts);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (partDetailsResponseList != null && partDetailsResponseList.size() > 0) {

                    for (int i = 0; i < partDetailsResponseList.size(); i++) {

                        PartDetailsResponse childPartDetailsResponse = partDetailsResponseList.get(i);
                        if (childPartDetailsResponse != null) {
                            // Every non-null response goes to the print list, including types that
                            // get no row.
                            menuPartDetailResponseList.add(childPartDetailsResponse);
                        }
                        if (childPartDetailsResponse != null && childPartDetailsResponse.getPartItemType() != null) {
                            // Item rows use the BOM item's part when it has one, with the cart
                            // allowed, and otherwise the BOM item's own code and type, with the
                            // cart not allowed. Part rows use the part directly. Other types, and
                            // Item responses without a BOM item, get no row.
                            if (childPartDetailsResponse.getPartItemType().equalsIgnoreCase("Item")) {

                                if (childPartDetailsResponse != null && childPartDetailsResponse.getPartBomItem() != null) {
                                    if (childPartDetailsResponse.getPartBomItem().getPart() != null) {
                                        setDetailsToPartItemModel(childPartDetailsResponse, childPartDetailsResponse.getPartBomItem().getPart().getCode(), childPartDetailsResponse.getPartBomItem().getPart().getType(), childPartDetailsResponse.getQuantity(), childPartDetailsResponse.getReference(), childPartDetailsResponse.getPartItemType(), true, childPartDetailsResponse.getPartBomItem().getPart());

                                    } else {
                                        setDetailsToPartItemModel(childPartDetailsResponse, childPartDetailsResponse.getPartBomItem().getCode(), childPartDetailsResponse.getPartBomItem().getType(), childPartDetailsResponse.getQuantity(), childPartDetailsResponse.getReference(), childPartDetailsResponse.getPartItemType(), false, null);
                                    }
                                }

                            } else if (childPartDetailsResponse.getPartItemType().equalsIgnoreCase("Part")) {
                                if (childPartDetailsResponse != null && childPartDetailsResponse.getPart() != null) {
                                    setDetailsToPartItemModel(childPartDetailsResponse, childPartDetailsResponse.getPart().getCode(), childPartDetailsResponse.getPart().getType(), childPartDetailsResponse.getQuantity(), childPartDetailsResponse.getReference(), childPartDetailsResponse.getPartItemType(), true, childPartDetailsResponse.getPart());

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fills the bottom sheet with row i on the UI thread and opens it. The name is the part's
     * first localized name, and the reference line is shown only when the row has a part.
     * hotSpotpart is replaced only when the row has a part with a code, and the info and cart
     * listeners read it when tapped.
     */
    public void setDataToBottomSheet(final int i) {
        try {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().runOnUiThread(new Runnable() {
                public void run() {
                    if (partItemCombinedModelList.get(i).getPart() != null &&
                            partItemCombinedModelList.get(i).getPart().getPartIntl() != null &&
                            partItemCombinedModelList.get(i).getPart().getPartIntl().get(0) != null &&
                            partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName() != null) {
                        txt_part_item_name.setText(partItemCombinedModelList.get(i).getPart().getPartIntl().get(0).getName());
                    }
                    if (partItemCombinedModelList.get(i).getPartNumber() != null) {
                        txt_part_number.setText(partItemCombinedModelList.get(i).getPartNumber());
                    }
                    if (partItemCombinedModelList.get(i).getType() != null) {
                        txt_part_type.setText(partItemCombinedModelList.get(i).getType());
                    }
                    if (partItemCombinedModelList.get(i).getQuantity() != null) {
                        txt_part_quantity.setText(partItemCombinedModelList.get(i).getQuantity());
                    }
                    if (partItemCombinedModelList.get(i).isCartEnable()) {
                        txt_cart_img.setVisibility(View.VISIBLE);
                    } else {
                        txt_cart_img.setVisibility(View.GONE);
                    }
                    if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getPart().getCode() != null) {
                        hotSpotpart = partItemCombinedModelList.get(i).getPart();
                        txt_info_icon.setVisibility(View.VISIBLE);
                    } else {
                        txt_info_icon.setVisibility(View.GONE);
                    }

                    if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getReference() != null) {
                        txtreference.setText(partItemCombinedModelList.get(i).getReference());
                        layoutref.setVisibility(View.VISIBLE);
                    } else {
                        layoutref.setVisibility(View.GONE);
                    }
                    // Opens the sheet only from collapsed or settling, so an already expanded
                    // sheet is left as it is.
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    txt_info_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (hotSpotpart != null && hotSpotpart.getCode() != null) {
                                PartActionHandler.getInstance().getThePartDetails(hotSpotpart.getCode(), PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), false, new Bundle());

                            }
                        }
                    });

                    txt_cart_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (hotSpotpart != null) {
                                PartActionHandler.getInstance().showCartDailog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),
                                        hotSpotpart, typeFace, new AddCartListener() {
                                    @Override
                                    public void onAddcartSuccess(Part partDetails) {
                                        if (partDetails != null && partDetails.getCode() != null) {
                                            hotSpotPartCode = partDetails.getCode();
                                            getActivity().invalidateOptionsMenu();
                                            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The cart item follows the FEATURE_SHOW_CART privilege and refreshes its badge when shown.
     * Print PDF is hidden here and print catalog is shown. Each item is touched only if the
     * activity created it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item != null) {
            boolean isCartShowFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), "FEATURE_SHOW_CART");
            if (isCartShowFeatureEnabled) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(true);
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
            } else {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item.setVisible(false);
            }
        }
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item.setVisible(false);
        }
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(true);
        }
    }

    /**
     * printPdf and printCatalog are handled here; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.printPdf) {
            printPDF();
            return true;
        } else if (item.getItemId() == R.id.printCatalog) {
            PrintCatalogHandler.getInstance().showPrintOptionsPoupup((AppCompatActivity) getActivity());
            return true;
        }
        return false;
    }

    /**
     * Works like showReferenceItem, but matches rows by part code instead of reference and sends
     * nothing to the page.
     */
    public void handleScriptData(final String itemCode) {
        if (itemCode != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                isCollapsed = true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            for (int i = 0; i < partItemCombinedModelList.size(); i++) {
                if (partItemCombinedModelList.get(i).getPart() != null && partItemCombinedModelList.get(i).getPart().getCode() != null && partItemCombinedModelList.get(i).getPart().getCode().equalsIgnoreCase(itemCode)) {
                    setDataToBottomSheet(i);
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
        } else {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                isCollapsed = true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

    }

    /**
     * Parses the drawing's BOM item again, attaches one BomItemToPart per entry of
     * menuPartDetailResponseList in order, and posts it as JSON. On SUCCESS the first returned
     * item names the generated file, which DownloadPDFAttachment fetches and opens. On any other
     * status the app messages are shown joined by newlines.
     */
    private void printPDF() {
        try {
            String parsCataString = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails();
            BomItem bomItem = new Gson().fromJson(parsCataString, BomItem.class);
            bomItem.setBomItemToParts(convertToObjList(menuPartDetailResponseList));
            Bundle extras = new Bundle();
            extras.putString("POST_DATA", new Gson().toJson(bomItem));
            PartsCatalogDownloadAsyncTaskPost partsCatalogDownloadAsyncTaskPost = new PartsCatalogDownloadAsyncTaskPost((AppCompatActivity) getActivity(), extras, new PdfDownloadAsyncTaskListener() {

                @SuppressWarnings("unchecked")
                public void onDownloadCompleted(final MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Only the first item is read, so the server must put the file
                                    // names in it.
                                    Object object$ = mizeResponse.getItems().get(0);
                                    String item = gson.toJson(object$);
                                    JSONObject jsonObject = new JSONObject(item);
                                    if (jsonObject.getString("generatedFileName") != null && jsonObject.getString("fileName") != null) {
                                        DownloadPDFAttachment downloadPDFAttachment = new DownloadPDFAttachment(jsonObject.getString("generatedFileName"), jsonObject.getString("fileName"));
                                        downloadPDFAttachment.execute();
                                    }
                                }
                            } else {
                                String msg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", msg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            partsCatalogDownloadAsyncTaskPost.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each response to its BomItemToPart in order; null input gives null and an empty list
     * gives an empty list. Entries must not be null, which holds for menuPartDetailResponseList.
     */
    private List<BomItemToPart> convertToObjList(List<PartDetailsResponse> partDetailsResponseList) {
        if (partDetailsResponseList == null) {
            return null;
        }
        List<BomItemToPart> bomItemToParts = new ArrayList<>();
        for (PartDetailsResponse partDetailsResponse : partDetailsResponseList) {
            bomItemToParts.add(partDetailsResponse.getBomItemToPart());
        }

        return bomItemToParts;
    }

    /**
     * Requests a PDF of the whole table of contents by its id, as entity type Bom at
     * /generate/pdf, then downloads and opens the generated file on success. It reads
     * generatedPdfName and pdfName rather than the keys printPDF uses. Without a table id it does
     * nothing.
     */
    private void printPartsCatalog() {
        try {
            if (partsCatalogTableContents != null && partsCatalogTableContents.getId() != null) {
                Bundle extras = new Bundle();
                extras.putString("entityId", String.valueOf(partsCatalogTableContents.getId()));
                extras.putString("entityType", "Bom");
                extras.putString("serviceUrl", "/generate/pdf");
                PdfDownloadAsyncTaskPost pdfDownloadAsyncTaskPost = new PdfDownloadAsyncTaskPost(getActivity(), extras, new PdfDownloadAsyncTaskListener() {

                    @SuppressWarnings("unchecked")
                    public void onDownloadCompleted(final MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        Object object$ = mizeResponse.getItems().get(0);
                                        String item = gson.toJson(object$);
                                        JSONObject jsonObject = new JSONObject(item);
                                        if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                            DownloadPDFAttachment downloadPDFAttachment = new DownloadPDFAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName"));
                                            downloadPDFAttachment.execute();
                                        }
                                    }
                                } else {
                                    String msg = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(getActivity(), "", "Info", msg, "OK");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                pdfDownloadAsyncTaskPost.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Save the downloaded catalog files and open them
    public void saveAttachments() {
        // Runs on the UI thread after DownloadPDFAttachment. Each entry is written under its key
        // and then opened by that same name, so each downloaded file is opened once.
        try {
            for (Map.Entry<String, byte[]> entry : mMapPartsCatalogImages.entrySet()) {
                byte[] entryValue = entry.getValue();
                bitmapManager.copyInputStreamToFile(getActivity(), entryValue, entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector viewProjector = ViewProjector.getInstance();
                viewProjector.openFile(entry.getKey(), (AppCompatActivity) getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same download as downloadAttachment, but it stores into mMapPartsCatalogImages and shows
     * nothing. That map must already exist, which DownloadPDFAttachment.onPreExecute ensures.
     */
    public void downloadPDFAttachment(final String fileId, final String fileName) {
        try {
            FileAttachment attachmentInfo = bitmapManager.downloadBitmap(fileId, fileName);
            if (attachmentInfo != null) {
                mMapPartsCatalogImages.put((attachmentInfo.getFileName().replaceAll("%20", " ")), attachmentInfo.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Strips dots from the name part before the ".pdf" extension.
    private FileAttachment removeDots(FileAttachment attachmentInfo) {
        // split takes a regular expression, so '.pdf' matches any character followed by pdf. For
        // 'rev.2.pdf' the first part is 'rev.2'; its dots are removed and the name becomes
        // 'rev2.pdf'.
        if (attachmentInfo != null && attachmentInfo.getFileName() != null) {
            System.out.println("@@@mo file name:" + attachmentInfo.getFileName());
            String[] nameParts = attachmentInfo.getFileName().split(".pdf");
            System.out.println("@@@mo temp size:" + nameParts.length);
            if (nameParts != null && nameParts.length > 0) {
                nameParts[0] = nameParts[0].replace(".", "");
                String finalFileName = nameParts[0] + ".pdf";
                System.out.println("@@@mo final file name:" + finalFileName);
                attachmentInfo.setFileName(finalFileName);
            }
        }
        return attachmentInfo;
    }

    /**
     * onPreExecute starts a new file map and a modal dialog, doInBackground downloads the file,
     * and onPostExecute dismisses the dialog and then saves and opens the files.
     */
    public class DownloadPDFAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName, fileName;

        public DownloadPDFAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        protected void onPreExecute() {
            // A new map for each run means only this run's file is saved and opened afterwards.
            mMapPartsCatalogImages = new HashMap<String, byte[]>();
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                downloadPDFAttachment(generatedFileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved for this fragment.
    }

    public void updatedCartCount() {
        PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
    }
}
