/*
 * Stand-in for the Facebook SDK's Graph request (sign-in services are not rebuilt): it is answered
 * by the in-process Graph, and its callback comes on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * executeAsync posts execute to the main looper, where InProcessGraph answers and the callback, if
 * any, hears it; parameters are dropped here, unlike the Facebook SDK, which sends them.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    void execute() {
        GraphResponse response = InProcessGraph.answer(this);
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
