// Stand-in for the AWS SDK's S3 client (com.amazonaws.services.s3.AmazonS3Client): buckets are local folders under <filesDir>/s3.
package com.amazonaws.services.s3;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

import java.io.File;

public class AmazonS3Client {

    /** The one place that says where the local buckets live: <filesDir>/s3/<bucket>/<key>. */
    private static volatile File localRoot;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
    }

    /** Called with every Context the SDK is given (credentials provider, TransferUtility, network handler). */
    public static void setLocalRoot(Context context) {
        localRoot = new File(context.getFilesDir(), "s3");
    }

    /** The local file that holds an object. */
    public static File localObject(String bucketName, String key) {
        return new File(new File(localRoot, bucketName), key);
    }

    public void setRegion(Region region) {
        // The region only picks the endpoint, and the local folder has none.
    }

    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        // See setRegion.
    }

    public boolean doesObjectExist(String bucketName, String objectName) {
        return localRoot != null && localObject(bucketName, objectName).isFile();
    }
}
