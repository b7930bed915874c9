// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.plugin.channel;

import com.galbera.sdk.sdk_core.module.entity.PayInfoEntity;

/**
 * A pay plug-in as the host drives it.
 */
public interface IPay {
    boolean isSupportMethod(String method);

    void pay(PayInfoEntity payInfo);
}
