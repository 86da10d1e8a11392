/*
 * Drives the signed-in phone app through its side menu under Robolectric and checks each entry's
 * screen or dialog, along with what it leaves in preferences, the consent store, the profile
 * manager or the server. Most tests sign in afresh with startAndSignIn, then use choose, texts and
 * text to find entries by their visible text. enterPin and pressAlert step through chains of
 * dialogs by watching ShadowDialog's latest dialog. One test walks the login screens by hand from
 * the launcher intent instead. After every test the app is ended and the server is restarted from
 * the data file, so a profile switch, PIN change or used device slot does not carry over.
 */
package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import alert.AlertModel;
import app.core.AppComponent;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;
import com.symerex.client.connect.core.sequencer.tasks.UpdateEulaAcceptance;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.mobile.menu.MenuLayout;
import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.client.connect.mobile.search.MobileSearchFragment;
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity;
import consent.ConsentStore;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The phone's side menu lists the client config's main_nav entries and opens each one's screen:
 * search, profiles, the PIN dialogs, privacy, terms and do-not-sell; the provider and operator are
 * chosen on the login screen before signing in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class PhoneMenuTest {
    /**
     * Replaced by restartServer after every test, so each test must read the current server
     * through this field rather than keep an older reference.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Uses port 8480, the same port the other test classes here start their servers on.
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    /** The next test starts from the data file's state again (the account has few device slots). */
    @After
    public void restartServer() throws Exception {
        AlertModel.dismissAll();
        AppStartTest.endApp();
        // The old server is stopped before startServer opens port 8480 again, and the new one
        // reloads the unchanged data file.
        server.stop();
        startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AppComponent app() {
        // The cast gives access to profileManager and authController, which the tests read after
        // signing in.
        return (AppComponent) AppManager.appComponent;
    }

    /** The visible text views under {@code root}, in screen order. */
    private static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        // Both INVISIBLE and GONE count as hidden here, and a hidden view's whole subtree is
        // skipped with it.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // The view is added before its children are walked, so the order is depth-first pre-order;
        // Buttons are TextViews, so their labels are included too.
        if (root instanceof TextView) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static TextView text(View root, String text) {
        // Matching is exact and case-sensitive on the whole text, and the result is null when
        // nothing visible matches; callers poll it with settle until an entry appears.
        return texts(root).stream().filter(v -> v.getText().toString().equals(text)).findFirst().orElse(null);
    }

    /** Opens the side menu and chooses the entry titled {@code title}. */
    private static MenuLayout choose(MainActivity main, String title) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.shell_main_drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens with animation off, but the menu rows may not be drawn yet, so the next
        // line waits for the title to show.
        MenuLayout menu = main.menuRouter.menu;
        settle(() -> text(menu, title) != null);
        // performClick returns true only when a click listener ran, so this fails for an entry
        // that shows but handles no tap.
        assertTrue(title, text(menu, title).performClick());
        settle(() -> true);
        return menu;
    }

    private static View screen(MainActivity main) {
        // This is the view in which the menu router shows the chosen entry's content; tests look
        // up that screen's texts by their exact wording.
        return main.menuRouter.screen;
    }

    /** Types {@code pin} into the PIN dialog and returns the dialog shown next. */
    private static Dialog enterPin(Dialog dialog, String pin) throws Exception {
        // The latest dialog is recorded before typing, so the wait below accepts only a newly
        // shown dialog, neither the PIN dialog itself nor one that was up before.
        Dialog before = ShadowDialog.getLatestDialog();
        ((CustomPinEditTextView) dialog.findViewById(R.id.pin_enforcement_overlay_txt)).setText(pin);
        // No button is pressed: setting the text alone moves the dialog on. For example, typing
        // 9999 into the change dialog brings up the Incorrect PIN alert.
        settle(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean says(Dialog dialog, String text) {
        // The search covers the whole window of the dialog, so titles and bodies are both found,
        // as long as they are visible.
        return text(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void pressAlert(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle(() -> true);
    }

    @Test
    public void menuListsMainNavAndSignOutWaitsForConfirmation() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        ((DrawerLayout) main.findViewById(R.id.shell_main_drawer_layout)).openDrawer(GravityCompat.START, false);
        settle(() -> text(main.menuRouter.menu, "Sign Out") != null);
        show(main, "phone-menu");
        // Choosing Guide also switches the main screen to the live tab, which is checked below,
        // and it leaves the menu list available to read.
        MenuLayout menu = choose(main, "Guide");
        List<String> titles = new ArrayList<>();
        // Every visible TextView under the menu is collected, so any other visible text there
        // would break the exact list below.
        texts(menu).forEach(v -> titles.add(v.getText().toString()));
        assertEquals(Arrays.asList("Home", "Guide", "Recordings", "On Demand", "Search", "Profiles", "Change PIN",
                "Parental Controls", "Privacy", "Terms of Use", "Do Not Sell My Personal Information", "Sign Out"), titles);
        assertEquals("live", main.getCurrentTabTag());

        choose(main, "Sign Out");
        // Sign Out only records sign_out as pending while its confirmation alert is up; the
        // negative button clears it and the activity stays open.
        assertEquals("sign_out", menu.pendingItem);
        pressAlert(DialogInterface.BUTTON_NEGATIVE);
        assertNull(menu.pendingItem);
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchSuggestsAsYouTypeAndListsTheChosenSuggestionsResults() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Search");
        MobileSearchFragment search = (MobileSearchFragment) main.getSupportFragmentManager().findFragmentByTag("search");
        // Typing brings up suggestions on the search screen; tapping the lowercase "lake house"
        // suggestion runs the search, and its results then hold exactly one visible text.
        search.searchBox.setText("lake");
        settle(() -> text(screen(main), "lake house") != null);
        text(screen(main), "lake house").performClick();
        View results = search.results;
        settle(() -> text(results, "Lake House") != null);
        show(main, "phone-menu-search");
        assertEquals(1, texts(results).size());
    }

    @Test
    public void providerAndOperatorChosenOnTheLoginScreenAreUsedToSignIn() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Starting from the launcher intent rather than startAndSignIn reaches the login screen
        // before any sign-in; the shell's next started activity is the login.
        MainShellActivity shell = Robolectric.buildActivity(MainShellActivity.class, launch).setup().get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, nextStarted(shell)).setup();
        settle(() -> true);
        login.get().findViewById(R.id.login_change_provider).performClick();
        Intent vids = nextStarted(login.get());
        assertEquals(VidSelectionActivity.class.getName(), vids.getComponent().getClassName());
        VidSelectionActivity vidScreen = Robolectric.buildActivity(VidSelectionActivity.class, vids).setup().get();
        settle(() -> text(vidScreen.vidList, "summitfiber / tv / 1.0") != null);
        show(vidScreen, "phone-menu-vids");
        text(vidScreen.vidList, "summitfiber / tv / 1.0").performClick();
        assertTrue(vidScreen.isFinishing());
        // Pausing and resuming the login screen runs its resume again after the vid screen has
        // finished, and the provider name then shows the chosen entry.
        login.pause().resume();
        settle(() -> true);
        assertEquals("summitfiber", ((TextView) login.get().findViewById(R.id.login_provider_name)).getText().toString());

        login.get().findViewById(R.id.login_operator_name).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        ListView operators = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter builds the row at index 1, the second operator, outside the list, and the
        // click is sent to that row.
        operators.getAdapter().getView(1, null, operators).performClick();
        assertEquals("Summit Fiber", ((TextView) login.get().findViewById(R.id.login_operator_name)).getText().toString());
        show(login.get(), "phone-menu-login");

        ((TextView) login.get().findViewById(R.id.login_username)).setText("viewer@example.com");
        ((TextView) login.get().findViewById(R.id.login_password)).setText("summit-pass");
        login.get().findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(shell).getComponent().getClassName());
        // The server's last token request carries the chosen vid's product, written without the
        // spaces that the list row shows.
        assertEquals("summitfiber/tv/1.0", server.lastTokensProduct());
    }

    @Test
    public void profilesAreListedAndChoosingOneSwitchesToItAtTheStandIn() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Profiles");
        Intent started = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        ProfileActivity profiles = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        View list = profiles.list;
        settle(() -> text(list, "Kids") != null);
        show(profiles, "phone-menu-profiles");
        assertEquals(2, texts(list).size());
        ((View) text(list, "Kids").getParent()).performClick();
        settle(profiles::isFinishing);

        assertEquals("Switched to Kids", ShadowToast.getTextOfLatestToast());
        assertEquals("p-2", app().profileManager().getActiveProfileId());
        // The server's session for the current access token is checked as well, so the switch is
        // confirmed on the server and not only in local state.
        assertEquals("p-2", server.sessionProfile(app().authController().getAccessToken()));
    }

    @Test
    public void changePinRefusesAWrongOldPinThenStoresTheNewOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Change PIN");
        // The chain runs as follows: old PIN 9999 is refused; after OK the same dialog takes 1234;
        // then 5678 is typed into the create dialog and again into the confirm dialog.
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(says(enterPin(change, "9999"), "Incorrect PIN"));
        pressAlert(DialogInterface.BUTTON_POSITIVE);
        Dialog create = enterPin(change, "1234");
        Dialog confirm = enterPin(create, "5678");
        assertTrue(says(enterPin(confirm, "5678"), "PIN updated"));

        ProfileManager profiles = app().profileManager();
        // The test waits for a profile reload so that the pin read below is the one the update
        // stored.
        profiles.loadProfilesCompletable().await();
        assertEquals("5678", profiles.getActiveProfile().account.pin);
    }

    @Test
    public void parentalControlsAreTurnedOnWithThePin() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Parental Controls");
        Dialog toggle = ShadowDialog.getLatestDialog();
        assertTrue(says(toggle, "Turn on parental controls"));
        ((CustomPinEditTextView) toggle.findViewById(R.id.pin_enforcement_overlay_txt)).setText("1234");
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("On", ShadowToast.getTextOfLatestToast());
        ProfileManager profiles = app().profileManager();
        profiles.loadProfilesCompletable().await();
        assertTrue(profiles.getActiveProfile().account.parental_control_enabled);
    }

    /** A tap of the user's finger at the middle of {@code view}, as the screen hands it to the activity. */
    private static void tap(MainActivity main, View view) throws Exception {
        int[] at = new int[2];
        // Coordinates are window-relative: a 100x40 view at (20, 300) is tapped at (70, 320).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch is dispatched to the activity rather than sent with performClick on the view,
        // so it reaches whatever lies on top at that point; the up event follows the down 50 ms
        // later.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(() -> true);
    }

    /**
     * Over the movies tab, a tap on Privacy where its screen takes none (over the tab's Filter
     * button) opens nothing under it; a tap on the "Viewership Data Sharing" text opens the agreement.
     */
    @Test
    public void privacyChoiceIsStoredAndShown() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(2);
        // The movies tab is created and laid out first, so its Filter button exists under the
        // privacy screen that opens over it.
        settle(() -> main.tabAdapter.fragments.get(2) != null && main.tabAdapter.fragments.get(2).getView() != null);
        // The Filter button is found before the menu opens, because once the privacy screen covers
        // it, it no longer counts as visible text on the screen.
        View filter = text(main.tabAdapter.fragments.get(2).getView(), "Filter");
        choose(main, "Privacy");
        settle(() -> text(screen(main), "Do Not Allow") != null);
        show(main, "phone-menu-privacy-screen");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(main, filter);
        // The Filter button opens a genre dialog, so a tap that reached it would change the latest
        // dialog.
        assertSame("the movies tab under the screen takes no tap", before, ShadowDialog.getLatestDialog());
        tap(main, text(screen(main), "Viewership Data Sharing"));
        settle(() -> main.findViewById(R.id.mobile_agreement_accept) != null);
        show(main, "phone-menu-privacy");
        main.findViewById(R.id.mobile_agreement_accept).performClick();
        settle(() -> text(screen(main), "Do Not Allow") == null);
        assertEquals("Allow", ((TextView) main.findViewById(R.id.viewership_sharing_status)).getText().toString());
        assertEquals(Boolean.TRUE, ConsentStore.get("viewership_data_sharing"));
    }

    @Test
    public void acceptedTermsAreWhatTheLoginStepRecordsForTheAccount() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Terms of Use");
        settle(() -> text(screen(main), "View Terms of Service") != null);
        text(screen(main), "View Terms of Service").performClick();
        settle(() -> main.findViewById(R.id.terms_of_service_body) != null);
        show(main, "phone-menu-terms");
        // Back leaves the terms body and returns to the terms screen, where Accept is shown.
        main.onBackPressed();
        settle(() -> text(screen(main), "Accept") != null);
        text(screen(main), "Accept").performClick();
        settle(() -> screen(main).getVisibility() == View.GONE);

        AppPreferences prefs = AppPreferences.getInstance();
        assertTrue(prefs.preferences.getBoolean(UpdateEulaAcceptance.KEY_ACCEPTED, false));
        // Running the login step's task by hand records the accepted terms under the signed-in
        // account's id in KEY_ACCOUNTS.
        new UpdateEulaAcceptance(app().profileManager(), prefs, main).execute();
        assertTrue(prefs.preferences.getStringSet(UpdateEulaAcceptance.KEY_ACCOUNTS, null).contains("acc-1001"));
    }

    @Test
    public void doNotSellSwitchesAreStored() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        choose(main, "Do Not Sell My Personal Information");
        ((CompoundButton) main.findViewById(R.id.mobile_dns_global_switch)).performClick();
        settle(() -> true);
        show(main, "phone-menu-dns");
        assertTrue(((CompoundButton) main.findViewById(R.id.mobile_dns_local_switch)).isChecked());
        assertEquals(Boolean.TRUE, ConsentStore.get("do_not_sell_account"));
        assertEquals(Boolean.TRUE, ConsentStore.get("do_not_sell_device"));
    }
}
