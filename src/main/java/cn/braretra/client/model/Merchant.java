/*
 * Plain holder for name, phone, address, email and remark text; each setter stores its argument
 * unchanged and each getter returns it, with null until set.
 */
package cn.braretra.client.model;

public class Merchant {
    private String name;
    private String phone;
    private String address;
    
    private String email;
    private String remark;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getRemark() {
        return remark;
    }
    /**
     * Stores the value as given; an empty or null remark is kept, not normalised.
     */
    public void setRemark(String remark) {
        this.remark=remark;
    }	
}
