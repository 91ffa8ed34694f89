// Stand-in for the ConvenientBanner library's com.bigkoo.convenientbanner.holder.Holder (library not served).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
