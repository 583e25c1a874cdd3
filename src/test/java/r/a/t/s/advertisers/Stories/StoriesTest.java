/*
 * Tests the stories section and the two story screens. story_uploads children pushed before start
 * fill recycler_view_stories, newest on top. Each of the three reaction buttons toggles the uid's
 * entry under its own node, heart, thumb or smile, keyed by the story. Other tests check that rows
 * and taps stay tied to their own story and that a stopped list stops listening. They also check
 * that a story opens see_story and add_story opens story_upload, and that story_upload builds a
 * story from the author's stored picture and name and refuses empty text. The last test checks
 * that see_story shows the record named by StoryID.
 */
package r.a.t.s.advertisers.Stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

public class StoriesTest extends AppTestBase {

    /**
     * Every story shares one profile_image link; the returned push key is what the reaction nodes
     * and StoryID use.
     */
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

        // Six parallel arrays, one index per reaction. For i = 1, story_thumbs_up_btn should show
        // count "1" and ic_thumbs_colored, and write "Thumb" at thumb/<key>/<uid>.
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
        // Untapping in the same order; a null read of the whole node shows that it is gone, since
        // the uid's entry on this one story was its only child.
        for (int i = 0; i < 3; i++) {
            click(row, buttons[i]);
            assertEquals("0", text(row, counts[i]));
            assertEquals(plain[i], drawn(row, buttons[i]));
            assertNull(read(nodes[i]));
        }
    }

    @Test
    public void eachTapAndEachRowFollowOnlyItsOwnStory() {
        String older = story("ann", "first");
        String newer = story("bob", "second");
        RecyclerView list = section(R.id.navigation_stories).findViewById(R.id.recycler_view_stories);
        // The two taps go to different adapter positions and both stories end up with the uid's
        // heart. The heart/other write in between must not disturb either row.
        click(list.findViewHolderForAdapterPosition(1).itemView, R.id.story_like_btn);
        db("heart/other/another-user").setValue("Heart");
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.story_like_btn);
        assertEquals("Heart", read("heart/" + newer + "/" + uid));
        assertEquals("Heart", read("heart/" + older + "/" + uid));

        // One holder is bound to position 1 and then to position 0. After another user hearts the
        // newer story, the only new text is "1", the older story's count, not the newer one's "2",
        // so position 0 is the older story and the first binding left nothing behind.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, R.layout.story_list);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        idle();
        List<String> counts = shown(row.itemView, R.id.story_like_btn_count);
        db("heart/" + newer + "/another-user").setValue("Heart");
        idle();
        assertEquals(Collections.singletonList("1"), counts);
    }

    @Test
    public void aStoppedListStopsListening() {
        String key = story("ann", "first");
        ActivityController<Home_page> controller = controller(Home_page.class);
        // switchTo runs the fragment transaction, and idle then lets the list load its data before
        // it is read.
        switchTo(controller.get(), R.id.navigation_stories);
        idle();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_stories);
        RecyclerView.Adapter old = list.getAdapter();
        List<String> oldCounts = shown(top(list), R.id.story_like_btn_count);
        controller.pause().stop().restart().start().resume();
        story("bob", "second");
        db("heart/" + key + "/another-user").setValue("Heart");
        idle();
        assertEquals(1, old.getItemCount());
        assertEquals(Collections.emptyList(), oldCounts);
        assertEquals(2, list.getAdapter().getItemCount());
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

        // read returns the node as a Map of push key to record; this test expects exactly one
        // record.
        Map<String, Object> stories = (Map<String, Object>) read("story_uploads");
        assertEquals(1, stories.size());
        assertEquals(map("story", "Hello", "profile_image", "file:///me.jpg", "username", "sam"), stories.values().iterator().next());
        assertEquals("Uploaded Successfully", toast());
        assertEquals(Home_page.class.getName(), started(screen));

        db("profile_image/" + uid + "/profile_image_link").setValue("file:///new.jpg");
        db("USER_INFO/" + uid + "/USER_NAME").setValue("kim");
        assertEquals(stories, read("story_uploads"));
        assertNull(started(screen));
    }

    @Test
    public void aStoryIsPostedWithoutAPictureWhenNoneIsStored() {
        db("USER_INFO/" + uid).setValue(map("USER_NAME", "sam"));
        story_upload screen = start(story_upload.class);
        type(screen, R.id.share_story_edit_text, "Hello");
        click(screen, R.id.upload_story_btn);
        assertEquals(map("story", "Hello", "username", "sam"), ((Map<String, Object>) read("story_uploads")).values().iterator().next());
        assertEquals("Uploaded Successfully", toast());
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
