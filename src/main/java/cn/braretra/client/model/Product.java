/*
 * A priced item whose amount starts at 0.0 and note at the empty string. equals and hashCode both
 * use code, name and amount and ignore note, so two products differing only in note are equal and
 * hash alike, keeping them consistent as HashSet members or HashMap keys.
 */
package cn.braretra.client.model;

public class Product {
    private String code;
    private String name;
    private double amount;
    private String note;

    public Product() {
        this.amount = 0.0;
        this.note = "";
    }

    public String getNote() {
        return note;
    }

    public String getCode() {
        return code;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so a subclass instance never equals a Product.
        if (getClass() != obj.getClass())
            return false;
        Product other = (Product) obj;
        if (this.code == null) {
            if (other.code != null)
                return false;
        } else if (!this.code.equals(other.code))
            return false;
        if (this.name == null) {
            if (other.name != null)
                return false;
        } else if (!this.name.equals(other.name))
            return false;
        // Compares bit patterns rather than using ==, so NaN equals NaN while 0.0 and -0.0 are
        // unequal; hashCode uses the same bits, keeping the two methods in agreement.
        if (Double.doubleToLongBits(this.amount) != Double
                .doubleToLongBits(other.amount))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((this.code == null) ? 0
                : this.code.hashCode());
        result = 31 * result + ((this.name == null) ? 0
                : this.name.hashCode());
        result = 31 * result + (int) (Double.doubleToLongBits(this.amount) ^ (Double
                .doubleToLongBits(this.amount) >>> 32));
        return result;
    }
}
