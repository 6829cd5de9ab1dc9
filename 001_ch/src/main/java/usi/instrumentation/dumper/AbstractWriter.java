/*
 * Builds a histogram from comma-separated integer records and writes it out as running totals.
 * read passes each line of a file to calculate, which adds into the shared array indexed by the
 * value itself. flush then writes the cumulative sums, so read must run before flush.
 */
package usi.instrumentation.dumper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AbstractWriter implements IterationWriteble {

	/**
	 * Slot k holds the tally for value k, so every value must stay below 10,000,000.
	 */
	int[] arr = new int[10000000];

	public AbstractWriter() {

	}

	@Override
	public void calculate (String[] elements, boolean step) {
		int[] el = new int[elements.length];

		for (int i = 0; i <  el.length; i++) {
			// Any token that is not plain digits, such as a negative or blank, becomes -1 and is
			// skipped by the next loop.
			if(elements[i].matches("\\d+"))
				el[i] = Integer.parseInt(elements[i]);
			else
				el[i] = -1;
		}
		
		for (int i = 0; i <  el.length; i++) {
			if (el[i] < 0)
				continue;
			// With step, slot k gains k on each hit, so value 5 seen twice holds 10; without step
			// it holds the count 2.
			if (step)
				arr[el[i]] = arr[el[i]]+ el[i]; 
			else
				arr[el[i]]++;
		}
	}
	
	@Override
	public void flush(String name) {
		
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(name)))) {
			
			int length = 0;
			// Finds one past the highest nonzero slot, e.g. a last nonzero slot of 250 gives
			// length 251.
			for (int i = arr.length-1; i > 0; i--) {
				if(arr[i] > 0) {
					length = i+1;
					break;
				}
			}
			
			long sum = 0;
			for (int i = 0;  i < length;  i++) {
				sum = sum+  arr[i];
				if (i%100 == 0 && sum != 0)
					bw.write(i+"\t"+sum+"\r\n");
			}
			
			// The closing row rounds past the next hundred: length 251 gives 200+100 = 300, paired
			// with the full sum.
			bw.write((length/100*100 + 100)+"\t"+sum+"\r\n");
			bw.flush();
			bw.close();
			

		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void read(String name, boolean step) {

		try (BufferedReader br = new BufferedReader(new FileReader(new File(name)))) {
			String line = null;
			String[] elements;
			System.out.println("dumping from .... "+name);
			while((line = br.readLine()) != null) {
				// Only the text after the first semicolon is split into values.
				if(line.contains(";")) {
					line.substring(0, line.indexOf(";"));
					elements = line.substring(line.indexOf(";")+1, line.length()).split(",");
				}
				else {
					elements = line.split(",");
				}
				
				calculate(elements, step);
				
			}
			br.close();
		} catch (FileNotFoundException e) {
			System.err.println("couldn't read from "+name);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	
}
