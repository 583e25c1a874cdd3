/*
 * Tests First_page_Activity and Email_register. Continue trims the user name, writes a complete
 * USER_INFO/<uid> record with fixed defaults, shows "Perfect" and opens Home_page. A missing or
 * blank name is refused with a toast, the user name being checked before the full name, and a
 * refusal writes nothing and starts nothing.
 */
package r.a.t.s.advertisers.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import org.junit.Test;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class RegisterTest extends AppTestBase {

    @Test
    public void continueSavesTheProfileAndOpensHomePage() {
        First_page_Activity page = start(First_page_Activity.class);
        // The spaces around " sam " are expected to be gone in the saved USER_NAME.
        type(page, R.id.username_first_page, " sam ");
        type(page, R.id.fullname_fist_page, "Sam Lee");
        click(page, R.id.continue_first_page);

        assertEquals(map("FULL_NAME", "Sam Lee", "USER_NAME", "sam", "EMAIL", "", "DOMAIN", "", "IMAGE", "default", "STATUS", "default"),
                read("USER_INFO/" + uid));
        assertEquals("Perfect", toast());
        assertEquals(Home_page.class.getName(), started(page));
    }

    @Test
    public void emptyOrBlankNamesAreRefusedOneAtATime() {
        First_page_Activity page = start(First_page_Activity.class);
        type(page, R.id.fullname_fist_page, "Sam Lee");
        click(page, R.id.continue_first_page);
        assertEquals("Your user name is required", toast());

        type(page, R.id.username_first_page, "sam");
        // A full name made only of spaces counts as missing.
        type(page, R.id.fullname_fist_page, "   ");
        click(page, R.id.continue_first_page);
        assertEquals("Your full name is required", toast());
        assertNull(read("USER_INFO"));
        assertNull(started(page));
    }

    @Test
    public void emailRegisterShowsItsScreen() {
        Email_register screen = start(Email_register.class);
        // The content frame holds exactly one child, the screen's inflated layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
