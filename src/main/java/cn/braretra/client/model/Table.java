/*
 * Describes one table on a floor plan: its ids, label, status, printed flag, grid position and
 * control text. Static helpers choose a status icon and find a table by grid cell. Only floorId,
 * tabId, tabLabel, tableStatus and tabControl are parceled, in that order, so row, col,
 * printedFlag and isOpen return to their defaults on the receiving side.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

import java.util.List;

public class Table implements Parcelable {
	public final static Parcelable.Creator CREATOR = new TableCreator();

	private boolean isOpen = false;
	private String floorId;//楼层号
	private String tabId;
	private String tabLabel;
	private String tableStatus;
	private String printedFlag;
	private int row;
	private int col;
	private String tabControl;

	public String getTabLabel() {
		return tabLabel;
	}
	public void setTabLabel(String tabLabel) {
		this.tabLabel = tabLabel;
	}
	public String getTabId() {
		return tabId;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	public String getTableStatus() {
		return tableStatus;
	}
	public void setTableStatus(String tableStatus) {
		this.tableStatus = tableStatus;
	}
	public String getPrintedFlag() {
		return printedFlag;
	}
	public void setPrintedFlag(String printedFlag) {
		this.printedFlag = printedFlag;
	}
	public String getFloorId() {
		return floorId;
	}
	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}
	public String getTabControl() {
		return tabControl;
	}
	public void setTabControl(String tabControl) {
		this.tabControl = tabControl;
	}
	//Implement Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	public Table(){};

	/**
	 * Reads in the same order writeToParcel writes, so both must change together.
	 */
	Table(Parcel in){
		this.floorId=in.readString();
		this.tabId=in.readString();
		this.tabLabel=in.readString();
		this.tableStatus=in.readString();
		this.tabControl=in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.floorId);
		dest.writeString(this.tabId);
		dest.writeString(this.tabLabel);
		dest.writeString(this.tableStatus);
		dest.writeString(this.tabControl);
	}

	/**
	 * Uses the "_yuan" icon set when the lowercased first argument contains ",y", which also
	 * covers ",yuan", and the plain set otherwise. Both branches test the status in the same
	 * order. MORE and PAID come first. Next, any non-blank status with a printedFlag that is
	 * non-empty and not "0" shows get-check, so "SENT_ALL" with flag "1" shows get-check. An empty
	 * status shows free, and null or unknown statuses fall to the order icon.
	 */
	public static int pickTableIcon(String isYuan,String printedFlag/*已打单后*/,String s) {
	    int imgRes = R.drawable.table_getcheck;
	    // Nulls become "" so the contains and length calls below need no null checks.
	    if(isYuan == null ) isYuan ="";
	    if(printedFlag == null ) printedFlag ="";
		if (isYuan.toLowerCase().contains(",yuan")|| isYuan.toLowerCase().contains(",y")) {
			if ("MORE".equals(s)) {
				imgRes = R.drawable.table_more_yuan;
			} else if ("PAID".equals(s)) {
				imgRes = R.drawable.table_paid_yuan;
			} else if (!StringUtil.isBlank(s) && printedFlag.length()>0 && !printedFlag.equals("0") ) {
				imgRes = R.drawable.table_getcheck_yuan;
			} else if ("SENT_PART".equals(s)) {
				imgRes = R.drawable.table_sendpart_yuan;
			} else if ("GETCHECK".equals(s)) {
				imgRes = R.drawable.table_getcheck_yuan;
			} else if ("SENT_ALL".equals(s)) {
				imgRes = R.drawable.table_sendall_yuan;
			} else if ("ORDER".equals(s)) {
				imgRes = R.drawable.table_order_yuan;
			} else if ("".equals(s)) {
				imgRes = R.drawable.table_free_yuan;
			} else if ("RESERVATION".equals(s)) {
				imgRes = R.drawable.table_reservation_yuan;
			} else if ("SERVE_END".equals(s)) {
				imgRes = R.drawable.table_all_serviced_yuan;
			} else if ("SERVE_FIRST".equals(s)) {
				imgRes = R.drawable.table_serviced_yuan;
			} else {
				imgRes = R.drawable.table_order_yuan;
			}

		} else {
			if ("MORE".equals(s)) {
				imgRes = R.drawable.table_more;
			} else if ("PAID".equals(s)) {
				imgRes = R.drawable.table_paid;
			} else if (!StringUtil.isBlank(s)&& printedFlag.length()>0&& !printedFlag.equals("0")) {
				imgRes = R.drawable.table_getcheck;
			} else if ("SENT_PART".equals(s)) {
				imgRes = R.drawable.table_sendpart;
			} else if ("GETCHECK".equals(s)) {
				imgRes = R.drawable.table_getcheck;
			} else if ("SENT_ALL".equals(s)) {
				imgRes = R.drawable.table_sendall;
			} else if ("ORDER".equals(s)) {
				imgRes = R.drawable.table_order;
			} else if ("".equals(s)) {
				imgRes = R.drawable.table_free;
			} else if ("RESERVATION".equals(s)) {
				imgRes = R.drawable.table_reservation;
			} else if ("SERVE_END".equals(s)) {
				imgRes = R.drawable.table_all_serviced;
			} else if ("SERVE_FIRST".equals(s)) {
				imgRes = R.drawable.table_serviced;

			} else {
				imgRes = R.drawable.table_order;
			}
		}
    	return imgRes;
    }

    /**
     * Scans in list order and returns the first table whose row and col both match, or null. Each
     * element is cast to Table, so the list must hold only Table objects.
     */
    public static Table findTable(List list,  int row, int col){
    	Table gir=null;
		for (Table r:(List<Table>) list) {
			if(r.getRow()==row && r.getCol()==col){
				gir=r;
				break;
			}
		}
    	return gir;
    }
	public  int getRow() {
		return this.row;
	}
	public  int getCol() {
		return this.col;
	}
	public void setRow(int row) {
		this.row=row;
	}
	public void setCol(int col) {
		this.col=col;
	}

	/**
	 * 订单状态是否空
	 * @return
	 */
	public boolean isTableFree() {
		// A blank status counts as free, in line with pickTableIcon showing the free icon for an
		// empty status.
		return StringUtil.isBlank(this.tableStatus);
	}

	@Override
	public String toString() {
		return "Table [tabid=" + this.tabId + ", tablestatus=" + this.tableStatus + ", isprinted=" + printedFlag + ", row=" + row +
				", col=" + col + ", floorid=" + floorId + ", tabcontrol=" + tabControl + "]";
	}


}
