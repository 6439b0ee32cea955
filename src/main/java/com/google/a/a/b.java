package com.google.a.a;

import android.content.Intent;

/**
 * The work that a_2 hands its executor: a(intent), then d(original intent) even when a() throws.
 */
final class b implements Runnable {
    private final a_2 service;
    private final Intent intent;
    private final Intent originalIntent;

    b(a_2 service, Intent intent, Intent originalIntent) {
        this.service = service;
        this.intent = intent;
        this.originalIntent = originalIntent;
    }

    @Override
    public void run() {
        try {
            service.a(intent);
        } finally {
            service.d(originalIntent);
        }
    }
}
