/*
 * Checks the first profile form: a user with a stored profile is sent straight to the home page.
 * Otherwise Finish refuses with a toast naming the first empty field, in the order name, user
 * name, email, domain. Once all four are filled it saves them with STATUS default, opens the home
 * page and finishes.
 */
package r.a.t.s.advertisers.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class Set_user_profileTest extends AppTestBase {

    @Test
    public void aSignedInUserWithAStoredProfileIsSentToHomePage() {
        db("USER_INFO/" + uid).setValue(map("FULL_NAME", "Sam Lee"));
        assertEquals(Home_page.class.getName(), started(start(Set_user_profile.class)));
    }

    @Test
    public void formChecksEachFieldInOrderThenSaves() {
        Set_user_profile screen = start(Set_user_profile.class);
        assertNull(started(screen));
        int[] fields = {R.id.set_your_profile_full_name, R.id.set_your_profile_user_name, R.id.set_your_profile_Email, R.id.set_your_profile_Domain};
        String[] values = {"Sam Lee", "sam", "sam@example.com", "Design"};
        String[] refusals = {"Your name is required", "Your user  name is required", "Your email is required", "Your domain is required"};
        // Pass i presses Finish with only the first i fields filled: at i = 2 the name and user
        // name are set, so the email refusal shows and nothing is saved.
        for (int i = 0; i < fields.length; i++) {
            click(screen, R.id.set_user_profile_finish);
            assertEquals(refusals[i], toast());
            assertNull(read("USER_INFO"));
            type(screen, fields[i], values[i]);
        }

        click(screen, R.id.set_user_profile_finish);
        assertEquals(map("FULL_NAME", "Sam Lee", "USER_NAME", "sam", "EMAIL", "sam@example.com", "DOMAIN", "Design", "STATUS", "default"), read("USER_INFO/" + uid));
        assertEquals(Home_page.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }
}
