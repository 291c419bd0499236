// Stand-in for the AWS SDK's network-loss watcher (com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler): local copies need no network.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

public class TransferNetworkLossHandler {

    private static final TransferNetworkLossHandler INSTANCE = new TransferNetworkLossHandler();

    private TransferNetworkLossHandler() {
    }

    public static TransferNetworkLossHandler getInstance(Context context) {
        return INSTANCE;
    }
}
