package profiled;

/** A cell of a linked list. */
public class Cell {
	/**
	 * The last cell of a list has null here.
	 */
	public Cell next;

	public Cell(Cell next) {
		this.next = next;
	}
}
