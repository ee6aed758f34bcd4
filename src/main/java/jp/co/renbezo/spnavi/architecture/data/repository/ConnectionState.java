/*
 * Two connection states; MachineDetail stores one in its camera field.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum ConnectionState {
    Connected,
    NoConnected
}
