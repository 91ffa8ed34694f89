// Stand-in for com.astuetz.PagerSlidingTabStripExtends, a variant of the tab strip that is not
// served: it hands on to the served com.astuetz.PagerSlidingTabStrip, whose setViewPager and
// setOnPageChangeListener are the members the code calls.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStripExtends extends PagerSlidingTabStrip {

    public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
