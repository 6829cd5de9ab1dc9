/*
 * Rewrites class bytecode with ASM so that, at run time, methods report entry and exit to CCT,
 * selected field, array and allocation accesses to FieldProfiler, and loop entries, iterations and
 * exits to LoopProfiler. instrument parses the bytes into a ClassNode and walks each concrete
 * method. For each one it first inserts the calling-context and field hooks, then gets the
 * method's loops from BBlockExtractor and LoopBuilder and hands them to LoopInstrumenter. The
 * class and method being rewritten live in the fields cn and mn, which every helper reads, so
 * helpers act on whatever method instrument has currently assigned. The result is written with
 * ClassWriter(0), which recomputes nothing, so helpers raise maxStack, and often maxLocals, by
 * hand for what they insert.
 */
package usi.instrumentation;

import ch.welsabex.inf.sp.cfg.Block;
import ch.welsabex.inf.sp.cfg.ControlFlowGraphExtractor;
import ch.welsabex.inf.sp.cfg.InstructionPointer;
import ch.welsabex.inf.sp.cfg.Loop;
import ch.welsabex.inf.sp.collections.CollectionFilter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

import usi.instrumentation.deserializer.FieldForestDeserializer;
import usi.instrumentation.deserializer.RecursionForestDeserializer;
import usi.instrumentation.tracker.BytecodeInstructionTracker;

/**
 * Implements Opcodes so constants such as GETFIELD and ACC_INTERFACE can be used unqualified.
 */
public class InstrumentClass implements Opcodes {

	/**
	 * Class being rewritten; replaced at the start of each instrument call and read by every
	 * helper.
	 */
	private ClassNode cn;
	/**
	 * Method being rewritten; assigned in instrument's method loop before any helper runs on it.
	 */
	private MethodNode mn;
	/**
	 * Method id counter shared by every class instrumented in this JVM; when LOOP_NESTS is off,
	 * each instrumented method takes the current value, Table.table maps it to owner/name/desc,
	 * and the counter is then incremented.
	 */
	private static int counter = 0;
	/**
	 * Sole instance; the constructor is private, so callers reach instrument through this field.
	 */
	public static InstrumentClass ic = new InstrumentClass();
	/**
	 * Scratch set filled by addBlockToLoop; getAllBlocksOfLoop replaces it for each loop and
	 * copies it out.
	 */
	private Set<Block> allBlocksOfTheLoop;

	private InstrumentClass() {

	};

	/**
	 * Returns the rewritten bytes, or classBytes unchanged for interfaces or when any exception is
	 * thrown while rewriting; the class name used throughout comes from the parsed node.
	 */
	public synchronized byte[] instrument(String className, byte[] classBytes,
			ClassLoader loader) {

		boolean somethingIsChanged = true;
		cn = new ClassNode();
		try {

			// Parsing with no reader options keeps debug info and any stack map frames in the
			// tree.
			ClassReader cr = new ClassReader(classBytes);

			cr.accept(cn, 0);
			// Interfaces are returned as they are; none of their methods is visited.
			if ((cn.access & ACC_INTERFACE) > 0) {
				return classBytes;

			}

			// For the one class named by classToSee, its control flow graph is dumped before any
			// change, from a separate parse of the original bytes.
			if ((Configuration.DEBUG || Configuration.BUILD_UNINSTRUMENTED_CFG)
					&& Configuration.classToSee.equals(cn.name)) {

				try {
					ClassNode cni = new ClassNode();
					ClassReader cri = new ClassReader(classBytes);
					cri.accept(cni, 0);

					// File name example: output dir plus a/b/C with slashes turned into
					// underscores gives a_b_C_uninstrumented_graph.dot.
					BufferedWriter bf = new BufferedWriter(new FileWriter(
							new File(StaticNames.output
									+ cni.name.replaceAll("/", "_")
									+ "_uninstrumented_graph.dot")));
					new ControlFlowGraphExtractor().build(cni, bf);
					System.out.println("thread cfg uninstrumented finished "
							+ cni.name);
				} catch (IOException e) {
					System.err
							.println("Couldn't build CFG due to IO exception");
					e.printStackTrace();
				}
			}
			// Each method is changed in place inside cn, and the helpers reach it through mn.
			Iterator<MethodNode> methodList = cn.methods.iterator();

			while (methodList.hasNext()) {

				mn = methodList.next();

				// abstract and native methods and static initializers are not instrumented
				if ((mn.access & ACC_ABSTRACT) > 0
						|| (mn.access & ACC_NATIVE) > 0
						|| mn.name.contains("clinit")) {
					continue;
				}
				if (Configuration.DEBUG) {
					System.out.println(cn.name + "/" + mn.name + "/" + mn.desc
							+ " " + counter);
				}
				// With LOOP_NESTS off, the method gets an id, CCT entry and exit calls and
				// optionally field tracking; with it on, only the loop instrumentation below runs.
				if (!Configuration.LOOP_NESTS) {
					// Order matters: with counter 5 the entry call pushes "5", counter becomes 6,
					// and collectEndCallingContext, which uses counter-1, pushes "5" and "ex-5" at
					// the exits, so the increment must stay between the two calls.
					Table.table.put(new Integer(counter), cn.name + "/"
							+ mn.name + "/" + mn.desc);
					collectCallingContext();
					counter++;
					collectEndCallingContext();

					// These run before block extraction, so the loop analysis below sees the
					// inserted tracking calls as ordinary instructions of the method.
					if (Configuration.TRACK_INPUTS) {
						instrumentGetfields();
						instrumentPutfields();
						instrumentNews();
					}
				}
				// Blocks are extracted from the already modified method, so loop boundaries
				// include the CCT and tracking calls inserted above.
				BBlockExtractor bb = new BBlockExtractor();
				// When index tracking is on and the recursion data holds this method's
				// owner/name/desc key, its blocks are handed to the tracker under that key.
				if (Configuration.TRACK_INDEXES
						&& RecursionForestDeserializer.dataStructure
								.containsKey(cn.name + "/" + mn.name + "/"
										+ mn.desc)) {
					BytecodeInstructionTracker.writeIndexes(cn.name + "/"
							+ mn.name + "/" + mn.desc,
							bb.produceBlocksForMethod(mn, cn));
				}
				// loops maps each back-edge tail block to its header block; getAllBlocksOfLoop
				// turns every entry into the list of blocks in that loop's body, and LoopBuilder
				// uses both to build Loop records.
				Map<Block, Block> loops = bb.disassembleMethod(mn, cn);
				List[] allB = getAllBlocksOfLoop(bb, loops);
				List<Loop> iterations = new LoopBuilder(loops, mn, cn, bb, allB)
						.build();

				if (Configuration.DEBUG || Configuration.DEBUG_LOOP_FINDER) {
					for (Loop loop : iterations) {
						String instrToHeader = "", instrOutLoop = "";

						for (AbstractInsnNode node : loop.instructionsPointingToHeader) {
							instrToHeader += " " + OpcodeReader.giveName(node);
						}
						for (AbstractInsnNode node : loop.instructionsPointingOutOfTheLoop
								.keySet()) {
							instrOutLoop += " " + OpcodeReader.giveName(node);
						}
						System.out
								.println("method has following loops: "
										+ cn.name
										+ "."
										+ mn.name
										+ ""
										+ mn.desc
										+ " header is "
										+ OpcodeReader.giveName(loop.header)
										+ loop.numbers[0]
										+ "-"
										+ loop.numbers[1]
										+ " instruction pointing to header "
										+ instrToHeader
										+ " instructions pointing out of the loop "
										+ instrOutLoop);
					}
				}
				// Loops are instrumented only when some were found and the method name does not
				// contain harnesss.
				if (iterations.size() > 0 && !(mn.name.contains("harnesss"))) {

					new LoopInstrumenter(cn, mn, iterations).instrumentLoop();

				}

			}
			// Same dump as above but of the modified class, serialized here on its own; the
			// returned bytes are produced again below.
			if ((Configuration.DEBUG || Configuration.BUILD_INSTRUMENTED_CFG)
					&& Configuration.classToSee.equals(cn.name)) {

				byte[] nb = null;
				if (somethingIsChanged) {
					ClassWriter cw = new ClassWriter(0);
					cn.accept(cw);
					nb = cw.toByteArray();
				} else {
					System.out.println("passed " + cn.name);
					nb = classBytes;
				}
				try {
					ClassNode cni = new ClassNode();
					ClassReader cri = new ClassReader(nb);
					cri.accept(cni, 0);

					BufferedWriter bf = new BufferedWriter(new FileWriter(
							new File(StaticNames.output
									+ cni.name.replaceAll("/", "_")
									+ "_graph.dot")));
					new ControlFlowGraphExtractor().build(cni, bf);
					System.out.println("thread cfg instrumented finished "
							+ cni.name);
				} catch (IOException e) {
					System.err
							.println("Couldn't build CFG due to IO exception");
					e.printStackTrace();
				}
			}
			// ClassWriter(0) computes neither max sizes nor frames, which is why every helper
			// maintains maxStack and maxLocals itself.
			if (somethingIsChanged) {
				ClassWriter cw = new ClassWriter(0);
				// With Verify on, the output goes through CheckClassAdapter and the bytes are
				// verified, with findings printed to standard output; an exception thrown by the
				// adapter while visiting reaches the catch below, and the original bytes are
				// returned.
				if (Configuration.Verify) {
					ClassVisitor cv = new CheckClassAdapter(cw);
					cn.accept(cv);
					CheckClassAdapter.verify(
							new ClassReader(cw.toByteArray()), false,
							new PrintWriter(System.out));
				} else {
					cn.accept(cw);
				}
				return cw.toByteArray();
			} else {
				return classBytes;
			}
		} catch (Exception e) {
			// Any failure returns the input bytes, but ids already taken by this class's earlier
			// methods stay taken in counter and Table.table.
			System.err.println("InstrumentClass failed");
			System.err.println("should never happen, instrument class fails");
			e.printStackTrace();
			return classBytes;
		}
	}

	/**
	 * Adds to allBlocksOfTheLoop every block from which currentBlock is reached backwards through
	 * predecessors without passing header. Recursion stops at header and at blocks already in the
	 * set, so each block is expanded at most once even with inner cycles. pred must hold an entry
	 * for each block met before the header. Example: for H→A→T→H, starting at T with {T} gives {T,
	 * A, H}.
	 */
	private Block addBlockToLoop(Block currentBlock, Block header,
			Map<Block, List<Block>> pred) {

		if (currentBlock.equals(header)) {
			allBlocksOfTheLoop.add(header);
			return header;
		} else {
			for (Block b : pred.get(currentBlock)) {
				if (!allBlocksOfTheLoop.contains(b)) {
					allBlocksOfTheLoop.add(b);
					addBlockToLoop(b, header, pred);
				}

			}
			return currentBlock;

		}
	}

	/**
	 * Builds one body list per back edge in loops, in the key set's iteration order; the array
	 * length equals the number of map entries, since values() has one element per key.
	 */
	private List<Block>[] getAllBlocksOfLoop(BBlockExtractor bb,
			Map<Block, Block> loops) {

		List[] all = new List[loops.values().size()];
		Map<Block, List<Block>> pred = bb.predescessors;
		int i = 0;

		for (Block tail : loops.keySet()) {

			Block header = loops.get(tail);
			// A fresh set per loop keeps bodies apart; the tail is seeded because addBlockToLoop
			// adds only predecessors, plus its start block only when that is the header.
			allBlocksOfTheLoop = new HashSet<Block>();
			allBlocksOfTheLoop.add(tail);
			addBlockToLoop(tail, header, pred);
			all[i] = new ArrayList<Block>(allBlocksOfTheLoop);
			i++;
		}
		if (Configuration.DEBUG || Configuration.DEBUG_TRAVERSE_PREDESCESSORS) {
			int count = 0;
			// Prints in the same key-set order used to fill all, so all[count] belongs to the tail
			// printed with it.
			for (Block block : loops.keySet()) {
				System.out.print("For tail " + block.getInstructions("")
						+ " predescesssors are: ");
				for (Object pr : all[count]) {
					System.out.print(((Block) pr).getInstructions("") + ", ");
				}
				System.out.println();
				count++;
			}
			return all;
		}
		return all;
	}

	/**
	 * Inserts CCT.removeFromCCT before every return opcode and every ATHROW of mn, using id
	 * counter-1, so it must run after collectCallingContext and the counter increment.
	 */
	private void collectEndCallingContext() {
		for (int i = 0; i < mn.instructions.size(); i++) {
			AbstractInsnNode currentInstr = mn.instructions.get(i);

			if (currentInstr instanceof InsnNode) {
				// return instructions (IRETURN..RETURN)
				if (((InsnNode) currentInstr).getOpcode() >= IRETURN
						&& ((InsnNode) currentInstr).getOpcode() <= RETURN) {
					// Two nodes go before the instruction and push it two places on; the two i++
					// keep i on it so the loop's own i++ steps past. For example, a RETURN at
					// index 7 ends at 9, and the next pass reads 10. A throw pushes "ex-" plus the
					// id instead, so exceptional exits carry a different string.
					mn.instructions.insertBefore(currentInstr, new LdcInsnNode(
							(counter - 1) + ""));
					mn.maxStack++;
					i++;
					mn.instructions.insertBefore(currentInstr,
							new MethodInsnNode(INVOKESTATIC,
									"usi/instrumentation/CCT",
									"removeFromCCT", "(Ljava/lang/String;)V"));
					mn.maxStack++;
					i++;
				} else if (((InsnNode) currentInstr).getOpcode() == ATHROW) {// throw
																			// statement
					mn.instructions.insertBefore(currentInstr, new LdcInsnNode(
							"ex-" + (counter - 1)));
					mn.maxStack++;
					i++;
					mn.instructions.insertBefore(currentInstr,
							new MethodInsnNode(INVOKESTATIC,
									"usi/instrumentation/CCT",
									"removeFromCCT", "(Ljava/lang/String;)V"));
					mn.maxStack++;
					i++;
				}
			}
		}
		if (Configuration.DEBUG || Configuration.DEBUG_REMOVE_METHOD_CCT) {
			System.out.println("DEBUG exit " + cn.name + "." + mn.name);
		}

	}

	private void instrumentCallSites() {

		List<MethodInsnNode> list = new ArrayList<MethodInsnNode>();
		for (int i = 0; i < mn.instructions.size(); i++) {
			AbstractInsnNode currentInstr = mn.instructions.get(i);

			if (currentInstr instanceof MethodInsnNode) {
				if (Filter.eligible(((MethodInsnNode) currentInstr).owner)
						|| (((MethodInsnNode) currentInstr).owner
								.contains("Class") && ((MethodInsnNode) currentInstr).name
								.contains("newInstance"))) {
					mn.instructions.insert(currentInstr, new MethodInsnNode(
							INVOKESTATIC, "usi/instrumentation/CCT",
							"removeFromCCT", "()V"));
					mn.maxStack++;
					i++;
					list.add((MethodInsnNode) currentInstr);
					if (Configuration.DEBUG
							|| Configuration.DEBUG_REMOVE_METHOD_CCT) {
						System.out.println("DEBUG " + cn.name + "." + mn.name
								+ " instr "
								+ ((MethodInsnNode) currentInstr).owner + "."
								+ ((MethodInsnNode) currentInstr).name);
					}
				}
			}

		}

	}

	private String formTypeName(String line) {
		return (line.substring(line.indexOf("L") + 1, line.indexOf(";")));

	}

	/**
	 * Adds tracking before array loads and around GETFIELDs of collection-typed or listed
	 * reference fields, advancing i over the inserted nodes so the same instruction is not matched
	 * again.
	 */
	private void instrumentGetfields() {

		InsnList instructions = mn.instructions;
		for (int i = 0; i < instructions.size(); i++) {
			AbstractInsnNode ins = instructions.get(i);
			switch (ins.getOpcode()) {
			// array loads (IALOAD..SALOAD)
			case IALOAD:
			case LALOAD:
			case FALOAD:
			case DALOAD:
			case AALOAD:
			case BALOAD:
			case CALOAD:
			case SALOAD: {

				// Label passed to trackArray: object arrays keep [java.lang.Object, and each
				// primitive load maps to its wrapper, e.g. IALOAD gives [java.lang.Integer.
				String typeName = "[java.lang.Object";
				if (ins.getOpcode() != AALOAD) {
					if (ins.getOpcode() == CALOAD) {
						typeName = "[java.lang.Character";
					} else if (ins.getOpcode() == BALOAD) {
						typeName = "[java.lang.Boolean";
					} else if (ins.getOpcode() == DALOAD) {
						typeName = "[java.lang.Double";
					} else if (ins.getOpcode() == IALOAD) {
						typeName = "[java.lang.Integer";
					} else if (ins.getOpcode() == LALOAD) {
						typeName = "[java.lang.Long";
					} else if (ins.getOpcode() == FALOAD) {
						typeName = "[java.lang.Float";
					} else if (ins.getOpcode() == SALOAD) {
						typeName = "[java.lang.Short";
					}
				}
				// The stack before the load holds arrayref and index. DUP2 copies both, the LDC
				// adds the label, and trackArray(Object,int,Object) consumes the three, leaving
				// arrayref and index for the original load. All three nodes sit before the load,
				// hence i rises by three.
				AbstractInsnNode dup = new InsnNode(DUP2);
				mn.instructions.insertBefore(ins, dup);
				mn.maxLocals++;
				i++;

				LdcInsnNode fieldName = new LdcInsnNode(typeName);
				mn.instructions.insert(dup, fieldName);
				mn.maxStack++;
				mn.maxLocals++;
				i++;

				MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
						"usi/instrumentation/FieldProfiler", "trackArray",
						"(Ljava/lang/Object;ILjava/lang/Object;)V");
				mn.instructions.insert(fieldName, min);
				mn.maxStack++;
				mn.maxLocals++;
				i++;

				break;
			}

			case GETFIELD: {
				FieldInsnNode field = (FieldInsnNode) ins;
				// Array-typed fields are left alone unless FieldForestDeserializer lists
				// owner->name.
				if (field.desc.contains("[")
						&& !FieldForestDeserializer.dataStructure
								.containsKey(field.owner + "->" + field.name)) {
					break;
				}
				// For collection-typed fields not in the field forest, the fetched value is
				// duplicated after the GETFIELD, labeled with owner->name and given to
				// trackCollection, leaving the value on the stack as before.
				if (CollectionFilter.contains(field.desc)
						&& !FieldForestDeserializer.dataStructure
								.containsKey(field.owner + "->" + field.name)) {

					AbstractInsnNode dup = new InsnNode(DUP);
					mn.instructions.insert(ins, dup);
					mn.maxStack++;
					mn.maxLocals++;
					i++;
					LdcInsnNode fieldName = new LdcInsnNode(field.owner + "->"
							+ field.name);
					mn.instructions.insert(dup, fieldName);
					mn.maxStack++;
					mn.maxLocals++;
					i++;

					MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
							"usi/instrumentation/FieldProfiler",
							"trackCollection",
							"(Ljava/lang/Object;Ljava/lang/Object;)V");
					mn.instructions.insert(fieldName, min);
					mn.maxStack++;
					mn.maxLocals++;
					i++;

				} else {
					// Listed reference fields report owner object, value and name. The stack
					// starts as obj; DUP gives obj, obj; GETFIELD gives obj, value; DUP2 gives
					// obj, value, obj, value; LDC adds the name; trackReference takes three,
					// leaving obj, value; SWAP and POP drop obj, so only value remains, as the
					// original code expects.
					if (field.desc.contains("L")) {
						if (FieldForestDeserializer.dataStructure
								.containsKey(field.owner + "->" + field.name)) {

							AbstractInsnNode dup = new InsnNode(DUP2);
							mn.instructions.insertBefore(ins,
									new InsnNode(DUP));
							i++;

							mn.instructions.insert(ins, dup);
							mn.maxStack++;
							mn.maxLocals++;
							i++;
							LdcInsnNode fieldName = new LdcInsnNode(
									field.owner + "->" + field.name);
							mn.instructions.insert(dup, fieldName);
							mn.maxStack++;
							mn.maxLocals++;
							i++;

							MethodInsnNode min = new MethodInsnNode(
									INVOKESTATIC,
									"usi/instrumentation/FieldProfiler",
									"trackReference",
									"(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V");
							mn.instructions.insert(fieldName, min);
							mn.maxStack++;
							mn.maxLocals++;
							i++;

							InsnNode sw = new InsnNode(SWAP);
							mn.instructions.insert(min, sw);
							mn.maxLocals++;
							i++;

							// The POP is not counted in i, so the next pass reads it; it matches
							// no case and is passed over.
							mn.instructions.insert(sw, new InsnNode(POP));

						}
					}
				}
				break;
			}
			}

		}

	}

	/**
	 * Store-side counterpart of instrumentGetfields: array stores report array and index before
	 * storing, and PUTFIELDs of collection-typed or listed reference fields report what is
	 * written.
	 */
	private void instrumentPutfields() {
		InsnList instructions = mn.instructions;
		for (int i = 0; i < instructions.size(); i++) {
			AbstractInsnNode ins = instructions.get(i);
			switch (ins.getOpcode()) {
			// array stores (IASTORE..SASTORE)
			case IASTORE:
			case LASTORE:
			case FASTORE:
			case DASTORE:
			case AASTORE:
			case BASTORE:
			case CASTORE:
			case SASTORE: {
				// The value sits on top of arrayref and index and must be moved aside before DUP2
				// can copy those two, so it is parked in fresh slot maxLocals-1; e.g. maxLocals 4
				// becomes 6 and slot 5 is used.
				mn.maxLocals += 2;

				VarInsnNode vin = null;
				VarInsnNode vinLoad = null;
				// Stores always report the generic [java.lang.Object label, unlike loads.
				String typeName = "[java.lang.Object";
				// Store and reload opcodes follow the value's type; boolean/byte, char, short and
				// int values all use ISTORE and ILOAD.
				if (ins.getOpcode() == AASTORE) {
					vin = new VarInsnNode(ASTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(ALOAD, mn.maxLocals - 1);
				} else if (ins.getOpcode() == BASTORE) {
					vin = new VarInsnNode(ISTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(ILOAD, mn.maxLocals - 1);
				} else if (ins.getOpcode() == DASTORE) {
					vin = new VarInsnNode(DSTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(DLOAD, mn.maxLocals - 1);

				} else if (ins.getOpcode() == IASTORE) {
					vin = new VarInsnNode(ISTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(ILOAD, mn.maxLocals - 1);
				} else if (ins.getOpcode() == LASTORE) {
					vin = new VarInsnNode(LSTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(LLOAD, mn.maxLocals - 1);

				} else if (ins.getOpcode() == CASTORE) {
					vin = new VarInsnNode(ISTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(ILOAD, mn.maxLocals - 1);
				} else if (ins.getOpcode() == FASTORE) {
					vin = new VarInsnNode(FSTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(FLOAD, mn.maxLocals - 1);
				} else if (ins.getOpcode() == SASTORE) {
					vin = new VarInsnNode(ISTORE, mn.maxLocals - 1);
					vinLoad = new VarInsnNode(ILOAD, mn.maxLocals - 1);
				}

				// The resulting sequence before the store is xSTORE slot, DUP2, LDC label,
				// trackArray, xLOAD slot. The stack goes arrayref,index,value to arrayref,index,
				// then copies plus label, back to arrayref,index, then the value is reloaded, so
				// the store runs unchanged; the five nodes account for the five i increments.
				mn.instructions.insertBefore(ins, vin);
				mn.maxStack++;
				i++;

				AbstractInsnNode dup = new InsnNode(DUP2);
				mn.maxLocals++;
				mn.instructions.insert(vin, dup);
				i++;

				LdcInsnNode fieldName = new LdcInsnNode(typeName);
				mn.instructions.insert(dup, fieldName);
				mn.maxLocals++;
				mn.maxStack++;
				i++;

				MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
						"usi/instrumentation/FieldProfiler", "trackArray",
						"(Ljava/lang/Object;ILjava/lang/Object;)V");
				mn.instructions.insert(fieldName, min);
				mn.maxLocals++;
				mn.maxStack++;
				i++;

				mn.instructions.insert(min, vinLoad);
				mn.maxLocals++;
				mn.maxStack++;
				i++;
				break;
			}
			case PUTFIELD: {
				FieldInsnNode field = (FieldInsnNode) ins;

				// As for loads, unlisted array fields are skipped.
				if (field.desc.contains("[")
						&& !FieldForestDeserializer.dataStructure
								.containsKey(field.owner + "->" + field.name)) {
					break;
				}
				// The stack before PUTFIELD holds obj and value; DUP copies the value, and
				// trackCollection consumes that copy and the owner->name label, restoring obj,
				// value.
				if (CollectionFilter.contains(field.desc)
						&& !FieldForestDeserializer.dataStructure
								.containsKey(field.owner + "->" + field.name)) {

					AbstractInsnNode dup = new InsnNode(DUP);
					mn.instructions.insertBefore(ins, dup);
					mn.maxLocals++;
					i++;
					LdcInsnNode fieldName = new LdcInsnNode(field.owner + "->"
							+ field.name);
					mn.instructions.insert(dup, fieldName);
					mn.maxLocals++;
					mn.maxStack++;
					i++;

					MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
							"usi/instrumentation/FieldProfiler",
							"trackCollection",
							"(Ljava/lang/Object;Ljava/lang/Object;)V");
					mn.instructions.insert(fieldName, min);
					mn.maxLocals++;
					mn.maxStack++;
					i++;

				} else {
					// For listed reference fields, DUP2 copies obj and value, and
					// trackReference(obj, value, name) consumes the copies plus the label, leaving
					// the PUTFIELD operands in place.
					if (field.desc.contains("L")
							&& FieldForestDeserializer.dataStructure
									.containsKey(field.owner + "->" + field.name)) {

						AbstractInsnNode dup = new InsnNode(DUP2);
						mn.instructions.insertBefore(ins, dup);
						mn.maxStack++;
						mn.maxLocals++;
						i++;
						LdcInsnNode fieldName = new LdcInsnNode(field.owner
								+ "->" + field.name);
						mn.instructions.insert(dup, fieldName);
						mn.maxStack++;
						mn.maxLocals++;
						i++;
						MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
								"usi/instrumentation/FieldProfiler",
								"trackReference",
								"(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V");
						mn.instructions.insert(fieldName, min);
						mn.maxStack++;
						mn.maxLocals++;
						i++;

					}
				}
				break;
			}

			}

		}

	}

	/**
	 * After each NEW, pushes the allocated type's internal name and passes it to
	 * FieldProfiler.trackNews; only the name is passed, so the uninitialized reference on the
	 * stack is not touched.
	 */
	private void instrumentNews() {

		InsnList instructions = mn.instructions;
		for (int i = 0; i < instructions.size(); i++) {
			AbstractInsnNode ins = instructions.get(i);
			switch (ins.getOpcode()) {
			case NEW:
				// i advances by two to step over the LDC and the call inserted after the NEW.
				TypeInsnNode field = (TypeInsnNode) ins;
				LdcInsnNode fieldName = new LdcInsnNode(field.desc);
				mn.instructions.insert(ins, fieldName);

				mn.maxLocals++;
				mn.maxStack++;
				i++;

				MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
						"usi/instrumentation/FieldProfiler", "trackNews",
						"(Ljava/lang/Object;)V");
				mn.instructions.insert(fieldName, min);
				mn.maxLocals++;

				mn.maxStack++;
				i++;
				break;
			}

		}

	}

	/**
	 * Puts LDC id and CCT.addToCCT at the very start of mn: single-argument InsnList.insert
	 * prepends, and the call is then placed right after the LDC. The id is counter as it stands,
	 * so this must run before the increment.
	 */
	private void collectCallingContext() {

		LdcInsnNode number = new LdcInsnNode(counter + "");
		mn.maxStack++;
		mn.instructions.insert(number);
		mn.maxStack++;
		mn.instructions.insert(number, new MethodInsnNode(INVOKESTATIC,
				"usi/instrumentation/CCT", "addToCCT", "(Ljava/lang/Object;)V"));
		if (Configuration.DEBUG || Configuration.DEBUG_REMOVE_METHOD_CCT) {
			System.out.println("DEBUG entry " + cn.name + "." + mn.name);
		}
	}

	/**
	 * Adds LoopProfiler calls for each loop of mn: countIF_LOOP_After on exit edges,
	 * countIF_LOOP_Before just ahead of the header, and countIF_LOOP after each tail, all keyed by
	 * owner/method/start-end. It reads cn and mn, so they must hold the method the loops were
	 * built from, and header must be a LabelNode because it is cast to one.
	 */
	public void instrumentLoop(List<Loop> iterations) {
		for (Loop loop : iterations) {

			AbstractInsnNode header = loop.header;
			List<AbstractInsnNode> inTails = loop.inTails;
			List<AbstractInsnNode> outTails = loop.outTails;
			List<AbstractInsnNode> p = loop.instructionsPointingToHeader;
			Map<AbstractInsnNode, InstructionPointer> m = loop.instructionsPointingOutOfTheLoop;
			// Per loop, maps an exit target to the label built for it, so several exit jumps to
			// the same target share one counter call.
			Map<AbstractInsnNode, AbstractInsnNode> repetitionTracker = new HashMap<AbstractInsnNode, AbstractInsnNode>();
			int[] numbers = loop.numbers;
			// Key for all calls of this loop, e.g. "a/B/run/12-30" for numbers {12, 30}; this node
			// is placed before the header further down.
			LdcInsnNode preHeader = new LdcInsnNode(cn.name + "/" + mn.name
					+ "/" + numbers[0] + "-" + numbers[1]);

			// instrument instructions pointing out of the loop
			for (AbstractInsnNode ain : m.keySet()) {
				// When no pointer is recorded for an exit, the counter goes directly before the
				// instruction itself.
				if (m.get(ain) == null) {
					mn.maxStack++;
					mn.instructions.insertBefore(ain, new LdcInsnNode(cn.name
							+ "/" + mn.name + "/" + numbers[0] + "-"
							+ numbers[1]));
					mn.maxStack++;
					mn.instructions.insertBefore(ain, new MethodInsnNode(
							INVOKESTATIC, "usi/instrumentation/LoopProfiler",
							"countIF_LOOP_After", "(Ljava/lang/Object;)V"));
				} else {
					MethodInsnNode min = new MethodInsnNode(INVOKESTATIC,
							"usi/instrumentation/LoopProfiler",
							"countIF_LOOP_After", "(Ljava/lang/Object;)V");
					if (ain instanceof JumpInsnNode) {
						if (m.get(ain).ain instanceof LabelNode) {
							// When the taken branch leaves the loop, a new label with the counter
							// is put ahead of the jump's target and the jump is redirected to it,
							// giving oLabel, LDC, call, original label.
							if (m.get(ain).edge.v.equals("T")) {

								if (Configuration.DEBUG_LOOP_AFTER) {
									System.out
											.println("true edge points out of the loop");
									System.out.println("Loop "
											+ loop.numbers[0] + "-"
											+ loop.numbers[1] + " instruction "
											+ OpcodeReader.giveName(ain) + " "
											+ mn.instructions.indexOf(ain)
											+ " points to "
											+ OpcodeReader.giveName(m.get(ain).ain)
											+ " "
											+ mn.instructions.indexOf(m
											.get(ain).ain));
								}

								// A later jump to the same target is redirected to the label made
								// for the first one, so the counter is not inserted twice.
								if (!repetitionTracker.containsKey(m.get(ain).ain)) {

									LabelNode oLabel = new LabelNode();
									mn.instructions.insertBefore(
											((JumpInsnNode) ain).label, oLabel);
									mn.maxStack++;
									mn.instructions.insert(oLabel, min);
									mn.maxStack++;
									mn.instructions.insert(oLabel,
											new LdcInsnNode(cn.name + "/"
													+ mn.name + "/" + numbers[0]
													+ "-" + numbers[1]));
									mn.maxStack++;
									((JumpInsnNode) ain).label = oLabel;
									repetitionTracker.put(m.get(ain).ain,
											oLabel);
								} else {
									((JumpInsnNode) ain).label = (LabelNode) repetitionTracker
											.get(m.get(ain).ain);

								}

							} else {
								if (Configuration.DEBUG_LOOP_AFTER) {
									System.out
											.println("false edge points out of the loop");
									System.out.println("Loop "
											+ loop.numbers[0] + "-"
											+ loop.numbers[1] + " instruction "
											+ OpcodeReader.giveName(ain) + " "
											+ mn.instructions.indexOf(ain)
											+ " points to "
											+ OpcodeReader.giveName(m.get(ain).ain)
											+ " "
											+ mn.instructions.indexOf(m
											.get(ain).ain));
								}
								// When the fall-through leaves the loop, oLabel, LDC and call end
								// up right after the jump in that order, because each insert(ain,
								// …) places its node directly after ain. If another jump already
								// claimed this target, nothing is inserted.
								if (!repetitionTracker.containsKey(m.get(ain).ain)) {
									mn.maxStack++;
									mn.instructions.insert(ain, min);
									mn.maxStack++;
									LdcInsnNode ldc = new LdcInsnNode(cn.name
											+ "/" + mn.name + "/" + numbers[0]
											+ "-" + numbers[1]);
									mn.instructions.insert(ain, ldc);
									LabelNode oLabel = new LabelNode();
									mn.instructions.insert(ain, oLabel);
									repetitionTracker.put(m.get(ain).ain,
											oLabel);
									// If another loop lists this jump as an in- or out-tail, that
									// entry is replaced by the new call node, so when that loop is
									// handled its tail code goes after the exit counter rather
									// than between the jump and it; when several loops match, the
									// last one scanned wins.
									Loop loopToUpdate = null;
									AbstractInsnNode tailToUpdate = null;
									boolean whichTail = true;
									// find another loop that uses this jump as a tail
									for (Loop checkingLoop : iterations) {
										if (!checkingLoop.equals(loop)) {
											for (AbstractInsnNode tailAin : checkingLoop.inTails) {
												if (tailAin.equals(ain)) {
													loopToUpdate = checkingLoop;
													tailToUpdate = tailAin;
													break;
												}

											}
											for (AbstractInsnNode tailAin : checkingLoop.outTails) {
												if (tailAin.equals(ain)) {
													loopToUpdate = checkingLoop;
													tailToUpdate = tailAin;
													whichTail = false;
													break;
												}
											}
										}
									}
									if (loopToUpdate != null) {
										if (whichTail) {
											loopToUpdate.inTails
													.remove(tailToUpdate);
											loopToUpdate.inTails.add(min);
										} else {
											loopToUpdate.outTails
													.remove(tailToUpdate);
											loopToUpdate.outTails.add(min);

										}

									}
								}

							}
						} else {
							if (Configuration.DEBUG_LOOP_AFTER) {
								System.out
										.println("not instance of label node we point out of loop");
								System.out.println("Loop " + loop.numbers[0]
										+ "-" + loop.numbers[1] + " instruction "
										+ OpcodeReader.giveName(ain) + " "
										+ mn.instructions.indexOf(ain)
										+ " points to "
										+ OpcodeReader.giveName(m.get(ain).ain)
										+ " "
										+ mn.instructions.indexOf(m.get(ain).ain));
							}
							// When the pointed-to target is not a label, the counter is placed
							// right after the jump.
							mn.maxStack++;
							mn.instructions.insert(ain, min);
							mn.maxStack++;
							mn.instructions.insert(ain, new LdcInsnNode(cn.name
									+ "/" + mn.name + "/" + numbers[0] + "-"
									+ numbers[1]));

						}

					} else {
						if (Configuration.DEBUG_LOOP_AFTER) {
							System.out
									.println("not jump node points out of loop, can't happen by logic");
							System.out.println("Loop " + loop.numbers[0] + "-"
									+ loop.numbers[1] + " instruction "
									+ OpcodeReader.giveName(ain) + " "
									+ mn.instructions.indexOf(ain)
									+ " points to "
									+ OpcodeReader.giveName(m.get(ain).ain)
									+ " "
									+ mn.instructions.indexOf(m.get(ain).ain));
						}

						// An exit that is not a jump gets the counter right after it.
						mn.maxStack++;
						mn.instructions.insert(ain, min);
						mn.maxStack++;
						mn.instructions.insert(ain, new LdcInsnNode(cn.name
								+ "/" + mn.name + "/" + numbers[0] + "-"
								+ numbers[1]));

					}

				}
			}

			// After these two inserts the order is LDC key, countIF_LOOP_Before, header.
			mn.maxStack++;
			mn.instructions.insertBefore(header, preHeader);
			mn.maxStack++;
			mn.instructions.insertBefore(header, new MethodInsnNode(
					INVOKESTATIC, "usi/instrumentation/LoopProfiler",
					"countIF_LOOP_Before", "(Ljava/lang/Object;)V"));

			// instrument IN TAILS
			for (AbstractInsnNode tail : inTails) {
				// A jump straight to the header is rerouted so the code reads tail→ln2, GOTO ln,
				// ln2, LDC, countIF_LOOP, GOTO header, ln; the taken branch runs the counter and
				// goes back to header, while the fall-through skips it via GOTO ln.
				if (tail instanceof JumpInsnNode) {
					if (((JumpInsnNode) tail).label
							.equals(((LabelNode) header))) {
						LabelNode ln = new LabelNode();
						mn.instructions.insert(tail, ln);
						JumpInsnNode jump = new JumpInsnNode(GOTO, ln);
						mn.instructions
								.insert(tail, jump);
						LabelNode ln2 = new LabelNode();
						mn.instructions.insert(jump, ln2);
						((JumpInsnNode) tail).label = ln2;

						mn.maxStack++;
						mn.instructions.insert(ln2, new MethodInsnNode(
								INVOKESTATIC, "usi/instrumentation/LoopProfiler",
								"countIF_LOOP", "(Ljava/lang/Object;)V"));
						mn.maxStack++;
						mn.instructions.insert(ln2, new LdcInsnNode(cn.name
								+ "/" + mn.name + "/" + numbers[0] + "-"
								+ numbers[1]));

						JumpInsnNode jump2 = new JumpInsnNode(GOTO,
								(LabelNode) header);
						mn.maxStack++;
						mn.instructions
								.insertBefore(ln, jump2);

					} else {
						// For a jump elsewhere, LDC, countIF_LOOP and GOTO header follow it; each
						// insert places its node right after tail, hence the reversed insertion
						// order.
						JumpInsnNode jump = new JumpInsnNode(GOTO,
								(LabelNode) header);
						mn.maxStack++;
						mn.instructions.insert(tail, jump);

						mn.maxStack++;
						mn.instructions.insert(tail, new MethodInsnNode(
								INVOKESTATIC, "usi/instrumentation/LoopProfiler",
								"countIF_LOOP", "(Ljava/lang/Object;)V"));
						mn.maxStack++;
						mn.instructions.insert(tail, new LdcInsnNode(cn.name
								+ "/" + mn.name + "/" + numbers[0] + "-"
								+ numbers[1]));

					}
				} else {
					// A non-jump tail falls through into the same LDC, countIF_LOOP, GOTO header
					// sequence.
					JumpInsnNode jump = new JumpInsnNode(GOTO,
							(LabelNode) header);
					mn.maxStack++;
					mn.instructions.insert(tail, jump);
					mn.maxStack++;
					mn.instructions.insert(tail, new MethodInsnNode(
							INVOKESTATIC, "usi/instrumentation/LoopProfiler",
							"countIF_LOOP", "(Ljava/lang/Object;)V"));
					mn.maxStack++;
					mn.instructions.insert(tail, new LdcInsnNode(cn.name + "/"
							+ mn.name + "/" + numbers[0] + "-" + numbers[1]));

				}
			}

			// instrument OUT TAILS
			for (AbstractInsnNode tail : outTails) {
				// Out-tails get exactly the same rewriting as in-tails.
				if (tail instanceof JumpInsnNode) {
					if (((JumpInsnNode) tail).label
							.equals(((LabelNode) header))) {
						LabelNode ln = new LabelNode();
						mn.instructions.insert(tail, ln);

						JumpInsnNode jump = new JumpInsnNode(GOTO, ln);
						mn.instructions
								.insert(tail, jump);
						LabelNode ln2 = new LabelNode();
						mn.instructions.insert(jump, ln2);

						((JumpInsnNode) tail).label = ln2;
						mn.maxStack++;
						mn.instructions.insert(ln2, new MethodInsnNode(
								INVOKESTATIC, "usi/instrumentation/LoopProfiler",
								"countIF_LOOP", "(Ljava/lang/Object;)V"));
						mn.maxStack++;
						mn.instructions.insert(ln2, new LdcInsnNode(cn.name
								+ "/" + mn.name + "/" + numbers[0] + "-"
								+ numbers[1]));
						JumpInsnNode jump2 = new JumpInsnNode(GOTO,
								(LabelNode) header);
						mn.maxStack++;
						mn.instructions
								.insertBefore(ln, jump2);

					} else {
						JumpInsnNode jump = new JumpInsnNode(GOTO,
								(LabelNode) header);
						mn.maxStack++;
						mn.instructions.insert(tail, jump);

						mn.maxStack++;
						mn.instructions.insert(tail, new MethodInsnNode(
								INVOKESTATIC, "usi/instrumentation/LoopProfiler",
								"countIF_LOOP", "(Ljava/lang/Object;)V"));
						mn.maxStack++;
						mn.instructions.insert(tail, new LdcInsnNode(cn.name
								+ "/" + mn.name + "/" + numbers[0] + "-"
								+ numbers[1]));

					}

				} else {
					JumpInsnNode jump = new JumpInsnNode(GOTO,
							(LabelNode) header);
					mn.maxStack++;
					mn.instructions.insert(tail, jump);
					mn.maxStack++;
					mn.instructions.insert(tail, new MethodInsnNode(
							INVOKESTATIC, "usi/instrumentation/LoopProfiler",
							"countIF_LOOP", "(Ljava/lang/Object;)V"));
					mn.maxStack++;
					mn.instructions.insert(tail, new LdcInsnNode(cn.name + "/"
							+ mn.name + "/" + numbers[0] + "-" + numbers[1]));

				}
			}

			// label2 goes ahead of the pre-header LDC, giving label2, LDC, countIF_LOOP_Before,
			// header.
			LabelNode label2 = new LabelNode();
			mn.maxStack++;

			mn.instructions.insertBefore(preHeader, label2);

			// jumps to the header now enter through the pre-header counter
			for (AbstractInsnNode node : p) {
				// Only jumps still aimed at header move to label2 and so pass through
				// countIF_LOOP_Before. Tails already redirected to ln2 and the GOTO header nodes
				// added for tails go straight to header and skip that counter.
				if (node instanceof JumpInsnNode) {

					if (((JumpInsnNode) node).label.equals(((LabelNode) header))) {
						((JumpInsnNode) node).label = label2;
					}
				}

			}

		}
	}

}
