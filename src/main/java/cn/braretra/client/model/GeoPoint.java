/*
 * Pairs a latitude and a longitude; the constructor takes latitude first, then longitude.
 */
package cn.braretra.client.model;

public class GeoPoint {
    public double latitude; // 纬度
    public double longitude; // 经度

    public GeoPoint(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }
}
