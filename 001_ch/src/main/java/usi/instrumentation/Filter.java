package usi.instrumentation;

/**
 * Decides which classes the agent instruments: not those of the JDK, nor
 * the profiler's own classes and the libraries it uses.
 */
public class Filter {

	private static final String[] EXCLUDED = { "java/", "javax/", "jdk/", "sun/", "com/sun/", "usi/",
			"ch/welsabex/", "ch/usi/inf/sape/graph/", "org/objectweb/" };

	public static boolean eligible(String className) {
		if (className == null) {
			return false;
		}
		for (String prefix : EXCLUDED) {
			if (className.startsWith(prefix)) {
				return false;
			}
		}
		return true;
	}
}
