/*
 * Pairs a list of effect items with a mutable index into it; the list is kept as passed, and the
 * index is never checked against the list size.
 */
package com.ralmevio.dzoomcamera.ballancespeen;

import java.util.List;

public class EffectsContainer {
    private final List<EffectItem> effectItems;
    private int currentIndex;

    public EffectsContainer(List<EffectItem> effectItems, int currentIndex) {
        this.effectItems = effectItems;
        this.currentIndex = currentIndex;
    }

    public List<EffectItem> getEffectItems() {
        return effectItems;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
