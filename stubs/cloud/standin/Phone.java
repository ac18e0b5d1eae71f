// Host part, not a test of the app: it plays the phone under Robolectric for the launcher
// (AppStart) and the job tests. It starts the activities the app starts, keeps them in a task as
// Android would (background, finish, clear task, results), runs the main looper in step with the
// network, and taps and types as a user would.
package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class Phone {
    private static final long STEP_MS = 20;
    private static final long WAIT_MS = 30000;
    /** The platform's permission request, its extras and those of its answer. */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final int DRAG_STEPS = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    /** The task, bottom to top. */
    private final List<Entry> task = new ArrayList<>();
    /** Activities outside the app that it started (camera, settings, browser...), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Activity> outsideCallers = new ArrayList<>();

    /** An activity of the task, with the activity that started it for a result (or null). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    /** Starts the manifest's launcher activity, as the phone's home screen does. */
    public Activity start() {
        WebSocketManager.getInstance().setSocketAutoReConnect(true);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(STEP_MS);
        return top();
    }

    /** The activity in front, or null when the task is empty. */
    public Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).controller.get();
    }

    /** Runs the app for a while: the main looper in step with the network, the activities it starts and finishes. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the given activity is in front. */
    public <T extends Activity> T await(Class<T> type) {
        await(type.getSimpleName() + " in front", () -> type.isInstance(top()));
        return type.cast(top());
    }

    /** Runs the app until the condition holds; fails after 30 s. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; in front: " + top());
            }
            step();
        }
    }

    public <T extends View> T view(int id) {
        T view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " in " + top());
        }
        return view;
    }

    /** Taps a view of the activity in front and lets the app answer. */
    public void click(int id) {
        View view = view(id);
        if (!view.performClick()) {
            throw new AssertionError(app.getResources().getResourceEntryName(id) + " does not take a tap");
        }
        run(STEP_MS);
    }

    /** Taps the view (a switch toggles) and lets the app answer. */
    public void tap(View view) {
        view.performClick();
        run(STEP_MS);
    }

    /** Drags a finger across a view from its centre by (dx, dy) px, as a swipe or a pull, and lets the app answer. */
    public void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        for (int i = 0; i <= DRAG_STEPS + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > DRAG_STEPS ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float done = Math.min(i, DRAG_STEPS) / (float) DRAG_STEPS;
            MotionEvent event = MotionEvent.obtain(down, down + i * STEP_MS, action, x + dx * done, y + dy * done, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        run(STEP_MS);
    }

    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
        run(STEP_MS);
    }

    public void back() {
        top().onBackPressed();
        run(STEP_MS);
    }

    /** Answers the newest outside activity the app started for a result. */
    public void answer(int resultCode, Intent data) {
        Intent request = outside.remove(outside.size() - 1);
        Shadows.shadowOf(outsideCallers.remove(outsideCallers.size() - 1)).receiveResult(request, resultCode, data);
        run(STEP_MS);
    }

    /** Puts an app of another maker on the phone that handles the action (a camera, a dialer...). */
    public void install(String action) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "outside." + action;
        handler.activityInfo.name = handler.activityInfo.packageName + ".Handler";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), handler);
    }

    /** Waits until the app asks for permissions (the newest outside activity) and allows all it asks for. */
    public void allow() {
        await("a permission request", () -> !outside.isEmpty()
                && PERMISSION_REQUEST.equals(outside.get(outside.size() - 1).getAction()));
        String[] names = outside.get(outside.size() - 1).getStringArrayExtra(PERMISSION_NAMES);
        Shadows.shadowOf(app).grantPermissions(names);
        answer(Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra(PERMISSION_RESULTS, new int[names.length]));
    }

    /** The user comes back to the app from the newest outside activity (one not started for a result). */
    public void comeBack() {
        outside.remove(outside.size() - 1);
        outsideCallers.remove(outsideCallers.size() - 1);
        task.get(task.size() - 1).controller.pause().stop().restart().resume();
        run(STEP_MS);
    }

    /** The activity in front as a PNG, as the screen shows it (needs GraphicsMode NATIVE). */
    public void save(File png) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends every activity and stops the app's socket from reconnecting. */
    public void close() {
        WebSocketManager.getInstance().setSocketAutoReConnect(false);
        WebSocketManager.getInstance().setSendCallBack(null);
        while (!task.isEmpty()) {
            ActivityController<? extends Activity> controller = task.remove(task.size() - 1).controller;
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        run(STEP_MS);
    }

    private void step() {
        Shadows.shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        sleep();
        for (int i = task.size() - 1; i >= 0; i--) {
            Entry entry = task.get(i);
            if (entry.controller.get().isFinishing()) {
                boolean wasTop = i == task.size() - 1;
                task.remove(i);
                entry.controller.pause().stop().destroy();
                if (entry.caller != null) {
                    ShadowActivity finished = Shadows.shadowOf(entry.controller.get());
                    Shadows.shadowOf(entry.caller).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
                }
                if (wasTop && !task.isEmpty()) {
                    task.get(task.size() - 1).controller.restart().resume();
                }
            }
        }
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        reportTask(top() == null ? null : top().getComponentName());
    }

    /** The activity manager reports the task's top activity to the app (getRunningTasks), as Android does. */
    private void reportTask(ComponentName top) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = top;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(top == null ? Collections.emptyList() : Collections.singletonList(info));
    }

    private void open(Intent intent) {
        Activity caller = null;
        if (top() != null) {
            ShadowActivity.IntentForResult forResult = Shadows.shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                Shadows.shadowOf(top()).getNextStartedActivityForResult();
                caller = top();
            }
        }
        // An intent without a component is treated as outside the app here, even when one of the
        // app's own activities would handle it. Android resolves such implicit intents to the
        // app's own activities as well.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app.getPackageName())
                || app.getPackageManager().resolveActivity(intent, 0) == null) {
            // The activity in front stays resumed while the outside activity is shown, whereas
            // Android pauses and stops it. comeBack runs those steps afterwards, all at once.
            outside.add(intent);
            outsideCallers.add(caller);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK clears the task here whatever the other flags are. Android
        // honours it only together with FLAG_ACTIVITY_NEW_TASK.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : task) {
                entry.controller.get().finish();
            }
        }
        if (top() != null && !top().isFinishing()) {
            task.get(task.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            reportTask(intent.getComponent());
            controller = Robolectric.buildActivity(type, intent).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Every launch here adds a new instance on top. Launch modes and flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP, which Android applies, are ignored.
        task.add(new Entry(controller, intent, caller));
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
