/*
 * Runs one of about thirty unrelated deferred actions, picked by an integer kind, on a payload
 * whose type depends on that kind, so a single Runnable class can be handed to executors, handlers
 * and threads. The constructor stores the kind and payload, and run() switches on the kind, casts
 * the payload and acts on it. The font-loading case is split out into loadTypefaceAndNotify().
 * Every throwable, checked ones included, is rethrown unchanged through sneakyThrow, so run()
 * never wraps failures.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;
import android.util.Log;

import ui.ScopedState;

import com.google.firebase.messaging.FirebaseMessaging;

import support.LoadCallback;
import support.MetadataReader;
import support.Lists;
import support.TypefaceFactory;
import support.FontFiles;
import support.TraceNames;

import scheduling.FrameRequest;
import scheduling.Updater;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs one of several deferred actions on its payload, chosen by {@code kind}. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and every other value,
     * negative ones included, falls to the default branch, which closes a
     * resources.ManagedResource.
     */
    public final int kind;
    /**
     * Cast in run() to whatever type the chosen kind expects; a mismatch throws
     * ClassCastException, which is rethrown as is.
     */
    public final Object payload;

    public DispatchRunnable(Map.Entry entry, events.Event owner) {
        // Fixed to 20, so run() reads the entry's key as a SwitchHandler.
        this.kind = 20;
        this.payload = entry;
    }

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // Each case casts the payload itself and returns on its own, so no case falls into the
            // next.
            switch (kind) {
                case 0:
                    PreferenceQueue pendingTopics = (PreferenceQueue) payload;
                    // Holds the queue's monitor while the topics are joined and saved, so nothing
                    // else that locks this queue can change it mid-iteration.
                    synchronized (pendingTopics.queue) {
                        android.content.SharedPreferences prefs =
                                pendingTopics.preferences;
                        String topicsKey = pendingTopics.key;
                        StringBuilder sb = new StringBuilder();
                        ArrayDeque topics = (ArrayDeque) pendingTopics.queue;
                        Iterator iterator = topics.iterator();
                        while (iterator.hasNext()) {
                            String topic = (String) iterator.next();
                            // Every topic is followed by the separator, trailing one included:
                            // topics "a" and "b" with "," give "a,b,", and an empty queue stores
                            // an empty string.
                            sb.append(topic).append(pendingTopics.separator);
                        }

                        String joinedTopics = sb.toString();
                        android.content.SharedPreferences.Editor editor = prefs.edit();
                        // apply() queues the SharedPreferences write in the background instead of
                        // blocking as commit() would.
                        editor.putString(topicsKey, joinedTopics).apply();
                        return;
                    }
                case 1:
                    IntentRequest timeout = (IntentRequest) payload;
                    Log.w(
                            "FirebaseMessaging",
                            "Service took too long to process intent: "
                                    + timeout.intent.getAction()
                                    + " finishing.");
                    // Completes the pending result with null after logging, so whoever waits on it
                    // stops waiting.
                    timeout.completion.complete(null);
                    return;
                case 2:
                    serial.SerialExecutor serialExecutor = (serial.SerialExecutor) payload;
                    Executor targetExecutor = serialExecutor.executor;
                    ConcurrentLinkedQueue queue = serialExecutor.queue;
                    AtomicBoolean isRunning = serialExecutor.running;
                    // The compare-and-set lets only one drain run at a time; if the flag is
                    // already set this call does nothing, and the current holder reschedules in
                    // its finally block.
                    boolean acquired = isRunning.compareAndSet(false, true);
                    if (acquired) {
                        try {
                            // Runs at most one queued task per pass, and each task is handed back
                            // through targetExecutor instead of looping here: three queued tasks
                            // take three passes.
                            Runnable next = (Runnable) queue.poll();
                            if (next != null) {
                                next.run();
                            }
                        } finally {
                            // The flag is cleared before the emptiness check so that the pass
                            // scheduled next can take it; this happens even if the task threw.
                            isRunning.set(false);
                            if (!queue.isEmpty()) {
                                targetExecutor.execute(new DispatchRunnable(2, serialExecutor));
                            }
                        }
                    }
                    return;
                case 3:
                    androidx.lifecycle.ProcessLifecycleOwner holder = (androidx.lifecycle.ProcessLifecycleOwner) payload;
                    androidx.lifecycle.LifecycleRegistry registry = holder.registry;
                    // ON_PAUSE is sent only when nothing is resumed, and pauseSent is set, which the
                    // ON_STOP check below requires.
                    if (holder.resumedCounter == 0) {
                        holder.pauseSent = true;
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                    }
                    // ON_STOP needs nothing started and pauseSent set, so it never comes before the
                    // ON_PAUSE dispatched in this or an earlier run.
                    if (holder.startedCounter == 0 && holder.pauseSent) {
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                        holder.stopSent = true;
                    }
                    return;
                case 4:
                    ui.ScopeOwner controller = (ui.ScopeOwner) payload;
                    coroutines.CoroutineSupport.cancel(controller.scope);
                    return;
                case 5:
                    ScopedState pagerState = (ScopedState) payload;
                    coroutines.CoroutineSupport.cancel(pagerState.scope);
                    return;
                case 6:
                    component.RunnableSlot releaser = (component.RunnableSlot) payload;
                    Runnable releaseAction = releaser.runnable;
                    // The slot is cleared only after its runnable returns, so a second run is a
                    // no-op; if the runnable throws, the slot stays set.
                    if (releaseAction != null) {
                        releaseAction.run();
                        releaser.runnable = null;
                    }
                    return;
                case 7:
                    component.StateNotifier stateNotifier = (component.StateNotifier) payload;
                    component.StateNotifier.notifyState(stateNotifier);
                    return;
                case 8:
                    ArrayList executors = (ArrayList) payload;
                    // Every executor is told to stop before any is waited on, so they wind down in
                    // parallel; each wait is capped at one second, and its result is ignored.
                    for (Object executor : executors) {
                        ((java.util.concurrent.ExecutorService) executor).shutdownNow();
                    }
                    for (Object executor : executors) {
                        ((java.util.concurrent.ExecutorService) executor).awaitTermination(1L, java.util.concurrent.TimeUnit.SECONDS);
                    }
                    return;
                case 9:
                    HandlerThread handlerThread = (HandlerThread) payload;
                    handlerThread.quit();
                    // Waits at most 1000 ms for the thread to end after quit(); the join's outcome
                    // is not checked.
                    handlerThread.join(1000L);
                    return;
                case 10:
                    java.util.concurrent.ExecutorService executorService = (java.util.concurrent.ExecutorService) payload;
                    executorService.shutdownNow();
                    // Like case 8 for a single executor: stop at once, then wait up to one second.
                    executorService.awaitTermination(1L, java.util.concurrent.TimeUnit.SECONDS);
                    return;
                case 11:
                    startup.InitializationTask listener = (startup.InitializationTask) payload;
                    listener.loader.flutterJNI.prefetchDefaultFontManager();
                    return;
                case 12:
                    observers.ObserverRegistry observerRegistry = (observers.ObserverRegistry) payload;
                    // Does nothing when there is no owner; otherwise refreshes before notifying,
                    // so entries are notified after the refresh.
                    if (observerRegistry.owner != null) {
                        observerRegistry.refresh();
                        observers.KeyedNotifier entryNotifier = observerRegistry.notifier;
                        Set changed = (HashSet) observerRegistry.changedKeys;
                        Set keys;
                        synchronized (entryNotifier.lock) {
                            // all registered keys when no changed keys were recorded
                            if (changed == null) {
                                keys = entryNotifier.entries.keySet();
                            } else {
                                keys = changed;
                            }
                            Iterator iter = keys.iterator();
                            while (iter.hasNext()) {
                                observers.EntryKey key = (observers.EntryKey) iter.next();
                                // Keys listed as changed but no longer registered are skipped, not
                                // looked up as null.
                                if (entryNotifier.entries.containsKey(key)) {
                                    observers.Entry value = entryNotifier.entries.get(key);
                                    entryNotifier.notifyEntry(value);
                                }
                            }
                        }
                    }
                    return;
                case 13:
                    subscriptions.Subscriber subscriber = (subscriptions.Subscriber) payload;
                    // runBlocking holds the calling thread until the suspend block finishes.
                    coroutines.CoroutineSupport.runBlocking(new blocks.SuspendBlock(subscriber, null, 11));
                    return;
                case 14:
                    Runnable runnable = (Runnable) payload;
                    // Raises the priority of the current thread, not just of this task; it stays
                    // raised after the runnable returns.
                    android.os.Process.setThreadPriority(-3);
                    runnable.run();
                    return;
                case 15:
                    scheduling.FrameScheduler executor = (scheduling.FrameScheduler) payload;
                    // Under the scheduler's lock, the finished task is forgotten and one deferred
                    // request, if any, is taken and submitted, so a request deferred while a task
                    // was scheduled gets sent.
                    synchronized (executor.lock) {
                        executor.scheduledTask = null;
                        FrameRequest deferred = executor.pendingRequest;
                        if (deferred != null) {
                            executor.pendingRequest = null;
                            executor.submit(deferred);
                        }
                    }
                    return;
                case 16:
                    Updater updater = (Updater) payload;
                    updater.update();
                    return;
                case 17:
                    signin.SignInController signInController = (signin.SignInController) payload;
                    // Reports failure through the controller's callback rather than throwing; case
                    // 21 does the same for the credentials controller.
                    signInController.callback()
                            .reportError(
                                    new errors.SelectorLaunchException(
                                            "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                    return;
                case 18:
                    io.flutter.plugin.platform.s_2 virtualDisplay = (io.flutter.plugin.platform.s_2) payload;
                    virtualDisplay.e(false);
                    return;
                case 19:
                    Activity activity = (Activity) payload;
                    // An activity that is already finishing is left alone.
                    if (!activity.isFinishing()) {
                        Handler handler = recreation.Recreator.mainHandler;
                        Method applyTransaction = recreation.Recreator.relaunchMethod;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            activity.recreate();
                        } else {
                            // on API 26/27 relaunching needs the reflected method
                            boolean needsRestart;
                            // needsRestart is true only on API 26 or 27 with no reflected method;
                            // that case, and any case with both hooks null, goes straight to
                            // recreate() below.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                                    && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
                                needsRestart = false;
                            } else if (applyTransaction != null) {
                                needsRestart = false;
                            } else {
                                needsRestart = true;
                            }

                            if (!needsRestart) {
                                if (recreation.Recreator.stopHook != null || recreation.Recreator.pausedHook != null) {
                                    relaunch:
                                    try {
                                        // Reads the resumed and token fields reflectively; a null
                                        // in either breaks out of the labelled try and ends at the
                                        // plain recreate() below.
                                        Object mResumed = recreation.Recreator.resumedField.get(activity);
                                        if (mResumed == null) {
                                            break relaunch;
                                        }

                                        Object mToken = recreation.Recreator.tokenField.get(activity);
                                        if (mToken == null) {
                                            break relaunch;
                                        }

                                        Application application = activity.getApplication();
                                        recreation.RecreationCallbacks callbacks = new recreation.RecreationCallbacks(activity);
                                        // The callbacks are registered before the relaunch and
                                        // both posted actions reach the same handler, the kind 9
                                        // one before the relaunch and the kind 10 one in finally,
                                        // whether the relaunch returns or throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);

                                        handler.post(new posting.PostedAction(9, callbacks, mResumed));

                                        try {
                                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                                                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                                                // On API 26 and 27 the reflected method is called
                                                // with the token and resumed values plus fixed
                                                // nulls, zero and false flags, and its return ends
                                                // the method without calling recreate().
                                                applyTransaction.invoke(
                                                        mToken,
                                                        mResumed,
                                                        null,
                                                        null,
                                                        0,
                                                        Boolean.FALSE,
                                                        null,
                                                        null,
                                                        Boolean.FALSE,
                                                        Boolean.FALSE);
                                                return;
                                            }

                                            // Below API 26 the reflection path still registers and
                                            // posts around the relaunch, but the relaunch itself
                                            // is recreate().
                                            activity.recreate();
                                            return;
                                        } finally {
                                            handler.post(new posting.PostedAction(10, application, callbacks));
                                        }
                                    } catch (Throwable ignored) {
                                        // fall through to recreate
                                    }
                                }
                            }

                            activity.recreate();
                        }
                    }
                    return;
                case 20:
                    Map.Entry entry = (Map.Entry) payload;
                    // The entry's key, not its value, carries the handler.
                    SwitchHandler callback = (SwitchHandler) entry.getKey();
                    MessagingSwitch notifier = callback.target;
                    // The call on the messaging instance is made only while the switch reports
                    // enabled.
                    if (notifier.isEnabled()) {
                        FirebaseMessaging messaging = notifier.messaging;
                        messaging.startSync();
                    }
                    return;
                case 21:
                    credentials.CredentialController credentialController = (credentials.CredentialController) payload;
                    credentialController.callback()
                            .reportError(
                                    new errors.SelectorLaunchException(
                                            "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                    return;
                case 22:
                    jobs.QueuedJob job = (jobs.QueuedJob) payload;
                    job.execute();
                    return;
                case 23:
                    channels.Publisher publisher = (channels.Publisher) payload;
                    publisher.publish();
                    return;
                case 24:
                    loadTypefaceAndNotify();
                    return;
                case 25:
                    CompositeRecord record = (CompositeRecord) payload;
                    work.WorkExecutor workExecutor = (work.WorkExecutor) record.executor;
                    // Wraps the record in a kind 1 handlers.DispatchCallback and queues it on the
                    // record's own executor instead of acting here.
                    handlers.DispatchCallback recordCallback = new handlers.DispatchCallback(1, record);
                    workExecutor.submit(recordCallback);
                    return;
                case 26:
                    views.Refresher refresher = (views.Refresher) payload;
                    refresher.refresh();
                    return;
                case 27:
                    views.ViewState viewState = (views.ViewState) payload;
                    viewState.pending = false;
                    return;
                case 28:
                    webview.InstanceManager heartbeat = (webview.InstanceManager) payload;
                    boolean skipCleanup = heartbeat.stopped;
                    // Once the manager is stopped, the queue is not drained and the task is not
                    // posted again, which ends the cycle.
                    if (!skipCleanup) {
                        for (;;) {
                            // Drains every reference the garbage collector has queued so far, one
                            // per pass, until poll() returns null.
                            webview.TrackedReference deadReference = (webview.TrackedReference) heartbeat.referenceQueue.poll();
                            if (deadReference == null) {
                                break;
                            }

                            runtime.TypeCasts.asMutableMap(heartbeat.referenceIds);
                            // References with no recorded id are skipped, so a reference that is
                            // queued twice is handled only once.
                            Long instanceId = heartbeat.referenceIds.remove(deadReference);
                            if (instanceId == null) {
                                continue;
                            }

                            // The id is dropped from both instance maps before the remote side is
                            // told, so local lookups fail from this point.
                            heartbeat.strongInstances.remove(instanceId);
                            heartbeat.weakInstances.remove(instanceId);

                            bridge.ApiHolder apiHolder = heartbeat.listener;
                            long removeId = instanceId.longValue();

                            webview.PigeonApi pigeonApi = apiHolder.api;
                            results.RemovalHandler removeHandler = new results.RemovalHandler(removeId, 1);

                            CompositeRecord channel =
                                    new CompositeRecord(
                                            pigeonApi.messenger,
                                            "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                            webview.PigeonApi.codec.getValue(),
                                            null);
                            // Sends the removed id as a one-element list on the
                            // removeStrongReference channel, with a kind 9 callback holding the id
                            // for the reply.
                            channel.send(Lists.listOf(instanceId), new handlers.DispatchCallback(9, removeHandler));
                        }

                        // Reposts the cleanup task after cleanupDelay, so draining repeats while
                        // the manager is running.
                        heartbeat.handler.postDelayed(heartbeat.cleanupTask, heartbeat.cleanupDelay);
                        return;
                    }
                    return;
                default:
                    resources.ManagedResource closer = (resources.ManagedResource) payload;
                    closer.close();
                    return;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions such as InterruptedException from awaitTermination or join leave
            // run() unwrapped, even though Runnable.run() declares none.
            throw sneakyThrow(undeclared);
        }
    }

    private void loadTypefaceAndNotify() {
        emoji.FontLoader controller = (emoji.FontLoader) payload;
        synchronized (controller.lock) {
            // A callback that is already cleared means nobody waits for this load, so the font is
            // not fetched.
            if (controller.callback == null) {
                return;
            }
        }

        Throwable failure;
        try {
            fontprovider.FontInfo status = controller.fetchFont();
            int resultCode = status.resultCode;
            if (resultCode == 2) {
                synchronized (controller.lock) {
                    // only acquires and releases the lock
                }
            }
            // Any non-zero code fails the load: a result code of 1 throws "fetchFonts result is
            // not OK. (1)", which the catch below passes to onFailed.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }

            Typeface typeface;
            CompositeRecord repo;
            // The sections nest and each ends in a finally block, so begin and end calls stay
            // balanced even when building the typeface throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            try {
                Context context = controller.context;
                fontprovider.FontInfo[] fonts = new fontprovider.FontInfo[] {status};
                TypefaceFactory delegate = typefaces.TypefaceCompatHolder.factory;
                Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"));
                try {
                    typeface = delegate.createFromFonts(context, fonts, 0);
                } finally {
                    Trace.endSection();
                }

                MappedByteBuffer buffer = FontFiles.mapFont(controller.context, status.uri);
                // A null buffer or typeface also fails the load through the same catch path.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }

                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                try {
                    repo = new CompositeRecord(typeface, MetadataReader.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }

            synchronized (controller.lock) {
                // The callback is read under the lock so it cannot be cleared between the null
                // check and the call.
                LoadCallback loader = controller.callback;
                if (loader != null) {
                    loader.onLoaded(repo);
                }
            }
            // release() runs after success and after failure, and if onLoaded throws, the catch
            // reports that exception through onFailed as well.
            controller.release();
        } catch (Throwable thrown) {
            failure = thrown;
            synchronized (controller.lock) {
                LoadCallback loader = controller.callback;
                if (loader != null) {
                    loader.onFailed(failure);
                }
            }
            controller.release();
        }
    }

    /** Rethrows any throwable, checked ones included, without wrapping it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes the cast unchecked, so the throwable is rethrown as it is;
        // the method never returns, and its RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
