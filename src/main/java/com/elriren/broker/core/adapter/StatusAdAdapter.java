package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.StatusAd;

import java.util.List;

public class StatusAdAdapter extends FilterOptionAdapter<StatusAd> {

    public StatusAdAdapter(Context context, List<StatusAd> options) {
        super(context, options);
    }
}
