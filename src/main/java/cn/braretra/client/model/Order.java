/*
 * Holds one ordered dish line with its prices, kitchen and print settings, customer details and
 * sauce options, and passes it between Android components as a Parcelable. fromMenu builds a new
 * line from a Menux entry and looks up a print description in the shared
 * BaseFragmentActivity.fragmentList. Sauces are kept in two forms. One is a pair of strings split
 * by double spaces, with names in sauceText and codes in sauceTextTwo. The other is the Product
 * list. parseSauces and rebuildSauceTexts convert one form into the other, so convert after an
 * edit before reading the other form. equals and hashCode depend only on guid and menuGuid.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order implements Parcelable, Cloneable{

	/**
	 * Android looks up a Parcelable's factory through the public static field named CREATOR, so
	 * this name must not change.
	 */
	public final static Parcelable.Creator CREATOR = new OrderCreator();

	private String  guid;
	private String  menuGuid;
	private String  dishName = "";
	private String dishDesc = "";
	private double  quantity;
	private double allPrice;
	private double  totalPrice;
	private double sauceCharge;
    private int     orderType;
	private String  billNo;
	private String  billCode;
	private String nonTaxMemo;
	private String  orderId;
	/**
	 * Sauce groups are separated by two spaces. Within a group, words are split by single spaces
	 * into name words plus optional price and weight tokens, as parseSauces reads them.
	 */
	private String  sauceText = "";
	/**
	 * Same layout as sauceText, but the name words of each non-blank group become the code of the
	 * sauce item at the same position.
	 */
	private String  sauceTextTwo = "";
	private boolean isFired =false;
	private boolean isChecked =false;
    private int blockSeq;
    private int printCount;
    private String checkStatus;
    private double sauceAmount;
    private double kitchenAmount;
    private String saleMode;
    private double serviceRate;
    private String orderSource ;
    private String locationName="";
    private String detailText;
    private String serverName;
    private String serverCode;
    private String kitDes;
    private String payNote;
    private String tableCode;
    private String printerTag;
    private String noteText;
    private String remarkText;
    private double editPrice;
    private double discountRate = 0;
    private int guestCount;
    private String printDesc;
    private String addressName;
    private String crTel;
    private String crName;
    private String crMark;
    
    private boolean isDirty = false;

    private int sortId;
	private String kitGuid;
	private String printName;
	private String  kitPrintFlag;
	private int isDinner ;
	private String fatherGuid;
	private String  tableNo;
	/**
	 * Public and read directly. fromMenu sets it to true, isNotCheckedOut returns its negation,
	 * and it is not written to a parcel.
	 */
	public boolean isCheckedOut = false;
	private String  remark;
	private String measureUnit;
	private String paidNote;
	private int printFlag;
	private int shiftId = 0;
	private String clientName;
	private int printedCount;
	private String courseName;
	private int itemIndex;
	private String scale;
	private String clientTel;
	private String taxName;
	private String checkNote;
	private String menuNumber;
	private String menuAlias;
	private double costPrice;
	private double taxAmount;
	private double discountAmount;
	private int blockId;
	private String category;
	private int sequence;
	private String orderRemark;
	private String memo;
	private String  seatNumber;
	private Date orderTime;
	private String sizeName;
	private String sauceName;
	private String sauceDescription;
	private int quantityDone;
	private int fireSeq;
	private int printSeq;
	private String nameZh;
	private String codeText;
	private int discountCode;
	private double unitPrice;
	private String extraText;
	private int priority;
	private String printTarget;
	/**
	 * Parsed form of the sauce strings: parseSauces fills it and rebuildSauceTexts reads it back.
	 */
	private  List<Product> sauceList = new ArrayList<Product>();

	Customer menuRef;
	/**
	 * getSubItems returns this same list, so callers add to and remove from it in place.
	 */
	private List subItems = new ArrayList<Menux>();

    public int lineNo ;

	public Order(){}

	/**
	 * Reads values in exactly the order writeToParcel writes them, so adding, removing or
	 * reordering one on either side shifts every later value. Fields outside the parcel keep their
	 * declared defaults, including isFired, sortId, sequence, orderTime and sauceList. As a
	 * result, a received line has an empty sauce list until parseSauces runs.
	 */
	Order(Parcel source){
		this.guid=source.readString();
		this.menuGuid=source.readString();
		this.dishName=source.readString();
		this.dishDesc=source.readString();
		this.quantity=source.readDouble();
		this.allPrice=source.readDouble();
		this.totalPrice=source.readDouble();
		this.sauceCharge=source.readDouble();
		this.orderType=source.readInt();
		this.billNo=source.readString();
		this.billCode=source.readString();
		this.nonTaxMemo = source.readString();
		this.orderId=source.readString();
		this.sauceText=source.readString();
		this.sauceTextTwo=source.readString();
		this.blockSeq=source.readInt();
		this.printCount = source.readInt();
		
		this.sauceAmount = source.readDouble();
		this.kitchenAmount = source.readDouble();
		this.saleMode = source.readString();
		this.serviceRate = source.readDouble();
		this.orderSource = source.readString();
		this.locationName = source.readString(); 
		this.detailText = source.readString();
		this.serverName = source.readString();
		this.serverCode = source.readString();
		this.kitDes = source.readString();
		this.payNote= source.readString();
		
		this.tableCode = source.readString(); 
		this.printerTag = source.readString(); 
		this.noteText = source.readString(); 
		this.remarkText = source.readString(); 
		this.editPrice  = source.readDouble(); 
		this.discountRate = source.readDouble();
		
		this.guestCount = source.readInt();
		this.printDesc = source.readString();
		this.addressName = source.readString();
		this.crTel = source.readString();
		this.crName = source.readString();
		this.crMark = source.readString();
	}

	/**
	 * A token such as "2x" (digits with an 'x') is a weight / count marker.
	 */
	 private boolean isWeightToken(String rs) {
		// Trims the token, then requires an 'x' and that the remainder after removing every 'x'
		// passes isDigits. For example, "x3" becomes "3" and is true, "xl" becomes "l" and is
		// false, and blank or null input is false.
		boolean returnVal = false;
		if (!StringUtil.isBlank(rs)) {
			rs = rs.trim();
			if (rs.contains("x"))
				returnVal = StringUtil.isDigits(rs.replace("x", "")) ? true
						: false;
		}
		return returnVal;
	}

    public  static Order fromMenu(Menux menux) {
    	SimpleDateFormat orderDateformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Order order = new Order();
    	order.setDishDesc(menux.getShortDescription());
        order.setDishName(menux.getDesen());
        order.setCategory(menux.getBoxEng());
        order.setPrintSeq(1);
        order.setLocationName(menux.getLocation());
        order.setMenuNumber(menux.getSelfCode());
        order.setPriority(order.getFireSeq());
        order.setFireSeq(menux.getDishCount());
        order.setKitDes(menux.getKitchenDesc());
        order.setBillCode(menux.getGroup() + "");
        order.setBlockId(menux.getPage());
        order.setClientName(menux.getDeptName());
        order.setClientTel(menux.getDeptCode());
        order.setCourseName(menux.getCode());
        order.setTaxAmount(menux.getPrice());
        order.setCheckStatus(menux.getKitchenDesc());
        order.setSauceText(menux.getUnit());
        order.setSauceTextTwo(menux.getAltUnit());
        order.setQuantityDone(menux.getBoxId());
        order.setAllPrice(menux.getPrice());
        order.setScale(String.valueOf(menux.getScale()));
        order.setItemIndex(menux.getTypeX());
        order.setClientName(menux.getDeptName());
        order.setClientTel(menux.getDeptCode());
        order.setQuantity(1); // a line taken from the menu starts at one
        // Reads back both values set just above, so it must come after them. With quantity 1,
        // totalPrice equals the menu price, e.g. 12.5 × 1 = 12.5.
        order.setTotalPrice(StringUtil.multiplyPrecise(order.getAllPrice(), order.getQuantity()));
    	order.setMenuGuid(menux.getMenuGuid());
    	order.orderType = menux.getCategory();
    
    	// A null modifyTime leaves orderTime null. An unparsable one is logged, and the line gets
    	// the current time because d starts as new Date().
    	String mt=menux.getModifyTime();
    	if(mt != null) {
    		SimpleDateFormat orderDateformat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    		Date d =new Date();
    		try {
				d = orderDateformat2.parse(mt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		order.setOrderTime(d);
    	}
		order.setBillCode(menux.getGroup()+"");
		order.setBillNo(menux.getMenuType());
		order.setFired(false);
		order.setFatherGuid("");
		// Every line built here starts checked out, so isNotCheckedOut is false for it.
		order.isCheckedOut = true;
		order.setGuid("");
		order.setBlockSeq(menux.getSortIndex());
		// printCount carries the menu item's tax value here; setHasTax writes the same field.
		order.setPrintCount(menux.getTax());
		// kitchenAmount holds the shop tax rate parsed with parseDoubleOrZero, and sauceAmount is
		// totalPrice times that rate. For example, a 10.0 line at rate 0.08 gives 0.8. The next
		// step reads both values back, so this order must stay.
		order.setKitchenAmount(StringUtil.parseDoubleOrZero(AppSettings.shopInfo.getTaxRate()));
		order.setSauceAmount(order.getTotalPrice()*order.getKitchenAmount());
		order.setTableCode(menux.getMeasure());
		order.setPrinterTag(menux.getPrintName());
		order.setNoteText(menux.getPrintCode());
		order.setRemarkText(menux.getPrintType());
		order.setGuestCount(menux.getOptn());
		order.setAddressName("");
		order.setCrTel("");
		order.setCrName("");
		order.setCrMark("");
		
		// the print description is the text after "/G " of the matching entry
		if(menux.getMenuType()!=null){
		// Looks for the first Merchant whose address equals the menu type. Each non-match resets
		// printDesc to "", and break stops at the match, so the result is the match's text or "".
		// With an empty list the loop never runs, and printDesc stays null.
		for(Merchant mu:(List<Merchant>) BaseFragmentActivity.fragmentList){
					
					if(menux.getMenuType().equals(mu.getAddress()) ){
						
						// Example: "Bar /G Kitchen" gives the substring "/G Kitchen" and then
						// "Kitchen". replace removes every "/G ", not only the first, and text
						// without the marker gives "".
						int gIndex = mu.getEmail().indexOf("/G ");
						order.setPrintDesc(gIndex < 0 ? "" : mu.getEmail().substring(gIndex).replace("/G ", ""));
						break;
					}else{
						order.setPrintDesc("");
					}
				}
		}else{
			order.setPrintDesc("");
		}
    	return order;
    }

	public double getSauceAmount() {
		return sauceAmount;
	}

	public void setPrinterTag(String stationName) {
		this.printerTag = stationName;
	}

	public String getScale() {
		return scale;
	}

	public void setNoteText(String printName) {
		this.noteText = printName;
	}

	public String getPrintDesc() {
		return printDesc;
	}

	public void setSeatNumber(String seatNumber) {
		this.seatNumber = seatNumber;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSauceDescription(String sauceDescription) {
		this.sauceDescription = sauceDescription;
	}

	public String getMeasureUnit() {
		return measureUnit;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSequence() {
		return sequence;
	}

	public void setNonTaxMemo(String nonTaxMemo) {
		this.nonTaxMemo = nonTaxMemo;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMenuNumber() {
		return menuNumber;
	}

	public void setKitGuid(String kitGuid) {
		this.kitGuid = kitGuid;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setFatherGuid(String fatherGuid) {
		this.fatherGuid = fatherGuid;
	}

	public int getQuantityDone() {
		return this.quantityDone;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

    public String getTableCode() {
    	return this.tableCode;
    }

	public void setDishDesc(String dishDesc) {
		this.dishDesc = dishDesc;
	}

	public String getCodeText() {
		return this.codeText;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public int getPrintSeq() {
		return this.printSeq;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public int getFireSeq() {
		return this.fireSeq;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNameZh() {
		return this.nameZh;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTableNo() {
		return this.tableNo;
	}

	public void setMenuGuid(String menuGuid) {
		this.menuGuid = menuGuid;
	}

	public String getClientTel() {
		return this.clientTel;
	}

	public void setKitPrintFlag(String kitPrintFlag) {
		this.kitPrintFlag = kitPrintFlag;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setLocationName(String tableNo) {
		this.locationName = tableNo;
	}

	public int getDiscountCode() {
		return discountCode;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public String getExtraText() {
		return extraText;
	}

	public int getPriority() {
		return priority;
	}

	public String getPrintTarget() {
		return printTarget;
	}

	public String getRemarkText() {
		return this.remarkText;
	}

	public double getEditPrice() {
		return this.editPrice;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setSauceCharge(double sauceCharge) {
		this.sauceCharge = sauceCharge;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

    public void setMenuRef(Customer menuRef) {
      this.menuRef = menuRef;
    }

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public void setSauceList(List sauceList) {
		this.sauceList = sauceList;
	}

	public void setFired(boolean isFired) {
		this.isFired = isFired;
	}

	public double getAllPrice(){
		return allPrice;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getBlockSeq() {
		// A getter with a side effect: values below 1 are raised to 1 and stored, so 0 or -3
		// become 1. writeToParcel and toString read the field directly, so they show the raw value
		// if this getter has not yet run.
		if(this.blockSeq < 1) {this.blockSeq=1;}
		return blockSeq;
	}

	public String getBillCode() {
		return billCode;
	}

	public String getBillNo() {
		return billNo;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public double getQuantity() {
		return quantity;
	}

	public String getOrderId() {
		return orderId;
	}

	public boolean isFired() {
		return isFired;
	}
	
	public boolean isNotFired() {
		return !isFired;
	}

	public boolean isChecked(){
		return isChecked;
	}

	public String getGuid() {
		return guid;
	}

	public String getMenuGuid() {
		return menuGuid;
	}

	public String getKitPrintFlag() {
		return kitPrintFlag;
	}

	public String getLocationName() {
		return this.locationName;
	}

	public int getGuestCount() {
		return guestCount;
	}

	public String getKitDes() {
		return kitDes;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public String getMemo() {
		return memo;
	}

	public String getPrinterTag() {
		return this.printerTag;
	}

	public String getMenuAlias() {
		return menuAlias;
	}

	public String getNoteText() {
		return this.noteText;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public String getSizeName() {
		return sizeName;
	}

	public String getSauceName() {
		return sauceName;
	}

	public String getSeatNumber() {
		return seatNumber;
	}

	public int getPrintFlag() {
		return printFlag;
	}

	public String getSauceDescription() {
		return sauceDescription;
	}

	public String getRemark() {
		return remark;
	}

	public int getPrintedCount() {
		return printedCount;
	}

	public double getKitchenAmount() {
		return kitchenAmount;
	}

	public String getNonTaxMemo() {
		return nonTaxMemo;
	}

	public String getCategory() {
		return category;
	}

	public String getKitGuid() {
		return kitGuid;
	}

	public String getTaxName() {
		return taxName;
	}

	public String getPrintName() {
		return printName;
	}

	public int getIsDinner() {
		return isDinner;
	}

	public String getFatherGuid() {
		return fatherGuid;
	}

	public String getDishName() {
		return dishName;
	}

	public String getDishDesc() {
		return dishDesc;
	}

	public String getCrTel() {
		return crTel;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setCrTel (String  crTel) {
		this.crTel = crTel;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCrName() {
		return crName;
	}

	public void setServiceRate(double serviceRate) {
		this.serviceRate = serviceRate;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setCrName(String addressRemark) {
		 this.crName = addressRemark;
	}

  @Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getCrMark() {
		return crMark;
	}

	public void setSauceAmount(double sauceAmount) {
		this.sauceAmount = sauceAmount;
	}

	public void setBlockId(int blockSeq) {
		this.blockId = blockSeq;
	}

	public void setCrMark(String status) {
		  this.crMark = status;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	public void setEditPrice(double editPrice) {
		 this.editPrice = editPrice;
	}

	public void setQuantityDone(int quantityDone) {
		this.quantityDone = quantityDone;
	}

	public void setSauceText(String sauceText) {
		this.sauceText = sauceText;
	}

	public boolean isKitPrint() {
		// True when kitPrintFlag is non-blank and contains an uppercase 'R' anywhere, as in "R" or
		// "KR". A lowercase "r", blank or null gives false.
		return !StringUtil.isBlank(kitPrintFlag) && kitPrintFlag.indexOf('R') >-1;
	}

  @Override
	public boolean equals(Object obj) {
		// Two lines are equal when guid and menuGuid both match, with null matching only null; no
		// other field counts. fromMenu gives every line guid "", so two lines built from the same
		// menu entry are equal even with different quantities, and a HashSet keeps only one of
		// them.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Order other = (Order) obj;
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;
		if (menuGuid == null) {
			if (other.menuGuid != null)
				return false;
		} else if (!menuGuid.equals(other.menuGuid))
			return false;
		return true;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setPrintSeq(int printSeq) {
		this.printSeq = printSeq;
	}

	public void setSauceTextTwo(String sauceTextTwo) {
		this.sauceTextTwo = sauceTextTwo;
	}

	 public boolean hasSauceList( ){
		 // Reflects the list, not the strings: it stays false until parseSauces has filled the
		 // list, even when sauceText is non-empty.
		 return sauceList.size() >0 ;
	 }

	public void setKitchenAmount(double kitchenAmount) {
		this.kitchenAmount = kitchenAmount;
	}

	public void setFireSeq(int fireSeq) {
		this.fireSeq = fireSeq;
	}

	 public boolean isNotCheckedOut() {
		 return !this.isCheckedOut;
	 }

	/**
	 * A token is a price when it holds only digits once "$", "." and "=" are removed.
	 */
	public boolean isPriceText(String rs){
		// Examples: "$3.50" becomes "350" and is true, "=2" becomes "2" and is true, and "3x" is
		// false because the 'x' stays. Each non-blank call logs its result under the "editsauce"
		// tag.
		boolean rt=false;
		if(!StringUtil.isBlank(rs)){
			rt=StringUtil.isDigits(rs.replace("$", "").replace(".", "").replace("=", ""));
			Log2.warn("editsauce", "口味价格"+rt);
		}
		return rt;
	}

	 public String getDisplayName() {
		// Falls back from dishName to dishDesc to "", so the result is never null.
		String  rs = StringUtil.isBlank(dishName) ? dishDesc : dishName;
		rs= StringUtil.isBlank(rs) ? "" :rs;
	
		return rs;
	 }

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

    public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
			}

  @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		// Uses only the two fields that equals compares, with null counted as 0, so equal lines
		// always hash alike. Changing guid or menuGuid while the line is a key in a hash set or
		// map makes it unfindable there.
		result = prime * result + ((menuGuid == null) ? 0 : menuGuid.hashCode());
		return result;
	}

	 public String getDisplayDesc() {
			// Same fallback as getDisplayName in reverse order: dishDesc, then dishName, then "".
			String  rs = StringUtil.isBlank(dishDesc) ? dishName : dishDesc;
			rs = StringUtil.isBlank(rs) ? "" : rs;
			return rs;
		 }

	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
	}

	public void setPrintFlag(int printFlag) {
		this.printFlag = printFlag;
	}

	public void setPayNote(String payNote) {
		this.payNote = payNote;
	}

	public int getPrintCount() {
		return printCount;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setPrintedCount(int printedCount) {
		this.printedCount = printedCount;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	public String getSauceText() {
		return sauceText;
	}

	public void setIsDinner(int isDinner) {
		this.isDinner = isDinner;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getSauceTextTwo() {
		return sauceTextTwo;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setSaleMode(String saleMode) {
		this.saleMode = saleMode;
	}

	/**
	 * sauceText, or sauceTextTwo when sauceText is blank
	 */
	public String getSauceTextOrFallback() {
		return StringUtil.isBlank(sauceText) ? sauceTextTwo : sauceText;
	}

	public void setBlockSeq(int blockSeq) {
		this.blockSeq = blockSeq;
	}

	public void setPaidNote(String paidNote) {
		this.paidNote = paidNote;
	}

	/**
	 * sauceTextTwo, or sauceText when sauceTextTwo is blank
	 */
	public String getSauceTextTwoOrFallback() {
		return StringUtil.isBlank(sauceTextTwo) ? sauceText : sauceTextTwo;
	}

	public void setGuestCount(int count) {
		this.guestCount = count;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	/**
	 * Splits sauceText into sauce items (groups separated by two spaces),
	 * then takes each item's code from the matching group of sauceTextTwo.
	 */
	public void parseSauces() {
		// Clears previous items first, so Product objects from an earlier parse leave the list.
		// Null strings are replaced with "" and stored back.
		if (sauceList != null) {
			sauceList.clear();
		}
		if (sauceText == null) {
			sauceText = "";
		}
		if (sauceTextTwo == null) {
			sauceTextTwo = "";
		}

		// Example: "Extra Cheese $1.50  Onion" splits into "Extra Cheese $1.50" and "Onion". The
		// first becomes the name "Extra Cheese" with amount 1.5, the second "Onion" with 0. Text
		// that starts with two spaces, as rebuildSauceTexts writes it, gives an empty first group
		// that adds nothing.
		String[] sauceGroups = sauceText.split("  ");
		for (int i=0; i < sauceGroups.length; i++) {
                        String sauceTextCode = "";
			double sauceDefaultAmount = 0;
			String[] words = sauceGroups[i].split(" ");
			for (int j = 0; j < words.length; j++) {
				// Any word that passes isPriceText sets the amount, so a later price in the group
				// replaces an earlier one. An all-digit word such as the "2" in "Sauce 2" is taken
				// as a price, not as part of the name.
				if (isPriceText(words[j])) {
					sauceDefaultAmount = StringUtil.parseDoubleOrZero(words[j].replace("$", ""));
				} else if (isWeightToken(words[j])) {
					// weight tokens are not part of the sauce name
				} else {
					sauceTextCode += (" " + words[j]);
				}
			}
			Product p = new Product();
			p.setName(sauceTextCode.trim());
			// The code starts equal to the name and changes only if sauceTextTwo has a matching
			// group.
			p.setCode(sauceTextCode.trim());
			p.setAmount(sauceDefaultAmount);
			// A group with no name words, such as one holding only "$2", adds no item, which
			// shifts the positions that the second pass pairs by.
			if (!StringUtil.isBlank(sauceTextCode)) sauceList.add(p);
		}
		
		// 补上备用价格的口味
		
		String[] sauceGroupsTwo = sauceTextTwo.split("  ");
		// k counts only non-blank groups of sauceTextTwo, so its n-th named group gives its code
		// to the n-th list item. Extra groups are ignored, items without a partner keep their name
		// as code, and prices in sauceTextTwo are never read.
		int k = 0;
		for (int i=0; i < sauceGroupsTwo.length; i++) {
			String[] words = sauceGroupsTwo[i].split(" ");
			String sauceTextCode = "";
			for (int j = 0; j < words.length; j++) {
				if (!isPriceText(words[j]) && !isWeightToken(words[j])) {
					sauceTextCode += (" " + words[j]);
				}
			}
			if (!StringUtil.isBlank(sauceTextCode)) {
				if (k < sauceList.size()) {
					Product p = sauceList.get(k);
					p.setCode(sauceTextCode.trim());
				}
				k++;
			}
		}
	}

	public void setCheckNote(String checkNote) {
		this.checkNote = checkNote;
	}

	/**
	 * Inverse of parseSauces: each item is written as two spaces, the name or code, and the amount
	 * when non-zero. For example, Onion (0) and Extra Cheese (1.5) give "  Onion  Extra Cheese
	 * 1.5". Amounts appear as Java doubles such as "1.5" or "2.0" without "$", which isPriceText
	 * still accepts on the way back. An empty list sets both strings to "", and a null list leaves
	 * them unchanged.
	 */
	public void rebuildSauceTexts() {
		
		if (sauceList != null) {
			sauceText = "";
			sauceTextTwo = "";
			for (Product p : sauceList) {
				sauceText += "  " + p.getName();
				if (p.getAmount() != 0) {
					sauceText += " " + p.getAmount();
				}
				sauceTextTwo += "  " + p.getCode();
				if (p.getAmount() != 0) {
					sauceTextTwo += " " + p.getAmount();
				}
				
			}
		}
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public List<Product> getSauceList() {
		return sauceList;
	}

	public void setPrintDesc(String PrintDesc) {
		this.printDesc = PrintDesc;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}

	public List getSubItems() {
		return subItems;
	}

	 public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setMenuNumber(String menuNumber) {
		this.menuNumber = menuNumber;
	}

	public String toString() {
		// Labels follow older names: "allprice" prints totalPrice, "blockid" prints the raw
		// blockSeq, and "iskitprint" prints the kitPrintFlag text.
		return "Order [guid=" + guid + ", menuguid=" + menuGuid + ", desen=" + dishName + ", desch=" + dishDesc
				+ ", qty=" + quantity + ", allprice=" + totalPrice + ", sauceprice=" + sauceCharge
				+ ", nontaxmemo=" + nonTaxMemo + ", id=" + orderId + ", iskitprint=" + kitPrintFlag
				+ ", fired=" + isFired + ", checked=" + isChecked + ", blockid=" + blockSeq +",fatherguid="+fatherGuid + ",isdinner="+isDinner + ",sortid="+sortId
				+",kitdes ="+kitDes+",location="+locationName+",addrstname="+addressName+",crtel="+crTel+",crname;="+crName+",crmark;;="+crMark+"]";
	}

    public Customer getMenuRef(){
      return this.menuRef;
    }

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
    }

	public String getDetailText() {
		return detailText;
	}

	public void setClientTel(String clientTel) {
		this.clientTel = clientTel;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(guid);
		dest.writeString(menuGuid);
		dest.writeString(dishName);
		dest.writeString(dishDesc);
		dest.writeDouble(quantity);
		dest.writeDouble(allPrice);
		dest.writeDouble(totalPrice);
		dest.writeDouble(sauceCharge);
		dest.writeInt(orderType);
		dest.writeString(billNo);
		dest.writeString(billCode);
		dest.writeString(nonTaxMemo);
		dest.writeString(orderId);
		dest.writeString(sauceText);
		dest.writeString(sauceTextTwo);
		dest.writeInt(blockSeq);
		dest.writeInt(printCount);
		
		dest.writeDouble(sauceAmount);
		dest.writeDouble(kitchenAmount);
		dest.writeString(saleMode);
		dest.writeDouble(serviceRate);
		dest.writeString(orderSource);
		dest.writeString(locationName);
		dest.writeString(detailText);
		dest.writeString(serverName);
		dest.writeString(serverCode);
		dest.writeString(kitDes);
		dest.writeString(payNote);
		dest.writeString(tableCode);
		dest.writeString(printerTag);
		dest.writeString(noteText);
		dest.writeString(remarkText);
		dest.writeDouble(editPrice);
		dest.writeDouble(discountRate);
		dest.writeInt(guestCount);
		dest.writeString(printDesc);
		dest.writeString(addressName);
		dest.writeString(crTel);
		dest.writeString(crName);
		dest.writeString(crMark);
	}

	public double getServiceRate() {
		return serviceRate;
	}

	public void setRemarkText(String stationName) {
		this.remarkText = stationName;
	}

	public String getSaleMode() {
		return saleMode;
	}

	public void setKitDes(String kitDes) {
		this.kitDes = kitDes;
	}

	public String getCheckNote() {
		return checkNote;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	private String roomName;
	private int forceEdit;
	private double extraTax;
	private int taxFlag;
	private int state;
	private int sourceFlag;
	private boolean showCheckBox = true;
	private String shopId;
	private String shopName;
	private String customerNo;
	private String postcode;
	private String waiterId;

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public void setSauceName(String sauceName) {
		this.sauceName = sauceName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Server id and serverCode are one field, so setServerId and the parceled serverCode value
	 * replace each other.
	 */
	public String getServerId() {
		return serverCode;
	}

	public void setServerId(String serverId) {
		this.serverCode = serverId;
	}

	public int getShiftId() {
		return shiftId;
	}

	/**
	 * The text order type (HERE, TOGO, DELIVERY, PICKUP) is the ordtype column, held in saleMode;
	 * the int orderType is the item's lb category.
	 */
	public void setOrderType(String orderType) {
		this.saleMode = orderType;
	}

	/** A line not yet given a kitchen sequence is held. */
	public boolean isOnHold() {
		// sequence defaults to 0 and is not parceled, so new lines and lines read from a parcel
		// count as held until setSequence gives a non-zero value; negative values are not held.
		return sequence == 0;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getForceEdit() {
		return forceEdit;
	}

	public double getExtraTax() {
		return extraTax;
	}

	/** Not the line's tax flag (that is printCount, see setHasTax): nothing reads it. */
	public void setTaxFlag(int taxFlag) {
		this.taxFlag = taxFlag;
	}

	public void setHasTax(int hasTax) {
		// Shares printCount with fromMenu's tax value and with getPrintCount, so setting one
		// changes the others.
		this.printCount = hasTax;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public void setPostcode(Object postcode) {
		// Accepts any object and stores its toString text, keeping null as null.
		this.postcode = postcode == null ? null : postcode.toString();
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public void setTerminalNo(String terminalNo) {
		// Stored in taxName, so getTaxName returns the terminal number.
		this.taxName = terminalNo;
	}

	public void setTerminalName(String terminalName) {
		// Stored in printName, so getPrintName returns the terminal name and setPrintName
		// overwrites it.
		this.printName = terminalName;
	}
}
