/*
 * Holds a technician's id, complete name and two nullable flags about PIN length. The class can be
 * passed between Android components as a Parcelable or written by Java serialization.
 * writeToParcel writes the id, the name, then one byte per flag, and the protected Parcel
 * constructor reads the same fields in the same order. The flags are Boolean rather than boolean
 * so that null survives the parcel round trip.
 */
package com.dravoria.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Technician implements Parcelable, Serializable {
    private long id;
    private String completeName;
    /**
     * Null, true and false are three distinct states here, and all three are kept through
     * parcelling.
     */
    private Boolean isPinSixDigit;
    private Boolean isPinFourDigit;


    public Technician() {

    }

    protected Technician(Parcel in) {
        id = in.readLong();
        completeName = in.readString();
        byte tmpIsPinSixDigit = in.readByte();
        // Decodes the byte that writeToParcel wrote. 0 gives null and 1 gives true, while any
        // other value, such as 2, gives false.
        isPinSixDigit = tmpIsPinSixDigit == 0 ? null : tmpIsPinSixDigit == 1;
        byte tmpIsPinFourDigit = in.readByte();
        isPinFourDigit = tmpIsPinFourDigit == 0 ? null : tmpIsPinFourDigit == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    public Boolean getPinSixDigit() {
        return isPinSixDigit;
    }

    public void setPinSixDigit(Boolean pinSixDigit) {
        isPinSixDigit = pinSixDigit;
    }

    public Boolean getPinFourDigit() {
        return isPinFourDigit;
    }

    public void setPinFourDigit(Boolean pinFourDigit) {
        isPinFourDigit = pinFourDigit;
    }

    @Override
    public String toString() {
        return Technician.class.getSimpleName() + "(id=" + id + ", completeName=" + completeName +
                ", isPinSixDigit=" + isPinSixDigit + ", isPinFourDigit=" + isPinFourDigit + ")";
    }

    public static final Creator<Technician> CREATOR = new Creator<Technician>() {
        @Override
        public Technician createFromParcel(Parcel in) {
            return new Technician(in);
        }

        @Override
        public Technician[] newArray(int size) {
            return new Technician[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(completeName);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (isPinSixDigit == null ? 0 : isPinSixDigit ? 1 : 2));
        dest.writeByte((byte) (isPinFourDigit == null ? 0 : isPinFourDigit ? 1 : 2));
    }
}
