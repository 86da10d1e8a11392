package com.symerex.client.connect.core.modules.models;

import rx.Single;

/**
 * Provides its content as one {@link Single}.
 *
 * @param <T> the content type
 */
public interface SingleProvider<T> {

    Single<T> getSingle();
}
