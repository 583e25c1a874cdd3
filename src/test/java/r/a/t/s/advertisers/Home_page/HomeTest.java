/*
 * Tests Home, the feed shown inside Home_page: Uploads children pushed before start fill
 * Video_lst, newest on top, and each card's like button toggles the current uid's entry under
 * likes/<upload key>. Further tests check that each card and each tap stay tied to their own
 * upload. They also check that a stopped feed stops listening, that the image opens Image with the
 * upload key, and that the floating button waits for the storage-reading permission.
 */
package r.a.t.s.advertisers.Home_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Image.Image;
import r.a.t.s.advertisers.R;
import r.a.t.s.advertisers.Upload.Upload;

public class HomeTest extends AppTestBase {

    /**
     * Every upload shares the same Download_link; the returned push key is what likes and Image
     * refer to.
     */
    private static String upload(String username, String description) {
        return push("Uploads", map("username", username, "Description", description, "Download_link", "file:///picture.jpg"));
    }

    @Test
    public void feedShowsEveryUploadNewestOnTopAndLikesToggle() {
        upload("ann", "first");
        String key = upload("bob", "second");
        Home_page page = start(Home_page.class);
        RecyclerView list = page.findViewById(R.id.Video_lst);
        assertEquals(2, list.getAdapter().getItemCount());
        View card = top(list);
        assertEquals("bob", text(card, R.id.video_view_user_name));
        assertEquals("second", text(card, R.id.cardView_description));
        assertEquals("0", text(card, R.id.like_count));

        click(card, R.id.like_btn);
        assertEquals("1", text(card, R.id.like_count));
        assertEquals(R.drawable.ic_likes_colored, drawn(card, R.id.like_btn));
        assertEquals("AwesomeValue", read("likes/" + key + "/" + uid));

        click(card, R.id.like_btn);
        assertEquals("0", text(card, R.id.like_count));
        assertEquals(R.drawable.ic_likes, drawn(card, R.id.like_btn));
        assertNull(read("likes/" + key));
    }

    @Test
    public void likeCountIsTheNumberOfUsers() {
        // The seeded like belongs to another user, so the count starts at 1 with the plain icon,
        // and the uid's tap brings it to 2.
        String key = upload("bob", "second");
        db("likes/" + key + "/another-user").setValue("AwesomeValue");
        Home_page page = start(Home_page.class);
        View card = top((RecyclerView) page.findViewById(R.id.Video_lst));
        assertEquals("1", text(card, R.id.like_count));
        assertEquals(R.drawable.ic_likes, drawn(card, R.id.like_btn));

        click(card, R.id.like_btn);
        assertEquals("2", text(card, R.id.like_count));
    }

    @Test
    public void eachTapAndEachCardFollowOnlyItsOwnUpload() {
        String older = upload("ann", "first");
        String newer = upload("bob", "second");
        RecyclerView list = start(Home_page.class).findViewById(R.id.Video_lst);
        click(top(list), R.id.like_btn);
        list.scrollToPosition(0);
        idle();
        db("likes/other/another-user").setValue("AwesomeValue");
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.like_btn);
        assertEquals("AwesomeValue", read("likes/" + newer + "/" + uid));
        assertEquals("AwesomeValue", read("likes/" + older + "/" + uid));

        // One holder is bound to position 1 and then to position 0. After another user likes the
        // newer upload, its only new text is "1", the older upload's count, not the newer one's
        // "2"; the first binding left nothing behind.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, R.layout.vide_view);
        list.getAdapter().bindViewHolder(card, 1);
        list.getAdapter().bindViewHolder(card, 0);
        idle();
        List<String> counts = shown(card.itemView, R.id.like_count);
        db("likes/" + newer + "/another-user").setValue("AwesomeValue");
        idle();
        assertEquals(Collections.singletonList("1"), counts);
    }

    @Test
    public void aStoppedFeedStopsListening() {
        String key = upload("bob", "second");
        ActivityController<Home_page> controller = controller(Home_page.class);
        RecyclerView list = controller.get().findViewById(R.id.Video_lst);
        RecyclerView.Adapter old = list.getAdapter();
        List<String> oldCounts = shown(top(list), R.id.like_count);
        controller.pause().stop().restart().start().resume();
        upload("cy", "third");
        db("likes/" + key + "/another-user").setValue("AwesomeValue");
        idle();
        assertEquals(1, old.getItemCount());
        assertEquals(Collections.emptyList(), oldCounts);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingACardsImageOpensItInImage() {
        String key = upload("bob", "second");
        Home_page page = start(Home_page.class);
        click(top((RecyclerView) page.findViewById(R.id.Video_lst)), R.id.image_view);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Image.class.getName(), opened.getComponent().getClassName());
        assertEquals(key, opened.getStringExtra("IMAGEID"));
    }

    @Test
    public void uploadOpensOnlyOnceStorageReadingIsGranted() {
        Home_page page = start(Home_page.class);
        click(page, R.id.floatingActionButton);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(page));
        assertNull(started(page));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(page, R.id.floatingActionButton);
        assertEquals(Upload.class.getName(), started(page));
    }
}
