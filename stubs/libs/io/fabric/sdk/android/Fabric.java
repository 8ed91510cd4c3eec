/*
 * Stand-in for the Fabric SDK's Fabric entry point (not served by any reachable registry).
 * Only the member this app calls; no kit is started and nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {}

    public static void with(Context context, Object... kits) {}
}
