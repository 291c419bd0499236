/*
 * OAuth 1 service provider whose three endpoints are built by appending fixed paths to the
 * application's base URL, and which turns an access token and secret into a template API object.
 */
package com.dravoria.connect;

import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.api.impl.RepairVideoTemplate;

import org.springframework.social.oauth1.AbstractOAuth1ServiceProvider;
import org.springframework.social.oauth1.OAuth1Template;

public class RepairVideoServiceProvider extends AbstractOAuth1ServiceProvider<RepairVideo> {
    private static final String TAG = RepairVideoServiceProvider.class
            .getSimpleName();

    /**
     * Read once when the class is initialised, so the application instance must exist by then and
     * later base URL changes are not seen.
     */
    private static String BASE_URL = RepairVideoMainApplication.getInstance()
            .getBaseUrl();

    public RepairVideoServiceProvider(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret,
                new OAuth1Template(consumerKey, consumerSecret, BASE_URL
                        + "/oauth/request_token", BASE_URL + "/oauth/confirm_access",
                        BASE_URL + "/oauth/access_token"));
    }

    @Override
    public RepairVideo getApi(String accessToken, String secret) {
        Log.d(TAG, "Creating API with access token");
        return new RepairVideoTemplate(getConsumerKey(), getConsumerSecret(),
                accessToken, secret);
    }

}
