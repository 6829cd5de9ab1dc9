/*
 * Named block of instruction ids that can link to successor blocks. intersects compares two
 * blocks. If one id list contains the other, the block with more ids (b on a tie) drops the shared
 * ids. It then becomes the parent of the other when the name prefixes before the first "-" differ,
 * or a name lacks "-", and the child has no father yet. Without containment, a fake block adopts
 * the other. merge appends the ids it lacks.
 */
package usi.instrumentation.deserializer;

import java.util.ArrayList;
import java.util.List;

public class IndicesBlock {

	public String blockName;
	/**
	 * succ is created lazily, so getSucc returns null until the first setSucc.
	 */
	List<IndicesBlock> succ;
	List<Integer> instructionIds;
	public boolean fakeBlock = false;
	/**
	 * On the containment path a block is attached only while this flag is false, and attaching it
	 * sets the flag.
	 */
	public boolean hasFather;

	public IndicesBlock(String blockName, List<Integer> instructionIds) {
		this.blockName = blockName;
		this.instructionIds = instructionIds;
	}

	public void setSucc(IndicesBlock sucBlock) {
		if (succ == null) {
			succ = new ArrayList<IndicesBlock>();
		}
		succ.add(sucBlock);
	}

	public void removeSucc(IndicesBlock sucBlock) {
		if (succ == null) {
			return;
		}
		succ.remove(sucBlock);
	}

	public List<IndicesBlock> getSucc() {
		return succ;
	}

	public List<Integer> getInstructionIds() {
		return instructionIds;
	}

	public void intersects(IndicesBlock b) {

		boolean found = false;
		// Containment is tested only when both lists are non-empty, so an empty block always falls
		// through to the fake-block case.
		if (!this.instructionIds.isEmpty() && !b.instructionIds.isEmpty()) {
			if (this.instructionIds.containsAll(b.instructionIds)
					|| b.instructionIds.containsAll(this.instructionIds)) {
				found = true;
			}

		}

		if (found) {

			boolean same = false;
			// For example, with this=[1,2,3] and b=[2,3], this becomes [1] and b, if unattached,
			// becomes a successor of this. On equal sizes the else branch runs and b loses all of
			// its ids.
			if (this.instructionIds.size() > b.instructionIds.size()) {
				// change myself

				this.instructionIds.removeAll(b.instructionIds);

				// Names are compared up to the first "-": "m1-a" and "m1-b" share m1 and are not
				// linked, while "m1-a" with "m2-b", or any name without "-", allows the link.
				if (this.blockName.contains("-") && b.blockName.contains("-")) {
					String nameA = this.blockName.substring(0, this.blockName.indexOf("-"));
					String nameB = b.blockName.substring(0, b.blockName.indexOf("-"));
					if (!nameA.equals(nameB)) {
						same = true;
					} else {
						same = false;

					}
				} else {
					same = true;
				}

				if (same && !b.hasFather) {
					b.hasFather = true;
					this.setSucc(b);
				}

			} else {
				// change the other block
				b.instructionIds.removeAll(this.instructionIds);
				if (this.blockName.contains("-") && b.blockName.contains("-")) {
					String nameA = this.blockName.substring(0, this.blockName.indexOf("-"));
					String nameB = b.blockName.substring(0, b.blockName.indexOf("-"));
					if (!nameA.equals(nameB)) {
						same = true;
					} else {
						same = false;

					}
				} else {
					same = true;
				}
				if (same && !hasFather) {
					hasFather = true;
					b.setSucc(this);

				}
			}

		} else {
			// The fake-block check on b comes first, and this path adds a successor without
			// setting hasFather.
			if (b.fakeBlock && !hasFather) {
				b.setSucc(this);
			} else if (this.fakeBlock && !b.hasFather) {
				this.setSucc(b);
			}
		}

	}

	/**
	 * Keeps the existing order and appends only the ids of b that are not present, so [1,2] merged
	 * with [2,3] gives [1,2,3].
	 */
	public void merge(IndicesBlock b) {

		for (Integer i : b.instructionIds) {
			if (!this.instructionIds.contains(i)) {
				this.instructionIds.add(i);
			}
		}
	}
}
