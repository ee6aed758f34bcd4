package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineModel;

/**
 * Switch table mapping each MachineModel ordinal to its case number.
 */
public abstract class RepositoryKindMap {
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel;

    static {
        // Sized from values(), so a new MachineModel constant fits in the array but maps to 0, the
        // array default, until it is listed here.
        int[] map = new int[MachineModel.values().length];
        map[MachineModel.Wave.ordinal()] = 1;
        map[MachineModel.Crosso.ordinal()] = 2;
        map[MachineModel.Ken.ordinal()] = 3;
        map[MachineModel.KenLite.ordinal()] = 4;
        map[MachineModel.Zeus.ordinal()] = 5;
        map[MachineModel.BM.ordinal()] = 6;
        map[MachineModel.Athena.ordinal()] = 7;
        map[MachineModel.Mars.ordinal()] = 8;
        map[MachineModel.Dipper.ordinal()] = 9;
        map[MachineModel.Xandr.ordinal()] = 10;
        map[MachineModel.None.ordinal()] = 11;
        // Listed constants get cases 1 to 11 in the order of this block, whatever their ordinals.
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineModel = map;
    }
}
