/*
 * Tests the lead list of a single ad. It covers paging under a parallax header, the toolbar fading
 * while the header shows, relative times, read and unread rows, refreshing while scrolled, opening
 * with missing extras or for an ad with no leads, TimeUtils with a non-matching pattern, and how
 * LeadParallaxAdapter numbers its positions. The header always takes position 0, so lead rows
 * start at 1, and row counts include the header.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriren.broker.core.adapter.EmptyAdapter;
import com.elriren.broker.core.adapter.LeadParallaxAdapter;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.ui.AdLeadsActivity;
import com.elriren.broker.core.ui.ContactActivity;
import com.elriren.broker.core.util.TimeUtils;
import com.elriren.broker.core.widget.ParallaxRecyclerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LeadsTest extends AppHarness {

    /**
     * Checks that the adapter is set before reading its count, because it is null until the first
     * reply.
     */
    private static void waitForCount(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void theLeadsOfAnAdComePagedUnderItsHeader() throws Exception {
        Activity main = logIn(ANA, ANA_PASSWORD);
        AdsTest.waitForCount(main, 6);
        AdsTest.adList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        AdLeadsActivity leads = (AdLeadsActivity) next(main);
        RecyclerView list = (RecyclerView) leads.findViewById(R.id.leads_list);
        // 11 rows: the header plus a first page of ten leads.
        waitForCount(list, 11); // the header and a page of ten
        settle();
        View toolbar = leads.findViewById(R.id.toolbar);
        // At the top the toolbar background is almost transparent, so the header shows through.
        assertTrue(toolbar.getBackground().getAlpha() < 64); // the header shows through
        assertEquals(255, main.findViewById(R.id.toolbar).getBackground().getAlpha()); // only this toolbar fades

        assertEquals("House for rent", leads.getSupportActionBar().getTitle());
        // The subtitle is "Code " followed by the ad code passed in the extras.
        assertEquals("Code 5002", leads.getSupportActionBar().getSubtitle());
        // Row 0 is the header, holding the ad's address and price.
        assertEquals("Rua Harmonia, 45", text(list, 0, R.id.address));
        assertEquals("R$ 4.500", text(list, 0, R.id.price));
        assertEquals("Fábio Reis", text(list, 1, R.id.identify));
        assertEquals("Does it allow pets?", text(list, 1, R.id.message));
        assertEquals("a minute ago", text(list, 1, R.id.time));
        assertEquals("20 minutes ago", text(list, 2, R.id.time));
        // The unread lead at position 2 and the read lead at position 3 are drawn with different
        // holder classes.
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof LeadParallaxAdapter.ViewHolderUnread);
        assertEquals("an hour ago", text(list, 3, R.id.time));
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof LeadParallaxAdapter.ViewHolderRead);
        assertEquals("yesterday", text(list, 5, R.id.time));

        // Scrolling to the end loads two more leads, 13 rows in all. With the header gone, the
        // toolbar becomes fully opaque (alpha 255).
        list.scrollBy(0, 5000);
        waitForCount(list, 13);
        assertEquals(255, toolbar.getBackground().getAlpha());

        // Scrolling back during the refresh must not add the second page again. The count returns
        // to 11.
        pullToRefresh((SwipeRefreshLayout) leads.findViewById(R.id.refresh_ad_list));
        list.scrollBy(0, -5000); // while the list reloads
        waitForCount(list, 11);
    }

    @Test
    public void withoutExtrasTheScreenStillOpens() {
        logIn(ANA, ANA_PASSWORD);
        AdLeadsActivity leads = open(AdLeadsActivity.class, new Intent());
        // Waits until the refresh layout is enabled again, then checks that no adapter was set,
        // because without extras the screen shows no list.
        waitFor(leads.findViewById(R.id.refresh_ad_list)::isEnabled); // the request has ended
        assertNull(((RecyclerView) leads.findViewById(R.id.leads_list)).getAdapter());
    }

    @Test
    public void aDateInAnotherFormatGivesNoTimeAgo() {
        // stringToLongDate parses the string, and toTimeAgo returns null when given a pattern that
        // differs from the string's own format.
        assertNull(TimeUtils.toTimeAgo(TimeUtils.stringToLongDate("17/12/2026 10:00"),
                new SimpleDateFormat("dd/MM/yyyy"), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anAdWithoutLeadsShowsTheEmptyList() {
        logIn(ANA, ANA_PASSWORD);
        // Opens the leads of ad 5005 directly. The title is built from the type and action extras.
        Intent intent = new Intent().putExtra("codIW", 5005L).putExtra("type", 2).putExtra("action", 1);
        AdLeadsActivity leads = open(AdLeadsActivity.class, intent);
        RecyclerView list = (RecyclerView) leads.findViewById(R.id.leads_list);
        waitForCount(list, 1);

        // An ad without leads gets a single EmptyAdapter row, with no header.
        assertTrue(list.getAdapter() instanceof EmptyAdapter);
        assertEquals(leads.getString(R.string.empty_list), text(list, 0, R.id.empty_text));
        assertEquals("House for sale", leads.getSupportActionBar().getTitle());
    }

    @Test
    public void theHeaderIsPositionZeroAndTheFirstLeadPositionOne() {
        // ContactActivity is used only as a Context to build the views.
        Activity screen = open(ContactActivity.class, null);
        Lead read = new Lead();
        read.name = "Read lead";
        read.read = true;
        Lead unread = new Lead();
        unread.name = "Unread lead";
        // Builds the adapter straight from two local leads, with no server involved.
        LeadParallaxAdapter leads = new LeadParallaxAdapter(Arrays.asList(read, unread), R.layout.item_lead, screen, 1);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        View header = new View(screen);
        leads.setParallaxHeader(header, list);
        ParallaxRecyclerAdapter adapter = leads.getAdapter();

        // Three items: the header plus the two leads.
        assertEquals(3, adapter.getItemCount());
        assertEquals(ParallaxRecyclerAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        // The header's holder wraps the header view that was passed in, as its first child.
        assertSame(header, ((ViewGroup) adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).itemView).getChildAt(0));
        // names[0] is null, so the array can be indexed by adapter position. Positions 1 and 2 map
        // to the first and second lead.
        String[] names = {null, "Read lead", "Unread lead"};
        for (int position = 1; position <= 2; position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            assertEquals(names[position], ((TextView) holder.itemView.findViewById(R.id.identify)).getText().toString());
            // Only the first lead, which has read set, gets ViewHolderRead.
            assertEquals(position == 1, holder instanceof LeadParallaxAdapter.ViewHolderRead);
        }
    }
}
