/*
 * Robolectric tests that drive metadata-built screens, mostly the new-shipment form, against a
 * stub server started once for the whole class. Before each test the user dealer1 is signed in.
 * Most tests then build the form through the shipmentWith chain, touch or type into it, and poll
 * until the result shows up on the server or in the form's domain string. The shipmentWith chain
 * stores the definitions, seeds MZDataController and builds the intent. Each polling helper
 * (confirmed, storedAs, dropdown, imported) calls settle up to 200 times before giving up.
 * Definitions a form needs (lookups, catalogs, meta) are stored with defined before the form is
 * built, because the form reads them as it is created.
 */
package com.selvimex.dywidgets;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.common.MZLocalizationHelper;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.uimodel.MZMetaSummary;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Screens built from metadata, against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DynamicScreensTest {

    private static StubServer server;
    /**
     * Activity returned by the dealer1 sign-in, used as the Context for storing definitions,
     * reading assets and formatting dates; one test replaces it with the svc1 session.
     */
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test runs, so every request the screens make during the class reaches
        // this one instance.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test; a test that fails still reaches here because JUnit runs
        // @AfterClass regardless.
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // A fresh sign-in before every test, so each test starts from dealer1's session even if an
        // earlier one signed in as svc1.
        host = com.selvimex.service.StandIn.signIn("dealer1");
    }

    /** The new-shipment screen as a stored return's add shipment opens it (the return opened from the Returns tile). */
    @Test
    public void newShipmentIsFilledAndConfirmedOnTheServer() throws Exception {
        Activity ret = ReasonsJobsTest.storedReturn("RO-77", "Approved", new JSONObject[1]); // New Shipment shows for an approved return
        // The second round action icon of the return screen starts the new-shipment screen;
        // nextStarted picks up that intent so the form gets exactly the extras the return screen
        // sends.
        com.selvimex.channelconnect.activity.SignInTest.touch(ret.findViewById(R.id.textRoundActionIcon2));
        Intent intent = StandIn.nextStarted(ret);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // loop below runs.
        NewShipmentActivity shipment = Robolectric.buildActivity(NewShipmentActivity.class, intent).setup().get();
        // A fixed five passes of settle let posted and background work of the form finish before
        // its views are read.
        for (int i = 0; i < 5; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(shipment.getWindow().getDecorView(), "new-shipment-RO-77");
        EditText carrier = null; // the first field the form shows open to typing (the pager holds its other sections too)
        // Only the first EditText that is both shown and enabled is kept; later matches are
        // ignored once carrier is set, so hidden fields of other pager sections are skipped.
        for (EditText field : views(shipment.findViewById(R.id.content_frag_pager), EditText.class))
            if (carrier == null && field.isShown() && field.isEnabled())
                carrier = field;
        com.selvimex.channelconnect.activity.SignInTest.type(carrier, "Northline Freight");
        // confirmed presses Confirm and polls the server's shipment list, so this checks the typed
        // carrier reached the server, not just the view.
        assertEquals("Northline Freight", confirmed(shipment, "RO-77").getString("carrier"));
    }

    /** The new-shipment screen's section menu, opened from its menu icon: its open group's row names its section (the group has no type). */
    @Test
    public void newShipmentsSectionMenuNamesItsSection() throws Exception {
        Activity ret = ReasonsJobsTest.storedReturn("RO-79", "Approved", new JSONObject[1]);
        // Same route as the test above: the return screen starts the form and its started intent
        // is replayed into a built activity.
        touch(ret.findViewById(R.id.textRoundActionIcon2));
        NewShipmentActivity shipment = Robolectric.buildActivity(NewShipmentActivity.class, StandIn.nextStarted(ret)).setup().get();
        for (int i = 0; i < 5; i++)
            settle();
        // The menu icon is touched and the drawer is then slid open explicitly, so the drawer ends
        // up open before the menu list is read.
        touch(shipment.findViewById(R.id.txt_left_nav_icon));
        com.selvimex.channelconnect.activity.SignInTest.slideOpen(shipment.findViewById(R.id.drawer_layout), shipment.findViewById(R.id.left_nav_view));
        com.selvimex.channelconnect.activity.SignInTest.look(shipment.getWindow().getDecorView(), "new-shipment-menu-RO-79");
        // The section menu's expandable list sits inside the left_nav_meta view; it is looked up
        // there rather than from the activity root.
        android.widget.ExpandableListView menu = shipment.findViewById(R.id.left_nav_meta).findViewById(R.id.expListView);
        // getPackedPositionForChild(0, 0) addresses the first child of the first group;
        // getFlatListPosition turns that into a list index, and subtracting the first visible
        // position gives its index among the views on screen, since getChildAt counts only those.
        // Example: flat position 1 with first visible 0 gives child 1.
        View row = menu.getChildAt(menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)) - menu.getFirstVisiblePosition());
        android.widget.TextView title = row.findViewById(R.id.expListChildHeaderTxt);
        // isShown is true only when the title and all its ancestors are visible, so a collapsed
        // group would fail here.
        assertTrue(title.isShown());
        assertEquals("Shipment details", title.getText().toString().trim());
    }

    /** A lookup marked importLookUp on the new-shipment screen opens the import screen on the stand-in's jobs. */
    @Test
    public void importLookupOpensTheImportScreenOnTheLookupsRecords() throws Exception {
        // Stores the jobImport lookup under LOOKUP_DEFN; the field below names it in lookUpName,
        // and its one search param takes its value from the typed search text (modelKey
        // SEARCHTEXT).
        defined(host, "LOOKUP_DEFN", "{\"jobImport\":{\"entityName\":\"PartsCatalogStandardJob\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],"
                        + "\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"jobCode\"}]}}");
        // A lookup field marked importLookUp with entityType StandardJob is appended to the first
        // section; the domain starts with an empty jobCode for it to fill.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"3\",\"alias\":\"quote\",\"type\":\"lookup\",\"label\":{\"code\":\"QUOTE\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"jobCode\"},{\"name\":\"lookUpName\",\"value\":\"jobImport\"},"
                        + "{\"name\":\"importLookUp\",\"value\":\"Y\"},{\"name\":\"entityType\",\"value\":\"StandardJob\"}]}",
                returnOrder("RO-78", ",\"jobCode\":\"\""));
        // the lookup view offsets the ids of its children; its outline keeps its own
        ViewGroup quote = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        com.selvimex.channelconnect.activity.SignInTest.type((EditText) quote.getChildAt(7), "SJ-");
        touch(quote.getChildAt(10));

        // The import screen is started for a result, so it is read from the activity's
        // started-for-result queue rather than the plain started queue.
        ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(ExpandableMultiLookUpDisplayActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The exact request code is pinned, so it must change together with the code the form uses
        // for import lookups.
        assertEquals(1224, opened.requestCode);
        assertEquals("StandardJob", opened.intent.getStringExtra("entityType"));
        assertEquals("PartsCatalogStandardJob", opened.intent.getStringExtra("entityName"));
        // The search request travels as a JSON string extra; its first attribute must carry the
        // text typed into the lookup.
        JSONArray attributes = new JSONObject(opened.intent.getStringExtra("search_request")).getJSONArray("attributes");
        assertEquals("SJ-", attributes.getJSONObject(0).getString("value"));
        assertEquals(2, imported(opened).getAdapter().getCount());
    }

    /** A lookup of a multi-add items section opens the orders import, which lists the stored purchase orders. */
    @Test
    public void multiAddItemsLookupListsTheStoredOrdersToImport() throws Exception {
        ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "POST", null,
                "{\"number\":\"PO-44100\",\"status\":\"Submitted\",\"orderItems\":[{\"number\":\"P-200\",\"requestedQuantity\":\"2\"}]}");
        // The orderImport definition has a search param but no model key mapping, unlike jobImport
        // above.
        defined(host, "LOOKUP_DEFN", "{\"orderImport\":{\"entityName\":\"OrderLookup\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}]}}");
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"3\",\"alias\":\"order\",\"type\":\"lookup\",\"label\":{\"code\":\"ORDER\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"orderNumber\"},{\"name\":\"lookUpName\",\"value\":\"orderImport\"},"
                        + "{\"name\":\"IsMultiAddItemsSection\",\"value\":\"Y\"}]}",
                returnOrder("RO-79", ",\"orderNumber\":\"\""));
        // Index 10 under the outline's parent is the same search control as in the import test; no
        // text is typed first.
        touch(((ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent()).getChildAt(10));

        ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        // Multi-add item sections are expected to open the import with a different request code
        // than importLookUp fields.
        assertEquals(31127, opened.requestCode);
        assertEquals("OrderLookup", opened.intent.getStringExtra("entityName"));
        assertEquals(2, imported(opened).getAdapter().getCount()); // PO-44100 and the stand-in's stored PO-29541
    }

    /** The rows of the import screen that the form opened, once it lists them. */
    private static ListView imported(ShadowActivity.IntentForResult opened) throws Exception {
        // Built from the captured intent so the import screen sees the same entity name and search
        // request the form sent.
        ExpandableMultiLookUpDisplayActivity imports = Robolectric.buildActivity(ExpandableMultiLookUpDisplayActivity.class, opened.intent).setup().get();
        ListView rows = imports.findViewById(R.id.expandableSearchResultListView);
        // Polls until the list has an adapter; after 200 rounds without one the list is returned
        // as is and the caller's getAdapter().getCount() fails.
        for (int i = 0; i < 200 && rows.getAdapter() == null; i++)
            settle();
        // The name passed to look carries the entity name, so the two import tests pass different
        // names.
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "import-" + opened.intent.getStringExtra("entityName"));
        return rows;
    }

    /** A related-entities field on the new-shipment screen lists the relations the server holds for the domain object. */
    @Test
    public void relatedEntitiesFieldListsTheRecordsRelatedToTheDomainObject() throws Exception {
        // The domain carries an id, which the relatedEntity field has to go on since its attrs are
        // empty.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"5\",\"alias\":\"related\",\"type\":\"relatedEntity\",\"label\":{\"code\":\"RELATED\"},\"attrs\":[]}",
                returnOrder("RO-80", ",\"id\":\"2210\""));
        ListView related = shipment.findViewById(R.id.listViewResults);
        // The related list is filled asynchronously; the loop ends as soon as an adapter is set or
        // after 200 rounds.
        for (int i = 0; i < 200 && related.getAdapter() == null; i++)
            settle();

        assertEquals(1, related.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row's fields can be read
        // without the list laying it out.
        View row = related.getAdapter().getView(0, null, related);
        assertEquals("CL-2211", ((android.widget.TextView) row.findViewById(R.id.txtEntityNo)).getText().toString());
    }

    /** A rating field on the new-shipment screen: the stars given by touch are confirmed with the shipment. */
    @Test
    public void ratingGivenOnTheFormIsConfirmedWithIt() throws Exception {
        // stepSize 1 keeps the rating to whole stars, so the confirmed score can be read with
        // getInt.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"4\",\"alias\":\"score\",\"type\":\"rating\",\"label\":{\"code\":\"SCORE\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"score\"},{\"name\":\"stepSize\",\"value\":\"1\"}]}",
                returnOrder("RO-79", ",\"score\":0"));
        touch(views(shipment.findViewById(R.id.content_frag_pager), RatingBar.class).get(0)); // a finger in the middle of the five stars gives three
        assertEquals(3, confirmed(shipment, "RO-79").getInt("score"));
    }

    /** A floating-label field on the new-shipment screen: its hint marked required, and its clear button, shown once text is typed, empties it. */
    @Test
    public void floatingLabelFieldShowsItsRequiredHintAndClearsWhatIsTyped() throws Exception {
        // required Y on the floating-label field is expected to change the hint text itself, not
        // just validation.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"5\",\"alias\":\"note\",\"type\":\"textFloatLable\",\"label\":{\"code\":\"NOTE\"},\"attrs\":["
                        + "{\"name\":\"hintTextLocale\",\"value\":\"Driver note\"},{\"name\":\"required\",\"value\":\"Y\"}]}",
                returnOrder("RO-80", ""));
        EditText note = shipment.findViewById(R.id.et_floating_label);
        // The required mark is a trailing asterisk on the hint: "Driver note" becomes "Driver
        // note*".
        assertEquals("Driver note*", String.valueOf(((com.google.android.material.textfield.TextInputLayout) shipment.findViewById(R.id.txt_input_layout_name)).getHint()));
        com.selvimex.channelconnect.activity.SignInTest.type(note, "Gate 4");
        // The clear button is checked only after typing, since it shows once text is present.
        assertEquals(View.VISIBLE, shipment.findViewById(R.id.et_clear).getVisibility());
        touch(shipment.findViewById(R.id.et_clear));
        // Touching clear leaves an empty string, not a null or hint text, in the field.
        assertEquals("", note.getText().toString());
    }

    /** A repeatable field group on the new-shipment screen lists one row per item of its list. */
    @Test
    public void repeatableFieldGroupListsOneRowPerItem() throws Exception {
        // The inner field maps to packages[index].weight; the index placeholder is filled per row
        // of the repeatable group, whose list is the packages array named by repeatModalKey.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"6\",\"alias\":\"packages\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"PACKAGES\"},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"packages\"},{\"name\":\"repeatable\",\"value\":\"Y\"},"
                        + "{\"name\":\"repeatModalKey\",\"value\":\"packages\"}],\"fieldList\":[{\"idNum\":\"7\",\"alias\":\"weight\",\"type\":\"text\","
                        + "\"label\":{\"code\":\"WEIGHT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"packages[index].weight\"}]}]}",
                returnOrder("RO-81", ",\"packages\":[{\"weight\":\"12\"},{\"weight\":\"15\"}]"));
        ListView rows = shipment.findViewById(R.id.repeatable_fieldgroup_listview);
        // The repeatable list gets its adapter after layout work settles; the loop waits for it up
        // to 200 rounds.
        for (int i = 0; i < 200 && rows.getAdapter() == null; i++)
            settle();
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** A twin look-up shows a row of two look-ups per item of its list, and Add Sub Items adds an item to the form. */
    @Test
    public void twinLookupAddsARowAndAnItemToTheForm() throws Exception {
        // Two lookup definitions are stored; each maps its code attribute into its own key of the
        // same parts[index] item.
        defined(host, "LOOKUP_DEFN", "{\"partLookup\":{\"entityName\":\"Part\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"parts[index].partCode\"}]},"
                        + "\"kitLookup\":{\"entityName\":\"PartKit\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"parts[index].kitCode\"}]}}");
        // lookupName lists both definitions, comma-separated, and the label's name likewise holds
        // two comma-separated parts, one per look-up of a row.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"8\",\"alias\":\"parts\",\"type\":\"twinLookup\",\"label\":{\"code\":\"PARTS\",\"intl\":[{\"locale\":{\"id\":\"1\",\"languageCode\":\"eng\",\"countryCode\":\"USA\"},\"name\":\"Part,Kit\"}]},"
                        + "\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"parts\"},{\"name\":\"lookupName\",\"value\":\"partLookup,kitLookup\"},"
                        + "{\"name\":\"lookupMapModalKey1\",\"value\":\"parts[0].partCode\"},{\"name\":\"lookupMapModalKey2\",\"value\":\"parts[0].kitCode\"}]}",
                returnOrder("RO-82", ",\"parts\":[{\"partCode\":\"P-1\",\"kitCode\":\"K-1\"}]"));
        // One child of ll_items per item in parts; the domain holds one item, so one row before
        // Add Sub Items.
        ViewGroup rows = shipment.findViewById(R.id.ll_items);
        assertEquals(1, rows.getChildCount());
        // Add Sub Items adds a row on screen and an item in the form's domain string; both are
        // checked.
        touch(shipment.findViewById(R.id.mz_sub_item_txt));

        assertEquals(2, rows.getChildCount());
        // domObjJSonString is read straight from the activity, so the new item is in the form's
        // own domain, not only in the row views.
        assertEquals(2, new JSONObject(shipment.domObjJSonString).getJSONArray("parts").length());
    }

    /** A customer signature field (the requester is a customer): the signature drawn on the signature screen is uploaded and confirmed with the form as its attachment. */
    @Test
    public void signatureDrawnForTheFormIsUploadedAndConfirmedWithIt() throws Exception {
        // The requester's typeCode customer makes the customer signature field apply; attachments
        // start empty so the uploaded one is the only entry.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"9\",\"alias\":\"sign\",\"type\":\"signature\",\"label\":{\"code\":\"SIGN\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"attachments\"},{\"name\":\"signatureType\",\"value\":\"CustomerSignature\"}]}",
                returnOrder("RO-83", ",\"requester\":{\"code\":\"C-900\",\"typeCode\":\"customer\"},\"attachments\":[]"));
        // The edit symbol is found by structure: the error message's parent, its first child, then
        // that child's second child. A change in the signature view's layout breaks this path.
        touch(((ViewGroup) ((ViewGroup) shipment.findViewById(R.id.sigature_error_msg).getParent()).getChildAt(0)).getChildAt(1)); // its edit symbol, beside its label
        ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        // The form starts the signature pad for a result; the class name check ensures the right
        // screen was opened.
        assertEquals(MZSignatureActivity.class.getName(), opened.intent.getComponent().getClassName());

        MZSignatureActivity pad = Robolectric.buildActivity(MZSignatureActivity.class, opened.intent).setup().get();
        // Draws strokes on the pad so saving produces a real image rather than an empty one.
        com.selvimex.androidutils.ToolkitJobsTest.drawSignature(pad);
        touch(pad.findViewById(R.id.btn_signature_save));
        // The form and the pad were built as separate activities, so the pad's result is handed to
        // the form with receiveResult.
        shadowOf(shipment).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The word CustomerSignature enters the domain string only once the upload has finished
        // and the attachment is recorded, which is what the loop waits for.
        for (int i = 0; i < 200 && !shipment.domObjJSonString.contains("CustomerSignature"); i++)
            settle();
        JSONObject attachment = confirmed(shipment, "RO-83").getJSONArray("attachments").getJSONObject(0);
        assertEquals("CustomerSignature", attachment.getString("type"));
        // The attachment is fetched back by its url and name and decoded; a non-null bitmap shows
        // the server holds real image bytes.
        byte[] image = new BitmapManager(shipment).downloadBitmap(attachment.getString("url"), attachment.getString("name")).getInputStream();
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    /** A customer signature stored under a name without an extension: the signature drawn again is uploaded and confirmed in its place. */
    @Test
    public void signatureDrawnAgainOverOneStoredWithoutAnExtensionIsConfirmed() throws Exception {
        // Same field as above, but the domain already holds an attachment named CustomerSignature
        // with no file extension and a url of old-signature.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"9\",\"alias\":\"sign\",\"type\":\"signature\",\"label\":{\"code\":\"SIGN\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"attachments\"},{\"name\":\"signatureType\",\"value\":\"CustomerSignature\"}]}",
                returnOrder("RO-89", ",\"requester\":{\"code\":\"C-900\",\"typeCode\":\"customer\"},"
                        + "\"attachments\":[{\"name\":\"CustomerSignature\",\"url\":\"old-signature\",\"type\":\"CustomerSignature\"}]"));
        // Same edit symbol path as in the test above.
        touch(((ViewGroup) ((ViewGroup) shipment.findViewById(R.id.sigature_error_msg).getParent()).getChildAt(0)).getChildAt(1)); // its edit symbol, beside its label
        ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        MZSignatureActivity pad = Robolectric.buildActivity(MZSignatureActivity.class, opened.intent).setup().get();
        com.selvimex.androidutils.ToolkitJobsTest.drawSignature(pad);
        touch(pad.findViewById(R.id.btn_signature_save));
        shadowOf(shipment).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // Loops while the old url is still in the domain string, i.e. until the new upload has
        // replaced it.
        for (int i = 0; i < 200 && shipment.domObjJSonString.contains("old-signature"); i++)
            settle();
        JSONArray attachments = confirmed(shipment, "RO-89").getJSONArray("attachments");
        // Exactly one attachment: the new signature takes the old one's place instead of being
        // appended.
        assertEquals(1, attachments.length());
        JSONObject attachment = attachments.getJSONObject(0);
        assertEquals("CustomerSignature", attachment.getString("type"));
        byte[] image = new BitmapManager(shipment).downloadBitmap(attachment.getString("url"), attachment.getString("name")).getInputStream();
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    /** A dropdown whose catalog the device does not hold yet (it holds others) lists the entries the server keeps for it, and the one picked is confirmed with the form. */
    @Test
    public void catalogEntryPickedFromADropdownIsConfirmedWithTheForm() throws Exception {
        // A plain AppCompatActivity serves as the Context for saving catalogs, independent of the
        // signed-in host.
        androidx.appcompat.app.AppCompatActivity start = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Saving only the addressType catalog leaves the device holding catalogs, but not the
        // ShipmentPackaging one the dropdown needs.
        new MZLocalizationHelper(start, null, null).saveLocaleCatalogsToDB(start, new Gson().fromJson("[{\"catalogName\":\"addressType\","
                + "\"catalogId\":\"addressType\",\"catalogEntryCaches\":[{\"entryCode\":\"BILLING\",\"entryName\":\"Billing\"}]}]", CatalogItem[].class));
        // Marks ShipmentPackaging as a dyCache catalog, so the dropdown has to get its entries
        // from the server.
        defined(host, "CATALOG_DEFN", "{\"ShipmentPackaging\":{\"catalogType\":\"dyCache\"}}");
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"10\",\"alias\":\"packaging\",\"type\":\"dropdown\",\"label\":{\"code\":\"PACKAGING\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"packaging\"},{\"name\":\"dropDownName\",\"value\":\"ShipmentPackaging\"}]}",
                returnOrder("RO-84", ",\"packaging\":\"\""));
        // dropdown polls until the catalog outline holds a spinner with an adapter.
        android.widget.Spinner dropdown = dropdown(shipment);
        // Three entries are expected from the server for this catalog.
        assertEquals(3, dropdown.getAdapter().getCount());
        // Index 2 is the third entry, expected to be confirmed as PALLET.
        com.selvimex.channelconnect.activity.SignInTest.pick(dropdown, 2);
        // One settle lets the selection reach the form's domain before Confirm is pressed.
        settle();
        assertEquals("PALLET", confirmed(shipment, "RO-84").getString("packaging"));
    }

    /** A dropdown whose catalog posts the form on selection: the method picked is priced by the server, and the form takes the carrier's amount for it. */
    @Test
    public void methodPickedFromADropdownRepricesTheShipmentOnTheForm() throws Exception {
        // The ShippingMethod catalog carries an onSelection rule: picking an entry sends a POST to
        // the rates URL, with postBody SELF.
        defined(host, "CATALOG_DEFN", "{\"ShippingMethod\":{\"catalogType\":\"dyCache\",\"onSelection\":{\"serviceType\":\"POST\","
                        + "\"serviceURL\":\"/shipmetTracking/rates\",\"postBody\":\"SELF\"}}}");
        // The domain is written inline instead of with returnOrder, because returnOrder always
        // sets an empty carrier and pricing here needs one; two items of 2 and 3 units are listed.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"11\",\"alias\":\"shippingMethod\",\"type\":\"dropdown\",\"label\":{\"code\":\"METHOD\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"method\"},{\"name\":\"dropDownName\",\"value\":\"ShippingMethod\"}]}",
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-41802\",\"carrier\":\"Northline Freight\",\"trackingNumber\":\"\",\"method\":\"\","
                        + "\"shipmentItems\":[{\"itemNumber\":\"P-1\",\"quantity\":\"2\"},{\"itemNumber\":\"P-2\",\"quantity\":\"3\"}]}");
        // Waits for the dropdown to list the catalog before its entries are searched.
        android.widget.Spinner dropdown = dropdown(shipment);
        int express = -1;
        // Each entry is serialized with Gson and searched for EXPRESS, so the match does not
        // depend on the entry's class; the last match wins, and express stays -1 if none matches.
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++)
            if (new Gson().toJson(dropdown.getAdapter().getItem(i)).contains("EXPRESS"))
                express = i;
        com.selvimex.channelconnect.activity.SignInTest.pick(dropdown, express);
        // The loop waits for the key shipingAmount (spelled as the form writes it) to appear in
        // the domain string after the rate answer.
        for (int i = 0; i < 200 && !shipment.domObjJSonString.contains("shipingAmount"); i++)
            settle();
        JSONObject priced = new JSONObject(shipment.domObjJSonString);
        assertEquals("150.00", priced.getString("shipingAmount"));
        // The picked method is kept in the domain next to the amount.
        assertEquals("EXPRESS", priced.getString("method"));
    }

    /** The geocoder of a device at the depot in Salina. */
    @Implements(Geocoder.class)
    public static class GeocoderAtTheDepot {
        /**
         * Replaces the platform geocoder for tests that name this shadow: it ignores the
         * coordinates and maxResults and always returns one fixed address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.US);
            found.setAddressLine(0, "4 Depot Lane, Salina, KS 67401, USA");
            found.setLocality("Salina");
            found.setPostalCode("67401");
            return Collections.singletonList(found);
        }
    }

    /** An address field filled from the device's position: the address found there is confirmed with the form, street, city and zip in their own keys. */
    @Test
    @Config(shadows = GeocoderAtTheDepot.class)
    public void addressFoundAtTheDevicesPositionIsConfirmedWithTheForm() throws Exception {
        // Each part of the address goes to its own key under pickup, named by the address attrs;
        // the domain starts with all of them empty.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"11\",\"alias\":\"pickup\",\"type\":\"autofilladdress\",\"label\":{\"code\":\"PICKUP\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"pickup.address1\"},{\"name\":\"addressLine2Key\",\"value\":\"pickup.address2\"},"
                        + "{\"name\":\"addressLine3Key\",\"value\":\"pickup.address3\"},{\"name\":\"addressCityKey\",\"value\":\"pickup.city\"},"
                        + "{\"name\":\"addressCountryKey\",\"value\":\"pickup.country\"},{\"name\":\"addressStateKey\",\"value\":\"pickup.state\"},"
                        + "{\"name\":\"addressZIPKey\",\"value\":\"pickup.zip\"}]}",
                returnOrder("RO-85", ",\"pickup\":{\"address1\":\"\",\"address2\":\"\",\"address3\":\"\",\"city\":\"\",\"country\":\"\",\"state\":\"\",\"zip\":\"\"}"));
        LocationManager locations = (LocationManager) shipment.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled and a fix is simulated before the icon is touched, so the
        // form's location request has a position to hand to the geocoder.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.84);
        fix.setLongitude(-97.61);
        // The fix gets the current time so it is not treated as an old position.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        // The my-location icon starts the lookup of the device position and its address.
        touch(shipment.findViewById(R.id.iconMyLocation));
        // The loop waits until the zip from the shadow geocoder appears in the domain string.
        for (int i = 0; i < 200 && !shipment.domObjJSonString.contains("67401"); i++)
            settle();
        JSONObject pickup = confirmed(shipment, "RO-85").getJSONObject("pickup");
        // From the line "4 Depot Lane, Salina, KS 67401, USA" only "4 Depot Lane, Salina" is
        // expected in address1; city and zip come from locality and postal code.
        assertEquals("4 Depot Lane, Salina", pickup.getString("address1"));
        assertEquals("Salina", pickup.getString("city"));
        assertEquals("67401", pickup.getString("zip"));
    }

    /** A schedule-slots field: the day picked on its calendar is the day shown in it. */
    @Test
    public void dayPickedOnAScheduleSlotsFieldIsShownInIt() throws Exception {
        // The searchparam attr names pickupZip, a key the domain sets to 67401.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"12\",\"alias\":\"visit\",\"type\":\"scheduleSlots\",\"label\":{\"code\":\"VISIT\",\"intl\":[{\"locale\":{\"id\":\"1\",\"languageCode\":\"eng\",\"countryCode\":\"USA\"},\"name\":\"Visit day\"}]},"
                        + "\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"visitDate\"},{\"name\":\"searchparam\",\"value\":\"pickupZip\"}]}",
                returnOrder("RO-86", ",\"pickupZip\":\"67401\""));
        // The calendar icon opens a date picker dialog, fetched below as the latest dialog once
        // settled.
        touch(shipment.findViewById(R.id.mzdatetimeslots_view_ttf_calendar_icon));
        settle();
        android.app.DatePickerDialog calendar = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December; the GregorianCalendar below uses
        // the same numbering, so both sides name the same day.
        calendar.getDatePicker().updateDate(2026, 11, 21);
        touch(calendar.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();

        // The expected text is formatted with the form's own locale date format, so the check
        // follows the device's format rather than a fixed pattern.
        assertEquals(com.selvimex.dateformat.DateFormatManager.getDateFormatForLocale(shipment).format(new java.util.GregorianCalendar(2026, 11, 21).getTime()),
                ((android.widget.TextView) shipment.findViewById(R.id.mzdatetimeslots_view_edit_text)).getText().toString());
    }

    /** A schedule-slots field asks for the free slots of the day picked: the dealer's slot that a dispatched schedule overlaps is not among them. */
    @Test
    public void slotsOfThePickedDayLeaveOutTheDispatchedOne() throws Exception {
        // The day is formatted with the host's date format and then used in the schedule event
        // times sent below.
        String day = com.selvimex.dateformat.DateFormatManager.getDateFormatForLocale(host).format(new java.util.GregorianCalendar(2026, 11, 22).getTime());
        // A dispatched schedule for that day, 10:30 to 11:30, is posted before the form is built,
        // so the slots asked for afterwards must account for it.
        ServiceManager.getInstance().getNetworkResponse("/entitySchedule/dispatchEntity", "POST", null, null, new org.apache.http.entity.StringEntity(
                "{\"entityType\":\"ServiceOrder\",\"entitySchedule\":{\"resourceCode\":\"tech1\",\"businessEntityCode\":\"D-301\",\"scheduleEvents\":["
                        + "{\"scheduledStartDate\":\"" + day + " 10:30:00\",\"scheduledEndDate\":\"" + day + " 11:30:00\"}]}}", "UTF-8"));
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"13\",\"alias\":\"visit\",\"type\":\"scheduleSlots\",\"label\":{\"code\":\"VISIT\",\"intl\":[{\"locale\":{\"id\":\"1\",\"languageCode\":\"eng\",\"countryCode\":\"USA\"},\"name\":\"Visit day\"}]},"
                        + "\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"visitDate\"},{\"name\":\"searchparam\",\"value\":\"pickupZip\"}]}",
                returnOrder("RO-87", ",\"pickupZip\":\"67401\""));
        // NetworkFactory keeps its manager in a private static field; reflection lets the test
        // swap in a recording proxy.
        java.lang.reflect.Field field = NetworkFactory.class.getDeclaredField("networkManager");
        field.setAccessible(true);
        com.selvimex.networkmanager.MZNetworkManager network = NetworkFactory.getNetworkManager();
        // A CopyOnWriteArrayList lets answers be recorded on whatever thread the request runs on
        // while the test thread reads the list.
        List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The proxy forwards every call to the real manager and records only the data of answers
        // to /entitySchedule/available requests.
        field.set(null, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {com.selvimex.networkmanager.MZNetworkManager.class}, (proxy, method, args) -> {
                    Object result = method.invoke(network, args);
                    // The args null check covers methods called with no arguments before args[0]
                    // is read.
                    if (args != null && args[0] instanceof com.selvimex.networkmanager.MZNetworkRequest
                            && "/entitySchedule/available".equals(((com.selvimex.networkmanager.MZNetworkRequest) args[0]).getServiceURL()))
                        answers.add(((com.selvimex.networkmanager.MZNetworkResponse) result).getData());
                    return result;
                }));
        try {
            touch(shipment.findViewById(R.id.mzdatetimeslots_view_ttf_calendar_icon));
            settle();
            android.app.DatePickerDialog calendar = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            calendar.getDatePicker().updateDate(2026, 11, 22);
            touch(calendar.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            for (int i = 0; i < 200 && answers.isEmpty(); i++)
                settle();
        } finally {
            // The real manager is put back in finally, so later tests use it even if this part
            // throws.
            field.set(null, network);
        }

        // The first recorded answer is the one for the picked day; answers.get(0) fails if none
        // arrived within 200 rounds.
        JSONArray slots = new JSONObject(answers.get(0)).getJSONArray("items");
        // Three free slots are expected once the dispatched schedule is taken into account.
        assertEquals(3, slots.length());
        for (int i = 0; i < slots.length(); i++) {
            assertEquals(day, slots.getJSONObject(i).getString("date"));
            // The slot's JSON is the failure message, so a failing run shows which slot was
            // returned with the excluded id.
            assertTrue(slots.getJSONObject(i).toString(), slots.getJSONObject(i).getLong("id") != 31002);
        }
    }

    /** Calculate on the new-shipment screen: it reopens on the shipment priced at the carrier's rate for its method, per unit shipped. */
    @Test
    public void calculatedShipmentReopensPricedAtTheCarriersRate() throws Exception {
        // A plain text field mapped to method; the domain sets GROUND and lists 2 + 3 = 5 units.
        NewShipmentActivity shipment = shipmentWith("{\"idNum\":\"14\",\"alias\":\"method\",\"type\":\"text\",\"label\":{\"code\":\"METHOD\"},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"method\"}]}",
                returnOrder("RO-88", ",\"method\":\"GROUND\","
                        + "\"shipmentItems\":[{\"itemNumber\":\"P-1\",\"quantity\":\"2\"},{\"itemNumber\":\"P-2\",\"quantity\":\"3\"}]"));
        // The first EditText in the pager is taken as the carrier field.
        com.selvimex.channelconnect.activity.SignInTest.type(views(shipment.findViewById(R.id.content_frag_pager), EditText.class).get(0), "Northline Freight");
        // A standalone menu is built and filled with onCreateOptionsMenu to check that Calculate
        // exists before pressing it.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(shipment);
        shipment.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_calculate));
        press(shipment, R.id.menu_calculate);
        android.app.Dialog done = null;
        // the answer's dialog, with its OK (not the progress shown while the server prices)
        for (int i = 0; i < 200 && !(done instanceof android.app.AlertDialog && done.isShowing()
                && ((android.app.AlertDialog) done).getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE); i++) {
            settle();
            done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        // OK on the answer's dialog makes the form reopen itself.
        touch(((android.app.AlertDialog) done).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();

        // The form restarts the same screen class, so this checks the next started activity is
        // NewShipmentActivity.
        assertEquals(NewShipmentActivity.class.getName(), shadowOf(shipment).getNextStartedActivity().getComponent().getClassName());
        // The priced domain is read from the MZDataController singleton, where the form leaves it
        // for the reopened screen.
        JSONObject priced = new JSONObject(MZDataController.getInstance().getDomObjJSonString());
        // 62.50 for the 5 units shipped works out to 12.50 for each unit.
        assertEquals("62.50", priced.getString("shipingAmount"));
        assertEquals("Northline Freight", priced.getString("carrier"));
    }

    /** Decline on an approved service quote opened from the Service Quote tile: the reason given on the reasons screen is saved with the quote, now Declined. */
    @Test
    public void quoteDeclinedWithAReasonIsStoredDeclined() throws Exception {
        // Signs in as svc1 without keeping the returned activity; host stays the one from
        // dealer1's sign-in.
        com.selvimex.service.StandIn.signIn("svc1"); // a user of the Service Quote tile
        // The quote is saved straight through ServiceManager as Approved, so Decline shows for it.
        String answer = ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null,
                "{\"entityType\":\"ServiceQuote\",\"entityCode\":\"SQ-34401\",\"entityStatus\":\"Approved\"}").getData();
        // The first item of the save answer is the stored quote, whose id storedAs uses to read it
        // back.
        JSONObject quote = new JSONObject(answer).getJSONArray("items").getJSONObject(0);
        MZDataController.getInstance().setServiceOrderDomain(null); // a started app holds no earlier order's domain
        com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity screen = ReasonsJobsTest.fromTheTile("SB_SERVICE_QUOTE",
                "Service Quote", "SQ-34401", com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity.class);
        // press triggers the Decline action on the quote screen.
        press(screen, com.selvimex.service.R.id.mode_decline);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ReasonsActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The reasons screen is built from the captured intent, then settled a fixed five times
        // before its fields are read.
        ReasonsActivity reasons = Robolectric.buildActivity(ReasonsActivity.class, opened.intent).setup().get();
        for (int i = 0; i < 5; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(reasons.getWindow().getDecorView(), "reasons-SQ-34401");
        // PRICE goes into the first text field on the reasons screen; it is expected back as the
        // reason code.
        com.selvimex.channelconnect.activity.SignInTest.type(views(reasons.findViewById(R.id.content_frag_pager), EditText.class).get(0), "PRICE");
        touch(reasons.findViewById(R.id.options_save));
        // The reasons screen must end with RESULT_OK before its result is handed to the quote
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(reasons).getResultCode());
        shadowOf(screen).receiveResult(opened.intent, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        // storedAs polls until the server holds the quote as Declined.
        JSONObject stored = storedAs("/servicequote/retrieve", quote, "Declined");
        assertEquals("PRICE", stored.getJSONArray("reasons").getJSONObject(0).getString("reasonCode"));
        // The reason entry itself also carries the Declined status.
        assertEquals("Declined", stored.getJSONArray("reasons").getJSONObject(0).getString("entityStatus"));
    }

    /** Resolved on an order in work, shown to a user who may save orders, opens its resolution screen; the resolution confirmed there is saved with the order, now Resolved. */
    @Test
    public void orderResolvedOnItsResolutionScreenIsStoredResolved() throws Exception {
        // Unlike the quote test, host is replaced here with the svc1 session.
        host = com.selvimex.service.StandIn.signIn("svc1");
        String answer = ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null,
                "{\"entityType\":\"ServiceOrder\",\"entityCode\":\"SO-34404\",\"entityStatus\":\"InWork\"}").getData();
        // The first item of the save answer is the stored order, read back later by its id.
        JSONObject order = new JSONObject(answer).getJSONArray("items").getJSONObject(0);
        com.selvimex.service.serviceorder.activity.ServiceOrder_template_so screen = ReasonsJobsTest.orderFromTheTile("SO-34404");
        // press triggers the Resolved action on the order screen.
        press(screen, com.selvimex.service.R.id.menu_resolved);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ResolutionActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The resolution screen is built from the captured intent, then settled a fixed five times
        // before its fields are read.
        ResolutionActivity resolution = Robolectric.buildActivity(ResolutionActivity.class, opened.intent).setup().get();
        for (int i = 0; i < 5; i++)
            settle();
        com.selvimex.channelconnect.activity.SignInTest.look(resolution.getWindow().getDecorView(), "resolution-SO-34404");
        EditText by = views(resolution.findViewById(R.id.content_frag_pager), EditText.class).get(0);
        // The first field comes filled with the signed-in user's email before anything is typed.
        assertEquals("svc1@dealer.test", by.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(by, "Night shift");
        // mzbtn confirms the resolution and sets the screen's result.
        touch(resolution.findViewById(R.id.mzbtn));
        // The two activities were built separately, so the resolution's result is handed to the
        // order screen with receiveResult.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(resolution).getResultCode(), shadowOf(resolution).getResultIntent());
        JSONObject stored = storedAs("/serviceorder/retrieve", order, "Resolved");
        // The typed text replaces the default and is stored as resolutionBy.
        assertEquals("Night shift", stored.getJSONObject("entityResolution").getString("resolutionBy"));
    }

    /** The saved record as the server holds it once it is in the status (and checked to be). */
    private static JSONObject storedAs(String retrieve, JSONObject saved, String status) throws Exception {
        // Polls the retrieve endpoint by the saved record's id after each settle until its
        // entityStatus matches or 200 rounds pass.
        JSONObject stored = null;
        for (int i = 0; i < 200 && (stored == null || !status.equals(stored.optString("entityStatus"))); i++) {
            settle();
            // Each round reads the first item of the retrieve answer as the stored record; a saved
            // record without an id throws here.
            stored = new JSONObject(ServiceManager.getInstance().getNetworkResponse(retrieve, "GET",
                    Collections.singletonMap("id", saved.getString("id")), null).getData()).getJSONArray("items").getJSONObject(0);
        }
        // Checked again after the loop so a timeout fails with the expected and actual status.
        assertEquals(status, stored.getString("entityStatus"));
        return stored;
    }

    /** The form's dropdown, once it lists its catalog's entries. */
    private static android.widget.Spinner dropdown(Activity shipment) throws Exception {
        // Polls until the catalog outline exists and its first spinner has an adapter; after 200
        // rounds it may return null or a spinner with no adapter.
        android.widget.Spinner dropdown = null;
        for (int i = 0; i < 200 && (dropdown == null || dropdown.getAdapter() == null); i++) {
            settle();
            // The outline is looked up afresh each round, since the dropdown may be added to the
            // form only after settling.
            View outline = shipment.findViewById(R.id.catalog_outline_view);
            // views(...).get(0) takes the first spinner under the outline; an outline with no
            // spinner throws here.
            dropdown = outline == null ? null : views(outline, android.widget.Spinner.class).get(0);
        }
        return dropdown;
    }

    /** The new-shipment screen as the returns screen opens it, with one more field in its first section. */
    private NewShipmentActivity shipmentWith(String field, String domain) throws Exception {
        // Wraps the one field in an array so it goes through the same path as several fields.
        return shipmentWith(host, new String[] {field}, domain);
    }

    /** The new-shipment screen as the returns screen opens it, with more fields in its first section. */
    public static NewShipmentActivity shipmentWith(Activity host, String[] fields, String domain) throws Exception {
        // Uses the new_shipment_tenplate.json asset (spelled as the asset is named) as the domain
        // template.
        return shipmentWith(host, fields, domain, CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_tenplate.json"));
    }

    /** The same, on the given domain template. */
    static NewShipmentActivity shipmentWith(Activity host, String[] fields, String domain, String template) throws Exception {
        // No section attrs: the first section keeps the attrs from the shipped meta.
        return shipmentWith(host, fields, domain, template, null);
    }

    /** The same, the first section carrying the given attributes. */
    static NewShipmentActivity shipmentWith(Activity host, String[] fields, String domain, String template, String sectionAttrs) throws Exception {
        // The shipped meta is parsed afresh on each call, so changes made here do not carry into
        // other tests.
        JSONObject meta = shipmentMeta(host);
        // Given section attrs replace, rather than merge with, the first section's attrs.
        if (sectionAttrs != null)
            meta.getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").getJSONObject(0).put("attrs", new JSONArray(sectionAttrs));
        // Fields are appended in the given order after the first section's existing fields of the
        // first section group.
        for (String field : fields)
            meta.getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").getJSONObject(0).getJSONArray("fields").put(new JSONObject(field));
        return shipmentWith(host, meta, domain, template);
    }

    /** The new-shipment screen's meta as the app ships it. */
    static JSONObject shipmentMeta(Activity host) throws Exception {
        // The meta sits at hits.hits[0]._source.meta-json inside the asset; a different shape in
        // the asset throws JSONException here.
        return new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_return_shipment_tracking_meta.json"))
                .getJSONObject("hits").getJSONArray("hits").getJSONObject(0).getJSONObject("_source").getJSONObject("meta-json");
    }

    /** The new-shipment screen on the given meta, as the returns screen opens it. */
    static NewShipmentActivity shipmentWith(Activity host, JSONObject meta, String domain, String template) throws Exception {
        // The meta is stored as the META_JSON definition first, so the screen reads the same meta
        // that the intent carries.
        defined(host, "META_JSON", meta.toString());
        // Parsed into MZMetaSummary and serialized back, so the intent and controller hold Gson's
        // form of the meta.
        MZMetaSummary metaDesc = new Gson().fromJson(meta.toString(), MZMetaSummary.class);
        // MZDataController is a singleton; its section groups and domain string are set here
        // before the activity is built and stay set after the test.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaDesc.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domain);
        // The extras set the domain, meta, branding, template and a confirm URL; IS_NEW and MODE
        // are passed as fixed values.
        Intent intent = new Intent().putExtra("DOMAIN_OBJECT", domain).putExtra("META_JSON", new Gson().toJson(metaDesc))
                .putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_branding.json"))
                .putExtra("TEMPLATE_JSON_OBJ", template)
                .putExtra("IS_NEW", true).putExtra("MODE", 5).putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");
        // The screen is built, set up and settled five times before it is returned.
        NewShipmentActivity shipment = Robolectric.buildActivity(NewShipmentActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++)
            settle();
        // The view tree is handed to look under a name built from the domain's entityCode, or an
        // empty code when the domain has none.
        com.selvimex.channelconnect.activity.SignInTest.look(shipment.getWindow().getDecorView(), "new-shipment-" + new JSONObject(domain).optString("entityCode"));
        return shipment;
    }

    /** Confirm on the shipment; the shipment with the given code as the server confirmed it. */
    static JSONObject confirmed(Activity shipment, String code) throws Exception {
        // Presses Confirm once, then polls the server's ShipmentTracking search list.
        press(shipment, R.id.menu_confirm);
        for (int i = 0; i < 200; i++) {
            settle();
            // Each round asks for all ShipmentTracking records; optJSONArray gives null when the
            // answer has no items, which the inner loop treats as none.
            JSONArray items = new JSONObject(ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"ShipmentTracking\",\"attributes\":[]}").getData()).optJSONArray("items");
            // Returns the first record whose entityCode equals the code.
            for (int j = 0; items != null && j < items.length(); j++)
                if (code.equals(items.getJSONObject(j).optString("entityCode")))
                    return items.getJSONObject(j);
        }
        // No match within 200 rounds ends the test with the missing code in the message.
        throw new AssertionError("not confirmed: " + code);
    }

    /** A stored return's shipment: its code, no carrier or tracking number yet, and the more keys given (each after a comma). */
    static String returnOrder(String code, String more) {
        // more must be empty or begin with a comma. Example: returnOrder("RO-1", ",\"x\":1") gives
        // {"entityType":"ReturnOrderNew","entityCode":"RO-1","carrier":"","trackingNumber":"","x":1}.
        return "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"" + code + "\",\"carrier\":\"\",\"trackingNumber\":\"\"" + more + "}";
    }

    /** The new-shipment screen's definitions of the given kind (META_JSON, LOOKUP_DEFN, CATALOG_DEFN...) stored as the app keeps them. */
    static void defined(Activity host, String kind, String definitions) throws Exception {
        // The storage key is the NEW_SHIPMENT meta storage name plus "_" and the kind, so storing
        // the same kind again updates that one entry.
        new OfflineDataHelper().saveOrUpdateEntityToDB(host, Utils.getInstance().getMetaStorageName(host, "NEW_SHIPMENT") + "_" + kind, definitions);
    }

    /** The dy template view's Edit record action tapped, as a user opens the record's sections. */
    public static void edit(MZDyTemplateActivity form) {
        // Record actions are found in ll_record_actions; the first one is expected to be Edit.
        android.view.ViewGroup actions = form.findViewById(R.id.ll_record_actions);
        // The label is checked before touching, so a change in the order of the actions fails here
        // instead of tapping the wrong action.
        assertEquals("Edit", ((android.widget.TextView) actions.getChildAt(0).findViewById(R.id.textRoundActionName1)).getText().toString());
        touch(actions.getChildAt(0));
    }
}
