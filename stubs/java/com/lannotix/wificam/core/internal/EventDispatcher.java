// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): the thread that
// hands the camera's events to the listeners added through CameraControl.
package com.lannotix.wificam.core.internal;

import com.lannotix.wificam.customer.EventListener;
import com.lannotix.wificam.customer.exception.IchListenerExistsException;
import com.lannotix.wificam.customer.exception.IchListenerNotExistsException;
import com.lannotix.wificam.customer.type.ICatchEventID;
import com.lannotix.wificam.customer.type.StreamParams;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDispatcher extends Thread {

	private static volatile EventDispatcher current;

	private final Map<ICatchEventID, List<EventListener>> listeners = new EnumMap<>(ICatchEventID.class);
	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
	private volatile boolean stopped;

	public EventDispatcher() {
		super("WificamEventDispatcher");
		setDaemon(true);
		current = this;
	}

	/**
	 * The dispatcher the core sends its events to (the last one made).
	 */
	public static EventDispatcher getCurrent() {
		return current;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public synchronized void addListener(ICatchEventID eventID, EventListener listener) {
		List<EventListener> list = listeners.get(eventID);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(eventID, list);
		}
		if (list.contains(listener)) {
			throw new IchListenerExistsException();
		}
		list.add(listener);
	}

	public synchronized void removeListener(ICatchEventID eventID, EventListener listener) {
		List<EventListener> list = listeners.get(eventID);
		if (list == null || !list.remove(listener)) {
			throw new IchListenerNotExistsException();
		}
	}

	/**
	 * Queues an event; the dispatcher thread delivers it.
	 */
	public void post(ICatchEventID eventID, StreamParams params) {
		events.offer(new Object[]{eventID, params});
	}

	@Override
	public void run() {
		while (!stopped) {
			Object[] event;
			try {
				event = events.take();
			} catch (InterruptedException e) {
				return;
			}
			List<EventListener> targets;
			synchronized (this) {
				List<EventListener> list = listeners.get((ICatchEventID) event[0]);
				targets = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
			}
			for (EventListener listener : targets) {
				listener.onEvent((StreamParams) event[1]);
			}
		}
	}
}
