/*
 * Holds a street, city and zip as plain text; each getter returns exactly what the matching setter
 * stored, and every field stays null until set.
 */
package cn.braretra.client.model;

public class Address {
    private String street;
    private String city;
    private String zip;
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getZip() {
        return zip;
    }
    public void setZip(String zip) {
        this.zip = zip;
    }
    public String getStreet() {
        return street;
    }
    public void setStreet(String street) {
        this.street = street;
    }
}
