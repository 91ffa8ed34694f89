package com.jalvidor.decorationapp.bean;

import com.jalvidor.decorationapp.wheel.widget.widget.ContactItemInterface;

/**
 * A city of the city list: its name and the name's pinyin, which indexes the list.
 */
public class CityItem implements ContactItemInterface {
    private String displayName;
    private String pinyin;

    public CityItem(String displayName, String pinyin) {
        this.displayName = displayName;
        this.pinyin = pinyin;
    }

    @Override
    public String getItemForIndex() {
        return pinyin;
    }

    @Override
    public String getDisplayInfo() {
        return displayName;
    }
}
