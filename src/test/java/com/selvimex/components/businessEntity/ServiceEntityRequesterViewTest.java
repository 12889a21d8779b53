package com.selvimex.components.businessEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.components.R;
import com.selvimex.dywidgets.MZSectionActivity;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceEntityRequesterViewTest {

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

    private static void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", "dealer1");
        bundle.putString("password", "dealer1-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
    }

    /** A section form whose field shows the service entity requester of the domain object (the app start has read the stored catalogs). */
    @Test
    public void requesterFieldShowsTheEntityAndListsItsLocations() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("sb_name", "ServiceOrder").putExtra("TEMPLATE_JSON", "{}")
                .putExtra("META_JSON", "{\"sectionGroups\":[{\"sections\":[{\"fields\":[{\"type\":\"serviceEntityRequester\","
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"requester\"}]}]}]}]}")
                .putExtra("DOMAIN_OBJECT", "{\"requester\":{\"name\":\"North Dealer\",\"code\":\"D-301\",\"typeCode\":\"DEALER\","
                        + "\"address\":{\"address1\":\"1 Depot St\",\"city\":\"Ames\",\"zip\":\"50010\",\"email\":\"north@dealer.test\"}}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(home);
        MZSectionActivity activity = Robolectric.buildActivity(MZSectionActivity.class, intent).setup().get();
        Spinner locations = activity.findViewById(R.id.hash_selection_spinner);
        for (int i = 0; i < 200 && (locations.getAdapter() == null || locations.getAdapter().getCount() < 2); i++)
            settle();

        assertEquals("North Dealer", ((TextView) activity.findViewById(R.id.name_value_text)).getText().toString());
        assertEquals("1 Depot St\nAmes, - 50010", ((TextView) activity.findViewById(R.id.address_value_text)).getText().toString());
        assertEquals("north@dealer.test", ((TextView) activity.findViewById(R.id.email_value_text)).getText().toString());
        assertEquals("blank entry and the entity's location", 2, locations.getAdapter().getCount());
        assertTrue(new Gson().toJson(locations.getAdapter().getItem(1)).contains("D-301"));
    }
}
