/*
 * Value holder that pairs a method name with an integer id, both fixed at construction, plus a
 * repetition name that stays null until setRepetitionName is called.
 */
package usi.instrumentation.deserializer;

public class AlgorithmBytecodeIndex {
	private final String methodName;

	private final int id;

	private String repetitionName;

	public AlgorithmBytecodeIndex(String methodName, int id) {
		this.methodName = methodName;
		this.id = id;
	}

	public String getName() {
		return methodName;
	}

	public int getId() {
		return id;
	}

	public void setRepetitionName(String repetitionName) {
		this.repetitionName = repetitionName;

	}

	public String getRepetitionName() {
		return this.repetitionName;
	}
}
