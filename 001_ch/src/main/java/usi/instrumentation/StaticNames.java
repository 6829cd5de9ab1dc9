/*
 * Shared mutable file-name settings: a library path, two index file names, an output directory,
 * and a prefix chosen at class load from the detection flags.
 */
package usi.instrumentation;

public class StaticNames {

	public static String path = "lib/";
	public static String algName = "sdg-indices.txt";
	public static String indName = "instructionIndices.txt";
	public static String inputdetectorPrefix;
	public static String output;

	static {
		inputdetectorPrefix = "hybrid-";
		output = "output/";
		// STATIC alone gives "static-", neither flag gives "dynamic-", and any case with HYBRID
		// set keeps "hybrid-".
		if (Configuration.STATIC_ALGORITHM_DETECTION && !Configuration.HYBRID_ALGORITHM_DETECTION) {
			inputdetectorPrefix = "static-";
		} else if (!Configuration.STATIC_ALGORITHM_DETECTION && !Configuration.HYBRID_ALGORITHM_DETECTION) {
			inputdetectorPrefix = "dynamic-";
		}
	}

}
