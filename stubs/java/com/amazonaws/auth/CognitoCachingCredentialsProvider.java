// Stand-in for the AWS SDK's Cognito identity-pool credentials (com.amazonaws.auth.CognitoCachingCredentialsProvider): no Cognito here, it only hands its Context to the local bucket folder.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        AmazonS3Client.setLocalRoot(context);
    }
}
