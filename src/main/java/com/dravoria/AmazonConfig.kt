/*
 * Builds S3 settings (bucket name, AWS region, identity pool id) from one of two sources: stored
 * preference values for a main or a chat bucket, or the "s3" section of a nested string map. Both
 * paths pass the region text through Regions.fromName, so the stored text must be a name that enum
 * accepts.
 */
package com.dravoria

import com.amazonaws.regions.Regions
import com.dravoria.utils.SharedPreferencesUtils
import java.util.LinkedHashMap

data class AmazonConfig(val bucketName: String, val region: Regions, val poolId: String) {

    companion object {

        const val MAIN = 0
        const val CHAT = 1

        @JvmStatic
        @JvmOverloads
        fun loadConfig(type: Int = MAIN): AmazonConfig {
            val bucketName: String
            val regionName: String
            val poolId: String
            // Only CHAT (1) selects the chat keys; MAIN and any other number, such as 5, use the
            // main keys.
            if (type == CHAT) {
                bucketName = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.chatS3BucketName")
                regionName = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.chatS3BucketRegions")
                poolId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.chatS3BucketPoolId")
            } else {
                bucketName = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.mainS3BucketName")
                regionName = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.mainS3BucketRegions")
                poolId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.mainS3BucketPoolId")
            }
            // Nothing is caught here, so any exception from fromName for an unrecognised region
            // reaches the caller.
            val region: Regions = Regions.fromName(regionName)
            return AmazonConfig(bucketName, region, poolId)
        }

        @JvmStatic
        fun loadFromMap(mapS3: LinkedHashMap<String, LinkedHashMap<String, String>>): AmazonConfig? {
            // Generic types are erased, so a map whose runtime contents are not strings fails only
            // when an entry is read; that ClassCastException is logged and null is returned.
            try {
                for ((key, value) in mapS3.entries) {
                    if (key == "s3") {
                        var identityPoolId: String? = null
                        var bucketName: String? = null
                        var bucketRegion: String? = null
                        for ((key1, value1) in value.entries) {
                            // Unknown inner keys are ignored, and a repeated key keeps its last
                            // value.
                            when (key1) {
                                "identity-pool-id" -> identityPoolId = value1
                                "bucket-name" -> bucketName = value1
                                "bucket-region" -> bucketRegion = value1
                            }
                        }
                        // If any of the three values is missing, the loop continues and the method
                        // ends with null.
                        if (identityPoolId != null && bucketName != null && bucketRegion != null) {
                            val region: Regions = Regions.fromName(bucketRegion)
                            return AmazonConfig(bucketName, region, identityPoolId)
                        }
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
