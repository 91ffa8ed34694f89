/*
 * Connects ScoreWebActivity's fields to views of its inflated layout. bind looks up each id in
 * source, casts the view to the field's type and stores it on the target, and it wires the back
 * button's clicks to onBack. unbind clears the same four fields, so the activity must not touch
 * them after unbinding.
 */
package com.jalvidor.decorationapp.user;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvotix.decorationapp.widget.ScrollWebView;
import com.jalvidor.decorationapp.R;

public class ScoreWebActivity$$ViewBinder<T extends ScoreWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.score_web, "field 'scoreWeb'");
    target.scoreWeb = (ScrollWebView) finder.castView(view, R.id.score_web, "field 'scoreWeb'");
    // One lookup serves both the icBackId field and the onBack listener, which is why the
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.ic_back_id, "field 'icBackId' and method 'onBack'");
    target.icBackId = (ImageButton) finder.castView(view, R.id.ic_back_id, "field 'icBackId'");
    // The debouncing listener keeps rapid repeat taps from calling onBack several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBack();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dis_title, "field 'disTitle'");
    target.disTitle = (RelativeLayout) finder.castView(view, R.id.dis_title, "field 'disTitle'");
    view = (View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = (TextView) finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
  }

  @Override public void unbind(T target) {
    target.scoreWeb = null;
    target.icBackId = null;
    target.disTitle = null;
    target.txtTitle = null;
  }
}
