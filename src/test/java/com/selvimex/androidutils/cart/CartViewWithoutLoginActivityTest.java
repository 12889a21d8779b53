/*
 * Tests the guest cart screen, CartViewWithoutLoginActivity, under Robolectric against a
 * StubServer started once for the class. Each test first opens the local cart store under the
 * tenant code saved in openStore. A test then either builds the screen from a priced cart passed
 * as JSON in its intent, or reaches it as a user does from the products list. It checks what the
 * store holds afterwards and which screen the cart starts next. The long test follows the cart on
 * through the home's check-out and the parts order form until the server holds the submitted order
 * under the id of the saved draft.
 */
package com.selvimex.androidutils.cart;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.CheckOutActivity;
import com.selvimex.channelconnect.activity.HomeJobsTest;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.channelconnect.products.ProductInformationActivity;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The guest cart: the screen the products' cart opens with the cart priced by the server, saved to the local store. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CartViewWithoutLoginActivityTest {

    /**
     * The cart store that every test reads and writes, keyed by the tenant code held in tenant.
     * openStore creates its database helper from the application and then opens it before each
     * test, so no test touches the store before that has happened.
     */
    private final ProductDetailsDataSource store = ProductDetailsDataSource.getInstance();
    /**
     * Holds the tenant code as CommonUtilities reports it after the preference is saved, rather
     * than the literal that was saved, so store lookups use the same key the screens use. The
     * checkout test overwrites it with the signed-in home's value.
     */
    private String tenant;

    /**
     * Static, so one server serves every test of the class: data that one test stores on it can
     * still be there for the tests that run after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be listening before any screen that fetches from it is built, so it
        // starts before the first test of the class.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the shared server after the last test, which frees the port for other test classes
        // that start their own server on StubServer.DEFAULT_PORT.
        server.stop();
    }

    @Before
    public void openStore() {
        // The helper is created from the application context before open is called, and this runs
        // before every test, so each test finds the store open.
        store.createDbHelper(RuntimeEnvironment.getApplication());
        store.open();
        // The tenant code is saved as a preference and then read back, so tenant holds whatever
        // getTenantCode derives from that preference, the key every store call below uses.
        CommonUtilities.getInstance().savePreference(RuntimeEnvironment.getApplication(), "TENANT_CODE", "DEALERS");
        tenant = CommonUtilities.getInstance().getTenantCode(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unpriced cart with one line per code, in the order given, each line a part of that
     * code with quantity BigDecimal.ONE. For example, cart("P-100") gives one line for P-100 of
     * quantity 1. With no codes the item list is an empty list rather than null, which the
     * emptied-cart test passes to the screen.
     */
    private static PickListTemp cart(String... codes) {
        List<PickListItem> items = new ArrayList<>();
        for (String code : codes) {
            Part part = new Part();
            part.setCode(code);
            PickListItem item = new PickListItem();
            item.setPart(part);
            item.setPartQty(BigDecimal.ONE);
            items.add(item);
        }
        PickListTemp cart = new PickListTemp();
        cart.setListItems(items);
        return cart;
    }

    /**
     * Starts the guest cart screen as the products screen hands it a cart: the priced cart
     * serialized with Gson into the PICKLISTTEMP_DATA extra. setup() runs the activity through
     * create, start and resume. Idling the main looper afterwards runs the work the screen has
     * posted, so callers can assert on its views straight away.
     */
    private CartViewWithoutLoginActivity open(PickListTemp priced) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartViewWithoutLoginActivity.class);
        intent.putExtra("PICKLISTTEMP_DATA", new Gson().toJson(priced));
        CartViewWithoutLoginActivity activity = Robolectric.buildActivity(CartViewWithoutLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Products (the home's drawer item): "+" on two rows, the cart priced by the server, Checkout, the home's check-out, Purchase, New: the order saves and submits as one record. */
    @Test
    public void checkoutStoresTheChangedCartAndHandsItOn() throws Exception {
        // The camera, fine location and storage permissions are granted before the home is built,
        // so the permission checks that the screens make find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelConnectActivity home = SignInTest.signedIn();
        // Re-read from the signed-in home, so the store lookups below use the tenant code in force
        // after sign-in and not only the one that openStore saved.
        tenant = CommonUtilities.getInstance().getTenantCode(home);
        SignInTest.openDrawer(home);
        android.widget.AbsListView tiles = com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().sbGrid;
        // p walks the drawer's smart-block tiles and stops at the first one whose tag is
        // SB_PRODUCTS; shownRow gives the view of that position.
        int p = 0;
        while (p < tiles.getCount() && !"SB_PRODUCTS".equals(SignInTest.shownRow(tiles, p).getTag()))
            p++;
        SignInTest.tapRow(tiles, p);
        // Four settle passes let the tap's work finish before the intent that the home started is
        // read.
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        // The products screen is built from the intent the home started, so it receives the same
        // extras it would on a device.
        ProductInformationActivity products = Robolectric.buildActivity(ProductInformationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.AbsListView rows = null;
        // Polls up to 200 settle passes until the result list exists, has an adapter and lists at
        // least two products. The list is looked up again on each pass, so a list that appears
        // late is still found.
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() < 2); i++) {
            SignInTest.settle();
            rows = products.findViewById(R.id.resultListView);
        }
        SignInTest.look(products.getWindow().getDecorView(), "cart-products");
        List<String> added = new ArrayList<>();
        // After each row's add-to-cart is touched, the stored cart is read back: the code at index
        // row is the code that this row added. added therefore records the cart's line order,
        // which the order lines are compared with at the end.
        for (int row = 0; row < 2; row++) {
            touch(SignInTest.shownRow(rows, row).findViewById(R.id.addCartLayout));
            added.add(store.getPickList(tenant).getListItems().get(row).getPart().getCode());
        }
        // Touching the cart starts the guest cart screen. The loop only peeks, without consuming,
        // until the start appears, so getNextStartedActivity below still returns it.
        touch(products.cartLayout);
        for (int i = 0; i < 200 && shadowOf(products).peekNextStartedActivity() == null; i++)
            SignInTest.settle();
        CartViewWithoutLoginActivity activity = Robolectric.buildActivity(CartViewWithoutLoginActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The RecyclerView has child views only for the lines it has laid out, so its child count
        // stands for the number of lines shown.
        RecyclerView list = activity.findViewById(R.id.cartListView);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) // the lines the screen lays out
            SignInTest.settle();
        assertEquals(2, list.getChildCount());
        SignInTest.look(list, "cart-lines");
        // The plus of the second line raises its quantity from 1 to 2; the assertions after
        // checkout read that second stored line.
        touch(list.getChildAt(1).findViewById(R.id.txt_cart_item_plus));

        // Checkout writes the changed cart to the store and starts the next screen with the cart
        // as JSON, as the assertions below read both.
        touch(activity.findViewById(R.id.checkoutBtn));

        PickListTemp stored = store.getPickList(tenant);
        assertEquals(2, stored.getListItems().size());
        // compareTo rather than equals, since BigDecimal.equals also compares scale: a stored 2.00
        // is still taken as a quantity of 2 here.
        assertEquals(0, new BigDecimal("2").compareTo(stored.getListItems().get(1).getPartQty()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The false default means that a missing IS_FROM_WITHOUT_LOGIN_CART extra fails the
        // assertion, just as an extra set to false would.
        assertTrue(next.getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false));
        PickListTemp handed = new Gson().fromJson(next.getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
        // The second line handed on in PICK_LIST_JSON is the product that the second row added, so
        // the checkout keeps the line order.
        assertEquals(added.get(1), handed.getListItems().get(1).getPart().getCode());
        // the home it names (CLEAR_TOP, SINGLE_TOP) takes it as the device hands it on, and opens its check-out with the cart
        assertEquals(ChannelConnectActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // ReflectionHelpers calls onNewIntent on the running home with the checkout intent,
        // whatever the method's access, standing for the device delivering it to the home already
        // on top.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
        Intent started = null;
        // Each pass settles and then takes the next started intent, dropping any that is not the
        // check-out, for up to 200 passes. started may therefore hold another screen's intent
        // between passes.
        for (int i = 0; i < 200 && (started == null || !CheckOutActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
            SignInTest.settle();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CheckOutActivity.class.getName(), started.getComponent().getClassName());
        // the check-out: Purchase, New opens a new order of the cart's lines, which saves and submits
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, started).setup().get();
        SignInTest.settle();
        // The order type spinner. pick(type, 1) chooses position 1: in the check-out tests of
        // HomeJobsTest the types sit one position after their index among the listed labels, so
        // position 1 is the first type.
        android.widget.Spinner type = checkout.findViewById(R.id.cart_type_spinner);
        SignInTest.look(type, "cart-checkout");
        SignInTest.pick(type, 1);
        // New starts the parts order form from the home; the loop waits for that class and drops
        // any other starts.
        touch(checkout.findViewById(R.id.cart_btn_new));
        Intent form = null;
        for (int i = 0; i < 200 && (form == null || !com.selvimex.partsorder.activity.PartsOrder_template_so.class.getName().equals(form.getComponent().getClassName())); i++) {
            SignInTest.settle();
            form = shadowOf(home).getNextStartedActivity();
        }
        com.selvimex.partsorder.activity.PartsOrder_template_so order = Robolectric.buildActivity(com.selvimex.partsorder.activity.PartsOrder_template_so.class, form).setup().get();
        SignInTest.settle();
        // a new order opens its first section's editor over the form: the user looks, then goes back to the form
        org.robolectric.shadows.ShadowActivity.IntentForResult toEditor = shadowOf(order).getNextStartedActivityForResult();
        com.selvimex.partsorder.activity.PartsOrderEditActivity editor = Robolectric.buildActivity(com.selvimex.partsorder.activity.PartsOrderEditActivity.class, toEditor.intent).setup().get();
        SignInTest.settle();
        SignInTest.look(editor.getWindow().getDecorView(), "cart-order-editor");
        // Back in the editor sets its result code and intent; receiveResult hands both to the form
        // for the intent that started the editor, as the device does when the editor closes.
        editor.onBackPressed();
        shadowOf(order).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        SignInTest.settle();
        SignInTest.look(order.getWindow().getDecorView(), "cart-order");
        // mode_save saves the order; the form then opens again with the saved order as
        // DOMAIN_OBJECT, which reopened() waits for.
        SignInTest.press(order, R.id.mode_save);
        Intent saved = reopened(order);
        com.selvimex.domain.purchaseorder.PurchaseOrder draft = new Gson().fromJson(saved.getStringExtra("DOMAIN_OBJECT"), com.selvimex.domain.purchaseorder.PurchaseOrder.class);
        // The draft's first two lines carry the part numbers in the order the rows were added, as
        // recorded in added.
        assertEquals(added, java.util.Arrays.asList(draft.getOrderItems().get(0).getNumber(), draft.getOrderItems().get(1).getNumber()));
        com.selvimex.partsorder.activity.PartsOrder_template_so reopened = Robolectric.buildActivity(com.selvimex.partsorder.activity.PartsOrder_template_so.class, saved).setup().get();
        SignInTest.settle();
        // Submit from the reopened form. The submitted order must keep the draft's id, so the
        // submit updates the saved record rather than creating a second one.
        SignInTest.press(reopened, R.id.mode_submit);
        Intent submitted = reopened(reopened);
        assertEquals("submitted as the saved record", draft.getId(), new Gson().fromJson(submitted.getStringExtra("DOMAIN_OBJECT"), com.selvimex.domain.purchaseorder.PurchaseOrder.class).getId());
        // Reads the order back from the server by id. The record is passed as the assertion
        // message, so a failure shows its full JSON; the In_Process status shows that the submit
        // reached it.
        String record = com.selvimex.servicemanager.ServiceManager.getInstance().getNetworkResponse("/purchaseOrder", "GET",
                java.util.Collections.singletonMap("id", String.valueOf(draft.getId())), null).getData();
        assertTrue(record, record.contains("\"status\":\"In_Process\""));
    }

    /** The order form that the saved or submitted order reopens in. */
    private static Intent reopened(android.app.Activity order) throws Exception {
        // Up to 200 settle passes; in each, every intent the activity started is taken in turn
        // until one carries DOMAIN_OBJECT. Intents without that extra are consumed and dropped, so
        // they cannot be read later. The test fails with "the order reopens" when no such intent
        // arrives.
        Intent reopened = null;
        for (int i = 0; i < 200 && reopened == null; i++) {
            SignInTest.settle();
            for (Intent started = shadowOf(order).getNextStartedActivity(); started != null && reopened == null; started = shadowOf(order).getNextStartedActivity())
                reopened = started.hasExtra("DOMAIN_OBJECT") ? started : null;
        }
        assertTrue("the order reopens", reopened != null);
        return reopened;
    }

    /**
     * A one-line cart is stored, then the screen is opened with an empty priced cart. Saving the
     * empty cart deletes the stored one rather than writing an empty list, and the Save button is
     * then hidden.
     */
    @Test
    public void savingAnEmptiedCartDeletesTheStoredOne() {
        store.addToCartList(tenant, cart("P-100"));
        CartViewWithoutLoginActivity activity = open(cart());

        touch(activity.findViewById(R.id.saveBtn));

        assertNull(store.getPickList(tenant));
        assertEquals(View.GONE, activity.findViewById(R.id.saveBtn).getVisibility());
    }

    @Test
    public void savingTheCartOfflineShowsTheNetworkMessageAndSendsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection, so saveToCart
        // takes its offline branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cleared first, so the null asserted at the end shows that saveToCart set nothing, rather
        // than showing a value left by an earlier test.
        PickListDetails.getInstance().setPickList(null);
        PickList pickList = new PickList();
        pickList.setListItems(cart("P-100").getListItems());

        // saveToCart is called directly, with a bare AppCompatActivity as the context and "save"
        // as its action argument.
        CartActionHandler.getInstance().saveToCart(pickList, activity, "save");

        // The latest alert dialog is the one that saveToCart shows; its message must equal the
        // app's network message string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Label_netWorkMsg), shadowOf(dialog).getMessage().toString());
        assertNull(PickListDetails.getInstance().getPickList());
    }
}
