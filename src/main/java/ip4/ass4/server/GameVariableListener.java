/*
 * Tuning callbacks that let a running game's speeds, frame length and spin values be changed.
 */
package ip4.ass4.server;

public interface GameVariableListener {

    void setPlayerVelocity(double playerVelocity);

    void setBallStartVelocity(double ballStartVelocity);

    void setBallAcceleration(double ballAcceleration);

    void setFramerate(long framerate);

    void setNewRot(int newRot);

    void setRotAcceleration(double rotAcceleration);

}
