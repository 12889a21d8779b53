/*
 * Runs the app's own network classes, under Robolectric, against one StubServer started for the
 * whole class. Each test signs in through /signin, sends JSON through ServiceManager's
 * getNetworkResponse and decodes the answer with Gson into MizeResponse, then reads fields by name
 * from the item trees. Before every test the network manager is initialised from the app's
 * services.properties asset, and some paths are read from other .properties assets, so the tests
 * use the keys the app uses. Tests chain calls, such as save then retrieve, acquire then release,
 * or record then stop, and check both the meta status and message codes and the item fields. Which
 * user a call acts as follows the most recent login.
 */
package com.selvimex.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.servicemanager.ServiceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The app's own network classes against the stand-in server, found through the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static StubServer server;
    /**
     * One Gson for the class: it writes the credentials and domain objects sent as request bodies,
     * and reads response data back as MizeResponse, JsonObject, Env[] and EntityActivity.
     */
    private final Gson gson = new Gson();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // DEFAULT_PORT is also what the configuration test expects in the environment's base URL,
        // so the server and the served configuration agree on the port.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initNetwork() throws Exception {
        // Re-read for each test because Robolectric gives each test its own application instance.
        app = RuntimeEnvironment.getApplication();
        // Re-initialised before every test from the app's shipped services.properties, so every
        // call below goes through the configuration the app itself loads.
        NetworkFactory.getNetworkManager().init(app.getAssets().open("services.properties"), app);
    }

    /**
     * Sends one request and decodes the answer. The method is the HTTP verb as a string; query may
     * be null when there are no parameters, and body may be null for GET or DELETE.
     */
    private MizeResponse call(String path, String method, Map<String, String> query, String body) {
        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(path, method, query, body);
        // A response with no data fails here, with a clear message, rather than later as a Gson
        // parse error. Refusals such as INVALID_CREDENTIALS are expected to arrive as data with a
        // FAILURE meta, not as missing data.
        assertNotNull(response.getData());
        return gson.fromJson(response.getData(), MizeResponse.class);
    }

    /**
     * Signs in with a JSON body of loginId and password. The answer is returned but most tests
     * ignore it; the lock test depends on the calls after each login acting as that user.
     */
    private MizeResponse login(String loginId, String password) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("loginId", loginId);
        credentials.put("password", password);
        return call("/signin", "POST", null, gson.toJson(credentials));
    }

    /**
     * Gson decodes untyped items into nested maps, so the item is turned back into a JSON tree to
     * read fields by name. An index past the end of the items throws.
     */
    private JsonObject item(MizeResponse response, int index) {
        return gson.toJsonTree(response.getItems().get(index)).getAsJsonObject();
    }

    /**
     * Reads one key from a properties asset, so a test uses the same service path or setting that
     * the app reads; a missing key gives null. The asset stream is opened on every call and closed
     * by try-with-resources.
     */
    private String service(String file, String key) throws Exception {
        Properties p = new Properties();
        try (InputStream in = app.getAssets().open(file)) {
            p.load(in);
        }
        return p.getProperty(key);
    }

    /**
     * A query of the single key id, the form the retrieve, delete and GET inspection paths take
     * the record id in.
     */
    private static Map<String, String> id(String id) {
        Map<String, String> q = new HashMap<>();
        q.put("id", id);
        return q;
    }

    @Test
    public void savedSupportRequestIsRetrievedUnderItsNewId() throws Exception {
        login("dealer1", "dealer1-pass");
        // The save path is read from support_services.properties under SUPPORT_REQUEST_SAVE, so
        // the test saves where the app saves.
        MizeResponse saved = call(service("support_services.properties", "SUPPORT_REQUEST_SAVE"), "POST", null,
                "{\"code\":\"SR-SAVE\",\"statusCode\":\"OPEN\",\"problemDesc\":\"Hydraulic leak\"}");
        assertEquals("SUCCESS", saved.getMeta().getStatus());
        // Gson stores untyped JSON numbers as doubles, so the id is read with getAsLong before
        // being joined to a string: an id decoded as 42.0 becomes "42", not "42.0".
        String newId = item(saved, 0).get("id").getAsLong() + "";

        // The same id read back from the retrieve path proves the save answered with the id it
        // stored the record under.
        MizeResponse read = call("/supportrequest/retrieve", "GET", id(newId), null);
        assertEquals("SUCCESS", read.getMeta().getStatus());
        assertEquals("Hydraulic leak", item(read, 0).get("problemDesc").getAsString());
    }

    @Test
    public void searchReturnsOnlyRecordsMatchingTheCriteria() {
        login("dealer1", "dealer1-pass");
        // Two drafts whose serials differ only after the shared prefix SRCH-, so only the CONTAINS
        // filter below can tell them apart.
        call("/product/registration", "POST", null, "{\"code\":\"PR-A\",\"productSerial\":{\"serialNo\":\"SRCH-111\"},\"statusCode\":\"DRAFT\"}");
        call("/product/registration", "POST", null, "{\"code\":\"PR-B\",\"productSerial\":{\"serialNo\":\"SRCH-222\"},\"statusCode\":\"DRAFT\"}");
        // CONTAINS is a substring match on serialNo, and IN takes a comma-separated list. SRCH-111
        // does not contain SRCH-2 and SRCH-222 does; both are DRAFT, which is in the IN list.
        String criteria = "{\"entityName\":\"WQProductRegistration\",\"attributes\":[{\"name\":\"serialNo\",\"value\":\"SRCH-2\",\"condition\":\"CONTAINS\"},"
                + "{\"name\":\"statusCode\",\"value\":\"DRAFT,SUBMITTED\",\"condition\":\"IN\"}],\"pageIndex\":0,\"pageSize\":10}";

        MizeResponse found = call("/generic/searchResults", "POST", null, criteria);
        // Only PR-B meets both attributes, so exactly one record comes back.
        assertEquals(1, found.getItems().size());
        assertEquals("PR-B", item(found, 0).get("code").getAsString());
        // The count endpoint takes the same criteria. getTotalRecords is read as a Number of
        // unknown boxed type, so it is compared through longValue: 1, matching the single PR-B
        // found above.
        assertEquals(1L, ((Number) call("/generic/searchResultsCount", "POST", null, criteria).getMeta().getTotalRecords()).longValue());
    }

    @Test
    public void searchAttributeNamesTheNestedFieldWhereTheAppStoresIt() {
        login("dealer1", "dealer1-pass");
        // The contact's code is nested under businessEntity and the registration's serial under
        // productSerial.serialNumber; the search attributes below must reach these nested fields.
        call("/beContact/save", "POST", null, "{\"businessEntity\":{\"code\":\"C-NEST\"},\"entityContact\":{\"firstName\":\"Nora\"}}");
        call("/product/registration", "POST", null, "{\"code\":\"PR-NEST\",\"productSerial\":{\"serialNumber\":\"NEST-1\"}}");

        MizeResponse contacts = call("/generic/searchResults", "POST", null, "{\"entityName\":\"Related_Contact\","
                + "\"attributes\":[{\"name\":\"master_BeCode\",\"value\":\"C-NEST\",\"condition\":\"EQ\"}]}");
        assertEquals(1, contacts.getItems().size());
        assertEquals("Nora", item(contacts, 0).getAsJsonObject("entityContact").get("firstName").getAsString());
        MizeResponse registrations = call("/generic/searchResults", "POST", null, "{\"entityName\":\"WQProductRegistration\","
                + "\"attributes\":[{\"name\":\"master_ProductSerialNumber\",\"value\":\"NEST-1\",\"condition\":\"EQ\"}]}");
        assertEquals(1, registrations.getItems().size());
        assertEquals("PR-NEST", item(registrations, 0).get("code").getAsString());
    }

    @Test
    public void deletedContentItemIsGone() {
        login("dealer1", "dealer1-pass");
        // Save and id extraction in one line; the id is made a string as in the save test above.
        String newId = item(call("/contentItem/save", "POST", null, "{\"title\":\"Manual\"}"), 0).get("id").getAsLong() + "";

        // The delete goes by DELETE with the id as a query parameter and answers SUCCESS.
        assertEquals("SUCCESS", call("/contentItem/delete", "DELETE", id(newId), null).getMeta().getStatus());
        MizeResponse read = call("/contentItem/retrieve", "GET", id(newId), null);
        // The delete is checked by its effect: the retrieve by the same id now answers FAILURE,
        // with NOT_FOUND as its first app message.
        assertEquals("FAILURE", read.getMeta().getStatus());
        assertEquals("NOT_FOUND", read.getMeta().getAppMessages().get(0).getCode());
    }

    @Test
    public void loginWithWrongPasswordIsRefusedAndOpensNoSession() {
        // The wrong password is refused with a FAILURE status and INVALID_CREDENTIALS as its first
        // message.
        MizeResponse refused = login("dealer1", "not-the-password");
        assertEquals("FAILURE", refused.getMeta().getStatus());
        assertEquals("INVALID_CREDENTIALS", refused.getMeta().getAppMessages().get(0).getCode());

        // No successful login comes before this call in this test, so the first app message is
        // expected to be SESSION_EXPIRED: a refused login leaves no session open.
        MizeResponse after = call("/brands/user", "GET", null, null);
        assertEquals("SESSION_EXPIRED", after.getMeta().getAppMessages().get(0).getCode());
    }

    @Test
    public void entityLockIsHeldUntilReleased() {
        // One lock body is reused for every acquire; holdLock Y asks to keep the lock, and the
        // entity is identified by id, type and code.
        String lock = "{\"entityId\":77,\"entityType\":\"ProductRegistration\",\"entityCode\":\"PR-77\",\"entityLockInfo\":{\"holdLock\":\"Y\"}}";
        login("dealer1", "dealer1-pass");
        // dealer1 acquires; the answered entityLockInfo carries the lockToken that the release
        // needs later.
        JsonObject held = item(call("/entitylock/acquire", "POST", null, lock), 0).getAsJsonObject("entityLockInfo");

        login("tech1", "tech1-pass");
        // tech1's acquire of the same entity is refused while dealer1 holds the lock, with
        // ENTITY_LOCKED as the first message.
        MizeResponse refused = call("/entitylock/acquire", "POST", null, lock);
        assertEquals("ENTITY_LOCKED", refused.getMeta().getAppMessages().get(0).getCode());

        login("dealer1", "dealer1-pass");
        // The release is sent as dealer1, the holder, and names the lock by the token handed out
        // at acquire.
        String release = "{\"entityId\":77,\"entityType\":\"ProductRegistration\",\"lockToken\":\"" + held.get("lockToken").getAsString() + "\"}";
        assertEquals("SUCCESS", call("/entitylock/release", "POST", null, release).getMeta().getStatus());

        login("tech1", "tech1-pass");
        // Once released, the same acquire body now succeeds for tech1.
        assertEquals("SUCCESS", call("/entitylock/acquire", "POST", null, lock).getMeta().getStatus());
    }

    /** The organization's configuration, read the way the splash screen asks for it. */
    @Test
    public void configurationNamesOneEnvironmentOnThisServer() throws Exception {
        // The search URL is the url, index and type values of tenentdetails.properties joined,
        // then _search?q=tenantCode: with the organisation name upper-cased, so a name of org1
        // queries tenantCode:ORG1.
        String url = service("tenentdetails.properties", "url") + service("tenentdetails.properties", "index")
                + service("tenentdetails.properties", "type") + "/_search?q=tenantCode:"
                + service("organization_settings.properties", "ORGANIZATION_NAME").toUpperCase();
        // The connection goes straight to the server, outside ServiceManager, the way the splash
        // screen reads the configuration.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String auth = service("tenentdetails.properties", "username") + ":" + service("tenentdetails.properties", "password");
        // Basic authorization: username and password joined with a colon, encoded as UTF-8 bytes,
        // then Base64.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        // getResponseCode sends the request; any status other than 200 fails before the body is
        // read.
        assertEquals(200, connection.getResponseCode());
        JsonObject body = gson.fromJson(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);

        // The first hit under hits.hits holds the organisation's record.
        Hits hit = gson.fromJson(body.getAsJsonObject("hits").getAsJsonArray("hits").get(0), Hits.class);
        // get_source is turned into a JSON tree so its env array can be read as Env[].
        Env[] envs = gson.fromJson(gson.toJsonTree(hit.get_source()).getAsJsonObject().get("env"), Env[].class);
        // Exactly one environment is configured for this organisation.
        assertEquals(1, envs.length);
        Env env = envs[0];
        // The environment's name matches ENV_NAME in organization_settings.properties, the name
        // the app looks for.
        assertEquals(service("organization_settings.properties", "ENV_NAME"), env.getName());
        assertTrue(env.getBaseUrl().startsWith("http://127.0.0.1:" + StubServer.DEFAULT_PORT));
    }

    /** An activity tagged, then shared (the action paths of entityActivity_services), keeps both as the history its retrieve answers. */
    @Test
    public void taggedAndSharedActivityKeepsBothInItsHistory() throws Exception {
        login("dealer1", "dealer1-pass");
        // An activity of type Comment for a support request; its new id is what the tag and share
        // actions refer to.
        String activityId = item(call("/entityActivity/save", "POST", null,
                "{\"type\":\"Comment\",\"entityType\":\"SupportRequest\",\"entityCode\":\"SR-35001\"}"), 0).get("id").getAsLong() + "";
        // One EntityActivity is reused for both actions: the id stays, and the action, note and
        // access details change between them.
        EntityActivity action = new EntityActivity();
        action.setId(Long.valueOf(activityId));
        action.setAction("Tag");
        action.setDate("03-20-2026 10:00");
        // The tag path is read from entityActivity_services.properties under activity_action_tag.
        call(service("entityActivity_services.properties", "activity_action_tag"), "POST", null, gson.toJson(action));
        // The share is addressed to one access detail whose hot spot is {Dealer}.
        AccessDetails partsDesk = new AccessDetails();
        partsDesk.setHotSpot("{Dealer}");
        action.setAction("Share");
        action.setNote("For the parts desk");
        action.setAccessDetails(Collections.singletonList(partsDesk));
        // The share path is activity_action_share of the same file, and the share answers SUCCESS.
        assertEquals("SUCCESS", call(service("entityActivity_services.properties", "activity_action_share"), "POST", null, gson.toJson(action)).getMeta().getStatus());

        // The retrieved item is converted to EntityActivity through JSON to reach its typed
        // shareDetails list.
        List<ShareDetails> history = gson.fromJson(gson.toJson(call("/entityActivity/retrieve", "GET", id(activityId), null).getItems().get(0)),
                EntityActivity.class).getShareDetails();
        // Both actions are kept in the history, in the order they were made: Tag first, then
        // Share.
        assertEquals(2, history.size());
        assertEquals("Tag", history.get(0).getAction());
        assertEquals("Share", history.get(1).getAction());
        assertEquals("{Dealer}", history.get(1).getAccessDetails().get(0).getHotSpot());
        // The share's note is answered back as the history entry's comments.
        assertEquals("For the parts desk", history.get(1).getComments());
        // No creator was sent in either body, so the created-by name must come from the signed-in
        // user.
        assertEquals("Dana Dealer", history.get(1).getCreatedByUser());
    }

    /** The stream in a video answer's "response" (the onvideo paths of entityActivity_services), as the activity list reads it. */
    private JsonObject video(String key, String streamName) throws Exception {
        // The query carries streamName only when one is given; the stream list takes none.
        Map<String, String> query = new HashMap<>();
        if (streamName != null)
            query.put("streamName", streamName);
        // The service path is read under the given key of entityActivity_services.properties, the
        // body is an empty string, and the item's response field is a JSON string that is parsed a
        // second time into a JsonObject.
        return gson.fromJson(item(call(service("entityActivity_services.properties", key), "GET", query, ""), 0).get("response").getAsString(), JsonObject.class);
    }

    /** A stream recorded is listed and answered by name; once its recording is stopped, it is no longer listed. */
    @Test
    public void recordedStreamIsListedUntilItsRecordingStops() throws Exception {
        login("dealer1", "dealer1-pass");
        // The stream name follows the app's pattern for an activity stream of a support request.
        String name = "local_CSMD_Activity_SupportRequest_35002_1700";
        // Starting the recording is what makes the stream listed.
        video("on_video_record_streams", name);
        // The list is exactly this one stream, compared as JSON text.
        assertEquals("[\"" + name + "\"]", video("on_video_get_streams", null).get("data").toString());
        // The stream's info answers that it is recording.
        assertTrue(video("on_video_get_streamInfo", name).getAsJsonObject("data").get("recording").getAsBoolean());

        // Stopping the recording removes the stream from the list.
        video("on_video_stop_record", name);
        assertEquals("[]", video("on_video_get_streams", null).get("data").toString());
        // After the stop, the stream's info still answers, with recording false.
        assertEquals(false, video("on_video_get_streamInfo", name).getAsJsonObject("data").get("recording").getAsBoolean());
    }

    /** A supplier claim linked to a claim (the claim links field's addClaim) is among the relations the claim's retrieve finds. */
    @Test
    public void supplierClaimLinkedToAClaimIsAmongItsRelations() {
        login("dealer1", "dealer1-pass");
        // The source code is sent as the number 37001 and is answered back as the string "37001".
        MizeResponse linked = call("/entityRelations/addClaim", "POST", null, "{\"sourceEntityType\":\"Claim\",\"sourceEntityId\":37001,\"sourceEntityCode\":37001,"
                + "\"relations\":[{\"entityType\":\"SupplierClaim\",\"entityId\":36912,\"entityCode\":\"36912\"}]}");
        assertEquals("37001", item(linked, 0).get("sourceEntityCode").getAsString());

        // The retrieve takes the source id as a string and the type Claim, as the claim screen
        // sends them.
        JsonObject relations = item(call("/entityRelations/retrieve", "POST", null, "{\"sourceEntityId\":\"37001\",\"sourceEntityType\":\"Claim\"}"), 0);
        // Exactly one relation is found for the claim.
        assertEquals(1, relations.getAsJsonArray("relations").size());
        // The relation found is the supplier claim added above.
        assertEquals(36912, relations.getAsJsonArray("relations").get(0).getAsJsonObject().get("entityId").getAsLong());
    }

    /**
     * A CSV of serial numbers imported into a service order's request (import file, then importProducts) adds those products,
     * completed from their stored serials; imported as service requests, a request per serial; a standard job's request
     * chosen on the import screen (importRelations) is copied in.
     */
    @Test
    public void productsImportedFromACsvAreCompletedFromTheirSerials() {
        login("dealer1", "dealer1-pass");
        // Uploads a two-line CSV, a serialNumber header and one serial, through PdiFactory's
        // manager; the item it answers names the file the server stored, and that name is what the
        // imports refer to.
        String file = gson.fromJson(gson.toJson(com.selvimex.pdimanager.PdiFactory.getMZPDIManager().uploadFileAttachment(
                "serialNumber\nNL200-7001\n".getBytes(StandardCharsets.UTF_8), "serials.csv").getItems().get(0)), JsonObject.class).get("generatedFileName").getAsString();
        // The product import reads the uploaded CSV through the jobCode and importFileName of the
        // first service request.
        MizeResponse imported = call("/serviceorder/importProducts", "POST", null, "{\"entityType\":\"ServiceOrder\",\"serviceRequests\":[{\"jobCode\":"
                + "\"serviceEntityRequestProductImportJob\",\"importFrom\":\"CSV\",\"importFileType\":\"CSV\",\"importFileName\":\"" + file + "\"}]}");
        // The first product of the first service request of the answered order.
        JsonObject product = item(imported, 0).getAsJsonArray("serviceRequests").get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject();
        assertEquals("NL200-7001", product.get("serialNumber").getAsString());
        // The model was not in the CSV; it is completed from the serial stored on the server.
        assertEquals("NL-200", product.get("model").getAsString());

        MizeResponse requests = call("/serviceorder/importServiceEntityRequests", "POST", null, "{\"entityType\":\"ServiceOrder\",\"serviceRequests\":[{\"jobCode\":"
                + "\"serviceEntityServiceRequestImportJob\",\"importFrom\":\"CSV\",\"importFileType\":\"CSV\",\"importFileName\":\"" + file + "\"}]}");
        // Index 1, not 0: the import adds a request per serial after the order's existing one.
        JsonObject added = item(requests, 0).getAsJsonArray("serviceRequests").get(1).getAsJsonObject();
        assertEquals("NL-200", added.getAsJsonArray("product").get(0).getAsJsonObject().get("model").getAsString());

        // importRelations names a standard job's request to be copied into the order.
        MizeResponse related = call("/serviceorder/importServiceRequests", "POST", null, "{\"entityType\":\"ServiceOrder\",\"importRelations\":"
                + "[{\"entityCode\":\"SJ-9510\",\"sourceRequestCode\":\"SJ-9510-1\",\"entityRelationType\":\"StandardJob\"}]}");
        // The copied request carries the standard job's complaint description.
        assertEquals("Replace hydraulic seal", item(related, 0).getAsJsonArray("serviceRequests").get(0).getAsJsonObject().get("complaintDescription").getAsString());
    }

    /** A technician's activity on a schedule is active (the HP order's started layout) until the stop gives it an end date. */
    @Test
    public void technicianActivityIsActiveUntilStopped() {
        login("tech1", "tech1-pass");
        // One body serves as start, active check and, extended, stop.
        String activity = "{\"userId\":\"37002\",\"scheduleCode\":\"SCH-37002\",\"type\":\"Clock In\",\"entityId\":37002}";
        // Records the technician's activity on the schedule.
        call("/resourceActivity", "POST", null, activity);
        // While not stopped, the activity is answered as active.
        assertEquals("SUCCESS", call("/resourceActivity/active", "POST", null, activity).getMeta().getStatus());

        // Adds an endDate field by replacing the body's only closing brace, so …"entityId":37002}
        // becomes …"entityId":37002,"endDate":…}.
        String stop = activity.replace("}", ",\"endDate\":\"12-15-2026\"}");
        // The stop answers the activity with the end date it was given.
        assertEquals("12-15-2026", item(call("/stopresourceActivity", "POST", null, stop), 0).get("endDate").getAsString());
        MizeResponse after = call("/resourceActivity/active", "POST", null, activity);
        // Once stopped, the active check answers NOT_FOUND.
        assertEquals("NOT_FOUND", after.getMeta().getAppMessages().get(0).getCode());
    }

    /** A Weber dealer's new inspection (as customer 360 posts it) comes back stored, with the form of its type. */
    @Test
    public void inspectionComesWithTheFormOfItsType() {
        login("dealer1", "dealer1-pass");
        // The inspection is built from the app's domain classes, with an empty form instance, as
        // the posting screen builds it.
        com.selvimex.domain.inspection.InspectionForm request = new com.selvimex.domain.inspection.InspectionForm();
        request.setFormInstance(new com.selvimex.domain.form.FormInstance());
        request.setFormCategory("InspectionForm");
        request.setInspectionStatus("Draft");
        com.selvimex.domain.inspection.InspectionFormRequestor dealer = new com.selvimex.domain.inspection.InspectionFormRequestor();
        dealer.setCode("WD-37010");
        dealer.setTypeCode("WeberDealer");
        // The requestor is a dealer, identified by its code and type code.
        request.setRequestor(dealer);
        request.setInspectionType("SDS");
        // Asks the applicable form for inspection type SDS.
        JsonObject sds = item(call("/inspectionForm/applicableForm", "POST", null, gson.toJson(request)), 0);
        // The SDS form definition is the one answered.
        assertEquals("SDS", sds.getAsJsonObject("formInstance").getAsJsonObject("formDefinition").get("formCode").getAsString());

        // The same request object with a different type gets a different form.
        request.setInspectionType("Competitor");
        JsonObject competitor = item(call("/inspectionForm/applicableForm", "POST", null, gson.toJson(request)), 0);
        assertEquals("COMP", competitor.getAsJsonObject("formInstance").getAsJsonObject("formDefinition").get("formCode").getAsString());
        // The competitor inspection's id is read back through GET /inspectionForm, showing the
        // inspection was stored.
        JsonObject stored = item(call("/inspectionForm", "GET", id(String.valueOf(competitor.get("id").getAsLong())), null), 0);
        // The stored inspection keeps the dealer as its requestor.
        assertEquals("WD-37010", stored.getAsJsonObject("requestor").get("code").getAsString());
    }
}
