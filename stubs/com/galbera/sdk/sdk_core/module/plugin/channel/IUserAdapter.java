// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.plugin.channel;

import com.galbera.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.galbera.sdk.sdk_core.module.entity.SubRoleEntity;

/**
 * A user plug-in as the host drives it.
 */
public abstract class IUserAdapter {
    public abstract void init();

    public abstract void login();

    public abstract void loginCustom(String data);

    public abstract void switchLogin();

    public abstract boolean showAccountCenter();

    public abstract void logout();

    public abstract void submitExtraData(RoleTypeEntity type, SubRoleEntity data);

    public abstract void exit();

    public abstract void bindingPhone();

    public abstract void realNameRegister();

    public abstract void queryAntiAddiction();

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();
}
