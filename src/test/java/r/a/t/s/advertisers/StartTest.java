/*
 * Starts the app the way the system does: it asks the package manager for the manifest's launch
 * intent, builds that activity with it and checks that it is First_page_Activity with its two text
 * fields and a Continue button. It then draws the laid-out window into a bitmap and saves it as a
 * PNG. The class does not extend AppTestBase, so the database reset does not run here; NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package r.a.t.s.advertisers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import r.a.t.s.advertisers.Register.First_page_Activity;

/** The start: the launcher that the manifest names, as the system starts it; its window goes to target/first_page.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheFirstPage() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then fail with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("r.a.t.s.advertisers");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(First_page_Activity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.username_first_page) instanceof EditText);
        assertTrue(activity.findViewById(R.id.fullname_fist_page) instanceof EditText);
        assertEquals("Continue", ((Button) activity.findViewById(R.id.continue_first_page)).getText().toString());

        View window = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height, so the decor
        // view must already have been laid out by setup.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // A relative path resolved against the working directory; FileOutputStream throws
        // FileNotFoundException if target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/first_page.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
