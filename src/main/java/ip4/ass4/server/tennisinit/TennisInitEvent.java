package ip4.ass4.server.tennisinit;

import java.util.EventObject;

/**
 * Event for waiting for an opponent and waiting for the match to start
 */
public class TennisInitEvent extends EventObject {

    /**
     * Identifier of the waiting player, separate from the event source.
     */
    private String id = null;
    
    public TennisInitEvent(Object o, String id) {
        super(o);
        this.id  = id;
    }
    
    public String getId() {
        return this.id;
    }
}
