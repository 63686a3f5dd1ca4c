// Stand-in for the MSA OAID SDK com.bun.miitmdid.interfaces.IIdentifierListener (plain stand-in).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
