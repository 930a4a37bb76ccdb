/*
 * Shows the login accounts from the fragment's userItems maps, one row per map, with the user id
 * and a label. The label is built by StringUtil.pickString from whether the username is blank, a
 * username form and a user id form. It carries a "* " prefix when the stored password is not blank
 * and differs from md5Hex(""); otherwise it carries three spaces. Rows reuse their views through
 * UserViewHolder tags.
 */
package cn.braretra.client.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

import java.util.Map;

public class UserListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	final LoginDialogFragment owner;

	public UserListAdapter(LoginDialogFragment owner, Context ctx) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// Reads owner.userItems at call time, so refreshUserList must have built it before the
		// list asks for rows.
		return owner.userItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return constants; row data is always read from owner.userItems by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		// A new row has its two TextViews looked up once and stored in a holder tagged on the
		// view; recycled views get that holder back from the tag.
		if (convertView == null) {
			holder = new UserViewHolder(owner);
			convertView = this.inflater.inflate(R.layout.login_dialog_item, null);
			holder.userIdView = ((TextView) convertView
					.findViewById(R.id.text__item_login_userid));
			holder.userNameView = ((TextView) convertView
					.findViewById(R.id.text__item_login_username));

			convertView.setTag(holder);
		} else {
			// get holder back
			holder = (UserViewHolder) convertView.getTag();
		}
		holder.userIdView.setText((String) ((Map) owner.userItems.get(position)).get("userid"));
		if (StringUtil.isNotBlank("" + ((Map) owner.userItems.get(position)).get("password"))) {
			// A row whose stored password is not blank and is not md5Hex("") gets "* " before its
			// username or user id form.
			if (!("" + ((Map) owner.userItems.get(position)).get("password")).equals(StringUtil
					.md5Hex(""))) {
				holder.userNameView.setText(StringUtil.pickString(
						StringUtil.isNotBlank("" + ((Map) owner.userItems.get(position))
								.get("username")),
						"* " + ((Map) owner.userItems.get(position)).get("username"),
						"* " + ((Map) owner.userItems.get(position)).get("userid")));
			} else {
				// A stored password equal to md5Hex("") is treated like a blank one, so the label
				// gets three spaces instead of "* ".
				holder.userNameView.setText(StringUtil.pickString(
						StringUtil.isNotBlank("" + ((Map) owner.userItems.get(position))
								.get("username")),
						"   " + ((Map) owner.userItems.get(position)).get("username"),
						"   " + ((Map) owner.userItems.get(position)).get("userid")));
			}
		} else {
			holder.userNameView.setText(StringUtil.pickString(
					StringUtil.isNotBlank("" + ((Map) owner.userItems.get(position))
							.get("username")),
					"   " + ((Map) owner.userItems.get(position)).get("username"),
					"   " + ((Map) owner.userItems.get(position)).get("userid")));
		}
		return convertView;
	}
}
