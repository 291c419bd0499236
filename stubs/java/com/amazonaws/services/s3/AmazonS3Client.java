// Stand-in for the AWS SDK's S3 client (com.amazonaws.services.s3.AmazonS3Client): buckets are folders under the
// folder that system property stubserver.s3dir names (default target/stub-s3), where the stand-in server's
// /stub/s3/<key> serves them.
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

import java.io.File;

public class AmazonS3Client {

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
    }

    /** The one place that says where the buckets live: <stubserver.s3dir>/<bucket>/<key> (default target/stub-s3). */
    public static File localObject(String bucketName, String key) {
        return new File(new File(System.getProperty("stubserver.s3dir", "target/stub-s3"), bucketName), key).getAbsoluteFile();
    }

    public void setRegion(Region region) {
        // The region only picks the endpoint, and the local folder has none.
    }

    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        // See setRegion.
    }

    public boolean doesObjectExist(String bucketName, String objectName) {
        return localObject(bucketName, objectName).isFile();
    }
}
