// Local stand-in for the Adjust SDK (com.adjust.sdk): the attribution fields PNDTracker reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String fbInstallReferrer;
}
