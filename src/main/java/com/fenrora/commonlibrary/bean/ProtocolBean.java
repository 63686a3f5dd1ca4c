/*
 * Read-only pair of a protocol name and a URL string, with getters only.
 */
package com.fenrora.commonlibrary.bean;

public class ProtocolBean {
    private String protocolName;
    private String protocolUrl;

    public String getProtocolName() { return protocolName; }
    public String getProtocolUrl() { return protocolUrl; }
}
