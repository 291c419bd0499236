// Stand-in for the AWS SDK's credentials provider type (com.amazonaws.auth.AWSCredentialsProvider).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
