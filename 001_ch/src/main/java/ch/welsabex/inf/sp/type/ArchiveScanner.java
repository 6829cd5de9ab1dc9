/*
 * Parses each class file under a path once with ASM's ClassReader into a ClassNode, records it
 * under that path, and passes it to every registered analyzer in the order they were added. A
 * later scan of the same path reads nothing and replays the recorded nodes to whichever analyzers
 * are registered at that time. A read that fails drops the partly filled record, so the next scan
 * of that path reads the files again.
 */
package ch.welsabex.inf.sp.type;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/**
 * Reads the classes of a .jar or .zip file, or a .class file, and hands
 * each to the analyzers. A path scanned again hands on the same class
 * nodes, so that the instructions one analyzer kept (the loops found by
 * ClassHierarchyBuilder) are those the next one sees (CallGraphBuilder).
 */
public final class ArchiveScanner {
    private final List<ClassAnalyzer> analyzers = new ArrayList<ClassAnalyzer>();
    /**
     * Path to the class nodes read from it, in reading order; the key is the path string exactly
     * as given, so two spellings of one file are read as two paths.
     */
    private final Map<String, List<ClassNode>> scanned = new HashMap<String, List<ClassNode>>();

    public void addAnalyzer(ClassAnalyzer analyzer) {
        analyzers.add(analyzer);
    }

    public void removeAnalyzer(ClassAnalyzer analyzer) {
        analyzers.remove(analyzer);
    }

    /**
     * Archives are recognized only by a .jar or .zip suffix; any other path is read as a single
     * class file, and a .class entry anywhere in an archive is parsed.
     */
    public void scan(String path) throws IOException {
        if (scanned.containsKey(path)) {
            for (ClassNode classNode : scanned.get(path)) {
                analyze(path, classNode);
            }
            return;
        }
        // The empty list must be registered before reading, because the private scan appends to it
        // by location.
        scanned.put(path, new ArrayList<ClassNode>());
        try {
            if (path.endsWith(".jar") || path.endsWith(".zip")) {
                ZipFile zip = new ZipFile(path);
                try {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            scan(path, zip.getInputStream(entry));
                        }
                    }
                } finally {
                    zip.close();
                }
            } else {
                scan(path, new FileInputStream(path));
            }
        } catch (IOException | RuntimeException e) {
            // Analyzers may already have seen some classes of the failed path, but the path is not
            // replayed as if complete.
            scanned.remove(path);
            throw e;
        }
    }

    private void scan(String location, InputStream in) throws IOException {
        ClassNode classNode = new ClassNode();
        try {
            // Flags 0 skip nothing, so code, debug information and frames are all read; the stream
            // is closed even when parsing throws.
            new ClassReader(in).accept(classNode, 0);
        } finally {
            in.close();
        }
        scanned.get(location).add(classNode);
        analyze(location, classNode);
    }

    private void analyze(String location, ClassNode classNode) {
        for (ClassAnalyzer analyzer : analyzers) {
            analyzer.analyze(location, classNode);
        }
    }
}
