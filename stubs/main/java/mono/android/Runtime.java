/*
 * Stand-in for the Java side of the .NET-for-Android runtime (a host, not part of this source).
 * It records each peer class registration where a test can read it; the native n_* methods of
 * the peers are bound by the real runtime to managed code, which is not stood in.
 */
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Runtime {
	/** One entry a registration: the managed type, the peer class and its method table. */
	public static final List<Object[]> registrations = Collections.synchronizedList (new ArrayList<Object[]> ());

	public static void register (String managedType, Class<?> peerClass, String methods)
	{
		registrations.add (new Object[] { managedType, peerClass, methods });
	}
}
