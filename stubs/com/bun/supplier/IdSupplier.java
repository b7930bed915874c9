// Plain stand-in for the device-id (OAID) SDK's IdSupplier, which cannot be had here.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
