package com.jalvidor.decorationapp.wheel.widget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter for ContactItemInterface entries: each row is inflated from the given layout
 * resource and filled by populateDataForRow.
 */
public class ContactListAdapter extends ArrayAdapter<ContactItemInterface> {
    private int resource;

    public ContactListAdapter(Context _context, int _resource, List<ContactItemInterface> _items) {
        super(_context, _resource, _items);
        resource = _resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        populateDataForRow(view, getItem(position), position);
        return view;
    }

    /**
     * Fills one row; subclasses set their views here.
     */
    public void populateDataForRow(View parentView, ContactItemInterface item, int position) {
    }
}
