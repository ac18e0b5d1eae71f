// Host launcher, not a test of the app: it plays the part of the phone. It starts the stand-in
// cloud, starts the manifest's launcher activity under Robolectric, lets the main looper run,
// follows every activity the app starts, saves each screen it reaches as a PNG under
// target/screens/ and prints which activity shows. Run it with
//   mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// (its name is outside surefire's default includes, so the plain test run leaves it out).
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The app has settled when it starts no activity for this long. */
    private static final long SETTLE_MS = 4000;
    private static final long MAX_MS = 60000;
    private static final long STEP_MS = 50;

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Cloud cloud = Cloud.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> shown = null;
            int count = 0;
            long start = System.currentTimeMillis();
            long lastStart = start;
            while (System.currentTimeMillis() - lastStart < SETTLE_MS && System.currentTimeMillis() - start < MAX_MS) {
                if (next != null) {
                    if (shown != null) {
                        leave(shown);
                    }
                    shown = launch(next);
                    count++;
                    lastStart = System.currentTimeMillis();
                    boolean passed = shown.get().isFinishing();
                    System.out.println("Started " + next.getComponent().getClassName() + (passed ? " (finished at once)" : ""));
                    if (passed) {
                        shown.destroy();
                        shown = null;
                    }
                }
                // The main looper's clock keeps pace with the time the network takes.
                Shadows.shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                Thread.sleep(STEP_MS);
                next = Shadows.shadowOf(app).getNextStartedActivity();
                if (next != null && shown != null) {
                    save(shown.get(), new File(screens, count + "-" + shown.get().getClass().getSimpleName() + ".png"));
                }
            }
            if (shown != null) {
                File png = new File(screens, count + "-" + shown.get().getClass().getSimpleName() + ".png");
                save(shown.get(), png);
                System.out.println("Showing " + shown.get().getClass().getName() + " (" + png + ")");
                leave(shown);
            } else {
                System.out.println("No activity shows");
            }
        } finally {
            cloud.stop();
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller;
    }

    /** The activity goes into the background, or away when it has finished. */
    private static void leave(ActivityController<? extends Activity> controller) {
        controller.pause().stop();
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
    }

    private static void save(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }
}
