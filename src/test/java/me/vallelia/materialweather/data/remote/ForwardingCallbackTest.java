/*
 * Wraps a Heard callback in ForwardingCallback and feeds it a 404, a success and a transport
 * failure. An unsuccessful answer must reach onFailure with a message giving its HTTP code, while
 * the success and the failure pass through as the same objects. Runs as plain JUnit with no
 * Android runtime.
 */
package me.vallelia.materialweather.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ForwardingCallbackTest {

    /** Keeps what reached the wrapped callback. */
    private static final class Heard implements Callback<String> {
        /**
         * Each field keeps only the last value passed in. One Heard is reused across the steps, so
         * each assert sees the latest call.
         */
        Response<String> response;
        Throwable failure;

        @Override public void onResponse(Call<String> call, Response<String> response) {
            this.response = response;
        }

        @Override public void onFailure(Call<String> call, Throwable t) {
            this.failure = t;
        }
    }

    /** A call that is never made: the callbacks only pass it on. */
    private static final Call<String> CALL = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(ScalarsConverterFactory.create()).build()
            .create(DarkSkyService.class).getFeaturedApps("http://127.0.0.1/featuredapps.json");
    /**
     * Built locally with no network. Its body only serves as something to compare by identity.
     */
    private static final Response<String> OK = Response.success("{}");
    private static final Response<String> NOT_FOUND = Response.error(404, ResponseBody.create(null, "no"));

    @Test
    public void forwardingTurnsAnUnsuccessfulAnswerIntoAFailureWithItsCode() {
        Heard heard = new Heard();
        new ForwardingCallback(heard).onResponse(CALL, NOT_FOUND);
        // The 404 is not forwarded as a response at all.
        assertNull(heard.response);
        // Example: code 404 gives exactly "Request not Successful, code= 404", spacing included.
        assertEquals("Request not Successful, code= 404", heard.failure.getMessage());

        new ForwardingCallback(heard).onResponse(CALL, OK);
        // assertSame checks that the very Response object reaches the wrapped callback.
        assertSame(OK, heard.response);
        IOException down = new IOException("down");
        new ForwardingCallback(heard).onFailure(CALL, down);
        // The same IOException instance is passed through unchanged.
        assertSame(down, heard.failure);
    }
}
