/*
 * Java agent that registers one class-file transformer at startup and, on the first class it sees,
 * installs a shutdown hook and loads precomputed forests. Each class accepted by Filter is passed
 * first through InlineJSR and then through InstrumentClass, and the result replaces the loaded
 * bytes; other classes keep their bytes. At JVM exit the hook closes the tracker when enabled,
 * flushes buffers, serializes per-thread CCT data, and writes iteration distribution, step and
 * tree files built from the recursion and loop buffer files. The agent argument, kept in fileName,
 * prefixes the input and output file names built here.
 */
package usi.instrumentation;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import usi.instrumentation.deserializer.FieldForestDeserializer;
import usi.instrumentation.deserializer.RecursionForestDeserializer;
import usi.instrumentation.deserializer.StaticAlgorithmDetector;
import usi.instrumentation.dumper.AbstractWriter;
import usi.instrumentation.dumper.IterativeData;
import usi.instrumentation.tracker.AbstractSerializer;
import usi.instrumentation.tracker.BytecodeInstructionTracker;
import usi.instrumentation.tree.IterationTree;
import usi.instrumentation.tree.TreeIR;

public class ObjectInstancesCounter implements ClassFileTransformer {

	/**
	 * Instruments .class files.
	 */
	private InstrumentClass currentInst = InstrumentClass.ic;
	private InlineJSR inlineJSR = InlineJSR.ic;

	public static String fileName;

	/**
	 * premain runs before the application's main method when the JVM starts with this agent; if no
	 * argument is given, agentArgs is null and the names built below contain the text "null".
	 */
	public static void premain(String agentArgs, Instrumentation inst) {
		fileName = agentArgs;
		inst.addTransformer(new ObjectInstancesCounter());
	}

	/**
	 * Shutdown hook that flushes the collected buffers and writes the
	 * profiling output files.
	 */

	private static class FileWritter implements Runnable {
		private String name;

		public FileWritter(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			// This runs first, so the tracker is closed before any buffer is flushed or any file
			// is written.
			if (Configuration.DEBUG || Configuration.TRACK_INDEXES) {
				BytecodeInstructionTracker.close();
			}		
			// The returned instance is discarded; the call is made only when algorithm detection
			// is on in static or hybrid mode.
			if (Configuration.ALGORITHM_DETECT
					&& (Configuration.STATIC_ALGORITHM_DETECTION || Configuration.HYBRID_ALGORITHM_DETECTION)) {
				StaticAlgorithmDetector.getInstance();
			}

			// Both flushes run before the .buf files are read below.
			BufferFlusher.finish();
			BufferFlusher.flushRecursion();

			// i numbers the serialized trees 0, 1, 2 in map iteration order and advances only when
			// COUNT_COST is set, so with it off this loop does nothing.
			int i = 0;
			for (CCT cur : CCT.threadMap.values()) {
				if (Configuration.COUNT_COST) {
					AbstractSerializer.serialize(cur, String.valueOf(i));
					i++;
				}
			}

			// The two buffer files are read twice into new writers with different flags: false
			// feeds -iterDistribution.txt and true feeds -iterStep.txt. For example, with agent
			// argument "run" and the default hybrid prefix, the first output is
			// output/hybrid-run-iterDistribution.txt.
			AbstractWriter writer = new AbstractWriter();
			writer.read(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-rec-buffer.buf", false);
			writer.read(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-loop-buffer.buf", false);
			writer.flush(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-iterDistribution.txt");

			writer = new AbstractWriter();
			writer.read(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-rec-buffer.buf", true);
			writer.read(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-loop-buffer.buf", true);
			writer.flush(StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
					+ "-iterStep.txt");

			IterativeData.readData(new String[] {
					StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName + "-rec-buffer.buf",
					StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName + "-loop-buffer.buf"});


			// One IterationTree walks every per-thread CCT, and all walks get the same output base
			// name.
			TreeIR tree = new IterationTree();
			for (CCT cur : CCT.threadMap.values()) {
				tree.DFS(cur, StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName
						+ "-iterationTree");
			}

		}
	}

	private static Thread shutdownHookThread;
	private static Thread dumper;

	/** one-time initialization flag */
	private static boolean invokeOnce = true;
	private static FileWritter fw;

	/**
	 * Executed on every class file loaded. Classes not accepted by
	 * {@link Filter} are returned unchanged.
	 */
	@Override
	public synchronized byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
			ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {

		if (Configuration.DEBUG || Configuration.DEBUG_INSTRUMENTATION_OVERHEAD)
			System.out.println("starting " + className);
		// start is taken before the one-time setup, so the time reported for the first class
		// includes that setup.
		long start = System.currentTimeMillis();
		// This setup runs only on the first transform call; transform is synchronized and premain
		// creates a single instance, so two loaders cannot both see invokeOnce as true.
		if (invokeOnce) {
			// Prefixes both index file names with the agent argument, for example "run" gives
			// run-sdg-indices.txt; running it twice would add the prefix twice, which the flag
			// prevents.
			StaticNames.algName = fileName + "-" + StaticNames.algName;
			StaticNames.indName = fileName + "-" + StaticNames.indName;
			fw = new FileWritter(fileName);

			shutdownHookThread = new Thread(fw);
			// The hook runs FileWritter at JVM exit, so the output files are written on normal
			// exit or a handled termination signal, but not when the JVM is halted or killed
			// forcibly.
			Runtime.getRuntime().addShutdownHook(shutdownHookThread);

			invokeOnce = false;

			// Both deserializers fill static maps in their constructors, and the objects created
			// here are discarded.
			if (Configuration.STATIC_RECURSIONS) {
				new RecursionForestDeserializer(StaticNames.path, fileName);
			}
			if (Configuration.TRACK_INPUTS) {
				new FieldForestDeserializer(StaticNames.path, fileName);
				new FieldProfiler();
			}

		}

		if (Filter.eligible(className)) {

			// JSR inlining comes first, and InstrumentClass receives its output bytes rather than
			// the original buffer.
			byte[] inlinedJSRBytes = inlineJSR.instrument(className, classfileBuffer, loader);

			byte[] instrumentedClass = currentInst.instrument(className, inlinedJSRBytes, loader);

			if (Configuration.DEBUG || Configuration.DEBUG_INSTRUMENTATION_OVERHEAD)
				System.out.println("class: " + className + " took " + (System.currentTimeMillis() - start) + "ms");

			return instrumentedClass;
		} else {

			if (Configuration.DEBUG || Configuration.DEBUG_INSTRUMENTATION_OVERHEAD)
				System.out.println("class: " + className + " is FILTERED but took "
						+ (System.currentTimeMillis() - start) + "ms");

			// Filtered classes keep the exact bytes they were loaded with.
			return classfileBuffer;
		}

	}

}
