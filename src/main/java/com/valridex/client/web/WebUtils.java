/*
 * Final class with no members, so it holds and does nothing.
 */
package com.valridex.client.web;

public final class WebUtils {
}
