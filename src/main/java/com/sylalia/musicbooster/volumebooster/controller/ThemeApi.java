/*
 * Describes the remote theme catalogue as a Retrofit interface whose one call fetches theme1.json
 * into a Themes object. The nested provider lazily builds a single Retrofit instance on an OkHttp
 * client with a 10 MiB disk cache. Two interceptors make that cache usable. The application
 * interceptor forces cache-only requests while offline. The network interceptor stamps every fresh
 * response as cacheable for 60 seconds. The base URL is not stored in plain form: it comes from
 * the native library and passes through CryptoManager first.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalia.musicbooster.volumebooster.util.CryptoManager;
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;
import com.sylalia.musicbooster.volumebooster.model.Themes;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface ThemeApi {

    @GET("theme1.json")
    Call<Themes> fetchThemes();

    class ThemeApiProvider {
        /**
         * Shared by every caller once built, so only the Context from the first call decides the
         * cache directory and the offline checks.
         */
        private static ThemeApi service = null;

        public static ThemeApi getThemeApi(final Context context) {
            // Built on the first call only; later calls return the same service and ignore their
            // context.
            if (service == null) {
                // The cache is 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache directory.
                // All three timeouts are 5 seconds.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .readTimeout(5, TimeUnit.SECONDS)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024))
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                Request request = chain.request();
                                // When offline, the request is rewritten to answer only from the
                                // cache. OkHttp then returns a 504 result instead of going to the
                                // network if nothing cached fits.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    // 60 * 60 * 24 * 30 = 2,592,000 seconds, so a cached copy up
                                    // to 30 days past its freshness is still accepted offline.
                                    // Because this is positive, cacheControl always equals it.
                                    int maxStale = 60 * 60 * 24 * 30;
                                    int cacheControl = maxStale > 0 ? maxStale : 0;
                                    Request.Builder builder = request.newBuilder();
                                    builder.header("Cache-Control", "public, only-if-cached, max-stale=" + cacheControl);
                                    builder.removeHeader("Pragma");
                                    request = builder.build();
                                }
                                // Online requests pass through unchanged and are handled by the
                                // network interceptor below.
                                return chain.proceed(request);
                            }
                        })
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                // Runs only for real network responses, so it does not apply to
                                // replies served from the cache.
                                int maxAge = 60;
                                Response response = chain.proceed(chain.request());

                                Response.Builder builder = response.newBuilder();
                                // Replaces whatever caching headers the server sent, so OkHttp
                                // treats the response as fresh for 60 seconds. Within that window,
                                // repeated fetchThemes calls are answered from disk.
                                builder.header("Cache-Control", "public, max-age=" + (maxAge > 0 ? maxAge : 0));
                                builder.removeHeader("Pragma");
                                return builder.build();
                            }
                        })
                        .build();

                // Lenient parsing lets Gson accept slightly malformed JSON in theme1.json instead
                // of failing the call.
                Gson gson = new GsonBuilder().setLenient().create();
                // The base URL is the native getBaseUrl value decrypted with the native key and
                // IV. If decryption fails, decryptValue hands back an empty string here.
                service = new Retrofit.Builder()
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        // Callbacks come on the main thread, as Retrofit gives them on Android.
                        .callbackExecutor(ContextCompat.getMainExecutor(context))
                        .baseUrl(CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()))
                        .build()
                        .create(ThemeApi.class);
                return service;
            }
            return service;
        }
    }
}
