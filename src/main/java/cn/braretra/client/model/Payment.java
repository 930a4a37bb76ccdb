/*
 * Carries one payment as twenty-one private string fields. Only six can be written, through
 * setOrderNo, setPayType, setAmount, setStoreId, setPaid and setTotal, each storing into a
 * differently named field; the other fifteen are never set in this class, so their getters return
 * null. storeId has a setter but no getter.
 */
package cn.braretra.client.model;

/**
 * One table_payment row. SendOrderTask fills it with its own names (order no, pay type, amount,
 * paid, total); OrderDao.insertPayment reads it by column.
 */
public class Payment {
	private String jobDate;
	private String checkNo;
	private String shift;
	private String payment;
	private String payBy;
	private String account;
	private String name;
	private String expire;
	private String cvv;
	private String cardType;
	private String cardData;
	private String changePay;
	private String tip;
	private String recordNum;
	private String tranSeq;
	private String tender;
	private String checkAmt;
	private String serviceFee;
	private String voidTag;
	private String accountDetailCode;
	private String storeId;

	public String getJobDate() {
		return jobDate;
	}

	public String getCheckNo() {
		return checkNo;
	}

	public String getShift() {
		return shift;
	}

	public String getPayment() {
		return payment;
	}

	public String getPayBy() {
		return payBy;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getExpire() {
		return expire;
	}

	public String getCvv() {
		return cvv;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardData() {
		return cardData;
	}

	public String getChangePay() {
		return changePay;
	}

	public String getTip() {
		return tip;
	}

	public String getRecordNum() {
		return recordNum;
	}

	public String getTranSeq() {
		return tranSeq;
	}

	public String getTender() {
		return tender;
	}

	public String getCheckAmt() {
		return checkAmt;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public String getVoidTag() {
		return voidTag;
	}

	public String getAccountDetailCode() {
		return accountDetailCode;
	}

	/**
	 * Fills checkNo, the value getCheckNo returns.
	 */
	public void setOrderNo(String checkNo) {
		this.checkNo = checkNo;
	}

	/**
	 * Fills payBy, read back by getPayBy.
	 */
	public void setPayType(String payBy) {
		this.payBy = payBy;
	}

	/**
	 * Fills payment, read back by getPayment.
	 */
	public void setAmount(String payment) {
		this.payment = payment;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Fills tender; getTender returns it.
	 */
	public void setPaid(String tender) {
		this.tender = tender;
	}

	/**
	 * Fills checkAmt, read back through getCheckAmt.
	 */
	public void setTotal(String checkAmt) {
		this.checkAmt = checkAmt;
	}
}
