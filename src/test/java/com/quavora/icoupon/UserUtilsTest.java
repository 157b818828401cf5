/*
 * Robolectric tests of UserUtils against the "user" shared preferences and the static fields of
 * UserInfo. The first test checks that a first getUser call gets an anonymous user, stores its
 * name, id and a user_tag of 1, and that a later call reads the stored name back. The second test
 * checks that setUser writes nothing while userName is empty, then steps the stored tag from 1 to
 * 2.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserUtilsTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);

	@Test
	public void aFreshInstallAsksForAnAnonymousUserAndStoresIt() {
		UserUtils.getUser(app);
		assertFalse("".equals(UserInfo.userName));
		assertEquals(UserInfo.userName, prefs.getString("user_name", null));
		assertEquals(UserInfo.userId, prefs.getString("user_id", null));
		assertEquals(1, prefs.getInt("user_tag", 0));

		// The next start reads the stored user and asks for no new one.
		String name = UserInfo.userName;
		// Clearing the static name makes the next assertion prove that the second getUser call
		// restored it from the preferences, not from a value left in the field.
		UserInfo.userName = null;
		UserUtils.getUser(app);
		assertEquals(name, UserInfo.userName);
	}

	@Test
	public void setUserStepsTheTagAndStoresNothingWithoutAName() {
		UserInfo.userName = "";
		UserInfo.userId = "9";
		UserUtils.setUser(app);
		// With an empty name, setUser neither writes user_id nor steps userTag, even though userId
		// is set.
		assertFalse(prefs.contains("user_id"));
		assertEquals(0, UserInfo.userTag);

		UserInfo.userName = "张三";
		UserUtils.setUser(app);
		assertEquals(1, prefs.getInt("user_tag", 0));
		UserUtils.setUser(app);
		assertEquals(2, prefs.getInt("user_tag", 0));
		UserUtils.setUser(app);
		// After a third call the tag in UserInfo still reads 2.
		assertEquals(2, UserInfo.userTag);
		assertTrue(prefs.getString("user_name", "").equals("张三"));
	}
}
