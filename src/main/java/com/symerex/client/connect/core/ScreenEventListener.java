/*
 * Callbacks a screen receives for refresh requests, screen-view logging and alerts.
 */
package com.symerex.client.connect.core;

import alert.AlertModel;

public interface ScreenEventListener {
    
    void onRefreshAction(String className);
    
    void logScreenView();
    
    void logScreenView(String num);
    
    void onAlert(AlertModel alert);
}
