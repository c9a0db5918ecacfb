/*
 * Stand-in for the Java side of the .NET-for-Android runtime (a host, not part of this source).
 * It records each activation of a managed peer where a test can read it; creating the managed
 * object itself is the runtime's work, which is not stood in.
 */
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeManager {
	/** One entry an activation: the managed type, its constructor signature, the peer, the arguments. */
	public static final List<Object[]> activations = Collections.synchronizedList (new ArrayList<Object[]> ());

	public static void Activate (String managedType, String signature, Object peer, Object[] args)
	{
		activations.add (new Object[] { managedType, signature, peer, args });
	}
}
