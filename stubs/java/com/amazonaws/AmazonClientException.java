// Stand-in for the AWS SDK's base client exception (com.amazonaws.AmazonClientException).
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
