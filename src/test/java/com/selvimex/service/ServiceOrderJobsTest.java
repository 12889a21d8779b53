package com.selvimex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.logintask.LoginTask;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

/** Service orders against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Activity signIn(String user) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", user);
        bundle.putString("password", user + "-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        return activity;
    }

    /** The meta-json the stand-in serves for an sb and user function. */
    static String meta(String sbName, String function) throws Exception {
        JsonArray docs = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/elastic/meta-form-metadata.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement d : docs) {
            JsonObject source = d.getAsJsonObject().getAsJsonObject("_source");
            if (source.get("sbName").getAsString().equals(sbName) && source.get("function").getAsString().equals(function))
                return source.get("meta-json").toString();
        }
        return null;
    }

    static JsonArray stored(String path, String id) throws Exception {
        String answer = ServiceManager.getInstance().getNetworkResponse(path, "GET",
                Collections.singletonMap("id", id), null).getData();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("items");
    }

    @Test
    public void newServiceOrderFromTheTemplateIsSaved() throws Exception {
        Activity home = signIn("dealer1");
        String domain = CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "service_order_new.json");
        JsonObject order = JsonParser.parseString(domain).getAsJsonObject();
        order.addProperty("entityType", "ServiceOrder");
        order.addProperty("entityStatus", "Draft");
        order.addProperty("entityCategory", "Payment");
        MZDataController.getInstance().setServiceOrderDomain(order.toString());
        Intent intent = new Intent(home, ServiceOrder_template_so.class)
                .putExtra("META_JSON", meta("ServiceOrder", "dealer"))
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "service_order_domain.json"))
                .putExtra("IS_NEW", true)
                .putExtra("STATUS_CODE", "Draft");
        ServiceOrder_template_so screen = Robolectric.buildActivity(ServiceOrder_template_so.class, intent).setup().get();
        settle();
        MZDataController.getInstance().setServiceOrderDomain(null);
        shadowOf(screen).clickMenuItem(R.id.mode_save);
        for (int i = 0; i < 100 && MZDataController.getInstance().getServiceOrderDomain() == null; i++)
            settle();
        JsonObject saved = JsonParser.parseString(MZDataController.getInstance().getServiceOrderDomain()).getAsJsonObject();
        JsonObject back = stored("/serviceorder/retrieve", saved.get("id").getAsString()).get(0).getAsJsonObject();
        assertEquals("ServiceOrder", back.get("entityType").getAsString());
        assertEquals("Draft", back.get("entityStatus").getAsString());
    }
}
