package com.selvimex.partinformation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.partinformation.fragments.PartAttributeFragment;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import android.widget.EditText;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import android.widget.TextView;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.partinformation.common.PartActionHandler;
import com.google.gson.Gson;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.partscatalog.R;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Part information against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class PartInformationJobsTest {

    private static StubServer server;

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

    private static Activity signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        LocalizationHelper.getInstance().datasource = new DataSource(activity);
        LocalizationHelper.getInstance().datasource.open();
        return activity;
    }

    private static MizeResponse await(java.util.function.Consumer<AsyncTaskListener> start) throws Exception {
        Object[] answer = new Object[1];
        start.accept(new AsyncTaskListener() {
            @Override public void OnTaskStarted() { }
            @Override public void OnTaskInProgress(int progress) { }
            @Override public void OnTaskCompleted(MizeResponse response) { answer[0] = response; }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++)
            settle();
        return (MizeResponse) answer[0];
    }

    /** P-100 as the part search finds it, opened in the part information screen. */
    private static PartInformationActivity openPart() throws Exception {
        Activity home = signIn();
        Bundle code = new Bundle();
        code.putString("code", "P-100");
        MizeResponse found = await(l -> new GetPartInfoAsyncPost((AppCompatActivity) home, code, l).executeOnExecutor(AsyncTaskManager.THREAD_POOL));
        Intent intent = new Intent()
                .putExtra("partObj", new Gson().toJson(found.getItems().get(0)))
                .putExtra("part_code", "P-100")
                .putExtra("PART_SUBSTITITE_FROM_CTXMENU", false)
                .putExtra("isFromOtherSB", true);
        PartInformationActivity info = Robolectric.buildActivity(PartInformationActivity.class, intent).setup().get();
        settle();
        return info;
    }

    @Test
    public void aPartOpensWithItsSectionsAndTheAttributesSectionShowsItsValues() throws Exception {
        PartInformationActivity info = openPart();
        ListView sections = info.findViewById(R.id.list_partinfo);
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (com.selvimex.partinformation.common.PartInfoDomain section : PartActionHandler.getInstance().getPartInfoList())
            keys.add(section.getKey());
        assertEquals(keys.size(), sections.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("PRTKEY", "PRTAVLBLE", "PRTPRICE", "PRTATTR", "PRTSUBST"), keys);
        sections.performItemClick(null, keys.indexOf("PRTATTR"), 0);
        settle();
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof PartAttributeFragment);
        assertEquals("0.4 kg", ((TextView) info.findViewById(R.id.txtValValue)).getText().toString());
    }

    @Test
    public void aRelatedKitChosenOpensTheKitFetchedByItsId() throws Exception {
        PartInformationActivity info = openPart();
        PartActionHandler.getInstance().moveToFragment("PRTRLTDKIT", info);
        ListView kits = null;
        for (int i = 0; i < 60 && (kits == null || kits.getAdapter() == null || kits.getAdapter().getCount() == 0); i++) {
            settle();
            kits = info.findViewById(R.id.listpart);
        }
        kits.performItemClick(null, 0, 0);
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            settle();
            opened = shadowOf(info).getNextStartedActivity();
        }
        assertEquals(PartRltdPartKitViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9530", opened.getStringExtra("partkitid"));
        assertEquals("KIT-9530", new Gson().fromJson(opened.getStringExtra("partkitobj"), com.selvimex.domain.part.PartKit.class).getPart().getCode());
    }

    /** A one-entry catalog in the local store, as the catalog download keeps it. */
    private static void keepCatalog(AppCompatActivity host, String name, String code, String entryName) {
        CatalogItem catalog = new CatalogItem();
        catalog.setCatalogId(name);
        catalog.setCatalogName(name);
        catalog.setDefaultItemCode("");
        catalog.setDefaultItemName("");
        catalog.setLanguageCode(LocalizationHelper.getInstance().getDefaultLanguageCode());
        catalog.setCountryCode(LocalizationHelper.getInstance().getDefaultCountryCode());
        CatalogEntryCaches entry = new CatalogEntryCaches();
        entry.setEntryCode(code);
        entry.setEntryName(entryName);
        catalog.setCatalogEntryCaches(java.util.Collections.singletonList(entry));
        LocalizationHelper.getInstance().datasource.setLocaleCatalogs(new CatalogItem[]{catalog}, host);
        LocalizationHelper.getInstance().datasource.open();
    }

    @Test
    public void aNewSubstituteTypedInIsSaved() throws Exception {
        PartInformationActivity info = openPart();
        keepCatalog(info, "SubstituteCodeType", "SUPERSEDED", "Superseded");
        // as the add button of the part's related substitutes opens it
        PartInfoConstants.IS_NEW_MODE = true;
        PartRltdPartSubstNewActivity screen = Robolectric.buildActivity(PartRltdPartSubstNewActivity.class,
                new Intent().putExtra("Edit_page_Number", 1)).setup().get();
        settle();
        ((EditText) screen.findViewById(R.id.editoldpart)).setText("P-100");
        ((EditText) screen.findViewById(R.id.editnewpart)).setText("P-13001");
        ((EditText) screen.findViewById(R.id.editfamilycodeval)).setText("FILTERS");
        ((android.widget.Spinner) screen.findViewById(R.id.spinnersubstcode)).setSelection(1);
        ((EditText) screen.findViewById(R.id.edtsubstdate)).setText("2026-12-01");
        ((EditText) screen.findViewById(R.id.editsequencenum)).setText("1");
        shadowOf(screen).clickMenuItem(R.id.save);
        String stored = "";
        for (int i = 0; i < 60 && !stored.contains("P-13001"); i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"PartSubstitute\",\"attributes\":[{\"value\":\"P-13001\",\"condition\":\"EQ\"}]}").getData();
        }
        assertTrue(stored, stored.contains("\"originalPart\":{\"code\":\"P-100\"}"));
    }

    @Test
    public void aNewComponentIsSavedWithTheChosenCategorysCode() throws Exception {
        openPart();
        // as the add button of the part's related components opens it
        PartInfoConstants.IS_NEW_MODE = true;
        PartRltdPartComponentNewActivity screen = Robolectric.buildActivity(PartRltdPartComponentNewActivity.class,
                new Intent().putExtra("Edit_page_Number", 1)).setup().get();
        android.widget.Spinner category = screen.findViewById(R.id.spinnercategory);
        for (int i = 0; i < 60 && category.getAdapter() == null; i++)
            settle();
        category.setSelection(1);
        ((EditText) screen.findViewById(R.id.editcomponentcode)).setText("C-13002");
        screen.findViewById(R.id.btn_save).performClick();
        String stored = "";
        for (int i = 0; i < 60 && !stored.contains("C-13002"); i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"PartComponent\",\"attributes\":[{\"name\":\"structureCode\",\"value\":\"C-13002\",\"condition\":\"EQ\"}]}").getData();
        }
        assertTrue(stored, stored.contains("\"category\":\"HYDRAULIC\""));
    }

    @Test
    public void aNewSerialTypedInIsSavedWithItsPartType() throws Exception {
        PartInformationActivity info = openPart();
        keepCatalog(info, "PartType", "SERVICE", "Service part");
        // as the add button of the part's related serials opens it
        PartInfoConstants.IS_NEW_MODE = true;
        PartRltdPartSerialNewEditActivity screen = Robolectric.buildActivity(PartRltdPartSerialNewEditActivity.class, new Intent()).setup().get();
        settle();
        ((android.widget.Spinner) screen.findViewById(R.id.spinnerparttype)).setSelection(1);
        ((EditText) screen.findViewById(R.id.editpartcode)).setText("P-100");
        ((EditText) screen.findViewById(R.id.edtserialnumber)).setText("PS-13004");
        screen.findViewById(R.id.btn_save).performClick();
        String stored = "";
        for (int i = 0; i < 60 && !stored.contains("PS-13004"); i++) {
            settle();
            stored = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null,
                    "{\"entityName\":\"PartSerial\",\"attributes\":[{\"name\":\"serialNumber\",\"value\":\"PS-13004\",\"condition\":\"EQ\"}]}").getData();
        }
        assertTrue(stored, stored.contains("\"type\":\"Service part\"") && stored.contains("\"code\":\"P-100\""));
    }

    @Test
    public void aRelatedSubstituteChosenOpensTheStoredOneWhichItsViewDeletes() throws Exception {
        PartInformationActivity info = openPart();
        String saved = ServiceManager.getInstance().getNetworkResponse("/part/substitute/save", "POST", null,
                "{\"code\":\"SUPERSEDED\",\"familyCode\":\"FILTERS\",\"originalPart\":{\"code\":\"P-100\"},\"substitutedPart\":{\"code\":\"P-29501\"}}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        PartActionHandler.getInstance().moveToFragment("PRTRLTDSUBST", info);
        ListView substitutes = null;
        for (int i = 0; i < 60 && (substitutes == null || substitutes.getAdapter() == null || substitutes.getAdapter().getCount() == 0); i++) {
            settle();
            substitutes = info.findViewById(R.id.listpart);
        }
        substitutes.performItemClick(null, substitutes.getAdapter().getCount() - 1, 0);
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            settle();
            opened = shadowOf(info).getNextStartedActivity();
        }
        com.selvimex.domain.part.PartSubstitute shown = new Gson().fromJson(opened.getStringExtra("partsubstituteobj"), com.selvimex.domain.part.PartSubstitute.class);
        assertEquals("P-29501", shown.getSubstitutedPart().getCode());
        PartRltdPartSubstituteViewActivity view = Robolectric.buildActivity(PartRltdPartSubstituteViewActivity.class, opened).setup().get();
        settle();
        shadowOf(view).clickMenuItem(R.id.delete);
        String left = "";
        for (int i = 0; i < 60 && !left.contains("NOT_FOUND"); i++) {
            settle();
            left = ServiceManager.getInstance().getNetworkResponse("/part/substitute/retrieve", "GET", java.util.Collections.singletonMap("id", id), null).getData();
        }
        assertTrue(left, left.contains("NOT_FOUND"));
    }

    @Test
    public void aRelatedComponentChosenOpensTheStoredOneWhichItsViewDeletes() throws Exception {
        PartInformationActivity info = openPart();
        String saved = ServiceManager.getInstance().getNetworkResponse("/partComponent/save", "POST", null,
                "{\"structureCode\":\"C-29503\",\"category\":\"HYDRAULIC\",\"part\":{\"code\":\"P-100\"}}").getData();
        String id = com.google.gson.JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        PartActionHandler.getInstance().moveToFragment("PRTRLTDCMPNT", info);
        ListView components = null;
        for (int i = 0; i < 60 && (components == null || components.getAdapter() == null || components.getAdapter().getCount() == 0); i++) {
            settle();
            components = info.findViewById(R.id.listpart);
        }
        components.performItemClick(null, components.getAdapter().getCount() - 1, 0);
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            settle();
            opened = shadowOf(info).getNextStartedActivity();
        }
        assertEquals("C-29503", new Gson().fromJson(opened.getStringExtra("partcomponentobj"), com.selvimex.domain.part.PartComponent.class).getStructureCode());
        PartRltdPartComponentActivity view = Robolectric.buildActivity(PartRltdPartComponentActivity.class, opened).setup().get();
        settle();
        shadowOf(view).clickMenuItem(R.id.delete);
        String left = "";
        for (int i = 0; i < 60 && !left.contains("NOT_FOUND"); i++) {
            settle();
            left = ServiceManager.getInstance().getNetworkResponse("/partComponent/retrieve", "GET", java.util.Collections.singletonMap("id", id), null).getData();
        }
        assertTrue(left, left.contains("NOT_FOUND"));
    }

    @Test
    public void aComponentCodeChosenInTheLookupShowsItsName() throws Exception {
        openPart();
        PartInfoConstants.IS_NEW_MODE = true;
        PartRltdPartComponentNewActivity screen = Robolectric.buildActivity(PartRltdPartComponentNewActivity.class,
                new Intent().putExtra("Edit_page_Number", 1)).setup().get();
        settle();
        // as the component code lookup answers with the chosen row
        screen.getSupportFragmentManager().findFragmentById(R.id.partcomponent_container).onActivityResult(3641, Activity.RESULT_OK,
                new Intent().putExtra("item_selected", "{\"attributes\":[{\"name\":\"entry_ItemCode\",\"value\":\"HYD-PUMP\"}]}"));
        TextView name = screen.findViewById(R.id.txtnameValue);
        for (int i = 0; i < 60 && !"Hydraulic pump".contentEquals(name.getText()); i++)
            settle();
        assertEquals("Hydraulic pump", name.getText().toString());
        assertEquals("HYD-PUMP", ((EditText) screen.findViewById(R.id.editcomponentcode)).getText().toString());
    }
}
