package com.selvimex.serviceplan;

import static com.selvimex.service.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.stubserver.StubServer;
import com.selvimex.uimodel.MZMetaSummary;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Service plans against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class ServicePlanJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newPlanFromTheTemplateIsSavedForTheDealer() throws Exception {
        signIn("dealer1");
        ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj =
                new Gson().fromJson(meta("ServicePlan", "dealer"), MZMetaSummary.class);
        AppCompatActivity inbox = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServicePlanSpecsMeta.getServicePlanSpecsInstance().activityInstance = inbox;
        new ServicePlanMetaUtils().launchNewForDealer(inbox);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        ServicePlanTemplateActivity plan = Robolectric.buildActivity(ServicePlanTemplateActivity.class, opened).setup().get();
        settle();
        shadowOf(plan).clickMenuItem(R.id.meta_sp_save);
        JsonArray plans = new JsonArray();
        for (int i = 0; i < 100 && plans.size() == 0; i++) {
            settle();
            plans = search("ServicePlan", "invoiceBECode", "D-301");
        }
        JsonObject saved = plans.get(0).getAsJsonObject();
        assertEquals("Draft", saved.get("status").getAsString());
        assertEquals("North Dealer", saved.get("invoiceBEName").getAsString());
    }
}
