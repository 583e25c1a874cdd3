/*
 * Checks the profile section of the home page and the screen showing another user's profile, both
 * fed from USER_INFO. Fields are filled from the stored profile, and Save writes five keys or
 * refuses a blank full name. A picture tap stores a cropped picture and its link. Neither screen
 * follows the data after it is left or destroyed.
 */
package r.a.t.s.advertisers.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class ProfilesTest extends AppTestBase {

    private Map<String, Object> firstPage;

    /**
     * Each test starts from a stored profile with six keys, EMAIL and DOMAIN as empty strings.
     */
    @Before
    public void savedByTheFirstPage() {
        firstPage = map("FULL_NAME", "Sam Lee", "USER_NAME", "sam", "EMAIL", "", "DOMAIN", "", "IMAGE", "default", "STATUS", "default");
        db("USER_INFO/" + uid).setValue(firstPage);
    }

    @Test
    public void showsAndSavesTheFiveFields() {
        Home_page page = section(R.id.navigation_profiles);
        assertEquals("Sam Lee", text(page, R.id.profile_full_name_));
        assertEquals("sam", text(page, R.id.profile_user_name_));
        // The bios field shows STATUS.
        assertEquals("default", text(page, R.id.profile_bios_));

        type(page, R.id.profile_full_name_, "Sam Park");
        type(page, R.id.profile_email_, "sam@example.com");
        type(page, R.id.profile_fav_quote_, "Design");
        type(page, R.id.profile_bios_, "Hi");
        click(page, R.id.save_);
        // Save replaces the node with exactly five keys, so IMAGE is dropped. The quote field is
        // saved as DOMAIN and the bios field as STATUS, and the unchanged user name is written
        // back.
        assertEquals(map("FULL_NAME", "Sam Park", "USER_NAME", "sam", "EMAIL", "sam@example.com", "DOMAIN", "Design", "STATUS", "Hi"),
                read("USER_INFO/" + uid));
        assertEquals("Profile updated", toast());
    }

    @Test
    public void opensForAUserWithNoStoredProfile() {
        // With no profile stored the section still opens, with an empty full name.
        db("USER_INFO/" + uid).removeValue();
        assertEquals("", text(section(R.id.navigation_profiles), R.id.profile_full_name_));
    }

    @Test
    public void aLeftProfileNoLongerFollowsTheData() {
        Home_page page = section(R.id.navigation_profiles);
        EditText name = page.findViewById(R.id.profile_full_name_);
        click(page, R.id.save_);
        page.findViewById(R.id.save_).performClick();
        switchTo(page, R.id.navigation_home);
        // Both the name and the picture link change after the section is left, so neither may
        // reach the old field, which keeps Sam Lee.
        db("USER_INFO/" + uid + "/FULL_NAME").setValue("Sam Park");
        db("profile_image/" + uid + "/profile_image_link").setValue("file:///me.jpg");
        idle();
        assertEquals("Sam Lee", name.getText().toString());
    }

    @Test
    public void aBlankFullNameIsNotSaved() {
        Home_page page = section(R.id.navigation_profiles);
        // Spaces alone count as blank: the toast is shown and the stored profile stays as it was.
        type(page, R.id.profile_full_name_, "  ");
        click(page, R.id.save_);
        assertEquals("Your full name can not be empty ", toast());
        assertEquals(firstPage, read("USER_INFO/" + uid));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTapCropsAndStoresThePictureAndItsLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Home_page page = section(R.id.navigation_profiles);
        click(page, R.id.profile_image_center);
        cropFor(page, 300, 200);
        switchTo(page, R.id.navigation_home);
        idle();

        String link = (String) read("profile_image/" + uid + "/profile_image_link");
        File stored = new File(Uri.parse(link).getPath());
        // The picture is stored as profile_image/<uid>.jpg in the storage folder, and its link is
        // saved under the uid.
        assertTrue(link, link.endsWith("/profile_image/" + uid + ".jpg"));
        assertTrue(stored.isFile());
        assertEquals("Perfect", toast());
    }

    @Test
    public void seeUserProfileShowsTheUserNamedByStoryId2() {
        db("USER_INFO/ann").setValue(map("FULL_NAME", "Ann Lee", "DOMAIN", "Design", "STATUS", "Hi"));
        db("story_uploads/ann/profile_image").setValue("file:///ann.jpg");
        // The shown user is chosen by the StoryID2 extra and read from USER_INFO/ann.
        ActivityController<see_user_profile> controller = controller(see_user_profile.class,
                new Intent(RuntimeEnvironment.getApplication(), see_user_profile.class).putExtra("StoryID2", "ann"));
        see_user_profile screen = controller.get();
        assertEquals("Ann Lee", text(screen, R.id.see_profile_full_name_));
        assertEquals("Design", text(screen, R.id.see_profile_fav_quote_));
        assertEquals("Hi", text(screen, R.id.see_profile_bios_));

        // After destroy, a change to the name must not reach the screen.
        controller.pause().stop().destroy();
        db("USER_INFO/ann/FULL_NAME").setValue("Ann Park");
        idle();
        assertEquals("Ann Lee", text(screen, R.id.see_profile_full_name_));
    }
}
