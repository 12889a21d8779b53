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

    private final ProductDetailsDataSource store = ProductDetailsDataSource.getInstance();
    private String tenant;

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openStore() {
        store.createDbHelper(RuntimeEnvironment.getApplication());
        store.open();
        CommonUtilities.getInstance().savePreference(RuntimeEnvironment.getApplication(), "TENANT_CODE", "DEALERS");
        tenant = CommonUtilities.getInstance().getTenantCode(RuntimeEnvironment.getApplication());
    }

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

    private CartViewWithoutLoginActivity open(PickListTemp priced) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartViewWithoutLoginActivity.class);
        intent.putExtra("PICKLISTTEMP_DATA", new Gson().toJson(priced));
        CartViewWithoutLoginActivity activity = Robolectric.buildActivity(CartViewWithoutLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The stored cart, priced by the server, opened from the cart of Products (the home's drawer item), as a user does. */
    @Test
    public void checkoutStoresTheChangedCartAndHandsItOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelConnectActivity home = SignInTest.signedIn();
        tenant = CommonUtilities.getInstance().getTenantCode(home);
        store.addToCartList(tenant, cart("P-100", "P-200"));
        SignInTest.openDrawer(home);
        android.widget.AbsListView tiles = com.selvimex.channelconnect.activity.NavigationMenuHelper.getInstance().sbGrid;
        int p = 0;
        while (p < tiles.getCount() && !"SB_PRODUCTS".equals(SignInTest.shownRow(tiles, p).getTag()))
            p++;
        SignInTest.tapRow(tiles, p);
        for (int i = 0; i < 4; i++)
            SignInTest.settle();
        ProductInformationActivity products = Robolectric.buildActivity(ProductInformationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SignInTest.look(products.getWindow().getDecorView(), "cart-products");
        touch(products.cartLayout);
        for (int i = 0; i < 200 && shadowOf(products).peekNextStartedActivity() == null; i++)
            SignInTest.settle();
        CartViewWithoutLoginActivity activity = Robolectric.buildActivity(CartViewWithoutLoginActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.cartListView);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) // the lines the screen lays out
            SignInTest.settle();
        assertEquals(2, list.getChildCount());
        assertEquals("12.50", ((TextView) list.getChildAt(0).findViewById(R.id.txt_cart_item_amount)).getText().toString());
        assertEquals("4.25", ((TextView) list.getChildAt(1).findViewById(R.id.txt_cart_item_amount)).getText().toString());
        SignInTest.look(list, "cart-lines");
        touch(list.getChildAt(1).findViewById(R.id.txt_cart_item_plus));

        touch(activity.findViewById(R.id.checkoutBtn));

        PickListTemp stored = store.getPickList(tenant);
        assertEquals(2, stored.getListItems().size());
        assertEquals(0, new BigDecimal("2").compareTo(stored.getListItems().get(1).getPartQty()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false));
        PickListTemp handed = new Gson().fromJson(next.getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
        assertEquals("P-200", handed.getListItems().get(1).getPart().getCode());
        // the home it names (CLEAR_TOP, SINGLE_TOP) takes it as the device hands it on, and opens its check-out with the cart
        assertEquals(ChannelConnectActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next));
        Intent started = null;
        for (int i = 0; i < 200 && (started == null || !CheckOutActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
            SignInTest.settle();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CheckOutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("P-200", new Gson().fromJson(started.getStringExtra("PICK_LIST_JSON"), PickListTemp.class).getListItems().get(1).getPart().getCode());
    }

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
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PickListDetails.getInstance().setPickList(null);
        PickList pickList = new PickList();
        pickList.setListItems(cart("P-100").getListItems());

        CartActionHandler.getInstance().saveToCart(pickList, activity, "save");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Label_netWorkMsg), shadowOf(dialog).getMessage().toString());
        assertNull(PickListDetails.getInstance().getPickList());
    }
}
