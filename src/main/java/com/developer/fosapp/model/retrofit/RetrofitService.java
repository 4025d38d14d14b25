package com.developer.fosapp.model.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

    /**
     * One shared client for every service, with 120 second read, write and connect timeouts to
     * allow slow multipart uploads.
     */
    static final OkHttpClient okHttpClient = new OkHttpClient
            .Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .connectTimeout(120, TimeUnit.SECONDS)
            .build();

    /**
     * Every service created here resolves its relative paths against BASE_URL, which must end in a
     * slash.
     */
    private static Retrofit retrofit = new Retrofit
            .Builder()
            .baseUrl(URLs.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

}
