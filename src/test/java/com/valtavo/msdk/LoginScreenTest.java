package com.valtavo.msdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.ui.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends SdkTestSupport {

	private LoginActivity openLogin() {
		XiPuSDK.getInstance().login(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	@Test
	public void loginScreenOpensWithEveryViewBound() throws Exception {
		initSdk();
		LoginActivity login = openLogin();
		for (Field f : LoginActivity.class.getDeclaredFields()) {
			if (View.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				assertNotNull(f.getName(), f.get(login));
			}
		}
		assertNotNull(login.findViewById(SOCommonUtil.getRes4Id(login, "xp_tv_login_title_name")));
	}
}
