package com.symerex.client.connect.core.epg;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.SwitchingCallback;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;
import app.util.CoreUtils;
import app.core.AppComponent;
import app.media.url.ContentUtil;
import localization.Dictionary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Adapter for putting program items into the EPG.
 */
public final class EpgProgramAdapter extends RecyclerView.Adapter {

    public static final boolean showPropertyFlags;

    public static final EpgResources resources;

    /** Localized text for the current day */
    public static final String todayText;

    /** Minimum width of a program title, in pixels */
    static final int MinWidth = 40;

    static {
        Boolean enabled = Boolean.TRUE;
        showPropertyFlags = enabled.equals(Analytics.getPreference(R.string.pref_display_content_property_flags));
        resources = EpgResources.instance;
        todayText = ((AppComponent) AppManager.applicationComponent).getDictionary().getString(R.string.today_text);
    }

    /** Inflater for program views */
    public LayoutInflater inflater;

    /** Spoken time format for programs starting on the hour */
    public SimpleDateFormat hourFormat;

    /** Spoken time format for programs starting past the hour */
    public SimpleDateFormat timeFormat;

    /** The associated channel */
    public final ChannelRow channel;

    /** Programs for the channel */
    public final List<ProgramRecord> programs;

    /** Timeline for formatting program positions and sizes */
    public final EpgTimeline timeline;

    /** The view holding the EPG content */
    public final EpgListView contentView;

    /**
     * Initializes a program adapter with the channel, programs, and display bounds.
     *
     * @param channel The TV channel view for this row.
     * @param timeline The EPG timeline display bounds and display time.
     * @param contentView The view holding all of the EPG content elements.
     */
    public EpgProgramAdapter(ChannelRow channel, EpgTimeline timeline, EpgListView contentView) {
        this.channel = channel;
        this.programs = channel.programs;
        this.timeline = timeline;
        this.contentView = contentView;
    }

    /**
     * Sets the trimmed text on the view, unless it already shows it.
     */
    public static void setTrimmedText(TextView view, String text) {
        // Compares the trimmed texts so an unchanged title is not set again. Neither the current
        // text nor the new text may be null.
        if (!view.getText().toString().trim().equals(text.trim())) {
            view.setText(text.trim());
        }
    }

    /**
     * Binds the program at the given position to the holder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view holder must be a ProgramViewHolder created by j.
        ProgramViewHolder programHolder = (ProgramViewHolder) (holder);
        System.currentTimeMillis();
        ProgramRecord program = programs.get(position);
        programHolder.program = program;
        TextView titleView = programHolder.titleView;

        if (program.isTba()) {
            setTrimmedText(titleView, TokenTranslationMaps.programTokens.get("title").call(program));
        } else {
            ProgramRecord current = programHolder.program;
            // Sports events always keep the program title token, even when they have a series
            // name.
            if (current != null && "Sports event".equalsIgnoreCase(current.data.subcategory)) {
                setTrimmedText(titleView, TokenTranslationMaps.programTokens.get("title").call(program));
            } else {
                String seriesName = program.data.series_name;
                // The series name is preferred as the title whenever it is non-empty.
                setTrimmedText(titleView, !StringUtils.isNotEmpty(seriesName)
                        ? TokenTranslationMaps.programTokens.get("title").call(program) : seriesName);
            }
        }

        if (showPropertyFlags) {
            final ProgramRecord currentProgram = programHolder.program;
            if (currentProgram != null) {
                final ProgramData data = currentProgram.getData();

                long timeshiftValue = data.timeshift_duration;
                String timeshiftTag = String.format(resources.timeshiftFlagFormat,
                        TimeUtil.formatDuration(timeshiftValue));

                long catchupValue = data.catchup_duration;
                String catchupTag = String.format(resources.catchupFlagFormat,
                        TimeUtil.formatDuration(catchupValue));

                String recordingTag = "";
                if (data.is_recording_enabled) {
                    recordingTag = ContentUtil.isRecordable(data) ?
                            resources.recordingFlag : resources.recordingIhOnlyFlag;
                }

                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Each flag is followed by a space even when it is empty, and the newline puts the
                // title on a second line, which is why the view allows two lines.
                sb.append(data.is_startover_enabled ? resources.startOverFlag : "").append(" ")
                  .append(recordingTag).append(" ")
                  .append(!data.is_catchup_enabled ? "" : catchupTag).append(" ")
                  .append(!data.is_timeshift_enabled ? "" : timeshiftTag).append(" ").append("\n");
                // The half-size span is applied before the title is appended, so only the flags
                // line is shrunk.
                sb.setSpan(new RelativeSizeSpan(.5f), 0, sb.length(), 0);
                sb.append(titleView.getText());
                titleView.setMaxLines(2);
                titleView.setText(sb, TextView.BufferType.SPANNABLE);
            }
        }

        if (AppManager.bootstrap.getAccessibility().isEnabled()) {
            EpgChannel epgChannel;
            epgChannel = AppManager.bootstrap.getChannelStore().getChannel(
                    programHolder.program.data.channel_id);
            String accessibilityChannelInfo = "";

            if (epgChannel != null) {
                accessibilityChannelInfo = ((AppComponent) AppManager.applicationComponent).getDictionary().getString(R.string.accessibility_epg_on_channel) + epgChannel.displayName;
            }
            String channelNumber = "";
            // A channel number of -1 means there is no number to speak.
            if (epgChannel != null && FeatureFlags.showChannelNumbers() && epgChannel.channelNumber != -1) {
                channelNumber = " " + epgChannel.channelNumber;
            }
            ProgramRecord program2 = programHolder.program;
            String time;
            Dictionary dataSource = ((AppComponent) AppManager.applicationComponent).getDictionary();
            long currTime = TimeUtil.currentTimeSeconds();
            if (CoreUtils.inRange(currTime, program2.data.start_time, program2.data.end_time)) {
                time = dataSource.getString(R.string.accessibility_epg_on_now);
            } else {
                // Both formats are created together, so checking timeFormat alone also guarantees
                // hourFormat exists.
                if (timeFormat == null) {
                    hourFormat = new SimpleDateFormat("ha");
                    timeFormat = new SimpleDateFormat("h ma");
                }
                StringBuilder sb = new StringBuilder(dataSource.getString(R.string.accessibility_epg_at_time));
                Calendar cal = Calendar.getInstance();
                // Program times are in seconds and Calendar takes milliseconds; the long
                // multiplier keeps the product in long arithmetic.
                cal.setTimeInMillis(program2.data.start_time * 1000L);
                // A start on the hour such as 8:00 uses the hour-only pattern. 8:30 uses the
                // pattern that also includes minutes.
                SimpleDateFormat format = (cal.get(Calendar.MINUTE) > 0) ? timeFormat : hourFormat;
                sb.append(format.format(cal.getTime()));
                String day = androidx.leanback.transition.c_2.G0(cal.getTimeInMillis());
                // The day is added only when it differs from the localized text for today.
                if (!todayText.equals(day)) {
                    sb.append(", ");
                    sb.append(day);
                }
                time = sb.toString();
            }
            // The spoken description is the title (including any flags line), then the channel,
            // the number and the time.
            titleView.setContentDescription(titleView.getText() + accessibilityChannelInfo + channelNumber + time);
        }

        // Runs after holder.program is set, because the status lookup reads that record.
        programHolder.refreshRecordingStatus();

        // Set the width of the item views based on the timeline
        long maxEndTime = timeline.startTime + timeline.maxRange;
        final ProgramData d = program.data;
        long actualDuration = d.duration;
        // Worked example: timeline start 1000, maxRange 3600, so the range end is 4600. A program
        // running 800 to 2600 with duration 1800 is clipped to 2600 - 1000 = 1600 here, and the
        // next clip (4600 - 1000 = 3600) leaves it at 1600.
        actualDuration = Math.min(actualDuration, d.end_time - timeline.startTime); // clip item to the part after the timeline start
        actualDuration = Math.min(actualDuration, maxEndTime - Math.max(d.start_time, timeline.startTime)); // clip item to the maximum range end
        int itemWidth = timeline.toPixels(actualDuration);
        View programView = programHolder.itemView;
        ViewGroup.LayoutParams params = programView.getLayoutParams();
        params.width = itemWidth;
        programView.setLayoutParams(params);

        // Use the airing text color for the current program
        if (!CoreUtils.inRange(TimeUtil.currentTimeSeconds(), d.start_time, d.end_time)) {
            // Only a program airing now gets the normal text color. Past and future programs both
            // get futureTextColor.
            titleView.setTextColor(resources.futureTextColor);
        } else {
            titleView.setTextColor(resources.textColor);
        }
        titleView.setSelected(false);

        // Set the click listener for this program
        programView.setOnClickListener(new ContentClickListener(this, program));
        flags.FeatureFlag<Object> flag = FeatureFlags.NEW_TAG;
        if (FeatureFlags.newTag.isEnabled(flag)) {
            // A program counts as new when it has a series id and is not a repeat.
            boolean isNew = StringUtils.isNotEmpty(d.series_id) && !program.getData().is_repeat;
            if (!isNew) {
                programHolder.newTagView.setVisibility(View.GONE);
                titleView.setMaxWidth(itemWidth);
                titleView.setMinimumWidth(MinWidth);
            } else {
                float iconWidth = programHolder.newTagView.getDrawable().getIntrinsicWidth();
                // Icon width scaled by density relative to 160 dpi. For example, 320 dpi with a
                // 24-pixel icon gives 48.
                float dpFactor =
                        programView.getContext().getResources().getDisplayMetrics().densityDpi / 160f * iconWidth;
                int maxProgramWidth = (int) (itemWidth - dpFactor);
                // The tag is hidden when the cell is narrower than MinWidth, or when the space
                // left for the title would be smaller than the tag itself.
                if (itemWidth < MinWidth || (maxProgramWidth < dpFactor)) {
                    programHolder.newTagView.setVisibility(View.GONE);
                    titleView.setMaxWidth(itemWidth);
                } else {
                    programHolder.newTagView.setVisibility(View.VISIBLE);
                    titleView.setMaxWidth(maxProgramWidth);
                    titleView.setMinimumWidth(MinWidth);
                }
            }
        }
        // Finally, make sure the title is visible, in case we need to show a partial program
        if (timeline.adjustTitleOnFocus) {
            programHolder.updateProgress(false);
        } else if (timeline.adjustTitleOnIdle) {
            // contentView must be an EpgContentView here, or the cast throws.
            EpgScrollController scrollController = ((EpgContentView) contentView).epgController;
            boolean moving = scrollController != null && scrollController.getUserScrolling();
            if (moving) {
                // Reset to the "default" padding without animating
                programHolder.setTitleOffset(ProgramViewHolder.defaultPadding, false);
            } else {
                programHolder.updateProgress(false);
            }
        }
    }

    /**
     * Creates a holder for a program item.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // The inflater is created once, from the first parent's context, and reused for every
        // later holder.
        System.currentTimeMillis();
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.epg_program_item, parent, false);
        // Programs are logically arranged left to right
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        return new ProgramViewHolder(view, timeline);
    }

    @Override
    public final int getItemCount() {
        return programs.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // No item types for items in this grid
        return 0;
    }

    /**
     * Resumes the recording pulse of an ongoing recording.
     */
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        final ProgramViewHolder programHolder = (ProgramViewHolder) holder;

        String status = programHolder.status.statusName;

        // Matched case-insensitively against the stored status name.
        if (ProgramStatusIndicator.ONGOING.equalsIgnoreCase(status)) {
            programHolder.status.startPulse();
        }
    }

    /**
     * Stops the recording pulse.
     */
    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        final ProgramViewHolder programHolder = (ProgramViewHolder) holder;
        programHolder.status.stopPulse();
    }

    /**
     * Drops the status subscription and clears the status.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        final ProgramViewHolder programHolder = (ProgramViewHolder) holder;
        final ProgramStatusIndicator status = programHolder.status;
        // The pending status lookup is dropped, so a late result cannot land on a recycled holder.
        // Setting an empty status also stops the pulse through setStatus's default branch.
        if (status.subscription != null) {
            status.subscription.unsubscribe();
            status.subscription = null;
        }
        status.setStatus("");
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Channel = ").append(channel);
        return builder.toString();
    }

    /**
     * Static helper class for an Epg program cell view holder.
     */
    public static final class ProgramViewHolder extends RecyclerView.ViewHolder {

        /** Default title offset */
        public static final int defaultPadding = 0;

        /** The record for the program in this viewholder */
        public ProgramRecord program;

        /** The same as {@link #program}. */
        public ProgramRecord getRecord() {
            return program;
        }

        /** The text view within the cell for the program name */
        public final TextView titleView;

        /** Image for the new key indicator */
        public final ImageView newTagView;

        /** The timeline used for formatting the display data */
        public final EpgTimeline timeline;

        /** The status indicator that controls visual changes associated with the status of the program record */
        public final ProgramStatusIndicator status;

        /**
         * Creates a new viewholder, with a given view and timeline.
         *
         * @param view The top-level view for this cell.
         * @param timeline The timeline for the program start and end times.
         */
        public ProgramViewHolder(View view, EpgTimeline timeline) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.epg_program_name);
            newTagView = (ImageView) view.findViewById(R.id.newTag);
            this.timeline = timeline;
            status = new ProgramStatusIndicator(titleView);
            status.setStatus("");
        }

        /**
         * Updates the progress of the currently shown program, if it is a currently airing program.
         * Sets the padding appropriately to show the correct title portion.
         *
         * @param focused Whether to animate the title change.
         */
        public final void updateProgress(boolean focused) {
            // Does nothing unless at least one title adjustment mode is on.
            if (!timeline.autoAdjustTitle && !timeline.adjustTitleOnIdle && !timeline.adjustTitleOnFocus) {
                return;
            }
            long duration = 0;
            // Offset the title by the part of the program before the focus time
            final ProgramData p = program.data;
            // Only a program that strictly contains the focus time is offset; a program starting
            // exactly at the focus time gets the default padding.
            if (p.end_time > timeline.focusTime && timeline.focusTime > p.start_time) {
                // Measured from the later of the program start and the timeline start, so the
                // clipped part before the timeline is not counted. For example, a program starting
                // at 900 with timeline start 1000 and focus 1300 gives 300.
                duration = timeline.focusTime - Math.max(p.start_time, timeline.startTime);
            }
            // If duration is 0, reset the padding to "default"
            if (duration != 0) {
                setTitleOffset(timeline.toPixels(duration), focused);
            } else {
                setTitleOffset(defaultPadding, false);
            }
        }

        /**
         * Updates the title padding, applying an appropriate "catch up" animation if necessary.
         *
         * @param offsetPixels Left title offset for truncation after this record.
         * @param syncWithFocus Whether to animate the title color after the offset change.
         */
        public final void setTitleOffset(int offsetPixels, boolean syncWithFocus) {
            // resources.leftPadding is always added on top of the offset, so the default offset 0
            // still keeps the base padding.
            int newPadding = offsetPixels + resources.leftPadding;
            // When the padding is unchanged nothing is updated, so repeated binds do not replay
            // the fade.
            if (titleView.getPaddingLeft() != newPadding) {
                // Update the left padding appropriately
                titleView.setPadding(newPadding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
                if (syncWithFocus) {
                    // Fade the title color in after the padding change
                    final ObjectAnimator animator = ObjectAnimator.ofInt(titleView, "textColor", Color.TRANSPARENT, titleView.getTextColors().getDefaultColor()).setDuration(200L);
                    animator.setEvaluator(new ArgbEvaluator());
                    // A newer fade on the same view and property cancels one that is still
                    // running.
                    animator.setAutoCancel(true);
                    animator.start();
                }
            }
        }

        /** Shows the program's recording status again (see {@link #refreshRecordingStatus()}). */
        public final void refreshState() {
            refreshRecordingStatus();
        }

        /**
         * Refreshes recording status information on the program.
         */
        public final void refreshRecordingStatus() {
            ProgramRecord rec = this.program;
            final ProgramStatusIndicator status = this.status;
            // The previous lookup must be dropped before starting a new one, so a stale result for
            // an earlier record cannot overwrite the status.
            if (status.subscription != null) {
                status.subscription.unsubscribe();
                status.subscription = null;
            }
            if (rec != null && rec.data.is_recording_enabled) {
                // Look up the recording status in the background and show it on the main thread
                status.subscription = rx.Single.fromCallable(new ProgramCallable(rec, 0))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(threading.UiSchedulers.mainThread())
                        .subscribe(new EpgAction(status, 3), new SwitchingCallback(1));
            } else {
                // Programs without recording enabled get no icon.
                status.setStatus("");
            }
        }
    }

    /**
     * Helper class for controlling the visual changes associated with the record status.
     */
    public static final class ProgramStatusIndicator {
        /**
         * pulseAnimator is static, so one animator is shared by every indicator. It is created
         * once, runs forever from 0 to 255 and back every 750 ms, and indicators only attach and
         * detach listeners.
         */
        static final String ONGOING = "ongoing";
        static final String SCHEDULED = "scheduled";
        static final String COMPLETED = "completed";
        public static ValueAnimator pulseAnimator = null;
        public final TextView titleView;
        /** Any existing status update subscription */
        public rx.Subscription subscription;
        public String statusName = null;
        public Drawable recordedIcon = null;
        public focus.PulseUpdateListener updateListener = null;

        /**
         * Creates and initializes a new object.
         *
         * @param titleView The title view showing the status icon.
         */
        public ProgramStatusIndicator(TextView titleView) {
            this.titleView = titleView;
        }

        public final void startPulse() {
            // A non-null listener means this indicator is already pulsing, so it is never
            // registered twice.
            if (updateListener != null) {
                return;
            }
            if (pulseAnimator == null) {
                ValueAnimator pulseAnimator = ValueAnimator.ofInt(0, 255);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setDuration(750L);
                pulseAnimator.start();
                ProgramStatusIndicator.pulseAnimator = pulseAnimator;
            }
            updateListener = new focus.PulseUpdateListener(this, 1);
            pulseAnimator.addUpdateListener(updateListener);
        }

        public final void setStatus(String newStatus) {
            // statusName starts null and equalsIgnoreCase(null) is false, so the first call always
            // applies a status.
            if (!newStatus.equalsIgnoreCase(statusName)) {
                statusName = newStatus;
                switch (statusName) {
                    case ONGOING:
                        // use a pulsing "recording" icon to show it's recording in progress
                        if (recordedIcon == null) {
                            // mutate() gives this indicator its own drawable state, so changes to
                            // it do not reach other users of the same resource.
                            recordedIcon = titleView.getContext().getResources().getDrawable(R.drawable.icon_recorded).mutate();
                        }
                        titleView.setCompoundDrawablesWithIntrinsicBounds(recordedIcon, null, null, null);
                        startPulse();
                        break;
                    case COMPLETED:
                    case SCHEDULED:
                        // solid "recording" icon for completed or scheduled recordings
                        stopPulse();
                        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recorded, 0, 0, 0);
                        break;
                    default:
                        // transparent icon when not recording
                        stopPulse();
                        // setCompoundDrawables uses the drawable's existing bounds rather than its
                        // intrinsic size.
                        titleView.setCompoundDrawables(resources.transparentDrawable, null, null, null);
                        break;
                }
            }
        }

        void stopPulse() {
            if (updateListener != null) {
                // Only this indicator's listener is removed; the shared animator keeps running for
                // the others.
                if (pulseAnimator != null) {
                    pulseAnimator.removeUpdateListener(updateListener);
                }
                updateListener = null;
            }
        }
    }
}
