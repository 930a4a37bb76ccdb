/*
 * Keeps the order's price, quantity and total in step with the two inputs. After any edit it
 * reparses both fields and hands their product to the activity.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.braretra.util.Log2;

class AmountTextWatcher implements TextWatcher{
	final EditOrderActivity activity;
	AmountTextWatcher(EditOrderActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
        double price=0;
        double qty = 0;
        
        // A blank or non-numeric field, such as a cleared quantity while typing, returns early and
        // leaves the stored price, quantity and total as they were.
        try{
            price = Double.parseDouble(activity.priceInput.getText().toString());
            qty =  Double.parseDouble(activity.qtyInput.getText().toString());
        }
        catch(NumberFormatException e){
            return;
        }
        activity.price = price;
        activity.qty = qty;
        // For example, price 2.5 and quantity 4 show a total of 10.0.
        activity.showTotals(price * qty);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		Log2.warn("EditOrderActivity", "s:"+s+" ,start:"+start+",before:"+before+",count:"+count);
		
	}
}
