/*
 * Watches the search box in StationActivity2's search popup and runs a menu search on each text
 * change.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

import java.util.List;

class SearchTextWatcher implements TextWatcher{
	SearchTextWatcher(StationActivity2 stationActivity2) {
		this.activity = stationActivity2;
	}
	final StationActivity2 activity;
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the trimmed text from the popup's input field rather than from the CharSequence
		// argument.
		String keyword = ((EditText)activity.searchPopup.getContentView().findViewById(R.id.input_search_keyword)).getText().toString().trim();
		Log2.info("Station", "search for:"+keyword);
		
		// Searching starts at three characters after trimming. The popup closes when the search
		// returns one or two items: two matches close it, while zero or three keep it open.
		if (keyword.length() >= 3) {
			List searchResults = activity.searchMenuItems(keyword);
			if (searchResults.size() > 0 && searchResults.size() >= 1 && searchResults.size() <= 2) {
				activity.searchPopup.dismiss();
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
