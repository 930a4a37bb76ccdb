/*
 * Builds one page of the order menu editor: a three-column GridView filled by MenuAdapter with the
 * list cached under the key "C" and this page's index, taken from EditOrderMenuActivity's static
 * service. The index is read from the fragment's arguments, so instances should come from
 * newInstance.
 */
package cn.braretra.client.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.braretra.client.activity.EditOrderMenuActivity;
import cn.braretra.util.Log2;

/**
 * fragment for menu page
 */
public class MenuPageFragment extends Fragment {

	public static MenuPageFragment newInstance(int index) {
		MenuPageFragment f = new MenuPageFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	/**
	 * Falls back to 0 when the argument is missing.
	 */
	public int getIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is built when there is no container to attach it to.
		if (container == null) {
			// No container to attach to, so no view is created.
			return null;
		}
		Log2.warn("EditOrderMenuActivity", "EditMenux Fragment on Create view ...");

		GridView gv = new GridView(getActivity());
      gv.setNumColumns(3);
      gv.setHorizontalSpacing(10);
      gv.setVerticalSpacing(5);

      // The index is turned into a string key, so page 2 asks for getCachedList("C", "2").
      gv.setAdapter(new MenuAdapter(getActivity(), EditOrderMenuActivity.service.getCachedList("C", "" + getIndex())));

		return gv;
	}
}
