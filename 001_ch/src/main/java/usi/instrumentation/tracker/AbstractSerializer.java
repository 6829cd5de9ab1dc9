/*
 * Serializes a CCT's tree with Java object serialization to the output directory, then reads back
 * a numbered series of such files. Before writing, serialize takes the CCT's recursion set and
 * merges each matching entry's iteration counters into its tree node. It then replaces each
 * numeric node label with the name stored under that number in Table.table. The static recursions
 * field is shared between giveExtrasToRecursiveNodes and isRecursive, so it must be set before any
 * isRecursive call. deserialize prints each root's label and total iteration count.
 */
package usi.instrumentation.tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashSet;

import usi.instrumentation.CCT;
import usi.instrumentation.StaticNames;
import usi.instrumentation.Table;
import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.RecursionStorage;
import usi.instrumentation.stack.Tree;

public abstract class AbstractSerializer {
	
	private static HashSet<RecursionStorage> recursions;
	/**
	 * Serializes a tree, so that it can be read later
	 * with the deserialize method.
	 *  
	 * @param cur
	 * 			CCT object 
	 * @param name
	 * 			name of the resulted file
	 */
	public static void serialize(CCT cur, String name){
		// The file name is the output prefix plus "tree-", the name and ".obj"; for example, name
		// "3" gives output + "tree-3.obj".
		File f = new File(StaticNames.output + "tree-" + name + ".obj");
		try{
			ObjectOutput ObjOut = new ObjectOutputStream(new FileOutputStream(f));
		
  		// The counters are merged and the labels replaced before writeObject, so the stored tree
  		// carries both; IOException is only printed, never rethrown.
  		giveExtrasToRecursiveNodes(cur);
	    assignNamesToNodes(cur.tree);
  		ObjOut.writeObject(cur.tree);
		ObjOut.close();
		}catch(IOException e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static void assignNamesToNodes(Tree<String> tree){
		for(Node<String> node : tree.toList()){
			// Labels containing "/" and the label "ENTRY" stay as they are; any other label must
			// be a decimal integer, or parseInt throws NumberFormatException, which the
			// IOException handler in serialize does not catch.
			if (!node.data.contains("/") && !node.data.equals("ENTRY")){
				node.data = Table.table.get(Integer.parseInt(node.data));
			}
		}
	}
	/**
	 * Reads the serialized trees "tree-0.obj" .. "tree-(number-1).obj" from the path
	 * and prints the root data together with its total number of iterations.
	 * @param path
	 * @param number
	 */
	public static void deserialize(String path, int number){
		
		try
		{
			// Files tree-0.obj through tree-(number-1).obj are read in order; number 0 reads
			// nothing, and the first IOException ends the whole loop.
			for (int i = 0; i < number; i++){
				File file = new File(path + "tree-" + i + ".obj");
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				Tree<String> tree = (Tree<String>) in.readObject();
				System.out.println(tree.getRootElement().data + " " + tree.getRootElement().extra.totalNumberOfIterations);
				in.close();
			}
		}
		catch(ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	private static boolean isRecursive(Node<String> node){
		for (RecursionStorage rs : recursions){
			if (rs.node.equals(node)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each node that matches one or more recursion entries absorbs all of them: the larger
	 * maximum, the smaller minimum, and summed totals and entry counts.
	 */
	private static void giveExtrasToRecursiveNodes(CCT cur){
		recursions = cur.recSet;
		for (Node<String> node : cur.tree.toList()){
			if (isRecursive(node)){
				for (RecursionStorage rs : recursions){
					if (rs.node.equals(node)){
						if (node.extra.maxNumberOfIterations < rs.extra.maxNumberOfIterations){
							node.extra.maxNumberOfIterations = rs.extra.maxNumberOfIterations;
						}
						if (node.extra.minNumberOfIterations > rs.extra.minNumberOfIterations){
							node.extra.minNumberOfIterations = rs.extra.minNumberOfIterations;
						}
						node.extra.totalNumberOfIterations = node.extra.totalNumberOfIterations + rs.extra.totalNumberOfIterations;
						node.extra.numberOfEntrancies = node.extra.numberOfEntrancies + rs.extra.numberOfEntrancies;
					}
				}
				//no bounds were recorded: derive them from the totals
				if (node.extra.minNumberOfIterations == Integer.MAX_VALUE){
					// With total 10 and 3 entries, max becomes 10 - 3 + 1 = 8, the most one entry
					// could have if each other entry had one iteration.
					node.extra.minNumberOfIterations = 1;
					node.extra.maxNumberOfIterations = node.extra.totalNumberOfIterations - node.extra.numberOfEntrancies + 1;
				}
			}
		}
	}

	public static void main(String[] args){
		// Reads tree-0.obj and tree-1.obj from the output directory.
		deserialize(StaticNames.output, 2);
	}
}
