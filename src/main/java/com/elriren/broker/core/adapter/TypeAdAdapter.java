package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.TypeAd;

import java.util.List;

public class TypeAdAdapter extends FilterOptionAdapter<TypeAd> {

    public TypeAdAdapter(Context context, List<TypeAd> options) {
        super(context, options);
    }
}
