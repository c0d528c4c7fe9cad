// Stand-in for the IronSource SDK (com.ironsource): the adapter settings object; it keeps what it is set to.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }

    public boolean isClientSideCallbacks() {
        return clientSideCallbacks;
    }
}
