// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.entity;

/**
 * Role data as the host hands it to the user plug-in.
 */
public class SubRoleEntity {
    public String game_sid;
    public String game_sid_name;
    public String role_name;
    public String role_level;
    public String role_id;
    public String role_balance;
    public String role_create_time;
    public String party_id;
    public String party_name;
    public String role_power;
    public String profession_id;
    public String profession;
    public String role_gender;
    public String party_role_id;
    public String party_role_name;
    public String vip_level;
}
