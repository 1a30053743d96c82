/*
 * Hands out increasing int ids across the process, starting at 1000000, and carries one through a
 * Parcel as a single int.
 */
package com.norreza.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class UniqueId implements Parcelable {

    private static volatile int nextId = 0;

    private int value = 0;

    private UniqueId() {
    }

    public static synchronized UniqueId create() {
        // Also resets after int overflow: once 2147483647 has been issued, nextId wraps to a
        // negative number and the next call returns 1000000 again.
        if (nextId < 1000000) {
            nextId = 1000000;
        }

        UniqueId id = new UniqueId();
        id.value = nextId;
        nextId++;
        return id;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(value);
    }

    public static final Parcelable.Creator<UniqueId> CREATOR = new Parcelable.Creator<UniqueId>() {
        public UniqueId createFromParcel(Parcel in) {
            // create advances the counter, but the value is then replaced by the parcelled one.
            UniqueId id = UniqueId.create();
            id.readFromParcel(in);
            return id;
        }

        public UniqueId[] newArray(int size) {
            return new UniqueId[size];
        }
    };

    private void readFromParcel(Parcel in) {
        value = in.readInt();
    }
}
