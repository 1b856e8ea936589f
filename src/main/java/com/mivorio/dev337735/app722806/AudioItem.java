/*
 * A Parcelable that carries no data: writeToParcel writes nothing, and describeContents returns 0,
 * so no file descriptors are flagged.
 */
package com.mivorio.dev337735.app722806;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that AudioServiceReceiver reads from its broadcast.
 */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
