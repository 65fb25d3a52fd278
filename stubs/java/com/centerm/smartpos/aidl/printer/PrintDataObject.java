// Stand-in for com.centerm.smartpos.aidl.printer.PrintDataObject of the Centerm SmartPOS device
// SDK: one line of text for AidlPrinter.printText, with its font size, weight and alignment.
package com.centerm.smartpos.aidl.printer;

public class PrintDataObject {

    public enum ALIGN { LEFT, CENTER, RIGHT }

    private final String text;
    private final int fontSize;
    private final boolean isBold;
    private final ALIGN align;

    public PrintDataObject(String text, int fontSize, boolean isBold, ALIGN align) {
        this.text = text;
        this.fontSize = fontSize;
        this.isBold = isBold;
        this.align = align;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public ALIGN getAlign() {
        return align;
    }

    @Override
    public String toString() {
        return "PrintDataObject{" + align + (isBold ? ", bold" : "") + ", " + fontSize + ": " + text + "}";
    }
}
