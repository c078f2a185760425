/*
 * Checks the role reports sent through createRole, loginRole and upgradeRole. These reports are
 * queued on a worker and land in the per-user role log kept by SdkStubServer. The worker is
 * started by the first init in the JVM and kept across tests by a static flag, and logIn runs
 * before every test. The tests cover ordering, upgrade sent once per level while login goes every
 * time, nothing sent without a user or a full role, delayed retry, and dropping after seven sends.
 * The pending queue is reached by reflection on BXiPuSDK.mRequestEntityList and
 * RequestModel.times.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest extends SdkTestSupport {
	/**
	 * Static, so the flag outlives each per-test instance within one JVM.
	 */
	private static boolean workerStarted;
	private final XiPuSDK sdk = XiPuSDK.getInstance();

	@Before
	public void startWorkerOnceAndLogIn() throws Exception {
		if (!workerStarted) {
			initSdk(); // the game inits once; its request worker serves every later test in this JVM
			workerStarted = true;
		}
		// The superclass @Before resets the server first, so each test registers the same name
		// afresh.
		logIn("hero01");
	}

	/**
	 * Only the level varies, so repeated reports for one role can be compared.
	 */
	private static RoleModel role(String level) {
		return new RoleModel("s1", "一区", "r100", "李逍遥", level, "3", "500");
	}

	@Test
	public void eachReportReachesTheServerWithTheRole() {
		sdk.createRole(game, role("1"));
		sdk.loginRole(game, role("1"));
		sdk.upgradeRole(game, role("2"));
		// Reports arrive in call order: create, login, upgrade.
		await("three reports", () -> server.roles("hero01").size() == 3);
		Map<String, String> created = server.roles("hero01").get(0);
		assertEquals("create_role", created.get("report"));
		// The server records each role field under its own name plus the report type.
		assertEquals(Map.of("report", "create_role", "server_id", "s1", "server_name", "一区", "role_id", "r100",
				"role_name", "李逍遥", "role_level", "1", "vip_level", "3", "remainder", "500"), created);
		assertEquals("role_login", server.roles("hero01").get(1).get("report"));
		assertEquals("role_upgrade", server.roles("hero01").get(2).get("report"));
		assertEquals("2", server.roles("hero01").get(2).get("role_level"));
	}

	@Test
	public void createAndUpgradeSendOncePerLevelWhileLoginSendsEveryTime() throws Exception {
		// Upgrade to 5 twice sends one report, both logins are sent and upgrade to 6 is a new
		// level: 4 in all.
		sdk.upgradeRole(game, role("5"));
		sdk.upgradeRole(game, role("5"));
		sdk.loginRole(game, role("5"));
		sdk.loginRole(game, role("5"));
		sdk.upgradeRole(game, role("6"));
		await("reports", () -> server.roles("hero01").size() >= 4);
		// The sleep gives any extra report time to arrive before counting.
		Thread.sleep(1500);
		assertEquals(4, server.roles("hero01").size());
		assertEquals("role_upgrade", server.roles("hero01").get(0).get("report"));
		assertEquals("6", server.roles("hero01").get(3).get("role_level"));
	}

	@Test
	public void notLoggedInOrIncompleteRoleSendsNothing() throws Exception {
		UserModel user = ParamUtil.getUserModel();
		// With no user, loginRole only shows a toast.
		ParamUtil.setUserModel(null);
		sdk.loginRole(game, role("1"));
		assertEquals(SOCommonUtil.S(game, "xp_tip_user_not_login"), ShadowToast.getTextOfLatestToast());

		ParamUtil.setUserModel(user);
		// With isDebug set, the incomplete-role check below shows its message as a toast.
		ParamUtil.isDebug = true;
		// An empty role name makes the role incomplete.
		sdk.createRole(game, new RoleModel("s1", "一区", "r100", "", "1", "3", "500"));
		assertEquals("createRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1500);
		assertTrue(server.requests("/v1/user/role_login").isEmpty());
		assertTrue(server.requests("/v1/user/create_role").isEmpty());
	}

	@Test
	public void refusedReportGoesToTheBackAndIsSentAgainAfter15s() throws Exception {
		// A 503 refuses create_role, yet the role_login queued after it still goes through, so the
		// refused report moves to the back.
		server.setStatus("/v1/user/create_role", 503);
		sdk.createRole(game, role("9"));
		sdk.loginRole(game, role("9"));
		await("the refused one, then the next", () -> server.roles("hero01").size() == 1);
		long refused = System.currentTimeMillis();
		assertEquals(1, server.requests("/v1/user/create_role").size());
		server.setStatus("/v1/user/create_role", 0);
		assertEquals("role_login", server.roles("hero01").get(0).get("report"));
		assertNull(server.roles("hero01").stream().filter(r -> r.get("report").equals("create_role"))
				.findAny().orElse(null));

		// Real sleeps for up to 20 s are used because the retry is timed by the clock; it must
		// come at least 13 s after the refusal.
		long end = System.currentTimeMillis() + 20000;
		while (server.roles("hero01").size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals("create_role", server.roles("hero01").get(1).get("report"));
		assertTrue(System.currentTimeMillis() - refused >= 13000);
	}

	@Test
	public void reportRefusedSevenTimesIsDroppedAndNoLongerHoldsBackTheRest() throws Exception {
		server.setStatus("/v1/user/create_role", 503);
		sdk.createRole(game, role("12"));
		await("first send", () -> server.requests("/v1/user/create_role").size() == 1);
		// The queue is a static field, hence get(null) below.
		Field list = BXiPuSDK.class.getDeclaredField("mRequestEntityList");
		list.setAccessible(true);
		Field times = RequestModel.class.getDeclaredField("times");
		times.setAccessible(true);
		times.setLong(((List<?>) list.get(null)).get(0), 0); // created long ago: every retry is due
		await("seven sends", () -> server.requests("/v1/user/create_role").size() == 7);
		Thread.sleep(1000); // the seventh refusal has come back
		sdk.loginRole(game, role("12"));
		await("the next report", () -> server.roles("hero01").size() == 1);
		assertEquals("role_login", server.roles("hero01").get(0).get("report"));
		// Still 7: the dropped report is not sent again.
		assertEquals(7, server.requests("/v1/user/create_role").size());
	}
}
