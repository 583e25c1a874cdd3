package r.a.t.s.advertisers.Stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class StoriesTest extends AppTestBase {

    private static String story(String username, String text) {
        return push("story_uploads", map("username", username, "story", text, "profile_image", "file:///face.jpg"));
    }

    @Test
    public void listShowsStoriesNewestOnTopAndEachReactionToggles() {
        story("ann", "first");
        String key = story("bob", "second");
        Home_page page = section(R.id.navigation_stories);
        RecyclerView list = page.findViewById(R.id.recycler_view_stories);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = top(list);
        assertEquals("bob", text(row, R.id.story_list_username));
        assertEquals("second", text(row, R.id.story_list_story));

        int[] buttons = {R.id.story_like_btn, R.id.story_thumbs_up_btn, R.id.story_smile_btn};
        int[] counts = {R.id.story_like_btn_count, R.id.story_thumbs_up_btn_count, R.id.story_smile_btn_count};
        int[] colored = {R.drawable.ic_likes_colored, R.drawable.ic_thumbs_colored, R.drawable.ic_smile_colored};
        int[] plain = {R.drawable.ic_likes, R.drawable.ic_thumbs_up, R.drawable.ic_smile};
        String[] nodes = {"heart", "thumb", "smile"};
        String[] values = {"Heart", "Thumb", "Smile"};
        for (int i = 0; i < 3; i++) {
            click(row, buttons[i]);
            assertEquals("1", text(row, counts[i]));
            assertEquals(colored[i], drawn(row, buttons[i]));
            assertEquals(values[i], read(nodes[i] + "/" + key + "/" + uid));
        }
        for (int i = 0; i < 3; i++) {
            click(row, buttons[i]);
            assertEquals("0", text(row, counts[i]));
            assertEquals(plain[i], drawn(row, buttons[i]));
            assertNull(read(nodes[i]));
        }
    }

    @Test
    public void aStoryOpensInSeeStoryAndTheButtonOpensStoryUpload() {
        String key = story("bob", "second");
        Home_page page = section(R.id.navigation_stories);
        click(top((RecyclerView) page.findViewById(R.id.recycler_view_stories)), R.id.story_list_story);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(see_story.class.getName(), opened.getComponent().getClassName());
        assertEquals(key, opened.getStringExtra("StoryID"));

        click(page, R.id.add_story);
        assertEquals(story_upload.class.getName(), started(page));
    }

    @Test
    public void storyUploadPostsTheStoryWithTheAuthorsPictureAndName() {
        db("profile_image/" + uid).setValue(map("profile_image_link", "file:///me.jpg"));
        db("USER_INFO/" + uid).setValue(map("USER_NAME", "sam"));
        story_upload screen = start(story_upload.class);
        type(screen, R.id.share_story_edit_text, "Hello");
        click(screen, R.id.upload_story_btn);

        Map<String, Object> stories = (Map<String, Object>) read("story_uploads");
        assertEquals(1, stories.size());
        assertEquals(map("story", "Hello", "profile_image", "file:///me.jpg", "username", "sam"), stories.values().iterator().next());
        assertEquals("Uploaded Successfully", toast());
        assertEquals(Home_page.class.getName(), started(screen));
    }

    @Test
    public void anEmptyStoryIsRefused() {
        story_upload screen = start(story_upload.class);
        click(screen, R.id.upload_story_btn);
        assertEquals("Your story is required", toast());
        assertNull(read("story_uploads"));
    }

    @Test
    public void seeStoryShowsTheStoryNamedByStoryId() {
        db("story_uploads/s1").setValue(map("username", "bob", "story", "second", "profile_image", "file:///face.jpg"));
        see_story screen = start(see_story.class, new Intent(RuntimeEnvironment.getApplication(), see_story.class).putExtra("StoryID", "s1"));
        assertEquals("bob", text(screen, R.id.see_story_list_username));
        assertEquals("second", text(screen, R.id.see_story_list_story));
    }
}
