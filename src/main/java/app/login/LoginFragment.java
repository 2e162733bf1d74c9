package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.circle.adapter.BaseFragment;

import com.cyvavo.lozlife.views.LoginView;

/**
 * The login page of a tab: a LoginView whose login is passed to the listener.
 */
public class LoginFragment extends BaseFragment {
	private LoginView loginView = null;
	private LoginView.OnLoginListener loginListener = null;

	public LoginFragment() {
	}

	/**
	 * 1 marks the login page for the hosts.
	 */
	@Override
	public int getLayoutResId() {
		return 1;
	}

	public void setOnLoginListener(LoginView.OnLoginListener listener) {
		loginListener = listener;
		if (loginView != null) {
			loginView.setOnLoginListener(listener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loginView = new LoginView(getActivity(), getActivity(), null);
		loginView.setOnLoginListener(loginListener);
		return loginView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the saved account each time the page comes back.
		loginView.setEnabled(true);
	}
}
