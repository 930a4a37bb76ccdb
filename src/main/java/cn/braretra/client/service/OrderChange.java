package cn.braretra.client.service;

import cn.braretra.client.model.Order;

/**
 * One change of an order line, handed from the station screens to the tasks that save it
 * locally, on the server and in the kitchen.
 */
public class OrderChange {
	public Order order;

	/**
	 * These are separate flags, and nothing here keeps them exclusive, so a change can be new and
	 * cancelled at once.
	 */
	public boolean isNew;
	public boolean isUpdate;
	public boolean isCancel;
	public boolean isFire;
	public boolean priceChanged;
	public boolean quantityChanged;
	public boolean syncRequested;
	public boolean merged;
	public boolean qtyIncreased;
	public boolean qtyDecreased;

	/**
	 * Quantity added or removed by this change.
	 */
	public double changeQty;

	/**
	 * This is text, unlike changeQty, which is a double.
	 */
	public String cancelQuantity;
	public String reason;
	public String reasonId;
	public String cancelReason;
	public String cancelNote;
	public String printText;
	public String printerTag;
	public String tableNo;
	/**
	 * Urge (催菜) note printed on the kitchen notice.
	 */
	public String cuiText;
}
