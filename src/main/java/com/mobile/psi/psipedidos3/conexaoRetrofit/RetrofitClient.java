/*
 * The shared Retrofit instance of MainActivityRetrofit. The base URL is the setting
 * R.string.conexaoRetrofitUrl; answers are read with gson, and the callbacks run on the main
 * thread, where the screen updates its views.
 */
package com.mobile.psi.psipedidos3.conexaoRetrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.psi.psipedidos3.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.conexaoRetrofitUrl))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
