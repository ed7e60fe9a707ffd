/*
 * Keeps one OkHttp WebSocket per instance and passes each incoming text frame, parsed as a JSON
 * object, to every listener registered under a category key. connect() builds the request from
 * url, which must already be set, and adds the session token as an access_token cookie. write()
 * wraps a controller, method and optional params into one JSON object and sends it on an
 * io-scheduler thread, as close() does for the close frame. The websocket field and
 * isOpeningConnection flag are shared: connect() sets the flag, onOpen stores the socket and
 * clears it, and onClosed or onFailure clear both only for the current socket.
 */
package com.galbeto.core.utils.websockets;

import com.galbeto.core.oapi.OapiSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Сокет
 */
abstract class WebSocketBase extends okhttp3.WebSocketListener {
    protected String url;
    protected WebSocket websocket;

    /**
     * Only this spec is given to the client, so handshakes may use just these TLS versions and
     * cipher suites.
     */
    private static final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
            .cipherSuites(
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA
            ).build();

    /**
     * Shared by every instance; a read timeout of 0 disables it, so a socket waiting quietly for
     * server frames is not dropped.
     */
    private static final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .connectionSpecs(Collections.singletonList(spec))
            .build();

    private boolean isOpeningConnection = false;

    protected Hashtable<String, WebSocketListener> listeners = new Hashtable<>();

    public WebSocketBase() {}

    /**
     * Соединение с сокетом
     */
    public synchronized void connect() {
        // The old socket is closed and the field cleared first, so its later onClosed or onFailure
        // fails the identity check and leaves the new socket alone.
        if (this.isOpen()) {
            this.close();
            this.websocket = null;
        }
        Request.Builder builder = new Request.Builder().url(this.url);
        String token = OapiSession.getInstance().getToken();
        if (token != null) {
            builder.addHeader("Cookie", "access_token=" + token);
        }
        // Stays true until onOpen, or onClosed or onFailure for this socket, clears it.
        this.isOpeningConnection = true;
        this.websocket = mHttpClient.newWebSocket(builder.build(), this);
    }

    //DISCONNECT
    public void close(){
        // The socket of this call is closed, even when connect() has replaced the field meanwhile.
        WebSocket websocket = this.websocket;
        if (this.websocket != null) {
            // The close frame is sent off the calling thread with code 1000 (normal closure);
            // errors from the stream are dropped.
            Observable.just(Boolean.TRUE).observeOn(Schedulers.io()).subscribe(nothing -> {
                try {
                    if (websocket != null) websocket.close(1000, "Goodbye, World!");
                } catch (IllegalStateException exc) {
                    exc.printStackTrace();
                }
            }, (error) -> {

            });
        }
    }

    /**
     * For example, write("user", "get", null) sends {"controller":"user","method":"get"}; with no
     * socket the call does nothing and nothing is queued.
     */
    public void write(String controller, String method, JsonObject params) {
        if (this.websocket == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("controller", controller);
        data.addProperty("method", method);
        if (params != null) data.add("params", params);

        Observable.just(data).observeOn(Schedulers.io()).subscribe(json -> {
            try {
                this.websocket.send(json.toString());
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        }, (error) -> {
        });
    }

    public boolean isOpeningConnection() {
        return this.isOpeningConnection;
    }

    public boolean isOpen() {
        return this.websocket != null;
    }

    /**
     * One listener per category: adding under an existing category replaces the earlier listener.
     */
    public void addListener(String category, WebSocketListener listener) {
        synchronized (this) {
            this.listeners.put(category, listener);
        }
    }

    public void removeListener(String category) {
        synchronized (this) {
            this.listeners.remove(category);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonParser parser = new JsonParser();
        JsonObject json;
        try {
            // Text that is not valid JSON is dropped without notifying listeners.
            json = (JsonObject) parser.parse(text);
        } catch (JsonSyntaxException exc) {
            return;
        }

        // Locked on the same monitor as addListener and removeListener, so the key set cannot
        // change during the loop.
        synchronized (this) {
            Set<String> categories = this.listeners.keySet();
            for (String category : categories) {
                if (this.listeners.get(category) != null) {
                    this.listeners.get(category).onWebSocketMessage(json);
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    // An earlier socket's end leaves the current one alone.
    @Override
    public synchronized void onClosed(WebSocket webSocket, int code, String reason) {
        if (webSocket != this.websocket) return;
        this.websocket = null;
        this.isOpeningConnection = false;
    }

    @Override
    public synchronized void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != this.websocket) return;
        this.websocket = null;
        this.isOpeningConnection = false;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The socket passed to this callback becomes the current one, which the later onClosed and
        // onFailure checks compare against.
        this.websocket = webSocket;
        this.isOpeningConnection = false;
    }
}
