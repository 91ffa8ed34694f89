/*
 * Fills each city row of a ContactListAdapter with the item's display text.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.user.mine.MyAreaActivity;
import com.jalvidor.decorationapp.wheel.widget.widget.ContactItemInterface;
import com.jalvidor.decorationapp.wheel.widget.widget.ContactListAdapter;

import java.util.List;

public class CityAdapter extends ContactListAdapter {
    MyAreaActivity context;

    /**
     * The context is cast to MyAreaActivity, so this adapter can only be created from that
     * activity; any other context throws ClassCastException.
     */
    public CityAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
        super(_context, _resource, _items);
        // 上下文
        this.context = (MyAreaActivity) _context;
    }

    @Override
    public void populateDataForRow(View parentView, ContactItemInterface item, final int position) {

        // 名称
        TextView nicknameView = (TextView) parentView.findViewById(R.id.infoRowContainer).findViewById(R.id.cityName);
        // The name view is looked up inside the row's infoRowContainer view, so the row layout
        // must nest cityName there.
        nicknameView.setText(item.getDisplayInfo());
    }
}
