/*
 * Checks HttpHelper's GET and its retrying POST against an HTTP server started on a free local
 * port for each test. The server's handler stores the posted body and counts attempts, and the
 * path chosen sets how many tries fail. Callback results go into a blocking queue as "finish:" or
 * "error:" strings, and answer() reads them with a timeout.
 */
package com.sybevio.fcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Counts requests across the whole test; the POST test sets it back to zero between its two
     * parts.
     */
    private final AtomicInteger attempts = new AtomicInteger();
    /**
     * A blocking queue lets answer() wait up to ten seconds for each callback; on timeout it
     * returns null, which fails the assertion.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final HttpHelper.Callback callback = new HttpHelper.Callback() {
        public void onFinish(String response) {
            answers.add("finish:" + response);
        }

        public void onError(String error) {
            answers.add("error:" + error);
        }
    };
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String posted;

    /** "/ok" answers 200; "/failN" answers 500 to the first N attempts, then 200. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            posted = body.toString("UTF-8");
            String path = exchange.getRequestURI().getPath();
            int attempt = attempts.incrementAndGet();
            // For "/fail9", substring(5) is "9", so attempts 1 to 9 get 500; "/ok" never reaches
            // the parse because of the short-circuit.
            boolean ok = path.equals("/ok") || attempt > Integer.parseInt(path.substring(5));
            // The body contains a line break, yet the tests expect "ab", so the helper's result
            // drops line breaks.
            byte[] answer = "a\nb".getBytes("UTF-8");
            exchange.sendResponseHeaders(ok ? 200 : 500, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private String answer() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getDeliversOnly200Bodies() throws Exception {
        HttpHelper.sendGetRequest(url("/ok"), callback);
        assertEquals("finish:ab", answer());
        // A single 500 ends the GET with "connect error", without the status in the message.
        HttpHelper.sendGetRequest(url("/fail9"), callback);
        assertEquals("error:connect error", answer());
    }

    @Test
    public void postSendsTheFormAndTriesThreeTimes() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "jq");
        form.put("age", "18");
        // All three attempts get 500 from /fail9, and the error carries the status as ":500".
        HttpHelper.sendPostRequestWithRetry(url("/fail9"), form, callback);
        assertEquals("error:connect error:500", answer());
        assertEquals("name=jq&age=18", posted);
        // Waits briefly to confirm that no further callback or retry follows the error.
        assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
        // getAndSet both checks the three tries and clears the counter for the next part.
        assertEquals(3, attempts.getAndSet(0));

        // Attempts 1 and 2 fail, and attempt 3 passes the check 3 > 2, so the third try delivers
        // the body.
        HttpHelper.sendPostRequestWithRetry(url("/fail2"), form, callback);
        assertEquals("finish:ab", answer());
        assertEquals(3, attempts.get());
    }
}
