/*
 * Draws the EPG time header as a horizontal RecyclerView of half-hour cells, plus a date label and
 * a live-position indicator. bind() stores the shared EpgTimeline and fills day labels, and
 * initLayout() then attaches the adapter and positions the indicator. setTime() scrolls the cells
 * to a time in seconds and, on phone layouts, updates the date label. On other layouts the label
 * follows program focus. Times in the model are in seconds, while startTime and Calendar use
 * milliseconds.
 */
package com.symerex.client.connect.core.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Timeline widget
 */
class EpgTimelineView extends RelativeLayout implements EpgTimeAreaView {
   /** List of dates displayed in the timeline */
   public final ArrayList<String> dateLabels = new ArrayList<>();

   /** Timeline model */
   public EpgTimeline timelineModel;

   /** Timeline view */
   public RecyclerView recyclerView;

   /** Text view for the current date of the top time. */
   public TextView dateTextView;

   /** The live indicator. */
   public ImageView liveIndicator;

   /** Start of the current day in milliseconds */
   public final long startTime;

   /** Calendar used to calculate days of week */
   public final Calendar calendar;

   /**
    * View holder for program recycler view
    */
   public final class TimeViewHolder extends RecyclerView.ViewHolder {
      /**
       * Text view to display data or time.
       */
      public final TextView timeText;

      public TimeViewHolder(View itemView) {
         super(itemView);
         timeText = itemView.findViewById(R.id.time_text);
         itemView.findViewById(R.id.debug_date);
      }

   }

   /**
    * Recycler Adapter which displays cells representing segments of time
    */
   public final class TimelineAdapter extends RecyclerView.Adapter<TimeViewHolder> {

      /** Timeline view model */
      public final EpgTimeline timelineModel;

      /** Format for full hours 'h a'. */
      public final SimpleDateFormat hourFormat;
      /** Format for half hours 'h:m a' */
      public final SimpleDateFormat halfHourFormat;

      /** Layout inflater */
      public final LayoutInflater inflater;

      public TimelineAdapter(Context context, EpgTimeline timelineModel) {
         this.timelineModel = timelineModel;
         this.hourFormat = new SimpleDateFormat("h a");
         this.halfHourFormat = new SimpleDateFormat("h:m a");
         this.inflater = LayoutInflater.from(context);
      }

      @Override
      public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = inflater.inflate(R.layout.epg_time_item, parent, false);
         return new TimeViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(TimeViewHolder holder, int position) {
         TimeViewHolder handler = (TimeViewHolder) holder;
         // each cell covers half an hour
         long time = timelineModel.startTime + position * 1800L;
         long timeMs = time * 1000;
         long now = TimeUtil.nowMillis();

         // A cell counts as on now while the current millisecond lies in its 30-minute window,
         // start included and end excluded. It then shows the on-now string instead of a clock
         // time.
         boolean isOnNow = timeMs <= now && now < timeMs + 1800000L;

         if (isOnNow) {
            handler.timeText.setText(((AppComponent) AppManager.dependencies).strings().getString(R.string.on_now_text));
         } else {
            calendar.setTimeInMillis(timeMs);
            // show half hour times as 10:30 pm, hour times as 10 pm
            SimpleDateFormat format = calendar.get(Calendar.MINUTE) > 0 ? halfHourFormat : hourFormat;
            String timeString = format.format(calendar.getTime());
            handler.timeText.setText(timeString);
            // Fire TV cells are made readable by accessibility only after startup completes. On
            // other devices initViews hides the whole timeline from accessibility instead.
            if (AppManager.bootstrap.getStartupObservable().isCompleted() && AppManager.getDeviceType() == DeviceType.FIRE_TV) {
               handler.timeText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
               handler.timeText.setFocusable(false);
               // Fire TV gets its own spoken description here.
               handler.timeText.setContentDescription(((AppComponent) AppManager.dependencies).strings().getString(R.string.accessibility_on));
            }
         }

         // resize cell to represent proper segment of time
         View view = handler.itemView;
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         // Each cell's width is 1800 seconds divided by pixelsPerUnit: a value of 3 gives a cell
         // 600 wide.
         layoutParams.width = (int) (1800L / timelineModel.pixelsPerUnit);
         view.setLayoutParams(layoutParams);
      }

      @Override
      public int getItemCount() {
         // One cell per half hour of the model's time span: a span of 86400 seconds gives 48
         // cells.
         return (int) Math.ceil(timelineModel.timeSpan / 1800L);
      }
   }

   /**
    * Called when a new program gains focus.
    */
   @Override public final void setFocusedProgram(ProgramRecord program) {
      // Phone layouts skip this because setTime updates the label there.
      if (!timelineModel.phoneLayout) {
         updateDateLabel(program.programData.start_time);
      }
   }

   public final void updateDateLabel(long displayTime) {
      TextView dateView = dateTextView;
      long timeInMs = displayTime * 1000;

      // Whole days between the display time and today's start pick the label: 1.5 days later is
      // 129600000 ms, and dividing by 86400000 gives index 1. Times before today clamp to index 0.
      int days = Math.max((int) (timeInMs - startTime) / 86400000, 0);
      String date;

      // After bind the list holds 9 labels: index 0 is blank for today, and 1 to 8 are the
      // following days. Before bind it is empty and every time takes the else branch.
      if (days < dateLabels.size()) {
         date = dateLabels.get(days);
      } else {
         // outside of the predefined dates, format the date directly
         Logger2.get().warn("EpgTimelineView", "Display time out of predefined scope, time: " + timeInMs);
         date = androidx.leanback.transition.c_2.G0(timeInMs);
      }
      // The text is set only when it differs, so repeated focus changes on the same day do not
      // reset the view.
      if (!dateView.getText().toString().equals(date)) {
         dateView.setText(date);
      }
   }

   public EpgTimelineView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The day start comes from the server clock and is captured once, so day indexes stay
      // relative to the day the view was built. Both constructors do the same setup.
      startTime = TimeUtil.startOfDay(new Date(ServerClock.getInstance().currentTimeMillis())).getTimeInMillis();
      calendar = Calendar.getInstance();
      initViews();
   }

   public EpgTimelineView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      startTime = TimeUtil.startOfDay(new Date(ServerClock.getInstance().currentTimeMillis())).getTimeInMillis();
      calendar = Calendar.getInstance();
      initViews();
   }

   /**
    * Initialize widget.
    */
   public final void initViews() {
      View.inflate(getContext(), R.layout.epg_timeline_view, this);

      recyclerView = findViewById(R.id.timeline);
      dateTextView = findViewById(R.id.current_date);
      liveIndicator = findViewById(R.id.live_indicator);

      recyclerView.setFocusable(false);

      if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
         setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
      }
   }

   /**
    * @see EpgTimeAreaView#setTime(long)
    */
   @Override
   public final void setTime(long time) {
      // first is the half-hour cell holding the time, and offset shifts it left by the part
      // already elapsed. With startTime on a half-hour boundary, time = startTime + 2700 gives
      // first 1 and offset -900 × unitsPerPixel.
      int first = (int) ((time - timelineModel.startTime) / 1800L);
      int offset = - (int) ((time % 1800L) * timelineModel.unitsPerPixel);
      ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(first, offset);
      // The indicator is placed now, and ResetFocusRunnable is also queued on the view's message
      // queue to run after this call returns.
      resetFocus();
      post(new ResetFocusRunnable(this));

      if (timelineModel.phoneLayout) {
         updateDateLabel(time);
      }
   }

   /**
    * @see EpgTimeAreaView#bind(EpgHost, EpgTimeline)
    */
   @Override
   public final void bind(EpgHost host, EpgTimeline timelineModel) {
      this.timelineModel = timelineModel;

      long now = TimeUtil.nowMillis();

      // Labels are appended, not replaced, so each call to bind adds nine more. They are computed
      // from the device clock at bind time.
      dateLabels.add("");
      for (int index = 1; index < 9; ++index) {
         // The largest product is 8 × 86400000 = 691200000, which fits in an int.
         dateLabels.add(androidx.leanback.transition.c_2.G0(86400000 * index + now));
      }
   }

   /**
    * Set the position of the live indicator.
    */
   @Override
   public final void resetFocus() {
      long currentTime = TimeUtil.nowSeconds();

      long startTime = timelineModel.focusTime;
      // The indicator is shown only while now lies within the visible window from focusTime. Its
      // left margin is the elapsed seconds times unitsPerPixel, minus half its measured width so
      // that it is centred on that point.
      if (startTime <= currentTime && currentTime <= timelineModel.visibleTimeLength + startTime) {
         int pixelOffset = (int) (timelineModel.unitsPerPixel * (currentTime - startTime));
         ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) liveIndicator.getLayoutParams();
         layoutParams.leftMargin = pixelOffset - liveIndicator.getMeasuredWidth() / 2;
         liveIndicator.setLayoutParams(layoutParams);
         liveIndicator.setVisibility(VISIBLE);
      } else {
         liveIndicator.setVisibility(INVISIBLE);
      }
   }

   /**
    * @see EpgTimeAreaView#refreshTimes()
    */
   @Override
   public final void refreshTimes() {
      // Rebinding every cell moves the on-now label as time passes.
      recyclerView.getAdapter().notifyDataSetChanged();
   }

   /**
    * @see EpgTimeAreaView#initLayout(LayoutInflater)
    */
   @Override
   public final void initLayout(LayoutInflater inflater) {
      // bind must run before this, since the adapter and resetFocus both read timelineModel, and a
      // null model throws NullPointerException.
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
      recyclerView.setAdapter(new TimelineAdapter(getContext(), timelineModel));
      resetFocus();
   }

   @Override
   public final boolean onTouchEvent(MotionEvent ev) {
      return true;  // don't pass touch events to overlapped epg content view
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent ev) {
      // Intercepting every touch keeps touches from reaching the child recycler view too, so the
      // timeline cannot be scrolled by hand.
      return true;
   }

}
