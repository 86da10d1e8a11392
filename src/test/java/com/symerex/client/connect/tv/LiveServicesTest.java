package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BasePlayer;
import app.media.url.AppSettingsHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.vending.VendingManager;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import mediasession.PlaybackSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The services around live playback, from the program's start against the stand-in: blackouts of
 * the tuned channel, the periodic vending refresh and the disaster-recovery notice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class LiveServicesTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy each test changes. */
    private static Path data;

    /**
     * The app's timed work (blackout and vending timers): it runs as time passes, and the tests move
     * it on. One for the class, as the app's singletons keep the scheduler they were given.
     */
    private static final TestScheduler clock = new TestScheduler();
    private static volatile boolean running = true;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("live-services", ".json");
        Files.copy(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"), data, StandardCopyOption.REPLACE_EXISTING);
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    @Before
    public void setUp() throws Exception {
        Files.copy(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"), data, StandardCopyOption.REPLACE_EXISTING);
        new TvMainScreenTest().deviceHasNetworkAndLocation();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @BeforeClass
    public static void startClock() {
        Thread ticker = new Thread(() -> {
            while (running) {
                pass(50, TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
    }

    @AfterClass
    public static void stopClock() {
        running = false;
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
        // The app stays in this JVM: its alerts and local broadcasts start anew with the
        // next app, as in a new process.
        alert.AlertModel.dismissAll();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Time passes for the app's timers. */
    private static void pass(long time, TimeUnit unit) {
        synchronized (clock) {
            clock.advanceTimeBy(time, unit);
        }
    }

    /** Changes the stand-in's data as the edit says. */
    private static void data(Consumer<JsonObject> edit) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void key(TvMainActivity tv, int key) {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** The blackout slate over the player's video, or null. */
    private static BlackoutOverlayView slate(View root) {
        if (root instanceof BlackoutOverlayView && root.isAttachedToWindow()) {
            return (BlackoutOverlayView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BlackoutOverlayView found = slate(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** C6: tuning ch-102 while its program is blacked out shows the blackout image over the video; once the program ends the stream plays again. */
    @Test
    public void aBlackoutOnTheTunedChannelShowsTheImageUntilItsProgramEnds() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // Game Day Live, ch-102's blacked-out program, began a minute ago (ch-102's day starts with it).
        data(d -> d.addProperty("schedule_anchor", now - 60));
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // CH+ skips a channel whose offer the app has not read yet: the account's offers come first.
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 ") && VendingManager.getInstance().getOffers().containsKey("offer-sports"));
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-101 "));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        key(tv, KeyEvent.KEYCODE_CHANNEL_UP);
        View root = tv.getWindow().getDecorView();
        settle(() -> slate(root) != null);
        PlaybackSession session = AppSettingsHolder.getInstance().sessionController;
        BasePlayer player = session.player;
        show(tv, "tv-blackout");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-102 "));
        BlackoutOverlayView slate = slate(root);
        assertNotNull("the blackout slate covers the video", slate);
        assertNotNull("the slate is the blackout image", slate.getImageView());

        // Game Day Live ended: Highlights is on now, and the next blackout check finds none.
        data(d -> d.addProperty("schedule_anchor", now - 7260));
        pass(60, TimeUnit.SECONDS);
        settle(() -> slate(root) == null && session.player != player);
        show(tv, "tv-blackout-ended");
        assertNull("the slate is gone", slate(root));
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-102 " + server.origin() + "/media/live/ch-102/"));
    }

    /** C7: after sign-in the account's offers and purchases are read; each period reads them again, and the read's end is broadcast. */
    @Test
    public void theVendingRefreshRepeatsOnItsPeriodAndBroadcastsAChange() throws Exception {
        startAndSignIn(TvMainActivity.class, "tv");
        VendingManager vending = VendingManager.getInstance();
        settle(() -> vending.getOffers().containsKey("offer-sports"));
        assertEquals(List.of("offer-sports"), offerIds(vending));

        List<Intent> changes = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("com.symerex.vending.SUBSCRIPTION_CHANGED"));

        // A period passes with nothing bought: the purchases are read again, and the read's end is told (a
        // playback check may wait for it) with the same offers.
        pass(60, TimeUnit.MINUTES);
        settle(() -> !changes.isEmpty());
        assertEquals(1, changes.size());
        assertEquals(List.of("offer-sports"), offerIds(vending));

        // The account took the Movie Pack (outside the app): the next period finds it and tells the app.
        changes.clear();
        data(d -> d.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("subscribed_offers").add("offer-movies"));
        pass(60, TimeUnit.MINUTES);
        settle(() -> !changes.isEmpty());
        assertEquals(1, changes.size());
        assertEquals(List.of("offer-sports", "offer-movies"), offerIds(vending));
        assertTrue(vending.getOffers().containsKey("offer-movies"));
    }

    private static List<String> offerIds(VendingManager vending) {
        List<String> ids = new ArrayList<>();
        for (PurchasedData purchase : vending.state.getPurchases()) {
            ids.add(purchase.offer_id);
        }
        return ids;
    }

    /** C17: the stand-in answers as on its recovery site: the code's notice shows, and the TV's media resume tunes the channel live. */
    @Test
    public void aRecoveryStateShowsTheNotice() throws Exception {
        data(d -> d.addProperty("disaster_recovery", true));
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        String notice = tv.getString(R.string.disaster_recovery_play);
        settle(() -> dialogText().contains(notice));
        show(tv, "tv-disaster-recovery");
        assertTrue(dialogText(), dialogText().contains(notice));

        // Resuming a program watched on ch-103 skips the program lookup: the channel is tuned live.
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        ContentData program = new ContentData();
        program.type = ContentData.Type.PROGRAM;
        program.metadata = new ContentData.Metadata();
        program.metadata.channel_id = "ch-103";
        tv.getMediaResumer().resumeProgram(program, tv.getExperienceModel());
        settle(() -> TvMainScreenTest.playing().startsWith("ch-103 "));
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-103 "));
    }

    /** The texts of the dialogs showing now. */
    private static String dialogText() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                TvMainScreenTest.texts(dialog.getWindow().getDecorView(), View.class, true, texts);
            }
        }
        return String.join("\n", texts);
    }
}
