/*
 * Lets the untyped Parcelable.Creator methods delegate to typed helpers, which rebuild a Bill from
 * a Parcel or allocate a Bill array of the requested size.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

class BillCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createBill(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newBillArray(size);
    }

    public Bill createBill(Parcel p) {
        return new Bill(p);
    }

    public Bill[] newBillArray(int size) {
        return new Bill[size];
    }
}
