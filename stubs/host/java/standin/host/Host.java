package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.pushnotification.PushNotificationUtil;
import com.dralarel.jeep.settings.Settings;
import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Android system around the app, with Robolectric as the host: it starts the
 * activities and services that the app asks for as the framework would, keeps the back stack,
 * hands results back, fires alarms and lets the clock run while the app's background threads
 * (AsyncTask, HTTP) work in real time. Intents for other apps are kept in {@link #outside}.
 */
public class Host {

    /** Clock time that passes per step, and the real time given to background threads per step. */
    private static final long STEP_MS = 20, REAL_MS = 4;
    /** The home screen, on top whenever the app shows no activity. */
    private static final ComponentName HOME = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    public final List<Intent> outside = new ArrayList<>();

    private static StandInServer sServer;

    public Host() {
        ShadowAlarmManager.setAutoSchedule(true);
        // The app keeps one open database per table for its whole run, as designed; no leak reports.
        dalvik.system.CloseGuard.setEnabled(false);
        // A new host is a new process: what an earlier test left in the app's statics is dropped
        // through the app's own calls, as the process end would.
        DownloadAssetsManager.getInstance().stopAllTasks();
        CoreApp.release();
        CoreApp.setDeviceUuid(null);
        // The phone has its SD card in, as the app's image cache expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The push helper keeps the context of the process that made it; a new process makes its own.
        try {
            Field push = PushNotificationUtil.class.getDeclaredField("uniqueInstance");
            push.setAccessible(true);
            push.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in servers (one per Robolectric sandbox, back at their seed data), with the app's
     * settings pointed at them: the API base through the white-label setting the app re-applies on
     * every init, the iBeacon and SDK bases directly.
     */
    public static StandInServer servers() throws IOException {
        if (sServer == null) {
            sServer = StandInServer.start();
        }
        sServer.reset();
        System.setProperty("alfa.api.url", sServer.apiUrl());
        Settings.mApiUrl = sServer.apiUrl();
        Settings.mApiIBeaconTokenUrl = sServer.ibeaconUrl();
        Settings.mKspBaseUrl = sServer.rootUrl();
        return sServer;
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    public Activity launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return start(intent, -1);
    }

    /** The activity on top of the back stack, or null when the app has none. */
    public Activity current() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Presses the back key on the top activity. */
    public void back() {
        current().onBackPressed();
        run(STEP_MS);
    }

    /** Closes every activity of the app, top first, as when its task is removed. */
    public void quit() {
        while (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).get().finish();
            finish(mStack.size() - 1);
        }
        run(STEP_MS);
    }

    /** Lets the given clock time pass, doing what the system does meanwhile. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            try {
                Thread.sleep(REAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            fireClockAlarms();
            dispatch();
        }
    }

    /** Runs until the check holds, or fails after the given clock time. */
    public void runUntil(long maxMillis, java.util.function.BooleanSupplier check) {
        for (long t = 0; t <= maxMillis; t += STEP_MS) {
            if (check.getAsBoolean()) {
                return;
            }
            run(STEP_MS);
        }
        throw new AssertionError("not reached within " + maxMillis + " ms; on screen: " + texts());
    }

    /** Alarms set in wall-clock time (RTC), which Robolectric's schedule takes for uptime, fire once due. */
    private void fireClockAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ((alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP)
                    && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    private void dispatch() {
        boolean busy = true;
        while (busy) {
            busy = false;
            tasks();
            ShadowActivity.IntentForResult next = shadowOf(mApp).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(mApp).getNextStartedActivity();
                start(next.intent, next.requestCode);
                busy = true;
            }
            Intent service = shadowOf(mApp).getNextStartedService();
            if (service != null) {
                startService(service);
                busy = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().isFinishing()) {
                    finish(i);
                    busy = true;
                }
            }
            for (String name : new ArrayList<>(mServices.keySet())) {
                if (shadowOf(mServices.get(name).get()).isStoppedBySelf()) {
                    mServices.remove(name).destroy();
                }
            }
        }
    }

    /** The running task the system reports: the app's top activity, or the home screen. */
    private void tasks() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = current() == null ? HOME : current().getComponentName();
        shadowOf((ActivityManager) mApp.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, int requestCode) {
        Class<?> cls = component(intent);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            outside.add(intent);
            return null;
        }
        Activity top = current();
        if (top != null) {
            // A finishing top is paused now and stopped when it is taken off the stack.
            mStack.get(mStack.size() - 1).pause();
            if (!top.isFinishing()) {
                mStack.get(mStack.size() - 1).stop();
            }
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, copy(intent)).setup();
        if (requestCode >= 0 && top != null) {
            mRequestCodes.put(controller.get(), requestCode);
        }
        mStack.add(controller);
        return controller.get();
    }

    /** The intent as the started activity gets it: its own copy, through a Parcel. */
    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = mStack.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == mStack.size();
        if (wasTop) {
            controller.pause();
        }
        Integer requestCode = mRequestCodes.remove(activity);
        Activity caller = current();
        if (caller != null && requestCode != null) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        controller.stop().destroy();
        if (wasTop && caller != null && !caller.isFinishing()) {
            mStack.get(mStack.size() - 1).restart().start().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<?> cls = component(intent);
        if (cls == null) {
            outside.add(intent);
        } else if (IntentService.class.isAssignableFrom(cls)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
        } else if (Service.class.isAssignableFrom(cls)) {
            ServiceController<? extends Service> controller = mServices.get(cls.getName());
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
                mServices.put(cls.getName(), controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
    }

    /** The running instance of a started service, or null. */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = mServices.get(cls.getName());
        return controller == null ? null : controller.get();
    }

    private Class<?> component(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            name = intent.resolveActivity(mApp.getPackageManager());
        }
        try {
            return name == null ? null : Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Taps what shows the given text in the showing dialog, else in the top window, as a finger
     * would: the list row it stands in (the list's item click) or the nearest clickable view.
     */
    public void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not on screen: " + texts());
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            } else if (v.isClickable()) {
                v.performClick();
                break;
            }
        }
        run(STEP_MS);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown in the window of the top activity and in the dialog in front of it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts shown in a view and its children, e.g. one list row. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the top activity's window into a PNG file (meaningful with native graphics). */
    public File screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
