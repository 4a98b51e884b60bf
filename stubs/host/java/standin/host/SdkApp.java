package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.settings.Settings;

import java.io.IOException;

/**
 * CoreApp as a build with the bundled SDK turned on creates it, on a phone with Bluetooth LE: the
 * servers are pointed at the stand-ins and Settings.mUseIBeaconFunction is set before CoreApp's own
 * onCreate, which then starts the SDK. The SDK tests name it in @Config(application = SdkApp.class);
 * AppRun names its subclass, which turns the SDK on only when run with -Dalfa.sdk=true. The setting
 * goes back off when the process ends.
 */
public class SdkApp extends CoreApp {

    @Override
    public void onCreate() {
        if (sdkOn()) {
            try {
                Host.servers();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            Settings.mUseIBeaconFunction = true;
        }
        super.onCreate();
    }

    protected boolean sdkOn() {
        return true;
    }

    @Override
    public void onTerminate() {
        Settings.mUseIBeaconFunction = false;
        super.onTerminate();
    }
}
