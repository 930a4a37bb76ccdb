/*
 * Builds reminder slips and sends them to kitchen locations on a worker thread, but only when
 * AppSettings.autoConnectServer is on. For each letter in activity.letters, filled by
 * buildLetterList, it gathers the selected orders whose location name contains that letter, or all
 * selected orders for "X". Each slip holds the table number, dish lines, reminder text, server
 * name and print time, and goes to DbService.sendInfoToKitchen tagged with the letter. The passed
 * order is returned, or null if any step threw, and that result reaches the empty onPrintDone
 * hook.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class PrintCuiTask extends AsyncTask<OrderChange, Void, Order>
{
    PrintCuiTask(CuiOrderActivity activity) {
        this.activity = activity;
    }

    protected Order printOrders(OrderChange params[]) {
        OrderChange orderChange = params[0];
        Order order = orderChange.order;

        try {
            if (AppSettings.autoConnectServer) {
                // toLocaleString formats with the device locale, so the printed time format can
                // differ between devices.
                String printTime = Calendar.getInstance().getTime().toLocaleString();

                String server = "";
                try {
                    // A null from getPosInfo is caught here, leaving the server name empty instead
                    // of aborting the whole print.
                    server = PosManager.getPosInfo().description;
                } catch (NullPointerException e) {
                }

                activity.buildLetterList();

                // One list is reused and cleared for each letter, so each slip holds only that
                // letter's orders.
                List<Order> printOrders = new ArrayList();
                for (String str : activity.letters) {
                    printOrders.clear();
                    for (Order buyOrder : activity.selectedOrders) {
                        String ticket = buyOrder.getLocationName();
                        // A null or blank location is replaced by an empty string so the contains
                        // check below cannot throw.
                        if (StringUtil.isBlank(ticket)) {
                            ticket = "";
                        }


                        // Example: with letters {"A","X"}, an order located at "AB" goes on both
                        // slips, while one at "C" goes only on the "X" slip.
                        if (!ticket.contains(str) && !str.equals("X")) continue;


                        printOrders.add(buyOrder);
                    }

                    StringBuilder builder = new StringBuilder();
                    String title = "<CENTER><FONT01110>***" + activity.getString(R.string.cui_notice) + "***\n";
                    String tableStr = "<FONT01110>" + activity.getString(R.string.billt_tab_no) + ":" + activity.tableNo + "\n";
                    String dishes = "";
                    for (int i = 0; i < printOrders.size(); ++i) {
                        // The description is added on a second line only when it is non-blank and
                        // differs from the dish name. Otherwise only the name is printed.
                        String dishName = StringUtil.pickString(StringUtil.isNotBlank(printOrders.get(i).getDishDesc())
                                && !printOrders.get(i).getDishName().equals(printOrders.get(i).getDishDesc()),
                                printOrders.get(i).getDishName() + "\n" + printOrders.get(i).getDishDesc(),
                                printOrders.get(i).getDishName());
                        dishes += dishName + "\n";
                    }

                    String dishesStr = "<FONT01110>" + activity.getString(R.string.caipin) + ":" + dishes + "\n";
                    String remark = "<FONT01110>" + activity.getString(R.string.cui_beizhu) + ":" + orderChange.cuiText + "\n";
                    String splitstring = StringUtil.repeat("-", 46) + "\n";


                    String waiter = activity.getString(R.string.print_bill_server) + ":" + server + "\n";
                    String time = activity.getString(R.string.time) + ":" + printTime + "  LOC:" + str + "\n";

                    builder.append(title).append("<LEFT>").append(tableStr).append(dishesStr).append(remark).append("<FONT00000>").
                            append(splitstring).append(waiter).append(time).append("<CUTPAGE>");

                    // Sent once per letter, even when no order matched that letter.
                    DbService.sendInfoToKitchen(builder.toString(), str);
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining letters and makes the result null. Slips already
            // sent for earlier letters are not withdrawn.
            e.printStackTrace();
            order = null;
        }

        return order;
    }

    /**
     * Runs on the UI thread with the print result. It does nothing here and exists as an override
     * point.
     */
    protected void onPrintDone(Order result) {
    }

    @Override
    protected Order doInBackground(OrderChange params[]) {
        return printOrders(params);
    }

    @Override
    protected void onPostExecute(Order result) {
        onPrintDone(result);
    }

    final CuiOrderActivity activity;
}
