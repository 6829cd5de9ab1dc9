/*
 * Builds a call graph over a class hierarchy from ASM class trees, and its main drives a whole
 * run. analyze finds, for each invoke instruction, the innermost loop subroutine of its method
 * that contains it, falling back to the method, and records a CallSite there; loops also get call
 * sites from their parent. Targets are resolved by walking superclasses and subclasses in the
 * shared ClassHierarchy. main scans the inputs twice, first to build the hierarchy and then to
 * attach call sites, and hands the result to CallRoutineDumper.
 */
package ch.welsabex.inf.sp.type;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class CallGraphBuilder implements ClassAnalyzer {

	private final ClassHierarchy hierarchy;
	/**
	 * Innermost subroutine for the current instruction, set by getInnerSubroutine or by analyze
	 * when no loop holds the instruction, and read by the dispatch switch right after.
	 */
	private Subroutine innerRoutine;

	public CallGraphBuilder(final ClassHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public void analyze(final String location, final ClassNode classNode) {
		try {
			final ClassType type = hierarchy.getOrCreateClass(classNode.name);
			@SuppressWarnings("unchecked")
			final List<MethodNode> methodNodes = classNode.methods;
			for (final MethodNode methodNode : methodNodes) {
				final Subroutine subroutine = type.getSubroutine(
						methodNode.name, methodNode.desc);
				// Links the method to its directly nested loops, recursively, before any invoke
				// instruction is attributed.
				processLoopCallSite(type, classNode, methodNode, subroutine,
						type.getSubroutines());

				final InsnList instructions = methodNode.instructions;
				for (int i = 0; i < instructions.size(); ++i) {
					final AbstractInsnNode ins = instructions.get(i);
					if (ins instanceof MethodInsnNode) {

						// Sets innerRoutine and inSubroutine only when some loop of this method
						// holds ins; otherwise both keep their old values, which is why the flag
						// is checked and then reset.
						getInnerSubroutine(subroutine, type.getSubroutines(),
								ins);

						if (!inSubroutine) {
							innerRoutine = subroutine;
						}

						// Reset so the next invoke does not inherit this one's loop when it lies
						// outside every loop.
						inSubroutine = false;
						// Opcodes other than these four add no call site; virtual and interface
						// calls share one resolver.
						switch (ins.getOpcode()) {
						case Opcodes.INVOKESTATIC:
							processStaticCallSite(type, innerRoutine,
									(MethodInsnNode) ins);
							break;
						case Opcodes.INVOKESPECIAL:
							processSpecialCallSite(type, innerRoutine,
									(MethodInsnNode) ins);
							break;
						case Opcodes.INVOKEVIRTUAL:
							processVirtualOrInterfaceCallSite(type,
									innerRoutine, (MethodInsnNode) ins);
							break;
						case Opcodes.INVOKEINTERFACE:
							processVirtualOrInterfaceCallSite(type,
									innerRoutine, (MethodInsnNode) ins);
							break;
						}
					}
				}
			}
		} catch (TypeInconsistencyException ex) {
			// A type inconsistency stops the rest of this class's methods; call sites added before
			// it stay in place.
			System.err.println(ex);
		}
	}

	/**
	 * For every non-method subroutine whose parent is method, adds a call site from method to that
	 * loop, then recurses so each nested loop hangs off its enclosing loop.
	 */
	private void processLoopCallSite(ClassType type, ClassNode cn,
			MethodNode mn, Subroutine method, Collection<Subroutine> subroutines) {

		for (Subroutine subroutine : subroutines) {
			if (!subroutine.isMethod()) {
				if (subroutine.getParent().equals(method)) {
					AbstractInsnNode ins = ((Loop) subroutine).getLoopBody()
							.getHeader();

					// The site takes the loop header instruction's opcode, the class as owner, the
					// loop's name and the enclosing method's descriptor; its one possible target
					// is the current class.
					CallSite site = new CallSite(ins.getOpcode(),
							cn.name, subroutine.getName(), mn.desc);
					method.addCallSite(site);
					site.addPossibleTargetClass(type);

					processLoopCallSite(type, cn, mn, subroutine,
							subroutines);
				}
			}
		}
	}

	private boolean inSubroutine = false;
	/**
	 * Stays null unless main receives a first argument ending in "M.txt"; fillSet then adds
	 * slash-separated class names to it.
	 */
	public static HashSet<String> classSet;

	/**
	 * Among subroutines whose parent is method, takes the first loop whose body holds ins, records
	 * it, and recurses into it. Each deeper level overwrites innerRoutine, so the deepest loop
	 * wins.
	 */
	private void getInnerSubroutine(Subroutine method,
			Collection<Subroutine> subroutines, AbstractInsnNode ins) {
		for (Subroutine subroutine : subroutines) {
			if (subroutine.getParent() != null) {
				if (subroutine.getParent().equals(method)) {
					// Any subroutine with a parent is treated as a Loop here.
					if (((Loop) subroutine).getLoopBody().getInstructions()
							.contains(ins)) {
						innerRoutine = subroutine;
						inSubroutine = true;
						getInnerSubroutine(subroutine,
								subroutines, ins);
						break;
					}
				}
			}
		}
	}

	/**
	 * Walks up from type to the first class that declares a method with this name and descriptor.
	 * That class is added as a target only if its version is not abstract, and the search ends
	 * there either way. Example: C extends B extends A, and only A declares m, so C and B are
	 * passed over and A is added.
	 */
	private void resolveTargetInSuperClasses(final CallSite site,
			ClassType type, final String methodName,
			final String methodDescriptor) {
		ClassType c = type;
		ClassType oldC = null;
		while (c != null) {
			Method method = (Method) c.getSubroutine(methodName, methodDescriptor);
			if (method != null) {
				if (!method.isAbstract()) {
					site.addPossibleTargetClass(c);
				}
				return;
			}
			oldC = c;
			c = c.getSuperClass();
			// stop if the superclass refers back to the same type
			if (c != null && c.equals(oldC)) {
				break;
			}
		}
	}

	/**
	 * Depth-first over subtypes: adds type if it declares a concrete version of the method, then
	 * visits each subtype. A subtype equal to type, or one listing type among its own subtypes, is
	 * skipped.
	 */
	private void resolveTargetInSubClasses(final CallSite site,
			final ClassType type, final String methodName,
			final String methodDescriptor) {
		final Method method = (Method) type.getSubroutine(methodName, methodDescriptor);
		if ((method != null) && !method.isAbstract()) {
			site.addPossibleTargetClass(type);
		}
		for (ClassType subType : type.getSubTypes()) {
			if (!type.equals(subType)) {
				if (!subType.getSubTypes().contains(type)) {
					resolveTargetInSubClasses(site, subType, methodName,
							methodDescriptor);
				}
			}
		}
	}

	/** Process INVOKEVIRTUAL or INVOKEINTERFACE opcodes */
	private void processVirtualOrInterfaceCallSite(final ClassType type,
			final Subroutine subroutine, final MethodInsnNode ins) {
		// Dynamic dispatch may reach the inherited implementation or any override below the
		// declared owner, so both directions add targets to one site.
		final CallSite site = new CallSite(ins.getOpcode(), ins.owner,
				ins.name, ins.desc);
		subroutine.addCallSite(site);
		try {
			final ClassType targetClass = hierarchy
					.getOrCreateClass(ins.owner);
			resolveTargetInSuperClasses(site, targetClass, ins.name, ins.desc);
			resolveTargetInSubClasses(site, targetClass, ins.name, ins.desc);
		} catch (TypeInconsistencyException ex) {
			System.err.println("Expecting a class or interface");
		}
	}

	/** Process INVOKESPECIAL opcodes */
	private void processSpecialCallSite(final ClassType type,
			final Subroutine subroutine, final MethodInsnNode ins) {
		// invokespecial does not dispatch dynamically, so only the owner and its superclasses are
		// searched.
		final CallSite site = new CallSite(ins.getOpcode(), ins.owner,
				ins.name, ins.desc);
		subroutine.addCallSite(site);
		try {
			final ClassType targetClass = hierarchy
					.getOrCreateClass(ins.owner);
			resolveTargetInSuperClasses(site, targetClass, ins.name, ins.desc);
		} catch (TypeInconsistencyException ex) {
			System.err.println("Expecting a class or interface");
		}
	}

	/** Process INVOKESTATIC opcodes */
	private void processStaticCallSite(final ClassType type,
			final Subroutine subroutine, final MethodInsnNode ins) {
		final CallSite site = new CallSite(ins.getOpcode(), ins.owner,
				ins.name, ins.desc);
		subroutine.addCallSite(site);
		try {
			final ClassType targetClass = hierarchy
					.getOrCreateClass(ins.owner);
			// Only the named owner is checked; if it does not declare the method itself, the site
			// gets no target.
			Method targetMethod = (Method) targetClass.getSubroutine(ins.name,
					ins.desc);
			if (targetMethod != null) {
				site.addPossibleTargetClass(targetClass);
			}
		} catch (TypeInconsistencyException ex) {
			System.err.println("Expecting a class or interface");
		}
	}

	/**
	 * From index 1 on, rejoins arguments that were split at spaces. A word not ending in .zip,
	 * .jar or .class is joined with the following words up to and including the next one that
	 * does. Example: {"info", "my", "lib.jar"} gives {"info", "my lib.jar"}, with args[2] nulled
	 * and global at 1. Words with no such ending after them stay separate.
	 */
	public static String[] fixArgs(String[] args) {
		int global = 0;
		for (int i = 1; i < args.length; i++) {
			if (!(args[i].endsWith(".zip"))) {
				if (!(args[i].endsWith(".jar"))) {
					if (!(args[i].endsWith(".class"))) {

						StringBuffer sb = new StringBuffer();
						sb.append(args[i]);
						int count = 0;
						for (int j = i + 1; j < args.length; j++) {
							if (!(args[j].endsWith(".zip"))) {
								if (!(args[j].endsWith(".jar"))) {
									if (!(args[j].endsWith(".class"))) {
										count++;
										sb.append(" ");
										sb.append(args[j]);
									} else {
										count++;
										sb.append(" ");
										sb.append(args[j]);

										args[i] = sb.toString();
										// Nulls the merged words so the removal below drops them;
										// i then skips past them.
										Arrays.fill(args, i + 1, j + 1, null);
										i = j;
										global += count;
										break;
									}
								} else {
									count++;
									sb.append(" ");
									sb.append(args[j]);

									args[i] = sb.toString();
									Arrays.fill(args, i + 1, j + 1, null);
									i = j;
									global += count;
									break;
								}
							} else {
								count++;
								sb.append(" ");
								sb.append(args[j]);

								args[i] = sb.toString();
								Arrays.fill(args, i + 1, j + 1, null);
								i = j;
								global += count;
								break;
							}
						}
					}
				}
			}
		}
		List<String> fixed = new ArrayList<String>(Arrays.asList(args));
		fixed.removeAll(Collections.singleton(null));
		// Each merged word adds one to global and leaves one null, so this length fits the list
		// exactly.
		return fixed.toArray(new String[args.length - global]);
	}

	/**
	 * Reads only the first entry under the corpus directory for name whose file name does not
	 * start with '.', and skips '#' lines and blank lines. Each other line is split at tabs. When
	 * the fourth column is "0", the first column, with dots turned into slashes, goes into
	 * classSet.
	 */
	private static void fillSet(String name) throws IOException {

		File file = new File(
				"QualitasCorpus-20100719r/Systems/" + name);
		for (File f : file.listFiles()) {
			if (!f.getName().startsWith(".")) {
				File txt = new File(f + "/metadata/contents.txt");
				BufferedReader br = new BufferedReader(new FileReader(txt));
				String line;
				while ((line = br.readLine()) != null) {
					if (!line.startsWith("#")) {
						if (!line.equals("")) {
							String[] lines = line.split("\t");
							if (lines[3].equals("0")) {

								classSet.add(lines[0].replaceAll("\\.", "/"));

							}
						}
					}

				}
				br.close();
				break;
			}
		}

	}

	/**
	 * args[0] is an info file name and the rest are inputs to scan. Call targets need the complete
	 * hierarchy, so the inputs are scanned twice. The hierarchy builder is removed before the
	 * second pass so it does not run again.
	 */
	public static void main(String[] args) throws IOException {

		// FILTER
		if (args[0].endsWith("M.txt")) {
			classSet = new HashSet<String>();
			fillSet(args[0].substring(0, args[0].lastIndexOf("M.txt")));
		}

		ArchiveScanner scanner = new ArchiveScanner();
		final ClassHierarchyBuilder classHierarchyBuilder = new ClassHierarchyBuilder();
		scanner.addAnalyzer(classHierarchyBuilder);
		// Runs after the M.txt check, which reads the raw args[0], and before scanning, so paths
		// with spaces arrive as single arguments.
		args = fixArgs(args);
		System.out.print(args[0]);// infoFILE
		for (int i = 1; i < args.length; ++i) {
			scanner.scan(args[i]);
		}
		scanner.removeAnalyzer(classHierarchyBuilder);

		CallGraphBuilder callGraphBuilder = new CallGraphBuilder(
				classHierarchyBuilder.getClassHierarchy());
		scanner.addAnalyzer(callGraphBuilder);
		for (int i = 1; i < args.length; i++) {
			scanner.scan(args[i]);
		}
		scanner = null;
		// Drops these references before the dump; the hierarchy stays reachable through
		// classHierarchyBuilder.
		callGraphBuilder = null;

		CallRoutineDumper rdumper = new CallRoutineDumper(args[0]);
		rdumper.constructTree(classHierarchyBuilder.getClassHierarchy());

	}
}
