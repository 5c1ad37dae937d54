package com.elladex.qutie.ui;

import com.elladex.qutie.R;
import com.elladex.qutie.fragments.LoginModuleFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Screen of the login module and of the sign-up steps that follow it.
 */
@EActivity(R.layout.activity_login_screen)
public class LoginScreen extends BaseActivity {

    @AfterViews
    void onViewsCreated() {
        setFragmentContainerId(R.id.container);
        // After recreation the restored screen is kept. The login module is the base and is not
        // put on the back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            loadFragment(new LoginModuleFragment_(), false, "login");
        }
    }
}
