package com.symerex.client.connect.core.modules.models;

import com.symerex.client.connect.core.datasources.DataSourceResultMapper;
import com.symerex.client.connect.core.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

import app.tiles2.TemplateTileList;

/**
 *  The base class for classes that load module data in different ways.
 */
public abstract class BaseModuleSource implements ModuleSource, SingleProvider<List<TemplateTileList>> {
    public static final String moduleClassName = TilesAggregatorModuleModel.class.getName();

    public final Logger2 log = Logger2.getInstance();

    public BaseModuleSource() {
        // The allocated list is not kept
        new ArrayList<>();
    }

    /** {@inheritDoc} */
    public final Observable<TemplateTileList> loadModules(String... moduleGuids) {
        // This method is final, so every load is logged and goes through the same chain;
        // subclasses only supply fetchModules.
        log.write(moduleClassName, "Loading Modules...");

        return fetchModules(moduleGuids)
                .subscribeOn(Schedulers.io())
                .filter(new DataSourceResultMapper(this, 14));
    }

    /**
     * Gets the observable for loading model data.
     * @param moduleGuids The module GUIDS to fetch
     * @return The loaded module content
     */
    public abstract Observable<TemplateTileList> fetchModules(final String... moduleGuids);

    @Override
    public final Single<List<TemplateTileList>> getSingle() {
        // Passes no ids, so fetchModules receives an empty array rather than null.
        return loadModules().toList().toSingle();
    }
}
