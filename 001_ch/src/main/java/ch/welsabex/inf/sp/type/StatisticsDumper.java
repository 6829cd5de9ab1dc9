/*
 * Counts the types of a class hierarchy and their subroutines, then prints each total on its own
 * tab-separated line to standard output.
 */
package ch.welsabex.inf.sp.type;

/**
 * Prints how many classes, interfaces, methods and loops a hierarchy holds.
 */
public final class StatisticsDumper {

    public void dump(ClassHierarchy hierarchy) {
        int classes = 0;
        int interfaces = 0;
        int unresolved = 0;
        int methods = 0;
        int loops = 0;
        for (ClassType type : hierarchy.getTypes()) {
            // Unresolved types are counted on their own, whether or not their flags mark an
            // interface.
            if (!type.isResolved()) {
                unresolved++;
            } else if (type.isInterface()) {
                interfaces++;
            } else {
                classes++;
            }
            // The subroutines of every type are counted, resolved or not; anything that is not a
            // Method counts as a loop.
            for (Subroutine subroutine : type.getSubroutines()) {
                if (subroutine.isMethod()) {
                    methods++;
                } else {
                    loops++;
                }
            }
        }
        System.out.println("classes:\t" + classes);
        System.out.println("interfaces:\t" + interfaces);
        System.out.println("referenced only:\t" + unresolved);
        System.out.println("methods:\t" + methods);
        System.out.println("loops:\t" + loops);
    }
}
