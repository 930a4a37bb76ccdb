/*
 * Lists the "C" floor entries from EditOrderMenuActivity's shared service as a single-choice list
 * and keeps the menu page beside it in step with the checked row. On attach it registers itself
 * with the host as the RefreshListener, so the host's refresh calls rebuild the adapter and check
 * the remembered position again. The chosen position survives recreation through the "curChoice"
 * key in the saved state.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import cn.braretra.client.dialog.MenuPageFragment;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

public class EditCatxFragment extends ListFragment implements
		RefreshListener {

	@Override
	public void onAttach(Activity activity) {
		// After super, the host is cast to EditOrderMenuActivity, so attaching to any other
		// activity throws ClassCastException.
		super.onAttach(activity);
		((EditOrderMenuActivity) getActivity())
				.setServiceListener((RefreshListener) this);
	}

	@Override
	public void onListItemClick(ListView lv, View v, final int position, long id) {
		selectPosition(position);
	}

	@Override
	public void refresh() {
		setListAdapter(new CatxListAdapter(getActivity(),
				EditOrderMenuActivity.service.getFloorList("C")));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Re-applies selectedPosition after each rebuild, so a choice restored in
		// onActivityCreated is checked again on the next refresh.
		selectPosition(selectedPosition);
	}

	/**
	 * Stores the position, checks that row and then compares it with the page in
	 * R.id.edit_menux_fragment; for example, tapping row 3 while page 3 is shown only checks the
	 * row.
	 */
	private void selectPosition(final int position) {
		selectedPosition = position;
		getListView().setItemChecked(position, true);
		MenuPageFragment details = (MenuPageFragment) getFragmentManager()
				.findFragmentById(R.id.edit_menux_fragment);
		Log2.warn("EditCatxFragment", "show position " + position
				+ " fragment" + details);

		// only swap in a new page when the shown one is for another position
		if (details == null || details.getIndex() != position) {
			details = MenuPageFragment.newInstance(position);

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.edit_menux_fragment, details);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log2.warn("EditOrderMenuActivity",
				"CatxFragement onActivityCreated...");

		if (savedInstanceState != null) {
			// Falls back to the first row when the key is absent.
			selectedPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", selectedPosition);
	}

	int selectedPosition = 0;
}
