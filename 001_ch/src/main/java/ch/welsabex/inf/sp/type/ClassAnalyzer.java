/*
 * Receives each parsed class node together with the location string it came from.
 */
package ch.welsabex.inf.sp.type;

import org.objectweb.asm.tree.ClassNode;

public interface ClassAnalyzer {
    void analyze(String location, ClassNode clazz);
}
