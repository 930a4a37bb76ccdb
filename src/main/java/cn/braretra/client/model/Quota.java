/*
 * Five public mutable fields and no methods; the ints default to 0.
 */
package cn.braretra.client.model;

public final class Quota {
    public String name;
    public String unit;
    public int limit;
    public int used;
    public int reserved;
}
