// Stand-in for the Adjust SDK (com.adjust.sdk): the attribution handed to OnAttributionChangedListener.
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
    public String creative;
}
