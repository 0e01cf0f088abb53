/*
 * Checks WalkthroughActivity's two starts. With nobody signed in it shows four pages, an indicator
 * and a login button whose click starts LoadingMapActivity and finishes the walkthrough. With a
 * signed-in Parse user it starts LoadingMapActivity straight away and never gives the pager an
 * adapter.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.view.View;

import com.caldazo.lio.jazzy.JazzyViewPager;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalkthroughActivityTest {

	@After
	public void signOut() {
		// Logs out so the Parse user of the second test doesn't carry over into later ones.
		ParseUser.logOut();
	}

	@Test
	public void withoutUserShowsFourPagesIndicatorAndLogin() {
		// No backend is started, since this path only starts the next activity.
		WalkthroughActivity activity = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();

		JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.walkthrough_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.indicator).isShown());
		View login = activity.findViewById(R.id.button_facebook_login);
		assertTrue(login.isShown());
		assertNull(shadowOf(activity).getNextStartedActivity());

		login.performClick();
		assertEquals(LoadingMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withSignedInUserStartsLoadingMap() throws Exception {
		StubBackend backend = StubBackend.start(TestSupport.sampleData());
		try {
			// This walkthrough only supplies the activity that the login call needs.
			WalkthroughActivity host = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
			final ParseUser[] signedIn = new ParseUser[1];
			ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), host, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException e) {
					signedIn[0] = user;
				}
			});
			TestSupport.waitFor("sign-in", () -> signedIn[0] != null);

			// A second walkthrough built after sign-in. This is the one that must redirect, so its
			// pager stays without an adapter.
			WalkthroughActivity activity = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoadingMapActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(null, ((JazzyViewPager) activity.findViewById(R.id.walkthrough_pager)).getAdapter());
		} finally {
			// Stops the backend even when an assertion fails.
			backend.stop();
		}
	}
}
