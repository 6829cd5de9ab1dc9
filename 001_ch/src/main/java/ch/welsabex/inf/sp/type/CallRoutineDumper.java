/*
 * Builds a call graph over every non-abstract subroutine of a ClassHierarchy and hands its nodes
 * to RecursionTreater. Nodes are Snode instances kept in database, keyed by class name, subroutine
 * name and descriptor, so each subroutine gets exactly one node however often it is reached. Each
 * call site adds an edge from the caller to the matching subroutine of every possible target
 * class, tagged with the call opcode. Nodes left without a father are then hung under a synthetic
 * ENTRY node. The DFS and dump helpers read database after constructTree has filled it.
 */
package ch.welsabex.inf.sp.type;

import ch.welsabex.inf.sp.tree.Snode;
import ch.welsabex.inf.sp.tree.Snode.Kind;
import ch.usi.inf.sape.graph.example.RecursionTreater;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Opcodes;

import usi.instrumentation.stack.Node;
import usi.instrumentation.stack.Tree;
import usi.instrumentation.tree.TreeIR.VertexState;

public class CallRoutineDumper{

    /**
     * Maps the name built by makeName to its single node; the construction, the recursion check
     * and the dump helpers all share it.
     */
    private Map<String, Node<String>> database;
    final String filename;
	
	public CallRoutineDumper(String filename) {
        this.filename = filename;
        database = new HashMap<String, Node<String>>();
	}
	
	/**
	 * Joins the parts as class.name followed directly by the descriptor: a/B, run and ()V give
	 * "a/B.run()V".
	 */
	private String makeName(String methodName, String className, String desc) {
		return className + "." + methodName + desc;
	}
	
	public void constructTree(ClassHierarchy h) {
		Tree<String> tree = new Tree<String>(); //new tree
		Node<String> entryNode = new Snode<String>("ENTRY", Kind.NORMAL, 0);
		tree.setRootElement(entryNode);
				
		for(Type t : h.getTypes()) { //for all types
			if(t instanceof ClassType) {
				ClassType ct = (ClassType)t;
				for(Subroutine rt : ct.getSubroutines()) { //for all subroutines
					if(!rt.isAbstract()) {				
						String name = makeName(rt.getName(), rt.getDeclaringClassName(), rt.getDescriptor()); 
						Node<String> parent;
						
						// Reuses the node if an earlier call site already created it, so edges
						// from callers and callees land on the same object.
						if(database.containsKey(name)) parent = database.get(name);
						else {
							int numberOfLoops = 0;
							Kind kindOfNode;
							// Subroutines that are not methods get LOOP kind and keep a loop count
							// of 0.
							if(rt.isMethod()) {
								kindOfNode = Kind.NORMAL;
								numberOfLoops = ((Method)rt).numberOfLoops;
							}
							else {
								kindOfNode = Kind.LOOP;
							}
							parent = new Snode<String>(name, kindOfNode, numberOfLoops);
							database.put(name, parent); //creates a new node
						}
						for(CallSite site : rt.getCallSites()) { //scanning all call sites in this method
							for(ClassType cType : site.getPossibleTargetClasses()) { //for all possible classes
								Node<String> child = null;
									// Each possible receiver class gives its own target, so an
									// interface call with three implementing classes yields three
									// edges.
									name = makeName(site.getTargetMethodName(), cType.getInternalName(),  site.getTargetMethodDescriptor());
									if(database.containsKey(name)) child = database.get(name);
									else {
										int numberOfLoops = 0;
										Kind kindOfNode;
										// Names containing "-" are loop subroutines, built by
										// ClassHierarchyBuilder as method name, dash and header
										// index. Any other name is treated as a Method and looked
										// up for its loop count.
										if(!site.getTargetMethodName().contains("-")) {
											numberOfLoops = ((Method)cType.getSubroutine(site.getTargetMethodName(),  site.getTargetMethodDescriptor())).numberOfLoops;
											kindOfNode = Kind.NORMAL;
										}
										else {											
											kindOfNode = Kind.LOOP;
										}
										child = new Snode<String>(name, kindOfNode, numberOfLoops);
										database.put(name, child); //creates a new node											
									}									
								// children may be null before the first addChild. The check stops
								// several call sites to the same target from adding duplicate
								// edges.
								if(parent.children != null && parent.children.contains(child)) continue;
								// father ends up as the last caller that linked this node; below,
								// only whether it is null matters, to find roots.
								child.father = parent;
								parent.addChild(child); // adding the child
								((Snode<String>)parent).setEdge(site.getOpcode(), child);
							}
						}						
					}
				}
			}
		}
		// A node that was never a call target still has a null father, so it becomes a child of
		// ENTRY through an INVOKESTATIC edge.
		for(Node<String> root : database.values()) {//connecting all roots to the entry node
			if(root.father == null) {
				((Snode<String>)entryNode).setEdge(Opcodes.INVOKESTATIC, root);
				entryNode.addChild(root);
				root.father = entryNode;
			}
		}
		// ENTRY is added only after the root scan; otherwise its own null father would make it a
		// child of itself.
		database.put("ENTRY", entryNode);
		h = null;
		
        // Checked exceptions from the recursion pass are rethrown unchecked, so constructTree
        // keeps a plain signature.
        try {
            defineRecursion(filename);
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
            throw new IllegalStateException(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new UncheckedIOException(e1);
        }

        return;
	}
	
	/**
	 * Holds the id that runDFS records for each node as it blackens it.
	 */
	private HashMap<Node<String>, Integer> level = new HashMap<Node<String>, Integer>();

	 private void defineRecursion(String filename) throws CloneNotSupportedException, IOException {
	     RecursionTreater t = new RecursionTreater(filename);
         t.check(database.values());
	 }
	
	/**
	 * Colours every database node White, then runs a depth-first search from the tree root.
	 */
	private void DFS(Tree<String> tree) {
		Collection<Node<String>> treeList = database.values();
		int size = treeList.size();
		HashMap<Node<String>, VertexState> state = new HashMap<Node<String>, VertexState>();
		for(Node<String> node : treeList) {
			state.put(node, VertexState.White);
		}
		
		runDFS(tree.getRootElement(), state, 0);
	}
	
	private void runDFS(Node<String> node, HashMap<Node<String>, VertexState> state, int id) {
		// Gray marks the node as on the current path. Only White children are entered, so cycles
		// and shared callees are not walked twice.
		state.put(node, VertexState.Gray); //start visiting the node
		if(node.getNumberOfChildren() == 0) {
		}
		else {
			for(Node<String> child : node.getChildren()) {
				if(state.get(child) == VertexState.White){
					runDFS(child, state, id);
				}
			}
		}
		state.put(node, VertexState.Black);
		level.put(node, id);
		id++;		
	}

	

	/**
	 * Writes one Graphviz node per database entry, identified by its hashCode and styled dashed
	 * for loops, bold for recursive and solid otherwise, then one edge line per child.
	 */
	private void dumpDot(Tree<String> tree, String fileName) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(fileName));
		pw.println("digraph types {");
		Collection<Node<String>> treeList = database.values();
		
		for(Node<String> node : treeList) {
			Snode type = (Snode)node;
			
            String style;
            if(type.getKind() == Kind.LOOP) {
            	style = "dashed";
            }
            else {
            	if(type.getKind() == Kind.RECURSIVE) {
            		style = "bold";
            	}
            	else {
            		style = "solid";
            	}
            }
            pw.println(node.hashCode() + " [shape = " + "record" + ", " + "label = " + node.data + ", style=" + style + "]");
			if(node.getNumberOfChildren() > 0) {
				for(Node<String> child : node.getChildren()) {
					pw.println(node.hashCode() + " -> " + child.hashCode());
				}
			}
		}
		pw.flush();
		pw.close();
	}
	
	private void dumpStatistics(Tree<String> tree, String fileName) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(fileName));
		Collection<Node<String>> treeList = database.values();
		int loops = 0;
		int normal = 0;
		int recursive = 0;
		
		for(Node<String> node : treeList) {
			Snode type = (Snode)node;
			
			if(type.getKind() == Kind.LOOP) {
				loops++;
			}
			else {
				if(type.getKind() == Kind.RECURSIVE) {
					recursive++;
				}
				else {
					normal++;
				}
			}
		}
		
		// ENTRY is a NORMAL node in database, so one is subtracted: five NORMAL entries print as
		// 4.
		pw.println("number of normal nodes is "+(normal -1));
		pw.println("number of loop nodes is "+(loops));
		pw.println("number of recursive nodes is "+(recursive));
		
		pw.flush();
		pw.close();
		System.out.println("number of normal nodes is "+(normal -1));
		System.out.println("number of loop nodes is "+(loops));
		System.out.println("number of recursive nodes is "+(recursive));
	}

}
