package me.vallelia.materialweather.data.remote;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import me.vallelia.materialweather.util.AppExecutors;

public final class DarkSkyClient {

    private static DarkSkyClient instance;
    public static final Companion Companion = new Companion(null);

    private final DarkSkyService service;

    /**
     * The system property "materialweather.server" (a base URL ending in "/") points the forecast and
     * the featured-apps calls at another server, such as the stand-in in stubs/; unset, the given URLs
     * are used.
     */
    private final String server = System.getProperty("materialweather.server");

    public static final DarkSkyClient getInstance() {
        return instance;
    }

    public static final void setInstance(DarkSkyClient instance) {
        DarkSkyClient.instance = instance;
    }

    private DarkSkyClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server != null ? server : "https://api.darksky.net/");
        builder.addConverterFactory(ScalarsConverterFactory.create());
        // Callbacks touch views: they run on the main thread, on any JVM, not only where Retrofit
        // finds Android's own.
        builder.callbackExecutor(AppExecutors.instance.getMainThreadExecutor());
        this.service = builder.build().create(DarkSkyService.class);
    }

    public DarkSkyClient(DefaultConstructorMarker marker) {
        this();
    }

    public final void getForecast(String apiKey, double lat, double lng, String units, Callback<String> callback) {
        Intrinsics.checkParameterIsNotNull(apiKey, "apiKey");
        Intrinsics.checkParameterIsNotNull(units, "units");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // exclude is fixed to "minutely". ForwardingCallback is used here, so a response where
        // isSuccessful() is false arrives as a failure carrying the code.
        this.service.getForecast(apiKey, lat, lng, units, "minutely").enqueue(new ForwardingCallback(callback));
    }

    public final void getFeaturedApps(Callback<String> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // ForwardingCallback is used here, so a response where isSuccessful() is false arrives as a failure
        // carrying the code.
        this.service.getFeaturedApps(server != null ? server + "featuredapps/featuredapps.json" : DarkSkyService.FEATURED_APPS_URL).enqueue(new ForwardingCallback(callback));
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
            Intrinsics.throwNpe();
            throw null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
