/*
 * Holds the permission string declared for the push service component.
 */
package com.torlavex.courier;

public final class Manifest {
	public static final class permission {
		public static final String courier = "getui.permission.GetuiService.com.dreaming.courier";
	}
}
