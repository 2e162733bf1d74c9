package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import app.circle.adapter.BaseFragment;
import app.login.LoginFragment;

import com.cyvavo.lozlife.ChatListFragment;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.views.LoginView;

public class LoginGateFragment extends base.BaseFragment {
    private BaseFragment contentFragment = null;
    private View rootView = null;

    public LoginGateFragment() {
    }

    @Override
    public void refresh() {
        if (contentFragment != null) {
            contentFragment.refresh();
        }
    }

    public void showLoginOrContent(boolean loggedIn) {
        if (!loggedIn) {
            contentFragment = new LoginFragment();
            ((LoginFragment)contentFragment).setOnLoginListener(new LoginView.OnLoginListener() {
                @Override
                public void onLogin(UserInfo userInfo) {
                    getFragmentManager().beginTransaction();
                    showLoginOrContent(DataManager.Ins().isLogin());
                    try {
                        ((MainActivity)getActivity()).updateChatBadge();
                    }catch (Exception e){
                    }
                }
            });
        } else {
            contentFragment = new ChatListFragment();
        }

        if (contentFragment != null) {
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            fm.replace(R.id.empty_view, contentFragment);
            fm.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_empty, null);
            showLoginOrContent(DataManager.Ins().isLogin());
        } else {
            if (contentFragment != null) {
                FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.replace(R.id.empty_view, contentFragment);
                fm.commitAllowingStateLoss();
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
        if (contentFragment != null) {
            int layoutResId = contentFragment.getLayoutResId();
            boolean isLogin = layoutResId == 1;
            boolean loggedin = DataManager.Ins().isLogin();
            if (isLogin) {
                if (loggedin)
                    showLoginOrContent(loggedin);
            }
            else {
                if (!loggedin) {
                    showLoginOrContent(loggedin);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
