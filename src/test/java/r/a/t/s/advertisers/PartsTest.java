/*
 * Checks that withId, inherited from Id, stores the key in the public field Id and returns the
 * same object with the caller's subtype. A second check confirms that the manifest resolves the
 * messaging-event intent to MyFirebaseMessagingService.
 */
package r.a.t.s.advertisers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import r.a.t.s.advertisers.Utils.Uploaded;

public class PartsTest extends AppTestBase {

    @Test
    public void withIdSetsTheKeyAndReturnsTheCallersSubtype() {
        Uploaded upload = new Uploaded();
        Uploaded same = upload.withId("post1");
        assertSame(upload, same);
        assertEquals("post1", upload.Id);
    }

    @Test
    public void theManifestRegistersThePushService() {
        // setPackage limits resolution to this app's own package, so the match must come from its
        // declarations.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("r.a.t.s.advertisers");
        assertEquals(MyFirebaseMessagingService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
    }
}
