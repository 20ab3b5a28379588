// Stand-in for the Fabric SDK's io.fabric.sdk.android.Kit (not served by a registry): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
