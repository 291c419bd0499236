/*
 * Runs a POST in the background. The JSON body is wrapped as a UTF-8 string entity, the request
 * goes through HttpRequestAsyncTask's shared execute logic with httpPostJsonWithExchange for 401
 * retries, and the result reaches the listener on the main thread.
 */
package com.dravoria.connect.apifacade;

import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpPostAsyncTask extends HttpRequestAsyncTask {

    HttpPostAsyncTask(String url, String jsonBody, ApiFacade.IHttpRequestListener listener, int retryNumber) {
        super(url, jsonBody, listener, retryNumber);
    }

    @Override
    protected JSONObject doInBackground(Void... unused) {
        JSONObject result = null;
        try {
            StringEntity se = new StringEntity(json, "UTF-8");
            HttpPostHC4 httpPost = new HttpPostHC4(url);
            httpPost.setEntity(se);

            result = configAndExecuteHttpRequest(httpPost, url, json, listener, ApiFacade::httpPostJsonWithExchange, retryNumber);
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
