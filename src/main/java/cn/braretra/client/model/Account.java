/*
 * A mutable record whose public fields can be set directly or through plain accessors; createdAt
 * is stamped once from the wall clock, in milliseconds, when an instance is built.
 */
package cn.braretra.client.model;

public final class Account {
    public String code;
    public String name;
    public String description;
    public int status;
    /**
     * Set at construction and never changed by this class; tag and createdAt have no accessor, so
     * callers reach them through the public fields.
     */
    public long createdAt = System.currentTimeMillis();
    public String tag;
    public boolean enabled;
    public String getName() {
        return name;
    }
    public void setStatus(int status) {
        this.status = status;        
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public int getStatus() {
        return status;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
    public boolean isEnabled() {
        return enabled;
    }    
}
