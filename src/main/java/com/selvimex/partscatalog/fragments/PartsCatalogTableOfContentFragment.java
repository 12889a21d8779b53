/*
 * Shows a parts catalog's table of contents as an indented, collapsible tree of BOM rows built by
 * hand inside a LinearLayout, with an optional cover image and a print action. onCreateView clears
 * the shared part-image holder's part lists and parses the stored table-contents JSON with Gson.
 * From there it either requests one BOM item's details directly (the where-used path) or builds
 * the rows with loadPartNames and its recursive helper. Each row is appended to ll_sub_layout in
 * the same pre-order as its BomItem is appended to partNamesList, so a row's child index is also
 * the list index that bomItemListener uses to fetch part details. Expand and collapse state lives
 * in view tags: indicators carry their row type and item code, and parent rows carry the list of
 * their child rows, while static fields on the result activity carry the last selection across
 * rebuilds.
 */
package com.selvimex.partscatalog.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogExpandableListAdapter;
import com.selvimex.partscatalog.common.GetPartandImageDetails;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PartsCatalogTableOfContentFragment extends Fragment {
    Button back_arrow;
    Button buttonFavourite;
    ActionBar actionBar;
    ExpandableListView expandable_list_view;
    LinearLayout ll_sub_layout;
    PartsCatalogExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Filled only by loadExpandableItemsData, mapping a top-level structure name to the structure
     * names of its children.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Downloaded attachment bytes keyed by file name; DownloadPDFAttachment replaces the map
     * before each download and saveAttachments walks it afterwards, so after a single task it
     * holds at most one entry.
     */
    private Map<String, byte[]> mMapPartsCatalogImages;
    private BitmapManager bitmapManager;
    PartsCatalogTableContents partsCatalogTableContents;
    Bundle extras;
    /**
     * Raw table-of-contents JSON read from the shared holder; while it stays null,
     * partsCatalogTableContents stays null and no rows are built.
     */
    String jsonPartsCatalogTableContents = null;
    BomItem childBomItem;
    ImageView image_view_cover_pic;
    /**
     * Flat pre-order list of every BomItem that got a row, kept index-aligned with the children of
     * ll_sub_layout; the row click listener and the static selected position both index into it.
     */
    List<BomItem> partNamesList;
    ArrayList<String> partDetailsResponseList;
    GetPartandImageDetails getPartandImageDetails;
    private Typeface typeFace;
    TextView txt_actionbar_title;
    boolean isParentClicked = false;
    /**
     * Codes of the ancestors of the selected BOM item, filled by getSelectedBomItemParentCode and
     * matched against indicator tags to decide which rows to expand.
     */
    public List<String> selectedBomNames = new ArrayList<>();

    public PartsCatalogTableOfContentFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the screen in a fixed order: the views and action bar must exist before the title and
     * rows are filled, partNamesList must exist before loadPartNames appends to it, and the
     * typeface must be loaded before the Recents branch applies it to the back arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root_view = inflater.inflate(
                R.layout.fragment_parts_catalog_table_of_content, container, false);
        //this is used to avoid fetching old details
        PartInfoHolder.getInstance().getPartImageInfo().setPartsDetailsList(new ArrayList<>());
        PartInfoHolder.getInstance().getPartImageInfo().setBomItemToParts(new ArrayList<>());
        // The hotspot details are cleared as well, so anything reading the holder sees none until
        // new details are fetched.
        PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogHotspotDetails(null);
        getPartandImageDetails = new GetPartandImageDetails((AppCompatActivity) getActivity(), false);
        initViews(root_view);
        // Arguments may be null, so every later read checks extras first; loadPartNames also
        // writes into this same bundle.
        extras = getArguments();
        partNamesList = new ArrayList<>();
        setupActionBar();
        // Both drawers of the hosting result activity are removed while this screen is shown; the
        // check skips this when that activity or its drawer is not set.
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null
                && PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
        }
        setHasOptionsMenu(true);
        bitmapManager = new BitmapManager(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
        partDetailsResponseList = new ArrayList<>();
        // Where-used path: when the holder flags a where-used arrival and has stored contents, no
        // rows are built; the stored BomItem JSON is parsed instead and its details are requested
        // directly.
        if (PartInfoHolder.getInstance().getPartImageInfo() != null &&
                PartInfoHolder.getInstance().getPartImageInfo().isFromWhereUsed() && PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse() != null) {
            jsonPartsCatalogTableContents = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse();
            if (jsonPartsCatalogTableContents != null) {
                partsCatalogTableContents = new Gson().fromJson(jsonPartsCatalogTableContents, PartsCatalogTableContents.class);
                if (PartInfoHolder.getInstance().getPartImageInfo().getBomItem() != null) {
                    if (partsCatalogTableContents.getCode() != null) {
                        txt_actionbar_title.setText(partsCatalogTableContents.getCode());
                    }
                    BomItem bomItem = new Gson().fromJson(PartInfoHolder.getInstance().getPartImageInfo().getBomItem(), BomItem.class);
                    loadHotSpotImageFragment(bomItem, PartInfoHolder.getInstance().getPartImageInfo().getPartImageId());
                    // The flag is cleared once it has been used, so the next creation of this
                    // fragment builds the normal table. This happens only when a stored BomItem
                    // was present.
                    PartInfoHolder.getInstance().getPartImageInfo().setIsFromWhereUsed(false);
                }
            }
        } else {
            // Normal path: the stored response, if any, is parsed and rendered as rows.
            if (PartInfoHolder.getInstance().getPartImageInfo() != null &&
                    PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse() != null) {
                jsonPartsCatalogTableContents = PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse();
            }
            if (jsonPartsCatalogTableContents != null) {
                partsCatalogTableContents = new Gson().fromJson(jsonPartsCatalogTableContents, PartsCatalogTableContents.class);
            }
            //load part names
            loadPartNames();
            // The cover image is shown only when the first attachment has a URL. It stays blank
            // until the background download decodes it, and tapping it opens the file saved under
            // the encoded attachment name.
            if (partsCatalogTableContents != null && partsCatalogTableContents.getAttachments() != null
                    && partsCatalogTableContents.getAttachments().size() > 0
                    && partsCatalogTableContents.getAttachments().get(0).getUrl() != null) {
                image_view_cover_pic.setVisibility(View.VISIBLE);
                image_view_cover_pic.setImageBitmap(null);
                image_view_cover_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(partsCatalogTableContents.getAttachments().get(0).getUrl());
                        ViewProjector.getInstance().openFile(encodedFileName, PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
                    }
                });
                // The third argument marks this download as the cover, so saveAttachments puts the
                // bitmap into image_view_cover_pic instead of opening a viewer.
                new DownloadPDFAttachment(partsCatalogTableContents.getAttachments().get(0).getUrl(), partsCatalogTableContents.getAttachments().get(0).getName(), true).execute();
            } else {
                image_view_cover_pic.setVisibility(View.GONE);
            }
            if (partsCatalogTableContents != null && partsCatalogTableContents.getCode() != null) {
                txt_actionbar_title.setText(partsCatalogTableContents.getCode());
            }
        }
        //Set font
        typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(),
                "fonts/ccmize.ttf");
        // Both list listeners return false, so the list view still does its default expand or
        // select handling; they only record whether the last tap was on a group or on a child.
        expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                isParentClicked = true;
                return false;
            }
        });
        expandable_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                isParentClicked = false;
                return false;
            }
        });
        //Setting back arrow
        back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        // When opened from Recents, the back arrow finishes the whole activity and the favourite
        // button is hidden; otherwise the arrow goes through the activity's normal back handling.
        if (extras != null && extras.getString("isFrom") != null && extras.getString("isFrom").equalsIgnoreCase("Recents")) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            back_arrow.setTypeface(typeFace);
            back_arrow.setVisibility(View.VISIBLE);
            // Attach click listener for back arrow
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            buttonFavourite.setVisibility(View.GONE);
        }
        // Attach click listener for "previous" arrow
        else {
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        return root_view;
    }

    /**
     * This function is used to load Part Names list here
     *
     * @param partNamesList
     * @param bomItem
     * @param textViewToAdd
     */
    public void loadPartNamesRecursive(List<BomItem> partNamesList, BomItem bomItem, View textViewToAdd, int sectionIndex) {
        // Appends one header-two row for each coded child of bomItem and descends depth-first, so
        // a child's descendants sit between it and its next sibling. Example with sectionIndex 2:
        // children B (which has child B1) and C give rows B, B1, C, with left margins of 40, 60
        // and 40 px.
        if (bomItem != null && partNamesList != null) {
            // getChildItems() must not be null here; the callers only pass items whose child list
            // has already been sized.
            int childItemsSize = bomItem.getChildItems().size();
            List<View> childViewsList = new ArrayList<>();
            for (int y = 0; y < childItemsSize; y++) {
                View textViewToAdd1 = null;
                // A child without a code gets no row and is not added to partNamesList, which
                // keeps the list aligned with the layout. Its descendants are skipped too, because
                // textViewToAdd1 stays null.
                if (bomItem.getChildItems().get(y).getCode() != null) {
                    partNamesList.add(bomItem.getChildItems().get(y));
                    textViewToAdd1 = addTextViewToLayout(bomItem.getChildItems().get(y).getCode(),
                            bomItem.getChildItems().get(y).getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_TWO,
                            bomItem.getChildItems().get(y).getChildItems() != null ? bomItem.getChildItems().get(y).getChildItems().size() : 0, bomItem.getChildItems().get(y), sectionIndex);
                    childViewsList.add(textViewToAdd1);
                }
                if (bomItem.getChildItems().get(y) != null &&
                        bomItem.getChildItems().get(y).getChildItems() != null && bomItem.getChildItems().get(y).getChildItems().size() > 0
                        && textViewToAdd1 != null) {
                    BomItem childBomItem = bomItem.getChildItems().get(y);
                    loadPartNamesRecursive(partNamesList, childBomItem, textViewToAdd1, sectionIndex + 1);
                }
            }
            // The parent row and its indicator both store their direct child rows under the
            // txtheadertwo key. indicatorLister reads the list from the indicator, while
            // closeChildViews and the expand helpers read it from the row.
            textViewToAdd.setTag(R.id.txtheadertwo, childViewsList);
            textViewToAdd.findViewById(R.id.txtindicator).setTag(R.id.txtheadertwo, childViewsList);
        }
    }

    /**
     * Clicks the indicator of each child row whose item code equals the static hederOneCode,
     * ignoring case, which toggles that row's children through indicatorLister. It descends only
     * into rows that carry a child list under txtheaderone.
     */
    public void performPartNamesClick(List<View> childViewsList) {
        for (View textViewToAdd1 : childViewsList) {
            if (textViewToAdd1.findViewById(R.id.txtindicator) != null &&
                    PartsCatalogGlobalResultDisplayActivity.hederOneCode != null &&
                    ((String) textViewToAdd1.findViewById(R.id.txtindicator).getTag(R.id.txtindicator)).equalsIgnoreCase
                            (PartsCatalogGlobalResultDisplayActivity.hederOneCode)) {
                textViewToAdd1.findViewById(R.id.txtindicator).performClick();
                if (textViewToAdd1.getTag(R.id.txtheaderone) != null) {
                    List<View> childViewsList1 = (List<View>) textViewToAdd1.getTag(R.id.txtheaderone);
                    performPartNamesClick(childViewsList1);
                }
            }
        }
    }

    /**
     * Clicks the indicator of every row whose code is in selectedBomNames, then repeats on that
     * row's txtheadertwo children, opening the ancestor path level by level. Each click toggles,
     * so a row that is already expanded would be collapsed.
     */
    public void performPartNamesClick2(List<View> childViewsList) {
        for (View textViewToAdd1 : childViewsList) {
            if (textViewToAdd1.findViewById(R.id.txtindicator) != null && selectedBomNames.contains(textViewToAdd1.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                textViewToAdd1.findViewById(R.id.txtindicator).performClick();
                if (textViewToAdd1.getTag(R.id.txtheadertwo) != null && selectedBomNames.contains(textViewToAdd1.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                    List<View> childViewsList1 = (List<View>) textViewToAdd1.getTag(R.id.txtheadertwo);
                    performPartNamesClick2(childViewsList1);
                }
            }
        }
    }

    /**
     * Adds the code of each ancestor of the item with this code to selectedBomNames by following
     * parent links through recursion. It returns the code of the item that has no parent, or null
     * when nothing matches. Example: for C under B under A, matching C adds B and recurses, and
     * matching B adds A and recurses. A has no parent, so "A" is returned and selectedBomNames
     * ends as [B, A]; the selected code itself is never added.
     */
    public String getSelectedBomItemParentCode(String selectedBomItemCode) {
        String parentCode = null;
        for (BomItem bomItem : partNamesList) {
            // The loop does not stop at a match, so a code listed twice adds its ancestors twice,
            // and the last match decides the result.
            if (bomItem.getCode() != null && bomItem.getCode().equalsIgnoreCase(selectedBomItemCode)) {
                if (bomItem.getParentItem() != null) {
                    selectedBomNames.add(bomItem.getParentItem().getCode());
                    parentCode = getSelectedBomItemParentCode(bomItem.getParentItem().getCode());
                } else {
                    return selectedBomItemCode;
                }
            }
        }
        return parentCode;
    }

    /**
     * Re-expands the tree down to the item last chosen by position. After collecting that item's
     * ancestors, it clicks each matching top-level indicator, then each matching header-two child,
     * then deeper levels through performPartNamesClick2, so the chosen row becomes visible. The
     * stored position is read as an index into partNamesList as just rebuilt; -1 means no
     * selection and leaves every nested row hidden.
     */
    public void expandSelectedBomItem(ArrayList<View> mViewList) {
        // A fresh list on every call, so ancestor codes from an earlier selection cannot expand
        // rows now.
        selectedBomNames = new ArrayList<>();
        if (PartsCatalogGlobalResultDisplayActivity.bomItemSelectedPosition != -1) {
            getSelectedBomItemParentCode(
                    partNamesList.get(PartsCatalogGlobalResultDisplayActivity.bomItemSelectedPosition).getCode());
            for (View view : mViewList) {
                if (view.findViewById(R.id.txtindicator) != null && selectedBomNames.contains(view.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                    view.findViewById(R.id.txtindicator).performClick();
                    if (view.getTag(R.id.txtheaderone) != null) {
                        List<View> childViewsList = (List<View>) view.getTag(R.id.txtheaderone);
                        for (View view1 : childViewsList) {
                            if (view1.findViewById(R.id.txtindicator) != null && selectedBomNames.contains(view1.findViewById(R.id.txtindicator).getTag(R.id.txtindicator))) {
                                view1.findViewById(R.id.txtindicator).performClick();
                                if (view1.getTag(R.id.txtheadertwo) != null) {
                                    performPartNamesClick2((List<View>) view1.getTag(R.id.txtheadertwo));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds all rows in pre-order. Each top-level item gets a header-one row at indent 0; each of
     * its coded children gets a header-two row at indent 1, followed by that child's descendants
     * from loadPartNamesRecursive starting at indent 2. Every row is added to the layout right
     * after its BomItem is added to partNamesList, which keeps the two aligned. Nothing is built
     * when there are no items.
     */
    public void loadPartNames() {
        if (partsCatalogTableContents != null && partsCatalogTableContents.getItems() != null && partsCatalogTableContents.getItems().size() > 0) {
            int itemsListSize = partsCatalogTableContents.getItems().size();
            ArrayList<View> mViewList = new ArrayList<>();
            for (int j = 0; j < itemsListSize; j++) {
                // Top-level items always get a row, even without a code. Their child lists must be
                // non-null, since their sizes are read directly.
                partNamesList.add(partsCatalogTableContents.getItems().get(j).getBomItem());
                int headerTwoChildrenSize = partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().size();
                View headerOneTextView = addTextViewToLayout(partsCatalogTableContents.getItems().get(j).getBomItem().getCode(),
                        partsCatalogTableContents.getItems().get(j).getBomItem().getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_ONE,
                        headerTwoChildrenSize, partsCatalogTableContents.getItems().get(j).getBomItem(), 0);
                List<View> childViewsList = new ArrayList<>();
                for (int k = 0; k < headerTwoChildrenSize; k++) {
                    int headerThreeChildrenSize = partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k).getChildItems().size();
                    View headerTwoTextView = null;
                    if (partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k).getCode() != null) {
                        partNamesList.add(partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k));
                        headerTwoTextView = addTextViewToLayout(partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k).getCode(),
                                partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k).getStructureName(), PartsCatalogConstants.PARTS_TABLE_HEADER_TWO,
                                headerThreeChildrenSize, partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k), 1);
                        childViewsList.add(headerTwoTextView);
                    }
                    List<View> childViewsList1 = new ArrayList<>();
                    // A header-two child without a code gets no row, so its nested children are
                    // not added either.
                    if (headerTwoTextView != null) {
                        loadPartNamesRecursive(partNamesList, partsCatalogTableContents.getItems().get(j).getBomItem().getChildItems().get(k), headerTwoTextView
                                , 2);
                    }
                }
                // Stored under txtheaderone on both the row and its indicator; this is the key
                // that indicatorLister and the expand helpers read for top-level rows.
                headerOneTextView.setTag(R.id.txtheaderone, childViewsList);
                headerOneTextView.findViewById(R.id.txtindicator).setTag(R.id.txtheaderone, childViewsList);
                mViewList.add(headerOneTextView);
            }
            //expand selected bom item
            expandSelectedBomItem(mViewList);
            // An item_code argument opens that item's details once. The first case-insensitive
            // code match is requested together with the part_code argument. item_code is cleared
            // in the arguments bundle first, so recreating the view does not request it again.
            if (extras != null && extras.getString("item_code") != null) {
                if (partNamesList != null && partNamesList.size() > 0) {
                    for (int a = 0; a < partNamesList.size(); a++) {
                        if (partNamesList.get(a) != null && partNamesList.get(a).getCode() != null &&
                                extras.getString("item_code").equalsIgnoreCase(partNamesList.get(a).getCode())) {
                            extras.putString("item_code", null);
                            getPartandImageDetails.getPartDetailsOfBomItem(partNamesList.get(a), extras.getString("part_code"));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one row, appends it to ll_sub_layout and returns it. titleType 1 selects the
     * header-one layout with a parent-style title and leaves the row visible. Any other value
     * selects the header-two layout with the item title, hidden until its parent is expanded. The
     * indicator is made visible only when childItemsCount is above zero.
     */
    public View addTextViewToLayout(String item_code, String text, int titleType, int childItemsCount, BomItem bomItem, int sectionIndex) {
        View textViewToAdd = null;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The indent is 20 px per level, with 15 px above, since layout margins are pixels:
        // sectionIndex 3 gives a 60 px left margin.
        params1.setMargins(sectionIndex * 20, 15, 0,
                0);
        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // This local font shadows the field of the same name and is loaded from assets again for
        // every row.
        Typeface typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(),
                "fonts/ccmize.ttf");
        if (titleType == 1) {
            String formatedTitle = PartsCatalogGlobalResultDisplayActivity.getFormatedParentTitle(bomItem);
            textViewToAdd = inflater1.inflate(R.layout.layout_parttable_one, null);
            TextView txtHeaderOne = (TextView) textViewToAdd.findViewById(R.id.txtheaderone);
            TextView txtIndicator = (TextView) textViewToAdd.findViewById(R.id.txtindicator);
            txtHeaderOne.setText(formatedTitle);
            txtIndicator.setOnClickListener(indicatorLister);
            txtIndicator.setTypeface(typeFace);
            // The indicator keeps titleType as its plain tag, which indicatorLister uses to pick
            // the child-list key, and the item code under the txtindicator key, which the expand
            // helpers match.
            txtIndicator.setTag(titleType);
            txtIndicator.setTag(R.id.txtindicator, item_code);
            if (childItemsCount > 0) {
                txtIndicator.setVisibility(View.VISIBLE);
            }
            // A row whose code equals the activity's selected item, ignoring case, is drawn in the
            // selection color.
            if (PartsCatalogGlobalResultDisplayActivity.seletedBomItem != null &&
                    item_code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)) {
                txtHeaderOne.setTextColor(ContextCompat
                        .getColor(getActivity(), R.color.itemselectioncolor));
            }
        } else {
            textViewToAdd = inflater1.inflate(R.layout.layout_parttable_two, null);
            TextView txtHeaderTwo = (TextView) textViewToAdd.findViewById(R.id.txtheadertwo);
            TextView txtIndicator = (TextView) textViewToAdd.findViewById(R.id.txtindicator);
            String formatedTitle = PartsCatalogGlobalResultDisplayActivity.getFormatedTitle(bomItem);
            // A null or empty formatted title leaves the layout's own text in place.
            if (formatedTitle != null && !formatedTitle.isEmpty()) {
                txtHeaderTwo.setText(formatedTitle);
            }
            txtIndicator.setTypeface(typeFace);
            txtIndicator.setTag(titleType);
            txtIndicator.setTag(R.id.txtindicator, item_code);
            txtIndicator.setOnClickListener(indicatorLister);
            if (childItemsCount > 0) {
                txtIndicator.setVisibility(View.VISIBLE);
            }
            if (PartsCatalogGlobalResultDisplayActivity.seletedBomItem != null &&
                    item_code.equalsIgnoreCase(PartsCatalogGlobalResultDisplayActivity.seletedBomItem)) {
                txtHeaderTwo.setTextColor(ContextCompat
                        .getColor(getActivity(), R.color.itemselectioncolor));
            }
            textViewToAdd.setVisibility(View.GONE);
        }
        if (textViewToAdd != null) {
            textViewToAdd.setLayoutParams(params1);
        }
        ll_sub_layout.addView(textViewToAdd);
        // The row's plain tag is its index among the layout's children. Because rows are added in
        // step with partNamesList, bomItemListener uses it as the list index; the keyed tags the
        // callers set later do not overwrite it.
        textViewToAdd.setTag(ll_sub_layout.indexOfChild(textViewToAdd));
        textViewToAdd.setOnClickListener(bomItemListener);
        return textViewToAdd;
    }

    private void initViews(View root_view) {
        expandable_list_view = (ExpandableListView) root_view.findViewById(R.id.expandable_list_view);
        ll_sub_layout = (LinearLayout) root_view.findViewById(R.id.ll_sub_layout);
        image_view_cover_pic = (ImageView) root_view.findViewById(R.id.image_view_cover_pic);
    }

    /**
     * Fills listDataHeader with the structure name of every top-level item, and listDataChild with
     * a single entry: the first item's name mapped to the structure names of its children. The
     * contents must be parsed and hold at least one item, since get(0) is read without a check;
     * childBomItem ends up as the last child visited.
     */
    public void loadExpandableItemsData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        int headerOneItemssize = partsCatalogTableContents.getItems().size();
        for (int i = 0; i < headerOneItemssize; i++) {
            listDataHeader.add(partsCatalogTableContents.getItems().get(i).getBomItem().getStructureName());
        }
        int headerTwoSize = partsCatalogTableContents.getItems().get(0).getBomItem().getChildItems().size();
        List<String> headerTwoStructureNames = new ArrayList<>();
        for (int j = 0; j < headerTwoSize; j++) {
            childBomItem = partsCatalogTableContents.getItems().get(0).getBomItem().getChildItems().get(j);
            headerTwoStructureNames.add(childBomItem.getStructureName());
        }
        listDataChild.put(listDataHeader.get(0), headerTwoStructureNames);
    }

    /**
     * This function is used to setup actionbar
     */
    private void setupActionBar() {
        // Reuses the result activity's custom action bar view. It recolors the back and clear
        // buttons, shows the title, and hides the search field, keyword strip, clear button and
        // favourite button. The activity instance and its custom view must already exist.
        actionBar = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getSupportActionBar();
        Button mainContentBackArrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        Button buttonClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        LinearLayout layout_dynamic_keywords_display = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        layout_dynamic_keywords_display.setGravity(Gravity.CENTER_VERTICAL);
        txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        //changing text color of actionbar buttons
        mainContentBackArrow.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
        buttonClearText.setTextColor(PartsCatalogSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));
        txt_actionbar_title.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.GONE);
        layout_dynamic_keywords_display.setVisibility(View.GONE);
        buttonClearText.setVisibility(View.GONE);
        buttonFavourite.setVisibility(View.GONE);
    }

    /**
     * This function is used to handle service failure scenario
     *
     * @param meta
     */
    private void handleServiceFailure(ResponseMeta meta) {
        // Joins the short description of every message, each followed by a newline, into one Info
        // dialog: messages A and B give "A\nB\n". Nothing is shown when there is no meta or no
        // message.
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String alertMsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                alertMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(), null,
                    "Info", alertMsg,
                    "Ok");
        }
    }

    /**
     * Hides this row and, through the child lists stored under txtheadertwo, every row below it,
     * so a collapse never leaves grandchildren visible.
     */
    public void closeChildViews(View view) {
        view.setVisibility(View.GONE);
        List<View> tag = (List<View>) view.getTag(R.id.txtheadertwo);
        if (tag != null) {
            for (View view1 : tag) {
                closeChildViews(view1);
            }
        }
    }

    /**
     * Toggles the direct children of the tapped indicator's row. Tag 1 reads the list under
     * txtheaderone and records the code in the static hederOneCode; tag 2 reads the list under
     * txtheadertwo and records the code as headerTwoCode and expandUptoBomItem. Showing reveals
     * only direct children, while hiding hides the whole subtree.
     */
    View.OnClickListener indicatorLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast expects the Integer titleType that addTextViewToLayout sets as the plain
            // tag.
            int tag = (Integer) v.getTag();
            if (tag == 1) {
                PartsCatalogGlobalResultDisplayActivity.hederOneCode = (String) v.getTag(R.id.txtindicator);
                List<View> viewToHide = (List<View>) v.getTag(R.id.txtheaderone);
                if (viewToHide != null && viewToHide.size() > 0) {
                    for (View view : viewToHide) {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            // Collapsing a top-level row hides each child and then, through
                            // closeChildViews, each grandchild subtree.
                            view.setVisibility(View.GONE);
                            if (view.getTag(R.id.txtheadertwo) != null) {
                                List<View> viewToHide1 = (List<View>) view.getTag(R.id.txtheadertwo);
                                if (viewToHide != null && viewToHide.size() > 0) {
                                    for (View view1 : viewToHide1) {
                                        view1.setVisibility(View.GONE);
                                        closeChildViews(view1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (tag == 2) {
                PartsCatalogGlobalResultDisplayActivity.headerTwoCode = (String) v.getTag(R.id.txtindicator);
                PartsCatalogGlobalResultDisplayActivity.expandUptoBomItem = (String) v.getTag(R.id.txtindicator);
                List<View> viewToHide = (List<View>) v.getTag(R.id.txtheadertwo);
                if (viewToHide != null && viewToHide.size() > 0) {
                    for (View view : viewToHide) {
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
     * Maps the tapped row to its BomItem by the row's plain index tag. It stores that index in the
     * activity's static bomItemSelectedPosition, so a later rebuild can expand back to it, and
     * asks the helper for the item's part details.
     */
    View.OnClickListener bomItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            if (partNamesList.get(tag) != null) {
                PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
                PartsCatalogGlobalResultDisplayActivity.bomItemSelectedPosition = tag;
                getPartandImageDetails.getPartDetailsOfBomItem(partNamesList.get(tag));
            }
        }
    };

    /**
     * Requests the details for the given item through the same helper that a row tap uses.
     */
    public void loadHotSpotImageFragment(BomItem bomItem, int partImageId) {
        getPartandImageDetails.getPartDetailsOfBomItem(bomItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLandscapeAndValues();
    }

    /**
     * On a tablet in landscape, the screen moves to PartImageHotSpotFragment with the same
     * arguments. This runs on every resume and configuration change, so the table is left as soon
     * as a tablet resumes in, or rotates into, landscape.
     */
    private void checkLandscapeAndValues() {
        if (Utils.getInstance().isTablet(getActivity()) && Utils.getInstance().isLandscapeMode(getActivity())) {
            PartsCatalogSpecs.getInstance().moveToFragment(new PartImageHotSpotFragment(), getArguments());
        }
    }

    /**
     * Nothing is written to the state bundle; on recreation the table is rebuilt from the shared
     * holder and the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkLandscapeAndValues();
    }

    /**
     * The menu items belong to the result activity, and each is touched only if that activity has
     * already set it. The cart item is shown, with its count refreshed, only when the
     * FEATURE_SHOW_CART feature is included; print PDF, print catalog and the overflow icon are
     * hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance(),
                    "FEATURE_SHOW_CART")) {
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
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item.setVisible(false);
        }
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().item_overflow_menu_icon != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().item_overflow_menu_icon.setVisible(false);
        }
    }

    /**
     * Only the printCatalog item is handled here; returning false for any other item lets the
     * remaining handlers process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == R.id.printCatalog) {
            printPartsCatalog();
            return true;
        }
        return false;
    }

    /**
     * Asks the server to generate a PDF for this catalog's id, as entity type Bom at the
     * /generate/pdf endpoint, then downloads and opens it. Nothing happens when the contents or
     * their id are null, and any exception is printed and dropped.
     */
    private void printPartsCatalog() {
        try {
            if (partsCatalogTableContents != null) {
                if (partsCatalogTableContents.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("entityId", String.valueOf(partsCatalogTableContents.getId()));
                    bundle.putString("entityType", "Bom");
                    bundle.putString("serviceUrl", "/generate/pdf");
                    PdfDownloadAsyncTaskPost post = new PdfDownloadAsyncTaskPost(getActivity(), bundle, new PdfDownloadAsyncTaskListener() {
                        @Override
                        public void onDownloadCompleted(MizeResponse mResponse) {
                            try {
                                if (mResponse != null && mResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    // On success the first returned item is turned back into JSON
                                    // so its generatedPdfName and pdfName fields can be read.
                                    // getString throws JSONException when a key is missing, and
                                    // the catch below prints it.
                                    if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mResponse.getItems() != null) {
                                            String json = gson.toJson(mResponse.getItems().get(0));
                                            JSONObject jsonObject = new JSONObject(json);
                                            if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                                // The two-argument constructor leaves isCoverPhoto
                                                // false, so the saved PDF is opened in a viewer
                                                // rather than shown as the cover.
                                                new DownloadPDFAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName")).execute();
                                            }
                                        }
                                    } else {
                                        // Any other status collects the short description of every
                                        // message, each ending in a newline, into one Info dialog.
                                        String alertMsg = "";
                                        for (int f = 0; f < mResponse.getMeta().getAppMessages().size(); f++) {
                                            alertMsg += mResponse.getMeta().getAppMessages().get(f).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(getActivity(), "",
                                                "Info", alertMsg,
                                                "OK");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    post.execute();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads one attachment off the UI thread while a non-cancelable spinner covers the screen,
     * then saves it on the UI thread. The steps share the fragment's mMapPartsCatalogImages:
     * onPreExecute replaces it, doInBackground fills it, and onPostExecute writes it out and shows
     * or opens it.
     */
    public class DownloadPDFAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;
        boolean isCoverPhoto;

        public DownloadPDFAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        public DownloadPDFAttachment(String generatedFileName, String fileName, boolean isCoverPhoto) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
            this.isCoverPhoto = isCoverPhoto;
        }

        @Override
        protected void onPreExecute() {
            // Replaced on the UI thread before the background step starts, so the download writes
            // into a map that holds nothing from earlier tasks.
            mMapPartsCatalogImages = new HashMap<>();
            progress = new ProgressDialog(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... urls) {
            try {
                // Errors are printed and swallowed; the map then stays empty, and onPostExecute
                // saves nothing.
                downloadPDFAttachment(generatedFileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Runs after the spinner is dismissed; isCoverPhoto decides between showing the bitmap
            // and opening the file.
            saveAttachments(isCoverPhoto);
        }
    }


    /**
     * Fetches the file through BitmapManager and stores its bytes under the returned file name,
     * with each %20 turned into a space: part%20list.pdf becomes part list.pdf. A null result or
     * an exception adds nothing.
     */
    public void downloadPDFAttachment(String generatedFielName, String originalFileName) {
        try {
            FileAttachment file = bitmapManager.downloadBitmap(generatedFielName, originalFileName);
            if (file != null) {
                String encodedFileName = file.getFileName().replaceAll("%20", " ");
                byte[] entryValue = file.getInputStream();
                mMapPartsCatalogImages.put(encodedFileName, entryValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each downloaded entry to a file named by its key. Then it either decodes the bytes
     * with a 240 by 240 target into the cover image, or opens the saved file by that name. Any
     * exception ends the loop and is printed.
     */
    public void saveAttachments(boolean isCoverPhoto) {
        try {
            for (Map.Entry<String, byte[]> entry : mMapPartsCatalogImages.entrySet()) {
                String keyValue = entry.getKey();
                bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), keyValue);
                System.out.println("##entryValue:" + entry.getValue() + "," + keyValue);
                if (isCoverPhoto) {
                    Bitmap bitmap = BitmapManager.bytesToBitMap(entry.getValue(), 240, 240);
                    image_view_cover_pic.setImageBitmap(bitmap);
                } else {
                    ViewProjector.getInstance().openFile(keyValue, (AppCompatActivity) getActivity());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
