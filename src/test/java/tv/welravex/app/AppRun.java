/*
 * Base of the Robolectric tests. Each test gets a local HTTP server that logs every request's path
 * and User-Agent, and a launched MainActivity whose StreamLink points at that server. Helpers open
 * a category's Player and wait on the main looper.
 */
package tv.welravex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Starts the app as its launcher does, against a stream server of the test's own: each stream sends its first
// bytes and stays open until streamsEnd is counted down; a path under /missing/ answers 404.
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Filled on server threads and read on the test thread, hence copy-on-write lists.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<String> userAgents = new CopyOnWriteArrayList<>();
    /**
     * A single count: once released, every stream that is open or opened later ends at once, so a
     * test gets only one release.
     */
    final CountDownLatch streamsEnd = new CountDownLatch(1);
    HttpServer server;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for StreamLink below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread per exchange, so a stream held open does not block the next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            if (exchange.getRequestURI().getPath().startsWith("/missing/")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Length 0 sends the body chunked, so it can stay open with no length set.
                exchange.sendResponseHeaders(200, 0);
                OutputStream body = exchange.getResponseBody();
                body.write("stream".getBytes());
                body.flush();
                // A 10-second timeout ends a stream that the test never releases.
                try { streamsEnd.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
            exchange.close();
        });
        server.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after onCreate has loaded settings.json, so it overrides the asset's StreamLink for
        // every Player opened later.
        MainActivity.myJSON.put("StreamLink", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        streamsEnd.countDown();
        server.stop(0);
    }

    ListView categories() { return categories(main); }

    static ListView categories(MainActivity main) { return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0); }

    ActivityController<Player> open(String category) { return open(main, category); }

    // Taps the category as a user would and starts the Player that the tap asks for.
    static ActivityController<Player> open(MainActivity main, String category) {
        ListView list = categories(main);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals(category)) list.performItemClick(null, i, i);
        return Robolectric.buildActivity(Player.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the tasks posted to the main thread, such as the player stub's events, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails after 5000 ms without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
