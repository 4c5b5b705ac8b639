package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.PropertyType;

import java.util.List;

public class PropertyTypeAdapter extends FilterOptionAdapter<PropertyType> {

    public PropertyTypeAdapter(Context context, List<PropertyType> options) {
        super(context, options);
    }
}
