/*
 * Runs both loop-forest finders over a fixed list of hand-built and generated flow graphs, times
 * each, and writes three Graphviz DOT files per graph into an "examples" directory under the
 * working directory. main only pairs a name with a graph and hands both to process. process checks
 * the graph, times the second-generation finder, checks the same graph again, times the first
 * finder, and then renders the annotated graph and both forests. Both finders receive the same
 * graph instance.
 */
package ch.usi.inf.sape.graph;

import ch.usi.inf.sape.graph.algorithms.LoopForestFinder;
import ch.usi.inf.sape.graph.algorithms.LoopForestFinder2;
import ch.usi.inf.sape.graph.dot.DefaultEdgeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.DotWriter;
import ch.usi.inf.sape.graph.dot.LoopNestingNodeAttributeStringProvider;
import ch.usi.inf.sape.graph.dot.LoopNestingNodeAttributeStringProvider2;
import ch.usi.inf.sape.graph.example.ExampleGraphBuilder;
import ch.usi.inf.sape.graph.example.ExampleGraphGenerator;
import ch.usi.inf.sape.graph.loop.LoopForest;
import ch.usi.inf.sape.graph.loop.LoopForest2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Main {
	
	public static void main(String[] args) throws IOException, CloneNotSupportedException {
		process("Getter", ExampleGraphBuilder.makeGetterExample());
		process("GetterWithNonPolymorphicEntry", ExampleGraphBuilder.makeGetterWithNonPolymorphicEntryExample());
		process("Visitor", ExampleGraphBuilder.makeVisitorExample());
		process("VisitorWithNonPolymorphicEntry", ExampleGraphBuilder.makeVisitorWithNonPolymorphicEntryExample());
		process("EntryTwoSelfLoops", ExampleGraphBuilder.makeEntryToTwoSelfLoops());
		process("Tarjan_1", ExampleGraphBuilder.makeTarjan_1());
		process("Example", ExampleGraphBuilder.makeExample());
		
		process("HechtUllman_2_1_a", ExampleGraphBuilder.makeHechtUllman_2_1_a());
		process("HechtUllman_2_3_a", ExampleGraphBuilder.makeHechtUllman_2_3_a());
		process("HechtUllman_4_1", ExampleGraphBuilder.makeHechtUllman_4_1());
		process("HechtUllman_4_2", ExampleGraphBuilder.makeHechtUllman_4_2());
		process("HechtUllman_4_3", ExampleGraphBuilder.makeHechtUllman_4_3());
		process("HechtUllman_6_1_a", ExampleGraphBuilder.makeHechtUllman_6_1_a());
		process("HechtUllman_6_2", ExampleGraphBuilder.makeHechtUllman_6_2());
		process("HechtUllman_6_3_b", ExampleGraphBuilder.makeHechtUllman_6_3_b());
		process("HechtUllman_6_3_c", ExampleGraphBuilder.makeHechtUllman_6_3_c());
		process("HechtUllman_6_4", ExampleGraphBuilder.makeHechtUllman_6_4());
		process("HechtUllman_6_5", ExampleGraphBuilder.makeHechtUllman_6_5());

		// Each generated graph takes a size argument; the second fan variant runs at both 5 and 30
		// to give a small and a large instance.
		process("GenFull_1", ExampleGraphGenerator.createFullyConnectedGraph(1));
		process("GenFull_6", ExampleGraphGenerator.createFullyConnectedGraph(6));
		process("GenChain_30", ExampleGraphGenerator.createChain(30));
		process("GenDoubleChain_30", ExampleGraphGenerator.createDoubleChain(30));
		process("GenFan_30", ExampleGraphGenerator.createFan(30));		
		process("GenFan2_5", ExampleGraphGenerator.createFan2(5));		
		process("GenFan2_30", ExampleGraphGenerator.createFan2(30));		
		process("GenLoopNestChain_30", ExampleGraphGenerator.createLoopNestChain(30));		
	}

	
	/**
	 * The name is used as the file stem, so "Getter" yields examples/Getter.dot,
	 * examples/Getter-forest.dot and examples/Getter-forest2.dot, and an existing file of the same
	 * name is overwritten.
	 */
	private static void process(String name, FlowGraph g) throws IOException {
		// check
		g.check(false);
		g.checkReachability(false);
		
		long startTime;
		long endTime;
		
		startTime = System.nanoTime();		
		LoopForest2 f2 = new LoopForestFinder2().find(g);
		endTime = System.nanoTime();
		
		// Integer division truncates nanoseconds to whole milliseconds, so 2,999,999 ns prints as
		// 2 ms and any run under 1 ms prints 0.
		System.out.println("LoopForestFinder2().find() took " + (endTime - startTime) / 1000000 + " ms");

		// The checks run again because the first finder has just used g and the second finder and
		// all DOT output use that same instance, so both runs start from a graph that passed the
		// same checks.
		g.check(false);
		g.checkReachability(false);
		
		startTime = System.nanoTime();		
		LoopForest f = new LoopForestFinder().find(g);
		endTime = System.nanoTime();

		System.out.println("LoopForestFinder().find() took " + (endTime - startTime) / 1000000 + " ms");

		File dir = new File("examples");
		// The result of mkdir is ignored, so an existing directory, for which it returns false,
		// does not stop the run.
		dir.mkdir();
		
		PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name + ".dot")));
		// Node attributes come from the first finder's forest f, and edges get the default
		// attributes.
		pw.print(DotWriter.renderToDot(g, new LoopNestingNodeAttributeStringProvider(f), new DefaultEdgeAttributeStringProvider()));
		pw.close();

		pw = new PrintWriter(new FileWriter(new File(dir, name + "-forest.dot")));
		pw.print(DotWriter.renderLoopForest(g, f));
		pw.close();

		pw = new PrintWriter(new FileWriter(new File(dir, name + "-forest2.dot")));
		// The second forest supplies both the tree structure and the node attributes for this
		// file.
		pw.print(DotWriter.renderLoopForest2(g, f2, new LoopNestingNodeAttributeStringProvider2(f2)));
		pw.close();
	}

}
