package coroutines.internal;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.measurement.v9_2;
import com.google.android.gms.internal.measurement.y9_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import m7.d3_2;

/**
 * Static helpers for coroutine resumption, work updates, Kotlin type building and UTF-8 checks;
 * INSTANCE is the single d3_2 implementation.
 */
public class CoroutineUtils implements d3_2 {
    /**
     * These markers are compared by identity, so the label string is only for debugging and two
     * markers with equal text are still distinct.
     */
    public static final x5.h_2 COMPLETING_ALREADY = new x5.h_2(8, "COMPLETING_ALREADY");
    public static final x5.h_2 COMPLETING_WAITING_CHILDREN = new x5.h_2(8, "COMPLETING_WAITING_CHILDREN");
    public static final x5.h_2 COMPLETING_RETRY = new x5.h_2(8, "COMPLETING_RETRY");
    public static final x5.h_2 TOO_LATE_TO_CANCEL = new x5.h_2(8, "TOO_LATE_TO_CANCEL");
    public static final x5.h_2 SEALED = new x5.h_2(8, "SEALED");
    public static final o0_2 FALSE_STATE = new o0_2(false);
    public static final o0_2 TRUE_STATE = new o0_2(true);
    public static final CoroutineUtils INSTANCE = new CoroutineUtils();
    public static final x5.h_2 UNDEFINED = new x5.h_2(8, "UNDEFINED");
    public static final x5.h_2 REUSABLE_CLAIMED = new x5.h_2(8, "REUSABLE_CLAIMED");

    /**
     * Replaces the stored spec with the same id. An unknown id throws, and if the stored spec's
     * b.k() holds, nothing is changed.
     */
    public static final void updateWorkRecord(l2.p_2 processor, WorkDatabase workDatabase, androidx.work.a_2 configuration, List schedulers, t2.t_2 newWorkSpec, Set tags) {
        String workSpecId = newWorkSpec.a;
        t2.t_2 oldWorkSpec = workDatabase.v().s(workSpecId);
        if (oldWorkSpec == null) {
            throw new IllegalArgumentException(ab.c_2.k("Worker with ", workSpecId, " doesn't exist"));
        } else if (oldWorkSpec.b.k()) {
        } else {
            // Both specs must agree on d(); an update that would flip it is rejected instead of
            // converting the worker.
            if (oldWorkSpec.d() ^ newWorkSpec.d()) {
                l2.h0_2 typeName = l2.h0_2.d;
                StringBuilder message = new StringBuilder("Can't update ");
                message.append((String) typeName.invoke(oldWorkSpec));
                message.append(" Worker to ");
                throw new UnsupportedOperationException(ae.f_2.k(message, (String) typeName.invoke(newWorkSpec),
                        " Worker. Update operation must preserve worker's type."));
            }
            // A running worker is left with the processor. A worker that isn't running is
            // withdrawn from every scheduler so it can be scheduled again from the new spec.
            boolean running = processor.f(workSpecId);
            if (!running) {
                for (l2.r_2 scheduler : (List<l2.r_2>) schedulers) {
                    scheduler.b(workSpecId);
                }
            }
            l2.f0_2 updateTask = new l2.f0_2(workDatabase, newWorkSpec, oldWorkSpec, schedulers, workSpecId, tags, running);
            // The update runs in one transaction. n() marks it successful and j() always ends it,
            // so a throwing update leaves no partial write.
            workDatabase.c();
            try {
                updateTask.run();
                workDatabase.n();
            } finally {
                workDatabase.j();
            }
            // Rescheduling runs only after the commit, and only for work that was withdrawn from
            // the schedulers above.
            if (!running) {
                l2.s_2.a(configuration, workDatabase, schedulers);
            }
        }
    }

    public static final yh.e0_2 commonSupertype(ArrayList types, List upperBounds, fg.k_2 builtIns) {
        // Projects the type constructors with OUT variance onto the first upper bound. If that
        // gives null, builtIns.o() is used.
        yh.e0_2 supertype = yh.p1_2.e(new yh.t0_2(types)).k((yh.e0_2) if_.s_2.N0(upperBounds), yh.t1_2.OUT_VARIANCE);
        return supertype == null ? builtIns.o() : supertype;
    }

    public static final l2.m_2 enqueueWork(l2.b0_2 workManager, String name, k2.q_2 workRequest) {
        tf.j_2.f("<this>", workManager);
        tf.j_2.f("name", name);
        tf.j_2.f("workRequest", workRequest);
        l2.m_2 operation = new l2.m_2();
        // Enqueueing runs later on the work manager's executor; callers see the outcome only
        // through the returned operation.
        l2.g0_2 enqueueTask = new l2.g0_2(workRequest, workManager, name, operation);
        ((w2.b_2) workManager.d).a.execute(new l2.e0_2(workManager, name, operation, enqueueTask, workRequest));
        return operation;
    }

    /**
     * Returns 0 for well-formed UTF-8, -1 for malformed input, or a value describing
     * an incomplete sequence at the end of the range.
     */
    public static int validateUtf8(byte[] bytes, int index, int limit) {
        // ASCII bytes are non-negative, so they are skipped without any multi-byte checks.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        int result = 0;
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead < 0) {
                // A lead below -32 (0xE0) starts a two-byte sequence. Leads below -62 (0xC2) are
                // either overlong or continuation bytes, and the second byte must be at most -65
                // (0xBF).
                if (lead < -32) {
                    if (next >= limit) {
                        // If the range ends right after the lead, the lead byte itself is returned
                        // as the incomplete-sequence value.
                        return lead;
                    }
                    if (lead >= -62) {
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                } else if (lead >= -16) {
                    // Fewer than three bytes follow a four-byte lead, so the tail is packed by
                    // decodeTrailingBytes instead of rejected.
                    if (next >= limit - 2) {
                        return decodeTrailingBytes(bytes, next, limit);
                    }
                    int third = next + 1;
                    byte second = bytes[next];
                    if (second <= -65) {
                        // This combines the lead and second byte so that check >> 30 is zero only
                        // when the code point falls in planes 1 to 16. That rejects leads above
                        // 0xF4 and overlong or out-of-range second bytes.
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
                    // After 0xE0 the second byte must be at least 0xA0 (no overlong form). After
                    // 0xED it must be below 0xA0, which excludes surrogates.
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
                index = next;
            }
        }
        return result;
    }

    /**
     * Long.MAX_VALUE means unbounded and is never decreased. Over-production is reported and
     * clamps at zero. For example, requested 5 and produced 7 reports -2 and stores 0.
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
                df.a_2.b(new IllegalStateException(androidx.activity.result.c_2.h("More produced than requested: ", update)));
                update = 0L;
            }
        } while (!requested.compareAndSet(current, update));
    }

    /**
     * Mask bit 4 enables stripping the prefix and bit 8 drops addPrefix. Returns null for special
     * names, names without the prefix, the bare prefix, or a lowercase letter right after it.
     */
    public static hh.f_2 propertyNameFromAccessor(hh.f_2 methodName, String prefix, String addPrefix, int mask) {
        boolean removePrefix = false;
        if ((mask & 4) != 0) {
            removePrefix = true;
        }
        if ((mask & 8) != 0) {
            addPrefix = null;
        }
        if (!methodName.e) {
            String identifier = methodName.n();
            tf.j_2.e("methodName.identifier", identifier);
            if (ii.j_2.L(identifier, prefix) && identifier.length() != prefix.length()) {
                char next = identifier.charAt(prefix.length());
                // '{' follows 'z', so for prefix "get", "getFoo" qualifies but "getter" does not.
                if (!('a' <= next && next < '{')) {
                    if (addPrefix != null) {
                        return hh.f_2.r(addPrefix.concat(ii.n_2.a0(prefix, identifier)));
                    } else if (!removePrefix) {
                        return methodName;
                    }
                    String stripped = ii.n_2.a0(prefix, identifier);
                    // For a run of leading characters passing e0, y0 lowers the whole run except
                    // its last character when more text follows; the last character starts the
                    // next word.
                    if (!(stripped.length() == 0) && a7.b_2.e0(0, stripped)) {
                        if (stripped.length() != 1 && a7.b_2.e0(1, stripped)) {
                            yf.b_2 indices = new yf.c_2(0, stripped.length() - 1).iterator();
                            Object found;
                            while (true) {
                                if (!indices.f) {
                                    found = null;
                                    break;
                                }
                                found = indices.next();
                                if (!a7.b_2.e0(((Number) found).intValue(), stripped)) {
                                    break;
                                }
                            }
                            Integer num = (Integer) found;
                            if (num != null) {
                                int end = num.intValue() - 1;
                                String substring = stripped.substring(0, end);
                                tf.j_2.e("this as java.lang.String…ing(startIndex, endIndex)", substring);
                                String lowered = a7.b_2.y0(substring);
                                String rest = stripped.substring(end);
                                tf.j_2.e("this as java.lang.String).substring(startIndex)", rest);
                                stripped = lowered + rest;
                            } else {
                                stripped = a7.b_2.y0(stripped);
                            }
                        } else if (!(stripped.length() == 0)) {
                            char first = stripped.charAt(0);
                            // '[' follows 'Z', so only ASCII capitals are lowered here.
                            if ('A' <= first && first < '[') {
                                char lowerCase = Character.toLowerCase(first);
                                String rest = stripped.substring(1);
                                tf.j_2.e("this as java.lang.String).substring(startIndex)", rest);
                                stripped = lowerCase + rest;
                            }
                        }
                    }
                    // The stripped text is returned only if hh.f_2.s accepts it as a name,
                    // otherwise null.
                    if (hh.f_2.s(stripped)) {
                        return hh.f_2.r(stripped);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Non-dispatched continuations resume directly. For dispatched ones, a failure becomes r_2,
     * and a value with a handler becomes s_2 so the handler travels with it.
     */
    public static final void resumeWithCancellable(kf.d_2 continuation, Object result, sf.l_2 onCancellation) {
        if (continuation instanceof pi.g_2) {
            pi.g_2 dispatched = (pi.g_2) continuation;
            Throwable exception = hf.h_2.a(result);
            boolean cancelled = false;
            Object state;
            if (exception == null) {
                if (onCancellation != null) {
                    state = new s_2(onCancellation, result);
                } else {
                    state = result;
                }
            } else {
                state = new r_2(exception, false);
            }
            kf.d_2 delegate = dispatched.s;
            dispatched.getContext();
            x_2 dispatcher = dispatched.o;
            // If the dispatcher asks for dispatch, the state is stored and the continuation is
            // handed over with mode 1.
            if (dispatcher.n0()) {
                dispatched.t = state;
                dispatched.f = 1;
                dispatcher.b0(dispatched.getContext(), dispatched);
            } else {
                p0_2 eventLoop = t1_2.a();
                // a busy event loop queues the task instead of running it nested
                if (eventLoop.f >= 4294967296L) {
                    dispatched.t = state;
                    dispatched.f = 1;
                    if_.g_2 queue = eventLoop.s;
                    if (queue == null) {
                        queue = new if_.g_2<>();
                        eventLoop.s = queue;
                    }
                    queue.addLast(dispatched);
                } else {
                    // Otherwise it resumes on this thread's event loop. u0 and q0 must pair even
                    // when resumption throws.
                    eventLoop.u0(true);
                    try {
                        // A job that is no longer active wins: the continuation resumes with its
                        // cancellation instead of the result.
                        b1_2 job = dispatched.getContext().a(b1_2.b_2.d);
                        if (job != null && !job.b()) {
                            CancellationException cause = job.k();
                            dispatched.a(cause, state);
                            dispatched.resumeWith(createFailure(cause));
                            cancelled = true;
                        }
                        if (!cancelled) {
                            Object countOrElement = dispatched.w;
                            kf.f_2 context = delegate.getContext();
                            // Context elements are installed for the resume and restored
                            // afterwards, unless the undispatched coroutine reports i0 false.
                            Object oldValue = pi.w_2.b(context, countOrElement);
                            v1_2 undispatched;
                            if (oldValue != pi.w_2.a_5) {
                                undispatched = v_2.b(delegate, context, oldValue);
                            } else {
                                undispatched = null;
                            }
                            try {
                                delegate.resumeWith(result);
                            } finally {
                                if (undispatched == null || undispatched.i0()) {
                                    pi.w_2.a(context, oldValue);
                                }
                            }
                        }
                        // Drains tasks queued during the resume before the loop is released.
                        while (eventLoop.B0()) {
                        }
                    } catch (Throwable e) {
                        // Failures go to g(). If g throws, the loop is still released before that
                        // error propagates.
                        try {
                            dispatched.g(e, null);
                        } catch (Throwable e2) {
                            eventLoop.q0(true);
                            throw e2;
                        }
                    }
                    eventLoop.q0(true);
                }
            }
        } else {
            continuation.resumeWith(result);
        }
    }

    /**
     * Runs block on the caller's thread. Returns COROUTINE_SUSPENDED when it suspends or children
     * are pending; otherwise it rethrows the failure or returns the unwrapped value.
     */
    public static final Object runUndispatched(pi.s_2 coroutine, pi.s_2 receiver, sf.p_2 block) {
        try {
            Object result;
            try {
                tf.d0_2.b(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new r_2(e, false);
            }
            Object suspended = lf.a_2.COROUTINE_SUSPENDED;
            Object state;
            if (result != suspended && (state = coroutine.V(result)) != COMPLETING_WAITING_CHILDREN) {
                if (state instanceof r_2) {
                    throw ((r_2) state).a;
                }
                return unwrapCompleted(state);
            }
            return suspended;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Object a() {
        List list = m7.w_2.a;
        return ((y9_2) v9_2.e.get()).a();
    }

    /**
     * Wrappers of type r1_2 are unwrapped first. A null or equal origin returns type unchanged,
     * and any other subtype throws.
     */
    public static final yh.s1_2 wrapWithOrigin(yh.s1_2 type, yh.e0_2 origin) {
        yh.s1_2 wrapped;
        tf.j_2.f("<this>", type);
        if (type instanceof yh.r1_2) {
            return wrapWithOrigin(((yh.r1_2) type).M0(), origin);
        }
        if (origin == null || tf.j_2.a(origin, type)) {
            return type;
        }
        if (type instanceof yh.m0_2) {
            wrapped = new yh.p0_2((yh.m0_2) type, origin);
        } else if (type instanceof yh.y_2) {
            wrapped = new yh.a0_2((yh.y_2) type, origin);
        } else {
            throw new k3.a_2(2);
        }
        return wrapped;
    }

    /**
     * Returns the previous value. Long.MAX_VALUE is sticky, and sums saturate there: MAX-1 plus 5
     * stores MAX.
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
     * Expects non-negative inputs. A sum that wraps negative is clamped to Long.MAX_VALUE.
     */
    public static long saturatedAdd(long first, long second) {
        long sum = first + second;
        if (sum < 0) {
            return Long.MAX_VALUE;
        }
        return sum;
    }

    /**
     * transform takes precedence. A Character is appended as a single char, a null or CharSequence
     * as-is, and anything else via String.valueOf.
     */
    public static final void appendElement(Appendable appendable, Object element, sf.l_2 transform) throws IOException {
        CharSequence value;
        tf.j_2.f("<this>", appendable);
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
     * Splits [0,1] into two ramps: 0.25 gives {0.5, 0} and 0.75 gives {0, 0.5}. At 0.5 both are 0,
     * and NaN takes the first branch.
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

    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    public static final hf.h_2.a_2 createFailure(Throwable exception) {
        tf.j_2.f("exception", exception);
        return new hf.h_2.a_2(exception);
    }

    /**
     * Largest centre-to-corner distance of a width by height box. For example, centre (0,0) in a 3
     * by 4 box gives 5.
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

    public static final yh.e0_2 getAbbreviation(yh.e0_2 type) {
        tf.j_2.f("<this>", type);
        yh.r1_2 abbreviated = type instanceof yh.r1_2 ? (yh.r1_2) type : null;
        if (abbreviated != null) {
            return abbreviated.K();
        }
        return null;
    }

    /**
     * index points just past the lead. With one or two bytes left, they are packed above the lead
     * byte. Leads above -12 (0xF4) and bad continuations return -1, and callers never pass more
     * than two bytes.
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

    public static final yh.s1_2 withOrigin(yh.s1_2 type, yh.e0_2 origin) {
        tf.j_2.f("<this>", type);
        tf.j_2.f("origin", origin);
        return wrapWithOrigin(type, getAbbreviation(origin));
    }

    public static final boolean isDefinitelyNotNullType(yh.e0_2 type) {
        tf.j_2.f("<this>", type);
        yh.s1_2 unwrapped = type.Y0();
        return (unwrapped instanceof ai.f_2) || ((unwrapped instanceof yh.y_2) && (((yh.y_2) unwrapped).c1() instanceof ai.f_2));
    }

    public static long mixBits(long state) {
        // Only the low 32 bits of state are read, as two 16-bit halves.
        short low = (short) (int) (state & 0xffffL);
        short high = (short) (int) (state >>> 16 & 0xffffL);
        short sum = (short) (low + high);
        short xor = (short) (high ^ low);
        return ((short) (xor >>> 22 | xor << 10) | (long) (short) ((short) (sum >>> 23 | sum << 9) + low) << 16) << 16
                | (short) ((short) ((short) (low << 13 | low >>> 19) ^ xor) ^ xor << 5);
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2.
     */
    public static int roundToInt(float value) {
        return (int) (value < 0.0f ? value - 0.5f : value + 0.5f);
    }

    /**
     * Uses the type constructors of every parameter of the containing class or callable. Any other
     * container throws.
     */
    public static final yh.e0_2 createStarProjectionType(ig.w0_2 typeParameter) {
        ArrayList list;
        tf.j_2.f("<this>", typeParameter);
        ig.j_2 container = typeParameter.c_5();
        tf.j_2.e("this.containingDeclaration", container);
        if (container instanceof ig.h_2) {
            List<ig.w0_2> parameters = ((ig.h_2) container).m().getParameters();
            tf.j_2.e("descriptor.typeConstructor.parameters", parameters);
            Iterable<ig.w0_2> iterable = parameters;
            ArrayList arrayList = new ArrayList(if_.m_2.C0(iterable));
            for (ig.w0_2 parameter : iterable) {
                yh.c1_2 constructor = parameter.m();
                tf.j_2.e("it.typeConstructor", constructor);
                arrayList.add(constructor);
            }
            list = arrayList;
        } else if (container instanceof ig.u_2) {
            List<ig.w0_2> typeParameters = ((ig.u_2) container).getTypeParameters();
            tf.j_2.e("descriptor.typeParameters", typeParameters);
            Iterable<ig.w0_2> iterable2 = typeParameters;
            ArrayList arrayList2 = new ArrayList(if_.m_2.C0(iterable2));
            for (ig.w0_2 parameter : iterable2) {
                yh.c1_2 constructor = parameter.m();
                tf.j_2.e("it.typeConstructor", constructor);
                arrayList2.add(constructor);
            }
            list = arrayList2;
        } else {
            throw new IllegalArgumentException("Unsupported descriptor type to build star projection type based on type parameters of it");
        }
        List<yh.e0_2> upperBounds = typeParameter.getUpperBounds();
        tf.j_2.e("upperBounds", upperBounds);
        return commonSupertype(list, upperBounds, oh.b_2.e(typeParameter));
    }

    /**
     * An empty array gives 0, and overflow wraps silently.
     */
    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    /**
     * Rethrows the stored exception unwrapped; any other value returns normally.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof hf.h_2.a_2) {
                throw ((hf.h_2.a_2) result).d;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * An x0_2 state yields its inner value when present; any other state is returned as is.
     */
    public static final Object unwrapCompleted(Object state) {
        x0_2 incomplete = state instanceof x0_2 ? (x0_2) state : null;
        if (incomplete != null) {
            w0_2 inner = incomplete.a;
            if (inner != null) {
                return inner;
            }
        }
        return state;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
