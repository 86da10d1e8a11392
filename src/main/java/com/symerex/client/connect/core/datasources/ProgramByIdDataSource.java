/*
 * Fetches one program by its string id through the program API. ContentMappers mode 3 maps the
 * program, and DataSourceFunction mode 0 then transforms it. The source reports itself as not
 * cacheable.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import rx.Observable;
import rx.Single;

public final class ProgramByIdDataSource extends ContentDataSource {
    public ProgramByIdDataSource() {
        super(Type.PROGRAM, String.class);
    }

    @Override
    public final Observable<ContentData> loadData(final Object obj) {
        String str = (String) obj;
        return AppManager.bootstrap.programApi().getProgram(str).map(new ContentMappers(3)).toObservable().map(new DataSourceFunction(this, 0));
    }

    @Override
    public final boolean isCacheable() {
        return false;
    }
}
