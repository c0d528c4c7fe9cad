// Stand-in for the IronSource SDK (com.ironsource): the placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
}
