/*
 * Receives the calls that LoopInstrumenter inserts and keeps iteration statistics for each loop.
 * Each entry point takes the loop's key string, optionally ignores threads other than
 * Configuration.THREAD_NAME, and looks the loop up in CCT as a Node. countIF_LOOP_Before adds the
 * node to CCT and opens a new count, countIF_LOOP adds one iteration, and countIF_LOOP_After folds
 * the count into the node's totals and removes the node from CCT, so the calls are expected in
 * that order. updateMap holds the shared logic, chosen by mode, over the static concurrent map of
 * counters.
 */
package usi.instrumentation;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import usi.instrumentation.stack.Node;

public final class LoopProfiler {
	
	/**
	 * One Counter per CCT node. Its count_LOOP list gets one entry per loop entrance, holding the
	 * iterations seen during that entrance.
	 */
	public static ConcurrentHashMap<Node<String>, Counter> map = new ConcurrentHashMap<Node<String>,Counter>();
		
		/**
		 * Mode 0 counts an iteration, 1 an entry and 2 an exit; any other mode only does the
		 * lookup.
		 */
		public static void updateMap(int mode, Node<String> name){
					Counter counter = map.get(name);
			
					switch(mode){
						case 0: {
							//count the new alive position
							//increase iterations
							//mark live node as that it has not been entered, but in the repetition
							if (counter == null){
								System.out.println("counter is null " + name.data);
								// A missing Counter means no entry was recorded, so the loop is
								// entered here instead and this iteration opens a new count of 0
								// rather than being added.
								countIF_LOOP_Before(name.data);	//try to fix our exception if mis-counting case will ever occur
							}else{

								int position = counter.findAlivePosition();
								
								// count_LOOP holds Integers, so remove(int) removes by index and
								// add(index, value) puts the incremented value back at the same
								// spot; e.g. 4 at the alive position becomes 5.
								int count = counter.count_LOOP.get(position);
								count++;
								counter.count_LOOP.remove(position);
								counter.count_LOOP.add(position, count);
								name.enteredRepetition = Node.RepetitionEntrance.ITERATING;
							}
							break;
						}
						case 1: {
							//increase number of entrancies
							//mark node as that it has just entered
							name.extra.numberOfEntrancies++;
							// With OPT set and more than 1000 counts stored, the counts and inputs
							// are written through BufferFlusher and cleared before the new entry.
							// On IOException the lists are kept.
							if (Configuration.OPT && counter.count_LOOP.size() > 1000){
								try {
									BufferFlusher.flush(name, counter.count_LOOP, counter.input);
									counter.count_LOOP.clear();
									counter.input.clear();
								} catch (IOException e) {e.printStackTrace();}
							}
							name.enteredRepetition = Node.RepetitionEntrance.ENTERED;
							// The new entrance starts at 0 at the end of the list, and its index
							// is marked alive and linked to CCT.findRelatedIteration(name).
							counter.count_LOOP.add(new Integer(0));
							counter.alivePositions.put(counter.count_LOOP.size()-1, true);
							counter.descendants.put(counter.count_LOOP.size()-1, CCT.findRelatedIteration(name));
							break;			
						}
						case 2: {
							//increase total number of iterations
							//find min/max number of iterations
							//mark last node as that it has not been entered, but it has been repeated
							name.extra.totalNumberOfIterations += counter.count_LOOP.get(counter.count_LOOP.size() - 1 );
							if (counter.count_LOOP.get(counter.count_LOOP.size() - 1 ) < name.extra.minNumberOfIterations )
								name.extra.minNumberOfIterations = counter.count_LOOP.get(counter.count_LOOP.size() - 1);
							if (counter.count_LOOP.get(counter.count_LOOP.size() - 1 ) > name.extra.maxNumberOfIterations )
								name.extra.maxNumberOfIterations = counter.count_LOOP.get(counter.count_LOOP.size() - 1);
							name.enteredRepetition = Node.RepetitionEntrance.ITERATING;
							counter.alivePositions.put(counter.findAlivePosition(), false);
				
							break;						
						}
					}

		}
		
	public static void countIF_LOOP(Object name){
		
		if (Configuration.LIMIT_TO_SPECIFIC_THREAD){
			if (!Thread.currentThread().getName().equals(Configuration.THREAD_NAME)){
				return;
			}
		}
			
		Node<String> node = CCT.getNode((String)name);
					
		if (node == null){
			System.out.println("node is null, so can't increase loop " + name);
			return;
		}
		// The CCT lookup and null check run even when cost counting is off; only updateMap is
		// skipped.
		if (!Configuration.COUNT_COST) return;

		updateMap(0, node);
	}
	public static void countIF_LOOP_After(Object name){
		
		if (Configuration.LIMIT_TO_SPECIFIC_THREAD){
			if (!Thread.currentThread().getName().equals(Configuration.THREAD_NAME)){
				return;
			}
		}
		Node<String> node = CCT.getNode((String)name);
		
		if (node != null){
			if (Configuration.TRACK_INPUTS) FieldProfiler.recountReferences();
			if (Configuration.COUNT_COST) updateMap(2, node);
			// The node leaves CCT even when COUNT_COST is off, while an unknown name changes
			// nothing.
			CCT.removeFromCCT((String)name);
		}
	}
	
	private static String nameToPass(String name){
		
		return name;
	}

	public static void countIF_LOOP_Before(Object name){
		if (Configuration.LIMIT_TO_SPECIFIC_THREAD){
			if (!Thread.currentThread().getName().equals(Configuration.THREAD_NAME)){
				return;
			}
		}
		// Added before getNode so the lookup below finds it, and the Counter is put in the map
		// before updateMap(1, ...) so mode 1 finds one.
		CCT.addToCCT(nameToPass((String)name));
		if (!Configuration.COUNT_COST) return;
		
		Node<String> node = CCT.getNode((String)name);
		
		if (node == null){
			System.out.println("node is null, so can't put it in map " + name);
		}
		if (!map.containsKey(node)){
			map.put(node, new Counter());
		}
		
		updateMap(1, node);
	}
	
}
