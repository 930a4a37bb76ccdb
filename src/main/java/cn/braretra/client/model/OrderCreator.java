/*
 * Lets the untyped Parcelable.Creator methods delegate to typed helpers, which rebuild an Order
 * from a Parcel or allocate an Order array of the requested size.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

class OrderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createOrder(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newOrderArray(size);
    }

    public Order createOrder(Parcel p) {
        return new Order(p);
    }

    public Order[] newOrderArray(int size) {
        return new Order[size];
    }
}
