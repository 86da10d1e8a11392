/*
 * Shows the details of one recorded movie. The view is inflated first. The recording is then
 * loaded on an io thread, either from the recording manager or as the content data already held,
 * and delivered on the main thread to RecordingRefreshSubscriber, which stores it and calls
 * bindRecordingButtons. That method shows the play, info and record buttons, sets their
 * accessibility descriptions and picks the view to focus. contentData must be set before
 * onViewCreated, because its recording's program_id is read there; both subscriptions are released
 * in onDestroy.
 */
package app.recording.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.AppComponent;
import app.media.url.ContentUtil;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingButtonHelper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.settings.recording.SettingsRecordingButtonHelper;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import listeners.FocusHandler;
import localization.Dictionary;
import rx.Subscription;

import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Menu fragment whose fields are public so that the listener classes in this package can read and
 * write them directly.
 */
public class MovieRecordingDetailsFragment2 extends BaseMenuFragment {
    public static final int LOG_ID = 0;

    public AnimatedButton playButton;
    /** Caption indicating the recording ongoing discontinuity */
    public TextView discontinuityText;
    /**
     * Resolved once, when the fragment is built, from the app component; it supplies the localized
     * word used in each button's accessibility description.
     */
    public final Dictionary dictionary = ((AppComponent) AppManager.component).getDictionary();
    /** A recording model representing currently fetched recording content data */
    public ContentData contentData;
    /** Set when a recording change replaced {@link #contentData}. */
    public boolean contentChanged;

    /** The content shown: {@link #contentData}. */
    public ContentData getContent() {
        return contentData;
    }

    public void setContent(ContentData content) {
        this.contentData = content;
    }
    /** Button showing more information */
    public AnimatedButton infoButton;
    /** Id of the view to request focus on. */
    public int focusedViewId = -1;
    /** Whether movie details are being fetched from the recording manager */
    public boolean fetchFromRecordings = true;
    /** Whether to show an alert when no recording is found */
    public boolean showNotFoundOnEmpty = true;
    /** Subscription to recording state updates */
    public Subscription recordingSubscription;
    /**
     * Subscription to the details load started in onViewCreated; any earlier one is cancelled
     * before a new load starts, and it is released in onDestroy.
     */
    public Subscription detailsSubscription;

    /**
     * Returned by getPageTitle; this class never assigns it, so it has to be set from outside.
     */
    public String title;

    /** The name this screen's views are logged under, when the screen that opens it sets one. */
    public String screenName;

    @Override
    public String getScreenName() {
        // Falls back to the base class name when no screen name was set.
        return screenName != null ? screenName : super.getScreenName();
    }

    /** Page title */
    @Override
    public final String getPageTitle() {
        return title;
    }

    /** Recording button */
    public AnimatedButton recordButton;
    /** Callback run before navigating back */
    public rx.functions.Action0 completionCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to recording state updates for the whole life of the fragment, with a
        // listener built from this fragment and code 19; onDestroy releases it.
        recordingSubscription = RecordingManager.getRecordingStates().subscribe(new ClearFieldsDismissListener(this, 19));
    }

    @Override
    public final void onBackPressed() {
        // The optional callback runs first, then the menu navigates back; a null callback is
        // simply skipped.
        if (completionCallback != null) {
            completionCallback.call();
        }

        ((ChannelItem) menuNavigator).navigateBack(true);
    }

    /**
     * Requests focus on the right view and performs a sanity check.
     */
    public final void focusDefaultView() {
        // Returns quietly when there is no view, that is before onCreateView or after the view is
        // destroyed.
        if (getView() == null) {
            return;
        }
        View focusView = getView().findViewById(focusedViewId);
        // The root view takes focus when focusedViewId is still -1 (findViewById finds nothing for
        // that id) or when the chosen view is not visible.
        if (focusView == null || focusView.getVisibility() != View.VISIBLE) {
            /* Default view not ready, use the top level view instead */
            getView().requestFocus();
        } else {
            focusView.requestFocus();
        }
    }

    /** The screen's root view, kept from onCreateView so work can be posted to its queue. */
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tv_movies_recording_details, container, false);
        // Kept so bindRecordingButtons can post the focus request to this view's queue.
        this.rootView = rootView;
        // The root becomes focusable only on FIRE_TV once startup is ready, so the fallback in
        // focusDefaultView can actually focus it there.
        if (AppManager.bootstrap.getStartupObservable().isReady() && AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            rootView.setFocusable(true);
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordButton = view.findViewById(R.id.movie_recording_details_record_button);
        playButton = view.findViewById(R.id.movie_recording_details_play_button);
        discontinuityText = view.findViewById(R.id.discontinuity_recording_text);
        infoButton = view.findViewById(R.id.movie_recording_details_info_button);

        ((TvController)playbackHost).showProgress();
        // Cancels a load still running from an earlier view, so two loads never both bind the
        // buttons.
        if (detailsSubscription != null) {
            detailsSubscription.unsubscribe();
        }
        Single activeContentDataObservable;
        if (fetchFromRecordings) {
            // Fetches the stored recording by program id; contentData and its recording must not
            // be null here. The success callback with code 15 runs before the result is switched
            // to the main thread.
            activeContentDataObservable = RecordingManager.getRecordingByProgramId(contentData.recording.program_id)
                    .doOnSuccess(new CallbackDispatcher(this, 15));
        } else {
            // Reuses the held content data without a fetch; the subscriber still rebinds the
            // buttons from it.
            activeContentDataObservable = Single.just(contentData);
        }
        // Starts the work on an io thread and delivers the result on the main thread, because the
        // subscriber touches views.
        detailsSubscription = activeContentDataObservable.subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RecordingRefreshSubscriber(this));
    }

    /** Binds the play, info and record buttons to the current recording. */
    public static void bindRecordingButtons(MovieRecordingDetailsFragment2 fragment) {
        // The play button and the discontinuity caption are shown only for recordable content;
        // otherwise they keep their layout visibility, although the play click listener below is
        // set either way.
        if (ContentUtil.isRecordable(fragment.contentData)) {
            fragment.playButton.setVisibility(View.VISIBLE);
            // Only the first binding picks the play button; a value restored in onStop is kept.
            if (fragment.focusedViewId == -1) {
                // Means the default focused view didn't have a chance to get set before (if it was previously hidden).
                fragment.focusedViewId = fragment.playButton.getId();
            }
            // The caption is only ever made visible here, never hidden again.
            if (RecordingUtils.hasDiscontinuity(fragment.contentData.recording)) {
                fragment.discontinuityText.setVisibility(View.VISIBLE);
            }

            // The description joins the button text, the movie title and the localized recording
            // word.
            fragment.playButton.setContentDescription(StringUtils.describe(fragment.playButton.getText(), fragment.contentData.title, fragment.dictionary.get(R.string.accessibility_recording)));
            fragment.playButton.setOnFocusChangeListener(new FocusHandler(fragment, 1));
        }
        fragment.playButton.setOnClickListener(new androidx.media3.ui.d_2(fragment, 20));

        fragment.infoButton.setVisibility(View.VISIBLE);
        fragment.infoButton.setContentDescription(StringUtils.describe(fragment.infoButton.getText(), fragment.contentData.title, fragment.dictionary.get(R.string.accessibility_recording)));
        fragment.infoButton.setOnClickListener(new androidx.media3.ui.e_2(fragment, 23));

        // The settings helper binds the record button with mode 3 and a RecordingMenuCallback of
        // request type 0, which navigates back when the recording state changes.
        RecordingButtonHelper recordingButtonHelper = new SettingsRecordingButtonHelper(fragment.playbackHost, fragment.menuNavigator);
        recordingButtonHelper.bindButton(fragment.recordButton, fragment.contentData, 3, new RecordingMenuCallback(fragment, 0));

        // Example: the content is not recordable, the play button stays hidden and focusedViewId
        // is -1, so the record button becomes the default focus target. isShown is also false when
        // any ancestor is hidden.
        if (!fragment.playButton.isShown() && fragment.focusedViewId == -1) {
            fragment.focusedViewId = fragment.recordButton.getId();
        }
        fragment.recordButton.setContentDescription(StringUtils.describe(fragment.recordButton.getText(), fragment.contentData.title, fragment.dictionary.get(R.string.accessibility_recording)));
        // Once startup is ready, the focus work is posted to the root view's queue and runs in a
        // later main-thread message; before that, focus is requested at once.
        if(AppManager.bootstrap.getStartupObservable().isReady()) {
            fragment.rootView.post(new androidx.activity.b_2(fragment, 21));
        }
        else{
            fragment.focusDefaultView();
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // On back, the fragment below this one is looked up by a tag equal to its back-stack
        // position (entry count minus one, for example "2" with three entries). Its view is marked
        // important for accessibility before the base class handles the key.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Fragment backstackFragment = fragmentManager.findFragmentByTag(String.valueOf(fragmentManager.getBackStackEntryCount() - 1));
                if (backstackFragment != null) {
                    View backstackFragmentView = backstackFragment.getView();
                    backstackFragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }

        return super.onKeyEvent(keyEvent);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Remembers the focused view so that focusDefaultView restores it when the screen returns.
        View focusView = getView().findFocus();
        if (focusView != null) {
            focusedViewId = focusView.getId();
        }
    }

    @Override
    public final void onStart() {
        // The logger's content info is updated before the base onStart runs.
        Logger2.getInstance().contentInfo.updateContentData(contentData);
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // Both subscriptions are released here; either may be null if the lifecycle ended early.
        if (recordingSubscription != null) {
            recordingSubscription.unsubscribe();
        }
        if (detailsSubscription != null) {
            detailsSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
