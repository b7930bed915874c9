// Plain stand-in for the device-id (OAID) SDK's IIdentifierListener, which cannot be had here.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
