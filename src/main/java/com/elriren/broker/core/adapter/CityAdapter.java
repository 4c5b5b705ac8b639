package com.elriren.broker.core.adapter;

import android.content.Context;

import com.elriren.broker.core.models.City;

import java.util.List;

public class CityAdapter extends FilterOptionAdapter<City> {

    public CityAdapter(Context context, List<City> options) {
        super(context, options);
    }
}
