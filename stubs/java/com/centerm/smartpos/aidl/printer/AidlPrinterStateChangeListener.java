// Stand-in for com.centerm.smartpos.aidl.printer.AidlPrinterStateChangeListener of the Centerm
// SmartPOS device SDK: the print-job callback the app subclasses through Stub.
package com.centerm.smartpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlPrinterStateChangeListener extends IInterface {

    void onPrintFinish() throws RemoteException;

    void onPrintError(int errorCode) throws RemoteException;

    void onPrintOutOfPaper() throws RemoteException;

    /**
     * Unlike the Stub of the public AIDL listener, this one has no asInterface and does not
     * override onTransact, so Binder transactions from another process never reach onPrintFinish,
     * onPrintError or onPrintOutOfPaper; only direct calls on the object do.
     */
    abstract class Stub extends Binder implements AidlPrinterStateChangeListener {
        public static final String DESCRIPTOR = "com.centerm.smartpos.aidl.printer.AidlPrinterStateChangeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
