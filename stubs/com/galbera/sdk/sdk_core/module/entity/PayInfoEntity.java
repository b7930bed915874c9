// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.entity;

/**
 * An order as the host hands it to the pay plug-in.
 */
public class PayInfoEntity {
    public String extra;
    public String amount;
    public String product_name;
    public String role_id;
    public String role_level;
    public String role_name;
    public String game_sid;
    public String game_sid_name;
}
