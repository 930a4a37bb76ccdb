/*
 * Runs a menu search on each text change in the search popup. Matches appear as a result list or,
 * in menu panel mode, as a gallery.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

import java.util.List;

class StationSearchWatcher implements TextWatcher {

	final
	StationActivity activity;

	StationSearchWatcher(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final EditText inputSearch = (EditText) activity.searchPopup
				.getContentView().findViewById(R.id.input_search_keyword);
		// Reads the popup's field itself and trims it, so input of only spaces runs no search.
		String text = inputSearch.getText().toString().trim();

		Log2.info("Station", "search for:" + text);

		if (text.length() >= 1) {
			List filteredMenus = activity
					.findMenux(text);
			// With no matches, the results already shown stay as they were and the popup stays
			// open.
			if (filteredMenus.size() > 0) {
				if (!activity.menuPanelMode) {
					activity.showMenuxResults(filteredMenus);
				} else {
					activity.showGalleryList(filteredMenus);
				}
				
				// 结果很少时关闭搜索弹窗
				if (filteredMenus.size() >= 1 && filteredMenus.size() <= 2) {
					// For example, typing "ab" that matches two items closes the popup right after
					// showing them.
					activity.searchPopup.dismiss();
				}
			}
		}
	}

}
