/*
 * Runs a GET in the background through the shared header, execute and 401 logic of
 * HttpRequestAsyncTask, passing httpGetJsonWithExchange for re-issue, and delivers the result to
 * the listener on the main thread.
 */
package com.dravoria.connect.apifacade;

import org.apache.http.client.methods.HttpGetHC4;
import org.json.JSONObject;

public class HttpGetAsyncTask extends HttpRequestAsyncTask {


    HttpGetAsyncTask(String url, String jsonBody, ApiFacade.IHttpRequestListener listener, int retryNumber) {
        super(url, jsonBody, listener, retryNumber);
    }

    @Override
    protected JSONObject doInBackground(Void... unused) {
        JSONObject result = null;

        HttpGetHC4 httpGet = null;
        try {
            httpGet = new HttpGetHC4(url);

            result = configAndExecuteHttpRequest(httpGet, url, json, listener, ApiFacade::httpGetJsonWithExchange, retryNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (listener != null) {
            listener.onHttpRequestExecuted(result);
        }
    }
}
