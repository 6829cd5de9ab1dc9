package usi.instrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Test helper: restarts the agent as for a new run, runs a method of
 * profiled.Subject rewritten by its transformer in a class loader of its
 * own, and runs its exit hook. The test JVM runs with -noverify.
 */
public final class Profile {

	private static Field field(String name) throws Exception {
		Field f = ObjectInstancesCounter.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Forgets the previous run; the next class loaded starts a run of that name. */
	public static void start(String name) throws Exception {
		// Removes the previous run's hook so it does not run again at JVM exit.
		Thread hook = (Thread) field("shutdownHookThread").get(null);
		if (hook != null) {
			Runtime.getRuntime().removeShutdownHook(hook);
		}
		// The next transform starts a new run.
		field("invokeOnce").set(null, true);
		StaticNames.algName = "sdg-indices.txt";
		StaticNames.indName = "instructionIndices.txt";
		ObjectInstancesCounter.fileName = name;
		// The next get on this thread builds a fresh CCT.
		CCT.curCCT.remove();
		CCT.threadMap.clear();
		LoopProfiler.map.clear();
		new File(StaticNames.output).mkdirs();
	}

	public static Object run(String method, int arg) throws Exception {
		// A new loader for each call, so Subject is rewritten again and its static state starts
		// fresh.
		ClassLoader loader = new ClassLoader(Profile.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Classes outside profiled are delegated, so this loader shares them with the
				// test.
				if (!name.startsWith("profiled.")) {
					return super.loadClass(name, resolve);
				}
				// A loader may define a name only once, so a class already loaded is reused.
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					String file = name.replace('.', '/');
					try {
						byte[] bytes = new ObjectInstancesCounter().transform(this, file, null, null,
								read(getParent().getResourceAsStream(file + ".class")));
						c = defineClass(name, bytes, 0, bytes.length);
					} catch (Exception e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return c;
			}
		};
		// The method must be public and static and take an int.
		return loader.loadClass("profiled.Subject").getMethod(method, int.class).invoke(null, arg);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop stops at -1, the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Runs the exit hook of the run now, as the JVM would at its exit. */
	public static void exit() throws Exception {
		Thread hook = (Thread) field("shutdownHookThread").get(null);
		// A run must have loaded a profiled class first. Without a hook, this line throws.
		Runtime.getRuntime().removeShutdownHook(hook);
		hook.run();
		// Cleared so the next start finds no hook to remove.
		field("shutdownHookThread").set(null, null);
	}

	/** The path of an output file of the run of that name. */
	public static String output(String name, String suffix) {
		return StaticNames.output + StaticNames.inputdetectorPrefix + name + suffix;
	}

	/** A program's main, or any call, that may throw. */
	public interface Call {
		void run() throws Exception;
	}

	/** Returns what the call prints on System.out. */
	public static String stdout(Call call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			call.run();
		} finally {
			// Restored even when the call throws.
			System.setOut(out);
		}
		// Decoded with the platform charset.
		return bytes.toString();
	}
}
