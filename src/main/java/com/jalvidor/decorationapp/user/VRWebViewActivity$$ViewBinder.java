/*
 * Connects VRWebViewActivity's wvVr and icBackId fields to their views by id, casting each one to
 * the field's type, and sends back-button clicks to onBack. unbind clears both fields.
 */
package com.jalvidor.decorationapp.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvidor.decorationapp.R;

public class VRWebViewActivity$$ViewBinder<T extends VRWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wv_vr, "field 'wvVr'");
    target.wvVr = (WebView) finder.castView(view, R.id.wv_vr, "field 'wvVr'");
    view = (View) finder.findRequiredView(source, R.id.ic_back_id, "field 'icBackId' and method 'onBack'");
    target.icBackId = (ImageButton) finder.castView(view, R.id.ic_back_id, "field 'icBackId'");
    // The same looked-up view that fills icBackId gets the listener, so taps call the activity's
    // onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.wvVr = null;
    target.icBackId = null;
  }
}
