/*
 * Holds the sign-up details as immutable fields, filled once by the public constructor. They
 * travel between screens as a Parcelable. writeToParcel writes the seven strings in a fixed order,
 * and the private Parcel constructor reads them back in that same order. Android rebuilds
 * instances through CREATOR.
 */
package com.dravoria.ui.fragment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * New account details typed on the sign-up screen and handed to the PIN screen. The username
 * and other fields may be null.
 */
public class AccountModel implements Parcelable {

    /**
     * Final and set only in a constructor, so an instance never changes after it is built.
     */
    private final String firstName;
    private final String lastName;
    private final String jobTitle;
    private final String username;
    private final String email;
    private final String password;
    private final String phoneNumber;

    public AccountModel(String firstName, String lastName, String jobTitle, String username, String email, String password, String phoneNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.jobTitle = jobTitle;
        this.username = username;
        this.email = email;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    // Parcelling part: same order as writeToParcel.
    private AccountModel(Parcel in) {
        // readString gives back null for a null that writeString wrote, so null fields survive the
        // round trip.
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.jobTitle = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.phoneNumber = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same place in the Parcel constructor.
        // If only one order changes, values shift, e.g. the email would be read into username.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.jobTitle);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.password);
        dest.writeString(this.phoneNumber);
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class.
     */
    public static final Parcelable.Creator<AccountModel> CREATOR
            = new Parcelable.Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new AccountModel[size];
        }
    };
}
