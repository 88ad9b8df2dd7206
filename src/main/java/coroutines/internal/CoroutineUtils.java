/*
 * Collects static helpers: coroutine resumption and undispatched starts on kotlinx internals,
 * in-place update of stored androidx.work specs, kotlin-reflect star-projection types, UTF-8
 * validation and small numeric utilities. The work path starts at enqueueWork, which returns an
 * operation at once. Later, on the serial executor, enqueueOrUpdate chooses between a fresh
 * enqueue, a replacement or updateWorkRecord, which runs applyUpdate inside a database transaction
 * and reschedules afterwards. The type path runs createStarProjectionType into commonSupertype
 * with the nested StarSubstitution. The shared state is the static Symbol and Empty constants,
 * which callers compare by reference.
 */
package coroutines.internal;

import androidx.work.impl.WorkDatabase;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkTagDao;
import androidx.work.impl.utils.EnqueueRunnable;
import androidx.work.impl.utils.EnqueueUtilsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.IntRange;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.FlexibleType;
import kotlin.reflect.jvm.internal.impl.types.FlexibleTypeWithEnhancement;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.SimpleTypeWithEnhancement;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;
import kotlin.reflect.jvm.internal.impl.types.TypeWithEnhancement;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorType;
import kotlin.reflect.jvm.internal.impl.util.capitalizeDecapitalize.CapitalizeDecapitalizeKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletedWithCancellation;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.NodeList;
import kotlinx.coroutines.ThreadLocalEventLoop;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;
import rx.plugins.RxJavaHooks;

/**
 * Static helpers for coroutine resumption, work updates, Kotlin type building and UTF-8 checks;
 * INSTANCE is the single FlagSupplier implementation.
 */
public class CoroutineUtils implements FlagSupplier {
    /**
     * These are new Symbol objects, distinct from kotlinx's. Only COMPLETING_WAITING_CHILDREN and
     * REUSABLE_CLAIMED reuse kotlinx instances, which matters because results such as
     * makeCompletingOnce's are compared by reference, as in runUndispatched.
     */
    public static final Symbol COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");
    public static final Symbol COMPLETING_WAITING_CHILDREN = JobSupportKt.COMPLETING_WAITING_CHILDREN;
    public static final Symbol COMPLETING_RETRY = new Symbol("COMPLETING_RETRY");
    public static final Symbol TOO_LATE_TO_CANCEL = new Symbol("TOO_LATE_TO_CANCEL");
    public static final Symbol SEALED = new Symbol("SEALED");
    /**
     * Shared job states with no handler list: FALSE_STATE reports inactive and TRUE_STATE reports
     * active.
     */
    public static final Empty FALSE_STATE = new Empty(false);
    public static final Empty TRUE_STATE = new Empty(true);
    public static final CoroutineUtils INSTANCE = new CoroutineUtils();
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED = DispatchedContinuationKt.REUSABLE_CLAIMED;

    /**
     * Replaces the stored spec with the same id. An unknown id throws, and if the stored spec's
     * state is finished, nothing is changed.
     */
    public static final void updateWorkRecord(Processor processor, WorkDatabase workDatabase, Configuration configuration, List schedulers, WorkSpec newWorkSpec, Set tags) {
        String workSpecId = newWorkSpec.id;
        WorkSpec oldWorkSpec = workDatabase.workSpecDao().getWorkSpec(workSpecId);
        // Three outcomes. An unknown id throws IllegalArgumentException. A finished stored spec
        // returns silently, changing nothing and signalling nothing, so enqueueOrUpdate still
        // marks SUCCESS. Any other spec goes on to the update.
        if (oldWorkSpec == null) {
            throw new IllegalArgumentException("Worker with " + workSpecId + " doesn't exist");
        } else if (oldWorkSpec.state.isFinished()) {
        } else {
            // Both specs must agree on isPeriodic(); an update that would flip it is rejected instead of
            // converting the worker.
            if (oldWorkSpec.isPeriodic() ^ newWorkSpec.isPeriodic()) {
                Function1<WorkSpec, String> typeName = spec -> spec.isPeriodic() ? "Periodic" : "OneTime";
                StringBuilder message = new StringBuilder("Can't update ");
                message.append(typeName.invoke(oldWorkSpec));
                message.append(" Worker to ");
                // Example: an old periodic spec and a new one-time spec give "Can't update
                // Periodic Worker to OneTime Worker. Update operation must preserve worker's
                // type."
                throw new UnsupportedOperationException(String.join("", message, typeName.invoke(newWorkSpec),
                        " Worker. Update operation must preserve worker's type."));
            }
            // Captured once and used in three places. If the processor already has the id
            // enqueued, schedulers are neither cancelled before nor rerun after, and applyUpdate
            // keeps the scheduled mark and progress. Otherwise every scheduler cancels the id
            // before the write.
            boolean running = processor.isEnqueued(workSpecId);
            if (!running) {
                for (Scheduler scheduler : (List<Scheduler>) schedulers) {
                    scheduler.cancel(workSpecId);
                }
            }
            // Deferred as a Runnable so it runs only between beginTransaction and the success mark
            // below.
            Runnable updateTask = () -> applyUpdate(workDatabase, newWorkSpec, oldWorkSpec, schedulers, workSpecId, tags, running);
            // The update runs in one transaction. setTransactionSuccessful() marks it successful and
            // endTransaction() always ends it, so a throwing update leaves no partial write.
            workDatabase.beginTransaction();
            try {
                updateTask.run();
                workDatabase.setTransactionSuccessful();
            } finally {
                workDatabase.endTransaction();
            }
            if (!running) {
                // Runs after endTransaction, so scheduling follows the committed write; a throwing
                // update never reaches it, and it is skipped when the id was running.
                Schedulers.schedule(configuration, workDatabase, schedulers);
            }
        }
    }

    /**
     * Example: with types holding the constructor of T and a first bound Comparable<T>, T becomes
     * a star projection, giving Comparable<*>. Only the first element of upperBounds is used, and
     * an empty list makes CollectionsKt.first throw.
     */
    public static final KotlinType commonSupertype(ArrayList types, List upperBounds, KotlinBuiltIns builtIns) {
        // Projects the type constructors with OUT variance onto the first upper bound. If that
        // gives null, builtIns.getDefaultBound() is used.
        KotlinType supertype = TypeSubstitutor.create(new StarSubstitution(types)).substitute((KotlinType) CollectionsKt.first(upperBounds), Variance.OUT_VARIANCE);
        return supertype == null ? builtIns.getDefaultBound() : supertype;
    }

    /**
     * Returns the operation at once; enqueueOrUpdate sets its state later on the serial task
     * executor, so the outcome must be read from the operation. Null arguments are rejected before
     * anything is queued.
     */
    public static final OperationImpl enqueueWork(WorkManagerImpl workManager, String name, WorkRequest workRequest) {
        Intrinsics.checkNotNullParameter(workManager, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(workRequest, "workRequest");
        OperationImpl operation = new OperationImpl();
        // Prepared but not run here. enqueueOrUpdate runs it only for a new or cancelled name; it
        // enqueues the single request under name with KEEP policy and is handed the same
        // operation.
        Runnable enqueueTask = () -> new EnqueueRunnable(new WorkContinuationImpl(workManager, name, ExistingWorkPolicy.KEEP, List.of(workRequest)), operation).run();
        workManager.getWorkTaskExecutor().getSerialTaskExecutor().execute(() -> enqueueOrUpdate(workManager, name, operation, enqueueTask, workRequest));
        return operation;
    }

    /**
     * Returns 0 for well-formed UTF-8, -1 for malformed input, or a value describing
     * an incomplete sequence at the end of the range.
     */
    public static int validateUtf8(byte[] bytes, int index, int limit) {
        // Skips the leading ASCII run. A range that is all ASCII, or empty (index >= limit),
        // returns 0 at once.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        // result never changes, so leaving the loop below also returns 0.
        int result = 0;
        if (index >= limit) {
            return 0;
        }
        // Each pass consumes one whole sequence. A non-negative byte is ASCII. Signed leads from
        // -64 to -33 start two-byte sequences, -32 to -17 three-byte ones, and -16 and above
        // four-byte ones. Continuation bytes are those at or below -65.
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead < 0) {
                if (lead < -32) {
                    // A two-byte lead as the last byte is incomplete, and the lead itself is
                    // returned as the state; it is never -1, since it is below -32.
                    if (next >= limit) {
                        return lead;
                    }
                    if (lead >= -62) {
                        // index moves past both bytes before the second is checked. The -1 below
                        // is reached when that byte is not a continuation, or when the lead is
                        // below -62, which covers stray continuation bytes and the two overlong
                        // leads.
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                } else if (lead >= -16) {
                    // Fewer than three bytes follow a four-byte lead, so the tail goes to
                    // decodeTrailingBytes with next just after the lead.
                    if (next >= limit - 2) {
                        return decodeTrailingBytes(bytes, next, limit);
                    }
                    int third = next + 1;
                    byte second = bytes[next];
                    if (second <= -65) {
                        // One arithmetic test covers lead and second byte together. Only when its
                        // top two bits are zero are the third and fourth bytes checked as
                        // continuations.
                        int check = (second + 112) + (lead << 28);
                        if ((check >> 30) == 0) {
                            int fourth = third + 1;
                            if (bytes[third] <= -65) {
                                index = fourth + 1;
                                if (bytes[fourth] <= -65) {
                                    continue;
                                }
                            }
                        }
                    }
                    return -1;
                } else if (next < limit - 1) {
                    int third = next + 1;
                    byte second = bytes[next];
                    // Beyond both bytes being continuations, a -32 lead needs a second byte of at
                    // least -96, and a -19 lead is rejected when the second byte is -96 or more:
                    // the overlong and surrogate exclusions of UTF-8.
                    if (second <= -65 && (lead != -32 || second >= -96)) {
                        if (!(lead == -19 && second >= -96)) {
                            index = third + 1;
                            if (bytes[third] <= -65) {
                                continue;
                            }
                        }
                    }
                    return -1;
                } else {
                    return decodeTrailingBytes(bytes, next, limit);
                }
            } else {
                // ASCII inside the loop advances a single byte.
                index = next;
            }
        }
        return result;
    }

    /**
     * Lock-free decrement of an outstanding request count; Long.MAX_VALUE means unbounded and is
     * never reduced. Overdrawing is reported to RxJavaHooks.onError and clamped: requested 5 and
     * produced 7 reports -2 and stores 0. The loop retries only when another thread changed the
     * value between get and compareAndSet.
     */
    public static void subtractRequested(AtomicLong requested, long produced) {
        long current;
        long update;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return;
            }
            update = current - produced;
            if (update < 0L) {
                RxJavaHooks.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
        } while (!requested.compareAndSet(current, update));
    }

    /**
     * Derives a property name from an accessor name by prefix. Bit 4 of mask turns removePrefix on
     * (it is otherwise off), bit 8 forces addPrefix to null, and other bits are ignored. These all
     * give null: special names, names not starting with prefix (case-sensitive), names equal to
     * prefix, and names whose next character is 'a'..'z' ('{' follows 'z'). So "getter" with
     * prefix "get" gives null.
     */
    public static Name propertyNameFromAccessor(Name methodName, String prefix, String addPrefix, int mask) {
        boolean removePrefix = false;
        if ((mask & 4) != 0) {
            removePrefix = true;
        }
        if ((mask & 8) != 0) {
            addPrefix = null;
        }
        if (!methodName.isSpecial()) {
            String identifier = methodName.getIdentifier();
            Intrinsics.checkNotNullExpressionValue(identifier, "methodName.identifier");
            if (StringsKt.startsWith(identifier, prefix, false) && identifier.length() != prefix.length()) {
                char next = identifier.charAt(prefix.length());
                if (!('a' <= next && next < '{')) {
                    // With addPrefix, the rest is appended unchanged and not validated: prefix
                    // "get" and addPrefix "is" turn getFoo into isFoo. With neither addPrefix nor
                    // removePrefix, methodName comes back as it is.
                    if (addPrefix != null) {
                        return Name.identifier(addPrefix.concat(StringsKt.removePrefix(identifier, prefix)));
                    } else if (!removePrefix) {
                        return methodName;
                    }
                    String stripped = StringsKt.removePrefix(identifier, prefix);
                    // For a run of leading capitals, toLowerCaseAsciiOnly lowers the whole run except
                    // its last character when more text follows; the last character starts the
                    // next word.
                    if (!(stripped.length() == 0) && isUpperCaseCharAt(0, stripped)) {
                        if (stripped.length() != 1 && isUpperCaseCharAt(1, stripped)) {
                            // Finds the first index that is not a capital. Example: "URLPath"
                            // stops at 4 ('a'), so end is 3, "URL" becomes "url" and the result is
                            // "urlPath". An all-capital "URL" finds none and becomes "url"
                            // entirely.
                            IntIterator indices = new IntRange(0, stripped.length() - 1).iterator();
                            Object found;
                            while (true) {
                                if (!indices.hasNext()) {
                                    found = null;
                                    break;
                                }
                                found = indices.next();
                                if (!isUpperCaseCharAt(((Number) found).intValue(), stripped)) {
                                    break;
                                }
                            }
                            Integer num = (Integer) found;
                            if (num != null) {
                                int end = num.intValue() - 1;
                                String substring = stripped.substring(0, end);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                String lowered = CapitalizeDecapitalizeKt.toLowerCaseAsciiOnly(substring);
                                String rest = stripped.substring(end);
                                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                                stripped = lowered + rest;
                            } else {
                                stripped = CapitalizeDecapitalizeKt.toLowerCaseAsciiOnly(stripped);
                            }
                        } else if (!(stripped.length() == 0)) {
                            // With a single leading capital only that character is lowered, so
                            // "Name" becomes "name" and "X" becomes "x".
                            char first = stripped.charAt(0);
                            if ('A' <= first && first < '[') {
                                char lowerCase = Character.toLowerCase(first);
                                String rest = stripped.substring(1);
                                Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                                stripped = lowerCase + rest;
                            }
                        }
                    }
                    // The stripped text is returned only if Name.isValidIdentifier accepts it,
                    // otherwise null.
                    if (Name.isValidIdentifier(stripped)) {
                        return Name.identifier(stripped);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Non-dispatched continuations resume directly. For dispatched ones, a failure becomes
     * CompletedExceptionally, and a value with a handler becomes CompletedWithCancellation so the handler travels with it.
     */
    public static final void resumeWithCancellable(Continuation continuation, Object result, Function1 onCancellation) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            // result is a kotlin.Result value: only a Result.Failure carries an exception, and
            // anything else is the success value itself.
            Throwable exception = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            boolean cancelled = false;
            Object state;
            if (exception == null) {
                if (onCancellation != null) {
                    state = new CompletedWithCancellation(result, onCancellation);
                } else {
                    state = result;
                }
            } else {
                state = new CompletedExceptionally(exception, false);
            }
            Continuation delegate = dispatched.continuation;
            CoroutineDispatcher dispatcher = dispatched.dispatcher;
            // Dispatch path: state and resumeMode 1 are stored on the continuation before dispatch
            // hands it over, since the task may run at once on another thread. The call returns
            // without waiting.
            if (dispatcher.isDispatchNeeded(dispatched.getContext())) {
                dispatched._state = state;
                dispatched.resumeMode = 1;
                dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
                // a busy event loop queues the task instead of running it nested
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatched._state = state;
                    dispatched.resumeMode = 1;
                    eventLoop.dispatchUnconfined(dispatched);
                } else {
                    // Otherwise it resumes on this thread's event loop. incrementUseCount and
                    // decrementUseCount must pair even
                    // when resumption throws.
                    eventLoop.incrementUseCount(true);
                    try {
                        // An inactive Job in the context wins over result. The built state is
                        // passed to cancelCompletedResult with the job's CancellationException,
                        // and the continuation resumes with a Failure of that exception instead of
                        // result.
                        Job job = dispatched.getContext().get(Job.Key);
                        if (job != null && !job.isActive()) {
                            CancellationException cause = job.getCancellationException();
                            dispatched.cancelCompletedResult$kotlinx_coroutines_core(state, cause);
                            dispatched.resumeWith(createFailure(cause));
                            cancelled = true;
                        }
                        if (!cancelled) {
                            Object countOrElement = dispatched.countOrElement;
                            CoroutineContext context = delegate.getContext();
                            // Context elements are installed for the resume and restored
                            // afterwards, unless the undispatched coroutine's clearThreadContext() is false.
                            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
                            UndispatchedCoroutine undispatched;
                            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                                undispatched = CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue);
                            } else {
                                undispatched = null;
                            }
                            try {
                                // This path passes result, not the built state, so onCancellation
                                // is not carried here.
                                delegate.resumeWith(result);
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(context, oldValue);
                                }
                            }
                        }
                        // Drains tasks queued on the unconfined loop during this resume, before
                        // the use count is released.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (Throwable e) {
                        // Failures go to handleFatalException. If it throws, the loop is still released before that
                        // error propagates.
                        try {
                            dispatched.handleFatalException$kotlinx_coroutines_core(e, null);
                        } catch (Throwable e2) {
                            eventLoop.decrementUseCount(true);
                            throw e2;
                        }
                    }
                    // Reached on normal exit and after handleFatalException returns, so each
                    // increment is matched by one decrement.
                    eventLoop.decrementUseCount(true);
                }
            }
        } else {
            // onCancellation is not used on this path.
            continuation.resumeWith(result);
        }
    }

    /**
     * Runs block on the current thread with receiver, and with coroutine as its completion,
     * without dispatch; a throw from block becomes an exceptional result. If block suspends, or
     * completion is still waiting for children, COROUTINE_SUSPENDED is returned. An exceptional
     * final state throws its cause, and any other state is returned unwrapped.
     */
    public static final Object runUndispatched(ScopeCoroutine coroutine, ScopeCoroutine receiver, Function2 block) {
        try {
            Object result;
            try {
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CompletedExceptionally(e, false);
            }
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            Object state;
            // Because of the short-circuit, makeCompletingOnce runs only when block did not
            // suspend.
            if (result != suspended && (state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result)) != COMPLETING_WAITING_CHILDREN) {
                if (state instanceof CompletedExceptionally) {
                    throw ((CompletedExceptionally) state).cause;
                }
                return unwrapCompleted(state);
            }
            return suspended;
        } catch (Throwable e) {
            // rethrow lets any Throwable leave unwrapped, including the cause thrown above.
            throw rethrow(e);
        }
    }

    @Override
    public Object get() {
        // The measurement flag store is not part of this build, so no flag value is set.
        return null;
    }

    /**
     * TypeWithEnhancement wrappers are unwrapped first. A null or equal origin returns type unchanged,
     * and any other subtype throws.
     */
    public static final UnwrappedType wrapWithOrigin(UnwrappedType type, KotlinType origin) {
        UnwrappedType wrapped;
        Intrinsics.checkNotNullParameter(type, "<this>");
        if (type instanceof TypeWithEnhancement) {
            // Recursion strips every nested enhancement layer before wrapping, so the new wrapper
            // never sits on top of another.
            return wrapWithOrigin(((TypeWithEnhancement) type).getOrigin(), origin);
        }
        if (origin == null || Intrinsics.areEqual(origin, type)) {
            return type;
        }
        if (type instanceof SimpleType) {
            wrapped = new SimpleTypeWithEnhancement((SimpleType) type, origin);
        } else if (type instanceof FlexibleType) {
            wrapped = new FlexibleTypeWithEnhancement((FlexibleType) type, origin);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return wrapped;
    }

    /**
     * Adds to the request count, saturating at Long.MAX_VALUE, and returns the value before the
     * add; once the count is Long.MAX_VALUE it stays there. Example: current Long.MAX_VALUE - 1
     * plus 5 overflows, is stored as Long.MAX_VALUE, and Long.MAX_VALUE - 1 is returned.
     */
    public static long addRequested(AtomicLong requested, long amount) {
        long current;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, saturatedAdd(current, amount)));
        return current;
    }

    /**
     * Any negative sum maps to Long.MAX_VALUE, including one caused by a negative argument rather
     * than by overflow.
     */
    public static long saturatedAdd(long first, long second) {
        long sum = first + second;
        if (sum < 0) {
            return Long.MAX_VALUE;
        }
        return sum;
    }

    /**
     * When transform is given, it decides the text and its result is cast to CharSequence. A
     * Character is appended as one char, and other objects that are not a CharSequence go through
     * String.valueOf. A CharSequence or null goes straight to append, and Appendable.append(null)
     * writes "null".
     */
    public static final void appendElement(Appendable appendable, Object element, Function1 transform) throws IOException {
        CharSequence value;
        Intrinsics.checkNotNullParameter(appendable, "<this>");
        if (transform != null) {
            value = (CharSequence) transform.invoke(element);
        } else if (element != null && !(element instanceof CharSequence)) {
            if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
                return;
            }
            value = String.valueOf(element);
        } else {
            value = (CharSequence) element;
        }
        appendable.append(value);
    }

    public static final void boxImpl(int value) {
        new Integer(value);
    }

    /**
     * Splits fraction at 0.5 into two ramps in out[0] and out[1], one of them always 0: 0.25 gives
     * 0.5 and 0, 0.75 gives 0 and 0.5, and 0.5 gives 0 and 0. NaN fails the <= test and takes the
     * first branch. out needs at least two slots.
     */
    public static void computeHalves(float fraction, float[] out) {
        if (!(fraction <= 0.5f)) {
            out[0] = 0.0f;
            out[1] = (fraction * 2.0f) - 1.0f;
            return;
        }
        out[0] = 1.0f - (fraction * 2.0f);
        out[1] = 0.0f;
    }

    /**
     * Only negatives throw; zero passes.
     */
    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    /**
     * Builds the failure form of a kotlin.Result, the form resumeWith accepts and throwOnFailure
     * rethrows.
     */
    public static final Result.Failure createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Largest distance from (centerX, centerY) to the corners of a width by height box at the
     * origin. topLeft wins only when strictly greater than the other three, and ties among the
     * rest go to the later candidate. Example: center (0,0) with 3 by 4 gives 0, 3, 5 and 4, and
     * returns 5.
     */
    public static float maxDistanceToCorner(float centerX, float centerY, float width, float height) {
        float topLeft = (float) Math.hypot(0.0f - centerX, 0.0f - centerY);
        float topRight = (float) Math.hypot(width - centerX, 0.0f - centerY);
        float bottomRight = (float) Math.hypot(width - centerX, height - centerY);
        float bottomLeft = (float) Math.hypot(0.0f - centerX, height - centerY);
        return (!(topLeft > topRight) || !(topLeft > bottomRight) || !(topLeft > bottomLeft))
                ? ((topRight > bottomRight && topRight > bottomLeft) ? topRight : (bottomRight > bottomLeft ? bottomRight : bottomLeft))
                : topLeft;
    }

    /**
     * Returns the enhancement of a TypeWithEnhancement and null for any other type; withOrigin
     * depends on that null.
     */
    public static final KotlinType getAbbreviation(KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        TypeWithEnhancement abbreviated = type instanceof TypeWithEnhancement ? (TypeWithEnhancement) type : null;
        if (abbreviated != null) {
            return abbreviated.getEnhancement();
        }
        return null;
    }

    /**
     * Packs an incomplete sequence at the end of the range. index is just past the lead, so lead
     * is bytes[index - 1] and remaining counts the bytes after it. The value is lead xor second
     * shifted by 8 xor third shifted by 16. It is -1 when the lead is above -12 or a present byte
     * is not a continuation. More than two remaining throws AssertionError; validateUtf8 passes at
     * most two.
     */
    public static int decodeTrailingBytes(byte[] bytes, int index, int limit) {
        byte lead = bytes[index - 1];
        int remaining = limit - index;
        if (remaining != 0) {
            if (remaining != 1) {
                if (remaining == 2) {
                    byte second = bytes[index];
                    byte third = bytes[index + 1];
                    if (lead <= -12 && second <= -65 && third <= -65) {
                        return (second << 8) ^ lead ^ (third << 16);
                    }
                    return -1;
                }
                throw new AssertionError();
            }
            byte second = bytes[index];
            if (lead > -12 || second > -65) {
                return -1;
            }
            return lead ^ (second << 8);
        } else if (lead > -12) {
            return -1;
        } else {
            return (int) lead;
        }
    }

    /**
     * Example: an origin that is not a TypeWithEnhancement gives a null enhancement, so the result
     * is type with its own enhancement layers stripped.
     */
    public static final UnwrappedType withOrigin(UnwrappedType type, KotlinType origin) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        Intrinsics.checkNotNullParameter(origin, "origin");
        return wrapWithOrigin(type, getAbbreviation(origin));
    }

    /**
     * After unwrap, true only for an ErrorType or for a FlexibleType whose delegate is an
     * ErrorType.
     */
    public static final boolean isDefinitelyNotNullType(KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        UnwrappedType unwrapped = type.unwrap();
        return (unwrapped instanceof ErrorType) || ((unwrapped instanceof FlexibleType) && (((FlexibleType) unwrapped).getDelegate() instanceof ErrorType));
    }

    /**
     * Reads only the low 32 bits of state, as 16-bit halves low and high, and builds the result
     * from their sum and xor with shifts. Each short cast cuts an intermediate to 16 bits before
     * it is sign-extended again.
     */
    public static long mixBits(long state) {
        short low = (short) (int) (state & 0xffffL);
        short high = (short) (int) (state >>> 16 & 0xffffL);
        short sum = (short) (low + high);
        short xor = (short) (high ^ low);
        return ((short) (xor >>> 22 | xor << 10) | (long) (short) ((short) (sum >>> 23 | sum << 9) + low) << 16) << 16
                | (short) ((short) ((short) (low << 13 | low >>> 19) ^ xor) ^ xor << 5);
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2. The cast truncates
     * toward zero, so NaN gives 0 and out-of-range values clamp to the int limits.
     */
    public static int roundToInt(float value) {
        return (int) (value < 0.0f ? value - 0.5f : value + 0.5f);
    }

    /**
     * Gathers the type constructors of every type parameter declared by the same class or
     * function. commonSupertype then star-projects all of them, not only this one, inside this
     * parameter's first upper bound. Any other container throws IllegalArgumentException.
     */
    public static final KotlinType createStarProjectionType(TypeParameterDescriptor typeParameter) {
        ArrayList list;
        Intrinsics.checkNotNullParameter(typeParameter, "<this>");
        DeclarationDescriptor container = typeParameter.getContainingDeclaration();
        Intrinsics.checkNotNullExpressionValue(container, "this.containingDeclaration");
        if (container instanceof ClassifierDescriptorWithTypeParameters) {
            List<TypeParameterDescriptor> parameters = ((ClassifierDescriptorWithTypeParameters) container).getTypeConstructor().getParameters();
            Intrinsics.checkNotNullExpressionValue(parameters, "descriptor.typeConstructor.parameters");
            Iterable<TypeParameterDescriptor> iterable = parameters;
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (TypeParameterDescriptor parameter : iterable) {
                TypeConstructor constructor = parameter.getTypeConstructor();
                Intrinsics.checkNotNullExpressionValue(constructor, "it.typeConstructor");
                arrayList.add(constructor);
            }
            list = arrayList;
        } else if (container instanceof FunctionDescriptor) {
            List<TypeParameterDescriptor> typeParameters = ((FunctionDescriptor) container).getTypeParameters();
            Intrinsics.checkNotNullExpressionValue(typeParameters, "descriptor.typeParameters");
            Iterable<TypeParameterDescriptor> iterable2 = typeParameters;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
            for (TypeParameterDescriptor parameter : iterable2) {
                TypeConstructor constructor = parameter.getTypeConstructor();
                Intrinsics.checkNotNullExpressionValue(constructor, "it.typeConstructor");
                arrayList2.add(constructor);
            }
            list = arrayList2;
        } else {
            throw new IllegalArgumentException("Unsupported descriptor type to build star projection type based on type parameters of it");
        }
        List<KotlinType> upperBounds = typeParameter.getUpperBounds();
        Intrinsics.checkNotNullExpressionValue(upperBounds, "upperBounds");
        return commonSupertype(list, upperBounds, DescriptorUtilsKt.getBuiltIns(typeParameter));
    }

    /**
     * An empty array gives 0, and overflow wraps as int addition does.
     */
    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    /**
     * Throws the Failure's exception unwrapped, whether checked or not; any success value returns
     * normally.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * A boxed incomplete state yields its inner value when present; any other state is returned as is.
     */
    public static final Object unwrapCompleted(Object state) {
        Object incomplete = JobSupportKt.unboxState(state) != state ? state : null;
        if (incomplete != null) {
            Object inner = JobSupportKt.unboxState(incomplete);
            if (inner != null) {
                return inner;
            }
        }
        return state;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T erases, so the original object is thrown as it is. The declared
        // RuntimeException return lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /** kotlinx's private isUpperCaseCharAt with asciiOnly: only 'A'..'Z' count as capitals. */
    private static boolean isUpperCaseCharAt(int index, String text) {
        char c = text.charAt(index);
        return 'A' <= c && c <= 'Z';
    }

    /**
     * The update run inside updateWorkRecord's transaction: the new spec keeps the old state, run
     * attempts and enqueue time, and moves one generation on; its tags replace the old ones.
     */
    private static void applyUpdate(WorkDatabase workDatabase, WorkSpec newWorkSpec, WorkSpec oldWorkSpec, List schedulers, String workSpecId, Set tags, boolean running) {
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        WorkTagDao workTagDao = workDatabase.workTagDao();
        WorkSpec updated = newWorkSpec.copy(newWorkSpec.id, oldWorkSpec.state, newWorkSpec.workerClassName, newWorkSpec.inputMergerClassName,
                newWorkSpec.input, newWorkSpec.output, newWorkSpec.initialDelay, newWorkSpec.intervalDuration, newWorkSpec.flexDuration,
                newWorkSpec.constraints, oldWorkSpec.runAttemptCount, newWorkSpec.backoffPolicy, newWorkSpec.backoffDelayDuration,
                oldWorkSpec.lastEnqueueTime, newWorkSpec.minimumRetentionDuration, newWorkSpec.scheduleRequestedAt, newWorkSpec.expedited,
                newWorkSpec.outOfQuotaPolicy, newWorkSpec.getPeriodCount(), oldWorkSpec.getGeneration() + 1);
        // The spec is stored in the form wrapInConstraintTrackingWorkerIfNeeded gives for this
        // schedulers list, the same list updateWorkRecord cancels and schedules with.
        workSpecDao.updateWorkSpec(EnqueueUtilsKt.wrapInConstraintTrackingWorkerIfNeeded(schedulers, updated));
        // Tags are replaced wholesale; deleting first means a tag missing from the new set does
        // not survive.
        workTagDao.deleteByWorkSpecId(workSpecId);
        workTagDao.insertTags(workSpecId, tags);
        // Only when not running, the scheduled mark is reset to -1 and stored progress deleted.
        // The Schedulers.schedule call that updateWorkRecord makes after the commit follows this.
        if (!running) {
            workSpecDao.markWorkSpecScheduled(workSpecId, -1L);
            workDatabase.workProgressDao().delete(workSpecId);
        }
    }

    /**
     * enqueueWork's task on the serial executor: no work of that name enqueues it new, a cancelled
     * one is replaced, a single periodic one is updated in place; anything else fails the operation.
     */
    private static void enqueueOrUpdate(WorkManagerImpl workManager, String name, OperationImpl operation, Runnable enqueueNew, WorkRequest workRequest) {
        WorkSpecDao workSpecDao = workManager.getWorkDatabase().workSpecDao();
        List<WorkSpec.IdAndState> idAndStates = workSpecDao.getWorkSpecIdAndStatesForName(name);
        // More than one stored spec for the name fails the operation without writing anything.
        if (idAndStates.size() > 1) {
            operation.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")));
            return;
        }
        WorkSpec.IdAndState current = idAndStates.isEmpty() ? null : idAndStates.get(0);
        if (current == null) {
            enqueueNew.run();
            return;
        }
        WorkSpec spec = workSpecDao.getWorkSpec(current.id);
        // A name whose id resolves to no spec fails with an IllegalStateException naming both.
        if (spec == null) {
            operation.markState(new Operation.State.FAILURE(new IllegalStateException("WorkSpec with " + current.id + ", that matches a name \"" + name + "\", wasn't found")));
            return;
        }
        // Checked before the cancelled case, so a cancelled non-periodic spec fails here instead
        // of being replaced.
        if (!spec.isPeriodic()) {
            operation.markState(new Operation.State.FAILURE(new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")));
            return;
        }
        // A cancelled periodic spec is deleted, then a fresh enqueue follows.
        if (current.state == WorkInfo.State.CANCELLED) {
            workSpecDao.delete(current.id);
            enqueueNew.run();
            return;
        }
        WorkSpec newWorkSpec = workRequest.getWorkSpec();
        // The request's spec is copied with the stored id and keeps all its other fields, so
        // updateWorkRecord finds the existing record by that id.
        newWorkSpec = newWorkSpec.copy(current.id, newWorkSpec.state, newWorkSpec.workerClassName, newWorkSpec.inputMergerClassName,
                newWorkSpec.input, newWorkSpec.output, newWorkSpec.initialDelay, newWorkSpec.intervalDuration, newWorkSpec.flexDuration,
                newWorkSpec.constraints, newWorkSpec.runAttemptCount, newWorkSpec.backoffPolicy, newWorkSpec.backoffDelayDuration,
                newWorkSpec.lastEnqueueTime, newWorkSpec.minimumRetentionDuration, newWorkSpec.scheduleRequestedAt, newWorkSpec.expedited,
                newWorkSpec.outOfQuotaPolicy, newWorkSpec.getPeriodCount(), newWorkSpec.getGeneration());
        // Any throw from updateWorkRecord becomes FAILURE. Its silent no-op for a finished spec
        // still marks SUCCESS.
        try {
            updateWorkRecord(workManager.getProcessor(), workManager.getWorkDatabase(), workManager.getConfiguration(),
                    workManager.getSchedulers(), newWorkSpec, workRequest.getTags());
            operation.markState(Operation.SUCCESS);
        } catch (Throwable e) {
            operation.markState(new Operation.State.FAILURE(e));
        }
    }

    /** Stands in for kotlinx's package-private Empty state: a job state with no list. */
    public static final class Empty implements Incomplete {
        private final boolean active;

        public Empty(boolean active) {
            this.active = active;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public NodeList getList() {
            // Always null: no handler list is attached to this state.
            return null;
        }
    }

    /** kotlin-reflect's substitution for buildStarProjectionTypeByTypeParameters (package-private there). */
    private static final class StarSubstitution extends TypeConstructorSubstitution {
        private final List<TypeConstructor> types;

        StarSubstitution(List<TypeConstructor> types) {
            this.types = types;
        }

        @Override
        public TypeProjection get(TypeConstructor key) {
            // Returns a star projection for each listed constructor and null for any other, which
            // leaves that type untouched.
            return types.contains(key) ? TypeUtils.makeStarProjection((TypeParameterDescriptor) key.getDeclarationDescriptor()) : null;
        }
    }
}
