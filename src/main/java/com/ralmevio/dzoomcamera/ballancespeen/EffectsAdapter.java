/*
 * Feeds the effects of an EffectsContainer to a list view, one TextView row each. The count, the
 * items and the row text are read from the container on every call, so a change in the container
 * shows after notifyDataSetChanged.
 */
package com.ralmevio.dzoomcamera.ballancespeen;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevio.dzoomcamera.R;

/**
 * One row per effect showing its title; the row at the container's current index is orange.
 */
public class EffectsAdapter extends BaseAdapter {
    private final Context context;
    private final EffectsContainer effectsContainer;

    public EffectsAdapter(Context context, EffectsContainer effectsContainer) {
        this.context = context;
        this.effectsContainer = effectsContainer;
    }

    @Override
    public int getCount() {
        return effectsContainer.getEffectItems().size();
    }

    @Override
    public Object getItem(int position) {
        return effectsContainer.getEffectItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Twelve density-independent pixels in screen pixels; at density 2.0 that is 24 px on the
        // sides and 12 px above and below.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setText(effectsContainer.getEffectItems().get(position).getTitle());
        // Set on every bind, so a recycled row that was orange turns white again when the current
        // index moves.
        row.setTextColor(position == effectsContainer.getCurrentIndex()
                ? ContextCompat.getColor(context, R.color.orange) : Color.WHITE);
        return row;
    }
}
