// Host launcher, not a test of the app: it plays the part of the phone. It starts the stand-in
// cloud, starts the manifest's launcher activity under Robolectric, lets the main looper run,
// follows every activity the app starts, saves each screen it reaches as a PNG under
// target/screens/ and prints which activity shows. Run it with
//   mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// (its name is outside surefire's default includes, so the plain test run leaves it out).
package standin;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The app has settled when the same activity stays in front this long. */
    private static final long SETTLE_MS = 4000;
    private static final long MAX_MS = 60000;
    private static final long SAVE_MS = 1000;
    private static final long STEP_MS = 50;

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Cloud cloud = Cloud.start();
        Phone phone = new Phone();
        try {
            phone.start();
            Activity shown = null;
            File png = null;
            boolean saved = false;
            int count = 0;
            long start = System.currentTimeMillis();
            long lastChange = start;
            while (System.currentTimeMillis() - lastChange < SETTLE_MS && System.currentTimeMillis() - start < MAX_MS) {
                if (phone.top() != shown) {
                    shown = phone.top();
                    lastChange = System.currentTimeMillis();
                    System.out.println("Started " + (shown == null ? "nothing" : shown.getClass().getName()));
                    png = shown == null ? null : new File(screens, ++count + "-" + shown.getClass().getSimpleName() + ".png");
                    saved = false;
                }
                phone.run(STEP_MS);
                // Each screen is saved once it has been in front for a second, and again at the end.
                if (png != null && !saved && phone.top() == shown && System.currentTimeMillis() - lastChange > SAVE_MS) {
                    phone.save(png);
                    saved = true;
                }
            }
            if (png != null) {
                phone.save(png);
            }
            System.out.println(shown == null ? "No activity shows" : "Showing " + shown.getClass().getName() + " (" + png + ")");
        } finally {
            phone.close();
            cloud.stop();
        }
    }
}
