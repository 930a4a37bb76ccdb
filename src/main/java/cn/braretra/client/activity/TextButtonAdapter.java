/*
 * Adapter that renders each string item as a bold, centred, single-line text button built in code
 * rather than inflated. Rows are recycled through the view tag.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

import java.util.List;

class TextButtonAdapter extends BaseAdapter {  
	final OpenitemActivity activity;
    private final LayoutInflater inflater;
    private Context context;
    private List items;  
   
    public TextButtonAdapter(OpenitemActivity activity,Context context,List items) {  
        this.activity = activity;
        this.context = context;
        this.items = items;            
        // Views are built from this context, which must be the one whose theme and resources the
        // list should use.
        inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
  
    public int getCount() {  
          return items.size();
    }
  
    public Object getItem(int item) {  
          return items.get(item); 
    }
    public long getItemId(int id) {  
        return id;
  }
    public View getView(int position, View convertView, ViewGroup parent) {  
        TextView holder;  

   	    // A new row gets its full styling once. The text size is 18 scaled units, while the height
   	    // (50) and the padding are in pixels.
   	    if (convertView == null) {
   	    	holder = new TextView(context);
   	    	holder.setBackgroundResource(R.drawable.catx_btn_0_normol);
   	        
   	    	holder.setSingleLine(true);
   	    	holder.setTextSize(18);
   	    	holder.setTypeface(null, Typeface.BOLD);
   	    	holder.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
   	    	holder.setPadding(2, 2, 2, 2);
   	    	holder.setHeight(50);
   	    	holder.setTextColor(Color.BLACK);
   	    	// The view is tagged with itself, so getTag on a recycled row returns the same
   	    	// TextView.
   	    	holder.setTag(holder);
   	    	convertView = holder;
   	    }
   	    else{
   	    	holder = (TextView) convertView.getTag();
   	    }
   	    // Items must be CharSequence, since each one is cast before it is shown.
   	    holder.setText((CharSequence)items.get(position));
   	    // The padding is set again on every bind, so a recycled row always keeps the 2-pixel
   	    // padding.
   	    convertView.setPadding(2, 2, 2, 2);
   	    return convertView;
    }
}
