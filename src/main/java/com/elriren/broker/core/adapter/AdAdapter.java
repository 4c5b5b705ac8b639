/*
 * Binds a list of Property ads to rows of a layout passed in by the caller. Each ViewHolder keeps
 * a copy of its ad's fields, so a tap can open AdLeadsActivity with them and a shared-element
 * transition on the thumbnail; the tapped row stays unclickable until releaseClick. Each row also
 * draws a bar split into an answered part and an open part in proportion to the ad's leads. The
 * bar width is measured from a bound row, then cached and reused.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.devspark.robototextview.widget.RobotoTextView;
import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Property;
import com.elriren.broker.core.ui.AdLeadsActivity;
import com.elriren.broker.core.util.DefsUtils;
import com.elriren.broker.core.util.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Ads adapter: Recycler view
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    private static final String TAG = AdAdapter.class.getName();
    private Context mContext;
    private List<Property> properties;
    /**
     * Width of the status bar in pixels; -1 means it has not been measured yet.
     */
    private int statusLineWidth = -1;
    private int layout;
    /**
     * Last tapped row, kept so releaseClick can make it clickable again.
     */
    public View clicked;
    public View v;


    /**
     * The list is kept by reference, and context must be an Activity because clicks cast it to
     * start the transition.
     */
    public AdAdapter(List<Property> properties,int layout, Context context) {
        this.properties = properties;
        this.layout = layout;
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * These values are copied from the bound Property in onBindViewHolder and sent as extras
         * when the row is tapped.
         */
        public long codIW;
        public RobotoTextView type,address,leads ,leads_open;
        public ImageView thumbnail,flag;
        public LinearLayout status_line;
        public View left_line,right_line;
        public int sAction;
        public String sAddress;
        public String sNeighborhood;
        public String sPrice;
        public boolean sIsActive;
        public int sType;
        public int sLeads;
        public int sLeadsOpen;
        public String sUrlMainPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            type = (RobotoTextView) itemView.findViewById(R.id.type);
            address = (RobotoTextView) itemView.findViewById(R.id.address);
            leads = (RobotoTextView) itemView.findViewById(R.id.leads);
            leads_open = (RobotoTextView) itemView.findViewById(R.id.leads_open);
            thumbnail  = (ImageView) itemView.findViewById(R.id.thumbnail);
            flag = (ImageView) itemView.findViewById(R.id.flag);
            status_line  = (LinearLayout) itemView.findViewById(R.id.status_line);
            left_line  =  itemView.findViewById(R.id.left_line);
            right_line  =  itemView.findViewById(R.id.right_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clicked = v;
            // Disabled so repeated taps don't open the screen several times; releaseClick
            // re-enables it.
            clicked.setClickable(false);
            Intent intent = new Intent(mContext, AdLeadsActivity.class);
            intent.putExtra("codIW",codIW);
            intent.putExtra("type",sType);
            intent.putExtra("action",sAction);
            intent.putExtra("address",sAddress);
            intent.putExtra("neighborhood",sNeighborhood);
            intent.putExtra("price",sPrice);
            intent.putExtra("isActive",sIsActive);
            intent.putExtra("leads",sLeads);
            intent.putExtra("leadsOpen",sLeadsOpen);
            intent.putExtra("urlMainPicture",sUrlMainPicture);

            // Shares the thumbnail under the name transition_ad_cover with the opened screen.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, thumbnail,"transition_ad_cover");
            ActivityCompat.startActivity((Activity)mContext, intent, options.toBundle());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Also stored in the public field v, which is overwritten on every inflation.
        v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final  Property property = properties.get(position);

        viewHolder.codIW = property.codIW;
        viewHolder.sType = property.type;
        viewHolder.sAction = property.action;
        viewHolder.sAddress =  property.address;
        viewHolder.sNeighborhood =  property.neighborhood;
        viewHolder.sPrice =  property.price;
        viewHolder.sIsActive =  property.isActive;
        viewHolder.sUrlMainPicture =  property.urlMainPicture;
        viewHolder.sLeads =  property.leads;
        viewHolder.sLeadsOpen = property.leadsOpen;

        // Active ads show flag_active and others flag_inactive; bringToFront then draws the flag
        // over its sibling views.
        if(property.isActive) {
            viewHolder.flag.setImageResource(R.drawable.flag_active);
        }else{
            viewHolder.flag.setImageResource(R.drawable.flag_inactive);
        }
        viewHolder.flag.bringToFront();

        // Joins the type label, the preposition_for string and the action label with single
        // spaces.
        viewHolder.type.setText(DefsUtils.getType(property.type)+ " "+mContext.getString(R.string.preposition_for)+" "+ DefsUtils.getAction(property.action));

        // A null address falls back to no_address, and a neighborhood is appended after " - ", so
        // "Rua A" with "Centro" gives "Rua A - Centro".
        String address = (property.address == null)? mContext.getString(R.string.no_address) : property.address;
        address = (property.neighborhood != null)? address + " - " +property.neighborhood : address;
        viewHolder.address.setText(address);

        viewHolder.leads.setText(String.valueOf(property.leads));
        viewHolder.leads_open.setText(String.valueOf(property.leadsOpen));
        // Picasso shows no_photo while loading and on failure, and fit scales the image to the
        // thumbnail's size.
        Picasso
                .with(mContext)
                .load(property.urlMainPicture)
                .placeholder(R.drawable.no_photo)
                .error(R.drawable.no_photo)
                .fit()
                .into(viewHolder.thumbnail);

        /** set Line status **/
        if(statusLineWidth < 0) {
            // Until the width is known, it is read in a runnable posted to the bar view. This
            // takes it later on the UI thread rather than during binding, when the view may not be
            // laid out yet. Every row bound before then posts its own measurement.
            viewHolder.status_line.post(new Runnable() {
                public void run() {
                    statusLineWidth = viewHolder.status_line.getWidth();
                    setStatusLine(viewHolder.left_line, viewHolder.right_line, property.leads, property.leadsOpen);
                }
            });
        }else{
            // Later rows reuse the cached width directly.
            setStatusLine(viewHolder.left_line, viewHolder.right_line, property.leads, property.leadsOpen);
        }



    }

    private void setStatusLine(View left_line,View right_line, int leads,int leadsOpen){

        LogUtils.d(TAG, "leads: " + leads);
        LogUtils.d(TAG, "leadsOpen: " + leadsOpen);

        // An ad with no leads gets a full-width gray left segment and a zero-width right one.
        if(leads == 0 && leadsOpen == 0){
            left_line.getLayoutParams().width = statusLineWidth;
            right_line.getLayoutParams().width = 0;
            left_line.setBackgroundColor(Color.GRAY);
            left_line.requestLayout();
        }else{
            // A recycled row may still be gray from an ad without leads.
            left_line.setBackgroundResource(R.color.answered);
            // Left is the answered share: a width of 300 with 4 leads and 1 open gives (4 - 1) *
            // 300 / 4 = 225, and the right segment gets 300 - 225 = 75, so integer rounding never
            // changes the total.
            int left = ((leads - leadsOpen) * statusLineWidth) / leads;
            LogUtils.d(TAG, "left: " + left);
            LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) left_line.getLayoutParams();
            LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) right_line.getLayoutParams();
            paramsLeft.width = left;
            left_line.setLayoutParams(paramsLeft);
            paramsRight.width = statusLineWidth - left;
            right_line.setLayoutParams(paramsRight);

            LogUtils.d(TAG, "paramsLeft.width: " + paramsLeft.width);
            LogUtils.d(TAG, "paramsRight.width: " + paramsRight.width);
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != properties ? properties.size() : 0);
    }

    /**
     * Re-enables the last tapped row; does nothing if no row has been tapped yet.
     */
    public void releaseClick(){
        if(clicked != null) {
            clicked.setClickable(true);
        }
    }
}
