package me.vallelia.materialweather.data.remote;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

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
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.darksky.net/");
        builder.addConverterFactory(ScalarsConverterFactory.create());
        Object created = builder.build().create(DarkSkyService.class);
        Intrinsics.checkExpressionValueIsNotNull(created, "retrofit.create(DarkSkyService::class.java)");
        this.service = (DarkSkyService) created;
    }

    public DarkSkyClient(DefaultConstructorMarker marker) {
        this();
    }

    public final void getForecast(String apiKey, double lat, double lng, String units, Callback<String> callback) {
        Intrinsics.checkParameterIsNotNull(apiKey, "apiKey");
        Intrinsics.checkParameterIsNotNull(units, "units");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // exclude is fixed to "minutely". SuccessForwardingCallback is used here, so a response
        // where isSuccessful() is false reaches the caller through neither method.
        this.service.getForecast(apiKey, lat, lng, units, "minutely").enqueue(new SuccessForwardingCallback(callback));
    }

    public final void getFeaturedApps(Callback<String> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // ForwardingCallback is used here, so a response where isSuccessful() is false arrives as a failure
        // carrying the code.
        this.service.getFeaturedApps().enqueue(new ForwardingCallback(callback));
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
