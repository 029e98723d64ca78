package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import ch.ktf.ktf17.activities.category.CategoryActivity;
import ch.ktf.ktf17.activities.detail.DetailActivity;
import ch.ktf.ktf17.activities.events.EventsActivity;
import ch.ktf.ktf17.activities.events.EventsProgramActivity;
import ch.ktf.ktf17.activities.map.MapActivity;
import ch.ktf.ktf17.models.location.LocationModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventsTest extends AppTest {

    protected EventsActivity openEvents() throws Exception {
        tap(startApp().findViewById(R.id.mainEvents));
        return launch(nextStarted(), EventsActivity.class);
    }

    private EventsProgramActivity openProgram(int tile) throws Exception {
        openEvents().findViewById(tile).performClick();
        return launch(nextStarted(), EventsProgramActivity.class);
    }

    private static RecyclerView programList(EventsProgramActivity program) {
        return (RecyclerView) program.findViewById(R.id.programRecyclerView);
    }

    /** The titles the programme shows, section headers (days) as "#". */
    private static String titlesOf(EventsProgramActivity program) {
        StringBuilder titles = new StringBuilder();
        for (View row : rows(programList(program))) {
            titles.append(row.findViewById(R.id.programHeaderContainer).getVisibility() == View.VISIBLE ? "#"
                    : texts(row.findViewById(R.id.programTitle)).get(0) + ";");
        }
        return titles.toString();
    }

    @Test
    public void generalProgrammeListsTheFestivalEventsByDayInStartOrder() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        assertEquals("#Eröffnungsfeier;#Festbetrieb;#Schlussfeier;", titlesOf(program));
    }

    @Test
    public void aCategoryOpensItsEvents() throws Exception {
        openEvents().findViewById(R.id.programSingleEventsContainer).performClick();
        CategoryActivity categories = launch(nextStarted(), CategoryActivity.class);
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.programCategoryRecyclerView);
        assertEquals(Arrays.asList("Alle Kategorien", "Geräteturnen K5", "Leichtathletik U18"), listTexts(list));
        tapRow(list, "Leichtathletik U18");
        assertEquals("#Keller Luca;", titlesOf(launch(nextStarted(), EventsProgramActivity.class)));
    }

    @Test
    public void aTypeWithoutDataShowsItsHint() throws Exception {
        serve("spiele_zeitplanung.json", "{\"teamwettkaempfe\": []}");
        openEvents().findViewById(R.id.programGamesContainer).performClick();
        CategoryActivity categories = launch(nextStarted(), CategoryActivity.class);
        assertEquals(View.VISIBLE, categories.findViewById(R.id.programCategoryGamesNoDataHint).getVisibility());
        assertEquals(View.GONE, categories.findViewById(R.id.programCategoryRecyclerView).getVisibility());
    }

    @Test
    public void filtersNarrowTheProgrammeAndAllResetsThem() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Sanität");
        assertEquals("#Schlussfeier;", titlesOf(program));
        program.findViewById(R.id.programDateFilter).performClick();
        choose(program, "Alle Tage");
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Alle");
        assertEquals("#Eröffnungsfeier;#Festbetrieb;#Schlussfeier;", titlesOf(program));
    }

    @Test
    public void theOtherFiltersOfferWhatTheClubFilterLeaves() throws Exception {
        openEvents().findViewById(R.id.programSingleEventsContainer).performClick();
        tapRow((RecyclerView) launch(nextStarted(), CategoryActivity.class).findViewById(R.id.programCategoryRecyclerView), "Alle Kategorien");
        EventsProgramActivity program = launch(nextStarted(), EventsProgramActivity.class);
        program.findViewById(R.id.programClubFilter).performClick();
        choose(program, "TV Muri ");
        assertEquals("#Meier Anna;", titlesOf(program));
        program.findViewById(R.id.programLocationFilter).performClick();
        choose(program, "Turnhalle Bachmatten");
        assertEquals("#Meier Anna;", titlesOf(program));
    }

    @Test
    public void pullToRefreshReloadsTheProgrammeFromTheServer() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        serve("events.json", "[{\"id\": 110, \"title\": \"Nachtessen\", \"location_id\": 2, \"startdate\": 1497628800}]");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) program.findViewById(R.id.programRefreshLayout);
        pullToRefresh(refresh);
        waitUntilRefreshed(refresh);
        assertEquals("#Nachtessen;", titlesOf(program));
    }

    @Test
    public void aTappedEventShowsItsDetailAndItsLocationOnTheMap() throws Exception {
        EventsProgramActivity program = openProgram(R.id.programGeneralContainer);
        tapRow(programList(program), "Schlussfeier");
        DetailActivity detail = launch(nextStarted(), DetailActivity.class);
        List<String> rows = texts(detail.findViewById(R.id.detailContent));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Ort", "Sanität", "Rangverkündigung und Fahnenübergabe.")));
        assertEquals("Schlussfeier", ((android.widget.TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        detail.findViewById(R.id.detailViewContainer).performClick();
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Sanität", ((LocationModel) map.getSerializableExtra("startLocation")).getTitle());
    }

    @Test
    public void theStarKeepsAnEventInTheOwnProgramme() throws Exception {
        EventsActivity events = openEvents();
        events.findViewById(R.id.programOwnContainer).performClick();
        EventsProgramActivity own = launch(nextStarted(), EventsProgramActivity.class);
        assertEquals(View.VISIBLE, own.findViewById(R.id.programNoFavorites).getVisibility());

        events.findViewById(R.id.programGeneralContainer).performClick();
        tapRow(programList(launch(nextStarted(), EventsProgramActivity.class)), "Festbetrieb");
        Menu menu = optionsMenu(launch(nextStarted(), DetailActivity.class));
        assertTrue(menu.performIdentifierAction(R.id.action_add_favorite, 0));

        events.findViewById(R.id.programOwnContainer).performClick();
        own = launch(nextStarted(), EventsProgramActivity.class);
        assertEquals("#Festbetrieb;", titlesOf(own));
        assertEquals(View.GONE, own.findViewById(R.id.programNoFavorites).getVisibility());

        assertTrue(menu.performIdentifierAction(R.id.action_add_favorite, 0));
        events.findViewById(R.id.programOwnContainer).performClick();
        assertEquals(View.VISIBLE, launch(nextStarted(), EventsProgramActivity.class).findViewById(R.id.programNoFavorites).getVisibility());
    }
}
