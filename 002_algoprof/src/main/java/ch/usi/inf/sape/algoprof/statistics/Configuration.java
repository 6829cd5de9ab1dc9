/*
 * Holds a single global flag that any code may change at run time.
 */
package ch.usi.inf.sape.algoprof.statistics;

public class Configuration {
	public static boolean ENABLE_MANUAL_INSTRUMENTATION = true;
}
