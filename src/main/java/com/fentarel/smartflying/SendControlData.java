/*
 * Builds an 18-byte control frame from the four stick channels and the Settings flags.
 * sendControlData scales each channel through constraintSendValue, then writes a fixed three-byte
 * header, a 16-bit sequence number, the four channel values high byte first, two zero bytes, a
 * packed mode word and an XOR checksum. seqNum is static, so every caller shares one counter,
 * which advances once per frame.
 */
package com.fentarel.smartflying;

public class SendControlData {
    private static int seqNum = 0;

    // Maps a channel value in [-1, 1] plus trim to the range 0..1024
    private static int constraintSendValue(Settings sc, float channelVal, int type) {
        int offsetVal = 0;
        if (type == 0) {
            offsetVal = sc.trimRuddler;
        } else if (type == 1) {
            offsetVal = sc.trimThrottle;
        } else if (type == 2) {
            offsetVal = sc.trimAileron;
        } else if (type == 3) {
            offsetVal = sc.trimElevator;
        }
        // Worked values: with zero trim, a centred stick (0) gives 512, full positive (1) gives
        // 1024 and full negative (-1) gives 0; a trim of 10 moves the centre to 522.
        int tempVal = (int) ((1.0f + channelVal) * 512.0f + offsetVal);
        if (type == 2) {
            // Sensitivity scales the whole trimmed value, not just the stick deflection, so
            // aileSense 0.5 turns a centred 512 into 256.
            tempVal = (int) (tempVal * sc.aileSense);
        } else if (type == 3) {
            tempVal = (int) (tempVal * sc.eleSense);
        }
        if (tempVal > 1024) {
            return 1024;
        }
        if (tempVal < 0) {
            return 0;
        }
        return tempVal;
    }

    public static byte[] sendControlData(ControlData data, Settings sc, boolean gazFree, boolean handsFree) {
        byte[] cdata = new byte[18];
        int gaz = constraintSendValue(sc, data.gaz, 1);
        int yaw = constraintSendValue(sc, data.yaw, 0);
        int theta = constraintSendValue(sc, data.accelero_theta, 3);
        int phi = constraintSendValue(sc, data.accelero_phi, 2);
        cdata[0] = -69;
        cdata[1] = -69;
        cdata[2] = 15;
        // The modulo keeps the counter within 0..65534, so it always fits the two bytes written
        // below.
        seqNum %= 65535;
        cdata[3] = (byte) (seqNum >> 8);
        cdata[4] = (byte) seqNum;
        cdata[5] = (byte) (gaz >> 8);
        cdata[6] = (byte) gaz;
        cdata[7] = (byte) (yaw >> 8);
        cdata[8] = (byte) yaw;
        cdata[9] = (byte) (theta >> 8);
        cdata[10] = (byte) theta;
        cdata[11] = (byte) (phi >> 8);
        cdata[12] = (byte) phi;
        cdata[13] = 0;
        cdata[14] = 0;
        // Word layout: arcMode in the high byte, then bit 7 accelerometer, bit 6 gazFree, bit 5
        // handsFree, and levelMode in the low bits; arcMode 0, accelerometer on and level 1 give
        // 0x0081.
        int channel6 = sc.arcMode << 8;
        if (sc.bUseAcceleromete) {
            channel6 |= 128;
        }
        if (gazFree) {
            channel6 |= 64;
        }
        if (handsFree) {
            channel6 |= 32;
        }
        channel6 |= sc.levelMode;
        cdata[15] = (byte) (channel6 >> 8);
        cdata[16] = (byte) channel6;
        // XOR checksum over bytes 3..16
        for (int i = 3; i <= 16; i++) {
            // cdata[17] starts at zero from the array allocation, so it accumulates the XOR of
            // bytes 3..16; the header bytes are left out.
            cdata[17] = (byte) (cdata[17] ^ cdata[i]);
        }
        // Incremented only after the frame is built, so the first frame carries sequence 0.
        seqNum++;
        return cdata;
    }
}
