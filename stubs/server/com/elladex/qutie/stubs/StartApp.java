package com.elladex.qutie.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elladex.qutie.R;
import com.elladex.qutie.ui.SplashScreen_;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command: runs the app from its launch screen in Robolectric against the REST
 * and chat stand-ins, follows the screens the app opens (logging in with -Demail and -Dpassword
 * when given, then opening each entry of the home menu) and writes a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    int shot = 0;

    @Test
    public void start() throws Exception {
        QutieServer server = new QutieServer().start();
        ChatServer chat = new ChatServer(server).start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.elladex.qutie").signatures = new Signature[] {new Signature("0a0b")};
        Activity activity = Robolectric.buildActivity(SplashScreen_.class, new Intent()).setup().get();
        screen(activity, "splash");
        activity = follow(activity);
        String email = System.getProperty("email");
        if (email != null && activity.findViewById(R.id.et_email) != null) {
            ((EditText) activity.findViewById(R.id.et_email)).setText(email);
            ((EditText) activity.findViewById(R.id.et_pwd)).setText(System.getProperty("password", ""));
            screen(activity, "login-filled");
            activity.findViewById(R.id.btnSignin).performClick();
            activity = follow(activity);
        }
        DrawerLayout drawer = activity.findViewById(R.id.mDrawerLayout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START, false);
            screen(activity, "menu");
            ViewGroup items = activity.findViewById(R.id.mMenuItems);
            for (int i = 0; i < items.getChildCount() - 1; i++) {
                View item = items.getChildAt(i);
                item.findViewById(R.id.menuitem).performClick();
                for (int j = 0; j < 100; j++) {
                    // lets the drawer's closing animation run while the screen loads
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(20);
                }
                screen(activity, ((TextView) item.findViewById(R.id.tvMenuTitle)).getText().toString());
            }
        }
        chat.stop();
        server.stop();
    }

    /** Waits for the app to open its next screen, shows it and saves a picture of it. */
    Activity follow(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            screen(from, "stayed");
            return from;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        screen(activity, activity.getClass().getSimpleName());
        return activity;
    }

    void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("\\W+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
