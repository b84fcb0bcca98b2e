package com.ralmevio.dzoomcamera.ballancespeen;

/**
 * One entry of the effects list: the camera's value and the title the list shows.
 */
public class EffectItem {
    private final String name;
    private final String title;

    public EffectItem(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
