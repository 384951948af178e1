/*
 * Handler bound to the main looper that holds its owner only through a weak reference, so queued
 * messages do not keep the owner alive. Messages that arrive after the owner has been collected
 * are dropped.
 */
package com.melvotia.plugin.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，弱引用持有者，持有者还在时才交给它处理
 */
public abstract class SafeHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public SafeHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T owner, Message msg);
}
