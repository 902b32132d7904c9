/*
 * Application singleton that the other screens reach through getInstance. onCreate records the
 * instance and starts the Facebook and Firebase SDKs. Two synchronized accessors create one shared
 * Volley queue and one socket.io client on first use and then keep them, so every request in the
 * app goes through the same queue.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: holds the Volley request queue and the one socket.io client of the backend.
 */
public class AppController extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built from the application context on the first request, so it holds no
     * activity; later calls reuse it.
     */
    public synchronized <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                // This only builds the client and does not connect it; because the address is a
                // constant, a URISyntaxException can come only from that literal and is rethrown
                // unchecked.
                mSocket = IO.socket("http://rideapp.example:3000");
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}
