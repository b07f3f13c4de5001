/*
 * Base class for the Robolectric tests. Before each test it starts the local replacement server
 * (once per JVM), clears FileProvider's static root cache, gives every MediaPlayer source fixed
 * media info and builds an API client. Subclasses drive screens through open, openNext and
 * nextStarted. They find views by their text with withText and tap list rows with clickRow. All of
 * these wait through await, which advances the main looper until a condition holds.
 */
package com.garvilix.gdapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.GdServer;

/**
 * The host's part for the tests: the replacement server on the port that the app's setting names,
 * media info for the quiz sounds, and waiting for the app's server calls to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the server starts once per JVM and is kept for every later test class.
     */
    private static boolean serverStarted;
    /**
     * Counter behind newEmail. It is static so that addresses stay distinct across test instances.
     */
    private static int emails;
    protected ApplicationContextHolder app;
    protected ApiInterface api;

    @Before
    public void startHost() throws Exception {
        app = ApplicationContextHolder.getAppInstance();
        if (!serverStarted) {
            // The port comes from the app's own base URL, so the app's calls reach this server
            // unchanged.
            GdServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
            serverStarted = true;
        }
        // FileProvider keeps the roots of the first test's storage; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a static field, hence get(null) below.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every sound reports a 500 ms duration and no preparation delay, so players can prepare
        // under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        api = ApiClient.getClient().create(ApiInterface.class);
    }

    protected static String newEmail() {
        // The counter makes each address unique within the process, and the nanoTime part makes a
        // repeat across runs unlikely.
        return "user" + (++emails) + "." + System.nanoTime() + "@example.com";
    }

    /** Runs the main looper, a little clock time at a time, until done holds or 10 s pass. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the fake clock on by 20 ms and runs due main-thread tasks. The 5 ms
            // real park then lets network threads deliver before the next check. A condition that
            // already holds returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(5_000_000);
        }
    }

    /** The next screen the app started, once it has. */
    protected Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent from the queue, so it can be read only once.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails with the started class's name as the message when the intent targets another
        // screen.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T openNext(Class<T> screen) {
        return open(screen, nextStarted());
    }

    /** The first view below root showing exactly that text, or null. */
    protected static View withText(View root, String text) {
        // Depth-first in child order, and the match is on the full text, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows that text, once it is shown. */
    protected static void clickRow(View root, String text) {
        await(() -> withText(root, text) != null);
        // Looked up again, since await's lambda cannot hand the view out.
        View row = withText(root, text);
        // Climbs to the RecyclerView's direct child, the row view that receives the click. The
        // text must sit inside a RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
