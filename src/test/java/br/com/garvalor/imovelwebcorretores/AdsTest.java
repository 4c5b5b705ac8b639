/*
 * Tests the main ad list that appears after login. It covers paging on scroll, pull-to-refresh,
 * opening an ad's leads, the empty list, retrying a page that failed, leaving the screen before
 * replies arrive, and changing the sort order. Each test logs in through the harness, drives the
 * screen with Robolectric, and polls the main looper until the adapter holds the expected number
 * of rows, because server replies arrive asynchronously. FilterTest and LeadsTest reuse the static
 * helpers adList, row and waitForCount.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.elriren.broker.core.adapter.AdAdapter;
import com.elriren.broker.core.adapter.EmptyAdapter;
import com.elriren.broker.core.ui.AdLeadsActivity;
import com.elriren.broker.core.ui.AppBase;
import com.elriren.broker.core.ui.MainActivity;
import com.elriren.broker.core.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    /**
     * Looks the list up by id on every call, so callers always see the view currently in the
     * activity.
     */
    static RecyclerView adList(Activity main) {
        return (RecyclerView) main.findViewById(R.id.ad_list);
    }

    /**
     * Scrolls the list to the position and waits, through the harness's text, until that row is
     * laid out before reading the TextView with the given id.
     */
    static String row(Activity main, int position, int view) {
        return text(adList(main), position, view);
    }

    /** Waits for the list on screen, which a reload replaces, to hold that many rows. */
    static void waitForCount(Activity main, int count) {
        // The adapter is null until the first reply is handled. It can also change class, between
        // AdAdapter and EmptyAdapter, so both it and its count are read fresh on every poll.
        waitFor(() -> adList(main).getAdapter() != null && adList(main).getAdapter().getItemCount() == count);
    }

    @Test
    public void adsComePagedMostOpenLeadsFirst() throws Exception {
        Activity main = logIn(ANA, ANA_PASSWORD);
        RecyclerView list = adList(main);
        // The first page holds six ads.
        waitForCount(main, 6);

        // Rows are ordered by open leads, highest first: the top ad has 10 open leads out of 12.
        assertTrue(list.getAdapter() instanceof AdAdapter);
        assertEquals("House for rent", row(main, 0, R.id.type));
        assertEquals("Rua Harmonia, 45 - Pinheiros", row(main, 0, R.id.address));
        assertEquals("12", row(main, 0, R.id.leads));
        assertEquals("10", row(main, 0, R.id.leads_open));

        // Scrolling to the top and settling first means the later jump of 5000 pixels really
        // brings the last row into view, which asks for the next page: 6 rows plus 3 makes 9.
        list.scrollToPosition(0);
        settle();
        list.scrollBy(0, 5000); // to the last row: the next page
        waitForCount(main, 9);
        assertEquals("No address - Cambuí", row(main, 6, R.id.address));

        // Refreshing drops the second page and reloads only the first. The settle and the second
        // count check make sure no late page reply adds rows back.
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refresh_ad_list));
        waitForCount(main, 6);
        settle();
        assertEquals(6, list.getAdapter().getItemCount());

        // Clicking a row starts AdLeadsActivity with the ad's code as the long extra "codIW". next
        // waits for that intent and opens the activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity leads = next(main);
        assertTrue(leads instanceof AdLeadsActivity);
        assertEquals(5002, leads.getIntent().getLongExtra("codIW", 0));
    }

    @Test
    public void aBrokerWithoutAdsSeesTheEmptyList() {
        Activity main = logIn("bruno@imoveis.example", "chave456");
        RecyclerView list = adList(main);
        waitForCount(main, 1);

        // A broker with no ads gets a single EmptyAdapter row showing the empty-list text, not an
        // AdAdapter with zero rows.
        assertTrue(list.getAdapter() instanceof EmptyAdapter);
        assertEquals(main.getString(R.string.empty_list), row(main, 0, R.id.empty_text));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        waitForCount(main, 6);
        // Waits until the registration id is stored, so that request has finished before the
        // server starts failing.
        waitFor(() -> SharedUtils.getSharedPreferences(main).contains(AppBase.PROPERTY_REG_ID));
        // With the server failing, the scroll that asks for page two fails, and the screen shows
        // the generic error toast.
        serverFails(true);
        adList(main).scrollBy(0, 5000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.error_aleatory), ShadowToast.getTextOfLatestToast());

        // After the server is restored, scrolling back up and down again asks for the same page
        // once more. Reaching 9 rows shows the failed page was not skipped.
        serverFails(false);
        adList(main).scrollToPosition(0);
        settle();
        adList(main).scrollBy(0, 5000);
        waitForCount(main, 9);
    }

    @Test
    public void theBrokerMayLeaveBeforeTheRepliesCome() {
        logIn("bruno@imoveis.example", "chave456");
        ActivityController<MainActivity> again;
        // The second MainActivity is set up and destroyed inside the block, so its requests are
        // still pending when it dies. settle then delivers their replies, and the test passes only
        // if handling them on a destroyed activity throws nothing.
        synchronized (server) { // the server answers once the screen is gone
            again = Robolectric.buildActivity(MainActivity.class).setup();
            again.pause().stop().destroy();
        }
        settle();
        assertTrue(again.get().isDestroyed());
    }

    /**
     * Each call opens the sort dialog again from the menu, finds the DialogFragment tagged
     * "order", and returns the radio button with the given id from its dialog.
     */
    static RadioButton orderOption(Activity main, int id) {
        shadowOf(main).clickMenuItem(R.id.action_order);
        settle();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("order");
        return (RadioButton) dialog.getDialog().findViewById(id);
    }

    @Test
    public void sortingReloadsTheListInTheChosenOrder() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        waitForCount(main, 6);
        // With no choice made, the no_answer ordering is the one checked.
        assertTrue(orderOption(main, R.id.no_answer).isChecked());

        // Clicking an option reloads the list. The wait polls row 0 until the new order replaces
        // the old one.
        orderOption(main, R.id.more_value).performClick();
        waitFor(() -> row(main, 0, R.id.address).equals("Av. Atlântica, 2000 - Copacabana")); // R$ 2.100.000
        assertEquals("No address - Cambuí", row(main, 1, R.id.address)); // R$ 1.250.000
        // Reopening the dialog shows the option chosen before, so the choice is kept.
        assertTrue(orderOption(main, R.id.more_value).isChecked());

        // Publish-date order puts the most recent ad first.
        orderOption(main, R.id.publish_date).performClick();
        waitFor(() -> row(main, 0, R.id.address).equals("Rua Canário, 77 - Moema")); // 2026-12-10
        assertEquals("Rua Harmonia, 45 - Pinheiros", row(main, 1, R.id.address)); // 2026-12-01
    }
}
