/*
 * Parses profiler text whose lines look like name:x:data, keyed by the text before the first
 * colon. readData runs readFileToString on each argument and concatenates the third field of every
 * line per name into the static map, which carries over between files and calls. readPoints and
 * formXY split brace-nested text into EntryData objects, and readFile gathers those lists per
 * name.
 */
package usi.instrumentation.dumper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IterativeData {

	public static HashMap <String, String> map;
	
	public IterativeData() {
				
	}
	
	/**
	 * An entry is emitted only at a depth-0 comma, so the input needs a trailing comma. For
	 * "3{1{},2{}}," the buffer becomes "3{1{},2{}}", giving iterationNumber 3 and inner text
	 * "1{},2{}".
	 */
	private ArrayList<EntryData> readPoints(String points) {
		
		ArrayList<EntryData> list = new ArrayList<EntryData>();
		
		char token;
		int curveOpened = 0;
		String number;
		boolean commaFound = false;
		number = "";
		double yPoint;
		double xPoint;
		int counter = 0;

		for (int i = 0; i <  points.length(); i++) {
			
			token = points.charAt(i);
			if (token == '{') {
				curveOpened++;
			}
			else if(token == '}') {
				curveOpened--;
			}
			else if(token == ',' ) {
				if(curveOpened == 0)
					commaFound = true;
			}
			
			if(curveOpened == 0 && commaFound) {
				commaFound = false;
				// A chunk with no brace, such as "7,", is discarded when the buffer is reset.
				if (number.contains("{")) {
					
					String y = number.substring(0, number.indexOf("{"));
					yPoint = Double.parseDouble(y);
					String xs = number.substring(number.indexOf("{")+1, number.lastIndexOf("}"));
					String[] dots = formXY(xs);
					EntryData ed = new EntryData();
					ed.iterationNumber = yPoint;
					ed.dataPoints = new ArrayList<Double>();
					ed.innerPoints = new HashMap<Integer, ArrayList<Double>>();
					for (int j = 0; j < dots.length; j++) {					
						xPoint = Double.parseDouble(dots[j]);
						ed.dataPoints.add(xPoint);
						// A repeated value reuses the index of its first occurrence, so its fresh
						// empty list replaces the earlier one under the same key.
						ed.innerPoints.put(ed.dataPoints.indexOf(xPoint), new ArrayList<Double>());
					}
					list.add(ed);
					counter++;
					
				}
				
				number = "";
			}
			else {
				number = number + token;
			}
			
		}
		
		return list;
		
	}
	
	/**
	 * Keeps only the depth-0 characters of each item. For "1{},2{}", the comma closes "1", and the
	 * final '}' closing to depth 0 on the last character closes "2", giving ["1","2"].
	 */
	private String[] formXY(String points) {
		char token;
		int curveOpen = 0;
		// Sized to the input length, since there can never be more items than characters; the
		// result is trimmed to counter below.
		String[] temp = new String[points.length()];
		String number = "";
		int counter = 0;
		boolean commaDetected = false;
		
		for (int i = 0; i < points.length(); i++) {
			token = points.charAt(i);
			
			if (token == '{') {
				curveOpen++;
			}
			else if(token == '}') {
				curveOpen--;
				if(curveOpen == 0 && points.length() == i+1)
					commaDetected = true;
			}
			else if(token == ',' ) {
				if(curveOpen == 0)
					commaDetected = true;
			}
			else {
				if(curveOpen == 0)
					number = number+token;
			}
			
			if(curveOpen == 0 && commaDetected) {
				commaDetected = false;
				temp[counter] = number;
				counter++;
				number = "";
			}
			
		}
		
		String[] dots = new String[counter];
		
		for (int i = 0; i < counter; i++) {
			dots[i] = temp[i];
		}
		
		return dots;
	}
	
	private HashMap<String, List<EntryData>> readFile(String name) {
		HashMap<String, List<EntryData>> map = new HashMap<String, List<EntryData>>();
		
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(new File(name)));
			String line;
			List<EntryData> vectors;
			ArrayList<EntryData> list;
			while((line = br.readLine()) != null) {
				// Each line needs at least three colon-separated fields, because tokens[2] is read
				// directly.
				String[] tokens = line.split(":");
				String uniqueName = tokens[0];
				vectors = null;
				if (map.containsKey(uniqueName)) {
					vectors = map.get(uniqueName);
				}
				else {
					vectors = new ArrayList<EntryData>();
					map.put(uniqueName, vectors);
				}
				
				list = readPoints(tokens[2]);
				vectors.addAll(list);
				}
			br.close();
			
			return map;
			
		} catch (FileNotFoundException e) {
			System.err.println("couldn't open file "+name);
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("couldn't read file "+ name);
			e.printStackTrace();
		}
		// On a read error, whatever was parsed so far is returned.
		return map;
	}

private HashMap<String, String> readFileToString(String name) {
		
	HashMap<String, String> map = null;
	// Reusing the static map lets successive files accumulate into one table.
	if (IterativeData.map == null)
		map = new HashMap<String, String>();
	else
		map = IterativeData.map;
	
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(new File(name)));
			String line;
			String vectors;
			while((line = br.readLine()) != null) {
				String[] tokens = line.split(":");
				// Lines that do not split into exactly three fields are skipped.
				if(tokens.length != 3) continue;
				String uniqueName = tokens[0];
				vectors = null;
				if (map.containsKey(uniqueName)) {
					vectors = map.get(uniqueName);
				}
				else {
					vectors = "";
				}
				// Parts are joined with no separator, so "a," then "b," become "a,b,".
				vectors = vectors+tokens[2];
				map.put(uniqueName, vectors);
			}
			br.close();
			
			return map;
			
		} catch (FileNotFoundException e) {
			System.err.println("couldn't open file "+name);
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("couldn't read file "+ name);
			e.printStackTrace();
		}

		return map;
	}

public static void readData(String[] args) {
	IterativeData id = new IterativeData();
	
	
	for (String arg: args) {
		// After the first call, the same map object is returned and reassigned each time.
		map = id.readFileToString(arg);
	}
	
	
}
}
