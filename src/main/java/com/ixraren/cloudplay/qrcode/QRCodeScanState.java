/*
 * Phases of the scan loop: PREVIEW while a frame is out for decoding, SUCCESS after a result, and
 * DONE after shutdown.
 */
package com.ixraren.cloudplay.qrcode;

enum QRCodeScanState {
    PREVIEW,
    SUCCESS,
    DONE
}
