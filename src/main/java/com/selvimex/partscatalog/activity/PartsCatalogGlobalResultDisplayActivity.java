/*
 * Hosts the parts catalog search flow in one fragment container and picks the first screen from
 * the launching intent's extras: global search results, keyword search, or a table of contents
 * fetched by catalog id for the Recents path. It stores itself in a static field so fragments and
 * helpers can reach it. The options menu builds a cart badge, and each resume refreshes the badge
 * count through a background cart request. Tapping the badge opens the cart for a result, which
 * either starts a checkout or is passed back to this activity's caller. PartsCatalogSpecs is
 * pointed at this activity's container on create and resume, and back to the main or sub activity
 * on pause. Static helpers at the end turn a BomItem into a display title or the suffix of its
 * code.
 */
package com.selvimex.partscatalog.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.partinformation.common.PartImageInfo;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTaskListener;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.fragments.PartsCatalogGlobalSearchResultsFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogSearchKeyWordsFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the table of contents task listener so the Recents path gets the catalog response in
 * onPartsCatalogTableContentsRetrieveTaskCompleted.
 */
public class PartsCatalogGlobalResultDisplayActivity extends AppCompatActivity implements PartsCatalogTableContentsRetrieveTaskListener {

    /**
     * Set to the current instance in onCreate and not cleared in this class, so it holds the most
     * recently created instance. onResume, showCartCount and handleServiceFailure all reach the
     * activity through it.
     */
    public static PartsCatalogGlobalResultDisplayActivity partsCatalogGlobalResultDisplayActivity = null;
    private PartsCatalogDataBaseHelper partsCatalogDataBaseHelper = null;

    public MZNavigationdrawer mzNavigationdrawer;
    /**
     * Static selection state shared with other classes. Only the three header codes and
     * bomItemSelectedPosition are reset in onDestroy.
     */
    public static BomItem bomItem, selectedBomItem;
    public static String hederOneCode;
    public static String headerTwoCode;
    public static String headerThreeCode;
    public static String seletedBomItem;
    /**
     * -1 means no BOM row is selected, and onDestroy restores this value.
     */
    public static int bomItemSelectedPosition = -1;

    public static String expandUptoBomItem;
    /**
     * Assigned only in onCreateOptionsMenu, so these stay null until the menu is built; the cart
     * callback null-checks cartCount before writing to it.
     */
    public MenuItem cart_view_menu_item, print_pdf_menu_item, print_catalog_menu_item, item_overflow_menu_icon;
    public View cart_view;
    public TextView cartIcon, cartCount;
    public ProgressBar cartCountProgress;
    Typeface typeface_images;
     public String hotspotShape = "circle";

    public String hotspotColor = "#a4ff5c";

    /**
     * extras holds the launching intent's bundle. It is changed in place (go_to_results, isFrom)
     * before it is handed to fragments and to the cart activity.
     */
    Bundle extras, receivedBundle;

    public  static PartsCatalogGlobalResultDisplayActivity getPartsCatalogGlobalResultDisplayActivityInstance() {
        return partsCatalogGlobalResultDisplayActivity;
    }

    public PartsCatalogDataBaseHelper getPartsCatalogDbHelper() {
        return partsCatalogDataBaseHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the branded style is in place when the
        // window and action bar are created.
        setAppTheme();
        super.onCreate(savedInstanceState);
        // Published before any fragment is created, so fragments that call the static getter
        // during their own setup get this instance.
        partsCatalogGlobalResultDisplayActivity = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Launches from global search or from an import-to-model flow first set up the shared
        // catalog specs for this container.
        if(bundle!=null && (bundle.containsKey("isFromGlobalSearch") || bundle.containsKey("importToModalKey"))){
            PartsCatalogSpecs.getInstance().initPartsCatalogSpecsFromOtherSB(this, R.id.display_result);
        }
        mzNavigationdrawer = new MZNavigationdrawer(this, null, null, R.id.display_result);

        // Opens the catalog database under the fixed name partsCatalog.db; other code reads it
        // through getPartsCatalogDbHelper.
        partsCatalogDataBaseHelper = new PartsCatalogDataBaseHelper(PartsCatalogGlobalResultDisplayActivity.this, "partsCatalog.db");
        PartsCatalogSpecs.getInstance().setContainer_ID(this, R.id.display_result);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme set above must supply an
        // action bar.
        actionBar.setCustomView(R.layout.parts_catalog_actionbar_in_keywords);
        // Icon font used later for the cart badge glyph in onCreateOptionsMenu.
        typeface_images = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        Button back_arrow_button = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        Button scan_button = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        Button favourite_button = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        Button clear_text_button = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        TextView action_bar_title_text = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        TextView skip_button = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);

        // Changing Background colors, according to selected theme
        CXBranding.getInstance().setActionBarBackArrowColor(PartsCatalogGlobalResultDisplayActivity.this, back_arrow_button);
        CXBranding.getInstance().setActionBarBackArrowColor(PartsCatalogGlobalResultDisplayActivity.this, scan_button);
        CXBranding.getInstance().setActionBarBackArrowColor(PartsCatalogGlobalResultDisplayActivity.this, clear_text_button);
        CXBranding.getInstance().setActionBarTitleColor(PartsCatalogGlobalResultDisplayActivity.this, action_bar_title_text);
        CXBranding.getInstance().setActionBarBackArrowColor(PartsCatalogGlobalResultDisplayActivity.this, skip_button);
        CXBranding.getInstance().setActionBarColor(PartsCatalogGlobalResultDisplayActivity.this, actionBar.getCustomView());

        extras = getIntent().getExtras();
        // When the intent carries no extras, no fragment is added and the container stays empty.
        if (extras != null) {

            // isFrom picks the first screen. GetStarted shows global search results, Recents
            // fetches the table of contents for partId, and anything else, including a missing
            // isFrom, shows the keyword search.
            if(extras.getString("isFrom") != null && extras.getString("isFrom").equalsIgnoreCase("GetStarted")) {
                // go_to_results is set to 0 in every branch before the extras reach a fragment.
                extras.putInt("go_to_results", 0);
                PartsCatalogGlobalSearchResultsFragment partsCatalogSearchResultsFragment = new PartsCatalogGlobalSearchResultsFragment();
                partsCatalogSearchResultsFragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.display_result, partsCatalogSearchResultsFragment).commit();
            }else if(extras.getString("isFrom") != null && extras.getString("isFrom").equalsIgnoreCase("Recents")){
                extras.putInt("go_to_results", 0);
                // Without a partId the Recents path shows nothing. With one, the fragment is added
                // later in the task callback.
                if(extras.getString("partId") != null) {
                    getPartsCatalogTableOfContents(extras.getString("partId"));
                }
            } else{
                extras.putInt("go_to_results", 0);
                PartsCatalogSearchKeyWordsFragment partsCatalogSearchKeyWordsFragment = new PartsCatalogSearchKeyWordsFragment();
                partsCatalogSearchKeyWordsFragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.display_result, partsCatalogSearchKeyWordsFragment).commit();
            }
        }

        // Each back stack change calls onResume on the global search results fragment if it is
        // attached under its class-name tag, so it refreshes when it shows again after a pop.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if(fm != null){
                    PartsCatalogTableOfContentFragment tableOfContentFragment = (PartsCatalogTableOfContentFragment) fm.findFragmentByTag(PartsCatalogTableOfContentFragment.class.getName());
                    PartsCatalogGlobalSearchResultsFragment partsCatalogGlobalSearchResultsFragment = (PartsCatalogGlobalSearchResultsFragment) fm.findFragmentByTag(PartsCatalogGlobalSearchResultsFragment.class.getName());
                    if(partsCatalogGlobalSearchResultsFragment != null){
                        partsCatalogGlobalSearchResultsFragment.onResume();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only tablets in landscape get custom handling; all other devices use the default back
        // behavior.
        if(Utils.getInstance().isTablet(PartsCatalogGlobalResultDisplayActivity.this) && Utils.getInstance().isLandscapeMode(PartsCatalogGlobalResultDisplayActivity.this)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int backstackCount = fragmentManager.getBackStackEntryCount();
            // With two or more entries, one back press removes an attached table of contents
            // fragment, found by its fully qualified class-name tag. It then pops the back stack
            // up to and including the entry named with that tag.
            if(backstackCount >= 2) {
                String tabletDetailsFragListTag = "com.selvimex.partscatalog.fragments.PartsCatalogTableOfContentFragment";
                Fragment fragById = fragmentManager.findFragmentByTag(tabletDetailsFragListTag);
                //check fragment is in the view or not
                if(fragById != null) {
                    FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                    beginTransaction.remove(fragById);
                    beginTransaction.commit();
                    //remove the fragment from stack
                    fragmentManager.popBackStack(tabletDetailsFragListTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
            // With exactly one entry the activity finishes instead of popping, so the last
            // fragment is not popped on its own; otherwise one entry is popped as usual.
            if(backstackCount == 1){
                finish();
            }else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the cart screen with all launching extras and does nothing when extras is null.
     * Request code 9988 is used when both import keys are present, so the result goes back to the
     * caller; otherwise 9999 is used, so a checkout can follow.
     */
    public void launchCartActivity() {

        if (extras != null) {

            // to add bom to ENTITY
            if( extras.getString("importToModalKey" ) != null
                    && extras.getString("importToEntityId" ) !=null) {

                Intent cartIntent = new Intent(PartsCatalogGlobalResultDisplayActivity.this, ShowCartViewActivity.class);
                cartIntent.putExtras(extras);

                startActivityForResult(cartIntent, 9988);
            } else {

                Intent cartIntent = new Intent(PartsCatalogGlobalResultDisplayActivity.this, ShowCartViewActivity.class);
                cartIntent.putExtras(extras);
                startActivityForResult(cartIntent, 9999);
            }
        }
    }

    /**
     * Applies the branded theme with BlueActionBarTheme2 as its base style.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartsCatalogGlobalResultDisplayActivity.this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on each resume through the static instance, which onCreate set
        // to this activity.
        getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
        // A feature flag can lock the screen to portrait. The flag is checked against the activity
        // held by PartsCatalogSpecs.
        if(AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            /** This sets the orientation to portrait **/
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Makes this activity the fragment container again, undoing the switch that onPause makes
        // for lookup and global searches.
        PartsCatalogSpecs.getInstance().setContainer_ID(this, R.id.display_result);
        // When the shared part info came from a where-used lookup, the table of contents is shown
        // on resume.
        if(PartInfoHolder.getInstance().getPartImageInfo() != null && PartInfoHolder.getInstance().getPartImageInfo().isFromWhereUsed()){
            PartsCatalogSpecs.getInstance().moveToFragment(new PartsCatalogTableOfContentFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles request 9999: a successful cart result with extras starts the checkout activity
        // named by the CART_CHECKOUT intent property and passes it the returned bundle. Other
        // results are ignored.
        if (requestCode == 9999) {

            if(resultCode == RESULT_OK){

                if(data!=null && data.getExtras()!=null){

                    Bundle returnTransactionBundle = data.getExtras();
                    // Building an Intent object and starting the class using the Intent object.
                    Utils utils = Utils.getInstance();
                    String cartCheckoutStr = utils.getIntentProperty(PartsCatalogGlobalResultDisplayActivity.this, "CART_CHECKOUT");

                    // The property value is used as the intent's action string.
                    Intent cartCheckoutAty = new Intent(cartCheckoutStr);

                    cartCheckoutAty.putExtras(returnTransactionBundle);
                    startActivity(cartCheckoutAty);
                }
            }
        } else if (requestCode == 9988) {

            // Handles request 9988: the cart's extras, if any, and its result code go unchanged to
            // this activity's caller, and the activity finishes whether or not the result was OK.
            Intent msIntent = new Intent();
            if(data!=null && data.getExtras()!=null){
                Bundle mizeBundle = data.getExtras();
                msIntent.putExtras(mizeBundle);
            }
            // OK -1 resultCode
            if(resultCode == RESULT_OK){
                setResult(resultCode, msIntent);
                finish();
            } else{
                setResult(resultCode, msIntent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause, the shared container id goes back to the sub activity for lookup searches or
        // to the main activity for global searches. Other search types leave it pointing here.
        if(extras != null && extras.getString("type_of_search") != null && extras.getString("type_of_search").equals("lookup_search")) {
            PartsCatalogSpecs.getInstance().setContainer_ID(PartsCatalogSpecs.getInstance().getSubActivityInstance(), PartsCatalogSpecs.getInstance().getSubContainer_ID());
        }else if(extras != null && extras.getString("type_of_search") != null && extras.getString("type_of_search").equals("global_search")){
            PartsCatalogSpecs.getInstance().setContainer_ID(PartsCatalogSpecs.getInstance().getMainActivityInstance(), PartsCatalogSpecs.getInstance().getMainContainer_ID());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the header codes and the selection position so a new instance starts with no
        // selection; the other static fields keep their values.
        headerThreeCode = null;
        headerTwoCode = null;
        hederOneCode = null;
        bomItemSelectedPosition = -1;
    }

    //This method is called  to retrieve the Parts catalog table of contents based on the parts catalog id
    private void getPartsCatalogTableOfContents(String partsCatalogId) {

        // The catalog id reaches the task under the PARTS_CATALOG_ID key.
        Bundle pCatalogBundle = new Bundle();
        pCatalogBundle.putString("PARTS_CATALOG_ID", partsCatalogId);
        // When offline no request is made and no callback follows, so the Recents screen stays
        // empty.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new PartsCatalogTableContentsRetrieveTask(this).getPartsCatalogTableContents(this, pCatalogBundle);
        }
    }

    /**
     * Requests the cart from the /cart/retrieve service and updates the badge and the shared pick
     * list from the result. It relies on cartCount and cartCountProgress from the menu, which are
     * still null if the menu has not been built yet.
     */
    public void showCartCount() {

        try {
            AsyncTaskListener cartListTskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int value) {

                }

                @Override
                public void OnTaskCompleted(final MizeResponse qrCodeResult) {
                    try {
                        // Responses without meta or status are ignored and the badge is left as it
                        // was.
                        if (qrCodeResult != null && qrCodeResult.getMeta() != null && qrCodeResult.getMeta().getStatus() != null) {
                            if (qrCodeResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (qrCodeResult.getItems() != null) {

                                    /* This could be blank list []. */
                                    if (qrCodeResult.getItems().isEmpty()) {
                                        PickListDetails.getInstance().setPickList(null);
                                        if (cartCount != null) {
                                            cartCount.setText("0");
                                        }
                                    } else if (qrCodeResult.getItems().get(0) != null) {
                                    /* This could be null. */
                                        UpdatedCartItems upItms = new UpdatedCartItems(getPartsCatalogGlobalResultDisplayActivityInstance(), qrCodeResult, cartCount);

                                        PickListDetails.getInstance().setPickList(
                                                upItms.getUpdatedPickList());
                                    }
                                }
                            } else if (qrCodeResult.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
                                PickListDetails.getInstance().setPickList(null);
                                if (cartCount != null) {
                                    cartCount.setText("0");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            Bundle b1 = new Bundle();
            b1.putString("CART_SERVICE_URL", "/cart/retrieve?id=undefined");
            // if connection is available, get the PickList, else do nothing!!!
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                // Runs only when a connection is available. The task gets the badge count and
                // progress views along with the listener.
                GetCartListAsyncTaskPost cartListTask =
                        new GetCartListAsyncTaskPost(getPartsCatalogGlobalResultDisplayActivityInstance(), b1, cartListTskListener, cartCount, cartCountProgress);
                // Runs on AsyncTaskManager.THREAD_POOL instead of the default serial executor used
                // by execute().
                cartListTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.parts_catalog_cart_menu, menu);
        // Looks up the menu items so branding and the cart badge can be set up. The cart item is
        // hidden at the end of this setup.
        cart_view_menu_item = menu.findItem(R.id.parts_catalog_cart_item);
        print_pdf_menu_item = menu.findItem(R.id.printPdf);
        print_catalog_menu_item = menu.findItem(R.id.printCatalog);
        item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(PartsCatalogGlobalResultDisplayActivity.this, item_overflow_menu_icon);

        // The cart item uses a custom action view holding the icon, count and progress views.
        // These fields feed showCartCount and its callback.
        cart_view = cart_view_menu_item.getActionView();
        CXBranding.getInstance().setActionBarColor(PartsCatalogGlobalResultDisplayActivity.this, cart_view);
        cartIcon = (TextView) cart_view.findViewById(R.id.badge_layout_txt_icon);
        cartCount = (TextView) cart_view.findViewById(R.id.badge_layout_txt_number);
        cartCountProgress = (ProgressBar) cart_view.findViewById(R.id.badge_layout_progress);
        cartIcon.setText(R.string.cart_icon);
        cartIcon.setTypeface(typeface_images);
        cartIcon.setTextSize(20f);
        cartIcon.setTextColor(getResources().getColor(R.color.white));
        cart_view_menu_item.setVisible(false);
        // Clicking the badge view is the only path to launchCartActivity in this class.
        cart_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchCartActivity();
            }
        });


        // Branding
        CXBranding.getInstance().setActionBarBackArrowColor(PartsCatalogGlobalResultDisplayActivity.this, cartIcon);
        // make sure to return true.
        return true;
    }

    @Override
    public void onPartsCatalogTableContentsRetrieveTaskStarted() {

    }

    @Override
    public void onPartsCatalogTableContentsRetrieveTaskProgress(int progress) {

    }

    @Override
    public void onPartsCatalogTableContentsRetrieveTaskCompleted(MizeResponse mizeResponse) {
        // Only a SUCCESS status builds the table of contents. Any other status with meta shows the
        // server messages, and a null response or meta does nothing.
        if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            List objectList = mizeResponse.getItems();
            String partsCatalogItemList = null;
            String partsCatalogItemResJsonString = null;
            if (objectList != null) {
                // The items are serialized with Gson and only the first element is kept as a JSON
                // string. If parsing fails, that string stays null but the fragment is still
                // shown.
                partsCatalogItemList = new Gson().toJson(mizeResponse.getItems());
                try {
                    partsCatalogItemResJsonString = new JSONArray(partsCatalogItemList).getJSONObject(0).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (partsCatalogItemList != null) {
                // Stores the response in the shared PartImageInfo, creating one in PartInfoHolder
                // when none exists yet.
                if(PartInfoHolder.getInstance().getPartImageInfo() != null){
                    PartInfoHolder.getInstance().getPartImageInfo().setPartsCatalogTableContentResponse(partsCatalogItemResJsonString);
                }else{
                    PartImageInfo partImageInfo = new PartImageInfo();
                    partImageInfo.setPartsCatalogTableContentResponse(partsCatalogItemResJsonString);
                    PartInfoHolder.getInstance().setPartImageInfo(partImageInfo);
                }
                // extras must be non-null here. That holds because only the Recents path in
                // onCreate, which runs only with extras, starts this task.
                extras.putInt("go_to_results", 0);
                PartsCatalogTableOfContentFragment partsCatalogTableOfContentFragment = new PartsCatalogTableOfContentFragment();
                // isFrom is rewritten to Recents on the shared extras before they go to the
                // fragment.
                extras.putString("isFrom", "Recents");
                partsCatalogTableOfContentFragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.display_result, partsCatalogTableOfContentFragment).commit();
            }
        }else if(mizeResponse != null && mizeResponse.getMeta() != null){
            handleServiceFailure(mizeResponse.getMeta());
        }
    }

    /**
     * Joins the short description of every app message, each followed by a newline, into one Info
     * dialog; with no messages nothing is shown. For example, messages A and B give the text
     * "A\nB\n".
     */
    private void handleServiceFailure(ResponseMeta mizeResponseMeta){
        if(mizeResponseMeta != null && mizeResponseMeta.getAppMessages() != null && mizeResponseMeta.getAppMessages().size() > 0){
            String completeMessage = "";
            for(int i = 0; i < mizeResponseMeta.getAppMessages().size(); i++){
                AppMessage appMessage = mizeResponseMeta.getAppMessages().get(i);
                String shortMessage = appMessage.getShortDesc();
                completeMessage = completeMessage + shortMessage + "\n";
            }
            CommonUtilities.getInstance().showDialog(getPartsCatalogGlobalResultDisplayActivityInstance(), null ,"Info", completeMessage, "Ok");
        }
    }

    /**
     * Returns the item's first localized name, or an empty string when the item is null or that
     * name is null or empty. For example, a first name of Engine gives "Engine". getType must be
     * non-null, and a non-null intls list must hold at least one entry.
     */
    public static String getFormatedParentTitle(BomItem bomItem) {

        String modelText = "";
        if (bomItem != null) {

            if (bomItem.getType().equalsIgnoreCase("System")) {
                if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                        bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                    modelText = modelText + bomItem.getIntls().get(0).getName();
                }
            } else {

                if (bomItem.getPart() != null) {

                    if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                            bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                        if (!modelText.isEmpty()) {
                            modelText = modelText + "_" + bomItem.getIntls().get(0).getName();
                        } else {
                            modelText = modelText + bomItem.getIntls().get(0).getName();
                        }
                    }

                } else if(bomItem.getPart() == null){

                    if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                            bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                        if (!modelText.isEmpty()) {
                            modelText = modelText + "_" + bomItem.getIntls().get(0).getName();
                        } else {
                            modelText = modelText + bomItem.getIntls().get(0).getName();
                        }
                    }
                }
            }
        }
        return modelText;
    }

    /**
     * Builds the same text as getFormatedParentTitle: the first localized name, or an empty
     * string.
     */
    public static String getFormatedTitle(BomItem bomItem) {

        String modelText = "";
        if (bomItem != null) {

            if (bomItem.getType().equalsIgnoreCase("System")) {
                if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                        bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                    modelText = modelText + bomItem.getIntls().get(0).getName();
                }
            } else {

                if (bomItem.getPart() != null) {

                    if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                            bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                        if (!modelText.isEmpty()) {
                            modelText = modelText + "_" + bomItem.getIntls().get(0).getName();
                        } else {
                            modelText = modelText + bomItem.getIntls().get(0).getName();
                        }
                    }

                } else if(bomItem.getPart() == null){

                    if (bomItem.getIntls() != null && bomItem.getIntls().get(0) != null &&
                            bomItem.getIntls().get(0).getName() != null && !bomItem.getIntls().get(0).getName().isEmpty()) {

                        if (!modelText.isEmpty()) {
                            modelText = modelText + "_" + bomItem.getIntls().get(0).getName();
                        } else {
                            modelText = modelText + bomItem.getIntls().get(0).getName();
                        }
                    }
                }
            }
        }
        return modelText;
    }

    /**
     * Returns the part of the code after its last hyphen. It returns an empty string when the item
     * or code is null, or when the last hyphen is missing or is the first character.
     */
    public static String getSplitNumber(BomItem bomItem) {

        String codeSplits = "";
        if (bomItem != null && bomItem.getCode() != null) {

            String bomItemCode = bomItem.getCode();
            int decimalCsIndex = bomItemCode.lastIndexOf("-");
            // Examples: A-10-3 gives 3 (index 4); -12 gives an empty string because the index is
            // 0; 12- gives an empty string because nothing follows the hyphen at index 2.
            if (decimalCsIndex > 0) {
                codeSplits = bomItemCode.substring(decimalCsIndex + 1);
            }
        }
        return codeSplits;
    }
}
