// Stand-in for the AWS SDK's Cognito identity-pool credentials (com.amazonaws.auth.CognitoCachingCredentialsProvider): no Cognito here, it holds nothing.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
