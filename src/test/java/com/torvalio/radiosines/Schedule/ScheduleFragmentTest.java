/*
 * Robolectric tests of the schedule tab, a TabLayout of seven day tabs over a ViewPager whose
 * pages each list one day's events. open can replace the station API with one returning a custom
 * schedule body, then launches the app, waits three seconds and selects tab 3. day selects a tab
 * and reads the events list from the pager adapter's registered fragment at that position, and row
 * scrolls one event into view. The custom bodies pair a schedule array of days and their events
 * with a programs array, covering events whose day_id points to another day, a missing subtitle,
 * an empty day and an empty programs list.
 */
package com.torvalio.radiosines.Schedule;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvalio.radiosines.Programs.EpisodesFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;
import com.torvalio.radiosines.Schedule.Classes.ScheduleViewPagerAdapter;
import com.torvalio.radiosines.StationApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RadioHost.PhoneAudioTrack.class)
public class ScheduleFragmentTest {
    /**
     * The single schedule endpoint; custom bodies replace its response.
     */
    private static final String URL = "http://www.radio.example/api/v1/schedule";
    private final RadioHost host = new RadioHost();
    private ViewGroup root;

    @After
    public void tearDown() {
        host.close();
    }

    /** Launches the app (with another schedule body when given) and shows the Programação tab. */
    private void open(String body) {
        // A null body keeps the station API's default data.
        if (body != null) {
            host.api = StationApi.start();
            host.api.respond(URL, 200, body);
        }
        host.launch();
        // Three seconds for the schedule to load before switching tabs.
        host.idle(3000);
        host.selectTab(3);
        root = host.activity.findViewById(R.id.fragment_schedule);
    }

    /** Selects the day tab and returns its events list. */
    private RecyclerView day(int tab) {
        ((TabLayout) root.findViewById(R.id.schedule_tabs)).getTabAt(tab).select();
        // Lets the pager settle on the chosen page, so its fragment is created and registered
        // before it is looked up.
        host.idle(500);
        ViewPager pager = root.findViewById(R.id.schedule_viewpager);
        Fragment page = ((ScheduleViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(tab);
        return page.getView().findViewById(R.id.schedule_events_recyclerView);
    }

    private View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        host.idle(200);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static TextView text(View v, int id) {
        return v.findViewById(id);
    }

    @Test
    public void dayTabsListTheirEventsHidingNamesOfHiddenProgramsAndAnEmptyDaySaysSo() {
        open(null);
        TabLayout tabs = root.findViewById(R.id.schedule_tabs);
        String[] days = {"Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado", "Domingo"};
        // Tab names are checked in Portuguese, in order from Monday.
        assertEquals(7, tabs.getTabCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(days[i], tabs.getTabAt(i).getText().toString());
        }

        RecyclerView terca = day(1);
        // The Tuesday list holds four events in the default data.
        assertEquals(4, terca.getAdapter().getItemCount());
        View first = row(terca, 0);
        assertEquals("08:00", text(first, R.id.hora).getText().toString());
        assertEquals("Manhãs da Maré", text(first, R.id.titulo).getText().toString());
        assertEquals("com Rita Sousa", text(first, R.id.subtitulo).getText().toString());
        assertEquals(View.VISIBLE, text(first, R.id.titulo).getVisibility());
        View mareAlta = row(terca, 2);
        assertEquals("15:00", text(mareAlta, R.id.hora).getText().toString());
        // The hour stays shown while both the title and the subtitle are hidden for this event.
        assertEquals(View.GONE, text(mareAlta, R.id.titulo).getVisibility());
        assertEquals(View.GONE, text(mareAlta, R.id.subtitulo).getVisibility());
        View cais = row(terca, 3);
        assertEquals("Conversas no Cais", text(cais, R.id.titulo).getText().toString());
        assertEquals(View.VISIBLE, text(cais, R.id.titulo).getVisibility());
        assertEquals(View.VISIBLE, text(cais, R.id.subtitulo).getVisibility());

        RecyclerView domingo = day(6);
        View page = (View) domingo.getParent();
        // An empty day hides its list and shows the page's error view with the empty-day text
        // instead.
        assertEquals(View.GONE, domingo.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
        assertEquals("Não existem eventos neste dia.", text(page, R.id.error_subtitle).getText().toString());
    }

    @Test
    public void aDayLeavesOutEventsOfAnotherDay() {
        // Both events sit in the Segunda block, but the second has day_id 2, so Monday's list must
        // keep only the first.
        open("{\"schedule\":[{\"id\":\"1\",\"day\":\"Segunda\",\"programs\":["
                + "{\"program_id\":\"1\",\"day_id\":\"1\",\"title\":\"A\",\"subtitle\":\"a\",\"hour\":\"08:00\"},"
                + "{\"program_id\":\"1\",\"day_id\":\"2\",\"title\":\"B\",\"subtitle\":\"b\",\"hour\":\"09:00\"}]}],"
                + "\"programs\":[{\"id\":1,\"title\":\"A\",\"description\":\"d\",\"hide_name\":0}]}");
        RecyclerView segunda = day(0);
        // One event: only day_id 1 counts for Monday.
        assertEquals(1, segunda.getAdapter().getItemCount());
        assertEquals("08:00", text(row(segunda, 0), R.id.hora).getText().toString());
    }

    @Test
    public void anEventWithoutSubtitleShowsItsTitle() {
        // This event has no subtitle field at all.
        open("{\"schedule\":[{\"id\":\"1\",\"day\":\"Segunda\",\"programs\":["
                + "{\"program_id\":\"1\",\"day_id\":\"1\",\"title\":\"A\",\"hour\":\"08:00\"}]}],"
                + "\"programs\":[{\"id\":1,\"title\":\"A\",\"description\":\"d\",\"hide_name\":0}]}");
        View event = row(day(0), 0);
        assertEquals("A", text(event, R.id.titulo).getText().toString());
        // The subtitle shows as blank while the title shows the event's title.
        assertEquals("", text(event, R.id.subtitulo).getText().toString());
    }

    @Test
    public void tapOnEventOpensItsProgramsEpisodesWhereATapPlaysOneAndCloseGoesBack() {
        open(null);
        // The tap opens an episodes fragment inside the schedule container, on top of the day
        // tabs.
        row(day(5), 0).performClick(); // Sábado 10:00, "Conversas no Cais" (program 4)
        host.idle(1000);

        Fragment shown = host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_schedule);
        assertTrue(shown instanceof EpisodesFragment);
        View episodes = shown.getView();
        // The episodes view is added directly under the schedule root, so closing must detach it
        // from there.
        assertSame(root, episodes.getParent());
        assertEquals("Conversas no Cais", text(episodes, R.id.titulo).getText().toString());
        assertEquals("Quem vive do mar.", text(episodes, R.id.description).getText().toString());
        RecyclerView list = episodes.findViewById(R.id.articles_recyclerView);
        // Program 4 has one episode in the default data.
        assertEquals(1, list.getAdapter().getItemCount());
        View episode = row(list, 0);
        assertEquals("O último calafate", text(episode, R.id.title).getText().toString());

        episode.performClick();
        // Playback starts asynchronously; once it does, the service's current URL names the
        // episode file.
        assertTrue(host.idleUntil(() -> host.service.isPlaying, 10000));
        assertEquals("http://www.radio.example/podcast/p4-e1.mp3", host.service.currentUrl);
        // Episodes play as on-demand audio, not live.
        assertFalse(host.service.isLiveAudio);

        ViewGroup toolbar = episodes.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the close button
            }
        }
        host.idle(1000);
        assertNull(host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_schedule));
        // The view has no parent once its fragment is removed.
        assertNull(episodes.getParent());
    }

    @Test
    public void scheduleWithoutProgramsShowsTheErrorViewAndRetryLoadsTheWeek() {
        // One day with no events and no programs, so the whole tab shows an error view instead of
        // the day tabs.
        open("{\"schedule\":[{\"id\":\"1\",\"day\":\"Segunda\",\"programs\":[]}],\"programs\":[]}");
        View swipe = root.findViewById(R.id.swipeContainer);
        // The error view is taken as the swipe container's sibling at index 1, not looked up by
        // id.
        View error = ((ViewGroup) swipe.getParent()).getChildAt(1);
        assertEquals(View.GONE, swipe.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Não existem Programas para apresentar.", text(error, R.id.error_subtitle).getText().toString());

        // The default data comes back, so the retry loads the full week.
        host.api.reset();
        error.findViewById(R.id.error_retry).performClick();
        // Two seconds for the reload before checking that the views have swapped back.
        host.idle(2000);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // The retry rebuilt all seven day tabs from the default data.
        assertEquals(7, ((TabLayout) root.findViewById(R.id.schedule_tabs)).getTabCount());
    }
}
