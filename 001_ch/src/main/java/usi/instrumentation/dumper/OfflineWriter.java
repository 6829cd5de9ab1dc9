/*
 * Reads "rec-buffer.buf" prefixed by StaticNames.output as counts and writes the cumulative
 * histogram to recD.txt.
 */
package usi.instrumentation.dumper;

import usi.instrumentation.StaticNames;

public class OfflineWriter {
	
	public static void main(String[] args) {

		String path = StaticNames.output;
		AbstractWriter w = new AbstractWriter();

				
		w.read(path+"rec-buffer.buf", false);
		w.flush("recD.txt");

		
	}

}
