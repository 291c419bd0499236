/*
 * Spring Social API adapter that supplies fixed connection data instead of querying the service:
 * the test always passes, the profile is empty and status updates do nothing.
 */
package com.dravoria.connect;

import com.dravoria.api.RepairVideo;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;

public class RepairVideoAdapter implements ApiAdapter<RepairVideo> {

    @Override
    public boolean test(RepairVideo api) {
        return true;
    }

    @Override
    public void setConnectionValues(RepairVideo api, ConnectionValues values) {
        // Constant values, identical for every connection; the api argument is not read.
        values.setProviderUserId("repairVideo");
        values.setDisplayName("transparentCe");
        values.setProfileUrl("");
        values.setImageUrl("");
    }

    @Override
    public UserProfile fetchUserProfile(RepairVideo api) {
        return UserProfile.EMPTY;
    }

    @Override
    public void updateStatus(RepairVideo api, String message) {
    }

}
