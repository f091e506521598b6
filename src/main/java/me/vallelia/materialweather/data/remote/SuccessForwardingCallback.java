package me.vallelia.materialweather.data.remote;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Forwards failures and successful responses; unsuccessful responses are not passed on.
public final class SuccessForwardingCallback implements Callback<String> {

    final Callback<String> callback;

    SuccessForwardingCallback(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        // Failures are passed on unchanged.
        this.callback.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        // When isSuccessful() is false nothing is called, so the wrapped callback hears nothing at all for
        // that request.
        if (response.isSuccessful()) {
            this.callback.onResponse(call, response);
        }
    }
}
