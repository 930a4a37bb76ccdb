/*
 * Handles a tap on a row of the login user list. It records the row position, redraws the list,
 * and copies the tapped row's user id text into the login id field and into the fragment's
 * selectedUserId.
 */
package cn.braretra.client.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

class UserItemClickListener implements OnItemClickListener {
	final LoginDialogFragment owner;
	private final TextView userid;

	UserItemClickListener(LoginDialogFragment owner, TextView userid) {
		this.owner = owner;
		this.userid = userid;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.selectedPosition = position;
		// Redraws the rows after selectedPosition changes.
		owner.userAdapter.notifyDataSetChanged();
		// Reads the id from the tapped row's view rather than from userItems, so it matches
		// exactly what the row shows.
		owner.selectedUserView = (TextView) view.findViewById(R.id.text__item_login_userid);
		userid.setText(owner.selectedUserView.getText().toString());
		owner.selectedUserId = owner.selectedUserView.getText().toString();
	}
}
