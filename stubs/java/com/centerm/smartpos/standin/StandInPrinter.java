// Stand-in for the built-in printer of the Centerm SmartPOS terminal (served by the device's
// system service through AidlPrinter). Not part of the vendor SDK. It prints nothing: it records
// what it is asked to print, so a test can read it (getPrintedLines, getPrintedTexts, getJobs),
// and reports the outcome through the listener like the device would.
package com.centerm.smartpos.standin;

import android.os.RemoteException;

import com.centerm.smartpos.aidl.printer.AidlPrinter;
import com.centerm.smartpos.aidl.printer.AidlPrinterStateChangeListener;
import com.centerm.smartpos.aidl.printer.PrintDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInPrinter extends AidlPrinter.Stub {

    /** Error code the device reports when printText comes before initPrinter. */
    public static final int ERROR_NOT_INITIALISED = 0x1001;

    private final List<List<PrintDataObject>> jobs = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private boolean initialised;
    private boolean queueing;
    private boolean outOfPaper;
    private int paperFed;

    /** Makes the next print jobs end with onPrintOutOfPaper instead of printing. */
    public synchronized void setOutOfPaper(boolean outOfPaper) {
        this.outOfPaper = outOfPaper;
    }

    @Override
    public synchronized void initPrinter() {
        initialised = true;
        events.add("init");
    }

    @Override
    public synchronized void setPrintQueue(boolean queue) {
        queueing = queue;
        events.add("queue " + queue);
    }

    @Override
    public synchronized void spitPaper(int lines) {
        paperFed += lines;
        events.add("feed " + lines);
    }

    @Override
    public void printText(List<PrintDataObject> lines, AidlPrinterStateChangeListener listener) throws RemoteException {
        int error = 0;
        boolean noPaper;
        synchronized (this) {
            noPaper = outOfPaper;
            if (!initialised) {
                error = ERROR_NOT_INITIALISED;
            } else if (!noPaper) {
                jobs.add(new ArrayList<>(lines));
                events.add("print " + lines.size() + " lines");
            }
        }
        if (listener == null) {
            return;
        }
        if (error != 0) {
            listener.onPrintError(error);
        } else if (noPaper) {
            listener.onPrintOutOfPaper();
        } else {
            listener.onPrintFinish();
        }
    }

    /** Every printed job, in order, each as the lines it was given. */
    public synchronized List<List<PrintDataObject>> getJobs() {
        List<List<PrintDataObject>> copy = new ArrayList<>();
        for (List<PrintDataObject> job : jobs) {
            copy.add(Collections.unmodifiableList(new ArrayList<>(job)));
        }
        return copy;
    }

    /** All printed lines of all jobs, in order. */
    public synchronized List<PrintDataObject> getPrintedLines() {
        List<PrintDataObject> all = new ArrayList<>();
        for (List<PrintDataObject> job : jobs) {
            all.addAll(job);
        }
        return all;
    }

    /** The text of every printed line, in order. */
    public synchronized List<String> getPrintedTexts() {
        List<String> texts = new ArrayList<>();
        for (PrintDataObject line : getPrintedLines()) {
            texts.add(line.getText());
        }
        return texts;
    }

    /** What the app asked of the printer, in order ("init", "queue true", "feed 10", "print 12 lines", ...). */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized int getPaperFed() {
        return paperFed;
    }

    public synchronized boolean isQueueing() {
        return queueing;
    }

    public synchronized void clear() {
        jobs.clear();
        events.clear();
        paperFed = 0;
    }
}
