package com.selvimex.myproducts;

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
import com.selvimex.myproducts.activity.MyProductsActivity;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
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

/** My products against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
public class MyProductsJobsTest {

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
        return activity;
    }

    private static void collectText(View view, StringBuilder into) {
        if (view instanceof TextView)
            into.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), into);
    }

    @Test
    public void myProductsListsTheRegisteredProducts() throws Exception {
        // the home screen stays open below and registers itself as the calling activity
        MZDataController.getInstance().setCallingActivity(signIn());
        ServiceManager.getInstance().getNetworkResponse("/product/registration", "POST", null,
                "{\"code\":\"REG-4401\",\"statusCode\":\"Registered\",\"invoiceNumber\":\"INV-4401\"}");
        MyProductsActivity shown = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200 && text.indexOf("REG-4401") < 0; i++) {
            settle();
            text.setLength(0);
            collectText(shown.getWindow().getDecorView(), text);
        }
        assertTrue(text.toString(), text.indexOf("REG-4401") >= 0);
    }
}
