/*
 * Robolectric shadow of ContextImpl that routes every registerReceiver overload into the
 * five-argument one. If the creating field names an Activity at registration time, the receiver is
 * wrapped so that onReceive gets that Activity as its context. The forwarders map links each
 * original receiver to its wrapper, so unregisterReceiver with the original removes the wrapper
 * that was registered. The test lifecycle callbacks must set creating before the Activity
 * registers.
 */
package org.robolectric.shadows;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

/**
 * As on a device, a receiver that an Activity registers while it is created gets that Activity in
 * onReceive (Robolectric hands it the sender's context); FinishBroadcast casts it to Activity.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowOuterContextImpl extends ShadowContextImpl {
	/** The Activity in onCreate, set by the tests' lifecycle callbacks. */
	public static Activity creating;
	/**
	 * The map is static and shared by all contexts; entries are added only for wrapped receivers
	 * and removed on unregister.
	 */
	private static final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<>();

	@RealObject
	private Context real;

	private static ShadowInstrumentation instrumentation() {
		return Shadow.extract(ShadowInstrumentation.getInstrumentation());
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The shorter overloads pass a null permission and scheduler and flags 0.
		return registerReceiver(receiver, filter, null, null, 0);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return registerReceiver(receiver, filter, null, null, flags);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
			String permission, Handler scheduler) {
		return registerReceiver(receiver, filter, permission, scheduler, 0);
	}

	@Implementation
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter,
			String permission, Handler scheduler, int flags) {
		// The Activity is captured now, so later changes to creating do not affect this receiver.
		final Activity owner = creating;
		BroadcastReceiver registered = receiver;
		// With no Activity being created, the receiver is registered unwrapped and nothing is
		// recorded.
		if (owner != null && receiver != null) {
			registered = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					receiver.onReceive(owner, intent);
				}
			};
			// Registering the same receiver again replaces its entry, so only the newest wrapper
			// can be found on unregister.
			forwarders.put(receiver, registered);
		}
		return instrumentation().registerReceiver(registered, filter, permission, scheduler, flags, real);
	}

	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver forwarder = forwarders.remove(receiver);
		// The receiver itself is unregistered when it has no wrapper.
		instrumentation().unregisterReceiver(forwarder != null ? forwarder : receiver);
	}
}
