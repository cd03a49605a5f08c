/*
 * Checks that the Q1 SDK's logs reach the StubServer: the start log on init, a role log from
 * Q1SDKLoginInfo, game-state logs, and a debug start log. For the debug log, the Q1_DEBUG metadata
 * is set and SetDebug(true) is called, and the log's sign must use the debug key. Before each step
 * the test counts the requests on a path, then sent and find look only at requests newer than that
 * count.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.q1.Servers.util.ServerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Role log, game state logs, and the start log that SetDebug sends signed with the debug key. */
@RunWith(RobolectricTestRunner.class)
public class Q1LogTest {

	/** The first request on the path after the first `after` ones whose field has that value. */
	private static Map<String, String> sent(String path, int after, String field, String value) throws Exception {
		// Polls until a match appears, then runs find again to return it. waitFor returns silently
		// on timeout, so the result is null if nothing matched.
		Q1Host.waitFor(() -> find(path, after, field, value) != null);
		return find(path, after, field, value);
	}

	private static Map<String, String> find(String path, int after, String field, String value) {
		List<Map<String, String>> got = Q1Host.server.requests(path);
		// subList skips the first `after` requests. An `after` larger than the list size makes
		// subList throw.
		for (Map<String, String> r : got.subList(after, got.size())) {
			if (value.equals(r.get(field))) return r;
		}
		return null;
	}

	@Test
	public void roleStateAndDebugLogsReachTheServer() throws Exception {
		int states = Q1Host.server().requests("/StartLog").size();
		Q1Host.startGame(new Q1Host.Recorder());
		sent("/StartLog", states, "state", "start");
		Q1PlatformSDK sdk = Q1PlatformSDK.getInstance();
		int roles = Q1Host.server.requests("/LoginLog").size();
		sdk.Q1SDKLoginInfo("r1", "勇者", "10");
		Map<String, String> role = sent("/LoginLog", roles, "roleid", "r1");
		// The three fields are joined with | so one assert checks role name, level and game id
		// 1001 together.
		assertEquals("勇者|10|1001", role.get("rolename") + "|" + role.get("rolelevel") + "|" + role.get("gameid"));

		states = Q1Host.server.requests("/StartLog").size();
		sdk.Q1GameState(Q1GameStateKeys.onResume);
		sdk.Q1GameState(Q1GameStateKeys.onStop);
		sdk.Q1GameState(Q1GameStateKeys.onPause);
		assertEquals(sdk.GetUUID(), sent("/StartLog", states, "state", "onResume").get("uuid"));
		sent("/StartLog", states, "state", "onPause");
		// By the time the onPause log has arrived, there must be no onStop log. find runs once
		// here, with no waiting.
		assertNull(find("/StartLog", states, "state", "onStop"));
		states = Q1Host.server.requests("/StartLog").size();

		// Q1_DEBUG is written into the package's metadata before SetDebug(true), and GetAppKey
		// must then return that value.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("Q1_DEBUG", "q1debugkey");
		try {
			sdk.SetDebug(true);
			assertEquals("q1debugkey", sdk.GetAppKey());
			Map<String, String> start = sent("/StartLog", states, "state", "start");
			// The sign is the MD5 of the game id 1001, the UUID, the state, the request's own time
			// and the debug key, joined in that order.
			assertEquals(ServerUtil.md5("1001" + sdk.GetUUID() + "start" + start.get("time") + "q1debugkey"), start.get("sign"));
		} finally {
			// Debug is switched off even when an assert fails, so later tests in the same sandbox
			// use the normal key.
			sdk.SetDebug(false);
		}
	}
}
