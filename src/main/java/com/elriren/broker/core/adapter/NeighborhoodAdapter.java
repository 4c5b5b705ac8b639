package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.Neighborhood;

import java.util.List;

public class NeighborhoodAdapter extends FilterOptionAdapter<Neighborhood> {

    public NeighborhoodAdapter(Context context, List<Neighborhood> options) {
        super(context, options);
    }
}
