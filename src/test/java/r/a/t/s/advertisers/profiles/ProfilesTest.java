package r.a.t.s.advertisers.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class ProfilesTest extends AppTestBase {

    private Map<String, Object> firstPage;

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
        assertEquals("default", text(page, R.id.profile_bios_));

        type(page, R.id.profile_full_name_, "Sam Park");
        type(page, R.id.profile_email_, "sam@example.com");
        type(page, R.id.profile_fav_quote_, "Design");
        type(page, R.id.profile_bios_, "Hi");
        click(page, R.id.save_);
        assertEquals(map("FULL_NAME", "Sam Park", "USER_NAME", "sam", "EMAIL", "sam@example.com", "DOMAIN", "Design", "STATUS", "Hi"),
                read("USER_INFO/" + uid));
        assertEquals("Profile updated", toast());
    }

    @Test
    public void aBlankFullNameIsNotSaved() {
        Home_page page = section(R.id.navigation_profiles);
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

        String link = (String) read("profile_image/" + uid + "/profile_image_link");
        File stored = new File(Uri.parse(link).getPath());
        assertTrue(link, link.endsWith("/profile_image/" + uid + ".jpg"));
        assertTrue(stored.isFile());
        assertEquals("Perfect", toast());
    }

    @Test
    public void seeUserProfileShowsTheUserNamedByStoryId2() {
        db("USER_INFO/ann").setValue(map("FULL_NAME", "Ann Lee", "DOMAIN", "Design", "STATUS", "Hi"));
        db("story_uploads/ann/profile_image").setValue("file:///ann.jpg");
        see_user_profile screen = start(see_user_profile.class,
                new Intent(RuntimeEnvironment.getApplication(), see_user_profile.class).putExtra("StoryID2", "ann"));
        assertEquals("Ann Lee", text(screen, R.id.see_profile_full_name_));
        assertEquals("Design", text(screen, R.id.see_profile_fav_quote_));
        assertEquals("Hi", text(screen, R.id.see_profile_bios_));
    }
}
