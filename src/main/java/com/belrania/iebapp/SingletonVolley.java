package com.belrania.iebapp;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app. Only the application context is kept, so an
 * Activity passed to getInstance is not held after it ends.
 */
public class SingletonVolley {

    private static SingletonVolley instance;
    private RequestQueue requestQueue;
    private final Context context;

    private SingletonVolley(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls return it whatever context they pass.
     */
    public static synchronized SingletonVolley getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonVolley(context);
        }
        return instance;
    }

    /**
     * The queue is made on first use and is the same one every time, so requests tagged by a
     * presenter can be cancelled on it later.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
