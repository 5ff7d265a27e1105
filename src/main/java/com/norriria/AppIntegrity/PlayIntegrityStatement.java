/*
 * Wraps the verdict list in a DeviceIntegrity holder, reached through getDeviceIntegrity. The list
 * is stored as given, with no copy, so changes made to it later show through
 * getDeviceRecognitionVerdict.
 */
package com.norriria.AppIntegrity;

import java.util.List;

/** A device-integrity verdict: the labels the device earned (e.g. "MEETS_DEVICE_INTEGRITY"). */
public class PlayIntegrityStatement {
    private final DeviceIntegrity deviceIntegrity;

    public PlayIntegrityStatement(List<String> deviceRecognitionVerdict) {
        deviceIntegrity = new DeviceIntegrity(deviceRecognitionVerdict);
    }

    public DeviceIntegrity getDeviceIntegrity() {
        return deviceIntegrity;
    }

    public static class DeviceIntegrity {
        private final List<String> deviceRecognitionVerdict;

        DeviceIntegrity(List<String> deviceRecognitionVerdict) {
            this.deviceRecognitionVerdict = deviceRecognitionVerdict;
        }

        public List<String> getDeviceRecognitionVerdict() {
            return deviceRecognitionVerdict;
        }
    }
}
