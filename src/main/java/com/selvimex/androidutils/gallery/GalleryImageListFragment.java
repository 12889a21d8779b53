/*
 * Shows a list of media attachments fetched from a server-side generic search and, when opened to
 * pick attachments, returns the chosen ones to the calling activity. onCreateView reads the
 * arguments to choose browse or attach mode, wires the host activity's toolbar views, and calls
 * getGalleryList. getGalleryList takes the result column definitions from the local database, or
 * fetches and caches them through attributesListener, before getSearchData posts the search.
 * productListAsyncTask turns the response into EntityAttachment rows through
 * setGalleryListAdapter, which appends to the shared entityAttachmentArrayList, so the tab and
 * refresh handlers reset that list and the adapter first. In attach mode the Done button hands the
 * adapter's selection to DownloadAttachment, whose onPostExecute calls saveAttachments to write
 * the files, set the result and finish the activity.
 */
package com.selvimex.androidutils.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.DownloadHelper;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on GalleryImagesActivty.getInstance() returning the host activity with its toolbar views
 * already inflated; the fragment sets listeners on those shared views each time its own view is
 * created.
 */
public class GalleryImageListFragment extends Fragment {
    ListView listView_gallery;
    TextView text_gallery_count,text_gallery_add_new;
    TextView   text_gallery_details;
    LinearLayout ll_memory_remain, ll_gallery_add_new,ll_header;
    /**
     * Action views from the options menu; they stay null until onCreateOptionsMenu runs, which is
     * why setGalleryListAdapter checks them for null before changing their visibility.
     */
    TextView txt_save_menu,txt_save_done;
    /**
     * Downloads attachment content and writes it to files; created in onCreateView and used by
     * both downloadAttachment and saveAttachments.
     */
    private BitmapManager bitmapManager;
    /**
     * Selects the local-directory listing and the local item-click branch instead of the server
     * search; it starts false.
     */
    boolean isInternalStorage=false;
    private MyDataBaseHelper mydbhelper;
    private Typeface typeFace;
    /**
     * ContentItem in browse mode and RelatedContentItem in attach mode; it names the searched
     * entity and is also the key under which result attribute definitions are cached in the
     * database.
     */
    private String entityName;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Names of the files in the local directory, added from the last array index to the first.
     */
    ArrayList<String> stringArrayList;
    /**
     * Details of local files with non-empty bytes; the local item-click handler indexes it by list
     * position.
     */
    ArrayList<AttachmentDetails> attachmentDetailsArrayList;
    /**
     * Fragment arguments, null when none were given; forwarded unchanged when navigating to
     * GalleryImageListFragmentNew.
     */
    Bundle bundle;
    /**
     * Set in onCreateView when GALLERY_IS_FROM_ATTACH is "true" in any letter case; it enables the
     * Done button and its download-and-return flow.
     */
    boolean isFromAttach=false;
    /**
     * Set only inside attach mode, from GALLERY_IS_FROM_PRD_360; it shows the add-new row, hides
     * the details text and is passed to the adapter.
     */
    boolean isFromPrd360=false;
    /**
     * Rebuilt for each successful result; set to null by the tab and refresh handlers until the
     * next result arrives, and read by the search filter and the Done button.
     */
    GalleryListEntityAttachAdapter galleryListAdapter;
    /**
     * All rows built from search responses, shared with the adapter; setGalleryListAdapter only
     * appends to it.
     */
    ArrayList<EntityAttachment> entityAttachmentArrayList;
    /**
     * Snapshot of the rows chosen when Done was pressed; DownloadAttachment reads it and
     * saveAttachments returns it as JSON.
     */
    ArrayList<EntityAttachment> selectedEntityAttachmentArrayList;
    /**
     * Rebuilt from each successful search response and passed to setGalleryListAdapter; refresh
     * replaces it with an empty list before reloading.
     */
    private ArrayList<HomeList> productList;
    /**
     * Result columns requested in the search's resultDefn, taken from the database cache or from
     * the attribute-definition response.
     */
    private ResultAttribute[] resultAttr;
    /**
     * Typed copy of the last successful response items; set to null at the start of each
     * successful response so a response without items keeps nothing from before.
     */
    HomeList[] searchList;
    ProgressBar memory_progress_bar;
    /**
     * Read by getSearchData in attach mode; when true and a serial is present, the search adds a
     * serial condition.
     */
    boolean includeSerialModelValues=false;
    /**
     * Filled from the GALLERY_IS_FROM_ATTACH_MODEL and GALLERY_IS_FROM_ATTACH_SERIAL arguments in
     * attach mode; both stay null otherwise.
     */
    String modelValue=null;
    String serialValue=null;
    /**
     * Size of the single page requested; getSearchData always asks for page index 0.
     */
    private int GALLERY_PAGE_SIZE=1000;
    /**
     * The watcher currently attached to the activity's filter box, kept so the next search tap can
     * remove it before adding a new one.
     */
    private TextWatcher searchFilterWatcher;
    /**
     * Inflates the layout, decides the mode from the arguments and starts the first load. The
     * click listeners it installs on the activity's search, tab and close views replace any set by
     * an earlier view of this fragment, because a view holds one click listener.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.gallery_image_list_layout, container, false);
        // The icon font is loaded from assets and later applied to the search action text.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listView_gallery = (ListView) view.findViewById(R.id.listView_gallery);
        ImageView text_gallery_Image = (ImageView) view.findViewById(R.id.text_gallery_Image);
        text_gallery_count = (TextView) view.findViewById(R.id.text_gallery_count);
        text_gallery_details = (TextView) view.findViewById(R.id.text_gallery_details);
        text_gallery_add_new = (TextView) view.findViewById(R.id.text_gallery_add_new);
        ll_memory_remain= (LinearLayout) view.findViewById(R.id.ll_memory_remain);
        ll_gallery_add_new= (LinearLayout) view.findViewById(R.id.ll_gallery_add_new);
        ll_header= (LinearLayout) view.findViewById(R.id.ll_header);
        memory_progress_bar= view.findViewById(R.id.memory_progress_bar);
        // The host activity is reached through its static instance, so GalleryImagesActivty must
        // exist before this view is created.
        GalleryImagesActivty.getInstance().text_title.setText("Media Gallery");
        // Local database holding cached result attribute definitions, keyed by entity name.
        mydbhelper = new MyDataBaseHelper(getActivity());
        entityName = "ContentItem";
        bitmapManager = new BitmapManager(getActivity());
        bundle=getArguments();
        // Needed so onCreateOptionsMenu is called and the search and Done action views are
        // created.
        setHasOptionsMenu(true);
        stringArrayList=new ArrayList<>();
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_gallery);
        swiperefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Attach mode is chosen only when GALLERY_IS_FROM_ATTACH equals "true" ignoring case; a
        // missing bundle, a missing key or any other value leaves browse mode with entity
        // ContentItem and the memory row visible.
        if(bundle!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH")!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH").equalsIgnoreCase("true")){
            isFromAttach=true;
            // Product 360 is checked only inside attach mode, so GALLERY_IS_FROM_PRD_360 on its
            // own has no effect.
            if(bundle.getString("GALLERY_IS_FROM_PRD_360")!=null&&bundle.getString("GALLERY_IS_FROM_PRD_360").equalsIgnoreCase("true")){
                isFromPrd360=true;
                text_gallery_details.setVisibility(View.GONE);
                ll_gallery_add_new.setVisibility(View.VISIBLE);
            }
            ll_memory_remain.setVisibility(View.GONE);
            // Since entityName is also the cache key, attach mode's result definition is stored
            // separately from ContentItem's.
            entityName = "RelatedContentItem";
            includeSerialModelValues=true;
            if(bundle!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH_MODEL")!=null){
                modelValue=bundle.getString("GALLERY_IS_FROM_ATTACH_MODEL");
            }
            if(bundle!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH_SERIAL")!=null){
                serialValue=bundle.getString("GALLERY_IS_FROM_ATTACH_SERIAL");
            }

            // Both branches hide the filter row; they differ only in includeSerialModelValues,
            // which decides whether getSearchData adds the serial condition. An empty or absent
            // serial gives false, so only the blank CONTAINS condition is sent.
            if(serialValue!=null&&!serialValue.isEmpty()){
                //get serial gallery and model gallery related to the serial
                includeSerialModelValues=true;
                GalleryImagesActivty.getInstance().ll_filter_layout.setVisibility(View.GONE);
            }else{
                //get model gallery images
                includeSerialModelValues=false;
                GalleryImagesActivty.getInstance().ll_filter_layout.setVisibility(View.GONE);
            }

            // The related tab is drawn as the selected tab whenever attach mode starts.
            GalleryImagesActivty.getInstance().txt_related_gallery.setBackgroundColor(getResources().getColor(R.color.search_action_bar_bg_color));
            GalleryImagesActivty.getInstance().txt_related_gallery.setTextColor(getResources().getColor(R.color.white));
        }

        // The mizedir folder under the app's private files directory is created when absent, so
        // the local listing has a directory to read.
        File dir = new File(getActivity().getFilesDir(), "mizedir");
        if(!dir.exists()){
            dir.mkdirs();
        }

        // Both lists start empty on each view creation; the server path fills
        // entityAttachmentArrayList through setGalleryListAdapter.
        attachmentDetailsArrayList=new ArrayList<>();
        entityAttachmentArrayList=new ArrayList<>();
        text_gallery_count.setText("0 Images");
            // The local listing walks the files from the last array index to the first; the count
            // shows every file, but only files whose attachment bytes are non-empty enter
            // attachmentDetailsArrayList. Example: three files, one of them empty, give "3 Images"
            // and two details, so list positions and detail indexes can differ.
            if (isInternalStorage) {
                File[] files = dir.listFiles();
                if (files.length == 0) {
                    text_gallery_count.setText("0 Images");
                } else {
                    text_gallery_count.setText(files.length + " Images");
                    for (int i = files.length - 1; i >= 0; i--) {
                        stringArrayList.add(files[i].getName());
                        if (files[i].getAbsolutePath() != null) {
                            AttachmentDetails attachmentDetails=AttachmentManager.getInstance()
                                    .getAttachmentFromUri(getActivity(), Uri.fromFile(files[i]));
                            if (attachmentDetails != null&&attachmentDetails.getBytes()!=null&&attachmentDetails.getBytes().length>0) {
                                attachmentDetailsArrayList.add(attachmentDetails);
                            }
                        }

                        }
                    }
             }
        // Add new opens GalleryImageListFragmentNew in gallery_content_frame through
        // NavigationHandler, handing on the same arguments bundle so the new screen sees the same
        // mode flags.
        text_gallery_add_new.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 NavigationHandler navigationHandler=NavigationHandler.getInstance();
                 FragmentTransaction ft = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                 navigationHandler.navigateToFragment(R.id.gallery_content_frame,((AppCompatActivity) getActivity()).getSupportFragmentManager(),ft, new GalleryImageListFragmentNew(),bundle);
             }
         });

        // The activity's close icon behaves like its back button.
        GalleryImagesActivty.getInstance().text_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    GalleryImagesActivty.getInstance().onBackPressed();

            }
        });

        // Tapping search swaps the title for the filter box; typed text is passed to the adapter's
        // filter, and nothing is filtered while no adapter exists.
        GalleryImagesActivty.getInstance().text_search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryImagesActivty.getInstance().text_title.setVisibility(View.GONE);
                GalleryImagesActivty.getInstance().et_search_filter.setVisibility(View.VISIBLE);
                // The previous TextWatcher is removed before a new one is added, so each keystroke
                // filters once.
                GalleryImagesActivty.getInstance().et_search_filter.removeTextChangedListener(searchFilterWatcher);
                GalleryImagesActivty.getInstance().et_search_filter.addTextChangedListener(searchFilterWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //filter
                        if(galleryListAdapter!=null){
                            galleryListAdapter.getFilter().filter(charSequence.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }
        });

        // Item clicks act only in the local-storage branch and only in attach mode: the chosen
        // file's path is returned both as the filePath extra and as the intent data, then the
        // activity finishes. A position at or beyond the size of attachmentDetailsArrayList is
        // ignored.
        listView_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isInternalStorage) {
                    if (bundle != null && bundle.getString("GALLERY_IS_FROM_ATTACH") != null && bundle.getString("GALLERY_IS_FROM_ATTACH").equalsIgnoreCase("true")) {
                        if(attachmentDetailsArrayList!=null&&attachmentDetailsArrayList.size()>i) {
                            Intent intent = new Intent();
                            intent.putExtra("filePath", attachmentDetailsArrayList.get(i).getFile_path());
                            intent.setData(Uri.parse(attachmentDetailsArrayList.get(i).getFile_path()));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }


                }
            }
        });

        // Memory figures come from GalleryUtils as gigabyte strings and are shown as available of
        // total.
        TextView text_gallery_memory_details= (TextView) view.findViewById(R.id.text_gallery_memory_details);
        String memoryAvailable= GalleryUtils.getInstance().getAvailableMemoryInGB();
        String memoryTotal= GalleryUtils.getInstance().getTotalMemoryInGB();
        text_gallery_memory_details.setText(memoryAvailable+"GB of "+memoryTotal+"GB Remaining");

        // The bar works in whole gigabytes: both strings are parsed and rounded, max is the total
        // and progress is the used part. Example: available "12.6" and total "63.8" round to 13
        // and 64, so the bar shows 51 of 64. Null or empty strings leave the bar untouched.
        if (memoryTotal!=null&&!memoryTotal.isEmpty()&&memoryAvailable!=null&&!memoryAvailable.isEmpty()){
            int availableMemory=Math.round(Float.parseFloat(memoryAvailable));
            int totalMemory=Math.round(Float.parseFloat(memoryTotal));
            memory_progress_bar.setMax(totalMemory);
            memory_progress_bar.setProgress(totalMemory-availableMemory);
        }

        // The first load runs in browse mode when local storage is off and in attach mode in every
        // case; with isInternalStorage false, as initialised, both modes load from the server.
        // Exceptions raised while starting the load are only logged.
        try {
            if (isInternalStorage == false&&isFromAttach==false) {
                getGalleryList();
              }else if(isFromAttach){
                getGalleryList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Switching to the related tab sets includeSerialModelValues, clears the rows and adapter,
        // reloads, and swaps the tab colours; it does nothing in the local-storage branch.
        GalleryImagesActivty.getInstance().txt_related_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //related gallery
                if(isInternalStorage==false) {
                    includeSerialModelValues = true;
                    entityAttachmentArrayList=new ArrayList<>();
                    galleryListAdapter=null;
                    listView_gallery.setAdapter(null);
                    getGalleryList();
                    GalleryImagesActivty.getInstance().txt_related_gallery.setBackgroundColor(getResources().getColor(R.color.search_action_bar_bg_color));
                    GalleryImagesActivty.getInstance().txt_related_gallery.setTextColor(getResources().getColor(R.color.white));

                    GalleryImagesActivty.getInstance().txt_all_gallery.setBackgroundColor(getResources().getColor(R.color.white));
                    GalleryImagesActivty.getInstance().txt_all_gallery.setTextColor(getResources().getColor(R.color.enabled_text_color));
                }
            }
        });

        // Switching to all clears includeSerialModelValues so getSearchData omits the serial
        // condition, then resets and reloads like the related tab.
        GalleryImagesActivty.getInstance().txt_all_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //all gallery
                includeSerialModelValues=false;
                entityAttachmentArrayList=new ArrayList<>();
                galleryListAdapter=null;
                listView_gallery.setAdapter(null);
                getGalleryList();
                GalleryImagesActivty.getInstance().txt_all_gallery.setBackgroundColor(getResources().getColor(R.color.search_action_bar_bg_color));
                GalleryImagesActivty.getInstance().txt_all_gallery.setTextColor(getResources().getColor(R.color.white));

                GalleryImagesActivty.getInstance().txt_related_gallery.setBackgroundColor(getResources().getColor(R.color.white));
                GalleryImagesActivty.getInstance().txt_related_gallery.setTextColor(getResources().getColor(R.color.enabled_text_color));
            }
        });

        // The spinner is stopped at once rather than when results arrive; the reload follows the
        // same mode test as the first load, resetting productList, the rows and the adapter before
        // fetching.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swiperefresh.setRefreshing(false);
                        attachmentDetailsArrayList=new ArrayList<>();
                        entityAttachmentArrayList=new ArrayList<>();
                        text_gallery_count.setText("0 Images");
                        if (isInternalStorage==false&&isFromAttach==false){
                            productList=new ArrayList<>();
                            listView_gallery.setAdapter(null);
                            galleryListAdapter=null;
                            getGalleryList();
                        }else if(isFromAttach){
                            productList=new ArrayList<>();
                            listView_gallery.setAdapter(null);
                            galleryListAdapter=null;
                            getGalleryList();
                        }
                    }
                }
        );
        return view;
    }

    /**
     * The search needs the result attributes first: when the database holds them for entityName
     * they are loaded and the search starts at once; otherwise, if online, the Attributes task
     * fetches them and attributesListener continues. Offline with nothing cached, no request is
     * made and no message is shown.
     */
    private void getGalleryList(){
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {

                resultAttr = mydbhelper.getResultDefAttributes(entityName);
                getSearchData();

        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attributesObj = new Attributes(
                        attributesListener);
                Bundle b = new Bundle();
                b.putString("entityName", entityName);
                attributesObj.getAttributes(getActivity(), b);
            }
        }

    }

    /**
     * Handles the attribute-definition response; a null response or null items do nothing. The
     * result attributes come from the entity definition's attribute array or its resultDefn JSON;
     * without an entity definition, from the item's own non-empty attribute array or its
     * resultDefn JSON. Non-null attributes are saved under entityName so the next getGalleryList
     * takes the cached path, and the search then starts. A non-SUCCESS status clears resultAttr
     * and starts no search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(
                MizeResponse output) {

            if (output!= null) {
                if(output.getItems()!=null) {
                    // The items are serialised back to JSON and parsed again so Gson can give them
                    // the typed SavedSearchDetailItem shape.
                    String json = new Gson().toJson(output.getItems());
                    if (output.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchList = new Gson()
                                .fromJson(json,
                                        SavedSearchDetailItem[].class);

                        // Only the first returned item is read for its definition.
                        SearchEntityDefn searchEntityDefn = searchList[0]
                                .getSearchEntityDefn();
                        if (searchEntityDefn != null) {
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson()
                                        .fromJson(
                                                searchEntityDefn
                                                        .getResultDefn(),
                                                ResultDefinition.class);

                                // In this branch getSearchData runs even when the parsed
                                // definition has no attributes; the request then carries an empty
                                // resultDefn attribute array.
                                resultAttr = resultDefinition
                                        .getAttributes();
                                if (resultAttr != null)
                                    mydbhelper
                                            .saveEntityDefAttributes(
                                                    entityName, resultAttr,
                                                    null);
                                getSearchData();
                            } else {
                                resultAttr = searchEntityDefn
                                        .getResultAttributes();
                                if (resultAttr != null)
                                    mydbhelper
                                            .saveEntityDefAttributes(
                                                    entityName, resultAttr,
                                                    null);
                                getSearchData();
                            }
                        } else {
                            if (searchList[0].getResultAttributes() != null
                                    && searchList[0].getResultAttributes().length > 0) {
                                resultAttr = searchList[0]
                                        .getResultAttributes();
                                if (resultAttr != null)
                                    mydbhelper
                                            .saveEntityDefAttributes(
                                                    entityName, resultAttr,
                                                    null);
                                getSearchData();
                            } else {
                                // When the item has neither attributes nor a resultDefn, or the
                                // definition parses to null, no search is started and the list
                                // stays as it was.
                                if (searchList[0].getResultDefn() != null) {
                                    ResultDefinition resultDefinition = new Gson()
                                            .fromJson(
                                                    searchList[0]
                                                            .getResultDefn(),
                                                    ResultDefinition.class);
                                    if (resultDefinition != null) {
                                        resultAttr = resultDefinition
                                                .getAttributes();
                                        if (resultAttr != null)
                                            mydbhelper
                                                    .saveEntityDefAttributes(
                                                            entityName,
                                                            resultAttr, null);
                                        getSearchData();
                                    }
                                }
                            }
                        }
                    } else {
                        resultAttr = null;
                    }
                }
            }
        }
    };

    /**
     * Builds the two action views each time the menu is created; they come from separate action
     * views that share the btn_save id. txt_save_menu shows the SEARCH_IMAGE text in the icon font
     * and opens the search box, while txt_save_done returns the selection. The list-size check
     * after the mode checks runs last and sets the final visibility of both from whether any rows
     * are loaded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.gallery_menu_list_selection, menu);

        txt_save_menu = (TextView) menu.findItem(R.id.gallery_img_details_save)
                .getActionView().findViewById(R.id.btn_save);

        txt_save_done = (TextView) menu.findItem(R.id.gallery_img_details_done)
                .getActionView().findViewById(R.id.btn_save);

        txt_save_menu.setText(getResources().getString(R.string.SEARCH_IMAGE));
        if(isFromAttach) {
            txt_save_menu.setVisibility(View.VISIBLE);
            txt_save_menu.setTypeface(typeFace);
            txt_save_done.setText("Done");
            txt_save_done.setVisibility(View.VISIBLE);
        }else {
            txt_save_menu.setTypeface(typeFace);
            txt_save_done.setVisibility(View.GONE);
        }
               /**When opened from product 360, selecting gallery images is not supported*/
            if(isFromPrd360){
                txt_save_done.setVisibility(View.GONE);
                txt_save_menu.setVisibility(View.GONE);
            }

            if(entityAttachmentArrayList!=null&&entityAttachmentArrayList.size()>0){
                txt_save_menu.setVisibility(View.VISIBLE);
                txt_save_done.setVisibility(View.VISIBLE);
            }else {
                txt_save_menu.setVisibility(View.GONE);
                txt_save_done.setVisibility(View.GONE);
            }



        // Done copies the adapter's selected entries into a new list, removing each from the
        // adapter's map as it goes, so the selection is empty afterwards. The copy is stored in
        // selectedEntityAttachmentArrayList before DownloadAttachment starts because
        // doInBackground reads that field. In browse mode the click does nothing.
        txt_save_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFromAttach){
                    Map<String, EntityAttachment> entityAttachmentMap=galleryListAdapter.getSelectedList();
                    ArrayList<EntityAttachment> entityAttachmentArrayList=new ArrayList<>();
                    if(entityAttachmentMap!=null&&entityAttachmentMap.size()>0) {
                        Iterator iterator = entityAttachmentMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, EntityAttachment> entry = (Map.Entry) iterator.next();
                            entityAttachmentArrayList.add(entry.getValue());
                            iterator.remove();
                        }
                    }

                    selectedEntityAttachmentArrayList=entityAttachmentArrayList;
                    DownloadAttachment downloadAttachments=new DownloadAttachment();
                    downloadAttachments.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });
        // Opens the same filter box as the search icon and replaces searchFilterWatcher, so
        // whichever of the two was tapped last owns the single watcher.
        txt_save_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryImagesActivty.getInstance().text_title.setVisibility(View.GONE);
                GalleryImagesActivty.getInstance().et_search_filter.setVisibility(View.VISIBLE);
                GalleryImagesActivty.getInstance().et_search_filter.removeTextChangedListener(searchFilterWatcher);
                GalleryImagesActivty.getInstance().et_search_filter.addTextChangedListener(searchFilterWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //filter
                        if(galleryListAdapter!=null){
                            galleryListAdapter.getFilter().filter(charSequence.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }
        });

    }

    /**
     * Posts one search for entityName whose resultDefn lists each cached result attribute's name,
     * type, label, hidden, alignment, labelCode and displayType; with no cached attributes that
     * list is empty. Page 0 with GALLERY_PAGE_SIZE rows is requested, so with 1000 as set, rows
     * past the first 1000 are not fetched. Offline, only a toast is shown.
     */
    private void getSearchData() {

        if (ConnectionManager.getInstance().isInternetAvailable(
                getActivity())) {

            Bundle b = new Bundle();
            try {
                JSONObject requestJasonObj = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                JSONObject jasonObject = new JSONObject();
                jasonObject.put("value", "");
                jasonObject.put("condition", "CONTAINS");
                jsonArray.put(jasonObject);
                // The serial condition is added only in attach mode with includeSerialModelValues
                // true and a non-empty serial. Example: related tab with a serial gives two
                // conditions in attributes; the all tab or a missing serial leaves only the blank
                // CONTAINS one.
                if(isFromAttach&&includeSerialModelValues){
                    if(serialValue!=null&&!serialValue.isEmpty()) {
                        JSONObject json = new JSONObject();
                        json.put("value", serialValue);
                        json.put("name", "master_ContentItemEntity_Code");
                        json.put("condition", "IN");
                        jsonArray.put(json);
                    }
                }

                JSONObject resultDefnObject = new JSONObject();
                JSONArray resultDefnArrayObject = new JSONArray();

                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {

                        JSONObject resultAttrJason = new JSONObject();
                        resultAttrJason.put("name",
                                resultAttr[i].getName());
                        resultAttrJason.put("type",
                                resultAttr[i].getType());
                        resultAttrJason.put("label",
                                resultAttr[i].getLabel());
                        resultAttrJason.put("hidden",
                                resultAttr[i].getHidden());
                        resultAttrJason.put(
                                "alignment",
                                resultAttr[i].getAlignment());
                        resultAttrJason.put("labelCode",
                                resultAttr[i].getLabelCode());
                        resultAttrJason.put("displayType",
                                resultAttr[i].getDisplayType());

                        resultDefnArrayObject.put(resultAttrJason);
                    }

                }
                resultDefnObject.put("attributes",
                        resultDefnArrayObject);

                    requestJasonObj.put("entityName",
                            entityName);
                    // Paging values go into the JSON as the strings "0" and "1000", and into the
                    // bundle as ints for the task.
                    requestJasonObj.put("pageIndex", "0");
                    requestJasonObj.put("pageSize", "" + GALLERY_PAGE_SIZE);
                    requestJasonObj.put("attributes", jsonArray);
                // For the technician group the entity name already put above is replaced with
                // ActivityUser; the rest of the request is unchanged.
                if (CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("technician")) {
                    requestJasonObj.put("entityName", "ActivityUser");
                }
                    requestJasonObj.put("resultDefn",
                            resultDefnObject);
                String postData = requestJasonObj.toString();

                // serviceUrl is added only for a logged-in user; otherwise the bundle carries no
                // serviceUrl.
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    b.putString("serviceUrl",
                            "/generic/searchResults");
                }

                b.putString("JSON_POST_DATA", postData);
                b.putInt("pageIndex", 0);
                b.putInt("pageSize", GALLERY_PAGE_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task runs on AsyncTaskManager.THREAD_POOL and reports its result to
            // productListAsyncTask.
            GenericSearchEntityResultsAsyncTaskPost loginAsyncTask = new GenericSearchEntityResultsAsyncTaskPost(
                    (AppCompatActivity) getActivity(), b,
                    productListAsyncTask);
            loginAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            Toast.makeText(getActivity(),
                    "Please check internet connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Receives the search response. On SUCCESS with items it copies them into a new productList
     * and builds the rows; on any other status, or SUCCESS without items, it shows the first app
     * message, hides the search button and resets the count to "0 Images". A null response is
     * ignored, and exceptions are logged.
     */
    final AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {


        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse output) {

            if (output != null) {
                try {
                    if (output != null && output.getMeta() != null && output.getMeta().getStatus() != null
                            && output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        searchList = null;
                        if (output.getItems() != null) {
                            String json = new Gson().toJson(output
                                    .getItems());
                            // The response items go through a JSON round trip into HomeList[] and
                            // are copied in order into productList.
                            searchList = new Gson().fromJson(json, HomeList[].class);
                            productList = new ArrayList<HomeList>();
                            if (searchList!=null&&searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }

                            if (productList != null) {
                                setGalleryListAdapter(productList);

                            }
                            txt_save_menu.setVisibility(View.VISIBLE);
                        } else {
                            if (output.getMeta() != null) {
                                handleFailureCase(output.getMeta());
                            }
                            txt_save_menu.setVisibility(View.GONE);
                            text_gallery_count.setText("0 Images");
                        }
                    } else {
                        if (output.getMeta() != null) {
                            handleFailureCase(output.getMeta());
                        }
                        txt_save_menu.setVisibility(View.GONE);
                        text_gallery_count.setText("0 Images");
                    }

                    // The adapter, if one exists, is told its data changed after either outcome.
                    if(galleryListAdapter!=null){
                        galleryListAdapter.notifyDataSetChanged();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }
    };


    /**
     * Turns each search row into an EntityAttachment and appends it, looping over a copy of the
     * given list. The count label shows the number of search rows as "N Files". Each row's
     * attributes are matched by name ignoring case; if a name occurs twice the later value wins,
     * and a name that never occurs leaves url and name null and the other fields empty.
     */
    private void setGalleryListAdapter( ArrayList<HomeList> productList) {
        text_gallery_count.setText(productList.size()+" Files");
        ArrayList<HomeList> copyProductList=new ArrayList<>(productList);
        for (HomeList homeList:copyProductList){
            // Example: attributes master_Id "42" and master_LatestAttachmentName "a.jpg" and
            // nothing else give entityId "42", id 42, name "a.jpg", url null and empty title,
            // description, dates and size.
            String name = null;
            String createdDate = "";
            String modifiedDate="";
            String description="";
            String url=null;
            String id= "";
            String title= "";
            String fileSize= "";

            if (homeList!=null&&homeList.getAttributes()!=null) {
                for (int i = 0; i < homeList.getAttributes().length; i++) {
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentUrl")) {
                        url = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentName")) {
                        name = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentDescription")) {
                        description = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentDate")) {
                        createdDate = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentModifiedDate")) {
                        modifiedDate = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentTitle")) {
                        title = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_Id")) {
                        id = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_LatestAttachmentFileSize")) {
                        fileSize = homeList.getAttributes()[i].getValue();
                    }
                }
            }
            EntityAttachment entityAttachment=new EntityAttachment();
            entityAttachment.setName(name);
            entityAttachment.setTitle(title);
            entityAttachment.setFileSize(fileSize);
            entityAttachment.setUrl(url);
            entityAttachment.setDescription(description);
            entityAttachment.setAttachmentDate(createdDate);
            entityAttachment.setModifiedDate(modifiedDate);
            entityAttachment.setEntityId(id);
            // The id is kept both as the master_Id text and parsed as a long.
            entityAttachment.setId(Long.parseLong(id));
            // Items are appended to the fragment-wide list, not a fresh one; callers that reload
            // must reset entityAttachmentArrayList first (as onRefresh and the tab switch handlers
            // do) or results are shown twice.
            entityAttachmentArrayList.add(entityAttachment);
        }

        // A fresh adapter is built over the shared list each time, so it shows every row appended
        // so far; with no rows both action buttons are hidden and no adapter is built.
        if(entityAttachmentArrayList!=null&&entityAttachmentArrayList.size()>0){
            boolean showAlwaysSaveOption=true;
            // The adapter's always-save option is off only when GALLERY_IS_FROM_ATTACH is "true".
            if(bundle!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH")!=null&&bundle.getString("GALLERY_IS_FROM_ATTACH").equalsIgnoreCase("true")){
                showAlwaysSaveOption=false;
            }else {
                showAlwaysSaveOption=true;
            }
            galleryListAdapter = new GalleryListEntityAttachAdapter(getActivity(),  entityAttachmentArrayList,showAlwaysSaveOption,text_gallery_count,isFromPrd360);
            listView_gallery.setAdapter(galleryListAdapter);
            if(txt_save_menu!=null) {
                txt_save_menu.setVisibility(View.VISIBLE);
            }
            // Done returns a selection, so it shows only in attach mode, never from product 360.
            if(txt_save_done!=null && isFromAttach && !isFromPrd360) {
                txt_save_done.setVisibility(View.VISIBLE);
            }
        }else {
            if(txt_save_menu!=null) {
                txt_save_menu.setVisibility(View.GONE);
            }
            if(txt_save_done!=null) {
                txt_save_done.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the short description of the first app message as a toast; an empty message list shows
     * nothing.
     */
    public void handleFailureCase(ResponseMeta response) {
        if (response != null&&response.getAppMessages().size()>0) {
            Toast.makeText(getActivity(), "" + response.getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads the selected attachments off the main thread behind a modal, non-cancelable
     * progress dialog, then saves them and returns them to the caller through saveAttachments.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(getActivity(), "Attachments",
                    "Loading", true, false);
            // The standard dialog content is replaced with the attachments progress layout.
            progress.setContentView(R.layout.mz_attachments_progress_bar_layout);
            TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once every download has been tried; the dialog is closed
            // before saveAttachments finishes the activity.
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Background priority plus one more-favourable step, so the downloads run below normal
            // foreground work but above plain background threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            try {
                // Downloads run one after another on this worker thread; items without a url
                // are skipped.
                for (int i = 0; i < selectedEntityAttachmentArrayList.size(); i++) {
                    // An attachment is skipped when DownloadHelper's map already has a key equal
                    // to its url with spaces replaced by %20; for example a url ending in "my
                    // pic.jpg" is looked up as ending in "my%20pic.jpg".
                    if (selectedEntityAttachmentArrayList.get(i).getUrl() != null && !DownloadHelper.getInstance().getmMapImages().containsKey(selectedEntityAttachmentArrayList.get(i).getUrl().replaceAll(" ", "%20"))) {
                        downloadAttachment(selectedEntityAttachmentArrayList.get(i).getUrl(), selectedEntityAttachmentArrayList.get(i).getName());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Downloads one file through BitmapManager, stores its content in DownloadHelper's shared map
     * under the returned file name and writes it to a file named fileName. It runs on the
     * DownloadAttachment worker thread; a null result or any exception leaves that file out
     * without stopping the loop.
     */
    public  void downloadAttachment(String fileUrl,String fileName){
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(fileUrl,fileName);
            if (fileAttachment != null) {
                DownloadHelper.getInstance().getmMapImages().put(fileAttachment.getFileName(), fileAttachment.getInputStream());
                DownloadHelper.getInstance().setmMapImages(DownloadHelper.getInstance().getmMapImages());
                bitmapManager.copyInputStreamToFile(getActivity(), DownloadHelper.getInstance().getmMapImages().get(fileAttachment.getFileName()),fileName);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes every entry currently in DownloadHelper's shared map to a file named by its key,
     * reading each value as a byte array. The finally block sets the result and finishes the
     * activity even if a write fails; the fileAttachmentName extra holds the selected attachments
     * as a JSON array.
     */
    public void saveAttachments() {
        try {
            for (Object item : DownloadHelper.getInstance().getmMapImages().entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                bitmapManager.copyInputStreamToFile(getActivity(), (byte[]) entry.getValue(), (String) entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {


            Intent intent = new Intent();
            Gson gson=new Gson();
            intent.putExtra("fileAttachmentName", gson.toJson(selectedEntityAttachmentArrayList));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        }
    }
}
