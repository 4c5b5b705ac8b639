/*
 * Shows a chat thread from a list of Lead objects, using lead.me to choose between the
 * item_chat_me and item_chat_not_me row layouts. RecyclerView asks getItemViewType for a row
 * before binding it, and that call also rebuilds the shared formatter that onBindViewHolder uses
 * for relative times. Binding then fills in the message text, the time and the message and contact
 * ids on the holder.
 */
package com.elriren.broker.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.widget.RobotoTextView;
import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Lead> messages;
    private Context mContext;
    
    private static final String TAG = MessageAdapter.class.getName();

    /**
     * TYPE_ME is the only value checked; any other type gets the not-me layout.
     */
    private static final int TYPE_ME = 0;
    private static final int TYPE_NOT_ME = 1;
    /**
     * Null until getItemViewType first runs, then rebuilt on every call from the
     * R.string.date_time_no_second pattern.
     */
    private SimpleDateFormat formatter;

    public MessageAdapter(List<Lead> messages, Context context){
        this.messages = messages;
        mContext = context;
    }

    /**
     * Common base, so both row types carry messageId and contactId.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
    	public long messageId, contactId;

		public ViewHolder(View itemView) {
			super(itemView);
		}
    }
    
    public class ViewHolderMe extends ViewHolder {
        public RobotoTextView message, time;

        public ViewHolderMe(View itemView) {
            super(itemView);
            message = (RobotoTextView) itemView.findViewById(R.id.message);
            time = (RobotoTextView) itemView.findViewById(R.id.time);
        }
    }

    public class ViewHolderNotMe extends ViewHolder {
        public RobotoTextView message, time;

        public ViewHolderNotMe(View itemView) {
            super(itemView);
            message = (RobotoTextView) itemView.findViewById(R.id.message);
            time = (RobotoTextView) itemView.findViewById(R.id.time);
        }
    }

    @Override
    public int getItemViewType(int position){
        Lead message = messages.get(position);
        // Builds the formatter as a side effect of the type lookup; onBindViewHolder relies on
        // this having happened first.
        formatter = new SimpleDateFormat(mContext.getString(R.string.date_time_no_second));

        return message.me ? TYPE_ME : TYPE_NOT_ME;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;

        if(viewType == TYPE_ME){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_me, viewGroup, false);
            viewHolder = new ViewHolderMe(v);

        }else{
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_not_me, viewGroup, false);
            viewHolder = new ViewHolderNotMe(v);
        }
        
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        Lead message = messages.get(i);
        String date = message.date;
        
        // Only dates that TimeUtils.isFormatterDate accepts are turned into relative time; any
        // other string is shown as it is.
        if(TimeUtils.isFormatterDate(mContext, date))
        	date = TimeUtils.toTimeAgo(TimeUtils.stringToLongDate(date), formatter, mContext);

        // Both branches set the same fields; they are split only because the two holder classes
        // are distinct types.
        if(vh instanceof ViewHolderMe){
            ViewHolderMe viewHolder = (ViewHolderMe) vh;
            viewHolder.message.setText(message.message);
            viewHolder.time.setText(date);
            
            viewHolder.messageId = message.messageId;
            viewHolder.contactId = message.contactId;
        }else{
            ViewHolderNotMe viewHolder = (ViewHolderNotMe) vh;
            viewHolder.message.setText(message.message);
            viewHolder.time.setText(date);
            
            viewHolder.messageId = message.messageId;
            viewHolder.contactId = message.contactId;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != messages ? messages.size() : 0);
    }
}
