package com.selvimex.service.servicequote;

import static com.selvimex.service.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Service quotes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceQuoteJobsTest {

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
    public void newQuoteFromTheTemplateIsSaved() throws Exception {
        Activity home = signIn("dealer1");
        MZDataController.getInstance().setServiceOrderDomain(
                "{\"entityType\":\"ServiceQuote\",\"entityStatus\":\"Draft\",\"entityCategory\":\"Payment\"}");
        Intent intent = new Intent(home, ServiceQuote_template_so_activity.class)
                .putExtra("META_JSON", meta("ServiceQuote", "dealer"))
                .putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(home, "service_order_domain.json"))
                .putExtra("IS_NEW", true)
                .putExtra("STATUS_CODE", "Draft");
        ServiceQuote_template_so_activity screen = Robolectric.buildActivity(ServiceQuote_template_so_activity.class, intent).setup().get();
        settle();
        shadowOf(screen).clickMenuItem(R.id.mode_save);
        Intent reopened = null;
        for (int i = 0; i < 100 && reopened == null; i++) {
            settle();
            reopened = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(4, reopened.getIntExtra("MODE", -1));
        JsonObject saved = JsonParser.parseString(reopened.getStringExtra("DOMAIN_OBJECT")).getAsJsonObject();
        JsonObject back = stored("/servicequote/retrieve", saved.get("id").getAsString()).get(0).getAsJsonObject();
        assertEquals("ServiceQuote", back.get("entityType").getAsString());
        assertEquals("Draft", back.get("entityStatus").getAsString());
    }
}
