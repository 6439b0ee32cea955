package com.google.a.a;

import android.os.Binder;

/**
 * The Binder that a_2 returns from onBind; it holds the service.
 */
class e extends Binder {
    final a_2 service;

    e(a_2 service) {
        this.service = service;
    }
}
