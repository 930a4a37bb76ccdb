/*
 * Turns one Menux into up to four option rows, each a map with "cname", "ename", "price" and
 * "blockId", and writes the chosen row back into the Menux. buildItems stores its result as items,
 * which createAdapter's ItemAdapter shows. fillItem calls fillNames first, then copies the row's
 * sort index, price and names into the Menux. englishFirst is read once, when the builder is
 * created.
 */
package cn.braretra.client.menu;

import android.content.Context;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemBuilder {
	private Context context;

	private List items;

	/**
	 * Set when PosManager.getMenuLanguage() returns "1". ItemAdapter then shows "ename" first.
	 */
	boolean englishFirst = "1".equals(PosManager.getMenuLanguage());

	public MenuItemBuilder(Context context) {
		if(this.context == null)
			this.context = context;
	}

	public ItemAdapter createAdapter(Context context, List items) {
		return new ItemAdapter(this, context, items);
	}
	
	/**
	 * A null input becomes "", and every "(", ")" and "," is removed, so "Rice (L)," becomes "Rice
	 * L".
	 */
	public String stripBrackets(String s) {
		s = s == null ? "" : s;
		return s.replace("(", "").replace(")", "").replace(",", "");
	}

	/**
	 * Created empty on first use, so callers never get null.
	 */
	public List getItems() {
		if(items == null)
			items = new ArrayList();
		return items;
	}

	/**
	 * The items is up to 4 elements.
	 */
	public List buildItems(Menux menux) {
		
		// listf holds the "ename" value of each row added so far. A later row whose "ename"
		// matches one of them is skipped.
		List items = new ArrayList();
		Map item = new HashMap();
		List listf = new ArrayList();
		int optn = menux.getOptn();
		
		item.put("cname", StringUtil.defaultIfBlank(menux.getC1(), ""));
		item.put("ename", StringUtil.defaultIfBlank(menux.getExtra1(), ""));
		item.put("price", menux.getP1());
		// blockId depends on optn: above 2 the first two rows get "4" and "5", otherwise "2" and
		// "3". Rows three and four always get "6" and "7".
		item.put("blockId", StringUtil.pickString(optn > 2, "4", "2"));
		// A row is kept only if its c or extra text is non-blank after stripBrackets. A c1 of "()"
		// with a null extra1 counts as blank, so that row is dropped.
		if (!StringUtil.isBlank(stripBrackets(menux.getC1())) || (!StringUtil.isBlank(stripBrackets(menux.getExtra1())))) {
			items.add(item);
			listf.add(StringUtil.defaultIfBlank( menux.getExtra1(), ""));
		}
		
		item = new HashMap();
		item.put("cname", StringUtil.defaultIfBlank(menux.getC2(), ""));
		item.put("ename", StringUtil.defaultIfBlank(menux.getExtra2(), ""));
		item.put("price", menux.getP2());
		item.put("blockId", StringUtil.pickString(optn > 2, "5", "3"));
		if (!StringUtil.isBlank(stripBrackets(menux.getC2())) || (!StringUtil.isBlank(stripBrackets(menux.getExtra2())))) {
			// The row is added only if its "ename" is not already in listf. Two rows with blank
			// "ename" both store "", so only the first of them is kept.
			boolean b = true ;
			for (String l : (List<String>)listf) {
				if(l.equals(StringUtil.defaultIfBlank( menux.getExtra2(), ""))){
					b = false;
				}
				
			}
			if (b) {
				items.add(item);
				listf.add(StringUtil.defaultIfBlank( menux.getExtra2(), ""));
			}
		}
		// Rows three and four are built only when optn is above 3. With optn 4 the blockIds are 4,
		// 5, 6 and 7.
		if (optn > 3) {
			item = new HashMap();
			item.put("cname", StringUtil.defaultIfBlank(menux.getC3(), ""));
			item.put("ename", StringUtil.defaultIfBlank(menux.getExtra3(), ""));
			item.put("price", menux.getP3());
			item.put("blockId", "6");
			if (!StringUtil.isBlank(stripBrackets(menux.getC3())) || (!StringUtil.isBlank(stripBrackets(menux.getExtra3())))) {
				
				boolean b = true ;
				for (String l : (List<String>)listf) {
					if(l.equals(StringUtil.defaultIfBlank( menux.getExtra3(), ""))){
						b = false;
					}
					
				}
				if (b) {
					items.add(item);
					listf.add(StringUtil.defaultIfBlank( menux.getExtra3(), ""));
				}
			}
			
			item = new HashMap();
			item.put("cname", StringUtil.defaultIfBlank(menux.getC4(), ""));
			item.put("ename", StringUtil.defaultIfBlank(menux.getExtra4(), ""));
			item.put("price", menux.getP4());
			item.put("blockId", "7");
			if (!StringUtil.isBlank(stripBrackets(menux.getC4())) || (!StringUtil.isBlank(stripBrackets(menux.getExtra4())))) {
				boolean b = true ;
				for (String l : (List<String>)listf) {
					if(l.equals(StringUtil.defaultIfBlank( menux.getExtra4(), ""))){
						b = false;
					}
					
				}
				if (b) {
					items.add(item);
					listf.add(StringUtil.defaultIfBlank( menux.getExtra4(), ""));
				}
			}
		}
		
		setItems(items);
		return items;
	}
	
	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * Changes the Menux kitchen description from the row at position. With commas, the text is
	 * split, empty pieces are dropped, and position is clamped to the last piece: "A,,B" with
	 * position 3 gives "B". Without commas, one row name is appended with no separator.
	 */
	public void fillNames(Menux menux, int position, List items) {
		if(menux.getKitchenDesc()!=null && ((Map)items.get(position)).get("ename")!=null){
			if(menux.getKitchenDesc().contains(",")){
				String[] strs = menux.getKitchenDesc().split(",");
				List non = new ArrayList();
				
				if(strs.length > 0) {
					for(int m =0 ; m<strs.length; m++) {
						if(!strs[m].equals("")){
							non.add(strs[m]);
						}
			        }
					position = position > non.size()-1 ? non.size()-1 : position;
					menux.setKitchenDesc((String) non.get(position));
				                

				}
			}else{
				// If the description has multibyte characters, the appended name is "ename" when
				// it has them, else "cname" when it has them, else "ename". The else branch
				// prefers a name without multibyte characters, in the same order.
				if((StringUtil.hasMultiByteChars(menux.getKitchenDesc()))){
					if(StringUtil.hasMultiByteChars(((Map)items.get(position)).get("ename").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("ename").toString());
					}else if(StringUtil.hasMultiByteChars(((Map)items.get(position)).get("cname").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("cname").toString());
					}else if(!StringUtil.hasMultiByteChars(((Map)items.get(position)).get("ename").toString()) &&!StringUtil.hasMultiByteChars(((Map)items.get(position)).get("cname").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("ename").toString());
					}
				}else{
					if(!StringUtil.hasMultiByteChars(((Map)items.get(position)).get("ename").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("ename").toString());
					}else if(!StringUtil.hasMultiByteChars(((Map)items.get(position)).get("cname").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("cname").toString());
					}else if(StringUtil.hasMultiByteChars(((Map)items.get(position)).get("ename").toString()) &&StringUtil.hasMultiByteChars(((Map)items.get(position)).get("cname").toString())){
						menux.setKitchenDesc(menux.getKitchenDesc()+((Map)items.get(position)).get("ename").toString());
					}
					
				}

			}
		}
	}

	public void fillItem(Menux menux, int position, List items) {
		fillNames(menux, position, items);
	
		Log2.debug("position", position+"");
		
		// The sort index is taken from blockId only when optn is below 3 or above 3. With optn 3
		// the existing sort index is kept.
		if(menux.getOptn() < 3) {
			menux.setSortIndex(StringUtil.parseIntOrZero("" + ((Map)items.get(position)).get("blockId")));
		}
		if(menux.getOptn() > 3) {
			menux.setSortIndex(StringUtil.parseIntOrZero("" + ((Map)items.get(position)).get("blockId")));
		}
		menux.setPrice(StringUtil.parseDoubleOrZero("" + ((Map)items.get(position)).get("price").toString()));
		// Both texts are built before either setter runs, so the short description falls back to
		// the old desen. With desen "Soup", a blank short description, "ename" "Large" and a blank
		// "cname", both become "Soup Large".
		String desen = menux.getDesen()+" "+StringUtil.defaultIfBlank(((Map)items.get(position)).get("ename").toString(),((Map)items.get(position)).get("cname").toString());
		String dssent = StringUtil.defaultIfBlank(menux.getShortDescription(), menux.getDesen())+" "+StringUtil.defaultIfBlank(((Map)items.get(position)).get("cname").toString(),((Map)items.get(position)).get("ename").toString());
		menux.setDesen(desen);
		menux.setShortDescription(dssent);
	}
}
