package com.symerex.client.connect.core.modules.models;

import rx.Observable;

import app.tiles2.TemplateTileList;

/**
 * Defines an interface to load module content.
 */
public interface ModuleSource {

    /**
     * Loads all known or provided modules.
     * @param moduleGuids The ids of the modules to load
     * @return The list of modules with some initialized data
     */
    Observable<TemplateTileList> loadModules(String... moduleGuids);
}
