/*
 * Maps MachineType ordinals to switch case numbers when the class loads: Zeus 1, BM 2, Athena 3,
 * Mars 4, Dipper 5, Xandr 6, and 0 for every other type.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;

/**
 * Таблица ветвлений по порядковым номерам MachineType
 */

public abstract class PlanTypeOrdinalMap {

    public static final int[] MACHINE_TYPE_SWITCH_MAP;

    static {
        int[] table = new int[MachineType.values().length];
        table[MachineType.Zeus.ordinal()] = 1;
        table[MachineType.BM.ordinal()] = 2;
        table[MachineType.Athena.ordinal()] = 3;
        table[MachineType.Mars.ordinal()] = 4;
        table[MachineType.Dipper.ordinal()] = 5;
        table[MachineType.Xandr.ordinal()] = 6;
        MACHINE_TYPE_SWITCH_MAP = table;
    }
}
