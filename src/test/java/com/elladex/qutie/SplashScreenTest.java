package com.elladex.qutie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elladex.qutie.ui.LoginScreen_;
import com.elladex.qutie.ui.SplashScreen_;

import org.junit.Test;

public class SplashScreenTest extends AppTest {

    @Test
    public void launchWithoutSessionOpensLogin() {
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent());
        assertEquals(LoginScreen_.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
