/*
 * Read-only Gson bean of an agent's dashboard totals; an absent key leaves 0, so a missing figure
 * and a real zero look the same.
 */
package app.bean;

/**
 * The agent's own figures: money amounts, level, team size and order counts.
 */
public class AgentStats {

    /**
     * Amounts are doubles and counts are ints; no unit conversion happens here.
     */
    private double availableAmount;
    private double assistantAmount;
    private double unFinishAmount;
    private int level;
    private int memberCount;
    private int finishOrder;
    private int unFinishOrderCount;

    public double getAvailableAmount() {
        return availableAmount;
    }

    public double getAssistantAmount() {
        return assistantAmount;
    }

    public double getUnFinishAmount() {
        return unFinishAmount;
    }

    public int getLevel() {
        return level;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getFinishOrder() {
        return finishOrder;
    }

    public int getUnFinishOrderCount() {
        return unFinishOrderCount;
    }
}
