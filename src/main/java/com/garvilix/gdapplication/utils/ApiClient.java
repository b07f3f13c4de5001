/*
 * Static holder for one lazily built Retrofit instance and one progress dialog. The client is made
 * on first use from the application's base url string, parses replies with Gson and posts
 * callbacks to the main looper. Only one dialog is tracked: showProgress replaces the reference,
 * so dismissProgress closes the latest dialog and must follow a showProgress.
 */
package com.garvilix.gdapplication.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvilix.gdapplication.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, on the server that R.string.api_base_url names, and the
 * progress dialog shown while a call runs.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static SweetAlertDialog pDialog;

    public static Retrofit getClient() {
        // Built on the first call and reused for every later one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationContextHolder.getAppInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks touch views: they run on the main thread
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    public static void showProgress(Context context, String msg) {
        // A new dialog each call; any earlier one still showing is no longer referenced here.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#0260a6"));
        pDialog.setTitleText(msg);
        // Not cancelable, so the user can't close it; dismissProgress does.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void dismissProgress() {
        pDialog.cancel();
    }
}
