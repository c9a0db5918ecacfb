/*
 * Checks the Java peer classes of managed objects against the recording stubs of the
 * .NET-for-Android runtime: creating a peer should leave one registration of its class with
 * Runtime and one activation with TypeManager. Both record lists are static and shared by every
 * test, so lookups pick records by identity of the class or peer object rather than counting whole
 * lists. The first test builds each listed class twice through its public no-argument constructor;
 * the second builds two peers from a device and checks the activation's type name, signature and
 * arguments.
 */
package mono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {
    /**
     * Each class here is built with getConstructor(), so each needs a public constructor with no
     * parameters.
     */
    private static final Class<?>[] PEERS = {
            mono.com.blankj.utilcode.util.ClickUtils_Back2HomeFriendlyListenerImplementor.class,
            mono.com.blankj.utilcode.util.CrashUtils_OnCrashListenerImplementor.class,
            mono.com.blankj.utilcode.util.FileIOUtils_OnProgressUpdateListenerImplementor.class,
            mono.com.blankj.utilcode.util.FileUtils_OnReplaceListenerImplementor.class,
            mono.com.blankj.utilcode.util.FragmentUtils_OnBackClickListenerImplementor.class,
            mono.com.blankj.utilcode.util.KeyboardUtils_OnSoftInputChangedListenerImplementor.class,
            mono.com.blankj.utilcode.util.LogUtils_OnConsoleOutputListenerImplementor.class,
            mono.com.blankj.utilcode.util.LogUtils_OnFileOutputListenerImplementor.class,
            mono.com.blankj.utilcode.util.NetworkUtils_OnNetworkStatusChangedListenerImplementor.class,
            mono.com.blankj.utilcode.util.SizeUtils_OnGetSizeListenerImplementor.class,
            mono.com.blankj.utilcode.util.ThreadUtils_Task_OnTimeoutListenerImplementor.class,
            mono.com.blankj.utilcode.util.Utils_OnAppStatusChangedListenerImplementor.class,
            mono.com.bosch.mtprotocol.glm100C.MtTimer_MtTimerListenerImplementor.class,
            mono.com.google.atap.tango.mesh.io.TangoMeshIOProgressListenerImplementor.class,
            mono.com.google.atap.tangoservice.Tango_OnFrameAvailableListenerImplementor.class,
            mono.com.google.atap.tangoservice.Tango_TangoFoiListenerImplementor.class,
            mono.com.projecttango.tangosupport.ux.UxExceptionEventListenerImplementor.class,
            mono.com.radaee.view.GLLayout_GLListenerImplementor.class,
            mono.com.radaee.view.ILayoutView_PDFLayoutListenerImplementor.class,
            solratra.BoschBleConnection.class,
            solratra.BoschBluetoothConnection.class,
            solratra.BoschBluetoothConnection_ConnectThread.class,
            solratra.BoschDevice.class,
            zenlanex.MeazorBleDevice.class,
            zenlanex.MeazorBleDevice_ReceiveDataTimerTask.class,
            crc64b4f0d97b7f61d486.BleDevice.class,
            crc64b4f0d97b7f61d486.CommonBleDevice.class,
    };

    /** The records whose field {@code field} is {@code value}. */
    private static List<Object[]> recordsWith(List<Object[]> records, int field, Object value) {
        List<Object[]> found = new ArrayList<>();
        // A synchronized list does not lock its iterator, so the loop holds the list's own lock to
        // keep concurrent adds out while it reads.
        synchronized (records) {
            for (Object[] record : records) {
                // == matches only the very same Class or peer object, not an equal one.
                if (record[field] == value) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /**
     * Registrations are matched on their peer class slot; activations below are matched on their
     * peer object slot.
     */
    private static List<Object[]> registrationsOf(Class<?> peerClass) {
        return recordsWith(Runtime.registrations, 1, peerClass);
    }

    private static List<Object[]> activationsOf(Object peer) {
        return recordsWith(TypeManager.activations, 2, peer);
    }

    @Test
    public void eachPeerRegistersOnceAndActivatesAsItsOwnType() throws Exception {
        for (Class<?> peerClass : PEERS) {
            Object peer = peerClass.getConstructor().newInstance();
            // The second instance checks that building again adds no registration; only the first
            // instance's activations are then looked up.
            peerClass.getConstructor().newInstance();
            List<Object[]> registrations = registrationsOf(peerClass);
            assertEquals(peerClass.getName(), 1, registrations.size());
            // assertSame requires the registration to carry the very string object held in the
            // class's static __md_methods field.
            assertSame(peerClass.getField("__md_methods").get(null), registrations.get(0)[2]);
            List<Object[]> activations = activationsOf(peer);
            assertEquals(peerClass.getName(), 1, activations.size());
            // The activation names the same managed type as the registration, and an empty
            // signature is expected for the no-argument constructor.
            assertEquals(registrations.get(0)[0], activations.get(0)[0]);
            assertEquals("", activations.get(0)[1]);

            mono.android.IGCUserPeer gcPeer = (mono.android.IGCUserPeer) peer;
            // refList is private and read by reflection: after one add it must equal a one-element
            // list holding the added object, and after clearing an empty list rather than null.
            gcPeer.monodroidAddReference(registrations);
            assertEquals(Arrays.asList(registrations), ReflectionHelpers.getField(peer, "refList"));
            gcPeer.monodroidClearReferences();
            assertEquals(Arrays.asList(), ReflectionHelpers.getField(peer, "refList"));
        }
    }

    @Test
    public void subclassPeerIsActivatedAsTheSubclassOnlyWithItsArguments() {
        // getRemoteDevice needs a well-formed hardware address string; Robolectric supplies the
        // default adapter.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        solratra.BoschBluetoothConnection peer = new solratra.BoschBluetoothConnection(device);
        List<Object[]> activations = activationsOf(peer);
        assertEquals(1, activations.size());
        // The activation must name the subclass's own managed type, with a signature for its
        // BluetoothDevice parameter and an arguments array holding the very device passed in.
        assertEquals("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection, M2.Droid", activations.get(0)[0]);
        assertEquals("Android.Bluetooth.BluetoothDevice, Mono.Android", activations.get(0)[1]);
        assertArrayEquals(new Object[] {device}, (Object[]) activations.get(0)[3]);
        // The superclass BoschConnection is expected to be registered exactly once, though this
        // test never builds one itself.
        assertEquals(1, registrationsOf(solratra.BoschConnection.class).size());

        zenlanex.MeazorBleDevice meazor = new zenlanex.MeazorBleDevice(device);
        assertEquals(1, activationsOf(meazor).size());
        // MeazorBleDevice gets the same check; CommonBleDevice, which this test never constructs
        // itself, is expected once in the registrations.
        assertEquals("Pasasoft.Bluetooth.Meazor.MeazorBleDevice, M2.Droid", activationsOf(meazor).get(0)[0]);
        assertEquals(1, registrationsOf(crc64b4f0d97b7f61d486.CommonBleDevice.class).size());
    }
}
