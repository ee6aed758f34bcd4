/*
 * Holds a table, filled once when the class loads, from each MachineType ordinal to a number from
 * 1 to 11 in the order listed.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;

public abstract class ProviderSwitchMap {
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineType;

    static {
        // The table is sized from values(), so every ordinal is a valid index. A constant not
        // listed keeps the zero that a new array starts with. For example, Xandr's slot holds 10.
        int[] map = new int[MachineType.values().length];
        map[MachineType.Wave.ordinal()] = 1;
        map[MachineType.Crosso.ordinal()] = 2;
        map[MachineType.Ken.ordinal()] = 3;
        map[MachineType.KenLite.ordinal()] = 4;
        map[MachineType.Zeus.ordinal()] = 5;
        map[MachineType.BM.ordinal()] = 6;
        map[MachineType.Athena.ordinal()] = 7;
        map[MachineType.Mars.ordinal()] = 8;
        map[MachineType.Dipper.ordinal()] = 9;
        map[MachineType.Xandr.ordinal()] = 10;
        map[MachineType.None.ordinal()] = 11;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineType = map;
    }
}
