/*
 * Wraps a ParallaxRecyclerAdapter and feeds it a list of leads. The constructor gives the wrapped
 * adapter callbacks that send item count, view type, view creation and binding back to this
 * class's m-prefixed methods, and it forwards scroll events to a listener registered through
 * implementOnScrollListener. Each lead gets a read or unread row layout, chosen by lead.read. The
 * row's holder keeps the lead id, name and codIW, so a tap can start ChatActivity with them as
 * extras and a shared-element transition on the name view. The caller attaches getAdapter() to the
 * RecyclerView and may add a parallax header and a toolbar fade.
 */
package com.elriren.broker.core.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.devspark.robototextview.widget.RobotoTextView;
import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.ui.ChatActivity;
import com.elriren.broker.core.util.LogUtils;
import com.elriren.broker.core.util.TimeUtils;
import com.elriren.broker.core.widget.ParallaxRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class LeadParallaxAdapter {
	/**
	 * Backing list read by mGetItemCount, mGetItemViewType and mOnBindViewHolder; the same list
	 * object is handed to the wrapped adapter in the constructor. A null list counts as zero rows.
	 */
	private List<Lead> leads;
	
	private ParallaxRecyclerAdapter myAdapter;
	
	/**
	 * The constructor's onScrolled calls this directly, so it must be set through
	 * implementOnScrollListener before the list can scroll.
	 */
	ParallaxRecyclerAdapter.OnScrollListener mOnScrollListener;
	
	private int layout;
	private Context mContext;
	/**
	 * Copied into every row holder on bind and from there sent as the codIW extra to ChatActivity.
	 */
	private long codIW;
	
	private static final String TAG = AdAdapter.class.getName();
	
	/**
	 * View type values returned by mGetItemViewType and tested in mOnCreateViewHolder.
	 */
	private static final int TYPE_READ = 3;
	private static final int TYPE_UNREAD = 4;
	private View rootView;
	
	public void implementOnScrollListener(
			ParallaxRecyclerAdapter.OnScrollListener callbacks) {
		mOnScrollListener = callbacks;
	}
	
	public LeadParallaxAdapter(List<Lead> leads, int layout, Context context,
			long codIW) {
		super();
		this.leads = leads;
		this.layout = layout;
		this.mContext = context;
		this.codIW = codIW;
		
		myAdapter = new ParallaxRecyclerAdapter<Lead>(leads);
		
		// The wrapped adapter calls back through this interface, so each list operation lands in
		// one of this class's m-prefixed methods.
		myAdapter.implementRecyclerAdapterMethods(new ParallaxRecyclerAdapter.RecyclerAdapterMethods() {
			
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
				mOnBindViewHolder(viewHolder, i);
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
				return mOnCreateViewHolder(viewGroup, viewType);
			}
			@Override
			public int getItemViewType(int position) {
				return mGetItemViewType(position);
			}

			@Override
			public int getItemCount() {
				return mGetItemCount();
			}
		});
		
		// Only onScrolled is forwarded to the caller's listener; scroll state changes are dropped
		// here.
		myAdapter.implementOnScrollListener(new ParallaxRecyclerAdapter.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				mOnScrollListener.onScrolled(recyclerView, dx, dy);
			}
		});
	}
	
	/**
	 * Indexes leads at position minus one: position 1 reads leads.get(0), and position 0 would ask
	 * for index -1, so this is only valid for positions past the first. mOnBindViewHolder indexes
	 * without this shift.
	 */
	private int mGetItemViewType(int position) {
		LogUtils.d(TAG, "position: " + (position-1));

		Lead lead = leads.get(position-1);
		
		return lead.read ? TYPE_READ : TYPE_UNREAD;
	}
	
	/**
	 * Only the wrapped adapter is notified, so call this after changing the leads list.
	 */
	public void notifyDataSetChanged(){
		myAdapter.notifyDataSetChanged();
	}

	/*
	 * Exposes the wrapped parallax adapter so it can be set on the RecyclerView.
	 */
	public ParallaxRecyclerAdapter getAdapter() {
	    return myAdapter;
	}
	
	/*
	 * Fades the toolbar background in as the parallax header scrolls away.
	 */
	public void setOnParallaxScroll(final Toolbar toolbar) {
	    myAdapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
	        @Override
	        @TargetApi(16)
	        public void onParallaxScroll(float percentage, float offset, View parallax) {
	            Drawable c = toolbar.getBackground().mutate();
	            // mutate() keeps the fade to this toolbar: drawables from one colour resource share
	            // their state. The percentage is mapped from 0..1 to an alpha of 0..255. For
	            // example, 0.5 gives Math.round(127.5) = 128, so the toolbar is about half opaque. setBackground
	            // needs API 16, hence the TargetApi.
	            c.setAlpha(Math.round(255 * percentage));
	            toolbar.setBackground(c);
	        }
	    });
	}
	
	public void setParallaxHeader(View view, final RecyclerView recyclerView) {
	    myAdapter.setParallaxHeader(view, recyclerView);
	}
	
	/**
	 * Only TYPE_READ selects item_lead_read; every other value, TYPE_UNREAD included, inflates
	 * item_lead_unread. Inflating with attachToRoot false uses the parent's layout params but
	 * leaves adding the row to RecyclerView.
	 */
	public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		
		
		LogUtils.d(TAG, "viewType: " + viewType);

		if(viewType == TYPE_READ){
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lead_read, viewGroup, false);
			viewHolder = new ViewHolderRead(v);
		}else{
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lead_unread, viewGroup, false);
			viewHolder = new ViewHolderUnread(v);
		}
		
		return viewHolder;
	}
	
	/**
	 * Holder for read leads. messageGroupId, codIW and name are filled in by mOnBindViewHolder and
	 * carried into the chat screen on click.
	 */
	public class ViewHolderRead extends RecyclerView.ViewHolder implements OnClickListener{
		public RobotoTextView firstLetter, identify, phone, time, message;
		public RelativeLayout containerLeadItem;
		
		public long messageGroupId, codIW;
		public String name;
		
		public ViewHolderRead(View itemView) {
			super(itemView);	
			this.firstLetter = (RobotoTextView) itemView.findViewById(R.id.first_letter);
			this.identify = (RobotoTextView) itemView.findViewById(R.id.identify);
			this.phone = (RobotoTextView) itemView.findViewById(R.id.phone);
			this.time = (RobotoTextView) itemView.findViewById(R.id.time);
			this.message = (RobotoTextView) itemView.findViewById(R.id.message);
			this.containerLeadItem = (RelativeLayout) itemView.findViewById(R.id.container_lead_item);
			
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// mContext is cast to Activity for the transition, so the adapter must be built with
			// an Activity context. The identify view is shared under the transition name
			// lead_name.
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("messageGroupId", messageGroupId);
			intent.putExtra("name", name);
			intent.putExtra("codIW", codIW);
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, identify, "lead_name");
			ActivityCompat.startActivity((Activity)mContext, intent, options.toBundle());
			
		}
	}
/**
 * Same views and click behaviour as ViewHolderRead, plus a change in the row's look when tapped.
 */
public class ViewHolderUnread extends RecyclerView.ViewHolder  implements OnClickListener{
		
		public RobotoTextView firstLetter, identify, phone, time, message;
		public RelativeLayout containerLeadItem;
		
		public long messageGroupId, codIW;
		public String name;
		
		public ViewHolderUnread(View itemView) {
			super(itemView);		
			
			this.firstLetter = (RobotoTextView) itemView.findViewById(R.id.first_letter);
			this.identify = (RobotoTextView) itemView.findViewById(R.id.identify);
			this.phone = (RobotoTextView) itemView.findViewById(R.id.phone);
			this.time = (RobotoTextView) itemView.findViewById(R.id.time);
			this.message = (RobotoTextView) itemView.findViewById(R.id.message);
			this.containerLeadItem = (RelativeLayout) itemView.findViewById(R.id.container_lead_item);
			
			itemView.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			// Greys the row and the letter circle at once on tap. This changes only these views;
			// lead.read in the list is not touched.
			containerLeadItem.setBackgroundColor(Color.parseColor("#F4F4F4"));
			firstLetter.setBackgroundResource(R.drawable.circle_gray);
			
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("messageGroupId", messageGroupId);
			intent.putExtra("name", name);
			intent.putExtra("codIW", codIW);
			
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, identify, "lead_name");
			ActivityCompat.startActivity((Activity)mContext, intent, options.toBundle());
		}
	}
	
	/**
	 * The binding is chosen by holder class, not by view type. Both branches do the same work on
	 * their own holder type.
	 */
	public void mOnBindViewHolder(RecyclerView.ViewHolder vh, int i) {
		Lead lead = leads.get(i);
		
		if(vh instanceof ViewHolderRead){
			ViewHolderRead viewHolder = (ViewHolderRead) vh;
			viewHolder.identify.setText(String.valueOf(lead.name));
			viewHolder.messageGroupId = lead.id;
			viewHolder.name = lead.name;
			viewHolder.codIW = codIW;
			
			// The time is set only when a date is present. The date string is parsed to a long and
			// shown as relative time, using the R.string.date pattern as the formatter.
			if(lead.date != null){
				SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date));
				viewHolder.time.setText(TimeUtils.toTimeAgo(TimeUtils.stringToLongDate(lead.date), format, mContext));
			}
			
			// With a message, the message view shows it and the phone view shows the phone number.
			// Without one, the phone view is hidden and the phone number is shown in the message
			// view instead.
			if(lead.message != null){
				viewHolder.message.setText(String.valueOf(lead.message));
				viewHolder.phone.setVisibility(View.VISIBLE);
				viewHolder.phone.setText(lead.phone);
			}else{
				viewHolder.phone.setVisibility(View.GONE);
				viewHolder.message.setText(lead.phone);
			}		
		}else{
			// Same binding as the read branch above.
			ViewHolderUnread viewHolder = (ViewHolderUnread) vh;
			viewHolder.identify.setText(String.valueOf(lead.name));
			
			viewHolder.messageGroupId = lead.id;
			viewHolder.name = lead.name;
			viewHolder.codIW = codIW;
			
			if(lead.date != null){
				SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date));
				viewHolder.time.setText(TimeUtils.toTimeAgo(TimeUtils.stringToLongDate(lead.date), format, mContext));
			}
			
			if(lead.message != null){
				viewHolder.message.setText(String.valueOf(lead.message));
				viewHolder.phone.setVisibility(View.VISIBLE);
				viewHolder.phone.setText(lead.phone);
			}else{
				viewHolder.phone.setVisibility(View.GONE);
				viewHolder.message.setText(lead.phone);
			}
			
		}		
	}	
	
	/**
	 * A null list yields 0 rows instead of failing.
	 */
	public int mGetItemCount() {
		return (null != leads ? leads.size() : 0);
	}
}
