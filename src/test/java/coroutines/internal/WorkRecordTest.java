/*
 * Runs the work-record update and unique-enqueue helpers against a real WorkManager database under
 * Robolectric. Each test builds requests for a worker that always succeeds and writes specs and
 * tags straight through the DAOs. It then checks what the helper stored or threw. The shared
 * processor, configuration and inline executor are handed to the helper calls, and the database is
 * closed after each test.
 */
package coroutines.internal;

import static org.junit.Assert.*;

import android.content.Context;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordTest {
    /**
     * Returns success at once; only its class matters for building requests.
     */
    public static final class Job extends Worker {
        public Job(Context context, WorkerParameters params) { super(context, params); }
        public Result doWork() { return Result.success(); }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final Configuration config = new Configuration.Builder().build();
    /**
     * Runnable::run makes work handed to this executor run before the submitting call returns.
     */
    final WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Runnable::run);
    final WorkDatabase db = WorkDatabase.create(context, Runnable::run, true);
    final Processor processor = new Processor(context, config, executor, db, List.of());

    @After
    public void close() {
        db.close();
    }

    @Test
    public void updateKeepsStateAndReplacesTags() {
        OneTimeWorkRequest old = new OneTimeWorkRequest.Builder(Job.class).addTag("old").build();
        db.workSpecDao().insertWorkSpec(old.getWorkSpec());
        db.workTagDao().insertTags(old.getStringId(), Set.of("old"));
        WorkSpec next = new OneTimeWorkRequest.Builder(Job.class).setId(old.getId()).setInitialDelay(5, TimeUnit.MINUTES).build().getWorkSpec();
        // The update keeps the record under the same id, bumps its generation from 0 to 1, takes
        // the new initial delay and replaces the old tag set with the given one.
        CoroutineUtils.updateWorkRecord(processor, db, config, List.of(), next, Set.of("new"));
        WorkSpec stored = db.workSpecDao().getWorkSpec(old.getStringId());
        assertEquals(1, stored.getGeneration());
        assertEquals(TimeUnit.MINUTES.toMillis(5), stored.initialDelay);
        assertEquals(List.of("new"), db.workTagDao().getTagsForWorkSpecId(old.getStringId()));
    }

    @Test
    public void updateRefusesUnknownIdsAndTypeChanges() {
        WorkSpec oneTime = new OneTimeWorkRequest.Builder(Job.class).build().getWorkSpec();
        // An id with no stored record is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CoroutineUtils.updateWorkRecord(processor, db, config, List.of(), oneTime, Set.of()));
        PeriodicWorkRequest periodic = new PeriodicWorkRequest.Builder(Job.class, 15, TimeUnit.MINUTES).build();
        db.workSpecDao().insertWorkSpec(periodic.getWorkSpec());
        WorkSpec asOneTime = new OneTimeWorkRequest.Builder(Job.class).setId(periodic.getId()).build().getWorkSpec();
        // A periodic record still in its initial state cannot be turned into a one-time record.
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> CoroutineUtils.updateWorkRecord(processor, db, config, List.of(), asOneTime, Set.of()));
        assertEquals("Can't update Periodic Worker to OneTime Worker. Update operation must preserve worker's type.", e.getMessage());

        db.workSpecDao().setState(WorkInfo.State.SUCCEEDED, periodic.getStringId());
        // Once the stored record has SUCCEEDED, the same update no longer throws, and the stored
        // spec is still periodic.
        CoroutineUtils.updateWorkRecord(processor, db, config, List.of(), asOneTime, Set.of());
        assertTrue(db.workSpecDao().getWorkSpec(periodic.getStringId()).isPeriodic());
    }

    @Test
    public void uniqueEnqueueThenTypeChangeFails() throws Exception {
        WorkManagerImpl workManager = new WorkManagerImpl(context, config, executor, db, List.of(), processor);
        PeriodicWorkRequest periodic = new PeriodicWorkRequest.Builder(Job.class, 15, TimeUnit.MINUTES).build();
        OperationImpl first = CoroutineUtils.enqueueWork(workManager, "sync", periodic);
        // Waits for the enqueue to finish before reading the name mapping.
        first.getResult().get();
        assertEquals(periodic.getStringId(), db.workSpecDao().getWorkSpecIdAndStatesForName("sync").get(0).id);
        OperationImpl second = CoroutineUtils.enqueueWork(workManager, "sync", new OneTimeWorkRequest.Builder(Job.class).build());
        // The second enqueue under the same name tries to change the worker's type, and that
        // failure surfaces from the operation's result future wrapped in ExecutionException.
        ExecutionException e = assertThrows(ExecutionException.class, () -> second.getResult().get());
        assertTrue(e.getCause() instanceof UnsupportedOperationException);
    }
}
