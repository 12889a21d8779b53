package com.selvimex.dywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.selvimex.common.MZLocalizationHelper;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;
import com.selvimex.uimodel.MZMetaField;

import models.UserSessionInfo;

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
public class DyWidgetsTest {

    private static StubServer server;
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void signIn() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkFactory.getNetworkManager().init(host.getAssets().open("services.properties"), host);
        MizeResponse[] answer = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(host, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        Gson gson = new Gson();
        CommonUtilities.getInstance().saveUserInfo(host,
                gson.fromJson(gson.toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
    }

    /** Check box, phone, label and amounts fields: each shows the record's value, and what the user enters is confirmed with the shipment. */
    @Test
    public void plainFieldsShowTheRecordAndConfirmWhatIsEntered() throws Exception {
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(host);
        androidx.appcompat.app.AppCompatActivity start = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        new MZLocalizationHelper(start, null, null).saveLocaleCatalogsToDB(start, new Gson().fromJson("[{\"catalogName\":\"addressType\","
                + "\"catalogId\":\"addressType\",\"catalogEntryCaches\":[{\"entryCode\":\"BILLING\",\"entryName\":\"Billing\"}]}]", CatalogItem[].class));
        new OfflineDataHelper().saveOrUpdateEntityToDB(host, Utils.getInstance().getMetaStorageName(host, "NEW_SHIPMENT") + "_CATALOG_DEFN",
                "{\"ShipmentPackaging\":{\"catalogType\":\"dyCache\"}}");
        NewShipmentActivity shipment = DynamicScreensTest.shipmentWith(host, new String[] {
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
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-34600\",\"carrier\":\"\",\"trackingNumber\":\"\",\"fragile\":\"N\","
                        + "\"phones\":[{\"phoneType\":\"WORK\",\"phoneValue\":\"785-555-0100\",\"phoneExt\":\"\"}],\"note\":\"Dock 4\","
                        + "\"freight\":\"62.50\",\"tax\":\"0\",\"shipToAddress\":{\"address1\":\"4 Depot Lane\",\"city\":\"Salina\",\"zip\":\"67401\","
                        + "\"country\":{\"name\":\"USA\"},\"email\":\"depot@example.com\"},"
                        + "\"adjTotal\":\"200\",\"discPct\":\"\",\"discAmt\":\"\",\"taxAmt\":\"8\",\"total\":\"200\",\"finalAmt\":\"200\",\"packaging\":\"PALLET\",\"sku\":\"SKU-1\"}");
        CheckBox fragile = find(widget(shipment, "fragile"), CheckBox.class).get(0);
        List<EditText> phone = find(widget(shipment, "phone"), EditText.class);
        List<TextView> note = find(widget(shipment, "note"), TextView.class);
        List<TextView> totals = find(widget(shipment, "totals"), TextView.class);
        List<TextView> shipTo = find(widget(shipment, "shipTo"), TextView.class);
        assertTrue(!fragile.isChecked());
        assertEquals("785-555-0100", phone.get(0).getText().toString());
        assertTrue(texts(note).contains("Dock 4"));
        assertTrue(texts(totals).toString(), texts(totals).contains(shipment.getString(R.string.currency_logo) + " 62.50"));
        assertTrue(texts(totals).toString(), texts(totals).contains(shipment.getString(R.string.currency_logo) + " 0.00"));

        assertTrue(texts(shipTo).toString(), texts(shipTo).contains("4 Depot Lane\nSalina, USA - 67401"));
        assertTrue(texts(shipTo).toString(), texts(shipTo).contains("depot@example.com"));

        View adjust = widget(shipment, "adjust");
        EditText percent = adjust.findViewById(R.id.txtDiscountPercent);
        EditText tax = adjust.findViewById(R.id.txtTaxValue);
        assertEquals("200", ((TextView) adjust.findViewById(R.id.txtTotalAdjAmtValue)).getText().toString());
        assertEquals("8", tax.getText().toString());

        android.widget.Spinner packaging = null;
        for (int i = 0; i < 200 && (packaging == null || packaging.getAdapter() == null); i++) {
            settle();
            packaging = find(widget(shipment, "packaging"), android.widget.Spinner.class).get(0);
        }
        assertEquals(2, packaging.getSelectedItemPosition());

        View sku = widget(shipment, "sku");
        assertEquals("SKU-1", find(sku, EditText.class).get(0).getText().toString());

        sku.findViewById(R.id.icon).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult tree = shadowOf(shipment).getNextStartedActivityForResult();
        assertEquals(1301, tree.requestCode);
        shadowOf(shipment).receiveResult(tree.intent, Activity.RESULT_OK, new Intent().putExtra("sku", "SKU-9"));
        fragile.performClick();
        packaging.setSelection(1);
        percent.setText("10");
        percent.getOnFocusChangeListener().onFocusChange(percent, false);
        assertEquals("20.00", ((EditText) adjust.findViewById(R.id.txtDiscountedValue)).getText().toString());
        tax.setText("9.50");
        phone.get(0).setText("785-555-0199");
        shadowOf(shipment).clickMenuItem(R.id.menu_confirm);
        JSONObject stored = confirmed("RO-34600");
        assertEquals("Y", stored.getString("fragile"));
        assertEquals("785-555-0199", stored.getJSONArray("phones").getJSONObject(0).getString("phoneValue"));
        assertEquals("Dock 4", stored.getString("note"));
        assertEquals("CRATE", stored.getString("packaging"));
        assertEquals("SKU-9", stored.getString("sku"));
        assertEquals("10", stored.getString("discPct"));
        assertEquals("20.00", stored.getString("discAmt"));
        assertEquals("9.50", stored.getString("taxAmt"));
    }

    /** A field group shows a summary of the record's values; its details dialog edits them, and the value entered there is confirmed with the shipment. */
    @Test
    public void fieldGroupDetailsEditedInItsDialogAreConfirmed() throws Exception {
        NewShipmentActivity shipment = DynamicScreensTest.shipmentWith(host, new String[] {
                "{\"idNum\":\"30\",\"alias\":\"pallet\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"PALLET\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Pallet\"}]},"
                        + "\"attrs\":[{\"name\":\"summaryFields\",\"value\":\"palletWeight\"}],\"fieldList\":["
                        + "{\"idNum\":\"31\",\"alias\":\"palletWeight\",\"type\":\"text\",\"label\":{\"code\":\"WEIGHT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"pallet.weight\"}]}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-34601\",\"carrier\":\"\",\"trackingNumber\":\"\",\"pallet\":{\"weight\":\"12\"}}");
        View pallet = widget(shipment, "pallet");
        assertTrue(texts(find(pallet, TextView.class)).toString(), texts(find(pallet, TextView.class)).toString().contains("12"));

        pallet.findViewById(R.id.fgContainerLayout).performClick();
        settle();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText weight = find(details.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("12", weight.getText().toString());
        weight.setText("18");
        details.findViewById(R.id.dialogCloseIcon).performClick();
        settle();
        shadowOf(shipment).clickMenuItem(R.id.menu_confirm);
        assertEquals("18", confirmed("RO-34601").getJSONObject("pallet").getString("weight"));
    }

    /** A repeatable field group with selection lists a row per item titled by the item's serial; an item that has a status offers no check box, and the items checked are the screen's selection. */
    @Test
    public void repeatableGroupWithSelectionListsTheItemsAndTakesTheChecked() throws Exception {
        NewShipmentActivity shipment = DynamicScreensTest.shipmentWith(host, new String[] {
                "{\"idNum\":\"40\",\"alias\":\"units\",\"type\":\"fieldGroup\",\"label\":{\"code\":\"UNITS\",\"intl\":[{\"locale\":{\"id\":\"1\"},\"name\":\"Units\"}]},"
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units\"},{\"name\":\"repeatable\",\"value\":\"Y\"},{\"name\":\"repeatModalKey\",\"value\":\"units\"},"
                        + "{\"name\":\"repeatableMultiSelection\",\"value\":\"Y\"},{\"name\":\"titleModalKey\",\"value\":\"units[repetableIndex].serial\"},"
                        + "{\"name\":\"titleStatusKey\",\"value\":\"units[repetableIndex].status\"}],\"fieldList\":["
                        + "{\"idNum\":\"41\",\"alias\":\"serial\",\"type\":\"text\",\"label\":{\"code\":\"SERIAL\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"units[repetableIndex].serial\"}]}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-34602\",\"carrier\":\"\",\"trackingNumber\":\"\",\"units\":["
                        + "{\"serial\":\"SN-100\",\"status\":\"\"},{\"serial\":\"SN-200\",\"status\":\"Shipped\"},{\"serial\":\"SN-300\",\"status\":\"\"}]}");
        android.widget.ListView rows = find(widget(shipment, "units"), android.widget.ListView.class).get(0);
        assertEquals(3, rows.getAdapter().getCount());
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            shown.add(rows.getAdapter().getView(i, null, rows));
        assertEquals("SN-200", ((TextView) shown.get(1).findViewById(R.id.prd_list_title_txt)).getText().toString());
        assertEquals(View.GONE, shown.get(1).findViewById(R.id.prd_list_check_box).getVisibility());

        ((CheckBox) shown.get(0).findViewById(R.id.prd_list_check_box)).setChecked(true);
        ((CheckBox) shown.get(2).findViewById(R.id.prd_list_check_box)).setChecked(true);
        assertEquals(java.util.Arrays.asList("SN-100", "SN-300"), shipment.selectedProductsList);
    }

    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            texts.add(view.getText().toString());
        return texts;
    }

    /** The view that the form placed for the field with the given alias. */
    private static View widget(Activity screen, String alias) {
        List<View> all = find(screen.findViewById(R.id.content_frag_pager), View.class);
        for (View view : all)
            if (view.getTag() instanceof MZMetaField && alias.equals(((MZMetaField) view.getTag()).getAlias()))
                return view;
        throw new AssertionError("no widget for " + alias);
    }

    private static <T extends View> List<T> find(View view, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(view))
            found.add(kind.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), kind));
        return found;
    }

    /** The shipment with the given code as the server confirmed it. */
    private static JSONObject confirmed(String code) throws Exception {
        for (int i = 0; i < 100; i++) {
            settle();
            JSONArray items = new JSONObject(ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"ShipmentTracking\",\"attributes\":[]}").getData()).optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++)
                if (code.equals(items.getJSONObject(j).optString("entityCode")))
                    return items.getJSONObject(j);
        }
        throw new AssertionError("not confirmed: " + code);
    }
}
