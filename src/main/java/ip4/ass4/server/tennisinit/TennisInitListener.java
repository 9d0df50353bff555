/*
 * Callbacks for each match setup stage, each given the player id.
 */
package ip4.ass4.server.tennisinit;

public interface TennisInitListener {
	
    void noOpponent(TennisInitEvent event);
    void opponentFound(TennisInitEvent event);
    void matchStart(TennisInitEvent event);

}
