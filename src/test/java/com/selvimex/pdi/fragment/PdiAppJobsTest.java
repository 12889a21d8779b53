package com.selvimex.pdi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.agco.AgcoCustomActivity;
import com.selvimex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The inspections app's own screens (login, home, lists), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PdiAppJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static Fragment shown(AgcoCustomActivity app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static AgcoCustomActivity signIn(String user, String password) throws Exception {
        AgcoCustomActivity app = Robolectric.buildActivity(AgcoCustomActivity.class).setup().get();
        settle(5);
        Fragment login = shown(app);
        ((EditText) login.getView().findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.getView().findViewById(R.id.txtPassword)).setText(password);
        login.getView().findViewById(R.id.signIn).performClick();
        for (int i = 0; i < 100 && shown(app) == login; i++)
            settle(1);
        return app;
    }

    @Test
    public void signingInOpensTheHomeScreen() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        assertTrue("home shown: " + shown(app), shown(app) instanceof HomeFragment);
        assertEquals("insp1", app.getPreference("LOGIN_ID"));
        assertEquals("dealer", app.getPreference("TYPECODE"));
    }

    /** Signs in and opens the inspections inbox the way the portal's navigation does. */
    private static AgcoCustomActivity openInspections() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        InspectionSpecs.getInstance().initInspectionSpecs("INBOX", app, R.id.content_frame,
                app.findViewById(R.id.drawer_layout), app.findViewById(R.id.left_drawer), "SB_INSPECTION");
        settle(5);
        return app;
    }

    private static InspectionForm saveNewInspection(AgcoCustomActivity app, String code) throws Exception {
        InspectionForm form = new InspectionForm();
        form.setInspectionCode(code);
        form.setInspectionStatus("Draft");
        form.setFormCategory("InspectionForm");
        app.setInspectionForm(form);
        InspConstants.IS_IT_NEW_INSPECTION = true;
        InspectionActionHandler.getInstance().saveInspectionForm(form);
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++)
            settle(1);
        return form;
    }

    @Test
    public void newInspectionIsSavedAndReopensForEditing() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveNewInspection(app, "INSP-7");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(InspectionNewActivity.class.getName(), edit.getComponent().getClassName());
        InspectionForm saved = app.getInspectionForm();
        assertEquals("INSP-7", saved.getInspectionCode());
        assertEquals(saved.getId().toString(), edit.getStringExtra("product_id"));
        assertTrue(InspConstants.IS_IT_IN_EDIT_MODE);
    }

    @Test
    public void workQueueListsTheSavedInspections() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveNewInspection(app, "INSP-8");
        WorkQueueFragment queue = app.getWorkQueueFragment();
        app.navigateToTabFragment(queue);
        for (int i = 0; i < 100 && (queue.mPdiList == null || queue.mPdiList.isEmpty()); i++)
            settle(1);
        boolean listed = false;
        for (HomeList row : queue.mPdiList)
            for (Attributes a : row.getAttributes())
                listed |= "INSP-8".equals(a.getValue());
        assertTrue("the saved inspection is listed", listed);
        assertEquals(queue.mPdiList.size(), ((ListView) queue.getView().findViewById(R.id.lv_pdi)).getAdapter().getCount());
    }
}
