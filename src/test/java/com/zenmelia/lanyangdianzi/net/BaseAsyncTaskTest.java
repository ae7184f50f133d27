/*
 * Checks how BaseAsyncTask reports a request that gets no reply. The Probe activity only records
 * what the task passes to onSuccess or onFail. The test forces the failure by pointing
 * http.proxyPort at port 1 before sending a login request.
 */
package com.zenmelia.lanyangdianzi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class BaseAsyncTaskTest extends AppRun {

	/** A screen that only keeps what the task hands back. */
	public static class Probe extends BaseInteractActivity {
		BaseModel success, fail;

		public Probe() {
			super(R.layout.act_splash, false);
		}

		@Override
		public void onSuccess(BaseModel result) {
			success = result;
		}

		@Override
		public void onFail(BaseModel result) {
			fail = result;
		}

		/**
		 * These hooks are left empty so the Probe loads and shows nothing of its own.
		 */
		protected void findView() {
		}

		protected void getData() {
		}

		protected void refreshView() {
		}
	}

	private Probe signIn(String password) throws Exception {
		final Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", "13800000002");
		map.put("password", password);
		map.put("type", "1");
		new BaseAsyncTask<User>(probe, new TypeToken<BaseModel<User>>() {
		}.getType(), InterfaceFinals.INF_LOGIN, false).execute(map);
		// The task finishes away from the test thread, so polling until either field is set is the
		// only sign that it ended.
		waitFor(() -> probe.success != null || probe.fail != null);
		return probe;
	}

	@Test
	public void requestWithoutReplyFailsWithTheNetworkText() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes the connection fail. The task must then report a non-zero error code with
		// the err_io text and never call onSuccess.
		System.setProperty("http.proxyPort", "1");
		try {
			Probe probe = signIn("654321");
			assertNull(probe.success);
			assertTrue(probe.fail.getError_code() != 0);
			assertEquals(probe.getString(R.string.err_io), probe.fail.getError_desc());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
