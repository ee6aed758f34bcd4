/*
 * Outcomes of a pairing attempt as three plain constants without data.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum PairingResult {
    Success,
    Failed,
    NoPairing
}
