package com.galbeto.core.utils.websockets;

import static org.junit.Assert.assertEquals;

import com.galbeto.core.utils.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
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
 * The chat socket (issue 9, job 6) against a local TLS WebSocket server. The socket's one client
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
    private static final String TRUST_STORE = trustStore();

    private final MockWebServer mServer = new MockWebServer();
    private final BlockingQueue<String> mServerGot = new LinkedBlockingQueue<>();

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
        mServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build()
                .sslSocketFactory(), false);
        mServer.enqueue(new MockResponse().withWebSocketUpgrade(new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"type\":\"chat\",\"text\":\"hi\"}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mServerGot.add(text);
            }

            // answers the client's close, so the server can shut down
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        mServer.start();
    }

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void connectsWritesAndHandsMessagesToEachListener() throws Exception {
        SharedPrefs.getInstance().set("token", "t-9");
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
        socket.url = "wss://localhost:" + mServer.getPort() + "/";
        BlockingQueue<JsonObject> first = new LinkedBlockingQueue<>();
        BlockingQueue<JsonObject> second = new LinkedBlockingQueue<>();
        socket.addListener("chat", first::add);
        socket.addListener("notifications", second::add);

        socket.connect();

        RecordedRequest upgrade = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("access_token=t-9", upgrade.getHeader("Cookie"));
        JsonObject message = JsonParser.parseString("{\"type\":\"chat\",\"text\":\"hi\"}").getAsJsonObject();
        assertEquals(message, first.poll(5, TimeUnit.SECONDS));
        assertEquals(message, second.poll(5, TimeUnit.SECONDS));

        JsonObject params = new JsonObject();
        params.addProperty("text", "hello");
        socket.write("chat", "send", params);
        assertEquals("{\"controller\":\"chat\",\"method\":\"send\",\"params\":{\"text\":\"hello\"}}",
                mServerGot.poll(5, TimeUnit.SECONDS));
        socket.close();
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
