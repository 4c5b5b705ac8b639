/*
 * A single Robolectric test that follows the chain of started activities and gives background
 * replies about a second to arrive. Nothing is asserted, so it fails only on an exception.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriren.broker.core.sync.http.ServerAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import brokerstub.BrokerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in on 127.0.0.1, the app pointed at it, and the launcher activity
 * opened under Robolectric. Prints what the screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BrokerServer server = BrokerServer.start();
        // The property is set before any activity is built, so the app's requests go to
        // BrokerServer's port.
        System.setProperty(ServerAPI.SERVER_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Each started activity is built in turn and replaces the last, so activity ends up as the
        // final screen of the chain; the loop stops when the application's queue of started
        // intents is empty.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) { // a stored session goes on
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Twenty rounds of 50 ms give about one second, and the main looper is idled after each
        // round so that callbacks posted from other threads run.
        for (int i = 0; i < 20; i++) { // replies of the server
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen);
        // The native graphics mode is what lets draw paint real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
    }

    /**
     * Prints one line for each visible view that has an id or is a TextView, then recurses into
     * its children; an invisible or gone view hides its whole subtree. For example, an empty
     * EditText with id username and hint E-mail prints EditText username hint "E-mail".
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID || view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            System.out.println("  " + view.getClass().getSimpleName() + " " + id
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "")
                    + (hint != null && (text == null || text.length() == 0) ? " hint \"" + hint + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
