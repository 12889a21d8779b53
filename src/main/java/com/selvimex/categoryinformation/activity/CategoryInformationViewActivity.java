/*
 * Shows a product category's details beside a left drawer of its sections. onCreate may decode a
 * ProductCategory from the intent into the shared CategoryInformationUtils and lets that singleton
 * process the screen cards. It then reads the singleton's section list, binds it to the drawer,
 * registers the drawer views back into the singleton and shows CategoryInformationViewFragment.
 * initializeViews must run before any drawer view is touched, since those fields are null until
 * then.
 */
package com.selvimex.categoryinformation.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.adapter.CtgrySectionExpandableListAdapter;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategorySection;
import com.selvimex.categoryinformation.fragment.CategoryInformationViewFragment;
import com.selvimex.domain.product.ProductCategory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalExpandableListView;

import java.util.LinkedList;

/**
 * Shows the information of the selected product category with a left navigation drawer of its sections
 */
public class CategoryInformationViewActivity extends AppCompatActivity {
    /**
     * Glyph font loaded in onCreate before createActionBar and initializeViews use it; null until
     * then.
     */
    public Typeface typeFace = null;
    FrameLayout ctgry_view_container;
    MZVerticalExpandableListView leftMenu;
    CtgrySectionExpandableListAdapter sectionAdapter;
    /**
     * Sections shown in the drawer; group positions from clicks index straight into this list.
     */
    LinkedList<CategorySection> categorySectionsList;
    public DrawerLayout drawerlayout;
    TextView drawerOpen, drawerClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Entry slide animation; both exit paths in onBackPressed use the mirrored pair.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_category_information_view);
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        if(getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            // The category JSON is read only when isNotFromCategoryInformation is true and
            // responseString is present; otherwise the selection already held by
            // CategoryInformationUtils is left unchanged.
            if(bundle!=null && bundle.containsKey("isNotFromCategoryInformation")
                    && bundle.getBoolean("isNotFromCategoryInformation") && bundle.containsKey("responseString")){
                String productCategoryString = bundle.getString("responseString");
                // Blank or whitespace-only strings are skipped; malformed JSON is caught and
                // printed, which also leaves the previous selection in place.
                if(productCategoryString!=null && !productCategoryString.trim().isEmpty()) {
                    try {
                        ProductCategory selectedProductCategory = getGson().fromJson(productCategoryString, ProductCategory.class);
                        if (selectedProductCategory != null)
                            CategoryInformationUtils.getInstance().setSelectedProductCategory(selectedProductCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //processing the screens to be displayed based on configuration or defaults
        CategoryInformationUtils.getInstance().processCategoryViewScreenCards(this);

        //Initialize the left panel values globally
        initializeViews();
        // The open button starts hidden and the drawer starts closed.
        drawerOpen.setVisibility(View.GONE);
        drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerlayout.closeDrawers();
        drawerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerlayout.closeDrawers();
            }
        });
        drawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerlayout.openDrawer(GravityCompat.START);
            }
        });
        categorySectionsList = CategoryInformationUtils.getInstance().getCategorySectionsList();
        // A null or empty section list leaves the drawer without an adapter and disables it
        // through CategoryInformationUtils.
        if(categorySectionsList!=null) {
            CategoryInformationUtils.getInstance().setCategorySectionsList(categorySectionsList);
            if(categorySectionsList!=null && categorySectionsList.size()>0) {
                sectionAdapter = new CtgrySectionExpandableListAdapter(this,categorySectionsList);
                leftMenu.setAdapter(sectionAdapter);
            }else{
                //disable the left panel
                CategoryInformationUtils.getInstance().disableLeftNavDrawer();
            }
        }else{
            //disable the left panel
            CategoryInformationUtils.getInstance().disableLeftNavDrawer();
        }
        // Clicking a leaf section, one with no child sections, closes the drawer and navigates to
        // the screen for its trimmed section code; sections with children do nothing here.
        // Returning false lets the list expand or collapse the group as usual.
        leftMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CategorySection categorySection;
                if(categorySectionsList!=null) {
                    // groupPosition maps straight onto categorySectionsList, the same list the
                    // adapter was built from.
                    categorySection = categorySectionsList.get(groupPosition);
                    if (categorySection != null && categorySection.getSectionCode() != null) {
                        if (categorySection.getChildSections() == null) {
                            drawerlayout.closeDrawers();
                            CategoryInformationUtils.getInstance().navigateToScreen(categorySection.getSectionCode().trim(),CategoryInformationViewActivity.this);
                        }
                    }
                }
                return false;
            }
        });
        CategoryInformationUtils.getInstance().setInitializedLeftNavValuesGlobally(drawerlayout, drawerOpen);
        // When the DISABLE_PRODUCT_360_LEFTDRAWER feature is included, the open button is hidden
        // and the drawer is locked closed, so swiping cannot open it either.
        if(AccessControlManager.getInstance().isFeatureIncluded(CategoryInformationViewActivity.this,
                "DISABLE_PRODUCT_360_LEFTDRAWER")){
            drawerOpen.setVisibility(View.GONE);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        NavigationHandler navHandler =NavigationHandler.getInstance();
        FragmentTransaction fragtransaction = getSupportFragmentManager().beginTransaction();
        navHandler.navigateToFragment(R.id.ctgry_view_container, getSupportFragmentManager(), fragtransaction, new CategoryInformationViewFragment());
    }
    /**
     * Binds the drawer views; must run before anything in onCreate touches leftMenu, drawerlayout,
     * drawerOpen or drawerClose.
     */
    private void initializeViews() {
        ctgry_view_container = (FrameLayout) findViewById(R.id.ctgry_view_container);
        leftMenu = (MZVerticalExpandableListView) findViewById(R.id.ctgry_info_nav_menu_list);
        drawerlayout = (DrawerLayout) findViewById(R.id.ctgry_info_drawer);
        drawerOpen = (TextView) findViewById(R.id.ctgry_info_nav_menu_open);
        drawerClose = (TextView) findViewById(R.id.ctgry_info_menu_close);
        // typeFace must already be loaded here, as onCreate does before calling this method.
        drawerOpen.setTypeface(typeFace);
        drawerClose.setTypeface(typeFace);
    }
    private void setAppTheme() {
        CXBranding brand = CXBranding.getInstance();
        brand.setAppTheme(this,R.style.BlueActionBarTheme2);
    }
    
    /**
     * Creates MZ branded action bar for all fragments
     *
     * @return the configured action bar
     */
    protected ActionBar createActionBar() {
        // Null if the theme provides no action bar, in which case the calls below throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View abView = LayoutInflater.from(this).inflate(R
                .layout.ctgry_info_actionbar, null);
        TextView title = (TextView) abView.findViewById(R.id.tv_ctgry_inf_section_title);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(LocalizationHelper.getInstance().getLocaleString(this,R.string.Label_CTGRY_INFO,R.string.category_information));
        TextView backIcon = (TextView) abView.findViewById(R.id.tv_ctgry_inf_back);
        backIcon.setText(R.string.arrow_left8);
        backIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this,backIcon);
        CXBranding.getInstance().setActionBarTitleColor(this,title);
        CXBranding.getInstance().setActionBarColor(this,abView);
        actionBar.setCustomView(abView);
        actionBar.setDisplayShowCustomEnabled(true);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike on the search screen, the back arrow goes through onBackPressed, so it
                // can pop an inner fragment before closing the activity.
                onBackPressed();
            }
        });
        return actionBar;
    }

    /**
     * Handle back button navigation
     */
    public void onBackPressed() {
        // Closes the activity when the category view fragment, found by its class name as tag, is
        // visible; otherwise the default back handling runs, both with the reverse slide
        // animation.
        Fragment f = getSupportFragmentManager().findFragmentByTag
                ("com.selvimex.categoryinformation.fragment.CategoryInformationViewFragment");
        if(f!=null && getSupportFragmentManager().findFragmentByTag
                ("com.selvimex.categoryinformation.fragment.CategoryInformationViewFragment").isVisible()){
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
    /**
     * Creates a new Gson on each call; it is used only for the one parse in onCreate.
     */
    private Gson getGson() {
        return new Gson();
    }
}
