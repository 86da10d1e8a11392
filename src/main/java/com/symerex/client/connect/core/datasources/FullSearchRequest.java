/*
 * Search parameters plus flags that choose grouped endpoints and user filters.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.UriParameters;

public final class FullSearchRequest extends UriParameters {
	public boolean useCache = false;
	public boolean applyUserFilters = true;
}
