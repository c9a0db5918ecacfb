/*
 * Stand-in for the Java side of the .NET-for-Android runtime (a host, not part of this source):
 * the interface of every Java peer of a managed object.
 */
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (Object obj);

	void monodroidClearReferences ();
}
