/*
 * List adapter that shows each ServiceType as one line of text. The name shown depends on the
 * current menu language.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.ServiceType;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

import java.util.List;

class CatxListAdapter2 extends BaseAdapter {  
    private final LayoutInflater inflater;
    /**
     * Raw list whose elements must be ServiceType, since getView casts each one.
     */
    private final List items;  
   
    public CatxListAdapter2(Context context,List items) {  
        inflater = LayoutInflater.from(context);
      this.items = items;            
    }
  
    public int getCount() {  
          return items.size();
    }
  
    public Object getItem(int item) {  
          return items.get(item); 
    }
    /**
     * The row id is just the position.
     */
    public long getItemId(int id) {  
        return id;
  }
    /**
     * A recycled convertView is reused as it is, and a new row is inflated only when none is
     * given. The row layout's root must be a TextView, because the view itself is cast and used as
     * the holder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {  
        TextView holder;  
        if (convertView == null) {  
              convertView = inflater.inflate(R.layout.edit_catx_list_item, null); 
             
        } 
       ServiceType theItem = (ServiceType)items.get(position);
        holder =  (TextView)convertView;
        // Menu language "1" (English) shows the English name; any other the alternate (Chinese) one.
        String itemName = "1".equals(PosManager.getMenuLanguage()) ? theItem.getDisplayType():theItem.getAltDisplayType();
        holder.setText(itemName);
        
        
        return convertView;  
    }
}
