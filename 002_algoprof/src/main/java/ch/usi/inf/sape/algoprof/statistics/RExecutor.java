package ch.usi.inf.sape.algoprof.statistics;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Runs a Script with R.
 */
public class RExecutor {

	private final Script script;

	public RExecutor(Script script) {
		this.script = script;
	}

	/**
	 * Writes the script into rScript, closes it and runs R on scriptFile,
	 * waiting for R to finish.
	 */
	public void run(BufferedWriter rScript, String scriptFile) throws IOException {
		rScript.write(script.getContent());
		rScript.close();
		Process r = new ProcessBuilder("Rscript", scriptFile).inheritIO().start();
		try {
			r.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
