/*
 * Polls a remote tennis server on a background thread and reports one player id's match setup
 * progress to registered listeners. Registering a listener stores the server and starts the
 * thread. The thread fires noOpponent at most once, then opponentFound once the server reports an
 * opponent, then matchStart once it reports the match started. Listener callbacks run on that
 * thread.
 */
package ip4.ass4.server.tennisinit;

import ip4.ass4.server.RITennis;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs a thread that waits for an opponent, then waits for the match to be started
 */
public class TennisInit implements Serializable {

    private String id;
    /**
     * The copy-on-write set lets the polling thread iterate while listeners are being added, and a
     * listener added twice is kept once.
     */
    private Set<TennisInitListener> listeners = new CopyOnWriteArraySet<>();
    private RITennis server;
    
    private static final int NO_OPPONENT = 1;
    private static final int OPPONENT_FOUND = 2;
    private static final int MATCH_START = 3;
    
    public TennisInit(String id) {
        this.id = id;
    }
    
    private RITennis getServer() {
        return this.server;
    }
    
    /**
     * Each call replaces the stored server and starts another polling thread, so every registered
     * listener receives events from every running thread.
     */
    public void addTennisInitListener(TennisInitListener listener, RITennis server) {
        listeners.add(listener);
        this.server = server;
		new Thread(new Runnable() {
            public void run() {
            	try {	            		
	            	// check for opponent found
	            	if (getServer().isOpponentFound(id)) {
	            		notifyListeners(OPPONENT_FOUND);
	            	} else {	            		
	            		notifyListeners(NO_OPPONENT);
	                	// check again for opponent found
	            		while (!getServer().isOpponentFound(id)) {
	            			try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	            		}
	            		notifyListeners(OPPONENT_FOUND);
	                }
	            	
	            	// check for match start
	            	try {
						// A fixed 3.5 second pause comes before polling for match start every 50
						// ms.
						Thread.sleep(3500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	while (!getServer().isMatchStarted(id)) {
            			try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
            		}
	            	
	            	notifyListeners(MATCH_START);
	            	System.out.println(id);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        }).start();
    }
    
    private void notifyListeners(int code) {
        TennisInitEvent event = new TennisInitEvent(this, id);
        for (TennisInitListener listener : listeners) {
        	// All listeners share one event object, and an unrecognised code fires no callback.
        	switch(code) {
        	case NO_OPPONENT:
        		listener.noOpponent(event);
        		break;
        	case OPPONENT_FOUND:
        		listener.opponentFound(event);
        		break;
        	case MATCH_START:
        		listener.matchStart(event);
        		break;
        	}
        }
    }
}
