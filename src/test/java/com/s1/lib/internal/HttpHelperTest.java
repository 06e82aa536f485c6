/*
 * Checks how HttpHelper.request reports failures and signs requests. Errors from StubServer or
 * from a local HttpServer must reach the callback on the main thread, through onError or, when
 * only onFailure is overridden, through onFailure. Only the request whose flag has the lowest bit
 * set carries the stored access token, and only that request turns a 401 into the shared
 * ResponseParser.UNAUTHORIZED_ERROR. setUp stores the consumer key and secret that every signature
 * uses.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import server.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** Keeps the first error it is given and whether it came on the main thread. */
    static class ErrorOnly implements RequestCallback {
        /**
         * Overwritten by every onError call; await stops at the first non-null value.
         */
        ServerError error;
        boolean onMain;

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServerError e) {
            error = e;
            // Records the calling thread so the tests can assert that errors are delivered on the
            // main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Its onError does nothing and onFailure forwards to ErrorOnly.onError, so error gets set only
     * when the failure arrives through onFailure.
     */
    static class FailureOnly extends ErrorOnly {
        @Override
        public void onError(ServerError e) {
        }

        @Override
        public void onFailure(ServerError e) {
            super.onError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkynetConfig.checkConfig(app);
        SkynetCache.get(app).put("consumer_key", "ck");
        SkynetCache.get().put("consumer_secret", "cs");
    }

    private static void await(final ErrorOnly cb) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return cb.error != null;
            }
        }, 10000));
    }

    @Test
    public void serverErrorReachesWhicheverErrorMethodIsOverridden() throws Exception {
        StubServer.start();
        ErrorOnly errorOnly = new ErrorOnly();
        FailureOnly failureOnly = new FailureOnly();
        // The relative path must be sent under "skynet/", as the 404's err_detail shows.
        HttpHelper.request("GET", "no/such/path", null, 257, null, errorOnly);
        HttpHelper.request("POST", "no/such/path", null, 4353, String.class, failureOnly);
        await(errorOnly);
        await(failureOnly);
        for (ErrorOnly cb : new ErrorOnly[] { errorOnly, failureOnly }) {
            assertEquals(404, cb.error.err_code);
            assertTrue(cb.error.err_detail.contains("skynet/no/such/path"));
            assertTrue(cb.onMain);
        }
    }

    @Test
    public void onlyTheUserAuthFlagSignsWithTheTokenAndTurns401IntoUnauthorized() throws Exception {
        final String[] auth = new String[1];
        // Port 0 takes any free loopback port; the handler records the Authorization header and
        // always answers 401 with err_code 7.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                auth[0] = ex.getRequestHeaders().getFirst("Authorization");
                byte[] body = "{\"err_code\":7,\"err_detail\":\"stale\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(401, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        http.start();
        String url = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/x";
        SkynetCache.get().put("access_token", "tok1");
        SkynetCache.get().put("token_secret", "sec1");
        try {
            ErrorOnly plain = new ErrorOnly();
            // Flag 256 has the lowest bit clear: the header has the consumer key but no
            // oauth_token, and the 401 body's err_code 7 is passed through.
            HttpHelper.request("GET", url, null, 256, null, plain);
            await(plain);
            assertFalse(auth[0].contains("oauth_token"));
            assertTrue(auth[0].contains("oauth_consumer_key=\"ck\""));
            assertEquals(7, plain.error.err_code);

            ErrorOnly user = new ErrorOnly();
            // Flag 257 differs only in the lowest bit: the token is signed in and the 401 becomes
            // the same UNAUTHORIZED_ERROR instance.
            HttpHelper.request("GET", url, null, 257, null, user);
            await(user);
            assertTrue(auth[0].contains("oauth_token=\"tok1\""));
            assertSame(ResponseParser.UNAUTHORIZED_ERROR, user.error);
        } finally {
            // The token and secret are cleared so other tests do not sign with them.
            SkynetCache.get().put("access_token", null);
            SkynetCache.get().put("token_secret", null);
            http.stop(0);
        }
    }
}
