package com.symerex.client.connect.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.AppComponent
import app.media.url.AppSettingsHolder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.live.LiveChannelFragment
import com.symerex.client.connect.tv.live.LiveFragmentPage
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.NavMenuFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.playback.PlaybackNavigator
import com.symerex.client.connect.tv.playback.PinGate
import app.launch.StartupChain
import com.symerex.client.connect.core.DeferredAction
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.live.help.QuickChannelInfoFragment
import com.symerex.client.connect.tv.playback.ChannelChangeHelper
import com.symerex.client.connect.tv.playback.TuneObserver
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import com.summitbroadband.tv.platform.R
import app.tv.channelinput.ChannelInputBase
import app.tv.channelinput.ChannelNumberInput
import eas.EasAlertListener
import requests.PlaybackRequest2

/**
 * The TV main screen. The player fills the screen (BackgroundPlaybackFragment); over it sit the
 * content area (details, the live banner), the menu with its stack of screens (the navigation menu
 * at the bottom, settings and other screens pushed on top; Back pops them), an overlay area and a
 * progress indicator. It is the navigator and playback host of every TV screen, under each of the
 * roles the screens cast it to.
 */
class TvMainActivity : com.symerex.client.connect.core.BaseActivity(), TvNavigator, ChannelItem, MainMenuNavigator, FragmentNavigator,
    TvMenuNavigator, MenuController, ScreenHost, TvController, TvUiFragment, TvPlaybackHost, TvScreen.TabNavigator {

    companion object {
        const val TAG = "TvMainActivity"
        const val MENU_STACK = "tv_menu"
        const val ARG_CONTENT = "content"

        /** Details arguments of a recorded or scheduled series: open its episode list of that kind. */
        const val ARG_RECORDING_DETAILS = "NavigateToRecordingDetails"
        const val ARG_RECORDING_DETAILS_TYPE = "RecordingDetailsType"

        /** How long a typed channel number waits for a further digit before it is tuned. */
        const val NUMBER_ENTRY_MS = 2000L

        /** Screens for content by its type name (series, movie, network and service pages); anything else shows the live banner. */
        @JvmField
        val DESTINATIONS: MutableMap<String, String> = hashMapOf(
            "series" to "app.tv.SeriesDetailsFragment",
            "vod" to "app.recording.details.MovieDetailsFragment",
            "shared_ref" to "app.recording.details.MovieDetailsFragment",
            "network" to "com.symerex.client.connect.tv.modules.ModulePageFragment",
            "service" to "com.symerex.client.connect.tv.modules.ModulePageFragment",
            "shows" to "app.tv.ShowsFragment",
            "movies" to "app.recording.details.MoviesPage",
        )
    }

    private lateinit var contentFrame: View
    private lateinit var menuFrame: View
    private lateinit var overlayFrame: View
    private lateinit var tabBar: View
    private lateinit var progress: ProgressIndicator
    private lateinit var playbackFragment: BackgroundPlaybackFragment
    private lateinit var navMenu: NavMenuFragment

    private var menuActive = true
    private var shownName: String? = null

    override var outerPlayerEnabled: Boolean = true
    override var startupPending: Boolean = true

    /** The menu beside the player; [TvMenu.currentPage] follows the screen shown (see [showFragment]). */
    override val menu: TvMenu = HostMenu(this)

    override var deepLinkPending: Boolean = false

    /** The flags that live as long as the app's process (whether the quick channel change info was shown). */
    @JvmField
    val lifecycleHelper: com.symerex.client.connect.core.lifecycle.AppLifecycleState =
        com.symerex.client.connect.core.lifecycle.AppLifecycleState.getInstance()

    /** Content opened by a deep link, played once the screen is resumed. */
    private var deepLinkContent: ContentData? = null

    override val experienceModel: UserExperienceModel
        get() = AppSettingsHolder.getInstance().userExperience

    /** Resumes the last content through this screen's menu and player. */
    override val mediaResumer: MediaResumer by lazy {
        MediaResumer(menu, this, (AppManager.dependencies as AppComponent).getProviders().recordingsRefreshPolicyHandlerProvider.get().disasterRecoveryManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shell_tv_main)
        contentFrame = findViewById(R.id.shell_tv_content)
        menuFrame = findViewById(R.id.shell_tv_menu)
        overlayFrame = findViewById(R.id.shell_tv_overlay)
        tabBar = findViewById(R.id.shell_tv_tabs)
        progress = findViewById(R.id.shell_tv_progress)
        playbackFragment = BackgroundPlaybackFragment()
        playbackFragment.presenter = this
        playbackFragment.fragmentHost = this
        TvController.postrollManager?.navigator = this
        // Restricted content asks the parental PIN on this screen (ParentalControlCheck).
        StartupChain.loader = PinGate(this)
        navMenu = NavMenuFragment()
        navMenu.setMenuNavigator(this)
        navMenu.setPlaybackHost(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.shell_tv_player, playbackFragment)
            .replace(R.id.shell_tv_menu, navMenu)
            .commit()
        menu.currentPage = navMenu
        // Going back shows the screen below: it becomes the menu's current page.
        supportFragmentManager.addOnBackStackChangedListener {
            menu.currentPage = supportFragmentManager.findFragmentById(R.id.shell_tv_overlay) ?: currentFragment
            // A page brought back hidden (the menu was closed over it, as under the postroll) opens with the menu's frame.
            if (menuFrame.visibility == View.VISIBLE && currentFragment?.isHidden == true) openMenu()
        }
        takeDeepLink(intent)
        // The emergency alerts of the account's area (its FIPS code) are polled while this screen lives.
        val profiles = (AppManager.dependencies as AppComponent).getProfileManager()
        val fipsCode = profiles.getExtendedProperty("fips_code")
        if (fipsCode.isNotEmpty()) {
            alertPoll = EasAlertListener(this, this, this, profiles).startPolling(fipsCode)
        }
    }

    /** The poll of the emergency alerts (see [onCreate]). */
    private var alertPoll: io.reactivex.rxjava3.disposables.Disposable? = null

    override fun onDestroy() {
        alertPoll?.dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        takeDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        val content = deepLinkContent ?: return
        deepLinkContent = null
        openContent(content, null)
    }

    override fun logScreenView(screenName: String?) {
        Logger2.getInstance().debug(TAG, "screen view {}", screenName)
    }

    override fun getOnErrorListener(): alert.ErrorAlert.OnErrorListener? = null

    /** A refresh or subscription-change broadcast rebinds the menu screen shown now. */
    override fun refreshUI(message: String?) = refresh()

    /** A summittv:// link waiting for the screen to be resumed. */
    private var pendingLink: Uri? = null

    override fun onPostResume() {
        super.onPostResume()
        openPendingLink()
    }

    /** Opens the screen of the link waiting (TVDeeplinkActionHandler). */
    private fun openPendingLink() {
        val link = pendingLink ?: return
        pendingLink = null
        TVDeeplinkActionHandler(this, this, this).handle(FlowAction.fromUri(link))
    }

    /**
     * An intent that carries content ([ARG_CONTENT]) is a deep link: that content plays once
     * resumed. A summittv:// link opens its screen once resumed.
     */
    private fun takeDeepLink(intent: Intent?) {
        if (intent?.data?.scheme == "summittv") {
            pendingLink = intent.data
            if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                openPendingLink()
            }
        }
        val content = intent?.getSerializableExtra(ARG_CONTENT) as? ContentData ?: return
        deepLinkContent = content
        deepLinkPending = true
    }

    /** Shows the navigation menu with a message that nothing can be played. */
    override fun showFallback() {
        hideLoading()
        closeOverlay(false)
        showMenu(navMenu, false)
        openMenu()
        ToastHelper.showToast(this, getString(R.string.error_message_media), ToastHelper.Duration.LONG)
    }

    // region roles: the activity and the fragments shown

    override val activity: Activity get() = this
    override val context: Context get() = this
    override val currentFragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.shell_tv_menu)
    override val currentScreen: Fragment? get() = currentFragment
    override val menuFragment: Fragment get() = navMenu
    override val hostFragment: Fragment? get() = playbackFragment
    override val channelItemFragment: Fragment get() = playbackFragment
    override val channelItem: ChannelItem get() = this
    // With no screen in the content area, the full-screen player is what the content area shows.
    override val fragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.shell_tv_content) ?: playbackFragment
    override val screen: String? get() = shownName

    override val playbackSession: app.playback.PlaybackSessionModel?
        get() = if (this::playbackFragment.isInitialized) playbackFragment.getPlaybackItem() else null
    override val postrollCallback: Any? get() = playbackFragment

    /** Stopping a preview (setting null) hides its video from the container it played in. */
    override var preview: com.symerex.client.connect.tv.playback.InlinePlayerController? = null
        set(value) {
            val old = field
            field = value
            if (old != null && old !== value) old.container?.let { old.hideVideo(it) }
        }

    override val activePlayback: app.playback.PlaybackSessionModel?
        get() = if (::playbackFragment.isInitialized) playbackFragment.currentPlayback else null

    // endregion

    // region the menu stack

    override fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is BaseMenuFragment) {
            fragment.setMenuNavigator(this)
            fragment.setPlaybackHost(this)
        }
        menuFrame.visibility = View.VISIBLE
        menu.currentPage = fragment
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.shell_tv_menu, fragment).show(fragment)
        if (addToBackStack) {
            transaction.addToBackStack(MENU_STACK)
        }
        transaction.commit()
    }

    override fun showFragment(fragment: Fragment) = showFragment(fragment, true)

    override fun show(fragment: Fragment) = showFragment(fragment, true)

    override fun show(fragment: Fragment, addToBackStack: Boolean) = showFragment(fragment, addToBackStack)

    override fun pushFragment(fragment: Fragment, addToBackStack: Boolean) = showFragment(fragment, addToBackStack)

    override fun navigateTo(fragment: Fragment, addToBackStack: Boolean) = showFragment(fragment, addToBackStack)

    override fun navigate(destination: Fragment) = showFragment(destination, true)

    override fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    override fun navigateBack(animate: Boolean): Boolean {
        // An overlay (showOverlay: a recording's actions, the series options) is not on the back stack; it closes first.
        if (supportFragmentManager.findFragmentByTag("overlay")?.isAdded == true) {
            closeOverlay(animate)
            return true
        }
        if (supportFragmentManager.backStackEntryCount == 0) {
            return false
        }
        supportFragmentManager.popBackStack()
        onNavigatedBack()
        return true
    }

    override fun onNavigatedBack() {
        Logger2.getInstance().debug(TAG, "Navigated back, {} screens left", supportFragmentManager.backStackEntryCount)
    }

    override fun goBack(animate: Boolean) {
        navigateBack(animate)
    }

    override fun dismissCurrent(animate: Boolean) {
        navigateBack(animate)
    }

    override fun dismiss(animate: Boolean) {
        navigateBack(animate)
    }

    override fun dismiss() {
        if (!navigateBack(false)) {
            closeOverlay(false)
        }
    }

    override fun close(animate: Boolean) {
        // A full view screen (a profile's details, its avatar picker) closes back to the screen under it.
        if ((currentFragment as? BaseMenuFragment)?.needFullScreen == true) {
            navigateBack(animate)
            return
        }
        hideMenus(animate)
    }

    override fun hideFragment() {
        navigateBack(false)
    }

    override fun showMenu(menu: Fragment, animate: Boolean) {
        supportFragmentManager.popBackStack(MENU_STACK, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showFragment(menu, false)
    }

    override fun openMenu() {
        menuFrame.visibility = View.VISIBLE
        setActive(true)
        showPage(true)
    }

    /** The menu's page hears when the menu shows and hides: the navigation menu reloads Recently Watched when shown. */
    private fun showPage(shown: Boolean) {
        val page = currentFragment ?: return
        if (page.isHidden != shown || page.view == null || supportFragmentManager.isStateSaved) return
        val transaction = supportFragmentManager.beginTransaction()
        (if (shown) transaction.show(page) else transaction.hide(page)).commit()
    }

    override fun isMenuReady(whenClosed: Boolean): Boolean =
        !isFinishing && !isDestroyed && ::menuFrame.isInitialized && !(whenClosed && menuActive && menuFrame.visibility == View.VISIBLE)

    override fun hide() = hideMenus(true)

    override fun hideMenu() = hideMenus(true)

    override fun closeMenu(animate: Boolean) = close(animate)

    override fun hideMenus(animate: Boolean) {
        menuFrame.visibility = View.GONE
        setActive(false)
        showPage(false)
    }

    override fun resetMenuState() {
        // While the menu is closed, the page the pop brings back is hidden as well, as hideMenus hid the page it closed.
        if (supportFragmentManager.backStackEntryCount > 0) {
            menuFrame.post { if (menuFrame.visibility != View.VISIBLE) showPage(false) }
        }
        supportFragmentManager.popBackStack(MENU_STACK, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun refreshMenu() = refresh()

    override fun selectMenu(menuClass: Class<*>) {
        val menu = menuClass.getDeclaredConstructor().newInstance() as Fragment
        showMenu(menu, true)
    }

    override fun setActive(active: Boolean) {
        menuActive = active
        menuFrame.isFocusable = active
        if (active) {
            menuFrame.requestFocus()
        }
    }

    /** Whether a rebind is on its way: the screen it resumes (the profile list) may ask for one again. */
    private var refreshing = false

    /** Rebinds the menu screen shown now (detach and attach again). */
    override fun refresh() {
        val shown = currentFragment ?: return
        if (refreshing) return
        refreshing = true
        // Committed, not run now: a screen may ask while its own transaction is running.
        supportFragmentManager.beginTransaction().detach(shown).commit()
        supportFragmentManager.beginTransaction().attach(shown).runOnCommit { refreshing = false }.commit()
    }

    // endregion

    // region overlays and content

    override fun showOverlay(fragment: Fragment) {
        overlayFrame.visibility = View.VISIBLE
        menu.currentPage = fragment
        supportFragmentManager.beginTransaction().replace(R.id.shell_tv_overlay, fragment, "overlay").commit()
    }

    override fun closeOverlay(animate: Boolean) {
        val overlay = supportFragmentManager.findFragmentById(R.id.shell_tv_overlay) ?: return
        supportFragmentManager.beginTransaction().remove(overlay).commit()
        overlayFrame.visibility = View.GONE
        menu.currentPage = currentFragment
    }

    override fun showStandby(fragment: Fragment, addToBackStack: Boolean) {
        overlayFrame.visibility = View.VISIBLE
        menu.currentPage = fragment
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.shell_tv_overlay, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun showContent(content: ContentData) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.shell_tv_content, LiveChannelFragment.newInstance(content))
            .commit()
    }

    override fun createFragment(content: ContentData, args: Bundle?): Fragment = createDestination(content, args)

    override fun createDestination(data: ContentData, args: Bundle?): Fragment {
        val className = DESTINATIONS[data.typeName ?: data.assetType ?: ""] ?: return LiveChannelFragment.newInstance(data)
        val destination = Class.forName(className).getDeclaredConstructor().newInstance() as Fragment
        val arguments = args ?: Bundle()
        arguments.putSerializable(ARG_CONTENT, data)
        // What the details and module pages read: the content's reference, kind and network.
        arguments.putString("refid", arguments.getString("refid") ?: data.refId ?: data.id)
        arguments.putString("reftype", arguments.getString("reftype") ?: data.refType ?: data.assetType)
        arguments.putString("sharedid", arguments.getString("sharedid") ?: data.sharedId)
        arguments.putInt("contenttype", data.type?.ordinal ?: 0)
        if (data.type == ContentData.Type.NETWORK) {
            arguments.putString("network", arguments.getString("network") ?: data.id)
            arguments.putString("network_title", arguments.getString("network_title") ?: data.getTitle())
        } else if (data.type == ContentData.Type.SERVICE) {
            arguments.putString("service", arguments.getString("service") ?: data.serviceId ?: data.id)
        }
        destination.arguments = arguments
        return destination
    }

    override fun buildMenu(content: ContentData, args: Bundle?): BaseMenuFragment {
        val menu = createDestination(content, args)
        return menu as? BaseMenuFragment ?: LiveChannelFragment.newInstance(content)
    }

    override fun openDetails(content: ContentData, args: Bundle?) {
        if (args?.getBoolean(ARG_RECORDING_DETAILS) == true) {
            navigate(seriesRecordingDetails(content, args.getInt(ARG_RECORDING_DETAILS_TYPE)))
            return
        }
        navigate(createDestination(content, args))
        onDetailsOpened()
    }

    /** The episodes of [content]'s series that are recorded ([type] 1) or scheduled to record. */
    private fun seriesRecordingDetails(content: ContentData, type: Int): Fragment {
        val page: Fragment = if (type == 1) app.series.RecordedSeriesFragment() else app.series.ScheduledSeriesFragment()
        page.arguments = Bundle().apply { putString(app.series.SeriesEpisodesFragment.ARG_SERIES_ID, content.seriesId) }
        return page
    }

    /** Plays [content] in the full-screen player; a series, which has nothing of its own to play, opens its page. */
    override fun openContent(content: ContentData, args: Bundle?) {
        if (content.isSeries()) {
            openDetails(content, args)
            return
        }
        // A programme the user recorded, chosen outside the catch-up grid, offers its ways to play
        // (the programme, its recording) in the playback options overlay.
        if (args?.getString("recordingtype") == null && content.isProgram()
            && (content.hasRecording() || com.symerex.client.connect.core.recording.RecordingUtils.getRecordingByProgramId(content.program?.id) != null)) {
            app.playback2.PlaybackResolutionPresenter(this).playContent(content)
            return
        }
        PlaybackNavigator(PlaybackHelper(this, this)).play(PlaybackRequest2(content))
    }

    override fun onContentFocused(content: ContentData?, extras: Bundle?) {
        shownName = content?.getTitle()
    }

    /** The stream started: the menus close, but not a parental page (the PIN challenge over the content). */
    override fun onPlaybackStarted() {
        if (menu.currentPage !is parental.ui.ParentalBaseFragment) hideMenus(true)
    }

    override fun transferPlayback() {
        resumeOuterPlayer()
    }

    override fun refreshChannel() {
        playbackFragment.view?.invalidate()
    }

    /** The key pressed last (see [dispatchKeyEvent]). */
    private var keyDown = KeyEvent.KEYCODE_UNKNOWN

    /**
     * PAUSE and PLAY show the player's control bar
     * ([com.symerex.client.connect.tv.playback.PlaybackFragment]) as the menu's page while something
     * plays; the other keys that show the controls (MENU, Back) open the menu.
     */
    override fun showControls() {
        if (isPlayKey(keyDown) && AppSettingsHolder.getInstance().mediaSessionController?.currentSession != null
            && currentFragment !is com.symerex.client.connect.tv.playback.PlaybackFragment) {
            showFragment(com.symerex.client.connect.tv.playback.PlaybackFragment(), true)
        }
        openMenu()
    }

    // endregion

    // region the player

    override fun setPlaybackPaused(paused: Boolean) {
        if (paused) pauseOuterPlayer() else resumeOuterPlayer()
    }

    override fun pauseOuterPlayer() {
        AppSettingsHolder.getInstance().mediaController?.transportControls?.pause()
    }

    override fun resumeOuterPlayer() {
        if (outerPlayerEnabled) {
            AppSettingsHolder.getInstance().mediaController?.transportControls?.play()
        }
    }

    override fun setFullscreen(fullscreen: Boolean) {
        val visibility = if (fullscreen) View.GONE else View.VISIBLE
        contentFrame.visibility = visibility
        menuFrame.visibility = visibility
    }

    override fun prepareForResume() {
        outerPlayerEnabled = true
    }

    override fun prepareForPlayback() {
        closeOverlay(false)
    }

    override fun resetPlayback() {
        AppSettingsHolder.getInstance().mediaController?.transportControls?.stop()
    }

    override fun isRecordingPlayback(): Boolean =
        AppSettingsHolder.getInstance().mediaSessionController?.currentSession?.recordingContent?.recording != null

    override fun startPostroll(host: Any?, callback: Any?, show: Boolean, completion: Any?) {
        Logger2.getInstance().debug(TAG, "Postroll requested, show: {}", show)
        (completion as? Runnable)?.run()
    }

    // endregion

    // region progress, tabs and state

    override fun showProgress() = progress.show()

    override fun hideProgress() = progress.hide()

    override fun setLoading(loading: Boolean) = if (loading) progress.show() else progress.hide()

    override fun showLoading() = progress.show()

    override fun hideLoading() = progress.hide()

    override fun showLoading(content: Any?) = progress.show()

    override fun setScreen(name: String) {
        shownName = name
    }

    override fun showTabBar() {
        tabBar.visibility = View.VISIBLE
    }

    override fun hideTabBar() {
        tabBar.visibility = View.GONE
    }

    override fun refreshTabBar() {
        tabBar.invalidate()
    }

    override fun onMenuShown() = hideProgress()

    override fun onDataLoaded() = hideProgress()

    override fun onEmpty() = hideProgress()

    override fun onDetailsOpened() = showProgress()

    override fun onDetailsLoaded() = hideProgress()

    override fun clearProfile() {
        resetMenuState()
    }

    /** The menu is up before startup is known complete: the progress shows until the startup sequence completes. */
    override fun awaitStartup() {
        startupPending = true
        showProgress()
        AppManager.startupObservable.subscribe({ if (startupPending && !isDestroyed) onStartupReady() }, { hideProgress() })
    }

    /**
     * Startup is complete (the navigation menu resumed): the first time, and again after the
     * screen was stopped (which stops the player), the lineup is refreshed and the last or default
     * channel tuned (DeferredAction kind 4, then LoginActionRunnable kind 3).
     */
    override fun onStartupReady() {
        startupPending = false
        hideProgress()
        if (tunePending) {
            tunePending = false
            DeferredAction(4, this, null).call()
        }
    }

    /** True until the startup tune ran since the screen was created or last stopped. */
    private var tunePending = true

    override fun onStop() {
        super.onStop()
        tunePending = true
    }

    // region keys

    /** Changes the channel on CH+/CH-; the channel it settles on is tuned (TuneObserver). */
    private val channelChangeHelper by lazy { ChannelChangeHelper(this, this) }

    /** Shows the quick channel change info after the first channel change. */
    private val channelChangeTimer = TvController.ChannelChangeTimer(this)

    /** When the last CH+/CH- was pressed; a press after a pause starts from the channel playing. */
    private var lastChannelChange = 0L

    /** The channel number being typed, for the screen it is typed on. */
    private val numberEntry = channelinput.ChannelInputView()

    /** Numbers typed: a number left alone for [NUMBER_ENTRY_MS] is submitted (CallbackDispatcher kind 11). */
    private val typedNumbers: rx.subjects.PublishSubject<String> = rx.subjects.PublishSubject.create()

    init {
        typedNumbers.debounce(NUMBER_ENTRY_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { number ->
                val entry = numberEntry.inputHandler
                if (entry != null && entry.active && number.isNotEmpty()) {
                    numberEntry.onNumberChanged("")
                    app.dispatch.CallbackDispatcher(entry, 11).call(number)
                }
            }
    }

    /** The tab shown now, as the channel number entry asks for it: the screen's name. */
    override fun getCurrentTab(): String = shownName ?: ""

    /**
     * Keys go to the screen shown (the overlay, else the menu screen): its consumeKeyDown /
     * consumeKeyUp, and, while the menu is open, its onKeyEvent. While the player fills the screen,
     * CH+/CH- change the channel, digits tune to a channel number, Back, MENU, the D-pad and OK
     * open the menu, and PAUSE and PLAY show the control bar. Keys no screen used move the focus;
     * CH+/CH- and digits then still change the channel.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val page = (menu.currentPage as? BaseMenuFragment)?.takeIf { it.isAdded }
        // Any key restarts the standby countdown that playback started (StandbyTimer).
        if (event.action == KeyEvent.ACTION_DOWN && playbackFragment.recoveryController.activeTimer != null) {
            playbackFragment.recoveryController.start()
        }
        if (event.action != KeyEvent.ACTION_DOWN) {
            return page?.consumeKeyUp(event) == true || super.dispatchKeyEvent(event)
        }
        keyDown = event.keyCode
        if (page?.consumeKeyDown(event) == true) {
            return true
        }
        val menuOpen = menuFrame.visibility == View.VISIBLE
        // While the live page shows the guide, PAGE UP/DOWN and CH-/CH+ page its channels.
        if (menuOpen && (menu.currentPage as? LiveFragmentPage)?.liveView?.takeIf { LiveFragmentPage.isShowing(it) }?.handleKey(event) == true) {
            return true
        }
        if (menuOpen && page?.onKeyEvent(event) == true) {
            return true
        }
        if (!menuOpen && isMenuKey(event.keyCode) && !numberEntryUsed(event)) {
            openMenu()
            return true
        }
        if (!menuOpen && isPlayKey(event.keyCode)) {
            showControls()
            return true
        }
        if (menuOpen && super.dispatchKeyEvent(event)) {
            return true
        }
        return when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP -> changeChannel(TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP)
            KeyEvent.KEYCODE_CHANNEL_DOWN -> changeChannel(TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_DOWN)
            else -> numberEntryUsed(event) || super.dispatchKeyEvent(event)
        }
    }

    private fun isPlayKey(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
        keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY

    private fun isMenuKey(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU ||
        keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_UP ||
        keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT

    /**
     * A digit or the confirm key for the channel number entry of the screen shown: the live page
     * has its own ([ChannelNumberInput]), elsewhere the number tunes the player.
     */
    private fun numberEntryUsed(event: KeyEvent): Boolean {
        val shown = if (menuFrame.visibility == View.VISIBLE) currentFragment else null
        val entry = numberEntry.inputHandler
        if (entry == null || !entry.active || (shown is ChannelNumberInput.Host) != (entry is ChannelNumberInput)) {
            numberEntry.inputHandler = if (shown is ChannelNumberInput.Host) ChannelNumberInput(shown, this, TvScreen(this, this))
                else ChannelInputBase(this, this)
        }
        if (!numberEntry.onKeyEvent(event)) {
            return false
        }
        typedNumbers.onNext(numberEntry.number)
        return true
    }

    /** CH+/CH-: the next or previous channel of the lineup is shown, then tuned once the user settles. */
    private fun changeChannel(direction: TVParentalControlOverlay.ChannelChangeDirection): Boolean {
        val helper = channelChangeHelper
        val now = android.os.SystemClock.uptimeMillis()
        if (lastChannelChange == 0L || now - lastChannelChange > NUMBER_ENTRY_MS) {
            // A new change starts from the live channel playing.
            val live = playbackSession?.liveContent
            helper.currentChannel = live?.let { AppManager.bootstrap.epgManager.getChannel(it.channelId ?: it.id) }
        }
        lastChannelChange = now
        helper.direction = direction
        helper.startChannelChange()
        helper.fastChangeObserver?.channelSubject?.subscribe(TuneObserver(helper))
        channelChangeTimer.start()
        return true
    }

    /** Shows the quick channel change info once while the app runs. */
    fun showQuickChannelInfo() {
        lifecycleHelper.values["quickChannelChangeInfoShown"] = true
        if (!supportFragmentManager.isStateSaved) {
            QuickChannelInfoFragment().showIn(supportFragmentManager)
        }
    }

    // endregion

    override fun openUri(uri: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun dispatchKey(event: KeyEvent): Boolean = dispatchKeyEvent(event)

    override fun handleBack(): Boolean = navigateBack(true)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!handleBack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    // endregion

    /**
     * The menu of this screen: it keeps the page shown now and moves between the screens through
     * the activity, under each navigator role the screens and the playback helper cast it to.
     */
    private class HostMenu(private val host: TvMainActivity) : TvMenu(), TvNavigator by host, ChannelItem by host,
        MainMenuNavigator by host, TvMenuNavigator by host {
        override val activity: Activity get() = host
        override val currentFragment: Fragment? get() = host.currentFragment
        override val currentScreen: Fragment? get() = host.currentScreen
        override var outerPlayerEnabled: Boolean
            get() = host.outerPlayerEnabled
            set(value) { host.outerPlayerEnabled = value }
        override fun showFragment(fragment: Fragment, addToBackStack: Boolean) = host.showFragment(fragment, addToBackStack)
        override fun openDetails(content: ContentData, args: Bundle?) = host.openDetails(content, args)
        override fun openContent(content: ContentData, args: Bundle?) = host.openContent(content, args)
        override fun setLoading(loading: Boolean) = host.setLoading(loading)
        override fun navigateTo(fragment: Fragment, addToBackStack: Boolean) = host.navigateTo(fragment, addToBackStack)
    }
}
