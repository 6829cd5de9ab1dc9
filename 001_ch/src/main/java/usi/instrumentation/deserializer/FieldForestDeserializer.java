/*
 * Loads a serialized LoopForest from path + "forest-" + name + "-dependability.obj". For each root
 * loop, every labelled edge between two nodes of that loop's body is indexed in the static
 * dataStructure map under "sourceLabel->edgeLabel" and mapped to the loop. Nested loops are
 * reached only through their roots.
 */
package usi.instrumentation.deserializer;

import ch.usi.inf.sape.graph.Edge;
import ch.usi.inf.sape.graph.Node;
import ch.usi.inf.sape.graph.example.ExampleEdge;
import ch.usi.inf.sape.graph.example.ExampleNode;
import ch.usi.inf.sape.graph.loop.Loop;
import ch.usi.inf.sape.graph.loop.LoopForest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

public class FieldForestDeserializer {

	public static Map<String, Loop> dataStructure = new HashMap<String, Loop>();

	public FieldForestDeserializer(String path, String name) {
		try {
			File file = new File(path + "forest-" + name + "-dependability.obj");
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			LoopForest forest = (LoopForest) in.readObject();
			in.close();
			for (Loop loop : forest.getTreeRoots()) {
				for (Node node : loop.getBody()) {
					for (Edge e : node.getOutEdges()) {
						ExampleEdge edge = (ExampleEdge) e;
						// Edges whose target lies outside the loop body are skipped, so only edges
						// inside the loop produce keys.
						if (!loop.getBody().contains(edge.getTarget())) {
							continue;
						}
						// Empty labels add nothing. A comma-separated label yields one key per
						// part: node "A" with label "x,y" gives "A->x" and "A->y". A repeated key
						// is overwritten by the loop seen last.
						if (!edge.getLabel().equals("")){
							if (edge.getLabel().contains(",")){
								for (String str : edge.getLabel().split(",")) {
									dataStructure.put(((ExampleNode)node).getLabel() + "->" + str , loop);
								}
							} else
							dataStructure.put(((ExampleNode)node).getLabel() + "->" + edge.getLabel(), loop);
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// Errors are only printed, and the map keeps whatever entries were added before the
			// failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
