package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.elriren.broker.core.sync.AsyncTaskResponseListener;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.ServerAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import brokerstub.BrokerServer;
import br.com.garvalor.imovelwebcorretores.ui.LoginActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh server stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static final String ANA = "ana@imoveis.example", ANA_PASSWORD = "casa123";
    protected BrokerServer server;

    @Before
    public void startServer() throws Exception {
        server = BrokerServer.start();
        System.setProperty(ServerAPI.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerAPI.SERVER_URL_PROPERTY);
    }

    /** Points the app at a path the server doesn't serve, so that its requests fail, or back. */
    protected void serverFails(boolean fails) {
        System.setProperty(ServerAPI.SERVER_URL_PROPERTY, fails ? server.url().replace("/api/corretores/", "/gone/") : server.url());
    }

    /** Runs the main looper until the condition holds, while the server's replies come in. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive when there is nothing to wait for. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user leaves the top screen with back and is on the one below again. */
    protected static void back(Activity top, Activity below) {
        controllers.get(top).pause().stop().destroy();
        controllers.get(below).pause().resume();
    }

    /** Waits for the activity to start another one, and opens that one. */
    protected static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Fills the login form of the launcher activity and presses log in. */
    protected static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in).performClick();
        return login;
    }

    protected static Activity logIn(String username, String password) {
        return next(submitLogin(username, password));
    }

    /** The text of a view in a row of the list, once the row is laid out. */
    protected static String text(android.support.v7.widget.RecyclerView list, int position, int view) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view))
                .getText().toString();
    }

    /** Pulls the list down, as the user does to refresh it. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Keeps what AsyncTaskConn hands its listener. */
    protected static class Recorder implements AsyncTaskResponseListener {
        String json;
        ServerException error;
        boolean finished;

        @Override
        public void onTaskCompleted(Integer taskId, String json) {
            this.json = json;
        }

        @Override
        public void onTaskServerError(Integer taskId, ServerException oError) {
            error = oError;
        }

        @Override
        public void onTaskFinished(Integer taskId) {
            finished = true;
        }
    }
}
