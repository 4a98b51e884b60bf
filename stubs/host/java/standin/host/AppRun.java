package standin.host;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): Robolectric, as the app's host, creates CoreApp from the manifest
 * and launches the launcher activity against the stand-in servers, lets time pass as on a device,
 * and saves a PNG of each screen reached under target/screens/ with the texts on it printed. It
 * runs a first launch (splash, tour) and then a returning one, as after a completed registration
 * (splash, home feed). Not a test: surefire only runs it when named with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private int mShots;

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in servers at " + Host.servers().rootUrl());
        Host host = new Host();
        host.launch();
        show(host, 12000);
        host.quit();
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        host.launch();
        show(host, 8000);
        host.quit();
    }

    /** Runs for the given clock time, saving each screen once it has settled for a second. */
    private void show(Host host, long millis) throws Exception {
        Object shown = null;
        for (long t = 0; t < millis; t += 1000) {
            Object top = host.current();
            host.run(1000);
            if (top != shown && top == host.current() || t + 1000 >= millis) {
                shown = top;
                File file = host.screenshot(new File("target/screens", ++mShots + "-"
                        + host.current().getClass().getSimpleName() + ".png"));
                System.out.println(file + ": " + host.texts());
            }
        }
    }
}
