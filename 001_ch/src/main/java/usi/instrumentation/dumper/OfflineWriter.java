package usi.instrumentation.dumper;

public class OfflineWriter {
	
	public static void main(String[] args) {

		String path = "/Users/sampleuser/analysis/default/eclipse/";
		AbstractWriter w = new AbstractWriter();

				
		w.read(path+"rec-buffer.buf", false);
		w.flush("recD.txt");

		
	}

}
