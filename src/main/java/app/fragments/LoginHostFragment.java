/*
 * Hosts either MainContentFragment or LoginFragment inside a cached root view, chosen by
 * DataManager's login state. switchContent builds the matching child and commits it into
 * R.id.empty_view. A successful login calls switchContent again and asks MainActivity to update
 * its chat badge. onResume compares the current child with the login state and swaps it when they
 * disagree, and activity results are forwarded to the child.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import app.circle.adapter.BaseFragment;
import app.login.LoginFragment;

import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.MainContentFragment;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.views.LoginView;

public class LoginHostFragment extends base.BaseFragment {
	private BaseFragment currentFragment = null;
	private View rootView = null;

	/**
	 * true builds the main content and false builds the login page; each call creates a new child
	 * instance.
	 */
	public void switchContent(boolean isLogin) {
		if (isLogin) {
			MainContentFragment fragment = new MainContentFragment();
			fragment.setMeListener(new MainContentFragment.MeListener() {

			});
			currentFragment = fragment;
		} else {
			LoginFragment fragment = new LoginFragment();
			fragment.setOnLoginListener(new LoginView.OnLoginListener() {

				@Override
				public void onLogin(UserInfo userInfo) {
					getFragmentManager().beginTransaction();
					switchContent(DataManager.Ins().isLogin());
					// The cast and the badge update sit in a try block, so a failure there does
					// not undo the switch that has already been committed.
					try{
					MainActivity activity=(MainActivity)getActivity();
					activity.updateChatBadge();
					}catch(Exception e){}
				}
			});
			currentFragment = fragment;
		}
		if (currentFragment != null) {
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.empty_view, currentFragment);
			// commitAllowingStateLoss lets the swap run even after the host's state has been
			// saved, for example from the login callback, instead of throwing.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.activity_empty, null);
			switchContent(DataManager.Ins().isLogin());
		} else {
			if (currentFragment != null) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.empty_view, currentFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (currentFragment != null) {
			// Rebuild the page when it no longer matches the login state
			if (currentFragment.getLayoutResId() == 1 ? DataManager.Ins().isLogin() : !DataManager.Ins().isLogin()) {
				switchContent(DataManager.Ins().isLogin());
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
