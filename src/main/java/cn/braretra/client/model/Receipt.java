/*
 * Collects fourteen values, all as text, through setters; receiptDate is the only one with a
 * getter. Amounts such as paymentAmount, discount, tip, tax and change are strings, so no
 * arithmetic or rounding happens here.
 */
package cn.braretra.client.model;

public class Receipt {
    public String getReceiptDate() {
        return receiptDate;
    }

    /**
     * Every field starts null; setters take any string, including empty or non-numeric text,
     * without checks.
     */
    private String receiptNo;
    private String receiptDate;
    private String receiptTime;
    private String cashier;
    private String tableNo;
    /**
     * guestCount is text too, so "4" needs Integer.parseInt before any count arithmetic.
     */
    private String guestCount;
    private String paymentType;
    /**
     * Keeping money as text preserves the caller's formatting, e.g. "12.50" keeps its trailing
     * zero, but any sum must parse the values first.
     */
    private String paymentAmount;
    private String discount;
    private String tip;
    private String tax;
    private String change;
    private String remark;
    private String status;

    public void setStatus(String status) {
        this.status=status;
    }

    public void setRemark(String remark) {
       this.remark=remark;
    }

    public void setChange(String change) {
        this.change=change;
    }

    public void setDiscount(String discount) {
       this.discount=discount;
    }

    public void setTip(String tip) {
        this.tip=tip;
    }

    public void setTax(String tax) {
       this.tax=tax;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType=paymentType;
    }

    public void setPaymentAmount(String paymentAmount) {
       this.paymentAmount=paymentAmount;
    }

    public void setTableNo(String tableNo) {
       this.tableNo=tableNo;
    }

    public void setGuestCount(String guestCount) {
       this.guestCount=guestCount;
    }

    public void setReceiptNo(String receiptNo) {
       this.receiptNo=receiptNo;
    }

    public void setReceiptDate(String receiptDate) {
       this.receiptDate=receiptDate;
    }

    public void setReceiptTime(String receiptTime) {
       this.receiptTime=receiptTime;
    }

    public void setCashier(String cashier) {
       this.cashier=cashier;
    }

}
