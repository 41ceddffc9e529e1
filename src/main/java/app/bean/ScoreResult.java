/*
 * Read-only Gson bean; score is 0 and msg null when the reply lacks them.
 */
package app.bean;

/**
 * The score the user gave an order and the words left with it.
 */
public class ScoreResult {

    private float score;
    private String msg;

    public float getScore() {
        return score;
    }

    public String getMsg() {
        return msg;
    }
}
