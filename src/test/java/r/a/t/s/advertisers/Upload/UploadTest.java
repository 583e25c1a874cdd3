package r.a.t.s.advertisers.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {

    /** Title and description typed, Next, an image chosen and cropped, Finish: the upload is left running. */
    private Upload finish() throws Exception {
        db("USER_INFO/" + uid).setValue(map("USER_NAME", "sam"));
        Upload upload = start(Upload.class);
        type(upload, R.id.upload_title, "Sunset");
        type(upload, R.id.upload_Description, "Evening sky");
        click(upload, R.id.upload_next);
        assertEquals(View.INVISIBLE, upload.findViewById(R.id.upload_title).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_Linear_layout).getVisibility());

        click(upload, R.id.activity_upload_choose_File);
        cropFor(upload, 300, 200);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.Finish_uploading).getVisibility());
        upload.findViewById(R.id.Finish_uploading).performClick();
        return upload;
    }

    @Test
    public void finishStoresImageAndThumbnailAndPostsThem() throws Exception {
        Upload upload = finish();
        idle();

        Map<String, Object> uploads = (Map<String, Object>) read("Uploads");
        assertEquals(1, uploads.size());
        Map<String, Object> post = (Map<String, Object>) uploads.values().iterator().next();
        assertEquals("Sunset", post.get("Title"));
        assertEquals("Evening sky", post.get("Description"));
        assertEquals(uid, post.get("UID"));
        assertEquals("sam", post.get("username"));
        String image = Uri.parse((String) post.get("Download_link")).getPath();
        String thumb = Uri.parse((String) post.get("DownloadThumb")).getPath();
        assertTrue(image, image.contains("/Videos/"));
        assertTrue(thumb, thumb.contains("/Videos/thumbs/"));
        assertEquals(200, BitmapFactory.decodeFile(image).getWidth());
        assertEquals(200, BitmapFactory.decodeFile(image).getHeight());
        assertTrue(BitmapFactory.decodeFile(thumb).getWidth() <= 100);

        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.upload_progress)).getProgress());
        assertEquals("0/0 MB", text(upload, R.id.upload_number_progress));
        assertEquals("Uploaded Successfully", toast());
        assertEquals(Home_page.class.getName(), started(upload));
    }

    @Test
    public void pauseHoldsTheUploadUntilResume() throws Exception {
        Upload upload = finish();
        click(upload, R.id.upload_pause_button);
        assertEquals("Resume", text(upload, R.id.upload_pause_button));
        assertNull(read("Uploads"));

        click(upload, R.id.upload_pause_button);
        assertEquals("Pause", text(upload, R.id.upload_pause_button));
        assertNotNull(read("Uploads"));
    }

    @Test
    public void cancelFailsTheUpload() throws Exception {
        Upload upload = finish();
        click(upload, R.id.upload_cancel_button);
        assertEquals("failed", toast());
        assertNull(read("Uploads"));
    }
}
