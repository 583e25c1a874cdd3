/*
 * Checks that toggling the notifications switch in the settings section shows a toast when it is
 * turned off and none when it is turned back on.
 */
package r.a.t.s.advertisers.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class SettingsTest extends AppTestBase {

    @Test
    public void onlyTurningNotificationsOffShowsAToast() {
        Home_page page = section(R.id.navigation_settings);
        Switch notifications = page.findViewById(R.id.switch1);
        // The first click leaves the switch unchecked, so it starts checked; the second click
        // turns it back on and the toast count stays at 1.
        click(page, R.id.switch1);
        assertFalse(notifications.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());

        click(page, R.id.switch1);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
