/*
 * Rewrites a class file so that every method passes through ASM's JSRInlinerAdapter, which
 * replaces JSR/RET subroutines with inlined copies; one shared instance is exposed.
 */
package usi.instrumentation;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.commons.JSRInlinerAdapter;

/**
 * Inlines the JSR/RET subroutines of a class, so that the instrumentation
 * sees plain control flow.
 */
public class InlineJSR {

	public static InlineJSR ic = new InlineJSR();

	public byte[] instrument(String className, byte[] classBytes, ClassLoader loader) {
		// With flags 0, the writer computes neither maximums nor frames and writes the values it
		// is given.
		ClassWriter cw = new ClassWriter(0);
		new ClassReader(classBytes).accept(new ClassAdapter(cw) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc, String signature,
					String[] exceptions) {
				// The adapter buffers the method and passes the inlined code to the writer's
				// visitor once the method ends.
				MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
				return new JSRInlinerAdapter(mv, access, name, desc, signature, exceptions);
			}
		}, 0);
		return cw.toByteArray();
	}
}
