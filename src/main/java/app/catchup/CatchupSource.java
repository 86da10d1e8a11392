/*
 * Holds one catchup-type data source, created by the factory when the instance is built;
 * nextBatch() makes one instance per batch.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;

public final class CatchupSource {
	public final ContentDataSource<?> dataSource = ContentDataSourceFactory.create(ContentDataSource.Type.CATCHUP);
}
