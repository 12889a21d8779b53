/*
 * Opens MZSectionActivity on a section form whose one field has type serviceEntityRequester and
 * mapModalKey requester. The domain object holds that requester with a name, code, type code and
 * address. The test checks the name, address and email texts and the location spinner. The user is
 * signed in and the stored catalogs are read through a plain Activity before the form is built, so
 * the form finds them when it sets up.
 */
package com.selvimex.components.businessEntity;

import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.components.R;
import com.selvimex.dywidgets.MZSectionActivity;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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

    /** A section form whose field shows the service entity requester of the domain object (the app start has read the stored catalogs). */
    @Test
    public void requesterFieldShowsTheEntityAndListsItsLocations() throws Exception {
        StandIn.signIn("dealer1");
        // The extras carry the whole screen: META_JSON the field layout, DOMAIN_OBJECT the data
        // the field's mapModalKey reads, and TEMPLATE_JSON an empty object.
        Intent intent = new Intent().putExtra("sb_name", "ServiceOrder").putExtra("TEMPLATE_JSON", "{}")
                .putExtra("META_JSON", "{\"sectionGroups\":[{\"sections\":[{\"fields\":[{\"type\":\"serviceEntityRequester\","
                        + "\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"requester\"}]}]}]}]}")
                .putExtra("DOMAIN_OBJECT", "{\"requester\":{\"name\":\"North Dealer\",\"code\":\"D-301\",\"typeCode\":\"DEALER\","
                        + "\"address\":{\"address1\":\"1 Depot St\",\"city\":\"Ames\",\"zip\":\"50010\",\"email\":\"north@dealer.test\"}}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(home);
        MZSectionActivity activity = Robolectric.buildActivity(MZSectionActivity.class, intent).setup().get();
        Spinner locations = activity.findViewById(R.id.hash_selection_spinner);
        // The locations are checked only after up to 200 settle() rounds have run, stopping once
        // the spinner has an adapter with at least two items. If the rounds run out first, the
        // count assertion below reports it.
        for (int i = 0; i < 200 && (locations.getAdapter() == null || locations.getAdapter().getCount() < 2); i++)
            settle();

        com.selvimex.channelconnect.activity.SignInTest.look(locations, "requester-field");
        assertEquals("North Dealer", ((TextView) activity.findViewById(R.id.name_value_text)).getText().toString());
        assertEquals("1 Depot St\nAmes, - 50010", ((TextView) activity.findViewById(R.id.address_value_text)).getText().toString());
        assertEquals("north@dealer.test", ((TextView) activity.findViewById(R.id.email_value_text)).getText().toString());
        assertEquals("blank entry and the entity's location", 2, locations.getAdapter().getCount());
        // The item is turned into JSON with Gson, so the check needs nothing of the item's class
        // beyond that the entity code appears in it.
        assertTrue(new Gson().toJson(locations.getAdapter().getItem(1)).contains("D-301"));
    }
}
