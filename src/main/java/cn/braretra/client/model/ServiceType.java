/*
 * Holds two code fields, a label and other text. getDisplayType and getAltDisplayType each prefer
 * one code and fall back to the other when StringUtil.isBlank reports it blank. matchesType maps
 * the label to a one-letter class through ordered substring checks and compares that with the
 * upper-cased filter. getLabel replaces a null label with an empty string, so callers never get
 * null from it.
 */
package cn.braretra.client.model;

import cn.braretra.util.StringUtil;

public class ServiceType {
    private String typeCode;
    private String altTypeCode;
    private String label;
    private String note;
    private String description;
    private long sequence;
    private String extra;
    
    /**
     * count is declared further down but is still initialised here; extra starts empty while label
     * stays null until getLabel or setLabel touches it.
     */
    public ServiceType() {
        this.count = 0;
        this.extra = "";
    }

    public String getTypeCode() {
        return typeCode;
    }    

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLabel() {
        if (this.label==null){
            this.label = "";
        }
        return label;
    }    

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }   

    public String getAltTypeCode() {
        return altTypeCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }    

    public String getNote() {
        return note;
    }

    public void setAltTypeCode(String altTypeCode) {
        this.altTypeCode = altTypeCode;
    }   

    public String getDescription() {
        return description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDisplayType() {
        return StringUtil.isBlank(typeCode)?altTypeCode:typeCode;
    }
    public void setDescription(String description) {
        this.description = description;
    }   
    
    public String getAltDisplayType() {
        return StringUtil.isBlank(altTypeCode)?typeCode:altTypeCode;
    }
    
    private int count;
    
    /**
     * Rules run in order and each may overwrite the last, e.g. "BAR_TOGO" becomes "B" at the TOGO
     * check and stays "B" because "B" holds no later key. The label is not upper-cased, so "here"
     * hits no rule, while a label "X" matches filter "x".
     */
    public boolean matchesType(String filter) {
        // A null filter is treated as empty, so it matches only an empty or null label.
        if (filter==null) filter = "";
        String type = filter.toUpperCase();
        // getLabel writes "" into a null label, so calling matchesType can change the object's
        // state.
        String lab= this.getLabel();
        if (lab.contains("HERE") && !lab.contains("HERE2TOGO")) {
            lab = "A";
        }
        if (lab.contains("TOGO")) {
            lab = "B";
        }
        if (lab.contains("MODI")) {
            lab = "C";
        }
        if (lab.contains("BAR")) {
            lab = "D";
        }
        if (lab.contains("EXTF")) {
            lab = "F";
        }
        if (lab.contains("EXTG")) {
            lab = "G";
        }
        return type.equals(lab);        
    }

    /** The record's sequence, as text. */
    public String getId() {
        // A sequence of 0, the default, gives "0".
        return String.valueOf(sequence);
    }
}
