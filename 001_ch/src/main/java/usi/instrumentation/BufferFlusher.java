package usi.instrumentation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;

/**
 * Writes the iteration counts of loops and recursions to the buffer files,
 * one line per node and flush:
 * <code>hashCode:name:count{size,...},...;count,...,</code>
 * where the sizes are those of the inputs recorded in each entry.
 */
public class BufferFlusher {

	private static BufferedWriter loopBuffer;

	private static String fileName(String suffix) {
		return StaticNames.output + StaticNames.inputdetectorPrefix + ObjectInstancesCounter.fileName + suffix;
	}

	/** The loop buffer, made anew on its first use in a run. */
	private static BufferedWriter loopBuffer() throws IOException {
		if (loopBuffer == null) {
			loopBuffer = new BufferedWriter(new FileWriter(fileName("-loop-buffer.buf")));
		}
		return loopBuffer;
	}

	public static synchronized void flush(Node<String> node, ArrayList<Integer> counts,
			Map<Integer, ArrayList<InputCounter>> input) throws IOException {
		write(loopBuffer(), node, counts, input);
	}

	private static void write(BufferedWriter bw, Node<String> node, List<Integer> counts,
			Map<Integer, ArrayList<InputCounter>> input) throws IOException {
		String name = node.data.contains("/") ? node.data : Table.table.get(Integer.parseInt(node.data));
		// the readers find the counts after the first ';': none may stand in a descriptor
		name = name.replace(';', ',');
		StringBuilder sizes = new StringBuilder();
		StringBuilder iterations = new StringBuilder();
		for (int i = 0; i < counts.size(); i++) {
			sizes.append(counts.get(i)).append('{');
			if (input.containsKey(i)) {
				for (int j = 0; j < input.get(i).size(); j++) {
					sizes.append(j == 0 ? "" : ",").append(input.get(i).get(j).number);
				}
			}
			sizes.append("},");
			iterations.append(counts.get(i)).append(',');
		}
		bw.write(node.hashCode() + ":" + name + ":" + sizes + ";" + iterations + "\n");
	}

	/** Writes the counts of every loop still held and closes the loop buffer. */
	public static synchronized void finish() {
		try {
			for (Map.Entry<Node<String>, Counter> e : LoopProfiler.map.entrySet()) {
				flush(e.getKey(), e.getValue().count_LOOP, e.getValue().input);
			}
			loopBuffer().close();
			loopBuffer = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the counts of every recursion of every thread to the recursion buffer. */
	public static void flushRecursion() {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName("-rec-buffer.buf")));
			for (CCT cur : CCT.threadMap.values()) {
				for (RecursionStorage rs : cur.recSet) {
					write(bw, rs.node, rs.counters, rs.input);
				}
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
