/*
 * Turns a user-typed phone number into E.164 form, using the country of the device's last stored
 * location as the default region.
 */
package com.dravoria.utils;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class FormattingUtils {

    /**
     * Returns the E.164 string only when an address is found and the parsed number is valid for
     * that region, for example a valid national number with region "US" becomes a "+1…" string. In
     * every other case the input is returned unchanged.
     */
    public static String formatPhoneNumber(Context context, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // A null address (no stored location or a geocoder failure) skips parsing, and the
                // raw input is returned.
                Address address = LocationUtils.getCurrentAddress(context);
                if (address != null) {
                    Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, address.getCountryCode());
                    if (phoneUtil.isValidNumber(phoneNumber)) {
                        phone = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                    }
                }
            } catch (NumberParseException e) {
                // Parse failures are only printed, so the caller receives the original text.
                e.printStackTrace();
            }
        }
        return phone;
    }
}
