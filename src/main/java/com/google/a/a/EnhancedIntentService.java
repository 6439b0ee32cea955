/*
 * Counts each start request under one lock and hands accepted intents to a single-thread executor
 * through TaskRunnable. Once the count falls back to zero, finishTask stops the service.
 * onStartCommand must raise the count before any path can call finishTask. Each request then ends
 * with exactly one finishTask call, made either at once on the main thread or from the executor
 * task's finally block. Subclasses can swap the intent in getStartCommandIntent or claim it in
 * handleIntentOnMainThread before it reaches handleIntent.
 */
package com.google.a.a;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base service that counts started requests and runs each accepted intent on one background
 * thread, so requests are processed one at a time in arrival order.
 */
public abstract class EnhancedIntentService extends Service {
    /**
     * Created on the first bind and returned again for every later bind.
     */
    private Binder binder;
    /**
     * The most recent start id, written under lock in onStartCommand.
     */
    private int lastStartId;
    /**
     * Requests started but not yet finished, always changed under lock.
     */
    private int runningTasks = 0;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();

    /**
     * Hook that chooses the intent to process; a null result finishes the request without running
     * it.
     */
    protected Intent getStartCommandIntent(Intent intent) {
        return intent;
    }

    /**
     * Returning true means the intent was handled on the calling thread, so no executor task is
     * queued.
     */
    public boolean handleIntentOnMainThread(Intent intent) {
        return false;
    }

    final void finishTask(Intent intent) {
        // The original intent is passed here because getStartCommandIntent may return a different
        // object.
        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        // The decrement shares a lock with the increment in onStartCommand.
        // stopSelfResult(lastStartId) passes the most recent start id, so a start that arrived
        // later keeps the service running.
        synchronized (lock) {
            runningTasks -= 1;
            // Stop the service once every started request has finished
            if (runningTasks == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }

    /**
     * Runs on the executor thread, one intent at a time.
     */
    public abstract void handleIntent(Intent intent);

    @Override
    public final synchronized IBinder onBind(Intent intent) {
        if (Log.isLoggable("EnhancedIntentService", Log.DEBUG)) {
            Log.d("EnhancedIntentService", "Service received bind request");
        }
        if (binder == null) {
            binder = new ServiceBinder(this);
        }
        return binder;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        int startMode;
        // Record the start id and count the request before any branch can call finishTask().
        // Otherwise the count could reach zero too early.
        synchronized (lock) {
            lastStartId = startId;
            runningTasks++;
        }
        Intent uncompressedIntent = getStartCommandIntent(intent);
        if (uncompressedIntent == null) {
            // finishTask() gets the original intent, not the value returned by
            // getStartCommandIntent().
            finishTask(intent);
            startMode = START_NOT_STICKY;
        } else if (handleIntentOnMainThread(uncompressedIntent)) {
            finishTask(intent);
            startMode = START_NOT_STICKY;
        } else {
            executor.execute(new TaskRunnable(this, uncompressedIntent, intent));
            // Work that was handed off is redelivered if the process dies.
            startMode = START_REDELIVER_INTENT;
        }
        return startMode;
    }
}
