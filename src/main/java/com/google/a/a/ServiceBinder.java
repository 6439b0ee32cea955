/*
 * Gives a client that binds direct access to the running service object through its final field.
 */
package com.google.a.a;

import android.os.Binder;

/**
 * The Binder that EnhancedIntentService returns from onBind; it holds the service.
 */
class ServiceBinder extends Binder {
    final EnhancedIntentService service;

    ServiceBinder(EnhancedIntentService service) {
        this.service = service;
    }
}
