package usi.types.instrumentation;

public class CocktailSort {
	
    /** Performs cocktail sort (a variation of bubble sort) on an integer
     * array <code>unsorted</code>.
     */
    private Integer[] cocktailSort(Integer[] unsorted) {
        int beg = 0;
        // With an empty array end is -1, so no pass runs and the loop stops after one round.
        int end = unsorted.length - 1;
        boolean hasSwapped = false;
        Integer tmp = null;
        do {
            hasSwapped = false;
            for (int i = beg; i < end; ++i) {
            	// Moving smaller numbers up front and bigger towards the end
                if (unsorted[i] > unsorted[i+1]) {
                    tmp = unsorted[i];
                    unsorted[i] = unsorted[i+1];
                    unsorted[i+1] = tmp;
                    hasSwapped = true;
                }
            }
            // The forward pass has put the largest value of the range at end, so later passes
            // leave it out.
            --end;
            for (int i = end; i > beg; --i) {
            	// Moving smaller numbers up front and bigger towards the end
                if (unsorted[i] < unsorted[i-1]) {
                    tmp = unsorted[i];
                    unsorted[i] = unsorted[i-1];
                    unsorted[i-1] = tmp;
                    hasSwapped = true;
                }
            }
            // The backward pass has put the smallest value at beg.
            ++beg;
        } while (hasSwapped && beg != end);
        // The sort works in place, so this is the array that was passed in.
        return unsorted;
    }
	
	public Integer[] sort(Integer[] unsorted) {
		return cocktailSort(unsorted);
	}
}
