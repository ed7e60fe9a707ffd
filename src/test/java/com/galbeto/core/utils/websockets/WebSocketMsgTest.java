/*
 * Runs WebSocketMsg against a MockWebServer that upgrades TLS connections to WebSockets. It checks
 * the cookie sent on upgrade, that every incoming message reaches each listener, the JSON frame
 * that write produces, and how a second connect swaps sockets. The server side sends one chat
 * message on open, queues each text it receives, and holds its reply to a client close until
 * mReplyToClose is released. socket() sets the trust store properties only while WebSocketMsg is
 * constructed. Two upgrade responses are queued so one test can connect twice.
 */
package com.galbeto.core.utils.websockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galbeto.core.utils.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat socket against a local TLS WebSocket server. The socket's one client
 * is built when WebSocketBase is first loaded and trusts the JVM's default trust store, so this
 * test has a sandbox of its own (the instrumentedPackages entry only sets it apart from the
 * sandbox the main screen tests load WebSocketBase in) and points the trust store at the server's
 * certificate before the class loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galbeto.core.utils.websockets")
public class WebSocketMsgTest {
    // an EC key: the client offers only ECDHE-ECDSA suites
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost").ecdsa256().build();
    /**
     * Built once when the class loads, from CERTIFICATE, so every socket() call points at the same
     * file.
     */
    private static final String TRUST_STORE = trustStore();

    private final MockWebServer mServer = new MockWebServer();
    /**
     * These are filled on the server's threads, and the test reads them with timed polls.
     */
    private final BlockingQueue<String> mServerGot = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> mServerClosed = new LinkedBlockingQueue<>();
    /**
     * Counted down once, so after release every later close is answered at once.
     */
    private final CountDownLatch mReplyToClose = new CountDownLatch(1);

    /**
     * Writes a PKCS12 store whose only trusted entry is the server certificate to a temp file
     * deleted at JVM exit. Any failure becomes an AssertionError, which stops class
     * initialisation.
     */
    private static String trustStore() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("chat", CERTIFICATE.certificate());
            File file = File.createTempFile("chat-trust", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            return file.getPath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        // false: the server does not act as a tunnelling proxy.
        mServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build()
                .sslSocketFactory(), false);
        okhttp3.WebSocketListener server = new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"type\":\"chat\",\"text\":\"hi\"}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mServerGot.add(text);
            }

            // answers the client's close once the test lets it, so the server can shut down
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                try {
                    // Waits at most 5 s. After a timeout or an interrupt, the close is still
                    // answered.
                    mReplyToClose.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mServerClosed.add(webSocket);
            }
        };
        // Each upgrade uses one queued response, so two allow the second connect in the swap test.
        mServer.enqueue(new MockResponse().withWebSocketUpgrade(server));
        mServer.enqueue(new MockResponse().withWebSocketUpgrade(server));
        mServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // The latch is released before shutdown, so a held onClosing callback cannot delay it.
        mReplyToClose.countDown();
        mServer.shutdown();
    }

    /** The socket, pointed at the local server; its one client trusts the server's certificate. */
    private WebSocketMsg socket() {
        // The previous values are saved so that the finally block can put them back, even if
        // construction throws.
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        WebSocketMsg socket;
        try {
            socket = new WebSocketMsg();
        } finally {
            restore("javax.net.ssl.trustStore", trustStore);
            restore("javax.net.ssl.trustStorePassword", password);
        }
        // Assigned after construction, so it is in place before any connect() below.
        socket.url = "wss://localhost:" + mServer.getPort() + "/";
        return socket;
    }

    @Test
    public void connectsWritesAndHandsMessagesToEachListener() throws Exception {
        SharedPrefs.getInstance().set("token", "t-9");
        WebSocketMsg socket = socket();
        BlockingQueue<JsonObject> first = new LinkedBlockingQueue<>();
        BlockingQueue<JsonObject> second = new LinkedBlockingQueue<>();
        socket.addListener("chat", first::add);
        socket.addListener("notifications", second::add);

        socket.connect();

        RecordedRequest upgrade = mServer.takeRequest(5, TimeUnit.SECONDS);
        // The token saved in SharedPrefs is sent as the access_token cookie on the upgrade
        // request.
        assertEquals("access_token=t-9", upgrade.getHeader("Cookie"));
        JsonObject message = JsonParser.parseString("{\"type\":\"chat\",\"text\":\"hi\"}").getAsJsonObject();
        assertEquals(message, first.poll(5, TimeUnit.SECONDS));
        // Both listeners get the same chat message, although one was added under "notifications".
        assertEquals(message, second.poll(5, TimeUnit.SECONDS));

        JsonObject params = new JsonObject();
        params.addProperty("text", "hello");
        socket.write("chat", "send", params);
        // The frame is controller, method and params, with params as a nested object.
        assertEquals("{\"controller\":\"chat\",\"method\":\"send\",\"params\":{\"text\":\"hello\"}}",
                mServerGot.poll(5, TimeUnit.SECONDS));
        socket.close();
    }

    @Test
    public void aSecondConnectClosesTheOldSocketAndKeepsTheNewOne() throws Exception {
        WebSocketMsg socket = socket();
        BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();
        socket.addListener("chat", messages::add);
        socket.connect();
        assertNotNull(messages.poll(5, TimeUnit.SECONDS));

        socket.connect();

        // the new socket is open (its first message came) before the old one has closed
        assertNotNull(messages.poll(5, TimeUnit.SECONDS));
        mReplyToClose.countDown();
        assertNotNull(mServerClosed.poll(5, TimeUnit.SECONDS));
        // Gives the client time to handle the old socket's close, so isOpen must be checked
        // against the new socket.
        Thread.sleep(200);
        assertTrue(socket.isOpen());
        socket.write("chat", "send", null);
        // With null params the frame leaves out the params key.
        assertEquals("{\"controller\":\"chat\",\"method\":\"send\"}", mServerGot.poll(5, TimeUnit.SECONDS));
        socket.close();
    }

    private static void restore(String key, String value) {
        // A null saved value means the property was unset, so it is cleared rather than set.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
