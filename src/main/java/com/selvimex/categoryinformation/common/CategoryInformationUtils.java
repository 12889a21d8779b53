/*
 * Singleton holding what the category information screens share: the selected category, the lists
 * read from the bundled view configuration, and the left drawer views. The lists start null, so
 * processCategoryViewScreenCards must run before the section lookup or enableLeftNavDrawer can
 * find anything. getCurrentCategorySection finds a section by code, and navigateToScreen swaps in
 * the fragment for a code. The drawer methods lock or unlock the drawer registered by
 * setInitializedLeftNavValuesGlobally, and do nothing once it has been detached.
 */
package com.selvimex.categoryinformation.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.fragment.CategoryDescriptionFragment;
import com.selvimex.categoryinformation.fragment.CategoryInformationFragment;
import com.selvimex.categoryinformation.fragment.CategoryInformationViewFragment;
import com.selvimex.categoryinformation.fragment.CategoryLinksFragment;
import com.selvimex.domain.product.ProductCategory;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Shared state of the category information screens: the selected category, the sections, cards and
 * tiles configured in category_information_view.json, and the left navigation drawer.
 */
public class CategoryInformationUtils {

    /**
     * Asset file name read through CommonUtilities in processCategoryViewScreenCards.
     */
    static final String VIEW_JSON = "category_information_view.json";
    /**
     * Section codes with their own fragments; navigateToScreen compares them with the upper-cased
     * code.
     */
    static final String SCREEN_VIEW = "CTGRY_VIEW";
    static final String SCREEN_DESCRIPTION = "CTGRY_DESCRIPTION";
    static final String SCREEN_LINKS = "CTGRY_LINKS";

    /**
     * Created eagerly, so every screen sees the same state for the life of the process.
     */
    private static final CategoryInformationUtils ourInstance = new CategoryInformationUtils();

    private ProductCategory selectedProductCategory;
    private LinkedList<CategorySection> categorySectionsList;
    private LinkedList<CategoryPanelCardItem> categoryPanelCardItemsList;
    private LinkedList<CategoryPanelGridItem> categoryPanelGridItems;
    /**
     * The drawer and its opener are set and cleared together. The lock methods rely on drawerOpen
     * being set whenever drawerLayout is.
     */
    private DrawerLayout drawerLayout;
    private TextView drawerOpen;

    public static CategoryInformationUtils getInstance() {
        return ourInstance;
    }

    public ProductCategory getSelectedProductCategory() {
        return selectedProductCategory;
    }

    public void setSelectedProductCategory(ProductCategory selectedProductCategory) {
        this.selectedProductCategory = selectedProductCategory;
    }

    public LinkedList<CategorySection> getCategorySectionsList() {
        return categorySectionsList;
    }

    public void setCategorySectionsList(LinkedList<CategorySection> categorySectionsList) {
        this.categorySectionsList = categorySectionsList;
    }

    public LinkedList<CategoryPanelCardItem> getCategoryPanelCardItemsList() {
        return categoryPanelCardItemsList;
    }

    public LinkedList<CategoryPanelGridItem> getCategoryPanelGridItems() {
        return categoryPanelGridItems;
    }

    /**
     * Reads the sections, summary cards and related tiles from the bundled configuration. A list
     * the configuration lacks stays null; an unreadable configuration leaves all three as they were.
     */
    public void processCategoryViewScreenCards(AppCompatActivity activity) {
        try {
            // The configuration is one JSON object. Each of its arrays is re-serialized and handed
            // to Gson, which needs a TypeToken to keep the element type of each LinkedList.
            JSONObject config = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, VIEW_JSON));
            Gson gson = new Gson();
            // Each list is assigned as soon as it parses, so an exception in a later one leaves
            // the earlier lists replaced and the later ones unchanged. A key that is present but
            // does not hold an array throws.
            categorySectionsList = config.has("CategorySections") ? gson.<LinkedList<CategorySection>>fromJson(
                    config.getJSONArray("CategorySections").toString(), new TypeToken<LinkedList<CategorySection>>() { }.getType()) : null;
            categoryPanelCardItemsList = config.has("CategoryPanelCardList") ? gson.<LinkedList<CategoryPanelCardItem>>fromJson(
                    config.getJSONArray("CategoryPanelCardList").toString(), new TypeToken<LinkedList<CategoryPanelCardItem>>() { }.getType()) : null;
            categoryPanelGridItems = config.has("CategoryPanelGrid") ? gson.<LinkedList<CategoryPanelGridItem>>fromJson(
                    config.getJSONArray("CategoryPanelGrid").toString(), new TypeToken<LinkedList<CategoryPanelGridItem>>() { }.getType()) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The section with this code, searched through the child sections too; null when none has it. */
    public CategorySection getCurrentCategorySection(String screenCode) {
        return findSection(categorySectionsList, screenCode);
    }

    private CategorySection findSection(LinkedList<CategorySection> sections, String screenCode) {
        // When no sections are loaded or no code is given, the result is null rather than an
        // exception.
        if (sections == null || screenCode == null) {
            return null;
        }
        // Depth first: a section is checked before its children, and the first match in list order
        // wins. Both codes are trimmed and compared case-insensitively, so a code of "
        // ctgry_links" finds a section coded CTGRY_LINKS.
        for (CategorySection section : sections) {
            if (section.getSectionCode() != null && section.getSectionCode().trim().equalsIgnoreCase(screenCode.trim())) {
                return section;
            }
            CategorySection child = findSection(section.getChildSections(), screenCode);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Opens the screen of the section with this code in the category view container: the summary,
     * the description, the web links, or the plain information screen for any other code.
     */
    public void navigateToScreen(String screenCode, AppCompatActivity activity) {
        Fragment fragment;
        // Matching is on the upper-cased code, so "ctgry_view" opens
        // CategoryInformationViewFragment. The code as given, not upper-cased, goes into the
        // "screenCode" argument.
        switch (screenCode.toUpperCase()) {
            case SCREEN_VIEW:
                fragment = new CategoryInformationViewFragment();
                break;
            case SCREEN_DESCRIPTION:
                fragment = new CategoryDescriptionFragment();
                break;
            case SCREEN_LINKS:
                fragment = new CategoryLinksFragment();
                break;
            default:
                fragment = new CategoryInformationFragment();
                break;
        }
        Bundle arguments = new Bundle();
        arguments.putString("screenCode", screenCode);
        NavigationHandler.getInstance().navigateToFragment(R.id.ctgry_view_container, activity.getSupportFragmentManager(),
                activity.getSupportFragmentManager().beginTransaction(), fragment, arguments);
    }

    public void setInitializedLeftNavValuesGlobally(DrawerLayout drawerLayout, TextView drawerOpen) {
        this.drawerLayout = drawerLayout;
        this.drawerOpen = drawerOpen;
        if (drawerLayout != null) {
            // The listener clears both references once the drawer leaves its window, so the lock
            // methods stop acting on a detached drawer.
            drawerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The identity check keeps the detach of an earlier drawer from clearing a
                    // newer one registered since.
                    if (CategoryInformationUtils.this.drawerLayout == v) {
                        CategoryInformationUtils.this.drawerLayout = null;
                        CategoryInformationUtils.this.drawerOpen = null;
                    }
                }
            });
        }
    }

    public void disableLeftNavDrawer() {
        if (drawerLayout != null) {
            // Locked closed, so a swipe cannot open it; the opener view is hidden too.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerOpen.setVisibility(View.GONE);
        }
    }

    /** Unlocks the drawer again, when there are sections to show in it. */
    public void enableLeftNavDrawer() {
        // The drawer stays locked when the configuration had no sections, since it would have
        // nothing to list.
        if (drawerLayout != null && categorySectionsList != null && categorySectionsList.size() > 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerOpen.setVisibility(View.VISIBLE);
        }
    }
}
