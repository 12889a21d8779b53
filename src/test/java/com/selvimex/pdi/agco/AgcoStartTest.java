package com.selvimex.pdi.agco;

import static com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.slideOpen;
import static com.selvimex.channelconnect.activity.SignInTest.slideShut;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.texts;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AGCO start: the splash screen opens the AGCO inspections app at its login. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AgcoStartTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test ends once the tasks it started have answered, so no answer lands in a later test's start; the stand-in then starts again with its served store, which a test may have changed. */
    @org.junit.After
    public void awaitStartedTasks() throws Exception {
        StandIn.awaitStartedTasks();
        server.stop();
        for (int i = 0; ; i++)
            try {
                server = StubServer.start(StubServer.DEFAULT_PORT);
                break;
            } catch (java.net.BindException closing) { // the stopped server's port is let go once its accepting thread has woken
                if (i == 50)
                    throw closing;
                Thread.sleep(20);
            }
    }

    /** Starts the AGCO app as its splash screen opens it. */
    public static AgcoCustomActivity started() throws Exception {
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(null); // a started app holds no portal start's tenant config
        AgcoSplashScreenActivity splash = Robolectric.buildActivity(AgcoSplashScreenActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        assertNotNull("the splash screen moves on", next);
        assertEquals(AgcoCustomActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(AgcoCustomActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensTheAgcoAppAtItsLogin() throws Exception {
        AgcoCustomActivity app = started();
        for (int i = 0; i < 10; i++)
            settle();
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("login shown: " + shown, shown instanceof AgcoLoginFragment);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.signIn).getVisibility());
        com.selvimex.channelconnect.activity.SignInTest.look(shown.getView(), "agco-login");
    }

    /** The splash screen left before it moves on and returned to opens the AGCO app once. */
    @Test
    public void splashLeftAndReturnedToOpensTheAppOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<AgcoSplashScreenActivity> splash = Robolectric.buildActivity(AgcoSplashScreenActivity.class)
                .create().start().resume().pause().stop().restart().start().resume().visible();
        com.selvimex.channelconnect.activity.SignInTest.look(splash.get().getWindow().getDecorView(), "agco-splash");
        assertNotNull("the splash screen moves on", StandIn.nextStarted(splash.get()));
        StandIn.awaitStartedTasks();
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Signs in on the AGCO login as the inspector insp1 (a dealer). */
    private static AgcoCustomActivity signIn() throws Exception {
        return signIn(null);
    }

    /** Signs in as signIn does, with the installation's tenant (when one is named) set before. */
    public static AgcoCustomActivity signIn(String tenant) throws Exception {
        AgcoCustomActivity login = started();
        if (tenant != null) {
            com.selvimex.domain.cxcloudconfig.CXCloudConfigSource installed = new com.selvimex.domain.cxcloudconfig.CXCloudConfigSource();
            installed.setTenantCode(tenant);
            com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setCxCloudConfigSource(installed);
        }
        settle();
        Fragment form = login.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        toUserIdLogin(form);
        com.selvimex.channelconnect.activity.SignInTest.type(form.getView().findViewById(R.id.txtUserName), "insp1");
        com.selvimex.channelconnect.activity.SignInTest.type(form.getView().findViewById(R.id.txtPassword), "insp1-pass");
        touch(form.getView().findViewById(R.id.signIn));
        for (int i = 0; i < 200 && login.getSupportFragmentManager().findFragmentById(R.id.content_frame) == form; i++)
            settle();
        assertEquals("dealer", login.getPreference("TYPECODE"));
        return login;
    }

    /** The login shows the access-code sign-in first: its "Sign in with user id" opens the user id and password sign-in (unless that is the one shown). */
    public static void toUserIdLogin(Fragment login) {
        if (!login.getView().findViewById(R.id.layoutUserLogin).isShown())
            touch(login.getView().findViewById(R.id.txtLoginWithUserId));
    }

    /** After a first sign-in, without a restart, the home's PDI image opens the PDI list. */
    @Test
    public void homePdiImageOpensTheListAfterAFirstSignIn() throws Exception {
        AgcoCustomActivity app = signIn();
        Fragment home = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("home shown: " + home, home instanceof com.selvimex.pdi.fragment.HomeFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(home.getView(), "agco-home");
        touch(home.getView().findViewById(R.id.imgView_PDI));
        settle();
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("list shown: " + shown, shown instanceof BasePdiListFragment);
        ListView list = shown.getView().findViewById(R.id.lv_pdi);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
            settle();
        assertNotNull("the list is filled", list.getAdapter());
        assertEquals("Draft", rows(list).get("PDI-41001"));
    }

    /** Offline, the home's PDI list shows its no-connection notice, whose OK with the AGCO client feature (PdiListFragment's check) returns to the AGCO landing. */
    @Test
    public void offlinePdiListNoticeReturnsToTheLandingWithTheAgcoClientFeature() throws Exception {
        AgcoCustomActivity app = signIn();
        StandIn.offline(app, () -> {
            touch(app.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.imgView_PDI));
            settle();
            android.app.AlertDialog notice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("notice shown", notice != null && notice.isShowing());
            StandIn.withFeature("FEATURE_AGCO_CLIENT", () -> {
                touch(notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
                settle(); // the button's click is handed on through the dialog's handler
                return null;
            });
            return null;
        });
        settle();
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("landing shown: " + shown, shown instanceof AgcoLandingFragment);
    }

    @Test
    public void signedInStartShowsThePdiCountsTheServerHolds() throws Exception {
        signIn();

        AgcoCustomActivity app = started();
        Fragment landing = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("landing shown: " + landing, landing instanceof AgcoLandingFragment);
        com.selvimex.channelconnect.activity.SignInTest.look(landing.getView(), "agco-landing");
        String mine = String.valueOf(StandIn.search("PDI", "requestorCode", "D-301").size());
        String branch = String.valueOf(StandIn.search("MyBranchPDI", "inspectionStatus", "").size());
        TextView myCount = landing.getView().findViewById(R.id.txtMyPDICount);
        TextView branchCount = landing.getView().findViewById(R.id.txtMyBranchPDICount);
        for (int i = 0; i < 200 && !branch.equals(branchCount.getText().toString()); i++)
            settle();
        assertEquals(mine, myCount.getText().toString());
        assertEquals(branch, branchCount.getText().toString());
        assertTrue("the server holds inspections", Integer.parseInt(mine) > 0);
    }

    /** Signs in and taps the landing's tile; gives the list it opens once it holds the served inspections. */
    private static ListView listOpenedBy(int tile) throws Exception {
        signIn();
        AgcoCustomActivity app = started();
        Fragment landing = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TextView branchCount = landing.getView().findViewById(R.id.txtMyBranchPDICount);
        for (int i = 0; i < 200 && branchCount.getText().toString().isEmpty(); i++)
            settle();
        touch(landing.getView().findViewById(tile));
        settle();
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("list shown: " + shown, shown instanceof AgcoPdiListFragment);
        ListView list = shown.getView().findViewById(R.id.myPdiList);
        int served = StandIn.search("PDI", "requestorCode", "D-301").size();
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < served); i++)
            settle();
        assertNotNull("the list is filled", list.getAdapter());
        return list;
    }

    /** The rows of the list: each inspection's code and status. */
    private static Map<String, String> rows(ListView list) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.tv_home_itemvalue)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_home_formStatusvalue)).getText().toString());
        }
        return rows;
    }

    /** The landing's My PDI tile switches to the tabs and opens the list of the signed-in dealer's served inspections. */
    @Test
    public void myPdiTileOpensTheListWithTheServedInspections() throws Exception {
        ListView list = listOpenedBy(R.id.layoutMyPDI);
        com.selvimex.channelconnect.activity.SignInTest.look(list, "agco-my-pdi-list");
        Map<String, String> rows = rows(list);
        assertEquals(rows.toString(), "Draft", rows.get("PDI-41001"));
        assertEquals("Draft", rows.get("PDI-41002"));
    }

    /** The My Branch PDI tile lists the branch's inspections under their own search entity's columns. */
    @Test
    public void myBranchPdiTileOpensTheListOfTheBranchInspections() throws Exception {
        Map<String, String> rows = rows(listOpenedBy(R.id.layoutMyBranchPDI));
        assertEquals(rows.toString(), "Draft", rows.get("PDI-41001"));
    }

    /** A PDI tapped in the list is fetched from the server (/pdi) and opens in the inspection form. */
    @Test
    public void pdiTappedInTheListOpensInTheInspectionForm() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        assertEquals("PDI-41001", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode());
        List<String> shown = texts(form.findViewById(android.R.id.content), new ArrayList<>());
        assertTrue("its form's sections are shown: " + shown, shown.contains("Damage"));
    }

    /** With the AGCO client feature (FormLeftNavigationHelper's header check), the form's left menu header opens the (AGCO app's) inspection information of the PDI. */
    @Test
    public void leftMenuHeaderOpensTheInspectionInfoWithTheAgcoClientFeature() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        Fragment shown = infoOpenedByTheDrawerHeader(form);
        assertTrue("inspection info shown: " + shown, shown instanceof com.selvimex.pdi.fragment.InspectionInfoFragment);
        assertEquals("SN-41001", ((TextView) shown.getView().findViewById(R.id.tvSerialNumberValue)).getText().toString()); // the AGCO app's info (AgcoCustomActivity's)
    }

    /** The PDI form drawer's header (FormLeftNavigationHelper.showInspectionInfo under FEATURE_AGCO_CLIENT; the section list's own header is gone, the form has moved on to its first section) opens the AGCO inspection information of the PDI; left by back, it hands the form on with its comment and the signed-in user's locale. */
    @Test
    public void formHeaderOpensTheAgcoInspectionInfoWhichHandsItsEntriesOnWhenLeft() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        assertEquals("SN-41001", serialOfTheAgcoInspectionInfo(form));
        com.selvimex.channelconnect.activity.SignInTest.type(form.findViewById(R.id.tvComments), "Scratch on the hood");
        form.onBackPressed();
        settle();
        com.selvimex.domain.inspection.InspectionForm saved = MainActivity.getMainActivityInstance().getInspectionForm();
        assertEquals("Scratch on the hood", saved.getComments().get(0).getComments());
        assertEquals("eng", saved.getLocale().getLanguageCode());
    }

    /** The form's drawer, opened by its icon, and its header "Inspection information" touched with the AGCO client feature (FormLeftNavigationHelper's header check); gives the screen it shows. */
    private static Fragment infoOpenedByTheDrawerHeader(InspectionFormActivity form) throws Exception {
        touch(form.findViewById(R.id.drawableImg));
        slideOpen(FormLeftNavigationHelper.getInstance().mDrawerLayout, FormLeftNavigationHelper.getInstance().leftNavView);
        com.selvimex.channelconnect.activity.SignInTest.look(FormLeftNavigationHelper.getInstance().leftNavView, "agco-form-drawer");
        StandIn.withFeature("FEATURE_AGCO_CLIENT", () -> {
            touch(FormLeftNavigationHelper.getInstance().leftNavView.findViewById(R.id.headerLayout));
            return null;
        });
        slideShut(FormLeftNavigationHelper.getInstance().mDrawerLayout, FormLeftNavigationHelper.getInstance().leftNavView);
        for (int i = 0; i < 10; i++)
            settle();
        return form.getSupportFragmentManager().findFragmentById(R.id.content_frame_form);
    }

    /** The serial that the AGCO inspection info, opened by the form drawer's header, shows. */
    private static String serialOfTheAgcoInspectionInfo(InspectionFormActivity form) throws Exception {
        Fragment shown = infoOpenedByTheDrawerHeader(form);
        assertTrue("AGCO inspection info shown: " + shown, shown instanceof AgcoInspectionInfoFragment);
        return ((TextView) shown.getView().findViewById(R.id.tvSerialNumberValue)).getText().toString();
    }

    /** The AGCO serial list (nothing opens it, so it is shown in the PDI form as the form shows its screens) lists the served ProductSerialWebServiceLookup serials; a tapped one goes back and fills the AGCO inspection info opened next. */
    @Test
    public void serialTappedInTheAgcoSerialListFillsTheInspectionInfo() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        Fragment section = form.getSupportFragmentManager().findFragmentById(R.id.content_frame_form);
        MainActivity.getMainActivityInstance().navigateToTabFragment(new AgcoSerialNumberFragment());
        settle();
        ListView list = form.findViewById(R.id.lv_pdi_serials);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++)
            settle();
        assertEquals("SN-39101", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title1)).getText().toString());
        tapRow(list, 1);
        settle();
        assertEquals(section, form.getSupportFragmentManager().findFragmentById(R.id.content_frame_form));
        assertEquals("SN-39101", serialOfTheAgcoInspectionInfo(form));
    }

    /** With the AGCO client feature, the AGCO inspection info's scan icon opens the serial look-up, which lists the served serials; the one picked fills the serial and the form, whose serial setInfo shows again when the screen resumes. */
    @Test
    public void serialPickedInTheAgcoInfoLookupFillsTheSerialAndTheForm() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        serialOfTheAgcoInspectionInfo(form);
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.imgScanBarcode), "agco-inspection-info");
        StandIn.withFeature("FEATURE_AGCO_CLIENT", () -> {
            touch(form.findViewById(R.id.imgScanBarcode));
            StandIn.pickInLookup(form, shadowOf(form).getNextStartedActivityForResult().intent, 2, 1);
            return null;
        });
        assertEquals("SN-39101", ((TextView) form.findViewById(R.id.tvSerialNumberValue)).getText().toString());
        assertEquals("SN-39101", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(0).getEquipmentSerial());
    }

    /** With the print feature (AgcoFormDefinitionFragment's menu check), the PDI form's Print PDF opens the PDF the server made of that PDI. */
    @Test
    public void printPdfOfThePdiFormOpensItsPdfWithThePrintFeature() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        forgetFileProviderRoots(); // the roots an earlier test's files kept
        StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
            press(form, R.id.printPdf);
            return null;
        });
        String pdf = StandIn.openedPdf(form);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(inspectionCode: PDI-41001)"));
    }

    /** On the new inspection form that the host shows: picks the form so named, types the serial and presses Inspect. */
    public static void inspectOnTheNewForm(androidx.appcompat.app.AppCompatActivity host, String serial, String name) throws Exception {
        android.widget.Spinner forms = null;
        for (int i = 0; i < 200 && (forms == null || forms.getAdapter() == null || forms.getAdapter().getCount() < 2); i++) {
            com.selvimex.channelconnect.activity.SignInTest.settle(); // the started catalog downloads run too
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            forms = shown instanceof com.selvimex.pdi.fragment.NewInspectionFormFragment ? shown.getView().findViewById(R.id.inspectionFormSpinner) : null;
        }
        com.selvimex.channelconnect.activity.SignInTest.look(forms, "new-inspection-form-to-inspect");
        for (int i = 0; i < forms.getAdapter().getCount(); i++)
            if (name.equals(forms.getAdapter().getItem(i)))
                com.selvimex.channelconnect.activity.SignInTest.pick(forms, i);
        com.selvimex.channelconnect.activity.SignInTest.type(host.findViewById(R.id.serialNumber), serial);
        com.selvimex.channelconnect.activity.SignInTest.settle();
        touch(com.selvimex.channelconnect.activity.SignInTest.shownMenu(host, R.id.inspect).findItem(R.id.inspect).getActionView().findViewById(R.id.menuButtonText));
    }

    /** The home's PDI image, then the PDI list's New, which shows the new inspection form; on Wi-Fi, where the PDI is opened and posted. */
    public static void newPdi(AgcoCustomActivity app) throws Exception {
        touch(app.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.imgView_PDI));
        com.selvimex.channelconnect.activity.SignInTest.settle();
        com.selvimex.pdi.fragment.PdiAppJobsTest.onWifi(app);
        touch(com.selvimex.channelconnect.activity.SignInTest.shownMenu(app, R.id.newItem).findItem(R.id.newItem).getActionView().findViewById(R.id.textViewNew));
    }

    /** The form screen that the inspection the host created opens in, once it shows. */
    public static InspectionFormActivity createdInspectionOpened(androidx.appcompat.app.AppCompatActivity host) throws Exception {
        Intent open = StandIn.nextStarted(host);
        assertEquals(InspectionFormActivity.class.getName(), open.getComponent().getClassName());
        InspectionFormActivity form = Robolectric.buildActivity(InspectionFormActivity.class, open).setup().get();
        for (int i = 0; i < 10; i++)
            settle();
        return form;
    }

    /** The PDI list's New opens the new inspection form, whose Inspect stores the PDI of the chosen form for the serial; it opens at its sections, showing the form's questions; a number and a choice answered are saved with it, with the print feature its PDF holds them, and its submit stores it as Pending. */
    @Test
    public void newPdiIsStoredAndOpensAtItsQuestions() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null; // the catalogs an earlier test's app kept
        AgcoCustomActivity app = signIn();
        newPdi(app);
        inspectOnTheNewForm(app, "SN-41201", "Pre-delivery check");
        InspectionFormActivity form = createdInspectionOpened(app);
        List<String> shown = texts(form.findViewById(android.R.id.content), new ArrayList<>());
        assertTrue("the form's questions are shown: " + shown, shown.contains("Oil level"));
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.mainLayout), "agco-new-pdi-form");
        String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
        assertEquals("SN-41201", storedInspection(id).getInspectionEquipments().get(0).getEquipmentSerial());
        com.selvimex.channelconnect.activity.SignInTest.type(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), EditText.class).stream().filter(View::isShown).findFirst().get(), "7"); // Oil level's numeric box
        touch(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0));
        List<com.selvimex.domain.form.Field> answers = com.selvimex.pdi.fragment.PdiAppJobsTest.savedAnswers(form, id, "7");
        assertEquals("7", answers.get(0).getValue());
        assertEquals("Y", answers.get(1).getValue());
        forgetFileProviderRoots(); // the roots an earlier test's files kept
        StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
            press(form, R.id.printPdf);
            return null;
        });
        String pdf = StandIn.openedPdf(form);
        assertTrue(pdf, pdf.contains("(oilLevel: 7)") && pdf.contains("(noLeaks: Y)"));
        press(form, R.id.submit);
        for (int i = 0; i < 200 && !"Pending".equals(storedInspection(id).getInspectionStatus()); i++)
            settle();
        assertEquals("Pending", storedInspection(id).getInspectionStatus());
    }

    /** A new PDI's left menu "Inspection information" opens the AGCO inspection info of its serial; its External comments typed and saved are stored, and the Save says so once. */
    @Test
    public void newPdiInspectionInfoStoresItsExternalComments() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null; // the catalogs an earlier test's app kept
        AgcoCustomActivity app = signIn();
        newPdi(app);
        inspectOnTheNewForm(app, "SN-R8C-AG7", "Pre-delivery check");
        InspectionFormActivity form = createdInspectionOpened(app);
        String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
        assertEquals("SN-R8C-AG7", serialOfTheAgcoInspectionInfo(form));
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.tvComments), "agco-new-pdi-inspection-info");
        com.selvimex.channelconnect.activity.SignInTest.type(form.findViewById(R.id.tvComments), "Dent on the cab door");
        press(form, R.id.saveItem);
        for (int i = 0; i < 200 && storedInspection(id).getComments() == null; i++)
            settle();
        assertEquals("Dent on the cab door", storedInspection(id).getComments().get(0).getComments());
        assertEquals("External", storedInspection(id).getComments().get(0).getCommentType());
        String saved = savedMessage(form);
        for (int i = 0; i < 200 && alertsSaying(saved).isEmpty(); i++)
            settle();
        settle(); // a second receiver's alert would show by now
        assertEquals(1, alertsSaying(saved).size()); // the information's own success message, once
        com.selvimex.channelconnect.activity.SignInTest.look(alertsSaying(saved).get(0).getWindow().getDecorView(), "agco-inspection-info-saved");
    }

    /** A new PDI whose information was saved (which replaces the app's form with the saved one), then answered and saved, keeps its answers through a visit to its summary: Submit stores it Pending with them, and the form still shows them. */
    @Test
    public void newPdiAnsweredAfterItsInformationWasSavedIsSubmittedWithItsAnswersAfterItsSummary() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null; // the catalogs an earlier test's app kept
        AgcoCustomActivity app = signIn();
        newPdi(app);
        inspectOnTheNewForm(app, "SN-R10C-TX41", "Pre-delivery check");
        InspectionFormActivity form = createdInspectionOpened(app);
        String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
        assertEquals("SN-R10C-TX41", serialOfTheAgcoInspectionInfo(form));
        com.selvimex.channelconnect.activity.SignInTest.type(form.findViewById(R.id.tvComments), "Dent on the cab door");
        press(form, R.id.saveItem);
        String saved = savedMessage(form);
        for (int i = 0; i < 200 && alertsSaying(saved).isEmpty(); i++)
            settle();
        touch(alertsSaying(saved).get(0).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        form.onBackPressed(); // back to the form's questions
        for (int i = 0; i < 10; i++)
            settle();
        answerOilLevel(form, "58");
        touch(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0)); // No leaks
        com.selvimex.pdi.fragment.PdiAppJobsTest.savedAnswers(form, id, "58");
        summaryVisited(form);
        press(form, R.id.submit);
        for (int i = 0; i < 200 && !"Pending".equals(storedInspection(id).getInspectionStatus()); i++)
            settle();
        com.selvimex.domain.inspection.InspectionForm stored = storedInspection(id);
        assertEquals("Pending", stored.getInspectionStatus());
        List<com.selvimex.domain.form.Field> answers = stored.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields();
        assertEquals("58", answers.get(0).getValue());
        assertEquals("Y", answers.get(1).getValue());
        assertTrue(shownOnTheForm(form, "58"));
        assertTrue(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0).isChecked());
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.mainLayout), "agco-new-pdi-submitted");
    }

    /** Answers given after a reply replaced the app's form (the information's Save, then the form's own Save) are those a visit to the summary keeps and Submit stores. */
    @Test
    public void answersGivenAfterASavedReplyAreKeptThroughTheSummary() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null; // the catalogs an earlier test's app kept
        AgcoCustomActivity app = signIn();
        newPdi(app);
        inspectOnTheNewForm(app, "SN-R10C-TX42", "Pre-delivery check");
        InspectionFormActivity form = createdInspectionOpened(app);
        String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
        serialOfTheAgcoInspectionInfo(form);
        press(form, R.id.saveItem); // the information's Save
        String saved = savedMessage(form);
        for (int i = 0; i < 200 && alertsSaying(saved).isEmpty(); i++)
            settle();
        touch(alertsSaying(saved).get(0).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        form.onBackPressed();
        for (int i = 0; i < 10; i++)
            settle();
        answerOilLevel(form, "58");
        summaryVisited(form);
        assertTrue(shownOnTheForm(form, "58"));
        com.selvimex.pdi.fragment.PdiAppJobsTest.savedAnswers(form, id, "58");
        for (int i = 0; i < 10; i++)
            settle();
        touch(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)); // the Save's confirmation
        answerOilLevel(form, "60");
        summaryVisited(form);
        press(form, R.id.submit);
        for (int i = 0; i < 200 && !"Pending".equals(storedInspection(id).getInspectionStatus()); i++)
            settle();
        assertEquals("60", storedInspection(id).getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(0).getValue());
    }

    /** Whether the form's fields show the text once drawn again: they are drawn when their catalogs, fetched on a thread of the form's own, are in. */
    private static boolean shownOnTheForm(InspectionFormActivity form, String text) throws Exception {
        for (int i = 0; i < 200 && !texts(form.findViewById(R.id.mainLayout), new ArrayList<>()).contains(text); i++)
            settle();
        return texts(form.findViewById(R.id.mainLayout), new ArrayList<>()).contains(text);
    }

    /** Types the answer into the form's first shown box (Oil level), taken 1.5 s after typing stops. */
    private static void answerOilLevel(InspectionFormActivity form, String answer) throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.type(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), EditText.class).stream().filter(View::isShown).findFirst().get(), answer);
        for (int i = 0; i < 5; i++)
            settle();
    }

    /** The summary opened by the left menu's header and closed by its back arrow; the left menu is then slid shut. */
    private static void summaryVisited(InspectionFormActivity form) throws Exception {
        com.selvimex.pdi.activity.InspectionNewActivity summary = com.selvimex.pdi.fragment.PdiAppJobsTest.summaryFromTheLeftMenu(form);
        touch(summary.backArrowIcon);
        shadowOf(form).receiveResult(summary.getIntent(), shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        settle();
        slideShut(FormLeftNavigationHelper.getInstance().mDrawerLayout, FormLeftNavigationHelper.getInstance().leftNavView);
        settle();
    }

    /** The message the information's Save shows: the served one, else the app's own. */
    private static String savedMessage(InspectionFormActivity form) {
        String saved = com.selvimex.common.LocalizationHelper.getMessageDisplayValue(form.getString(R.string.Msg_Form_Saved_Success));
        return saved == null || saved.isEmpty() ? form.getString(R.string.save_success) : saved;
    }

    /** The shown alerts whose message is the text. */
    private static List<android.app.AlertDialog> alertsSaying(String text) {
        List<android.app.AlertDialog> alerts = new ArrayList<>();
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (shown instanceof android.app.AlertDialog && shown.isShowing() && text.equals(String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage())))
                alerts.add((android.app.AlertDialog) shown);
        return alerts;
    }

    /** The inspection of that id as the stand-in stores it. */
    private static com.selvimex.domain.inspection.InspectionForm storedInspection(String id) throws Exception {
        return new com.google.gson.Gson().fromJson(StandIn.stored("/inspectionForm", id).get(0), com.selvimex.domain.inspection.InspectionForm.class);
    }

    /** A served PDI from the My PDI list: a text and a choice answered are saved with it, the left menu header opens its summary (status and id; it lists its sections, not the answers), on whose close the form shows the answers again, with the print feature its PDF holds the answers, and its submit (which takes the menu away) stores it as Pending. */
    @Test
    public void servedPdiIsAnsweredSavedSubmittedAndPrinted() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        com.selvimex.channelconnect.activity.SignInTest.type(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), EditText.class).get(0), "Scratch on the hood");
        touch(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0));
        for (int i = 0; i < 4; i++)
            settle(); // the typed text is taken 1.5 s after typing stops
        press(form, R.id.saveItem);
        com.selvimex.domain.inspection.InspectionForm stored = null;
        for (int i = 0; i < 200 && (stored == null || !"Scratch on the hood".equals(stored.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(0).getValue())); i++) {
            settle();
            stored = new com.google.gson.Gson().fromJson(StandIn.stored("/pdi", "41001").get(0), com.selvimex.domain.inspection.InspectionForm.class);
        }
        List<com.selvimex.domain.form.Field> answers = stored.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields();
        assertEquals("Scratch on the hood", answers.get(0).getValue());
        assertEquals("Y", answers.get(1).getValue());
        com.selvimex.pdi.activity.InspectionNewActivity summary = com.selvimex.pdi.fragment.PdiAppJobsTest.summaryFromTheLeftMenu(form);
        assertEquals("41001", summary.text_Record_id.getText().toString());
        com.selvimex.channelconnect.activity.SignInTest.look(summary.text_Record_id, "agco-pdi-summary");
        assertEquals("Draft", ((TextView) summary.findViewById(R.id.text_status)).getText().toString());
        touch(summary.backArrowIcon);
        shadowOf(form).receiveResult(summary.getIntent(), shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        assertTrue(shownOnTheForm(form, "Scratch on the hood"));
        assertTrue(com.selvimex.channelconnect.activity.SignInTest.views(form.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0).isChecked());
        forgetFileProviderRoots(); // the roots an earlier test's files kept
        StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
            press(form, R.id.printPdf);
            return null;
        });
        String pdf = StandIn.openedPdf(form);
        assertTrue(pdf, pdf.contains("(damageNotes: Scratch on the hood)") && pdf.contains("(customerInformed: Y)"));
        press(form, R.id.submit);
        for (int i = 0; i < 200 && !"Pending".equals(stored.getInspectionStatus()); i++) {
            settle();
            stored = new com.google.gson.Gson().fromJson(StandIn.stored("/pdi", "41001").get(0), com.selvimex.domain.inspection.InspectionForm.class);
        }
        assertEquals("Pending", stored.getInspectionStatus());
    }

    /** On mobile data, which the AGCO app uses without asking (no cellular notice is set), the served PDI's Submit reaches the server: it stores it as Pending. */
    @Test
    public void servedPdiSubmittedOnMobileDataIsStoredAsPending() throws Exception {
        InspectionFormActivity form = formOpenedFromTheList();
        com.selvimex.pdi.fragment.PdiAppJobsTest.onNetwork(MainActivity.getInstance(), ConnectivityManager.TYPE_MOBILE); // the device leaves Wi-Fi
        settle();
        press(form, R.id.submit);
        com.selvimex.domain.inspection.InspectionForm stored = null;
        for (int i = 0; i < 200 && (stored == null || !"Pending".equals(stored.getInspectionStatus())); i++) {
            settle();
            stored = new com.google.gson.Gson().fromJson(StandIn.stored("/pdi", "41001").get(0), com.selvimex.domain.inspection.InspectionForm.class);
        }
        assertEquals("Pending", stored.getInspectionStatus());
        com.selvimex.channelconnect.activity.SignInTest.look(form.findViewById(R.id.mainLayout), "agco-pdi-submitted-on-mobile-data");
    }

    /** Opens PDI-41001 from the My PDI list, as its row's tap does. */
    private static InspectionFormActivity formOpenedFromTheList() throws Exception {
        ListView list = listOpenedBy(R.id.layoutMyPDI);
        AgcoCustomActivity app = (AgcoCustomActivity) MainActivity.getInstance();
        int row = 0;
        while (!"PDI-41001".equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_home_itemvalue)).getText().toString()))
            row++;
        com.selvimex.pdi.fragment.PdiAppJobsTest.onWifi(app); // on Wi-Fi: no prompt before opening, and the form is posted
        settle(); // the broadcast reaches the app
        tapRow(list, row);
        Intent open = StandIn.nextStarted(app);
        assertNotNull("the form opens", open);
        assertEquals(InspectionFormActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("41001", open.getStringExtra("product_id"));
        InspectionFormActivity form = Robolectric.buildActivity(InspectionFormActivity.class, open).setup().get();
        for (int i = 0; i < 10; i++)
            settle();
        return form;
    }
}
