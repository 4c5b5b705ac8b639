/*
 * Tests login and session handling. A successful login stores a token in shared preferences and
 * saves the customer, property types and actions through ActiveAndroid. Invalid fields send no
 * request, a wrong password keeps the form open, and a stored token skips the form. Recorder is
 * used to check that AsyncTaskConn reports both error replies and unreachable servers through
 * onTaskServerError, and which of those errors ContactActivity shows as a toast.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.elriren.broker.core.models.Action;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.models.Type;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.ui.ContactActivity;
import com.elriren.broker.core.ui.MainActivity;
import com.elriren.broker.core.util.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.garvalor.imovelwebcorretores.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppHarness {

    /**
     * Reads the same shared preferences the app uses, from the Robolectric application.
     */
    private static SharedPreferences prefs() {
        return SharedUtils.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void brokerLogsInAndTheSessionIsStored() {
        Activity main = logIn(ANA, ANA_PASSWORD);

        assertTrue(main instanceof MainActivity);
        // A successful login stores a non-empty TOKEN.
        assertFalse(prefs().getString("TOKEN", "").isEmpty());
        // The login reply is saved locally. Select reads back the single Login row and the type
        // and action lists. In the type list, index 1 is "House" with id 2.
        Login login = new Select().from(Login.class).executeSingle();
        assertEquals(101, login.customerId);
        assertEquals("Ana Lima Imóveis", login.customerName);
        Type type = new Select().from(Type.class).<Type>execute().get(1);
        assertEquals("House", type.type);
        assertEquals(2, type.id);
        assertEquals("rent", new Select().from(Action.class).<Action>execute().get(1).action);
    }

    @Test
    public void badFieldsAreMarkedAndNothingIsSent() {
        // A username without "@" fails the email check, and an empty password fails the not-empty
        // check.
        LoginActivity login = submitLogin("ana.imoveis.example", "");
        settle();

        assertEquals(login.getString(R.string.validate_email),
                ((EditText) login.findViewById(R.id.username)).getError().toString());
        assertEquals(login.getString(R.string.validate_not_empty),
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        // No dialog means no request was started, because each request shows a loading dialog.
        assertNull(ShadowDialog.getLatestDialog()); // the loading dialog of a request
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStaysOnTheForm() {
        LoginActivity login = submitLogin(ANA, "casa124");
        // The loading dialog closing means the refused request has ended. After settling, the form
        // is still open and no token was stored.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(prefs().getString("TOKEN", null));
    }

    @Test
    public void aStoredSessionGoesStraightToTheAds() {
        // commit writes synchronously, so LoginActivity already finds the token when it is
        // created.
        prefs().edit().putString("TOKEN", "stored").commit();
        LoginActivity login = open(LoginActivity.class, null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void errorRepliesAndFailuresReachOnTaskServerError() {
        RequestParams params = new RequestParams();
        params.put("username", ANA);
        params.put("password", "wrong");
        Recorder refused = new Recorder();
        // onTaskFinished sets finished on both success and error, so the wait covers every
        // outcome. A refused login gives no json and a server error code of 1.
        new AsyncTaskConn(refused, 3).post(ServerAPI.getURL("GetToken.bum"), params);
        waitFor(() -> refused.finished);
        assertNull(refused.json);
        assertEquals(1, refused.error.serverError.errorCode);

        // With the server stopped, the connection itself fails and is reported as ERROR_UNKNOWN.
        server.stop();
        Recorder unreachable = new Recorder();
        new AsyncTaskConn(unreachable, 3).post(ServerAPI.getURL("GetToken.bum"), params);
        waitFor(() -> unreachable.finished);
        assertEquals(ServerException.ERROR_UNKNOWN, unreachable.error.serverError.errorCode);
    }

    @Test
    public void onlyAnUnknownErrorIsToasted() {
        ContactActivity screen = open(ContactActivity.class, null);
        // An error with code 1 shows no toast.
        screen.onTaskServerError(0, new ServerException(1, "Wrong e-mail or password"));
        assertNull(ShadowToast.getLatestToast());

        // Only an ERROR_UNKNOWN error shows the generic error toast.
        screen.onTaskServerError(0, new ServerException(ServerException.ERROR_UNKNOWN, "timeout"));
        assertEquals(screen.getString(R.string.error_aleatory), ShadowToast.getTextOfLatestToast());
    }
}
