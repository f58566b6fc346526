/*
 * Contract for a widget that is handed both a trend view model and a realtime view model to
 * display.
 */
package com.wellebex.quotewidget.Interface;

import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

public interface ITrendWidget {
	public void setTrendViewModel(TrendViewModel mTrendViewModel);
	public void setRealtimeViewModel(ViewModel realtimeViewModel);
}
