/*
 * Builds an int array once, at class load, indexed by MachineType ordinal. It gives each listed
 * constant a case number from 1 to 11 in the order shown.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;

/**
 * Switch table mapping each MachineModel ordinal to its case number.
 */
public abstract class RepositoryKindMap {
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;

    static {
        // Sized to all MachineType constants. Any constant not assigned below keeps the default 0,
        // which matches none of the numbers 1 to 11.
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
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel = map;
    }
}
