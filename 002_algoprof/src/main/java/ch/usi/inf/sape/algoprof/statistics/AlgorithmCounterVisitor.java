/*
 * Gathers measurement rows from profiled example structures into a text file. When a run ends, it
 * passes an expression in size, with the run's name, output path and axis label, to Script and
 * RExecutor. The constructor opens the data file with a Size/Steps header and an .r script file,
 * both named after the appendix. Structure visits append getData() text and node or value visits
 * do nothing. Main visits, and sort objects reporting isLast(), pick an expression from the
 * appendix and finish the run. The writers are shared by all visits, so every data visit must come
 * before the finishing one, which closes the data file.
 */
package ch.usi.inf.sape.algoprof.statistics;

import ch.usi.inf.sape.algoprof.example.sort.insertion.List;
import ch.usi.inf.sape.algoprof.example.sort.insertion2.InsertionSortAlgorithm;
import ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.BinaryTree;
import ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.NaryTree;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * One instance serves one run: its files are opened in the constructor and the data file is closed
 * by the first finishing visit, so a new measurement needs a new visitor.
 */
public class AlgorithmCounterVisitor implements AlgorithmVisitor {

    /**
     * Writer for the .r file; nothing is written to it here, but it is passed still open to
     * RExecutor.run together with that file's path.
     */
    private BufferedWriter rScript;
    /**
     * Buffered writer for the .txt rows; its contents reach disk only on flush or close, which
     * flushAndExecute does before the executor runs.
     */
    private BufferedWriter dataFile;
    /**
     * Directory relative to user.dir, joined without any separator, so it must start and end with
     * one: "/out/" plus appendix "make" gives <user.dir>/out/make.txt and make.r.
     */
    private String path;
    /**
     * Run name: it names both output files, is returned by getName and selects the expression in
     * each finishing visit.
     */
    private String appendix;
    /**
     * Axis label, used only as an argument to Script.
     */
    private String xlab;

    /**
     * Returns the appendix, the same string that names the output files.
     */
    public String getName() {
        return appendix;
    }

    /**
     * Ends a run: builds a Script from the expression and the run settings, pushes all buffered
     * rows to the .txt file and closes it, then runs the executor on the .r file. The close must
     * come before the run so the script sees every row. Both steps share one try block, so an
     * IOException from flush or close is printed and the executor is skipped.
     */
    private void flushAndExecute(final String formula) {
        Script s = new Script(formula, appendix, path, xlab);

        try{

            //flush the data file to the hard disk
            dataFile.flush();
            // After this close, any further data visit gets an IOException from the closed writer,
            // which that visit only prints.
            dataFile.close();

            //run the rScript
            new RExecutor(s).run(rScript, System.getProperty("user.dir")+path+appendix+".r");
        } catch (IOException e) {
            // The failure is only printed; the visit that called this returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * Creates the output directory and opens both files in that order. If any step throws, the
     * exception is only printed and the object is still built, with the writers opened after the
     * failing step left null.
     */
    public AlgorithmCounterVisitor(String appendix, String path, String xlab) {
        try{
            this.xlab = xlab;
            this.appendix = appendix;
            this.path = path;


            // mkdirs creates any missing parent directories; its boolean result is ignored, so an
            // already existing directory is fine.
            new File(System.getProperty("user.dir")+path).mkdirs();
            // FileWriter truncates an existing file, so rerunning with the same path and appendix
            // overwrites the previous script and data.
            rScript = new BufferedWriter(new FileWriter(new File(System.getProperty("user.dir")+(path+appendix+".r"))));
            dataFile = new BufferedWriter(new FileWriter(new File(System.getProperty("user.dir")+path+appendix+".txt")));
            // The header names two tab-separated columns. Rows from getData() are appended exactly
            // as returned, with nothing added between them, so each must carry its own tab and
            // line ending to line up.
            dataFile.write("Size\tSteps\n");
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.array.multidimensional.IntegerArray array) {
        try {
            // Appends this array's measurement text; it stays buffered until a Main visit ends the
            // run.
            dataFile.write(array.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.array.multidimensional.Main main) {
        // Unlike most Main visits, this one ignores the appendix and always finishes the run with
        // a linear expression.
        flushAndExecute("size");
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.array.multidimensional.local.IntegerArray array) {
        try {
            dataFile.write(array.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.array.multidimensional.local.Main main) {
        // Same as the other multidimensional Main: it finishes the run whatever the appendix is.
        flushAndExecute("size");
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Graph graph) {
        try {
            // Adds this adjacency-matrix graph's row; the matching Main visit finishes the run.
            dataFile.write(graph.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.graph.directed.adjacencymatrix.basic.Main main) {
        // Chooses the expression by run name: "makeComplete" at size 16 gives 16 + sqrt(16) = 20.
        // An appendix matching none of these branches leaves the data file open and never runs the
        // script.
        if(appendix.equals("makeComplete")){
            flushAndExecute("size + sqrt(size)");
        } else if (appendix.equals("printToDot")) {
            flushAndExecute("size + sqrt(size)");
        } else if (appendix.equals("mark")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            // Here the square root is added, while the linked graph visits subtract it for the
            // same name; at size 16 this gives 32 + 4 = 36.
            flushAndExecute("size*2 + sqrt(size)");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Main main) {
        // Same dispatch as the adjacency-matrix Main, but with printToDot linear and an extra
        // makeNodes case.
        if(appendix.equals("makeComplete")){
            flushAndExecute("size + sqrt(size)");
        } else if (appendix.equals("printToDot")) {
            flushAndExecute("size");
        } else if (appendix.equals("mark")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            // At size 16 this gives 32 - 4 = 28.
            flushAndExecute("size*2 - sqrt(size)");
        } else if (appendix.equals("makeNodes")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.Graph graph) {
        try {
            dataFile.write(graph.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Graph graph) {
        try {
            dataFile.write(graph.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Main main) {
        // Same branches and expressions as the linked basic Main, so both graph variants finish
        // with matching expressions.
        if(appendix.equals("makeComplete")){
            flushAndExecute("size + sqrt(size)");
        } else if (appendix.equals("printToDot")) {
            flushAndExecute("size");
        } else if (appendix.equals("mark")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size*2 - sqrt(size)");
        } else if (appendix.equals("makeNodes")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.directed.linked.basic.bidi.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Graph graph) {
        try {
            dataFile.write(graph.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Main main) {
        if(appendix.equals("makeComplete")){
            // Quadratic: at size 10 this is 0.5*100 + 0.5*10 = 55.
            flushAndExecute("0.5*size*size + 0.5*size");
        } else if (appendix.equals("printToDot")) {
            flushAndExecute("0.5*size*size + 0.5*size");
        } else if (appendix.equals("mark")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            // At size 10 this gives 100.
            flushAndExecute("size*size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.graph.undirected.linked.basic.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.ArrayList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.doubling.basic.Main main) {
        if(appendix.equals("make")){
            // Here "make" is 2*size, e.g. 20 at size 10, while the naive array-list Main visits
            // use a quadratic expression for the same name.
            flushAndExecute("2*size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.basic.ArrayList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.basic.Main main) {
        if(appendix.equals("make")){
            // At size 10: 0.5*100 - 0.5*10 = 45.
            flushAndExecute("0.5*size*size - 0.5*size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrintForEach")) {
            flushAndExecute("size");
        }
    }


    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.generic.ArrayList<?> list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.generic.Main main) {
        // Same branches and expressions as the basic naive Main.
        if(appendix.equals("make")){
            flushAndExecute("0.5*size*size - 0.5*size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrintForEach")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.ArrayList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PingValue value) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.PongValue value) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.array.naive.inheritance2.Main main) {
        // Same branches and expressions as the other naive array-list Main visits.
        if(appendix.equals("make")){
            flushAndExecute("0.5*size*size - 0.5*size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrintForEach")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.basic.LinkedList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.basic.Main main) {
        // Ten run names are handled, every one finishing with the linear expression. An appendix
        // outside this list leaves the run unfinished.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveLength")) {
            flushAndExecute("size");
        }
    }


    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.basic.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.generic.LinkedList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.generic.Main main) {
        // Same ten names and expression as the basic linked-list Main.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveLength")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.generic.Node<?> node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.inheritance.LinkedList list) {
        try {
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Main main) {
        // Same ten names and expression as the basic linked-list Main.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("iterativePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveIndex")) {
            flushAndExecute("size");
        } else if (appendix.equals("iterativeLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("recursiveLength")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursiveLength")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.inheritance.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PingNode node) {
        //do nothing: redundant
    }

    @Override
    public void visit( final ch.usi.inf.sape.algoprof.example.list.linked.inheritance.PongNode node) {
        //do nothing: redundant
    }

    @Override
    public void visit(final List list) {
        try {
            // Appends the insertion-sort list's row; the insertion Main visit finishes the run.
            dataFile.write(list.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.sort.insertion.Main main) {
        if(appendix.equals("sort")){
            // "sort" uses 0.25*size*size, e.g. 100 at size 20, while the construct variants are
            // linear.
            flushAndExecute("0.25*size*size");
        } else if (appendix.equals("construct")) {
            flushAndExecute("size");
        } else if (appendix.equals("constructReversed")) {
            flushAndExecute("size");
        } else if (appendix.equals("constructRandom")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.sort.insertion.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit(final BinaryTree tree) {
        try {
            dataFile.write(tree.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.array.perfect.binary.Main main) {
        // Both run names finish with a linear expression for the array-backed tree.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.BinaryTree tree) {
        try {
            dataFile.write(tree.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Main main) {
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            // "recursivePrint" is 2*size for the linked binary tree but size for the array-backed
            // one; at size 7 it gives 14.
            flushAndExecute("2*size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.BinaryTree tree) {
        try {
            dataFile.write(tree.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Main main) {
        // Same branches as the linked binary tree Main.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("2*size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.binary.basic.bidi.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Main main) {
        // Every name here finishes with the linear expression, including recursivePrint, unlike
        // the linked binary tree.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.Node node) {
        //do nothing: redundant
    }

    @Override
    public void visit(final NaryTree tree) {
        try {
            dataFile.write(tree.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Main main) {
        // Same branches as the basic n-ary tree Main.
        if(appendix.equals("make")){
            flushAndExecute("size");
        } else if (appendix.equals("recursivePrint")) {
            flushAndExecute("size");
        } else if (appendix.equals("nodeRecursivePrint")) {
            flushAndExecute("size");
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.NaryTree tree) {
        try {
            dataFile.write(tree.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.tree.linked.perfect.nary.basic.bidi.Node node) {
        //do nothing: redundant
    }

    /**
     * This object both supplies a row and may finish the run. The row is written first, so the
     * final measurement is in the file before flushAndExecute closes it.
     */
    @Override
    public void visit(final InsertionSortAlgorithm algorithm) {
        try {
            dataFile.write(algorithm.getData());

            // isLast() marks the final call. If it is true but the appendix is neither "fillArray"
            // nor "sort", the run stays open.
            if(algorithm.isLast()){
                if(appendix.equals("fillArray")){
                    flushAndExecute("size");
                } else if(appendix.equals("sort")){
                    flushAndExecute("0.25*size*size");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write-then-finish pattern as the InsertionSortAlgorithm visit, driven here by the Main
     * object itself.
     */
    @Override
    public void visit(final ch.usi.inf.sape.algoprof.example.sort.insertion3.Main main) {
        try {
            dataFile.write(main.getData());

            // The last row is already written at this point, so closing the file keeps it.
            if(main.isLast()){
                if(appendix.equals("fillArray")){
                    flushAndExecute("size");
                } else if(appendix.equals("sort")){
                    flushAndExecute("0.25*size*size");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
