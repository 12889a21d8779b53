/*
 * Robolectric tests that drive the locator screens against a stub server started once for the
 * whole class. Most tests sign in, open the home's Locator tile, switch the overview to the
 * service or training locator, fill its spinners and fields, tap a search, then check the started
 * Intent or build LocationsResultActivity from it as the system would. The helpers chain:
 * locatorOverview, then openLocator, brands and searchLocations, then secondDealerPicked and
 * pickRecent. State is shared through the LocatorHandler and LocatorSpecs singletons, so searches
 * empty the result list first and tests drain the started-activity queue before the tap whose
 * Intent they read.
 */
package com.selvimex.locator;

import static com.selvimex.service.StandIn.nextStarted;
import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.service.StandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import android.widget.ListView;
import com.selvimex.service.StandIn;
import com.selvimex.servicemanager.ServiceManager;
import java.util.Arrays;
import java.util.Collections;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.ListView;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.TrainingLocatorFragment;
import com.selvimex.locator.fragment.OverViewFragment;
import com.selvimex.locator.fragment.LocationsMapViewFragment;
import com.selvimex.locator.fragment.LocationDetailsFragment;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.stubserver.StubServer;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.SignInTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Locator against the server stand-in, signed in as dealer1. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LocatorJobsTest {

    /**
     * One stub for every test in the class, so each test's requests reach the same server and
     * data.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // If the stub cannot start on its port, every test in the class fails here before any
        // screen opens.
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped after the last test so the port is free again for any later class that starts
        // its own stub.
        server.stop();
    }

    /** The locator's overview as the home's Locator tile opens it for dealer1. */
    private static AppCompatActivity locatorOverview() throws Exception {
        ChannelConnectActivity home = SignInTest.signedIn();
        com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_LOCATOR");
        // Bounded wait of 200 settles, so a screen that never shows fails the assertion below
        // instead of hanging the run.
        for (int i = 0; i < 200 && !(shown(home) instanceof OverViewFragment); i++)
            SignInTest.settle(); // the first tap syncs the client meta through the app's service first
        // String.valueOf puts the fragment actually shown, or "null", into the failure message.
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof OverViewFragment);
        // getNextStartedActivity pops one Intent per call, so the empty loop drains the queue;
        // later reads then see only what this test's taps start.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        SignInTest.look(home.getWindow().getDecorView(), "locator-overview");
        return home;
    }

    /** The service locator's form as a guest's home opens it from its Locator tile (FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN): the locator whose form shows the serial row and the help icon. */
    private static AppCompatActivity guestServiceLocator() throws Exception {
        // The home must be created inside withFeature so it reads the feature as on; the lambda's
        // value is what withFeature returns.
        return StandIn.withFeature("FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN", () -> {
            // Started without signing in, as a guest's home.
            ChannelConnectActivity home = SignInTest.started(ChannelConnectActivity.class);
            com.selvimex.partsorder.activity.PartsOrderJobsTest.tapTile("SB_LOCATOR");
            for (int i = 0; i < 200 && !(shown(home) instanceof OverViewFragment); i++)
                SignInTest.settle();
            assertTrue(String.valueOf(shown(home)), shown(home) instanceof OverViewFragment);
            while (shadowOf(home).getNextStartedActivity() != null) { }
            // Opened while the feature is still on, so the guest form is built with the serial row
            // and the help icon.
            openLocator(home, R.id.btn_service_locator);
            SignInTest.look(home.getWindow().getDecorView(), "locator-guest-service-form");
            return home;
        });
    }

    private static Fragment shown(AppCompatActivity home) {
        // findFragmentById answers null when the main container holds no fragment, which the
        // callers' instanceof checks treat as not shown.
        return home.getSupportFragmentManager().findFragmentById(LocatorSpecs.getInstance().getMainContainer());
    }

    /** The overview's button of that locator (its tab). */
    private static Fragment openLocator(AppCompatActivity home, int button) throws Exception {
        touch(home.findViewById(button));
        // One settle lets the posted fragment transaction run before the container is read.
        settle();
        return shown(home);
    }

    /** The brand spinner once the brands fetched for it are in. */
    private static Spinner brands(AppCompatActivity home, int id, int count) throws Exception {
        Spinner brand = home.findViewById(id);
        // Waits until the adapter holds at least count entries: callers that pick index 1 pass 2,
        // callers that then scan for a brand by name pass 3.
        for (int i = 0; i < 200 && (brand.getAdapter() == null || brand.getAdapter().getCount() < count); i++)
            settle();
        return brand;
    }

    /**
     * entityType is an index into the entity-type spinner, not an id; answers the Intent the
     * search starts.
     */
    private static Intent searchLocations(AppCompatActivity home, int entityType) throws Exception {
        openLocator(home, R.id.btn_service_locator);
        Spinner brand = brands(home, R.id.brandSpinner, 2);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_brandtype), brand, 1);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_entity_type), home.findViewById(R.id.entityTypeSpinner), entityType);
        SignInTest.look(home.getWindow().getDecorView(), "locator-service-form");
        SignInTest.type(home.findViewById(R.id.locationAutoCompleteText), "Salina");
        // Emptied first so the sizes asserted after the search count only this search's items, not
        // a list left behind by an earlier one.
        LocatorHandler.getInstance().setResultLocationItem(new java.util.LinkedList<>());
        touch(home.findViewById(R.id.btn_get_locations)); // the typed place is geocoded, then searched
        // StandIn.nextStarted supplies the activity the search starts, which may come only after
        // the geocoding step.
        return nextStarted(home);
    }


    /** The results of a service locator search, switched to their list, with the list's second dealer tapped. */
    private static LocationsResultActivity secondDealerPicked(AppCompatActivity home) throws Exception {
        // Entity type index 3; the results screen is built from the search's Intent, as the system
        // would launch it.
        LocationsResultActivity shown = Robolectric.buildActivity(LocationsResultActivity.class, searchLocations(home, 3)).setup().get();
        settle();
        // Switches the results from their map to their list.
        touch(shown.findViewById(R.id.txt_res_option_font));
        settle();
        SignInTest.look(shown.getWindow().getDecorView(), "locator-results-list");
        // Row 1 is the second dealer; the details fragment replaces the list in the results
        // container.
        tapRow(shown.findViewById(R.id.locationsList), 1);
        settle();
        return shown;
    }

    @Test
    public void serviceLocatorSearchListsTheDealersOfTheBrand() throws Exception {
        // Entity type index 1: two dealers come back, and the Intent's metaTotalRecords agrees;
        // the -1 default would show the extra is missing.
        Intent results = searchLocations(locatorOverview(), 1);
        assertEquals(LocationsResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(2, LocatorHandler.getInstance().getResultLocationItem().size());
        assertEquals(2L, results.getLongExtra("metaTotalRecords", -1));
    }

    @Test
    public void resultsOpenOnTheMapAndTheListShowsAPickedDealersDetails() throws Exception {
        Intent results = searchLocations(locatorOverview(), 3);
        LocationsResultActivity shown = Robolectric.buildActivity(LocationsResultActivity.class, results).setup().get();
        settle();
        // The results open on the map before any switch.
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.locations_result_container) instanceof LocationsMapViewFragment);
        touch(shown.findViewById(R.id.txt_res_option_font));
        settle();
        ListView list = shown.findViewById(R.id.locationsList);
        assertEquals(2, list.getAdapter().getCount());
        // The record count shown matches the two rows of the list.
        assertEquals("2", ((TextView) shown.findViewById(R.id.txt_details_no_of_records)).getText().toString());
        assertEquals("S-2402", LocatorHandler.getInstance().getResultLocationItem().get(0).getCode());
        tapRow(list, 1);
        settle();
        LocationDetailsFragment details = (LocationDetailsFragment) shown.getSupportFragmentManager().findFragmentById(R.id.locations_result_container);
        // The details fragment receives the picked item as JSON under "selected_res_location";
        // decoding it with Gson and comparing codes ties the details to row 1.
        assertEquals(LocatorHandler.getInstance().getResultLocationItem().get(1).getCode(),
                new Gson().fromJson(details.getArguments().getString("selected_res_location"), com.selvimex.domain.locator.LocationItem.class).getCode());
    }

    @Test
    public void aDealersInfoWindowOnTheMapOpensThatDealersDetails() throws Exception {
        LocationsResultActivity shown = Robolectric.buildActivity(LocationsResultActivity.class, searchLocations(locatorOverview(), 3)).setup().get();
        settle();
        SignInTest.look(shown.getWindow().getDecorView(), "locator-results-map");
        // Filled by the renderer with the markers it draws; installed receives what the renderer
        // installs on the map, read back at index 1 below.
        java.util.List<com.google.android.gms.maps.model.Marker> markers = new java.util.ArrayList<>();
        Object[] installed = new Object[2];
        ((LocationsMapViewFragment) shown.getSupportFragmentManager().findFragmentById(R.id.locations_result_container))
                .onMapReady(com.selvimex.registration.activity.RegistrationScreensTest.renderer(markers, installed));
        for (int i = 0; i < 200 && markers.size() < 3; i++)
            settle(); // the searched place, then the two dealers as the renderer draws them
        com.selvimex.domain.locator.LocationItem dealer = LocatorHandler.getInstance().getResultLocationItem().get(1);
        String name = dealer.getIntl().get(0).getName();
        // The dealer's marker is the one titled with its first intl name; get() fails the test
        // when no marker has that title.
        com.google.android.gms.maps.model.Marker marker = markers.stream().filter(m -> name.equals(m.getTitle())).findFirst().get();
        // The info-window listener is found among installed[1]'s fields by its type and clicked as
        // the map would click it.
        com.selvimex.registration.activity.RegistrationScreensTest.fieldOfType(installed[1],
                com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener.class).onInfoWindowClick(marker);
        settle();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.locations_result_container) instanceof LocationDetailsFragment);
        SignInTest.look(shown.getWindow().getDecorView(), "locator-map-details");
        // The details header shows the clicked dealer's name.
        assertEquals(name, ((TextView) shown.findViewById(R.id.txt_res_locator_header)).getText().toString());
    }

    @Test
    public void aPickedDealersDirectionsOpenTheRouteFromTheSearchedPlaceToThatDealer() throws Exception {
        LocationsResultActivity details = secondDealerPicked(locatorOverview());
        SignInTest.look(details.findViewById(R.id.tv_direction_button), "locator-details");
        touch(details.findViewById(R.id.tv_direction_button));
        // The route is started from the activity LocatorSpecs holds, not from the home, so its
        // queue is the one read.
        Intent route = shadowOf(LocatorSpecs.getInstance().getActivityInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the searched place's geocoded coordinates, joined by a comma and a space.
        assertEquals("38.84, -97.61", route.getData().getQueryParameter("saddr"));
        com.selvimex.domain.locator.LocationItem dealer = LocatorHandler.getInstance().getResultLocationItem().get(1);
        com.selvimex.domain.common.EntityAddress.AddressGeo geo = dealer.getAddresses().get(0).getEntityAddress().getAddressGeo();
        // Both coordinates go through Double so the string is compared in Java's number form, e.g.
        // a stored "38.840" reads as 38.84.
        assertEquals(Double.parseDouble(geo.getLatitude()) + ", " + Double.parseDouble(geo.getLongitude()), route.getData().getQueryParameter("daddr"));
    }

    @Test
    public void theServiceLocatorsHelpIconListsTheServiceCentres() throws Exception {
        AppCompatActivity home = guestServiceLocator();
        Fragment locator = shown(home);
        // Drained so the next Intent read is the one the help icon starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        touch(locator.getView().findViewById(R.id.txt_help_img));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LocatorHelpActivity.class.getName(), open.getComponent().getClassName());
        LocatorHelpActivity help = Robolectric.buildActivity(LocatorHelpActivity.class, open).setup().get();
        settle();
        SignInTest.look(help.getWindow().getDecorView(), "locator-help");
        ListView centres = help.findViewById(R.id.listHelp);
        // Three service centres are listed by the help screen.
        assertEquals(3, centres.getAdapter().getCount());
        // The adapter builds row 1 directly, so the check does not depend on how the list laid out
        // its children.
        View row = centres.getAdapter().getView(1, null, centres);
        assertEquals("Service centre", ((TextView) row.findViewById(R.id.txtScName)).getText().toString());
    }

    @Test
    public void trainingLocatorSearchOpensTheResultsOfTheBrand() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_training_locator);
        // The training locator has its own spinners and fields, each with a _TL id.
        Spinner brand = brands(home, R.id.brand_TL_Spinner, 2);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_TL_brandtype), brand, 1);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_TL_entity_type), home.findViewById(R.id.entityType_TL_Spinner), 1);
        SignInTest.look(home.getWindow().getDecorView(), "locator-training-form");
        SignInTest.type(home.findViewById(R.id.location_TL_EditText), "Salina");
        // Drained so the next started Intent is the search's own.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        touch(home.findViewById(R.id.btn_TL_get_locations)); // the typed place is geocoded, then searched
        Intent results = nextStarted(home);
        assertEquals(LocationsResultActivity.class.getName(), results.getComponent().getClassName());
        // The results screen is told which locator searched, by the training locations string.
        assertEquals(home.getString(R.string.training_locations), results.getStringExtra("typeOfLocator"));
        assertEquals("38.84", results.getStringExtra("searched_lattitude"));
        assertEquals(2, LocatorHandler.getInstance().getResultLocationItem().size());
        LocationsResultActivity shown = Robolectric.buildActivity(LocationsResultActivity.class, results).setup().get();
        settle();
        touch(shown.findViewById(R.id.txt_res_option_font)); // the list
        settle();
        SignInTest.look(shown.getWindow().getDecorView(), "locator-training-list");
        ListView list = shown.findViewById(R.id.locationsList);
        // getChildAt reads the rows the list has laid out after the settle; child 0 is the top
        // row.
        View first = list.getChildAt(0);
        // The promoted dealer is listed first, with its preference label, ahead of the other.
        assertEquals("Prairie Service", ((TextView) first.findViewById(R.id.tv_dealer_id)).getText().toString()); // the promoted one first
        assertEquals("Preferred", ((TextView) first.findViewById(R.id.txtPreference)).getText().toString());
        assertEquals("North Dealer", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dealer_id)).getText().toString());
        tapRow(list, 1);
        settle();
        LocationDetailsFragment details = (LocationDetailsFragment) shown.getSupportFragmentManager().findFragmentById(R.id.locations_result_container);
        SignInTest.look(shown.getWindow().getDecorView(), "locator-training-details");
        // Row 1 is the other dealer, checked by its code in the details' JSON argument.
        assertEquals("D-301", new Gson().fromJson(details.getArguments().getString("selected_res_location"), com.selvimex.domain.locator.LocationItem.class).getCode());
    }

    /** Picks the second dealer of a search's results and opens the overview again; answers the picked dealer's name. */
    private static String pickRecent(AppCompatActivity home) throws Exception {
        secondDealerPicked(home);
        // Read before leaving the results, while the handler still holds this search's items.
        String picked = LocatorHandler.getInstance().getResultLocationItem().get(1).getIntl().get(0).getName();
        // The Overview tab's touchable view is the parent of its custom view.
        View overview = (View) LocatorSpecs.getInstance().overviewTab.getCustomView().getParent();
        com.selvimex.channelconnect.activity.SignInTest.scrolled((View) overview.getParent().getParent()); // the tab strip's scroll to the tab chosen before
        touch(overview); // the Overview tab
        settle();
        // Touching the tab brings the overview fragment back into the main container.
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof OverViewFragment);
        return picked;
    }

    @Test
    public void aDealerPickedFromTheResultsIsOfferedAmongTheRecentLocationsAndTappedOpensTheResultsOnThatDealer() throws Exception {
        AppCompatActivity home = locatorOverview();
        String picked = pickRecent(home);
        ViewGroup recents = home.findViewById(R.id.ll_recent_loc);
        // At least one recent location must be offered after a pick.
        assertTrue(recents.getChildCount() > 0);
        // The first recent row's first child holds the name, and the latest pick is that first
        // row.
        assertEquals(picked, ((TextView) ((ViewGroup) recents.getChildAt(0)).getChildAt(0)).getText().toString());
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // Tapping a recent row starts the results with that dealer's JSON under
        // "selected_res_location".
        touch(recents.getChildAt(0));
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationsResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(picked, new Gson().fromJson(results.getStringExtra("selected_res_location"),
                com.selvimex.domain.locator.LocationItem.class).getIntl().get(0).getName());
    }

    @Test
    public void aRecentLocationDeletedFromItsMenuIsNoLongerOfferedByTheOverview() throws Exception {
        AppCompatActivity home = locatorOverview();
        String picked = pickRecent(home);
        ViewGroup recents = home.findViewById(R.id.ll_recent_loc);
        // Counted before deleting so the assertion below checks that exactly one row went.
        int before = recents.getChildCount();
        com.selvimex.channelconnect.activity.SignInTest.longPress(recents.getChildAt(0)); // its menu pops up where it is held
        settle();
        // Row 0 of the popped-up menu is the entry that asks to confirm the deletion, as the next
        // lines check.
        tapRow((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0);
        settle();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.LOCATOR_CONFIRM_DELETE), shadowOf(confirm).getMessage().toString());
        // The positive button confirms the deletion.
        touch(confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        settle();
        // Looked up again so the count is taken from the view shown after the deletion.
        recents = home.findViewById(R.id.ll_recent_loc);
        assertEquals(before - 1, recents.getChildCount());
        // The picked name is in none of the rows left.
        for (int i = 0; i < recents.getChildCount(); i++)
            assertTrue(!picked.equals(((TextView) ((ViewGroup) recents.getChildAt(i)).getChildAt(0)).getText().toString()));
    }

    @Test
    public void aPlaceSearchGeocodesTheChosenStateOfTheChosenCountryAndListsTheDealersThere() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_service_locator);
        Spinner brand = brands(home, R.id.brandSpinner, 2);
        // Switches the form from typing a place to choosing a country and a state.
        touch(home.findViewById(R.id.btn_select_place));
        SignInTest.pick(home.findViewById(R.id.tv_ttf_brandtype), brand, 1);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_entity_type), home.findViewById(R.id.entityTypeSpinner), 1);
        Spinner country = home.findViewById(R.id.countrySpinner);
        Spinner state = home.findViewById(R.id.state_provinceSpinner);
        // The locator asks for the countries twice; a late answer resets the chosen country, so choose until both hold.
        boolean chosen = false;
        // Bounded at 300 settles so a list that never loads ends the loop and the assertions below
        // fail instead of the test hanging.
        for (int i = 0; i < 300 && !chosen; i++) {
            settle();
            // Waits until the countries are in: at least 3 entries.
            if (country.getAdapter() == null || country.getAdapter().getCount() < 3)
                continue;
            // The index of "United States" is found by a scan, since its position depends on the
            // fetched list.
            if (!"United States".equals(country.getSelectedItem())) {
                int usa = 0;
                while (!"United States".equals(country.getAdapter().getItem(usa))) usa++;
                SignInTest.pick(home.findViewById(R.id.tv_ttf_countrytype), country, usa);
            } else if (state.getAdapter() != null && state.getAdapter().getCount() > 1) {
                if (state.getSelectedItemPosition() == 1)
                    chosen = true;
                else
                    SignInTest.pick(home.findViewById(R.id.tv_ttf_state_provincetype), state, 1);
            }
        }
        // The states of the chosen country: an empty first entry, then Kansas (the one picked at
        // index 1) and Texas.
        assertEquals(Arrays.asList("", "Kansas", "Texas"), Arrays.asList(state.getAdapter().getItem(0), state.getAdapter().getItem(1), state.getAdapter().getItem(2)));
        LocatorHandler.getInstance().setResultLocationItem(new java.util.LinkedList<>());
        while (shadowOf(home).getNextStartedActivity() != null) { }
        touch(home.findViewById(R.id.btn_get_locations));
        Intent results = nextStarted(home);
        assertEquals(LocationsResultActivity.class.getName(), results.getComponent().getClassName());
        // The coordinates sent are the geocoded ones of the chosen state, not of a typed place.
        assertEquals("38.50", results.getStringExtra("searched_lattitude"));
        assertEquals("-98.38", results.getStringExtra("searched_longitude"));
        assertEquals(2, LocatorHandler.getInstance().getResultLocationItem().size());
    }

    @Test
    public void aPlaceTheGeocoderFindsNothingForIsAnsweredWithNoResults() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_service_locator);
        // A place the geocoder finds nothing for.
        SignInTest.type(home.findViewById(R.id.locationAutoCompleteText), "Atlantis");
        SignInTest.look(home.getWindow().getDecorView(), "locator-service-form-unknown-place");
        while (shadowOf(home).getNextStartedActivity() != null) { }
        touch(home.findViewById(R.id.btn_get_locations));
        // StandIn.answeredMessage gives the message shown for the failed search.
        assertEquals(home.getString(R.string.STRING_NO_RESULTS_FOUND), StandIn.answeredMessage());
        // Null: no results screen was started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theModelLookUpOffersTheModelsOfTheChosenBrandAndLookedUpCategoryAndFillsThePickedOne() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_service_locator);
        Spinner brand = brands(home, R.id.brandSpinner, 3);
        int fieldPro = 0;
        while (!"FieldPro".equals(String.valueOf(brand.getAdapter().getItem(fieldPro)))) fieldPro++;
        SignInTest.pick(home.findViewById(R.id.tv_ttf_brandtype), brand, fieldPro);
        EditText category = home.findViewById(R.id.et_category);
        SignInTest.type(category, "Mow");
        // The category look-up searches the typed "Mow" and offers one row, which is picked.
        touch(home.findViewById(R.id.tv_ttf_category_type));
        pickTheOnlyRow(home);
        assertEquals("MOWER", category.getText().toString());
        // The model look-up is then limited by the chosen brand and the looked-up category.
        touch(home.findViewById(R.id.tv_ttf_model_type));
        pickTheOnlyRow(home);
        assertEquals("FP-45", ((EditText) home.findViewById(R.id.et_model)).getText().toString());
        // Picking a model leaves the looked-up category in place.
        assertEquals("MOWER", category.getText().toString());
    }

    @Test
    public void aModelPickedWithoutABrandChosenSelectsThatModelsBrand() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_service_locator);
        Spinner brand = brands(home, R.id.brandSpinner, 3);
        // No brand is chosen: the brand spinner stays at its first entry until the model is
        // picked.
        SignInTest.type(home.findViewById(R.id.et_model), "FP-45");
        touch(home.findViewById(R.id.tv_ttf_model_type));
        pickTheOnlyRow(home);
        assertEquals("FP-45", ((EditText) home.findViewById(R.id.et_model)).getText().toString());
        // The picked model's brand is selected in the spinner.
        assertEquals("FieldPro", String.valueOf(brand.getSelectedItem()));
    }

    /** The serial row shows only in the guest locator (FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN, a dealer's form hides it): its look-up
     *  searches the typed part of a serial, and the serial picked there fills the serial, model, category and brand. */
    @Test
    public void theGuestsSerialLookUpFillsThePickedSerialsModelCategoryAndBrand() throws Exception {
        AppCompatActivity home = guestServiceLocator();
        Spinner brand = brands(home, R.id.brandSpinner, 3);
        // Only part of a serial is typed; the look-up finds the whole one.
        SignInTest.type(home.findViewById(R.id.et_serialnumber), "2201");
        touch(home.findViewById(R.id.tv_ttf_search_list_serial));
        pickTheOnlyRow(home);
        assertEquals("SP-2201", ((EditText) home.findViewById(R.id.et_serialnumber)).getText().toString());
        assertEquals("FP-45", ((EditText) home.findViewById(R.id.et_model)).getText().toString());
        assertEquals("MOWER", ((EditText) home.findViewById(R.id.et_category)).getText().toString());
        assertEquals("FieldPro", String.valueOf(brand.getSelectedItem()));
    }

    /** Opens the look-up the locator started, picks its one row and hands the pick back to the locator. */
    private static void pickTheOnlyRow(AppCompatActivity home) throws Exception {
        // The look-up the last touch started; it is null if that touch started nothing.
        Intent lookup = shadowOf(home).getNextStartedActivity();
        StandIn.pickInLookup(home, lookup, 1, 0);
    }

    @Test
    public void textSearchAfterSelectPlaceBringsBackTheTextSearchAndClearAllEmptiesTheChoices() throws Exception {
        AppCompatActivity home = locatorOverview();
        openLocator(home, R.id.btn_service_locator);
        Spinner brand = brands(home, R.id.brandSpinner, 2);
        touch(home.findViewById(R.id.btn_select_place));
        // The place choices show once Select place is touched.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_selectplace_items).getVisibility());
        SignInTest.pick(home.findViewById(R.id.tv_ttf_brandtype), brand, 1);
        SignInTest.look(home.getWindow().getDecorView(), "locator-select-place");
        SignInTest.type(home.findViewById(R.id.et_category), "MOWER");
        // Going back to the text search hides the place choices and resets what was chosen there.
        touch(home.findViewById(R.id.btn_text_search));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_txt_search_items).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_selectplace_items).getVisibility());
        // The brand returns to position 0 and the category empties.
        assertEquals(0, brand.getSelectedItemPosition());
        assertEquals("", ((EditText) home.findViewById(R.id.et_category)).getText().toString());

        SignInTest.pick(home.findViewById(R.id.tv_ttf_brandtype), brand, 1);
        SignInTest.pick(home.findViewById(R.id.tv_ttf_entity_type), home.findViewById(R.id.entityTypeSpinner), 1);
        SignInTest.type(home.findViewById(R.id.et_model), "NL-200");
        // Clear all resets every spinner to position 0 and empties the typed fields.
        touch(home.findViewById(R.id.btn_clear));
        assertEquals(0, brand.getSelectedItemPosition());
        assertEquals(0, ((Spinner) home.findViewById(R.id.entityTypeSpinner)).getSelectedItemPosition());
        assertEquals("", ((EditText) home.findViewById(R.id.et_model)).getText().toString());
    }

    @Test
    public void aTrimbleIndustryRowOpensTheTrainingLocator() throws Exception {
        // nothing creates the Trimble industries' list: built here in the container that the locator's tabs use
        AppCompatActivity home = locatorOverview();
        // The tabs' container, which differs from the main container that shown reads.
        int container = LocatorSpecs.getInstance().getContainerID();
        home.getSupportFragmentManager().beginTransaction()
                .replace(container, new com.selvimex.locator.fragment.TrimbleTrainingLocatorFragment()).commitNow();
        // Row 1 of the industries' list.
        tapRow(home.findViewById(R.id.listTrimbleTrainingLocator), 1);
        settle();
        Fragment opened = home.getSupportFragmentManager().findFragmentById(container);
        // The training locator replaces the industries' list in the same container.
        assertTrue(String.valueOf(opened), opened instanceof TrainingLocatorFragment);
    }
}
