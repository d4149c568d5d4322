/*
 * Drives DispatchRunnable one kind at a time: each test builds the payload that a kind expects,
 * calls run directly, and checks the side effects, mostly through the shared calls list. Work that
 * a kind posts lands on Robolectric's main looper and runs only when idle advances it, so the
 * order of run, idle and the assertions matters. Lambdas play the executors and the Dart side,
 * recording or holding what they are given.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import channels.Codec;
import com.google.firebase.messaging.FirebaseMessaging;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import observers.Entry;
import observers.EntryKey;
import observers.KeyedNotifier;
import observers.ObserverRegistry;
import webview.InstanceManager;
import webview.PigeonApi;
import webview.TrackedReference;

import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Every kind but 24, with the test playing the caller, its executors and the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * Records each side effect in the order it happens; JUnit creates a new test object for each
     * test, so every test starts with this list empty.
     */
    private final List<Object> calls = new ArrayList<>();

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due by then; the
     * cleanup that kind 28 posts 1000 ms out fires only through idle(1000).
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void kind0SavesEachTopicFollowedByTheSeparator() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("topics", 0);
        PreferenceQueue topics = new PreferenceQueue(prefs, "pending", ",");
        // With nothing queued the key is still written, as an empty string.
        new DispatchRunnable(0, topics).run();
        assertEquals("", prefs.getString("pending", null));
        topics.queue.addAll(List.of("a", "b"));
        new DispatchRunnable(0, topics).run();
        // Each topic is followed by the separator, including the last one: a and b with "," give
        // "a,b,".
        assertEquals("a,b,", prefs.getString("pending", null));
    }

    @Test
    public void kind1CompletesTheRequest() {
        IntentRequest request = new IntentRequest(new Intent("sync"));
        new DispatchRunnable(1, request).run();
        // Kind 1 completes the future that waiters on the request block on.
        assertTrue(request.completion.isDone());
    }

    @Test
    public void kind2RunsOneTaskAPassAndClearsTheFlagWhenATaskThrows() {
        List<Runnable> passes = new ArrayList<>();
        // The executor only stores each pass it is handed, so the test decides when a pass runs
        // and can see that one pass handles exactly one task.
        serial.SerialExecutor serial = new serial.SerialExecutor(passes::add);
        for (String name : List.of("a", "b", "c")) {
            serial.queue.add(() -> calls.add(name));
        }
        new DispatchRunnable(2, serial).run();
        // The first run handles a alone and hands the next pass to the executor.
        assertEquals(List.of("a"), calls);
        // Running the captured passes, including the ones they add, drains b and then c in queue
        // order.
        while (!passes.isEmpty()) {
            passes.remove(0).run();
        }
        assertEquals(List.of("a", "b", "c"), calls);

        serial.queue.add(() -> {
            throw new IllegalStateException();
        });
        // The task's exception comes out of run, yet the running flag is still cleared afterwards.
        assertThrows(IllegalStateException.class, new DispatchRunnable(2, serial)::run);
        assertFalse(serial.running.get());
    }

    @Test
    public void kind3SendsThePauseThenTheStopOnceNoActivityIsStarted() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // While one activity is still started, kind 3 moves the registry only to STARTED and holds
        // back the stop.
        owner.startedCounter = 1;
        new DispatchRunnable(3, owner).run();
        assertEquals(Lifecycle.State.STARTED, owner.registry.state);
        assertFalse(owner.stopSent);
        // Once the counter reaches zero, the next run moves the registry on to CREATED and sends
        // the stop.
        owner.startedCounter = 0;
        new DispatchRunnable(3, owner).run();
        assertEquals(Lifecycle.State.CREATED, owner.registry.state);
        assertTrue(owner.stopSent);
    }

    @Test
    public void kinds4And5CancelTheScope() {
        for (int kind : new int[] {4, 5}) {
            CoroutineScope scope = CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE);
            // Kind 4 takes a ScopeOwner and kind 5 takes its subclass ScopedState; both must leave
            // the scope inactive.
            new DispatchRunnable(kind, kind == 4 ? new ui.ScopeOwner(scope) : new ui.ScopedState(scope)).run();
            assertFalse(CoroutineScopeKt.isActive(scope));
        }
    }

    @Test
    public void kinds6And7RunTheReleaseOnceAndTellEveryListener() {
        component.RunnableSlot slot = new component.RunnableSlot(() -> calls.add("released"));
        new DispatchRunnable(6, slot).run();
        // The second run finds the slot empty, so the release is recorded only once.
        new DispatchRunnable(6, slot).run();
        component.StateNotifier notifier = new component.StateNotifier();
        notifier.state = "on";
        notifier.listeners.add(calls::add);
        notifier.listeners.add(calls::add);
        // After the single release, both listeners receive the state "on", in list order.
        new DispatchRunnable(7, notifier).run();
        assertEquals(List.of("released", "on", "on"), calls);
    }

    @Test
    public void kinds8To10EndTheirExecutorsAndThread() {
        ExecutorService first = Executors.newSingleThreadExecutor();
        ExecutorService second = Executors.newSingleThreadExecutor();
        // Kind 8 ends every executor in a mutable list that holds two of them.
        new DispatchRunnable(8, new ArrayList<>(List.of(first, second))).run();
        ExecutorService single = Executors.newSingleThreadExecutor();
        new DispatchRunnable(10, single).run();
        // This is checked right after run returns, so kinds 8 and 10 must have terminated the
        // executors by then, not only shut them down.
        assertTrue(first.isTerminated() && second.isTerminated() && single.isTerminated());
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        // Kind 9 quits the handler thread, and the thread is no longer alive once run returns.
        new DispatchRunnable(9, thread).run();
        assertFalse(thread.isAlive());
    }

    @Test
    public void kinds11And18CallTheEngine() {
        FlutterJNI jni = new FlutterJNI();
        // The loader wraps this engine object, so its flag shows whether kind 11 prefetched the
        // default font manager.
        new DispatchRunnable(11, new startup.InitializationTask(new FlutterLoader(jni))).run();
        assertTrue(jni.fontManagerPrefetched);
        io.flutter.plugin.platform.s_2 display = new io.flutter.plugin.platform.s_2();
        new DispatchRunnable(18, display).run();
        assertFalse(display.flag);
    }

    @Test
    public void kind12NotifiesTheChangedRegisteredEntriesAfterTheRefresh() {
        KeyedNotifier notifier = new KeyedNotifier();
        ObserverRegistry registry = new ObserverRegistry(() -> "fresh", notifier);
        EntryKey registered = new EntryKey();
        // Each observer reads registry.value when it runs, so seeing "fresh" shows that the
        // refresh came before the notification.
        notifier.entries.put(registered, new Entry(() -> calls.add("first " + registry.value)));
        notifier.entries.put(new EntryKey(), new Entry(() -> calls.add("second " + registry.value)));
        // The changed keys hold the registered key and a new key that has no entry. EntryKey
        // compares by identity, so the new key matches nothing and the second entry is not
        // notified.
        registry.changedKeys = new HashSet<>(Set.of(registered, new EntryKey()));
        new DispatchRunnable(12, registry).run();
        assertEquals(List.of("first fresh"), calls);
        // Null changed keys means every entry is notified; HashMap order is unspecified, so these
        // calls are compared as a set below.
        registry.changedKeys = null;
        new DispatchRunnable(12, registry).run();
        // With the owner detached, kind 12 notifies nobody, which the count of three checks.
        registry.owner = null;
        new DispatchRunnable(12, registry).run();
        assertEquals(Set.of("first fresh", "second fresh"), new HashSet<>(calls.subList(1, calls.size())));
        assertEquals(3, calls.size());
    }

    @Test
    public void kinds13To27CallTheirMethod() {
        new DispatchRunnable(13, (subscriptions.Subscriber) () -> calls.add(13)).run();
        // Kind 14 runs the runnable at a changed thread priority; the -3 expected below is the
        // priority seen inside it.
        new DispatchRunnable(14, (Runnable) () -> calls.add(Process.getThreadPriority(Process.myTid()))).run();
        new DispatchRunnable(16, (scheduling.Updater) () -> calls.add(16)).run();
        new DispatchRunnable(22, (jobs.QueuedJob) () -> calls.add(22)).run();
        new DispatchRunnable(23, (channels.Publisher) () -> calls.add(23)).run();
        new DispatchRunnable(26, (views.Refresher) () -> calls.add(26)).run();
        // A kind with no case of its own, here -1, closes a ManagedResource.
        new DispatchRunnable(-1, (resources.ManagedResource) () -> calls.add(-1)).run();
        assertEquals(List.of(13, -3, 16, 22, 23, 26, -1), calls);
        views.ViewState state = new views.ViewState();
        state.pending = true;
        new DispatchRunnable(27, state).run();
        assertFalse(state.pending);
    }

    @Test
    public void kind15SendsTheLatestDeferredRequest() {
        scheduling.FrameScheduler scheduler = new scheduling.FrameScheduler(new Handler(Looper.getMainLooper()));
        // Three submits happen before the looper runs: 1 is posted together with the kind 15 task,
        // 2 waits as the pending request, and 3 replaces it.
        for (int frame : new int[] {1, 2, 3}) {
            scheduler.submit(() -> calls.add(frame));
        }
        idle(0);
        // Idling runs 1, then the kind 15 task submits 3; 2 never runs.
        assertEquals(List.of(1, 3), calls);
    }

    @Test
    public void kinds17And21ReportTheSelectorFailure() {
        // Both controllers report through an ErrorCallback instead of throwing, and the callback
        // here records each exception it gets.
        new DispatchRunnable(17, new signin.SignInController(calls::add)).run();
        new DispatchRunnable(21, new credentials.CredentialController(calls::add)).run();
        assertEquals(2, calls.size());
        for (Object error : calls) {
            // Only the prefix is checked, so any text after that sentence may vary.
            assertTrue(((errors.SelectorLaunchException) error).getMessage().startsWith("Failed to launch the selector UI."));
        }
    }

    @Test
    public void kind19RecreatesAnActivityUnlessItIsFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        new DispatchRunnable(19, first).run();
        // The looper is idled so that any work kind 19 posted runs before the check.
        idle(0);
        assertNotSame(first, controller.get());
        Activity second = controller.get();
        // A finishing activity is left alone, so the controller still holds the same instance.
        second.finish();
        new DispatchRunnable(19, second).run();
        idle(0);
        assertSame(second, controller.get());
    }

    @Test
    public void kind20SyncsOnlyWhileTheSwitchIsOn() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        for (boolean enabled : new boolean[] {true, false}) {
            SwitchHandler handler = new SwitchHandler(new MessagingSwitch(messaging, enabled));
            // Kind 20 comes from the two-argument constructor, which takes a map entry keyed by
            // the switch handler, plus the event.
            new DispatchRunnable(new AbstractMap.SimpleEntry<>(handler, null), new events.Event()).run();
        }
        // Of the two runs, only the one with the switch on starts a sync.
        assertEquals(1, messaging.syncsStarted);
    }

    @Test
    public void kind25QueuesTheObserverOnItsExecutor() {
        List<Runnable> tasks = new ArrayList<>();
        // The executor only stores the task, so nothing runs inline.
        new DispatchRunnable(25, new CompositeRecord((work.WorkExecutor) tasks::add, () -> calls.add("observed"))).run();
        assertTrue(calls.isEmpty());
        // Running the stored task is what calls the observer.
        tasks.get(0).run();
        assertEquals(List.of("observed"), calls);
    }

    @Test
    public void kind28TellsTheDartSideOfEachCollectedInstanceUntilStopped() {
        Codec codec = PigeonApi.codec.getValue();
        // The fake messenger decodes each message as its argument list, records the last
        // dot-separated part of the channel name together with the arguments, and answers through
        // the reply.
        PigeonApi api = new PigeonApi((channel, message, reply) -> {
            List<?> args = (List<?>) codec.decode(message);
            calls.add(channel.substring(channel.lastIndexOf('.') + 1) + args);
            // The Dart side fails the removal of instance 2.
            reply.reply(codec.encode(args.get(0).equals(2L) ? Arrays.asList("error", "gone", null) : Arrays.asList((Object) null)));
        });
        Handler handler = new Handler(Looper.getMainLooper());
        // The constructor posts the first cleanup 1000 ms out, which idle(1000) below reaches.
        InstanceManager manager = new InstanceManager(new bridge.ApiHolder(api), handler, 1000);
        for (long id = 1; id <= 2; id++) {
            // Each id is registered in all three maps, and enqueue puts the reference on the
            // manager's queue as a collection would, without waiting for the garbage collector.
            TrackedReference reference = new TrackedReference(new Object(), manager.referenceQueue);
            manager.strongInstances.put(id, "instance");
            manager.weakInstances.put(id, reference);
            manager.referenceIds.put(reference, id);
            reference.enqueue();
        }
        // A reference queued without an id is skipped.
        new TrackedReference(new Object(), manager.referenceQueue).enqueue();
        idle(1000);
        // Compared as a set, because the order in which removals leave the queue isn't asserted.
        assertEquals(Set.of("removeStrongReference[1]", "removeStrongReference[2]"), new HashSet<>(calls));
        assertTrue(manager.strongInstances.isEmpty() && manager.weakInstances.isEmpty() && manager.referenceIds.isEmpty());
        // Only the removal of 2 logs an error: its reply is a three-element list, while a
        // one-element list counts as success.
        assertEquals(1, ShadowLog.getLogsForTag("InstanceManager").size());
        assertTrue(ShadowLog.getLogsForTag("InstanceManager").get(0).msg.contains(" 2:"));
        // The cleanup run posted itself again because the manager was not stopped.
        assertTrue(handler.hasCallbacks(manager.cleanupTask));

        TrackedReference late = new TrackedReference(new Object(), manager.referenceQueue);
        manager.referenceIds.put(late, 3L);
        late.enqueue();
        // The flag is set before the next cleanup falls due, so that run neither sends the removal
        // of 3 nor posts another cleanup.
        manager.stopped = true;
        idle(1000);
        assertEquals(2, calls.size());
        assertFalse(handler.hasCallbacks(manager.cleanupTask));
    }
}
