/*
 * Tests the request section: sending writes {Request: text} to Request/<uid> and confirms with a
 * toast, even when the user leaves right away, and an empty request is refused with nothing
 * written.
 */
package r.a.t.s.advertisers.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class RequestTest extends AppTestBase {

    @Test
    public void sendsTheRequestUnderTheUsersId() {
        Home_page page = section(R.id.navigation_request);
        type(page, R.id.request_field, "More banners");
        click(page, R.id.send_request);
        assertEquals(map("Request", "More banners"), read("Request/" + uid));
        assertEquals("Request  successfully sent ", toast());
    }

    @Test
    public void aRequestSentJustBeforeLeavingIsStillConfirmed() {
        Home_page page = section(R.id.navigation_request);
        type(page, R.id.request_field, "More banners");
        // The click is not followed by idle, so the switch to Home starts while the send may still
        // be pending; the confirmation must still appear after the section is gone.
        page.findViewById(R.id.send_request).performClick();
        switchTo(page, R.id.navigation_home);
        idle();
        assertEquals("Request  successfully sent ", toast());
    }

    @Test
    public void anEmptyRequestIsRefused() {
        Home_page page = section(R.id.navigation_request);
        click(page, R.id.send_request);
        assertEquals("Your request is required ", toast());
        // read of the whole Request node is null, so no entry was written for any user.
        assertNull(read("Request"));
    }
}
