/* Stand-in for the Fabric SDK's Kit (see Fabric.java): a part handed to Fabric.with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
