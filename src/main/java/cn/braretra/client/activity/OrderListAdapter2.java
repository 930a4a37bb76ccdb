/*
 * Binds the activity's order lines to list rows and wires each row's parts to click listeners that
 * call back into this adapter and the activity. Each newly inflated row gets one listener instance
 * per part, and every view created is also kept in checkBoxes and itemViews. Binding a position
 * computes that order's price, sets its lineNo to the position, and stores the order as the tag of
 * the row's clickable parts. That tag is how the listeners find their order. The order list is
 * held by reference.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class OrderListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * getCount and getItem read this list directly, so changes to it show only after
     * notifyDataSetChanged.
     */
    private List<Order> orders;

    StationActivity2 activity;

    /**
     * Every checkbox and row view ever inflated, in creation order. These lists only grow, because
     * recycled views are not added again.
     */
    List<CheckBox> checkBoxes;
    private List<View> itemViews;

    public OrderListAdapter2(StationActivity2 activity, Context context, List<Order> orders) {
        this.activity = activity;
        this.orders = orders;
        this.checkBoxes = new ArrayList<CheckBox>();
        this.itemViews = new ArrayList<View>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The view must carry an Order tag, as set in getView. The method moves the activity's
     * selected row to that order's lineNo, scrolls there, and redraws through whatever adapter the
     * list view holds.
     */
    public void selectOrder(View currentView) {
        Object tag = currentView.getTag();
        Order tagOrder = (Order) tag;
        activity.selectedRow = tagOrder.lineNo;
        activity.orderListView.setSelection(activity.selectedRow);
        ((OrderListAdapter2) activity.orderListView.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder2 holder;
        // A view is inflated and wired only when no recycled view is offered. A recycled view
        // keeps its holder and listeners and is only rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.orderlist_item2, null);
            holder = new OrderViewHolder2(this);
            holder.text = (TextView) convertView.findViewById(R.id.order_list_item_text);
            if("1".equals(PosManager.getMenuLanguage())){
            }
            holder.qty = (TextView) convertView.findViewById(R.id.order_list_item_qty);
            holder.price = (TextView) convertView.findViewById(R.id.order_list_item_price);
            holder.sauce = (TextView) convertView.findViewById(R.id.order_list_item_sauce);
            holder.actionButton = (Button) convertView.findViewById(R.id.order_action_button);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.order_operation_check);

            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.order_list_item_hs);
            holder.midLayout = (LinearLayout) convertView.findViewById(R.id.order_list_item_mid);
            holder.qty.setClickable(true);
            holder.scrollView.setClickable(true);
            holder.midLayout.setOnClickListener(new ItemClickListener(this));
            holder.qty.setOnClickListener(new QtyClickListener(this));
            holder.actionButton.setOnClickListener(new ActionClickListener(this));

            holder.checkBox.setOnClickListener(new CheckClickListener(this));

            convertView.setTag(holder);
            checkBoxes.add(checkBoxes.size(), holder.checkBox);
            this.itemViews.add(this.itemViews.size(), convertView);
        } else {
            holder = (OrderViewHolder2) convertView.getTag();
        }
        // A position past the end is clamped to the last order: position 5 with 4 orders binds
        // index 3. With no orders, the view is returned unbound.
        if (position >= this.orders.size()) {
            position = this.orders.size() - 1;
        }
        if (position < 0 || this.orders.size() <= 0) return convertView;
        Order order = this.orders.get(position);

        // computePrice runs on every bind, before the price fields are read.
        activity.printHelper.computePrice(order);

        // lineNo records the position this order was last bound to; selectOrder and
        // CheckClickListener read it back.
        order.lineNo = position;
        holder.text.setText(PosManager.getOrderName(order));
        holder.qty.setText(StringUtil.formatWithPattern("#0.##", order.getQuantity()));
        holder.price.setText(StringUtil.formatWithPattern("#0.00", order.getTotalPrice()));
        // A non-zero discount rate replaces the shown price with rate times quantity: a rate of
        // 2.5 and a quantity of 3 show 7.50.
        if (order.getDiscountRate() != 0) {
            holder.price.setText(StringUtil.formatWithPattern("#0.00",
                    StringUtil.multiplyPrecise(order.getDiscountRate(), order.getQuantity())));
        }

        // Fired orders are drawn in red with a fired icon. Those whose kitchen print flag contains
        // V, in any case, get space-padded, struck-through text and the second name background.
        // The others get bold text and the normal background.
        if (order.isFired()) {


            Log2.warn("Station", " order:" + order.toString());
            holder.text.setTextColor(Color.RED);
            if (order.hasSauceList()) {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fired_sauce, 0, 0, 0);
            } else {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fired, 0, 0, 0);
            }
            String kitflg = order.getKitPrintFlag();
            // A null flag is treated as empty so the contains check cannot throw.
            if(kitflg==null){
                kitflg = "";
            }
            if(kitflg.toUpperCase().contains("V")){
                holder.text.setText("   "+PosManager.getOrderName(order)+"   ");
                holder.text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.scrollView.setBackgroundResource(R.drawable.bg_order_name2);
            }else{
                holder.text.setText(PosManager.getOrderName(order));
                holder.text.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.text.setTypeface(null, Typeface.BOLD);
                holder.scrollView.setBackgroundResource(R.drawable.bg_order_name);
            }

        } else {
            // Unfired rows reset the paint flags, background and colour because a recycled view
            // may still carry the struck-through look of a fired order.
            holder.text.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.scrollView.setBackgroundResource(R.drawable.bg_order_name);
            holder.text.setTextColor(Color.BLACK);

            if (order.hasSauceList()) {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_sauce, 0, R.drawable.cheng, 0);
            } else {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cheng, 0);
            }
        }


        if (order.hasSauceList()) {
            String sauceText = PosManager.getOrderText(order);

            holder.sauce.setVisibility(View.VISIBLE);
            holder.sauce.setText(sauceText);
        } else {
            holder.sauce.setVisibility(View.GONE);
        }
        // Every clickable part is re-tagged on each bind, so listeners on a recycled view act on
        // the order now shown.
        holder.checkBox.setChecked(order.isChecked());
        holder.checkBox.setTag(order);
        holder.actionButton.setTag(order);
        holder.qty.setTag(order);
        holder.text.setTag(order);
        holder.midLayout.setTag(order);

        // A remark of "no", in any case, turns the price green, and any other remark turns it
        // white. With no remark, a recycled view keeps its previous price colour.
        if (order.getRemarkText() != null) {
            if (order.getRemarkText().toLowerCase().equals("no")) {
                holder.price.setTextColor(Color.GREEN);
            } else {
                holder.price.setTextColor(Color.WHITE);
            }
        }
        // When scrollToEnd is set, the row being bound becomes the highlighted selected row, the
        // old row loses its highlight, and selectedRow points at the last order. The flag is then
        // reset, so only the first bind after it is set does this.
        if (activity.scrollToEnd) {
            if (activity.selectedRowView != null)
                activity.selectedRowView.setBackgroundResource(0);
            activity.selectedRowView = convertView;
            activity.selectedRow = activity.orders.size() - 1;
            activity.selectedRowView.setBackgroundColor(Color.parseColor("#36648B"));

            activity.scrollToEnd = false;
        }

        return convertView;
    }

}
