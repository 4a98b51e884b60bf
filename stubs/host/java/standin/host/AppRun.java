package standin.host;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

import java.io.File;

/**
 * The start command (see README): Robolectric, as the app's host, creates CoreApp (the manifest's
 * Application) and launches the launcher activity against the stand-in servers, lets time pass,
 * and saves a PNG of each screen reached under target/screens/ with the texts on it printed. It
 * runs a first launch (splash, tour) and then a returning one, as after a completed registration
 * (splash, home feed). With -Dalfa.sdk=true the app is built with the bundled SDK turned on (see
 * SdkApp), and what the SDK did on the stand-in is printed at the end. Not a test: surefire only
 * runs it when named with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppRun.App.class)
public class AppRun {

    /** CoreApp, with the SDK turned on by the switch -Dalfa.sdk=true. */
    public static class App extends SdkApp {
        @Override
        protected boolean sdkOn() {
            return Boolean.getBoolean("alfa.sdk");
        }
    }

    private int mShots;

    @Test
    public void run() throws Exception {
        StandInServer server = Host.servers();
        System.out.println("Stand-in servers at " + server.rootUrl());
        Host host = new Host();
        host.launch();
        show(host, 12000);
        host.quit();
        RuntimeEnvironment.getApplication().getSharedPreferences("jeep.txt", Context.MODE_PRIVATE)
                .edit().putString("first_time", "1").commit();
        host.launch();
        show(host, 8000);
        host.quit();
        if (Boolean.getBoolean("alfa.sdk")) {
            System.out.println("SDK devices: " + server.store().sdkDevices().values()
                    + "\nSDK sign-ins: " + server.store().sessions());
        }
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
