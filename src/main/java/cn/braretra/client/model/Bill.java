/*
 * Holds one bill's header values as an Android Parcelable: money amounts, staff, shift, print,
 * report, discount and delivery fields, plus an untyped item list. Amounts arrive through setters
 * that take Objects or Strings and store the doubles returned by StringUtil.parseDoubleOrZero.
 * Most other fields are plain String holders. A single int, printCount, backs the print-count,
 * tax-flag and tax-mode accessors, so writing through any one of them changes what all of them
 * return. The Parcel constructor fills a fixed subset of fields in a fixed order; every field it
 * does not read keeps null, 0 or 0.0.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import cn.braretra.util.StringUtil;
import android.os.Parcelable;

import java.util.List;

/**
 * Fields are declared in two blocks, one here and one further down, and payStatus sits between
 * methods, so look through the whole class before adding a field.
 */
public class Bill implements Parcelable {
	
	/**
	 * Read by getPayType. setPayType(String) writes payBy, not this field.
	 */
	private int payType;
	private int seq;
	private int status;
	/**
	 * printCount is the bill's tax flag (also read as tax mode) and starts at 1, so a bill made
	 * with the no-argument constructor is taxed. Parcel unmarshalling replaces this value with
	 * whatever int was read.
	 */
	private int printCount = 1;
	private int itemCount;
	private int billType;
	private int printTimes;
	private String billNo;
	private String remark;
	private String tableName;
	private String waiter;
	private String orderTime;
	private String payTime;
	private String cashier;
	private String customerName;
	private String pickupCode;
	/**
	 * paid, total, tax and change hold parsed doubles, not the caller's raw input, because their
	 * setters convert text first.
	 */
	private double paid;
	private double total;
	private double subtotal;
	private double tip;
	private double discount;
	private double change;
	private double tax;
	private String invoiceNo;
	private String invoiceTitle;
	private String extra;
	/**
	 * setWaiterId also writes this field, so getShopName returns whichever of the two was assigned
	 * last.
	 */
	private String shopName;
	private String memo;
	private String branch;
	private String currency;
	private String orderDate;
	private String customerPhone;
	private String operator;
	private String accountCode;
	private String voucherNo;
	private String siteCode;
	private String memberId;
	private String channel;
	private String payChannel;
	private String refundNo;
	private String remarkCode;
	private String sendTime;
	private String sendStatus;
	private String printTime;
	private String printStatus;
	private String reportNo;
	private String reportStatus;
	private String shiftNo;
	private String shiftName;
	private String shiftTime;
	private String shiftStatus;
	private String discountType;
	private String discountNo;
	private String discountRate;
	private String receipt;
	private String serialNo;
	private String tableNo;
	private String contactPhone;
	private String deliveryAddr;
	private String cashierCode;
	private String detail;
	/**
	 * Raw List assigned only in the Parcel constructor through readArrayList, and it stays null on
	 * a bill built with the no-argument constructor.
	 */
	private List items;

	public double getSubtotal() {
		return subtotal;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getDeliveryAddr() {
		return deliveryAddr;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getExtra() {
		return extra;
	}
	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setRemarkCode(String remarkCode) {
		this.remarkCode = remarkCode;
	}
	/**
	 * Reads the same field as getTaxFlag and getTaxModeValue, so after setTaxMode(0) this returns
	 * 0.
	 */
	public int getPrintCount() {
		return printCount;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setShiftTime(String shiftTime) {
		this.shiftTime = shiftTime;
	}
	public String getSendStatus() {
		return sendStatus;
	}
	public void setShiftStatus(String shiftStatus) {
		this.shiftStatus = shiftStatus;
	}
	public String getPrintTime() {
		return printTime;
	}
	public String getPrintStatus() {
		return printStatus;
	}
	public String getReportNo() {
		return reportNo;
	}
	public String getReportStatus() {
		return reportStatus;
	}
	private String payStatus;
	public String getCustomerPhone() {
		return customerPhone;
	}
	public String getAccountCode() {
		return accountCode;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getTableNo() {
		return tableNo;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public String getRefundNo() {
		return refundNo;
	}
	public String getRemarkCode() {
		return remarkCode;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public String getCurrency() {
		return currency;
	}
	/**
	 * Overwrites the tax flag too, because setTaxMode and getTaxFlag share printCount.
	 */
	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getShiftTime() {
		return shiftTime;
	}
	public String getShiftStatus() {
		return shiftStatus;
	}
	public String getDiscountType() {
		return discountType;
	}
	public String getDiscountNo() {
		return discountNo;
	}
	public String getDiscountRate() {
		return discountRate;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getCashierCode() {
		return cashierCode;
	}
	public void setCashierCode(String cashierCode) {
		this.cashierCode = cashierCode;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * Returns 0 to report that the flattened contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public int getSeq() {
		return seq;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public int getStatus() {
		return status;
	}
	public void setCashier(String cashier) {
		this.cashier = cashier;
	}
	public int getPayType() {
		return payType;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public double getDiscount() {
		return discount;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public double getPaid() {
		return paid;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getCashier() {
		return cashier;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public double getChange() {
		return change;
	}
	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}
	public double getTotal() {
		return total;
	}
	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setPrintStatus(String printStatus) {
		this.printStatus = printStatus;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}
	public String getTableName() {
		return tableName;
	}
	public void setReportStatus(String reportStatus) {
		this.reportStatus = reportStatus;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShiftNo(String shiftNo) {
		this.shiftNo = shiftNo;
	}
	public int getBillType() {
		return billType;
	}
	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}
	public String getMemo() {
		return memo;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	public double getTip() {
		return tip;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}
	public String getWaiter() {
		return waiter;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Android finds a Parcelable's creator through a static field with exactly this name. The raw
	 * Creator type means createFromParcel results come back as Object and callers must cast.
	 */
	public static final Parcelable.Creator CREATOR = new BillCreator();

	/**
	 * Apart from printCount, every field starts null, 0 or 0.0, and items stays null.
	 */
	public Bill() {
		
	}
	/**
	 * Package-private, so only classes in cn.braretra.client.model can call it. Parcel values
	 * carry no names and are consumed strictly in sequence: 23 strings, one int, 7 strings, a
	 * list, then one final string. Adding, removing or moving a read shifts every later field onto
	 * the wrong data.
	 */
	Bill(Parcel in){
		orderDate          = in.readString();
		customerPhone      = in.readString();
		operator           = in.readString();
		accountCode        = in.readString();
		voucherNo          = in.readString();
		siteCode           = in.readString();
		memberId           = in.readString();
		channel            = in.readString();
		tableNo            = in.readString();
		receipt            = in.readString();
		serialNo           = in.readString();
		payChannel         = in.readString();
		payStatus          = in.readString();
		refundNo           = in.readString();
		remarkCode         = in.readString();
		sendTime           = in.readString();
		sendStatus         = in.readString();
		printTime          = in.readString();
		printStatus        = in.readString();
		reportNo           = in.readString();
		reportStatus       = in.readString();
		shiftNo            = in.readString();
		shiftName          = in.readString();
		// The only int in the sequence, read between shiftName and shiftTime. A 0 here makes
		// getPrintCount, getTaxFlag and getTaxModeValue return 0 and getTaxMode return "0".
		printCount         = in.readInt();
		shiftTime          = in.readString();
		shiftStatus        = in.readString();
		discountType       = in.readString();
		discountNo         = in.readString();
		discountRate       = in.readString();
		contactPhone       = in.readString();
		deliveryAddr       = in.readString();
		// Parcel uses the given class loader to resolve element classes in the list. detail is
		// read after the list and is the last value taken from the parcel.
		items              = in.readArrayList(ClassLoader.getSystemClassLoader());
		
		detail             = in.readString();
	}

	public String getPickupCode() {
		return pickupCode;
	}

	public void setSiteCode(String sitecode) {
		this.siteCode = sitecode;
	}

	public double getTax() {
		return tax;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getPrintTimes() {
		return printTimes;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * The fields from customerId through terminalName are never read by the Parcel constructor, so
	 * they stay null on an unparcelled bill. Several of them have only a setter or only a getter.
	 */
	private String customerId;
	private String postcode;
	private String originalPhone;
	private String originalAddress;
	private String originalPostcode;
	private String city;
	private String distance;
	private String deliveryNo;
	private String discountValue;
	private String extraTax;
	private String payBy;
	private String storeId;
	private String terminalNo;
	private String terminalName;

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** The waiter id goes out in the WAITERID column, which is read from shopName. */
	public void setWaiterId(String waiterId) {
		this.shopName = waiterId;
	}

	/** Tax flag: printCount (1 taxed, 0 when the invoice has a non-tax memo). */
	public int getTaxFlag() {
		return printCount;
	}

	/**
	 * String.valueOf turns the argument into text before parsing, so a Double 12.5 becomes "12.5"
	 * and a null becomes the text "null".
	 */
	public void setPaid(Object paid) {
		this.paid = StringUtil.parseDoubleOrZero(String.valueOf(paid));
	}

	/**
	 * Uses the same conversion as setPaid; an Integer 30 is handed to the parser as "30".
	 */
	public void setTotal(Object total) {
		this.total = StringUtil.parseDoubleOrZero(String.valueOf(total));
	}

	/**
	 * Unlike setPaid and setTotal, the String goes to the parser unchanged, so a null argument
	 * reaches StringUtil.parseDoubleOrZero as null rather than as "null".
	 */
	public void setTax(String tax) {
		this.tax = StringUtil.parseDoubleOrZero(tax);
	}

	/**
	 * Same path as setTax: the raw String is parsed and the resulting double replaces change.
	 */
	public void setChange(String change) {
		this.change = StringUtil.parseDoubleOrZero(change);
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setOriginalPhone(String originalPhone) {
		this.originalPhone = originalPhone;
	}

	public void setOriginalAddress(String originalAddress) {
		this.originalAddress = originalAddress;
	}

	public void setOriginalPostcode(String originalPostcode) {
		this.originalPostcode = originalPostcode;
	}

	public String getCity() {
		return city;
	}

	public String getDistance() {
		return distance;
	}

	public String getDeliveryNo() {
		return deliveryNo;
	}

	public String getDiscountValue() {
		return discountValue;
	}

	public void setExtraTax(String extraTax) {
		this.extraTax = extraTax;
	}

	/**
	 * Stores the text in payBy. The int payType that getPayType returns is a separate field and
	 * this method leaves it unchanged.
	 */
	public void setPayType(String payBy) {
		this.payBy = payBy;
	}

	/**
	 * A null argument stays null. Any other object is stored through its toString, so an Integer 7
	 * becomes "7".
	 */
	public void setStoreId(Object storeId) {
		this.storeId = storeId == null ? null : storeId.toString();
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	/**
	 * Text form of printCount, e.g. 1 gives "1". getTaxModeValue returns the same value as an int.
	 */
	public String getTaxMode() {
		return String.valueOf(printCount);
	}

	public int getTaxModeValue() {
		return printCount;
	}

	/**
	 * Writes printCount, so it also sets what getPrintCount, getTaxFlag and getTaxMode report.
	 */
	public void setTaxMode(int taxMode) {
		this.printCount = taxMode;
	}
}
