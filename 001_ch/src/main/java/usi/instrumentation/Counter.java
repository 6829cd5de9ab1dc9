package usi.instrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The iteration counts of one loop node, one per entry into the loop.
 */
public class Counter {

	/** iterations of each entry */
	public ArrayList<Integer> count_LOOP = new ArrayList<Integer>();
	/** entry position -> whether that entry is still running */
	public Map<Integer, Boolean> alivePositions = new HashMap<Integer, Boolean>();
	/** entry position -> iteration of the enclosing repetition it belongs to */
	public Map<Integer, Integer> descendants = new HashMap<Integer, Integer>();
	/** entry position -> the inputs accessed during that entry */
	public Map<Integer, ArrayList<InputCounter>> input = new HashMap<Integer, ArrayList<InputCounter>>();

	/** Returns the position of the innermost entry still running, -1 if none. */
	public int findAlivePosition() {
		for (int i = count_LOOP.size() - 1; i >= 0; i--) {
			if (Boolean.TRUE.equals(alivePositions.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
