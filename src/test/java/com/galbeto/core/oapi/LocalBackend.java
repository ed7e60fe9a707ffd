package com.galbeto.core.oapi;

import com.galbeto.core.utils.SharedPrefs;
import com.standin.backend.OapiBackend;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in on localhost for one test and points the app at it the way a
 * developer would: the stage setting, and an HTTP client that trusts the stand-in's certificate.
 */
public class LocalBackend extends ExternalResource {
    private OapiBackend mBackend;

    @Override
    protected void before() throws Throwable {
        mBackend = newBackend();
        mBackend.start(0);
        HandshakeCertificates certificates = mBackend.clientCertificates();
        OapiRequest.sHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager())
                .build();
        SharedPrefs.getInstance().clear();
        SharedPrefs.getInstance().set("stage_enable", true);
        SharedPrefs.getInstance().set("stage_domain", mBackend.getHostAndPort());
    }

    /** A test that needs other answers from the backend puts a subclass of the stand-in here. */
    protected OapiBackend newBackend() throws java.io.IOException {
        return new OapiBackend();
    }

    @Override
    protected void after() {
        try {
            mBackend.stop();
        } catch (Exception ignored) {
        }
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return mBackend.takeRequest(5);
    }

    /** Null when no request comes within the time. */
    public RecordedRequest takeRequest(long timeoutSeconds) throws InterruptedException {
        return mBackend.takeRequest(timeoutSeconds);
    }

    public void stop() throws Exception {
        mBackend.stop();
    }
}
