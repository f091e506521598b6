package me.vallelia.materialweather.data.remote;

import n.v.d.g;

import s.d;
import s.f;
import s.t_2;

// Forwards failures and successful responses; unsuccessful responses are not passed on.
public final class SuccessForwardingCallback implements f<String> {

    final f<String> callback;

    SuccessForwardingCallback(f<String> callback) {
        this.callback = callback;
    }

    @Override
    public void a(d<String> call, Throwable t) {
        g.b(call, "call");
        g.b(t, "t");
        // Failures are passed on unchanged.
        this.callback.a(call, t);
    }

    @Override
    public void a(d<String> call, t_2<String> response) {
        g.b(call, "call");
        g.b(response, "response");
        // When c() is false nothing is called, so the wrapped callback hears nothing at all for
        // that request.
        if (response.c()) {
            this.callback.a(call, response);
        }
    }
}
