/*
 * Holds one parsed entry: a leading number, inner numbers, and per-index lists.
 */
package usi.instrumentation.dumper;

import java.util.ArrayList;
import java.util.HashMap;

public class EntryData {

	public double iterationNumber;
	public ArrayList<Double> dataPoints;
	public HashMap<Integer, ArrayList<Double>> innerPoints; 
}
