/*
 * Opens ContactNeworEditActivity the way a dynamic screen's contact field does, through the add or
 * the edit icon of a shipment screen built by DynamicScreensTest.shipmentWith. It then checks what
 * a save sends to the StubServer. The contact field's attrs point it at requester.contact,
 * requester.code and requester.typeCode of the domain object, so the contact JSON given to
 * withRequesterContact decides whether there is a contact to edit. Each test signs in, loads the
 * contact type catalog and builds the shipment. It then opens the contact screen from the Intent
 * the icon started, types, saves and polls responseBusinessEntityContact for the answer.
 */
package com.selvimex.components.contact;

import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.components.R;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ContactNeworEditActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The contact types, downloaded into the local catalogs in the user's saved locale. */
    private static void loadContactTypes() throws Exception {
        // LANG_CODE and COUNTRY_CODE are committed synchronously before the catalog load, so they
        // are already stored when loadCatalogs runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit()
                .putString("LANG_CODE", "en").putString("COUNTRY_CODE", "US").commit();
        StandIn.loadCatalogs(Collections.singletonList("BusinessEntityContactType"));
    }

    /** A dynamic screen whose contact field holds the given contact of the requester, dealer D-301. */
    private static com.selvimex.dywidgets.NewShipmentActivity withRequesterContact(android.app.Activity host, String contact) throws Exception {
        // The contact argument is spliced raw into the domain JSON, so it must itself be JSON
        // object text. "{}" gives an empty contact for the add test; an object with an id gives
        // one to edit.
        return com.selvimex.dywidgets.DynamicScreensTest.shipmentWith(host, new String[] {
                "{\"idNum\":\"58\",\"alias\":\"contact\",\"type\":\"contact\",\"label\":{\"code\":\"CONTACT\"},\"attrs\":[{\"name\":\"mapModalKey\",\"value\":\"requester.contact\"},"
                        + "{\"name\":\"contactEntityType\",\"value\":\"requester\"},{\"name\":\"contactCodeKey\",\"value\":\"requester.code\"},"
                        + "{\"name\":\"contactTypeCodeKey\",\"value\":\"requester.typeCode\"}]}"},
                "{\"entityType\":\"ReturnOrderNew\",\"entityCode\":\"RO-2\",\"carrier\":\"\",\"trackingNumber\":\"\",\"requester\":{\"code\":\"D-301\",\"typeCode\":\"DEALER\",\"contact\":" + contact + "}}");
    }

    /** Add mode, as the add icon of a dynamic screen's contact field opens it for the requester's business entity. */
    @Test
    public void newContactIsSavedForTheBusinessEntity() throws Exception {
        android.app.Activity host = StandIn.signIn("dealer1");
        loadContactTypes();
        com.selvimex.dywidgets.NewShipmentActivity shipment = withRequesterContact(host, "{}");
        touch(shipment.findViewById(R.id.mzcontact_add_icon));
        // The contact screen is built from the Intent the add icon started, so it receives the
        // extras the field put in it.
        ContactNeworEditActivity activity = Robolectric.buildActivity(ContactNeworEditActivity.class, shadowOf(shipment).getNextStartedActivity()).setup().get();
        settle();
        Spinner type = activity.findViewById(R.id.contactTypeSpinner);
        // Three adapter items are one blank row plus the two stored contact types. pick(type, 1)
        // then chooses the first stored type, which the saved JSON shows as PRIMARY.
        assertEquals("blank entry and the stored types (Primary, Billing)", 3, type.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(type, "contact-new");
        com.selvimex.channelconnect.activity.SignInTest.pick(type, 1);
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.firstNameEditTxt), "Rita");
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.lastNameEditTxt), "Moss");
        settle(); // what the typing shows shown before the save is touched
        touch(activity.findViewById(R.id.btnSave));
        // The save's answer is polled for. Up to 200 settle() rounds run until
        // responseBusinessEntityContact is set, and the assertion after the loop fails if it never
        // is.
        for (int i = 0; i < 200 && activity.responseBusinessEntityContact == null; i++)
            settle();

        assertNotNull(activity.responseBusinessEntityContact);
        String saved = new Gson().toJson(activity.responseBusinessEntityContact);
        assertTrue(saved, saved.contains("Rita") && saved.contains("Moss") && saved.contains("PRIMARY"));
        // Going back puts the saved contact, as JSON text, in the business_entity_conact extra of
        // the result Intent, where the calling field would read it.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("business_entity_conact").contains("Rita"));
    }

    /** Edit mode, as the edit icon of a contact field opens it with the contact retrieved by the field's contact id: the change is saved over the same contact. */
    @Test
    public void editedContactIsSavedInPlace() throws Exception {
        android.app.Activity host = StandIn.signIn("dealer1");
        loadContactTypes();
        com.selvimex.dywidgets.NewShipmentActivity shipment = withRequesterContact(host, "{\"id\":14101,\"firstName\":\"Rita\",\"lastName\":\"Moss\"}");
        touch(shipment.findViewById(R.id.mzcontact_edit_icon));
        ContactNeworEditActivity activity = Robolectric.buildActivity(ContactNeworEditActivity.class, StandIn.nextStarted(shipment)).setup().get();
        settle();
        EditText last = activity.findViewById(R.id.lastNameEditTxt);
        assertEquals("Moss", last.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(last, "contact-edit");
        com.selvimex.channelconnect.activity.SignInTest.type(last, "Hale");
        settle(); // what the typing shows shown before the save is touched
        touch(activity.findViewById(R.id.btnSave));
        for (int i = 0; i < 200 && activity.responseBusinessEntityContact == null; i++)
            settle();

        assertEquals(14100L, (long) activity.responseBusinessEntityContact.getId());
        // The stored contact is read back from the StubServer by id 14100, the id the save's
        // answer carries. This shows the new last name reached the server and the contact type was
        // kept.
        String stored = ServiceManager.getInstance().getNetworkResponse("/beContactDetails/retrieve", "GET",
                Collections.singletonMap("id", "14100"), null).getData();
        assertTrue(stored, stored.contains("\"lastName\":\"Hale\"") && stored.contains("PRIMARY"));
    }

    /** The certification info typed over a contact's is saved with it. */
    @Test
    public void certificationInfoTypedIsSavedWithTheContact() throws Exception {
        android.app.Activity host = StandIn.signIn("dealer1");
        loadContactTypes();
        com.selvimex.dywidgets.NewShipmentActivity shipment = withRequesterContact(host, "{\"id\":14101,\"firstName\":\"Rita\",\"lastName\":\"Moss\"}");
        touch(shipment.findViewById(R.id.mzcontact_edit_icon));
        ContactNeworEditActivity activity = Robolectric.buildActivity(ContactNeworEditActivity.class, StandIn.nextStarted(shipment)).setup().get();
        settle();
        // Only the certification field is typed over; the rest of the contact stays as loaded, and
        // the read-back checks that the typed text was stored.
        com.selvimex.channelconnect.activity.SignInTest.type(activity.findViewById(R.id.et_certificate_info_value), "ISO 9001");
        settle();
        touch(activity.findViewById(R.id.btnSave));
        for (int i = 0; i < 200 && activity.responseBusinessEntityContact == null; i++)
            settle();

        String stored = ServiceManager.getInstance().getNetworkResponse("/beContactDetails/retrieve", "GET",
                Collections.singletonMap("id", "14100"), null).getData();
        assertTrue(stored, stored.contains("\"certificationInfo\":\"ISO 9001\""));
    }
}
