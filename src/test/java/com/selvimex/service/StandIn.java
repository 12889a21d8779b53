package com.selvimex.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvimex.CommonUtilities;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.home.Attributes;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.logintask.LoginTask;

import models.UserSessionInfo;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Signing in to the server stand-in and reading what it holds, for the tests. */
public final class StandIn {

    private StandIn() {
    }

    /** What open gives with a feature that acl_features.properties lacks turned on (e.g. ENABLE_GLOBAL_SEARCH_IN_SB, the global search in blocks). */
    public static <T> T withFeature(String feature, java.util.concurrent.Callable<T> open) throws Exception {
        java.util.HashMap<String, List<String>> features = AccessControlManager.getInstance().getListOfFeatures(org.robolectric.RuntimeEnvironment.getApplication());
        List<String> served = features.get("INCLUDED_FEATURES");
        List<String> included = new ArrayList<>(served);
        included.add(feature);
        features.put("INCLUDED_FEATURES", included);
        try {
            return open.call();
        } finally {
            features.put("INCLUDED_FEATURES", served);
        }
    }

    /** What open gives with a client property that the served app properties lack set (e.g. enableEntityLock=true), where the app keeps them once the start downloaded them. */
    public static <T> T withAppProperty(String key, String value, java.util.concurrent.Callable<T> open) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String served = CommonUtilities.getInstance().getPreference(app, "app_properties");
        JsonObject properties = JsonParser.parseString(served).getAsJsonObject();
        properties.getAsJsonObject("clientProperties").addProperty(key, value);
        keepAppProperties(app, properties.toString());
        try {
            return open.call();
        } finally {
            keepAppProperties(app, served);
        }
    }

    private static void keepAppProperties(android.app.Application app, String properties) {
        CommonUtilities.getInstance().savePreference(app, "app_properties", properties);
        com.selvimex.appproperties.AppPropertiesHolder.getInstance().setAppProperties(
                new Gson().fromJson(properties, com.selvimex.domain.clientproperties.AppProperties.class));
    }

    /** What open returns, run with the device offline (no active network) as the context sees it; the network is given back after. */
    public static <T> T offline(android.content.Context context, java.util.concurrent.Callable<T> open) throws Exception {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            return open.call();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** The Couchbase handler with its properties loaded, working on the named database of the activity. */
    public static com.selvimex.couchbase.CouchbaseHandler database(AppCompatActivity activity, String name) {
        com.selvimex.couchbase.CouchbaseHandler handler = com.selvimex.couchbase.CouchbaseHandler.getInstance();
        handler.loadCouchDBProperties(activity);
        handler.setCouchDatabase(handler.getCouchDBManager().getDatabase(activity, name));
        return handler;
    }

    /** The screen that the home's drawer item opens for the user (signed in, the start shows the home), built from the intent the item hands on. */
    public static <T extends android.app.Activity> T fromDrawer(String user, String itemSrc, String itemName, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, drawerIntent(user, itemSrc, itemName, type)).setup().get();
    }

    /** The intent that the home's drawer item hands on to the screen of that type, as fromDrawer. */
    public static android.content.Intent drawerIntent(String user, String itemSrc, String itemName, Class<?> type) throws Exception {
        android.content.Intent opened = com.selvimex.channelconnect.activity.HomeJobsTest.openMenuItem(home(user), itemSrc, itemName);
        org.junit.Assert.assertEquals(type.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The home that the start shows the signed-in user. */
    public static com.selvimex.channelconnect.activity.ChannelConnectActivity home(String user) throws Exception {
        signIn(user);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, // as the user grants the home's ask
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.channelconnect.activity.SignInTest.started(
                com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        for (int i = 0; i < 200 && !(home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame)
                instanceof com.selvimex.channelconnect.fragment.HomeFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        return home;
    }

    public static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Returns once the tasks that a test started have answered on the main looper, so no answer lands on a later test's screens. */
    public static void awaitStartedTasks() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
            settle();
            quiet = LeftoverTasks.running() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** The next screen that the screen starts, once it does (null when it starts none). */
    public static android.content.Intent nextStarted(android.app.Activity screen) throws Exception {
        android.content.Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            settle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        return started;
    }

    /** The message of the dialog that answers a request, past the progress dialog shown while it runs (null when none shows). */
    public static String answeredMessage() throws Exception {
        android.app.AlertDialog shown = null;
        for (int i = 0; i < 200 && (shown == null || shown instanceof android.app.ProgressDialog); i++) {
            settle();
            shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        return shown == null ? null : String.valueOf(shadowOf(shown).getMessage());
    }

    /** Builds the look-up that {@code caller} started with {@code lookup}, waits for its rows, checks how many it lists, taps row {@code row} and hands the pick back to the caller. */
    public static void pickInLookup(android.app.Activity caller, android.content.Intent lookup, int count, int row) throws Exception {
        com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity found =
                Robolectric.buildActivity(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, lookup).setup().get();
        android.widget.ListView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            settle();
            rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
        }
        org.junit.Assert.assertEquals(count, rows.getAdapter().getCount());
        com.selvimex.channelconnect.activity.SignInTest.look(rows, "lookup");
        com.selvimex.channelconnect.activity.SignInTest.tapRow(rows, row);
        settle(); // the list tells of the row touched once the row's pressed state has been shown
        shadowOf(caller).receiveResult(lookup, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
        settle();
    }

    /** Signs the user in as the login screen does (session and roles kept) and reads the stored catalogs as the start does. */
    public static AppCompatActivity signIn(String user) throws Exception {
        AccessControlManager.rolePreferences = null; // a started app holds no earlier user's roles
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        MizeResponse[] answer = new MizeResponse[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", user);
        bundle.putString("password", user + "-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 1200 && answer[0] == null; i++)
            settle();
        CommonUtilities.getInstance().saveUserInfo(activity,
                new Gson().fromJson(new Gson().toJson(answer[0].getItems().get(0)), UserSessionInfo.class));
        AccessControlManager.getInstance().saveRolePreference(activity, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        CommonUtilities.getInstance().savePreference(activity, "USER_NAME", user);
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(activity);
        return activity;
    }

    /** Loads the named catalogs as a screen asks for them: getAppCatalogs, then the cache download service it started, run to its answer. */
    public static void loadCatalogs(List<String> names) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        boolean[] loaded = new boolean[1];
        LocalizationHelper.getInstance().getAppCatalogs(app, names, new com.selvimex.GetLocalizationCatalogListener() {
            @Override public void OnLocalizationCatalogTaskStarted() { }
            @Override public void OnLocalizationCatalogTaskCompleted() { loaded[0] = true; }
        });
        android.content.Intent download = null;
        for (android.content.Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            if ("KEY_CATALOGS".equals(started.getStringExtra("DOWNLOAD_TYPE_NAME")))
                download = started;
        Robolectric.buildService(com.selvimex.cache.CacheDownloadIntentService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !loaded[0]; i++)
            settle();
        org.junit.Assert.assertTrue("the catalogs are stored: " + names, loaded[0]);
    }

    /** The meta-json the stand-in serves for an sb and user function. */
    public static String meta(String sbName, String function) throws Exception {
        JsonArray docs = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/elastic/meta-form-metadata.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement d : docs) {
            JsonObject source = d.getAsJsonObject().getAsJsonObject("_source");
            if (source.get("sbName").getAsString().equals(sbName) && source.get("function").getAsString().equals(function))
                return source.get("meta-json").toString();
        }
        return null;
    }

    /** The inbox card display that the stand-in serves for an sb, as an inbox holds it. */
    public static String inboxCard(String sbName) throws Exception {
        for (JsonElement d : JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/elastic/meta-form-inbox.json")), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject source = d.getAsJsonObject().getAsJsonObject("_source");
            if (source.get("sbName").getAsString().equals(sbName))
                return source.toString();
        }
        return null;
    }

    public static JsonArray stored(String path, String id) throws Exception {
        String answer = ServiceManager.getInstance().getNetworkResponse(path, "GET",
                Collections.singletonMap("id", id), null).getData();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("items");
    }

    /** Stored records of an entity whose field has the value, through the generic search. */
    public static JsonArray search(String entity, String field, String value) throws Exception {
        String criteria = "{\"entityName\":\"" + entity + "\",\"attributes\":[{\"name\":\"" + field
                + "\",\"value\":\"" + value + "\",\"condition\":\"EQ\"}]}";
        String answer = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, criteria).getData();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("items");
    }

    /** The record numbers that an inbox lists. */
    public static List<String> listedCodes(MZInboxFragment inbox) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; inbox != null && inbox.mzInboxListView != null && i < inbox.mzInboxListView.getHomeList().size(); i++)
            for (Attributes a : inbox.mzInboxListView.getHomeList().get(i).getAttributes())
                if ("master_EntityCode".equals(a.getName()))
                    codes.add(a.getValue());
        return codes;
    }

    /** Scrolls the inbox's list to its end, as one does to load the next page (the records saved before may fill the first). */
    public static void scrollToEnd(MZInboxFragment inbox) {
        if (inbox != null && inbox.mzInboxListView != null && !inbox.mzInboxListView.getHomeList().isEmpty()) {
            android.widget.ListView rows = inbox.mzInboxListView.getInboxListView();
            int listed = inbox.mzInboxListView.getHomeList().size();
            shadowOf(rows).getOnScrollListener().onScroll(rows, 0, listed, listed);
        }
    }

    /** The text of the file the screen opened for viewing: the PDF saved from the server. */
    public static String openedPdf(android.app.Activity screen) throws Exception {
        android.content.Intent opened = null;
        for (int i = 0; i < 1000 && (opened == null || !android.content.Intent.ACTION_CHOOSER.equals(opened.getAction())); i++) {
            settle();
            opened = shadowOf(screen).getNextStartedActivity();
        }
        android.content.Intent view = opened.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        org.junit.Assert.assertEquals("application/pdf", view.getType());
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(screen.getFilesDir(), view.getData().getLastPathSegment()).toPath()),
                java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** ResultReceiver as on a device: the answer runs on the receiver's handler (Robolectric's runs it on the sender's thread). */
    @org.robolectric.annotation.Implements(android.os.ResultReceiver.class)
    public static class ResultReceiverOnItsHandler {
        @org.robolectric.annotation.RealObject
        private android.os.ResultReceiver real;

        @org.robolectric.annotation.Implementation
        protected void send(int resultCode, Bundle resultData) {
            android.os.Handler handler = org.robolectric.util.ReflectionHelpers.getField(real, "mHandler");
            Runnable answer = () -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Bundle.class, resultData));
            if (handler == null)
                answer.run();
            else
                handler.post(answer);
        }
    }
}
