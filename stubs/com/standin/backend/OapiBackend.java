// Stand-in for the app's backend (OAPI), which can't be had here: a small local HTTPS server
// (okhttp's MockWebServer with a generated localhost certificate) that answers the methods the app
// calls, in the form OapiRequest reads: POST /oapi/<method> with form parameters, answered
// {"response": ...} or {"error": {"code": .., "message": ..}}. Its data (placement ids, ad units
// per placement group) is oapi-backend.json beside this file. It knows of no purchase.
//
// Run on its own: java -cp <class path> com.standin.backend.OapiBackend [port]; it prints the
// host:port to put into the app's stage setting (SharedPrefs stage_enable=true,
// stage_domain=<host:port>) and its certificate, which the app's HTTP client must trust.
package com.standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class OapiBackend extends Dispatcher {
    private final MockWebServer mServer = new MockWebServer();
    private final HeldCertificate mCertificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost")
            .build();
    private final JsonObject mData;

    public OapiBackend() throws IOException {
        try (Reader reader = new InputStreamReader(
                OapiBackend.class.getResourceAsStream("oapi-backend.json"), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(mCertificate)
                .build();
        mServer.useHttps(serverCertificates.sslSocketFactory(), false);
        mServer.setDispatcher(this);
    }

    /** Listens on localhost; port 0 takes a free one. */
    public void start(int port) throws IOException {
        mServer.start(port);
    }

    public void stop() throws IOException {
        mServer.shutdown();
    }

    /** The value for the app's stage_domain setting. */
    public String getHostAndPort() {
        return mServer.getHostName() + ":" + mServer.getPort();
    }

    /** What a client needs to trust this server's certificate. */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder()
                .addTrustedCertificate(mCertificate.certificate())
                .build();
    }

    /** The next request the server got, in order, or null after the timeout. */
    public RecordedRequest takeRequest(long timeoutSeconds) throws InterruptedException {
        return mServer.takeRequest(timeoutSeconds, TimeUnit.SECONDS);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = url.pathSegments().size() == 2 && url.pathSegments().get(0).equals("oapi")
                ? url.pathSegments().get(1) : "";
        // The form body parsed the same way as a query string; read from a copy, so the recorded
        // request keeps its body
        HttpUrl form = HttpUrl.get("https://localhost/?" + request.getBody().clone().readUtf8());
        switch (method) {
            case "user.sessionStarted":
            case "statistics.addEventV3":
            case "statistics.setCounter":
                return response(new JsonObject());
            case "meeting.getAdvertSettings": {
                JsonObject settings = new JsonObject();
                settings.add("placements", mData.get("placements"));
                settings.add("admob_consent", mData.get("admob_consent"));
                return response(settings);
            }
            case "meeting.getUnitsForPlacement": {
                // An unknown placement group has no units
                JsonElement units = mData.getAsJsonObject("units").get(String.valueOf(form.queryParameter("placement_group")));
                return response(units != null ? units : new JsonArray());
            }
            case "billing.androidIAP":
                return error(404, "purchase not found");
            case "billing.androidSyncSubs": {
                // Every subscription hash is unknown, and full purchase data is not kept
                JsonObject answer = new JsonObject();
                String hashList = form.queryParameter("hashList");
                answer.addProperty("not_found", hashList != null ? hashList : "");
                return response(answer);
            }
            default:
                return error(3, "Unknown method: " + method);
        }
    }

    private static MockResponse response(JsonElement result) {
        JsonObject body = new JsonObject();
        body.add("response", result);
        return new MockResponse().setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new MockResponse().setBody(body.toString());
    }

    public static void main(String[] args) throws Exception {
        OapiBackend backend = new OapiBackend();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stage_domain: " + backend.getHostAndPort());
        System.out.println(backend.mCertificate.certificatePem());
        Thread.currentThread().join();
    }
}
