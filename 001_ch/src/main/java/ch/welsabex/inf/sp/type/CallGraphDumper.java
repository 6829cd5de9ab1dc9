/*
 * Writes a class hierarchy and its call sites to a file as a Graphviz DOT digraph. dumpDot visits
 * every ClassType and draws edges to its superclass and interfaces, plus a node whose line style
 * marks interface, abstract, final or unresolved. Each subroutine gets a filled node tied to its
 * class. Each call site gets a blue edge to the declared target method and red edges to that
 * method in each possible target class. n builds class ids, l builds class labels, and m builds
 * quoted method ids from class, name and descriptor, so edges from different callers meet at one
 * node.
 */
package ch.welsabex.inf.sp.type;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.objectweb.asm.Opcodes;

public final class CallGraphDumper {

	public void dumpDot(final ClassHierarchy hierarchy, final String fileName, boolean showDeclaredCallEdges,
			boolean showPossibleCallEdges) throws IOException {
		final PrintWriter pw = new PrintWriter(new FileWriter(fileName));
		pw.println("digraph types {");
		pw.println("  rankdir=\"BT\"");
		// Types that are not ClassType get no node here, though an inheritance edge may still
		// point at one by id.
		for (Type type : hierarchy.getTypes()) {
			if (type instanceof ClassType) {
				final ClassType classType = (ClassType) type;
				final String lineStyle;
				final String shape;

				// Checks run in order, so an interface is styled as an interface even if also
				// abstract; unresolved classes become dotted ellipses.
				if (classType.isResolved()) {

					if (classType.isInterface()) {
						lineStyle = "dotted";
						shape = "record";
					} else if (classType.isAbstract()) {
						lineStyle = "dashed";
						shape = "record";
					} else if (classType.isFinal()) {
						lineStyle = "bold";
						shape = "record";
					} else {
						lineStyle = "solid";
						shape = "record";
					}

				} else {
					lineStyle = "dotted";
					shape = "ellipse";
				}

				if (classType.getSuperClass() != null) {
					pw.println("  " + n(type) + " -> " + n(classType.getSuperClass())
							+ " [arrowhead=empty]");
				}

				for (Type interfa : classType.getInterfaces()) {
					pw.println("  " + n(type) + " -> " + n(interfa)
							+ " [style=dashed,arrowhead=empty]");
				}
				
				pw.println("  " + n(type) + " [shape=" + shape + "," + l(type) + ", style=" + lineStyle + "]");
				for (Subroutine subroutine : classType.getSubroutines()) {
					final String ml = subroutine.getDeclaringClassName() + "\\n" + subroutine.getName()
							+ subroutine.getDescriptor();
					// Abstract takes precedence over final.
					final String ms = subroutine.isAbstract() ? "dashed" : subroutine.isFinal() ? "bold" : "solid";
					pw.println("  " + m(subroutine) + " [shape=rectangle,style=\"filled," + ms + "\""
							+ ",color=\"" + "0.2 0.9 0.3" + "\",fillcolor=\"" + "0.2 0.9 9"
							+ "\",label=\"" + ml + "\"]");
					pw.println("  " + n(type) + " -> " + m(subroutine) + " [color=\"0.2 1 1\""
							+ ",arrowhead=none]");
					for (CallSite site : subroutine.getCallSites()) {
						final String s;
						switch (site.getOpcode()) {
						case Opcodes.INVOKEVIRTUAL:
							s = "dashed";
							break;
						case Opcodes.INVOKEINTERFACE:
							s = "dotted";
							break;
						case Opcodes.INVOKESPECIAL:
							s = "solid";
							break;
						case Opcodes.INVOKESTATIC:
							s = "bold";
							break;
						default:
							s = "solid";
						}
						try {
							// Call edges are written only when the declared owner class is
							// resolved; otherwise the site and its possible targets are left out.
							if (hierarchy.getOrCreateClass(
									site.getDeclaredTargetClassName())
									.isResolved()) {
								// With a show flag false the edge is still written with style
								// invis, so Graphviz keeps it in the layout without drawing it.
								pw.println("  "
										+ m(subroutine)
										+ " -> "
										+ m(site.getDeclaredTargetClassName(),
												site.getTargetMethodName(),
												site.getTargetMethodDescriptor())
										+ " [style="
										+ (showDeclaredCallEdges ? s
												: "invis") + ", color=blue"
										+ ",fontcolor=blue]");

								for (ClassType targetType : site
										.getPossibleTargetClasses()) {
									pw.println("  "
											+ m(subroutine)
											+ " -> "
											+ m(targetType.getInternalName(),
													site.getTargetMethodName(),
													site.getTargetMethodDescriptor())
											+ " [style="
											+ (showPossibleCallEdges ? s
													: "invis") + ", color=red"
											+ ",fontcolor=blue]");
								}
							}
						} catch (TypeInconsistencyException ex) {
							System.err.println(ex);
						}
					}
				}
			}
		}
		pw.println("}");
		pw.close();
	}

	/**
	 * For a resolved class, builds a record label "{package\nClass|members}" with one line per
	 * subroutine giving its modifiers, name and descriptor. An unresolved class gets only the
	 * name. Example: "java/util/List" becomes "java.util\nList".
	 */
	private String l(final Type type) {
		if (type instanceof ClassType) {
			final ClassType classType = (ClassType) type;
			final StringBuilder sb = new StringBuilder();
			sb.append("label=\"");
			if (classType.isResolved()) {
				sb.append("{");
			}
			
			//we split the qualified name into package + class name
			
			if(type.getInternalName().contains("/")){
				int split =type.getInternalName().lastIndexOf("/");
				sb.append(type.getInternalName().substring(0,split).replaceAll("/",".")+"\\n"+type.getInternalName().substring(split+1));
			}else sb.append(type.getInternalName());
			
			if (classType.isResolved()) {
				sb.append("|");
				for (Subroutine subroutine : classType.getSubroutines()) {
					final String mod0 = subroutine.isPublic() ? "public "
							: subroutine.isProtected() ? "protected " : subroutine
									.isPrivate() ? "private " : "";
					final String mod1 = subroutine.isAbstract() ? "abstract "
							: subroutine.isFinal() ? "final " : "";
					final String mod2 = subroutine.isStatic() ? "static " : "";
					// Angle brackets, as in <init>, become square brackets because record labels
					// treat < and > as port markers.
					sb.append(mod0 + mod1 + mod2
							+ subroutine.getName().replace('<', '[').replace('>', ']')
							+ subroutine.getDescriptor() + "\\n");
				}
			}
			if (classType.isResolved()) {
				sb.append("}");
			}
			sb.append("\"");
			return sb.toString();
		} else {
			return "label=\"" + type.getInternalName() + "\"";
		}
	}

	private String n(final Type type) {
		return n(type.getInternalName());
	}

	/**
	 * Makes a bare DOT identifier: "java/util/Map$Entry" becomes "java_util_Map__Entry"; the $ is
	 * escaped because replaceAll takes a regex.
	 */
	private String n(final String typeName) {
		return typeName.replaceAll("/", "_").replaceAll("\\$", "__");
	}

	/**
	 * Quoted id such as "java/util/List.add(Ljava/lang/Object;)Z"; quoting lets slashes,
	 * parentheses and semicolons stand in an id.
	 */
	private String m(final Subroutine subroutine) {
		return ("\"" + subroutine.getDeclaringClassName() + "." + subroutine
				.getName()) + subroutine.getDescriptor() + "\"";
	}

	/**
	 * Same format as the other m, so an edge built from names lands on the node drawn for that
	 * subroutine.
	 */
	private String m(final String declaringClassName,
			final String targetMethodName, final String targetMethodDescriptor) {
		return ("\"" + declaringClassName + "." + targetMethodName)
				+ targetMethodDescriptor + "\"";
	}
}
