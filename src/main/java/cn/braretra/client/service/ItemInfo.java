/*
 * Holds a named entry with an enabled flag and an optional code and detail; constructors that
 * don't set a field leave it null.
 */
package cn.braretra.client.service;

public class ItemInfo {
	public String name;
	public String code;
	public String detail;
	public boolean enabled;

	public ItemInfo(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public ItemInfo(String name, boolean enabled, String code) {
		this.name = name;
		this.enabled = enabled;
		this.code = code;
	}

	public ItemInfo(String name, boolean enabled, String code, String detail) {
		this.name = name;
		this.enabled = enabled;
		this.code = code;
		this.detail = detail;
	}
}
