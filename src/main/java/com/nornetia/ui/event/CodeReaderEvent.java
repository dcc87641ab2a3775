/*
 * Bundles what one scan produced: the requesting screen's unique id, the scan type, the decoded
 * Barcode and the arguments given at opening. A subscriber can check the id and type to see
 * whether the result is meant for it, and then read back its own arguments.
 */
package com.nornetia.ui.event;

import android.os.Bundle;

import com.nornetia.ui.codereader.CodeReaderActivity;

/**
 * A code was read by the code reader opened by the screen with that unique id, for that scan
 * type; mArguments are those given when the reader was opened.
 */
public class CodeReaderEvent extends BaseEvent {
    public final long mUniqueId;
    public final CodeReaderActivity.ScanType mScanType;
    public final Barcode mBarcode;
    public final Bundle mArguments;

    public CodeReaderEvent(long uniqueId, CodeReaderActivity.ScanType scanType, Barcode barcode, Bundle arguments) {
        mUniqueId = uniqueId;
        mScanType = scanType;
        mBarcode = barcode;
        mArguments = arguments;
    }

    /**
     * The decoded code: its text content and its symbology (e.g. "QR_CODE", "EAN_13").
     */
    public static class Barcode {
        public final String content;
        public final String format;

        public Barcode(String content, String format) {
            this.content = content;
            this.format = format;
        }
    }
}
