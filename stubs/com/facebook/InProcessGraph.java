/*
 * Stand-in for Facebook's Graph API (sign-in services are not rebuilt): an in-process Graph that
 * holds each user's app requests. A run puts requests in with putAppRequest. It answers
 * GET /me/apprequests, DELETE of a request id and DELETE /me/permissions, which revokes the token;
 * a missing, expired or revoked token, an unknown request or any other call gets an error.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InProcessGraph {
    private static final Map<String, List<JSONObject>> appRequests = new HashMap<>();
    private static final Set<String> revokedTokens = new HashSet<>();

    /** Puts an app request from (fromId, fromName) to the user userId. */
    public static synchronized void putAppRequest(String userId, String requestId, String fromId, String fromName) {
        try {
            JSONObject from = new JSONObject().put("id", fromId).put("name", fromName);
            requestsOf(userId).add(new JSONObject().put("id", requestId).put("from", from));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        AccessToken token = request.accessToken;
        if (token == null || token.isExpired() || revokedTokens.contains(token.getToken())) {
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
        }
        List<JSONObject> requests = requestsOf(token.getUserId());
        try {
            if (request.httpMethod == HttpMethod.GET && "/me/apprequests".equals(request.graphPath)) {
                return new GraphResponse(new JSONObject().put("data", new JSONArray(requests)), null);
            }
            if (request.httpMethod == HttpMethod.DELETE && "/me/permissions".equals(request.graphPath)) {
                revokedTokens.add(token.getToken());
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (request.httpMethod == HttpMethod.DELETE) {
                for (JSONObject appRequest : requests) {
                    if (appRequest.getString("id").equals(request.graphPath)) {
                        requests.remove(appRequest);
                        return new GraphResponse(new JSONObject().put("success", true), null);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(null, new FacebookRequestError("Unsupported request: " + request.httpMethod + " " + request.graphPath));
    }

    private static List<JSONObject> requestsOf(String userId) {
        List<JSONObject> requests = appRequests.get(userId);
        if (requests == null) {
            requests = new ArrayList<>();
            appRequests.put(userId, requests);
        }
        return requests;
    }
}
