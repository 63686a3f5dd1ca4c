package com.fenrora.commonlibrary.bean;

/** A points tier of the config's agentPoint list, stored for the points page (base.AgentPoint). */
public class ChargePoint {
    private String id;
    private int point;
    private String price;
}
