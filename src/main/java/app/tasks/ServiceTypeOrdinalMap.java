/*
 * Maps eleven MachineType values, Wave through None, to case numbers 1 to 11 by ordinal, in the
 * listed order. Any type not listed keeps 0, the array default. The table is built once, when the
 * class loads.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;

/**
 * Таблица ветвлений по порядковым номерам MachineType
 */

public abstract class ServiceTypeOrdinalMap {

    public static final int[] MACHINE_TYPE_SWITCH_MAP;

    static  {
        int[] table = new int[MachineType.values().length];
        table[MachineType.Wave.ordinal()] = 1;
        table[MachineType.Crosso.ordinal()] = 2;
        table[MachineType.Ken.ordinal()] = 3;
        table[MachineType.KenLite.ordinal()] = 4;
        table[MachineType.Zeus.ordinal()] = 5;
        table[MachineType.BM.ordinal()] = 6;
        table[MachineType.Athena.ordinal()] = 7;
        table[MachineType.Mars.ordinal()] = 8;
        table[MachineType.Dipper.ordinal()] = 9;
        table[MachineType.Xandr.ordinal()] = 10;
        table[MachineType.None.ordinal()] = 11;
        MACHINE_TYPE_SWITCH_MAP = table;
    }
}
