/*
 * Row header presenter that makes each bound header view focusable, but only while the startup
 * observable is active; otherwise the header keeps the focusability the superclass gave it.
 */
package com.symerex.client.connect.tv.settings.recording;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.symerex.client.connect.core.AppManager;

public final class FocusablePresenter extends RowHeaderPresenter {
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        super.onBindViewHolder(viewHolder, obj);
        if (AppManager.bootstrap.getStartupObservable().isActive()) {
            viewHolder.view.setFocusable(true);
        }
    }
}
