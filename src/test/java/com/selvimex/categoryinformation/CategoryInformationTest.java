/*
 * Tests the category information search and its view screen under Robolectric, against a
 * StubServer shared by the class. opened() reaches the search screen from dealer1's drawer through
 * StandIn.fromDrawer. searched() types a keyword, runs the search, checks that the intent started
 * names the view activity and builds the view from that intent. The tests cover the blank-input
 * validation, the server's no-results message, filling the keyword through the look-up and the
 * scanner, and the view's summary card, section pages, web links, related products and knowledge
 * search. The chosen category is read back from CategoryInformationUtils after a search.
 */
package com.selvimex.categoryinformation;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ListView;

import com.selvimex.categoryinformation.activity.CategoryInformationSearchActivity;
import com.selvimex.categoryinformation.activity.CategoryInformationViewActivity;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import org.json.JSONObject;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategoryPanelCardItem;
import com.selvimex.categoryinformation.fragment.CategoryInformationFragment;
import com.selvimex.categoryinformation.fragment.CategoryLinksFragment;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.activity.SignInTest;
import androidx.fragment.app.Fragment;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CategoryInformationTest {

    /**
     * Static, started once before the first test and stopped after the last, so every test of the
     * class talks to the same server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The category search that the home drawer's Category Information row opens for dealer1. */
    private static CategoryInformationSearchActivity opened() throws Exception {
        // The drawer row is found by its source, sb_category_information, and its label. One
        // settle pass follows before the screen is captured and returned.
        CategoryInformationSearchActivity activity = StandIn.fromDrawer("dealer1", "sb_category_information", "Category Information",
                CategoryInformationSearchActivity.class);
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(activity.getWindow().getDecorView(), "category-search");
        return activity;
    }

    /** The view that the category search opens for the keyword searched. */
    private static CategoryInformationViewActivity searched(String category) throws Exception {
        // Each call goes through the drawer again, so every search starts from a fresh search
        // screen.
        CategoryInformationSearchActivity activity = opened();
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.et_category), category);
        touch(activity.findViewById(R.id.btn_ctgry_search));
        Intent next = StandIn.nextStarted(activity);
        // Fails at once unless the search started the view activity; the view is then built from
        // that same intent, so it reads the search's extras.
        assertNotNull(next);
        assertEquals(CategoryInformationViewActivity.class.getName(), next.getComponent().getClassName());
        CategoryInformationViewActivity view = Robolectric.buildActivity(CategoryInformationViewActivity.class, next).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(view.getWindow().getDecorView(), "category-view");
        return view;
    }

    @Test
    public void emptyCategoryShowsTheValidationAndSendsNothing() throws Exception {
        CategoryInformationSearchActivity activity = opened();
        // Three spaces only: the search treats the input as empty, shows the validation text and
        // starts nothing.
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.et_category), "   ");
        touch(activity.findViewById(R.id.btn_ctgry_search));
        settle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.categoryValidation).getVisibility());
        assertEquals("Please enter a category", ((TextView) activity.findViewById(R.id.categoryValidation)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessageAndOpensNothing() throws Exception {
        CategoryInformationSearchActivity activity = opened();
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.et_category), "balers");
        touch(activity.findViewById(R.id.btn_ctgry_search));
        // The server's message ends in a newline, and the assertion keeps it; nothing is started
        // for an unknown category.
        assertEquals("No results found\n", StandIn.answeredMessage());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchedCategoryShowsItsCodeAndNameOnItsViewsSummaryCard() throws Exception {
        CategoryInformationViewActivity activity = searched("tractor");

        ListView card = activity.findViewById(R.id.lv_ctgry_card);
        // The summary card has exactly two entries, code first and name second: the search for
        // tractor gives the code TRACTOR and the name Tractors.
        assertEquals("TRACTOR", ((CategoryPanelCardItem) card.getAdapter().getItem(0)).getValue());
        assertEquals("Tractors", ((CategoryPanelCardItem) card.getAdapter().getItem(1)).getValue());
        assertTrue(card.getAdapter().getCount() == 2);
    }

    @Test
    public void aCategoryPickedFromTheLookUpOpensTheViewOfItsCode() throws Exception {
        CategoryInformationSearchActivity activity = opened();
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.et_category), "mow");
        // The search icon starts the look-up screen for the typed text. pickInLookup answers that
        // start, and the field then shows the picked category's name.
        touch(activity.findViewById(R.id.categorySearchIcon));
        StandIn.pickInLookup(activity, shadowOf(activity).getNextStartedActivity(), 1, 0);
        assertEquals("Mowers", ((EditText) activity.findViewById(R.id.et_category)).getText().toString());
        touch(activity.findViewById(R.id.btn_ctgry_search)); // the picked name stands for the category's code
        Intent next = StandIn.nextStarted(activity);
        assertNotNull(next);
        assertEquals(CategoryInformationViewActivity.class.getName(), next.getComponent().getClassName());
        // The selected category holds the code MOWER although the field shows the name Mowers, so
        // the search goes by the code.
        assertEquals("MOWER", CategoryInformationUtils.getInstance().getSelectedProductCategory().getCategoryCode());
    }

    @Test
    public void aScannedCategoryCodeOpensTheViewOfThatCategory() throws Exception {
        CategoryInformationSearchActivity activity = opened();
        // The scan button starts CameraTestActivity; its result is delivered with barcodeString
        // set to MOWER, which fills the field.
        touch(activity.findViewById(R.id.categoryScan));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.selvimex.androidutils.barcodescanner.CameraTestActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("barcodeString", "MOWER"));
        settle();
        assertEquals("MOWER", ((EditText) activity.findViewById(R.id.et_category)).getText().toString());
        touch(activity.findViewById(R.id.btn_ctgry_search));
        assertNotNull(StandIn.nextStarted(activity));
        assertEquals("MOWER", CategoryInformationUtils.getInstance().getSelectedProductCategory().getCategoryCode());
    }

    @Test
    public void aCategorysSectionsPageFromItsInformationToItsWebLinksOfTheServer() throws Exception {
        CategoryInformationViewActivity activity = searched("mower");
        ExpandableListView sections = activity.findViewById(R.id.elv_ctgry_inf);
        // Row 0 of the sections list places the information page in the view's container.
        tapRow(sections, 0);
        settle();
        Fragment info = activity.getSupportFragmentManager().findFragmentById(R.id.ctgry_view_container);
        assertTrue(String.valueOf(info), info instanceof CategoryInformationFragment);
        assertEquals("Mowers", ((TextView) info.getView().findViewById(R.id.tv_ctgrynm_value)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(info.getView(), "category-info");
        // Next is touched twice, each time on whatever fragment the container shows, to reach the
        // links page. The second touch looks the fragment up again, since after the first touch
        // the container shows another page.
        touch(info.getView().findViewById(R.id.ctgry_next));
        settle();
        touch(activity.getSupportFragmentManager().findFragmentById(R.id.ctgry_view_container).getView().findViewById(R.id.ctgry_next));
        settle();
        Fragment links = activity.getSupportFragmentManager().findFragmentById(R.id.ctgry_view_container);
        assertTrue(String.valueOf(links), links instanceof CategoryLinksFragment);
        ExpandableListView groups = links.getView().findViewById(R.id.el_links);
        // The links come from the server after the page shows, so the loop waits up to 200 passes
        // for the adapter to be set.
        for (int i = 0; i < 200 && groups.getExpandableListAdapter() == null; i++)
            SignInTest.settle();
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        tapRow(groups, 0); // the first group opened as a user opens it
        settle();
        assertTrue(groups.isGroupExpanded(0));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        com.selvimex.channelconnect.activity.SignInTest.look(groups, "category-links");
        // With group 0 expanded and holding one child, flat position 1 is that child, not the
        // second group: a group sits at 0 and its first child at 1. The child's link opens the web
        // view with its address and title.
        tapRow(groups, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/kb/91.html", opened.getStringExtra("ACCESS_URL"));
        assertEquals("Blade sharpening guide", opened.getStringExtra("WEBVIEW_TITLE"));
    }

    @Test
    public void aCategorysProductsTileListsTheModelsOfThatCategory() throws Exception {
        CategoryInformationViewActivity activity = searched("mower");
        android.widget.GridView tiles = activity.findViewById(R.id.gv_ctgry_tiles);
        // Tile 0 opens the related products page in the container; tile 1, used by the next test,
        // starts the knowledge search instead.
        tapRow(tiles, 0);
        settle();
        Fragment products = activity.getSupportFragmentManager().findFragmentById(R.id.ctgry_view_container);
        assertTrue(String.valueOf(products), products instanceof com.selvimex.categoryinformation.fragment.CategoryRelatedProductsFragment);
        ListView models = products.getView().findViewById(R.id.lv_ctgry_products);
        // The models come from the server after the page shows, so the loop waits up to 200 passes
        // for the adapter.
        for (int i = 0; i < 200 && models.getAdapter() == null; i++)
            settle();
        assertEquals(1, models.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(models, "category-products");
        // A row view is made with getView so its attribute lines can be read; the first line joins
        // the attribute's name and value with a colon.
        android.view.ViewGroup lines = models.getAdapter().getView(0, null, models).findViewById(R.id.ctgry_rel_product_attributes);
        assertEquals("master_Code: FP-45", ((TextView) lines.getChildAt(0)).getText().toString());
    }

    @Test
    public void aCategorysKnowledgeTileSearchesTheKnowledgeOfThatCategory() throws Exception {
        CategoryInformationViewActivity activity = searched("mower");
        android.widget.GridView tiles = activity.findViewById(R.id.gv_ctgry_tiles);
        tapRow(tiles, 1);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), search.getComponent().getClassName());
        // The search request travels as JSON in search_request: the entity KnowledgeObject, and a
        // first attribute that filters master_CategoryCode EQ the category's code.
        JSONObject request = new JSONObject(search.getStringExtra("search_request"));
        assertEquals("KnowledgeObject", request.getString("entityName"));
        JSONObject category = request.getJSONArray("attributes").getJSONObject(0);
        assertEquals("master_CategoryCode EQ MOWER", category.getString("name") + " " + category.getString("condition") + " " + category.getString("value"));
        GlobalSearchResultDisplayActivity results = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, search).setup().get();
        ListView list = null;
        // The list is looked up again on each pass until it exists and has an adapter, up to 200
        // passes.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null); i++) {
            settle();
            list = results.findViewById(R.id.listViewSearchResults);
        }
        assertEquals(1, list.getAdapter().getCount());
        // The result's row starts a view whose intent data holds the article's address.
        tapRow(list, 0);
        assertEquals("http://127.0.0.1:8089/kb/42600.html", shadowOf(results).getNextStartedActivity().getData().toString());
    }
}
