/*
 * OAuth 1 connection factory for provider id "repairVideo", combining a service provider built
 * from the consumer key and secret with the adapter.
 */
package com.dravoria.connect;

import com.dravoria.api.RepairVideo;

import org.springframework.social.connect.support.OAuth1ConnectionFactory;

public class RepairVideoConnectionFactory extends OAuth1ConnectionFactory<RepairVideo> {

    public RepairVideoConnectionFactory(String consumerKey, String consumerSecret) {
        super("repairVideo", new RepairVideoServiceProvider(consumerKey, consumerSecret), new RepairVideoAdapter());
    }

}
