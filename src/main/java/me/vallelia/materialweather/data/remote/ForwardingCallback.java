package me.vallelia.materialweather.data.remote;

import n.v.d.g;

import s.d;
import s.f;
import s.t_2;

// Forwards results, turning unsuccessful responses into failures.
public final class ForwardingCallback implements f<String> {

    final f<String> callback;

    ForwardingCallback(f<String> callback) {
        this.callback = callback;
    }

    @Override
    public void a(d<String> call, Throwable t) {
        g.b(call, "call");
        g.b(t, "t");
        // Failures are passed on unchanged, with the original throwable.
        this.callback.a(call, t);
    }

    @Override
    public void a(d<String> call, t_2<String> response) {
        g.b(call, "call");
        g.b(response, "response");
        if (response.c()) {
            this.callback.a(call, response);
        } else {
            // Carries b() in the message. If b() returns 404, the text reads "Request not
            // Successful, code= 404".
            this.callback.a(call, new Throwable("Request not Successful, code= " + response.b()));
        }
    }
}
