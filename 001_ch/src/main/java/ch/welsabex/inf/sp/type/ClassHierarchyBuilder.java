/*
 * Fills a ClassHierarchy from ASM class nodes, one analyze call per class. Each class gets its
 * superclass, its interfaces, a Method per method and a Loop subroutine per loop that LoopFinder
 * reports. A Loop is named as the method name, a dash and the instruction index of the loop
 * header. Outermost loops hang under their method and nested loops under the loop that owns them.
 * The class is marked resolved only when all of this has succeeded.
 */
package ch.welsabex.inf.sp.type;

import java.io.IOException;
import java.util.List;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import usi.types.instrumentation.LoopFinder;

public final class ClassHierarchyBuilder implements ClassAnalyzer {
    private final ClassHierarchy classHierarchy = new ClassHierarchy();
    
    public ClassHierarchy getClassHierarchy() {
        return classHierarchy;
    }
    
    public void analyze(String location, ClassNode clazz) {
        try {
	        ClassType classType = classHierarchy.getOrCreateClass(clazz.name);
	        // A class seen again, for example in a second archive, keeps what the first pass
	        // recorded.
	        if(classType.isResolved()) {
	            return;
	        }
	        classType.setLocation(location);
	        classType.setModifiers(clazz.access);
	        
	        ClassType superClassType = classHierarchy.getOrCreateClass(clazz.superName);
	        classType.setSuperClass(superClassType);
	
	        @SuppressWarnings("unchecked")
	        List<String> interfaces = clazz.interfaces;
	        for(String interfaceName : interfaces) {
	            ClassType interfaceType = classHierarchy.getOrCreateClass(interfaceName);
	            classType.addInterface(interfaceType);
	        }
	        
	        @SuppressWarnings("unchecked")
	        List<MethodNode> methodNodes = clazz.methods;
	        for(MethodNode methodNode : methodNodes) {
                Method method 
                    = new Method(clazz.name, methodNode.name, methodNode.desc, methodNode.access);
                classType.addSubroutine(method);
                
                // Loop finding
                LoopFinder loopFinder = new LoopFinder();
                List<LoopConstruct> loops = loopFinder.findLoops(clazz, methodNode);
                method.numberOfLoops = loops.size();
                for(LoopConstruct loopConstr : loops) {
                	if(loopConstr.getOwner()==null){
                    		// A loop whose header is instruction 12 of run becomes subroutine
                    		// "run-12". It shares its method's descriptor, so lookups by name and
                    		// descriptor find it.
                    		Loop loop = new Loop(clazz.name, methodNode.name+"-"+
                        		methodNode.instructions.indexOf(loopConstr.getHeader()), methodNode.desc, methodNode.access, method, loopConstr);
                    		classType.addSubroutine(loop);
	                	}	
                	}

                // Nested loops need their owner loop as parent, so they are created in a second
                // pass after all outermost loops exist.
                for(LoopConstruct loopConstr : loops) {
                	recursivelyCreateLoopNodes(classType, loopConstr, methodNode, clazz.name);
                }
	        }
	        // Stays unset when a TypeInconsistencyException escapes, so a later analyze of the
	        // same class is not skipped as resolved.
	        classType.setResolved();
        }
        catch(TypeInconsistencyException ex) {
            System.err.println(ex);
        }
    }
    
    private void recursivelyCreateLoopNodes(ClassType classType, LoopConstruct loopConstr, MethodNode methodNode, String className) {
    	// Outermost loops were already added in analyze.
    	if(loopConstr.getOwner()==null){
    		return;
    	}
    	// Creates missing owners first, depth-first, so the parent lookup below finds a
    	// subroutine. A loop that is already present stops the recursion.
    	if(classType.getSubroutine(methodNode.name+"-"+
        	methodNode.instructions.indexOf(loopConstr.getHeader()), methodNode.desc)==null) {
    		// the loop is not there as node, need to create it
    		if(classType.getSubroutine(methodNode.name+"-"+
        	methodNode.instructions.indexOf(loopConstr.getOwner().getHeader()), methodNode.desc)==null) {
    			// the owner is also missing... recurse to it
    			recursivelyCreateLoopNodes(classType, loopConstr.getOwner(), methodNode, className);
    		}
    		Loop loop = new Loop(className, methodNode.name+"-"+
            		methodNode.instructions.indexOf(loopConstr.getHeader()), methodNode.desc, methodNode.access, 
            		classType.getSubroutine(methodNode.name+"-"+
                    		methodNode.instructions.indexOf(loopConstr.getOwner().getHeader()), methodNode.desc), loopConstr);
        		classType.addSubroutine(loop);
    	}   	
	}

    /**
     * Scans each archive argument, then prints the hierarchy, writes types.dot and dumps
     * statistics.
     */
    public static void main(String[] args) throws IOException {
        ArchiveScanner scanner = new ArchiveScanner();
        ClassHierarchyBuilder builder = new ClassHierarchyBuilder();
        scanner.addAnalyzer(builder);
        for(int i=0; i<args.length; i++) {
        	scanner.scan(args[i]);
        }
        ClassHierarchyDumper d = new ClassHierarchyDumper();
        d.dump(builder.getClassHierarchy());
        d.dumpDot(builder.getClassHierarchy());
        
        StatisticsDumper s = new StatisticsDumper();
        s.dump(builder.getClassHierarchy());
    }
}
