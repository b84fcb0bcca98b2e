/*
 * Shows a list of effects inside a container the caller supplies and reports which one the user
 * picks. setParentView builds a padded ListView with no dividers over the given EffectsContainer
 * and adds it to the parent view. A tap passes the tapped item to the registered listener and then
 * clears the parent. The listener may be set before or after setParentView, because the click
 * handler reads the field only when a tap happens.
 */
package com.ralmevio.dzoomcamera.ballancespeen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmevio.dzoomcamera.JanveG;
import com.ralmevio.dzoomcamera.R;

public class EffectsDialog {

    public interface OnDismissListener{
        void onDismiss(EffectItem currentEffect);
    }

    private OnDismissListener onDismissListener;

    public int dpToPx(int dps) {
        // Uses the logical display density. For example, an xhdpi screen has a density of 2, so
        // 16 dp becomes 32 px.
        float scale = JanveG.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dps * scale);
    }

    public void setParentView(final ViewGroup parentView, final EffectsContainer effectsContainer) {
        ListView listView = new ListView(JanveG.getContext());
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.bg_wb_dialog);
        listView.setPadding(0, dpToPx(16), 0, dpToPx(16));
        listView.setAdapter(new EffectsAdapter(JanveG.getContext(), effectsContainer));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDismissListener != null){
                    onDismissListener.onDismiss(effectsContainer.getEffectItems().get(position));
                }
                // Removes every child of the parent, not only this list, so the panel closes after
                // a single pick.
                parentView.removeAllViews();
            }
        });
        parentView.addView(listView);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
