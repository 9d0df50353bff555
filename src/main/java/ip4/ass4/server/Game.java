/*
 * Runs one two-player paddle-and-ball match on a background thread that the constructor starts.
 * After a start delay, each loop pass moves the ball along its heading and bounces it off the top
 * and bottom bounds. It then moves both paddles from the latest input flags, tests for paddle
 * hits, and scores and resets when the ball leaves a side. Finally it copies truncated positions
 * and scores into an output array. Callers feed input through playerMovement and read state
 * through getGameData, which throws until the delay has passed. The GameVariableListener setters
 * replace tuning values that the loop reads every frame.
 */
package ip4.ass4.server;

public class Game implements GameVariableListener {

    private volatile boolean started = false;
    private volatile boolean stopped = false;
    /**
     * A paddle hit clears this flag, and each scoring check tests it first. A ball that is out
     * while waiting for a serve therefore scores nothing.
     */
    private boolean serve = true; // true while the ball waits for a serve

    private String left, right;

    /**
     * Paddle positions are kept as doubles so that fractional per-frame steps add up. The ball
     * itself moves in the loop's local variables and is written here only on a reset.
     */
    private double[] gameData = {55, 175, 545, 175, 300, 200};  // player left x,y, player right x,y, ball x,y

    /**
     * This is the integer snapshot that getGameData returns: the same six positions plus the left
     * and right scores at indices 6 and 7. The same array is returned on every call and keeps
     * being written by the loop thread.
     */
    private int[] gameDataOut = {55, 175, 545, 175, 300, 200, 0, 0};

    /**
     * Each value multiplies the per-frame step, so 1 or -1 moves one step per frame and 0 holds
     * the paddle still.
     */
    private int[] playerMovement = {0, 0, 0, 0}; // -1 for up, +1 for down, 0 for nothing, playerL x,y, playerR x,y

    /**
     * Speeds are in units per second. Each frame scales them by framerate/1000, e.g. 100 * 25 /
     * 1000 = 2.5 units per frame.
     */
    private double playerVelocity = 100.0;
    private double ballVelocity = 0.0;
    private double ballStartVelocity = 150.0;

    /**
     * This is the change in ball speed per second. The loop floors the speed at 0.
     */
    private double ballAcceleration = -2.0;

    /**
     * Frame length in milliseconds, used both as the time step in every movement formula and as
     * the sleep target of each pass.
     */
    private long framerate = 25L;
    /**
     * Heading in radians: cos gives the x step and sin the y step, so 0 moves toward larger x and
     * PI toward smaller x.
     */
    private double direction = Math.PI * 0.03125f;

    private static final int P1X = 0;
    private static final int P1Y = 1;
    private static final int P2X = 2;
    private static final int P2Y = 3;
    private static final int BX = 4;
    private static final int BY = 5;
    private static final int POINT_P1 = 6;
    private static final int POINT_P2 = 7;

    /**
     * Spin that curves the ball. Each frame it is added to direction, divided by a speed term, and
     * it decays toward 0.
     */
    private double rotation = 0.0;

    private double ballHitWallRotationReduction = 0.25; // rotation is scaled by this factor when the ball hits a wall

    /**
     * Spin that a paddle moving vertically adds to the ball on a hit.
     */
    private int newRot = 25;

    /**
     * The loop applies this with a sign chosen so that positive and negative spin both shrink
     * toward 0 when the value is negative.
     */
    private double rotAcceleration = -2.0;

    public Game(String left, String right) {
            // The names decide which paddle a player's input moves. The constructor returns at
            // once while the thread starts.
            this.left = left;
            this.right = right;

        // Waits 4 s, sets started unless stopGame was called, then waits 1 s more before the first
        // frame. Until started is set, getGameData throws.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // An interrupt here is only printed, so the start just comes early.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If stopGame ran during the delay, started stays false and the loop never runs.
                started = !stopped;

                try {
                    // main loop
                    Thread.sleep(1000);

                    // The ball starts at rest at (100, 200). With speed 0 and serve true, it stays
                    // put until a paddle hits it.
                    double ballX = 100;
                    double ballY = 200;

                    // Checked once per frame, so stopGame ends the loop after the current pass.
                    while (started) {

                        long frameStart = System.nanoTime();

                        // Example: at speed 150, direction 0 and 25 ms frames, x grows by 150 * 25
                        // / 1000 = 3.75.
                        ballX += (Math.cos(direction) * ballVelocity) * framerate/1000;
                        ballY += (Math.sin(direction) * ballVelocity) * framerate/1000;

                        // treating the walls and rotating

                        if (ballY < 50) {
                            // Top bound at 50. Negating the angle flips the vertical motion, and
                            // 100 - ballY reflects the overshoot, e.g. 47 becomes 53. Spin then
                            // nudges the angle by rotation / (25 * speed + 25) and is cut to a
                            // quarter.
                            direction *= -1;
                            ballY = 100 - ballY;
                            direction += (rotation / ((1 * ballVelocity) * 25 + 25));
                            rotation *= ballHitWallRotationReduction;
                        } else if (ballY > 340) {
                            direction *= -1;
                            // Bottom bound at 340. 680 - ballY reflects the overshoot, e.g. 343
                            // becomes 337.
                            ballY = (2*340) - ballY;
                            direction += (rotation / ((1 * ballVelocity) * 25 + 25));
                            rotation *= ballHitWallRotationReduction;
                        }

                        // Both axes set means diagonal movement. Each axis gets step / √2 so the
                        // diagonal length equals a straight step, e.g. 2.5 per frame gives about
                        // 1.77 per axis.
                        if (playerMovement[0] != 0 && playerMovement[1] != 0) { // update player movement
                            double axisStep = Math.sqrt(((playerVelocity * framerate/1000) * (playerVelocity * framerate/1000))/2);

                            gameData[P1X] += (playerMovement[0] * axisStep);
                            // The left paddle is held to x 5..285 and y 0..350. The right paddle
                            // is held to x 305..595.
                            gameData[P1X] = Math.min(285, Math.max(5, gameData[P1X]));

                            gameData[P1Y] += (playerMovement[1]*axisStep);
                            gameData[P1Y] = Math.min(350, Math.max(0, gameData[P1Y]));
                        } else {
                            gameData[P1X] += (playerMovement[0] * playerVelocity * framerate/1000);
                            gameData[P1X] = Math.min(285, Math.max(5, gameData[P1X]));

                            gameData[P1Y] += (playerMovement[1]*playerVelocity * framerate/1000);
                            gameData[P1Y] = Math.min(350, Math.max(0, gameData[P1Y]));
                        }

                        if (playerMovement[2] != 0 && playerMovement[3] != 0) { // update player movement
                            double axisStep = Math.sqrt(((playerVelocity * framerate/1000) * (playerVelocity * framerate/1000))/2);

                            gameData[P2X] += (playerMovement[2] * axisStep);
                            gameData[P2X] = Math.min(595, Math.max(305, gameData[P2X]));

                            gameData[P2Y] += (playerMovement[3]*axisStep);
                            gameData[P2Y] = Math.min(350, Math.max(0, gameData[P2Y]));
                        } else {
                            gameData[P2X] += (playerMovement[2] * playerVelocity * framerate/1000);
                            gameData[P2X] = Math.min(595, Math.max(305, gameData[P2X]));

                            gameData[P2Y] += (playerMovement[3]*playerVelocity * framerate/1000);
                            gameData[P2Y] = Math.min(350, Math.max(0, gameData[P2Y]));
                        }

                        // check whether the ball hit his paddle

                        if(ballX < gameData[P1X]) {

                            // Distance along the ball's path back to the paddle's x line: the
                            // horizontal gap divided by the cosine of the reversed heading. For a
                            // ball heading left (direction PI) at x 50 with the paddle at 55, the
                            // cosine is 1 and h is 5.
                            double h = (gameData[P1X] - ballX)/Math.cos(direction - Math.PI);

                            // Only a crossing within one frame's combined ball and paddle travel
                            // counts, so a ball far behind the paddle is not pulled back.
                            if(h < (ballVelocity * framerate/1000) + (playerVelocity * framerate/1000)) { // only if tick is actually possible

                                // ballY minus this offset is the ball's y where it crossed the
                                // paddle's x. The hit zone runs from the paddle's y minus 7 to its
                                // y plus 50.
                                double crossingOffsetY = Math.sin(direction) * h;

                                if(gameData[P1Y]-7 < ballY - crossingOffsetY && gameData[P1Y]+50 > ballY - crossingOffsetY) { // y axis hit test

                                    // the ball hit the paddle

                                    direction = Math.PI - direction;
                                    // PI - direction mirrors the horizontal motion, and the ball's
                                    // position is mirrored across the paddle's x line.
                                    ballX = (2*gameData[P1X]) - ballX;

                                    // A paddle moving toward the opponent adds its speed. A
                                    // resting ball also gets ballStartVelocity, e.g. 150 + 100 =
                                    // 250. Moving away subtracts, and the end-of-frame floor keeps
                                    // the speed from staying below 0.
                                    if (playerMovement[0] > 0 && ballVelocity == 0.0) {
                                        ballVelocity += ballStartVelocity + playerVelocity;
                                    } else if (playerMovement[0] > 0) {
                                        ballVelocity += playerVelocity;
                                    } else if (playerMovement[0] < 0) {
                                        ballVelocity -= playerVelocity;
                                    }

                                    // The old spin is reversed and cut to a quarter before
                                    // vertical paddle motion adds its own, e.g. 20 becomes -5.
                                    rotation *= -0.25;

                                    // Upward input tilts the heading by PI/16 and adds newRot
                                    // spin. The right paddle's branch uses the opposite signs
                                    // because it returns the ball the other way.
                                    if (playerMovement[1] < 0) {
                                        direction -= Math.PI * 0.0625f;
                                        rotation += newRot;
                                    } else if (playerMovement[1] > 0) {
                                        direction += Math.PI * 0.0625f;
                                        rotation -= newRot;
                                    }

                                    // Once this flag is cleared, a ball leaving either side now
                                    // scores.
                                    serve = false;

                                }

                            }

                        } else if(ballX > gameData[P2X]) {

                            // For a ball past the right paddle, the gap and the cosine are both
                            // negative, so h stays positive and the same tests apply.
                            double h = (gameData[P2X] - ballX)/Math.cos(direction - Math.PI);

                            if(h < (ballVelocity * framerate/1000) + (playerVelocity * framerate/1000)) { // only if tick is actually possible

                                double crossingOffsetY = Math.sin(direction) * h;

                                if(gameData[P2Y]-7 < ballY - crossingOffsetY && gameData[P2Y]+50 > ballY - crossingOffsetY) { // y axis hit test

                                    // the ball hit the paddle
                                    direction = Math.PI - direction;
                                    ballX = (2*gameData[P2X]) - ballX;

                                    if (playerMovement[2] < 0 && ballVelocity == 0.0) {
                                        ballVelocity += ballStartVelocity + playerVelocity;
                                    } else if (playerMovement[2] < 0) {
                                        ballVelocity += playerVelocity;
                                    } else if (playerMovement[2] > 0) {
                                        ballVelocity -= playerVelocity;
                                    }
                                    rotation *= -0.25;

                                    if (playerMovement[3] < 0) {
                                        direction += Math.PI * 0.0625f;
                                        rotation -= newRot;
                                    } else if (playerMovement[3] > 0) {
                                        direction -= Math.PI * 0.0625f;
                                        rotation += newRot;
                                    }

                                    serve = false;

                                }

                            }

                        }

                        // The ball is out on the left below x 40, or when it rests in the left
                        // half below 295.
                        if(ballX < 40 || (ballX < 295 && ballVelocity == 0)) { //{{{ Ball is out (left)

                            if(!serve) {
                                // Setting serve below also stops the right-out check from scoring
                                // in this same frame. The reset ball at x 520 with speed 0 meets
                                // that check's condition. The movement flags are cleared, so
                                // paddles stay still until new input arrives.
                                gameDataOut[POINT_P2] += 1;

                                gameData[P1X] = 55;
                                gameData[P1Y] = 175;
                                gameData[P2X] = 535;
                                gameData[P2Y] = 175;
                                ballX = gameData[BX] = 520;
                                ballY = gameData[BY] = 195;

                                rotation = 0.0;

                                direction = 0;

                                playerMovement[0] = 0;
                                playerMovement[1] = 0;
                                playerMovement[2] = 0;
                                playerMovement[3] = 0;

                                ballVelocity = 0.0;

                                serve = true;
                            }

                       }; //}}} - Left

                        if(ballX > 550 || (ballX > 295 && ballVelocity == 0)) { //{{{ Ball is out (right)

                            if(!serve) {
                                // This mirrors the left case: the ball is placed by the left
                                // paddle at (75, 195), heading PI.
                                gameDataOut[POINT_P1] += 1;

                                gameData[P1X] = 55;
                                gameData[P1Y] = 175;
                                gameData[P2X] = 535;
                                gameData[P2Y] = 175;
                                ballX = gameData[BX] = 75;
                                ballY = gameData[BY] = 195;

                                rotation = 0.0;

                                direction = Math.PI;

                                playerMovement[0] = 0;
                                playerMovement[1] = 0;
                                playerMovement[2] = 0;
                                playerMovement[3] = 0;

                                ballVelocity = 0.0;

                                serve = true;
                            }

                        }; //}}} - Right

                        // The positions are copied only after the scoring checks, so readers see
                        // the reset positions in the frame where a point is scored.
                        gameDataOut[P1X] = (int) gameData[P1X];
                        gameDataOut[P1Y] = (int) gameData[P1Y];
                        gameDataOut[P2X] = (int) gameData[P2X];
                        gameDataOut[P2Y] = (int) gameData[P2Y];
                        gameDataOut[BX] = (int) ballX;
                        gameDataOut[BY] = (int) ballY;
                        // slowly adjust the ballVelocity...
                        ballVelocity = Math.max(0, ballVelocity + (ballAcceleration*framerate/1000));

                        // After the snapshot, the speed drops by ballAcceleration per second, e.g.
                        // -2 * 25 / 1000 = -0.05 per frame, floored at 0. The spin decays toward 0
                        // from either sign. A spin of 0 takes the else branch and stays 0.
                        if(rotation > 0) {
                            rotation = Math.max(0, rotation +(rotAcceleration*framerate/1000));
                        } else {
                            rotation = Math.min(0, rotation +((rotAcceleration*-1)*framerate/1000));
                        }

                        // The heading turns by rotation / (100 * speed + 50), so faster balls
                        // curve less. A resting ball is not turned.
                        if(ballVelocity > 0) {
                            direction += rotation / ( (ballVelocity * 100) + 25 * 2);
                        }

                        // Sleeps the rest of the frame. A frame that took longer than framerate
                        // milliseconds sleeps 0, and the next one starts at once.
                        Thread.sleep(Math.max(0, framerate - (System.nanoTime()-frameStart)/1000000));

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * True only between the end of the start delay and stopGame.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Setting stopped keeps a game stopped during the delay from ever starting. Clearing started
     * ends a running loop after its current frame.
     */
    public void stopGame() {
        stopped = true;
        started = false;
    }

    /**
     * Throws before the delay ends or after stopGame. Otherwise it returns the live array, not a
     * copy.
     */
    public int[] getGameData() throws TennisGameException {
        if(!started) {
            throw new TennisGameException(left, right);
        }
        return gameDataOut;
    }

    /**
     * Copies data[0] and data[1] into the named player's slots. Any name other than left drives
     * the right paddle, so data needs at least two elements.
     */
    public void playerMovement(String name, int[] data) {

        int X = 2;

        if(name.equals(left)) {
            X = 0;
        }

        playerMovement[0+X] = data[0];
        playerMovement[1+X] = data[1];

    }

    /**
     * Same matching rule: any name other than left reports "right".
     */
    public String side(String name) {
        return name.equals(left) ? "left" : "right";
    }

    @Override
    public void setBallAcceleration(double ballAcceleration) {
        this.ballAcceleration = ballAcceleration;
    }

    @Override
    public void setBallStartVelocity(double ballStartVelocity) {
        this.ballStartVelocity = ballStartVelocity;
    }

    @Override
    public void setFramerate(long framerate) {
        this.framerate = framerate;
    }

    @Override
    public void setNewRot(int newRot) {
        this.newRot = newRot;
    }

    @Override
    public void setPlayerVelocity(double playerVelocity) {
        this.playerVelocity = playerVelocity;
    }

    @Override
    public void setRotAcceleration(double rotAcceleration) {
        this.rotAcceleration = rotAcceleration;
    }
}
