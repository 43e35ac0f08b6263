package com.torlavex.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's getParent() answers from a field of its own; an activity embedded by a
 * LocalActivityManager has its real parent in Activity.mParent. Its finish() does not reach the
 * parent either; on a device an embedded activity's finish() finishes its host (finishFromChild).
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	public Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	protected void finish() {
		super.finish();
		if (getParent() != null) {
			getParent().finishFromChild(realActivity);
		}
	}
}
