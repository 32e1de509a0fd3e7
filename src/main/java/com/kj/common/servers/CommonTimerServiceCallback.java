/*
 * Hooks for setup, a timed tick carrying a long value, and exit.
 */
package com.kj.common.servers;

import android.content.Context;

public interface CommonTimerServiceCallback {
	public void init(Context c);

	public void tick(Context c , long time);

	public void exit(Context c);
}
