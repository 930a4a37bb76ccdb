/*
 * Holds text values with a fallback between two company names. taxRate starts as "0" and the two
 * auto fields as empty strings, so their getters give non-null values until a setter stores null.
 * getId and getJobFrom read the same field and always agree.
 */
package cn.braretra.client.model;

import cn.braretra.util.StringUtil;

public class Information {
    private String company;
    private String company2;
    private String address;
    private String phone;
    private String message;
    private String companyShort;
    
    private String jobFrom;
    /**
     * A fresh instance returns "0" from getTaxRate; the value is stored as text and never parsed
     * here.
     */
    private String taxRate = "0";
    private String autoConnectServer = "";
    private String amountAutoRound = "";
    /**
     * When StringUtil.isBlank(company) is true, company2 is returned unchanged, even if it is
     * itself blank or null; otherwise company wins, so company "A" with company2 "B" gives "A".
     */
    public String getCompany() {
        return StringUtil.isBlank(company) ? company2 : company;
    }

    public void setCompanyShort(String corShort) {
        this.companyShort = corShort;
    }

    public String getJobFrom() {
        return jobFrom;
    }

    public void setAmountAutoRound(String amountAutoRound) {
        this.amountAutoRound = amountAutoRound;
    }

    public String getAutoConnectServer() {
        return autoConnectServer;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setCompany2(String company2) {
        this.company2 = company2;
    }

    public String getMessage() {
        return message;
    }

    public void setJobFrom(String jobfrom) {
        this.jobFrom = jobfrom;
    }

    public String getPhone() {
        return phone;
    }

    public void setAutoConnectServer(String autoconnectserver) {
        this.autoConnectServer = autoconnectserver;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaxRate(String taxrate) {
        this.taxRate = taxrate;
    }

    /**
     * Prints the raw company field rather than the getCompany fallback, and leaves out
     * companyShort.
     */
    @Override
    public String toString() {
        return "Information [company=" + company + ", company2=" + company2
                + ", jobfrom=" + jobFrom + ", taxrate=" + taxRate
                + ", address=" + address + ", phone=" + phone + ", message="
                + message + ", autoconnectserver=" + autoConnectServer
                + ", amountAutoRound=" + amountAutoRound + "]";
    }

    /**
     * Store id: the prefix of temporary order numbers. It is the business day (jobfrom), the key
     * the local checks and payments are stored under.
     */
    public String getId() {
        // Returns the same field as getJobFrom, so both change together through setJobFrom.
        return jobFrom;
    }
}
