/*
 * An abstract base for Robolectric tests. It starts a stub HTTP server once per class, clears the
 * activity registry before each test, and offers helpers to start, chain and destroy activities,
 * wait on main-looper work, sign a member in and read text. start keeps each ActivityController in
 * a static map keyed by activity, so destroy works only on activities begun through start or next
 * in the same test. The waiting helpers idle the paused main looper in a loop, because requests
 * run on real threads and post their results back to it.
 */
package com.zenmelia.lanyangdianzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOuterContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in Robolectric against the stub server (stubs/server), reached through the JVM's
 * http proxy setting that the pom gives the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	@BeforeClass
	public static void startServer() throws Exception {
		// The port comes from the stub.port system property, or 18080 if unset.
		stubserver.StubServer.start(Integer.getInteger("stub.port", 18080));
	}

	/** Forgets the last test's activities; tells the ContextImpl shadow which Activity registers receivers in its onCreate. */
	@Before
	public void trackCreatingActivity() {
		// Without this, controllers from an earlier test would stay in the static map.
		controllers.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					public void onActivityPreCreated(Activity a, Bundle b) {
						// Set just before onCreate and cleared just after it, so creating is
						// non-null only while an activity's onCreate runs.
						ShadowOuterContextImpl.creating = a;
					}

					public void onActivityPostCreated(Activity a, Bundle b) {
						ShadowOuterContextImpl.creating = null;
					}

					public void onActivityCreated(Activity a, Bundle b) {
					}

					public void onActivityStarted(Activity a) {
					}

					public void onActivityResumed(Activity a) {
					}

					public void onActivityPaused(Activity a) {
					}

					public void onActivityStopped(Activity a) {
					}

					public void onActivitySaveInstanceState(Activity a, Bundle b) {
					}

					public void onActivityDestroyed(Activity a) {
					}
				});
	}

	/** Runs the main looper until the condition holds (requests run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15-second limit on the wall clock, not on the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs everything posted to the main looper so far; the loop repeats because
			// background threads keep posting.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short real sleep gives the request threads time to move on.
			Thread.sleep(20);
		}
	}

	/** Waits until every request started so far has handed its reply to the screen. */
	public static void settle() throws Exception {
		final boolean[] done = {false};
		// execute uses AsyncTask's serial executor, so this empty task runs after any AsyncTasks
		// queued before it on that executor. Its onPostExecute is posted to the main looper after
		// theirs, so done turns true once those tasks have delivered their results.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		// done is a one-element array so the task and the lambda can share a flag they can change.
		waitFor(() -> done[0]);
	}

	/** Lets the main looper's clock run (delayed posts, countdowns). */
	public static void runFor(long millis) {
		// Moves the looper's clock ahead and runs posts that fall due; e.g. runFor(1000) fires a
		// 500 ms postDelayed.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The running test's started activities, for destroy. */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** Starts an activity as the system would. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible, as a real
		// launch does.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Ends a started activity as the system does once it is left or finished. */
	public static void destroy(Activity a) {
		// An activity not started through start in this test has no controller, so get returns
		// null and this throws.
		controllers.get(a).pause().stop().destroy();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that from asked for, and checks its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity uses up the intent, so a second next for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started from " + from);
		}
		// Only the target class is checked; the app's intent, with its extras, is passed on to
		// start.
		if (!intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return start(cls, intent);
	}

	/** Signs the member in through the server and stores it as the app does. */
	public static User signIn(String phone, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", password);
		map.put("type", "1");
		// Posts on the calling thread and waits for the reply, then parses it as BaseModel<User>
		// and keeps the user on EmptyApplication, as the app does after sign-in.
		String res = HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=user/signin", map);
		BaseModel<User> model = new Gson().fromJson(res, new TypeToken<BaseModel<User>>() {
		}.getType());
		((EmptyApplication) RuntimeEnvironment.getApplication()).setUserData(model.getData());
		return model.getData();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
