package com.selvimex.pdi.fragment;

import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.press;
import static com.selvimex.channelconnect.activity.SignInTest.slideOpen;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvimex.components.inbox.MZInboxFragment;
import java.util.Map;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.logintask.LoginTask;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableRowsActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.AgcoCustomActivity;
import com.selvimex.pdi.agco.AgcoStartTest;
import com.selvimex.channelconnect.activity.SignInTest;
import com.selvimex.service.StandIn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.cache.CacheDownloadIntentService;
import com.selvimex.stubserver.StubServer;

import models.UserSessionInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The inspections app against the server stand-in: sign-in, forgotten and changed password,
 * profile, the inbox, saving an inspection, its PDF and quote, and form templates.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn: the legacy measure makes a row twice its height, its centre below the list
public class PdiAppJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        AccessControlManager.rolePreferences = null; // the roles the portal sessions here kept
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static Fragment shown(AppCompatActivity app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static AgcoCustomActivity signIn(String user, String password) throws Exception {
        AgcoCustomActivity app = AgcoStartTest.started();
        settle(5);
        Fragment login = shown(app);
        AgcoStartTest.toUserIdLogin(login);
        SignInTest.type(login.getView().findViewById(R.id.txtUserName), user);
        SignInTest.type(login.getView().findViewById(R.id.txtPassword), password);
        touch(login.getView().findViewById(R.id.signIn));
        for (int i = 0; i < 200 && shown(app) == login; i++)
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

    /** BrandsListFragment (which nothing creates) lists the brands handed to it and gives the tapped row to the new inspection form. */
    @Test
    public void brandsListGivesTheTappedBrandToTheNewInspectionForm() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        BrandsListFragment brands = new BrandsListFragment();
        Bundle args = new Bundle();
        args.putString("com.selvimex.pdi.get_brands_return_object", "[{attributes:[{name:master_Code,value:AG}]},{attributes:[{name:master_Code,value:MF}]}]");
        brands.setArguments(args);
        app.getFragmentManager().beginTransaction().add(android.R.id.content, brands).commitNow();
        ListView list = brands.getView().findViewById(R.id.lv_pdi);
        assertEquals("MF", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        tapRow(list, 1);
        settle(1);
        assertEquals(1, NewInspectionFormFragment.mSelectedIndex);
    }

    /** InspectionAlternateNewActivity (started only by InspNewRelatedInspectionsFragment, which nothing creates) opens a new inspection on the form its starter prepared, not on a blank one. */
    @Test
    public void alternateNewInspectionOpensOnThePreparedForm() throws Exception {
        AgcoCustomActivity app = openInspections();
        InspectionForm prepared = new InspectionForm();
        prepared.setInspectionType("PreDelivery");
        app.setInspectionForm(prepared);
        InspConstants.IS_IT_IN_EDIT_MODE = false;
        InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
        Robolectric.buildActivity(com.selvimex.pdi.activity.InspectionAlternateNewActivity.class,
                new Intent(app, com.selvimex.pdi.activity.InspectionAlternateNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)).setup();
        settle(2);
        assertTrue("opened on the prepared form", MainActivity.getMainActivityInstance().getInspectionForm() == prepared);
        assertTrue("its parties are set up", prepared.getRequestor() != null);
    }

    /** Signs in and opens the inspections inbox the way the portal's navigation does. */
    public static AgcoCustomActivity openInspections() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        InspectionSpecs.getInstance().initInspectionSpecs("INBOX", app, R.id.content_frame,
                app.findViewById(R.id.drawer_layout), app.findViewById(R.id.left_drawer), "SB_INSPECTION");
        settle(5);
        return app;
    }

    private static InspectionForm saveInspection(AgcoCustomActivity app, String code, boolean isNew) throws Exception {
        InspectionForm form = new InspectionForm();
        form.setInspectionCode(code);
        form.setInspectionStatus("Draft");
        form.setFormCategory("InspectionForm");
        app.setInspectionForm(form);
        InspConstants.IS_IT_NEW_INSPECTION = isNew;
        InspectionActionHandler.getInstance().saveInspectionForm(form);
        for (int i = 0; i < 200 && app.getInspectionForm().getId() == null; i++)
            settle(1);
        return form;
    }

    @Test
    public void newInspectionIsSavedAndReopensForEditing() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-7", true);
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
        saveInspection(app, "INSP-8", false);
        assertTrue("the saved inspection is listed", queueRow(app, "INSP-8") >= 0);
        WorkQueueFragment queue = (WorkQueueFragment) shown(app);
        SignInTest.look(queue.getView(), "inspection-tabs");
        assertEquals(queue.mPdiList.size(), ((ListView) queue.getView().findViewById(R.id.lv_pdi)).getAdapter().getCount());
        assertEquals("No results found", ((TextView) queue.getView().findViewById(R.id.txtNoResultsFound)).getText().toString()); // the line an empty queue shows
    }

    /** Shows the work queue anew (its Downloads tab and back) and scrolls it on until the inspection coded so is listed; gives its row, else -1. */
    private static int queueRow(AgcoCustomActivity app, String code) throws Exception {
        SignInTest.touchTab(app, "Downloads");
        settle(2);
        SignInTest.touchTab(app, "Inbox");
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            settle(1);
            WorkQueueFragment queue = (WorkQueueFragment) shown(app);
            for (int r = 0; queue.mPdiList != null && r < queue.mPdiList.size(); r++)
                for (Attributes a : queue.mPdiList.get(r).getAttributes())
                    row = code.equals(a.getValue()) ? r : row;
            if (row < 0 && queue.mPdiList != null && !queue.mPdiList.isEmpty()) // scrolled to the end: the next page loads
                queue.onScroll(queue.getView().findViewById(R.id.lv_pdi), queue.mPdiList.size() - 1, 1, queue.mPdiList.size());
        }
        return row;
    }

    @Test
    public void inspectionDownloadedFromTheWorkQueueIsListedInDownloads() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-34", false);
        SignInTest.touchTab(app, "Downloads");
        settle(2);
        SignInTest.touchTab(app, "Inbox");
        String first = null;
        for (int i = 0; i < 200 && first == null; i++) {
            settle(1);
            WorkQueueFragment queue = (WorkQueueFragment) shown(app);
            for (int a = 0; queue.mPdiList != null && !queue.mPdiList.isEmpty() && a < queue.mPdiList.get(0).getAttributes().length; a++)
                if ("master_InspectionCode".equals(queue.mPdiList.get(0).getAttributes()[a].getName()))
                    first = queue.mPdiList.get(0).getAttributes()[a].getValue();
        }
        ListView list = shown(app).getView().findViewById(R.id.lv_pdi);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000); // free storage on the device
        NetworkDetector.isCellularSelected = false; // no prompt before downloading on a cellular network
        touch(shownRow(list, 0).findViewById(R.id.img_Status));
        for (int i = 0; i < 200 && app.getForms().isEmpty(); i++)
            settle(1);
        SignInTest.touchTab(app, "Downloads");
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 200 && listed.isEmpty(); i++) {
            settle(1);
            listed.clear();
            ListView shownList = shown(app) instanceof DownloadFragment ? shown(app).getView().findViewById(R.id.lv_pdi) : null;
            for (int r = 0; shownList != null && shownList.getAdapter() != null && r < shownList.getAdapter().getCount(); r++)
                listed.add(((InspectionForm[]) shownList.getAdapter().getItem(r))[0].getInspectionCode());
        }
        assertEquals(Arrays.asList(first), listed);
    }

    @Test
    public void forgottenPasswordIsAskedForAKnownLoginOnly() throws Exception {
        AgcoCustomActivity app = AgcoStartTest.started();
        settle(2);
        AgcoStartTest.toUserIdLogin(shown(app));
        SignInTest.look(shown(app).getView(), "pdi-user-id-sign-in");
        touch(shown(app).getView().findViewById(R.id.forgotPassword));
        settle(2);
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) shown(app);
        SignInTest.look(forgot.getView(), "pdi-forgot-password");
        TextView result = forgot.getView().findViewById(R.id.forgotPasswordResultText);
        SignInTest.type(forgot.getView().findViewById(R.id.registeredEmailEditText), "nobody");
        touch(app.fields.mOptionsMenu.findItem(R.id.sendItem).getActionView());
        for (int i = 0; i < 200 && result.getText().length() == 0; i++)
            settle(1);
        assertEquals("No user with this login id or e-mail", result.getText().toString());

        SignInTest.type(forgot.getView().findViewById(R.id.registeredEmailEditText), "insp1");
        touch(app.fields.mOptionsMenu.findItem(R.id.sendItem).getActionView());
        for (int i = 0; i < 200 && result.getText().toString().startsWith("No user"); i++)
            settle(1);
        assertEquals("Your password has sent to your registered email ID", result.getText().toString());
    }

    private static void changePassword(AgcoCustomActivity app, String old, String changed) throws Exception {
        app.navigateToTabFragment(app.getProfileFragment()); // LEFT: nothing in the AGCO app opens this profile: its drawer row is dimmed and unhandled (AgcoNavItemsExpandableListAdapter keeps only rows 0-3 and 13-15), and the portal helper that opens it is created by nothing
        settle(2);
        touch(app.getProfileFragment().getView().findViewById(R.id.changePasswordLayout));
        settle(2);
        Fragment change = shown(app);
        SignInTest.look(change.getView(), "pdi-change-password");
        SignInTest.type(change.getView().findViewById(R.id.oldPasswordEditText), old);
        SignInTest.type(change.getView().findViewById(R.id.newPasswordEditText), changed);
        SignInTest.type(change.getView().findViewById(R.id.confirmNewPasswordEditText), changed);
        touch(change.getView().findViewById(R.id.changePasswordButton));
        for (int i = 0; i < 200 && shown(app) == change; i++)
            settle(1);
    }

    private static void signInAgain(AgcoCustomActivity app, String password) throws Exception {
        app.doLogout();
        settle(2);
        Fragment login = shown(app);
        AgcoStartTest.toUserIdLogin(login);
        SignInTest.type(login.getView().findViewById(R.id.txtUserName), "insp1");
        SignInTest.type(login.getView().findViewById(R.id.txtPassword), password);
        touch(login.getView().findViewById(R.id.signIn));
        for (int i = 0; i < 200 && shown(app) == login; i++)
            settle(1);
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        changePassword(app, "insp1-pass", "insp1-new");
        signInAgain(app, "insp1-new");
        assertTrue("signed in with the new password: " + shown(app), shown(app) instanceof HomeFragment);
        changePassword(app, "insp1-new", "insp1-pass");
        signInAgain(app, "insp1-pass");
        assertTrue(shown(app) instanceof HomeFragment);
    }

    /** A sign-in keeps no password as typed on the device; signed out, the offline sign-in still takes the same one. */
    @Test
    public void signInKeepsNoPlainPasswordAndTheOfflineSignInTakesItAgain() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        assertTrue(shown(app) instanceof HomeFragment);
        assertFalse(app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getAll().containsValue("insp1-pass"));
        StandIn.offline(app, () -> {
            signInAgain(app, "insp1-pass");
            return null;
        });
        assertTrue("signed in offline: " + shown(app), shown(app) instanceof HomeFragment);
    }

    /** Signs in, opens the inspections and saves a new inspection coded so, whose summary then opens as the save starts it. */
    private static InspectionNewActivity summaryOf(String code) throws Exception {
        AgcoCustomActivity app = openInspections();
        onWifi(app); // the summary offers its print items online only
        keepPortalSession(app);
        saveInspection(app, code, true);
        InspectionNewActivity screen = Robolectric.buildActivity(InspectionNewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle(2);
        NetworkDetector.isWifi = false; // as the form tests leave it
        return screen;
    }

    /** With the tenant's print feature, the summary's Print PDF downloads the inspection's PDF and opens it for viewing. */
    @Test
    public void inspectionPdfIsGenerated() throws Exception {
        InspectionNewActivity screen = summaryOf("INSP-9");
        Object id = MainActivity.getMainActivityInstance().getInspectionForm().getId();
        SignInTest.forgetFileProviderRoots(); // the roots an earlier test's files kept
        StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
            press(screen, R.id.printPdf);
            return null;
        });
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            settle(1);
            chooser = shadowOf(screen).getNextStartedActivity();
        }
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + id + ".pdf"));
        String text = new String(java.nio.file.Files.readAllBytes(new java.io.File(screen.getFilesDir(), id + ".pdf").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("%PDF") && text.contains("(inspectionCode: INSP-9)"));
    }

    /** The summary's menu item creates the related entity of that type from the inspection, which comes back holding the relation. */
    private static com.selvimex.domain.common.EntityRelation createdFromTheSummary(String code, int item, String type) throws Exception {
        InspectionNewActivity screen = summaryOf(code);
        InspectionForm saved = MainActivity.getMainActivityInstance().getInspectionForm();
        press(screen, item);
        for (int i = 0; i < 200 && MainActivity.getMainActivityInstance().getInspectionForm() == saved; i++)
            settle(1);
        InspectionForm updated = MainActivity.getMainActivityInstance().getInspectionForm();
        assertEquals(saved.getId(), updated.getId());
        assertEquals(type, updated.getEntityRelations().get(0).getRelationType());
        return updated.getEntityRelations().get(0);
    }

    @Test
    public void quoteIsCreatedFromTheInspection() throws Exception {
        assertTrue(createdFromTheSummary("INSP-10", R.id.createQuote, "ServiceQuote").getRelatedId() != null);
    }

    @Test
    public void claimIsCreatedFromTheInspection() throws Exception {
        Object claim = createdFromTheSummary("INSP-41", R.id.createClaim, "Claim").getRelatedId();
        assertEquals("INSP-41", StandIn.stored("/claim/retrieve", claim.toString()).get(0).getAsJsonObject().get("inspectionCode").getAsString());
    }

    /** The search tab's saved searches list the user's inspection templates; one opens as a saved search, listing the inspections with the columns it names. */
    @Test
    public void savedSearchesListTheInspectionTemplates() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-23", false);
        // the work queue's own list has come first: it answers on the same broadcast as the saved search
        for (int i = 0; i < 200 && ((WorkQueueFragment) shown(app)).mPdiList == null; i++)
            settle(1);
        SignInTest.touchTab(app, "Search");
        settle(2);
        Fragment search = shown(app);
        SignInTest.look(search.getView(), "inspection-search");
        touch(search.getView().findViewById(R.id.saved_search));
        ListView list = search.getView().findViewById(R.id.myPdiList);
        for (int i = 0; i < 200 && !(list.getAdapter() instanceof com.selvimex.pdi.adapter.SavedSearchAdapter); i++)
            settle(1);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        settle(2);
        assertTrue("saved search shown: " + shown(app), shown(app) instanceof SavedSearchFragment);
        search = shown(app);
        assertEquals("9200", search.getArguments().getString("search_id"));
        Attributes[] row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            settle(1);
            list = search.getView().findViewById(R.id.lv_pdi);
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0)
                row = ((HomeList) list.getAdapter().getItem(0)).getAttributes();
        }
        List<String> columns = new ArrayList<>();
        for (Attributes a : row)
            columns.add(a.getName());
        assertEquals(Arrays.asList("master_InspectionCode", "master_InspectionStatus", "master_Id"), columns);
        assertEquals("My inspections", ((TextView) search.getView().findViewById(R.id.saved_search)).getText().toString());
    }

    /** A term searched on an opened saved search lists what it finds, not those rows after the ones shown before. */
    @Test
    public void savedSearchSearchedForATermListsOnlyWhatItFinds() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-24", false);
        for (int i = 0; i < 200 && ((WorkQueueFragment) shown(app)).mPdiList == null; i++)
            settle(1);
        SignInTest.touchTab(app, "Search");
        settle(2);
        touch(shown(app).getView().findViewById(R.id.saved_search));
        ListView templates = shown(app).getView().findViewById(R.id.myPdiList);
        for (int i = 0; i < 200 && !(templates.getAdapter() instanceof com.selvimex.pdi.adapter.SavedSearchAdapter); i++)
            settle(1);
        tapRow(templates, 0);
        settle(2);
        Fragment search = shown(app);
        ListView list = search.getView().findViewById(R.id.lv_pdi);
        TextView total = search.getView().findViewById(R.id.result_count);
        for (int i = 0; i < 200 && (list.getAdapter() == null || !total.getText().toString().equals("" + list.getAdapter().getCount())); i++)
            settle(1); // the list scrolled on till all it found is shown
        int before = list.getAdapter().getCount();
        SignInTest.look(search.getView(), "saved-search");
        EditText field = search.getView().findViewById(R.id.et_searchview);
        SignInTest.type(field, "INSP-24");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        for (int i = 0; i < 200 && list.getAdapter().getCount() == before; i++)
            settle(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("INSP-24", ((HomeList) list.getAdapter().getItem(0)).getAttributes()[0].getValue());
    }

    /** The work queue scrolled on past its first page and shown again lists its first page again. */
    @Test
    public void workQueueShownAgainAfterALaterPageListsItsFirstPage() throws Exception {
        AgcoCustomActivity app = openInspections();
        for (int i = 50; i <= 60; i++)
            saveInspection(app, "INSP-" + i, false);
        assertTrue("a later page is listed", queueRow(app, "INSP-60") >= 10);
        String first = ((WorkQueueFragment) shown(app)).mPdiList.get(0).getAttributes()[0].getValue();
        assertEquals(0, queueRow(app, first));
    }

    /** An answer changed while offline is kept on the device; the Downloads tab's sync all sends it once online. */
    @Test
    public void inspectionEditedOfflineIsSentBySyncAll() throws Exception {
        AgcoCustomActivity app = openInspections();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        Gson gson = new Gson();
        InspectionForm form = gson.fromJson("{\"locale\":{},\"attachments\":[]}", InspectionForm.class);
        form.setInspectionCode("INSP-42");
        form.setInspectionStatus("Draft");
        form.setFormCategory("InspectionForm");
        FormInstance instance = new FormInstance();
        instance.setFormDefinition(gson.fromJson(StandIn.stored("/inspectionForm/definition", "61").get(0), FormDefinition.class));
        form.setFormInstance(instance);
        app.setInspectionForm(form);
        InspConstants.IS_IT_NEW_INSPECTION = false;
        InspectionActionHandler.getInstance().saveInspectionForm(form);
        for (int i = 0; i < 200 && app.getInspectionForm().getId() == null; i++)
            settle(1);
        InspectionForm saved = app.getInspectionForm();
        String id = saved.getId().toString();
        try {
            shadowOf(network).setActiveNetworkInfo(null);
            saved.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0)
                    .getFields().get(0).setValue("5");
            InspectionActionHandler.getInstance().saveInspectionForm(saved);
            assertEquals(false, app.getSyncedForm(id));

            shadowOf(network).setActiveNetworkInfo(online);
            NetworkDetector.isCellularSelected = false; // no prompt before syncing on a cellular network
            SignInTest.touchTab(app, "Downloads");
            settle(2);
            touch(app.fields.mOptionsMenu.findItem(R.id.newItem).getActionView().findViewById(R.id.textViewNew));
            Field oilLevel = null;
            for (int i = 0; i < 200 && (oilLevel == null || oilLevel.getValue() == null); i++) {
                settle(1);
                oilLevel = gson.fromJson(StandIn.stored("/inspectionForm", id).get(0), InspectionForm.class).getFormInstance()
                        .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(0);
            }
            assertEquals("5", oilLevel.getValue());
            for (int i = 0; i < 200 && !app.getSyncedForm(id); i++)
                settle(1);
            assertTrue("the device copy is marked synced", app.getSyncedForm(id));
        } finally {
            settle(20);
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void formTemplateIsDownloadedForOfflineUse() throws Exception {
        AgcoCustomActivity app = openInspections();
        press(app, R.id.formDefinitions);
        settle(2);
        FormTemplatesFragment templates = (FormTemplatesFragment) shown(app);
        ListView list = templates.getView().findViewById(R.id.list_formTemplates);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
            settle(1);
        SignInTest.look(list, "form-templates");
        touch(shownRow(list, 0).findViewById(R.id.chk_downloadForm));
        press(app, R.id.downloadForOffline);
        for (int i = 0; i < 200 && app.getFormTemplateList().isEmpty(); i++)
            settle(1);
        assertEquals(1, app.getFormTemplateList().size());
        assertTrue(app.getFormTemplates().containsKey("61"));
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        ProfileFragment profile = app.getProfileFragment();
        app.navigateToTabFragment(profile); // LEFT: nothing in the AGCO app opens this profile: its drawer row is dimmed and unhandled (AgcoNavItemsExpandableListAdapter keeps only rows 0-3 and 13-15), and the portal helper that opens it is created by nothing
        TextView phone = null;
        for (int i = 0; i < 200 && (phone == null || phone.getText().length() == 0); i++) {
            settle(1);
            phone = profile.getView() == null ? null : profile.getView().findViewById(R.id.phoneValue);
        }
        assertEquals("555-0103", phone.getText().toString());
        assertEquals("Ines Inspector", ((TextView) profile.getView().findViewById(R.id.username)).getText().toString());
        assertEquals("insp1@dealer.test", ((TextView) profile.getView().findViewById(R.id.emailValue)).getText().toString());
        SignInTest.look(profile.getView(), "pdi-profile");
    }

    /** The profile's edit opens the user's details for editing; a changed address line is saved to the server. */
    @Test
    public void profileEditSavesTheChangedAddress() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null;
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        // the address types, as the inspections' start asks for them (its tabs would come back over the profile's screens)
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getAppCatalogs(app, Arrays.asList("AddressType"));
        for (int i = 0; i < 200 && (app.fields.datasource.getCatalogs(app, "AddressType") == null || app.fields.datasource.getCatalogs(app, "AddressType").isEmpty()); i++) {
            runDownloads();
            settle(1);
        }
        View edit = profileEdit(app);
        SignInTest.look(edit, "pdi-profile-edit");
        assertEquals("Ines", ((EditText) edit.findViewById(R.id.firstNameValue)).getText().toString());
        assertEquals("1 Main St", ((EditText) edit.findViewById(R.id.addressLine1Value)).getText().toString());
        SignInTest.type(edit.findViewById(R.id.addressLine3Value), "Bay 36100");
        touch(edit.findViewById(R.id.saveButton));
        String saved = "";
        for (int i = 0; i < 200 && !saved.contains("Bay 36100"); i++) {
            settle(1);
            saved = String.valueOf(StandIn.stored("/user", "503"));
        }
        assertTrue(saved, saved.contains("\"address3\":\"Bay 36100\""));
    }

    /** Without the address types downloaded (no inspection started yet), the profile's edit still opens with the user's address. */
    @Test
    public void profileEditOpensBeforeTheAddressTypesAreDownloaded() throws Exception {
        View edit = profileEdit(signIn("insp1", "insp1-pass"));
        assertEquals("1 Main St", ((EditText) edit.findViewById(R.id.addressLine1Value)).getText().toString());
    }

    /** The profile's edit screen, opened by the profile's edit once the profile shows the user. */
    private static View profileEdit(AgcoCustomActivity app) throws Exception {
        ProfileFragment profile = app.getProfileFragment();
        app.navigateToTabFragment(profile); // LEFT: nothing in the AGCO app opens this profile: its drawer row is dimmed and unhandled (AgcoNavItemsExpandableListAdapter keeps only rows 0-3 and 13-15), and the portal helper that opens it is created by nothing
        for (int i = 0; i < 200 && (profile.getView() == null
                || ((TextView) profile.getView().findViewById(R.id.phoneValue)).getText().length() == 0); i++)
            settle(1);
        touch(profile.getView().findViewById(R.id.editLayout));
        settle(2);
        assertTrue("edit shown: " + shown(app), shown(app) instanceof ChangeProfileFragment);
        return shown(app).getView();
    }

    /** Opens the app's drawer as a user does, a swipe in from the screen's left edge, and taps the row it shows labelled name. */
    private static void openFromDrawer(AgcoCustomActivity app, String name) throws Exception {
        androidx.drawerlayout.widget.DrawerLayout layout = app.findViewById(R.id.drawer_layout);
        ExpandableListView drawer = app.findViewById(R.id.left_drawer);
        long t = android.os.SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        int[] x = {1, 40, 120, 200, 200};
        for (int i = 0; i < x.length; i++)
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * i, i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i < x.length - 1 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, x[i], y, 0));
        slideOpen(layout, drawer);
        SignInTest.look(drawer, "pdi-drawer");
        int row = -1;
        for (int i = 0; row < 0 && i < drawer.getCount(); i++)
            for (TextView label : textViews(shownRow(drawer, i), new ArrayList<>()))
                if (name.equals(label.getText().toString()))
                    row = i;
        assertTrue(name + " is in the drawer", row >= 0);
        tapRow(drawer, row);
        com.selvimex.channelconnect.activity.SignInTest.slideShut(layout, drawer);
        settle(2);
    }

    /** Chooses the second listed language on the settings' language screen and saves it. */
    private static AgcoCustomActivity chooseSecondLanguage() throws Exception {
        return chooseSecondLanguage(false);
    }

    /** As chooseSecondLanguage, the user first leaving the app on the language screen and coming back to it when asked. */
    private static AgcoCustomActivity chooseSecondLanguage(boolean leaveAndReturn) throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        openFromDrawer(app, "Settings");
        touch(shown(app).getView().findViewById(R.id.layLangSelection));
        settle(2);
        LanguageSelectionFragment languages = (LanguageSelectionFragment) shown(app);
        ListView list = languages.getView().findViewById(R.id.listLanguages);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++)
            settle(1);
        SignInTest.look(list, "pdi-languages");
        if (leaveAndReturn) { // paused as the device does when the user turns to another app's screen, resumed on return
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(app);
            ReflectionHelpers.callInstanceMethod(android.app.Activity.class, app, "performResume",
                    ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "returned"));
            settle(2);
        }
        tapRow(list, 1);
        touch(app.fields.mOptionsMenu.findItem(R.id.saveItem).getActionView().findViewById(R.id.btn_save));
        for (int i = 0; i < 200 && !"spa".equals(app.getPreference("LANG_CODE")); i++)
            settle(1);
        // the chosen language's catalogs, labels and messages come one after the other: the last answer ends here, not in the next test
        for (int i = 0; i < 200 && !com.selvimex.common.LocalizationHelper.isAppMessagesDownloaded; i++)
            settle(1);
        return app;
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() throws Exception {
        AgcoCustomActivity app = chooseSecondLanguage();
        assertEquals("spa", app.getPreference("LANG_CODE"));
        assertEquals("MEX", app.getPreference("COUNTRY_CODE"));
        assertEquals("2", app.getPreference("LOCALE_ID"));
    }

    /** The language screen, left for another app and returned to, still offers its Save. */
    @Test
    public void languageChosenAfterLeavingTheAppAndReturningIsSaved() throws Exception {
        assertEquals("spa", chooseSecondLanguage(true).getPreference("LANG_CODE"));
    }

    @Test
    public void catalogsAreStoredInTheChosenLanguage() throws Exception {
        AgcoCustomActivity app = chooseSecondLanguage();
        List<CatalogItem> addressTypes = null;
        for (int i = 0; i < 200 && (addressTypes == null || addressTypes.isEmpty()); i++) {
            settle(1);
            addressTypes = app.fields.datasource.getCatalogs(app, "AddressType");
        }
        assertEquals(Arrays.asList("Billing", "Shipping"), addressTypes.get(0).getCatalogEntryCaches().stream()
                .map(CatalogEntryCaches::getEntryName).collect(Collectors.toList()));
        assertEquals("Shipping", com.selvimex.common.LocalizationHelper.getCatalogDisplayValue("SHIPPING"));
    }

    @Test
    public void labelsAndMessagesOfTheChosenLanguageAreShown() throws Exception {
        com.selvimex.common.ApplicationContext.localeLabelsMap = null;
        com.selvimex.common.ApplicationContext.localeMessagesMap = null;
        AgcoCustomActivity app = chooseSecondLanguage();
        for (int i = 0; i < 200 && com.selvimex.common.LocalizationHelper.getMessageDisplayValue("Msg form saved success") == null; i++)
            settle(1);
        assertEquals("Formulario guardado", com.selvimex.common.LocalizationHelper.getMessageDisplayValue("Msg form saved success"));
        openFromDrawer(app, "Home");
        assertEquals("Inspección de entrega", ((TextView) shown(app).getView().findViewById(R.id.txtView_PDI)).getText().toString());
    }

    @Test
    public void settingsProfileShowsTheSignedInLogin() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        openFromDrawer(app, "Settings");
        SignInTest.look(shown(app).getView(), "pdi-settings");
        touch(shown(app).getView().findViewById(R.id.layProfile));
        settle(2);
        assertTrue("profile shown: " + shown(app), shown(app) instanceof com.selvimex.pdi.agco.AgcoProfileFragment);
        SignInTest.look(shown(app).getView(), "pdi-settings-profile");
        assertEquals("insp1", ((TextView) shown(app).getView().findViewById(R.id.tvUserNameValue)).getText().toString());
    }

    @Test
    public void helpShowsTheUserGuide() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        openFromDrawer(app, "Help");
        android.webkit.WebView guide = shown(app).getView().findViewById(R.id.helpView);
        assertTrue(shadowOf(guide).getLastLoadedUrl(), shadowOf(guide).getLastLoadedUrl().endsWith("Mobile%20User%20Guide.pdf"));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        openFromDrawer(app, "About");
        assertTrue("about shown: " + shown(app), shown(app) instanceof AboutFragment);
        SignInTest.look(shown(app).getView(), "pdi-about");
        String about = ((TextView) shown(app).getView().findViewById(R.id.txtAbout)).getText().toString();
        assertTrue(about, about.contains("Version: 1.0"));
    }

    /** The portal's sign-in keeps the user session that the inspection screens read. */
    private static void keepPortalSession(AgcoCustomActivity app) throws Exception {
        MizeResponse[] session = new MizeResponse[1];
        Bundle login = new Bundle();
        login.putString("loginId", "insp1");
        login.putString("password", "insp1-pass");
        new LoginTask(response -> session[0] = response).onDoLogin(app, login);
        for (int i = 0; i < 200 && session[0] == null; i++)
            settle(1);
        Gson gson = new Gson();
        CommonUtilities.getInstance().saveUserInfo(app,
                gson.fromJson(gson.toJson(session[0].getItems().get(0)), UserSessionInfo.class));
        // and, as the portal's login screen does next, the user's roles (an earlier user's go at sign-out)
        AccessControlManager.rolePreferences = null;
        AccessControlManager.getInstance().saveRolePreference(app, "ROLESET",
                new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
    }

    /**
     * Opens the form of a saved inspection from its row in the work queue, on Wi-Fi (the form screen
     * posts its saves only then) and with the portal's user session that the form screens read.
     */
    public static InspectionFormActivity openForm(AgcoCustomActivity app, String code, String definition) throws Exception {
        return openForm(app, code, StandIn.stored("/inspectionForm/definition", definition).get(0));
    }

    /** The device on Wi-Fi, as the network's broadcast tells the app. */
    public static void onWifi(Context app) {
        onNetwork(app, ConnectivityManager.TYPE_WIFI);
    }

    /** The device connected through a network of the given type, as the network's broadcast tells the app. */
    public static void onNetwork(Context app, int type) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static InspectionFormActivity openForm(AgcoCustomActivity app, String code, com.google.gson.JsonElement definition) throws Exception {
        onWifi(app);
        keepPortalSession(app);
        Gson gson = new Gson();
        InspectionForm form = gson.fromJson("{\"locale\":{}}", InspectionForm.class);
        form.setInspectionCode(code);
        form.setInspectionStatus("Draft");
        form.setFormCategory("InspectionForm");
        FormInstance instance = new FormInstance();
        instance.setFormDefinition(gson.fromJson(definition, FormDefinition.class));
        form.setFormInstance(instance);
        app.setInspectionForm(form);
        InspConstants.IS_IT_NEW_INSPECTION = false;
        InspectionActionHandler.getInstance().saveInspectionForm(form);
        for (int i = 0; i < 200 && app.getInspectionForm().getId() == null; i++)
            settle(1);
        String id = app.getInspectionForm().getId().toString();
        int row = queueRow(app, code);
        ListView queue = shown(app).getView().findViewById(R.id.lv_pdi);
        queue.setSelection(row); // scrolled to first: the page that scrolling to the end asks for comes before the tap
        settle(2);
        tapRow(queue, row);
        settle(1); // the list hands the touch on as a click once its pressed state has shown
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(id, open.getStringExtra("product_id"));
        InspectionFormActivity screen = Robolectric.buildActivity(InspectionFormActivity.class, open).setup().get();
        for (int i = 0; i < 200 && ((ViewGroup) screen.findViewById(R.id.mainLayout)).getChildCount() == 0; i++)
            settle(1);
        return screen;
    }

    /** Does the job on the form of a new inspection coded so, opened from its work queue row as openForm does; the form's saves end before the next test. */
    private static void onForm(String code, String definition, FormJob job) throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            job.on(app, openForm(app, code, definition));
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    private interface FormJob {
        void on(AgcoCustomActivity app, InspectionFormActivity screen) throws Exception;
    }

    @Test
    public void failureSummaryOfAFormWithoutFailuresSaysSo() throws Exception {
        onForm("INSP-40", "61", (app, screen) -> {
            touch(screen.getSupportActionBar().getCustomView().findViewById(R.id.formFilterIcon));
            touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtFailureForm));
            Intent summary = shadowOf(screen).getNextStartedActivity();
            assertEquals(com.selvimex.pdi.activity.FormFailureSummaryActivity.class.getName(), summary.getComponent().getClassName());
            com.selvimex.pdi.activity.FormFailureSummaryActivity failures =
                    Robolectric.buildActivity(com.selvimex.pdi.activity.FormFailureSummaryActivity.class, summary).setup().get();
            settle(5);
            FailureSummaryFragment shownSummary = (FailureSummaryFragment) failures.getSupportFragmentManager().findFragmentById(R.id.frameFailureSummary);
            assertEquals(View.VISIBLE, shownSummary.txtNoFailQuestion.getVisibility());
        });
    }

    @Test
    public void failureSummaryShowsTheGroupOfAFailedAnswer() throws Exception {
        AgcoCustomActivity app = openInspections();
        // a saved brake check whose pad thickness 2 fails its group's formula, as the server evaluated it
        com.google.gson.JsonObject brakes = StandIn.stored("/inspectionForm/definition", "30401").get(0).getAsJsonObject();
        com.google.gson.JsonObject group = brakes.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject();
        group.getAsJsonArray("fieldList").get(0).getAsJsonObject().addProperty("value", "2");
        group.getAsJsonArray("attrs").get(0).getAsJsonObject().addProperty("fmlaResult", "true");
        try {
            InspectionFormActivity screen = openForm(app, "INSP-43", brakes);
            touch(screen.getSupportActionBar().getCustomView().findViewById(R.id.formFilterIcon));
            touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtFailureForm));
            com.selvimex.pdi.activity.FormFailureSummaryActivity failures = Robolectric.buildActivity(
                    com.selvimex.pdi.activity.FormFailureSummaryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(5);
            FailureSummaryFragment shownSummary = (FailureSummaryFragment) failures.getSupportFragmentManager().findFragmentById(R.id.frameFailureSummary);
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(shownSummary.getView(), new ArrayList<>()))
                shown.add(t.getText().toString());
            assertTrue(shown.toString(), shown.contains("Pad thickness"));
            assertEquals(View.GONE, shownSummary.txtNoFailQuestion.getVisibility());
            SignInTest.look(shownSummary.getView(), "form-failure-summary");
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** Choosing a check type loads that type's form into the template field that follows it. */
    @Test
    public void chosenCheckTypeLoadsItsFormIntoTheTemplate() throws Exception {
        onForm("INSP-44", "30410", (app, screen) -> {
            android.widget.Spinner types = null;
            for (int i = 0; i < 200 && (types == null || types.getAdapter() == null || types.getAdapter().getCount() < 2); i++) {
                settle(1);
                List<android.widget.Spinner> spinners = spinners(screen.findViewById(R.id.mainLayout), new ArrayList<>());
                types = spinners.isEmpty() ? null : spinners.get(0);
            }
            int lamp = -1;
            for (int r = 0; r < types.getAdapter().getCount(); r++)
                if ("Lamp check".equals(String.valueOf(types.getAdapter().getItem(r))))
                    lamp = r;
            SignInTest.pick(types, lamp);
            Field template = null;
            for (int i = 0; i < 200 && (template == null || template.getInstance() == null || template.getInstance().isEmpty()); i++) {
                settle(1);
                template = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition()
                        .getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(1);
            }
            assertEquals("LGT", template.getValue());
            assertEquals("Head lamp working", template.getInstance().get(0).getLabel().getIntl().get(0).getName());
            SignInTest.look(screen.findViewById(R.id.mainLayout), "check-type-template");
        });
    }

    @Test
    public void answeredQuestionsAreSavedWithTheInspection() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            InspectionFormActivity screen = openForm(app, "INSP-21", "61");
            SignInTest.look(screen.findViewById(R.id.mainLayout), "inspection-form");
            SignInTest.type(screen.findViewById(R.id.form_numeric_edt_text), "7");
            settle(10); // the number is taken 1.5 s after typing stops
            int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size(); // the opening save's own alert among them
            press(screen, R.id.saveItem);
            Field oilLevel = null;
            for (int i = 0; i < 200 && (oilLevel == null || oilLevel.getValue() == null); i++) {
                settle(1);
                InspectionForm stored = new Gson().fromJson(StandIn.stored("/inspectionForm",
                        app.getInspectionForm().getId().toString()).get(0), InspectionForm.class);
                oilLevel = stored.getFormInstance().getFormDefinition().getForm()
                        .getSectionGroups().get(0).getSections().get(0).getFields().get(0);
            }
            assertEquals("oilLevel", oilLevel.getAlias());
            assertEquals("7", oilLevel.getValue());
            for (int i = 0; i < 200 && alertsShownSince(before).isEmpty(); i++)
                settle(1);
            settle(5); // a second confirmation would show by now
            assertEquals("one confirmation per Save", 1, alertsShownSince(before).size());
            SignInTest.look(alertsShownSince(before).get(0).getWindow().getDecorView(), "inspection-form-saved");
        } finally {
            settle(20); // the form's answers to its saves end here, not in the next test
            NetworkDetector.isWifi = false;
        }
    }

    /** The alerts shown after the first count dialogs that still show. */
    private static List<android.app.AlertDialog> alertsShownSince(int count) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        return dialogs.subList(count, dialogs.size()).stream().filter(d -> d instanceof android.app.AlertDialog && d.isShowing())
                .map(d -> (android.app.AlertDialog) d).collect(Collectors.toList());
    }

    /** The overview's row of inspection actions, as the overview that the inspections open with the tenant's FEATURE_OVERVIEW on shows it. */
    private static List<TextView> overviewActions(AgcoCustomActivity app) throws Exception {
        keepPortalSession(app);
        StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            InspectionSpecs.getInstance().initInspectionSpecs("INBOX", app, R.id.content_frame,
                    app.findViewById(R.id.drawer_layout), app.findViewById(R.id.left_drawer), "SB_INSPECTION");
            settle(2);
            return null;
        });
        assertTrue("overview shown: " + shown(app), shown(app) instanceof InspOverviewFragment);
        ListView list = shown(app).getView().findViewById(R.id.ov_listview);
        return textViews(shownRow(list, 0), new ArrayList<>()).stream()
                .filter(t -> t.getText().length() > 0).collect(Collectors.toList());
    }

    @Test
    public void overviewListsTheInspectionActions() throws Exception {
        List<String> texts = new ArrayList<>();
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = StandIn.withFeature("FEATURE_OVERVIEW", () -> portalInspections());
        for (TextView t : StandIn.withFeature("FEATURE_OVERVIEW", () -> tileOverviewActions(home)))
            texts.add(t.getText().toString());
        SignInTest.look(shown(home).getView(), "portal-inspection-overview");
        assertEquals(Arrays.asList("Inspection", "INBOX", "NEW"), texts);
    }

    @Test
    public void overviewNewOpensANewInspectionFormForTheSignedInInspector() throws Exception {
        AppCompatActivity app = newForm();
        View form = shown(app).getView();
        assertTrue("new form shown: " + shown(app), shown(app) instanceof NewInspectionFormFragment);
        assertEquals("Ines Inspector", ((EditText) form.findViewById(R.id.inspectedByEditText)).getText().toString());
        TextView dealer = form.findViewById(R.id.addr_City);
        for (int i = 0; i < 200 && dealer.length() == 0; i++) // the dealer comes with the user's answer
            SignInTest.settle();
        assertEquals("North Dealer", dealer.getText().toString());
        SignInTest.look(form, "portal-new-inspection-form");
    }

    /** The new inspection form that the portal's overview NEW opens for the signed-in inspector, on Wi-Fi. */
    private static AppCompatActivity newForm() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity signedIn = portalInspections();
            onWifi(signedIn);
            newFromTheOverview(signedIn);
            return signedIn;
        });
        for (int i = 0; i < 200 && !(shown(home) instanceof NewInspectionFormFragment); i++)
            SignInTest.settle();
        return home;
    }

    /** Runs the search of a field of the new inspection form and gives the texts of the list it opens. */
    private static List<String> searchFromTheNewForm(AppCompatActivity app, int field, String text) throws Exception {
        Fragment form = shown(app);
        EditText box = form.getView().findViewById(field);
        SignInTest.type(box, text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && texts.isEmpty(); i++) {
            settle(1);
            ListView list = shown(app) == form ? null : shown(app).getView().findViewById(R.id.lv_pdi);
            for (int r = 0; list != null && list.getAdapter() != null && r < list.getAdapter().getCount(); r++)
                for (TextView t : textViews(list.getAdapter().getView(r, null, list), new ArrayList<>()))
                    texts.add(t.getText().toString());
        }
        SignInTest.look(shown(app).getView(), "new-form-search-results");
        app.onBackPressed();
        settle(2);
        return texts;
    }

    @Test
    public void newFormSearchesListTheFoundSerialsAndModels() throws Exception {
        AppCompatActivity app = newForm();
        List<String> serials = searchFromTheNewForm(app, R.id.serialNumber, "SP-2201");
        assertTrue(serials.toString(), serials.contains("SP-2201"));
        List<String> models = searchFromTheNewForm(app, R.id.modelEditText, "NL-200");
        assertEquals(Arrays.asList("NL-200"), models);
    }

    /** A reference searched on the new form lists the references of the active customers it matches. */
    @Test
    public void newFormReferenceSearchListsTheActiveEntitiesItMatches() throws Exception {
        AppCompatActivity app = newForm();
        List<String> found = searchFromTheNewForm(app, R.id.refNumEditText, "Farm");
        assertEquals(Arrays.asList("GF-0042"), found);
    }

    @Test
    public void newFormCustomerSearchListsTheCustomersOfTheCachedType() throws Exception {
        AppCompatActivity app = newForm();
        List<String> customers = searchFromTheNewForm(app, R.id.customerNumEditText, "Farm");
        assertEquals(Arrays.asList("C-302"), customers);
    }

    /** A customer picked from the new form's customer search fills the form with that customer as the server holds it. */
    @Test
    public void customerPickedOnTheNewFormFillsItsNumberAndAddress() throws Exception {
        AppCompatActivity app = newForm();
        Fragment form = pickFromTheNewForm(app, R.id.customerNumEditText, "Farm", R.id.addressLine1EditText, "12 Mill Road");
        assertEquals("12 Mill Road", text(form, R.id.addressLine1EditText));
        assertEquals("C-302", text(form, R.id.customerNumEditText));
        assertEquals("Ashford", text(form, R.id.cityEditText));
        assertEquals("67000", text(form, R.id.zipCodeEditText));
    }

    /** Searches a field of the new form online, taps the first row found and waits for the form to show the field's pick. */
    private static Fragment pickFromTheNewForm(AppCompatActivity app, int field, String text, int filled, String expected) throws Exception {
        Fragment form = shown(app);
        EditText box = form.getView().findViewById(field);
        SignInTest.type(box, text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle(1);
            list = shown(app) == form ? null : shown(app).getView().findViewById(R.id.lv_pdi);
        }
        tapRow(list, 0);
        for (int i = 0; i < 200 && !(shown(app) == form && expected.equals(text(form, filled))); i++)
            settle(1);
        return form;
    }

    /** A model picked from the new form's model search fills the model and picks its brand among the served brands. */
    @Test
    public void modelPickedOnTheNewFormFillsTheModelAndItsBrand() throws Exception {
        AppCompatActivity app = newForm(); // on Wi-Fi: the picked model is applied online only
        Fragment form = pickFromTheNewForm(app, R.id.modelEditText, "NL-200", R.id.modelEditText, "NL-200");
        assertEquals("NL-200", text(form, R.id.modelEditText));
        assertEquals("Northline", ((android.widget.Spinner) form.getView().findViewById(R.id.brandSpinner)).getSelectedItem());
    }

    /** A reference picked from the new form's reference search (GF-0042, Green Farm's) fills its customer's number and address. */
    @Test
    public void referencePickedOnTheNewFormFillsItsCustomer() throws Exception {
        AppCompatActivity app = newForm(); // on Wi-Fi: the picked reference is applied online only
        Fragment form = pickFromTheNewForm(app, R.id.refNumEditText, "Farm", R.id.addressLine1EditText, "12 Mill Road");
        assertEquals("C-302", text(form, R.id.customerNumEditText));
        assertEquals("12 Mill Road", text(form, R.id.addressLine1EditText));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void newFormListsTheApplicableFormsAndTheFoundSerialFillsItsOwner() throws Exception {
        AppCompatActivity app = newForm(); // on Wi-Fi: the picked serial is applied online only
        View form = shown(app).getView();
        android.widget.Spinner forms = form.findViewById(R.id.inspectionFormSpinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 200 && names.isEmpty(); i++) {
            settle(1);
            for (int r = 1; forms.getAdapter() != null && r < forms.getAdapter().getCount(); r++) // past the placeholder
                if (forms.getAdapter().getItem(r) != null && !forms.getAdapter().getItem(r).toString().isEmpty())
                    names.add(forms.getAdapter().getItem(r).toString());
        }
        assertEquals(Arrays.asList("Pre-delivery check", "Tyre check", "Thermal check"), names);

        EditText serial = form.findViewById(R.id.serialNumber);
        SignInTest.type(serial, "SP-2201");
        serial.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle(1);
            list = shown(app).getView() == form ? null : shown(app).getView().findViewById(R.id.lv_pdi);
        }
        tapRow(list, 0);
        EditText customer = null;
        for (int i = 0; i < 200 && (customer == null || customer.getText().length() == 0); i++) {
            settle(1);
            customer = shown(app).getView().findViewById(R.id.customerNumEditText);
        }
        assertEquals("C-302", customer.getText().toString());
        assertEquals("Green Farm", ((EditText) shown(app).getView().findViewById(R.id.customerNameEditText)).getText().toString());
        assertEquals("Farm", ((android.widget.Spinner) shown(app).getView().findViewById(R.id.subTypeSpinner)).getSelectedItem().toString());
    }

    /** The last applicable form, chosen before a customer is searched and picked, is still the chosen form once the new form reloads its forms. */
    @Test
    public void formChosenBeforeACustomerPickStaysChosen() throws Exception {
        AppCompatActivity app = newForm(); // on Wi-Fi: the picked customer is applied online only
        android.widget.Spinner forms = shown(app).getView().findViewById(R.id.inspectionFormSpinner);
        for (int i = 0; i < 200 && (forms.getAdapter() == null || forms.getAdapter().getCount() < 4); i++)
            settle(1);
        SignInTest.pick(forms, 3);
        assertEquals("Thermal check", forms.getSelectedItem());
        Fragment form = pickFromTheNewForm(app, R.id.customerNumEditText, "Farm", R.id.addressLine1EditText, "12 Mill Road");
        settle(20); // the forms come again
        forms = form.getView().findViewById(R.id.inspectionFormSpinner);
        SignInTest.look(form.getView(), "new-form-after-customer-pick");
        assertEquals("Thermal check", forms.getSelectedItem());
    }

    /** Taps the overview's INBOX, which downloads the inspection meta and then opens the inbox. */
    private static void openInboxFromTheOverview(AgcoCustomActivity app) throws Exception {
        List<TextView> actions = overviewActions(app);
        // the portal's sign-in keeps the session's roles, which the inspection downloads are granted by
        AccessControlManager.getInstance().saveRolePreference(app, "ROLESET", new HashSet<>(CommonUtilities.getInstance().accessablePrivilegesList));
        AccessControlManager.rolePreferences = null;
        touch(actions.get(1));
        for (int i = 0; i < 200 && !(shown(app) instanceof WorkQueueFragmentMeta); i++) {
            settle(1);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null)
                Robolectric.buildService(CacheDownloadIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /** The started downloads, run on the main thread, where their results come as their handlers ask. */
    @SuppressWarnings("unchecked")
    private static void runDownloads() throws Exception {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<? extends IntentService>)
                    Class.forName(started.getComponent().getClassName()), started).create().get(),
                    "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
    }

    @Test
    public void overviewInboxOpensTheInspectionWorkQueue() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity app = StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity signedIn = portalInspections();
            touch(tileOverviewActions(signedIn).get(1));
            return signedIn;
        });
        for (int i = 0; i < 200 && !(shown(app) instanceof WorkQueueFragmentMeta); i++)
            SignInTest.settle();
        assertTrue("inbox shown: " + shown(app), shown(app) instanceof WorkQueueFragmentMeta);
        assertEquals("WQInspectionForm", shown(app).getArguments().getString("entityName"));
        WorkQueueFragmentMeta inbox = (WorkQueueFragmentMeta) shown(app);
        for (int i = 0; i < 200 && (inbox.mzInboxListView == null || inbox.mzInboxListView.getInboxListView().getChildCount() == 0); i++) {
            runDownloads(); // the inbox's meta, downloaded by the services the overview started
            SignInTest.settle();
        }
        ListView cards = inbox.mzInboxListView.getInboxListView();
        List<String> shownTexts = SignInTest.texts(cards, new ArrayList<>());
        assertTrue("the status is labelled: " + shownTexts, shownTexts.contains("Status") && !shownTexts.contains("master_InspectionStatus"));
        SignInTest.look(cards, "portal-inspection-inbox");
    }

    @Test
    public void inboxDrawsACardForEachListedInspection() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-33", false);
        openInboxFromTheOverview(app);
        MZInboxListView inbox = null;
        for (int i = 0; i < 200 && (inbox == null || inbox.getHomeList().isEmpty()); i++) {
            runDownloads();
            settle(1);
            inbox = ((WorkQueueFragmentMeta) shown(app)).mzInboxListView;
        }
        ListView list = inbox.getInboxListView();
        assertEquals(inbox.getHomeList().size(), list.getAdapter().getCount());
        for (int r = 0; r < list.getAdapter().getCount(); r++) {
            List<CardView> row = cards(list.getAdapter().getView(r, null, list), new ArrayList<>());
            assertEquals(1, row.size());
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(row.get(0), new ArrayList<>()))
                shown.add(t.getText().toString());
            for (Attributes a : inbox.getHomeList().get(r).getAttributes())
                if (a.getName().equals("master_InspectionCode") || a.getName().equals("master_InspectionStatus"))
                    assertTrue("the card shows " + a.getName() + ": " + shown, shown.contains(a.getValue()));
        }
    }

    /** With the tenant's meta features, an inspection tapped in the inbox opens in the meta edit screen, holding that inspection on the served meta. */
    @Test
    public void inboxInspectionOpensInTheMetaEditScreenWithTheMetaFeature() throws Exception {
        AgcoCustomActivity app = openInspections();
        saveInspection(app, "INSP-36001", false);
        // the inbox opens records through SBNavUtils
        StandIn.withFeature("INSPECTION_WITH_META", () -> StandIn.withFeature("FEATURE_INSP_LAUNCH_SUMMARY", () -> {
            openInboxFromTheOverview(app);
            MZInboxListView inbox = null;
            for (int i = 0; i < 200 && (inbox == null || inbox.getHomeList().isEmpty()); i++) {
                runDownloads();
                settle(1);
                inbox = ((WorkQueueFragmentMeta) shown(app)).mzInboxListView;
            }
            String code = null;
            for (Attributes a : inbox.getHomeList().get(0).getAttributes())
                if (a.getName().equals("master_InspectionCode"))
                    code = a.getValue();
            NetworkDetector.isCellularSelected = false; // no prompt before opening on a cellular network
            tapRow(inbox.getInboxListView(), 0);
            Intent opened = null;
            for (int i = 0; i < 200 && opened == null; i++) {
                settle(1);
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(com.selvimex.pdi.meta.activity.InspectionEditActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue("the served meta", String.valueOf(opened.getStringExtra("META_JSON")).contains("\"value\":\"statusCode\""));
            assertEquals(code, new JSONObject(com.selvimex.dywidgets.MZDataController.getInstance().getDomObjJSonString()).getString("inspectionCode"));
            return null;
        }));
    }

    @Test
    public void summaryShowsTheReopenedInspection() throws Exception {
        InspectionNewActivity screen = summaryOf("INSP-22");
        Fragment summary = screen.getSupportFragmentManager().findFragmentByTag(InspSummeryFragment.class.getName());
        SignInTest.look(summary.getView(), "inspection-summary");
        assertEquals("Draft", ((TextView) summary.getView().findViewById(R.id.text_status)).getText().toString());
        ExpandableListView sections = summary.getView().findViewById(R.id.lvExp);
        assertTrue(sections.getExpandableListAdapter().getGroupCount() > 0);
        View group = sections.getExpandableListAdapter().getGroupView(0, false, null, sections);
        assertTrue("the group is titled by its code", ((TextView) group.findViewById(R.id.lblListHeader)).getText().length() > 0);
    }

    /** Opens each section of the inspection summary in turn, as its row is tapped, and gives the screens shown. */
    private static List<String> openedSections(InspectionNewActivity screen) throws Exception {
        com.selvimex.couchbase.CouchbaseHandler.getInstance().loadCouchDBProperties(screen); // as the portal's start does
        List<String> opened = new ArrayList<>();
        for (int g = 0; ; g++) {
            Fragment summary = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new);
            ExpandableListView sections = summary.getView().findViewById(R.id.lvExp);
            if (g == sections.getExpandableListAdapter().getGroupCount())
                break;
            tapRow(sections, g);
            settle(2);
            Fragment section = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new);
            opened.add(section.getClass().getSimpleName());
            screen.getSupportFragmentManager().popBackStackImmediate();
            settle(1);
        }
        return opened;
    }

    /** Each section of a reopened inspection's summary opens its own screen. */
    @Test
    public void summarySectionsOpenTheirScreens() throws Exception {
        InspectionNewActivity screen = summaryOf("INSP-34402");
        List<String> opened = openedSections(screen);
        assertEquals(Arrays.asList("InspNewLocationInfoFragment", "InspNewInspectionInfoFragment", "InspNewProductInfoFragment",
                "InspNewCustomerInfoFragment", "InspNewFormNameFragment", "InspRelatedEntitiesFragment", "InspectionEASearchResultFragment"), opened);
    }

    /** An item added from the product information section of an inspection's summary is saved with the inspection. */
    @Test
    public void itemAddedFromTheProductInformationIsSavedWithTheInspection() throws Exception {
        InspectionNewActivity screen = summaryOf("INSP-34901");
        String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
        ExpandableListView sections = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new).getView().findViewById(R.id.lvExp);
        tapRow(sections, 2);
        settle(2);
        View addItems = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new).getView().findViewById(R.id.rl_add_items);
        assertEquals("a Draft inspection's items may be added to", View.VISIBLE, addItems.getVisibility());
        touch(addItems);
        settle(2);
        Fragment item = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new);
        assertTrue("item screen shown: " + item, item instanceof InspItemInformationDetailedFragment);
        SignInTest.type(item.getView().findViewById(R.id.equipmentCode_value_et), "EQ-34901");
        SignInTest.type(item.getView().findViewById(R.id.equipmentSerial_value_et), "SN-34901");
        touch(item.getView().findViewById(R.id.btnAddItem));
        settle(2);
        touch(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_insp_new).getView().findViewById(R.id.btnSave));
        String serials = "";
        for (int i = 0; i < 200 && !serials.contains("SN-34901"); i++) {
            settle(1);
            serials = String.valueOf(StandIn.stored("/inspectionForm", id).get(0).getAsJsonObject().get("inspectionEquipments"));
        }
        assertTrue(serials, serials.contains("\"equipmentCode\":\"EQ-34901\""));
    }

    /** The inbox's new button opens a new inspection, whose summary offers its comments and attachments screens. */
    @Test
    public void newInspectionFromTheInboxOffersItsCommentsAndAttachments() throws Exception {
        AgcoCustomActivity app = openInspections();
        keepPortalSession(app);
        openInboxFromTheOverview(app);
        runDownloads();
        settle(5);
        touch(shown(app).getView().findViewById(R.id.fab));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InspectionNewActivity.class.getName(), started.getComponent().getClassName());
        InspectionNewActivity screen = Robolectric.buildActivity(InspectionNewActivity.class, started).setup().get();
        settle(2);
        List<String> opened = openedSections(screen);
        assertEquals(Arrays.asList("InspNewCommentsFragment", "InspNewAttachmentsFragment"), opened.subList(opened.size() - 2, opened.size()));
    }

    /** A PDI user's saved Draft PDI (in the PDI copy statuses) offers Copy on its summary, which opens the copy. */
    @Test
    public void pdiSummaryOffersCopyToThePdiUser() throws Exception {
        AgcoCustomActivity app = signIn("insp1", "insp1-pass");
        touch(shown(app).getView().findViewById(R.id.imgView_PDI));
        settle(5);
        copyOnTheSummary(app, "PDI-34404");
    }

    /** The summary screen that Copy on the summary of a new inspection coded so opens, with the inspection meta as the inbox's download keeps it. */
    private static InspectionSummaryActivity copyOnTheSummary(AgcoCustomActivity app, String code) throws Exception {
        keepPortalSession(app);
        new OfflineDataHelper().saveOrUpdateEntityToDB(app, Utils.getInstance().getMetaStorageName(app, "SB_INSPECTION")
                + "_META_JSON", StandIn.meta("InspectionForm", "dealer"));
        saveInspection(app, code, true);
        InspectionNewActivity screen = Robolectric.buildActivity(InspectionNewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle(2);
        press(screen, R.id.copy);
        Intent copy = shadowOf(app).getNextStartedActivity();
        assertEquals(InspectionSummaryActivity.class.getName(), copy.getComponent().getClassName());
        InspectionSummaryActivity shown = Robolectric.buildActivity(InspectionSummaryActivity.class, copy).setup().get();
        settle(2);
        return shown;
    }

    @Test
    public void summaryCopyOpensTheCopyInTheSummaryScreen() throws Exception {
        InspectionSummaryActivity shown = copyOnTheSummary(openInspections(), "INSP-32");
        assertEquals("Draft", ((TextView) shown.findViewById(R.id.txtRecordStatus)).getText().toString());
        assertEquals("InspectionForm", ((TextView) shown.findViewById(R.id.txtLabels)).getText().toString().trim());
    }

    /** Edit on the copy's summary opens the inspection's edit screen; what is typed there is in the inspection the summary shows on return. */
    @Test
    public void summaryEditChangesTheInspectionItShows() throws Exception {
        InspectionSummaryActivity summary = copyOnTheSummary(openInspections(), "INSP-34403");
        com.selvimex.channelconnect.activity.SignInTest.touch(((ViewGroup) summary.findViewById(R.id.ll_record_actions)).getChildAt(0));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(com.selvimex.pdi.meta.activity.InspectionEditActivity.class.getName(), opened.intent.getComponent().getClassName());
        com.selvimex.pdi.meta.activity.InspectionEditActivity edit = Robolectric.buildActivity(
                com.selvimex.pdi.meta.activity.InspectionEditActivity.class, opened.intent).setup().get();
        EditText code = null;
        for (int i = 0; i < 200 && code == null; i++) {
            settle(1);
            for (TextView t : textViews(edit.findViewById(android.R.id.content), new ArrayList<>()))
                if (code == null && t instanceof EditText)
                    code = (EditText) t;
        }
        SignInTest.type(code, "PDC-34403");
        edit.onBackPressed();
        shadowOf(summary).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle(1);
        assertEquals("PDC-34403", new JSONObject(summary.domObjJSonString).getString("code"));
    }

    @Test
    public void tableOpensItsRowsInTheirOwnScreen() throws Exception {
        onForm("INSP-26", "9200", (app, screen) -> {
            touch(screen.findViewById(R.id.mainLayout).findViewWithTag("TABLE"));
            FormTableViewActivity table = Robolectric.buildActivity(FormTableViewActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(table.tableViewPager, new ArrayList<>()))
                shown.add(t.getText().toString());
            assertTrue(shown.toString(), shown.contains("Front left") && shown.contains("Tyre pressures"));
        });
    }

    @Test
    public void tableRowAnswerIsSavedWithTheInspection() throws Exception {
        onForm("INSP-27", "9200", (app, screen) -> {
            touch(screen.findViewById(R.id.mainLayout).findViewWithTag("TABLE"));
            FormTableViewActivity table = Robolectric.buildActivity(FormTableViewActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            assertEquals(1, table.formTableViewPagerAdapter.getCount());
            // a numeric field's box takes the field's id added to the layout's id
            SignInTest.look(table.tableViewPager, "form-table-row");
            SignInTest.type(table.tableViewPager.findViewById(9205 + R.id.form_numeric_edt_text), "32");
            settle(10); // the number is taken 1.5 s after typing stops
            table.onBackPressed();
            press(screen, R.id.saveItem);
            Field pressure = null;
            for (int i = 0; i < 200 && (pressure == null || pressure.getValue() == null); i++) {
                settle(1);
                InspectionForm stored = new Gson().fromJson(StandIn.stored("/inspectionForm",
                        app.getInspectionForm().getId().toString()).get(0), InspectionForm.class);
                pressure = stored.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0)
                        .getSections().get(0).getFields().get(0).getFieldList().get(1).getFieldList().get(0);
            }
            assertEquals("frontLeftPressure", pressure.getAlias());
            assertEquals("32", pressure.getValue());
        });
    }

    @Test
    public void nestedFieldGroupOpensForAnswering() throws Exception {
        onForm("INSP-28", "9950", (app, screen) -> {
            touch(screen.findViewById(R.id.mainLayout).findViewWithTag("NESTED_FIELD_GROUP"));
            FormNestedFieldGroupActivity group = Robolectric.buildActivity(FormNestedFieldGroupActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            SignInTest.look(group.findViewById(9952 + R.id.form_numeric_edt_text), "form-nested-field-group");
            SignInTest.type(group.findViewById(9952 + R.id.form_numeric_edt_text), "45");
            settle(10); // the number is taken 1.5 s after typing stops
            Field seatHeight = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()
                    .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0)
                    .getFields().get(0).getFieldList().get(0);
            assertEquals("45", seatHeight.getValue());
        });
    }

    /** The left menu of a form laid out in fields lists its section group and sections; a tapped section opens its own screen. */
    @Test
    public void leftMenuOfAFormInFieldsListsItsSectionsAndOpensTheTappedOne() throws Exception {
        onForm("INSP-41710", "41710", (app, screen) -> {
            ExpandableListView menu = screen.findViewById(R.id.leftNavigationDrawer).findViewById(R.id.expandableListView1);
            for (int i = 0; i < 200 && (menu.getExpandableListAdapter() == null || menu.getExpandableListAdapter().getGroupCount() == 0); i++)
                settle(1);
            android.widget.ExpandableListAdapter sections = menu.getExpandableListAdapter();
            assertEquals("Engine bay", ((TextView) sections.getGroupView(0, true, null, menu).findViewById(R.id.tv_header_name)).getText().toString());
            assertEquals("Fluids", ((TextView) sections.getChildView(0, 0, true, null, menu).findViewById(R.id.tv_item_name)).getText().toString());
            openLeftMenu(screen);
            tapRow(menu, menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(0)));
            assertTrue(menu.isGroupExpanded(0));
            settle(1);
            SignInTest.look(menu, "inspection-left-menu");
            tapRow(menu, 1);
            settle(1);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(FormNestedFieldGroupActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("fluids", opened.getStringExtra("NESTED_FIELD_LIST_ALIAS_ID"));
            assertEquals(41712, opened.getIntExtra("NESTED_FIELD_LIST_ID", 0));
        });
    }

    @Test
    public void tableAfterTheSectionsFirstFieldPagesItsOwnRows() throws Exception {
        onForm("INSP-30", "11001", (app, screen) -> {
            touch(tagged(screen.findViewById(R.id.mainLayout), "TABLE", new ArrayList<>()).get(0));
            FormTableViewActivity table = Robolectric.buildActivity(FormTableViewActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(table.tableViewPager, new ArrayList<>()))
                shown.add(t.getText().toString());
            assertTrue(shown.toString(), shown.contains("Head lamps"));
        });
    }

    @Test
    public void dataTableListsItsRowsAndOpensTheTappedOne() throws Exception {
        onForm("INSP-31", "11001", (app, screen) -> {
            touch(tagged(screen.findViewById(R.id.mainLayout), "TABLE", new ArrayList<>()).get(1));
            FormTableRowsActivity rows = Robolectric.buildActivity(FormTableRowsActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            ListView list = rows.findViewById(R.id.tableRowsList);
            assertEquals(2, list.getAdapter().getCount());
            List<String> second = new ArrayList<>();
            for (TextView t : textViews(list.getAdapter().getView(1, null, list), new ArrayList<>()))
                second.add(t.getText().toString());
            assertTrue(second.toString(), second.contains("Part : Belt"));
            SignInTest.look(list, "form-table-rows");
            tapRow(list, 1);
            settle(1);
            FormTableViewActivity row = Robolectric.buildActivity(FormTableViewActivity.class,
                    shadowOf(rows).getNextStartedActivity()).setup().get();
            settle(2);
            assertEquals(1, row.tableViewPager.getCurrentItem());
            List<String> page = new ArrayList<>();
            for (TextView t : textViews(row.formTableViewPagerAdapter.formFragmentHashMap.get(1), new ArrayList<>()))
                page.add(t.getText().toString());
            assertTrue(page.toString(), page.contains("Second service") && page.contains("2 of 2"));
        });
    }

    /** A data table opened on its first row pages to the next, which shows its own number. */
    @Test
    public void dataTableRowPagedToShowsItsOwnNumber() throws Exception {
        onForm("INSP-35", "11001", (app, screen) -> {
            touch(tagged(screen.findViewById(R.id.mainLayout), "TABLE", new ArrayList<>()).get(1));
            FormTableRowsActivity rows = Robolectric.buildActivity(FormTableRowsActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            settle(2);
            tapRow((ListView) rows.findViewById(R.id.tableRowsList), 0);
            settle(1);
            FormTableViewActivity row = Robolectric.buildActivity(FormTableViewActivity.class,
                    shadowOf(rows).getNextStartedActivity()).setup().get();
            settle(2);
            SignInTest.swipe(row.tableViewPager, true);
            settle(2);
            List<String> page = SignInTest.texts(row.formTableViewPagerAdapter.formFragmentHashMap.get(row.tableViewPager.getCurrentItem()), new ArrayList<>());
            assertTrue(page.toString(), page.contains("Second service") && page.contains("2 of 2"));
        });
    }

    /** A ticket ticked in the PMS tickets inbox gets a checklist: an inspection related to the ticket's order. */
    @Test
    public void checklistIsCreatedForTheTickedPmsTicket() throws Exception {
        Map<String, Map<Long, JsonObject>> store = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "store");
        try {
            StandIn.signIn("svc1");
            AppCompatActivity home = com.selvimex.service.ServiceOrderJobsTest.overviewTapped("PMSTickets"); // the service order's PMS tickets action
            MZInboxFragment inbox = null;
            for (int i = 0; i < 200 && (inbox == null || inbox.mzInboxListView == null || inbox.mzInboxListView.getMZlistAdaper() == null); i++) {
                runDownloads();
                settle(1);
                inbox = (MZInboxFragment) home.getSupportFragmentManager().findFragmentById(com.selvimex.channelconnect.R.id.content_frame);
            }
            ListView list = inbox.mzInboxListView.getInboxListView();
            View card = shownRow(list, StandIn.listedCodes(inbox).indexOf("SO-21001"));
            touch(card.findViewById(1234)); // the card's checkbox
            press(home, com.selvimex.service.R.id.create_check_list);
            JsonObject checklist = null;
            for (int i = 0; i < 200 && checklist == null; i++) {
                runDownloads();
                settle(1);
                for (JsonElement made : StandIn.search("InspectionForm", "entityRelations", "")) // all of them
                    if (made.getAsJsonObject().has("entityRelations")
                            && made.getAsJsonObject().get("entityRelations").toString().contains("\"21001\""))
                        checklist = made.getAsJsonObject();
            }
            assertEquals("[{\"entityType\":\"ServiceOrder\",\"entityId\":\"21001\"}]", checklist.get("entityRelations").toString());
        } finally { // the checklist (which has no inspection code) leaves the other tests' lists
            store.get("InspectionForm").values().removeIf(r -> String.valueOf(r.get("entityRelations")).contains("\"21001\""));
        }
    }

    /** Saves the open form as its menu does and reads back the sign-off field at index as the stand-in stored it. */
    private static Field savedSignOffField(AgcoCustomActivity app, InspectionFormActivity screen, int index,
                                           java.util.function.Predicate<Field> saved) throws Exception {
        press(screen, R.id.saveItem);
        Field field = null;
        for (int i = 0; i < 200 && (field == null || !saved.test(field)); i++) {
            settle(1);
            InspectionForm stored = new Gson().fromJson(StandIn.stored("/inspectionForm",
                    app.getInspectionForm().getId().toString()).get(0), InspectionForm.class);
            field = stored.getFormInstance().getFormDefinition().getForm()
                    .getSectionGroups().get(0).getSections().get(0).getFields().get(index);
        }
        return field;
    }

    /** The served delivery sign-off form's radio group: the option ticked is saved as the answer. */
    @Test
    public void radioGroupChoiceIsSavedWithTheInspection() throws Exception {
        onForm("INSP-36701", "36700", (app, screen) -> {
            touch(views(screen.findViewById(R.id.mainLayout), android.widget.RadioButton.class).get(1));
            Field tyres = savedSignOffField(app, screen, 0, f -> "Y".equals(f.getValue()));
            assertEquals("tyreState", tyres.getAlias());
            assertEquals("Y", tyres.getValue());
            assertEquals("N", tyres.getFieldList().get(0).getValue());
            assertEquals("Y", tyres.getFieldList().get(1).getValue());
        });
    }

    /** The date field's calendar: the day picked is shown in the user's date format and saved. */
    @Test
    public void pickedDeliveryDateIsSavedWithTheInspection() throws Exception {
        onForm("INSP-36702", "36700", (app, screen) -> {
            List<TextView> shown = textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>());
            TextView calendar = null;
            for (TextView t : shown)
                if (t.getText().toString().equals(screen.getString(R.string.icon_only_calendar)))
                    calendar = t;
            touch(calendar);
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            picker.updateDate(2026, java.util.Calendar.DECEMBER, 24);
            touch(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.set(2026, java.util.Calendar.DECEMBER, 24);
            String expected = CommonUtilities.getInstance().getDefaultDateFormatOfUser(screen).format(day.getTime());
            settle(10); // the date is taken 1.5 s after the box changes
            Field date = savedSignOffField(app, screen, 1, f -> f.getValue() != null && !f.getValue().isEmpty());
            assertEquals("deliveryDate", date.getAlias());
            assertEquals(expected, date.getValue());
        });
    }

    @Test
    public void remarksTypedInTheTextAreaAreSaved() throws Exception {
        onForm("INSP-36703", "36700", (app, screen) -> {
            List<EditText> boxes = views(screen.findViewById(R.id.mainLayout), EditText.class);
            SignInTest.type(boxes.get(1), "  Scratch on the left door ");
            Field remarks = savedSignOffField(app, screen, 2, f -> f.getValue() != null);
            assertEquals("remarks", remarks.getAlias());
            assertEquals("Scratch on the left door", remarks.getValue());
        });
    }

    /** A line graph draws the comma-separated readings of the field its Xattributes names, its axis above the highest. */
    @Test
    public void graphDrawsTheReadingsOfTheFieldItNames() throws Exception {
        onForm("INSP-36704", "36710", (app, screen) -> {
            com.github.mikephil.charting.charts.LineChart chart = views(screen.findViewById(R.id.mainLayout),
                    com.github.mikephil.charting.charts.LineChart.class).get(0);
            // the chart stand-in draws nothing and keeps what it is given
            Object readings = ((List<?>) ReflectionHelpers.getField(chart.getData(), "dataSets")).get(0);
            assertEquals("Oil", ReflectionHelpers.getField(readings, "label"));
            List<com.github.mikephil.charting.data.Entry> points = ReflectionHelpers.getField(readings, "entries");
            assertEquals(Arrays.asList(20f, 30f, 25f), points.stream().map(com.github.mikephil.charting.data.Entry::getY).collect(Collectors.toList()));
            assertEquals(35f, (float) ReflectionHelpers.getField(chart.getAxisLeft(), "axisMaximum"), 0f);
        });
    }

    /** The lookup field searches the active standard jobs for its text; the job picked fills the field and is saved. */
    @Test
    public void lookupFillsTheStandardJobPickedOnTheLookupScreen() throws Exception {
        onForm("INSP-36705", "36700", (app, screen) -> {
            View lookupRow = null;
            for (android.widget.Button b : views(screen.findViewById(R.id.mainLayout), android.widget.Button.class))
                if (!(b instanceof android.widget.CompoundButton))
                    lookupRow = b;
            EditText job = (EditText) ((ViewGroup) lookupRow.getParent()).getChildAt(0);
            SignInTest.type(job, "SJ-95");
            touch(lookupRow);
            Intent lookup = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class.getName(), lookup.getComponent().getClassName());
            com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity found =
                    Robolectric.buildActivity(com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity.class, lookup).setup().get();
            settle(2);
            touch(found.getSupportActionBar().getCustomView().findViewById(com.selvimex.androidutils.R.id.layout_dynamic_keywords_display)); // the search's words, touched to change them
            settle(2);
            EditText keyword = found.getSupportActionBar().getCustomView().findViewById(com.selvimex.androidutils.R.id.searchfield);
            SignInTest.type(keyword, "SJ-95");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView rows = null;
            for (int i = 0; i < 200 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
                settle(1);
                rows = found.findViewById(com.selvimex.androidutils.R.id.listViewProductSerial);
            }
            int row = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++)
                for (Attributes a : ((HomeList) rows.getAdapter().getItem(i)).getAttributes())
                    if ("master_EntityCode".equals(a.getName()) && "SJ-9510".equals(a.getValue()))
                        row = i;
            assertTrue("the standard job is found by its code", row >= 0);
            SignInTest.look(rows, "standard-job-lookup");
            tapRow(rows, row);
            shadowOf(screen).receiveResult(lookup, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
            assertEquals("SJ-9510", job.getText().toString());
            Field saved = savedSignOffField(app, screen, 3, f -> "SJ-9510".equals(f.getValue()));
            assertEquals("SJ-9510", saved.getValue());
        });
    }

    /** The signature field's edit opens the pad; the drawn signature is uploaded and saved as the field's attachment. */
    @Test
    public void signatureDrawnOnTheFormIsUploadedAndSaved() throws Exception {
        onForm("INSP-36706", "36700", (app, screen) -> {
            touch(screen.findViewById(R.id.mainLayout).findViewById(R.id.txt_edit_signature));
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(com.selvimex.androidutils.imageannotations.MZSignatureActivity.class.getName(), opened.intent.getComponent().getClassName());
            com.selvimex.androidutils.imageannotations.MZSignatureActivity pad =
                    Robolectric.buildActivity(com.selvimex.androidutils.imageannotations.MZSignatureActivity.class, opened.intent).setup().get();
            com.selvimex.androidutils.ToolkitJobsTest.drawSignature(pad);
            touch(pad.findViewById(com.selvimex.androidutils.R.id.btn_signature_save));
            shadowOf(screen).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
            for (int i = 0; i < 200 && !"1".equals(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()
                    .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(4).getValue()); i++)
                settle(1); // the drawn signature is uploaded first
            Field signed = savedSignOffField(app, screen, 4, f -> "1".equals(f.getValue()));
            assertEquals("customerSign", signed.getAlias());
            assertEquals("1", signed.getValue());
            assertEquals("36709_Signature", ReflectionHelpers.getField(signed.getAttachments().get(0), "type"));
            byte[] image = new com.selvimex.bitmapmanager.BitmapManager(screen).downloadBitmap(signed.getAttachments().get(0).getUrl(),
                    signed.getAttachments().get(0).getName()).getInputStream();
            assertTrue(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length) != null);
        });
    }

    /** Picks a photo for the form's damagePhotos field (the section's field-th), as its icon's chooser does, and waits for its upload. */
    private static Field attachPhoto(InspectionFormActivity screen, String file, int field) throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
        // as on a device, the camera's public folders lie in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getParentFile().toPath());
        touch(com.selvimex.pdi.form.FormFragment.imgViewAttach.get("damagePhotos"));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        java.io.File photo = new java.io.File(screen.getCacheDir(), file);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(200, 60, 40)); // a photo, as the camera gives it, shows something
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        java.util.function.Supplier<Field> photos = () -> MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()
                .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(field);
        for (int i = 0; i < 200 && (photos.get().getAttachments() == null || photos.get().getAttachments().isEmpty()); i++)
            settle(1); // the photo is uploaded first
        Map<String, String> held = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "files");
        byte[] uploaded = held.get(photos.get().getAttachments().get(0).getUrl()).getBytes(StandardCharsets.ISO_8859_1);
        assertTrue("the stand-in holds the photo as an image", android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length) != null);
        View thumbnail = (View) photoOptions(screen, photos.get()).getParent().getParent(); // its thumbnail is shown
        thumbnail.requestRectangleOnScreen(new android.graphics.Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), true);
        SignInTest.look(screen.findViewById(R.id.mainLayout), "form-photo-" + file);
        return photos.get();
    }

    /** The attachment field's icon opens the chooser; the photo picked is uploaded and saved in the field's attachments. */
    @Test
    public void photoAttachedToTheFormIsUploadedAndSaved() throws Exception {
        onForm("INSP-36707", "36700", (app, screen) -> {
            attachPhoto(screen, "scratch-36707.jpg", 5);
            Field saved = savedSignOffField(app, screen, 5, f -> f.getAttachments() != null && !f.getAttachments().isEmpty());
            assertEquals("damagePhotos", saved.getAlias());
            assertEquals("Y", saved.getAttachments().get(0).getIsIncludeInReport());
            byte[] image = new com.selvimex.bitmapmanager.BitmapManager(screen).downloadBitmap(saved.getAttachments().get(0).getUrl(),
                    saved.getAttachments().get(0).getName()).getInputStream();
            assertTrue(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length) != null);
        });
    }

    /** The options icon beside the thumbnail of the field's first photo. */
    private static View photoOptions(InspectionFormActivity screen, Field photos) throws Exception {
        List<View> options = new ArrayList<>();
        for (int i = 0; i < 200 && options.isEmpty(); i++) {
            settle(1);
            tagged(screen.findViewById(R.id.mainLayout), photos.getAttachments().get(0).getName(), options);
        }
        return options.get(0);
    }

    /** The photo's options offer Delete; once confirmed the photo leaves the field, and the form is saved without it. */
    @Test
    public void photoDeletedFromTheFormIsSavedWithoutIt() throws Exception {
        onForm("INSP-38002", "36700", (app, screen) -> {
            Field photos = attachPhoto(screen, "scratch-38002.jpg", 5);
            touch(photoOptions(screen, photos));
            SignInTest.look(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), "form-photo-options");
            tapRow(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), 0); // Delete
            settle(1);
            android.widget.Button delete = (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            SignInTest.look(delete, "form-photo-delete");
            touch(delete);
            settle(1); // the dialog hands the press on through the main looper
            assertTrue(photos.getAttachments().isEmpty());
            Field saved = savedSignOffField(app, screen, 5, f -> "0".equals(f.getValue()));
            assertEquals("damagePhotos", saved.getAlias());
            assertEquals("0", saved.getValue());
            assertTrue(saved.getAttachments() == null || saved.getAttachments().isEmpty());
        });
    }

    /** Where the field allows comments, the photo's options offer Add Notes: the note typed is saved with the photo. */
    @Test
    public void noteAddedToAPhotoIsSavedWithIt() throws Exception {
        onForm("INSP-38003", "38000", (app, screen) -> {
            Field photos = attachPhoto(screen, "scratch-38003.jpg", 0);
            touch(photoOptions(screen, photos));
            org.robolectric.shadows.ShadowAlertDialog options = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(Arrays.asList("Add Notes", "Delete"), Arrays.asList(options.getItems()).stream().map(String::valueOf).collect(Collectors.toList()));
            tapRow(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
            settle(1);
            android.app.Dialog notes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            SignInTest.look(notes.findViewById(R.id.edt_txt_comments_for_attach), "form-photo-notes");
            SignInTest.type(notes.findViewById(R.id.edt_txt_comments_for_attach), "Scratch on the left door 38003");
            touch(notes.findViewById(R.id.txt_cmnts_save));
            assertEquals("Scratch on the left door 38003", photos.getAttachments().get(0).getDescription());
            Field saved = savedSignOffField(app, screen, 0, f -> f.getAttachments() != null && !f.getAttachments().isEmpty()
                    && f.getAttachments().get(0).getDescription() != null);
            assertEquals("damagePhotos", saved.getAlias());
            assertEquals("Scratch on the left door 38003", saved.getAttachments().get(0).getDescription());
        });
    }

    /**
     * Where the field allows comments, a photo the form holds shows a tick beside it: unticking it leaves the
     * photo out of the report, and the form is saved so.
     */
    @Test
    public void photoUntickedForTheReportIsSavedAsLeftOut() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
            Map<String, String> files = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "files");
            files.put("scratch-39010.jpeg", new String(jpeg.toByteArray(), StandardCharsets.ISO_8859_1));
            JsonObject definition = StandIn.stored("/inspectionForm/definition", "38000").get(0).getAsJsonObject();
            definition.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject().getAsJsonArray("sections")
                    .get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject().add("attachments", com.google.gson.JsonParser.parseString(
                    "[{\"name\":\"scratch.jpeg\",\"url\":\"scratch-39010.jpeg\",\"isIncludeInReport\":\"Y\"}]"));
            InspectionFormActivity screen = openForm(app, "INSP-39010", definition);
            List<View> options = new ArrayList<>();
            for (int i = 0; i < 200 && options.isEmpty(); i++) {
                settle(1); // the photo is downloaded first
                tagged(screen.findViewById(R.id.mainLayout), "scratch-39010.jpeg", options);
            }
            ViewGroup thumbnail = (ViewGroup) options.get(0).getParent().getParent();
            touch(((ViewGroup) thumbnail.getChildAt(1)).getChildAt(0)); // the include-in-report tick
            Field saved = savedSignOffField(app, screen, 0, f -> f.getAttachments() != null && !f.getAttachments().isEmpty()
                    && "N".equals(f.getAttachments().get(0).getIsIncludeInReport()));
            assertEquals("damagePhotos", saved.getAlias());
            assertEquals("N", saved.getAttachments().get(0).getIsIncludeInReport());
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** A catalog field that allows several answers opens a list to tick them: the codes ticked are saved, their names shown. */
    @Test
    public void optionsTickedInAMultiSelectListAreSavedWithTheInspection() throws Exception {
        onForm("INSP-39011", "39000", (app, screen) -> {
            TextView edit = null;
            for (int i = 0; i < 200 && edit == null; i++) {
                settle(1);
                for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                    if (t.getText().toString().equals(screen.getString(R.string.edit_icon)))
                        edit = t;
            }
            touch(edit);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.listView_custom_multi_select_item);
            List<String> shown = new ArrayList<>();
            for (int r = 0; r < list.getAdapter().getCount(); r++)
                shown.add(String.valueOf(list.getAdapter().getItem(r)));
            assertEquals(Arrays.asList("Scratch", "Dent", "Chip"), shown);
            list.setItemChecked(0, true);
            list.setItemChecked(2, true);
            touch(dialog.findViewById(R.id.txt_multi_select_alert_ok));
            List<String> texts = new ArrayList<>();
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                texts.add(t.getText().toString());
            assertTrue(texts.toString(), texts.contains("Scratch\nChip"));
            Field saved = savedSignOffField(app, screen, 0, f -> "SCRATCH,CHIP".equals(f.getValue()));
            assertEquals("paintDefects", saved.getAlias());
            assertEquals("SCRATCH,CHIP", saved.getValue());
        });
    }

    /** The form's Submit menu item sends it for review: the stand-in stores it as Pending and the screen drops its menu. */
    @Test
    public void submittedInspectionIsStoredAsPending() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            InspectionFormActivity screen = openForm(app, "INSP-38001", "61");
            press(screen, R.id.submit);
            Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_form);
            String status = null;
            for (int i = 0; i < 200 && (!"Pending".equals(status) || (Boolean) ReflectionHelpers.getField(form, "mHasMenu")); i++) {
                settle(1);
                status = new Gson().fromJson(StandIn.stored("/inspectionForm", app.getInspectionForm().getId().toString()).get(0),
                        InspectionForm.class).getInspectionStatus();
            }
            assertEquals("Pending", status);
            assertEquals("Pending", MainActivity.getMainActivityInstance().getFormStatus());
            assertEquals(false, ReflectionHelpers.getField(form, "mHasMenu"));
        } finally {
            settle(20);
            FormDefinitionFragment.master_status = ""; // else the next test's new section list takes this status before it has a form
            NetworkDetector.isWifi = false;
        }
    }

    /** A submitted inspection's work queue row shows its status and no check or error mark: a Pending inspection has none. */
    @Test
    public void submittedInspectionsQueueRowShowsNoCheckMark() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            InspectionFormActivity screen = openForm(app, "INSP-38009", "61");
            press(screen, R.id.submit);
            Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame_form);
            for (int i = 0; i < 200 && (Boolean) ReflectionHelpers.getField(form, "mHasMenu"); i++)
                settle(1); // the screen took the submit's answer
            int at = queueRow(app, "INSP-38009");
            View row = null;
            for (int i = 0; i < 200 && (row == null || !"Pending".equals(((TextView) row.findViewById(R.id.tv_home_status)).getText().toString())); i++) {
                settle(1); // the queue shows the list it had till the new one comes
                row = shownRow(shown(app).getView().findViewById(R.id.lv_pdi), at);
            }
            assertEquals("Pending", ((TextView) row.findViewById(R.id.tv_home_status)).getText().toString());
            assertTrue("a mark shown beside a submitted inspection", !row.findViewById(R.id.img_ErrorStatus).isShown());
        } finally {
            settle(20);
            FormDefinitionFragment.master_status = "";
            NetworkDetector.isWifi = false;
        }
    }

    /** The rating field shown as numbered buttons: the number ticked is saved as the field's value. */
    @Test
    public void ratingTickedOnTheFormIsSavedWithTheInspection() throws Exception {
        onForm("INSP-36750", "36700", (app, screen) -> {
            android.widget.RadioButton four = null;
            for (android.widget.RadioButton b : views(screen.findViewById(R.id.mainLayout), android.widget.RadioButton.class))
                if (b.getText().toString().equals("4"))
                    four = b;
            touch(four);
            Field rating = savedSignOffField(app, screen, 6, f -> "4".equals(f.getValue()));
            assertEquals("handoverRating", rating.getAlias());
            assertEquals("4", rating.getValue());
        });
    }

    /** An instruction field shows its text as a line of the form, with nothing to answer. */
    @Test
    public void instructionShowsItsTextOnTheForm() throws Exception {
        onForm("INSP-36751", "36700", (app, screen) -> {
            TextView shown = null;
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                if (t.getText().toString().equals("Show the customer the safety decals"))
                    shown = t;
            assertTrue("the instruction is shown", shown != null && shown.isShown());
        });
    }

    /** A document field shows the file the form holds: its thumbnail opens the downloaded file, its info icon the file's note. */
    @Test
    public void documentHeldByTheFormOpensWithItsNote() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            Map<String, String> files = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "files");
            files.put("manual-36752.pdf", "%PDF-1.4 owner's manual");
            JsonObject definition = StandIn.stored("/inspectionForm/definition", "36700").get(0).getAsJsonObject();
            definition.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject().getAsJsonArray("sections")
                    .get(0).getAsJsonObject().getAsJsonArray("fields").get(8).getAsJsonObject().add("attachments", com.google.gson.JsonParser.parseString(
                    "[{\"name\":\"manual.pdf\",\"url\":\"manual-36752.pdf\",\"label\":{\"intl\":[{\"name\":\"Read before the first start\"}]}}]"));
            InspectionFormActivity screen = openForm(app, "INSP-36752", definition);
            com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots();
            ViewGroup strip = (ViewGroup) ((ViewGroup) com.selvimex.pdi.form.FormFragment.attachmentLayout.get("ownerManual").getChildAt(1)).getChildAt(0);
            for (int i = 0; i < 200 && !(strip.getChildCount() > 0 && strip.getChildAt(0) instanceof android.widget.FrameLayout); i++)
                settle(1); // the document is downloaded first
            ViewGroup thumbnail = (ViewGroup) strip.getChildAt(0);
            touch(thumbnail.getChildAt(0));
            Intent chooser = shadowOf(screen.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent opened = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("application/pdf", opened.getType());
            assertEquals("manual-36752.pdf", opened.getData().getLastPathSegment());
            assertEquals("%PDF-1.4 owner's manual", new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(screen.getFilesDir(), "manual-36752.pdf").toPath()), StandardCharsets.UTF_8));
            touch(((ViewGroup) thumbnail.getChildAt(2)).getChildAt(0));
            List<String> note = new ArrayList<>();
            for (TextView t : textViews(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()))
                note.add(t.getText().toString());
            assertTrue(note.toString(), note.contains("Read before the first start"));
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** A saved inspection whose check type was chosen reopens with that check's questions; one ticked there is saved. */
    @Test
    public void reopenedInspectionShowsTheQuestionsOfItsChosenCheck() throws Exception {
        AgcoCustomActivity app = openInspections();
        JsonObject checks = StandIn.stored("/inspectionForm/definition", "30410").get(0).getAsJsonObject();
        com.google.gson.JsonArray fields = checks.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("fields");
        fields.get(0).getAsJsonObject().addProperty("value", "LGT");
        fields.get(1).getAsJsonObject().addProperty("value", "LGT"); // the lamp check as the template loaded it
        fields.get(1).getAsJsonObject().add("instance", com.google.gson.JsonParser.parseString("[{\"id\":30421,"
                + "\"alias\":\"DYN_30412_1\",\"type\":\"checkbox\",\"label\":{\"intl\":[{\"name\":\"Head lamp working\"}]}}]"));
        try {
            InspectionFormActivity screen = openForm(app, "INSP-39201", checks);
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                shown.add(t.getText().toString());
            List<android.widget.Switch> boxes = views(screen.findViewById(R.id.mainLayout), android.widget.Switch.class);
            touch(boxes.get(boxes.size() - 1)); // the question's own switch, after the group's not-applicable one
            Field template = savedSignOffField(app, screen, 1, f -> f.getInstance() != null && !f.getInstance().isEmpty()
                    && "Y".equals(f.getInstance().get(0).getValue()));
            assertTrue(shown.toString(), shown.contains("Head lamp working"));
            assertEquals("Y", template.getInstance().get(0).getValue());
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** Save on the sections screen (back from a section's questions) sends the form and says it is saved. */
    /**
     * Back on a form whose answer was changed asks whether to save the changes (the first section has no previous
     * one to go back to); Yes sends the form with the option ticked.
     */
    @Test
    public void backWithUnsavedChangesAsksToSaveAndYesSendsTheForm() throws Exception {
        onForm("INSP-42302", "36700", (app, screen) -> {
            touch(views(screen.findViewById(R.id.mainLayout), android.widget.RadioButton.class).get(1));
            screen.onBackPressed();
            android.app.AlertDialog asked = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            String message = com.selvimex.common.LocalizationHelper.getMessageDisplayValue(
                    screen.getString(R.string.Msg_WntToSave)); // the chosen language's, if a test chose one
            assertTrue("asked", asked != null && asked.isShowing());
            assertEquals(message != null ? message : screen.getString(R.string.wntToSave), shadowOf(asked).getMessage().toString());
            assertTrue("the form stays open", !screen.isFinishing());
            touch(asked.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            String tyres = null;
            for (int i = 0; i < 200 && !"Y".equals(tyres); i++) {
                settle(1);
                tyres = new Gson().fromJson(StandIn.stored("/inspectionForm", app.getInspectionForm().getId().toString()).get(0),
                        InspectionForm.class).getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0)
                        .getSections().get(0).getFields().get(0).getValue();
            }
            assertEquals("Y", tyres);
        });
    }

    /**
     * The form's left menu, opened from the action bar, counts a section's countable questions: a level typed on the
     * served fluid levels form counts as answered, the checkbox left unticked does not.
     */
    @Test
    public void leftMenuCountsTheAnsweredCountableQuestions() throws Exception {
        onForm("INSP-41601", "41600", (app, screen) -> {
            SignInTest.type(screen.findViewById(41601 + R.id.form_numeric_edt_text), "7"); // the coolant level
            settle(10); // the number is taken 1.5 s after typing stops
            openLeftMenu(screen); // its sections counted again
            ExpandableListView sections = screen.findViewById(R.id.leftNavigationDrawer).findViewById(R.id.expandableListView1);
            View levels = sections.getExpandableListAdapter().getChildView(0, 0, false, null, sections);
            assertEquals("Levels", ((TextView) levels.findViewById(R.id.tv_item_name)).getText().toString());
            assertEquals("1/3", ((TextView) levels.findViewById(R.id.tv_item_completed)).getText().toString());
        });
    }

    /** A field group laid out in columns shows each column's question; the one typed in the second is saved there. */
    @Test
    public void answerTypedInAFieldGroupColumnIsSaved() throws Exception {
        onForm("INSP-41611", "41610", (app, screen) -> {
            List<String> shown = new ArrayList<>();
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                shown.add(t.getText().toString());
            assertTrue(shown.toString(), shown.contains("Left torque") && shown.contains("Right torque"));
            SignInTest.look(screen.findViewById(R.id.mainLayout), "form-field-group-columns");
            SignInTest.type(screen.findViewById(41615 + R.id.form_numeric_edt_text), "120"); // the right torque
            settle(10); // the number is taken 1.5 s after typing stops
            Field group = savedSignOffField(app, screen, 0, f -> f.getFieldList() != null
                    && "120".equals(f.getFieldList().get(1).getFieldList().get(0).getValue()));
            assertEquals("rightTorque", group.getFieldList().get(1).getFieldList().get(0).getAlias());
            assertEquals("120", group.getFieldList().get(1).getFieldList().get(0).getValue());
        });
    }

    /** The question texts the form screen shows once the questions of the named one are built. */
    private static List<String> questionsShownWith(InspectionFormActivity screen, String question) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !shown.contains(question); i++) {
            settle(1);
            shown.clear();
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                shown.add(t.getText().toString());
        }
        return shown;
    }

    /** The form's right arrow opens the next section's questions, its left arrow the previous section's again. */
    @Test
    public void arrowsPageBetweenTheSectionsOfTheForm() throws Exception {
        onForm("INSP-41621", "41620", (app, screen) -> {
            assertTrue(questionsShownWith(screen, "Seat belts fastened").contains("Seat belts fastened"));
            for (TextView t : textViews(screen.findViewById(android.R.id.content), new ArrayList<>())) // no button (but a switch) on the form without a word
                assertTrue(t.toString(), !(t instanceof android.widget.Button && !(t instanceof android.widget.CompoundButton) && t.isShown() && t.getText().toString().trim().isEmpty()));
            touch(screen.findViewById(R.id.imgRightArrow));
            List<String> lights = questionsShownWith(screen, "Head lamps working");
            assertTrue(lights.toString(), lights.contains("Head lamps working") && !lights.contains("Seat belts fastened"));
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgRightArrow).getVisibility()); // the last section
            touch(screen.findViewById(R.id.imgleftArrow));
            List<String> cab = questionsShownWith(screen, "Seat belts fastened");
            assertTrue(cab.toString(), cab.contains("Seat belts fastened") && !cab.contains("Head lamps working"));
        });
    }

    /** Back on the form's second section opens the first section's questions again, and the form stays open. */
    @Test
    public void backOnALaterSectionOpensThePreviousSection() throws Exception {
        onForm("INSP-42301", "41620", (app, screen) -> {
            assertTrue(questionsShownWith(screen, "Seat belts fastened").contains("Seat belts fastened"));
            touch(screen.findViewById(R.id.imgRightArrow));
            assertTrue(questionsShownWith(screen, "Head lamps working").contains("Head lamps working"));
            screen.onBackPressed();
            List<String> cab = questionsShownWith(screen, "Seat belts fastened");
            assertTrue(cab.toString(), cab.contains("Seat belts fastened") && !cab.contains("Head lamps working"));
            assertTrue("the form stays open", !screen.isFinishing());
        });
    }

    /**
     * The left menu's inspection header opens the inspection's summary for a result; its return reloads the form
     * and opens its first section again.
     */
    @Test
    public void leftMenuHeaderOpensTheSummaryWhoseReturnReopensTheFirstSection() throws Exception {
        AgcoCustomActivity app = openInspections();
        try {
            InspectionFormActivity screen = openForm(app, "INSP-42303", "41620");
            assertTrue(questionsShownWith(screen, "Seat belts fastened").contains("Seat belts fastened"));
            touch(screen.findViewById(R.id.imgRightArrow));
            assertTrue(questionsShownWith(screen, "Head lamps working").contains("Head lamps working"));
            openLeftMenu(screen);
            touch(screen.findViewById(R.id.leftNavigationDrawer).findViewById(R.id.headerLayout));
            org.robolectric.shadows.ShadowActivity.IntentForResult summary = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(InspectionNewActivity.class.getName(), summary.intent.getComponent().getClassName());
            assertEquals(3330, summary.requestCode);
            shadowOf(screen).receiveResult(summary.intent, android.app.Activity.RESULT_OK, new Intent());
            List<String> cab = questionsShownWith(screen, "Seat belts fastened");
            assertTrue(cab.toString(), cab.contains("Seat belts fastened") && !cab.contains("Head lamps working"));
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
            InspConstants.IS_IT_IN_EDIT_MODE = false; // the header's edit mode, which the summary (not run here) ends on its close
        }
    }

    /**
     * Fields mapped to the inspection: the one mapped from its code shows the inspection's code, the reference typed
     * in the one mapped to it is set as the reference of the inspection the app holds, and the form's Save stores it.
     */
    @Test
    public void fieldsMappedToTheInspectionShowAndSetItsValues() throws Exception {
        onForm("INSP-41631", "41630", (app, screen) -> {
            List<EditText> texts = views(screen.findViewById(R.id.mainLayout), EditText.class);
            assertEquals("INSP-41631", texts.get(0).getText().toString());
            SignInTest.type(texts.get(1), "PO-41632");
            String reference = null;
            for (int i = 0; i < 200 && !"PO-41632".equals(reference); i++) { // the text is taken 1.5 s after typing stops
                settle(1);
                reference = app.getInspectionForm().getInspectionReference();
            }
            assertEquals("PO-41632", reference);
            press(screen, R.id.saveItem); // the form's Save sends the inspection with that reference
            String stored = null;
            for (int i = 0; i < 200 && !"PO-41632".equals(stored); i++) {
                settle(1);
                stored = new Gson().fromJson(StandIn.stored("/inspectionForm", app.getInspectionForm().getId().toString()).get(0),
                        InspectionForm.class).getInspectionReference();
            }
            assertEquals("PO-41632", stored);
        });
    }

    /** A question hidden by a formula on another answer hides when that answer meets the formula and shows again when it no longer does. */
    @Test
    public void questionHiddenByAFormulaShowsWhenTheAnswerItNamesMeetsIt() throws Exception {
        onForm("INSP-41641", "41640", (app, screen) -> {
            View notes = null;
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                if (t.getText().toString().equals("Damage notes"))
                    notes = t;
            android.widget.CompoundButton damaged = views(screen.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0);
            touch(damaged); // ticked
            settle(2);
            touch(damaged); // unticked again: the notes' formula holds
            settle(2);
            assertTrue("notes hidden", !notes.isShown());
            touch(damaged);
            settle(2);
            assertTrue("notes shown", notes.isShown());
        });
    }

    /** The portal, signed in as insp1, at its home. */
    private static com.selvimex.channelconnect.activity.ChannelConnectActivity portalInspections() throws Exception {
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = null; // the catalogs an earlier test's app kept
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = SignInTest.started(com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        View login = home.getWindow().getDecorView();
        SignInTest.type(login.findViewById(com.selvimex.channelconnect.R.id.username), "insp1");
        SignInTest.type(login.findViewById(com.selvimex.channelconnect.R.id.password), "insp1-pass");
        touch(login.findViewById(com.selvimex.channelconnect.R.id.btn_login));
        for (int i = 0; i < 200 && !(shown(home) instanceof com.selvimex.channelconnect.fragment.HomeFragment); i++)
            SignInTest.settle();
        return home;
    }

    /** Taps the portal home's Inspection tile. */
    private static void tapInspectionTile() throws Exception {
        android.widget.GridView grid = com.selvimex.channelconnect.fragment.HomeFragment.getInstance().homeGrid;
        int tile = 0;
        while (!"SB_INSPECTION".equals(grid.getAdapter().getView(tile, null, grid).getTag()))
            tile++;
        tapRow(grid, tile);
    }

    /** In the portal, with the installation's overview, the Inspection tile's NEW opens the new inspection form: picks its first form, types the serial and presses Inspect. */
    private static void pressInspect(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String serial) throws Exception {
        newFromTheOverview(home);
        AgcoStartTest.inspectOnTheNewForm(home, serial, "Pre-delivery check");
    }

    /** In the portal, with the installation's overview, taps the Inspection tile and its overview's NEW, which opens the new inspection form. */
    private static void newFromTheOverview(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        touch(tileOverviewActions(home).stream().filter(t -> "NEW".equals(t.getText().toString())).findFirst().get());
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network's state, as the device tells the detector the tile registered
    }

    /** In the portal signed in with the installation's overview, the row of inspection actions that the Inspection tile's overview shows. */
    private static List<TextView> tileOverviewActions(com.selvimex.channelconnect.activity.ChannelConnectActivity home) throws Exception {
        tapInspectionTile();
        for (int i = 0; i < 200 && !(shown(home) instanceof InspOverviewFragment); i++)
            SignInTest.settle();
        ListView overview = shown(home).getView().findViewById(R.id.ov_listview);
        return textViews(shownRow(overview, 0), new ArrayList<>()).stream()
                .filter(t -> t.getText().length() > 0).collect(Collectors.toList());
    }

    /** The portal's new inspection form (the overview's NEW): Inspect creates the inspection of the chosen form for the typed serial, whose sections show the form's questions. */
    @Test
    public void inspectCreatesTheInspectionOfTheChosenForm() throws Exception {
        StandIn.withFeature("FEATURE_OVERVIEW", () -> {
            com.selvimex.channelconnect.activity.ChannelConnectActivity home = portalInspections();
            onWifi(home);
            pressInspect(home, "SN-40101");
            InspectionFormActivity screen = AgcoStartTest.createdInspectionOpened(home);
            List<String> shown = SignInTest.texts(screen.findViewById(android.R.id.content), new ArrayList<>());
            assertTrue("the form's questions are shown: " + shown, shown.contains("Oil level"));
            String id = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
            assertEquals("the header shows the code the stand-in gave it", "Channel Connect # INSP-" + id + " Draft",
                    ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.txtTitle)).getText().toString());
            SignInTest.type(screen.findViewById(R.id.form_numeric_edt_text), "7");
            touch(views(screen.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0)); // no leaks
            List<Field> answers = savedAnswers(screen, id, "7");
            assertEquals("7", answers.get(0).getValue());
            assertEquals("Y", answers.get(1).getValue());
            InspectionNewActivity summary = summaryFromTheLeftMenu(screen);
            List<String> summed = SignInTest.texts(summary.getWindow().getDecorView(), new ArrayList<>());
            assertTrue("the summary shows the inspection: " + summed, summed.contains(id) && summed.contains("Draft"));
            touch(summary.backArrowIcon); // closed: back at the form, whose answers the PDF below holds
            shadowOf(screen).receiveResult(summary.getIntent(), shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
            press(screen, R.id.submit);
            for (int i = 0; i < 200 && !"Pending".equals(new Gson().fromJson(StandIn.stored("/inspectionForm", id).get(0), InspectionForm.class).getInspectionStatus()); i++)
                SignInTest.settle();
            SignInTest.forgetFileProviderRoots(); // the roots an earlier test's files kept
            StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
                press(screen, R.id.printPdf);
                return null;
            });
            String pdf = StandIn.openedPdf(screen);
            assertTrue(pdf, pdf.contains("(oilLevel: 7)") && pdf.contains("(noLeaks: Y)"));
            InspectionForm made = new Gson().fromJson(StandIn.stored("/inspectionForm", id).get(0), InspectionForm.class);
            assertEquals("SN-40101", made.getInspectionEquipments().get(0).getEquipmentSerial());
            assertEquals("PDC", made.getFormInstance().getFormDefinition().getFormCode());
            assertEquals("Ines Inspector", made.getInspectedBy());
            assertEquals("Pending", made.getInspectionStatus());
            screen.onBackPressed(); // the left menu the summary was opened from shuts, then the form is left and ended as the device ends a finished screen
            SignInTest.slideShut(com.selvimex.pdi.form.FormLeftNavigationHelper.getInstance().mDrawerLayout,
                    com.selvimex.pdi.form.FormLeftNavigationHelper.getInstance().leftNavView);
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            device.callActivityOnPause(screen);
            device.callActivityOnStop(screen);
            device.callActivityOnDestroy(screen);
            while (shadowOf(home).getNextStartedActivity() != null) { } // the screens the first one opened
            AgcoStartTest.inspectOnTheNewForm(home, "SN-40103", "Pre-delivery check"); // the new form, shown again, inspects a second serial in the session
            InspectionFormActivity second = AgcoStartTest.createdInspectionOpened(home);
            String secondId = MainActivity.getMainActivityInstance().getInspectionForm().getId().toString();
            assertNotEquals(id, secondId);
            assertEquals("SN-40103", new Gson().fromJson(StandIn.stored("/inspectionForm", secondId).get(0), InspectionForm.class)
                    .getInspectionEquipments().get(0).getEquipmentSerial());
            List<String> asked = SignInTest.texts(second.findViewById(android.R.id.content), new ArrayList<>());
            assertTrue("the second form's questions are shown: " + asked, asked.contains("Oil level"));
            return null;
        });
    }

    /** Presses the form's Save and gives the questions of the inspection stored under the id once its first holds the answer. */
    public static List<Field> savedAnswers(InspectionFormActivity screen, String id, String first) throws Exception {
        SignInTest.settle(); // the typed text is taken 1.5 s after typing stops
        SignInTest.settle();
        SignInTest.settle();
        press(screen, R.id.saveItem);
        List<Field> answers = null;
        for (int i = 0; i < 200 && (answers == null || !first.equals(answers.get(0).getValue())); i++) {
            SignInTest.settle();
            answers = new Gson().fromJson(StandIn.stored("/inspectionForm", id).get(0), InspectionForm.class).getFormInstance()
                    .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields();
        }
        return answers;
    }

    /**
     * The portal's Inspection tile opens its work queue, whose Inbox lists the served inspections; one tapped (on Wi-Fi, so
     * without the cellular prompt) opens at its questions, a text and a choice answered are saved with it, Submit stores it
     * as Pending, which its summary (the left menu's header) shows, and the summary's Print PDF holds the answers.
     */
    @Test
    public void portalInboxInspectionOpensAndItsAnswersAreSaved() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = portalInspections();
        onWifi(home);
        tapInspectionTile();
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            SignInTest.settle();
            WorkQueueFragment queue = shown(home) instanceof WorkQueueFragment ? (WorkQueueFragment) shown(home) : null;
            for (int r = 0; queue != null && queue.mPdiList != null && r < queue.mPdiList.size(); r++)
                for (Attributes a : queue.mPdiList.get(r).getAttributes())
                    row = "INSP-41011".equals(a.getValue()) ? r : row;
        }
        assertTrue("the served inspection is listed", row >= 0);
        ListView queue = shown(home).getView().findViewById(R.id.lv_pdi);
        SignInTest.look(queue, "portal-work-queue");
        tapRow(queue, row);
        InspectionFormActivity screen = AgcoStartTest.createdInspectionOpened(home);
        SignInTest.type(views(screen.findViewById(R.id.mainLayout), EditText.class).get(0), "Keys in the office");
        touch(views(screen.findViewById(R.id.mainLayout), android.widget.CompoundButton.class).get(0));
        List<Field> answers = savedAnswers(screen, "41011", "Keys in the office");
        assertEquals("Keys in the office", answers.get(0).getValue());
        assertEquals("Y", answers.get(1).getValue());
        press(screen, R.id.submit);
        for (int i = 0; i < 200 && !"Pending".equals(new Gson().fromJson(StandIn.stored("/inspectionForm", "41011").get(0), InspectionForm.class).getInspectionStatus()); i++)
            SignInTest.settle();
        InspectionNewActivity summary = summaryFromTheLeftMenu(screen);
        assertEquals("Pending", ((TextView) summary.findViewById(R.id.text_status)).getText().toString());
        SignInTest.forgetFileProviderRoots(); // the roots an earlier test's files kept
        StandIn.withFeature("FEATURE_PRINT_PDF", () -> {
            press(summary, R.id.printPdf);
            return null;
        });
        String pdf = StandIn.openedPdf(summary);
        assertTrue(pdf, pdf.contains("(deliveryNotes: Keys in the office)") && pdf.contains("(keysHandedOver: Y)"));
        touch(summary.backArrowIcon); // closed, as its Close ends the edit mode the header set
    }

    /** The portal's Inspection tile: its Search tab finds a served inspection by the serial typed. */
    @Test
    public void portalSearchFindsTheServedInspectionBySerial() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = portalInspections();
        onWifi(home);
        tapInspectionTile();
        for (int i = 0; i < 200 && home.getSupportActionBar().getTabCount() < 3; i++)
            SignInTest.settle();
        SignInTest.touchTab(home, "Search");
        SignInTest.settle();
        EditText box = shown(home).getView().findViewById(R.id.et_searchview);
        SignInTest.type(box, "SN-41011");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 200 && !found.contains("INSP-41011"); i++) {
            SignInTest.settle();
            found.clear();
            ListView list = shown(home).getView().findViewById(R.id.lv_pdi);
            for (int r = 0; list.getAdapter() != null && r < list.getAdapter().getCount(); r++)
                for (TextView t : textViews(list.getAdapter().getView(r, null, list), new ArrayList<>()))
                    found.add(t.getText().toString());
        }
        assertTrue(found.toString(), found.contains("INSP-41011") && !found.contains("INSP-41012"));
        SignInTest.type(box, "SN-60404"); // a serial no inspection holds: the server's message
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No results found", StandIn.answeredMessage());
    }

    /** On a cellular network the created inspection opens only once the user agrees to use it. */
    @Test
    public void inspectOnACellularNetworkAsksBeforeOpeningTheCreatedInspection() throws Exception {
        NetworkDetector.isCellularSelected = true;
        MainActivity.isDownloadOKWithCellular = false;
        try {
            StandIn.withFeature("FEATURE_OVERVIEW", () -> {
                com.selvimex.channelconnect.activity.ChannelConnectActivity app = portalInspections();
                app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the device's mobile network, as it tells the app
                pressInspect(app, "SN-40102");
                String title = new com.selvimex.common.LocalizationHelper().getLocaleString(
                        app.getString(R.string.LOCALE_MESG_CELLULAR1), app.getString(R.string.MESG_CELLULAR1));
                android.app.AlertDialog ask = null;
                for (int i = 0; i < 400 && ask == null; i++) {
                    settle(1);
                    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                        if (d instanceof android.app.AlertDialog && d.isShowing()
                                && title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle())))
                            ask = (android.app.AlertDialog) d;
                }
                assertTrue("cellular prompt shown", ask != null);
                assertTrue(!(shown(app) instanceof ExpandableListFragment)); // nothing opens before the answer
                touch(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
                AgcoStartTest.createdInspectionOpened(app);
                assertTrue(MainActivity.isDownloadOKWithCellular);
                assertEquals("SN-40102", new Gson().fromJson(StandIn.stored("/inspectionForm", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString()).get(0),
                        InspectionForm.class).getInspectionEquipments().get(0).getEquipmentSerial());
                return null;
            });
        } finally {
            NetworkDetector.isCellularSelected = false;
        }
    }

    /** A drop-down question that may be skipped has a Not Applicable switch; switched on, the question is saved as skipped. */
    @Test
    public void dropDownSwitchedNotApplicableIsSavedAsSkipped() throws Exception {
        AgcoCustomActivity app = openInspections();
        JsonObject checks = StandIn.stored("/inspectionForm/definition", "30410").get(0).getAsJsonObject();
        checks.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject().getAsJsonArray("sections")
                .get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject().addProperty("canskiprules", "Y");
        try {
            InspectionFormActivity screen = openForm(app, "INSP-39204", checks);
            touch(views(screen.findViewById(R.id.mainLayout), android.widget.Switch.class).get(0));
            Field checkType = savedSignOffField(app, screen, 0, f -> "Y".equals(f.getSkiprules()));
            assertEquals("checkType", checkType.getAlias());
            assertEquals("Y", checkType.getSkiprules());
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** A link field shows its label and opens its address in the browser when tapped. */
    @Test
    public void linkOnTheFormOpensItsAddress() throws Exception {
        AgcoCustomActivity app = openInspections();
        JsonObject pdc = StandIn.stored("/inspectionForm/definition", "61").get(0).getAsJsonObject();
        pdc.getAsJsonObject("form").getAsJsonArray("sectionGroups").get(0).getAsJsonObject().getAsJsonArray("sections")
                .get(0).getAsJsonObject().getAsJsonArray("fields").add(com.google.gson.JsonParser.parseString("{\"id\":39205,"
                + "\"alias\":\"serviceManual\",\"type\":\"url\",\"value\":\"https://dealer.example/manuals/39205\","
                + "\"label\":{\"intl\":[{\"name\":\"Service manual\"}]}}"));
        try {
            InspectionFormActivity screen = openForm(app, "INSP-39205", pdc);
            TextView link = null;
            for (TextView t : textViews(screen.findViewById(R.id.mainLayout), new ArrayList<>()))
                if (t.getText().toString().contains("Service manual") && t.hasOnClickListeners())
                    link = t;
            touch(link);
            Intent opened;
            do { // past the screens the test itself opened
                opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()));
            assertEquals("https://dealer.example/manuals/39205", opened.getDataString());
        } finally {
            settle(20);
            NetworkDetector.isWifi = false;
        }
    }

    /** In the portal, the Inspection tile's Downloads tab shows the downloaded inspections with their Sync all action. */
    @Test
    public void portalInspectionDownloadsTabShowsSyncAll() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = com.selvimex.channelconnect.activity.SignInTest
                .started(com.selvimex.channelconnect.activity.ChannelConnectActivity.class);
        View login = home.getWindow().getDecorView();
        SignInTest.type(login.findViewById(com.selvimex.channelconnect.R.id.username), "insp1");
        SignInTest.type(login.findViewById(com.selvimex.channelconnect.R.id.password), "insp1-pass");
        touch(login.findViewById(com.selvimex.channelconnect.R.id.btn_login));
        for (int i = 0; i < 200 && !(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.selvimex.channelconnect.fragment.HomeFragment); i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        android.widget.GridView grid = com.selvimex.channelconnect.fragment.HomeFragment.getInstance().homeGrid;
        int tile = 0;
        while (!"SB_INSPECTION".equals(grid.getAdapter().getView(tile, null, grid).getTag()))
            tile++;
        tapRow(grid, tile);
        for (int i = 0; i < 200 && home.getSupportActionBar().getTabCount() < 3; i++)
            com.selvimex.channelconnect.activity.SignInTest.settle();
        SignInTest.touchTab(home, "Downloads");
        settle(5);
        SignInTest.look(home.getWindow().getDecorView(), "portal-inspection-downloads");
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("downloads shown: " + shown, shown instanceof DownloadFragment);
        android.view.Menu menu = com.selvimex.channelconnect.activity.SignInTest.shownMenu(home, R.id.syncAll);
        assertTrue("sync all shown", menu != null && menu.findItem(R.id.syncAll).isVisible());
    }

    /** The portal's work queue row of the inspection coded so, once listed (else -1). */
    private static int portalQueueRow(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String code) throws Exception {
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            SignInTest.settle();
            WorkQueueFragment queue = shown(home) instanceof WorkQueueFragment ? (WorkQueueFragment) shown(home) : null;
            for (int r = 0; queue != null && queue.mPdiList != null && r < queue.mPdiList.size(); r++)
                for (Attributes a : queue.mPdiList.get(r).getAttributes())
                    row = code.equals(a.getValue()) ? r : row;
        }
        return row;
    }

    /** The text of the status symbol over the row's status picture. */
    private static String statusSymbol(View row) {
        View status = row.findViewById(R.id.img_Status);
        return status.isShown() ? ((TextView) ((ViewGroup) status.getParent()).getChildAt(1)).getText().toString() : "";
    }

    /**
     * The portal's work queue row's status symbol downloads INSP-41011 (⇩, then ✎); its Downloads form, edited and saved
     * offline, shows ↻ on the row; back online, the row's symbol syncs it: the stand-in stores the note, the row shows ✎
     * again. A second offline edit is stored by the Downloads tab's Sync all, whose row then shows ✎ without reopening the tab.
     */
    @Test
    public void portalInspectionEditedOfflineIsStoredByItsRowsSync() throws Exception {
        com.selvimex.channelconnect.activity.ChannelConnectActivity home = portalInspections();
        onWifi(home);
        tapInspectionTile();
        int row = portalQueueRow(home, "INSP-41011");
        ListView queue = shown(home).getView().findViewById(R.id.lv_pdi);
        assertEquals("⇩", statusSymbol(shownRow(queue, row)));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000); // free storage on the device
        touch(shownRow(queue, row).findViewById(R.id.img_Status));
        for (int i = 0; i < 200 && MainActivity.getMainActivityInstance().getForms().isEmpty(); i++)
            SignInTest.settle();
        settle(5);
        assertEquals("✎", statusSymbol(shownRow(queue, row))); // downloaded
        editOffline(home, "Offline note R8C-77");
        SignInTest.touchTab(home, "Inbox");
        row = portalQueueRow(home, "INSP-41011");
        queue = shown(home).getView().findViewById(R.id.lv_pdi);
        assertEquals("↻", statusSymbol(shownRow(queue, row)));
        SignInTest.look(queue, "portal-work-queue-edited-row");
        touch(shownRow(queue, row).findViewById(R.id.img_Status));
        String notes = null;
        for (int i = 0; i < 200 && !"Offline note R8C-77".equals(notes); i++) {
            SignInTest.settle();
            notes = new Gson().fromJson(StandIn.stored("/inspectionForm", "41011").get(0), InspectionForm.class).getFormInstance()
                    .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(0).getValue();
        }
        assertEquals("Offline note R8C-77", notes);
        settle(5);
        queue = shown(home).getView().findViewById(R.id.lv_pdi);
        assertEquals("✎", statusSymbol(shownRow(queue, portalQueueRow(home, "INSP-41011"))));
        editOffline(home, "Offline note R8C-78"); // a second edit, sent by the Downloads tab's Sync all
        SignInTest.touchTab(home, "Inbox");
        SignInTest.touchTab(home, "Downloads");
        settle(5);
        assertEquals("↻", statusSymbol(shownRow(shown(home).getView().findViewById(R.id.lv_pdi), 0))); // edited, to sync
        touch(SignInTest.shownMenu(home, R.id.syncAll).findItem(R.id.syncAll).getActionView().findViewById(R.id.text_syncall));
        for (int i = 0; i < 200 && !"Offline note R8C-78".equals(notes); i++) {
            SignInTest.settle();
            notes = new Gson().fromJson(StandIn.stored("/inspectionForm", "41011").get(0), InspectionForm.class).getFormInstance()
                    .getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(0).getValue();
        }
        assertEquals("Offline note R8C-78", notes);
        settle(5);
        assertEquals("✎", statusSymbol(shownRow(shown(home).getView().findViewById(R.id.lv_pdi), 0))); // synced, tab not reopened
    }

    /** Offline, opens the one inspection of the Downloads tab, types the note in its first field and saves it; then online again. */
    private static void editOffline(com.selvimex.channelconnect.activity.ChannelConnectActivity home, String note) throws Exception {
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null); // offline
        SignInTest.touchTab(home, "Downloads");
        ListView downloads = null;
        for (int i = 0; i < 200 && (downloads == null || downloads.getAdapter() == null || downloads.getAdapter().getCount() == 0); i++) {
            SignInTest.settle();
            downloads = shown(home) instanceof DownloadFragment ? shown(home).getView().findViewById(R.id.lv_pdi) : null;
        }
        SignInTest.look(downloads, "portal-downloads-offline");
        assertEquals("✎", statusSymbol(shownRow(downloads, 0))); // the downloaded copy, synced
        assertTrue(SignInTest.texts(shownRow(downloads, 0), new ArrayList<>()).contains("INSP-41011"));
        tapRow(downloads, 0);
        InspectionFormActivity screen = AgcoStartTest.createdInspectionOpened(home);
        SignInTest.look(screen.findViewById(R.id.mainLayout), "portal-downloaded-form-offline");
        SignInTest.type(views(screen.findViewById(R.id.mainLayout), EditText.class).get(0), note);
        settle(10); // the text is taken 1.5 s after typing stops
        press(screen, R.id.saveItem);
        settle(5);
        assertEquals("Saved successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        touch(screen.getSupportActionBar().getCustomView().findViewById(R.id.backArrowImage));
        assertTrue(screen.isFinishing());
        android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(screen); // ended as the device ends a finished screen
        device.callActivityOnStop(screen);
        device.callActivityOnDestroy(screen);
        shadowOf(network).setActiveNetworkInfo(online); // back online
    }

    /** Opens the form's left menu with its action bar icon, as a user does. */
    /** The inspection's summary that the form's left menu header opens (for its result), once it shows. */
    public static InspectionNewActivity summaryFromTheLeftMenu(InspectionFormActivity screen) throws Exception {
        openLeftMenu(screen);
        touch(screen.findViewById(R.id.leftNavigationDrawer).findViewById(R.id.headerLayout));
        InspectionNewActivity summary = Robolectric.buildActivity(InspectionNewActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        settle(2);
        return summary;
    }

    private static void openLeftMenu(InspectionFormActivity screen) throws Exception {
        touch(screen.findViewById(R.id.drawableImg));
        slideOpen(com.selvimex.pdi.form.FormLeftNavigationHelper.getInstance().mDrawerLayout,
                com.selvimex.pdi.form.FormLeftNavigationHelper.getInstance().leftNavView);
        settle(5);
    }

    /** The row of the list as the list shows it, scrolled to if need be, once the list has laid it out. */
    private static List<CardView> cards(View view, List<CardView> into) {
        if (view instanceof CardView)
            into.add((CardView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                cards(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static List<View> tagged(View view, Object tag, List<View> into) {
        if (tag.equals(view.getTag()))
            into.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tagged(((ViewGroup) view).getChildAt(i), tag, into);
        return into;
    }

    public static List<android.widget.Spinner> spinners(View view, List<android.widget.Spinner> into) {
        if (view instanceof android.widget.Spinner)
            into.add((android.widget.Spinner) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                spinners(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static List<TextView> textViews(View view, List<TextView> into) {
        if (view instanceof TextView)
            into.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                textViews(((ViewGroup) view).getChildAt(i), into);
        return into;
    }
}
