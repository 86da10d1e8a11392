/*
 * Builds one OkHttp client and one Retrofit instance from the settings, and hands out Retrofit
 * proxies of the API interfaces, one cached per interface. The client builder is either a bare one
 * or the one filled by Builder. The constructor appends the path interceptor last, so app
 * interceptors added earlier still see the unresolved {carrierproductversion} URL. The base URL is
 * fixed when the connector is made, but carrier, product and version are read from the settings on
 * each request.
 */
package com.symerex.client.rest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The app's connection to its REST server: one OkHttp client (with the app's interceptors) and
 * the Retrofit services built on it. Paths holding {carrierproductversion} are filled in from the
 * settings before a request leaves.
 */
public class MobiRestConnector {

    /** Default Cache-Control value the callers pass for cacheable requests. */
    public static final String CACHE_TIME_DEFAULT = "max-age=300";

    public final MobiRestSettings settings;
    public final OkHttpClient client;
    public final Retrofit retrofit;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public MobiRestConnector(MobiRestSettings settings) {
        // A bare builder keeps OkHttp's default timeouts, not the 30 seconds that Builder sets.
        this(settings, new OkHttpClient.Builder());
    }

    MobiRestConnector(MobiRestSettings settings, OkHttpClient.Builder clientBuilder) {
        this.settings = settings;
        clientBuilder.addInterceptor(new PathInterceptor(settings));
        this.client = clientBuilder.build();
        this.retrofit = new Retrofit.Builder()
                .baseUrl(settings.getBaseUrl())
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public MobiRestSettings getSettings() {
        return settings;
    }

    /** The HTTP client the services are called with: the same as {@link #getClient()}. */
    public OkHttpClient getHttpClient() {
        return getClient();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * @return the service of the given interface, made once and then shared.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> api) {
        Object service = services.get(api);
        if (service == null) {
            service = retrofit.create(api);
            // Without a lock, two threads may each create a proxy, but putIfAbsent keeps the first
            // one stored and the other thread returns that one, so every caller shares one
            // instance.
            Object previous = services.putIfAbsent(api, service);
            if (previous != null) {
                service = previous;
            }
        }
        return (T) service;
    }

    /**
     * @return a new service of the given interface, not shared with other callers.
     */
    public <T> T getNewService(Class<T> api) {
        // Skips the cache, so each call returns a fresh proxy.
        return retrofit.create(api);
    }

    public GuideAPI getGuideServices() {
        return getService(GuideAPI.class);
    }

    public CoreServicesAPI getCoreServices() {
        return getService(CoreServicesAPI.class);
    }

    public PrefsAPI getPrefServices() {
        return getService(PrefsAPI.class);
    }

    /**
     * Replaces the {carrierproductversion} path segment with carrier/product/version.
     */
    static final class PathInterceptor implements Interceptor {
        private final MobiRestSettings settings;

        PathInterceptor(MobiRestSettings settings) {
            this.settings = settings;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            List<String> segments = url.pathSegments();
            int index = segments.indexOf(MobiRestURL.CARRIER_PRODUCT_VERSION);
            if (index < 0) {
                return chain.proceed(request);
            }
            HttpUrl.Builder builder = url.newBuilder();
            // The segments after the placeholder are copied before removal so they can be appended
            // again after the three new ones.
            List<String> rest = new ArrayList<>(segments.subList(index + 1, segments.size()));
            // Removing from the last segment down keeps the indices of the segments still to
            // remove valid. Example: guide/v5/{carrierproductversion}/programs.json with carrier
            // c, product p and version 1 becomes guide/v5/c/p/1/programs.json.
            for (int i = segments.size() - 1; i >= index; i--) {
                builder.removePathSegment(i);
            }
            // Each getter prefers the VID chosen at login, so requests follow a later choice
            // without rebuilding the connector.
            builder.addPathSegment(settings.getCarrier());
            builder.addPathSegment(settings.getProduct());
            builder.addPathSegment(settings.getVersion());
            for (String segment : rest) {
                builder.addPathSegment(segment);
            }
            // Only the URL changes; newBuilder keeps the method, headers and body, and the query
            // stays on the rebuilt URL.
            return chain.proceed(request.newBuilder().url(builder.build()).build());
        }
    }

    /**
     * Collects the connector's HTTP cache, DNS and interceptors.
     */
    public static class Builder {
        /**
         * Each connector this Builder makes gets connect and read timeouts of 30 seconds.
         */
        private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        public Builder cache(Cache cache) {
            clientBuilder.cache(cache);
            return this;
        }

        public Builder dns(Dns dns) {
            clientBuilder.dns(dns);
            return this;
        }

        public Builder addAppInterceptor(Interceptor interceptor) {
            clientBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Network interceptors run after every app interceptor, including the path rewrite, so
         * they see the final URL.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            clientBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public MobiRestConnector build(MobiRestSettings settings) {
            // The builder is handed over, not copied, and the connector adds its path interceptor
            // to it.
            return new MobiRestConnector(settings, clientBuilder);
        }
    }
}
