/*
 * Wraps a Retrofit string callback so the caller handles only two outcomes. Network errors pass
 * straight through, and any response whose status falls outside 200 to 299 is turned into a
 * Throwable.
 */
package me.vallelia.materialweather.data.remote;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Forwards results, turning unsuccessful responses into failures.
public final class ForwardingCallback implements Callback<String> {

    final Callback<String> callback;

    /**
     * Package-private, so only code in this package can create the wrapper.
     */
    ForwardingCallback(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        this.callback.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Only successful responses reach onResponse, so the wrapped callback can read the body
        // without checking the status itself.
        if (response.isSuccessful()) {
            this.callback.onResponse(call, response);
        } else {
            // Carries code() in the message. If code() returns 404, the text reads "Request not
            // Successful, code= 404".
            this.callback.onFailure(call, new Throwable("Request not Successful, code= " + response.code()));
        }
    }
}
