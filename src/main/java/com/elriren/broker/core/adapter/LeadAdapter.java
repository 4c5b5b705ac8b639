/*
 * Shows a list of Lead items in two row kinds chosen by each lead's read flag. Read leads use the
 * item_chat_me layout with ViewHolderRead, and the others use item_chat_not_me with
 * ViewHolderUnread. Both holders look up the same views and handle a tap the same way: they turn
 * the row white and open ChatActivity with the holder's message group id, name and codIW, sharing
 * the identify view as lead_name.
 */
package com.elriren.broker.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.devspark.robototextview.widget.RobotoTextView;
import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.ui.ChatActivity;

import java.util.List;

public class LeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Lead> leads;
    private View v;
    private long codIW;
    private static final String TAG = AdAdapter.class.getName();

    /**
     * View type ids returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_READ = 0;
    private static final int TYPE_UNREAD = 1;

    private int layout;

    public class ViewHolderRead extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Values the holder sends to ChatActivity as the extras messageGroupId, name and codIW.
         */
        public long codIW;
        public long messageGroupId;
        public String name;
        public RobotoTextView firstLetter,identify,phone,time,message;
        public RelativeLayout containerLeadItem;

        public ViewHolderRead(View itemView) {
            super(itemView);
            firstLetter = (RobotoTextView) itemView.findViewById(R.id.first_letter);
            identify = (RobotoTextView) itemView.findViewById(R.id.identify);
            phone = (RobotoTextView) itemView.findViewById(R.id.phone);
            time = (RobotoTextView) itemView.findViewById(R.id.time);
            message = (RobotoTextView) itemView.findViewById(R.id.message);
            containerLeadItem = (RelativeLayout) itemView.findViewById(R.id.container_lead_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Whitens the row at once on tap, before the chat screen opens.
            containerLeadItem.setBackgroundColor(Color.WHITE);
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("messageGroupId",messageGroupId);
            intent.putExtra("name",name);
            intent.putExtra("codIW",codIW);
            // mContext must be an Activity here, since it is cast both for the transition and to
            // start the chat screen; identify is shared under the name lead_name.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, identify,"lead_name");
            ActivityCompat.startActivity((Activity)mContext, intent, options.toBundle());
        }
    }

    /**
     * Unread-row holder; its fields and click handling match ViewHolderRead.
     */
    public class ViewHolderUnread extends RecyclerView.ViewHolder implements View.OnClickListener {
        public long codIW;
        public long messageGroupId;
        public String name;
        public RobotoTextView firstLetter,identify,phone,time,message;
        public RelativeLayout containerLeadItem;

        public ViewHolderUnread(View itemView) {
            super(itemView);
            firstLetter = (RobotoTextView) itemView.findViewById(R.id.first_letter);
            identify = (RobotoTextView) itemView.findViewById(R.id.identify);
            phone = (RobotoTextView) itemView.findViewById(R.id.phone);
            time = (RobotoTextView) itemView.findViewById(R.id.time);
            message = (RobotoTextView) itemView.findViewById(R.id.message);
            containerLeadItem = (RelativeLayout) itemView.findViewById(R.id.container_lead_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Same tap handling as ViewHolderRead: whiten the row, then open the chat with this
            // holder's extras.
            containerLeadItem.setBackgroundColor(Color.WHITE);
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("messageGroupId",messageGroupId);
            intent.putExtra("name",name);
            intent.putExtra("codIW",codIW);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, identify,"lead_name");
            ActivityCompat.startActivity((Activity)mContext, intent, options.toBundle());
        }
    }


    /**
     * The list is kept by reference; layout and codIW are stored in fields of the adapter.
     */
    public LeadAdapter(List<Lead> leads, int layout, Context context, long codIW) {
        this.leads = leads;
        this.layout = layout;
        mContext = context;
        this.codIW = codIW;

    }

    @Override
    public int getItemViewType(int position) {
        // A read lead maps to TYPE_READ (0) and any other to TYPE_UNREAD (1); getItemCount returns
        // 0 for a null list, so this is only reached with a list present.
        Lead lead = leads.get(position);
        return (lead.read)? TYPE_READ : TYPE_UNREAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than TYPE_READ gets the unread row.
        if (viewType == TYPE_READ) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_me, viewGroup, false);
            holder = new ViewHolderRead(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_not_me, viewGroup, false);
            holder = new ViewHolderUnread(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != leads ? leads.size() : 0);
    }

}
