package com.symerex.client.connect.tv.settings.recording;

import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.q0_2;

import com.symerex.client.connect.core.AppManager;

public final class FocusablePresenter extends q0_2 {
    @Override
    public final void b(m0_2.a_2 viewHolder, Object obj) {
        super.b(viewHolder, obj);
        // Item views are made focusable only while the startup observable is active. Otherwise the
        // default focusability is left as it is.
        if (AppManager.bootstrap.getStartupObservable().isActive()) {
            viewHolder.a.setFocusable(true);
        }
    }
}
