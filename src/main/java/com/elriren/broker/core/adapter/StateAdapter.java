package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.State;

import java.util.List;

public class StateAdapter extends FilterOptionAdapter<State> {

    public StateAdapter(Context context, List<State> options) {
        super(context, options);
    }
}
