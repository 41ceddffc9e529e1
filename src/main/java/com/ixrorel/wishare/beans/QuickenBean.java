/*
 * Carries a time and money pair filled by Gson, plus an enabled flag that is not written to a
 * parcel, so a parceled copy always has enabled false.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuickenBean implements Parcelable {

    @SerializedName(value = "time")
    public int time;
    @SerializedName(value = "money")
    public int money;
    /**
     * Set through the three-argument constructor or setEnabled, and dropped by writeToParcel.
     */
    public boolean enabled;

    /**
     * Reads money before time to match writeToParcel. Only this order matters, not the order of
     * the field declarations.
     */
    public QuickenBean(Parcel in) {
        money = in.readInt();
        time = in.readInt();
    }

    /**
     * The argument order is money, time, enabled, which differs from the field declarations.
     * Swapping the two ints at a call site compiles without error but mixes them up.
     */
    public QuickenBean(int money, int time, boolean enabled) {
        this.money = money;
        this.time = time;
        this.enabled = enabled;
    }

    public static final Creator<QuickenBean> CREATOR = new Creator<QuickenBean>() {
        @Override
        public QuickenBean createFromParcel(Parcel in) {
            return new QuickenBean(in);
        }

        @Override
        public QuickenBean[] newArray(int size) {
            return new QuickenBean[size];
        }
    };

    public QuickenBean() {
    }

    public int getTime() {
        return time;
    }

    public int getMoney() {
        return money;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only money and time are written. enabled is left out, so the Parcel constructor leaves
        // it false.
        dest.writeInt(money);
        dest.writeInt(time);
    }
}
