/*
 * Holds three ints; createReverse returns a new triple with start and end swapped and middle
 * unchanged.
 */
package app.game2;

public class ReversibleTriple {
	public int start = 0;
	public int middle = 0;
	public int end = 0;
	
	public ReversibleTriple() {		
	}
	
	public ReversibleTriple createReverse() {
		ReversibleTriple rt = new ReversibleTriple();
		
		rt.start = this.end;
		rt.end = this.start;
		rt.middle = this.middle;
		
		return rt;
	}
}
