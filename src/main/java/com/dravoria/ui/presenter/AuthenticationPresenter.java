/*
 * Runs one background token exchange and reports back through a callback. checkExchange starts a
 * task that asks the application's API for a new OAuth token off the main thread. It then stores
 * whatever comes back, including null, on the application. Last, it hands the original url, json
 * and request listener, plus a retry count one higher, to the listener on a fresh thread.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.connect.apifacade.ApiFacade;

public class AuthenticationPresenter {

    public static void checkExchange(String hostUrl, String json, ICheckExchangeListener iCheckExchangeListener, ApiFacade.IHttpRequestListener iHttpRequestListener, int retryNumber) {
        new CheckExchangeAsyncTask(hostUrl, json, iCheckExchangeListener, iHttpRequestListener, retryNumber).execute();
    }

    private static class CheckExchangeAsyncTask extends AsyncTask<Void, Void, String> {

        private final String mUrl;
        private final String mJson;
        private final ICheckExchangeListener mListener;
        private final ApiFacade.IHttpRequestListener mHttpPostListener;
        /**
         * Not final because onPostExecute pre-increments it, so a caller passing 0 has the
         * listener receive 1.
         */
        private int mRetryNumber;

        public CheckExchangeAsyncTask(String hostUrl, String json, ICheckExchangeListener iCheckExchangeListener, ApiFacade.IHttpRequestListener iHttpRequestListener, int retryNumber) {
            mUrl = hostUrl;
            mJson = json;
            mListener = iCheckExchangeListener;
            mHttpPostListener = iHttpRequestListener;
            mRetryNumber = retryNumber;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the API is unavailable or the exchange throws, and that null is
            // still stored on the application in onPostExecute.
            String oAuthToken = null;
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    oAuthToken = api.technicianReportOperations().checkExchange();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return oAuthToken;
        }

        @Override
        protected void onPostExecute(String result) {
            RepairVideoMainApplication.getInstance().setOAuthToken(result);

            if (mListener != null) {
                // onPostExecute runs on the main thread, so the listener is started on its own
                // thread to keep its work off it.
                new Thread(() -> mListener.onNewOAuthToken(mUrl, mJson, mHttpPostListener, ++mRetryNumber)).start();
            }
        }
    }

    public interface ICheckExchangeListener {
        void onNewOAuthToken(String url, String json, ApiFacade.IHttpRequestListener iHttpRequestListener, int retryNumber);
    }
}
