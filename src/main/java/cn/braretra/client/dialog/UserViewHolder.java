/*
 * Holds a row's two TextViews so UserListAdapter can refill recycled rows without looking them up
 * again.
 */
package cn.braretra.client.dialog;

import android.widget.TextView;

public final class UserViewHolder {
	final LoginDialogFragment owner;

	public UserViewHolder(LoginDialogFragment owner) {
		this.owner = owner;
	}

	public TextView userIdView;
	public TextView userNameView;
}
