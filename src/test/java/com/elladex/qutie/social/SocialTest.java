package com.elladex.qutie.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.service.ChatService;
import com.elladex.qutie.service.ChatService_;
import com.elladex.qutie.stubs.ChatServer;
import com.elladex.qutie.ui.HomeScreen_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the chat stand-in beside the REST one.
 */
public abstract class SocialTest extends AppTest {

    protected ChatServer chat;
    /**
     * Kept so each started service is destroyed after the test.
     */
    private final List<ServiceController<ChatService_>> services = new ArrayList<>();

    @Before
    public void startChat() {
        chat = new ChatServer(server).start();
    }

    @After
    public void stopChat() {
        // Services go first, while the chat server they talk to is still running.
        services.forEach(ServiceController::destroy);
        chat.stop();
    }

    /** A member logs in and the system starts the chat service for them; screens bind to it. */
    protected ChatService.ChatBinder online(String email, String password) {
        loggedInAs(email, password);
        String id = server.memberByEmail(email).get("id").getAsString();
        // Flags 0 and start id 1, as one start by the system would give.
        services.add(Robolectric.buildService(ChatService_.class).create().startCommand(0, 1));
        ChatService.ChatBinder binder = (ChatService.ChatBinder) services.get(services.size() - 1).get().onBind(null);
        // Every bindService for ChatService_ now gets this binder. The last member put online is
        // the one screens talk to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatService_.class), binder);
        // Returns only once the chat server counts the member online.
        waitFor(() -> chat.isOnline(id));
        return binder;
    }

    /** The system unbinds the last member's chat service, as it does once no screen is bound to it. */
    protected void screensLeft() {
        // Only the last service started is unbound.
        services.get(services.size() - 1).unbind();
    }

    /** The home screen with the menu entry of this title tapped. */
    protected static HomeScreen_ home(int title) {
        HomeScreen_ home = launch(HomeScreen_.class, new Intent());
        ViewGroup items = home.findViewById(R.id.mMenuItems);
        // A title that matches no menu item leaves the home screen as launched.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (home.getString(title).equals(((TextView) items.getChildAt(i).findViewById(R.id.tvMenuTitle)).getText().toString())) {
                items.getChildAt(i).findViewById(R.id.menuitem).performClick();
            }
        }
        return home;
    }
}
