/*
 * Shows one product, passed in as a Gson JSON string extra, under a collapsing header image, with
 * a tabbed pager of product sections and buttons for cart, quote, test drive and dealer locator.
 * onCreate decodes the product into productObj and calls initView to bind views and apply the
 * config flags. It then builds the pager pages and the styled tab headers from the same ordered
 * section list, so a tab index and a page index line up. Tab badges are filled by getCounts, which
 * uses cached result attributes or fetches them through getAttributes, and both paths end in
 * getResultCount, which posts a zero-size search. The cart path splits on login: signed-in users
 * post to the server cart and refresh the badge through showCartCount, while guests keep a
 * PickListTemp in a local data source and price it through getCartAmount.
 */
package com.selvimex.channelconnect.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartRetrievePricesAsyncTaskPost;
import com.selvimex.androidutils.cart.CartViewWithoutLoginActivity;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.cart.ShowCartViewActivity;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.ResultCountAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields hold views bound in initView and product data decoded in onCreate. Several methods read
 * the product back through the static instance rather than through this, so they see whichever
 * activity was created last.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    //Toolbar Collapsingon scroll
    private AppBarLayout appBarLayout;
    /**
     * Anchor view for the Snackbar messages shown by the guest cart path and by the top cart click
     * when the local cart is empty.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Given the action bar blue scrim and a disabled title in onCreate, so the toolbar title is
     * set only by the app bar offset listener.
     */
    CollapsingToolbarLayout collapsingToolbarLayout;


    /**
     * The icon views take typeFace in initView. modelName, productType and productName get the
     * decoded strings at the end of onCreate.
     */
    private TextView modelName, productType, productName, txtAddCartIcon, txtCompareIcon, txtQuoteIcon, txtTestDriveIcon,
            txtLocatorIcon, txtQuote, topCartIcon;
    /**
     * initView shows or hides each of these from the cloud config flags, and onCreate attaches
     * their click listeners after initView has bound them.
     */
    private LinearLayout addCartLayout, quoteLayout, testDriveLayout, compareLayout, locatorLayout, topCartLayout;
    /**
     * Loaded from the icon font asset in onCreate before initView runs, because initView applies
     * it to every icon text view.
     */
    Typeface typeFace;
    /**
     * Hidden below API 21, where the pager found under the older layout id is shown on its own.
     */
    private NestedScrollView nestedScrollView;
    /**
     * initView picks this from one of two layout ids by API level. onCreate links it to tabLayout
     * and then fills it with the section pages.
     */
    private ViewPager viewPager;
    /**
     * Header image, loaded by Glide from loadURL when the product has a usable attachment.
     */
    private ImageView imageView;
    /**
     * Assigned only after initView returns. addToAppCart reads it to fetch the user session.
     */
    Context context;
    /**
     * Intent extras, which can be null. They are read for isFromSO and isFromPartsCatalog, and
     * setupViewPager writes master_Id into this same bundle before handing it to the accessories
     * fragment.
     */
    Bundle bundle;
    /**
     * Static, set in onCreate, so it points to the most recently created instance of this
     * activity.
     */
    private static ProductDetailsActivity instance;
    /**
     * Header strings. Each stays empty when the extra is missing or the product lacks that value.
     */
    String stringProductName = "", stringModelName = "", stringProductType = "";

    /**
     * Decoded from the JSON_STRING extra. It stays null when the extra is absent or parsing fails,
     * and the click handlers and count posts check for that.
     */
    Product productObj =null ;

    /**
     * Id of the first relation's related product. It is only read while attachments are being
     * handled, so a product without attachments leaves it null, and setupViewPager passes it on as
     * the master_Id argument.
     */
    String master_Id;
    /**
     * Image URL built in onCreate and passed as LOAD_URL to the quote, test drive and locator
     * screens. It stays empty when no attachment has both a name and a generated file name.
     */
    String loadURL ="";

    /**
     * Entity names sent to getCounts. Each one is both the key for the cached attributes in
     * OfflineDataHelper and the entityName in the count post.
     */
    private String SPECIFICATION_ENTITY_NAME = "ProductAttributes";
    private String ACCESSORIES_ENTITY_NAME = "RelatedProducts";
    private String KNOWLEDGE_ENTITY_NAME = "Related_KnowledgeItems";
    private String AVAIABLE_POLICY_PLAN_ENTITY_NAME = "AvailablePolicyPlan";


    Toolbar toolbar;
    /**
     * Linked to viewPager in onCreate, so its tabs come from the adapter that setupViewPager sets,
     * and createCustomTab then reads them back by index.
     */
    private TabLayout tabLayout;

    /**
     * Shared by every count lookup. Each lookup writes it just before calling getResultCount,
     * which turns it into the resultDefn attributes of the post.
     */
    ResultAttribute[] resultAttr;

    /**
     * Singleton store for the guest cart. Its rows are keyed by tenantCode.
     */
    private ProductDetailsDataSource dataSource;

    /**
     * Returns null until the first onCreate has run. Afterwards it returns the latest instance,
     * not necessarily the caller's own.
     */
    public static ProductDetailsActivity getInstance(){
        return instance;
    }

    public Product getProductObj(){
        return productObj;
    }



    /**
     * Tenant key for every guest cart read and write on dataSource. It is filled in onCreate once
     * instance is set.
     */
    private String tenantCode = "";


    /**
     * Order matters here: instance is set before anything calls getInstance, initView binds views
     * before they are used, and the pager is filled before the custom tabs look up its tabs by
     * index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slide animation. onBackPressed and the home button play the reverse.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_product_details);

        this.bundle = getIntent().getExtras();

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // Set before the tenant code lookup on the next line and the later getInstance calls, all
        // of which go through this static reference.
        instance = this;
        dataSource = ProductDetailsDataSource.getInstance();

        tenantCode = CommonUtilities.getInstance().getTenantCode(getInstance());

        // Screens opened with isFromSO set prepare and open the data source's helper here. Any
        // other guest cart use goes through the same singleton.
        if (bundle != null && bundle.getBoolean("isFromSO")) {
            dataSource.createDbHelper(this);
            dataSource.open();
        }

        appBarLayout = findViewById(R.id.appBarLayout);
        coordinatorLayout = findViewById(R.id.product_main_content);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        toolbar = findViewById(R.id.toolbar1);

        // The localized product information label is the title while the header is expanded, and
        // the offset listener swaps it for the product name when the header collapses.
        toolbar.setTitle(LocalizationHelper.getInstance()
                .getLocaleString(this, R.string.Label_PrdInfo, R.string.product_information_label));
        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));
        setSupportActionBar(toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);

        // The chain stops at the first missing branding level. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor() != null) {
            toolbar.setTitleTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Found inside the toolbar. Without a cloud config its visibility is left as it is.
        // initView runs later and sets visibility on the view found by the same id, so its rules
        // come last when both lookups return the same view.
        final LinearLayout topCartContainer = toolbar.findViewById(R.id.topCartLayout);
        CXCloudConfigSource cxCloudConfigSource = CXBranding.getInstance().getCxCloudConfigSource();
        if (cxCloudConfigSource != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_SHOW_CART")) {
                    topCartContainer.setVisibility(View.VISIBLE);
                } else {
                    topCartContainer.setVisibility(View.GONE);
                }
            } else {
                topCartContainer.setVisibility(View.GONE);
            }
        }

        // Signed-in users open the server cart screen. Guests get their local pick list priced
        // first, or a Snackbar when nothing is stored for this tenant.
        topCartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.this)) {
                    Intent cartIntent = new Intent(ProductDetailsActivity.this, ShowCartViewActivity.class);
                    startActivity(cartIntent);
                }
                else {
                    PickListTemp pickList = dataSource.getPickList(tenantCode);
                    if(pickList != null){
                        getCartAmount(pickList);
                    }else{
                        Snackbar.make(coordinatorLayout, "No items in the cart", Snackbar.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Binds every view and sets the login flags, so it must run before the layout, pager and
        // tab calls below and before the section lists are read.
        initView();
        context = this;
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(context, R.color.action_bar_blue));
        collapsingToolbarLayout.setTitleEnabled(false);
        // Pairs with initView's choice of the older pager id below API 21: the scroll container is
        // hidden and that pager is shown.
        if (Build.VERSION.SDK_INT < 21) {
            nestedScrollView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // Tabs are created from the adapter set later by setupViewPager or setupViewPagerForHP.
        // Both custom tab builders rely on them already existing.
        tabLayout.setupWithViewPager(viewPager);

        if (this.bundle != null && this.bundle.containsKey("JSON_STRING")) {
            try {

                // Kept in the jsonString field so setupViewPager can pass the same raw JSON to the
                // plans page.
                jsonString = this.bundle.getString("JSON_STRING");

                Gson gson = new Gson();
                productObj = gson.fromJson(jsonString, Product.class);

                if (productObj != null) {
                    stringModelName = productObj.getModel();
                    stringProductType = productObj.getProductType();
                    // The display name comes only from the first localized entry, and only when
                    // that entry has a name.
                    if (productObj.getProductIntl() != null) {
                        if (productObj.getProductIntl().size() > 0 && productObj.getProductIntl().get(0).getName() != null)
                            stringProductName = productObj.getProductIntl().get(0).getName();
                    }

                    // Starts from the first attachment, then lets the first attachment of type
                    // Thumbnail (ignoring case and padding) take over. Both the name and the
                    // generated file name must be present before an image is requested.
                    if (productObj.getAttachments() != null && productObj.getAttachments().size() > 0) {
                        String baseURL = CommonUtilities.getInstance().getBaseURL(this);
                        String fileName = null, genFileName = null;
                        if (productObj.getAttachments().get(0).getName() != null)
                            fileName = productObj.getAttachments().get(0).getName();
                        if (productObj.getAttachments().get(0).getUrl() != null)
                            genFileName = productObj.getAttachments().get(0).getUrl();
                        if(productObj.getProductRelations() != null && productObj.getProductRelations().size() > 0
                                && productObj.getProductRelations().get(0).getRelatedProduct() != null
                                && productObj.getProductRelations().get(0).getRelatedProduct().getId() != null)
                            master_Id = productObj.getProductRelations().get(0).getRelatedProduct().getId().toString();

                        // Prefer the thumbnail attachment when there is one
                        for (int i = 0; i < productObj.getAttachments().size(); i++) {
                            if (productObj.getAttachments().get(i).getType() != null) {
                                if (productObj.getAttachments().get(i).getType().trim().equalsIgnoreCase("Thumbnail")) {
                                    fileName = productObj.getAttachments().get(i).getName();
                                    genFileName = productObj.getAttachments().get(i).getUrl();
                                    break;
                                }
                            }

                        }

                        // For example a name of "front view.png" and a generated name "abc123"
                        // give baseURL +
                        // "/attachment/file?fileName=front%20view.png&generatedFileName=abc123".
                        // Only the name is encoded; the generated name goes in as it is. The
                        // placeholder shows while loading and on error.
                        if (fileName != null && genFileName != null) {
                            loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(fileName) + "&generatedFileName=" + genFileName;
                            Glide.with(this).load(loadURL).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(imageView);
                        }
                    }
                }

            } catch (Exception e) {
                // A failure mid-parse keeps whatever fields were already set, so the screen still
                // opens with partial or empty header values.
                e.printStackTrace();
            }
        }

        // The client check picks the fixed five-page set or the properties-driven set. The tab
        // builder below must use the same branch so each styled tab matches its page.
        if (Utils.getInstance().isAClient("hp")) {
            setupViewPagerForHP(viewPager);
        } else
            setupViewPager(viewPager);
        if (Utils.getInstance().isAClient("hp")) {
            createCustomTabForHP();
        } else
            createCustomTab();
        // Filled after parsing, so a missing or failed product shows empty strings rather than
        // stale text.
        modelName.setText(stringModelName);
        productType.setText(stringProductType);
        productName.setText(stringProductName);

        // scrollRange is read on the first callback and cached. With a range of 400, an offset of
        // -400 means fully collapsed: the title becomes the product name and the cart background
        // is cleared. The first offset after that restores the label and the shadow background,
        // and isVisible keeps that reset from repeating on every scroll step.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(stringProductName);
                    topCartLayout.setBackground(null);
                    isVisible = true;

                } else if (isVisible) {
                    toolbar.setTitle(LocalizationHelper.getInstance()
                            .getLocaleString(ProductDetailsActivity.this, R.string.Label_PrdInfo, R.string.product_information_label));
                    topCartLayout.setBackground(getResources().getDrawable(R.drawable.round_corner_shadow_bg));
                    isVisible = false;
                }
            }
        });


        // Sends the trimmed model (or an empty string), the product name and the image URL to the
        // quote screen.
        quoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                if (productObj != null && productObj.getModel() != null)
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                else
                    bundle.putString("MODEL_NAME", "");
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);
                Intent i = new Intent(ProductDetailsActivity.getInstance(), ProductQuoteTestDriveActivity.class);
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        // Opens the same screen as the quote button with the same extras, plus IS_FROM_TEST_DRIVE
        // set to true.
        testDriveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (productObj != null && productObj.getModel() != null)
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                else
                    bundle.putString("MODEL_NAME", "");
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);
                bundle.putBoolean("IS_FROM_TEST_DRIVE", true);
                Intent i = new Intent(ProductDetailsActivity.getInstance(), ProductQuoteTestDriveActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // Opens the dealer locator with the same extras as the test drive button, including
        // IS_FROM_TEST_DRIVE.
        locatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                if (productObj != null && productObj.getModel() != null)
                    bundle.putString("MODEL_NAME", productObj.getModel().trim());
                else
                    bundle.putString("MODEL_NAME", "");
                bundle.putString("PRODUCT_NAME", stringProductName);
                bundle.putString("LOAD_URL", loadURL);
                bundle.putBoolean("IS_FROM_TEST_DRIVE", true);
                Intent i = new Intent(ProductDetailsActivity.getInstance(), ProductDealerLocatorActivity.class);
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        // A guest tap on a product without a model does nothing. A signed-in tap passes productObj
        // as it is to the server cart path.
        addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.this)) {
                    // logged in user - add to the server cart
                    addToAppCart(productObj);
                }
                else if (productObj != null && productObj.getModel() != null) {
                    // if user not logged in - use cart list in local DB
                    addToCart(productObj.getModel().trim(), stringProductName);
                }
            }
        });

    }

    /**
     * Builds a one-line server pick list: quantity 1, item type "Product", and a product that
     * carries only the product code. The location is set to the user's business entity when the
     * session has one.
     */
    public void addToAppCart(Product product){

        PickList pickList = new PickList();
        List<PickListItem> pickListItems = new ArrayList<PickListItem>();

        PickListItem pickListItem = new PickListItem();
        Product product1 = new Product();
        product1.setProductCode(product.getProductCode());
        pickListItem.setProduct(product1);

        pickListItem.setItemType("Product");
        pickListItem.setItemQty(new BigDecimal("1"));

        pickListItems.add(pickListItem);
        pickList.setListItems(pickListItems);

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
        if(userSessionInfo != null &&userSessionInfo.getBusinessEntity() != null){
            pickList.setPickListLocation(userSessionInfo.getBusinessEntity());
        }

        addProductToCart(pickList, this, product1);


    }

    /**
     * Posts the pick list as JSON to "/cart/add". On success with items it shows a confirmation
     * and refreshes the badge from the server. On failure it shows the joined server messages.
     * Offline it only shows a dialog, and a null pick list does nothing.
     */
    public void addProductToCart(final PickList pickList, final Activity context, final Product product1) {

        if (pickList != null) {

            Bundle bundle = new Bundle();
            // The post task reads the body from postString and the path from URL.
            bundle.putString("postString", new Gson().toJson(pickList, PickList.class));
            bundle.putString("URL", "/cart/add");

            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        // The meta null check covers only the unused message read. The status
                        // check below checks meta on its own.
                        if (mizeResponse.getMeta() != null) {
                            List<AppMessage> appMessages = mizeResponse.getMeta().getAppMessages();
                        }

                        // Success needs a meta block and the status SUCCESS in any case. Anything
                        // else, including a missing meta, falls through to the failure dialog.
                        if (mizeResponse.getMeta() != null && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {

                            // A success whose items are null shows nothing and leaves the badge
                            // unchanged.
                            if (mizeResponse.getItems() != null) {

                                CommonUtilities.getInstance().showDialog(context, "Added Product to cart Successfully","Info", "Added Product to cart Successfully", "Ok");
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                                // The badge is refreshed by fetching the whole server cart again,
                                // not by adding one locally.
                                showCartCount();

                            }

                        } else{

                            // Each short description is followed by a newline. Two messages "Out
                            // of stock" and "Bad code" give "Out of stock\nBad code\n". No
                            // messages leave the text empty, which is replaced by the fallback
                            // text.
                            try {
                                String shortDesc = "";
                                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                                    for(int i=0; i<mizeResponse.getMeta().getAppMessages().size();i++) {
                                        shortDesc += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                }
                                if (shortDesc.isEmpty())
                                    shortDesc = "Failed to add : data missing";
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", shortDesc, "Ok");
                            }
                        catch (Exception ex){

                        }

                        }

                    }


                }

                @Override
                public void OnTaskInProgress(int progValue) {

                }
            };


            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(context, bundle, listener);
                // Runs on the shared pool executor, so it can run alongside the count and cart
                // fetches started from this screen.
                genericPostDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
            } else {
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));


            }

        }

    }

    /**
     * Fetches the server cart, then updates cartResultCount and the app-wide PickListDetails
     * holder from the result. Exceptions are caught and printed, so a failed fetch leaves the
     * badge as it was.
     */
    private void showCartCount(){

        try {

            AsyncTaskListener asyncTaskListenerCartList = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(final MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                                response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                // An empty cart clears the pick list and the count; else only the
                                // first item is checked for null and the whole response is handed
                                // to UpdatedCartItems.
                                if (response.getItems().isEmpty()) {
                                    PickListDetails.getInstance().setPickList(null);
                                    if(cartResultCount != null) {
                                        cartResultCount.setText("0");
                                    }
                                } else if (response.getItems().get(0) != null) {

                                    PickList pickList = new UpdatedCartItems(ProductDetailsActivity.this, response, cartResultCount).getUpdatedPickList();
                                    PickListDetails.getInstance().setPickList(pickList);

                                }

                            }
                        }else if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                                response.getMeta().getStatus().equalsIgnoreCase("FAILURE")){
                                // An explicit FAILURE is treated like an empty cart. Any other
                                // status, or a missing one, leaves the holder and the badge
                                // untouched.
                                PickListDetails.getInstance().setPickList(null);
                                if(cartResultCount != null) {
                                    cartResultCount.setText("0");
                                }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                @Override
                public void OnTaskInProgress(int progValue) {
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("CART_SERVICE_URL", "/cart/retrieve?id=undefined");
            // The task is also given the badge view, and a ProgressBar created here that is never
            // added to any layout.
            GetCartListAsyncTaskPost getCartListAsyncTaskPost = new GetCartListAsyncTaskPost(ProductDetailsActivity.this,bundle,asyncTaskListenerCartList, cartResultCount, new ProgressBar(this));
            getCartListAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the local guest count first, or "0". When FEATURE_CC_UPGRADED is on, the server count
     * replaces it when the fetch completes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dataSource != null && dataSource.getCartCount(tenantCode) > 0) {
            try {
                cartResultCount.setText("" + dataSource.getCartCount(tenantCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cartResultCount.setText("0");
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_UPGRADED")) {
            showCartCount();
        }
    }

    /**
     * Set in initView and read when choosing the section list, so they must be set before
     * setupViewPager and createCustomTab run.
     */
    boolean isCustomerLogin = false, isGuest = false;

    /**
     * Sets the login flags, binds views, applies the icon font and sets each action's visibility.
     * onCreate relies on all of these views being bound when it returns.
     */
    public void initView() {

        try {
            // A guest is anyone for whom the login check returns false. A failure in the session
            // lookup leaves both flags false.
            isGuest = !CommonUtilities.getInstance().isLogeedin(this);

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this);
            if (userSessionInfo != null) {
                // Only a business entity whose type code is "customer", ignoring case, counts as a
                // customer login.
                if (userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                        userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    isCustomerLogin = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        modelName = findViewById(R.id.txtModelNameVal);
        productType = findViewById(R.id.txtProductTypeVal);
        productName = findViewById(R.id.txtProductNameValue);

        imageView = findViewById(R.id.imgView);

        addCartLayout = findViewById(R.id.addCartLayout);

        quoteLayout = findViewById(R.id.quoteLayout);
        testDriveLayout = findViewById(R.id.testDriveLayout);
        locatorLayout = findViewById(R.id.locatorLayout);
        compareLayout = findViewById(R.id.compareLayout);

        txtAddCartIcon = findViewById(R.id.txtAddCartIcon);
        txtAddCartIcon.setTypeface(typeFace);

        txtCompareIcon = findViewById(R.id.txtCompareIcon);
        txtCompareIcon.setTypeface(typeFace);

        txtQuoteIcon = findViewById(R.id.txtQuoteIcon);
        txtQuoteIcon.setTypeface(typeFace);

        txtTestDriveIcon = findViewById(R.id.txtTestDriveIcon);
        txtTestDriveIcon.setTypeface(typeFace);

        txtLocatorIcon = findViewById(R.id.txtLocatorIcon);
        txtLocatorIcon.setTypeface(typeFace);

        txtQuote = findViewById(R.id.txtQuote);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        // Must agree with the API check in onCreate, which shows this same older pager below API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewPager = findViewById(R.id.product_viewPager);
        else
            viewPager = findViewById(R.id.product_viewPager_backword);
        tabLayout = findViewById(R.id.tabs);

        topCartIcon = findViewById(R.id.topCartIcon);
        topCartIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this, topCartIcon);

        topCartLayout = findViewById(R.id.topCartLayout);

        // The product-information cart flag decides visibility first. The rules below can only
        // hide it further.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                topCartLayout.setVisibility(View.VISIBLE);
            } else {
                topCartLayout.setVisibility(View.GONE);
            }
        }

        // && binds tighter than ||, so this reads as (client "KEA" and customer) or guest. Every
        // guest gets the top cart hidden, whatever the config. Otherwise the HIDE_CART_IN_PRODUCTS
        // feature hides it.
        if(Utils.getInstance().isAClient("KEA") && isCustomerLogin || isGuest) {
            topCartLayout.setVisibility(View.GONE);
        }
        else if(AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_CART_IN_PRODUCTS")){

            topCartLayout.setVisibility(View.GONE);

        }

        // Each action's visibility follows its own config flag. Without a cloud config every
        // action keeps its layout default.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCart()) {
                addCartLayout.setVisibility(View.VISIBLE);
            } else {
                addCartLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationCompare()) {
                compareLayout.setVisibility(View.VISIBLE);
            } else {
                compareLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationDrive()) {
                testDriveLayout.setVisibility(View.VISIBLE);
            } else {
                testDriveLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationLocator()) {
                locatorLayout.setVisibility(View.VISIBLE);
            } else {
                locatorLayout.setVisibility(View.GONE);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().isEnableProductInformationQuote()) {
                quoteLayout.setVisibility(View.VISIBLE);
            } else {
                quoteLayout.setVisibility(View.GONE);
            }
        }

        // Shared badge view. onResume, showCartCount and the guest cart path all write to it.
        cartResultCount = findViewById(R.id.resultCount);

    }

    /**
     * The home arrow closes the screen with the same reverse slide as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * This builds custom tab headers in the same order that setupViewPager adds fragments. Each tab
     * is styled from its entry in the section list, skipping entries that add no page.
     */
    public void createCustomTab() {
        // Reads the same file and the same keys as setupViewPager, so both walk the same list.
        Properties orderedSectionProps = CommonUtilities.getInstance()
                .getServiceProperties(this, "product_sections.properties");
        // The list stays empty unless the string contains a comma, and at least two entries are
        // needed. "INFO,GALLERY" gives two tabs, while "INFO" alone gives none.
        String[] orderedSectionlis = {};
        if (orderedSectionProps.containsKey("ordered_sections")) {
            String orderedSectionString = null;
            orderedSectionString = orderedSectionProps.getProperty("ordered_sections");
            // For the "KEA" client, customers and guests use cstmr_ordered_sections instead of
            // ordered_sections when that key exists.
            if((isCustomerLogin || isGuest) && orderedSectionProps.containsKey("cstmr_ordered_sections") && Utils.getInstance().isAClient("KEA")){
                orderedSectionString = orderedSectionProps.getProperty("cstmr_ordered_sections");
            }
            if (orderedSectionString != null && !orderedSectionString.trim().isEmpty()) {
                if (orderedSectionString.contains(",")) {
                    orderedSectionlis = orderedSectionString.split(",");
                }
                if (orderedSectionlis != null && orderedSectionlis.length > 1) {
                    // Advances only for entries that add a page, with the same "csmd" skips as
                    // setupViewPager. Under "csmd", "INFO,KNOWLEDGE,GALLERY" styles tab 0 as INFO
                    // and tab 1 as GALLERY. Unknown names add neither a tab nor a page.
                    int tabIndex = 0;
                    for (int i = 0; i < orderedSectionlis.length; i++) {
                        if (orderedSectionlis[i] != null) {
                            switch (orderedSectionlis[i].trim()) {

                                case "INFO":

                                    // Sections without counts hide the badge frame. Counted
                                    // sections keep it and have it filled by getCounts.
                                    LinearLayout customTab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    FrameLayout frameLayout = customTab.findViewById(R.id.frameLayoutCount);
                                    frameLayout.setVisibility(View.GONE);
                                    TextView tabName = customTab.findViewById(R.id.tabName);
                                    tabName.setText("INFO");
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab);
                                    break;

                                case "SPECIFICATION":

                                    LinearLayout customTab2 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tabName2 = customTab2.findViewById(R.id.tabName);
                                    tabName2.setText("SPECIFICATION");
                                    TextView resultCount = customTab2.findViewById(R.id.resultCount);
                                    ProgressBar progressBar = customTab2.findViewById(R.id.countProgressBar);
                                    // Starts the count lookup, which later fills resultCount and
                                    // the progress bar of this tab's own view.
                                    getCounts(SPECIFICATION_ENTITY_NAME,progressBar,resultCount);
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab2);
                                    break;

                                case "ACCESSORIES":

                                    LinearLayout customTab3 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tabName3 = customTab3.findViewById(R.id.tabName);
                                    tabName3.setText("ACCESSORIES");
                                    TextView resultCount3 = customTab3.findViewById(R.id.resultCount);
                                    ProgressBar progressBar3 = customTab3.findViewById(R.id.countProgressBar);
                                    getCounts(ACCESSORIES_ENTITY_NAME,progressBar3,resultCount3);
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab3);

                                    break;

                                case "KNOWLEDGE":

                                    if(!Utils.getInstance().isAClient("csmd")) {
                                        LinearLayout customTab4 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                        TextView tabName4 = customTab4.findViewById(R.id.tabName);
                                        tabName4.setText("KNOWLEDGE");

                                        TextView resultCount4 = customTab4.findViewById(R.id.resultCount);
                                        ProgressBar progressBar4 = customTab4.findViewById(R.id.countProgressBar);
                                        getCounts(KNOWLEDGE_ENTITY_NAME, progressBar4, resultCount4);

                                        tabLayout.getTabAt(tabIndex++).setCustomView(customTab4);
                                    }

                                    break;

                                case "GALLERY":

                                    LinearLayout customTab5 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    FrameLayout frameLayout5 = customTab5.findViewById(R.id.frameLayoutCount);
                                    frameLayout5.setVisibility(View.GONE);
                                    TextView tabName5 = customTab5.findViewById(R.id.tabName);
                                    tabName5.setText("GALLERY");
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab5);
                                    break;

                                case "SOFTWARE":

                                    LinearLayout customTab6 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tabName6 = customTab6.findViewById(R.id.tabName);
                                    tabName6.setText("SOFTWARE");
                                    TextView resultCount6 = customTab6.findViewById(R.id.resultCount);
                                    ProgressBar progressBar6 = customTab6.findViewById(R.id.countProgressBar);

                                    // The badge shows "1" when any relation has the product type
                                    // Software, as the tab shows one software product.
                                    if (ProductDetailsActivity.getInstance().getProductObj().getProductRelations().size() > 0) {
                                        // A relation whose type is Software, ignoring case, sets
                                        // the flag. The loop does not stop, so later relations
                                        // cannot clear it.
                                        boolean hasSoftware = false;
                                        for (int j = 0; j < ProductDetailsActivity.getInstance().getProductObj().getProductRelations().size(); j++) {
                                            if ("Software".equalsIgnoreCase(ProductDetailsActivity.getInstance().getProductObj().getProductRelations().get(j).getRelatedProduct().getProductType())) {
                                                hasSoftware = true;
                                            }
                                        }
                                        resultCount6.setText(hasSoftware ? "1" : "0");
                                    } else {
                                        resultCount6.setText("0");
                                    }

                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab6);
                                    break;

                                case "DESCRIPTION":

                                    LinearLayout customTab7 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    FrameLayout frameLayout7 = customTab7.findViewById(R.id.frameLayoutCount);
                                    frameLayout7.setVisibility(View.GONE);
                                    TextView tabName7 = customTab7.findViewById(R.id.tabName);
                                    tabName7.setText("DESCRIPTION");
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab7);
                                    break;

                                case "PARTS":
                                    if(!Utils.getInstance().isAClient("csmd")) {
                                        LinearLayout customTab8 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                        FrameLayout frameLayout8 = customTab8.findViewById(R.id.frameLayoutCount);
                                        frameLayout8.setVisibility(View.GONE);
                                        TextView tabName8 = customTab8.findViewById(R.id.tabName);
                                        tabName8.setText("PARTS");

                                        tabLayout.getTabAt(tabIndex++).setCustomView(customTab8);
                                    }
                                    break;

                                case "PLAN":

                                    LinearLayout customTab9 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
                                    TextView tabName9 = customTab9.findViewById(R.id.tabName);
                                    // The tab reads "PLANS" while the page title in setupViewPager
                                    // is "Plans". Its count comes from the available policy plan
                                    // search.
                                    tabName9.setText("PLANS");
                                    TextView resultCount9 = customTab9.findViewById(R.id.resultCount);
                                    ProgressBar progressBar9 = customTab9.findViewById(R.id.countProgressBar);
                                    getCounts(AVAIABLE_POLICY_PLAN_ENTITY_NAME,progressBar9,resultCount9);
                                    tabLayout.getTabAt(tabIndex++).setCustomView(customTab9);

                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds one page per recognised section in list order. The list parsing and "csmd" skips must
     * stay in step with createCustomTab, because the tabs are styled by position.
     */
    public void setupViewPager(ViewPager mViewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Properties orderedSectionProps = CommonUtilities.getInstance()
                .getServiceProperties(this, "product_sections.properties");
        String[] orderedSectionlis = {};
        if (orderedSectionProps.containsKey("ordered_sections")) {
            String orderedSectionString = null;
            orderedSectionString = orderedSectionProps.getProperty("ordered_sections");
            if((isCustomerLogin || isGuest) && orderedSectionProps.containsKey("cstmr_ordered_sections") && Utils.getInstance().isAClient("KEA")){
                orderedSectionString = orderedSectionProps.getProperty("cstmr_ordered_sections");
            }
            if (orderedSectionString != null && !orderedSectionString.trim().isEmpty()) {
                if (orderedSectionString.contains(",")) {
                    orderedSectionlis = orderedSectionString.split(",");
                }
                if (orderedSectionlis != null && orderedSectionlis.length > 1) {
                    for (int i = 0; i < orderedSectionlis.length; i++) {
                        if (orderedSectionlis[i] != null) {
                            switch (orderedSectionlis[i].trim()) {

                                case "INFO":

                                    adapter.addFrag(new ProductInformationFragment(), "Info");
                                    break;

                                case "SPECIFICATION":

                                    adapter.addFrag(new ProductSpecificationsFragment(), "Specification");
                                    break;

                                case "ACCESSORIES":

                                    // The accessories page gets the activity's own extras bundle
                                    // with master_Id added, not a copy.
                                    this.bundle.putString("master_Id",master_Id);
                                    ProductAccessoriesFragment productAccessoriesFragment = new ProductAccessoriesFragment();
                                    productAccessoriesFragment.setArguments(this.bundle);
                                    adapter.addFrag(productAccessoriesFragment, "Accessories");
                                    break;

                                case "KNOWLEDGE":

                                    if(!Utils.getInstance().isAClient("csmd")) {
                                        adapter.addFrag(new ProductKnowledgeFragment(), "Knowledge");
                                    }
                                    break;

                                case "GALLERY":

                                    adapter.addFrag(new ProductGalleryFragment(), "Gallery");
                                    break;

                                case "SOFTWARE":

                                    adapter.addFrag(new ProductSoftwareFragment(), "Software");
                                    break;

                                case "DESCRIPTION":

                                    adapter.addFrag(new ProductDescriptionFragment(), "Description");
                                    break;

                                case "PARTS":

                                    if(!Utils.getInstance().isAClient("csmd")) {
                                        adapter.addFrag(new ProductPartsFragment(), "Parts");
                                    }
                                    break;

                                case "PLAN":

                                    // The plans page gets a fresh bundle holding only the raw
                                    // product JSON kept by onCreate.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING",jsonString);
                                    PolicyPlanFragment policyPlanFragment = new PolicyPlanFragment();
                                    policyPlanFragment.setArguments(bundle);
                                    adapter.addFrag(policyPlanFragment, "Plans");
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Setting the adapter is what makes the linked tabLayout create its tabs.
        mViewPager.setAdapter(adapter);
    }




    /**
     * Keeps fragments and titles in two lists that addFrag always grows together, so each position
     * indexes both.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built up front rather than creating one for the position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of the calls is the page order and the tab order.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void showNoInternetConnectionDialog() {
        Toast.makeText(
                this,
                LocalizationHelper.getInstance()
                        .getLocaleString(this, R.string.Msg_NoInternetConn,
                                R.string.internetconnection_info), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Joins all short descriptions into one dialog. A message containing "Access Denied" is
     * replaced by the localized no-results text with no newline after it. A null meta or null
     * short description throws, and the exception is caught and printed.
     */
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {

                String appMsgsString = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {

                    if (responseMeta.getAppMessages().get(i).getShortDesc().contains("Access Denied")) {

                        appMsgsString += LocalizationHelper.getInstance()
                                .getLocaleString(getString(R.string.label_no_res_found),
                                        getString(R.string.no_res_found));
                    } else {

                        appMsgsString += responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                }

                CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.info),
                        appMsgsString, getResources().getString(R.string.ok));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw product JSON from the extras, or null when there was no JSON_STRING. The plans page gets
     * it as its argument.
     */
    String jsonString;

    /**
     * Uses the attributes cached by getAttributes for this entity when there are any. Otherwise it
     * fetches them first, and the fetch then triggers the count.
     */
    public void getCounts(String entityName, final ProgressBar progressBar,final TextView resultCount) {
        try {
            String attributesJson = null;

            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            attributesJson = offlineDataHelper.getEntityFromDB(ProductDetailsActivity.getInstance(), entityName);

            Gson gson = new Gson();

            // Gson returns null for a null string, so an entity that was never cached takes the
            // fetch path.
            ResultAttribute[] resultAttributes = gson.fromJson(attributesJson, new TypeToken<ResultAttribute[]>() {
            }.getType());

            // Use cached attributes when available, otherwise fetch them first
            if (resultAttributes != null && resultAttributes.length > 0) {
                resultAttr = resultAttributes;
                getResultCount(entityName,progressBar,resultCount);
            } else {
                getAttributes(entityName,progressBar,resultCount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the search definition for the entity and takes its result attributes from the first
     * place that has them. It caches them under the entity name and then runs the count. A
     * non-success or empty response clears resultAttr and runs no count.
     */
    private void getAttributes(String entityName, final ProgressBar progressbar,final TextView resultCount) {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(mizeResponse.getItems());

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems().size() > 0) {

                            SavedSearchDetailItem[] savedSearchDetailListArr = gson.fromJson(jsonString, SavedSearchDetailItem[].class);
                            SearchEntityDefn searchEntityDefn = savedSearchDetailListArr[0].getSearchEntityDefn();
                            // Case one: the entity definition has no attribute array, so its
                            // result definition JSON string is parsed for them.
                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {

                                ResultDefinition resultDefinition = gson.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition.getAttributes();
                                if(resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                getResultCount(entityName,progressbar,resultCount);


                            } else if (savedSearchDetailListArr[0] != null && savedSearchDetailListArr[0].getResultAttributes() != null && savedSearchDetailListArr[0].getResultAttributes().length > 0) {

                                resultAttr = savedSearchDetailListArr[0].getResultAttributes();
                                if(resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                getResultCount(entityName,progressbar,resultCount);

                            } else if (searchEntityDefn!= null && searchEntityDefn.getResultAttributes() != null) {

                                resultAttr = searchEntityDefn.getResultAttributes();
                                if(resultAttr != null)
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), entityName, new Gson().toJson(resultAttr));
                                getResultCount(entityName,progressbar,resultCount);
                            }

                        } else
                            resultAttr = null;
                    }

                }else{

                    // A null response still runs the count, using whatever resultAttr holds at
                    // that point.
                    getResultCount(entityName,progressbar,resultCount);
                }
            }

            @Override
            public void OnTaskInProgress(int progValue) {

            }
        };


        // Offline, only a toast is shown, and this tab's badge gets no count.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", entityName);

            GetAttributesAsyncTaskPost getAttributesAsyncTaskPost
                    = new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, listener);
            getAttributesAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the JSON search body for one entity and starts the count task, which fills the given
     * badge and progress bar.
     */
    private void getResultCount(String entityName, ProgressBar progressBar, TextView resultCount){

        String postData = null;
        Bundle bundle = new Bundle();
        try {

            JSONObject postObj = new JSONObject();

            JSONArray searchConditinArr = new JSONArray();
            JSONObject searchConditionObj = new JSONObject();

            // Policy plans: an empty CONTAINS search_text, plus start date <= the product's
            // created date and end date >= that date, which selects plans that cover that date.
            if(entityName != null && entityName.equalsIgnoreCase(AVAIABLE_POLICY_PLAN_ENTITY_NAME)){


                if(ProductDetailsActivity.getInstance().getProductObj() != null){

                    searchConditionObj.put("name", "search_text");
                    searchConditionObj.put("value", "");
                    searchConditionObj.put("condition", "CONTAINS");
                    searchConditinArr.put(searchConditionObj);

                    JSONObject searchConditionObj3 = new JSONObject();
                    searchConditionObj3.put("name", "master_StartDate");
                    searchConditionObj3.put("value", ProductDetailsActivity.getInstance().getProductObj().getCreatedDate());
                    searchConditionObj3.put("condition", "LE");
                    searchConditinArr.put(searchConditionObj3);

                    JSONObject searchConditionObj4 = new JSONObject();
                    searchConditionObj4.put("name", "master_EndDate");
                    searchConditionObj4.put("value", ProductDetailsActivity.getInstance().getProductObj().getCreatedDate());
                    searchConditionObj4.put("condition", "GE");
                    searchConditinArr.put(searchConditionObj4);

                    // When opened from the parts catalog, the body also carries a linkResolver of
                    // type ExtendedPolicy. Its data is a ServicePlan JSON with the product id and
                    // a single plan product built from brand, category and model.
                    if(this.bundle != null && this.bundle.getBoolean("isFromPartsCatalog") && ProductDetailsActivity.getInstance().getProductObj()!= null) {

                        ServicePlan servicePlan = new ServicePlan();
                        servicePlan.setId(ProductDetailsActivity.getInstance().getProductObj().getId());

                            List<ServicePlanProduct> servicePlanProducts = new ArrayList<>();
                            ServicePlanProduct servicePlanProduct = new ServicePlanProduct();
                            // The brand and category codes are left null when the product from
                            // the parts catalog lacks them.
                            servicePlanProduct.setBrandCode(ProductDetailsActivity.getInstance().getProductObj().getBrand() != null ? ProductDetailsActivity.getInstance().getProductObj().getBrand().getCode() : null);
                            servicePlanProduct.setCategoryCode(ProductDetailsActivity.getInstance().getProductObj().getProductCategory() != null ? ProductDetailsActivity.getInstance().getProductObj().getProductCategory().getCategoryCode() : null);
                            servicePlanProduct.setModel(ProductDetailsActivity.getInstance().getProductObj().getModel());
                            servicePlanProducts.add(servicePlanProduct);
                            servicePlan.setServicePlanProducts(servicePlanProducts);

                        LinkResolver linkResolver = new LinkResolver();
                        linkResolver.setType("ExtendedPolicy");

                        Gson gson = new Gson();
                        String planJson = gson.toJson(servicePlan);
                        linkResolver.setData(planJson);

                        String linkResolverStr = gson.toJson(linkResolver);
                        // Re-parsed so that linkResolver is nested as a JSON object rather than as
                        // a quoted string.
                        JSONObject resolverObj = new JSONObject(linkResolverStr);
                        postObj.put("linkResolver",resolverObj);
                    }
                }


            }
            else {

                // Any other entity gets a single EQ condition on the model, named modelCodes for
                // knowledge and master_Model otherwise. A product without a model sends an empty
                // value.
                if(entityName != null && entityName.equalsIgnoreCase(KNOWLEDGE_ENTITY_NAME))
                    searchConditionObj.put("name", "modelCodes");
                else
                    searchConditionObj.put("name", "master_Model");
                if (ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null)
                    searchConditionObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
                else
                    searchConditionObj.put("value", "");
                searchConditionObj.put("condition", "EQ");
                searchConditinArr.put(searchConditionObj);

            }

            JSONObject resultDefObj = new JSONObject();
            JSONArray resultAttrJsonArr = new JSONArray();

            // With resultAttr null the body still carries resultDefn, with an empty attributes
            // array.
            if (resultAttr != null) {

                for (int i = 0; i < resultAttr.length; i++) {

                    JSONObject attrJsonObj = new JSONObject();

                    attrJsonObj.put("name", resultAttr[i].getName());
                    attrJsonObj.put("type", resultAttr[i].getType());
                    attrJsonObj.put("label", resultAttr[i].getLabel());
                    attrJsonObj.put("hidden", resultAttr[i].getHidden());
                    attrJsonObj.put("alignment", resultAttr[i].getAlignment());
                    attrJsonObj.put("labelCode", resultAttr[i].getLabelCode());
                    attrJsonObj.put("displayType", resultAttr[i].getDisplayType());

                    resultAttrJsonArr.put(attrJsonObj);
                }

            }
            resultDefObj.put("attributes", resultAttrJsonArr);


            postObj.put("entityName", entityName);
            // The body sends page index and size as the strings "0", and the bundle carries them
            // as ints.
            postObj.put("pageIndex", "0");
            postObj.put("pageSize", "0");
            postObj.put("attributes", searchConditinArr);
            postObj.put("resultDefn", resultDefObj);
            postObj.put("tenantCode",CommonUtilities.getInstance().getTenantCode(this));
            // When building the body throws, postData stays null and that null is still handed to
            // the task.
            postData = postObj.toString();

            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            ResultCountAsyncTaskPost resultCountAsyncTaskPost
                    = new ResultCountAsyncTaskPost(ProductDetailsActivity.getInstance(), postData, progressBar, resultCount, bundle);
            resultCountAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[]{});
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Guest cart kept in the local data source: it adds the model with quantity 1 or raises the
     * quantity of a matching line, saves, and then shows the stored count on the badge.
     */
    public void addToCart(String modelCode, String productName){

        try {

            PickListTemp pickListTemp = null;
            List<PickListItem> listItems = new ArrayList<>();

            pickListTemp = dataSource.getPickList(tenantCode);

            // With no stored list, a new list holding just this item is inserted. A result of 1 or
            // more shows the Snackbar.
            if(pickListTemp == null){

                pickListTemp = new PickListTemp();
                PickListItem pickListItem = new PickListItem();
                Part part = new Part();
                part.setCode(modelCode);
                part.setType("Product");
                List<PartIntl> partIntlList = new ArrayList<>();
                PartIntl partIntl = new PartIntl();
                partIntl.setName(productName);
                partIntlList.add(partIntl);
                part.setPartIntl(partIntlList);
                pickListItem.setPart(part);
                pickListItem.setPartQty(BigDecimal.valueOf(1));
                listItems.add(pickListItem);
                pickListTemp.setListItems(listItems);


                if (dataSource.addToCartList(tenantCode, pickListTemp) >= 1) {
                    Snackbar.make(coordinatorLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                }

                cartResultCount.setText("" + dataSource.getCartCount(tenantCode));


            }else{

                if(pickListTemp.getListItems() != null)
                    listItems = pickListTemp.getListItems();
                else
                    listItems = new ArrayList<>();

                // A stored list with no items skips this branch, so the tap neither adds a line
                // nor saves anything.
                if(listItems.size() > 0){

                    // Increase the quantity if the model is already in the cart, otherwise add it
                    boolean isModelAvailable = true;
                    // Model codes match ignoring case, and only the first match is raised. A
                    // quantity of 2 becomes 3, and a fractional 1.5 becomes 2 because intValue
                    // drops the fraction.
                    for(PickListItem listItem : listItems){

                        if(listItem.getPart() != null && listItem.getPart().getCode() !=null && listItem.getPart().getCode().equalsIgnoreCase(modelCode)){

                            isModelAvailable = false;
                            BigDecimal qunatity = listItem.getPartQty();
                            int item = qunatity.intValue() + 1;
                            qunatity = BigDecimal.valueOf(item);
                            listItem.setPartQty(qunatity);
                            break;
                        }

                    }

                    // Still true here means no line matched, so a new line with quantity 1 is
                    // added.
                    if(isModelAvailable){

                        PickListItem pickListItem = new PickListItem();
                        Part part = new Part();
                        part.setCode(modelCode);
                        part.setType("Product");
                        List<PartIntl> partIntlList = new ArrayList<>();
                        PartIntl partIntl = new PartIntl();
                        partIntl.setName(productName);
                        partIntlList.add(partIntl);
                        part.setPartIntl(partIntlList);
                        pickListItem.setPart(part);
                        pickListItem.setPartQty(BigDecimal.valueOf(1));
                        listItems.add(pickListItem);
                        pickListTemp.setListItems(listItems);

                    }

                    if (dataSource.updateCartList(tenantCode, pickListTemp) >= 1) {
                        Snackbar.make(coordinatorLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                    }

                    // The badge shows the stored count after the update, not a locally computed
                    // one.
                    cartResultCount.setText("" + dataSource.getCartCount(tenantCode));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the guest pick list to the price service. On success it opens the guest cart screen
     * with the first priced list as JSON. A failure status shows the server messages, and offline
     * it shows a toast.
     */
    private void getCartAmount(final PickListTemp pickListTemp) {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        Gson gson = new Gson();
                        String jsonStr = gson.toJson(mizeResponse.getItems());

                        PickListTemp[] pickListTemps = gson.fromJson(jsonStr, PickListTemp[].class);

                        if (pickListTemps != null && pickListTemps.length > 0) {

                            Bundle bundle = new Bundle();
                            bundle.putString("PICKLISTTEMP_DATA",new Gson().toJson(pickListTemps[0]));

                            Intent cartIntent = new Intent(ProductDetailsActivity.getInstance(), CartViewWithoutLoginActivity.class);
                            cartIntent.putExtras(bundle);
                            startActivity(cartIntent);

                        }

                    } else {
                        // Non-success statuses with a meta block go to the shared message dialog.
                        // Responses without meta or status are ignored.
                        handleFailureData(mizeResponse.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progValue) {

            }
        };


        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            // A null pick list starts no request and shows nothing.
            if (pickListTemp != null) {

                Bundle bundle = new Bundle();
                bundle.putString("JSON_POST_DATA", new Gson().toJson(pickListTemp));

                CartRetrievePricesAsyncTaskPost cartRetrievePricesAsyncTaskPost = new CartRetrievePricesAsyncTaskPost(this, bundle, asyncTaskListener);
                cartRetrievePricesAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});

            }
        } else {

            showNoInternetConnectionDialog();
        }
    }

    /**
     * Public badge view bound in initView and written by the cart count paths.
     */
    public TextView cartResultCount;

    /**
     * Reverse slide, matching the home button.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Styles five fixed tabs, 0 to 4, in the same order that setupViewPagerForHP adds its pages.
     * Specifications, accessories and knowledge start count lookups, while the first and last tabs
     * hide the badge.
     */
    public void createCustomTabForHP() {
        LinearLayout customTab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        FrameLayout frameLayout = (FrameLayout) customTab.findViewById(R.id.frameLayoutCount);
        frameLayout.setVisibility(View.GONE);
        TextView tabName = (TextView) customTab.findViewById(R.id.tabName);
        tabName.setText("EQUIPMENT INFORAMTION");
        tabLayout.getTabAt(0).setCustomView(customTab);

        LinearLayout customTab2 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tabName2 = (TextView) customTab2.findViewById(R.id.tabName);
        tabName2.setText("SPECIFICATIONS");
        TextView resultCount = customTab2.findViewById(R.id.resultCount);
        ProgressBar progressBar = customTab2.findViewById(R.id.countProgressBar);
        getCounts(SPECIFICATION_ENTITY_NAME,progressBar,resultCount);
        tabLayout.getTabAt(1).setCustomView(customTab2);


        LinearLayout customTab3 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tabName3 = (TextView) customTab3.findViewById(R.id.tabName);
        tabName3.setText("ACCESSORIES");
        TextView resultCount3 = customTab3.findViewById(R.id.resultCount);
        ProgressBar progressBar3 = customTab3.findViewById(R.id.countProgressBar);
        getCounts(ACCESSORIES_ENTITY_NAME,progressBar3,resultCount3);
        tabLayout.getTabAt(2).setCustomView(customTab3);

        LinearLayout customTab4 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        TextView tabName4 = (TextView) customTab4.findViewById(R.id.tabName);
        tabName4.setText("KNOWLEDGE");

        TextView resultCount4 = customTab4.findViewById(R.id.resultCount);
        ProgressBar progressBar4 = customTab4.findViewById(R.id.countProgressBar);
        getCounts(KNOWLEDGE_ENTITY_NAME,progressBar4,resultCount4);

        tabLayout.getTabAt(3).setCustomView(customTab4);


        LinearLayout customTab5 = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_layout, null);
        FrameLayout frameLayout5 = (FrameLayout) customTab5.findViewById(R.id.frameLayoutCount);
        frameLayout5.setVisibility(View.GONE);
        TextView tabName5 = (TextView) customTab5.findViewById(R.id.tabName);
        tabName5.setText("PARTS");
        tabLayout.getTabAt(4).setCustomView(customTab5);
    }

    /**
     * Fixed five-page set for the "hp" client. The accessories page gets no arguments here, so no
     * master_Id is passed to it.
     */
    public void setupViewPagerForHP(ViewPager mViewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new ProductInformationFragment(), "Info");
        adapter.addFrag(new ProductSpecificationsFragment(), "Specification");
        adapter.addFrag(new ProductAccessoriesFragment(), "Accessories");
        adapter.addFrag(new ProductKnowledgeFragment(), "Knowledge");
        adapter.addFrag(new ProductPartsFragment(), "Parts");
        mViewPager.setAdapter(adapter);
    }

}
