/*
 * Lets the untyped Parcelable.Creator methods delegate to typed helpers, which rebuild a Table
 * from a Parcel or allocate a Table array of the requested size.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

class TableCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createTable(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newTableArray(size);
    }

    public Table createTable(Parcel p) {
        return new Table(p);
    }

    public Table[] newTableArray(int size) {
        return new Table[size];
    }
}
