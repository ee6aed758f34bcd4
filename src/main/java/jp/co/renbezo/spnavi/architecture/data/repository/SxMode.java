package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * The account's mode as the repositories see it: Normal (navi servers) or SX (room mode).
 */
public enum SxMode {
    Normal,
    SX
}
