package com.jalvidor.decorationapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric shadows (test runtime only) that take back Robolectric's own stand-ins for TabHost
 * and TabHost.TabSpec: those keep the tabs in a list and never start the tab content, while tab 0
 * (ImageViewFragment) and RoomDetailFragment run their tab activities through the real TabHost
 * and LocalActivityManager. With no @Implementation here, the framework's code runs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends org.robolectric.shadows.ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
