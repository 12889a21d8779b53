/*
 * Shows the offline download categories as a list and sends a tapped row to the matching offline
 * screen. onCreateView reads the holder's map of source keys to display names, sorts the display
 * names case-insensitively and hands them to SBNamesAdapter. The adapter's ViewHolder.createRow
 * queries Couchbase for each row's counts and sizes and records a NavMenu for that position. A tap
 * turns the display name back into its source key through getSBSourceNameFromSBName, stores the
 * selection in CDBOfflineDataHolder and shared statics, then swaps fragments. Between onResume and
 * onPause, a pull listener redraws the rows whenever replication reports a change.
 */
package com.selvimex.channelconnect.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class SBDownloadsFragment extends Fragment {

    /**
     * Maps each source key to its display name, as returned by the offline data holder. The keys
     * drive the switch in createRow and the click routing, and the values are what the list shows.
     * Its insertion order decides which key getSBSourceNameFromSBName returns when two keys share
     * one display name.
     */
    LinkedHashMap<String,String> SBList;
    /**
     * Stays null until onCreateView builds it, which is why the pull listener checks for null
     * before redrawing.
     */
    SBNamesAdapter adapter = null;
    LinearLayout ll_main_layout;
    /**
     * Free-space label. onCreateView hides it, but checkDiskSpace still writes its text.
     */
    TextView space_avail;
    /**
     * Icon font loaded in onCreateView before the adapter is built, so every ViewHolder
     * constructor finds it set.
     */
    private Typeface typeFace;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before super removes any entries already in this menu, so this screen shows no
        // options items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Scratch list shared by all rows. Each createRow call overwrites it with that row's
     * documents, so it only holds the data of the row bound last.
     */
    List<Document> offlineDocsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.sb_downloads_fragment, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().removeAllTabs();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Loaded from the asset font each time the view is created. The ViewHolder constructors
        // apply it to the icon text views.
        typeFace=Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ListView listView = (ListView) rootView.findViewById(R.id.sb_listview);
        space_avail=(TextView)rootView.findViewById(R.id.space_avail);
        // Stays hidden for the life of this view, since nothing here makes it visible again.
        space_avail.setVisibility(View.GONE);
        ll_main_layout=(LinearLayout)rootView.findViewById(R.id.ll_main_layout);
        // With the AGCO client feature the main layout gets a white background; otherwise the
        // layout's own background stays.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            ll_main_layout.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
        }
        //set the SB list to couchbase holder
        CouchbaseHandler.getInstance().mapEntitiesAndSBNames(ChannelConnectActivity.getInstance());
        List<String> sbValues = new ArrayList<>();
        // Read after mapEntitiesAndSBNames so it sees the map that call fills. A null map leaves
        // sbValues empty, and the list then shows no rows.
        SBList = CDBOfflineDataHolder.getInstance().getOfflinSBList();
        if (SBList != null) {
            // Only the display names are collected, because the adapter holds nothing else. The
            // keys are recovered on demand by reverse lookup.
            for (String sbType : SBList.keySet()) {
                sbValues.add(SBList.get(sbType));
            }
        }
        //SORTING SERVICE BULLETIN LIST INTO ALPHABET ORDER
        Collections.sort(sbValues, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Case is ignored. For example "b", "A", "C" sort to "A", "b", "C", while plain
                // compareTo would give "A", "C", "b" because upper-case letters order before
                // lower-case ones.
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        // The sorted list becomes the adapter's own list, so click positions, row positions and
        // navList indexes all refer to the same entries.
        this.adapter = new SBNamesAdapter((AppCompatActivity) getActivity(), sbValues);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                // The row's display name is turned back into its source key. Every comparison
                // below is on that key, case-insensitively.
                String sbName = getSBSourceNameFromSBName(parent.getAdapter().getItem(position).toString());
                // The three form-like sources share one path: they set the inspection typeface and
                // form-category globals, store the selection, and open SbOfflineRecordsFragment.
                if (sbName.equalsIgnoreCase("sb_forms") || sbName.equalsIgnoreCase("sb_inspection") || sbName.equalsIgnoreCase("sb_advanced_inspection")) {
                    InspectionSpecs.getInstance().typeFace = ChannelConnectActivity.getInstance().typeface_images;
                    // createRow writes these same globals while drawing rows. Setting them again
                    // here, right before navigation, makes them match the tapped row.
                    if (sbName.equalsIgnoreCase("sb_forms")) {
                       InspectionSpecs.getInstance().selectedSrc ="sb_forms";
                        ApplicationContext.formCategory = "PDI";
                    } else if (sbName.equalsIgnoreCase("sb_inspection")) {
                        InspectionSpecs.getInstance().selectedSrc ="SB_INSPECTION";
                        ApplicationContext.formCategory = "InspectionForm";
                    } else if (sbName.equalsIgnoreCase("sb_advanced_inspection")) {
                        ApplicationContext.formCategory = "AdvancedInspection";
                    }
                    CDBOfflineDataHolder.getInstance().setSelectedSBName(sbName);
                    // getSelectedItemObj returns the NavMenu that createRow stored for this
                    // position. A tapped row has already been drawn, so that entry exists.
                    CDBOfflineDataHolder.getInstance().setSelectedSBObj(adapter.getSelectedItemObj(position));
                    ChannelConnectActivity.getInstance().moveToFragment(new SbOfflineRecordsFragment());
                } else if (sbName.equalsIgnoreCase("sb_knowledge_center")) {
                    // The knowledge center stores only the name, with no NavMenu, and opens
                    // OfflineDownloadsFragment.
                    CDBOfflineDataHolder.getInstance().setSelectedSBName(sbName);
                    ChannelConnectActivity.getInstance().moveToFragment(new OfflineDownloadsFragment());
                } else {
                    // Every other key stores both the name and its NavMenu before either
                    // destination is chosen.
                    CDBOfflineDataHolder.getInstance().setSelectedSBName(sbName);
                    CDBOfflineDataHolder.getInstance().setSelectedSBObj(adapter.getSelectedItemObj(position));
                    // With this feature flag, the activity is marked as coming from downloads and
                    // the custom download screen is pushed into content_frame with an empty
                    // SELECTED_SB_OPT argument. Without the flag, the records screen opens as it
                    // does for forms.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SELECTED_SB_OPT", "");
                        CustomeDownloadFragment fragment = new CustomeDownloadFragment();
                        ChannelConnectActivity.getInstance().setItFromDownloads(true);
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, bundle);
                    } else {
                        ChannelConnectActivity.getInstance().moveToFragment(new SbOfflineRecordsFragment());
                    }
                }
            }
        });
        CheckingDiskSpaceUsed();
        return rootView;
    }

    private void CheckingDiskSpaceUsed() {
    }

    /**
     * Returns the formatted size of the user directory for the given SB type value, as measured by
     * FileUtils.getDirectorySize. As a side effect it also writes the data partition's free space
     * into space_avail, which onCreateView hid.
     */
    private String checkDiskSpace(String sbSource) {
        String availableMemory= getAvailableMemory(ChannelConnectActivity.getInstance());
        // The directory comes from CouchbaseHandler for this source and the current activity, so
        // each source is sized separately.
        long TotalSizeUsed = FileUtils.getDirectorySize(CouchbaseHandler.getInstance().getUserDirectory(sbSource,getActivity()));
        String spaceUsed = Formatter.formatFileSize(ChannelConnectActivity.getInstance(), TotalSizeUsed);
        String space= LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.label_free_space, R.string.label_free_space);
        space_avail.setText(space
                + " : "+ availableMemory);

        return  spaceUsed;
    }

    /**
     * Flattens the folder names of every document, read from each document's "folders" field, into
     * one list without removing duplicates. For example, one document in folders [A, B] and
     * another in [B] give [A, B, B], so setValues shows a documents count of 3. A null input, or
     * any exception while reading, returns null instead of a partial list.
     */
    public ArrayList<String> getTotalDocsCountInFolders(List<Document> docsList){
        ArrayList<String> al = new ArrayList<String>();
        if(docsList != null) {
            try {

                for (int i = 0; i < docsList.size(); i++) {
                    List<String> folderNames = CouchbaseHandler.getInstance().getDocumentFolders(docsList.get(i), "folders");
                    // A document with no folders adds nothing to the list.
                    if (folderNames != null) {
                        for (int j = 0; j < folderNames.size(); j++) {
                            al.add(folderNames.get(j).toString());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return  null;
            }
            return al;
        }else{
            return null;
        }
    }

    /**
     * Returns the free bytes on the data partition as a formatted size string. The byte count is
     * the number of blocks free to the app times the block size.
     */
    public String getAvailableMemory(Context context) {

        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long availableBlocks = fs.getAvailableBlocks();
        // getBlockSize returns an int but availableBlocks is a long, so the product is computed as
        // a long. For example, 4096-byte blocks times 1,000,000 free blocks give 4,096,000,000
        // bytes, which is beyond the int range.
        long availableByteSize = fs.getBlockSize() * availableBlocks;
        return (Formatter.formatFileSize(context, availableByteSize).toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationMenuHelper.getInstance();
        // The static selected name marks the downloads entry in the navigation menu each time this
        // screen resumes.
        NavigationMenuHelper.mSelectedItemName =   ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_Downloads_title);
        ChannelConnectActivity.getInstance().setTitle(LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_DOWNLOADS
                , R.string.sb_Downloads_title));
        // Replication changes are only followed when the USE_COUCHDB feature is on.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB")) {
            CDBPullListener listener = new CDBPullListener() {
                @Override
                public void onPull(Replication.ChangeEvent event) {
                    System.out.println("dev database changed..");
                    // The refresh is posted to the UI thread because Android views may only be
                    // changed from that thread.
                    ChannelConnectActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                // notifyDataSetChanged rebinds the visible rows, so createRow
                                // queries Couchbase again and the counts reflect the pulled data.
                                adapter.notifyDataSetChanged();
                                CheckingDiskSpaceUsed();
                            }
                        }
                    });
                }
            };
            // A new listener object is created and added on every resume.
            CouchbaseHandler.getInstance().addPullListener(listener);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so no replication refresh reaches the list while the
        // fragment is paused.
        CouchbaseHandler.getInstance().removePullListener();
    }


    // Adapter class to display list of Service Bulletin types
    private class SBNamesAdapter extends BaseAdapter {
        /**
         * Used to inflate rows and to read the label and icon strings.
         */
        AppCompatActivity activity;
        /**
         * The sorted display names; an index here is the row position.
         */
        List<String> sbList;

        /**
         * Holds one NavMenu per drawn row, indexed by position and filled lazily by createRow. A
         * position that has not been drawn holds null or is past the end.
         */
        ArrayList<NavMenu> navList;

        public SBNamesAdapter(AppCompatActivity activity, List<String> list) {
            this.activity = activity;
            this.sbList = list;
            navList = new ArrayList<NavMenu>();
        }

        @Override
        public int getCount() {
            // Row count equals the number of display names, so an empty map gives an empty list.
            return sbList.size();
        }

        @Override
        public Object getItem(int position) {
            return sbList.get(position);
        }

        public NavMenu getSelectedItemObj(int pos) {
            // Reads the entry that createRow stored. A position past the end throws, and an
            // undrawn position inside the list returns null.
            return navList.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since display names carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // Standard view recycling: a new row is inflated and tagged with its holder once, and
            // later calls reuse the holder stored in the tag.
            if (convertView == null) {
                // Inflated without a parent, so the ListView's layout parameters are not applied
                // to the row root here.
                convertView = LayoutInflater.from(activity).inflate(R.layout.sb_downloads_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = ((SBDownloadsFragment.SBNamesAdapter.ViewHolder) convertView.getTag());
            }


            // Every bind rewrites all of the row's content, because a recycled view still carries
            // the previous row's text and visibility.
            viewHolder.createRow(position, sbList);

            return convertView;
        }

        /**
         * Holds the holder bound most recently. It is overwritten on each getView call, so it only
         * refers to the current row during that call.
         */
        SBDownloadsFragment.SBNamesAdapter.ViewHolder viewHolder;



        /**
         * Caches a row's views once per inflated row and fills them for each position through
         * createRow.
         */
        public class ViewHolder {


            FrameLayout Sb_icon_frame;
            TextView navMenuItem;
            TextView foldersCount;
            TextView docsCount;
            TextView memoryUsed;
            TextView imgActionItem;
            TextView backgroundIv;

            TextView nextImage;
            TextView recordCount;

            public ViewHolder(View view) {

                this.Sb_icon_frame = (FrameLayout) view.findViewById(R.id.Sb_icon_frame);
                this.navMenuItem = (TextView) view.findViewById(R.id.sb_text);
                this.foldersCount = (TextView) view.findViewById(R.id.no_of_folders);
                this.docsCount = (TextView) view.findViewById(R.id.no_of_record);
                this.memoryUsed = (TextView) view.findViewById(R.id.memory_used);
                this.imgActionItem = (TextView) view.findViewById(R.id.sb_font_icon);
                this.nextImage = (TextView) view.findViewById(R.id.rt_arow);

                this.recordCount = (TextView)view.findViewById(R.id.notification_badge_number);
                this.backgroundIv = (TextView) view.findViewById(R.id.sb_bg_image);

                // The background glyph and the fonts are the same for every row, so they are set
                // once when the holder is created rather than on each bind.
                backgroundIv.setText(getResources().getString(R.string.sb_icon_bg));
                backgroundIv.setTypeface(typeFace);
                imgActionItem.setTypeface(typeFace);
                nextImage.setTypeface(typeFace);


            }


            /**
             * Fills the badge and count labels for document-based sources. The badge shows the
             * number of documents, and the documents label shows the number of folder entries
             * across them. A null list leaves every label as createRow reset it.
             */
            private void setValues(List<Document> offlineDocsList, String sbSource) {
                LinkedHashSet<String> folderSet = new LinkedHashSet<String>();
                String spaceUsed = "";
                if (offlineDocsList != null) {
                    int no_offolders = 0;
                    if (!folderSet.isEmpty()) {
                        no_offolders = folderSet.size();
                        recordCount.setText(no_offolders + "");
                    } else {
                        recordCount.setText(offlineDocsList.size() + "");
                    }

                    foldersCount.setText(LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.locale_label_folders
                            , R.string.label_folders) + " : " + no_offolders);

                    // This runs again on every bind, so each redraw reads every document's folders
                    // field anew.
                    ArrayList<String> foldersList = getTotalDocsCountInFolders(offlineDocsList);
                    if (foldersList != null) {
                        docsCount.setText(LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.locale_label_documents
                                , R.string.label_documents) + " : " + foldersList.size());
                    }

                    // The used-space line is only written when at least one folder entry exists,
                    // so with none it stays empty. The source key is converted
                    // to an entity name and back to an SB type value before sizing the user
                    // directory.
                    if(foldersList != null && !foldersList.isEmpty()) {

                        spaceUsed = checkDiskSpace(CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(CouchbaseHandler.getInstance().getEntityNameFromSBName(sbSource)));
                        String diskSpace = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.locale_label_used_space
                                , R.string.label_used_space);
                        memoryUsed.setText(diskSpace
                                + " : " + spaceUsed);
                    }
                }

            }

            /**
             * Binds one row from the display name at the given position. It resets the shared
             * views, picks the icon, label and counts from the source key, then records a NavMenu
             * for that position so a later tap can fetch it. Several cases also write the
             * form-category and selected-source globals, so drawing a row changes shared state.
             */
            public void createRow(int position, List<String> list) {

                String sbName = list.get(position).toString();
                String itemName = "";
                // A case may hide these five views or leave them unset. imgActionItem is cleared
                // too, so the default case records an empty icon in its NavMenu.
                for (TextView counter : new TextView[]{foldersCount, docsCount, memoryUsed, recordCount, imgActionItem}) {
                    counter.setVisibility(View.VISIBLE); // a recycled row starts as the layout shows it
                    counter.setText("");
                }

                // The switch runs on the source key, not on the display name. An unknown key, or a
                // null returned by the lookup, shows the display name only.
                switch (getSBSourceNameFromSBName(sbName)) {
                    // Partner 360 is looked up under the upper-case key SB_PARTNER360 and shows
                    // its count with a fixed English "Records" label.
                    case "sb_partner360":

                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("SB_PARTNER360");
                        itemName = LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), activity.getResources().getString(R.string.channel360));
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_knowledge));
                        // A null list and an empty list both fall to the explicit 0.
                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText("Records : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText("Records : " + 0);
                        }

                        break;
                    // setValues runs first and the folder label is hidden afterwards, so only the
                    // badge, documents and used-space labels show.
                    case "sb_knowledge_center":

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_knowledge_center");
                        setValues(offlineDocsList, "sb_knowledge_center");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Offline_Documents), ChannelConnectActivity.getInstance().getResources().getString(R.string.Offline_Documents));
                        imgActionItem.setText(activity.getResources().getString(R.string.icon_offline_documentation));
                        foldersCount.setVisibility(View.GONE);

                        break;
                    // Service bulletins, operator manuals, fault codes, workshop manuals and
                    // assembly instructions share one pattern: documents are read under the same
                    // key, setValues fills the counts, then the icon and localized label are set.
                    case "sb_servicebulletins":

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_servicebulletins");
                        setValues(offlineDocsList, "sb_servicebulletins");
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_service_bulletins));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_serviceBulletin), ChannelConnectActivity.getInstance().getResources().getString(R.string.service_bulletins));

                        break;
                    case "sb_operatormanuals":
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_operatormanuals");
                        setValues(offlineDocsList, "sb_operatormanuals");
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_operator_manuals));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Operator_Manuals), ChannelConnectActivity.getInstance().getResources().getString(R.string.operator_manuals));

                        break;
                    case "sb_faults":

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_faults");
                        setValues(offlineDocsList, "sb_faults");
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_fault_codes));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Fault_Codes), ChannelConnectActivity.getInstance().getResources().getString(R.string.fault_codes));

                        break;
                    case "sb_workshopmanuals":
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_workshopmanuals");
                        setValues(offlineDocsList, "sb_workshopmanuals");
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_workshop_manuals));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Workshop_Manuals), ChannelConnectActivity.getInstance().getResources().getString(R.string.workshop_manuals));


                        break;
                    case "sb_assembly_instructions":
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_assembly_instructions");
                        setValues(offlineDocsList, "sb_assembly_instructions");
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_assembly_instructions));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Assembly_Instructions), ChannelConnectActivity.getInstance().getResources().getString(R.string.assembly_instructions));


                        break;
                    // Upper-case SB_INSPECTION counts the forms held by the main activity instead
                    // of Couchbase documents. It shows 0 when that activity or its form list is
                    // absent.
                    case "SB_INSPECTION":
                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        ApplicationContext.formCategory = "InspectionForm";
                        InspectionSpecs.getInstance().selectedSrc = "SB_INSPECTION";
                        String records2 = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS), ChannelConnectActivity.getInstance().getResources().getString(R.string.records_str));
                        if (MainActivity.getMainActivityInstance() != null && MainActivity.getMainActivityInstance().getForms() != null) {
                            int count = MainActivity.getMainActivityInstance().getForms().size();
                            memoryUsed.setText(records2 + " : " + count);
                        } else {
                            memoryUsed.setText(records2 + " : " + 0);
                        }
                        imgActionItem.setText("Inspection");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Inspection), ChannelConnectActivity.getInstance().getResources().getString(R.string.inspection));


                        break;
                    // Lower-case sb_inspection counts Couchbase documents under the upper-case
                    // SB_INSPECTION key and leaves the globals untouched.
                    case "sb_inspection":
                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        String records = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS), ChannelConnectActivity.getInstance().getResources().getString(R.string.records_str));
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("SB_INSPECTION");
                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText(records + " : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText(records + " : " + 0);
                        }
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_inspection));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Inspection), ChannelConnectActivity.getInstance().getResources().getString(R.string.inspection));


                        break;
                    // Drawing this row sets the PDI category and the SB_FORMS source. The tap
                    // handler sets both globals again before navigating.
                    case "sb_forms":
                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        ApplicationContext.formCategory = "PDI";
                        InspectionSpecs.getInstance().selectedSrc = "SB_FORMS";
                        String records1 = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS), ChannelConnectActivity.getInstance().getResources().getString(R.string.records_str));
                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_forms");
                        if (offlineDocsList != null  && offlineDocsList.size() > 0) {
                            memoryUsed.setText(records1 + " : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText(records1 + " : " + 0);
                        }
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_inspection));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PDI), ChannelConnectActivity.getInstance().getResources().getString(R.string.pdi));

                        break;
                    // Counts the main activity's forms as SB_INSPECTION does, but sets only the
                    // form category, not selectedSrc.
                    case "sb_advanced_inspection":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        ApplicationContext.formCategory = "AdvancedInspection";
                        String records3 = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS), ChannelConnectActivity.getInstance().getResources().getString(R.string.records_str));
                        if (MainActivity.getMainActivityInstance() != null && MainActivity.getMainActivityInstance().getForms() != null) {
                            int count = MainActivity.getMainActivityInstance().getForms().size();
                            memoryUsed.setText(records3 + " : " + count);
                        } else {
                            memoryUsed.setText(records3 + " : " + 0);
                        }
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_adv_inspection));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Adavanced_Inspection), ChannelConnectActivity.getInstance().getResources().getString(R.string.adv_insp));

                        break;

                    // Reads documents stored under sb_product_support, a key different from the
                    // case label. The display name is passed as the second localization argument.
                    case "sb_support":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_product_support");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_SUPPORT), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.icon_sb_support));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText("Records : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText("Records : " + 0);
                        }
                        break;

                    // Parts support follows the support pattern, reading its documents under its
                    // own key.
                    case "sb_parts_support":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_parts_support");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_PART_SUPPORT), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.icon_sb_support));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText("Records : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText("Records : " + 0);
                        }
                        break;


                    case "sb_warranty":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_warranty");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_WARRANTY), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.icon_sb_support));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText("Records : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText("Records : " + 0);
                        }
                        break;

                    case "sb_service_quote":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_service_quote");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_QUOTE), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_service_quote));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText("Records : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText("Records : " + 0);
                        }
                        break;

                    // Service order, and parts catalog below, label the count with the
                    // records_label_name_downloads string instead of the literal "Records". Parts
                    // catalog reads the upper-case SB_PARTS_CATALOG key.
                    case "sb_service_order":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("sb_service_order");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_service_order));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText(activity.getResources().getString(R.string.records_label_name_downloads) + " : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText(activity.getResources().getString(R.string.records_label_name_downloads) + " : " + 0);
                        }
                        break;

                    case "sb_parts_catalog":

                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("SB_PARTS_CATALOG");
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.LABEL_PARTS_CATALOG), sbName);
                        imgActionItem.setText(activity.getResources().getString(R.string.sb_parts_catalog));

                        if (offlineDocsList != null && offlineDocsList.size() > 0) {
                            memoryUsed.setText(activity.getResources().getString(R.string.records_label_name_downloads) + " : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText(activity.getResources().getString(R.string.records_label_name_downloads) + " : " + 0);
                        }
                        break;

                    // Contacts check only for null, so an empty list shows its size, 0, just as a
                    // null list shows the explicit 0.
                    case "off_contacts":

                        offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments("off_contacts");
                        String records4 = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS), ChannelConnectActivity.getInstance().getResources().getString(R.string.records_str));
                        recordCount.setText("0");
                        foldersCount.setVisibility(View.GONE);
                        docsCount.setVisibility(View.GONE);
                        if (offlineDocsList != null) {
                            memoryUsed.setText(records4 + " : " + offlineDocsList.size());
                        } else {
                            memoryUsed.setText(records4 + " : " + 0);
                        }
                        imgActionItem.setText(activity.getResources().getString(R.string.contacts));
                        itemName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Contact), ChannelConnectActivity.getInstance().getResources().getString(R.string.Contact));

                        break;
                    // A key with no case shows the display name, with no icon and no count text.
                    default:
                        itemName = sbName;
                        break;


                }

                this.navMenuItem.setText(itemName);
                this.nextImage.setText(activity.getResources().getString(R.string.right_arrow_font));
                // The NavMenu captures the final label, the icon text just set and the source key.
                // onItemClick later passes it to CDBOfflineDataHolder.
                NavMenu menu = new NavMenu();
                menu.setItemName(itemName);
                menu.setItemIcon(imgActionItem.getText().toString());
                menu.setItemSrc(getSBSourceNameFromSBName(sbName));
                // keep navList indexed by row position, rows are rebuilt on every redraw
                while (navList.size() <= position) {
                    navList.add(null);
                }
                navList.set(position, menu);
            }


        }

    }

    /**
     * Looks up the source key for a display name by scanning SBList in insertion order. The first
     * key whose value equals the name exactly, case included, is returned. The result is null when
     * SBList is null or no value matches.
     */
    private String getSBSourceNameFromSBName(String name) {
        String nameValueFromEntity = null;
        if (SBList != null) {
            loop:
            for (Object key : SBList.keySet()) {
                if (SBList.get(key).equals(name)) {
                    nameValueFromEntity = key.toString();
                    System.out.println("key of " + name + "is " + key.toString());
                    break loop;
                }
            }
        }
        return nameValueFromEntity;
    }

}
