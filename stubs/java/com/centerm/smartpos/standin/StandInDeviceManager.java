// Stand-in for the Centerm SmartPOS system service ("com.centerm.smartposservice", action
// com.centerm.smartpos.service.MANAGER_SERVICE), which only exists on the POS terminal. It is not
// part of the vendor SDK: it is the binder a host (test or start command) hands to
// bindService, e.g. with Robolectric's ShadowApplication.setComponentNameAndServiceForBindService.
// It serves one device: the printer (type 8195), a StandInPrinter.
package com.centerm.smartpos.standin;

import android.os.IBinder;

import com.centerm.smartpos.aidl.sys.AidlDeviceManager;

public class StandInDeviceManager extends AidlDeviceManager.Stub {

    /** Device type the app asks for to get the printer. */
    public static final int DEVICE_TYPE_PRINTER = 8195;

    private final StandInPrinter printer;

    public StandInDeviceManager() {
        this(new StandInPrinter());
    }

    public StandInDeviceManager(StandInPrinter printer) {
        this.printer = printer;
    }

    public StandInPrinter getPrinter() {
        return printer;
    }

    @Override
    public IBinder getDevice(int deviceType) {
        return deviceType == DEVICE_TYPE_PRINTER ? printer : null;
    }
}
