/*
 * Prints each type of a ClassHierarchy to standard output, or writes the class types as a Graphviz
 * graph to types.dot in the working directory. Edges run from each class to its superclass and,
 * dashed, to each interface, all with empty arrowheads. rankdir BT places supertypes above
 * subtypes.
 */
package ch.welsabex.inf.sp.type;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public final class ClassHierarchyDumper {

    public void dump(ClassHierarchy nameSpace) {
        for(Type type : nameSpace.getTypes()) {
            System.out.println(type);
        }
    }

    public void dumpDot(ClassHierarchy nameSpace) throws IOException {
        PrintWriter pw = new PrintWriter(new FileWriter("types.dot"));
        pw.println("digraph types {");
        pw.println("  rankdir=\"BT\"");
        for(Type type : nameSpace.getTypes()) {
            // Types that are not ClassType are left out of the graph.
            if(type instanceof ClassType) {                
                ClassType classType = (ClassType)type;
                String lineStyle;
                String shape;
                // Interface is tested before abstract, so an interface is dotted even if it also
                // reports abstract. Unresolved classes, known only by name, are drawn as dotted
                // ellipses.
                if(classType.isResolved()) {
                    if(classType.isInterface()) {
                        lineStyle = "dotted";
                        shape = "record";
                    }
                    else {
                        if(classType.isAbstract()) {
                            lineStyle = "dashed";
                            shape = "record";
                        }
                        else {
                            if(classType.isFinal()) {
                                lineStyle = "bold";
                                shape = "record";
                            }
                            else {
                                lineStyle = "solid";
                                shape = "record";
                            }
                        }
                    }
                }
                else {
                    lineStyle = "dotted";
                    shape = "ellipse";
                }
                if(classType.getSuperClass() != null) {                
                    pw.println("  "+n(type)+" -> "+n(classType.getSuperClass())+" [arrowhead=empty]");
                }
                for(Type interfa : classType.getInterfaces()) {
                    pw.println("  "+n(type)+" -> "+n(interfa)+" [style=dashed,arrowhead=empty]");
                }                
                pw.println("  "+n(type)+" [shape="+shape+","+l(type)+", style="+lineStyle+"]");
            }
        }        
        pw.println("}");
        pw.close();
    }
    
    /**
     * Puts the package on the first line with dots and the simple name on the second, so
     * java/util/List gives java.util\nList. Braces around a resolved class make it a record.
     */
    private String l(Type type) {
        if(type instanceof ClassType) {
            ClassType classType = (ClassType)type;
            StringBuilder sb = new StringBuilder("label=\"");
            if(classType.isResolved()) {
                sb.append("{");
            }
            if(type.getInternalName().contains("/")) {
                int split = type.getInternalName().lastIndexOf("/");
                sb.append(type.getInternalName().substring(0, split).replaceAll("/", ".")+"\\n"+type.getInternalName().substring(split+1));
            }
            else {
                sb.append(type.getInternalName());            
            }
            if(classType.isResolved()) {
                sb.append("}");
            }
            return sb.append("\"").toString();
        }
        return "label=\""+type.getInternalName()+"\"";
    }
    
    /**
     * Turns an internal name into a Graphviz identifier, so a/B$C becomes a_B__C and slashes or
     * dollars never reach a node id.
     */
    private String n(Type type) {
        return type.getInternalName().replaceAll("/", "_").replaceAll("\\$", "__");
    }
}
