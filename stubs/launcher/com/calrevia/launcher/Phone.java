/*
 * Stand-in for the phone that hosts the app (launcher and activity manager), under Robolectric:
 * starts the activity that the manifest marks MAIN/LAUNCHER, starts each activity the app asks
 * for, hands results back to the caller, answers permission requests as the user would (Allow, or
 * Deny when told), and lets the main looper run until the app settles. Intents for other apps
 * (dialer, camera, gallery, installer, chooser) are kept, not run. Its media player plays any sound
 * file for six seconds; its microphone is Microphone.
 */
package com.calrevia.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    /** Activities alive, the one on top last, with the request code each was started for. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Activity> waitingFor = new ArrayList<>();
    /** Intents the app sent to other apps, oldest first. */
    public final List<Intent> external = new ArrayList<>();
    /** What the user answers to a permission request. */
    public boolean allowPermissions = true;
    private ShadowActivity.PermissionsRequest answered;

    public Phone() {
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(6000, 0);
            }
        });
    }

    /**
     * The phone's media store, as far as a camera intent needs it: the platform asks it to scan the
     * file:// EXTRA_OUTPUT of an app targeting an old SDK and puts the Uri it answers in the intent;
     * it answers the file's own Uri, so the camera writes to that file.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the app's icon: the manifest's launcher activity, then waits until the app settles. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app as the system would, then waits until the app settles. */
    public Activity start(Intent intent) {
        open(intent, -1, null);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The back key on the top screen. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /**
     * Runs the main looper and the app's network calls until nothing is left to do: no message due
     * within half a second of the last thing done (a screen's delayed first load), no call in flight,
     * no activity to start or finish, no permission request unanswered. The horizon does not move
     * for messages alone, so a periodic one (an animation) cannot keep it running.
     */
    public Activity settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long horizon = SystemClock.uptimeMillis() + 500;
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            main.idleFor(Duration.ofMillis(50));
            boolean busy = answerPermissions() | followStarts() | reapFinished() | callsInFlight();
            long next = main.getNextScheduledTaskTime().toMillis();
            if (busy) {
                quiet = 0;
                horizon = SystemClock.uptimeMillis() + 500;
                sleep(20);
            } else if (next > 0 && next <= horizon) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return top();
    }

    /** Lets the clock run for a while (animations, delayed posts) while settling. */
    public Activity wait(int millis) {
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
        return settle();
    }

    /** Saves a PNG of the top screen's window. */
    public void shot(String file) throws Exception {
        View v = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private void open(Intent intent, int requestCode, Activity caller) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(app().getPackageName())) {
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            Activity below = top();
            if (below != null && !below.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            // A phone in the user's hand is in touch mode; Robolectric starts its windows out of it,
            // where a list keeps its selection (a footer) in view and so scrolls to the end.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
            waitingFor.add(caller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean followStarts() {
        Activity any = top();
        boolean started = false;
        ShadowActivity.IntentForResult next;
        while (any != null && (next = shadowOf(any).getNextStartedActivityForResult()) != null) {
            started = true;
            open(next.intent, next.requestCode, next.requestCode >= 0 ? top() : null);
        }
        return started;
    }

    private boolean reapFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ctl = stack.get(i);
            Activity a = ctl.get();
            if (!a.isFinishing()) continue;
            any = true;
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) ctl.pause();
            ctl.stop().destroy();
            stack.remove(i);
            int code = requestCodes.remove(i);
            Activity caller = waitingFor.remove(i);
            if (caller != null && code >= 0 && !caller.isFinishing()) {
                shadowOf(caller).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).start().resume();
            }
        }
        return any;
    }

    private boolean answerPermissions() {
        Activity a = top();
        if (a == null) return false;
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null || r == answered) return false;
        answered = r;
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allowPermissions) shadowOf(app()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return true;
    }

    private static boolean callsInFlight() {
        try {
            Class<?> api = Class.forName("com.calrevia.libbase.network.ApiClient");
            Object client = api.getEnumConstants()[0];
            Field f = api.getDeclaredField("client");
            f.setAccessible(true);
            return ((OkHttpClient) f.get(client)).dispatcher().runningCallsCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
