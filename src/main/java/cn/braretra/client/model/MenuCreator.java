/*
 * Lets the untyped Parcelable.Creator methods delegate to typed helpers, which rebuild a Menux
 * from a Parcel or allocate a Menux array of the requested size.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

class MenuCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createMenu(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newMenuArray(size);
    }

    public Menux createMenu(Parcel p) {
        return new Menux(p);
    }

    public Menux[] newMenuArray(int size) {
        return new Menux[size];
    }
}
