/*
 * Writes one line per method: the method name, followed by ",n" for every non-negative instruction
 * number in each of its blocks, in block order. The writer is opened once in the static
 * initializer and shared by all calls, so writeIndexes may be called repeatedly and close must
 * come last.
 */
package usi.instrumentation.tracker;

import ch.welsabex.inf.sp.cfg.Block;
import ch.welsabex.inf.sp.cfg.InstructionData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import usi.instrumentation.StaticNames;

/**
 * Maintains a list of bytecode instruction indices per BB for each method,
 * as well as its method descriptor.
 */
public class BytecodeInstructionTracker {

	
	private static BufferedWriter bw;
	
	static {
		try {
			// The output directory is created first so the FileWriter can open the file; if
			// opening fails, bw stays null.
			new File(StaticNames.output).mkdirs();
			bw = new BufferedWriter(new FileWriter(new File(StaticNames.output + StaticNames.indName)));
		} catch (IOException e) {
			System.err.println("instructionIndices.txt couldn't be created.");
			e.printStackTrace();
		}
	}

	public static void writeIndexes(String methodName, List<Block> instructions){
		try {
			bw.write(methodName);
			for (Block block : instructions){
				for (InstructionData id : block.getInstrs()){
					// Negative instruction numbers are skipped, so a method "m" with numbers 0,
					// -1, 4 yields the line "m,0,4".
					if (id.instructionNumber >= 0){
						bw.write("," + id.instructionNumber);
					}
				}
			}
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void close(){
		try {
			// Flushing pushes buffered lines to the file before it is closed; any later write
			// fails with IOException.
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
