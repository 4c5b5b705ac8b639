package com.elriren.broker.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elriren.broker.core.models.Filter;

import java.util.List;

/**
 * Spinner adapter over filter options: shows each option's value and hands back the option itself
 * from getItemAtPosition and getSelectedItem.
 */
public class FilterOptionAdapter<T extends Filter> extends ArrayAdapter<T> {

    public FilterOptionAdapter(Context context, List<T> options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    private View label(int position, View view) {
        ((TextView) view).setText(getItem(position).value);
        return view;
    }
}
