/*
 * Connects the eight view fields of ArticleListHolder to views in its inflated layout through
 * ButterKnife, and clears them again on unbind.
 */
package com.jalvidor.decorationapp.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvidor.decorationapp.R;

public class ArticleListHolder$$ViewBinder<T extends ArticleListHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * For each id, findRequiredView looks the view up in source, and the quoted field text is used
   * in the error if it is missing. castView then casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wddz_room_img, "field 'wddz_room_img'");
    target.wddz_room_img = finder.castView(view, R.id.wddz_room_img, "field 'wddz_room_img'");
    view = finder.findRequiredView(source, R.id.jcfx_title, "field 'jcfx_title'");
    target.jcfx_title = finder.castView(view, R.id.jcfx_title, "field 'jcfx_title'");
    view = finder.findRequiredView(source, R.id.jcfx_label, "field 'jcfx_label'");
    target.jcfx_label = finder.castView(view, R.id.jcfx_label, "field 'jcfx_label'");
    view = finder.findRequiredView(source, R.id.jcfx_yj, "field 'jcfx_yj'");
    target.jcfx_yj = finder.castView(view, R.id.jcfx_yj, "field 'jcfx_yj'");
    view = finder.findRequiredView(source, R.id.jcfx_ck, "field 'jcfx_ck'");
    target.jcfx_ck = finder.castView(view, R.id.jcfx_ck, "field 'jcfx_ck'");
    view = finder.findRequiredView(source, R.id.jcfx_sz, "field 'jcfx_sz'");
    target.jcfx_sz = finder.castView(view, R.id.jcfx_sz, "field 'jcfx_sz'");
    view = finder.findRequiredView(source, R.id.jcfx_dz, "field 'jcfx_dz'");
    target.jcfx_dz = finder.castView(view, R.id.jcfx_dz, "field 'jcfx_dz'");
    view = finder.findRequiredView(source, R.id.card_jcfx, "field 'mCardJcfx'");
    target.mCardJcfx = finder.castView(view, R.id.card_jcfx, "field 'mCardJcfx'");
  }

  /**
   * Nulls the same eight fields set in bind, so the holder no longer references the views.
   */
  @Override public void unbind(T target) {
    target.wddz_room_img = null;
    target.jcfx_title = null;
    target.jcfx_label = null;
    target.jcfx_yj = null;
    target.jcfx_ck = null;
    target.jcfx_sz = null;
    target.jcfx_dz = null;
    target.mCardJcfx = null;
  }
}
