/*
 * Drives the upload screen through its two steps and checks what Finish leaves behind. The first
 * step takes a title and description, and the second a picked and cropped image. The result must
 * be one post under Uploads with the texts, the uid, the user's name and links to a 200 by 200
 * image and a thumbnail at most 100 wide. From the running upload that finish() leaves, each test
 * lets it end, pauses it, cancels it or makes the thumbnail store fail.
 */
package r.a.t.s.advertisers.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import r.a.t.s.advertisers.AppTestBase;
import r.a.t.s.advertisers.Home_page.Home_page;
import r.a.t.s.advertisers.R;

/**
 * Native graphics make BitmapFactory decode the stored files into bitmaps with real sizes, which
 * the width and height checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {

    /** Title and description typed, Next, an image chosen and cropped, Finish: the upload is left running. */
    private Upload finish() throws Exception {
        // The post is expected to copy this name into its username field.
        db("USER_INFO/" + uid).setValue(map("USER_NAME", "sam"));
        Upload upload = start(Upload.class);
        type(upload, R.id.upload_title, "Sunset");
        type(upload, R.id.upload_Description, "Evening sky");
        click(upload, R.id.upload_next);
        assertEquals(View.INVISIBLE, upload.findViewById(R.id.upload_title).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_Linear_layout).getVisibility());

        click(upload, R.id.activity_upload_choose_File);
        // The picked image is 300 by 200; the checks below expect the stored image as 200 by 200
        // and the thumbnail no wider than 100.
        cropFor(upload, 300, 200);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.Finish_uploading).getVisibility());
        upload.findViewById(R.id.Finish_uploading).performClick();
        return upload;
    }

    @Test
    public void finishStoresImageAndThumbnailAndPostsThem() throws Exception {
        Upload upload = finish();
        idle();

        // The single post sits under a generated push key, so it is taken from the values rather
        // than looked up by key.
        Map<String, Object> uploads = (Map<String, Object>) read("Uploads");
        assertEquals(1, uploads.size());
        Map<String, Object> post = (Map<String, Object>) uploads.values().iterator().next();
        assertEquals("Sunset", post.get("Title"));
        assertEquals("Evening sky", post.get("Description"));
        assertEquals(uid, post.get("UID"));
        assertEquals("sam", post.get("username"));
        // Both links are Uris whose paths are files in the storage folder: the image under Videos,
        // the thumbnail under Videos/thumbs.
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

        // A later rename must leave the post unchanged, because the name is copied when posting,
        // not followed.
        db("USER_INFO/" + uid + "/USER_NAME").setValue("kim");
        assertEquals(uploads, read("Uploads"));
    }

    @Test
    public void aCancelledSecondCropKeepsTheFirst() throws Exception {
        db("USER_INFO/" + uid).setValue(map("USER_NAME", "sam"));
        Upload upload = start(Upload.class);
        // Pause and Cancel are pressed before any upload exists; they must not stop a later
        // Finish.
        click(upload, R.id.upload_next);
        click(upload, R.id.upload_pause_button);
        click(upload, R.id.upload_cancel_button);
        click(upload, R.id.activity_upload_choose_File);
        cropFor(upload, 300, 200);
        click(upload, R.id.activity_upload_choose_File);
        // The second pick returns RESULT_CANCELED with no data, and Finish must still post the
        // first crop.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(upload, R.id.Finish_uploading);
        assertEquals(1, ((Map<String, Object>) read("Uploads")).size());
    }

    @Test
    public void aFailedThumbnailUploadIsReported() throws Exception {
        // A plain file is put where the thumbnail folder belongs, so storing the thumbnail fails;
        // the finally block removes it so later tests can create the folder.
        File thumbs = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/Videos/thumbs");
        File[] stored = thumbs.listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        thumbs.delete();
        thumbs.getParentFile().mkdirs();
        assertTrue(thumbs.createNewFile());
        try {
            finish();
            idle();
        } finally {
            thumbs.delete();
        }
        assertEquals("failed", toast());
        // The failure must also close the progress dialog and post nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(read("Uploads"));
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
