package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramAdapter;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.mobile.epg.LiveFragment;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The phone's guide: programmes after its first view arrive from the batch loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneGuideTest {
    private static StandInServer server;
    /**
     * A copy of the stand-in's data in which News (ch-101) airs a 2-hour programme, then a half-hour
     * one, from the half hour begun now: the programme airing fills the guide's first view whatever
     * the time of day, and the next one starts after it.
     */
    private static Path data;
    private static long anchor;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("phone-guide", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonArray schedule = json.getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("schedule");
        while (schedule.size() > 2) {
            schedule.remove(2);
        }
        schedule.get(0).getAsJsonObject().addProperty("duration", 7200);
        schedule.get(1).getAsJsonObject().addProperty("duration", 1800);
        anchor = System.currentTimeMillis() / 1000L / 1800L * 1800L;
        json.addProperty("schedule_anchor", anchor);
        Files.writeString(data, json.toString());
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    /** Phone C1: the programme after the one airing on News replaces its "To Be Announced" placeholder without scrolling. */
    @Test
    public void theNextProgrammeArrivesWithoutScrolling() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(1);
        LiveFragment live = (LiveFragment) main.tabAdapter.fragments.get(1);
        settle(() -> live.guide != null && live.guide.contentView != null && ((EpgContentView) live.guide.contentView).getChildCount() == 4);
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        EpgProgramsAdapter.EpgRowViewHolder news = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        EpgProgramAdapter row = (EpgProgramAdapter) news.programRow.getAdapter();
        // Up to twenty seconds without scrolling.
        settle(() -> row.programs.size() > 1 && row.programs.get(1).hasProgram());
        settle(() -> row.programs.size() > 1 && row.programs.get(1).hasProgram());
        // As the stand-in schedules it: the half-hour programme, once the 2-hour one from the anchor has ended.
        ProgramRecord next = row.programs.get(1);
        assertEquals("Market Watch", next.program.name);
        assertEquals(anchor + 7200, next.program.start_time);
    }

    /** Phone C2: the guide's channel number and titles are dark on the phone's light background, and the programme airing and the one to come differ. */
    @Test
    public void theGuideTextIsDarkAndItsStatesDiffer() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(1);
        LiveFragment live = (LiveFragment) main.tabAdapter.fragments.get(1);
        settle(() -> live.guide != null && live.guide.contentView != null && ((EpgContentView) live.guide.contentView).getChildCount() == 4);
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        EpgProgramsAdapter.EpgRowViewHolder news = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        EpgProgramAdapter row = (EpgProgramAdapter) news.programRow.getAdapter();
        settle(() -> row.programs.size() > 1 && row.programs.get(1).hasProgram());
        int airing = ((EpgProgramAdapter.ProgramViewHolder) news.programRow.findViewHolderForAdapterPosition(0)).titleView.getCurrentTextColor();
        news.programRow.scrollToPosition(1);
        settle(() -> news.programRow.findViewHolderForAdapterPosition(1) != null);
        int coming = ((EpgProgramAdapter.ProgramViewHolder) news.programRow.findViewHolderForAdapterPosition(1)).titleView.getCurrentTextColor();
        for (int color : new int[] {news.indexView.getCurrentTextColor(), airing, coming}) {
            assertTrue(Integer.toHexString(color), android.graphics.Color.luminance(color) < 0.5f);
        }
        assertNotEquals(airing, coming);
    }
}
