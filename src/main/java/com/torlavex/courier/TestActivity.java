/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlavex.courier;

public class TestActivity {
}
