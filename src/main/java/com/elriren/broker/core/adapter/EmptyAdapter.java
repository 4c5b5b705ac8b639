package com.elriren.broker.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriren.broker.core.R;

import java.util.List;

/**
 * Stands in for a list that came back empty: one row per message.
 */
public class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {

    private final List<String> messages;
    private final int layout;

    public EmptyAdapter(List<String> messages, int layout) {
        this.messages = messages;
        this.layout = layout;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.empty_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
