package com.jalvidor.decorationapp.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple Interface used to close the implementation gap between the AdapterView
 * and AbsListView classes
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Both methods take the same View; each implementer decides how they differ.
	 */
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
