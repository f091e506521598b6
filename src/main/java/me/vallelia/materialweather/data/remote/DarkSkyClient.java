package me.vallelia.materialweather.data.remote;

import n.v.d.e;
import n.v.d.g;

import s.f;
import s.u;
import s.z.a.k_2;

public final class DarkSkyClient {

    private static DarkSkyClient instance;
    public static final Companion Companion = new Companion(null);

    private final DarkSkyService service;

    public static final DarkSkyClient getInstance() {
        return instance;
    }

    public static final void setInstance(DarkSkyClient instance) {
        DarkSkyClient.instance = instance;
    }

    private DarkSkyClient() {
        u.b builder = new u.b();
        builder.a("https://api.darksky.net/");
        builder.a(k_2.a());
        Object created = builder.a().a(DarkSkyService.class);
        g.a(created, "retrofit.create(DarkSkyService::class.java)");
        this.service = (DarkSkyService) created;
    }

    public DarkSkyClient(e marker) {
        this();
    }

    public final void getForecast(String apiKey, double lat, double lng, String units, f<String> callback) {
        g.b(apiKey, "apiKey");
        g.b(units, "units");
        g.b(callback, "callback");
        // exclude is fixed to "minutely". SuccessForwardingCallback is used here, so a response
        // where c() is false reaches the caller through neither method.
        this.service.getForecast(apiKey, lat, lng, units, "minutely").a(new SuccessForwardingCallback(callback));
    }

    public final void getFeaturedApps(f<String> callback) {
        g.b(callback, "callback");
        // ForwardingCallback is used here, so a response where c() is false arrives as a failure
        // carrying the code.
        this.service.getFeaturedApps().a(new ForwardingCallback(callback));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the client on the first call and returns that same one afterwards, unless
         * setInstance replaces it.
         */
        public final DarkSkyClient getInstance() {
            if (DarkSkyClient.getInstance() == null) {
                DarkSkyClient.setInstance(new DarkSkyClient(null));
            }
            DarkSkyClient instance = DarkSkyClient.getInstance();
            if (instance != null) {
                return instance;
            }
            g.a();
            throw null;
        }

        public Companion(e marker) {
            this();
        }
    }
}
