/*
 * Three Robolectric tests of the login, panel and password-recovery screens, using helpers of the
 * harness they extend. The first also proves that logout ends the session on both sides: the
 * stored token and push id are cleared, and the server refuses the old token. The third walks the
 * recovery screen through a malformed address, an unknown one and a known one.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.ui.AppBase;
import com.elriren.broker.core.ui.ContactActivity;
import com.elriren.broker.core.ui.ForgotPasswordActivity;
import com.elriren.broker.core.util.SharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.garvalor.imovelwebcorretores.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavTest extends AppHarness {

    @Test
    public void thePanelShowsTheBrokerAndLogsOut() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        SharedPreferences prefs = SharedUtils.getSharedPreferences(main);
        // Waiting until the push id is stored means the null check on it after logout shows that
        // logout removed it, not that registration never finished.
        waitFor(() -> prefs.contains(AppBase.PROPERTY_REG_ID));
        String token = prefs.getString("TOKEN", null);
        assertEquals("Ana Lima Imóveis", ((TextView) main.findViewById(R.id.realtor_name)).getText().toString());
        assertEquals(ANA, ((TextView) main.findViewById(R.id.realtor_email)).getText().toString());

        main.findViewById(R.id.contact).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.terms).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue one at a time, so this is
        // the terms intent; the contact intent was already taken above.
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(BuildConfig.TERMS_URL, terms.getDataString());

        main.findViewById(R.id.logout).performClick();
        assertTrue(main.isFinishing());
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.username).isShown());
        assertNull(prefs.getString("TOKEN", null));
        assertNull(prefs.getString(AppBase.PROPERTY_REG_ID, null));

        settle(); // Logout.bum reaches the server
        // The old token is posted straight to the server, bypassing the screens; error code 2 is
        // BrokerServer's INVALID_TOKEN, which it gives for a token with no session.
        RequestParams params = new RequestParams();
        params.put(RequestParams.PARAM_TOKEN, token);
        Recorder refused = new Recorder();
        new AsyncTaskConn(refused, 1).post(ServerAPI.getURL("GetFilters.bum"), params);
        waitFor(() -> refused.finished);
        assertEquals(2, refused.error.serverError.errorCode);
        assertEquals(LoginActivity.class, ElrirenBrokerApplication.getInstance().loginClass);
    }

    @Test
    public void aBrokerWithoutALogoGetsThePanel() {
        Activity main = logIn("bruno@imoveis.example", "chave456"); // the server sends no logo
        assertEquals("Bruno Corretor", ((TextView) main.findViewById(R.id.realtor_name)).getText().toString());
    }

    @Test
    public void forgotPasswordTellsTheBrokerWhatHappened() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) next(login);
        EditText email = (EditText) forgot.findViewById(R.id.email);

        // The malformed address is refused on the screen itself: the field carries the error and
        // no dialog opens.
        email.setText("ana at imoveis");
        forgot.findViewById(R.id.send).performClick();
        assertEquals(forgot.getString(R.string.validate_email), email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // BrokerServer answers success false for a user name it does not hold, and the screen
        // stays open with a toast.
        email.setText("nobody@imoveis.example");
        forgot.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(forgot.getString(R.string.recovery_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        email.setText(ANA);
        forgot.findViewById(R.id.send).performClick();
        // The reply arrives asynchronously, so the test waits for the screen to finish rather than
        // checking at once.
        waitFor(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.recovery_sent), ShadowToast.getTextOfLatestToast());
    }
}
