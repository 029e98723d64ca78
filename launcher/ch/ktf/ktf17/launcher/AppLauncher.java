/*
 * Starts the app as the phone would, with Robolectric as the host: the festival API stand-in,
 * then StartActivity, run until the main menu shows. Prints the screen reached and writes a PNG
 * of it to target/screen.png. Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
package ch.ktf.ktf17.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import ch.ktf.ktf17.activities.start.StartActivity;

import festivalapi.FestivalApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing the decor view into a bitmap produce real pixels rather than
 * a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Serves the files under stubs/data on the default port the app's loaders call.
        FestivalApiServer server = new FestivalApiServer(new File("stubs/data"), FestivalApiServer.DEFAULT_PORT);
        server.start();
        try {
            // setup() runs create, start and resume, so the start screen begins loading at once.
            Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Deadline of 30 s; when it passes without a new screen, the start screen itself is
            // drawn.
            long end = System.currentTimeMillis() + 30000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                // Advances the looper clock by 100 ms, running posted and delayed tasks; the short
                // real sleep gives network threads time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // Returns the next recorded start intent and removes it, or null when none has
                // been started yet.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // The target screen is resolved by class name from the intent and built with that
                // intent, so its extras reach it.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                // One more second of looper time lets the new screen finish work it posted on
                // start.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", drawn to " + png.getPath());
        } finally {
            // In finally so the port is freed even when launching or drawing throws.
            server.stop();
        }
    }
}
