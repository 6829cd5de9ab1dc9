/*
 * Records how much input data each repetition of the loop or recursion now active on the calling
 * thread touches. The field, array and collection hooks first look in the current input list for
 * an InputCounter that already holds the reference; if one does, they record the access and stop.
 * Otherwise they measure the reachable structure into a new InputCounter and merge it into a
 * matching counter or append it. For a loop that list is keyed by findAlivePosition(); for a
 * RecursionStorage it is keyed by counters.size() - 1. Fields are walked reflectively along edge
 * labels of the FieldForestDeserializer graph; arrays and collections are walked element by
 * element. trackNews tallies allocations per type, and recountReferences re-runs the hooks with
 * atEnd true over the stored counters.
 */
package usi.instrumentation;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.example.ExampleEdge;
import ch.usi.inf.sape.graph.example.ExampleNode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import usi.instrumentation.deserializer.FieldForestDeserializer;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;

public class FieldProfiler {

	/**
	 * Passes atEnd false, so a reference that an existing counter already holds returns early
	 * without re-measuring.
	 */
	public static void trackReference(Object ref, Object otherRef, Object field) {
		trackReference(ref, otherRef, field, false);
	}

	/**
	 * With atEnd true the early-return checks are skipped, so the structure is measured again and
	 * folded in through merge(counter, true).
	 */
	public static void trackReference(Object ref, Object otherRef, Object field, boolean atEnd) {
		// When LIMIT_TO_SPECIFIC_THREAD is set, only the thread whose name equals THREAD_NAME is
		// profiled.
		if(Configuration.LIMIT_TO_SPECIFIC_THREAD && !Thread.currentThread().getName().equals(Configuration.THREAD_NAME))
			return;

		CCT cur = CCT.curCCT.get();

		// A null result means no repetition is active and nothing is recorded. Otherwise element 0
		// is the repetition node and element 1 the pointer used to pick the RecursionStorage.
		Object[] names = cur.stack.enteredRepetitionFromTop();
		if(names != null) {
			Node<String> name = (Node<String>)names[0];
			Node<String> pointer = (Node<String>)names[1];

			String fieldKey = (String)field;

			Counter loopCounter = LoopProfiler.map.get(name);
			if(loopCounter != null) {
				ArrayList<InputCounter> list = null;

				// A counter whose elements already contain ref means this structure was measured
				// in the current iteration slot, so only the access is noted.
				if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
				{
					list = loopCounter.input.get(loopCounter.findAlivePosition());
					for(InputCounter ic : list)
					{
						if(ic.elements.contains(ref) && !atEnd)
						{
							ic.accessedElements.add(ref);
							return;
						}
					}
				}
			}

			for(RecursionStorage rs : cur.recSet){
				if(rs.node.equals(name) && rs.pointers.contains(pointer))
				{
					ArrayList<InputCounter> in = null;

					// Recursion inputs are keyed by the index of the latest counter; with three
					// counters the key is 2.
					if(rs.input.containsKey(rs.counters.size() - 1)) {
						in = rs.input.get(rs.counters.size() - 1);
						for(InputCounter ic : in)
						{
							if(ic.elements.contains(ref) && !atEnd)
							{
								if(!ic.accessedElements.contains(ref))
								{
									ic.accessedElements.add(ref);
								}
								return;
							}
						}
					}
				}
			}

			InputCounter counter = null;

			// The field name is the text after "->"; for example "Foo->next" gives "next". A key
			// without "->" throws ArrayIndexOutOfBoundsException here.
			String fieldName = fieldKey.split("->")[1];
			boolean edgeFound = false;
			String className = ref.getClass().getName();
			// Graph node labels use '/' as the package separator, so they are rewritten with '.'
			// before being compared to Class.getName().
			if(FieldForestDeserializer.dataStructure.get(fieldKey) != null && !edgeFound)
			{
				for(ch.usi.inf.sape.graph.Node node : FieldForestDeserializer.dataStructure.get(fieldKey).getBody())
				{
					if(((ExampleNode)node).getLabel().replaceAll("/", ".").equals(className))
					{
						String[] fieldNames = null;
						for(Edge e : node.getOutEdges()) {
							// An edge label may list several comma-separated fields. For example,
							// label "left,right" matches fieldName "right" through ",right" and
							// yields {"left","right"}. When several edges match, the last one
							// wins.
							if(((ExampleEdge)e).getLabel().equals(fieldName) || ((ExampleEdge)e).getLabel().contains(","+fieldName) || ((ExampleEdge)e).getLabel().contains(fieldName+","))
							{
								ExampleEdge edge = (ExampleEdge)e;
								if(edge.getLabel().contains(",")) {
									fieldNames = edge.getLabel().split(",");
								} else {
									fieldNames = new String[]{fieldName};
								}
							}
						}
						// When no edge names the field, className becomes the superclass name and
						// the scan continues with the remaining body nodes. Nodes already passed
						// are not checked again. The method gives up once the superclass is
						// java.lang.Object.
						if(fieldNames == null) {
							// Retry the lookup with the superclass of the reference
							if(!className.equals(ref.getClass().getSuperclass().getName()) && !ref.getClass().getSuperclass().getName().equals("java.lang.Object"))
							{
								className = ref.getClass().getSuperclass().getName();
								continue;
							}
							return;
						}

						edgeFound = true;

						ArrayList<Object> accessedElements = new ArrayList<Object>();
						// Walks from ref along the matched field names into a fresh counter that
						// is bound to this graph and fieldKey.
						counter = traverse(((ExampleNode)node).getLabel().replaceAll("/", "."), ref, fieldNames, new InputCounter(new HashSet<Object>(), 0, accessedElements, 1, FieldForestDeserializer.dataStructure.get(fieldKey), fieldKey));
						if(counter != null) {
							// Marking ref and otherRef as accessed lets later calls on them stop
							// at the early checks above.
							if(counter.elements.contains(ref))
								counter.accessedElements.add(ref);
							if(counter.elements.contains(otherRef) && otherRef != null)
								counter.accessedElements.add(otherRef);
						}
						// Only the first body node that matches is used.
						break;
					}
				}
			}

			// No matching node or edge leaves both input lists unchanged.
			if(counter == null)
			{
				return;
			}
			if(loopCounter != null)
			{
				ArrayList<InputCounter> list = null;
				if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
				{
					list = loopCounter.input.get(loopCounter.findAlivePosition());
					boolean merged = false;
					for(InputCounter ic : list)
					{
						// When an existing counter overlaps the new one, the new one is folded
						// into it and then dropped.
						if(ic.merges(counter))
						{
							ic.merge(counter, atEnd);
							merged = true;
							break;
						}
					}
					if(merged)
						return;
				}
				else
				{
					list = new ArrayList<InputCounter>();
				}
				list.add(counter);
				// The put is needed for a newly created list; for an existing list it stores the
				// same object again.
				loopCounter.input.put(loopCounter.findAlivePosition(), list);
			}

			// A counter that was appended to the loop list also reaches this step, so the same
			// object can be stored in both a loop list and a recursion list.
			for(RecursionStorage rs : cur.recSet){
				if(rs.node.equals(name) && rs.pointers.contains(pointer))
				{
					if(rs != null)
					{
						ArrayList<InputCounter> in = null;
						if(rs.input.containsKey(rs.counters.size() - 1))
						{
							in = rs.input.get(rs.counters.size() - 1);
							boolean merged = false;
							for(InputCounter ic : in)
							{
								if(ic.merges(counter))
								{
									ic.merge(counter, atEnd);
									merged = true;
									break;
								}
							}
							if(merged)
								return;
						} else
						in = new ArrayList<InputCounter>();
						in.add(counter);
						rs.input.put(rs.counters.size() - 1, in);
					}
					// Only the first RecursionStorage that matches is updated.
					break;
				}
			}
		}
	}

	/**
	 * Depth-first reflective walk that adds each visited object once to counter.elements. A ref
	 * already in elements is not walked again, which ends cycles. Arrays are flattened, fields
	 * marked "<Collection>" are iterated, and plain objects are followed using field names from
	 * getFieldNames. A reflection exception is printed and the partly filled counter is returned.
	 */
	private static InputCounter traverse(String className, Object ref, String[] fieldNames, InputCounter counter) {
			try {
				for(String fieldName : fieldNames) {
					boolean leave = false;
					if(ref == null) {
						return counter;
					}

					Class clazz = ref.getClass();
					Field matchedField = null;
					boolean found = false;
					// Searches the runtime class and then its superclasses; the search stops once
					// java.lang.Object is reached.
					while(!found) {
						for(Field tempField : clazz.getDeclaredFields())
						{
							if(tempField.getName().equals(fieldName)){
								found = true;
								matchedField = tempField;
								break;
							}
						}
						clazz = clazz.getSuperclass();
						if(clazz.getName().equals("java.lang.Object"))
							break;
					}
					// A listed name that no searched class declares is skipped and not counted.
					if(matchedField == null) {
						continue;
					}

					// edgeNumber counts every matched field, even one leading to an object already
					// seen, while number counts distinct objects. For example, two nodes linked to
					// each other through next give number 2 and edgeNumber 3 before the revisit
					// stops.
					counter.edgeNumber++;

					if(counter.elements.contains(ref)) {
						continue;
					}

					counter.number++;
					if(counter.numberPerType.containsKey(ref.getClass().getName()))
						counter.numberPerType.put(ref.getClass().getName(), counter.numberPerType.get(ref.getClass().getName()) + 1);
					else counter.numberPerType.put(ref.getClass().getName(), 1);
					counter.elements.add(ref);

					// Needed to read private fields.
					matchedField.setAccessible(true);
					Object newRef = matchedField.get(ref);
					if(newRef != null)
					{
						// Array class names contain '[', for example "[Ljava.lang.String;".
						if(newRef.getClass().getName().contains("[")) {
							List list = getRefFromArray(newRef, newRef.getClass().getName(), new ArrayList());
							for(Object obj : list)
							{
								// The enhanced for loop already holds the original array, so
								// reassigning fieldNames here does not change which names the
								// outer loop visits.
								fieldNames = getFieldNames(counter, obj.getClass().getName());
								if(fieldNames == null) {
									// An element class with no node in the loop graph ends this
									// array's walk, and the walk moves on to the next field name.
									leave = true;
									break;
								}
								counter = traverse(obj.getClass().getName(), obj, fieldNames, counter);
							}
							if(leave)
								continue;
						} else {
							fieldNames = getFieldNames(counter, newRef.getClass().getName());
							if(fieldNames != null) {
								boolean foundCollection = false;
								for(String name : fieldNames) {
									// The "<Collection>" marker means the referenced object is
									// iterated as a Collection or Map instead of being walked
									// through its fields.
									if(name.contains("<Collection>"))
									{
										List list = getCollectionElements(newRef, name, new ArrayList());
										foundCollection = true;
										for(Object obj : list) {
											fieldNames = getFieldNames(counter, obj.getClass().getName());
											if(fieldNames == null) {
												leave = true;
												break;
											}
											counter = traverse(obj.getClass().getName(), obj, fieldNames, counter);
										}
										if(leave)
											break;
									}
								}

								if(leave)
									continue;

								// Without a collection marker the referenced object is walked
								// directly with its own field names.
								if(!foundCollection) {
									counter = traverse(newRef.getClass().getName(), newRef, fieldNames, counter);
									continue;
								}
								continue;
							}
						}
						continue;
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		return counter;
	}

	/**
	 * Flattens nested arrays depth-first and skips null slots; for example [[a,null],[b]] gives
	 * [a,b].
	 */
	private static List<Object> getRefFromArray(Object ref, String className, List<Object> list) {
		int length = Array.getLength(ref);
		for(int i = 0; i < length; i++) {
			Object obj = Array.get(ref, i);
			if(obj != null)
			{
				if(obj.getClass().getName().contains("[")) {
					list = getRefFromArray(obj, obj.getClass().getName(), list);
				} else
					list.add(obj);
			}
		}
		return list;
	}

	/**
	 * Finds the node for className in counter.loop's body and returns the labels of an out-edge
	 * whose target is also in the body. An unlabeled edge makes the target's class the next
	 * lookup. For example, A --""--> B and B --"next"--> C gives {"next"} on the second pass.
	 * Returns null when no node matches, or when a pass neither finds labels nor changes the
	 * class.
	 */
	private static String[] getFieldNames(InputCounter counter, String className) {

		boolean edgeFound = false;
		String[] fieldNames = null;
		while (!edgeFound) {
			boolean foundNode = false;
			String lookedUp = className;
			for(ch.usi.inf.sape.graph.Node node : counter.loop.getBody())
			{
				if(((ExampleNode)node).getLabel().replaceAll("/", ".").equals(className))
				{
					foundNode = true;
					for(Edge e : node.getOutEdges()) {
						if(counter.loop.getBody().contains(e.getTarget())) {
							ExampleEdge edge = (ExampleEdge)e;
							if(edge.getLabel().contains(",")) {
								fieldNames = edge.getLabel().split(",");
							} else if(!edge.getLabel().equals("")){
								fieldNames = new String[]{edge.getLabel()};
							} else {
								// An unlabeled edge continues the lookup at the target's class
								className = ((ExampleNode)e.getTarget()).getLabel().replaceAll("/", ".");
							}
						}
						if(fieldNames != null) {
							edgeFound = true;
							break;
						}
					}
					if(edgeFound)
						break;
				}
			}
			if(!foundNode || (!edgeFound && className.equals(lookedUp)))
				return null;
		}
		return fieldNames;
	}

	/**
	 * Flattens nested Collections and Maps into list, with a map giving its keys and then its
	 * values. Any other ref leaves list unchanged. The line argument is only passed down.
	 */
	private static List getCollectionElements(Object ref, String line, List<Object> list) {
		if(ref instanceof Collection) {
			Collection collection = (Collection)ref;
			int size = collection.size();
			for(Object obj : collection) {
				if(obj != null) {
					if(obj instanceof Collection || obj instanceof Map)
						list = getCollectionElements(obj, line, list);
					else list.add(obj);
				}
			}
		} else if(ref instanceof Map) {
			Map map = (Map)ref;
			list = getCollectionElements(map.keySet(), line, list);
			list = getCollectionElements(map.values(), line, list);
		}
		return list;
	}

	/**
	 * Passes atEnd false, so an array that is already recorded only has its index added.
	 */
	public static void trackArray(Object ref, int index, Object field) {
		trackArray(ref, index, field, false);
	}
	public static void trackArray(Object ref, int index, Object field, boolean atEnd) {
		if(Configuration.LIMIT_TO_SPECIFIC_THREAD && !Thread.currentThread().getName().equals(Configuration.THREAD_NAME))
			return;

		CCT cur = CCT.curCCT.get();

		Object[] names = cur.stack.enteredRepetitionFromTop();
		if(names != null) {
			Node<String> name = (Node<String>)names[0];
			Node<String> pointer = (Node<String>)names[1];
			String fieldKey = (String)field;
			Counter loopCounter = LoopProfiler.map.get(name);

			if(loopCounter != null) {
				ArrayList<InputCounter> list = null;

				if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
				{
					list = loopCounter.input.get(loopCounter.findAlivePosition());
					for(InputCounter ic : list)
					{
						// The array itself is stored in accessedElements by sizeOfArray, so that
						// membership identifies it. Indices are stored as boxed Integers in the
						// same list.
						if(ic.accessedElements.contains(ref) && !atEnd)
						{
							if(!ic.accessedElements.contains(index))
							{
								ic.accessedElements.add(index);
							}
							return;
						}
					}
				}
			}

			for(RecursionStorage rs : cur.recSet){
				if(rs.node.equals(name) && rs.pointers.contains(pointer))
				{
					ArrayList<InputCounter> in = null;

					if(rs.input.containsKey(rs.counters.size() - 1)) {
						in = rs.input.get(rs.counters.size() - 1);
						for(InputCounter ic : in)
						{
							if(ic.accessedElements.contains(ref) && !atEnd)
							{
								if(!ic.accessedElements.contains(index))
								{
									ic.accessedElements.add(index);
								}
								return;
							}
						}
					}
				}
			}

			InputCounter counter = null;

			if(ref != null)
				counter = sizeOfArray(ref, new InputCounter(new HashSet<Object>(), 0, new ArrayList<Object>(), 0,  null, fieldKey), index, false);

			if(counter != null) {
				if(loopCounter != null)
				{
					ArrayList<InputCounter> list = null;
					if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
					{
						list = loopCounter.input.get(loopCounter.findAlivePosition());
						// If an equal counter is already present, nothing is added.
						if(list.contains(counter))
							return;
					} else
						list = new ArrayList<InputCounter>();

					boolean merged = false;
					for(InputCounter ic : list)
					{
						if(ic.merges(counter))
						{
							ic.merge(counter, atEnd);
							merged = true;
							break;
						}
					}
					if(merged)
						return;

					list.add(counter);
					loopCounter.input.put(loopCounter.findAlivePosition(), list);
				}

				for(RecursionStorage rs : cur.recSet){
					if(rs.node.equals(name) && rs.pointers.contains(pointer))
					{
						if(rs != null)
						{
							ArrayList<InputCounter> in = null;
							if(rs.input.containsKey(rs.counters.size() - 1))
							{
								in = rs.input.get(rs.counters.size() - 1);
								if(in.contains(counter))
									return;
							} else
							in = new ArrayList<InputCounter>();

							boolean merged = false;
							for(InputCounter ic : in)
							{
								if(ic.merges(counter))
								{
									ic.merge(counter, atEnd);
									merged = true;
									break;
								}
							}
							if(merged)
								return;

							in.add(counter);
							rs.input.put(rs.counters.size() - 1, in);
						}
						break;
					}
				}

			}
		}
	}

	/**
	 * number counts each distinct non-null non-array element and every null slot; edgeNumber
	 * counts every non-null slot. For example, [a, a, null] gives elements {a}, number 2 and
	 * edgeNumber 2. Nested arrays are counted into the same counter.
	 */
	private static InputCounter sizeOfArray(Object ref, InputCounter ic, int index, boolean recursive) {
		int length = Array.getLength(ref);

		if(!recursive)
		{
			// Only the outermost array and its index are recorded, so a later trackArray on the
			// same array is recognised.
			ic.accessedElements.add(ref);
			if(!ic.accessedElements.contains(index))
				ic.accessedElements.add(index);
		}

		for(int i = 0; i < length; i++) {
			Object obj = Array.get(ref, i);
			if(obj != null)
			{
				if(obj.getClass().isArray())
					sizeOfArray(obj, ic, index, true);
				else if(!ic.elements.contains(obj)) {
					ic.elements.add(obj);
					ic.number++;
				}
				ic.edgeNumber++;
			} else {
				ic.number++;
			}
		}
		return ic;
	}

	/**
	 * Counts distinct non-null leaf elements in number and every non-null leaf in edgeNumber; null
	 * entries are not counted. Nested collections and maps are themselves added to
	 * accessedElements. For a Map only the values are counted. Any other ref returns ic unchanged.
	 */
	private static InputCounter sizeOfCollection(Object ref, InputCounter ic) {
		if(ref instanceof Collection) {
			Collection collection = (Collection)ref;
			ic.accessedElements.add(ref);

			for(Object obj : collection) {
				if(obj != null) {
					if(obj instanceof Collection || obj instanceof Map)
						ic = sizeOfCollection(obj, ic);
					else {
						if(!ic.elements.contains(obj)) {
							ic.elements.add(obj);
							ic.number++;
						}
						ic.edgeNumber++;
					}
				}
			}
		} else if(ref instanceof Map) {
			Map map = (Map)ref;
			ic.accessedElements.add(ref);
			ic = sizeOfCollection(map.values(), ic);
		}
		return ic;
	}

	public static void trackCollection(Object ref, Object field) {
		trackCollection(ref, field, false);
	}

	/**
	 * Same flow as trackArray, with the collection and all its nested containers taking the place
	 * of the array in accessedElements.
	 */
	public static void trackCollection(Object ref, Object field, boolean atEnd) {
		if(Configuration.LIMIT_TO_SPECIFIC_THREAD && !Thread.currentThread().getName().equals(Configuration.THREAD_NAME))
			return;

		CCT cur = CCT.curCCT.get();

		Object[] names = cur.stack.enteredRepetitionFromTop();
		if(names != null) {
			Node<String> name = (Node<String>)names[0];
			Node<String> pointer = (Node<String>)names[1];

			String fieldKey = (String)field;

			Counter loopCounter = LoopProfiler.map.get(name);

			if(loopCounter != null) {
				ArrayList<InputCounter> list = null;

				if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
				{
					list = loopCounter.input.get(loopCounter.findAlivePosition());
					InputCounter ic = null;
					for(int i = 0; i < list.size(); i++) {
						ic = list.get(i);
						if(ic.accessedElements.contains(ref) && !atEnd)
						{
							// The collection is added again, so accessedElements can hold it more
							// than once.
							ic.accessedElements.add(ref);
							return;
						}
					}
				}
			}

			for(RecursionStorage rs : cur.recSet){
				if(rs.node.equals(name) && rs.pointers.contains(pointer))
				{
					ArrayList<InputCounter> in = null;

					if(rs.input.containsKey(rs.counters.size() - 1)) {
						in = rs.input.get(rs.counters.size() - 1);
						for(InputCounter ic : in)
						{
							if(ic.accessedElements.contains(ref) && !atEnd)
							{
									ic.accessedElements.add(ref);
									return;
							}
						}
					}
				}
			}

			InputCounter counter = sizeOfCollection(ref, new InputCounter(new HashSet<Object>(), 0, new ArrayList<Object>(), 0,  null, fieldKey));
			if(counter != null) {
				if(loopCounter != null)
				{
					ArrayList<InputCounter> list = null;
					if(loopCounter.input.containsKey(loopCounter.findAlivePosition()))
					{
						list = loopCounter.input.get(loopCounter.findAlivePosition());
						if(list.contains(counter))
							return;
					} else
						list = new ArrayList<InputCounter>();

					boolean merged = false;
					for(InputCounter ic : list)
					{
						if(ic.merges(counter))
						{
							ic.merge(counter, atEnd);
							merged = true;
							break;
						}
					}
					if(merged)
						return;

					list.add(counter);
					loopCounter.input.put(loopCounter.findAlivePosition(), list);
				}

				for(RecursionStorage rs : cur.recSet){
					if(rs.node.equals(name) && rs.pointers.contains(pointer))
					{
						if(rs != null)
						{
							ArrayList<InputCounter> in = null;
							if(rs.input.containsKey(rs.counters.size() - 1))
							{
								in = rs.input.get(rs.counters.size() - 1);
								if(in.contains(counter))
									return;
							} else
							in = new ArrayList<InputCounter>();

							boolean merged = false;
							for(InputCounter ic : in)
							{
								if(ic.merges(counter))
								{
									ic.merge(counter, atEnd);
									merged = true;
									break;
								}
							}
							if(merged)
								return;

							in.add(counter);
							rs.input.put(rs.counters.size() - 1, in);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Tallies allocations by type name in the NewObjectCounter tied to the current input list.
	 * Allocations made before any input list exists for this slot are not counted.
	 */
	public static void trackNews(Object typeName) {
		if(Configuration.LIMIT_TO_SPECIFIC_THREAD && !Thread.currentThread().getName().equals(Configuration.THREAD_NAME))
			return;

		CCT cur = CCT.curCCT.get();

		Object[] names = cur.stack.enteredRepetitionFromTop();
		if(names != null) {
			Node<String> name = (Node<String>)names[0];
			Node<String> pointer = (Node<String>)names[1];

			Counter loopCounter = LoopProfiler.map.get(name);
			if(loopCounter != null) {
				ArrayList<InputCounter> list = null;

				if(loopCounter.input.containsKey(loopCounter.findAlivePosition())) {
					list = loopCounter.input.get(loopCounter.findAlivePosition());
					NewObjectCounter noc = null;

					if(NewObjectCounter.map.containsKey(list))
					{
						noc = NewObjectCounter.find(list);
					} else {
						noc = new NewObjectCounter(list);
					}

					// For example, a second allocation of a type that already has count 1 stores
					// 2.
					int num = 1;
					if(noc.numberPerType.containsKey((String)typeName))
						num = noc.numberPerType.get((String)typeName) + 1;
					noc.numberPerType.put((String)typeName, num);
				}
			}

			// Unlike the other hooks there is no break, so every matching RecursionStorage is
			// updated.
			for(RecursionStorage rs : cur.recSet){
				if(rs.node.equals(name) && rs.pointers.contains(pointer))
				{
					ArrayList<InputCounter> list = null;

					if(rs.input.containsKey(rs.counters.size() - 1)) {
						list = rs.input.get(rs.counters.size() - 1);
						NewObjectCounter noc = null;

						if(NewObjectCounter.map.containsKey(list))
						{
							noc = NewObjectCounter.find(list);
						} else {
							noc = new NewObjectCounter(list);
						}

						int num = 1;
						if(noc.numberPerType.containsKey((String)typeName))
							num = noc.numberPerType.get((String)typeName) + 1;
						noc.numberPerType.put((String)typeName, num);
					}
				}
			}
		}
	}

	/**
	 * Re-measures each stored input of the current slot with atEnd true, so counters reflect
	 * growth since the first access.
	 */
	public static void recountReferences() {

		if(Configuration.LIMIT_TO_SPECIFIC_THREAD && !Thread.currentThread().getName().equals(Configuration.THREAD_NAME))
			return;

		CCT cur = CCT.curCCT.get();
		Object[] names = cur.stack.enteredRepetitionFromTop();
		if(names != null) {
			Node<String> name = (Node<String>)names[0];
			Node<String> pointer = (Node<String>)names[1];

			ArrayList<InputCounter> list = null;

			Counter loopCounter = LoopProfiler.map.get(name);
			// Without a loop counter the recursion list is used. When several storages match, the
			// last one wins.
			if(loopCounter == null) {
				for(RecursionStorage rs : cur.recSet){
					if(rs.node.equals(name) && rs.pointers.contains(pointer) && rs.input.containsKey(rs.counters.size() - 1))
					{
						list = rs.input.get(rs.counters.size() - 1);
					}
				}
			} else {
				int pos = loopCounter.findAlivePosition();
				if(loopCounter.input.containsKey(pos))
					list = loopCounter.input.get(pos);
			}

			if(list != null) {
				// The hooks called below can append to the list, so a copy is iterated to avoid
				// ConcurrentModificationException.
				ArrayList<InputCounter> tempList = (ArrayList<InputCounter>)list.clone();
				for(InputCounter ic : tempList)
				{
					// Field counters have a graph and a type tally. They are re-measured from the
					// first accessed element and, when more than two elements were accessed, also
					// from the last two.
					if(ic.numberPerType != null && !ic.numberPerType.isEmpty() && ic.loop != null) {
						trackReference(ic.accessedElements.get(0), null, ic.name, true);
						if(ic.accessedElements.size() > 2) {
							trackReference(ic.accessedElements.get(ic.accessedElements.size()-1), null, ic.name, true);
							trackReference(ic.accessedElements.get(ic.accessedElements.size()-2), null, ic.name, true);
						}
					} else if(ic.name.startsWith("[")) {
						trackArray(ic.accessedElements.get(0), 0, ic.name, true);
					} else if(ic.accessedElements.size() != 0)
						trackCollection(ic.accessedElements.get(0), ic.name, true);
				}
			}
		}
	}

	/**
	 * For each pair, the counter with fewer elements is removed when both share a name or both
	 * hold the same object by identity; on a tie the outer-loop counter goes. For example, two
	 * "A->next" counters with 4 elements each lose only the first. The already-removed check then
	 * skips it when the other is compared.
	 */
	private static void removeDuplicateInputs(ArrayList<InputCounter> list) {
		if(list.size() > 1) {
			ArrayList<InputCounter> toRemove = new ArrayList<InputCounter>();
			for(InputCounter ic : list) {
				for(InputCounter ic2 : list) {
					if(ic != ic2 && !toRemove.contains(ic2)) {
						if(ic.name.equals(ic2.name)) {
							if(ic.elements.size() > ic2.elements.size())
								toRemove.add(ic2);
							else {
								toRemove.add(ic);
							}
						} else {
							boolean terminate = false;
							for(Object obj : ic.elements) {
								for(Object obj2 : ic2.elements) {
									if(obj == obj2)
									{
										if(ic.elements.size() > ic2.elements.size())
											toRemove.add(ic2);
										else
											toRemove.add(ic);
										terminate = true;
										break;
									}
								}
								if(terminate)
									break;
							}
						}
					}
				}
			}
			if(!toRemove.isEmpty())
				list.removeAll(toRemove);
		}
	}
}
