package usi.instrumentation;

import ch.usi.inf.sape.graph.loop.Loop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An input counter is an instance of a collection of datastructure elements
 * (e.g., arrays or objects) that are part of the input.
 */
public class InputCounter {

	/**
	 * merges compares these by reference, while the HashSet itself drops duplicates by equals.
	 */
	public HashSet<Object> elements;
	/**
	 * size/number of elements in the input data structure.
	 */
	public int number;

	/**
	 * Loop to which the input belongs to
	 */
	public Loop loop;

	/**
	 * The name is used to analyze which input read/write when instrumenting the method arguments
	 */
	public String name;

	/**
	 * the key is a string with class name and value is the number
	 * of elements of that class as input
	 */
	public HashMap<String, Integer> numberPerType;

	/**
	 * This number is the total number of elements accessed during the exeution
	 * of the loop (in other words, contributes to the work)
	 */
	public int accessed;
	/**
	 * the references of elements accessed so far (for keeping track of their number)
	 */
	public ArrayList<Object> accessedElements;
	/**
	 * The number of edges this input is connected with the other inputs.
	 */
	public int edgeNumber;

	enum BehavioralType {
		CONSTRUCTION,
		MODIFICATION,
		TRAVERSAL,
		INPUT,
		OUTPUT
	}

	public BehavioralType behavioralType = BehavioralType.MODIFICATION;
	private boolean finalized = false;

	public InputCounter(HashSet<Object> elements, int number, ArrayList<Object> accessedElements, int accessed,
	                    Loop loop, String name) {
		this.elements = elements;
		this.number = number;
		this.loop = loop;
		this.name = name;
		this.numberPerType = new HashMap<String, Integer>();
		this.accessed = accessed;
		this.accessedElements = accessedElements;
	}

	/**
	 * this method define a dependency between two input counters. In other words we check if the
	 * same element has been part of all inputs that both input counters represent.
	 *
	 * @param c the other input counter
	 * @return true if the inputs share at least one common element
	 */
	public boolean merges(Object c) {
		if (c == null) {
			return false;
		}
		if (!(c instanceof InputCounter)) {
			return false;
		}
		InputCounter ic = (InputCounter) c;
		// Reference identity, not equals: distinct but equal objects do not link two counters.
		// Both the element sets and the accessed lists are scanned pairwise, so the cost is the
		// product of their sizes.
		for (Object i : ic.elements) {
			for (Object j : elements) {
				if (i == j) {
					return true;
				}
			}
		}
		for (Object i : ic.accessedElements) {
			for (Object j : accessedElements) {
				if (i == j) {
					return true;
				}
			}
		}
		return false;
	}


	public void merge(InputCounter c) {
		merge(c, false);
	}

	/**
	 * merges two input counters. It merges all their elements and updating their number.
	 *
	 * @param ic the other input counter
	 */
	public void merge(InputCounter ic, boolean finalized) {
		// Sizes are taken before ic's elements are added below, so this block must stay ahead of
		// addAll. Once this.finalized is set, only the larger-than case leaves the type as it is.
		if (finalized) {
			if (elements.size() > ic.elements.size()) {
				if (!this.finalized) {
					behavioralType = BehavioralType.MODIFICATION;
				}
			} else if (elements.size() < ic.elements.size()) {
				behavioralType = BehavioralType.CONSTRUCTION;
				this.finalized = true;
			} else {
				behavioralType = BehavioralType.MODIFICATION;
				this.finalized = true;
			}
		}
		elements.addAll(ic.elements);
		for(Object element : ic.accessedElements) {
			// contains goes by equals, so accessed grows only for elements new to this list.
			if(!accessedElements.contains(element)) {
				accessedElements.add(element);
				accessed++;
			}
		}
		// number and numberPerType are rebuilt from the whole set on every merge. For example, two
		// Strings and one Integer give number 3 and {java.lang.String=2, java.lang.Integer=1}.
		number = elements.size();
		numberPerType.clear();
		for (Object ref : elements) {
			if (numberPerType.containsKey(ref.getClass().getName())) {
				int n = numberPerType.get(ref.getClass().getName());
				n++;
				numberPerType.put(ref.getClass().getName(), n);
			} else {
				numberPerType.put(ref.getClass().getName(), 1);
			}
		}
	}

	@Override
	public int hashCode() {
		// XOR makes the result independent of set order, and an empty set gives 1. The value
		// changes whenever elements does, for example after merge.
		int hashcode = 1;
		for (Object o : elements) {
			hashcode = hashcode ^ o.hashCode();
		}
		return hashcode;
	}


}
