// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.service;

/** The SDK's session service; this stand-in holds no session data. */
public final class a {

    public static final a a = new a();

    private a() {
    }

    /** The custom data kept for an instance: none here. */
    public static String c(String instanceId) {
        return "";
    }
}
