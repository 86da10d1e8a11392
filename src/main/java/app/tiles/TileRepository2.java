/*
 * Picks a TileSource once at construction and forwards every call to it unchanged. When the
 * Promotizr config preference is Boolean.TRUE, requests go to a PromotizrTileSource keyed by the
 * Promotizr setting, or by the default key string when that setting is empty; otherwise they go to
 * TileRepository. Preferences are read only here, so a changed setting takes effect only in a new
 * instance.
 */
package app.tiles;

import android.content.Context;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.util.QueryParams;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import config.Metrics;

import rx.Observable;

public final class TileRepository2 implements TileSource {

    public final TileSource delegate;

    public TileRepository2(Context context, AggregatorAPI api) {
        Object promotizrConfig = Metrics.readConfigPref(R.string.pref_config_promotizr);
        // Only a Boolean TRUE enables Promotizr; null, false or a value of any other type, such as
        // the string "true", selects TileRepository.
        boolean promotizrEnabled = Boolean.TRUE.equals(promotizrConfig);
        String promotizrSetting = (String) Metrics.readSettingPref(R.string.pref_promotizr_setting);
        String promotizrKey = StringUtils.isEmpty(promotizrSetting) ? context.getString(R.string.pref_promotizr_default) : promotizrSetting;
        TileSource promotizrSource = new PromotizrTileSource(api, promotizrKey);
        // The Promotizr source is built before the choice, even when TileRepository is the one
        // used.
        delegate = promotizrEnabled ? promotizrSource : new TileRepository(api);
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTile(String id) {
        return delegate.getTile(id);
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTileList(String id) {
        return delegate.getTileList(id);
    }

    @Override
    public Observable<AggregatorTileListResponse.Tiles> getTileListWithParams(String id, QueryParams params) {
        return delegate.getTileListWithParams(id, params);
    }

    @Override
    public Observable getFeaturedScreen() {
        return delegate.getFeaturedScreen();
    }
}
