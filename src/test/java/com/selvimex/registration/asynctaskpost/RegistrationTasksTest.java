/*
 * Runs the product registration save and search tasks, and the details read-back, against a stub
 * server that is started once for the class. Each test signs in as a dealer to get an activity,
 * serializes a ProductRegistration with Gson into a Bundle, and starts a task on
 * AsyncTaskManager.THREAD_POOL. The listener puts the task's MizeResponse into an AtomicReference.
 * await polls that reference while idling the paused main looper, where the completion is
 * delivered. Search relies on a registration saved by the same test, so each test makes its own
 * data.
 */
package com.selvimex.registration.asynctaskpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.RegistrationProductRegistrationDetails;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Product registration's save, read-back and search tasks against the server stand-in, signed in as a dealer. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTasksTest {

    /**
     * One server is shared by all tests of the class; it must be up before any task runs, since
     * every task here posts to it.
     */
    private static StubServer server;
    private AppCompatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // A fresh activity per test is the context passed to each task and to the details
        // read-back.
        activity = StandIn.signIn("dealer1");
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all. Each round idles the
     * main looper so a completion posted there runs and fills the reference. After the limit, a
     * still-null answer fails the assertion.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the task answered", answer.get());
        return answer.get();
    }

    private static AsyncTaskListener listener(AtomicReference<MizeResponse> answer) {
        return new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Start and progress are ignored, so the reference is set only with the final
                // response, which is what await waits for.
                answer.set(response);
            }
        };
    }

    private MizeResponse save(ProductRegistration registration) throws InterruptedException {
        Bundle bundle = new Bundle();
        // The save task finds the registration's JSON under this key; fields not set on the new
        // object keep their defaults.
        bundle.putString("REGISTRATION_SAVE", new Gson().toJson(registration));
        AtomicReference<MizeResponse> answer = new AtomicReference<>();
        new RegistrationSaveAsyncTaskPost(activity, bundle, listener(answer)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        return await(answer);
    }

    @Test
    public void savedRegistrationReadsBackById() throws Exception {
        ProductRegistration registration = new ProductRegistration();
        registration.setStatusCode("Draft");
        registration.setInvoiceNumber("INV-77");
        registration.setPurchaseDate("2026-11-30");
        MizeResponse saved = save(registration);
        assertEquals("SUCCESS", saved.getMeta().getStatus());
        // Gson parses untyped items into maps whose numbers arrive as Number, so the id is
        // narrowed with longValue before it is passed on and compared.
        Object id = ((Map<?, ?>) saved.getItems().get(0)).get("id");

        AtomicReference<Boolean> received = new AtomicReference<>();
        // The callback only flags completion; the loaded registration is read afterwards from the
        // ProductRegistrationDetails singleton.
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(
                String.valueOf(((Number) id).longValue()), activity, () -> received.set(true));
        await(received);
        ProductRegistration read = ProductRegistrationDetails.getInstance().getProductRegistration();
        assertEquals(((Number) id).longValue(), read.getId().longValue());
        assertEquals("INV-77", read.getInvoiceNumber());
        assertEquals("Draft", read.getStatusCode());
    }

    @Test
    public void searchListsTheSavedRegistrationsOfTheInvoice() throws Exception {
        ProductRegistration registration = new ProductRegistration();
        registration.setInvoiceNumber("INV-SEARCH-1");
        // The save's response is not checked here; the search below shows whether the record was
        // stored.
        save(registration);

        Bundle bundle = new Bundle();
        // A single attribute matched with the EQ condition on invoiceNumber, so only registrations
        // with exactly that invoice qualify.
        bundle.putString("postString", "{\"entityName\":\"WQProductRegistration\",\"attributes\":"
                + "[{\"name\":\"invoiceNumber\",\"value\":\"INV-SEARCH-1\",\"condition\":\"EQ\"}]}");
        AtomicReference<MizeResponse> answer = new AtomicReference<>();
        new RegistrationSearchAsyncTaskPost(activity, bundle, listener(answer)).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        MizeResponse found = await(answer);
        // Exactly one item is expected because no other test of the class uses this invoice
        // number.
        assertEquals(1, found.getItems().size());
        assertEquals("INV-SEARCH-1", ((Map<?, ?>) found.getItems().get(0)).get("invoiceNumber"));
    }
}
