/*
 * Delivers posted objects to @Subscribe methods of registered objects. post pushes each event into
 * one shared subject; register subscribes, per annotated method, a stream filtered to the method's
 * parameter type and keeps the disposables under the subscriber; unregister disposes them. A
 * PublishSubject only reaches current subscribers, so events posted before register are not seen.
 * getDefault gives one lazily created bus for the process.
 */
package com.zenvonix.cblib.event.rxbus2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus over an RxJava subject: posted events reach the @Subscribe methods of registered
 * objects whose parameter type fits.
 */
public class RxBus {
    /**
     * Volatile so the double-checked creation in getDefault publishes a fully built bus.
     */
    private static volatile RxBus defaultBus;

    /**
     * Serialized so post may be called from several threads at once.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, List<Disposable>> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (defaultBus == null) {
            synchronized (RxBus.class) {
                if (defaultBus == null) {
                    defaultBus = new RxBus();
                }
            }
        }
        return defaultBus;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void register(final Object subscriber) {
        List<Disposable> disposables = new ArrayList<>();
        // getMethods lists only public methods, inherited ones included.
        for (final Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            // ofType passes events that are instances of the parameter type, so subclasses are
            // delivered too.
            Observable<?> observable = bus.ofType(method.getParameterTypes()[0]);
            // MAIN moves the call to the Android main thread; POSTING calls it on the thread that
            // posted.
            if (subscribe.threadMode() == ThreadMode.MAIN) {
                observable = observable.observeOn(AndroidSchedulers.mainThread());
            }
            disposables.add(observable.subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) throws IllegalAccessException, InvocationTargetException {
                    method.invoke(subscriber, event);
                }
            }));
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        // A subscriber that was never registered gives null here, so unregister does nothing.
        List<Disposable> disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
        }
    }
}
