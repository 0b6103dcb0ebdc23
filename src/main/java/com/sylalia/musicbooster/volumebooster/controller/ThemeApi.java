package com.sylalia.musicbooster.volumebooster.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalia.musicbooster.volumebooster.util.CryptoManager;
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;
import com.sylalia.musicbooster.volumebooster.model.Themes;

import h.c0;
import h.d_2;
import h.e0;
import h.g0;
import h.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Retrofit endpoint for the theme list, resolved against the decrypted base URL.
 */
public interface ThemeApi {

    @GET("theme1.json")
    Call<Themes> fetchThemes();

    class ThemeApiProvider {
        private static ThemeApi service = null;

        /**
         * The service is built once and then reused, so the context from the first call stays
         * captured for both the cache directory and the network check.
         */
        public static ThemeApi getThemeApi(final Context context) {
            if (service == null) {
                // The cache-directory object is given 10 * 1024 * 1024 = 10,485,760 as its size.
                c0 client = new c0().y()
                        .K(5, TimeUnit.SECONDS)
                        .f(5, TimeUnit.SECONDS)
                        .L(5, TimeUnit.SECONDS)
                        .d(new d_2(context.getCacheDir(), 10 * 1024 * 1024))
                        .a(new z() {
                            @Override
                            public g0 a(z.a chain) throws IOException {
                                e0 request = chain.request();
                                // Offline requests are rewritten to be answered only from cache,
                                // accepting entries up to 60*60*24*30 = 2,592,000 seconds (30
                                // days) stale.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    int maxStale = 60 * 60 * 24 * 30;
                                    int cacheControl = maxStale > 0 ? maxStale : 0;
                                    e0.a b = request.i();
                                    b.c("Cache-Control", "public, only-if-cached, max-stale=" + cacheControl);
                                    b.f("Pragma");
                                    request = b.a();
                                }
                                return chain.a(request);
                            }
                        })
                        .b(new z() {
                            @Override
                            public g0 a(z.a chain) throws IOException {
                                // Every response is rewritten to be cacheable for 60 seconds,
                                // whatever the server sent, so repeat fetches within a minute can
                                // come from the cache.
                                int maxAge = 60;
                                g0 response = chain.a(chain.request());

                                g0.a d0 = response.d0();
                                d0.j("Cache-Control", "public, max-age=" + (maxAge > 0 ? maxAge : 0));
                                d0.r("Pragma");
                                return d0.c();
                            }
                        })
                        .c();

                // Lenient parsing accepts slightly malformed JSON in theme1.json.
                Gson gson = new GsonBuilder().setLenient().create();
                service = new Retrofit.Builder()
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .baseUrl(CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()))
                        .build()
                        .create(ThemeApi.class);
                return service;
            }
            return service;
        }
    }
}
