package usi.instrumentation;

/**
 * Settings of the profiling agent. Switch a setting here and rebuild.
 */
public class Configuration {

	public static boolean DEBUG = false;
	public static boolean DEBUG_INSTRUMENTATION_OVERHEAD = false;
	public static boolean DEBUG_INSTRUMENTING_EXCEPTION_EDGES = false;
	public static boolean DEBUG_LOOP_AFTER = false;
	public static boolean DEBUG_LOOP_BEFORE_MERGING = false;
	public static boolean DEBUG_LOOP_FINDER = false;
	public static boolean DEBUG_REMOVE_METHOD_CCT = false;
	public static boolean DEBUG_SPECIAL_INSTRUCTIONS_IN_LOOP = false;
	public static boolean DEBUG_TRAVERSE_PREDESCESSORS = false;

	/** Check the instrumented classes with ASM's CheckClassAdapter */
	public static boolean Verify = false;
	public static boolean LOOP_NESTS = false;

	/** Count iterations and write the profile */
	public static boolean COUNT_COST = true;
	/** Count the sizes of the inputs of loops and recursions */
	public static boolean TRACK_INPUTS = true;
	/** Write the instruction indices of methods and loops */
	public static boolean TRACK_INDEXES = false;
	/** Read the static recursions found by CallGraphBuilder from lib/ */
	public static boolean STATIC_RECURSIONS = false;

	public static boolean ALGORITHM_DETECT = false;
	public static boolean STATIC_ALGORITHM_DETECTION = false;
	public static boolean HYBRID_ALGORITHM_DETECTION = false;

	/** Profile only the thread named THREAD_NAME */
	public static boolean LIMIT_TO_SPECIFIC_THREAD = false;
	public static String THREAD_NAME = "main";

	/** Flush the loop counters to the buffer every 1000 entries */
	public static boolean OPT = false;

	/** Write the control flow graph of classToSee before/after instrumentation */
	public static boolean BUILD_UNINSTRUMENTED_CFG = false;
	public static boolean BUILD_INSTRUMENTED_CFG = false;
	public static String classToSee = "";
}
