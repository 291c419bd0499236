// Stand-in for the AWS SDK's client settings (com.amazonaws.ClientConfiguration); uploads here are local copies.
package com.amazonaws;

public class ClientConfiguration {

    public void setSocketTimeout(int socketTimeout) {
        // No socket is opened by the local stand-in, so the timeout has nothing to apply to.
    }
}
