package com.jalvidor.decorationapp.wheel.widget.widget;

/**
 * An entry of an indexed list: the text shown and the text the index goes by (e.g. its pinyin).
 */
public interface ContactItemInterface {
    String getItemForIndex();

    String getDisplayInfo();
}
