package com.selvimex.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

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
import com.selvimex.servicemanager.ServiceManager;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Signing in to the server stand-in and reading what it holds, for the service part's tests. */
public final class StandIn {

    private StandIn() {
    }

    public static void settle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static Activity signIn(String user) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkFactory.getNetworkManager().init(activity.getAssets().open("services.properties"), activity);
        Object[] answer = new Object[1];
        Bundle bundle = new Bundle();
        bundle.putString("loginId", user);
        bundle.putString("password", user + "-pass");
        new LoginTask(response -> answer[0] = response).onDoLogin(activity, bundle);
        for (int i = 0; i < 200 && answer[0] == null; i++)
            settle();
        // as the login screens keep the signed-in user and the start loads the catalogs
        MizeResponse response = (MizeResponse) answer[0];
        CommonUtilities.getInstance().saveUserInfo(activity,
                new Gson().fromJson(new Gson().toJson(response.getItems().get(0)), UserSessionInfo.class));
        LocalizationHelper.getInstance().retrieveCatalogsFromDB(activity);
        return activity;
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
}
