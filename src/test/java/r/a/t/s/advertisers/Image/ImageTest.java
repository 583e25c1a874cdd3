/*
 * Checks that Image, opened with an IMAGEID extra, shows the title, username and description of
 * Uploads/<id>. The test also checks that the back button finishes the activity and that a change
 * made after destroy no longer reaches the title.
 */
package r.a.t.s.advertisers.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.R;

public class ImageTest extends AppTestBase {

    @Test
    public void showsTheUploadNamedByImageIdAndBackClosesIt() {
        db("Uploads/post1").setValue(map("Title", "Sunset", "username", "bob", "Description", "Evening sky", "Download_link", "file:///picture.jpg"));
        ActivityController<Image> controller = controller(Image.class,
                new Intent(RuntimeEnvironment.getApplication(), Image.class).putExtra("IMAGEID", "post1"));
        Image image = controller.get();
        assertEquals("Sunset", text(image, R.id.image_title));
        assertEquals("bob", text(image, R.id.user_image));
        assertEquals("Evening sky", text(image, R.id.description_image));

        click(image, R.id.back);
        assertTrue(image.isFinishing());

        // With the activity destroyed, Title is changed to "Dawn", and the view still reads
        // "Sunset".
        controller.pause().stop().destroy();
        db("Uploads/post1/Title").setValue("Dawn");
        idle();
        assertEquals("Sunset", text(image, R.id.image_title));
    }
}
