// Stand-in for the IronSource SDK (com.ironsource): the adapter settings object; nothing here reads what it is set to.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        // No server-side callbacks to choose between.
    }
}
