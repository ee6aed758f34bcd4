/*
 * Machine models, each with a display name and the one-letter code that MachineInfo's constructor
 * switches on. Zeus and BM share "T", so getId does not pick out a single constant; None uses the
 * word "None" and an empty name.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum MachineType {
    None("None", ""),
    Wave("J", "HyperJoy WAVE"),
    Crosso("N", "CROSSO"),
    Ken("Q", "JOYSOUND f1"),
    KenLite("R", "JOYSOUND fR"),
    Zeus("T", "JOYSOUND MAX"),
    BM("T", "JOYSOUND MAX2"),
    Athena("U", "JOYSOUND \u97ff"),
    Mars("X", "JOYSOUND \u97ff\u2161"),
    Dipper("W", "JOYSOUND MAX GO"),
    Xandr("Z", "JOYSOUND X1");

    private final String id;
    private final String machineName;

    private MachineType(String id, String machineName) {
        this.id = id;
        this.machineName = machineName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMachineName() {
        return this.machineName;
    }
}
