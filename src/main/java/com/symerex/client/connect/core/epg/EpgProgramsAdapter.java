/*
 * Supplies the guide's channel rows, each holding its own horizontal list of programs. One program
 * adapter per channel id is created on first bind and reused whenever that channel is bound again.
 * With circular scrolling and more than eight channels, the item count becomes Integer.MAX_VALUE
 * and positions wrap over the channel list. All rows share one recycled view pool, and row
 * creation casts this adapter to EpgFocusController, so a concrete adapter must be that type.
 */
package com.symerex.client.connect.core.epg;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import cache.CacheKey2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;
import app.core.AppComponent;
import app.content.GuideOverlay;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EpgProgramsAdapter extends RecyclerView.Adapter {
    /**
     * Fixed once when the class loads.
     */
    public static final boolean showFlags;

    public final Handler mainHandler;
    /**
     * Holds ChannelRow elements; binding casts each one.
     */
    public final ArrayList items = new ArrayList();
    public final EpgTimeline settings;
    public final EpgListView rowListener;
    /** The guide's rows view (the same as {@link #rowListener}). */
    public final EpgListView contentView;
    public final RecyclerView.RecycledViewPool sharedPool;
    public LayoutInflater inflater;
    /**
     * Maps a channel id to its EpgProgramAdapter.
     */
    public final HashMap rowCache = new HashMap();
    /** The program adapters of the rows by channel id (the same map as {@link #rowCache}). */
    public final HashMap programAdapters = rowCache;
    /**
     * Taken from the timeline's circularScrolling setting.
     */
    public final boolean limitItems;
    public final FavoritesManager favorites;

    static {
        // Boolean.TRUE.equals yields false when the preference is null or not a Boolean.
        Boolean enabled = Boolean.TRUE;
        // The debug flags are shown only when the looked-up preference is true
        showFlags = enabled.equals(Analytics.getPreference(R.string.pref_display_content_property_flags));
    }

    public static final class EpgRowViewHolder extends RecyclerView.ViewHolder {
        // Loaded once and shared by all rows
        public static String oohFlagText, timeshiftFlagFormat, recordingFlagText, catchupFlagFormat;
        public static boolean stringsLoaded;

        public final TextView flagsView;
        public final RowRecyclerView programRow;
        public final SimpleDraweeView thumbView;
        public final TextView indexView;
        public final GuideOverlay inlineContainer;

        // Favorites
        public final LinearLayout channelInfo;
        public final ImageView favoriteIndicator;

        public EpgChannel channel;

        /** The program list of the row (the same view as {@link #programRow}). */
        public final RowRecyclerView programList;
        public final RowRecyclerView programsRow;

        /** The inline preview card of the row (the same as {@link #inlineContainer}). */
        public GuideOverlay getOverlay() {
            return inlineContainer;
        }

        public EpgRowViewHolder(View itemView) {
            super(itemView);

            flagsView = itemView.findViewById(R.id.channel_flags);
            programRow = itemView.findViewById(R.id.program_row_recyclerview);
            programList = programRow;
            programsRow = programRow;
            thumbView = itemView.findViewById(R.id.channel_thumb);
            indexView = itemView.findViewById(R.id.channel_index);
            inlineContainer = itemView.findViewById(R.id.inline_container);
            channelInfo = itemView.findViewById(R.id.channel_info);
            favoriteIndicator = itemView.findViewById(R.id.favorite_indicator);

            if(!stringsLoaded) {
                final Resources rsc = itemView.getResources();
                timeshiftFlagFormat = rsc.getString(R.string.debug_timeshift_flag_fmt);
                catchupFlagFormat = rsc.getString(R.string.debug_catchup_flag_fmt);
                oohFlagText = rsc.getString(R.string.debug_ooh_flag);
                recordingFlagText = rsc.getString(R.string.debug_recording_flag);
                stringsLoaded = true;
            }
        }
    }

    public EpgProgramsAdapter(EpgTimeline settings, EpgListView listener) {
        this.settings = settings;
        this.rowListener = listener;
        this.contentView = listener;

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.sharedPool = new RecyclerView.RecycledViewPool();
        // Up to 32 recycled views of type 0 are kept for all rows together.
        this.sharedPool.setMaxRecycledViews(0, 32);

        this.limitItems = settings.circularScrolling;

        // Favorites
        this.favorites = ((AppComponent) AppManager.dependencies).getFavoritesManager();
    }

    @Override
    public final int getItemCount() {
        final int localItemCount = items.isEmpty() ? 0 : items.size();

        // Example: with 9 channels and circular scrolling the count is Integer.MAX_VALUE; with 8
        // or fewer, or without circular scrolling, it is the real count.
        if(localItemCount > 8 && limitItems) {
            // support infinite scrolling by setting the total to max_int if there are enough channels to make it possible
            return Integer.MAX_VALUE;
        }
        return localItemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final EpgRowViewHolder holder = (EpgRowViewHolder) viewHolder;
        // Wraps the virtual position onto the list; with 9 channels, position 20 binds item 2.
        final ChannelRow rowItem = (ChannelRow) items.get(position % items.size());
        final String channelId = rowItem.getChannelId();
        // Keep the channel on the holder
        holder.channel = rowItem.channel;

        // Reusing the cached adapter keeps a channel's program data when its row view is recycled.
        EpgProgramAdapter adapter = (EpgProgramAdapter) rowCache.get(channelId);
        if(adapter == null) {
            adapter = new EpgProgramAdapter(rowItem, settings, rowListener);
            rowCache.put(channelId, adapter);
        }

        // The number is hidden by GONE when channel numbers are off; this branch does not make it
        // visible again.
        if (FeatureFlags.showChannelNumbers()) {
            holder.indexView.setText(EpgChannel.formatChannelNumber(holder.channel));
        } else {
            holder.indexView.setVisibility(View.GONE);
        }

        // The text always has three lines, OOH and recording on the first, catch-up on the second,
        // timeshift on the third; a disabled feature leaves its place empty but keeps its
        // separator. The span's end is read after all appends, so the whole text is drawn at half
        // size.
        if(showFlags) {
            final EpgChannel dataChannel = holder.channel;
            final ChannelData data = dataChannel.channelData;

            final String timeshiftLabel;
            long timeshiftDuration = data.timeshift_duration;
            String timeshift_duration = TimeUtil.formatDuration(timeshiftDuration);
            timeshiftLabel = String.format(EpgRowViewHolder.timeshiftFlagFormat, timeshift_duration);

            final String catchupLabel;
            long catchupDuration = dataChannel.channelData.catchup_duration;
            String catchup_duration = TimeUtil.formatDuration(catchupDuration);
            catchupLabel = String.format(EpgRowViewHolder.catchupFlagFormat, catchup_duration);

            SpannableStringBuilder flagsText = new SpannableStringBuilder();
            flagsText.append(!data.is_out_of_home_playback_enabled ? "" : EpgRowViewHolder.oohFlagText)
                    .append(" ")
                    .append(!data.is_recording_enabled ? "" : EpgRowViewHolder.recordingFlagText)
                    .append("\n")
                    .append(!data.is_catchup_enabled ? "" : catchupLabel)
                    .append("\n")
                    .append(!data.is_timeshift_enabled ? "" : timeshiftLabel)
                    .setSpan(new RelativeSizeSpan(0.5f), 0, flagsText.length(), 0 /* flags */);
            holder.flagsView.setText(flagsText, TextView.BufferType.SPANNABLE);
            holder.flagsView.setVisibility(View.VISIBLE);
        }

        // The channel id is set as the logo's content description only while startup has not
        // completed.
        if(!AppManager.bootstrap.getStartupObservable().isCompleted()) {
            holder.thumbView.setContentDescription(rowItem.getChannelId());
        }

        FrescoImage.Builder image = new FrescoImage.Builder(holder.thumbView);
        // Uses the channel's first thumbnail format, or null when it has none.
        image.source(new ImageData(holder.channel.thumbnailId, StringUtils.isNotEmpty(holder.channel.thumbnailFormats) ? holder.channel.thumbnailFormats.get(0) : null, "thumbnail"));
        // Width and height are given as integer resource ids.
        image.resize(R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height);
        image.aspect = FrescoImage.ImageAspect.LOGO;
        image.load();

        // The row gets its channel's adapter before its programs are bound.
        holder.programRow.setProgramAdapter(adapter, true);
        holder.programRow.bindPrograms();

        // Favorites
        if (ConnectUtils.isFavoritesEnabled()) {
            boolean isFavorite = favorites.isFavorite(channelId);
            holder.favoriteIndicator.setImageResource(isFavorite ? R.drawable.favorite_on : R.drawable.favorite_off);
            holder.channelInfo.setOnFocusChangeListener(new FocusChangeListener(0, this, holder));
            isFavorite = favorites.isFavorite(channelId);
            holder.favoriteIndicator.setImageResource(isFavorite ? R.drawable.favorite_on : R.drawable.favorite_off);
            holder.channelInfo.setOnClickListener(new ClickActionListener(0, this, channelId, holder));
        } else {
            holder.favoriteIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for all rows.
        if(inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final View rootView = inflater.inflate(R.layout.epg_programs_row, parent, false);
        final EpgRowViewHolder holder = new EpgRowViewHolder(rootView);

        final RowRecyclerView rowRecyclerView = holder.programRow;
        rowRecyclerView.timeline = settings;
        rowRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Calculate the number of items shown at the same time in a row.
        int columns = (int) Math.ceil((float)settings.visibleDuration / settings.tbaDuration);
        // This cast requires the adapter to be an EpgFocusController.
        LinearLayoutManager layoutManager = ((EpgFocusController)this).new ProgramLayoutManager((RecyclerView) parent, rootView, rowRecyclerView);
        // Example: a visible duration of 7200 with a tbaDuration of 1800 gives 4 columns; with
        // 2700 it gives ceil(2.67) = 3.
        layoutManager.setInitialPrefetchItemCount(columns);

        rowRecyclerView.setLayoutManager(layoutManager);
        // Sharing the pool lets program views move between rows.
        rowRecyclerView.setRecycledViewPool(sharedPool);

        return holder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        final RowRecyclerView rec = ((EpgRowViewHolder) holder).programRow;
        // A row that already has child views is rebound and repositioned at once; an empty row
        // posts a RowRunnable to run later on the view's queue.
        if(rec.getChildCount() > 0) {
            rec.bindPrograms();
            rec.updatePosition(false);
        }
        else {
            rec.post(new RowRunnable(rec));
        }
    }
}
