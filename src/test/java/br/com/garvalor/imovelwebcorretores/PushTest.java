/*
 * Checks that push registration stores its id both in the shared preferences and on BrokerServer.
 * A later start of the panel must not register again, while logging out and back in must give a
 * new id.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elriren.broker.core.ui.AppBase;
import com.elriren.broker.core.ui.MainActivity;
import com.elriren.broker.core.util.SharedUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class PushTest extends AppHarness {

    @Test
    public void theDeviceRegistersForPushOnceASession() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        SharedPreferences prefs = SharedUtils.getSharedPreferences(main);
        waitFor(() -> !prefs.getString(AppBase.PROPERTY_REG_ID, "").isEmpty());
        String id = prefs.getString(AppBase.PROPERTY_REG_ID, "");
        JsonObject broker = server.broker(ANA);
        assertEquals(id, broker.get("pushId").getAsString());
        assertEquals("8", broker.get("typeDevice").getAsString());

        // A second start must leave both copies of the id unchanged, which shows that no new
        // registration happened.
        open(MainActivity.class, null); // a later start
        settle();
        assertEquals(id, server.broker(ANA).get("pushId").getAsString());
        assertEquals(id, prefs.getString(AppBase.PROPERTY_REG_ID, ""));

        main.findViewById(R.id.logout).performClick();
        assertFalse(prefs.contains(AppBase.PROPERTY_REG_ID));
        logIn(ANA, ANA_PASSWORD);
        waitFor(() -> !prefs.getString(AppBase.PROPERTY_REG_ID, "").isEmpty());
        String again = prefs.getString(AppBase.PROPERTY_REG_ID, "");
        // The GoogleCloudMessaging used here returns a random id on each register call, so a
        // different id proves that registration ran again.
        assertNotEquals(id, again);
        assertEquals(again, server.broker(ANA).get("pushId").getAsString());
    }
}
