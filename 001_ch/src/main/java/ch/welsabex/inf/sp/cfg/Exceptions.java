package ch.welsabex.inf.sp.cfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The try/catch ranges of one method, kept in the order added.
 */
public class Exceptions {
	
	private final List<ExceptionData> tcfBlocks = new ArrayList<ExceptionData>();
	
	public void add(ExceptionData excData){
		tcfBlocks.add(excData);
	}
	
	/**
	 * @param i instruction number, as saved in {@link ch.welsabex.inf.sp.cfg.Block Block} or {@link ch.welsabex.inf.sp.cfg.InstructionData InstructionData}
	 * @return the handler instruction numbers of the exception blocks containing instruction i, up to the first
	 *  "finally" block, and whether such a "finally" block was found.
	 */
	public Pair<List<Integer>, Boolean> getPossibleJumps(int i){
		Pair<List<ExceptionData>, Boolean> pair = getPossibleJumpsAsExcList(i);
		List<ExceptionData> excList = pair.t;
		List<Integer> result = new ArrayList<Integer>();
		for(ExceptionData data : excList){
			result.add(data.getHandler());
		}
		return new Pair<List<Integer>, Boolean>(result, pair.v);
	}
	

	/**
	 * Ranges holding i, latest start first, cut just after the first finally. Sorted [catch A,
	 * finally F, catch B] gives [A, F] and true; no range gives an empty list and false.
	 */
	private Pair<List<ExceptionData>, Boolean> getPossibleJumpsAsExcList(int i){
		List<ExceptionData> insiders = new ArrayList<ExceptionData>();
		
		for (ExceptionData data : tcfBlocks) { 
			if (data.isInside(i)) {
				insiders.add(data);
			}
		}
		
		Collections.sort(insiders);
		
		for(int k = 0; k < insiders.size(); k++){
			if (insiders.get(k).isFinally()) {
				return new Pair<List<ExceptionData>, Boolean>(insiders.subList(0, k+1), true);
			}
		}
		
		return new Pair<List<ExceptionData>, Boolean>(insiders, false);
	}
}
