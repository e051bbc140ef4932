/*
 * Gathers many unrelated helpers in one class, DataHost, whose constructor picks a numeric type
 * and fills two untyped slots, primary and secondary. Each method casts those slots to what its
 * role needs. The roles include: pooled layout records keyed by item holder, one-at-a-time
 * chaining of async work, parsing WebVTT subtitle bytes with their CSS style blocks, a wake lock,
 * an ad query-info request, reporting mediation ad failures, and an int index array kept in step
 * with a list of span positions. Callers must build an instance with the constructor that fills
 * the slots a method expects, because a mismatched slot fails with a ClassCastException at the
 * first cast.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DataHost implements VersionedAdapterFactory, RequestCallback, AdFailureListener, AsyncLoader, CompletionListener, SessionInfoProvider, StreamFactory, InteractionDelegate, CueParser, ListenerBinder, RewardedAdPresenter, CacheDirectorySupplier {
    /**
     * Shared by every instance and built at most once under the class lock in loadQueryInfo. If
     * the fetch returns null, the field stays null and the next call tries again.
     */
    public static QueryInfoGenerator queryInfoGenerator;
    /**
     * Chooses the branch in onAdFailedToLoad (17 or any other), reportError (24 does nothing) and
     * sendRequest (24 or any other). Every constructor sets it.
     */
    public final int type;
    /**
     * Untyped slot whose meaning depends on the constructor used, for example a Context, an
     * AtomicReference of the last queued future, an IndexedMap of holder records, an int index
     * array or a ByteReader.
     */
    public Object primary;
    /**
     * Second untyped slot, paired with primary by the constructor, for example a wake lock, a
     * load-failed flag, a span entry list, a CSS parser or a callback proxy.
     */
    public Object secondary;

    /**
     * Type 6 prepares submitAsync chaining, with the queue tail starting as an already finished
     * future. Type 10 prepares the holder record map and the old-holder array. Type 14 prepares
     * parseWebVtt's reader and CSS parser. Any other type captures the calling thread's
     * Choreographer and Looper; Choreographer.getInstance throws on a thread without a Looper.
     */
    public DataHost(int i) {
        this.type = i;
        switch (i) {
            case 6:
                this.primary = new AtomicReference<>(ImmediateFuture.NULL_RESULT);
                this.secondary = new ValueHolder(5, false);
                return;
            case 10:
                this.primary = new IndexedMap(0);
                this.secondary = new LongKeyedArray();
                return;
            case 14:
                this.primary = new ByteReader();
                this.secondary = new CssStyleParser();
                return;
            default:
                this.primary = Choreographer.getInstance();
                this.secondary = Looper.myLooper();
                return;
        }
    }

    private void ignoreError(Throwable th) {
    }

    /**
     * Both slots stay null; only the type is recorded.
     */
    public DataHost(int i, boolean z) {
        this.type = i;
    }

    /**
     * Two steps. The old-holder array is scanned from its highest index down, and only the first
     * match found is marked DELETED rather than removed, so the array can be compacted later. Then
     * the holder's record, if any, leaves the map and goes back to the pool.
     */
    public void removeListener(ItemHolder holder) {
        IndexedMap recordMap = (IndexedMap) this.primary;
        LongKeyedArray oldHolders = (LongKeyedArray) this.secondary;
        for (int index = oldHolders.size() - 1; index >= 0; index--) {
            if (holder == oldHolders.valueAt(index)) {
                Object[] values = oldHolders.values;
                Object obj = values[index];
                Object deleted = ContainerMarkers.DELETED;
                // A slot already marked DELETED is left alone, so the garbage flag is raised only
                // when a slot actually changes.
                if (obj != deleted) {
                    values[index] = deleted;
                    oldHolders.garbage = true;
                }
                break;
            }
        }
        // The record's flags and both layout infos are cleared before it returns to the pool, so a
        // reused record starts empty and holds no stale layout references.
        HolderRecord record = (HolderRecord) recordMap.remove(holder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            HolderRecord.POOL.release(record);
        }
    }

    /**
     * Type 24 keeps the string and the listener proxy for sendRequest's type-24 branch. The source
     * is checked for null but not stored.
     */
    public DataHost(RequestSource source, String str, AdListenerProxy listenerProxy) {
        this.type = 24;
        this.primary = str;
        this.secondary = listenerProxy;
        Objects.requireNonNull(source);
    }

    /**
     * Queues work so that each call starts only after the previously submitted work has completed.
     * The new work becomes the queue's tail by swapping a fresh SettableResult into the
     * AtomicReference, and the task runs on the sequenced executor as a listener of the prior
     * tail. The returned future does not pass cancellation through to the task. The completion
     * hook listens on both the returned future and the task through the inline executor.
     */
    public ListenableFuture submitAsync(AsyncWork work, Executor executor) {
        // Throws NullPointerException for a null executor before the queue tail is swapped, so a
        // failed call leaves the chain unchanged.
        executor.getClass();
        SequencedExecutor sequencedExecutor = new SequencedExecutor(RunState.NOT_RUN);
        sequencedExecutor.delegate = executor;
        sequencedExecutor.sequencer = this;
        TaskLink taskLink = new TaskLink(sequencedExecutor, work, 11, false);
        SettableResult settableResult = new SettableResult();
        // getAndSet is atomic, so concurrent callers each receive a distinct predecessor, and
        // their work runs in the order the swaps happened.
        ListenableFuture previous = (ListenableFuture) ((AtomicReference) this.primary).getAndSet(settableResult);
        ListenableTask task = new ListenableTask();
        task.task = new AsyncTaskRunner(task, taskLink);
        previous.addListener(task, sequencedExecutor);
        ListenableFuture future = FutureUtils.nonCancellationPropagating(task);
        SequenceCompletion completion = new SequenceCompletion(task, settableResult, previous, future, sequencedExecutor, 0);
        InlineExecutor inlineExecutor = InlineExecutor.INSTANCE;
        future.addListener(completion, inlineExecutor);
        task.addListener(completion, inlineExecutor);
        return future;
    }

    /**
     * Type 13: the loader is kept for createExtractor, with its load-failed flag starting false.
     */
    public DataHost(ConstructorLoader loader) {
        this.type = 13;
        this.primary = loader;
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * Type 4: a block counter starting at 0 and a closed flag starting false, both used by block
     * and unblock2. The gate argument itself is not kept.
     */
    public DataHost(TaskGate gate) {
        this.type = 4;
        this.primary = new AtomicInteger(0);
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * Runs under the same monitor as block. The decrement happens before the check, so an extra
     * call leaves the counter negative and then throws. For example, with no earlier block, the
     * counter goes from 0 to -1 and the call throws.
     */
    public void unblock2() {
        synchronized (this) {
            ((AtomicInteger) this.primary).decrementAndGet();
            if (((AtomicInteger) this.primary).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * Loads the extension constructor anew on each call. A ClassNotFoundException latches the
     * flag, so every later call returns null at once without retrying, while any other load error
     * is wrapped in a RuntimeException. The flag's monitor serialises loading, but the instance is
     * created outside the lock with the given arguments, and its failures become an
     * IllegalStateException.
     */
    public ContainerExtractor createExtractor(Object... objArr) {
        AtomicBoolean loadFailed = (AtomicBoolean) this.secondary;
        Constructor constructor = null;
        synchronized (loadFailed) {
            if (!loadFailed.get()) {
                try {
                    constructor = ((ConstructorLoader) this.primary).loadConstructor();
                } catch (ClassNotFoundException e) {
                    loadFailed.set(true);
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            return (ContainerExtractor) constructor.newInstance(objArr);
        } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    /**
     * The time is read first so the request carries the moment of the call. primary is the
     * Context; secondary is optional request data. The generator is looked up or built under the
     * class lock, and if none exists the failure goes to the callback. The request is always a
     * BANNER query, and the result comes back through a QueryInfoCallbackAdapter.
     */
    public void loadQueryInfo(QueryInfoCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        Context context = (Context) this.primary;
        QueryInfoGenerator generator;
        synchronized (DataHost.class) {
            if (queryInfoGenerator == null) {
                ClientFactory clientFactory = AdServices.INSTANCE.clientFactory;
                AdapterCreator adapterCreator = new AdapterCreator();
                clientFactory.getClass();
                queryInfoGenerator = (QueryInfoGenerator) new GeneratorFetcher(clientFactory, context, adapterCreator).fetch(context, false);
            }
            generator = queryInfoGenerator;
        }
        if (generator == null) {
            callback.onFailure("Internal Error, query info generator is null.");
            return;
        }
        WrappedContext wrappedContext = new WrappedContext(context);
        AdRequestData requestData = (AdRequestData) this.secondary;
        AdRequestParcel requestParcel;
        if (requestData == null) {
            // With no request data, a default parcel is built from empty bundles and lists, -1 for
            // the unset numbers, 60000 and the current time.
            requestParcel = new AdRequestParcel(8, -1L, new Bundle(), -1, new ArrayList(), false, -1, false, null, null, null, null, new Bundle(), new Bundle(), new ArrayList(),
                    null, null, false, null, -1, null, new ArrayList(), 60000, null, 0, currentTimeMillis, 0L);
        } else {
            // This writes the timestamp into the caller's request data object, so the caller sees
            // the change.
            requestData.timestamp = currentTimeMillis;
            requestParcel = AdRequestMapper.toParcel(context, requestData);
        }
        QueryInfoRequest request = new QueryInfoRequest(null, "BANNER", null, requestParcel);
        try {
            generator.generateQueryInfo(wrappedContext, request, new QueryInfoCallbackAdapter(this, callback));
        } catch (RemoteException unused) {
            callback.onFailure("Internal Error.");
        }
    }

    /**
     * The first argument asks for the lock and the second says it should be held now. The lock is
     * created lazily and only when the first argument is true; a missing WAKE_LOCK permission
     * (checkSelfPermission not equal to PERMISSION_GRANTED, 0) or no PowerManager logs a warning
     * and returns. Traced: (true, true) acquires; (true, false) releases; (false, either) releases
     * an existing lock and does nothing if none was made.
     */
    public void updateWakeLock(boolean z, boolean z2) {
        synchronized (this) {
            if (z && ((PowerManager.WakeLock) this.secondary) == null) {
                Context context = (Context) this.primary;
                if (context.checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                    CursorUtil.warn("WakeLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback");
                    return;
                }
                PowerManager powerManager = (PowerManager) context.getSystemService("power");
                if (powerManager == null) {
                    CursorUtil.warn("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                    return;
                } else {
                    // Level 1 is PARTIAL_WAKE_LOCK. With reference counting off, one release
                    // undoes any number of acquires.
                    this.secondary = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
                    ((PowerManager.WakeLock) this.secondary).setReferenceCounted(false);
                }
            }
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.secondary;
            if (wakeLock == null) {
                return;
            }
            if (z && z2) {
                wakeLock.acquire();
            } else {
                wakeLock.release();
            }
        }
    }

    /**
     * Both branches log the same message and then tell the callback proxy three times, in this
     * order: error parcel, message with code, code alone. A RemoteException from any of these
     * skips the rest and is only logged. Type 17 holds the adapter directly in secondary; every
     * other type holds a holder with an adapter field.
     */
    @Override
    public void onAdFailedToLoad(LoadError loadError) {
        switch (this.type) {
            case 17:
                try {
                    String canonicalName = ((MediationAdapter) this.secondary).getClass().getCanonicalName();
                    int code = loadError.code;
                    String message = (String) loadError.message;
                    String domain = (String) loadError.domain;
                    // The capacity adds the four values' text lengths to 41, 17 and 16, the
                    // lengths of the three fixed text pieces. String.valueOf turns a null into
                    // "null", so null values are still counted.
                    StringBuilder sb = new StringBuilder(String.valueOf(canonicalName).length() + 41 + String.valueOf(code).length() + 17
                            + String.valueOf(message).length() + 16 + String.valueOf(domain).length());
                    sb.append(canonicalName);
                    sb.append("failed to load mediation ad: ErrorCode = ");
                    sb.append(code);
                    sb.append(". ErrorMessage = ");
                    sb.append(message);
                    sb.append(". ErrorDomain = ");
                    sb.append(domain);
                    Conversions.logMessage(sb.toString());
                    MediationCallbackProxy callbackProxy = (MediationCallbackProxy) this.primary;
                    callbackProxy.onAdFailedWithError(loadError.toErrorParcel());
                    callbackProxy.onAdFailedWithMessage(message, code);
                    callbackProxy.onAdFailedWithCode(code);
                } catch (RemoteException e) {
                    Conversions.logThrowable("", e);
                }
                return;
            default:
                try {
                    String canonicalName2 = ((MediationAdapterHolder) this.secondary).adapter.getClass().getCanonicalName();
                    int code2 = loadError.code;
                    String message2 = (String) loadError.message;
                    String domain2 = (String) loadError.domain;
                    StringBuilder sb2 = new StringBuilder(String.valueOf(canonicalName2).length() + 41 + String.valueOf(code2).length() + 17
                            + String.valueOf(message2).length() + 16 + String.valueOf(domain2).length());
                    sb2.append(canonicalName2);
                    sb2.append("failed to load mediation ad: ErrorCode = ");
                    sb2.append(code2);
                    sb2.append(". ErrorMessage = ");
                    sb2.append(message2);
                    sb2.append(". ErrorDomain = ");
                    sb2.append(domain2);
                    Conversions.logMessage(sb2.toString());
                    MediationCallbackProxy callbackProxy2 = (MediationCallbackProxy) this.primary;
                    callbackProxy2.onAdFailedWithError(loadError.toErrorParcel());
                    callbackProxy2.onAdFailedWithMessage(message2, code2);
                    callbackProxy2.onAdFailedWithCode(code2);
                } catch (RemoteException e2) {
                    Conversions.logThrowable("", e2);
                }
                return;
        }
    }

    /**
     * Builds the version text as major, a dot, then minor; major 1 and minor 0 give "1.0". The
     * version therefore always holds at least the dot and is never empty. The partner info and the
     * WebView in secondary start a VerificationSession.
     */
    @Override
    public Object createVersionedAdapter() {
        VersionInfo versionInfo = (VersionInfo) this.primary;
        int major = versionInfo.major;
        int minor = versionInfo.minor;
        StringBuilder sb = new StringBuilder(String.valueOf(major).length() + 1 + String.valueOf(minor).length());
        sb.append(major);
        sb.append(".");
        sb.append(minor);
        String version = sb.toString();
        if (!TextUtils.isEmpty("Google")) {
            if (!TextUtils.isEmpty(version)) {
                PartnerInfo partnerInfo = new PartnerInfo("Google", version);
                WebView webView = (WebView) this.secondary;
                return new VerificationSession(partnerInfo, webView);
            }
            // Errors.fail throws a NullPointerException, so this return is never reached.
            Errors.fail("Version is null or empty");
            return null;
        }
        Errors.fail("Name is null or empty");
        return null;
    }

    /**
     * Fetches a pending task from the client in primary and attaches a continuation step (type 16
     * with this host) on the default task executor. The continuation completes the separate
     * PendingTask that is returned. flush lets the listener run at once if the fetched task has
     * already finished.
     */
    @Override
    public PendingTask loadAsync() {
        PendingTask task = ((ClientApi) this.primary).fetch();
        ContinuationStep step = new ContinuationStep(16, this);
        task.getClass();
        TaskExecutor executor = TaskExecutors.DEFAULT;
        PendingTask result = new PendingTask();
        ContinuationListener listener = new ContinuationListener(executor, step, result, 1);
        task.listeners.add(listener);
        task.flush();
        return result;
    }

    /**
     * Removes this host's key, kept in primary, from the map carried in the payload of the
     * TaskLink in secondary.
     */
    @Override
    public void removeFuture(PendingTask task) {
        ((Map) ((TaskLink) this.secondary).payload).remove((TaskKey) this.primary);
    }

    /**
     * Returns the session info kept in secondary.
     */
    @Override
    public SessionInfo getSessionInfo() {
        return (SessionInfo) this.secondary;
    }

    /**
     * Passes the touch to the delegate with a null view.
     */
    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
        ((AdViewDelegate) this.primary).onTouch(null, motionEvent);
    }

    /**
     * Returns the delegate's click signals as JSON.
     */
    @Override
    public JSONObject getJsonData() {
        return ((AdViewDelegate) this.primary).getClickSignals();
    }

    /**
     * Finds the holder's record or takes one from the pool, stores the post-layout info and sets
     * bit 8 (POST). takeCallback with flag 8 later hands this info back.
     */
    public void setPostCallback(ItemHolder holder, LayoutInfo layoutInfo) {
        IndexedMap recordMap = (IndexedMap) this.primary;
        HolderRecord record = (HolderRecord) recordMap.get(holder);
        if (record == null) {
            record = HolderRecord.obtain();
            recordMap.put(holder, record);
        }
        record.postInfo = layoutInfo;
        record.flags = 8 | record.flags;
    }

    /**
     * Reads bArr from i for i2 bytes. reset sets the limit to i + i2, and setPosition moves to the
     * start. The first line must begin with WEBVTT. After that, header lines are skipped up to the
     * first blank line, and the input is handled block by block until it ends.
     */
    @Override
    public void parseWebVtt(byte[] bArr, int i, int i2, CueConsumer output) {
        ByteReader reader = (ByteReader) this.primary;
        reader.reset(i + i2, bArr);
        reader.setPosition(i);
        ArrayList styles = new ArrayList<>();
        try {
            int headerStart = reader.position;
            Charset charset = StandardCharsets.UTF_8;
            String header = reader.readLine(charset);
            if (header == null || !header.startsWith("WEBVTT")) {
                // Rewinds so the error message quotes the offending first line itself.
                reader.setPosition(headerStart);
                throw ParseFailure.malformed(null, "Expected WEBVTT. Got ".concat(String.valueOf(reader.readLine(charset))));
            }
        } catch (ParseFailure e) {
            // A malformed header reaches the caller as an IllegalArgumentException wrapping the
            // parse failure.
            throw new IllegalArgumentException(e);
        }
        // TextUtils.isEmpty is true for null as well as for "", so this loop stops at a blank line
        // or at the end of the input.
        while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
        }
        ArrayList cues = new ArrayList<>();
        while (true) {
            // 0: end of input, 1: comment, 2: style block, 3: cue
            int blockType = -1;
            int blockStart = 0;
            // Every branch sets blockType, so this loop reads one line. The reader is then rewound
            // to blockStart so the block's handler reads that line again.
            while (blockType == -1) {
                blockStart = reader.position;
                String line = reader.readLine(StandardCharsets.UTF_8);
                if (line == null) {
                    blockType = 0;
                } else if ("STYLE".equals(line)) {
                    blockType = 2;
                } else {
                    blockType = line.startsWith("NOTE") ? 1 : 3;
                }
            }
            reader.setPosition(blockStart);
            if (blockType == 0) {
                // At the end of the input, every cue collected so far is handed to the output at
                // once.
                Ops.emit(new ValueHolder(cues), output);
                return;
            }
            if (blockType == 1) {
                // A NOTE block is skipped up to the next blank line.
                while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                }
                continue;
            }
            if (blockType == 2) {
                // A STYLE block after the first cue ends parsing by throwing a
                // NullPointerException through Errors.fail.
                if (!cues.isEmpty()) {
                    Errors.fail("A style block was found after the first cue.");
                    return;
                }
                // This consumes the STYLE line itself. The CSS reader is then limited to the span
                // from the first CSS line to the blank line that ends the block.
                reader.readLine(StandardCharsets.UTF_8);
                CssStyleParser cssParser = (CssStyleParser) this.secondary;
                StringBuilder sb = cssParser.builder;
                sb.setLength(0);
                int styleStart = reader.position;
                while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                }
                ByteReader cssReader = cssParser.reader;
                cssReader.reset(reader.position, reader.data);
                cssReader.setPosition(styleStart);
                ArrayList parsedStyles = new ArrayList<>();
                while (true) {
                    CssStyleParser.skipWhitespaceAndComments(cssReader);
                    String selector = null;
                    // Each rule must begin with ::cue. A following "{" means a selector that
                    // matches every cue: the reader is rewound so the "{" is read again below, and
                    // the selector is "". A following "(" reads text up to the next ")", trims it
                    // and requires the ")" token next. For example, ::cue(c.red) gives "c.red".
                    if (cssReader.bytesLeft() >= 5 && "::cue".equals(cssReader.readString(5, StandardCharsets.UTF_8))) {
                        int selectorStart = cssReader.position;
                        String selectorToken = CssStyleParser.nextToken(cssReader, sb);
                        if (selectorToken != null) {
                            if ("{".equals(selectorToken)) {
                                cssReader.setPosition(selectorStart);
                                selector = "";
                            } else {
                                if ("(".equals(selectorToken)) {
                                    int position = cssReader.position;
                                    int limit = cssReader.limit;
                                    boolean closed = false;
                                    while (position < limit && !closed) {
                                        closed = ((char) cssReader.data[position]) == ')';
                                        position++;
                                    }
                                    // The scan stops one past the ')', so stepping back one keeps
                                    // the ')' out of the selector text.
                                    position--;
                                    selector = cssReader.readString(position - cssReader.position, StandardCharsets.UTF_8).trim();
                                }
                                if (!")".equals(CssStyleParser.nextToken(cssReader, sb))) {
                                    selector = null;
                                }
                            }
                        }
                    }
                    // A missing selector or a missing "{" ends parsing of the whole style block.
                    // Rules already parsed in it are kept.
                    if (selector == null || !"{".equals(CssStyleParser.nextToken(cssReader, sb))) {
                        break;
                    }
                    // Tri-state fields start at -1 for unset, and the strings start empty, so a
                    // rule with no declarations adds a style with no effect.
                    CssStyle style = new CssStyle();
                    style.id = "";
                    style.targetTag = "";
                    style.classes = Collections.EMPTY_SET;
                    style.voice = "";
                    style.fontFamily = null;
                    style.hasFontColor = false;
                    style.hasBackgroundColor = false;
                    style.underline = -1;
                    style.bold = -1;
                    style.italic = -1;
                    style.fontSizeUnit = -1;
                    style.rubyPosition = -1;
                    style.combineUpright = false;
                    if (!selector.isEmpty()) {
                        // Code 91 is '['. Text from there on is matched against VOICE_PATTERN to
                        // take the voice, and only the part before it is parsed as tag, id and
                        // classes.
                        int indexOf = selector.indexOf(91);
                        if (indexOf != -1) {
                            Matcher matcher = CssStyleParser.VOICE_PATTERN.matcher(selector.substring(indexOf));
                            if (matcher.matches()) {
                                String voice = matcher.group(1);
                                voice.getClass();
                                style.voice = voice;
                            }
                            selector = selector.substring(0, indexOf);
                        }
                        String defaultText = TextConstants.DEFAULT_TEXT;
                        // The limit -1 keeps trailing empty parts. For example, "c#id1.a.b" gives
                        // tag "c", id "id1" and classes {a, b}, while "c." gives the class set
                        // {""}. Code 35 is '#'.
                        String[] split = selector.split("\\.", -1);
                        String tagAndId = split[0];
                        int hashIndex = tagAndId.indexOf(35);
                        if (hashIndex != -1) {
                            style.targetTag = tagAndId.substring(0, hashIndex);
                            hashIndex++;
                            style.id = tagAndId.substring(hashIndex);
                        } else {
                            style.targetTag = tagAndId;
                        }
                        int length = split.length;
                        if (length > 1) {
                            String[] classNames = Arrays.copyOfRange(split, 1, length);
                            style.classes = new HashSet<>(Arrays.asList(classNames));
                        }
                    }
                    boolean blockEnded = false;
                    String token = null;
                    // Each declaration is peeked token by token: a null or "}" ends the rule.
                    // Otherwise the reader rewinds, reads the property name and expects ":". The
                    // value collects tokens until ";" or "}", which is pushed back so the
                    // terminator check sees it.
                    while (!blockEnded) {
                        int tokenStart = cssReader.position;
                        token = CssStyleParser.nextToken(cssReader, sb);
                        blockEnded = token == null || "}".equals(token);
                        if (!blockEnded) {
                            cssReader.setPosition(tokenStart);
                            CssStyleParser.skipWhitespaceAndComments(cssReader);
                            String property = CssStyleParser.readIdentifier(cssReader, sb);
                            if (!property.isEmpty() && ":".equals(CssStyleParser.nextToken(cssReader, sb))) {
                                CssStyleParser.skipWhitespaceAndComments(cssReader);
                                StringBuilder valueBuilder = new StringBuilder();
                                boolean valueEnded = false;
                                while (true) {
                                    String value;
                                    if (!valueEnded) {
                                        int valueStart = cssReader.position;
                                        String part = CssStyleParser.nextToken(cssReader, sb);
                                        if (part != null) {
                                            if (!"}".equals(part) && !";".equals(part)) {
                                                valueBuilder.append(part);
                                                continue;
                                            }
                                            cssReader.setPosition(valueStart);
                                            valueEnded = true;
                                            continue;
                                        }
                                        value = null;
                                    } else {
                                        value = valueBuilder.toString();
                                    }
                                    if (value != null && !value.isEmpty()) {
                                        int terminatorStart = cssReader.position;
                                        String terminator = CssStyleParser.nextToken(cssReader, sb);
                                        // A "}" terminator is pushed back so the rule loop sees it
                                        // and ends. Any terminator other than ";" or "}" drops
                                        // this declaration.
                                        if (!";".equals(terminator)) {
                                            if (!"}".equals(terminator)) {
                                                break;
                                            }
                                            cssReader.setPosition(terminatorStart);
                                        }
                                        if ("color".equals(property)) {
                                            style.fontColor = CssColors.parseCssColor(value, true);
                                            style.hasFontColor = true;
                                            break;
                                        }
                                        if ("background-color".equals(property)) {
                                            style.backgroundColor = CssColors.parseCssColor(value, true);
                                            style.hasBackgroundColor = true;
                                            break;
                                        }
                                        // Only "over" (1) and "under" (2) are recognised; any
                                        // other value leaves -1.
                                        if ("ruby-position".equals(property)) {
                                            if ("over".equals(value)) {
                                                style.rubyPosition = 1;
                                                break;
                                            }
                                            if ("under".equals(value)) {
                                                style.rubyPosition = 2;
                                            }
                                            break;
                                        }
                                        if ("text-combine-upright".equals(property)) {
                                            // "all", or any value that begins with "digits", turns
                                            // the setting on. Every other value turns it off.
                                            style.combineUpright = "all".equals(value) || value.startsWith("digits");
                                            break;
                                        }
                                        // Only the exact values underline, bold and italic set
                                        // these three fields to 1; other values leave -1 rather
                                        // than writing 0.
                                        if ("text-decoration".equals(property)) {
                                            if ("underline".equals(value)) {
                                                style.underline = 1;
                                            }
                                            break;
                                        }
                                        if ("font-family".equals(property)) {
                                            style.fontFamily = Ops.lowerCase(value);
                                            break;
                                        }
                                        if ("font-weight".equals(property)) {
                                            if ("bold".equals(value)) {
                                                style.bold = 1;
                                            }
                                            break;
                                        }
                                        if ("font-style".equals(property)) {
                                            if ("italic".equals(value)) {
                                                style.italic = 1;
                                            }
                                            break;
                                        }
                                        if ("font-size".equals(property)) {
                                            Matcher matcher2 = CssStyleParser.FONT_SIZE_PATTERN.matcher(Ops.lowerCase(value));
                                            // A size that fails FONT_SIZE_PATTERN is logged and
                                            // the declaration is skipped; parsing goes on.
                                            if (!matcher2.matches()) {
                                                int length = value.length();
                                                StringBuilder sb4 = new StringBuilder(length + 22);
                                                sb4.append("Invalid font-size: '");
                                                sb4.append(value);
                                                sb4.append("'.");
                                                CursorUtil.warn("WebvttCssParser", sb4.toString());
                                                break;
                                            }
                                            String unit = matcher2.group(2);
                                            unit.getClass();
                                            // 37, 3240 and 3592 are the String hash codes of "%",
                                            // "em" and "px". equals confirms each match, which
                                            // gives units 3, 2 and 1, with the number from group
                                            // 1.
                                            int hashCode = unit.hashCode();
                                            String size;
                                            if (hashCode != 37) {
                                                if (hashCode != 3240) {
                                                    if (hashCode == 3592 && unit.equals("px")) {
                                                        style.fontSizeUnit = 1;
                                                        size = matcher2.group(1);
                                                        size.getClass();
                                                        style.fontSize = Float.parseFloat(size);
                                                        break;
                                                    }
                                                } else if (unit.equals("em")) {
                                                    style.fontSizeUnit = 2;
                                                    size = matcher2.group(1);
                                                    size.getClass();
                                                    style.fontSize = Float.parseFloat(size);
                                                    break;
                                                }
                                            } else if (unit.equals("%")) {
                                                style.fontSizeUnit = 3;
                                                size = matcher2.group(1);
                                                size.getClass();
                                                style.fontSize = Float.parseFloat(size);
                                                break;
                                            }
                                            Errors.unreachable();
                                            return;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // A style is kept only if its rule closed with "}". If the input ends inside a
                    // rule, that rule is dropped.
                    if ("}".equals(token)) {
                        parsedStyles.add(style);
                    }
                }
                // Styles from all STYLE blocks so far are added to one list, and every later cue
                // is parsed against it.
                styles.addAll(parsedStyles);
                continue;
            }
            // A cue block either starts with its timing line or has an id line followed by the
            // timing line. For example, "intro" followed by "00:00.000 --> 00:01.000" gives a cue
            // with id "intro". If neither form matches, the lines read are consumed and no cue is
            // added.
            Pattern pattern = CueReader.TIMING_PATTERN;
            Charset charset = StandardCharsets.UTF_8;
            String firstLine = reader.readLine(charset);
            CueInfo cue;
            if (firstLine != null) {
                Pattern timingPattern = CueReader.TIMING_PATTERN;
                Matcher matcher = timingPattern.matcher(firstLine);
                if (matcher.matches()) {
                    cue = CueReader.parseCue(null, matcher, reader, styles);
                } else {
                    String secondLine = reader.readLine(charset);
                    if (secondLine != null) {
                        Matcher matcher1 = timingPattern.matcher(secondLine);
                        if (matcher1.matches()) {
                            cue = CueReader.parseCue(firstLine.trim(), matcher1, reader, styles);
                        } else {
                            cue = null;
                        }
                    } else {
                        cue = null;
                    }
                }
            } else {
                cue = null;
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
    }

    /**
     * Type 24 ignores errors. Other types map the throwable to a status and use the throwable's
     * own message unless it is empty, otherwise the status message. The result is sent as
     * transaction 2 on the callback proxy, and a RemoteException is only logged.
     */
    @Override
    public void reportError(Throwable th) {
        switch (this.type) {
            case 24:
                break;
            default:
                try {
                    BinderProxy proxy = (RequestCallbackProxy) this.secondary;
                    ErrorStatus status = ErrorMapper.fromThrowable(th);
                    String message = StringChecks.isEmpty(th.getMessage()) ? status.message : th.getMessage();
                    ErrorParcel errorParcel = new ErrorParcel(message, status.code);
                    Parcel parcel = proxy.newParcel();
                    ParcelHelper.writeParcelable(parcel, errorParcel);
                    proxy.send(parcel, 2);
                } catch (RemoteException e) {
                    Conversions.logError("Service can't call client", e);
                }
                break;
        }
    }

    /**
     * Registers the listener under the key string held in secondary and returns the router so
     * calls can be chained.
     */
    @Override
    public EventRouter attachListener(RouteListener listener) {
        EventRouter router = (EventRouter) this.primary;
        router.register((String) this.secondary, listener);
        return router;
    }

    /**
     * Any throwable from show is wrapped in an AdapterException, and so is one from setImmersive
     * if it throws that type. The outer handler logs it and rethrows it as an AdShowException
     * carrying the original cause.
     */
    @Override
    public void showRewardedVideo(boolean z, Context context, AdListenerRef listenerRef) throws AdShowException {
        try {
            RewardedAdapter adapter = (RewardedAdapter) ((AdapterWrapper) this.primary).adapter;
            adapter.setImmersive(z);
            try {
                adapter.ad.show();
            } catch (Throwable e) {
                throw new AdapterException(e);
            }
        } catch (AdapterException e) {
            Conversions.logWarning("Cannot show rewarded video.", e);
            throw new AdShowException(e.getCause());
        }
    }

    /**
     * Refuses with false once the closed flag in secondary is set; otherwise it counts one more
     * holder. Each true result must be matched by one unblock2 call, or the counter will not
     * return to 0.
     */
    public boolean block() {
        synchronized (this) {
            if (((AtomicBoolean) this.secondary).get()) {
                return false;
            }
            ((AtomicInteger) this.primary).incrementAndGet();
            return true;
        }
    }

    /**
     * Returns the delegate's view signals as JSON.
     */
    @Override
    public JSONObject getInfoJson() {
        return ((AdViewDelegate) this.primary).getViewSignals();
    }

    /**
     * -1 marks an empty index slot. The span list is dropped and becomes null.
     */
    public void clearIndices() {
        int[] iArr = (int[]) this.primary;
        if (iArr != null) {
            Arrays.fill(iArr, -1);
        }
        this.secondary = null;
    }

    /**
     * The first allocation has max(i, 10) + 1 slots, so i = 3 gives 11 and i = 20 gives 21. Later
     * growth doubles the length until it exceeds i: with 11 slots and i = 30, 11 becomes 22 and
     * then 44. Every new slot is filled with -1.
     */
    public void ensureCapacity(int i) {
        int[] iArr = (int[]) this.primary;
        if (iArr == null) {
            int[] iArr2 = new int[Math.max(i, 10) + 1];
            this.primary = iArr2;
            Arrays.fill(iArr2, -1);
        } else if (i >= iArr.length) {
            int length = iArr.length;
            while (length <= i) {
                length *= 2;
            }
            int[] iArr3 = new int[length];
            this.primary = iArr3;
            System.arraycopy(iArr, 0, iArr3, 0, iArr.length);
            int[] iArr4 = (int[]) this.primary;
            Arrays.fill(iArr4, iArr.length, iArr4.length, -1);
        }
    }

    /**
     * Type 24 hands the stored string and listener proxy to the target given. Other types treat
     * the argument as a string, write it and the stored metadata into a parcel and send it as
     * transaction 1; a RemoteException is only logged.
     */
    @Override
    public void sendRequest(Object obj) {
        switch (this.type) {
            case 24:
                ((RequestTarget) obj).handle((String) this.primary, (AdListenerProxy) this.secondary);
                return;
            default: {
                String str = (String) obj;
                try {
                    BinderProxy proxy = (RequestCallbackProxy) this.secondary;
                    RequestMetadata metadata = (RequestMetadata) this.primary;
                    Parcel parcel = proxy.newParcel();
                    parcel.writeString(str);
                    ParcelHelper.writeParcelable(parcel, metadata);
                    proxy.send(parcel, 1);
                } catch (RemoteException e) {
                    Conversions.logError("Service can't call client", e);
                }
                return;
            }
        }
    }

    /**
     * Starts a new worker with the stored settings and context for each name, and reports success
     * without waiting for the worker.
     */
    @Override
    public LaunchStatus startWorker(String str) {
        new BackgroundWorker((WorkerSettings) this.secondary, (Context) this.primary, str).start();
        return LaunchStatus.SUCCESS;
    }

    /**
     * Moves entries from i onward up by i2 and fills the gap with -1. Entries pushed past the end
     * of the array are lost. For example, [5, 6, 7, 8] with i = 1 and i2 = 2 gives [5, -1, -1, 6]
     * once capacity allows it. Span positions at or above i rise by i2 to match. Nothing happens
     * if there is no array or i is past its end.
     */
    public void removeRange(int i, int i2) {
        int[] iArr = (int[]) this.primary;
        if (iArr != null && i < iArr.length) {
            int i3 = i + i2;
            ensureCapacity(i3);
            int[] iArr2 = (int[]) this.primary;
            System.arraycopy(iArr2, i, iArr2, i3, (iArr2.length - i) - i2);
            Arrays.fill((int[]) this.primary, i, i3, -1);
            List s = (ArrayList) this.secondary;
            if (s != null) {
                for (int size = s.size() - 1; size >= 0; size--) {
                    SpanEntry spanEntry = (SpanEntry) ((ArrayList) this.secondary).get(size);
                    int position = spanEntry.position;
                    if (position >= i) {
                        spanEntry.position = position + i2;
                    }
                }
            }
        }
    }

    /**
     * Drops i2 entries starting at i, moves the rest down and fills the freed tail with -1; for
     * example, [a, b, c, d, e] with i = 1 and i2 = 2 gives [a, d, e, -1, -1]. Spans inside the
     * dropped range are removed and spans above it move down by i2. The list is walked from its
     * end so removing an entry does not skip the next one.
     */
    public void removeRangeAndShift(int i, int i2) {
        int[] iArr = (int[]) this.primary;
        if (iArr != null && i < iArr.length) {
            int i3 = i + i2;
            ensureCapacity(i3);
            int[] iArr2 = (int[]) this.primary;
            System.arraycopy(iArr2, i3, iArr2, i, (iArr2.length - i) - i2);
            int[] iArr3 = (int[]) this.primary;
            Arrays.fill(iArr3, iArr3.length - i2, iArr3.length, -1);
            List s = (ArrayList) this.secondary;
            if (s != null) {
                for (int size = s.size() - 1; size >= 0; size--) {
                    SpanEntry spanEntry = (SpanEntry) ((ArrayList) this.secondary).get(size);
                    int position = spanEntry.position;
                    if (position >= i) {
                        if (position < i3) {
                            ((ArrayList) this.secondary).remove(size);
                        } else {
                            spanEntry.position = position - i2;
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is 4 (PRE) or 8 (POST). If the record has that bit, the bit is cleared and the
     * matching info is returned. Once neither bit is left (mask 12), the record leaves the map and
     * returns to the pool. For example, flags 12 taken with 8 return postInfo and leave flags 4; a
     * later take with 4 returns preInfo and frees the record. A missing bit returns null and
     * leaves the record as it was.
     */
    public LayoutInfo takeCallback(ItemHolder holder, int i) {
        IndexedMap recordMap = (IndexedMap) this.primary;
        LayoutInfo layoutInfo = null;
        int d = recordMap.indexOfKey(holder);
        if (d >= 0) {
            HolderRecord record = (HolderRecord) recordMap.valueAt(d);
            if (record != null) {
                int i2 = record.flags;
                if ((i2 & i) != 0) {
                    int i3 = i2 & (~i);
                    record.flags = i3;
                    if (i == 4) {
                        layoutInfo = record.preInfo;
                    } else if (i == 8) {
                        layoutInfo = record.postInfo;
                    } else {
                        Errors.fail("Must provide flag PRE or POST");
                        return null;
                    }
                    if ((i3 & 12) == 0) {
                        recordMap.removeAt(d);
                        record.flags = 0;
                        record.preInfo = null;
                        record.postInfo = null;
                        HolderRecord.POOL.release(record);
                    }
                    return layoutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Masking with -2 clears only bit 1, so the 4 and 8 bits that takeCallback uses stay set. A
     * holder with no record is ignored.
     */
    public void clearPreFlag(ItemHolder holder) {
        HolderRecord record = (HolderRecord) ((IndexedMap) this.primary).get(holder);
        if (record == null) {
            return;
        }
        record.flags &= -2;
    }

    /**
     * The File for the "volley" subfolder of the cache directory is built on the first call and
     * reused after that. Building it creates nothing on disk.
     */
    @Override
    public File getVolleyCacheFile() {
        if (((File) this.secondary) == null) {
            this.secondary = new File(((Context) this.primary).getCacheDir(), "volley");
        }
        return (File) this.secondary;
    }

    /**
     * Returns a stream that reads the bytes kept in secondary before the stream from the wrapped
     * factory.
     */
    @Override
    public DataStream wrapStream() {
        AtomicInteger atomicInteger = StreamStats.COUNTER;
        DataStream inner = ((StreamFactory) this.primary).wrapStream();
        Object obj = this.secondary;
        byte[] bArr = (byte[]) obj;
        return new PrefixedStream(new ByteArraySource(bArr), ((byte[]) obj).length, inner);
    }

    /**
     * Keeps the first object as primary and the second as secondary.
     */
    public DataHost(Object obj, int i, Object obj2) {
        this.type = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * The order is the reverse of the constructor above: the first object becomes secondary and
     * the second becomes primary.
     */
    public DataHost(Object obj, Object obj2, int i, boolean z) {
        this.type = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * Keeps the second and third objects as primary and secondary.
     */
    public DataHost(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.primary = obj2;
        this.secondary = obj3;
    }

    /**
     * Type 25 fills the slots used by the non-24 branches of sendRequest and reportError.
     */
    public DataHost(RequestService service, RequestCallbackProxy callbackProxy, RequestMetadata metadata) {
        this.type = 25;
        this.secondary = callbackProxy;
        this.primary = metadata;
    }


    /**
     * Calls onClick at most once, passing the container in secondary, and only if the asset view
     * map holds a non-null view for at least one of the click keys. Without such a view, or with
     * no map, nothing happens.
     */
    @Override
    public void notifyClick() {
        CompactList keys = ClickAssets.KEYS;
        AdViewDelegate delegate = (AdViewDelegate) this.primary;
        Map assetViews = delegate.getAssetViews();
        if (assetViews != null) {
            int size = keys.size;
            for (int i = 0; i < size; i++) {
                Object obj = assetViews.get((String) keys.get(i));
                if (obj != null) {
                    delegate.onClick((ViewGroup) this.secondary);
                    return;
                }
            }
        }
    }

    /**
     * Type 15 keeps the context and leaves the cache file to be built later. Type 29 keeps only
     * the context. Any other type builds an API client and shares one SharedClient per process,
     * created under its class lock from the application context.
     */
    public DataHost(Context context, int i) {
        this.type = i;
        switch (i) {
            case 15:
                this.primary = context;
                this.secondary = null;
                return;
            case 29:
                this.primary = context;
                return;
            default:
                ClientOptions clientOptions = ClientOptions.DEFAULT;
                this.primary = new ClientApi(context, clientOptions);
                SharedClient sharedClient;
                synchronized (SharedClient.class) {
                    if (SharedClient.instance == null) {
                        SharedClient.instance = new SharedClient(context.getApplicationContext());
                    }
                    sharedClient = SharedClient.instance;
                }
                this.secondary = sharedClient;
                return;
        }
    }
}

