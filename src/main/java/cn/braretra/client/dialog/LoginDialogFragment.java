/*
 * Builds the login dialog. It loads saved accounts through LoginDatabaseHelper, turns them into
 * maps shown by UserListAdapter, and lets a tap on a row fill the user id field through
 * UserItemClickListener. When PosManager has no POS info yet, the fields are prefilled from the
 * user stored in AppSettings. On OK, LoginClickListener sends the typed id and password to the
 * host. The adapter and the click listener read this fragment's userItems, userAdapter and
 * selectedPosition directly, so refreshUserList must run after userListView is set.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.model.Account;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDialogFragment extends DialogFragment {

	public static LoginDialogFragment newInstance(int title) {
		LoginDialogFragment frag = new LoginDialogFragment();
		// Supply title input as an argument.
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	protected ListView userListView;
	/**
	 * -1 means no row has been tapped; UserItemClickListener sets it to the tapped position.
	 */
	protected int selectedPosition = -1;
	TextView selectedUserView;
	/**
	 * Maps built by buildUserData; UserListAdapter reads this list for its row count and row text.
	 */
	List userItems;
	UserListAdapter userAdapter;

	List users = null;
	String selectedUserId = "";
	private LoginDatabaseHelper userDb = null;

	/**
	 * Needs users to be loaded first. Each Account becomes a map with userid (name), username
	 * (description) and password (code), kept in the same order as users; an empty users list
	 * gives an empty result.
	 */
	private List buildUserData() {
		List data = new ArrayList();

		for (int i = 0; i < users.size(); i++) {
			Log.i("LoginAlertDialogFragment", "userid:" + ((Account) users.get(i)).getName());
			Map map = new HashMap();
			map.put("userid", ((Account) users.get(i)).getName());
			map.put("username", ((Account) users.get(i)).getDescription());
			map.put("password", ((Account) users.get(i)).getCode());
			data.add(map);
		}
		return data;
	}

	// Build the dialog and return it
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		userDb = new LoginDatabaseHelper(getActivity().getApplicationContext());
		users = new ArrayList();
		// The empty list is replaced by whatever loadLogins returns, and the helper is closed
		// straight after loading.
		users = userDb.loadLogins();
		userDb.close();
		int title = getArguments().getInt("title");
		LayoutInflater factory = getActivity().getLayoutInflater();
		View view = factory.inflate(R.layout.login_dialog, null);

		TextView userid = (TextView) view.findViewById(R.id.input_userid);
		// Raw input type 2 is InputType.TYPE_CLASS_NUMBER, so both fields bring up a numeric
		// keyboard.
		userid.setRawInputType(2);
		TextView password = (TextView) view.findViewById(R.id.input_password);
		password.setRawInputType(2);
		// Cleared first, so the fields stay empty unless the saved-user branch below fills them.
		userid.setText("");
		password.setText("");

		if (PosManager.getPosInfo() == null) {
			Account user = AppSettings.loadUserInfo(getActivity());
			if (user != null) {
				userid.setText(user.name);
				password.setText(user.code);
			}
		}

		userListView = (ListView) view.findViewById(R.id.list_login_userid);
		userListView.setOnItemClickListener(new UserItemClickListener(this, userid));
		refreshUserList();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(R.string.ok, new LoginClickListener(this, userid, password))
				.setNegativeButton(R.string.cancel, null);

		AlertDialog dlg = builder.create();

		// Outside touches do not close the dialog; the negative button has no listener, so it just
		// closes it.
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	/**
	 * Rebuilds the maps from users and sets a new adapter each time it is called.
	 */
	public void refreshUserList() {
		userItems = buildUserData();
		userAdapter = new UserListAdapter(this, getActivity().getApplicationContext());
		userListView.setAdapter(userAdapter);
	}
}
