/*
 * Builds per-method statistics, like the loop writer, from name;n1,n2,... lines. Entry names have
 * slashes turned into dots. Each line's values also add to a running total that spans read calls.
 * calculate appends a seventh figure, the entry's sum divided by that total, and print writes
 * everything to the prefix plus -Methodstatistics.txt. flushAndClose must come last.
 */
package usi.instrumentation.dumper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfilerMethodWriter {

	Map<String, ArrayList<Integer>> itStorage = new HashMap<String, ArrayList<Integer>>();
	
	BufferedWriter bw;
	
	/**
	 * Holds the sum of every kept value across all lines and all read calls, and serves as the
	 * divisor for the seventh column.
	 */
	private int totalIterationCounter = 0;

	public ProfilerMethodWriter() {

	}
	
	private void print(boolean step, String fileName) {

		try {

			File file = new File(fileName+".txt");

			if(bw == null)
				bw = new BufferedWriter(new FileWriter(file));

			// Each call rewrites every name stored so far into the single open writer.
			for (String name: itStorage.keySet()) 
				bw.write(name+","+compose(itStorage.get(name))+"\r\n");
			bw.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void flushAndClose() {
		try {
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String compose(ArrayList<Integer> list) {

		int[] numbers = calculate(list);
		String s = "";

		for (int number: numbers) {
			s = s + "," +number ; 
		}

		return s;
	}

	private int[] calculate(ArrayList<Integer> list) {
		
		int iter = 0;
		int counter0 = 0;
		int counter = 0;
		int max = 0;
		int min = Integer.MAX_VALUE;
		int mean = 0;
		int total = 0;
		int[] all = new int [7];

		for (int i: list) {
			iter = iter + i;
			if (i == 0)
				counter0++;
			counter = counter+ 1;
			if (i > max)
				max = i;
			if (i < min)
				min = i;
		}
		
		if (counter - counter0 != 0)
			mean = iter/(counter - counter0);

		all[0] = iter;
		all[1] = counter0;
		all[2] = counter;
		all[3] = max;
		all[4] = min;
		all[5] = mean;
		// This is integer division: an entry sum of 100 out of 100 gives 1, and 40 out of 100
		// gives 0.
		all[6] = iter/totalIterationCounter;

		return all;
	}

	public void read(String name, boolean step) {

		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(new File(name)));
			String line = null;
			String[] elements;
			String entry = null;
			System.out.println("dumping from .... "+name);
			while((line = br.readLine()) != null) {
				if(line.contains(";")) {
					entry = line.substring(0, line.lastIndexOf(";"));
					elements = line.substring(line.lastIndexOf(";")+1, line.length()).split(",");
					
				}
				else {
					elements = line.split(",");
				}
				
				// A name with a hyphen loses its last slash segment before the dots are applied.
				// "a/b/c-x/run" becomes "a.b.c-x", while "a/b/m" becomes "a.b.m".
				if(entry.contains("-") && entry.contains("/")) {
					entry = entry.substring(0, entry.lastIndexOf("/")).replaceAll("/", ".");

				}
				else
					entry = entry.replaceAll("/", ".");
				
				ArrayList<Integer> el = new ArrayList<Integer>();
				// Totals this line's kept values, which feed the shared counter below.
				int total = 0;
				for (int i = 0; i <  elements.length; i++) {
					if(elements[i].matches("\\d+")) {
						total = total + Integer.parseInt(elements[i]);
						el.add(Integer.parseInt(elements[i]));
					}
				}
				totalIterationCounter = totalIterationCounter + total;
				
				if (entry != null) {
					if (itStorage.containsKey(entry))
						itStorage.get(entry).addAll(el);
					else
						itStorage.put(entry, el);
				}
				
			
			}
			// As in the loop writer, the input name must contain a hyphen: "run-m.buf" gives
			// "run-Methodstatistics.txt".
			print(step, name.substring(0, name.indexOf("-"))+"-Methodstatistics");
			br.close();
		} catch (FileNotFoundException e) {
			System.err.println("couldn't read from "+name);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	


}
