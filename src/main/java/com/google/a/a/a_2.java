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
public abstract class a_2 extends Service {
    private Binder b;
    private int d;
    private int e = 0;
    final ExecutorService a = Executors.newSingleThreadExecutor();
    private final Object c = new Object();

    protected Intent b(Intent intent) {
        return intent;
    }

    public boolean c(Intent intent) {
        return false;
    }

    final void d(Intent intent) {
        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        // The decrement shares a lock with the increment in onStartCommand. stopSelfResult(d)
        // passes the most recent start id, so a start that arrived later keeps the service
        // running.
        synchronized (c) {
            e -= 1;
            // Stop the service once every started request has finished
            if (e == 0) {
                stopSelfResult(d);
            }
        }
    }

    public abstract void a(Intent intent);

    @Override
    public final synchronized IBinder onBind(Intent intent) {
        if (Log.isLoggable("EnhancedIntentService", 3)) {
            Log.d("EnhancedIntentService", "Service received bind request");
        }
        if (b == null) {
            b = new e(this);
        }
        return b;
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int startId) {
        int startMode;
        // Record the start id and count the request before any branch can call d(). Otherwise the
        // count could reach zero too early.
        synchronized (c) {
            d = startId;
            e++;
        }
        Intent uncompressedIntent = b(intent);
        if (uncompressedIntent == null) {
            // d() gets the original intent, not the value returned by b().
            d(intent);
            // 2 is START_NOT_STICKY. 3 below is START_REDELIVER_INTENT, so work that was handed
            // off is redelivered if the process dies.
            startMode = 2;
        } else if (c(uncompressedIntent)) {
            d(intent);
            startMode = 2;
        } else {
            a.execute(new b(this, uncompressedIntent, intent));
            startMode = 3;
        }
        return startMode;
    }
}
