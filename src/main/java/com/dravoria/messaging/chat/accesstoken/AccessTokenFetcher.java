/*
 * Fetches a chat token from the URL held in the token_url string resource and hands it, or an
 * error message, to a TaskCompletionListener. fetch returns at once, because the
 * ApiFacade.getChatToken call is started from a newly created thread. The callback's JSON object
 * must carry a true "isSuccessful" flag and a "response" field whose value is itself a JSON string
 * containing "token". A null object yields "No token response", and every other failure yields
 * "Failed to parse token JSON response".
 */
package com.dravoria.messaging.chat.accesstoken;

import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenFetcher {
    private static final String TAG = AccessTokenFetcher.class.getSimpleName();

    public void fetch(final TaskCompletionListener<String, String> listener) {

        // The resource is read on the calling thread, before the background thread is created.
        final String tokenServiceUrl = getStringResource(R.string.token_url);
        new Thread(() -> {
            ApiFacade.getChatToken(tokenServiceUrl, jsonObject -> {
                // A null result is reported through onError.
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getBoolean("isSuccessful")) {
                            String response = jsonObject.getString("response");
                            // "response" holds JSON text rather than a nested object, so it is
                            // parsed a second time here.
                            JSONObject responseJson = new JSONObject(response);
                            String token = null;
                            try {
                                token = responseJson.getString("token");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onError("Failed to parse token JSON response");
                                // Returning here keeps onSuccess from also being called with a
                                // null token after onError.
                                return;
                            }

                            listener.onSuccess(token);
                        } else {
                            listener.onError("Failed to parse token JSON response");
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        listener.onError("Failed to parse token JSON response");
                    }

                } else {
                    listener.onError("No token response");
                }
            });
        }).start();
    }

    private String getStringResource(int id) {
        return RepairVideoMainApplication.getInstance().getResources().getString(id);
    }
}
