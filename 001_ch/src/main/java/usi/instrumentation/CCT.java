package usi.instrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import usi.instrumentation.stack.ArrayStack;
import usi.instrumentation.stack.EdgeAnnotation;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;
import usi.instrumentation.stack.Tree;

/**
 * The calling context tree of one thread: methods (by their number in
 * Table) and loops (by name), and the recursions among them.
 */
public class CCT {

	public static Map<Long, CCT> threadMap = new ConcurrentHashMap<Long, CCT>();

	public static ThreadLocal<CCT> curCCT = new ThreadLocal<CCT>() {
		@Override
		protected CCT initialValue() {
			CCT cct = new CCT();
			threadMap.put(Thread.currentThread().getId(), cct);
			return cct;
		}
	};

	public Tree<String> tree = new Tree<String>();
	/** the nodes now executing, the root at the bottom */
	public ArrayStack stack = new ArrayStack();
	public HashSet<RecursionStorage> recSet = new HashSet<RecursionStorage>();

	private CCT() {
		Node<String> root = new Node<String>("ENTRY");
		tree.setRootElement(root);
		stack.push(root);
	}

	private static boolean skipped() {
		return Configuration.LIMIT_TO_SPECIFIC_THREAD
				&& !Thread.currentThread().getName().equals(Configuration.THREAD_NAME);
	}

	/**
	 * Enters a method (its number) or a loop (its name) in the current
	 * context. A method already on the stack is a recursion: its node is
	 * entered again.
	 */
	public static void addToCCT(Object data) {
		if (skipped()) {
			return;
		}
		CCT cur = curCCT.get();
		String name = (String) data;
		Node<String> top = (Node<String>) cur.stack.top();
		if (!name.contains("/")) {
			Node<String> recursive = (Node<String>) cur.stack.containsData(name);
			if (recursive != null) {
				cur.recurse(recursive, top);
				cur.stack.push(recursive);
				return;
			}
		}
		Node<String> node = null;
		for (Node<String> child : top.getChildren()) {
			if (child.data.equals(name)) {
				node = child;
				break;
			}
		}
		if (node == null) {
			node = new Node<String>(name);
			node.father = top;
			top.addChild(node);
		}
		cur.stack.push(node);
	}

	private void recurse(Node<String> node, Node<String> caller) {
		RecursionStorage rs = findRecursion(node);
		if (rs == null) {
			rs = new RecursionStorage(node, new ArrayList<Integer>(), new EdgeAnnotation());
			recSet.add(rs);
		}
		rs.addPointer(caller);
		if (node.enteredRepetition != Node.RepetitionEntrance.NONE) {
			rs.counters.set(rs.counters.size() - 1, rs.counters.get(rs.counters.size() - 1) + 1);
			node.enteredRepetition = Node.RepetitionEntrance.ITERATING;
		} else {
			rs.counters.add(1);
			rs.extra.numberOfEntrancies++;
			node.enteredRepetition = Node.RepetitionEntrance.ENTERED;
		}
	}

	private RecursionStorage findRecursion(Node<String> node) {
		for (RecursionStorage rs : recSet) {
			if (rs.node == node) {
				return rs;
			}
		}
		return null;
	}

	/**
	 * Leaves a method (its number, "ex-" and its number when it throws)
	 * or a loop (its name): pops the context up to its innermost node.
	 */
	public static void removeFromCCT(String data) {
		if (skipped()) {
			return;
		}
		CCT cur = curCCT.get();
		String name = data.startsWith("ex-") ? data.substring(3) : data;
		Node<String> node = (Node<String>) cur.stack.containsData(name);
		if (node == null) {
			return;
		}
		Node<String> top;
		do {
			top = (Node<String>) cur.stack.top();
			if (!cur.stack.containsMoreThanOne(top.data)) {
				cur.leaveRepetition(top);
			}
			cur.stack.pop();
		} while (top != node);
	}

	/** The last occurrence of the node left the stack: ends its recursion entry. */
	private void leaveRepetition(Node<String> node) {
		RecursionStorage rs = findRecursion(node);
		if (rs != null && node.enteredRepetition != Node.RepetitionEntrance.NONE) {
			int count = rs.counters.get(rs.counters.size() - 1);
			rs.extra.totalNumberOfIterations += count;
			rs.extra.minNumberOfIterations = Math.min(rs.extra.minNumberOfIterations, count);
			rs.extra.maxNumberOfIterations = Math.max(rs.extra.maxNumberOfIterations, count);
		}
		node.enteredRepetition = Node.RepetitionEntrance.NONE;
	}

	/** Returns the node of that name now innermost in the context, or null. */
	public static Node<String> getNode(String name) {
		return (Node<String>) curCCT.get().stack.containsData(name);
	}

	/**
	 * Returns the iteration that the enclosing loop or recursion of the node
	 * is in, 0 if it has none.
	 */
	public static int findRelatedIteration(Node<String> node) {
		CCT cur = curCCT.get();
		for (Node<String> n = node.father; n != null; n = n.father) {
			Counter counter = LoopProfiler.map.get(n);
			if (counter != null && counter.findAlivePosition() >= 0) {
				return counter.count_LOOP.get(counter.findAlivePosition());
			}
			RecursionStorage rs = cur.findRecursion(n);
			if (rs != null && n.enteredRepetition != Node.RepetitionEntrance.NONE) {
				return rs.counters.get(rs.counters.size() - 1);
			}
		}
		return 0;
	}
}
