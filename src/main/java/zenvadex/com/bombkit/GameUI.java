package zenvadex.com.bombkit;

/**
 * Interface defines touch points between game and it's user interface, allowing
 * multiple implementations
 * 
 */
public interface GameUI {

	void timeOut();
	
	void gameOver();
	
	void activate();

	void update();
}
