package com.elriren.broker.core.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elriren.broker.core.R;
import com.elriren.broker.core.adapter.MessageAdapter;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.Config;
import com.elriren.broker.core.util.GAUtils;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import com.elriren.broker.core.widget.CompatEditText;
import com.google.gson.Gson;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The conversation with one lead of an ad; the broker answers from the box at the bottom.
 */
public class ChatActivity extends AppBase implements View.OnClickListener {

    private static final int MESSAGES_ASYNC_KEY = 0;
    private static final int SEND_ASYNC_KEY = 1;

    private long messageGroupId;
    private long codIW;
    private long contactId;

    private final List<Lead> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private RecyclerView list;
    private CompatEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        messageGroupId = getIntent().getLongExtra("messageGroupId", 0);
        codIW = getIntent().getLongExtra("codIW", 0);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));

        list = (RecyclerView) findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(messages, this);
        list.setAdapter(adapter);

        text = (CompatEditText) findViewById(R.id.message_text);
        findViewById(R.id.send).setOnClickListener(this);

        RequestParams params = new RequestParams(this);
        params.put(Lead.PARAM_MESSAGE_GROUP_ID, String.valueOf(messageGroupId));
        params.put(Lead.PARAM_CODIW, String.valueOf(codIW));
        params.put(Lead.PARAM_LANG, LangUtils.getLanguageCode());
        new AsyncTaskConn(this, MESSAGES_ASYNC_KEY).post(ServerAPI.getURL("GetMessagesByLead.bum"), params);
    }

    @Override
    public void onClick(View v) {
        String message = text.getText().toString().trim();
        if (message.isEmpty()) {
            text.setError(getString(R.string.validate_not_empty));
            return;
        }
        messages.add(new Lead(message, Config.getServerSimpleDateFormat(this).format(new Date()), true,
                UUID.randomUUID().toString()));
        adapter.notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
        text.setText("");

        RequestParams params = new RequestParams(this);
        params.put(Lead.PARAM_MESSAGE, message);
        params.put(Lead.PARAM_MESSAGE_GROUP_ID, String.valueOf(messageGroupId));
        params.put(Lead.PARAM_CODIW, String.valueOf(codIW));
        params.put(Lead.PARAM_COMTACT_ID, String.valueOf(contactId));
        new AsyncTaskConn(this, SEND_ASYNC_KEY).post(ServerAPI.getURL("SendMessage.bum"), params);
        GAUtils.trackEvent(GAUtils.category, GAUtils.actionChat, String.valueOf(codIW));
    }

    @Override
    public void onTaskCompleted(Integer taskId, String json) {
        super.onTaskCompleted(taskId, json);
        if (taskId == MESSAGES_ASYNC_KEY) {
            try {
                Lead conversation = new Gson().fromJson(JsonUtils.getJsonObjectFromData(json).toString(), Lead.class);
                contactId = conversation.contactId;
                messages.clear();
                messages.addAll(conversation.messages);
                adapter.notifyDataSetChanged();
                list.scrollToPosition(messages.size() - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
