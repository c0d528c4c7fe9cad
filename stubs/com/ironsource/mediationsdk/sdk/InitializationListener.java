// Stand-in for the IronSource SDK (com.ironsource): told when IronSource.init has completed.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
