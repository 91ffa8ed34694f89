/*
 * Inflates fragment_anim2 against the container without attaching it, and returns it as the
 * fragment's whole view, with no other behaviour.
 */
package com.jalvidor.decorationapp.fragment.guidfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.decorationapp.R;

public class Anim2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim2, container, false);
    }
}
