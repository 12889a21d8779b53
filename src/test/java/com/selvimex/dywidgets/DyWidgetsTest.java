/*
 * Robolectric tests that build the new-shipment screen from section-form field definitions and a
 * return-order record, then drive one kind of dynamic widget at a time through touches, typing,
 * picks and result intents. Each test checks what the widget shows and what the record stored by
 * the server holds after confirm. One StubServer serves the whole class; before each test a fresh
 * sign-in yields the host activity under which definitions and preferences are stored, and after
 * each test the tenant and client validations are reset so nothing leaks into the next test.
 * Widgets are found by the MZMetaField alias tagged on their views, and work that lands later is
 * awaited by bounded loops that call settle and re-read the views.
 */
package com.selvimex.dywidgets;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static com.selvimex.dywidgets.DynamicScreensTest.confirmed;
import static com.selvimex.dywidgets.DynamicScreensTest.defined;
import static com.selvimex.dywidgets.DynamicScreensTest.returnOrder;
import static com.selvimex.dywidgets.DynamicScreensTest.shipmentWith;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.MZLocalizationHelper;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.uimodel.MZMetaField;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dynamic widgets that a section form places, on the new-shipment screen as the returns screen opens it, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DyWidgetsTest {

    /**
     * Static so that one server, started before the first test and stopped after the last, answers
     * every test in the class.
     */
    private static StubServer server;
    /**
     * Activity returned by the sign-in before each test; definitions, preferences and new screens
     * are all created against it, so it must be set before any helper that takes it runs.
     */
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every screen and service call in the tests goes to this
        // server on its default port.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs after all tests, so the port is free again for the next test class that starts a
        // server.
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // A fresh sign-in per test means each test gets its own host, with no screen state carried
        // over from the test before.
        host = com.selvimex.service.StandIn.signIn("dealer1");
    }

    @org.junit.After
    public void forgetTheTenantAndValidations() throws Exception {
        // Undoes the tenant config source that withCustomerField and the contact test set; without
        // it, later tests would get that tenant's business entity options.
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(null);
        // An empty array clears what validated stored, so a later test's confirm is not refused by
        // an earlier test's rule.
        defined(host, "CLIENT_VALIDATIONS", "[]");
    }

    /** The client validation of the field key stored: the formula that refuses it, with its message. */
    private void validated(String key, String formula, String message) throws Exception {
        // Builds a one-entry JSON array by joining strings, with the severity fixed at "5"; the
        // key, formula and message go into the JSON text as given, so they must hold no double
        // quote or backslash.
        defined(host, "CLIENT_VALIDATIONS", "[{\"fieldKey\":\"" + key + "\",\"formula\":\"" + formula + "\",\"severity\":\"5\",\"shortDesc\":\"" + message + "\"}]");
    }

    /** Confirm, refused with the message: the refusal's OK tapped, the screen it reopens with the errors. */
    private static NewShipmentActivity refusedAndReopened(NewShipmentActivity shipment, String message) throws Exception {
        // Confirm must be refused here: the latest dialog is read next as the refusal, so a
        // confirm that passes would leave no such dialog and fail the cast or the message check.
        press(shipment, R.id.menu_confirm);
        android.app.AlertDialog refused = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The refusal's text is compared whole with the expected message, so an extra word or a
        // second error would fail the test.
        assertEquals(message, ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // OK is what starts the reopened screen; the intent read two steps later exists only after
        // this tap and the settle that follows.
        touch(refused.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        // getNextStartedActivity takes the intent the old screen started, and setup runs the new
        // activity through create, start and resume so its fields are placed before it is
        // returned.
        NewShipmentActivity reopened = Robolectric.buildActivity(NewShipmentActivity.class, shadowOf(shipment).getNextStartedActivity()).setup().get();
        // A fixed five passes, not a condition, let the reopened screen finish the work it posts
        // while opening; callers that need more, like the schedule card test, poll again
        // themselves.
        for (int i = 0; i < 5; i++)
            settle();
        return reopened;
    }

    /** Check box, phone, label and amounts fields: each shows the record's value, and what the user enters is confirmed with the shipment. */
    @Test
    public void plainFieldsShowTheRecordAndConfirmWhatIsEntered() throws Exception {
        // Loads the catalogs kept in the database into LocalizationHelper, as the app start does,
        // before the address-type catalog is saved below.
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(host);
        // A bare AppCompatActivity serves only as the context the MZLocalizationHelper needs to
        // save catalogs.
        androidx.appcompat.app.AppCompatActivity start = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Saves an addressType catalog with one BILLING entry, parsed by Gson into CatalogItem
        // objects from inline JSON.
        new MZLocalizationHelper(start, null, null).saveLocaleCatalogsToDB(start, new Gson().fromJson("[{\"catalogName\":\"addressType\","
                + "\"catalogId\":\"addressType\",\"catalogEntryCaches\":[{\"entryCode\":\"BILLING\",\"entryName\":\"Billing\"}]}]", CatalogItem[].class));
        // Marks ShipmentPackaging, the dropDownName of the editable drop-down below, as a dyCache
        // catalog, so its entries are fetched rather than read from the saved catalogs.
        defined(host, "CATALOG_DEFN", "{\"ShipmentPackaging\":{\"catalogType\":\"dyCache\"}}");
        // Eight fields, one per widget type, each bound to a record key through mapModalKey; the
        // amounts field instead pairs displayTitles with displayMapModalKeys by position (Freight
        // with freight, Tax with tax), and the discountAndTax field lists its six keys in one
        // comma-separated value. The extra record keys begin with a comma, as every non-empty
        // second argument to returnOrder here does.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"20\",\"alias\":\"fragile\",\"type\":\"checkbox\",\"label\":{\"code\":\"FRAGILE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"fragile\"}]}",
                "{\"idNum\":\"21\",\"alias\":\"phone\",\"type\":\"phone\",\"label\":{\"code\":\"PHONE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"phones\"}]}",
                "{\"idNum\":\"22\",\"alias\":\"note\",\"type\":\"label\",\"label\":{\"code\":\"NOTE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"note\"}]}",
                "{\"idNum\":\"23\",\"alias\":\"totals\",\"type\":\"amounts\",\"label\":{\"code\":\"TOTALS\"},\"attrs\":["
                        + "{\"name\":\"displayTitles\",\"value\":\"Freight,Tax\"},{\"name\":\"displayMapModalKeys\",\"value\":\"freight,tax\"}]}",
                "{\"idNum\":\"24\",\"alias\":\"shipTo\",\"type\":\"address\",\"label\":{\"code\":\"SHIP_TO\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"shipToAddress\"}]}",
                "{\"idNum\":\"25\",\"alias\":\"adjust\",\"type\":\"discountAndTax\",\"label\":{\"code\":\"ADJUST\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"adjTotal,discPct,discAmt,taxAmt,total,finalAmt\"}]}",
                "{\"idNum\":\"26\",\"alias\":\"packaging\",\"type\":\"editableDropdown\",\"label\":{\"code\":\"PACKAGING\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"packaging\"},{\"name\":\"dropDownName\",\"value\":\"ShipmentPackaging\"},"
                        + "{\"name\":\"required\",\"value\":\"N\"}]}",
                "{\"idNum\":\"27\",\"alias\":\"sku\",\"type\":\"productSku\",\"label\":{\"code\":\"SKU\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"sku\"}]}"},
                returnOrder("RO-34600", ",\"fragile\":\"N\","
                        + "\"phones\":[{\"phoneType\":\"WORK\",\"phoneValue\":\"785-555-0100\",\"phoneExt\":\"\"}],\"note\":\"Dock 4\","
                        + "\"freight\":\"62.50\",\"tax\":\"0\",\"shipToAddress\":{\"address1\":\"4 Depot Lane\",\"city\":\"Salina\",\"zip\":\"67401\","
                        + "\"country\":{\"name\":\"USA\"},\"email\":\"depot@example.com\"},"
                        + "\"adjTotal\":\"200\",\"discPct\":\"\",\"discAmt\":\"\",\"taxAmt\":\"8\",\"total\":\"200\",\"finalAmt\":\"200\",\"packaging\":\"PALLET\",\"sku\":\"SKU-1\""));
        // views returns every view of the given class under the widget, in layout order; taking
        // the first assumes the widget holds one check box.
        CheckBox fragile = views(widget(shipment, "fragile"), CheckBox.class).get(0);
        List<EditText> phone = views(widget(shipment, "phone"), EditText.class);
        List<TextView> note = views(widget(shipment, "note"), TextView.class);
        List<TextView> totals = views(widget(shipment, "totals"), TextView.class);
        List<TextView> shipTo = views(widget(shipment, "shipTo"), TextView.class);
        // The record's "N" shows as unchecked; the touch later flips it, and the confirm stores
        // "Y".
        assertTrue(!fragile.isChecked());
        assertEquals("785-555-0100", phone.get(0).getText().toString());
        assertTrue(texts(note).contains("Dock 4"));
        // The amounts widget shows the currency logo, a space and the amount to two decimals:
        // "62.50" stays as is, and the tax "0" shows as "0.00" below; the list of texts is the
        // failure message, so a mismatch prints every text shown.
        assertTrue(texts(totals).toString(), texts(totals).contains(shipment.getString(R.string.currency_logo) + " 62.50"));
        assertTrue(texts(totals).toString(), texts(totals).contains(shipment.getString(R.string.currency_logo) + " 0.00"));

        // The address is composed as address1, a line break, then city, comma, country name, dash
        // and zip, with the e-mail shown as a separate text.
        assertTrue(texts(shipTo).toString(), texts(shipTo).contains("4 Depot Lane\nSalina, USA - 67401"));
        assertTrue(texts(shipTo).toString(), texts(shipTo).contains("depot@example.com"));

        View adjust = widget(shipment, "adjust");
        EditText percent = adjust.findViewById(R.id.txtDiscountPercent);
        EditText tax = adjust.findViewById(R.id.txtTaxValue);
        // The adjustment widget shows adjTotal (the first of its six keys) as a plain text and
        // taxAmt in an editable field, both unformatted: "200" and "8".
        assertEquals("200", ((TextView) adjust.findViewById(R.id.txtTotalAdjAmtValue)).getText().toString());
        assertEquals("8", tax.getText().toString());

        android.widget.Spinner packaging = null;
        // Up to 200 settle passes, finding the spinner again on each, until it has an adapter,
        // which comes once the dyCache catalog is served; if it never comes the position check
        // below fails.
        for (int i = 0; i < 200 && (packaging == null || packaging.getAdapter() == null); i++) {
            settle();
            packaging = views(widget(shipment, "packaging"), android.widget.Spinner.class).get(0);
        }
        // The record's packaging value is preselected, at the position the served catalog list
        // gives it.
        assertEquals(2, packaging.getSelectedItemPosition());

        View sku = widget(shipment, "sku");
        // The product SKU field shows the record's sku in its text field before anything is
        // picked.
        assertEquals("SKU-1", views(sku, EditText.class).get(0).getText().toString());

        // The icon starts the tree picker for a result; getNextStartedActivityForResult below
        // takes that intent, so nothing else may start an activity between the two.
        touch(sku.findViewById(R.id.icon));
        org.robolectric.shadows.ShadowActivity.IntentForResult tree = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(1301, tree.requestCode);
        // Built from the very intent the shipment started, so the picker gets the extras the SKU
        // field sent.
        TreeViewActivity picker = Robolectric.buildActivity(TreeViewActivity.class, tree.intent).setup().get();
        for (String level : new String[] {"Northline", "Tractors", "NL 200"}) // the served brand, its category, its model
            pickOnTheTree(picker, level);
        // Picking the last level finishes the picker; a picker still open here means the walk did
        // not reach a leaf.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the shipment as its activity result,
        // which is how the SKU field learns the model's code.
        shadowOf(shipment).receiveResult(tree.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("NL-200", views(sku, EditText.class).get(0).getText().toString());
        touch(fragile);
        // Position 1 of the served list is the entry whose code is stored as CRATE.
        com.selvimex.channelconnect.activity.SignInTest.pick(packaging, 1);
        com.selvimex.channelconnect.activity.SignInTest.type(percent, "10");
        // Worked: 10 percent of the adjustment total 200 is 200 × 10 / 100 = 20, shown as "20.00"
        // in the discount amount.
        com.selvimex.channelconnect.activity.SignInTest.type(tax, "9.50"); // the percent left sets the discount
        assertEquals("20.00", ((EditText) adjust.findViewById(R.id.txtDiscountedValue)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(phone.get(0), "785-555-0199");
        // confirmed returns the shipment record the server stored for the given code, so the
        // checks below read what was sent, not what the screen shows.
        JSONObject stored = confirmed(shipment, "RO-34600");
        assertEquals("Y", stored.getString("fragile"));
        assertEquals("785-555-0199", stored.getJSONArray("phones").getJSONObject(0).getString("phoneValue"));
        assertEquals("Dock 4", stored.getString("note"));
        assertEquals("CRATE", stored.getString("packaging"));
        assertEquals("NL-200", stored.getString("sku"));
        // The percent is stored as typed, "10", while the amount derived from it keeps its two
        // decimals, "20.00".
        assertEquals("10", stored.getString("discPct"));
        assertEquals("20.00", stored.getString("discAmt"));
        assertEquals("9.50", stored.getString("taxAmt"));
    }

    /** A stored client validation "{trackingNumber} == NONE" refuses confirm while the tracking number is empty, showing its message; on the screen reopened with the error, the number entered is confirmed. */
    @Test
    public void emptyTrackingNumberRefusedByItsValidationUntilFilled() throws Exception {
        // The formula refuses the record while trackingNumber is empty, the key the shipment
        // record holds by default.
        validated("trackingNumber", "{trackingNumber} == NONE", "Tracking number is required");
        // No extra fields and no extra record keys, so the tracking number field comes from the
        // screen's own meta and starts empty.
        NewShipmentActivity reopened = refusedAndReopened(shipmentWith(host, new String[0], returnOrder("RO-41200", "")), "Tracking number is required");
        // The reopened screen gets the errors through its ERR_MAP extra; the extra itself is the
        // failure message, so a mismatch prints what was passed.
        assertTrue(reopened.getIntent().getStringExtra("ERR_MAP"), reopened.getIntent().getStringExtra("ERR_MAP").contains("Tracking number is required"));
        View tracking = widget(reopened, "trackingNumber");
        // The field named in the validation shows the message in its own error text.
        assertEquals("Tracking number is required", ((TextView) tracking.findViewById(R.id.et_error_msg)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(views(tracking, EditText.class).get(0), "TRK-41200");
        // With a number typed, the same validation passes, so this confirm is stored instead of
        // refused.
        assertEquals("TRK-41200", confirmed(reopened, "RO-41200").getString("trackingNumber"));
    }

    /** On the screen reopened after a refused confirm, the side menu's group of two sections expands to a row per section, the one holding the refused field counting its error. */
    @Test
    public void sideMenuCountsTheRefusedFieldsErrorOnItsSectionsRow() throws Exception {
        validated("trackingNumber", "{trackingNumber} == NONE", "Tracking number is required");
        // The shipment meta as JSON, so a second section can be added to its first section group
        // before the screen is built.
        JSONObject meta = DynamicScreensTest.shipmentMeta(host);
        // Section 2, labelled "Packing" for locale 1, with one text field; its record key packNote
        // starts empty but no validation names it, so it must count no error.
        meta.getJSONArray("sectionGroups").getJSONObject(0).getJSONArray("sections").put(new JSONObject("{\"id\":2,\"label\":{\"intl\":["
                + "{\"locale\":{\"id\":\"1\"},\"name\":\"Packing\"}]},\"fields\":[{\"idNum\":\"36\",\"alias\":\"packNote\",\"type\":\"text\","
                + "\"label\":{\"code\":\"NOTE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"packNote\"}]}]}"));
        // This overload takes the edited meta and the template read from the assets; the asset's
        // file name is used exactly as it is spelled.
        NewShipmentActivity shipment = shipmentWith(host, meta,
                returnOrder("RO-41803", ",\"packNote\":\"\""),
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_tenplate.json"));
        NewShipmentActivity reopened = refusedAndReopened(shipment, "Tracking number is required");
        // The left navigation icon opens the side menu; the settle after it lets the menu be laid
        // out before its list is read.
        touch(reopened.findViewById(R.id.txt_left_nav_icon));
        settle();
        android.widget.ExpandableListView menu = views(reopened.getWindow().getDecorView(), android.widget.ExpandableListView.class).get(0);
        com.selvimex.channelconnect.activity.SignInTest.look(menu, "shipment-side-menu");
        assertTrue(menu.isGroupExpanded(0));
        List<View> rows = new ArrayList<>();
        // Only child rows carry the error-count text, so rows without it are skipped and the two
        // kept rows are the two sections, in menu order.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i).findViewById(R.id.expListChildErrCountTxt) != null)
                rows.add(menu.getChildAt(i));
        View details = rows.get(0), packing = rows.get(1);
        // The first section holds the refused tracking number, so it counts 1 and shows its count
        // background.
        assertEquals("1", ((TextView) details.findViewById(R.id.expListChildErrCountTxt)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.expListChildErrCountBkg).getVisibility());
        // The Packing row counts nothing: its text is empty and its background is INVISIBLE, not
        // GONE, so the row keeps its layout.
        assertEquals("", ((TextView) packing.findViewById(R.id.expListChildErrCountTxt)).getText().toString());
        assertEquals(View.INVISIBLE, packing.findViewById(R.id.expListChildErrCountBkg).getVisibility());
    }

    /** A discount amount entered in a discount and tax field sets the discount percent from the total when the amount field is left; both are confirmed. */
    @Test
    public void discountAmountEnteredSetsThePercentOfTheTotal() throws Exception {
        // One discountAndTax field with the same six keys, on a record whose total is 200 and
        // whose discount is blank.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"81\",\"alias\":\"adjust\",\"type\":\"discountAndTax\",\"label\":{\"code\":\"ADJUST\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"adjTotal,discPct,discAmt,taxAmt,total,finalAmt\"}]}"},
                returnOrder("RO-40311", ",\"adjTotal\":\"200\",\"discPct\":\"\",\"discAmt\":\"\",\"taxAmt\":\"0\",\"total\":\"200\",\"finalAmt\":\"200\""));
        View adjust = widget(shipment, "adjust");
        EditText amount = adjust.findViewById(R.id.txtDiscountedValue);
        // The amount is typed first; the percent is derived only when focus leaves it, which
        // typing into the tax field does.
        com.selvimex.channelconnect.activity.SignInTest.type(amount, "30");
        com.selvimex.channelconnect.activity.SignInTest.type(adjust.findViewById(R.id.txtTaxValue), "0"); // the amount left sets the percent
        // Worked: 30 out of the total 200 is 30 / 200 × 100 = 15, shown to two decimals as
        // "15.00".
        assertEquals("15.00", ((EditText) adjust.findViewById(R.id.txtDiscountPercent)).getText().toString());
        JSONObject stored = confirmed(shipment, "RO-40311");
        // The derived percent is stored with its two decimals, the typed amount as typed, "30".
        assertEquals("15.00", stored.getString("discPct"));
        assertEquals("30", stored.getString("discAmt"));
    }

    /** A discount percent left as a lone point sets nothing; one entered and then cleared clears the discount amount it had set; both are confirmed so. */
    @Test
    public void discountPercentClearedClearsTheAmountItSet() throws Exception {
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"82\",\"alias\":\"adjust\",\"type\":\"discountAndTax\",\"label\":{\"code\":\"ADJUST\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"adjTotal,discPct,discAmt,taxAmt,total,finalAmt\"}]}"},
                returnOrder("RO-40312", ",\"adjTotal\":\"200\",\"discPct\":\"\",\"discAmt\":\"\",\"taxAmt\":\"0\",\"total\":\"200\",\"finalAmt\":\"200\""));
        View adjust = widget(shipment, "adjust");
        EditText percent = adjust.findViewById(R.id.txtDiscountPercent);
        // A lone point is not a number, so leaving the field with it must set no discount amount
        // and must not fail.
        com.selvimex.channelconnect.activity.SignInTest.type(percent, ".");
        com.selvimex.channelconnect.activity.SignInTest.type(adjust.findViewById(R.id.txtTaxValue), "0");
        // Then 10 percent of 200 sets the amount to "20.00" once the field is left.
        com.selvimex.channelconnect.activity.SignInTest.type(percent, "10");
        com.selvimex.channelconnect.activity.SignInTest.type(adjust.findViewById(R.id.txtTaxValue), "0"); // the percent left sets the amount
        assertEquals("20.00", ((EditText) adjust.findViewById(R.id.txtDiscountedValue)).getText().toString());
        // Clearing the percent and leaving the field clears the amount it had set.
        com.selvimex.channelconnect.activity.SignInTest.type(percent, "");
        com.selvimex.channelconnect.activity.SignInTest.type(adjust.findViewById(R.id.txtTaxValue), "0");
        JSONObject stored = confirmed(shipment, "RO-40312");
        // The cleared percent is stored as "", while the amount it had set is stored as "0.00"
        // rather than blank.
        assertEquals("", stored.getString("discPct"));
        assertEquals("0.00", stored.getString("discAmt"));
    }

    /** A field group shows a summary of the record's values; its details dialog edits them, and the value entered there is confirmed with the shipment. */
    @Test
    public void fieldGroupDetailsEditedInItsDialogAreConfirmed() throws Exception {
        // A field group whose one inner field maps the dotted key pallet.weight into the nested
        // pallet object; summaryFields names that inner field for the summary.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"30\",\"alias\":\"pallet\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"PALLET\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Pallet\"}]},"
                        + "\"attrs\":[{\"name\":\"summaryFields\",\"value\":\"palletWeight\"}],\"fieldList\":["
                        + "{\"idNum\":\"31\",\"alias\":\"palletWeight\",\"type\":\"text\",\"label\":{\"code\":\"WEIGHT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"pallet.weight\"}]}]}"},
                returnOrder("RO-34601", ",\"pallet\":{\"weight\":\"12\"}"));
        View pallet = widget(shipment, "pallet");
        // The summary is checked on the joined texts of the widget, so any text containing the
        // weight passes.
        assertTrue(texts(views(pallet, TextView.class)).toString(), texts(views(pallet, TextView.class)).toString().contains("12"));

        // Touching the group's container opens its details dialog, which is read next as the
        // latest dialog.
        touch(pallet.findViewById(R.id.fgContainerLayout));
        settle();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.selvimex.channelconnect.activity.SignInTest.look(details.getWindow().getDecorView(), "field-group-details");
        // The first text field in the dialog is the weight; it shows the record's value before the
        // edit.
        EditText weight = views(details.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("12", weight.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(weight, "18");
        // The dialog is closed by its close icon; the confirm after it stores the edited weight.
        touch(details.findViewById(R.id.dialogCloseIcon));
        settle();
        assertEquals("18", confirmed(shipment, "RO-34601").getJSONObject("pallet").getString("weight"));
    }

    /** A field group inside a field group's details dialog opens its own details dialog, titled by its label; the value entered there is confirmed with the shipment. */
    @Test
    public void innerFieldGroupOpenedFromItsDialogIsEditedAndConfirmed() throws Exception {
        // An outer group with a weight and an inner group; the inner group's field maps the
        // two-level key crate.seal.number.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"32\",\"alias\":\"crate\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"CRATE\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Crate\"}]},"
                        + "\"attrs\":[{\"name\":\"summaryFields\",\"value\":\"crateWeight\"}],\"fieldList\":["
                        + "{\"idNum\":\"33\",\"alias\":\"crateWeight\",\"type\":\"text\",\"label\":{\"code\":\"WEIGHT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"crate.weight\"}]},"
                        + "{\"idNum\":\"34\",\"alias\":\"crateSeal\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"SEAL\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Seal\"}]},"
                        + "\"attrs\":[{\"name\":\"summaryFields\",\"value\":\"sealNumber\"}],\"fieldList\":["
                        + "{\"idNum\":\"35\",\"alias\":\"sealNumber\",\"type\":\"text\",\"label\":{\"code\":\"SEAL_NO\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"crate.seal.number\"}]}]}]}"},
                returnOrder("RO-41801", ",\"crate\":{\"weight\":\"40\",\"seal\":{\"number\":\"SL-41801\"}}"),
                new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(host, "new_shipment_tenplate.json"))
                        .put("crate", new JSONObject("{\"weight\":\"\",\"seal\":{\"number\":\"\"}}")).toString());
        touch(widget(shipment, "crate").findViewById(R.id.fgContainerLayout));
        settle();
        android.app.Dialog crate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Scans every view in the outer dialog for the MZMetaField tagged with the inner group's
        // alias; with no break, the last match is kept, and none leaves seal null.
        View seal = null;
        for (View view : views(crate.getWindow().getDecorView(), View.class))
            if (view.getTag() instanceof MZMetaField && "crateSeal".equals(((MZMetaField) view.getTag()).getAlias()))
                seal = view;
        touch(seal.findViewById(R.id.fgContainerLayout));
        settle();
        android.app.Dialog sealDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The inner group opens a dialog of its own over the outer one; both are open at once.
        assertTrue(sealDialog != crate && sealDialog.isShowing());
        // The inner dialog's heading is the inner group's label name for locale 1, "Seal".
        assertEquals("Seal", ((TextView) sealDialog.findViewById(R.id.txtHeading)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(sealDialog.getWindow().getDecorView(), "inner-field-group-details");
        EditText number = views(sealDialog.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("SL-41801", number.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(number, "SL-41899");
        // The dialogs are closed in the reverse of the order they opened, inner first, before the
        // shipment is confirmed.
        touch(sealDialog.findViewById(R.id.dialogCloseIcon));
        settle();
        touch(crate.findViewById(R.id.dialogCloseIcon));
        settle();
        assertEquals("SL-41899", confirmed(shipment, "RO-41801").getJSONObject("crate").getJSONObject("seal").getString("number"));
    }

    /** A repeatable field group with selection lists a row per item titled by the item's serial; an item that has a status offers no check box, and the items checked are the screen's selection. */
    @Test
    public void repeatableGroupWithSelectionListsTheItemsAndTakesTheChecked() throws Exception {
        // A repeatable group with multi-selection over the units list; repetableIndex in the title
        // and status keys stands for each item's index, so row i is titled by units[i].serial.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"40\",\"alias\":\"units\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"UNITS\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Units\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units\"},{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"repeatModalKey\",\"value\":\"units\"},"
                        + "{\"name\":\"repeatableMultiSelection\",\"value\":\"Y\"},{\"name\":\"titleModalKey\",\"value\":\"units[repetableIndex].serial\"},"
                        + "{\"name\":\"titleStatusKey\",\"value\":\"units[repetableIndex].status\"}],\"fieldList\":["
                        + "{\"idNum\":\"41\",\"alias\":\"serial\",\"type\":\"text\",\"label\":{\"code\":\"SERIAL\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units[repetableIndex].serial\"}]}]}"},
                returnOrder("RO-34602", ",\"units\":["
                        + "{\"serial\":\"SN-100\",\"status\":\"\"},{\"serial\":\"SN-200\",\"status\":\"Shipped\"},{\"serial\":\"SN-300\",\"status\":\"\"}]"));
        android.widget.ListView rows = views(widget(shipment, "units"), android.widget.ListView.class).get(0);
        // One row per item in the record's units, three in all.
        assertEquals(3, rows.getAdapter().getCount());
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            shown.add(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, i));
        assertEquals("SN-200", ((TextView) shown.get(1).findViewById(R.id.prd_list_title_txt)).getText().toString());
        // The second item has a non-empty status, so its row hides the check box (GONE) and it
        // cannot be selected.
        assertEquals(View.GONE, shown.get(1).findViewById(R.id.prd_list_check_box).getVisibility());

        // shownRow yields the view shown for that position; rows 0 and 2 have no status, so their
        // check boxes are shown.
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 0).findViewById(R.id.prd_list_check_box));
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 2).findViewById(R.id.prd_list_check_box));
        // The screen's selection holds the checked items' serials in the order checked.
        assertEquals(java.util.Arrays.asList("SN-100", "SN-300"), shipment.selectedProductsList);
    }

    /** The items checked in a repeatable group with selection are counted, and its delete takes them out after the user agrees; the shipment is confirmed with the item left. */
    @Test
    public void itemsCheckedInARepeatableGroupWithSelectionAreDeleted() throws Exception {
        // The same repeatable, multi-selection group, without a status key, so every row has a
        // check box.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"42\",\"alias\":\"units\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"UNITS\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Units\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units\"},{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"repeatModalKey\",\"value\":\"units\"},"
                        + "{\"name\":\"repeatableMultiSelection\",\"value\":\"Y\"},{\"name\":\"titleModalKey\",\"value\":\"units[repetableIndex].serial\"}],\"fieldList\":["
                        + "{\"idNum\":\"43\",\"alias\":\"serial\",\"type\":\"text\",\"label\":{\"code\":\"SERIAL\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units[repetableIndex].serial\"}]}]}"},
                returnOrder("RO-41902", ",\"units\":[{\"serial\":\"SN-410\"},{\"serial\":\"SN-420\"},{\"serial\":\"SN-430\"}]"));
        View units = widget(shipment, "units");
        android.widget.ListView rows = views(units, android.widget.ListView.class).get(0);
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 0).findViewById(R.id.prd_list_check_box));
        touch(com.selvimex.channelconnect.activity.SignInTest.shownRow(rows, 2).findViewById(R.id.prd_list_check_box));
        // The count of checked items shows as "Selected" and the number: two checked give
        // "Selected 2".
        assertEquals("Selected 2", ((TextView) units.findViewById(R.id.selectedNumText)).getText().toString());
        // Delete asks first; nothing is removed until the positive button of that dialog is
        // touched.
        touch(units.findViewById(R.id.deleteSelFG));
        android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete selected items.", ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        touch(sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        JSONArray left = confirmed(shipment, "RO-41902").getJSONArray("units");
        // Of three items, the two checked are gone and only the middle one is left; the list
        // itself is the failure message.
        assertEquals(left.toString(), 1, left.length());
        assertEquals("SN-420", left.getJSONObject(0).getString("serial"));
    }

    /** A form name field lists the forms the server finds applicable to the record; the form picked and its version are confirmed with the shipment. */
    @Test
    public void formNamePickedFromTheApplicableFormsIsConfirmed() throws Exception {
        // The formName field maps the picked form's code to formCode and its version to
        // formVersion, named by versionMapModelKey.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"50\",\"alias\":\"form\",\"type\":\"formName\",\"label\":{\"code\":\"FORM\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"formCode\"},{\"name\":\"versionMapModelKey\",\"value\":\"formVersion\"}]}"},
                returnOrder("RO-35300", ",\"formCode\":\"\",\"formVersion\":\"\""));
        com.selvimex.couchbase.CouchbaseHandler.getInstance().loadCouchDBProperties(shipment); // as the home screen's start does
        // Up to 100 settle passes, finding the spinner again on each, until the applicable forms
        // fill its adapter.
        MZTouchSpinner forms = null;
        for (int i = 0; i < 100 && (forms == null || forms.getAdapter() == null); i++) {
            settle();
            forms = views(widget(shipment, "form"), MZTouchSpinner.class).get(0);
        }
        // Finds the index of the form named "Tyre check"; with no break, the last match is kept.
        int tyre = -1;
        for (int i = 0; i < forms.getAdapter().getCount(); i++)
            if ("Tyre check".equals(((com.selvimex.common.FormNameDropDownModel) forms.getAdapter().getItem(i)).getName()))
                tyre = i;
        // The index must be above zero, so a match at position 0 fails this check just as no match
        // does.
        assertTrue("the applicable forms are listed", tyre > 0);

        com.selvimex.channelconnect.activity.SignInTest.pick(forms, tyre);
        settle();
        // The pick stores the form's code and version, "TYR" and "1", with the shipment.
        JSONObject stored = confirmed(shipment, "RO-35300");
        assertEquals("TYR", stored.getString("formCode"));
        assertEquals("1", stored.getString("formVersion"));
    }

    /** A generic search field opens the time reported on the record, under its search definition's entity, with the signed-in user's schedule. */
    @Test
    public void genericSearchOpensTheTimeReportedOnTheRecord() throws Exception {
        // The search definition maps the field's genericSearchName to the entity the opened screen
        // gets as ENTITY_NAME.
        defined(host, "GEN_SEARCH_DEFN", "{\"timeReported\":{\"entityName\":\"ResourceActivity\"}}");
        // The signed-in user's id, spliced into the record below so that one schedule belongs to
        // that user.
        String me = CommonUtilities.getInstance().getUserSessionInfo(host).getId();
        // Two schedules: one with userId 99 and one with the signed-in user's id; only the latter
        // gives scheduleCode and TECH_NAME to the opened screen.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"51\",\"alias\":\"time\",\"type\":\"genericSearch\",\"label\":{\"code\":\"TIME\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Time reported\"}]},"
                        + "\"attrs\":[{\"name\":\"genericSearchName\",\"value\":\"timeReported\"}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-35301\",\"entityStatus\":\"Open\",\"carrier\":\"\",\"trackingNumber\":\"\",\"schedules\":["
                        + "{\"userId\":99,\"code\":\"SCH-OTHER\"},{\"userId\":" + me + ",\"code\":\"SCH-35301\",\"resourceDisplayName\":\"Dealer One\",\"status\":\"Dispatched\"}]}");
        // Touching the field's first text starts the screen at once, so the next started intent is
        // read without a settle.
        touch(views(widget(shipment, "time"), TextView.class).get(0));

        Intent opened = shadowOf(shipment).getNextStartedActivity();
        // The intent is checked by its action and extras, the record's code as ENTITY_ID and the
        // definition's entity as ENTITY_NAME.
        assertEquals("com.selvimex.activity_time_reported", opened.getAction());
        assertEquals("RO-35301", opened.getStringExtra("ENTITY_ID"));
        assertEquals("ResourceActivity", opened.getStringExtra("ENTITY_NAME"));
        assertEquals("SCH-35301", opened.getStringExtra("scheduleCode"));
        assertEquals("Dealer One", opened.getStringExtra("TECH_NAME"));
    }

    /** A related entity line lists the record's relations of the type it shows, with their status. */
    @Test
    public void relatedEntityLineListsTheRelationsOfItsType() throws Exception {
        // showOnlyFilteredEntityType keeps relations of one entity type, and
        // displayEntityTypeStatus adds each relation's status to its line.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"52\",\"alias\":\"related\",\"type\":\"relatedEntityLine\",\"label\":{\"code\":\"RELATED\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"relations\"},{\"name\":\"showOnlyFilteredEntityType\",\"value\":\"ServiceOrder\"},"
                        + "{\"name\":\"displayEntityTypeStatus\",\"value\":\"Y\"}]}"},
                returnOrder("RO-35302", ",\"relations\":["
                        + "{\"entityType\":\"Claim\",\"entityId\":2211,\"entityStatus\":\"Open\"},{\"entityType\":\"ServiceOrder\",\"entityId\":2210,\"entityStatus\":\"Resolved\"}]"));
        ViewGroup lines = widget(shipment, "related").findViewById(R.id.mzrelentity_line_view_layout);
        // Of two relations, only the ServiceOrder one passes the filter, so one line is placed.
        assertEquals(1, lines.getChildCount());
        // The line shows the relation's entityId as text and its status beside it.
        assertEquals("2210", ((TextView) lines.getChildAt(0).findViewById(R.id.re_entity_num_txt)).getText().toString());
        assertEquals("Resolved", ((TextView) lines.getChildAt(0).findViewById(R.id.re_lable_stts_val)).getText().toString());
    }

    /** A business entity field and a contact field each look up by the text entered; the dealer picked from the results lands in the shipment confirmed. */
    @Test
    public void businessEntityAndContactPickedThroughTheirLookupsAreConfirmed() throws Exception {
        // Two lookup definitions, both searching by the typed text (CONTAINS on SEARCHTEXT); each
        // maps the result's code to its own record key, dealer.code or contact.beCode.
        defined(host, "LOOKUP_DEFN", "{\"dealerLookup\":{\"entityName\":\"BusinessEntity\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],"
                        + "\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"dealer.code\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}},"
                        + "\"contactLookup\":{\"entityName\":\"BusinessEntity\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],"
                        + "\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"contact.beCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}}}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"53\",\"alias\":\"dealer\",\"type\":\"businessEntity\",\"label\":{\"code\":\"DEALER\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"dealer.code\"},{\"name\":\"lookupName\",\"value\":\"dealerLookup\"}]}",
                "{\"idNum\":\"54\",\"alias\":\"contact\",\"type\":\"contact\",\"label\":{\"code\":\"CONTACT\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"contact\"},{\"name\":\"lookupName\",\"value\":\"contactLookup\"}]}"},
                returnOrder("RO-35303", ",\"dealer\":{\"code\":\"\"},\"contact\":{\"beCode\":\"\"}"));
        View dealer = widget(shipment, "dealer");
        // The text typed is what the lookup searches for; the pause then lets the field keep it
        // before the search icon is touched.
        com.selvimex.channelconnect.activity.SignInTest.type(dealer.findViewById(R.id.mzbeaddresses_edit_text), "North");
        pause(); // the field keeps the text typed once typing pauses; the pick then replaces it
        // The search icon starts the lookup screen for a result; pickDealer takes that intent,
        // picks the row, and hands back the answer.
        touch(dealer.findViewById(R.id.mzbeaddresses_lookup_ttf_search_icon));
        pickDealer(shipment, "D-301");
        // The contact field goes through the same steps with its own views and lookup definition.
        View contact = widget(shipment, "contact");
        com.selvimex.channelconnect.activity.SignInTest.type(contact.findViewById(R.id.mzcontact_edit_text), "North");
        pause();
        touch(contact.findViewById(R.id.mzcontact_lookup_ttf_search_icon));
        pickDealer(shipment, "D-301");

        JSONObject stored = confirmed(shipment, "RO-35303");
        // Both picks write the code through their own definition's model key, so the same dealer
        // code lands under dealer and under contact.
        assertEquals("D-301", stored.getJSONObject("dealer").getString("code"));
        assertEquals("D-301", stored.getJSONObject("contact").getString("beCode"));
    }

    /** A same-row group places its add and import fields in one row: add puts a new item on the shipment, and import from the cart reads the cart's parts into the request it names. */
    @Test
    public void sameRowGroupAddsAnItemAndImportsTheCartsParts() throws Exception {
        // Loads the stored catalogs so the dyCache ImportFrom drop-down below can be filled.
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(host); // as the app start does
        defined(host, "CATALOG_DEFN", "{\"ImportFrom\":{\"catalogType\":\"dyCache\"}}");
        // Saves a cart with one part, quantity 2, on the server, so importing from the cart has a
        // part to read.
        ServiceManager.getInstance().getNetworkResponse("/cart/save", "POST", null, "{\"listItems\":[{\"part\":{\"id\":35301,\"code\":\"P-35301\","
                + "\"partIntl\":[{\"name\":\"Drive belt\"}]},\"partQty\":2,\"amount\":{\"requestedAmount\":\"24.00\"}}]}");
        // A same-row group of two fields: addEntity adds to shipmentItems and numbers through
        // lineId; importEntity imports into serviceRequests[0].parts, with its options from the
        // ImportFrom drop-down.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"55\",\"alias\":\"lines\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"LINES\"},\"attrs\":[{\"name\":\"isSameRow\",\"value\":\"Y\"}],\"fieldList\":["
                        + "{\"idNum\":\"56\",\"alias\":\"addLine\",\"type\":\"addEntity\",\"label\":{\"code\":\"ADD\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Add item\"}]},"
                        + "\"attrs\":[{\"name\":\"repeatModalKey\",\"value\":\"shipmentItems\"},{\"name\":\"incIdKey\",\"value\":\"lineId\"}]},"
                        + "{\"idNum\":\"57\",\"alias\":\"importParts\",\"type\":\"importEntity\",\"label\":{\"code\":\"IMPORT\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Import from\"}]},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"importFrom\"},{\"name\":\"actionModalKey\",\"value\":\"importFrom\"},"
                        + "{\"name\":\"importToModalKey\",\"value\":\"serviceRequests[0].parts\"},{\"name\":\"dropDownName\",\"value\":\"ImportFrom\"}]}]}"},
                returnOrder("RO-35304", ",\"importFrom\":\"\","
                        + "\"shipmentItems\":[{\"lineId\":\"1\",\"itemNumber\":\"P-1\",\"quantity\":\"2\"}],\"serviceRequests\":[{\"parts\":[]}]"),
                "{\"carrier\":\"\",\"trackingNumber\":\"\",\"method\":\"\",\"shipmentItems\":[{\"lineId\":\"\",\"itemNumber\":\"\",\"quantity\":\"\"}]}");
        View add = widget(shipment, "addLine");
        View importParts = widget(shipment, "importParts");
        // Same parent view means the two fields were placed in one row.
        assertTrue("one row", add.getParent() == importParts.getParent());

        touch(add.findViewById(R.id.addEntityParentLayout));
        settle();
        // domObjJSonString is the screen's record as JSON, read straight after the add, with no
        // confirm.
        JSONArray items = new JSONObject(shipment.domObjJSonString).getJSONArray("shipmentItems");
        assertEquals(2, items.length());
        // Worked: incIdKey numbers the new item after the last, so lineId "1" gives "2".
        assertEquals("2", items.getJSONObject(1).getString("lineId"));

        // The import widget is found again after the add, then polled until its progress bar stops
        // showing.
        importParts = widget(shipment, "importParts");
        for (int i = 0; i < 100 && importParts.findViewById(R.id.import_progressbar).getVisibility() == View.VISIBLE; i++)
            settle();
        touch(importParts.findViewById(R.id.importFromParentLayout));
        android.widget.ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        int cart = -1;
        // Finds the option whose code is ShoppingCart; with no break, the last match is kept, and
        // none leaves cart at -1.
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if ("ShoppingCart".equals(((com.selvimex.common.DropdownModel) options.getAdapter().getItem(i)).getCode()))
                cart = i;
        tapRow(options, cart);
        JSONArray parts = new JSONArray();
        // Up to 100 settle passes until the cart's part appears in the request's parts list.
        for (int i = 0; i < 100 && parts.length() == 0; i++) {
            settle();
            parts = new JSONObject(shipment.domObjJSonString).getJSONArray("serviceRequests").getJSONObject(0).getJSONArray("parts");
        }
        // Each cart line becomes a part: the part's code as partCode, its first name as partName,
        // and partQty 2 as partAmount.requestedQty "2".
        assertEquals("P-35301", parts.getJSONObject(0).getString("partCode"));
        assertEquals("Drive belt", parts.getJSONObject(0).getString("partName"));
        assertEquals("2", parts.getJSONObject(0).getJSONObject("partAmount").getString("requestedQty"));
    }

    /** An attachments field lists the record's attachments; a file picked for it is uploaded and confirmed with the shipment beside them. */
    @Test
    public void attachmentPickedOnTheFormIsUploadedAndConfirmed() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // the user's date formats, as the app start keeps them
        com.selvimex.domain.MizeResponse formats = com.selvimex.pdimanager.PdiFactory.getMZPDIManager().getDateFormat(
                java.util.Collections.singletonMap("locale.id", CommonUtilities.getInstance().getPreference(host, "LOCALE_ID")));
        CommonUtilities.getInstance().saveDatePreference(host, "DATE_FORMATS", java.util.Arrays.asList(
                new Gson().fromJson(new Gson().toJson(formats.getItems()), com.selvimex.domain.user.DateFormat[].class)));
        // as on a device, the camera's public folders lie in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The attachments field lists the record's attachments and tags new ones with the type
        // that attachmentEntityType names.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"58\",\"alias\":\"files\",\"type\":\"attachments\",\"label\":{\"code\":\"FILES\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"attachments\"},{\"name\":\"attachmentEntityType\",\"value\":\"Shipment\"}]}"},
                returnOrder("RO-35305", ",\"attachments\":[{\"name\":\"packing-list.pdf\",\"url\":\"packing-list-35305.pdf\",\"type\":\"Shipment\"}]"));
        View files = widget(shipment, "files");
        android.widget.ListView listed = files.findViewById(R.id.ea_attachments_list);
        // Up to 100 settle passes until the list has an adapter, which is set once the record's
        // attachments are loaded.
        for (int i = 0; i < 100 && listed.getAdapter() == null; i++)
            settle();
        assertEquals(1, listed.getAdapter().getCount());

        // The add button offers upload choices in a dialog; upload document starts a chooser for a
        // result, checked by its request code.
        touch(files.findViewById(R.id.ea_fab_attachment));
        touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_upload_document));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(3456, chooser.requestCode);
        // A small file with a PDF header is written in the cache folder so the chooser's answer
        // points at a real file.
        java.io.File file = new java.io.File(shipment.getCacheDir(), "pallet-photo.pdf");
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4 pallet".getBytes());
        // The chooser's answer is the file's URI, delivered as a successful result.
        shadowOf(shipment).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        Intent upload = null;
        // Up to 100 settle passes until the app starts the upload service; the intent is read from
        // the application, not from the activity.
        for (int i = 0; i < 100 && upload == null; i++) {
            settle();
            upload = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric records started services without running them, so the upload service is
        // created and its start command run by hand with that intent.
        Robolectric.buildService(com.selvimex.syncengine.UploadAttachmentService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 100 && listed.getAdapter().getCount() < 2; i++)
            settle();
        JSONArray stored = confirmed(shipment, "RO-35305").getJSONArray("attachments");
        assertEquals(2, stored.length());
        // The new attachment is stored second, after the record's own; its name starts with the
        // file's base name and its type is the one the field names.
        assertTrue(stored.toString(), stored.getJSONObject(1).getString("name").startsWith("pallet-photo"));
        assertEquals("Shipment", stored.getJSONObject(1).getString("type"));
    }

    /** A date-time field shows the record's pickup time; a date and then a time picked in its two pickers are confirmed with the shipment as picked. */
    @Test
    public void dateTimePickedInItsPickersIsConfirmed() throws Exception {
        // The date formats for the user's locale, read through the manager that PdiFactory gives;
        // the Gson round trip turns the response items into DateFormat objects for the preference.
        com.selvimex.domain.MizeResponse formats = com.selvimex.pdimanager.PdiFactory.getMZPDIManager().getDateFormat(
                java.util.Collections.singletonMap("locale.id", CommonUtilities.getInstance().getPreference(host, "LOCALE_ID")));
        CommonUtilities.getInstance().saveDatePreference(host, "DATE_FORMATS", java.util.Arrays.asList(
                new Gson().fromJson(new Gson().toJson(formats.getItems()), com.selvimex.domain.user.DateFormat[].class)));
        // Catalogs loaded and Hours and Minutes made dyCache catalogs, the lists the date-time
        // field's time parts use.
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(host); // as the app start does
        defined(host, "CATALOG_DEFN", "{\"Hours\":{\"catalogType\":\"dyCache\"},\"Minutes\":{\"catalogType\":\"dyCache\"}}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"60\",\"alias\":\"pickup\",\"type\":\"dateTime\",\"label\":{\"code\":\"PICKUP\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"pickupAt\"}]}"},
                returnOrder("RO-36900", ",\"pickupAt\":\"03/05/2026 02:30 PM\""));
        // the view offsets the ids of its children: the text is the first in its outline, the view's first child
        TextView shown = (TextView) ((ViewGroup) ((ViewGroup) widget(shipment, "pickup")).getChildAt(0)).getChildAt(0);
        // Before any pick, the field shows the record's pickup time exactly as stored.
        assertEquals("03/05/2026 02:30 PM", shown.getText().toString());

        // Touching the text opens the date picker first; its OK then opens the time picker.
        touch(shown);
        settle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 2 is the third month, shown as 03.
        date.updateDate(2026, 2, 7);
        touch(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so 9 and 15 show as 09:15 AM.
        time.updateTime(9, 15);
        touch(time.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        // The shown text ends in a space, while the value stored is the same text without it.
        assertEquals("03/07/2026 09:15 AM ", shown.getText().toString());
        assertEquals("03/07/2026 09:15 AM", confirmed(shipment, "RO-36900").getString("pickupAt"));
    }

    /** Of two date fields, only the first limited to dates up to today (the second not marked required either way): the first's picker ends at today, though the second was built after it. */
    @Test
    public void datePickerKeepsTheLimitOfItsOwnField() throws Exception {
        // The first date field has setMaxDate and required "N"; the second has neither, and is
        // built after the first.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"73\",\"alias\":\"shipped\",\"type\":\"date\",\"label\":{\"code\":\"SHIPPED\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"shippedOn\"},{\"name\":\"required\",\"value\":\"N\"},{\"name\":\"setMaxDate\",\"value\":\"Y\"}]}",
                "{\"idNum\":\"74\",\"alias\":\"due\",\"type\":\"date\",\"label\":{\"code\":\"DUE\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"dueOn\"}]}"},
                returnOrder("RO-73000", ",\"shippedOn\":\"\",\"dueOn\":\"\""));
        // The second date field is placed and shown, so it was built before the first field's
        // picker is opened.
        assertTrue(widget(shipment, "due").isShown());
        // The first child of the first field's value layout opens its picker.
        touch(((ViewGroup) widget(shipment, "shipped").findViewById(R.id.dateValueLinearLayout)).getChildAt(0));
        settle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first field's limit still holds after the second was built: the picker's max date is
        // no later than now; the failure message prints the max date.
        assertTrue(new java.util.Date(date.getDatePicker().getMaxDate()).toString(), date.getDatePicker().getMaxDate() <= System.currentTimeMillis());
    }

    /** A field group of the record's schedules shows a card per technician: name, status, e-mail, requests, start and time worked. */
    @Test
    public void schedulesGroupShowsACardPerTechnician() throws Exception {
        // The card's key map is a JSON object placed as a string value inside JSON, so its quotes
        // are written as backslash-quote; each key maps one card text to a
        // schedules[repetableIndex] key.
        String card = "{\\\"name\\\":\\\"schedules[repetableIndex].resourceDisplayName\\\",\\\"status\\\":\\\"schedules[repetableIndex].status\\\","
                + "\\\"email\\\":\\\"schedules[repetableIndex].email\\\",\\\"requestCode\\\":\\\"schedules[repetableIndex].requestCode\\\","
                + "\\\"schStardDate\\\":\\\"schedules[repetableIndex].startDate\\\",\\\"schEndDate\\\":\\\"schedules[repetableIndex].endDate\\\","
                + "\\\"totalTime\\\":\\\"schedules[repetableIndex].totalTime\\\"}";
        // A repeatable actions-type group over schedules, with a card per item built from
        // techCardMapModelKeys.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"61\",\"alias\":\"crew\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"CREW\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Crew\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules\"},{\"name\":\"repeatModalKey\",\"value\":\"schedules\"},"
                        + "{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"isActionsType\",\"value\":\"Y\"},{\"name\":\"summaryFields\",\"value\":\"tech\"},"
                        + "{\"name\":\"techCardMapModelKeys\",\"value\":\"" + card + "\"}],\"fieldList\":["
                        + "{\"idNum\":\"62\",\"alias\":\"tech\",\"type\":\"text\",\"label\":{\"code\":\"TECH\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules[repetableIndex].resourceDisplayName\"}]}]}"},
                returnOrder("RO-36901", ",\"schedules\":["
                        + "{\"resourceDisplayName\":\"Ada Field\",\"status\":\"Dispatched\",\"email\":\"ada@example.com\",\"requestCode\":\"\","
                        + "\"startDate\":\"03/05/2026 08:00 AM\",\"endDate\":\"03/05/2026 10:00 AM\",\"totalTime\":\"5400\"},"
                        + "{\"resourceDisplayName\":\"Ben Rowe\",\"status\":\"Completed\",\"email\":\"ben@example.com\",\"requestCode\":\"SR-36901\","
                        + "\"startDate\":\"03/06/2026 01:00 PM\",\"endDate\":\"03/06/2026 03:00 PM\",\"totalTime\":\"7200\"}]"));
        View crew = widget(shipment, "crew");
        // The heading is the group's label with " Details" after it.
        assertEquals("Crew Details", ((TextView) crew.findViewById(R.id.fgDetailsTxt)).getText().toString());
        ViewGroup cards = crew.findViewById(R.id.repeatingItemsLayout);
        // One card per schedule, two in all.
        assertEquals(2, cards.getChildCount());
        View ada = cards.getChildAt(0), ben = cards.getChildAt(1);
        assertEquals("Ada Field", ((TextView) ada.findViewById(R.id.textTechnicianName)).getText().toString());
        assertEquals("Dispatched", ((TextView) ada.findViewById(R.id.textStatus)).getText().toString());
        assertEquals("ada@example.com", ((TextView) ada.findViewById(R.id.text_tech_mail_value)).getText().toString());
        // An empty requestCode shows as "All" on the card.
        assertEquals("All", ((TextView) ada.findViewById(R.id.text_request_value)).getText().toString());
        assertEquals("03/05/2026 08:00 AM", ((TextView) ada.findViewById(R.id.text_schedule_start_value)).getText().toString());
        // Worked: totalTime counts seconds, so 5400 s is 1 h 30 min, shown as "01:30"; the second
        // card's 7200 s shows as "02:00".
        assertEquals("01:30", ((TextView) ada.findViewById(R.id.text_ttl_wrk_time_value)).getText().toString());
        assertEquals("SR-36901", ((TextView) ben.findViewById(R.id.text_request_value)).getText().toString());
        assertEquals("02:00", ((TextView) ben.findViewById(R.id.text_ttl_wrk_time_value)).getText().toString());
    }

    /** On the screen reopened after a refused confirm, the schedule card whose technician the validation refused counts its error; the other card counts none. */
    @Test
    public void scheduleCardCountsTheErrorOfItsRefusedTechnician() throws Exception {
        // A validation keyed by the flattened key and written with [index], so it is checked for
        // each schedule's technician name.
        validated("schedules_index_resourceDisplayName", "{schedules[index].resourceDisplayName} == NONE", "Technician is required");
        // The second schedule has an empty technician name, so the confirm is refused with this
        // validation's message.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"63\",\"alias\":\"crew\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"CREW\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Crew\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules\"},{\"name\":\"repeatModalKey\",\"value\":\"schedules\"},"
                        + "{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"isActionsType\",\"value\":\"Y\"},{\"name\":\"summaryFields\",\"value\":\"tech\"},"
                        + "{\"name\":\"techCardMapModelKeys\",\"value\":\"{\\\"name\\\":\\\"schedules[repetableIndex].resourceDisplayName\\\",\\\"status\\\":\\\"schedules[repetableIndex].status\\\"}\"}],\"fieldList\":["
                        + "{\"idNum\":\"64\",\"alias\":\"tech\",\"type\":\"text\",\"label\":{\"code\":\"TECH\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules[repetableIndex].resourceDisplayName\"},"
                        + "{\"name\":\"hidden\",\"value\":\"N\"}]}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-41804\",\"carrier\":\"\",\"trackingNumber\":\"TRK-41804\",\"schedules\":["
                        + "{\"resourceDisplayName\":\"Ada Field\",\"status\":\"Dispatched\"},{\"resourceDisplayName\":\"\",\"status\":\"Dispatched\"}]}");
        NewShipmentActivity reopened = refusedAndReopened(shipment, "Technician is required");
        ViewGroup cards = null;
        // Up to 100 settle passes, finding the cards again on each, until both cards exist and the
        // second shows its error count.
        for (int i = 0; i < 100 && (cards == null || cards.getChildCount() < 2
                || cards.getChildAt(1).findViewById(R.id.sev5IconTxt).getVisibility() != View.VISIBLE); i++) {
            settle();
            cards = widget(reopened, "crew").findViewById(R.id.repeatingItemsLayout);
        }
        // The refused technician's card counts one error.
        assertEquals("1", ((TextView) cards.getChildAt(1).findViewById(R.id.sev5IconTxt)).getText().toString());
        // Waits until the first card shows its group error layout before its own count is checked.
        for (int i = 0; i < 100 && cards.getChildAt(0).findViewById(R.id.groupErrIconLayout).getVisibility() != View.VISIBLE; i++)
            settle();
        // The first card, whose technician is set, hides its error count (GONE).
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.sev5IconTxt).getVisibility());
    }

    /** A claim links field lists the supplier claims the server relates to the claim; its add button looks up the others of the claim's serial, model and part. */
    @Test
    public void claimLinksListTheLinkedSupplierClaimsAndLookUpTheOthers() throws Exception {
        // as the home's navigation keeps the chosen block, the claims
        com.selvimex.domain.common.NavMenu claims = new com.selvimex.domain.common.NavMenu();
        // Selects the claims block in the navigation holder, as the home screen does, since the
        // claim links field reads the selected block.
        claims.setItemSrc("SB_WARRANTY");
        claims.setItemName("Warranty");
        com.selvimex.couchbase.CDBOfflineDataHolder.getInstance().setSelectedSBObj(claims);
        // A claim record with an id, and a request whose product gives the serial and model and
        // whose part gives the part code for the look-up below.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"63\",\"alias\":\"links\",\"type\":\"claimLinks\",\"label\":{\"code\":\"LINKS\"},\"attrs\":[]}"},
                "{\"entityType\":\"Claim\",\"id\":36910,\"entityCode\":\"36910\",\"carrier\":\"\",\"trackingNumber\":\"\",\"serviceRequests\":["
                        + "{\"product\":[{\"serialNumber\":\"SN-36911\",\"model\":\"M-369\"}],\"parts\":[{\"partCode\":\"P-36911\"}]}]}");
        View links = widget(shipment, "links");
        android.widget.ListView rows = null;
        // Up to 100 settle passes until a list under the claims layout has rows; the list is found
        // again on each pass.
        for (int i = 0; i < 100 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            List<android.widget.ListView> lists = views(links.findViewById(R.id.cliams_layout), android.widget.ListView.class);
            rows = lists.isEmpty() ? null : lists.get(0);
        }
        // 36911 is linked as the relation's source, 36950 as its target (the claim being the source)
        assertEquals(2, rows.getAdapter().getCount());
        // Both rows' Gson JSON joined together, so one string search finds either claim whatever
        // their order.
        String listed = new Gson().toJson(rows.getAdapter().getItem(0)) + new Gson().toJson(rows.getAdapter().getItem(1));
        assertTrue(listed, listed.contains("\"36911\"") && listed.contains("\"36950\""));
        // With linked claims listed, the no-data text is hidden (GONE).
        assertEquals(View.GONE, links.findViewById(R.id.txt_no_data).getVisibility());

        // The add button starts the related-claim look-up for a result, checked by its request
        // code.
        touch(links.findViewById(R.id.fab_new_link));
        org.robolectric.shadows.ShadowActivity.IntentForResult lookup = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(20201, lookup.requestCode);
        // The look-up gets its query as JSON in the search_request extra: an entity name and a
        // list of attributes.
        JSONObject request = new JSONObject(lookup.intent.getStringExtra("search_request"));
        assertEquals("Related_SupplierClaim", request.getString("entityName"));
        java.util.Map<String, String> asked = new java.util.HashMap<>();
        // Attributes become a name-to-value map; a repeated name keeps the last value.
        for (int i = 0; i < request.getJSONArray("attributes").length(); i++)
            asked.put(request.getJSONArray("attributes").getJSONObject(i).getString("name"), request.getJSONArray("attributes").getJSONObject(i).getString("value"));
        // master_Id is a comma-separated list compared as a set, so its order does not matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("0", "36911", "36950")), new java.util.HashSet<>(java.util.Arrays.asList(asked.get("master_Id").split(","))));
        assertEquals("SN-36911", asked.get("product_Serial"));
        assertEquals("M-369", asked.get("product_Model"));
        assertEquals("P-36911", asked.get("service_PartCode"));

        // a linked claim long-pressed and deleted is unlinked: the list reloads without it
        int unlinked = listed.indexOf("\"36911\"") < listed.indexOf("\"36950\"") ? 0 : 1;
        // A long press on the linked claim offers its options; Delete is the first.
        com.selvimex.channelconnect.activity.SignInTest.longPress(shownRow(rows, unlinked));
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete", options.getListView().getAdapter().getItem(0).toString());
        tapRow(options.getListView(), 0);
        // Up to 100 settle passes until the list, found again on each, holds exactly one row.
        for (int i = 0; i < 100 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() != 1); i++) {
            settle();
            List<android.widget.ListView> lists = views(links.findViewById(R.id.cliams_layout), android.widget.ListView.class);
            rows = lists.isEmpty() ? null : lists.get(0);
        }
        assertEquals(1, rows.getAdapter().getCount());
        String left = new Gson().toJson(rows.getAdapter().getItem(0));
        // The row left is the other claim, with no trace of the deleted one.
        assertTrue(left, left.contains("\"36950\"") && !left.contains("\"36911\""));
    }

    /** A lookup on the new-shipment screen: the dealer found by name and picked from the results is confirmed with the shipment. */
    @Test
    public void recordPickedThroughALookupIsConfirmedWithTheForm() throws Exception {
        NewShipmentActivity shipment = withDealerLookup("", returnOrder("RO-80", ",\"dealerCode\":\"\""));
        // The look-up field's views are found by position in the parent of its outline view: child
        // 7 is the text field and child 10 the search trigger, so a change in that layout breaks
        // these indexes.
        ViewGroup dealer = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        com.selvimex.channelconnect.activity.SignInTest.type((EditText) dealer.getChildAt(7), "North");
        pause(); // the field keeps the text typed once typing pauses; the pick then replaces it
        touch(dealer.getChildAt(10));
        // peek leaves the started intent in place, so pickDealer can still take it next.
        assertEquals(LookupSearchResultDisplayActivity.class.getName(),
                shadowOf(shipment).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        pickDealer(shipment, "D-301");
        assertEquals("D-301", confirmed(shipment, "RO-80").getString("dealerCode"));
    }

    /** A stored shipment opens view-only; after a refused confirm, its dealer look-up, which a severe error may enable (runTimeDisable), stays read-only on the reopened screen. */
    @Test
    public void viewOnlyLookupStaysReadOnlyAfterARefusedConfirm() throws Exception {
        // The validation refuses the confirm while the dealer code is empty.
        validated("dealerCode", "{dealerCode} == NONE", "Dealer is required");
        // runTimeDisable with a minimum severity of 2 lets a severe error enable the look-up; the
        // record's id makes it a stored shipment, opened view-only.
        NewShipmentActivity shipment = withDealerLookup(",{\"name\":\"runTimeDisable\",\"value\":\"Y\"},{\"name\":\"minSeverity\",\"value\":\"2\"}",
                returnOrder("RO-74000", ",\"id\":74000,\"dealerCode\":\"\""));
        NewShipmentActivity reopened = refusedAndReopened(shipment, "Dealer is required");
        EditText code = (EditText) ((ViewGroup) reopened.findViewById(R.id.lookup_outline_view).getParent()).getChildAt(7);
        // The look-up's text field stays disabled on the reopened screen despite the error.
        assertTrue(!code.isEnabled());
    }

    /** The clear icon of a dealer look-up empties its text and the keys it names: a key ending in Id becomes null, the others blank; the shipment is confirmed so. */
    @Test
    public void clearedLookupEmptiesTheKeysItNames() throws Exception {
        // clearKeys names two more keys to empty besides the field's own dealerCode.
        NewShipmentActivity shipment = withDealerLookup(",{\"name\":\"clearKeys\",\"value\":\"dealerName,dealerId\"}",
                returnOrder("RO-39600", ",\"dealerCode\":\"D-301\",\"dealerName\":\"North Implements\",\"dealerId\":301"));
        ViewGroup dealer = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        EditText code = (EditText) dealer.getChildAt(7);
        assertEquals("D-301", code.getText().toString());

        // The clear icon empties the text at once, with no confirm needed.
        touch(dealer.findViewById(R.id.mzlookup_ttf_clear_icon));
        assertEquals("", code.getText().toString());
        JSONObject stored = confirmed(shipment, "RO-39600");
        // Worked: dealerCode and dealerName, which do not end in Id, become ""; dealerId, which
        // does, becomes null.
        assertEquals("", stored.getString("dealerCode"));
        assertEquals("", stored.getString("dealerName"));
        assertTrue(stored.toString(), stored.isNull("dealerId"));
    }

    /** The keyboard's Done on a dealer look-up keeps the code typed, trimmed, and empties what its clear keys name: a list to [], an object to {}, an id to null. */
    @Test
    public void codeTypedWithDoneIsKeptAndTheKeysItNamesAreEmptied() throws Exception {
        // enableKeyBoardActionDone gives the text field a Done action; clearKeys names a list, an
        // object and an id.
        NewShipmentActivity shipment = withDealerLookup(",{\"name\":\"enableKeyBoardActionDone\",\"value\":\"Y\"},"
                        + "{\"name\":\"clearKeys\",\"value\":\"dealerContacts,dealerAddress,dealerId\"}",
                returnOrder("RO-39601", ",\"dealerCode\":\"D-301\","
                        + "\"dealerContacts\":[{\"name\":\"Ann\"}],\"dealerAddress\":{\"city\":\"Salina\"},\"dealerId\":301"));
        EditText code = (EditText) ((ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent()).getChildAt(7);
        assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_DONE, code.getImeOptions());
        com.selvimex.channelconnect.activity.SignInTest.type(code, " D-39601 ");
        // Done keeps the typed code, trimmed of its spaces, without a look-up being opened.
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        JSONObject stored = confirmed(shipment, "RO-39601");
        assertEquals("D-39601", stored.getString("dealerCode"));
        // Worked: the contacts list becomes [], the address object {}, and dealerId, whose key
        // ends in Id, null.
        assertEquals(0, stored.getJSONArray("dealerContacts").length());
        assertEquals(0, stored.getJSONObject("dealerAddress").length());
        assertTrue(stored.toString(), stored.isNull("dealerId"));
    }

    /** A multi-tab look-up opens the look-up screen with a tab per definition; the dealer picked on the Dealers tab is written through that tab's keys and confirmed. */
    @Test
    public void dealerPickedOnTheDealersTabOfAMultiTabLookupIsConfirmed() throws Exception {
        // The search-by-text parameter shared by both tab definitions, joined into each.
        String byText = "\"lookUpParams\":[{\"paramName\":\"search_text\",\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}]";
        // A multi look-up definition is a list of tabs, each with a title, an entity and its own
        // model keys: Brands writes brandCode, Dealers writes dealerCode.
        defined(host, "MULTI_LOOKUP_DEFN", "{\"partyLookup\":[{\"lookUpTitle\":\"Brands\",\"entityName\":\"Brand\"," + byText
                        + ",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"brandCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}},"
                        + "{\"lookUpTitle\":\"Dealers\",\"entityName\":\"BusinessEntity\"," + byText
                        + ",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"dealerCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}}]}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"71\",\"alias\":\"party\",\"type\":\"lookup\",\"label\":{\"code\":\"PARTY\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"dealerCode\"},{\"name\":\"lookUpName\",\"value\":\"partyLookup\"},"
                        + "{\"name\":\"isMultiLookUp\",\"value\":\"Y\"}]}"},
                returnOrder("RO-39602", ",\"dealerCode\":\"\",\"brandCode\":\"\""));
        ViewGroup party = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        com.selvimex.channelconnect.activity.SignInTest.type((EditText) party.getChildAt(7), "North");
        pause(); // the field keeps the text typed once typing pauses; the pick then replaces it
        touch(party.getChildAt(10));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(shipment).peekNextStartedActivityForResult();
        // The multi-tab look-up starts the look-up screen with this request code and
        // IS_MULTI_TAB_LOOKUP set.
        assertEquals(1224, opened.requestCode);
        assertTrue(opened.intent.getBooleanExtra("IS_MULTI_TAB_LOOKUP", false));

        // The pick is made after choosing the Dealers tab, so the code is written through that
        // tab's keys only.
        pickDealer(shipment, "D-301", "Dealers");
        JSONObject stored = confirmed(shipment, "RO-39602");
        assertEquals("D-301", stored.getString("dealerCode"));
        // The Brands tab's key stays as it was, "".
        assertEquals("", stored.getString("brandCode"));
    }

    /** The Parts tab of a multi-tab look-up lists the server's parts (the Part definition's result columns); the part picked there is confirmed. */
    @Test
    public void partPickedOnThePartsTabOfAMultiTabLookupIsConfirmed() throws Exception {
        String byText = "\"lookUpParams\":[{\"paramName\":\"search_text\",\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}]";
        // The Parts tab maps the result's master_Code, the Part entity's column, to partCode; the
        // Dealers tab stays as a second tab.
        defined(host, "MULTI_LOOKUP_DEFN", "{\"itemLookup\":[{\"lookUpTitle\":\"Parts\",\"entityName\":\"Part\"," + byText
                        + ",\"mapModelKeys\":[{\"attrKey\":\"master_Code\",\"modelKey\":\"partCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"master_Code\"}]}},"
                        + "{\"lookUpTitle\":\"Dealers\",\"entityName\":\"BusinessEntity\"," + byText
                        + ",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"dealerCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}}]}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"72\",\"alias\":\"item\",\"type\":\"lookup\",\"label\":{\"code\":\"ITEM\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"partCode\"},{\"name\":\"lookUpName\",\"value\":\"itemLookup\"},"
                        + "{\"name\":\"isMultiLookUp\",\"value\":\"Y\"}]}"},
                returnOrder("RO-40300", ",\"partCode\":\"\",\"dealerCode\":\"\""));
        ViewGroup item = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        com.selvimex.channelconnect.activity.SignInTest.type((EditText) item.getChildAt(7), "P-");
        pause();
        touch(item.getChildAt(10));

        // Picked on the Parts tab, so only partCode is written and dealerCode stays "".
        pickDealer(shipment, "P-200", "Parts");
        JSONObject stored = confirmed(shipment, "RO-40300");
        assertEquals("P-200", stored.getString("partCode"));
        assertEquals("", stored.getString("dealerCode"));
    }

    /** The search icon of a twin look-up's first field looks up the server's parts; the part picked fills that row's part and is confirmed. */
    @Test
    public void partPickedInATwinLookupsFirstFieldIsConfirmed() throws Exception {
        // Two look-ups for the twin field: the first searches parts by text and writes
        // parts[index].partCode; the second maps a kit code.
        defined(host, "LOOKUP_DEFN", "{\"partLookup\":{\"entityName\":\"Part\",\"lookUpParams\":[{\"paramName\":\"search_text\",\"paramCondition\":\"CONTAINS\","
                        + "\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],\"mapModelKeys\":[{\"attrKey\":\"master_Code\",\"modelKey\":\"parts[index].partCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"master_Code\"}]}},"
                        + "\"kitLookup\":{\"entityName\":\"PartKit\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"parts[index].kitCode\"}]}}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"73\",\"alias\":\"parts\",\"type\":\"twinLookup\",\"label\":{\"code\":\"PARTS\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"parts\"},{\"name\":\"lookupName\",\"value\":\"partLookup,kitLookup\"},"
                        + "{\"name\":\"lookupMapModalKey1\",\"value\":\"parts[0].partCode\"},{\"name\":\"lookupMapModalKey2\",\"value\":\"parts[0].kitCode\"}]}"},
                returnOrder("RO-40301", ",\"parts\":[{\"partCode\":\"\",\"kitCode\":\"K-40301\"}]"));
        // The first row of the twin field's items is its first record item.
        ViewGroup row = (ViewGroup) ((ViewGroup) shipment.findViewById(R.id.ll_items)).getChildAt(0);
        touch(row.findViewById(R.id.mzlookup_ttf_search_icon));
        // The first field's search icon starts the part look-up with this request code.
        assertEquals(12245, shadowOf(shipment).peekNextStartedActivityForResult().requestCode);

        pickDealer(shipment, "P-100");
        // The pick fills the part code of that row and leaves its kit code as the record had it.
        JSONObject part = confirmed(shipment, "RO-40301").getJSONArray("parts").getJSONObject(0);
        assertEquals("P-100", part.getString("partCode"));
        assertEquals("K-40301", part.getString("kitCode"));
    }

    /** The look-up screen shows each word typed as a removable keyword; removing one searches again with the others, listing the server's part that holds them. */
    @Test
    public void keywordRemovedOnTheLookupScreenSearchesWithTheOthers() throws Exception {
        // Two words typed give two keywords on the look-up screen, which first finds nothing for
        // both.
        LookupSearchResultDisplayActivity found = partsLookedUp("RO-40304", "P-200 Box-40304");
        List<TextView> keywords = views(found.getSupportActionBar().getCustomView().findViewById(R.id.layout_dynamic_keywords_display), TextView.class);
        // Keyword views are the TextViews of the keyword area in layout order; the second word's
        // text is at index 2.
        assertEquals("Box-40304", keywords.get(2).getText().toString());
        // The TextView after the second word is touched to remove it, and the search that follows
        // must list P-200.
        touch(keywords.get(3));
        String listed = listed(found);
        assertTrue(listed, listed.contains("\"P-200\""));
    }

    /** Removing the look-up screen's last keyword returns to its search field; a search started there from the keyboard lists the server's part. */
    @Test
    public void searchStartedAfterTheLastKeywordIsRemovedListsThePart() throws Exception {
        LookupSearchResultDisplayActivity found = partsLookedUp("RO-40308", "Crate-40308");
        // With one keyword, index 1 is touched to remove it, which leaves the look-up's search
        // field shown and empty.
        touch(views(found.getSupportActionBar().getCustomView().findViewById(R.id.layout_dynamic_keywords_display), TextView.class).get(1));
        settle();
        EditText search = found.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        assertEquals("", search.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(search, "P-100");
        // The keyboard's search action starts the search, with no search icon touched.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        String listed = listed(found);
        assertTrue(listed, listed.contains("\"P-100\""));
    }

    /** The look-up screen that a part look-up of the shipment with the given code opens for the text typed, once it has shown the server's message that nothing was found. */
    private LookupSearchResultDisplayActivity partsLookedUp(String code, String typed) throws Exception {
        // The part look-up searches by the typed text and maps the result's master_Code to
        // partCode.
        defined(host, "LOOKUP_DEFN", "{\"partLookup\":{\"entityName\":\"Part\",\"lookUpParams\":[{\"paramName\":\"search_text\",\"paramCondition\":\"CONTAINS\","
                        + "\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],\"mapModelKeys\":[{\"attrKey\":\"master_Code\",\"modelKey\":\"partCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"master_Code\"}]}}}");
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"77\",\"alias\":\"part\",\"type\":\"lookup\",\"label\":{\"code\":\"PART\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"partCode\"},{\"name\":\"lookUpName\",\"value\":\"partLookup\"}]}"},
                returnOrder(code, ",\"partCode\":\"\""));
        ViewGroup part = (ViewGroup) shipment.findViewById(R.id.lookup_outline_view).getParent();
        // Child 7 of the field's parent is its text field and child 10 its search trigger, as in
        // the other look-up tests.
        com.selvimex.channelconnect.activity.SignInTest.type((EditText) part.getChildAt(7), typed);
        pause();
        touch(part.getChildAt(10));
        // The look-up screen is built from the intent the shipment started, so it opens with the
        // typed text as its search.
        LookupSearchResultDisplayActivity found = Robolectric.buildActivity(
                LookupSearchResultDisplayActivity.class, shadowOf(shipment).getNextStartedActivityForResult().intent).setup().get();
        // The typed words together find nothing, so the screen shows the server's no-results
        // message first.
        assertEquals("No results found", com.selvimex.service.StandIn.answeredMessage());
        return found;
    }

    /** What the look-up screen's rows hold, once it lists any. */
    private static String listed(LookupSearchResultDisplayActivity found) throws Exception {
        android.widget.ListView rows = null;
        // Up to 100 settle passes until the look-up's list has rows; if none ever come, rows stays
        // null or empty and the loop below fails.
        for (int i = 0; i < 100 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            rows = found.findViewById(R.id.listViewProductSerial);
        }
        String listed = "";
        // Each row's item as Gson JSON, joined with no separator, so the callers search by quoted
        // codes.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            listed += new Gson().toJson(rows.getAdapter().getItem(i));
        return listed;
    }

    /** A business entity field's add icon opens the new-customer screen; the customer saved there comes back through the field's entity keys and is confirmed with the shipment. */
    @Test
    public void customerAddedFromABusinessEntityFieldIsConfirmedWithTheShipment() throws Exception {
        // A business entity field on a record whose customer is blank but typed CUSTOMER.
        NewShipmentActivity shipment = withCustomerField(host, "RO-39603", "{\"code\":\"\",\"id\":\"\",\"name\":\"\",\"typeCode\":\"CUSTOMER\"}");
        // tapShown checks the add icon is shown before touching it, so a hidden icon fails here
        // rather than silently doing nothing.
        tapShown(widget(shipment, "customer").findViewById(R.id.mzbeaddresses_add_icon));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(6001, opened.requestCode);
        // The customer screen gets the record's customer type as TYPE_CODE, read through the
        // field's typeCode key.
        assertEquals("CUSTOMER", opened.intent.getStringExtra("TYPE_CODE"));

        com.selvimex.components.customer.CustomerNewActivity added = Robolectric.buildActivity(
                com.selvimex.components.customer.CustomerNewActivity.class, opened.intent).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.type(added.findViewById(R.id.businessEntityNoVal), "C-39603");
        com.selvimex.channelconnect.activity.SignInTest.type(added.findViewById(R.id.businessEntityNameVal), "Prairie Rest Farm");
        saveAndClose(added, shipment, opened);
        // The saved customer's code is shown in the field at once.
        assertEquals("C-39603", ((EditText) widget(shipment, "customer").findViewById(R.id.mzbeaddresses_edit_text)).getText().toString());
        JSONObject stored = confirmed(shipment, "RO-39603").getJSONObject("customer");
        assertEquals("C-39603", stored.getString("code"));
        assertEquals("Prairie Rest Farm", stored.getString("name"));
        // The id stored is the one the server gave the saved customer, written through the field's
        // BEMapModalKeys.
        assertEquals(added.getBusinessEntity().getId().toString(), stored.getString("id"));
    }

    /** The edit icon of a business entity field holding a customer opens it, fetched from the server, on the customer screen; the name changed there is confirmed with the shipment. */
    @Test
    public void customerEditedFromABusinessEntityFieldIsConfirmedWithTheShipment() throws Exception {
        // A customer saved on the server first, so the edit icon can fetch it.
        ServiceManager.getInstance().getNetworkResponse("/businessentity", "POST", null,
                "{\"code\":\"C-39604\",\"typeCode\":\"CUSTOMER\",\"name\":\"Elm Row Farm\",\"intl\":[{\"name\":\"Elm Row Farm\"}]}");
        NewShipmentActivity shipment = withCustomerField(host, "RO-39604",
                "{\"code\":\"C-39604\",\"id\":\"\",\"name\":\"Elm Row Farm\",\"typeCode\":\"CUSTOMER\"}");
        tapShown(widget(shipment, "customer").findViewById(R.id.mzbeaddresses_edit_icon));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = null;
        // Up to 200 settle passes until the edit icon starts the customer screen, which happens
        // only after the fetch.
        for (int i = 0; i < 200 && opened == null; i++) {
            settle();
            opened = shadowOf(shipment).getNextStartedActivityForResult();
        }
        assertEquals(6002, opened.requestCode);

        com.selvimex.components.customer.CustomerNewActivity edited = Robolectric.buildActivity(
                com.selvimex.components.customer.CustomerNewActivity.class, opened.intent).setup().get();
        settle();
        // The fetched customer opens with its code filled in.
        assertEquals("C-39604", ((EditText) edited.findViewById(R.id.businessEntityNoVal)).getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.type(edited.findViewById(R.id.businessEntityNameVal), "Elm Row Orchards");
        saveAndClose(edited, shipment, opened);
        JSONObject stored = confirmed(shipment, "RO-39604").getJSONObject("customer");
        // The code is kept while the name is the one changed on the screen.
        assertEquals("C-39604", stored.getString("code"));
        assertEquals("Elm Row Orchards", stored.getString("name"));
    }

    /** The remove icon of a business entity field holding a customer empties the customer's keys; the shipment is confirmed without it. */
    @Test
    public void customerRemovedFromABusinessEntityFieldLeavesTheShipment() throws Exception {
        NewShipmentActivity shipment = withCustomerField(host, "RO-39605",
                "{\"code\":\"C-39605\",\"id\":\"39605\",\"name\":\"Birch Gap Farm\",\"typeCode\":\"CUSTOMER\"}");
        // The remove icon empties the field's text and its customer keys.
        tapShown(widget(shipment, "customer").findViewById(R.id.mzbeaddresses_remove_icon));
        assertEquals("", ((EditText) widget(shipment, "customer").findViewById(R.id.mzbeaddresses_edit_text)).getText().toString());
        JSONObject stored = confirmed(shipment, "RO-39605").getJSONObject("customer");
        assertEquals("", stored.getString("code"));
        assertEquals("", stored.getString("name"));
        // All three keys become "", the id included, unlike the look-up clear, where a key ending
        // in Id becomes null.
        assertEquals("", stored.getString("id"));
    }

    /** The add icon of a business entity field that shows its contact in the meta opens the field's own fields in a details dialog; the contact entered there is confirmed with the shipment. */
    @Test
    public void contactAddedThroughAMetaBusinessEntityFieldIsConfirmed() throws Exception {
        // The served tenant, set as the splash keeps it, so the business entity field offers add.
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"csmd\"}",
                com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        // showContactInMeta makes the field's own fieldList, one text field mapped to
        // customer.contactName, the contents of its details dialog.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"73\",\"alias\":\"customer\",\"type\":\"businessEntity\",\"label\":{\"code\":\"CUSTOMER\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Customer\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"customer.code\"},{\"name\":\"showContactInMeta\",\"value\":\"Y\"}],\"fieldList\":["
                        + "{\"idNum\":\"74\",\"alias\":\"contactName\",\"type\":\"text\",\"label\":{\"code\":\"CONTACT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"customer.contactName\"}]}]}"},
                returnOrder("RO-41901", ",\"customer\":{\"code\":\"\",\"contactName\":\"\"}"));
        tapShown(widget(shipment, "customer").findViewById(R.id.mzbeaddresses_add_icon));
        settle();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.selvimex.channelconnect.activity.SignInTest.look(details.getWindow().getDecorView(), "business-entity-contact-details");
        // The first text field in the dialog is the contact name.
        com.selvimex.channelconnect.activity.SignInTest.type(views(details.getWindow().getDecorView(), EditText.class).get(0), "Ann Reed");
        // Closing the dialog keeps the entered name for the confirm.
        touch(details.findViewById(R.id.dialogCloseIcon));
        settle();
        assertEquals("Ann Reed", confirmed(shipment, "RO-41901").getJSONObject("customer").getString("contactName"));
    }

    /** The new-shipment screen, as the served tenant (csmd) shows it, with a business entity field on the given customer. */
    public static NewShipmentActivity withCustomerField(Activity host, String code, String customer) throws Exception {
        // as the splash keeps it: the served tenant, whose business entity fields offer add, and edit and remove once one is linked
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(new Gson().fromJson("{\"tenantCode\":\"csmd\"}",
                com.selvimex.domain.cxcloudconfig.CXCloudConfigSource.class));
        // The look-up writes only the code; BEMapModalKeys write the code, id and first name of a
        // customer coming back from the customer screen into the record.
        defined(host, "LOOKUP_DEFN", "{\"customerLookup\":{\"entityName\":\"BusinessEntity\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"customer.code\"}],"
                        + "\"BEMapModalKeys\":[{\"responseKey\":\"code\",\"modelKey\":\"customer.code\"},{\"responseKey\":\"id\",\"modelKey\":\"customer.id\"},"
                        + "{\"responseKey\":\"intl[0].name\",\"modelKey\":\"customer.name\"}]}}");
        // The field's code, typeCode and bename attributes point at the record's customer keys,
        // which the add, edit and remove icons read and write.
        return shipmentWith(host, new String[] {
                "{\"idNum\":\"72\",\"alias\":\"customer\",\"type\":\"businessEntity\",\"label\":{\"code\":\"CUSTOMER\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"customer.code\"},{\"name\":\"lookupName\",\"value\":\"customerLookup\"},"
                        + "{\"name\":\"code\",\"value\":\"customer.code\"},{\"name\":\"typeCode\",\"value\":\"customer.typeCode\"},"
                        + "{\"name\":\"bename\",\"value\":\"customer.name\"}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"" + code + "\",\"carrier\":\"\",\"trackingNumber\":\"\",\"customer\":" + customer + "}");
    }

    /** Save on the customer screen, then its close, whose answer the shipment takes. */
    private static void saveAndClose(com.selvimex.components.customer.CustomerNewActivity customer, NewShipmentActivity shipment,
            org.robolectric.shadows.ShadowActivity.IntentForResult opened) throws Exception {
        // Save on the customer screen, then up to 200 settle passes until it reports success.
        press(customer, R.id.customer_save);
        for (int i = 0; i < 200 && !customer.isSaveSuccess; i++)
            settle();
        // The close icon finishes the customer screen, setting the result read next.
        touch(customer.findViewById(R.id.btnCloseIcon));
        // The answer goes back as the result of the intent the shipment started, so opened must be
        // that intent.
        shadowOf(shipment).receiveResult(opened.intent, shadowOf(customer).getResultCode(), shadowOf(customer).getResultIntent());
        settle();
    }

    /** A repeatable section's add offers its options; the codes scanned through its Scan option are added as new items and confirmed with the shipment. */
    @Test
    public void codesScannedThroughASectionsAddOptionsAreAddedAsItems() throws Exception {
        // Add options shown as a list labelled Scan and Add Items, with modelKeyBeforeDot naming
        // the key the scanned codes are written to.
        NewShipmentActivity shipment = packagesSection(returnOrder("RO-39606", ",\"packages\":[{\"tag\":\"PKG-39600\"}]"), "{\"tag\":\"\"}",
                ",{\"name\":\"showMultipleAddOptions\",\"value\":\"Y\"},{\"name\":\"optionsLabels\",\"value\":\"Scan,Add Items\"},"
                        + "{\"name\":\"modelKeyBeforeDot\",\"value\":\"packages[repetableIndex].tag\"}");
        tapShown(shipment.findViewById(R.id.floatingAddSectionButton));
        android.widget.ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetOptListView);
        // Two labels give two options, in label order, so row 0 is Scan.
        assertEquals(2, options.getAdapter().getCount());
        tapRow(options, 0);
        settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(shipment).getNextStartedActivityForResult();
        // The scan is started for a result with enableMultiScan set, so several codes come back at
        // once.
        assertTrue(scan.intent.getBooleanExtra("enableMultiScan", false));
        // Two codes come back in the barcodeString list of a successful result.
        shadowOf(shipment).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("barcodeString", new ArrayList<>(java.util.Arrays.asList("PKG-39601", "PKG-39602"))));
        settle();
        // Each code is a new package after the stored one: one plus two gives three.
        JSONArray packages = confirmedList(shipment, "RO-39606", "packages", 3);
        assertEquals("PKG-39601", packages.getJSONObject(1).getString("tag"));
        assertEquals("PKG-39602", packages.getJSONObject(2).getString("tag"));
    }

    /** A repeatable section's add button (no add options) appends the template's item, numbered after the last; the shipment is confirmed with it. */
    @Test
    public void itemAddedToARepeatableSectionIsNumberedAfterTheLast() throws Exception {
        // incIdKey numbers new items by seq, and the stored package has seq "4".
        NewShipmentActivity shipment = packagesSection(returnOrder("RO-40309", ",\"packages\":[{\"tag\":\"PKG-40309\",\"seq\":\"4\"}]"),
                "{\"tag\":\"\",\"seq\":\"\"}", ",{\"name\":\"incIdKey\",\"value\":\"seq\"}");
        tapShown(shipment.findViewById(R.id.floatingAddSectionButton));
        settle();
        JSONArray packages = confirmedList(shipment, "RO-40309", "packages", 2);
        assertEquals("PKG-40309", packages.getJSONObject(0).getString("tag"));
        // Worked: the new item's seq is the last one, 4, plus 1: "5".
        assertEquals("5", packages.getJSONObject(1).getString("seq"));
    }

    /** The delete button of a repeatable section that edits its own list takes the item shown out; the shipment is confirmed with the other. */
    @Test
    public void itemDeletedFromARepeatableSectionLeavesTheShipment() throws Exception {
        // With mapModalKey the section edits its own packages list, and the record holds two
        // packages.
        NewShipmentActivity shipment = packagesSection(returnOrder("RO-40302", ",\"packages\":[{\"tag\":\"PKG-40302\"},{\"tag\":\"PKG-40303\"}]"),
                "{\"tag\":\"\"}", ",{\"name\":\"mapModalKey\",\"value\":\"packages\"}");
        // The delete button takes out the item shown, the first package.
        tapShown(shipment.findViewById(R.id.delete_section_btn));
        settle();
        JSONArray packages = confirmedList(shipment, "RO-40302", "packages", 1);
        assertEquals("PKG-40303", packages.getJSONObject(0).getString("tag"));
    }

    /** Delete, offered by an item's options in a schedules group and confirmed, takes the item out; the shipment is confirmed with the others. */
    @Test
    public void scheduleDeletedThroughItsOptionsLeavesTheShipment() throws Exception {
        NewShipmentActivity shipment = withVisits("RO-39607", "");
        ViewGroup items = widget(shipment, "visits").findViewById(R.id.repeatingItemsLayout);
        assertEquals(2, items.getChildCount());
        // The options icon of the first item offers Delete first.
        touch(items.getChildAt(0).findViewById(R.id.options_icon_txt));
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete", options.getListView().getAdapter().getItem(0).toString());
        tapRow(options.getListView(), 0);
        // Delete asks first; the positive button of that dialog takes the item out.
        settle();
        android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        touch(sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        // The second schedule is left and is now the only one.
        JSONArray schedules = confirmedList(shipment, "RO-39607", "schedules", 1);
        assertEquals("Ben Rowe", schedules.getJSONObject(0).getString("resourceDisplayName"));
    }

    /** Copy, offered by an item's options in a group that enables it, adds a copy of the item at the list's end; the shipment is confirmed with it. */
    @Test
    public void scheduleCopiedThroughItsOptionsIsConfirmedAtTheEnd() throws Exception {
        // enableCopy adds Copy to each item's options, after Delete.
        NewShipmentActivity shipment = withVisits("RO-40303", ",{\"name\":\"enableCopy\",\"value\":\"Y\"}");
        ViewGroup items = widget(shipment, "visits").findViewById(R.id.repeatingItemsLayout);
        touch(items.getChildAt(0).findViewById(R.id.options_icon_txt));
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Copy", options.getListView().getAdapter().getItem(1).toString());
        // The copy goes at the end: first item, second item, then the copy of the first.
        tapRow(options.getListView(), 1);
        settle();
        JSONArray schedules = confirmedList(shipment, "RO-40303", "schedules", 3);
        assertEquals("Ben Rowe", schedules.getJSONObject(1).getString("resourceDisplayName"));
        assertEquals("Ada Field", schedules.getJSONObject(2).getString("resourceDisplayName"));
    }

    /** A comments field's View All opens the record's comments; a comment sent there is listed and confirmed with the shipment after the others. */
    @Test
    public void commentSentFromACommentsFieldIsConfirmed() throws Exception {
        // A comments field over the record's comments, one of them External.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"78\",\"alias\":\"notes\",\"type\":\"comments\",\"label\":{\"code\":\"NOTES\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"comments\"}]}"},
                returnOrder("RO-40306", ",\"comments\":[{\"comments\":\"Crate dented\",\"commentType\":\"External\"}]"));
        // View All opens the comments in a dialog with a list and a send box.
        touch(widget(shipment, "notes").findViewById(R.id.txt_view_all_external_comments));
        android.app.Dialog thread = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView listed = thread.findViewById(R.id.list_view_comments);
        assertEquals(1, listed.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.type(thread.findViewById(R.id.edt_comment_send), "Strap added");
        // Send adds the comment to the list at once, before the dialog is closed.
        touch(thread.findViewById(R.id.txt_send));
        assertEquals(2, listed.getAdapter().getCount());
        thread.dismiss();
        settle();
        // The sent comment is stored after the stored one, with the type External.
        JSONArray comments = confirmedList(shipment, "RO-40306", "comments", 2);
        assertEquals("Strap added", comments.getJSONObject(1).getString("comments"));
        assertEquals("External", comments.getJSONObject(1).getString("commentType"));
    }

    /** The add button of a phone field that keeps more numbers in the contact details adds a row there; the number typed in it is confirmed as a contact detail. */
    @Test
    public void phoneAddedAsAContactDetailIsConfirmed() throws Exception {
        // Loads the catalogs the app's start loads, the phone types among them.
        com.selvimex.service.StandIn.loadCatalogs(com.selvimex.channelconnect.common.AppDataHolder.getCatalogNamesList());
        // addPhoneMapModalKey makes numbers added with the add button go to contactDetails, not to
        // phones.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"79\",\"alias\":\"phone\",\"type\":\"phone\",\"label\":{\"code\":\"PHONE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"phones\"},"
                        + "{\"name\":\"addPhoneMapModalKey\",\"value\":\"contactDetails\"}]}"},
                returnOrder("RO-40307", ",\"phones\":[{\"phoneType\":\"WORK\",\"phoneValue\":\"785-555-0100\",\"phoneExt\":\"\"}],\"contactDetails\":[]"));
        ViewGroup rows = widget(shipment, "phone").findViewById(R.id.ll_phone_main);
        // One phone stored, one row shown.
        assertEquals(1, rows.getChildCount());
        // the phone's type shown from the phone types the start loaded
        assertEquals(1, ((android.widget.Spinner) rows.getChildAt(0).findViewById(R.id.mzPhoneTypeSpinner)).getSelectedItemPosition());
        // The add button adds a second row, bound to the contact details.
        touch(rows.getChildAt(0).findViewById(R.id.mz_btn_AddPhone));
        assertEquals(2, rows.getChildCount());
        com.selvimex.channelconnect.activity.SignInTest.type(rows.getChildAt(1).findViewById(R.id.mzPhoneValue), "785-555-0142");
        JSONObject stored = confirmed(shipment, "RO-40307");
        // The number typed is stored as the first contact detail's value, and the stored phone is
        // unchanged.
        assertEquals("785-555-0142", stored.getJSONArray("contactDetails").getJSONObject(0).getString("value"));
        assertEquals("785-555-0100", stored.getJSONArray("phones").getJSONObject(0).getString("phoneValue"));
    }

    /** A phone field with two numbers and a stored contact detail: a number added as a contact detail is confirmed after the stored one. */
    @Test
    public void phoneAddedBesideTwoNumbersIsConfirmedAfterTheStoredContactDetail() throws Exception {
        com.selvimex.service.StandIn.loadCatalogs(com.selvimex.channelconnect.common.AppDataHolder.getCatalogNamesList());
        // Two phones and one stored contact detail, so three rows are shown.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"79\",\"alias\":\"phone\",\"type\":\"phone\",\"label\":{\"code\":\"PHONE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"phones\"},"
                        + "{\"name\":\"addPhoneMapModalKey\",\"value\":\"contactDetails\"}]}"},
                returnOrder("RO-40313", ",\"phones\":[{\"phoneType\":\"WORK\",\"phoneValue\":\"785-555-0100\",\"phoneExt\":\"\"},"
                        + "{\"phoneType\":\"WORK\",\"phoneValue\":\"785-555-0101\",\"phoneExt\":\"\"}],\"contactDetails\":[{\"typeCode\":\"WORK\",\"value\":\"785-555-0120\"}]"));
        ViewGroup rows = widget(shipment, "phone").findViewById(R.id.ll_phone_main);
        assertEquals(3, rows.getChildCount());
        // Add from the second row adds a fourth row, which is the last one.
        touch(rows.getChildAt(1).findViewById(R.id.mz_btn_AddPhone));
        assertEquals(4, rows.getChildCount());
        com.selvimex.channelconnect.activity.SignInTest.type(rows.getChildAt(3).findViewById(R.id.mzPhoneValue), "785-555-0142");
        // The new number is stored after the stored contact detail: two in all.
        JSONArray details = confirmedList(shipment, "RO-40313", "contactDetails", 2);
        assertEquals("785-555-0120", details.getJSONObject(0).getString("value"));
        assertEquals("785-555-0142", details.getJSONObject(1).getString("value"));
    }

    /** A label that shows only the time of its value shows a value that is a time alone whole. */
    @Test
    public void timeOnlyLabelShowsAValueWithoutADate() throws Exception {
        // showOnlyTime shows only the time part of the value; the value here has no date part.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"22\",\"alias\":\"pickup\",\"type\":\"label\",\"label\":{\"code\":\"PICKUP\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"pickupTime\"},{\"name\":\"showOnlyTime\",\"value\":\"Y\"}]}"},
                returnOrder("RO-34603", ",\"pickupTime\":\"09:30\""));
        // A time-only value is shown whole, not cut or emptied.
        assertTrue(texts(views(widget(shipment, "pickup"), TextView.class)).contains("09:30"));
    }

    /** A dealer typed in a twin look-up's row stays in it when Add Sub Items adds a row; the shipment is confirmed with both rows. */
    @Test
    public void dealerTypedInATwinLookUpRowIsKeptWhenARowIsAdded() throws Exception {
        // Two look-ups, both writing into the same pairs[repetableIndex] item, one its dealer and
        // one its part.
        defined(host, "LOOKUP_DEFN", "{\"dealerLookup\":{\"entityName\":\"BusinessEntity\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"pairs[repetableIndex].dealer\"}]},"
                        + "\"partLookup\":{\"entityName\":\"Part\",\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"pairs[repetableIndex].part\"}]}}");
        // The type is written twinlookup in lower case; the label holds both column names,
        // comma-separated.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"80\",\"alias\":\"pairs\",\"type\":\"twinlookup\",\"label\":{\"code\":\"PAIRS\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Dealer,Part\"}]},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"pairs\"},{\"name\":\"lookupName\",\"value\":\"dealerLookup,partLookup\"},"
                        + "{\"name\":\"lookupMapModalKey1\",\"value\":\"pairs[repetableIndex].dealer\"},{\"name\":\"lookupMapModalKey2\",\"value\":\"pairs[repetableIndex].part\"}]}"},
                returnOrder("RO-40390", ",\"pairs\":[{\"dealer\":\"\",\"part\":\"\"}]"),
                "{\"carrier\":\"\",\"trackingNumber\":\"\",\"method\":\"\",\"shipmentItems\":[],\"pairs\":[{\"dealer\":\"\",\"part\":\"\"}]}");
        ViewGroup rows = widget(shipment, "pairs").findViewById(R.id.ll_items);
        com.selvimex.channelconnect.activity.SignInTest.type(views(rows.getChildAt(0), EditText.class).get(0), "D-301");
        // Add Sub Items adds a row; the code typed in the first row must survive the rebuild of
        // the rows.
        touch(widget(shipment, "pairs").findViewById(R.id.mz_sub_item_txt));
        assertEquals(2, rows.getChildCount());
        JSONArray pairs = confirmedList(shipment, "RO-40390", "pairs", 2);
        // The typed code is stored in the first pair; the new pair comes second.
        assertEquals("D-301", pairs.getJSONObject(0).getString("dealer"));
    }

    /** A note shown unless the shipment is Shipped shows on a shipment with no status yet, and so does the field after it; what is typed in both is confirmed. */
    @Test
    public void fieldShownUnlessShippedShowsOnAShipmentWithNoStatusWithTheFieldAfterIt() throws Exception {
        // The note shows while status is not Shipped (NEQ); the record has no status key among its
        // extras, which counts as not Shipped.
        NewShipmentActivity shipment = shipmentWith(host, new String[] {
                "{\"idNum\":\"81\",\"alias\":\"note\",\"type\":\"text\",\"label\":{\"code\":\"NOTE\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"note\"},"
                        + "{\"name\":\"displayModalKey\",\"value\":\"status\"},{\"name\":\"displayCondition\",\"value\":\"NEQ\"},{\"name\":\"displayValue\",\"value\":\"Shipped\"}]}",
                "{\"idNum\":\"82\",\"alias\":\"method\",\"type\":\"text\",\"label\":{\"code\":\"METHOD\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"method\"}]}"},
                returnOrder("RO-40391", ",\"note\":\"\",\"method\":\"\""));
        // Both fields must be shown and editable for the typing to land; the field after the note
        // must not be hidden with it.
        com.selvimex.channelconnect.activity.SignInTest.type(views(widget(shipment, "note"), EditText.class).get(0), "Dock 4");
        com.selvimex.channelconnect.activity.SignInTest.type(views(widget(shipment, "method"), EditText.class).get(0), "GROUND");
        JSONObject stored = confirmed(shipment, "RO-40391");
        assertEquals("Dock 4", stored.getString("note"));
        assertEquals("GROUND", stored.getString("method"));
    }

    /** The view, checked to be shown, tapped. */
    private static void tapShown(View view) {
        // Checks the view's own visibility flag only, not its parents'.
        assertEquals(View.VISIBLE, view.getVisibility());
        touch(view);
    }

    /** The list under the key of the shipment the server confirmed, checked to hold the given count of items. */
    private static JSONArray confirmedList(NewShipmentActivity shipment, String code, String key, int count) throws Exception {
        // The list itself is the failure message, so a wrong count prints the stored list.
        JSONArray list = confirmed(shipment, code).getJSONArray(key);
        assertEquals(list.toString(), count, list.length());
        return list;
    }

    /** The new-shipment screen whose first section repeats for each of the packages, a new one from the template's package, with the more section attributes given (each after a comma). */
    private NewShipmentActivity packagesSection(String domain, String newPackage, String attrs) throws Exception {
        // No extra fields; the template gives a new package's shape, and the section's own
        // attributes make it repeat over packages, with the given attributes after the two fixed
        // ones.
        return shipmentWith(host, new String[0], domain,
                "{\"carrier\":\"\",\"trackingNumber\":\"\",\"method\":\"\",\"shipmentItems\":[],\"packages\":[" + newPackage + "]}",
                "[{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"repeatModalKey\",\"value\":\"packages\"}" + attrs + "]");
    }

    /** The new-shipment screen with a repeatable group of two visits (Ada Field's, Ben Rowe's), with the more attributes given (each after a comma). */
    private NewShipmentActivity withVisits(String code, String attrs) throws Exception {
        // The given attributes are inserted before summaryFields, so they must begin with a comma
        // or be empty.
        return shipmentWith(host, new String[] {
                "{\"idNum\":\"73\",\"alias\":\"visits\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"VISITS\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Visits\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules\"},{\"name\":\"repeatModalKey\",\"value\":\"schedules\"},"
                        + "{\"name\":\"repeatable\",\"value\":\"Y\"}" + attrs + ",{\"name\":\"summaryFields\",\"value\":\"visitor\"}],\"fieldList\":["
                        + "{\"idNum\":\"74\",\"alias\":\"visitor\",\"type\":\"text\",\"label\":{\"code\":\"VISITOR\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"schedules[repetableIndex].resourceDisplayName\"}]}]}"},
                returnOrder(code, ",\"schedules\":[{\"resourceDisplayName\":\"Ada Field\"},{\"resourceDisplayName\":\"Ben Rowe\"}]"));
    }

    /** The new-shipment screen with a dealer look-up carrying the given extra attributes (each after a comma). */
    private NewShipmentActivity withDealerLookup(String attrs, String domain) throws Exception {
        // A dealer look-up searching by the typed text and writing the result's code to
        // dealerCode.
        defined(host, "LOOKUP_DEFN", "{\"dealerLookup\":{\"entityName\":\"BusinessEntity\",\"lookUpParams\":[{\"paramName\":\"search_text\","
                        + "\"paramCondition\":\"CONTAINS\",\"modelObject\":\"NONE\",\"modelKey\":\"SEARCHTEXT\"}],"
                        + "\"mapModelKeys\":[{\"attrKey\":\"code\",\"modelKey\":\"dealerCode\"}],\"displayKeys\":{\"main\":[{\"key\":\"code\"}]}}}");
        // The given attributes are added after the look-up name, so they must begin with a comma
        // or be empty.
        return shipmentWith(host, new String[] {
                "{\"idNum\":\"70\",\"alias\":\"dealer\",\"type\":\"lookup\",\"label\":{\"code\":\"DEALER\"},\"attrs\":["
                        + "{\"name\":\"mapModalKey\",\"value\":\"dealerCode\"},{\"name\":\"lookUpName\",\"value\":\"dealerLookup\"}" + attrs + "]}"},
                domain);
    }

    /** The look-up screen the form opened: the row of the given dealer picked, its answer handed back to the form. */
    private static void pickDealer(NewShipmentActivity shipment, String code) throws Exception {
        // With no tab given, no tab is touched.
        pickDealer(shipment, code, null);
    }

    /** The same, after choosing the look-up screen's tab of the given name (none: the screen has no tabs). */
    private static void pickDealer(NewShipmentActivity shipment, String code, String tab) throws Exception {
        // Takes the intent the form started, so it must be the last one started, and it is gone
        // once taken.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(shipment).getNextStartedActivityForResult();
        LookupSearchResultDisplayActivity found = Robolectric.buildActivity(
                LookupSearchResultDisplayActivity.class, opened.intent).setup().get();
        settle();
        com.selvimex.channelconnect.activity.SignInTest.look(found.getWindow().getDecorView(), "lookup-" + code + (tab == null ? "" : "-" + tab));
        // Touches every tab text equal to the name; with no name, or a screen without tabs,
        // nothing is touched.
        for (TextView named : views(found.findViewById(R.id.lookup_tab_layout), TextView.class))
            if (tab != null && tab.equals(named.getText().toString()))
                touch(named);
        // The row whose item holds the code, found through SupportJobsTest's helper.
        int row = com.selvimex.support.SupportJobsTest.listedRow(found, code);
        tapRow(found.findViewById(R.id.listViewProductSerial), row);
        settle(); // the list tells of the row touched once the row's pressed state has been shown
        // The look-up's result is handed back for the intent the form started, so the form writes
        // the pick through its model keys.
        shadowOf(shipment).receiveResult(opened.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        settle();
    }

    /** Touches the row of the tree picker's level that shows the name, once the stand-in's answer lists it. */
    private static void pickOnTheTree(TreeViewActivity picker, String name) throws Exception {
        // The first ListView in the picker's window; each level is shown in the same list.
        android.widget.ListView rows = views(picker.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        int row = -1;
        // Up to 200 settle passes until a row's item equals the name; items are compared with
        // equals on the string, and the last match is kept.
        for (int i = 0; i < 200 && row < 0; i++) {
            settle();
            for (int j = 0; j < rows.getCount(); j++)
                if (name.equals(rows.getAdapter().getItem(j)))
                    row = j;
        }
        assertTrue(name + " is listed", row >= 0);
        // Spaces in the name become dashes in the name passed to look.
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "sku-tree-" + name.replace(' ', '-'));
        tapRow(rows, row);
    }

    /** A pause in typing, longer than a look-up field waits before it keeps what was typed. */
    private static void pause() {
        // Advances the main looper's clock by four seconds, running every task due within them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * The texts of the views, in the same order, as strings for contains checks.
     */
    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            texts.add(view.getText().toString());
        return texts;
    }

    /** The view that the form placed for the field with the given alias. */
    private static View widget(Activity screen, String alias) {
        // Every view under the form's pager, searched for the MZMetaField alias tag.
        List<View> all = views(screen.findViewById(R.id.content_frag_pager), View.class);
        for (View view : all)
            if (view.getTag() instanceof MZMetaField && alias.equals(((MZMetaField) view.getTag()).getAlias()))
                return view;
        // A field never placed fails the test here, naming the alias.
        throw new AssertionError("no widget for " + alias);
    }
}
