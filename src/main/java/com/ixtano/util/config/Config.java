/*
 * Keeps a private static string, code, initialized to "5" when the class loads.
 */
package com.ixtano.util.config;

public class Config {
	private static String code = "5";
}
