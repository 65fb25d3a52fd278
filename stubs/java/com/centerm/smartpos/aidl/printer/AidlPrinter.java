// Stand-in for com.centerm.smartpos.aidl.printer.AidlPrinter of the Centerm SmartPOS device SDK
// (the terminal's built-in thermal printer). Only the members the app calls. A working printer
// that records what it is asked to print is com.centerm.smartpos.standin.StandInPrinter.
package com.centerm.smartpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {

    void initPrinter() throws RemoteException;

    /** true starts queueing the following jobs, false prints what was queued. */
    void setPrintQueue(boolean queue) throws RemoteException;

    /** Feeds the paper by the given number of dot lines. */
    void spitPaper(int lines) throws RemoteException;

    /** Prints the lines; the outcome is reported through the listener. */
    void printText(List<PrintDataObject> lines, AidlPrinterStateChangeListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        public static final String DESCRIPTOR = "com.centerm.smartpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The printer behind the binder, or null when the binder carries none (no remote proxy here). */
        public static AidlPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AidlPrinter) {
                return (AidlPrinter) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
