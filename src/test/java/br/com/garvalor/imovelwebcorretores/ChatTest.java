/*
 * Follows a broker from the ad list to an ad's leads and on to a chat. It checks that a reply
 * shows at once and is tracked, and that the lead's read state and the ad's open-lead count change
 * after refreshing. The second test checks that a message of only spaces is refused and never
 * reaches the server. Screens are moved between with the harness's next and back, so the
 * Robolectric lifecycle follows the user's path. Lead lists put a header at position 0, so the
 * first lead is at position 1.
 */
package br.com.garvalor.imovelwebcorretores;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.adapter.LeadParallaxAdapter;
import com.elriren.broker.core.adapter.MessageAdapter;
import com.elriren.broker.core.ui.ChatActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppHarness {

    /**
     * Waits until the list has exactly count rows and the given position has a view holder, then
     * returns that holder. Checking the count avoids reading a row from a list that is still being
     * filled.
     */
    private static RecyclerView.ViewHolder row(Activity screen, int list, int position, int count) {
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count
                && rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder row, int view) {
        return ((TextView) row.itemView.findViewById(view)).getText().toString();
    }

    /**
     * Fills the message box and presses send.
     */
    private static void send(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.message_text)).setText(message);
        chat.findViewById(R.id.send).performClick();
    }

    @Test
    public void theBrokerReadsAndAnswersALead() throws Exception {
        Activity main = logIn(ANA, ANA_PASSWORD);
        // The ad at position 1 has 2 open leads before the chat.
        assertEquals("2", text(row(main, R.id.ad_list, 1, 6), R.id.leads_open)); // Rua Tuim, 120
        row(main, R.id.ad_list, 1, 6).itemView.performClick();
        Activity leads = next(main);
        // Four rows means the header plus three leads. The first lead, at position 1, is unread.
        RecyclerView.ViewHolder carla = row(leads, R.id.leads_list, 1, 4);
        assertTrue(carla instanceof LeadParallaxAdapter.ViewHolderUnread);
        carla.itemView.performClick();
        ChatActivity chat = (ChatActivity) next(leads);

        assertEquals("Carla Souza", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        // The chat starts with one message, shown with a relative time.
        assertEquals("Is it still available?", text(row(chat, R.id.chat_list, 0, 1), R.id.message));
        assertEquals("3 hours ago", text(row(chat, R.id.chat_list, 0, 1), R.id.time));

        send(chat, "It is. Saturday at 10?");
        // The sent message appears as row 1 of 2, in a ViewHolderMe, before any reply from the
        // server.
        RecyclerView.ViewHolder mine = row(chat, R.id.chat_list, 1, 2); // at once
        assertTrue(mine instanceof MessageAdapter.ViewHolderMe);
        assertEquals("just now", text(mine, R.id.time));
        // Scans every hit the tracker recorded. The |= keeps true once any hit has action "Chat"
        // and the ad code as its label.
        boolean tracked = false;
        for (Map<String, String> hit : ElrirenBrokerApplication.getInstance().getTracker().getHits()) {
            tracked |= "Chat".equals(hit.get("action")) && "5001".equals(hit.get("label"));
        }
        assertTrue(tracked);
        // Lets the send request finish before leaving the chat.
        settle();

        back(chat, leads);
        row(leads, R.id.leads_list, 1, 4).itemView.performClick();
        // Reopening the chat loads the messages again, so the sent text at row 1 shows the server
        // kept it.
        ChatActivity again = (ChatActivity) next(leads);
        assertEquals("It is. Saturday at 10?", text(row(again, R.id.chat_list, 1, 2), R.id.message));
        back(again, leads);
        pullToRefresh((SwipeRefreshLayout) leads.findViewById(R.id.refresh_ad_list));
        settle();
        // After refreshing, the lead that was read is drawn with ViewHolderRead.
        assertTrue(row(leads, R.id.leads_list, 1, 4) instanceof LeadParallaxAdapter.ViewHolderRead);
        back(leads, main);
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refresh_ad_list));
        settle();
        // The ad's open leads drop from 2 to 1. Since ads are sorted by open leads, it moves from
        // position 1 to position 2.
        RecyclerView.ViewHolder ad = row(main, R.id.ad_list, 2, 6); // behind Rua Barão's two open leads now
        assertEquals("Rua Tuim, 120 - Moema", text(ad, R.id.address));
        assertEquals("1", text(ad, R.id.leads_open));
    }

    @Test
    public void anEmptyMessageIsMarkedAndNotSent() {
        logIn(ANA, ANA_PASSWORD);
        // Opens a chat directly with the extras ChatActivity reads, without going through the
        // lists.
        Intent intent = new Intent().putExtra("messageGroupId", 9001L).putExtra("codIW", 5001L).putExtra("name", "Carla Souza");
        ChatActivity chat = open(ChatActivity.class, intent);
        row(chat, R.id.chat_list, 0, 1);

        // Spaces alone count as empty: the field shows the not-empty error, and the list keeps its
        // single message.
        send(chat, "   ");
        assertEquals(chat.getString(R.string.validate_not_empty),
                ((EditText) chat.findViewById(R.id.message_text)).getError().toString());
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount());
        settle();
        // Opening a fresh chat after settling still shows one message, so nothing was sent.
        ChatActivity again = open(ChatActivity.class, intent);
        row(again, R.id.chat_list, 0, 1);
        settle();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.chat_list)).getAdapter().getItemCount());
    }
}
