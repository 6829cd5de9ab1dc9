/*
 * Runs forever as a watchdog. Every 25 seconds it prints the size of LoopProfiler.map and the
 * stack of any thread named "main" between banner lines; an interrupt ends the loop.
 */
package usi.instrumentation.dumper;

import usi.instrumentation.LoopProfiler;

public class Dumper implements Runnable {

	@Override
	public void run() {
		try {
		while(true) {
				Thread.sleep(25000);		
				System.out.println("******************** START *****************************");
				System.out.println("Thread updater "+LoopProfiler.map.size());
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getName().equals("main")) {
						for (StackTraceElement e : Thread.getAllStackTraces().get(t)) 
							System.out.println(e); 
						System.out.println(); 
					}
				}
				System.out.println("********************* END ******************************");
		}
		} catch (InterruptedException e) {
			System.err.println("problems with dumper thread");
			e.printStackTrace();
		}
		
	}

}
