/*
 * Adapter for a checkable list whose checked states live in the activity's selectedLocations array
 * rather than in the adapter. The listeners share and change the same array. toggle flips an
 * entry, and a following notifyDataSetChanged redraws the rows from it.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.braretra.client.waitab610.R;

import java.util.List;

public class CheckableListAdapter extends BaseAdapter {  
	final OpenitemActivity activity;
    private int checkedIndex = -1;
    private LayoutInflater inflater;  
    
    private List items;  
   
    /**
     * The array is created at the item count only when the activity has none yet. A kept array
     * must match the item count, or getView indexes past its end.
     */
    public CheckableListAdapter(OpenitemActivity activity,Context context,List items) {  
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        
          this.items = items;  
          
          if(this.activity.selectedLocations==null){
        	  this.activity.selectedLocations = new boolean[items.size()];
          }
          
       
    }
    
    /**
     * Flips the stored state only. The caller must refresh the list to show the change.
     */
    public void toggle(int position){
    	
      activity.selectedLocations[position] = !activity.selectedLocations[position];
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
    /**
     * Rows are inflated once and tagged with a holder so later binds skip findViewById. Items must
     * be CharSequence, and each row's check mark is set from the shared array on every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {  
        CheckableViewHolder holder;  
        if (convertView == null) {  
              holder = new CheckableViewHolder(this);  
              convertView = inflater.inflate(R.layout.simple_list_item_single_choice, null);  
              convertView.setTag(holder);  
              holder.checkedText = (CheckedTextView) convertView.findViewById(R.id.simple_list_item);
        } else {  
              holder = (CheckableViewHolder) convertView.getTag();  
        }  
        holder.checkedText.setText((CharSequence)items.get(position));
        holder.checkedText.setChecked(activity.selectedLocations[position]);

        return convertView;  
  } 
}
