/*
 * Exercises the coroutine helpers against kotlinx.coroutines internals from Java. A Recorder
 * continuation plays the caller and keeps every result it is resumed with. This lets each test
 * check whether a resume went through a dispatcher, ran inline, became a cancellation or was
 * refused. Other tests cover undispatched starts, failure unwrapping, a job's start block,
 * parent-child cancellation handles and small dispatcher and executor types.
 */
package coroutines.internal;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.ScopeCoroutine;
import org.junit.Test;

public class CoroutineInternalsTest {
    /**
     * Captures each raw result passed to resumeWith in arrival order, including Result.Failure
     * wrappers.
     */
    static final class Recorder implements Continuation<Object> {
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();
        Recorder(CoroutineContext context) { this.context = context; }
        public CoroutineContext getContext() { return context; }
        public void resumeWith(Object result) { results.add(result); }
    }

    @Test
    public void dispatchedAndUndispatchedResume() {
        List<Runnable> tasks = new ArrayList<>();
        // A dispatcher that only queues tasks, so the test decides when a dispatched resume
        // actually runs.
        CoroutineDispatcher queued = ExecutorsKt.from(tasks::add);
        Recorder dispatched = new Recorder(queued);
        CoroutineUtils.resumeWithCancellable(new DispatchedContinuation<>(queued, dispatched), "a", null);
        assertTrue(dispatched.results.isEmpty());
        tasks.get(0).run();
        assertEquals(List.of("a"), dispatched.results);

        // The unconfined dispatcher does not dispatch, so the next three resumes land at once and
        // in order; the third passes the Recorder itself rather than a DispatchedContinuation.
        Recorder direct = new Recorder(Dispatchers.getUnconfined());
        CoroutineUtils.resumeWithCancellable(new DispatchedContinuation<>(Dispatchers.getUnconfined(), direct), "b", null);
        IllegalStateException boom = new IllegalStateException("boom");
        // A failure built by createFailure reaches the continuation as a Result.Failure carrying
        // the same exception.
        CoroutineUtils.resumeWithCancellable(new DispatchedContinuation<>(Dispatchers.getUnconfined(), direct), CoroutineUtils.createFailure(boom), null);
        CoroutineUtils.resumeWithCancellable(direct, "c", null);
        assertEquals("b", direct.results.get(0));
        assertSame(boom, ((Result.Failure) direct.results.get(1)).exception);
        assertEquals("c", direct.results.get(2));
    }

    @Test
    public void cancelledJobWinsOverTheResult() {
        CoroutineContext context = JobKt.Job(null).plus(Dispatchers.getUnconfined());
        // The job is cancelled before the resume, so the continuation gets a CancellationException
        // in place of "x".
        JobKt.cancel(context, null);
        Recorder recorder = new Recorder(context);
        CoroutineUtils.resumeWithCancellable(new DispatchedContinuation<>(Dispatchers.getUnconfined(), recorder), "x", null);
        assertTrue(((Result.Failure) recorder.results.get(0)).exception instanceof CancellationException);
    }

    @Test
    public void runUndispatchedReturnsRethrowsOrSuspends() {
        ScopeCoroutine<Object> value = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Recorder(EmptyCoroutineContext.INSTANCE));
        // A block that returns a plain value has that value handed straight back from
        // runUndispatched.
        assertEquals("v", CoroutineUtils.runUndispatched(value, value, (Function2<Object, Object, Object>) (r, c) -> "v"));
        ScopeCoroutine<Object> failing = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Recorder(EmptyCoroutineContext.INSTANCE));
        IllegalStateException boom = new IllegalStateException();
        assertSame(boom, assertThrows(IllegalStateException.class, () -> CoroutineUtils.runUndispatched(failing, failing,
                (Function2<Object, Object, Object>) (r, c) -> { throw boom; })));
        ScopeCoroutine<Object> suspending = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Recorder(EmptyCoroutineContext.INSTANCE));
        // When the block returns the suspension marker, runUndispatched passes the marker on
        // instead of a result.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineUtils.runUndispatched(suspending, suspending,
                (Function2<Object, Object, Object>) (r, c) -> CoroutineSingletons.COROUTINE_SUSPENDED));
    }

    @Test
    public void failuresUnwrapAndRethrow() {
        IllegalStateException boom = new IllegalStateException();
        assertSame(boom, assertThrows(IllegalStateException.class, () -> CoroutineUtils.throwOnFailure(CoroutineUtils.createFailure(boom))));
        CoroutineUtils.throwOnFailure("fine");
        assertEquals("done", CoroutineUtils.unwrapCompleted("done"));
        // createFailure rejects a null exception with NullPointerException.
        assertThrows(NullPointerException.class, () -> CoroutineUtils.createFailure(null));
    }

    @Test
    public void atomicResumeDispatchesOnlyAfterSuspendClaimedIt() {
        Recorder caller = new Recorder(EmptyCoroutineContext.INSTANCE);
        AtomicResumeContinuation<Object> suspended = new AtomicResumeContinuation<>(caller, EmptyCoroutineContext.INSTANCE);
        // Setting the decision to 1 marks the continuation as already suspended, so the resume
        // that follows goes through to the caller.
        AtomicResumeContinuation.decisionUpdater.set(suspended, 1);
        suspended.resumeWith("r");
        assertEquals(List.of("r"), caller.results);

        AtomicResumeContinuation<Object> early = new AtomicResumeContinuation<>(caller, EmptyCoroutineContext.INSTANCE);
        // Resuming before any suspend claimed the continuation only moves the decision from its
        // initial value to 2 and leaves the caller untouched.
        early.afterResume("first");
        assertEquals(2, AtomicResumeContinuation.decisionUpdater.get(early));
        // A second resume is refused, and the caller still holds just the one result from the
        // first half.
        assertEquals("Already resumed", assertThrows(IllegalStateException.class, () -> early.afterResume("second")).getMessage());
        assertEquals(1, caller.results.size());
    }

    @Test
    public void scopedContinuationRunsItsBlockOnStart() {
        List<Object> receivers = new ArrayList<>();
        // The block receives the job itself as its scope and does not run until start is called;
        // returning Unit completes the job.
        ScopedContinuation job = new ScopedContinuation(EmptyCoroutineContext.INSTANCE, (scope, c) -> { receivers.add(scope); return Unit.INSTANCE; });
        assertTrue(receivers.isEmpty());
        job.start();
        assertEquals(List.of(job), receivers);
        assertTrue(job.isCompleted());
    }

    /**
     * Records each parent it is asked to remove itself from, so the handle node's detach step can
     * be observed.
     */
    static final class Child extends JobSupport implements ParentJob {
        final List<JobSupport> removed = new ArrayList<>();
        Child() { super(true); }
        public void removeNode(JobSupport parent) { removed.add(parent); }
    }

    @Test
    public void childHandleNodeAndHandles() {
        Child child = new Child();
        ChildHandleNode node = new ChildHandleNode(child);
        JobSupport parent = new JobSupport(true);
        node.parentJob = parent;
        assertSame(parent, node.getParent());
        // Reporting a child failure through the node cancels the parent and returns true.
        assertTrue(node.childCancelled(new IllegalStateException()));
        assertTrue(parent.isCancelled());
        // Invoking the node with a cancellation cause calls removeNode with its parent and cancels
        // the child.
        node.invoke((Object) new CancellationException());
        assertEquals(List.of(parent), child.removed);
        assertTrue(child.isCancelled());

        assertNull(NonDisposableHandle.INSTANCE.getParent());
        assertFalse(NonDisposableHandle.INSTANCE.childCancelled(new IllegalStateException()));
        Recorder recorder = new Recorder(EmptyCoroutineContext.INSTANCE);
        // With a null cause, the continuation builds its own cause whose message names the
        // continuation.
        CancelledContinuation cancelled = new CancelledContinuation(recorder, null, false);
        assertEquals("Continuation " + recorder + " was cancelled normally", cancelled.cause.getMessage());
    }

    @Test
    public void dispatchersAndExecutorNameThemselves() {
        MainCoroutineDispatcher own = new MainCoroutineDispatcher() {
            public MainCoroutineDispatcher getImmediate() { return this; }
            public void dispatch(CoroutineContext context, Runnable block) { block.run(); }
        };
        // An anonymous dispatcher with no toString of its own is named with a trailing @ and a hex
        // id.
        assertTrue(own.toString().matches(".*@[0-9a-f]+"));
        assertSame(Dispatchers.getDefault(), ReservedSymbols.defaultDispatcher);
        assertSame(Dispatchers.getIO(), ReservedSymbols.ioDispatcher);
        Thread[] ranOn = new Thread[1];
        // DirectExecutor runs the task on the calling thread.
        new DirectExecutor().execute(() -> ranOn[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ranOn[0]);
        assertEquals("DirectExecutor", new DirectExecutor().toString());
        ImmediateCoroutine list = new ImmediateCoroutine();
        // The immediate coroutine starts active and serves as its own list.
        assertTrue(list.isActive() && list.getList() == list);
    }
}
