/*
 * Describes one menu entry as an Android Parcelable: two box names (boxEng, boxChn), price and
 * four extra price slots, codes, department, print routing, unit and scale data. writeToParcel and
 * the Parcel constructor move the same fields in the same order, so a round trip restores them.
 * The one exception is that a non-blank jianpin replaces code on the way in. Fields outside that
 * sequence (recordId, label, alias, priceLevel, orderIndex, blockid, unit0, rate0, disctype, modi)
 * go back to their starting values after unparcelling. getPicName, getBoxNameEn and getBoxNameCn
 * derive display values from the name fields instead of returning a stored field.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.braretra.util.StringUtil;

public class Menux implements Parcelable {
    private String menuType;
    private int group;
    private int page;
    private int boxId;
    private String desen;
    private String shortDescription;
    private String selfCode;
    private String location;
    private int tax;
    private double qty;
    private int dishCount;
    private String kitchenDesc;
    private String boxEng;
    private String boxChn;
    private String menuGuid;
    private double price;
    private String pinyin;
    private String jianpin;
    private int category;
    private String picName;
    private int optn;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String c1;
    private String c2;
    private String c3;
    private String c4;
    private double p1;
    private double p2;
    private double p3;
    private double p4;
    private int selectValue;
    private String code;
    private String deptCode;
    private String deptName;
    private String measure;
    private int typeX;
    private String modifyTime;

    private String printName;
    private String printCode;
    private String printType;
    private String printFlag;

    /**
     * scale starts at 1, and unit and altUnit start as empty strings rather than null. All three
     * are parcelled, so an unparcelled instance carries the written values instead of these
     * defaults.
     */
    private double scale = 1;
    private String unit = "";
    private String altUnit = "";

    private int sortIndex;

    /**
     * flag is declared just below. It is the last value written and read in the parcel sequence.
     */
    public void setFlag(int flag) {
		this.flag = flag;
	}
	private int flag;

    /**
     * label and alias start as empty strings and are not part of the parcel sequence.
     */
    private String label = "";

    private String alias = "";

    /**
     * priceLevel and orderIndex start at -1 and are not parcelled, so a copy made through a Parcel
     * has -1 again.
     */
    private double priceLevel = -1;

    private int orderIndex = -1;

    /**
     * Set through setRecordId and printed as "id" by toString. It is not parcelled, so it reads 0
     * after a round trip.
     */
    private long recordId;
    
	/**
	 * Leaves scale at 1, unit and altUnit empty, priceLevel and orderIndex at -1, and every other
	 * field null or zero.
	 */
	public Menux() {
    }

    /**
     * Package-private, so only classes in the same package can call it. Each read must match the
     * write at the same position in writeToParcel, because Parcel values carry no names; a missing
     * or extra read shifts every later field onto the wrong data.
     */
    Menux(Parcel in) {
        menuType      = in.readString();
        group         = in.readInt();
        page          = in.readInt();
        boxId         = in.readInt();
        desen         = in.readString();
        shortDescription         = in.readString();
        selfCode      = in.readString();
        location      = in.readString();
        tax           = in.readInt();
        qty           = in.readDouble();
        dishCount     = in.readInt();
        kitchenDesc   = in.readString();
        boxEng        = in.readString();
        boxChn        = in.readString();
        menuGuid      = in.readString();
        price         = in.readDouble();
        pinyin        = in.readString();
        jianpin       = in.readString();
        category      = in.readInt();
        picName       = in.readString();
        optn          = in.readInt();
        extra1        = in.readString();
        extra2        = in.readString();
        extra3        = in.readString();
        extra4        = in.readString();
        c1            = in.readString();
        c2            = in.readString();
        c3            = in.readString();
        c4            = in.readString();
        p1            = in.readDouble();
        p2            = in.readDouble();
        p3            = in.readDouble();
        p4            = in.readDouble();
        selectValue   = in.readInt();
        code          = in.readString();
        // Runs after code is read and before deptCode, and consumes no parcel data, so the
        // sequence is unaffected. Example: with code "A12" and jianpin "hgr", code ends up as
        // "hgr"; if StringUtil.isBlank reports jianpin as blank, code stays "A12".
        if (!StringUtil.isBlank(jianpin)) {
            code = jianpin; // Use jianpin as code
        }
        deptCode      = in.readString();
        deptName      = in.readString();
        measure       = in.readString();
        typeX         = in.readInt();
        modifyTime    = in.readString();
        printName     = in.readString();
        printCode     = in.readString();
        printType     = in.readString();
        printFlag     = in.readString();

        // These reads replace the field defaults 1 and "" with the parcelled values, so the
        // defaults survive only on instances built with the no-argument constructor.
        scale         = in.readDouble();
        unit          = in.readString();
        altUnit       = in.readString();
        sortIndex     = in.readInt();
        // Last read in the sequence. A new parcelled field belongs after this line and after the
        // matching writeInt(flag) in writeToParcel.
        flag = in.readInt();
    }

    public String getBoxChn() {
        return boxChn;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMenuGuid() {
        return menuGuid;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public double getPrice() {
        return price;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getOptn() {
        return optn;
    }

    public String getJianpin() {
        return jianpin;
    }

    public int getCategory() {
        return category;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC4() {
        return c4;
    }

    public double getP1() {
        return p1;
    }

    public double getP2() {
        return p2;
    }

    public double getP3() {
        return p3;
    }

    public double getP4() {
        return p4;
    }

    public int getSelectValue() {
        return selectValue;
    }

    public String getCode() {
        return code;
    }

    /**
     * Falls back to a name built from boxEng when picName is blank. For example, boxEng " Fish
     * Soup " becomes "fish soup.jpg" before stripFileNameChars runs on it. The stored picName field
     * is left unchanged, and toString still reports the raw value.
     */
    public String getPicName() {
        String pic = picName;
        // The null check on getBoxEng keeps trim from being called on null. If picName is blank
        // and boxEng is null, the blank picName itself is returned.
        if (StringUtil.isBlank(pic) && getBoxEng() != null) {
            pic = getBoxEng().trim().toLowerCase() + ".jpg";
            pic = StringUtil.stripFileNameChars(pic);
        }
        return pic;
    }

    /**
     * Uses boxChn only when boxEng is blank. For example, boxEng "" with boxChn "X" returns
     * cutAtTripleComma("X"). Either way, the chosen name goes through StringUtil.cutAtTripleComma.
     */
    public String getBoxNameEn() {
        String boxEn = boxEng;
        if (StringUtil.isBlank(boxEn)) {
            boxEn = boxChn;
        }
        return StringUtil.cutAtTripleComma(boxEn);
    }
    
    /**
     * Mirrors getBoxNameEn with the two fields swapped: boxEng is used only when boxChn is blank,
     * and the result also passes through StringUtil.cutAtTripleComma.
     */
    public String getBoxNameCn() {
        String boxCn = boxChn;
        if (StringUtil.isBlank(boxCn)) {
            boxCn = boxEng;
        }
        return StringUtil.cutAtTripleComma(boxCn);
    }

    /**
     * Returns the empty-string default until setUnit or the Parcel constructor assigns another
     * value.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Prints recordId as "id" and uses short labels (desch, kitdes, lb, selectv) that differ from
     * the field names. The print fields, scale, unit, altUnit, sortIndex and flag are not
     * included.
     */
    @Override
    public String toString() {
        return "Menux [id=" + recordId + ", menutype=" + menuType + ", groupx="
                + group + ", page=" + page + ", boxid=" + boxId + ", desen="
                + desen + ", desch=" + shortDescription + ", selfcode=" + selfCode + ", location="
                + location + ", tax=" + tax + ", qty=" + qty + ", dishes="
                + dishCount + ", kitdes=" + kitchenDesc + ", boxeng=" + boxEng
                + ", boxchn=" + boxChn + ", menuguid=" + menuGuid + ", price="
                + price + ", pinyin=" + pinyin + ", jianpin=" + jianpin
                + ", lb=" + category + ", picname=" + picName + ", optn=" + optn
                + ", e1=" + extra1 + ", e2=" + extra2 + ", e3=" + extra3
                + ", e4=" + extra4 + ", c1=" + c1 + ", c2=" + c2 + ", C3="
                + c3 + ", C4=" + c4 + ", p1=" + p1 + ", P2=" + p2 + ", P3="
                + p3 + ", P4=" + p4 + ", selectv=" + selectValue + ", code="
                + code + ", deptcode=" + deptCode + ", deptname=" + deptName
                + ", measure=" + measure + ",typex=" + typeX + ",ModifyTime="
                + modifyTime + "]";
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setPrintFlag(String printFlag) {
        this.printFlag = printFlag;
    }

    public String getAltUnit() {
        return altUnit;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTypeX(int typeX) {
        this.typeX = typeX;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public double getScale() {
        return scale;
    }

    public void setP1(double p1) {
        this.p1 = p1;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public String getPrintFlag() {
        return printFlag;
    }

    public void setP2(double p2) {
        this.p2 = p2;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setPrintCode(String printCode) {
        this.printCode = printCode;
    }

    public String getPrintType() {
        return printType;
    }

    public void setP3(double p3) {
        this.p3 = p3;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getPrintName() {
        return printName;
    }

    public void setP4(double p4) {
        this.p4 = p4;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPrintCode() {
        return printCode;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setDishCount(int dishCount) {
        this.dishCount = dishCount;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getTypeX() {
        return typeX;
    }

    public void setOptn(int optn) {
        this.optn = optn;
    }

    public void setDesen(String desen) {
        this.desen = desen;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setShortDescription(String desch) {
        this.shortDescription = desch;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
    }

    public void setSelfCode(String selfcode) {
        this.selfCode = selfcode;
    }

    public String getMeasure() {
        return measure;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setKitchenDesc(String kitchenDesc) {
        this.kitchenDesc = kitchenDesc;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setBoxEng(String boxEng) {
        this.boxEng = boxEng;
    }

    public int getGroup() {
        return group;
    }

    public void setBoxChn(String boxChn) {
        this.boxChn = boxChn;
    }

    public int getPage() {
        return page;
    }

    public void setMenuGuid(String menuGuid) {
        this.menuGuid = menuGuid;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getDesen() {
        return desen;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getSelfCode() {
        return selfCode;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getLocation() {
        return location;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public int getTax() {
        return tax;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public double getQty() {
        return qty;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

	/**
	 * Returns 0 to report that the flattened data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the parcelled fields in exactly the order the Parcel constructor reads them. The
	 * flags argument is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(menuType);
        dest.writeInt(group);
        dest.writeInt(page);
        dest.writeInt(boxId);
        dest.writeString(desen);

        dest.writeString(shortDescription);
        dest.writeString(selfCode);
        dest.writeString(location);
        dest.writeInt(tax);
        dest.writeDouble(qty);

        dest.writeInt(dishCount);
        dest.writeString(kitchenDesc);
        dest.writeString(boxEng);
        dest.writeString(boxChn);
        dest.writeString(menuGuid);
        dest.writeDouble(price);

        dest.writeString(pinyin);
        dest.writeString(jianpin);
        dest.writeInt(category);
        dest.writeString(picName);
        dest.writeInt(optn);

        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(extra4);
        dest.writeString(c1);
        dest.writeString(c2);
        dest.writeString(c3);
        dest.writeString(c4);

        dest.writeDouble(p1);
        dest.writeDouble(p2);
        dest.writeDouble(p3);
        dest.writeDouble(p4);
        dest.writeInt(selectValue);
        // code is written as currently stored, and the reading side then applies the jianpin
        // substitution to it.
        dest.writeString(code);

        dest.writeString(deptCode);
        dest.writeString(deptName);
        dest.writeString(measure);
        dest.writeInt(typeX);

        dest.writeString(modifyTime);

        dest.writeString(printName);
        dest.writeString(printCode);
        dest.writeString(printType);
        dest.writeString(printFlag);

        dest.writeDouble(scale);
        dest.writeString(unit);
        dest.writeString(altUnit);

        dest.writeInt(sortIndex);
        // Must stay last, matching the final readInt in the Parcel constructor.
        dest.writeInt(flag);
	}
	
	/**
	 * Android finds a Parcelable's creator through a static field with exactly this name. With the
	 * raw Creator type, results come back as Object and callers must cast.
	 */
	public static final Parcelable.Creator CREATOR = new MenuCreator();

	public int getDishCount() {
		return dishCount;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public String getKitchenDesc() {
		return kitchenDesc;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public String getBoxEng() {
		return boxEng;
	}

	public void setC4(String c4) {
		this.c4 = c4;
	}

    /**
     * blockid, unit0, rate0, disctype and modi have accessors but are not in the parcel sequence,
     * so they are null or 0 after unparcelling.
     */
    private int blockid;
    private String unit0;
    private String rate0;
    private String disctype;
    private String modi;

    public int getBlockid() {
        return blockid;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public String getUnit0() {
        return unit0;
    }

    public void setUnit0(String unit0) {
        this.unit0 = unit0;
    }

    public String getRate0() {
        return rate0;
    }

    public void setRate0(String rate0) {
        this.rate0 = rate0;
    }

    public String getDisctype() {
        return disctype;
    }

    /**
     * Writes disctype, which getDisctype reads back.
     */
    public void setDiscType(String disctype) {
        this.disctype = disctype;
    }

    public String getModi() {
        return modi;
    }

    public void setModi(String modi) {
        this.modi = modi;
    }

    /**
     * unit is parcelled, so a value set here survives a round trip through writeToParcel and the
     * Parcel constructor. Passing null replaces the empty-string default with null.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
