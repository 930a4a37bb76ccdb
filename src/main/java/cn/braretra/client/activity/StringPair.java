/*
 * Holds a value string and a label string, both starting empty, for the edit activity that creates
 * it.
 */
package cn.braretra.client.activity;

/**
 * 字符元素
 * 
 */
class StringPair {
	final EditDeliveryActivity activity;

	StringPair(EditDeliveryActivity activity) {
		value = "";
		label = "";
		this.activity = activity;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String s) {
		value = s;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String s) {
		label = s;
	}

	String value;
	String label;
}
