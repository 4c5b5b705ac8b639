/*
 * Tests the filter screen opened from the main menu. It chooses status, a state, city and
 * neighbourhood, and a date range, applies them, and checks the reloaded ad list and the choices
 * restored when the screen is opened again. The location spinners are chained: choosing a state or
 * city loads the level below, and picking index 0 ("Indifferent") hides the lower spinners. apply
 * clicks apply, passes the filter's result intent to the main screen through receiveResult, and
 * returns the request parameters, so tests can check which keys are sent. The last test clears the
 * app's cached filter options to make the screen fetch them itself.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.models.Filter;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.ui.FilterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppHarness {

    /**
     * Waits for the state spinner's adapter, because the choices are filled in asynchronously
     * after the screen opens.
     */
    private static FilterActivity openFilter(Activity main) {
        shadowOf(main).clickMenuItem(R.id.action_filter);
        FilterActivity filter = (FilterActivity) next(main);
        waitFor(() -> ((Spinner) filter.findViewById(R.id.state_list)).getAdapter() != null);
        return filter;
    }

    /**
     * settle lets the request for the next location level finish before the caller picks from it.
     */
    private static void select(Activity filter, int spinner, int position) {
        ((Spinner) filter.findViewById(spinner)).setSelection(position);
        settle();
    }

    /**
     * Reads the value of the selected Filter item, such as "Indifferent" at index 0.
     */
    private static String selected(Activity filter, int spinner) {
        return ((Filter) ((Spinner) filter.findViewById(spinner)).getSelectedItem()).value;
    }

    /**
     * Clicks the date field, takes the DatePickerDialog it opened, sets the date, and confirms
     * with the positive button. The month argument is zero-based.
     */
    private static void pickDate(Activity filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Applies the filter and hands its result to the main screen, as Android does. */
    private static Map<String, String> apply(Activity main, Activity filter) {
        filter.findViewById(R.id.apply).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        shadowOf(main).receiveResult(filter.getIntent(), Activity.RESULT_OK, result);
        return ((RequestParams) result.getSerializableExtra("sets")).get();
    }

    @Test
    public void onlyMatchingAdsAreListedAndTheChoicesComeBack() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        AdsTest.waitForCount(main, 6);
        FilterActivity filter = openFilter(main);
        assertEquals(filter.getString(R.string.action_filter), filter.getSupportActionBar().getTitle());
        assertEquals("Indifferent", selected(filter, R.id.status_ad_list));

        select(filter, R.id.status_ad_list, 1); // Active
        select(filter, R.id.state_list, 1); // São Paulo
        select(filter, R.id.city_list, 1); // São Paulo
        select(filter, R.id.neighborhood_list, 1); // Moema
        // Month 10 is zero-based, so it means the eleventh month. That is why the fields later
        // read 01/11 and 30/11.
        pickDate(filter, R.id.from, 2026, 10, 1);
        pickDate(filter, R.id.to, 2026, 10, 30);
        apply(main, filter);

        // Only one ad matches every choice.
        AdsTest.waitForCount(main, 1); // Rua Canário is from December
        assertEquals("Rua Tuim, 120 - Moema", AdsTest.row(main, 0, R.id.address));

        FilterActivity again = openFilter(main);
        // Restoring the saved choices loads the state, city and neighbourhood levels in turn.
        // Waiting until the neighbourhood spinner is visible means the whole chain has loaded.
        waitFor(() -> again.findViewById(R.id.neighborhood_list).getVisibility() == View.VISIBLE);
        settle();
        assertEquals("Active", selected(again, R.id.status_ad_list));
        assertEquals("Indifferent", selected(again, R.id.property_type_list));
        assertEquals("São Paulo", selected(again, R.id.state_list));
        assertEquals("São Paulo", selected(again, R.id.city_list));
        assertEquals("Moema", selected(again, R.id.neighborhood_list));
        assertEquals("01/11/2026", ((TextView) again.findViewById(R.id.from)).getText().toString());
        assertEquals("30/11/2026", ((TextView) again.findViewById(R.id.to)).getText().toString());
    }

    @Test
    public void anIndifferentStateOrCityDropsTheLevelsBelow() {
        Activity main = logIn(ANA, ANA_PASSWORD);
        AdsTest.waitForCount(main, 6);
        FilterActivity filter = openFilter(main);
        select(filter, R.id.state_list, 2); // Rio de Janeiro
        select(filter, R.id.city_list, 1);
        select(filter, R.id.neighborhood_list, 2); // Botafogo

        // Setting the city back to index 0 hides the neighbourhood spinner. Only idEstado ("RJ")
        // is sent, with neither idCiudad nor idBarrio.
        select(filter, R.id.city_list, 0);
        assertEquals(View.GONE, filter.findViewById(R.id.neighborhood_list).getVisibility());
        Map<String, String> sets = apply(main, filter);
        assertEquals("RJ", sets.get("idEstado"));
        assertFalse(sets.containsKey("idCiudad") || sets.containsKey("idBarrio"));
        AdsTest.waitForCount(main, 3); // the three of the state, not the two of Botafogo

        // Setting the state to index 0 hides the city spinner and drops every location key, so the
        // list returns to the unfiltered first page.
        select(filter, R.id.state_list, 0);
        assertEquals(View.GONE, filter.findViewById(R.id.city_list).getVisibility());
        sets = apply(main, filter);
        assertFalse(sets.containsKey("idEstado") || sets.containsKey("idCiudad") || sets.containsKey("idBarrio"));
        AdsTest.waitForCount(main, 6); // every ad again, a page of them
        assertEquals("House for rent", AdsTest.row(main, 0, R.id.type));
    }

    @Test
    public void withoutCachedFiltersTheScreenFetchesThemItself() {
        // app.filter holds the filter choices fetched for the list. The test waits until the
        // list's request has filled it, then clears it.
        ElrirenBrokerApplication app = ElrirenBrokerApplication.getInstance();
        Activity main = logIn(ANA, ANA_PASSWORD);
        waitFor(() -> app.filter != null);
        app.filter = null; // as when the list's own request for them failed
        FilterActivity filter = openFilter(main);
        select(filter, R.id.status_ad_list, 2); // Inactive
        apply(main, filter);
        // Applying reloads the list, and that request fills app.filter again, so it is cleared
        // once more before the next open.
        waitFor(() -> app.filter != null); // the reloaded list's request
        app.filter = null; // failed as well

        FilterActivity fetched = openFilter(main);
        settle();
        // The screen fetched the choices itself, and the status picked earlier (index 2) is still
        // selected.
        assertEquals("Inactive", selected(fetched, R.id.status_ad_list));

        // While the server fails, the screen cannot fetch its choices. The server is restored
        // before applying, so only the screen's own loading saw the failure. Applying then sends
        // no estadoAviso key, and the list reloads all six ads.
        serverFails(true);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        Activity failed = next(main);
        settle();
        serverFails(false);
        assertFalse(apply(main, failed).containsKey("estadoAviso"));
        AdsTest.waitForCount(main, 6);
    }
}
