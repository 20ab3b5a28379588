/*
 * Relays callbacks to the held d: messages through a static accessor, channel events as message 3
 * on n, and exceptions logged before b() runs.
 */
package com.igexin.b.a.b.a.a;

class g implements com.igexin.b.a.b.a.a.a.c {
	final d a;

	g(d handler) {
		this.a = handler;
	}

	@Override
	public void a(k msg) {
		d.access$3100(this.a, msg);
	}

	@Override
	public void a(com.igexin.b.a.b.e channel) {
		this.a.n.sendEmptyMessage(3);
	}

	@Override
	public void a(Exception e) {
		com.igexin.b.a.c.a.b("S-SM|w ex = " + e.toString());
		this.a.b();
	}
}
