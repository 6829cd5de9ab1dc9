/*
 * Writes a ClassHierarchy as a Graphviz graph like the plain hierarchy dump, adding call edges and
 * listing each resolved class's subroutines inside its record node. For every call site whose
 * declared target class is resolved, it draws one blue edge to that class. That edge is labelled
 * with the method and the number of possible targets. It also draws one red edge to each possible
 * target class. The two flags switch these edge groups to invis rather than dropping them, so the
 * layout stays the same whichever are shown.
 */
package ch.welsabex.inf.sp.type;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.objectweb.asm.Opcodes;

public final class ClassHierarchyWithCallEdgeDumper {


    public void dumpDot(ClassHierarchy hierarchy, String fileName, boolean showDeclaredCallEdges, boolean showPossibleCallEdges) throws IOException {
        // FileWriter without append replaces any existing file at fileName.
        PrintWriter pw = new PrintWriter(new FileWriter(fileName));
        pw.println("digraph types {");
        pw.println("  rankdir=\"BT\"");
        for(Type type : hierarchy.getTypes()) {
            if(type instanceof ClassType) {
                ClassType classType = (ClassType)type;
                String lineStyle;
                String shape;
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
                for(Subroutine subroutine : classType.getSubroutines()) {
                    for(CallSite site : subroutine.getCallSites()) {
                        String s;
                        // The line style encodes the call opcode; invokedynamic and any other
                        // opcode fall back to solid.
                        switch(site.getOpcode()) {
                            case Opcodes.INVOKEINTERFACE: s = "dotted"; break;
                            case Opcodes.INVOKEVIRTUAL: s = "dashed"; break;
                            case Opcodes.INVOKESTATIC: s = "bold"; break;
                            case Opcodes.INVOKESPECIAL: s = "solid"; break;
                            default: s = "solid"; break;
                        }
                        try {
                            // Call sites whose declared target class is not resolved draw no edges
                            // at all.
                            if(hierarchy.getOrCreateClass(site.getDeclaredTargetClassName()).isResolved()) { 
                                // Angle brackets become square ones, so <init> shows as [init] and
                                // does not clash with Graphviz record label syntax.
                                String l = site.getTargetMethodName().replace('<', '[').replace('>', ']')+site.getTargetMethodDescriptor();
                                // A call to toString()Ljava/lang/String; with four possible
                                // targets gets the label toString()Ljava/lang/String;\n4.
                                pw.println("  "+n(type)
                                        +" -> "+n(site.getDeclaredTargetClassName())
                                        +" [style="+(showDeclaredCallEdges ? s : "invis")+", color=blue,fontcolor=blue"
                                        +",label=\""+l+"\\n"+site.getPossibleTargetClasses().size()+"\"]");
                                // Red edges repeat the label without the count, one per possible
                                // target class.
                                for(ClassType targetType : site.getPossibleTargetClasses()) {
                                    pw.println("  "+n(type)
                                        +" -> "+n(targetType)
                                        +" [style="+(showPossibleCallEdges ? s : "invis")+",color=red,fontcolor=red"
                                        +",label=\""+l+"\"]");
                                }
                            }
                        }
                        catch(TypeInconsistencyException ex) {
                            // A failed lookup skips only this call site; the rest of the file is
                            // still written.
                            System.err.println(ex);
                        }
                    }
                }
            }
        }        
        pw.println("}");
        pw.close();
    }
    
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
            // The | opens a second record field holding one line per subroutine.
            if(classType.isResolved()) {
                sb.append("|");
                for(Subroutine subroutine : classType.getSubroutines()) {                    
                    // Shows at most one access word, then abstract or final, then static, e.g.
                    // "public static main([Ljava/lang/String;)V".
                    String mod = 
                        (subroutine.isPublic() ? "public " : (subroutine.isProtected() ? "protected " : (subroutine.isPrivate() ? "private " : "")))+
                        (subroutine.isAbstract() ? "abstract " : (subroutine.isFinal() ? "final " : ""))+
                        (subroutine.isStatic() ? "static " : "");
                    sb.append(mod+subroutine.getName().replace('<', '[').replace('>', ']')+subroutine.getDescriptor()+"\\n");
                }
            }
            if(classType.isResolved()) {
                sb.append("}");
            }
            return sb.append("\"").toString();
        }
        return "label=\""+type.getInternalName()+"\"";
    }
    
    private String n(Type type) {
        return n(type.getInternalName());
    }
    
    /**
     * Applies the same identifier mangling to a raw name, so declared target names match the ids
     * of their class nodes.
     */
    private String n(String typeName) {
        return typeName.replaceAll("/", "_").replaceAll("\\$", "__");
    }
}
