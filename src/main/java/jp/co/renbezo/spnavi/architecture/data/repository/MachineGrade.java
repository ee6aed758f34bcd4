package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Declaration order gives Normal ordinal 0 and SX ordinal 1.
 */
public enum MachineGrade {
    Normal,
    SX
}
