/*
 * Keeps both intents because handleIntent takes the rewritten one while finishTask takes the one
 * first delivered. The finally block keeps the service's running count right when handling throws.
 */
package com.google.a.a;

import android.content.Intent;

/**
 * The work that EnhancedIntentService hands its executor: handleIntent(intent), then
 * finishTask(original intent) even when handleIntent throws.
 */
final class TaskRunnable implements Runnable {
    private final EnhancedIntentService service;
    private final Intent intent;
    /**
     * The intent onStartCommand received, before getStartCommandIntent.
     */
    private final Intent originalIntent;

    TaskRunnable(EnhancedIntentService service, Intent intent, Intent originalIntent) {
        this.service = service;
        this.intent = intent;
        this.originalIntent = originalIntent;
    }

    @Override
    public void run() {
        try {
            service.handleIntent(intent);
        } finally {
            service.finishTask(originalIntent);
        }
    }
}
