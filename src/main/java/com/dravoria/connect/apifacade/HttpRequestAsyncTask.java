/*
 * Base class for the package's background HTTP tasks. Subclasses build a GET or POST request in
 * doInBackground and pass it to configAndExecuteHttpRequest. That method adds JSON, security and
 * bearer headers, runs the request on a fresh client and wraps a 200 or 201 body for the listener.
 * A 401 hands the request back to AuthenticationPresenter.checkExchange with a raised retry count
 * and the subclass's re-entry method, until the count passes MAX_RETRIES.
 */
package com.dravoria.connect.apifacade;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.ui.presenter.AuthenticationPresenter;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBaseHC4;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequestAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private static final String TAG = HttpRequestAsyncTask.class.getSimpleName();
    protected final String url;
    protected final String json;
    protected final ApiFacade.IHttpRequestListener listener;
    /**
     * Number of token exchanges already tried for this request; ApiFacade starts it at 0.
     */
    final int retryNumber;
    /**
     * Counting from 0, a 401 at counts 0 through 4 starts another exchange, and a 401 at count 5
     * stops with null.
     */
    private static final int MAX_RETRIES = 4;

    HttpRequestAsyncTask(String url, String jsonBody, ApiFacade.IHttpRequestListener listener,
                         int retryNumber) {

        this.url = url;
        this.json = jsonBody;
        this.listener = listener;
        this.retryNumber = retryNumber;
        Log.d(TAG, String.format("ApiFacade: %s - %s", url, jsonBody));
    }

    JSONObject configAndExecuteHttpRequest(HttpRequestBaseHC4 httpRequest, String url, String jsonBody,
                                           ApiFacade.IHttpRequestListener listener, AuthenticationPresenter.ICheckExchangeListener checkExchangedListener, int retryAttempt) {
        JSONObject result = null;
        // A new client is created for every request and shut down once the request is done.
        HttpClient httpClient = new DefaultHttpClient();

        try {
            httpRequest.addHeader("Content-type", "application/json");
            httpRequest.addHeader("Security-Token", "YOUR_SECURITY_TOKEN");
            // The token is read when the request is sent, so a re-issued request picks up a token
            // gained by the exchange.
            String token = "Bearer " + RepairVideoMainApplication.getInstance().getOAuthToken();
            httpRequest.addHeader("Authorization", token);


            HttpResponse response = httpClient.execute(httpRequest);


            // checking the response. if the request was executed properly it will be 200 or 201
            if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 201) {
                Log.d(TAG, "Connected to server.");

                // The body is read and wrapped only when a listener will receive it; with no
                // listener the result stays null even on success.
                if (listener != null) {
                    String jsonString = EntityUtils.toString(response.getEntity());

                    result = new JSONObject();
                    result.put("isSuccessful", true);
                    result.put("response", jsonString);
                }
            } else if (response.getStatusLine().getStatusCode() == 401) {
                if (retryAttempt > MAX_RETRIES) {
                    Log.e(TAG, "Error connecting to server. MAX_RETRIES");
                    return null;
                } else {
                    // check exchange and call the api facade again.
                    AuthenticationPresenter.checkExchange(url, jsonBody, checkExchangedListener, listener,
                            retryAttempt + 1);
                    return null;
                }
            } else {
                // Any other status code is logged and gives a null result.
                Log.d(TAG, "Error connecting to server." +
                        response.getStatusLine().getStatusCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This also runs before the early 401 returns.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }
}
