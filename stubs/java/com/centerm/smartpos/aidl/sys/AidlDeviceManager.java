// Stand-in for com.centerm.smartpos.aidl.sys.AidlDeviceManager of the Centerm SmartPOS device SDK
// (a vendor jar for the POS terminal's system service). Only the members the app calls:
// Stub.asInterface(IBinder) and getDevice(int). The real device cannot be rebuilt here; a working
// manager for tests is com.centerm.smartpos.standin.StandInDeviceManager.
package com.centerm.smartpos.aidl.sys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceManager extends IInterface {

    /** Returns the binder of the device of the given type (the app asks for 8195, the printer). */
    IBinder getDevice(int deviceType) throws RemoteException;

    /** Local-binder base, in the usual AIDL shape. */
    abstract class Stub extends Binder implements AidlDeviceManager {
        public static final String DESCRIPTOR = "com.centerm.smartpos.aidl.sys.AidlDeviceManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The manager behind the binder, or null when the binder carries none (no remote proxy here). */
        public static AidlDeviceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AidlDeviceManager) {
                return (AidlDeviceManager) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
