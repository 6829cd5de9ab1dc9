package ch.usi.inf.sape.algoprof.statistics;

/**
 * An R script that plots the measured steps of an algorithm against the
 * size of its input, together with the expected cost formula (an R
 * expression in size), into a PNG file beside the data file.
 */
public class Script {

	private final String content;

	public Script(String formula, String appendix, String path, String xlab) {
		String base = System.getProperty("user.dir") + path + appendix;
		content = "data <- read.table(\"" + base + ".txt\", header=TRUE)\n"
				+ "png(\"" + base + ".png\")\n"
				+ "plot(data$Size, data$Steps, main=\"" + appendix + "\", xlab=\"" + xlab + "\", ylab=\"Steps\")\n"
				+ "size <- seq(0, max(data$Size, 1), length.out=100)\n"
				+ "lines(size, " + formula + ", col=\"red\")\n"
				+ "legend(\"topleft\", legend=c(\"measured\", \"" + formula + "\"), col=c(\"black\", \"red\"), pch=c(1, NA), lty=c(NA, 1))\n"
				+ "invisible(dev.off())\n";
	}

	public String getContent() {
		return content;
	}
}
