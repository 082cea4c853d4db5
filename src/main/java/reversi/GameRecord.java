/*
 * Counts wins, draws and losses; createReverse returns a new record from the opponent's side by
 * swapping wins with losses.
 */
package reversi;

public class GameRecord {
	
	public int wins = 0;
	public int draws = 0;
	public int loses = 0;
	
	public GameRecord createReverse() {
		
		GameRecord r = new GameRecord();
		r.wins = this.loses;
		r.loses = this.wins;
		r.draws = this.draws;
		
		return r;
	}
}
