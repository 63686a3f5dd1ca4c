// Stand-in for the MSA OAID SDK com.bun.miitmdid.pojo.IdSupplierImpl (plain stand-in: ids not supported, all empty).
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    public boolean isSupported() { return false; }
    public boolean isLimited() { return false; }
    public String getOAID() { return ""; }
    public String getVAID() { return ""; }
    public String getAAID() { return ""; }
}
