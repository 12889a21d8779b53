/*
 * Exercises the product information screens under Robolectric against a stub server started once
 * for the class, mostly signed in as dealer1. The helpers chain in a fixed order. searchScreen
 * builds the search from the drawer's intent, searched picks a brand and types the serial and
 * model, searchSerial takes the view intent that the search starts, and open builds and settles
 * that view. openSection and pickPage then move between the view's fragments. storedCopy saves a
 * copy of NL200-7001's record under a new serial with edits, so tests that change data work on the
 * copy. Tests that swap the branding's cloud config or the privileges restore them in finally
 * blocks, because both are shared singletons.
 */
package com.selvimex.productinformation;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.slideOpen;
import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.channelconnect.activity.SignInTest.look;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.GridView;
import android.widget.TextView;
import com.selvimex.androidutils.DataController;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.productinformation.activity.Product360ViewActivity;
import com.selvimex.productinformation.activity.ProductInformationFindBarcode;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import android.widget.ListView;
import android.widget.ExpandableListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;

import com.google.gson.Gson;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Product information against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProductInformationJobsTest {

    /**
     * One server instance for the whole class, started before the first test and stopped after the
     * last.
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

    /** Searches serial NL200-7001 from the search screen and returns the intent that opens the view. */
    private static Intent searchSerial() throws Exception {
        // The serial most tests view. Tests that need changed data view storedCopy's copies
        // instead.
        return searchSerial("NL200-7001");
    }

    /** The product search as the home's drawer opens it for dealer1, under the stand-in's tenant (csmd) that the start reads. */
    private static ProductInformationSearchActivity searchScreen() throws Exception {
        // The drawer entry SB_PRODUCT_INFORMATION as dealer1 opens it. setup() takes the screen
        // through create, start and resume, and callers then wait for the brand spinner to fill.
        Intent opened = StandIn.drawerIntent("dealer1", "SB_PRODUCT_INFORMATION", "Product Information", ProductInformationSearchActivity.class);
        return Robolectric.buildActivity(ProductInformationSearchActivity.class, opened).setup().get();
    }

    private static Intent searchSerial(String serial) throws Exception {
        // searched presses the search button, and nextStarted yields the screen that press
        // started. A search that opened nothing fails at assertNotNull, and one that opened
        // another screen fails at the class check.
        Intent view = StandIn.nextStarted(searched(serial));
        assertNotNull(view);
        assertEquals(ProductInformationViewActivity.class.getName(), view.getComponent().getClassName());
        return view;
    }

    /** The search screen once the serial of the first brand and model NL-200 is searched. */
    private static ProductInformationSearchActivity searched(String serial) throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        Spinner brand = search.findViewById(R.id.prod_info_brandSpinner);
        // Waits for at least 2 brand entries, the blank first entry plus one brand, for at most
        // 200 settle passes before a brand is picked.
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 2); i++)
            settle();
        // Position 1 is the first real brand, because position 0 is the blank entry that the
        // search turns down.
        pickBrand(search, 1);
        type(search.findViewById(R.id.prod_info_productSerialEditText), serial);
        type(search.findViewById(R.id.prod_info_modelEditText), "NL-200");
        // The button runs the search with all three required fields filled: brand, serial and
        // model.
        touch(search.findViewById(R.id.button_expndble_lstvw));
        // Returns the search screen itself, so callers can read what it started or what message it
        // showed.
        return search;
    }

    /** Picks the brand as a user does: the drop-down's icon beside it (the blank drop-down shows no word) opens its list, whose row is touched. */
    private static void pickBrand(ProductInformationSearchActivity search, int position) {
        touch(search.findViewById(R.id.prod_info_brandSpinner_icon));
        // The spinner's list opens either as a popup window or as a dialog. The latest popup is
        // used when it is showing; otherwise the latest dialog's window is used.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View opened = popup != null && popup.isShowing() ? popup.getContentView()
                : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first ListView under the opened content is the brand list. The assertion then
        // confirms on the spinner itself that the tapped position became the selection.
        tapRow(com.selvimex.channelconnect.activity.SignInTest.views(opened, ListView.class).get(0), position);
        assertEquals(position, ((Spinner) search.findViewById(R.id.prod_info_brandSpinner)).getSelectedItemPosition());
    }

    private static ProductInformationViewActivity open(Intent view) throws Exception {
        ProductInformationViewActivity shown = Robolectric.buildActivity(ProductInformationViewActivity.class, view).setup().get();
        // Gives the view four settle passes after setup before callers read its cards or sections.
        // The count is fixed, unlike the bounded polls elsewhere.
        for (int i = 0; i < 4; i++)
            settle();
        return shown;
    }

    /** Opens the view's section of that title as a user does: the Details tab, then the section's row. */
    private static void openSection(ProductInformationViewActivity shown, String title) {
        ExpandableListView sections = shown.findViewById(R.id.prod_info_lv_exp);
        // The sections list is used only on the Details tab, so the tab is touched only when the
        // list is missing or hidden. The list is then looked up again, because it may not have
        // existed before the touch.
        if (sections == null || sections.getVisibility() != android.view.View.VISIBLE)
            touch(shown.findViewById(R.id.btnpro_details));
        sections = shown.findViewById(R.id.prod_info_lv_exp);
        int at = -1;
        // Compares every group title for an exact match. Since at is overwritten, a repeated title
        // resolves to its last group, and a missing one leaves at at -1 for the assertion.
        for (int g = 0; g < sections.getExpandableListAdapter().getGroupCount(); g++)
            if (title.equals(sections.getExpandableListAdapter().getGroup(g)))
                at = g;
        assertTrue(title + " is listed", at >= 0);
        // tapRow takes a flat list position, so the group index is packed and converted. With a
        // group expanded above it, the two numbers would differ.
        tapRow(sections, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(at)));
    }

    /** The text of the view's product cards. */
    private static String cardsOf(ProductInformationViewActivity shown) {
        ListView cards = shown.findViewById(R.id.cardListView);
        StringBuilder text = new StringBuilder();
        // Joins the Gson form of each card item, so tests match JSON fragments such as
        // "value":"C-501" rather than drawn text.
        for (int i = 0; i < cards.getAdapter().getCount(); i++)
            text.append(new Gson().toJson(cards.getAdapter().getItem(i)));
        return text.toString();
    }

    @Test
    public void serialSearchShowsTheProductCard() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        look(shown.getWindow().getDecorView(), "product-information-view");
        String text = cardsOf(shown);
        // The card values are matched as the JSON fragments that cardsOf produces, so the quotes
        // and the value key are part of the match.
        assertTrue(text, text.contains("\"value\":\"Northline 200 baler\""));
        assertTrue(text, text.contains("\"value\":\"C-501\""));
    }

    @Test
    public void searchOfAnUnknownSerialShowsTheServersMessageAndOpensNothing() throws Exception {
        // The server holds no record for this serial. The message shown ends with a newline, and
        // no screen is started.
        ProductInformationSearchActivity search = searched("NL200-6040");
        assertEquals("No results found\n", StandIn.answeredMessage());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void everySectionOfTheViewOpens() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        FragmentManager fm = shown.getSupportFragmentManager();
        // The view fragment found first is kept, so each pass can show that its section replaced
        // it.
        ProductInformationViewFragment view = (ProductInformationViewFragment) fm.findFragmentById(R.id.content_frame_product_information);
        ExpandableListView sections = shown.findViewById(R.id.prod_info_lv_exp);
        int count = sections.getExpandableListAdapter().getGroupCount();
        // More than three groups must be listed, so the loop covers a real list of sections.
        assertTrue(count > 3);
        for (int g = 0; g < count; g++) {
            String title = (String) sections.getExpandableListAdapter().getGroup(g);
            // openSection touches the Details tab only when the list is hidden, so each pass works
            // whether or not the return left it showing.
            openSection(shown, title);
            settle();
            Fragment section = fm.findFragmentById(R.id.content_frame_product_information);
            // A section passes only if it replaced the view fragment in the content frame and is
            // resumed.
            assertTrue(title, section != view && section.isResumed());
            look(shown.getWindow().getDecorView(), "product-information-section-" + g);
            // The back arrow is reached through the activity's static field. It must bring the
            // view back before the next title is opened.
            touch(ProductInformationViewActivity.text_back_arrow_img);
            settle();
        }
    }

    @Test
    public void aSectionTappedInTheDetailsTabOrInTheSideMenuOpensThatSection() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        FragmentManager fm = shown.getSupportFragmentManager();
        touch(shown.findViewById(R.id.btnpro_details));
        ExpandableListView sections = shown.findViewById(R.id.prod_info_lv_exp);
        assertEquals(android.view.View.VISIBLE, sections.getVisibility());
        java.util.List<Object> titles = new java.util.ArrayList<>();
        for (int g = 0; g < sections.getExpandableListAdapter().getGroupCount(); g++)
            titles.add(sections.getExpandableListAdapter().getGroup(g));
        // indexOf gives the group index, which tapRow then uses as a flat position. That holds
        // only while no group above it is expanded.
        int customer = titles.indexOf(shown.getString(R.string.Customer_Information));
        tapRow(sections, customer);
        settle();
        // The message carries the fragment's string form, so a failure names the fragment that was
        // shown.
        assertTrue(String.valueOf(fm.findFragmentById(R.id.content_frame_product_information)),
                fm.findFragmentById(R.id.content_frame_product_information) instanceof com.selvimex.productinformation.fragments.ProductInformationCustomerDetailsFragment);
        touch(ProductInformationViewActivity.text_back_arrow_img);
        settle();
        assertTrue(fm.findFragmentById(R.id.content_frame_product_information) instanceof ProductInformationViewFragment);
        ExpandableListView menu = shown.findViewById(R.id.prod_360_nav_menu_list);
        android.view.View drawer = menu;
        // Climbs from the menu list to the drawer layout's direct child, because DrawerLayout
        // opens and reports on its direct child views, not on nested ones.
        while (drawer.getParent() != shown.drawerlayout)
            drawer = (android.view.View) drawer.getParent();
        touch(shown.findViewById(R.id.prod_nav_menu_open)); // the side menu opens by its own menu icon
        // The drawer is opened fully before its rows are tapped.
        slideOpen(shown.drawerlayout, drawer);
        // The index found in the Details list is reused on the side menu, which relies on both
        // listing the same titles in the same order.
        int entitlements = titles.indexOf(shown.getString(R.string.ENTITLEMENTS));
        tapRow(menu, entitlements);
        settle();
        // On failure the message prints the titles and the fragment shown, so a different menu
        // order can be told from a wrong target.
        assertTrue(titles + " " + fm.findFragmentById(R.id.content_frame_product_information),
                fm.findFragmentById(R.id.content_frame_product_information) instanceof com.selvimex.productinformation.fragments.ProductInformationWarrantyDetailFragment);
    }

    @Test
    public void backWithTheSideMenuOpenOnlyClosesTheMenu() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        android.view.View drawer = shown.findViewById(R.id.prod_360_nav_menu_list);
        while (drawer.getParent() != shown.drawerlayout)
            drawer = (android.view.View) drawer.getParent();
        touch(shown.findViewById(R.id.prod_nav_menu_open));
        slideOpen(shown.drawerlayout, drawer);
        shown.onBackPressed(); // the device's back key
        // slideShut lets the closing finish, so isDrawerOpen reflects the back press.
        com.selvimex.channelconnect.activity.SignInTest.slideShut(shown.drawerlayout, drawer);
        assertTrue(!shown.drawerlayout.isDrawerOpen(drawer));
        // The activity must not be finishing: back closed the menu and did nothing else.
        assertTrue(!shown.isFinishing());
    }

    @Test
    public void theEntitlementsSectionsBackArrowReturnsToTheView() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        openSection(shown, shown.getString(R.string.ENTITLEMENTS));
        settle();
        touch(ProductInformationViewActivity.text_back_arrow_img);
        settle();
        // After the section and its back arrow, the content frame must hold the view fragment
        // again.
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.content_frame_product_information) instanceof ProductInformationViewFragment);
    }

    /**
     * The comment dialog that the Report Obsolete menu item of the serial's view (opened from its search) asks for once Yes is tapped;
     * the item shows for a role given MENU_ITEM_REPORT_OBSOLETE, which the app's aclprivileges.properties gives none.
     */
    private static AlertDialog obsoleteComment(String serial) throws Exception {
        // The view is opened from the serial's own search, so its menu matches that serial's
        // record.
        ProductInformationViewActivity shown = open(searchSerial(serial));
        java.util.Map<String, List<String>> privileges = com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().availableListOfPrivileges(shown);
        // The grant goes into the map that availableListOfPrivileges returns and is removed in
        // finally. Later tests therefore see the privileges as loaded, even when the press throws.
        privileges.put("MENU_ITEM_REPORT_OBSOLETE", java.util.Collections.singletonList("ProductRegistration_User_Save"));
        try {
            com.selvimex.channelconnect.activity.SignInTest.press(shown, R.id.product_report_obsolete);
        } finally {
            privileges.remove("MENU_ITEM_REPORT_OBSOLETE");
        }
        // The first dialog asks for confirmation. Its positive button leads to the comment dialog,
        // which is then the latest alert dialog and is what gets returned.
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void reportingObsoleteStoresTheStatusAndComment() throws Exception {
        storedCopy("NL200-7011", serial -> { }); // reported on a copy: NL200-7001 stays registered, its menu shown, for the other tests
        AlertDialog comment = obsoleteComment("NL200-7011");
        look(comment.getWindow().getDecorView(), "product-information-obsolete-comment");
        type(comment.findViewById(R.id.alert_comment_value), "Scrapped after fire");
        touch(comment.getButton(AlertDialog.BUTTON_POSITIVE));
        String stored = "";
        // Reads the copy's record through /product/serial/info after each settle pass, until it
        // holds Obsolete or 200 passes run out.
        for (int i = 0; i < 200 && !stored.contains("Obsolete"); i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/product/serial/info", "POST", null,
                    "{\"serialNumber\":\"NL200-7011\"}").getData();
        }
        // The stored record must carry both the statusCode Obsolete and the typed comment.
        assertTrue(stored, stored.contains("\"statusCode\":\"Obsolete\""));
        assertTrue(stored, stored.contains("Scrapped after fire"));
    }

    @Test
    public void aBlankCommentKeepsTheStatusDialogOpenAndSendsNothing() throws Exception {
        AlertDialog comment = obsoleteComment("NL200-7001");
        // The record is read before the blank comment is sent, so the comparison after the tap
        // shows that nothing changed on the server.
        String before = ServiceManager.getInstance().getNetworkResponse("/product/serial/info", "POST", null,
                "{\"serialNumber\":\"NL200-7001\"}").getData();
        // Three spaces count as blank: the dialog stays open and shows its validation text.
        type(comment.findViewById(R.id.alert_comment_value), "   ");
        touch(comment.getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        assertTrue(comment.isShowing());
        assertEquals(android.view.View.VISIBLE, comment.findViewById(R.id.alert_comment_value_validation).getVisibility());
        assertEquals(before, ServiceManager.getInstance().getNetworkResponse("/product/serial/info", "POST", null,
                "{\"serialNumber\":\"NL200-7001\"}").getData());
    }

    @Test
    public void relatedSectionListsTheSerialsOfTheSameParentAndOpensOne() throws Exception {
        // The view intent is taken before the config swap, so only the view is built under the
        // edax tenant.
        Intent view = searchSerial();
        // The served config is saved here and put back in finally, because every later test reads
        // the CXBranding singleton.
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource served = CXBranding.getInstance().getCxCloudConfigSource();
        try {
            // the related section is listed for the edax tenant only
            CXBranding.getInstance().setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"edax\"}",
                    com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
            ProductInformationViewActivity shown = open(view);
            openSection(shown, shown.getString(R.string.edax_related_prod_sec));
            ListView related = null;
            // The related section lists its serials in the list with id warrantyList. The loop
            // polls until that list exists and has an adapter.
            for (int i = 0; i < 200 && (related == null || related.getAdapter() == null); i++) {
                settle();
                related = shown.findViewById(R.id.warrantyList);
            }
            // Two serials share the parent. The adapter holds them as plain strings, with
            // NLLD-7002 at row 1.
            assertEquals(2, related.getAdapter().getCount());
            assertEquals("NLLD-7002", related.getAdapter().getItem(1));
            tapRow(related, 1);
            // started skips other started screens until a view appears. The view built from it
            // must show the front loader's card, and the first view must be finishing.
            String text = cardsOf(open(started(shown, ProductInformationViewActivity.class.getName())));
            assertTrue(text, text.contains("\"value\":\"Northline front loader\""));
            assertTrue(shown.isFinishing());
        } finally {
            CXBranding.getInstance().setCxCloudConfigSource(served);
        }
    }

    @Test
    public void product360CountsTheSupportRequestsOfTheSerial() throws Exception {
        StandIn.signIn("dealer1");
        // A support request for NL200-7001 is saved first, so the first count tile of its 360 view
        // should read 1.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"productSerialNumber\":\"NL200-7001\",\"entityStatus\":\"Open\"}");
        ProductSerial serial = new ProductSerial();
        serial.setSerialNumber("NL200-7001");
        ProductRegistration registration = new ProductRegistration();
        registration.setProductSerial(serial);
        Bundle bundle = new Bundle();
        // The 360 view reads the regViewBundle extra. PROD_REG_OBJ holds the registration as Gson
        // JSON with only its serial number set, and Serial holds the plain serial.
        bundle.putString("PROD_REG_OBJ", new Gson().toJson(registration));
        bundle.putString("Serial", "NL200-7001");
        Product360ViewActivity shown = Robolectric.buildActivity(Product360ViewActivity.class,
                new Intent().putExtra("regViewBundle", bundle)).setup().get();
        GridView grid = shown.findViewById(R.id.countsGridView);
        TextView count = null;
        // Polls up to 200 passes until the first tile's countText reads 1. The child count check
        // avoids reading a tile before the grid has laid any out.
        for (int i = 0; i < 200 && (count == null || !"1".contentEquals(count.getText())); i++) {
            settle();
            count = grid.getChildCount() > 0 ? grid.getChildAt(0).findViewById(R.id.countText) : null;
        }
        assertEquals("1", count.getText().toString());
        look(grid, "product-360-view");
    }

    @Test
    public void scannedBarcodeFillsTheSerialField() throws Exception {
        // The drawer intent is taken before the tenant swap, so only the search screen is built
        // under edax.
        Intent opened = StandIn.drawerIntent("dealer1", "SB_PRODUCT_INFORMATION", "Product Information", ProductInformationSearchActivity.class);
        com.selvimex.domain.cxcloudconfig.CXCloudConfigSource served = CXBranding.getInstance().getCxCloudConfigSource();
        try {
            // the barcode finder is offered to the tenants other than csmd (whose serial row scans itself), edax here
            CXBranding.getInstance().setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"edax\"}",
                    com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
            ProductInformationSearchActivity search = Robolectric.buildActivity(ProductInformationSearchActivity.class, opened).setup().get();
            // The how-to-find-barcode row opens the finder screen, which must be
            // ProductInformationFindBarcode.
            touch(search.findViewById(R.id.layout_how_do_find_barcode));
            Intent find = shadowOf(search).getNextStartedActivity();
            assertEquals(ProductInformationFindBarcode.class.getName(), find.getComponent().getClassName());
            ProductInformationFindBarcode finder = Robolectric.buildActivity(ProductInformationFindBarcode.class, find).setup().get();
            look(finder.getWindow().getDecorView(), "product-information-find-barcode");
            touch(finder.findViewById(R.id.ll_scan_barcode));
            // The scan is started for a result, but the scanner screen is never built. A result
            // carrying barcodeString is handed straight to the finder instead.
            Intent scan = shadowOf(finder).getNextStartedActivityForResult().intent;
            shadowOf(finder).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcodeString", "NL200-7001"));
            // The finder finishes itself once it receives the scan, and its result intent is what
            // the search receives next.
            assertTrue(finder.isFinishing());
            shadowOf(search).receiveResult(find, Activity.RESULT_OK, shadowOf(finder).getResultIntent()); // the finder's answer, handed back to the search
            settle();
            // The serial field then holds the scanned string exactly as read.
            assertEquals("NL200-7001", ((EditText) search.findViewById(R.id.prod_info_productSerialEditText)).getText().toString());
        } finally {
            CXBranding.getInstance().setCxCloudConfigSource(served);
        }
    }

    @Test
    public void searchNeedsSerialModelAndBrand() throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        Spinner brand = search.findViewById(R.id.prod_info_brandSpinner);
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 2); i++)
            settle(); // the brands, whose blank first entry is the one the search turns down
        // With only the brands loaded, serial and model empty and the blank brand selected, the
        // button shows all three validation messages and starts no screen.
        touch(search.findViewById(R.id.button_expndble_lstvw));
        settle();
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.serialValidation).getVisibility());
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.modelValidation).getVisibility());
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.brandValidation).getVisibility());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    /** Serial NL200-7001 stored again (signed in as dealer1) under the number, with the changes made to it. */
    private static void storedCopy(String number, java.util.function.Consumer<com.google.gson.JsonObject> changes) throws Exception {
        // Signs in as dealer1 before reading, so the read and the save run as that user.
        StandIn.signIn("dealer1");
        // Takes the first item of the items array in the /product/serial/info answer for
        // NL200-7001.
        com.google.gson.JsonObject serial = com.google.gson.JsonParser.parseString(ServiceManager.getInstance().getNetworkResponse(
                "/product/serial/info", "POST", null, "{\"serialNumber\":\"NL200-7001\"}").getData())
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The id is removed and the serial number replaced, so the record is saved as a separate
        // copy under the new number and NL200-7001's own record is left as the other tests expect.
        serial.remove("id");
        serial.addProperty("serialNumber", number);
        // The changes run last, so they can override anything set above or drop fields such as
        // productSerialRelations.
        changes.accept(serial);
        // The copy is saved through /product/serial/status. Its answer is not checked, so a failed
        // save shows up only when the copy is searched.
        ServiceManager.getInstance().getNetworkResponse("/product/serial/status", "POST", null, serial.toString());
    }

    /**
     * Signed in as dealer1, the view of serial NL200-7001 stored again under the number with one Extended plan warranty (the rest of
     * its entityEntitlement given), opened from its search: the warranty row of its warranty section tapped.
     */
    private static ProductInformationViewActivity warrantyRowTapped(String number, String entitlement) throws Exception {
        storedCopy(number, serial -> {
            // the serial answer is read as a registration too, whose productSerial names the dealer responsible
            serial.add("productSerial", com.google.gson.JsonParser.parseString(
                    "{\"serialNumber\":\"" + number + "\",\"responsibleBECode\":\"D-301\",\"statusCode\":\"REGISTERED\"}"));
            // The caller's entitlement text is spliced inside the braces, so it must be
            // comma-separated members without braces of its own, e.g. the policy name, policy
            // code, entity id, entity code and the two dates.
            serial.add("entitlements", com.google.gson.JsonParser.parseString("[{\"entityEntitlement\":{\"policyType\":\"Extended\","
                    + "\"entityType\":\"PlanRegistration\"," + entitlement + "}}]"));
        });
        // The copy is searched and viewed, its Entitlements section opened, and the first warranty
        // row tapped, with a settle pass after each step.
        ProductInformationViewActivity shown = open(searchSerial(number));
        openSection(shown, shown.getString(R.string.ENTITLEMENTS));
        settle();
        // Row 0 is the single Extended plan entitlement set on the copy above.
        tapRow((ListView) shown.findViewById(R.id.warrantyList), 0);
        settle();
        return shown;
    }

    @Test
    public void theWarrantyCertificateOfAnExpiredExtendedPlanDownloadsAndOpens() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // The plan's end date has passed, which is the case in which the download button must be
        // visible.
        ProductInformationViewActivity shown = warrantyRowTapped("NL200-7009", "\"policyName\":\"Extended cover\",\"policyCode\":\"EW-2\","
                + "\"entityId\":21201,\"entityCode\":\"PR-21201\",\"startDate\":\"01/Jan/2023\",\"endDate\":\"01/Jan/2025\"");
        assertEquals(android.view.View.VISIBLE, ProductInformationViewActivity.btn_download.getVisibility());
        touch(ProductInformationViewActivity.btn_download);
        // The started intent carries the real view intent in its EXTRA_INTENT extra, as a chooser
        // built with Intent.createChooser does.
        Intent opened = StandIn.nextStarted(shown);
        Intent view = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The URI's last path segment names the file under the app's files directory. Its first
        // four bytes must be the PDF header %PDF.
        String pdf = view.getData().getLastPathSegment();
        byte[] stored = java.nio.file.Files.readAllBytes(new java.io.File(shown.getFilesDir(), pdf).toPath());
        assertEquals("%PDF", new String(stored, 0, 4));
    }

    @Test
    public void aWarrantyRowOfTheViewShowsItsPolicysDurationsFromTheServer() throws Exception {
        // The copy's entitlement gives only a name, code, ids and dates. The durations checked
        // below therefore come from the server's policy EW-41910.
        ProductInformationViewActivity shown = warrantyRowTapped("NL200-41910", "\"policyName\":\"Extended cover 24\",\"policyCode\":\"EW-41910\","
                + "\"entityId\":41911,\"entityCode\":\"PR-41911\",\"startDate\":\"01/Jan/2026\",\"endDate\":\"01/Jan/2028\"");
        android.widget.TextView lapse = null;
        // Polls until the lapse text is filled. The values read as a number and unit with no
        // space, e.g. 60Days, 24Months and 30Days.
        for (int i = 0; i < 200 && (lapse == null || lapse.getText().length() == 0); i++) {
            settle();
            lapse = shown.findViewById(R.id.txt_lapsdurationValue);
        }
        assertEquals("60Days", lapse.getText().toString());
        look(lapse, "product-information-warranty");
        assertEquals("24Months", ((android.widget.TextView) shown.findViewById(R.id.txt_maxdurationValue)).getText().toString());
        assertEquals("30Days", ((android.widget.TextView) shown.findViewById(R.id.txt_canceldurationValue)).getText().toString());
    }

    /** The product's details on the tab of the given label, which loads once touched. */
    private static com.selvimex.channelconnect.products.ProductDetailsActivity detailsOnTab(String product, String tab) throws Exception {
        // Wraps the product JSON as the JSON_STRING extra that the details screen is built from.
        return detailsOnTab(new Intent().putExtra("JSON_STRING", product), tab);
    }

    /** The details that the intent opens, on the given tab. */
    private static com.selvimex.channelconnect.products.ProductDetailsActivity detailsOnTab(Intent opened, String tab) throws Exception {
        android.webkit.CookieSyncManager.createInstance(RuntimeEnvironment.getApplication()); // as a device's first WebView does
        com.selvimex.channelconnect.products.ProductDetailsActivity details = Robolectric.buildActivity(
                com.selvimex.channelconnect.products.ProductDetailsActivity.class, opened).setup().get();
        com.selvimex.channelconnect.activity.HomeJobsTest.onTab(details, tab);
        return details;
    }

    @Test
    public void aProductsGalleryTabListsItsGalleryImagesAndOpensTheTappedOne() throws Exception {
        StandIn.signIn("dealer1");
        // Of the three attachments, only the two typed Gallery are listed. Row 1 is therefore
        // side.png, and the full-screen intent must carry its url g-side as SELECTED_IMAGE.
        com.selvimex.channelconnect.products.ProductDetailsActivity details = detailsOnTab(
                "{\"productCode\":\"TX-200-STD\",\"model\":\"TX-200\",\"name\":\"Compact Tractor TX-200\","
                + "\"productRelations\":[{\"relatedProduct\":{\"id\":9520,\"productType\":\"Accessory\"}}],\"attachments\":["
                + "{\"name\":\"front.png\",\"url\":\"g-front\",\"type\":\"Gallery\"},"
                + "{\"name\":\"manual.pdf\",\"url\":\"g-manual\",\"type\":\"Document\"},"
                + "{\"name\":\"side.png\",\"url\":\"g-side\",\"type\":\"Gallery\"}]}", "GALLERY");
        ListView gallery = null;
        for (int i = 0; i < 200 && (gallery == null || gallery.getAdapter() == null); i++) {
            settle();
            gallery = details.findViewById(R.id.galleryResultList);
        }
        assertEquals(2, gallery.getAdapter().getCount());
        tapRow(gallery, 1);
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(com.selvimex.androidutils.attachments.AttachmentFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("g-side", full.getStringExtra("SELECTED_IMAGE"));
    }

    @Test
    public void plansTabListsThePlansCoveringTheProductsDateAndAddsTheChosenOneToTheCart() throws Exception {
        StandIn.signIn("dealer1");
        // The product has a createdDate and no relations. Its plans list must hold exactly one
        // plan, Extended powertrain.
        com.selvimex.channelconnect.products.ProductDetailsActivity details = detailsOnTab(
                "{\"productCode\":\"TX-200-STD\",\"model\":\"TX-200\",\"createdDate\":\"2025-06-01\",\"productRelations\":[]}", "PLANS");
        ListView plans = null;
        for (int i = 0; i < 200 && (plans == null || plans.getAdapter() == null); i++) {
            settle();
            plans = details.findViewById(R.id.plansResultList);
        }
        assertEquals(1, plans.getAdapter().getCount());
        android.view.View row = shownRow(plans, 0);
        assertEquals("Extended powertrain", ((TextView) row.findViewById(R.id.coverage_name)).getText().toString());
        touch(row.findViewById(R.id.cart_icon));
        String cart = "";
        // Polls the cart through /cart/retrieve until a Plan item appears. The added plan must
        // then show as item 33511.
        for (int i = 0; i < 200 && !cart.contains("\"Plan\""); i++) {
            settle();
            cart = ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        }
        assertTrue(cart, cart.contains("\"itemType\":\"Plan\"") && cart.contains("\"itemId\":33511"));
        // The size of the first cart item's listItems is what the screen's cart count must show,
        // after six more settle passes let the count update.
        com.google.gson.JsonObject stored = com.google.gson.JsonParser.parseString(cart).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        for (int i = 0; i < 6; i++)
            settle();
        assertEquals(String.valueOf(stored.getAsJsonArray("listItems").size()), details.cartResultCount.getText().toString());
        // PickListDetails keeps the pick list the add used. Its JSON must name the Standard type
        // and the dealer1 login.
        String kept = new Gson().toJson(com.selvimex.androidutils.cart.PickListDetails.getInstance().getPickList());
        assertTrue(kept, kept.contains("\"type\":\"Standard\"") && kept.contains("\"loginId\":\"dealer1\""));
    }

    @Test
    public void accessoriesTabListsTheRelatedAccessoryAndOpensItsDetails() throws Exception {
        StandIn.signIn("dealer1");
        // The relation names accessory 33505, which the server answers with model M-95. The tap
        // starts another details screen for it in JSON_STRING and finishes this one.
        com.selvimex.channelconnect.products.ProductDetailsActivity details = detailsOnTab(
                "{\"productCode\":\"TX-200-STD\",\"model\":\"TX-200\",\"productRelations\":[{\"relatedProduct\":{\"id\":33505,\"productType\":\"Accessory\"}}],"
                + "\"attachments\":[{\"name\":\"front.png\",\"url\":\"g-front\",\"type\":\"Gallery\"}]}", "ACCESSORIES");
        ListView accessories = null;
        for (int i = 0; i < 200 && (accessories == null || accessories.getAdapter() == null); i++) {
            settle();
            accessories = details.findViewById(R.id.accessoriesResultList);
        }
        assertEquals(1, accessories.getAdapter().getCount());
        tapRow(accessories, 0);
        Intent next = StandIn.nextStarted(details);
        assertEquals(com.selvimex.channelconnect.products.ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("JSON_STRING"), next.getStringExtra("JSON_STRING").contains("\"model\":\"M-95\""));
        assertTrue(details.isFinishing());
    }

    @Test
    public void softwareTabShowsTheListedProductsSoftwareAndAddsItToTheCart() throws Exception {
        // the first row of the Products list that the home's drawer opens (the served TX-200) hands on its details
        Activity products = StandIn.fromDrawer("dealer1", "SB_PRODUCTS", "Products", com.selvimex.channelconnect.products.ProductInformationActivity.class);
        ListView list = products.findViewById(R.id.resultListView);
        // Waits until the products list holds at least one row, then taps the first.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
            settle();
        tapRow(list, 0);
        // peekNextStartedActivity looks without consuming, so the loop waits for the details
        // intent and the next line still receives it.
        for (int i = 0; i < 200 && shadowOf(products).peekNextStartedActivity() == null; i++)
            settle();
        com.selvimex.channelconnect.products.ProductDetailsActivity details = detailsOnTab(shadowOf(products).getNextStartedActivity(), "SOFTWARE");
        TextView software = null;
        for (int i = 0; i < 200 && software == null; i++) {
            settle();
            software = details.findViewById(R.id.txt_softwareitem);
        }
        assertEquals("TX-TLM-2.4", software.getText().toString());
        // Clears the recorded alert dialogs, so the latest one read below comes from the add and
        // not from an earlier screen.
        ShadowAlertDialog.reset();
        // The cart icon is looked up in the same parent view as the software text.
        touch(((android.view.View) software.getParent()).findViewById(R.id.cart_icon));
        String cart = "";
        for (int i = 0; i < 200 && !cart.contains("TX-TLM-2.4"); i++) {
            settle();
            cart = ServiceManager.getInstance().getNetworkResponse("/cart/retrieve", "GET", null, null).getData();
        }
        assertTrue(cart, cart.contains("\"itemType\":\"Product\"") && cart.contains("\"productCode\":\"TX-TLM-2.4\""));
        // String.valueOf keeps a null message from throwing while waiting. The loop ends once the
        // latest dialog's message no longer starts with Loading.
        for (int i = 0; i < 200 && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Loading"); i++)
            settle(); // the loading dialog gives way once the app has read the cart's answer
        assertEquals("Added Product to cart Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSoftwareTabsBadgeCountsTheSoftwareOfAProductWhoseLastRelationIsAnAccessory() throws Exception {
        StandIn.signIn("dealer1");
        // One Software and one Accessory relation, with the accessory last. The SOFTWARE tab's
        // badge must still count the one software item.
        com.selvimex.channelconnect.products.ProductDetailsActivity details = detailsOnTab(
                "{\"productCode\":\"TX-200-STD\",\"model\":\"TX-200\",\"productRelations\":["
                + "{\"relatedProduct\":{\"id\":9521,\"productCode\":\"TX-TLM-2.4\",\"productType\":\"Software\"}},"
                + "{\"relatedProduct\":{\"id\":33505,\"productType\":\"Accessory\"}}]}", "SOFTWARE");
        settle();
        assertEquals("TX-TLM-2.4", ((TextView) details.findViewById(R.id.txt_softwareitem)).getText().toString());
        TextView badge = null;
        // Scans every TextView for the shown SOFTWARE label and reads the resultCount beside it in
        // the same parent. If no label is shown, badge stays null and the assertion fails.
        for (TextView label : com.selvimex.channelconnect.activity.SignInTest.views(details.getWindow().getDecorView(), TextView.class))
            if ("SOFTWARE".contentEquals(label.getText()) && label.isShown())
                badge = ((View) label.getParent()).findViewById(R.id.resultCount);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aProductOpenedFromMyProductsShowsItsRegistrationAndActivities() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = StandIn.home("dealer1");
        // Saves a registration for NL200-7001 and reads its new id from the first item of the
        // answer. The activity saved further down is tied to this id.
        String saved = ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"code\":\"REG-34501\",\"statusCode\":\"Registered\",\"registrationDate\":\"03/02/2026\",\"purchaseDate\":\"02/20/2026\","
                + "\"productSerial\":{\"serialNumber\":\"NL200-7001\",\"model\":\"NL-200\"}}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home, "SB_MY_PRODUCTS", "My Products"); // the drawer's My Products
        ListView products = home.findViewById(com.selvimex.channelconnect.R.id.resultListView);
        for (int i = 0; i < 200 && products.getAdapter() == null; i++)
            settle();
        // The list must hold exactly one row, and its texts must include the serial.
        assertEquals("the registration saved", 1, products.getCount());
        assertTrue(com.selvimex.channelconnect.activity.SignInTest.texts(shownRow(products, 0), new java.util.ArrayList<>()).contains("NL200-7001"));
        tapRow(products, 0);
        // started waits for the view screen among the started intents, skipping any others.
        Intent view = started(home, ProductInformationViewActivity.class.getName());
        ProductInformationViewActivity shown = open(view);
        tapRow(shown.findViewById(R.id.prod_info_lv_exp), 0); // the Product Information section, whose back arrow builds the view again
        settle();
        touch(ProductInformationViewActivity.text_back_arrow_img);
        settle();
        ExpandableListView sections = shown.findViewById(R.id.prod_info_lv_exp);
        // Once rebuilt, the Details list has Registration Information at group 1 and Activity at
        // group 2.
        assertEquals(shown.getString(R.string.Registration_Information), sections.getExpandableListAdapter().getGroup(1));
        tapRow(sections, 1);
        settle();
        // Status and purchase date show as saved, and each date label must be shown and end with
        // "date".
        assertEquals("Registered", ((TextView) shown.findViewById(R.id.registrationStatusValue)).getText().toString());
        assertEquals("02/20/2026", ((TextView) shown.findViewById(R.id.purchaseDateValue)).getText().toString());
        for (int label : new int[]{R.id.registrationDate, R.id.purchaseDate}) // each date shows its label
            assertTrue(((TextView) shown.findViewById(label)).isShown() && ((TextView) shown.findViewById(label)).getText().toString().endsWith("date"));
        com.selvimex.channelconnect.activity.SignInTest.look(shown.getWindow().getDecorView(), "product-registration-info");
        // The comment activity is saved while the registration section is open, before the next
        // arrow is touched, so the activity section loads it when it opens.
        ServiceManager.getInstance().getNetworkResponse("/entityActivity/save", "POST", null, "{\"type\":\"Comment\",\"description\":\"Delivered to the farm\","
                + "\"entityType\":\"ProductRegistration\",\"entityId\":" + id + ",\"entityCode\":\"REG-34501\",\"status\":\"OPEN\"}");
        assertEquals(shown.getString(R.string.activity), sections.getExpandableListAdapter().getGroup(2));
        touch(shown.findViewById(R.id.prod_info_image_arrow_next)); // the registration section's next arrow: the section after it
        ListView activities = null;
        for (int i = 0; i < 200 && (activities == null || activities.getAdapter() == null); i++) {
            settle();
            activities = shown.findViewById(R.id.list_ea_result);
        }
        // Exactly one activity: the comment saved against this registration's id.
        assertEquals(1, activities.getAdapter().getCount());
    }

    /** The registration page of a serial whose registration names no product serial of its own shows its order number and status all the same. */
    @Test
    public void theRegistrationPageOfASerialWithoutItsOwnSerialRecordShowsTheOrderNumberAndStatus() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        // Opens the attachments section first, whose header dropdown then switches pages. Page 1
        // must be the details fragment.
        openSection(shown, shown.getString(R.string.label_attachments));
        settle();
        assertTrue(pickPage(shown, 1) instanceof com.selvimex.productinformation.fragments.ProductInformationDetailsFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(shown.getWindow().getDecorView(), "product-registration-page");
        for (int value : new int[]{R.id.purchaseOrderValue, R.id.registrationStatusValue})
            assertTrue(shown.findViewById(value).isShown());
        // INV-7001 and REGISTERED come from NL200-7001's record on the server.
        assertEquals("INV-7001", ((TextView) shown.findViewById(R.id.purchaseOrderValue)).getText().toString());
        assertEquals("REGISTERED", ((TextView) shown.findViewById(R.id.registrationStatusValue)).getText().toString());
    }

    /** The section's own header opens its dropdown of the registration's pages; the chosen page replaces it. */
    private static Fragment pickPage(ProductInformationViewActivity shown, int page) throws Exception {
        // Touching the header opens the page dropdown, and pick selects the page by position.
        // After a settle pass, the content frame's fragment is returned for the caller to check.
        touch(shown.findViewById(R.id.prod_info_txt_reg_info_header));
        com.selvimex.channelconnect.activity.SignInTest.pick(shown.findViewById(R.id.spinner_prod_info_dropdown), page);
        settle();
        return shown.getSupportFragmentManager().findFragmentById(R.id.content_frame_product_information);
    }

    @Test
    public void theAttachmentsPagesDropdownOpensAdditionalInfoAndTheCommentsWhoseRowShowsTheComment() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        openSection(shown, shown.getString(R.string.label_attachments));
        settle();
        // Page 2 must be Additional Info. Page 4 lists external rows, and tapping the first must
        // show its comment text.
        assertTrue(pickPage(shown, 2) instanceof com.selvimex.productinformation.fragments.ProductInformationAdditionalInfoFragment);
        pickPage(shown, 4);
        ListView external = shown.findViewById(R.id.listViewExternal);
        assertTrue(external.getAdapter().getCount() > 0);
        tapRow(external, 0);
        settle();
        assertEquals("Delivered to the farm", ((TextView) shown.findViewById(R.id.txt_commentDesc)).getText().toString());
    }

    @Test
    public void theRelatedPageListsTheRelatedRegistrationsAndATapOpensTheRelatedView() throws Exception {
        // the serial answer is read as a registration too, whose related registrations the related page lists
        storedCopy("NL200-7010", serial -> serial.add("relatedRegistration", com.google.gson.JsonParser.parseString(
                "[{\"relatedProductRegistration\":{\"id\":34510,\"statusCode\":\"Registered\"}}]")));
        ProductInformationViewActivity shown = open(searchSerial("NL200-7010"));
        openSection(shown, shown.getString(R.string.label_attachments));
        settle();
        // titleLayout and spinnerDropdownActionbar are static fields of the view activity.
        // Position 3 of that dropdown opens the related page.
        touch(ProductInformationViewActivity.titleLayout);
        com.selvimex.channelconnect.activity.SignInTest.pick(ProductInformationViewActivity.spinnerDropdownActionbar, 3);
        settle();
        ListView related = shown.findViewById(R.id.prod_info_relatedList);
        // One related registration, with id 34510, as set on the copy above.
        assertEquals(1, related.getAdapter().getCount());
        try {
            tapRow(related, 0);
            Intent next = shadowOf(shown).getNextStartedActivity();
            assertEquals(com.selvimex.productinformation.activity.ProductInformationRelatedActivity.class.getName(), next.getComponent().getClassName());
            // The related screen receives the id as a string inside the regRelBundle bundle.
            assertEquals("34510", next.getBundleExtra("regRelBundle").getString("relatedId"));
        } finally {
            // as the related view clears when it closes
            com.selvimex.productinformation.common.ProductInfoConstatns.IS_RELATED_VIEW_MODE = false;
        }
    }

    @Test
    public void theCustomerSectionShowsTheSerialsCustomerNamePreferredAddressAndContact() throws Exception {
        storedCopy("NL200-37310", serial -> {
            // productSerialRelations is dropped from the copy, and a customer and a customer
            // contact are added to it.
            serial.remove("productSerialRelations");
            // Of the two addresses, only the one with isPreferred "Y" may appear in the shown
            // address.
            serial.add("customer", com.google.gson.JsonParser.parseString("{\"id\":37311,\"code\":\"C-37311\",\"intl\":[{\"name\":\"Ridge Farms\"}],"
                    + "\"addresses\":[{\"isPreferred\":\"N\",\"entityAddress\":{\"address1\":\"1 Old Road\"}},"
                    + "{\"isPreferred\":\"Y\",\"entityAddress\":{\"address1\":\"7 Mill Lane\",\"city\":\"Ridgeway\"}}]}"));
            serial.add("customerBEContact", com.google.gson.JsonParser.parseString("{\"firstName\":\"Ada\",\"phone\":\"555-0100\",\"phoneExt\":\"12\"}"));
        });
        ProductInformationViewActivity shown = open(searchSerial("NL200-37310"));
        openSection(shown, shown.getString(R.string.Customer_Information));
        settle();
        assertEquals("C-37311", ((TextView) shown.findViewById(R.id.customerValue)).getText().toString());
        assertEquals("Ridge Farms", ((TextView) shown.findViewById(R.id.customerNameValue)).getText().toString());
        String address = ((TextView) shown.findViewById(R.id.customerAddressValue)).getText().toString();
        assertTrue(address, address.contains("7 Mill Lane") && address.contains("Ridgeway") && !address.contains("Old Road"));
        assertEquals("Ada", ((TextView) shown.findViewById(R.id.txt_custmr_contact_FirstNameValue)).getText().toString());
        // The phone reads as extension, " - ", then number: 12 - 555-0100.
        assertEquals("12 - 555-0100", ((TextView) shown.findViewById(R.id.txt_custmr_contact_phoneValue)).getText().toString());
    }

    @Test
    public void serialPickedFromTheSerialLookUpFillsTheSerialAndModel() throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        Spinner brand = search.findViewById(R.id.prod_info_brandSpinner);
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 2); i++)
            settle();
        // A partial serial is typed. The look-up lists the matches, and the picked one (SN-38230,
        // model NL-200) fills both the form and the registration object.
        type(search.findViewById(R.id.prod_info_productSerialEditText), "SN-3823");
        touch(search.findViewById(R.id.prod_info_productSerialSearch));
        Intent lookup = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());

        StandIn.pickInLookup(search, lookup, 1, 0);
        assertEquals("SN-38230", ((EditText) search.findViewById(R.id.prod_info_productSerialEditText)).getText().toString());
        assertEquals("NL-200", ((EditText) search.findViewById(R.id.prod_info_modelEditText)).getText().toString());
        ProductSerial picked = search.getProductRegistrationObj().getProductSerial();
        assertEquals("SN-38230", picked.getSerialNumber());
        assertEquals("NL-200", picked.getModel());
    }

    /** The search screen as the served tenant (csmd) shows it, with its parent and original serial rows. */
    private static ProductInformationSearchActivity csmdSearch() throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        Spinner brand = search.findViewById(R.id.prod_info_brandSpinner);
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 2); i++)
            settle();
        // The parent and original serial rows, serial2_layout and serial3_layout, must be visible
        // under the served tenant.
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.serial2_layout).getVisibility());
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.serial3_layout).getVisibility());
        return search;
    }

    /** Presses a serial look-up of the search screen, picks the only row it lists and hands it back. */
    private static void pickTheOnlyLookUpRow(ProductInformationSearchActivity search, int button) throws Exception {
        touch(search.findViewById(button));
        // The look-up is started for a result, and pickInLookup returns the chosen row to the
        // search.
        Intent lookup = shadowOf(search).getNextStartedActivityForResult().intent;
        StandIn.pickInLookup(search, lookup, 1, 0);
    }

    private static void assertTheFormHoldsSN39101(ProductInformationSearchActivity search) {
        // SN-39101 sits under parent SN-39100 and has original OS-39102. The form fields and the
        // registration object must agree, with the original kept in the extension's extn08 value.
        assertEquals("SN-39101", ((EditText) search.findViewById(R.id.prod_info_productSerialEditText)).getText().toString());
        assertEquals("SN-39100", ((EditText) search.findViewById(R.id.prod_info_productSerial2EditText)).getText().toString());
        assertEquals("OS-39102", ((EditText) search.findViewById(R.id.prod_info_productSerial3EditText)).getText().toString());
        ProductSerial picked = search.getProductRegistrationObj().getProductSerial();
        assertEquals("SN-39101", picked.getSerialNumber());
        assertEquals("SN-39100", picked.getProductSerialRelations().get(0).getParentSerialNumber());
        assertEquals("OS-39102", picked.getExtension().getExtn08Value());
    }

    @Test
    public void theParentSerialLookUpListsTheSerialUnderTheTypedParentAndFillsTheForm() throws Exception {
        ProductInformationSearchActivity search = csmdSearch();
        // Typing the parent SN-39100 here, or the partial original OS-3910 in the next test, leads
        // to the same single serial, so both tests share the assertion helper.
        type(search.findViewById(R.id.prod_info_productSerial2EditText), "SN-39100");
        pickTheOnlyLookUpRow(search, R.id.prod_info_productSerial2Search);
        assertTheFormHoldsSN39101(search);
    }

    @Test
    public void theOriginalSerialLookUpListsTheSerialOfThatOriginalAndFillsTheForm() throws Exception {
        ProductInformationSearchActivity search = csmdSearch();
        type(search.findViewById(R.id.prod_info_productSerial3EditText), "OS-3910");
        pickTheOnlyLookUpRow(search, R.id.prod_info_productSerial3Search);
        assertTheFormHoldsSN39101(search);
    }

    @Test
    public void theParentSerialScanHandsTheReadSerialBackToTheParentSerialField() throws Exception {
        ProductInformationSearchActivity search = csmdSearch();
        touch(search.findViewById(R.id.prod_info_productSerial2Scan));
        // The scan button starts the camera screen for a result. The barcodeString handed back
        // goes to the parent field only, leaving the main serial field empty.
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(com.selvimex.androidutils.barcodescanner.CameraTestActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcodeString", "SN-39100"));
        settle();
        assertEquals("SN-39100", ((EditText) search.findViewById(R.id.prod_info_productSerial2EditText)).getText().toString());
        assertEquals("", ((EditText) search.findViewById(R.id.prod_info_productSerialEditText)).getText().toString());
    }

    @Test
    public void theModelLookUpListsTheModelsOfTheChosenBrandAndThePickedOneFillsModelAndCategory() throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        Spinner brand = search.findViewById(R.id.prod_info_brandSpinner);
        // Waits for at least three brand entries, the blank one plus two brands, so the brand
        // searched for below can be present.
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < 3); i++)
            settle();
        // Starts at 1 to skip the blank entry, and picks the entry whose text matches.
        for (int i = 1; i < brand.getAdapter().getCount(); i++)
            if ("FieldPro".equals(String.valueOf(brand.getAdapter().getItem(i))))
                pickBrand(search, i);
        assertEquals("FieldPro", String.valueOf(brand.getSelectedItem()));
        // no model typed: every model of the brand
        pickTheOnlyLookUpRow(search, R.id.prod_info_modelSearch);
        // The picked model fills both model and category (FP-45 and MOWER), and the serial also
        // gets the brand code FIELDPRO.
        assertEquals("FP-45", ((EditText) search.findViewById(R.id.prod_info_modelEditText)).getText().toString());
        assertEquals("MOWER", ((EditText) search.findViewById(R.id.prod_info_categoryEditText)).getText().toString());
        ProductSerial picked = search.getProductRegistrationObj().getProductSerial();
        assertEquals("FP-45", picked.getModel());
        assertEquals("FIELDPRO", picked.getBrandCode());
        assertEquals("MOWER", picked.getCategoryCode());
    }

    @Test
    public void theCategoryLookUpListsTheCategoriesOfTheTypedTextAndThePickedOneFillsTheCategory() throws Exception {
        ProductInformationSearchActivity search = searchScreen();
        settle();
        // The typed "Mow" narrows the category look-up to one row, whose code MOWER fills both the
        // field and the serial.
        type(search.findViewById(R.id.prod_info_categoryEditText), "Mow");
        look(search.findViewById(R.id.prod_info_categorySearch), "product-information-search");
        pickTheOnlyLookUpRow(search, R.id.prod_info_categorySearch);
        assertEquals("MOWER", ((EditText) search.findViewById(R.id.prod_info_categoryEditText)).getText().toString());
        assertEquals("MOWER", search.getProductRegistrationObj().getProductSerial().getCategoryCode());
    }

    /** The view's tile grid for NL200-7001, once its tiles are set. */
    private static GridView tilesOf(ProductInformationViewActivity shown) throws Exception {
        GridView grid = shown.findViewById(R.id.countsGridView);
        // Waits up to 200 passes for at least one tile, and returns the grid whether or not one
        // appeared; callers check the count.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++)
            settle();
        return grid;
    }

    /** The next screen the activity starts whose class (or, for an implicit intent, action) is the one named. */
    private static Intent started(Activity from, String name) throws Exception {
        // Consumes started intents one by one. A non-matching intent is dropped and the next is
        // read at once, an empty queue gets a settle pass, and after 200 rounds the wait fails
        // naming the screen.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Implicit intents have no component, so their action is compared instead, e.g.
            // com.selvimex.activity_support_new.
            if (next != null && name.equals(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()))
                return next;
            if (next == null)
                settle();
        }
        throw new AssertionError("not started: " + name);
    }

    @Test
    public void theSupportTileOfTheViewOpensTheSearchOfTheSerialsSupportRequests() throws Exception {
        StandIn.signIn("dealer1");
        // A support request with code SR-40500 is saved for NL200-7001, so the search opened by
        // the tile should list it.
        ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null,
                "{\"entityCode\":\"SR-40500\",\"entityStatus\":\"Open\",\"product_Serial\":\"NL200-7001\"}");
        ProductInformationViewActivity shown = open(searchSerial());
        GridView tiles = tilesOf(shown);
        // the service order tile needs a privilege dealer1 lacks
        assertEquals(1, tiles.getAdapter().getCount());
        tapRow(tiles, 0);
        com.selvimex.channelconnect.activity.SignInTest.look(tiles, "product-360-view-tiles");
        // started skips any other screens the tap began until the global search appears. Its
        // extras name the SB_SUPPORT entry and the SupportRequestWQ entity.
        Intent search = started(shown, com.selvimex.components.globalsearch.MZGlobalSearchActivity.class.getName());
        assertEquals("SB_SUPPORT", search.getStringExtra("launch_sb_name"));
        assertEquals("SupportRequestWQ", search.getStringExtra("entityName"));
        AppCompatActivity results = Robolectric.buildActivity(com.selvimex.components.globalsearch.MZGlobalSearchActivity.class, search).setup().get();
        ListView list = null;
        // Polls until the global search's list exists and has at least one row.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
            list = results.findViewById(com.selvimex.components.R.id.globalSearchListView);
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotNull(list.getAdapter().getView(i, null, list)); // drawn with the support card
            rows.append(new Gson().toJson(list.getAdapter().getItem(i)));
        }
        // The rows are matched on their Gson form, which must contain the saved code in quotes.
        assertTrue(rows.toString(), rows.toString().contains("\"SR-40500\""));
    }

    @Test
    public void theSupportTilesAddButtonOpensANewSupportRequestForTheSerial() throws Exception {
        ProductInformationViewActivity shown = open(searchSerial());
        GridView tiles = tilesOf(shown);
        // The add button sits on the first tile as drawn, and it must be visible before it is
        // touched.
        View add = shownRow(tiles, 0).findViewById(R.id.addCircllarButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        touch(add);
        // The new support request is started by action rather than class, which is the case that
        // started compares on the action.
        Intent created = started(shown, "com.selvimex.activity_support_new");
        assertEquals("SB_SUPPORT", created.getStringExtra("SB_NAME"));
        assertEquals("NL200-7001", created.getStringExtra("SELECTED_SERIAL_NUM"));
    }

    @Test
    public void theReplacedWithSerialOnTheProductCardOpensTheViewOfTheReplacingSerial() throws Exception {
        storedCopy("SN-40500", serial -> {
            serial.remove("productSerialRelations");
            // The copy names NL200-7001 as the serial it was replaced with.
            serial.addProperty("replacedWithSerialNumber", "NL200-7001");
        });
        ProductInformationViewActivity shown = open(searchSerial("SN-40500"));
        ListView cards = shown.findViewById(R.id.cardListView);
        TextView replacing = null;
        // Finds the card whose locale code is RPLC_WTH and takes the value text from its drawn
        // row. If none matches, replacing stays null.
        for (int i = 0; i < cards.getAdapter().getCount(); i++)
            if ("RPLC_WTH".equals(((com.selvimex.productinformation.common.ProductPanelCardItem) cards.getAdapter().getItem(i)).getNameLocaleCode()))
                replacing = shownRow(cards, i).findViewById(R.id.prod_info_360_card_item_valueTxt);
        assertEquals("NL200-7001", replacing.getText().toString());
        // Touching the value opens a new view for NL200-7001 and finishes this one. The new view's
        // cards must not mention SN-40500.
        touch(replacing);
        String text = cardsOf(open(started(shown, ProductInformationViewActivity.class.getName())));
        assertTrue(text, text.contains("\"value\":\"NL200-7001\"") && !text.contains("SN-40500"));
        assertTrue(shown.isFinishing());
    }
}
