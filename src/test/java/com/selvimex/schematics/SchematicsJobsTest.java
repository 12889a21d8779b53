package com.selvimex.schematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.ListView;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.common.SchematicsSpecs;
import android.database.Cursor;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;

import models.UserSessionInfo;

/** Schematics against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class SchematicsJobsTest {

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

    private static AppCompatActivity signIn() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        MizeResponse[] answer = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        // as the login screen does once signed in
        CommonUtilities.getInstance().saveUserInfo(activity, new Gson().fromJson(
                new Gson().toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
        AccessControlManager.getInstance().saveRolePreference(activity, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        CommonUtilities.getInstance().savePreference(activity, "USER_NAME", "dealer1");
        return activity;
    }

    @Test
    public void searchListsTheMatchingSchematicsAndKeepsTheOpenedOneInRecents() throws Exception {
        signIn();
        SchematicsGlobalResultDisplayActivity search = Robolectric.buildActivity(SchematicsGlobalResultDisplayActivity.class,
                new Intent().putExtra("type_of_search", "global_search").putExtra("IS_QUICK_SEARCH", true)
                        .putExtra("search_text", "pump")).setup().get();
        ListView results = null;
        for (int i = 0; i < 40 && (results == null || results.getAdapter() == null); i++) {
            settle();
            results = search.findViewById(R.id.listViewSearchResults);
        }
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        settle();
        Cursor recents = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper().getRecentsCursor();
        assertTrue(recents.moveToFirst());
        assertEquals("pump", recents.getString(recents.getColumnIndex(SchematicsSQLiteHelper.COLUMN_FILE_NAME)));
    }
}
