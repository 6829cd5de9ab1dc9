/*
 * Reads two text files, one listing bytecode instruction indices per repetition block and one
 * listing brace-delimited groups of "name index" pairs, and ties each group's indices to the
 * repetition block that holds them. The constructor fixes the order: readRepetitionTreeIndices
 * builds the block trees into mapBlocks first, then readConnectedIndices parses the groups and
 * combine resolves, filters and merges them into algorithms and algs. One lazily created instance
 * keeps all results, and the print methods dump them to standard output.
 */
package usi.instrumentation.deserializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import usi.instrumentation.StaticNames;

public class StaticAlgorithmDetector {

  /**
   * The single shared instance, created on the first getInstance call.
   */
  private static StaticAlgorithmDetector sad;

  /**
   * Maps the name of each method's root block (the last block after sorting) to that root; nested
   * blocks are reached only through getSucc.
   */
  Map<String, IndicesBlock> mapBlocks = new HashMap<>();
  /**
   * Algorithm id to its distinct repetition names; ids start from the group numbering of
   * readConnectedIndices, and merged-away ids are removed.
   */
  Map<Integer, List<String>> algorithms = new HashMap<>();
  /**
   * Every adjusted repetition name maps to its algorithm's list, and names of one algorithm share
   * the same list object.
   */
  public Map<String, List<String>> algs = new HashMap<>();

  private StaticAlgorithmDetector() {
    readRepetitionTreeIndices();
    combine(readConnectedIndices());
  }

  /**
   * Synchronized so concurrent first calls build only one instance; the first call does all file
   * reading.
   */
  public static synchronized StaticAlgorithmDetector getInstance() {
    if (sad == null) {
      sad = new StaticAlgorithmDetector();
    }
    return sad;
  }

  /**
   * An index survives only if a tree exists under its name and a block in that tree contains its
   * bytecode id; it then takes that block's name as its repetition name.
   */
  private void combine(Map<Integer, List<AlgorithmBytecodeIndex>> algorithmIndices) {
    List<AlgorithmBytecodeIndex> toRemove = new ArrayList<>();
    for(Integer id: algorithmIndices.keySet()) {
      for(AlgorithmBytecodeIndex abi: algorithmIndices.get(id)) {
        if(mapBlocks.containsKey(abi.getName())) {
          IndicesBlock b = mapBlocks.get(abi.getName());
          String repName = findRepetition(b, abi.getId());
          if(repName!=null) {
            abi.setRepetitionName(repName);
          } else {
            toRemove.add(abi);
          }
        } else {
          toRemove.add(abi);
        }
      }
      // Removal waits until the inner loop ends, since removing from a list during its for-each
      // would throw ConcurrentModificationException.
      if(!toRemove.isEmpty()) {
        algorithmIndices.get(id).removeAll(toRemove);
        toRemove.clear();
      }
    }
    cleanAlgorithms(algorithmIndices);
    adjustNames();
  }

  private void adjustNames() {
    List<String> toRemove = new ArrayList<String>();
    List<String> toAdd = new ArrayList<String>();
    for(Integer id: algorithms.keySet()) {
      List<String> l = algorithms.get(id);
      for(String s: l) {
        if(s.contains("/")) {
          String tail = null;
          boolean isLoop = true;
          // Example: "p/C/m(I)V/3" has tail "3", so it becomes "p/C/m/3"; a non-numeric tail keeps
          // the name unchanged.
          tail = s.substring(s.lastIndexOf("/") + 1);
          try {
            Integer.parseInt(tail);
          } catch(NumberFormatException e) {
            isLoop = false;
          }
          // loop names end in a numeric index; drop the method descriptor before it
          if(isLoop) {
            String body = s.substring(0, s.indexOf("("));
            toAdd.add(body + "/" + tail);
            toRemove.add(s);
          }
        }
      }
      // Replacement happens after the loop over l, since changing l during that loop would throw.
      l.removeAll(toRemove);
      l.addAll(toAdd);
      toRemove.clear(); toAdd.clear();
      
      for(String s: l) {
        algs.put(s, l);
      }
    }
  }

  // Groups repetition names per algorithm, then merges algorithms that share a repetition
  private void cleanAlgorithms(Map<Integer, List<AlgorithmBytecodeIndex>> algorithmIndices) {
    // A fresh list is started only after a non-empty one is stored, so an id whose indices were
    // all dropped gets no entry.
    List<String> l = new ArrayList<>();
    for(Integer id: algorithmIndices.keySet()) {
      for(AlgorithmBytecodeIndex abi: algorithmIndices.get(id)) {
        if(!l.contains(abi.getRepetitionName())) l.add(abi.getRepetitionName());
      }
      if(!l.isEmpty()) {
        algorithms.put(id, l);
        l = new ArrayList<>();
      }
    }
    List<Integer> toRemove = new ArrayList<>();
    List<String> toAdd = new ArrayList<>();
    // Each pair sharing a name is merged: the larger list takes the other's missing names and the
    // smaller id is marked for removal; on equal sizes id2 is absorbed unless either id is already
    // marked. Example: {A,B,C} with {C,D} marks the second and turns the first into {A,B,C,D}.
    for(Integer id: algorithms.keySet()) {
      List<String> l1 = algorithms.get(id);
      for(Integer id2: algorithms.keySet()) {
        List<String> l2 = algorithms.get(id2);
        if(id.intValue() == id2.intValue()) continue;
        boolean next = false;
        for(String s: l1) {
          if(l2.contains(s)) {
            if(l1.size() > l2.size()) {
              if(!toRemove.contains(id2)) toRemove.add(id2);
              for(String s1: l2) if(!l1.contains(s1)) toAdd.add(s1);
              break;
            } else if(l1.size() < l2.size()) {
              if(!toRemove.contains(id)) { 
                toRemove.add(id);
                // Once id itself is marked, next stops comparing it against further ids.
                next = true;
              }
              for(String s2: l1) if(!l2.contains(s2)) l2.add(s2);
              break;
            } else {
              if(!toRemove.contains(id) && !toRemove.contains(id2)) toRemove.add(id2);
              for(String s1: l2) if(!l1.contains(s1)) toAdd.add(s1);
              break;
            }
          }
        }
        // Names are added after the scan of l1 finishes, because adding during that for-each would
        // throw.
        if(!toAdd.isEmpty()) {
          l1.addAll(toAdd);
          toAdd.clear();
        }
        if(next) break;
      }
    }
    // Keys are removed only after both loops, since removing during keySet iteration would throw.
    for(Integer key: toRemove) {
      algorithms.remove(key);
    }
  }

  public void printAlgorithms() {
    for(Integer id: algorithms.keySet()) {
      System.out.println("for algorithm " + id);
      for(String abi: algorithms.get(id)) System.out.println(abi);
    }
  }

  /**
   * Depth-first search from b that returns the first block whose ids contain id, or null if no
   * block on any path does.
   */
  private String findRepetition(IndicesBlock b, int id) {
    String name = null;
    if(b.instructionIds.contains(id)) {
      return b.blockName; 
    } else if(b.getSucc() != null) {
      for(IndicesBlock next: b.getSucc()) {
        name = findRepetition(next, id);
        if(name!=null) break;
      }
    }
    return name;
  }

  /**
   * Each line is "blockName,i1,i2,..."; empty fields such as a trailing comma are skipped. On an
   * I/O error the stack trace is printed and the lines read so far are still used.
   */
  void readRepetitionTreeIndices() {
    List<IndicesBlock> treeList = new ArrayList<>();
    try {
      BufferedReader br = new BufferedReader(new FileReader(new File(StaticNames.output + StaticNames.indName)));
      String line = null;
      while((line=br.readLine())!=null) {
        String nodeName = line.substring(0, line.indexOf(","));
        String numbers = line.substring(line.indexOf(",") + 1);
        String[] arr = numbers.split(",");
        List<Integer> intNumbers = new ArrayList<Integer>();
        for(String s: arr) {
          if(!s.equals("")) intNumbers.add(Integer.parseInt(s));
        }
        treeList.add(new IndicesBlock(nodeName, intNumbers));
      }
      br.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if(!treeList.isEmpty()) buildHierarchy(treeList);
  }

  /**
   * Only methods with more than one block get a tree; blocks are sorted smallest first and each is
   * passed to intersects with every larger block after it.
   */
  void buildHierarchy(List<IndicesBlock> treeList) {
    Map<String, List<IndicesBlock>> splitedBlocks = splitRepetitionsByMethods(treeList);
    for(String name: splitedBlocks.keySet()) {
      List<IndicesBlock> l = splitedBlocks.get(name);
      if(l.size()>1) {
        l = sort(l);
        for(int i = 0; i<l.size(); i++) {
          IndicesBlock b = l.get(i);
          for(int j = i+1; j<l.size(); j++) {
            IndicesBlock b2 = l.get(j);
            b.intersects(b2);
          }
        }
        // The last block after sorting, which is the fake root when one exists, is stored as the
        // method's root.
        mapBlocks.put(l.get(l.size()-1).blockName, l.get(l.size()-1));
      }
    }
  }

  // Cocktail sort by instruction count; a fake root ending up first is moved to the end
  private List<IndicesBlock> sort(List<IndicesBlock> l) {
    int n = l.size();
    int st = -1;
    while(st<n) {
      st++; n--;
      for(int j = st; j<n; j++) if(l.get(j).instructionIds.size()>l.get(j+1).instructionIds.size()) {
        IndicesBlock T = l.get(j);
        l.remove(j); l.add(j, l.get(j));
        l.remove(j+1); l.add(j+1, T);
      }
      for(int j = n; --j>=st; ) if(l.get(j).instructionIds.size()>l.get(j+1).instructionIds.size()) {
        IndicesBlock T = l.get(j);
        l.remove(j); l.add(j, l.get(j));
        l.remove(j+1); l.add(j+1, T);
      }
    }
    // After sorting, an empty fake root with no ids would be first, so it is moved to the end to
    // serve as the root.
    if(l.get(0).fakeBlock) {
      IndicesBlock root = l.remove(0);
      l.add(root);
    }
    return l;
  }

  /**
   * A name with "-" is split: "p/C/m(I)V/4-2" gives the method key "p/C/m(I)V" and the block name
   * "p/C/m(I)V/4". Names without "-" are used whole as the key. Blocks of one method with equal
   * names are merged.
   */
  Map<String, List<IndicesBlock>> splitRepetitionsByMethods(List<IndicesBlock> treeList) {
    Map<String, List<IndicesBlock>> m = new HashMap<String, List<IndicesBlock>>();
    for(IndicesBlock ib: treeList) {
      String methodName = null;
      if(ib.blockName.contains("-")) {
        methodName = ib.blockName.substring(0, ib.blockName.lastIndexOf("/"));
        ib.blockName = ib.blockName.substring(0, ib.blockName.lastIndexOf("-")); 
      } else {
        methodName = ib.blockName;
      }
      if(m.containsKey(methodName)) {
        List<IndicesBlock> l = m.get(methodName);
        boolean merges = false;
        for(IndicesBlock b: l) {
          if(b.blockName.equals(ib.blockName)) {
            b.merge(ib);
            merges = true;
            break;
          }
        }
        if(!merges) l.add(ib);
      } else {
        List<IndicesBlock> l = new ArrayList<>();
        l.add(ib);
        m.put(methodName, l);
      }
    }
    // Each method list without a fake block gets an empty fake root, named from its first block's
    // name up to the last "/".
    for(List<IndicesBlock> l: m.values()) {
      boolean found = false;
      for(IndicesBlock b: l) {
        if(b.fakeBlock) {
          found = true;
          break;
        }
      }
      if(!found) {
        String methodName = l.get(0).blockName.substring(0, l.get(0).blockName.lastIndexOf("/"));
        IndicesBlock fakeRoot = new IndicesBlock(methodName, new ArrayList<Integer>());
        fakeRoot.fakeBlock = true;
        l.add(fakeRoot);
      }
    }
    return m;
  }

  /**
   * Prints each root's ids, then its successors, indented one more tab per level.
   */
  public void printBlocks() {
    for(String s: mapBlocks.keySet()) {
      System.out.println("for method: " + s + " = ");
      IndicesBlock method = mapBlocks.get(s);
      for(Integer i: method.getInstructionIds()) System.out.print(i + ", "); System.out.println();
      if(method.getSucc() != null) {
        for(IndicesBlock suc: method.getSucc()) {
          recursivePrint(suc, "\t");
        }
      }
    }
  }

  void recursivePrint(IndicesBlock b, String offset) {
    System.out.println(offset + "==> " + b.blockName);
    for(Integer i: b.instructionIds) System.out.print(i + ", "); System.out.println();
    if(b.getSucc() != null) {
      offset = offset + "\t";
      for(IndicesBlock ib: b.getSucc()) recursivePrint(ib, offset);
    } else return;
  }

  /**
   * Lines between "{" and "}" are read as "dotted.name index" pairs; lines outside braces are
   * ignored. Ids count only non-empty groups, so they run 0, 1, 2, ... with no gaps.
   */
  Map<Integer, List<AlgorithmBytecodeIndex>> readConnectedIndices() {
    Map<Integer, List<AlgorithmBytecodeIndex>> algorithmIndices = new HashMap<>();
    try {
      BufferedReader br = new BufferedReader(new FileReader(new File(StaticNames.path + StaticNames.algName)));
      String line = null;
      boolean processBlock = false;
      List<AlgorithmBytecodeIndex> l = null;
      int id = 0;
      while((line=br.readLine())!=null) {
        if(processBlock) {
          if(line.equals("}")) {
            processBlock = false;
            if(!l.isEmpty()) {
              algorithmIndices.put(id, l);
              id++;
            }
            continue;
          }
          String[] data = line.split(" ");
          // Dots become slashes so the names match the block names read from the repetition file.
          String name = data[0].replaceAll("\\.", "/"); int index = Integer.parseInt(data[1]);
          l.add(new AlgorithmBytecodeIndex(name, index));
        }
        // This check comes after the block handling, so the "{" line itself is never parsed as a
        // pair.
        if(line.equals("{")) {
          l = new ArrayList<>();
          processBlock = true;
        }
      }
      br.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return algorithmIndices;
  }

  /**
   * Building the instance runs the whole pipeline, after which the merged algorithms are printed.
   */
  public static void main(String[] args) {
    StaticAlgorithmDetector.getInstance().printAlgorithms();
  }
}
