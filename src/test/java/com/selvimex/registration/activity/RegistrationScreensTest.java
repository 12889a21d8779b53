package com.selvimex.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import models.UserSessionInfo;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.registration.fragment.RegistrationDashboardFragment;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Registration screens opened as the app opens them, against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationScreensTest {

    private static StubServer server;
    private RegistrationActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndOpenRegistration() throws Exception {
        RegistrationConstants.IS_RELATED_VIEW_MODE = false;
        RegistrationConstants.IS_IN_EDIT_MODE = false;
        RegistrationConstants.IS_IN_COPY_MODE = false;
        home = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        MZDataController.getInstance().setCallingActivity(home);
        NetworkFactory.getNetworkManager().init(home.getAssets().open("services.properties"), home);
        Bundle credentials = new Bundle();
        credentials.putString("loginId", "dealer1");
        credentials.putString("password", "dealer1-pass");
        MizeResponse[] answer = new MizeResponse[1];
        new LoginTask(r -> answer[0] = r).onDoLogin(home, credentials);
        idleUntil(() -> answer[0] != null);
        Gson gson = new Gson();
        CommonUtilities.getInstance().saveUserInfo(home, gson.fromJson(gson.toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
        AccessControlManager.getInstance().saveRolePreference(home, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idle(240, done);
    }

    private static void idle(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A registration that passes the client-side checks of a save. */
    private static ProductRegistration complete(String invoice, String status) {
        return new Gson().fromJson("{\"statusCode\":\"" + status + "\",\"invoiceNumber\":\"" + invoice + "\","
                + "\"registrationType\":\"New\",\"invoiceBETypeCode\":\"Dealer\",\"invoiceBECode\":\"D100\","
                + "\"purchaseDate\":\"2026-09-01\",\"productSerial\":{\"serialNumber\":\"SN-" + invoice + "\","
                + "\"brandCode\":\"ACME\",\"model\":\"M-200\"}}", ProductRegistration.class);
    }

    private long save(ProductRegistration registration) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", new Gson().toJson(registration));
        MizeResponse[] answer = new MizeResponse[1];
        new RegistrationSaveAsyncTaskPost(home, bundle, listener(r -> answer[0] = r)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        assertNotNull("the save answered", answer[0]);
        return ((Number) ((Map<?, ?>) answer[0].getItems().get(0)).get("id")).longValue();
    }

    private List<?> registrationsOfInvoice(String invoice) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("postString", "{\"entityName\":\"WQProductRegistration\",\"attributes\":"
                + "[{\"name\":\"invoiceNumber\",\"value\":" + new Gson().toJson(invoice) + ",\"condition\":\"EQ\"}]}");
        MizeResponse[] answer = new MizeResponse[1];
        new RegistrationSearchAsyncTaskPost(home, bundle, listener(r -> answer[0] = r)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        idleUntil(() -> answer[0] != null);
        return answer[0].getItems();
    }

    private static AsyncTaskListener listener(java.util.function.Consumer<MizeResponse> done) {
        return new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { done.accept(response); }
        };
    }

    private static Intent viewIntent(RegistrationActivity from, long id, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("productNumber", String.valueOf(id));
        bundle.putString("recordStatus", status);
        bundle.putInt("tabIndex", 1);
        return new Intent(from, RegistrationViewActivity.class).putExtra("regViewBundle", bundle);
    }

    @Test
    public void viewLoadsTheRegistrationAndOpensItsSections() throws Exception {
        ProductRegistration registration = new ProductRegistration();
        registration.setStatusCode("Draft");
        registration.setInvoiceNumber("INV-V1");
        registration.setPurchaseDate("2026-10-01");
        long id = save(registration);

        RegistrationViewActivity view = Robolectric.buildActivity(RegistrationViewActivity.class, viewIntent(home, id, "Draft")).setup().get();
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && Long.valueOf(id).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        assertEquals("INV-V1", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceNumber());
        assertEquals(String.valueOf(id), RegistrationViewActivity.text_actionbar_Record_id.getText().toString());

        ExpandableListView sections = view.findViewById(R.id.lvExp);
        assertEquals(5, sections.getExpandableListAdapter().getGroupCount());
        sections.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        sections.performItemClick(null, 1, 0);
        idleUntil(() -> view.findViewById(R.id.purchaseOrderValue) != null);
        assertEquals("INV-V1", ((TextView) view.findViewById(R.id.purchaseOrderValue)).getText().toString());
        assertEquals("2026-10-01", ((TextView) view.findViewById(R.id.purchaseDateValue)).getText().toString());
    }

    @Test
    public void copyOpensAnUnsavedDraftThatSavesAsANewRegistration() throws Exception {
        long id = save(complete("INV-C1", "Submitted"));

        RegistrationActionHandler.getInstance().openInCopyMode(String.valueOf(id));
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(RegistrationCopyActivity.class.getName(), started[0].getComponent().getClassName());
        ProductRegistration copy = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertNull(copy.getId());
        assertEquals("Draft", copy.getStatusCode());

        RegistrationCopyActivity screen = Robolectric.buildActivity(RegistrationCopyActivity.class, started[0]).setup().get();
        idle(10, () -> false);
        shadowOf(screen).clickMenuItem(R.id.registration_save);
        idle(20, () -> false);
        List<?> found = registrationsOfInvoice("INV-C1");
        assertEquals(2, found.size());
        assertEquals("Draft", ((Map<?, ?>) found.get(1)).get("statusCode"));
    }

    @Test
    public void relatedRowOfTheViewOpensTheRelatedRegistration() throws Exception {
        long related = save(complete("INV-R2", "Registered"));
        ProductRegistration main = complete("INV-R1", "Registered");
        main.setRelatedRegistration(new Gson().fromJson("[{\"relationType\":\"Parent\",\"relatedProductRegistration\":"
                + "{\"id\":" + related + ",\"statusCode\":\"Registered\"}}]",
                new com.google.gson.reflect.TypeToken<List<com.selvimex.domain.product.ProductRegistrationRelation>>() { }.getType()));
        long id = save(main);

        RegistrationViewActivity view = Robolectric.buildActivity(RegistrationViewActivity.class, viewIntent(home, id, "Registered")).setup().get();
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && Long.valueOf(id).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        RegistrationActionHandler.getInstance().goToFragment("related", true);
        ListView rows = null;
        for (int i = 0; i < 20 && rows == null; i++) {
            idle(1, () -> false);
            rows = view.findViewById(R.id.relatedList);
        }
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent started = shadowOf(view).getNextStartedActivity();
        assertEquals(RegistrationRelatedActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(RegistrationRelatedActivity.class, started).setup();
        idleUntil(() -> Long.valueOf(related).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));
        assertEquals("INV-R2", ProductRegistrationDetails.getInstance().getProductRegistration().getInvoiceNumber());
    }

    @Test
    public void newRegistrationFromASerialGoesThroughItsStepsAndSaves() throws Exception {
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), home.getSupportFragmentManager(),
                home.getSupportFragmentManager().beginTransaction(), new RegistrationNewFragment());
        idle(5, () -> false);
        ((EditText) home.findViewById(R.id.productSerialEditText)).setText("RG-1001");
        home.findViewById(R.id.button_expndble_lstvw).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(RegistrationNewActivity.class.getName(), started[0].getComponent().getClassName());
        ProductRegistration draft = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertEquals("NORTHLINE", draft.getProductSerial().getBrandCode());
        assertEquals("D-301", draft.getInvoiceBECode());

        RegistrationNewActivity screen = Robolectric.buildActivity(RegistrationNewActivity.class, started[0]).setup().get();
        idle(5, () -> false);
        RegistrationActionHandler.getInstance().goToFragment("product_information", false);
        idle(5, () -> false);
        ((EditText) screen.findViewById(R.id.modelEditText)).setText("NL-210");
        screen.findViewById(R.id.registration_img_arrow_next).performClick();
        idle(5, () -> false);
        shadowOf(screen).clickMenuItem(R.id.registration_save);
        idle(20, () -> false);

        List<?> saved = registrationsOfInvoice(null);
        Map<?, ?> record = (Map<?, ?>) saved.get(saved.size() - 1);
        assertEquals("RG-1001", ((Map<?, ?>) record.get("productSerial")).get("serialNumber"));
        assertEquals("NL-210", ((Map<?, ?>) record.get("productSerial")).get("model"));
        assertEquals("Draft", record.get("statusCode"));
    }

    @Test
    public void workQueueListsTheSavedRegistrationsAndARowOpensItsView() throws Exception {
        long id = save(complete("INV-WQ1", "Submitted"));
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), home.getSupportFragmentManager(),
                home.getSupportFragmentManager().beginTransaction(), new RegistrationWorkQueueFragment());
        ListView[] list = new ListView[1];
        idleUntil(() -> (list[0] = home.findViewById(R.id.listViewRegistration)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            for (Attributes a : ((HomeList) list[0].getAdapter().getItem(i)).getAttributes()) {
                if ("master_InvoiceNumber".equals(a.getName()) && "INV-WQ1".equals(a.getValue())) {
                    row = i;
                }
            }
        }
        assertTrue("the saved registration is listed", row >= 0);
        list[0].performItemClick(null, row, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getBundleExtra("regViewBundle").getString("productNumber"));
        assertEquals("Submitted", started.getBundleExtra("regViewBundle").getString("recordStatus"));
    }

    @Test
    public void barcodeFoundThroughTheHelpScreenFillsTheSerialOfGetStarted() throws Exception {
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), home.getSupportFragmentManager(),
                home.getSupportFragmentManager().beginTransaction(), new RegistrationNewFragment());
        idle(5, () -> false);
        home.findViewById(R.id.layout_how_do_find_barcode).performClick();
        Intent help = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RegistrationNewFindBarcode.class.getName(), help.getComponent().getClassName());

        RegistrationNewFindBarcode finder = Robolectric.buildActivity(RegistrationNewFindBarcode.class, help).setup().get();
        finder.findViewById(R.id.ll_scan_barcode).performClick();
        Intent scan = shadowOf(finder).getNextStartedActivityForResult().intent;
        shadowOf(finder).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("barcodeString", "RG-2002"));
        assertTrue(finder.isFinishing());
        shadowOf(home).receiveResult(help, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        idle(2, () -> false);
        assertEquals("RG-2002", ((EditText) home.findViewById(R.id.productSerialEditText)).getText().toString());
    }

    @Test
    public void softwareRegistrationReturnsTheRegistrationOfTheSoftwareSerial() throws Exception {
        SoftwareRegistartionActivity screen = Robolectric.buildActivity(SoftwareRegistartionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.productSerialEditText)).setText("SW-3004");
        screen.findViewById(R.id.btn_apply).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ProductRegistration[] returned = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("ProductRegistration"), ProductRegistration[].class);
        assertEquals(1, returned.length);
        ProductRegistration found = returned[0];
        assertEquals("SW-3004", found.getProductSerial().getSerialNumber());
        assertEquals("FieldMap", found.getProductSerial().getModel());
    }

    @Test
    public void dashboardListsAViewedRegistrationAmongRecentsAndReopensIt() throws Exception {
        long id = save(complete("INV-D1", "Registered"));
        Robolectric.buildActivity(RegistrationViewActivity.class, viewIntent(home, id, "Registered")).setup();
        idleUntil(() -> ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && Long.valueOf(id).equals(ProductRegistrationDetails.getInstance().getProductRegistration().getId()));

        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getMainContainer(), home.getSupportFragmentManager(),
                home.getSupportFragmentManager().beginTransaction(), new RegistrationDashboardFragment());
        AdapterSingleClickListener.isViewClicked = false;
        idle(11, () -> false);
        ListView recents = home.findViewById(R.id.registration_recents_listview);
        int row = -1;
        android.view.View rowView = null;
        for (int i = 0; i < recents.getAdapter().getCount() && row < 0; i++) {
            rowView = recents.getAdapter().getView(i, null, recents);
            if (rowView.getTag() instanceof OfflineDataModel && ((OfflineDataModel) rowView.getTag()).getSelItemJSON().contains("INV-D1")) {
                row = i;
            }
        }
        assertTrue("the viewed registration is among the recents", row >= 0);
        recents.performItemClick(rowView, row, row);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getBundleExtra("regViewBundle").getString("productNumber"));
    }

    @Test
    public void saveOfANewRegistrationWithoutBrandAndModelIsRefusedWithTheirNames() throws Exception {
        ProductRegistration draft = complete("INV-X1", "Draft");
        draft.getProductSerial().setBrandCode(null);
        draft.getProductSerial().setModel(" ");
        ProductRegistrationDetails.getInstance().setProductRegistration(draft);
        RegistrationNewActivity screen = Robolectric.buildActivity(RegistrationNewActivity.class).setup().get();
        idle(5, () -> false);
        shadowOf(screen).clickMenuItem(R.id.registration_save);
        idle(5, () -> false);

        String message = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(java.util.Arrays.asList(screen.getString(R.string.REGIST_MSG_PLS_FILL_ALL_MNDTRY_FIELD),
                screen.getString(R.string.productSerial_brand), screen.getString(R.string.productSerial_model)),
                java.util.Arrays.asList(message.trim().split("\n")));
        assertEquals(0, registrationsOfInvoice("INV-X1").size());
    }
}
