/*
 * Gives the Robolectric tests shared helpers: they seed and read the Firebase realtime database,
 * start activities, run the main looper, and read views, toasts and started intents. Most acting
 * helpers call idle afterwards, so that database callbacks and queued UI work finish before a test
 * asserts anything. The state that every test shares is the static FirebaseDatabase instance,
 * which is reset before each test, and the current user's uid, which tests use as a key under
 * several database nodes.
 */
package r.a.t.s.advertisers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import r.a.t.s.advertisers.Home_page.Home_page;

/** Each test starts on an empty database, signed in as the local user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

    @Before
    public void emptyDatabase() throws Exception {
        // Sets the private static field named instance to null by reflection, so the database
        // object used by the previous test is not handed out again; if the class had no such
        // field, getDeclaredField would throw NoSuchFieldException and every test would fail in
        // setup.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * child accepts slash-separated paths, so a call like db("likes/k/u") addresses a nested node
     * in one step.
     */
    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Writes value under a new push key of path and returns the key. */
    protected static String push(String path, Map<String, Object> value) {
        // Push keys sort in creation order, so the order of push calls in a test decides which
        // record counts as older and which as newer; setValue is not awaited here, but later reads
        // run after idle.
        DatabaseReference child = db(path).push();
        child.setValue(value);
        return child.getKey();
    }

    /** Runs what the main looper has queued, layout passes included. */
    protected static void idle() {
        // Runs every task due within the next 100 ms of looper time, not only the tasks due now;
        // work posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static Object read(String path) {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals.
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The callback arrives on the main looper, so value[0] stays null until idle runs it; a
        // missing node and a cancelled read both come back as null, which is what the assertNull
        // checks rely on.
        idle();
        return value[0];
    }

    /**
     * Arguments alternate key and value: map("a", "1", "b", "2") gives {a=1, b=2}. With an odd
     * count, the last key reads past the end of the array and throws
     * ArrayIndexOutOfBoundsException; a repeated key keeps its later value.
     */
    protected static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The activity started and shown, with its controller for the later steps of its life. */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the idle afterwards
        // lets listeners attached in those callbacks deliver their first data.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> type) {
        // An explicit intent for the class with no extras.
        return controller(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return controller(type).get();
    }

    /** Home_page switched to one of its sections. */
    protected static Home_page section(int item) {
        // Starts a fresh Home_page, which first shows Home, and then moves it to the requested
        // item.
        Home_page page = start(Home_page.class);
        switchTo(page, item);
        idle();
        return page;
    }

    /** Taps a section in the navigation; the old one is gone when this returns. */
    protected static void switchTo(Home_page page, int item) {
        ((BottomNavigationView) page.findViewById(R.id.home_page_navigation)).setSelectedItemId(item);
        // Forces the committed replace to run now rather than on a later pass of the looper.
        page.getSupportFragmentManager().executePendingTransactions();
    }

    /** Every text that the view is given from now on. */
    protected static List<String> shown(View root, int id) {
        // Only changes made after this call are recorded, so an empty list means the view was
        // never given new text.
        final List<String> texts = new ArrayList<>();
        ((TextView) root.findViewById(id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                texts.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return texts;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text without idling, so nothing queued by the change has run yet.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** The row that a list shows on top. */
    protected static View top(RecyclerView list) {
        // Picks the attached child with the smallest top edge, because child 0 need not be the row
        // drawn at the top. With no children, the loop never runs and null is returned.
        View top = list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTop() < top.getTop()) {
                top = list.getChildAt(i);
            }
        }
        return top;
    }

    protected static int drawn(View root, int id) {
        // The resource id that Robolectric recorded for the ImageView's current drawable, so tests
        // can tell which icon a button shows.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The class name (or else the action) of the next activity that the given one started, or null. */
    protected static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns the next one or
        // null. An explicit intent yields its class name, while an implicit one, such as the
        // permission request, yields its action.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Runs the crop screen that host asked for with a picked image of the given size, and hands its result back; what that starts is left queued. */
    protected static void cropFor(Activity host, int width, int height) throws Exception {
        // Takes the for-result intent that host started and writes a width by height PNG. It then
        // runs CropImageActivity with that intent and answers the crop screen's own pick request
        // with RESULT_OK and the file's URI. Finally it forwards the crop screen's result code and
        // data back to host.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = start(CropImageActivity.class, asked.intent);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(host).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
