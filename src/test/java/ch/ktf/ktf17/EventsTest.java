/*
 * Drives the events area of the app end to end, starting from the start screen. It covers the
 * general, category and own programmes with their filters and refresh, event details with the map
 * link, and favourites. It also covers the club page: club choice and push registration, admin
 * login, and the club's own events. Each test reaches a screen by tapping through the screens
 * before it and launching the intent that tap started, so screens open in the order a user would
 * take. Helpers read a programme back as one compact title string and wrap opening screens, club
 * login and saving the event form. Replies are served, or data files deleted, before the screen
 * that loads them opens.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.activities.category.CategoryActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.events.ClubActivity;
import ch.ktf.ktf17.activities.events.CustomClubEventActivity;
import ch.ktf.ktf17.activities.events.EventsActivity;
import ch.ktf.ktf17.activities.events.EventsProgramActivity;
import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.models.location.LocationModel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Screen start, launch, list reading, serving and waiting all come from AppTest, which every test
 * here builds on.
 */
public class EventsTest extends AppTest {

    /**
     * Taps the events tile on a newly started app and launches the intent that tap produced; it is
     * protected so subclasses can reach the hub the same way.
     */
    protected EventsActivity openEvents() throws Exception {
        tap(startApp().findViewById(R.id.mainEvents));
        return launch(nextStarted(), EventsActivity.class);
    }

    /**
     * The tile argument is the id of the hub container to click, for example
     * R.id.programGeneralContainer for the general programme.
     */
    private EventsProgramActivity openProgram(int tile) throws Exception {
        openEvents().findViewById(tile).performClick();
        return launch(nextStarted(), EventsProgramActivity.class);
    }

    private static RecyclerView programList(EventsProgramActivity program) {
        return (RecyclerView) program.findViewById(R.id.programRecyclerView);
    }

    /** The titles the programme shows, section headers (days) as "#". */
    private static String titlesOf(EventsProgramActivity program) {
        // Each row adds either "#" or its title and ";": a day header row followed by one event
        // row gives "#Festbetrieb;", and an empty list gives "".
        StringBuilder titles = new StringBuilder();
        for (View row : rows(programList(program))) {
            // A visible header decides the row, so that row's title is not read at all; only rows
            // with the header hidden add a title.
            titles.append(row.findViewById(R.id.programHeaderContainer).getVisibility() == View.VISIBLE ? "#"
                    : texts(row.findViewById(R.id.programTitle)).get(0) + ";");
        }
        return titles.toString();
    }

    @Test
    public void generalProgrammeListsTheFestivalEventsByDayInStartOrder() throws Exception {
        // The general programme has three days, each with one event, listed in start order.
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        assertEquals("#Eröffnungsfeier;#Festbetrieb;#Schlussfeier;", titlesOf(program));
        // Row 0 is the first day header, so row 1 is the first event row; its location line is
        // indented on the left only.
        View location = rows(programList(program)).get(1).findViewById(R.id.programLocation);
        assertEquals(0, location.getPaddingTop());
        assertEquals(0, location.getPaddingBottom());
        assertTrue(location.getPaddingLeft() > 0);
    }

    @Test
    public void aCategoryOpensItsEvents() throws Exception {
        // Single events are reached through the category list first.
        openEvents().findViewById(R.id.programSingleEventsContainer).performClick();
        CategoryActivity categories = launch(nextStarted(), CategoryActivity.class);
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.programCategoryRecyclerView);
        // The catch-all entry comes before the categories themselves.
        assertEquals(Arrays.asList("Alle Kategorien", "Geräteturnen K5", "Leichtathletik U18"), listTexts(list));
        tapRow(list, "Leichtathletik U18");
        // Choosing a category leaves only its events, here one day holding one entry.
        assertEquals("#Keller Luca;", titlesOf(launch(nextStarted(), EventsProgramActivity.class)));
    }

    @Test
    public void aTypeWithoutDataShowsItsHint() throws Exception {
        // An empty list of team competitions is served before the hub opens, so the games category
        // screen has no categories to load.
        serve("spiele_zeitplanung.json", "{\"teamwettkaempfe\": []}");
        openEvents().findViewById(R.id.programGamesContainer).performClick();
        CategoryActivity categories = launch(nextStarted(), CategoryActivity.class);
        // With no data, the hint takes the place of the list instead of an empty list being shown.
        assertEquals(View.VISIBLE, categories.findViewById(R.id.programCategoryGamesNoDataHint).getVisibility());
        assertEquals(View.GONE, categories.findViewById(R.id.programCategoryRecyclerView).getVisibility());
    }

    @Test
    public void filtersNarrowTheProgrammeAndAllResetsThem() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        // Filtering by one location keeps only the event held there.
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Sanität");
        assertEquals("#Schlussfeier;", titlesOf(program));
        // The date filter and then the location filter are set back to their catch-all choices,
        // which brings the full list back.
        program.findViewById(R.id.programDateFilter).performClick();
        choose(program, "Alle Tage");
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Alle");
        assertEquals("#Eröffnungsfeier;#Festbetrieb;#Schlussfeier;", titlesOf(program));
    }

    @Test
    public void aRecreatedProgrammeKeepsItsFilters() throws Exception {
        openEvents().findViewById(R.id.programGeneralContainer).performClick();
        // Built through a controller instead of launch so the same activity can be recreated,
        // which destroys it and restores it from its saved state.
        ActivityController<EventsProgramActivity> controller = Robolectric.buildActivity(EventsProgramActivity.class, nextStarted()).setup();
        controller.get().findViewById(R.id.programLocationFilter).performClick();
        choose(controller.get(), "Sanität");
        controller.recreate();
        // The location filter chosen before recreate still applies afterwards.
        assertEquals("#Schlussfeier;", titlesOf(controller.get()));
    }

    @Test
    public void theOtherFiltersOfferWhatTheClubFilterLeaves() throws Exception {
        openEvents().findViewById(R.id.programSingleEventsContainer).performClick();
        // The catch-all category opens the programme over every single event, so the club filter
        // has the most to narrow.
        tapRow((RecyclerView) launch(nextStarted(), CategoryActivity.class).findViewById(R.id.programCategoryRecyclerView), "Alle Kategorien");
        EventsProgramActivity program = launch(nextStarted(), EventsProgramActivity.class);
        program.findViewById(R.id.programClubFilter).performClick();
        // Club labels are matched exactly as listed, including the trailing space.
        choose(program, "TV Muri ");
        assertEquals("#Meier Anna;", titlesOf(program));
        // A location left by the club filter is picked next; the list keeps the same single event,
        // so that location belongs to it.
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Turnhalle Bachmatten");
        assertEquals("#Meier Anna;", titlesOf(program));
    }

    @Test
    public void pullToRefreshReloadsTheProgrammeFromTheServer() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        // Served after the programme has opened, so only the refresh can pick this reply up.
        serve("events.json", "[{\"id\": 110, \"title\": \"Nachtessen\", \"location_id\": 2, \"startdate\": 1497628800}]");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) program.findViewById(R.id.programRefreshLayout);
        // The pull starts the reload, and the wait returns once the layout stops refreshing; by
        // then the list holds only the served event.
        pullToRefresh(refresh);
        waitUntilRefreshed(refresh);
        assertEquals("#Nachtessen;", titlesOf(program));
    }

    @Test
    public void aTappedEventShowsItsDetailAndItsLocationOnTheMap() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        // Opens the detail of the last event in the programme.
        tapRow(programList(program), "Schlussfeier");
        DetailActivity detail = launch(nextStarted(), DetailActivity.class);
        List<String> rows = texts(detail.findViewById(R.id.detailContent));
        // The assertion message lists the rows found, so a failure shows what the detail actually
        // held.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Ort", "Sanität", "Rangverkündigung und Fahnenübergabe.")));
        assertEquals("Schlussfeier", ((TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        // Tapping the location part of the detail opens the map.
        detail.findViewById(R.id.detailViewContainer).performClick();
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the event's location as a serializable extra to start from.
        assertEquals("Sanität", ((LocationModel) map.getSerializableExtra("startLocation")).getTitle());
    }

    @Test
    public void theStarKeepsAnEventInTheOwnProgramme() throws Exception {
        EventsActivity events = openEvents();
        events.findViewById(R.id.programOwnContainer).performClick();
        EventsProgramActivity own = launch(nextStarted(), EventsProgramActivity.class);
        // With no favourites yet, the own programme shows its hint.
        assertEquals(View.VISIBLE, own.findViewById(R.id.programNoFavorites).getVisibility());

        events.findViewById(R.id.programGeneralContainer).performClick();
        tapRow(programList(launch(nextStarted(), EventsProgramActivity.class)), "Festbetrieb");
        // The favourite action sits in the options menu of the detail screen.
        Menu menu = optionsMenu(launch(nextStarted(), DetailActivity.class));
        // performIdentifierAction returns true only when the item exists and is shown.
        assertTrue(menu.performIdentifierAction(R.id.action_add_favorite, 0));

        events.findViewById(R.id.programOwnContainer).performClick();
        own = launch(nextStarted(), EventsProgramActivity.class);
        // The starred event is now the only entry in the own programme, and the hint is hidden.
        assertEquals("#Festbetrieb;", titlesOf(own));
        assertEquals(View.GONE, own.findViewById(R.id.programNoFavorites).getVisibility());

        // Triggering the same menu item again removes the star, so the own programme falls back to
        // its hint.
        assertTrue(menu.performIdentifierAction(R.id.action_add_favorite, 0));
        events.findViewById(R.id.programOwnContainer).performClick();
        assertEquals(View.VISIBLE, launch(nextStarted(), EventsProgramActivity.class).findViewById(R.id.programNoFavorites).getVisibility());
    }

    /**
     * Opens the club page; when club labels are given, it opens the selection and picks all of
     * them in one choice dialog, and when none are given the selection is left untouched.
     */
    private ClubActivity openClubPage(String... clubs) throws Exception {
        openEvents().findViewById(R.id.programOwnClubContainer).performClick();
        ClubActivity club = launch(nextStarted(), ClubActivity.class);
        if (clubs.length > 0) {
            club.findViewById(R.id.clubSelectionContainer).performClick();
            choose(club, clubs);
        }
        return club;
    }

    /**
     * Opens the login dialog from the club page's menu, enters the number and confirms; the dialog
     * is returned so a caller can check that it stays open after a refused number.
     */
    private static MaterialDialog login(ClubActivity club, String number) {
        optionsMenu(club).performIdentifierAction(R.id.action_club_login, 0);
        // The login dialog is the dialog shown most recently.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(number);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void theChosenClubsAreKeptListedAndRegisteredForPush() throws Exception {
        // With two clubs chosen, the list joins the events of both and leaves out events of clubs
        // not chosen.
        ClubActivity club = openClubPage("TV Muri ", "TV Baden ");
        RecyclerView list = (RecyclerView) club.findViewById(R.id.clubRecyclerView);
        assertTrue(listTexts(list).containsAll(Arrays.asList("Gymnastik Kleinfeld", "Meier Anna", "Vereinsabend", "Fachtest Allround")));
        assertFalse(listTexts(list).contains("Keller Luca"));
        assertEquals("2 Vereine gewählt", ((TextView) club.findViewById(R.id.clubSelection)).getText().toString());
        // Registration happens in the background; the chosen club numbers arrive joined by a comma
        // in either order, so both orders are accepted.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getPushRegistrations().containsValue("10,12") || server.getPushRegistrations().containsValue("12,10");
            }
        });
        // A new club page shows the same list, so the choice is kept beyond the first page.
        ClubActivity again = launch(new Intent(club, ClubActivity.class), ClubActivity.class);
        assertEquals(listTexts(list), listTexts((RecyclerView) again.findViewById(R.id.clubRecyclerView)));

        again.findViewById(R.id.clubSelectionContainer).performClick();
        // Picking the same two clubs again leaves none chosen, which registers an empty club list.
        choose(again, "TV Muri ", "TV Baden ");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getPushRegistrations().containsValue("");
            }
        });
        // There is still only one registration, so the empty list replaced the earlier entry under
        // the same key instead of being added next to it.
        assertEquals(1, server.getPushRegistrations().size());
    }

    @Test
    public void onlyAChosenClubsNumberLogsInAsItsAdmin() throws Exception {
        // Only the club with number 10 is chosen, so number 12, which belongs to the other club,
        // is refused with a toast.
        ClubActivity club = openClubPage("TV Muri ");
        MaterialDialog dialog = login(club, "12");
        assertEquals("Diese Vereinsnummer gehört zu keinem gewählten Verein.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After the refused number, the dialog stays open and the add-event entry stays hidden.
        assertEquals(View.GONE, club.findViewById(R.id.clubAddEventContainer).getVisibility());
        // The chosen club's own number logs in and reveals the add-event entry.
        login(club, "10");
        assertEquals(View.VISIBLE, club.findViewById(R.id.clubAddEventContainer).getVisibility());
        // Logging out through the menu hides the entry again.
        optionsMenu(club).performIdentifierAction(R.id.action_club_logout, 0);
        assertEquals(View.GONE, club.findViewById(R.id.clubAddEventContainer).getVisibility());
    }

    /** Saves the open event form and hands its result to the club page, which reloads. */
    private static Callable<Boolean> isFinishing(final Activity activity) {
        // A condition for waitFor that turns true once the activity has been told to finish; the
        // form does not finish right after the click, so tests poll for it.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * request must be the intent that opened form, so the club page takes the result as the reply
     * to its own request; Robolectric delivers no activity result by itself, hence receiveResult.
     */
    private static void save(ClubActivity club, Intent request, CustomClubEventActivity form) throws Exception {
        form.findViewById(R.id.clubEventSave).performClick();
        waitFor(isFinishing(form));
        shadowOf(club).receiveResult(request, shadowOf(form).getResultCode(), null);
        waitUntilRefreshed((SwipeRefreshLayout) club.findViewById(R.id.clubRefreshLayout));
    }

    @Test
    public void theAdminAddsEditsAndDeletesTheClubsOwnEvents() throws Exception {
        ClubActivity club = openClubPage("TV Muri ");
        login(club, "10");
        RecyclerView list = (RecyclerView) club.findViewById(R.id.clubRecyclerView);

        // The add entry starts the form, and its intent is kept as the request to answer later.
        club.findViewById(R.id.clubAddEventContainer).performClick();
        Intent request = nextStarted();
        CustomClubEventActivity form = launch(request, CustomClubEventActivity.class);
        // Saving with title and date still empty marks both as required and keeps the form open.
        form.findViewById(R.id.clubEventSave).performClick();
        assertEquals("Pflichtfeld", ((EditText) form.findViewById(R.id.clubEventTitle)).getError().toString());
        assertEquals("Pflichtfeld", ((TextView) form.findViewById(R.id.clubEventDate)).getError().toString());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.clubEventTitle)).setText("Training");
        ((EditText) form.findViewById(R.id.clubEventDescription)).setText("Letzte Probe");
        // The date picker opens on a preset day; DatePicker months count from zero, so 5 is the
        // sixth month.
        form.findViewById(R.id.clubEventDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(2017, 5, 14), Arrays.asList(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth()));
        // A later day in the same month is picked and confirmed, then a time is set the same way.
        date.updateDate(2017, 5, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.clubEventTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The location is chosen from a dialog; save then hands the result to the page, which
        // reloads and lists the new event.
        form.findViewById(R.id.clubEventLocation).performClick();
        choose(form, "Festzelt");
        save(club, request, form);
        assertTrue(listTexts(list).toString(), listTexts(list).contains("Training"));

        // Tapping an own event reopens the form already filled in, location included.
        tapRow(list, "Training");
        request = nextStarted();
        form = launch(request, CustomClubEventActivity.class);
        assertEquals("Festzelt", ((TextView) form.findViewById(R.id.clubEventLocation)).getText().toString());
        ((EditText) form.findViewById(R.id.clubEventTitle)).setText("Training am Morgen");
        save(club, request, form);
        assertTrue(listTexts(list).contains("Training am Morgen"));
        // The stored custom events end with the edited one, which carries the type string "Mein
        // Verein".
        JSONArray kept = server.getCustomEvents();
        assertEquals("Mein Verein", kept.getJSONObject(kept.length() - 1).getString("type"));

        tapRow(list, "Training am Morgen");
        request = nextStarted();
        form = launch(request, CustomClubEventActivity.class);
        // Delete sits in the form's menu and needs the positive button of the confirm dialog.
        optionsMenu(form).performIdentifierAction(R.id.action_delete_event, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same hand-back as in save: wait for the finish, pass the result code, wait for the
        // reload.
        waitFor(isFinishing(form));
        shadowOf(club).receiveResult(request, shadowOf(form).getResultCode(), null);
        waitUntilRefreshed((SwipeRefreshLayout) club.findViewById(R.id.clubRefreshLayout));
        // Only the deleted event is gone; the club's other event is still listed.
        assertFalse(listTexts(list).contains("Training am Morgen"));
        assertTrue(listTexts(list).contains("Vereinsabend"));
    }

    @Test
    public void aRejectedSaveKeepsTheFormAndOffersARetry() throws Exception {
        ClubActivity club = openClubPage("TV Muri ");
        login(club, "10");
        tapRow((RecyclerView) club.findViewById(R.id.clubRecyclerView), "Vereinsabend");
        CustomClubEventActivity form = launch(nextStarted(), CustomClubEventActivity.class);
        // From here on every request is answered with status 500, so the save fails.
        answerEverythingWith(500);
        form.findViewById(R.id.clubEventSave).performClick();
        // The failure appears in a dialog, and the form stays open with its save button ready for
        // another try.
        waitFor(dialogSays("Der Anlass konnte nicht gespeichert werden."));
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.clubEventSave).getVisibility());
    }

    @Test
    public void eventsWithMissingDataStillShow() throws Exception {
        // Deleting the events file leaves the general programme without data.
        assertTrue(new File(folder.getRoot(), "data/events.json").delete());
        // The served club competition has one discipline that holds only a schedule entry, a
        // facility id and a start time.
        serve("vwk_zeitplanung.json", "{\"vereinswettkaempfe\": [{\"vereinsId\": 10, \"vereinsWettkampf\": \"Vereinswettkampf 3-teilig\", "
                + "\"vwkDisziplin\": [{\"id\": 200, \"disziplin\": {\"zeitangaben\": [{\"anlageId\": 20, \"startzeit\": 1497682800}]}}]}]}");
        EventsActivity events = openEvents();
        events.findViewById(R.id.programGeneralContainer).performClick();
        // With no events at all, the list has no rows and titlesOf gives "".
        assertEquals("", titlesOf(launch(nextStarted(), EventsProgramActivity.class)));

        // The competition is still listed under its name, and its programme shows the club.
        events.findViewById(R.id.programClubEventsContainer).performClick();
        tapRow((RecyclerView) launch(nextStarted(), CategoryActivity.class).findViewById(R.id.programCategoryRecyclerView), "Vereinswettkampf 3-teilig");
        tapRow(programList(launch(nextStarted(), EventsProgramActivity.class)), "TV Muri");
        DetailActivity detail = launch(nextStarted(), DetailActivity.class);
        // Lacking data, the detail falls back to the placeholder background image.
        assertEquals(R.drawable.img_placeholder, shadowOf(((ImageView) detail.findViewById(R.id.detailBackgroundImage)).getDrawable()).getCreatedFromResId());
    }
}
