/*
 * Reverse-geocodes the latitude and longitude last saved in shared preferences into a single
 * Address.
 */
package com.dravoria.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    public static Address getCurrentAddress(Context context) {
        // A missing value defaults to "0", so with nothing stored the lookup runs for 0,0. Stored
        // text that is not a number makes Double.parseDouble throw NumberFormatException to the
        // caller.
        double latitude = Double.parseDouble(SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.latitude", "0"));
        double longitude = Double.parseDouble(SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.longitude", "0"));
        List<Address> resultAddressList = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            resultAddressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null both on an IOException from the geocoder and when no address matches.
        return resultAddressList != null && resultAddressList.size() > 0 ? resultAddressList.get(0) : null;
    }
}
