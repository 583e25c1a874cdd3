/*
 * Checks that Home_page opens on Home and that each bottom-navigation item puts the matching
 * section into the container. The test identifies each section by its fragment class and by a view
 * that only that section's layout has. A USER_INFO record for the uid is written before start.
 */
package r.a.t.s.advertisers.Home_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.R;
import r.a.t.s.advertisers.Request.request;
import r.a.t.s.advertisers.Settings.settings;
import r.a.t.s.advertisers.Stories.stories;
import r.a.t.s.advertisers.profiles.profiles;

public class Home_pageTest extends AppTestBase {

    @Test
    public void opensOnHomeAndSwitchesBetweenTheFiveSections() {
        db("USER_INFO/" + uid).setValue(map("FULL_NAME", "Sam Lee", "USER_NAME", "sam", "EMAIL", "", "DOMAIN", "", "STATUS", "default"));
        Home_page page = start(Home_page.class);
        assertEquals(Home.class, shown(page).getClass());
        assertNotNull(page.findViewById(R.id.Video_lst));

        // Three parallel arrays: item i must yield sections[i] and the view views[i]; the last
        // step returns to navigation_home, so switching back is checked too.
        int[] items = {R.id.navigation_stories, R.id.navigation_profiles, R.id.navigation_request, R.id.navigation_settings, R.id.navigation_home};
        Class<?>[] sections = {stories.class, profiles.class, request.class, settings.class, Home.class};
        int[] views = {R.id.recycler_view_stories, R.id.save_, R.id.send_request, R.id.switch1, R.id.floatingActionButton};
        for (int i = 0; i < items.length; i++) {
            ((BottomNavigationView) page.findViewById(R.id.home_page_navigation)).setSelectedItemId(items[i]);
            // idle lets the committed replace run before the container is inspected.
            idle();
            assertEquals(sections[i], shown(page).getClass());
            assertNotNull(page.findViewById(views[i]));
        }
    }

    /**
     * The fragment currently in the container; unlike the base class's shown(View, int), it takes
     * only the page.
     */
    private static Fragment shown(Home_page page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.home_page_container);
    }
}
