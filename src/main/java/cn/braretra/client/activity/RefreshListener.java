/*
 * Single-method callback by which an owner asks an implementer to refresh.
 */
package cn.braretra.client.activity;

public interface RefreshListener {
    public void refresh();
}
