package com.jalvidor.decorationapp.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 此类的功能是设置下拉刷新View的参数
 * 
 * 
 */
public interface ILoadingLayout {
    /**
     * 设置字体样式
     * @param tf 字体样式
     */
    public void setTextTypeface(Typeface tf);

    /**
     * 设置即将刷新过程中显示的Label
     * @param pullLabel 将要刷新是显示的文字
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新过程中显示的Label
     * @param refreshingLabel 刷新过程中显示的文字
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置释放后显示的Label
     * @param releaseLabel 释放后显示的文字
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置刷新时显示的Drawable 
     * 
     * @param drawable
     *            - Drawable 将要刷新是显示的图片
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 设置上次刷新时间提示
     * @param label 刷新时间提示
     */
    public void setLastUpdatedLabel(CharSequence label);
}
