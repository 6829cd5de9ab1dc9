/*
 * Loads a serialized LoopForest from path + "recursion-" + name + ".obj" and records which methods
 * head the same root recursion loop. In the static dataStructure map, each header's converted name
 * maps to the header list of its loop. Lists from later loops that share a key are appended to
 * that key's entry.
 */
package usi.instrumentation.deserializer;

import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.example.FullNode;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecursionForestDeserializer {

	public static Map<String, ArrayList<String>> dataStructure = new HashMap<String, ArrayList<String>>();

	public RecursionForestDeserializer(String path, String name) {
		try {
			File file = new File(path + "recursion-" + name + ".obj");
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			LoopForest forest;
			try {
				// The finally block closes the stream even when readObject throws.
				forest = (LoopForest) in.readObject();
			} finally {
				in.close();
			}

			for (Loop loop : forest.getTreeRoots()) {

				ArrayList<String> list = new ArrayList<String>();
				for (Node node : loop.getHeaders()) {
					FullNode n = (FullNode) node;
					// Dots become slashes and "(" gets a slash before it, so "a.B.m(I)V" becomes
					// "a/B/m/(I)V".
					String method = n.getLabel().replaceAll("\\.", "/").replace("(", "/(");
					list.add(method);
				}

				for (String str : list) {
					// A key that is already present gets the whole list appended, duplicates
					// included: an entry [m] becomes [m, m, n] when a later loop lists m and n.
					if (dataStructure.containsKey(str)) {
						dataStructure.get(str).addAll(list);
					} else {
						// Each key stores its own copy, so a later addAll on one key leaves the
						// other keys' lists unchanged.
						dataStructure.put(str, new ArrayList<String>(list));
					}
				}

			}
		} catch (ClassNotFoundException e) {
			// Errors are only printed, and the map keeps the entries added before the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
