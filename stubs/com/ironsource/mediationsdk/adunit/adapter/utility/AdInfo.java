// Stand-in for the IronSource SDK (com.ironsource): the description of one loaded blank ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
