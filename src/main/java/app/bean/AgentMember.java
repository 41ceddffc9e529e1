/*
 * Gson bean for one row of an agent's team list; its fields are filled only by JSON parsing, since
 * it has no setters.
 */
package app.bean;

import com.ixrorel.wishare.library.bean.CoverBean;

/**
 * One assistant under an agent, with the profit the agent and its parent made from that assistant.
 */
public class AgentMember {

    private String userName;
    private CoverBean headImg;
    private int orderCount;
    /**
     * Profits are stored as doubles, and any the server leaves out stay 0.
     */
    private double agentProfit;
    private double parentAgentProfit;

    public String getUserName() {
        return userName;
    }

    public CoverBean getHeadImg() {
        return headImg;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getAgentProfit() {
        return agentProfit;
    }

    public double getParentAgentProfit() {
        return parentAgentProfit;
    }
}
