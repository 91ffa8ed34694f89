/*
 * Connects VRListActivity's fields to views of its layout. bind finds each required view by id,
 * casts it to the field's type, stores it on the target and routes clicks on the back image to
 * onBack. unbind sets the four fields back to null.
 */
package com.jalvidor.decorationapp.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;

public class VRListActivity$$ViewBinder<T extends VRListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_title_id, "field 'topTitleId'");
    target.topTitleId = (TextView) finder.castView(view, R.id.top_title_id, "field 'topTitleId'");
    // The back image's view is fetched once and used for both its field and its click listener.
    view = (View) finder.findRequiredView(source, R.id.vr_back_id, "field 'vrBackId' and method 'onBack'");
    target.vrBackId = (ImageView) finder.castView(view, R.id.vr_back_id, "field 'vrBackId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBack();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_title_vr, "field 'topTitleVr'");
    target.topTitleVr = (RelativeLayout) finder.castView(view, R.id.top_title_vr, "field 'topTitleVr'");
    view = (View) finder.findRequiredView(source, R.id.vr_list, "field 'vrList'");
    // vrList is cast to the pull-to-refresh wrapper, not to the inner ListView; the activity takes
    // the list from this wrapper later.
    target.vrList = (PullToRefreshListView) finder.castView(view, R.id.vr_list, "field 'vrList'");
  }

  @Override public void unbind(T target) {
    target.topTitleId = null;
    target.vrBackId = null;
    target.topTitleVr = null;
    target.vrList = null;
  }
}
