/*
 * Robolectric tests of the Reta event DAO: each test runs its body on a worker thread through
 * offMainThread, opens a Room database under its own name, inserts events, then checks batch
 * reads, the count, the last sequence and deletion by message text.
 */
package app.reta.dao;

import static org.junit.Assert.assertEquals;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's event log: Reta messages kept in the Room database until a batch is sent. */
@RunWith(RobolectricTestRunner.class)
public class RetaEventStoreTest {

    /** The app reads and writes the store off the main thread, as Room requires. */
    private static void offMainThread(Runnable body) throws Exception {
        // Future.get blocks until the body ends and rethrows a failed assertion wrapped in an
        // ExecutionException, so a failure inside the body still fails the test.
        Executors.newSingleThreadExecutor().submit(body).get();
    }

    private RetaEventDao dao(String name) {
        return RetaRoomDatabase.Provider.getDatabase(RuntimeEnvironment.getApplication(), name).retaEventDao();
    }

    @Test
    public void storedEventsComeBackOldestFirstInBatches() throws Exception {
        offMainThread(() -> {
        RetaEventDao dao = dao("batches");
        dao.insertEvent(new RetaEvent("{\"n\":1}"));
        dao.insertEvent(new RetaEvent("{\"n\":2}"));
        dao.insertEvent(new RetaEvent("{\"n\":3}"));

        // Asks for 2 of the 3 stored events; the asserts below expect the first two inserted, in
        // insert order, and the count to stay 3.
        ArrayList<RetaEvent> batch = dao.getRecentEvents(2);

        assertEquals(3, dao.getEventCount());
        assertEquals(2, batch.size());
        assertEquals("{\"n\":1}", batch.get(0).retaEvent);
        assertEquals("{\"n\":2}", batch.get(1).retaEvent);
        assertEquals(3, dao.getLastSequence());
        });
    }

    @Test
    public void sentEventsAreDeletedByMessage() throws Exception {
        offMainThread(() -> {
        RetaEventDao dao = dao("sent");
        dao.insertEvent(new RetaEvent("a"));
        dao.insertEvent(new RetaEvent("b"));
        dao.insertEvent(new RetaEvent("c"));

        // Deletes by the stored message text, so of "a", "b" and "c" only "b" is expected to
        // remain.
        dao.deleteByNames(Arrays.asList("a", "c"));
        List<RetaEvent> left = dao.getRecentEvents(10);

        assertEquals(1, left.size());
        assertEquals("b", left.get(0).retaEvent);
        });
    }
}
