// Stand-in for the AWS SDK's S3 client options (com.amazonaws.services.s3.S3ClientOptions).
package com.amazonaws.services.s3;

public class S3ClientOptions {

    private S3ClientOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setAccelerateModeEnabled(boolean accelerateModeEnabled) {
            // There is no accelerate endpoint for the local bucket folder.
            return this;
        }

        public S3ClientOptions build() {
            return new S3ClientOptions();
        }
    }
}
