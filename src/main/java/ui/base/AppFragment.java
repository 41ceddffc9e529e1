/*
 * Base fragment that serves as an AccessGate. It forwards navigation and permission checks to its
 * host activity when that activity implements AccessGate, and it checks login itself. parentGate
 * is set in onAttach and cleared in onDetach. Outside that window, or when the host is not a gate,
 * the forwarding methods return false.
 */
package ui.base;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorel.library.library.R;

import account.AccountManager;
import library.LibraryFragment;

/**
 * 重写LibraryFragment的方法
 */
public abstract class AppFragment
        extends LibraryFragment
        implements AccessGate {
    public AccessGate parentGate;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement AccessGate leaves parentGate null.
        if (context instanceof AccessGate) {
            parentGate = (AccessGate) context;
        }
    }

    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean navigate(String routePath, boolean isCheckLogin) {
        if (parentGate != null) {
            return parentGate.navigate(routePath, isCheckLogin);
        }
        return false;
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so the fragment drops its reference to the activity.
        parentGate = null;
        super.onDetach();
    }

    @Override
    public boolean checkLogin(boolean isNeedChecked) {
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        // Opens the login screen only when the user is logged out and isNeedChecked is true. The
        // return value is the login state from before that screen opens.
        if (!isLogin && isNeedChecked) {
            // The login activity is named by a string, so renaming that class breaks this at
            // runtime, not at compile time.
            ComponentName componentName = new ComponentName(hostContext, "com.ixrorel.wishare.activities.user.LoginActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            Bundle animBundle = ActivityOptions.makeCustomAnimation((Context)this.getContext(),
                    R.anim.anim_bottom_in, R.anim.anim_bottom_out).toBundle();
            this.startActivity(intent, animBundle);
        }
        return isLogin;
    }


    @Override
    public boolean checkPermissions(String... permissions) {
        if (parentGate != null) {
            return parentGate.checkPermissions(permissions);
        }
        return false;
    }
}
