/*
 * Drives the global product filter under Robolectric against a stub server started once for the
 * class. filterScreen reaches the filter from the global search's filter row. pick opens a row's
 * search list, taps the record whose JSON holds the wanted name, and hands the list's result back
 * to the filter by hand. Rows are picked in order, brand first, because each row is opened by the
 * one before it. The tests then press Apply and read what the GlobalFilterDetails singleton and
 * the GLOBAL_FILTER_MODEL preference hold. The last test reaches the refine screen from the
 * service order inbox instead and checks what Search & Apply hands back.
 */
package com.selvimex.productfilter;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.productfilter.activity.GlobalFilterSearchListActivity;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.service.ServiceOrderJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProductFilterTest {

    /**
     * One server instance serves every test of the class: it starts before the first test and
     * stops after the last.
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

    /** The filter as the global search opens it: the search that Partner 360's overview Search (dealer1) shows, whose filter row starts it. */
    private static GlobalFilterActivity filterScreen() throws Exception {
        // The overview's Search action yields an intent, and the next line checks that it names
        // the global search results screen before that screen is built from it.
        Intent search = com.selvimex.partner360.Partner360JobsTest.overviewAction("Search");
        assertEquals(GlobalSearchResultDisplayActivity.class.getName(), search.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, and it is settled once before
        // its filter row is touched.
        Activity keywords = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, search).setup().get();
        settle();
        touch(keywords.findViewById(R.id.filter_layout));
        // getNextStartedActivity consumes the intent that the touch started, so the class check
        // fails at once if the row opened any other screen.
        Intent filter = shadowOf(keywords).getNextStartedActivity();
        assertEquals(GlobalFilterActivity.class.getName(), filter.getComponent().getClassName());
        // The filter is built from that exact intent, so it starts with whatever extras the search
        // put on it.
        return Robolectric.buildActivity(GlobalFilterActivity.class, filter).setup().get();
    }

    /** The brand row's search opens the list of brands the stand-in holds; the picked one comes back. */
    private static Intent pickBrand(GlobalFilterActivity filter, String brandName) throws Exception {
        // Brand is row 0 of the filter, and its search list must show exactly 2 entries.
        return pick(filter, 0, brandName, 2);
    }

    /** The row's search opens the list of the records the stand-in holds (listed); the one shown under that name comes back. */
    private static Intent pick(GlobalFilterActivity filter, int row, String name, int listed) throws Exception {
        // The rows are the children of main_layout in display order, as the tests use them: 0
        // brand, 1 category, 2 model, 3 series.
        ViewGroup rows = filter.findViewById(R.id.main_layout);
        touch(rows.getChildAt(row).findViewById(R.id.search_icon));
        // The search icon starts the list for a result, and the request intent is kept so that the
        // same intent can be passed back with the result below.
        Intent search = shadowOf(filter).getNextStartedActivityForResult().intent;
        GlobalFilterSearchListActivity list = Robolectric.buildActivity(GlobalFilterSearchListActivity.class, search).setup().get();
        ListView results = list.findViewById(R.id.searchResultsList);
        // Settles until the list's adapter exists and holds at least listed entries, for at most
        // 200 passes, so a list that never fills fails at the count assertion instead of hanging.
        for (int i = 0; i < 200 && (results.getAdapter() == null || results.getAdapter().getCount() < listed); i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(results, "product-filter-search-list-" + row);
        assertEquals(listed, results.getAdapter().getCount());
        // Walks the entries until one whose Gson form contains the name is found. Any field can
        // match, so when one name starts another (FP 45 and FP 45 X), the first such entry in the
        // list is the one tapped.
        int shown = 0;
        while (!new com.google.gson.Gson().toJson(results.getAdapter().getItem(shown)).contains(name))
            shown++;
        // The tap must finish the list with RESULT_OK; both are asserted before the result is
        // forwarded.
        tapRow(results, shown);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(filter).receiveResult(search, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent()); // the list's answer, handed back to the filter
        // Returns the same result intent that the filter received, so callers can check extras
        // such as SEL_SEARCH_INDEX and item_selected.
        return shadowOf(list).getResultIntent();
    }

    @Test
    public void searchListShowsTheBrandsAndReturnsThePickedOne() throws Exception {
        GlobalFilterActivity filter = filterScreen();
        Intent picked = pickBrand(filter, "FieldPro");

        // SEL_SEARCH_INDEX names the row the pick was made for, 0 for brand. The default of -1
        // makes a missing extra fail.
        assertEquals(0, picked.getIntExtra("SEL_SEARCH_INDEX", -1));
        // The picked record's text must carry the brand's upper-case code. The string itself is
        // the assertion message, so a failure prints what came back.
        assertTrue(picked.getStringExtra("item_selected"), picked.getStringExtra("item_selected").contains("FIELDPRO"));
    }

    @Test
    public void appliedBrandIsKeptAsTheGlobalFilter() throws Exception {
        GlobalFilterActivity filter = filterScreen();
        pickBrand(filter, "Northline");
        com.selvimex.channelconnect.activity.SignInTest.look(filter.findViewById(R.id.main_layout), "product-filter");
        ViewGroup rows = filter.findViewById(R.id.main_layout);
        // Row 0 shows the brand's display name, while the model saved by Apply keeps its code
        // NORTHLINE.
        assertEquals("Northline", ((EditText) rows.getChildAt(0).findViewById(R.id.edittext_label_name)).getText().toString());
        assertTrue("category opens once a brand is picked", rows.getChildAt(1).findViewById(R.id.edittext_label_name).isEnabled());
        // Apply finishes the screen and writes the filter both to the GlobalFilterDetails
        // singleton and to the GLOBAL_FILTER_MODEL preference.
        touch(filter.findViewById(R.id.btn_save_filter));

        assertTrue(filter.isFinishing());
        // GlobalFilterDetails is a process-wide singleton, so it keeps whatever the last Apply
        // stored. Each test here presses Apply before reading it.
        assertEquals("NORTHLINE", GlobalFilterDetails.getInstance().getGlobalFilterModel().getBrandItem().getCode());
        assertTrue(CommonUtilities.getInstance().getPreference(filter, "GLOBAL_FILTER_MODEL").contains("NORTHLINE"));
    }

    /** Brand, category, model and series are picked one after the other, each row opened by the one before; the model and series picked are kept by their codes. */
    @Test
    public void aPickedModelOpensTheSeriesAndBothAreKeptByTheirCodes() throws Exception {
        GlobalFilterActivity filter = filterScreen();
        pickBrand(filter, "FieldPro");
        // The counts passed to pick are the number of entries each row's list shows once the rows
        // before it are set: 2 categories, 3 models, then 2 series.
        pick(filter, 1, "Mowers", 2);
        pick(filter, 2, "FP 45", 3);
        ViewGroup rows = filter.findViewById(R.id.main_layout);
        // The model row shows the display name FP 45, while the saved model keeps the code FP-45.
        assertEquals("FP 45", ((EditText) rows.getChildAt(2).findViewById(R.id.edittext_label_name)).getText().toString());
        pick(filter, 3, "FP 45 X", 2);
        touch(filter.findViewById(R.id.btn_save_filter));

        // Model and series are read through getModelCode and getSeriesCode, not through getCode as
        // the brand is.
        assertEquals("FP-45", GlobalFilterDetails.getInstance().getGlobalFilterModel().getModelItem().getModelCode());
        assertEquals("FP-45-X", GlobalFilterDetails.getInstance().getGlobalFilterModel().getSeriesItem().getSeriesCode());
    }

    /** A brand picked again after a category empties the category row; Apply then keeps no category with the new brand. */
    @Test
    public void aBrandPickedAgainDropsTheCategoryPickedUnderTheFirst() throws Exception {
        GlobalFilterActivity filter = filterScreen();
        pickBrand(filter, "FieldPro");
        pick(filter, 1, "Mowers", 2);
        // Picks row 0 again while row 1 still holds the category chosen under the first brand.
        pickBrand(filter, "Northline");
        touch(filter.findViewById(R.id.btn_save_filter));

        assertEquals("NORTHLINE", GlobalFilterDetails.getInstance().getGlobalFilterModel().getBrandItem().getCode());
        // After the brand changes, Apply keeps a null category, not an empty one.
        assertNull(GlobalFilterDetails.getInstance().getGlobalFilterModel().getCategoryItem());
    }

    /**
     * The refine screen as the service order inbox's refine icon opens it (its served card filter-enabled); a
     * search-within keyword narrows the results it hands back.
     */
    @Test
    public void searchWithinNarrowsTheResultsThatApplyReturns() throws Exception {
        // As svc1, two open orders are saved straight through ServiceManager. Of the two, only
        // SO-RF-1's description holds the keyword searched below.
        StandIn.signIn("svc1");
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-RF-1\",\"entityStatus\":\"Open\",\"description\":\"Quillback hedge\"}");
        ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-RF-2\",\"entityStatus\":\"Open\",\"description\":\"Lawn\"}");
        MZInboxFragment inbox = ServiceOrderJobsTest.inboxListing("SO-RF-2", ServiceOrderJobsTest::orderInbox);
        touch(inbox.getView().findViewById(com.selvimex.components.R.id.textView_refineSearchIcon));
        // nextStarted returns the intent that the refine icon started, which must name
        // FilterResultsActivity.
        Intent refine = StandIn.nextStarted(inbox.getActivity());
        assertEquals(FilterResultsActivity.class.getName(), refine.getComponent().getClassName());
        FilterResultsActivity activity = Robolectric.buildActivity(FilterResultsActivity.class, refine).setup().get();
        // The keyword is typed in lower case, while the saved description starts with a capital
        // letter.
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.searchWithinEditTxt), "quillback");
        com.selvimex.channelconnect.activity.SignInTest.look(activity.getWindow().getDecorView(), "product-filter-refine");
        touch(activity.findViewById(R.id.searchNApplyBtnTxt));
        // Search & Apply hands the results back and closes the screen itself (its Apply button is left with it).
        for (int i = 0; i < 40 && !activity.isFinishing(); i++)
            settle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // RESULT_COUNT comes back as the string "1". SEARCH_RES_JSON is a JSON array holding that
        // single result, and SEL_QUERY_ATTR_LIST carries the typed keyword.
        assertEquals("1", result.getStringExtra("RESULT_COUNT"));
        assertEquals(1, com.google.gson.JsonParser.parseString(result.getStringExtra("SEARCH_RES_JSON")).getAsJsonArray().size());
        assertTrue(result.getStringExtra("SEL_QUERY_ATTR_LIST").contains("quillback"));
    }
}
