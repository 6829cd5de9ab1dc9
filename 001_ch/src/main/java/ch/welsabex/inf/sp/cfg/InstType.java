package ch.welsabex.inf.sp.cfg;

/**
 * Two boolean "inJump" and "outJump" can be represented in the following way:
 * 	// in normal case, inJump == false && outJump == false
 *	// block jump in, inJump == true && outJump == false
 *	// block jump out, inJump == true && outJump == true
 *	// block return,    inJump == false && outJump == true
 */
public enum InstType {
	/**
	 * NORMAL joins the current block, IN starts a new one, OUT ends it after the instruction;
	 * RETURN also ends it but copies no edges.
	 */
	NORMAL, IN, OUT, RETURN;
}
