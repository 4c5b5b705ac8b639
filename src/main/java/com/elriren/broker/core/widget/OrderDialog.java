/*
 * A dialog fragment that lets the user pick a lead sort order from four radio buttons. onCreate
 * reads the preselected button id from the "selected" argument and creates the request params.
 * onCreateView inflates the layout and checks that button before wiring the listeners. When a
 * button becomes checked, the matching Lead.Order value goes into the params, the params and the
 * chosen id are broadcast locally under "order.ad", and the dialog dismisses itself.
 */
package com.elriren.broker.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Lead;
import com.elriren.broker.core.sync.RequestParams;

public class OrderDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = OrderDialog.class.getName();
    RequestParams params;
    private int selected;
    private RadioButton noAnswer, publishDate, lessValue, moreValue;
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
        // "selected" holds a view id, not an index; loadUi checks the radio button with that id.
        Bundle bundle = getArguments();
        if (bundle != null)
            selected = bundle.getInt("selected");

        // The application context kept here is what LocalBroadcastManager.getInstance receives
        // when a choice is broadcast.
        context = getActivity().getApplicationContext();
        params = new RequestParams(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ad_order, container);
        loadUi(v);
        return v;
    }

    /**
     * The preselected button is checked before any listener is attached, so restoring it neither
     * broadcasts nor dismisses the dialog.
     */
    private void loadUi(View v) {
        ((RadioButton) v.findViewById(selected)).setChecked(true);
        noAnswer = (RadioButton) v.findViewById(R.id.no_answer);
        noAnswer.setOnCheckedChangeListener(this);
        publishDate = (RadioButton) v.findViewById(R.id.publish_date);
        publishDate.setOnCheckedChangeListener(this);
        lessValue = (RadioButton) v.findViewById(R.id.less_value);
        lessValue.setOnCheckedChangeListener(this);
        moreValue = (RadioButton) v.findViewById(R.id.more_value);
        moreValue.setOnCheckedChangeListener(this);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the newly checked button acts; a button that is being unchecked also calls back,
        // with false, and is ignored.
        if (isChecked) {
            int selectedId = buttonView.getId();

            String order;
            // Only four buttons have this listener, so the final branch covers no_answer, which
            // maps to ORDER_DESC_LEADS_OPEN.
            if (selectedId == R.id.publish_date) {
                order = Lead.Order.ORDER_DATE_PUB;
            } else if (selectedId == R.id.less_value) {
                order = Lead.Order.ORDER_ASC_PRICE;
            } else if (selectedId == R.id.more_value) {
                order = Lead.Order.ORDER_DESC_PRICE;
            } else {
                order = Lead.Order.ORDER_DESC_LEADS_OPEN;
            }

            // params is reused across clicks, so the order replaces any earlier value.
            params.put(Lead.PARAM_ORDER, order);
            // Receivers registered for "order.ad" get the params under "order_params" and the
            // button id under "selected". That id can be passed back as the "selected" argument to
            // reopen the dialog with the same choice.
            Intent filter = new Intent("order.ad");
            filter.putExtra("order_params", params);
            filter.putExtra("selected", selectedId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(filter);
            // The dialog closes after the first selection, so each opening sends at most one
            // broadcast.
            dismiss();
        }
    }
}
