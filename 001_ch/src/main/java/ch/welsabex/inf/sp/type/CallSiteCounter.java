/*
 * Tallies, over every method of each class it is given, the invoke instructions of each opcode and
 * the loops that LoopFinder reports. ArchiveScanner feeds classes to analyze, so the counts add up
 * across all scanned archives. main prints them along with the share of potentially polymorphic
 * sites.
 */
package ch.welsabex.inf.sp.type;

import java.io.IOException;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodNode;

import usi.types.instrumentation.LoopFinder;

public final class CallSiteCounter implements ClassAnalyzer {
    private int dynamicCallSites;
    private int interfaceCallSites;
    private int specialCallSites;
    private int staticCallSites;
    private int virtualCallSites;
    /**
     * Counts the loops found by LoopFinder, summed over all methods.
     */
    private int loopCallSites;
    
    public CallSiteCounter() {
        
    }
    
    public void analyze(String location, ClassNode classNode) {
        @SuppressWarnings("unchecked")
        List<MethodNode> methods = classNode.methods;
        for(MethodNode method : methods) {
        	// retrieve loops
        	LoopFinder loopFinder = new LoopFinder();
        	List<LoopConstruct> loops = loopFinder.findLoops(classNode, method);
            loopCallSites += loops.size();
        	
        	// retrieve call sites
            InsnList instructions = method.instructions;
            // Walks the instructions in order. Opcodes other than the five invoke kinds, including
            // ASM labels and frames whose opcode is -1, pass through the switch without changing
            // any count.
            for(int i=0; i<instructions.size(); i++) {
                AbstractInsnNode ins = instructions.get(i);
                switch(ins.getOpcode()) {
                	case Opcodes.INVOKEVIRTUAL:
                		virtualCallSites++;
                		break;
                    case Opcodes.INVOKESPECIAL:
                    	specialCallSites++;
                    	break;
                    case Opcodes.INVOKESTATIC:
                    	staticCallSites++;
                    	break;
                    case Opcodes.INVOKEINTERFACE:
                    	interfaceCallSites++;
                    	break;
                    case Opcodes.INVOKEDYNAMIC:
                    	dynamicCallSites++;
                    	break;
                }
            }
        }
    }

    public int getDynamicCallSiteCount() {
    	return dynamicCallSites;
    }
    
    public int getInterfaceCallSiteCount() {
    	return interfaceCallSites;
    }
    
    public int getVirtualCallSiteCount() {
    	return virtualCallSites;
    }
    
    public int getSpecialCallSiteCount() {
    	return specialCallSites;
    }

    public int getStaticCallSiteCount() {
    	return staticCallSites;
    }

    public static void main(String[] args) throws IOException {
        ArchiveScanner scanner = new ArchiveScanner();
        CallSiteCounter callCounter = new CallSiteCounter();
        scanner.addAnalyzer(callCounter);
        for(int i=0; i<args.length; i++) {
        	scanner.scan(args[i]);
        }
        System.out.println("Static count of call sites: ");
        System.out.println(" dynamic:\t"+callCounter.getDynamicCallSiteCount());
        System.out.println(" interface:\t"+callCounter.getInterfaceCallSiteCount());
        System.out.println(" virtual:\t"+callCounter.getVirtualCallSiteCount());
        System.out.println(" special:\t"+callCounter.getSpecialCallSiteCount());
        System.out.println(" static:\t"+callCounter.getStaticCallSiteCount());
        
        // Only interface and virtual calls count as polymorphic, and dynamic calls are left out of
        // the total. With 30 such sites out of 120 it prints 25%; the division truncates, and a
        // total of zero prints 0.
        int poly = callCounter.getInterfaceCallSiteCount()+callCounter.getVirtualCallSiteCount();
        int all = poly + callCounter.getSpecialCallSiteCount() + callCounter.getStaticCallSiteCount();
        System.out.println("potentially polymorphic call sites: "+poly+" ("+(all == 0 ? 0 : poly*100/all)+"%)");
        // Reads the field directly, since there is no getter for the loop count.
        System.out.println(" loops:\t"+callCounter.loopCallSites);        
    }
}
