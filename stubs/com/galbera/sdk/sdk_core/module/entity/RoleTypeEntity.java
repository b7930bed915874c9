// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.entity;

/**
 * Why the host reports role data.
 */
public enum RoleTypeEntity {
    REGISTER, LOGIN, LEVEL_UP
}
