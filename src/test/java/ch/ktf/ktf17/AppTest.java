package ch.ktf.ktf17;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.start.StartActivity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ktf.ktf17.activities.map.SelectLocationActivity;

import com.karumi.dexter.Dexter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import festivalapi.FestivalApiServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the festival API stand-in runs for each test, and the app is started as
 * Android starts it, from StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected FestivalApiServer server;
    private HttpServer failing;
    private File data;

    /** The server answers from a copy of stubs/data, which a test may change with serve(). */
    @Before
    public void startServer() throws Exception {
        if (data == null) {
            data = folder.newFolder("data");
            copy(new File("stubs/data"), data);
        }
        server = new FestivalApiServer(data, FestivalApiServer.DEFAULT_PORT);
        server.start();
    }

    private static void copy(File from, File to) throws Exception {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdir();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    protected void serve(String file, String json) throws Exception {
        serve(file, json.getBytes(StandardCharsets.UTF_8));
    }

    protected void serve(String file, byte[] content) throws Exception {
        Files.write(new File(data, file).toPath(), content);
    }

    /** In the stand-in's place, a server that answers every request with the status. */
    protected void answerEverythingWith(final int status) throws IOException {
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", FestivalApiServer.DEFAULT_PORT), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        failing.start();
    }

    /**
     * Runs what the test left queued too: a click bound by ButterKnife enables the next one so.
     * The next test is a new process for the app, so Dexter's singleton, which keeps the first
     * application it was given, goes.
     */
    @After
    public void stopServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest dialog shows the message, for waitFor. */
    protected static Callable<Boolean> dialogSays(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
                    return false;
                }
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                return dialog.isShowing()
                        && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().equals(message);
            }
        };
    }

    /** The next activity started from the app, waited for. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T launch(Intent intent, Class<T> type) {
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app and returns its main menu once the start screen has loaded the festival data. */
    protected static MainActivity startApp() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        return launch(nextStarted(), MainActivity.class);
    }

    /** The rows a RecyclerView shows, laid out tall enough for all of them. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the visible TextViews of a view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of all rows of a list. */
    protected static List<String> listTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.addAll(texts(row));
        }
        return texts;
    }

    /** Taps the row of the list that shows the text. */
    protected static void tapRow(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + listTexts(list));
    }

    /**
     * Answers a filter screen the caller opened for its result: picks the entries (the multiple
     * selection screen then saves) and hands the result back to the caller.
     */
    protected static void choose(Activity caller, String... entries) throws Exception {
        Intent request = nextStarted();
        Class<? extends Activity> type = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
        Activity filter = Robolectric.buildActivity(type, request).setup().get();
        RecyclerView list = (RecyclerView) filter.findViewById(filter instanceof SelectLocationActivity
                ? R.id.mapLocationsRecyclerView : R.id.programFilterRecyclerView);
        for (String entry : entries) {
            tapRow(list, entry);
        }
        if (!filter.isFinishing()) {
            filter.findViewById(R.id.programFilterCancel).performClick();
        }
        shadowOf(caller).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** The options menu the screen creates, as the action bar shows it. */
    protected static Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Pulls the list down to refresh it. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until the pull-to-refresh spinner stops. */
    protected static void waitUntilRefreshed(final SwipeRefreshLayout layout) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !layout.isRefreshing();
            }
        });
    }

    /** Installs an enabled app on the phone, such as one the app hands a link to. */
    protected static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A finger down on the view, as the main menu's tiles take it. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
