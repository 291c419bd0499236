/*
 * Holds a user's id and complete name, reads them from JSON while ignoring unknown properties, and
 * passes them between Android components as a Parcelable. writeToParcel writes the id as a long
 * and then the name, and the private Parcel constructor reads them back in that same order through
 * CREATOR.
 */
package com.dravoria.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TCEUser implements Parcelable {

    private Long id;

    private String completeName;

    public TCEUser() {
    }

    // Parcelling part
    private TCEUser(Parcel in) {
        // The id is read as a primitive long and boxed, so a restored user always has a non-null
        // id.
        this.id = in.readLong();
        this.completeName = in.readString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    @Override
    public String toString() {
        return TCEUser.class.getSimpleName() + " {" +
                "id=" + id +
                ", completeName=" + completeName +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is unboxed for writeLong, so it must be non-null before the user is parcelled.
        dest.writeLong(this.id);
        dest.writeString(this.completeName);
    }

    /**
     * Android finds this static field by name to rebuild users and arrays of them from a parcel.
     */
    public static final Parcelable.Creator<TCEUser> CREATOR
            = new Parcelable.Creator<TCEUser>() {
        @Override
        public TCEUser createFromParcel(Parcel in) {
            return new TCEUser(in);
        }

        @Override
        public TCEUser[] newArray(int size) {
            return new TCEUser[size];
        }
    };
}
