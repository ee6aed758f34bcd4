/*
 * Lookup tables that turn enum ordinals into case numbers starting at 1, for switches over
 * MachineType and TogLoginTicketResult.Result. Both arrays are filled once in the static
 * initializer.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import jp.co.renbezo.spnavi.architecture.data.network.TogLoginTicketResult;

public abstract class SwitchMaps {
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineType;
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$network$Navi121CommanderApis$TogLoginTicketResult$Result;

    static {
        // Sized from values().length, so it follows the enum; any constant not assigned here keeps
        // 0, which matches no case label.
        int[] machineTypes = new int[MachineType.values().length];
        machineTypes[MachineType.None.ordinal()] = 1;
        machineTypes[MachineType.Wave.ordinal()] = 2;
        machineTypes[MachineType.Crosso.ordinal()] = 3;
        machineTypes[MachineType.Ken.ordinal()] = 4;
        machineTypes[MachineType.KenLite.ordinal()] = 5;
        machineTypes[MachineType.Zeus.ordinal()] = 6;
        machineTypes[MachineType.BM.ordinal()] = 7;
        machineTypes[MachineType.Athena.ordinal()] = 8;
        machineTypes[MachineType.Mars.ordinal()] = 9;
        machineTypes[MachineType.Dipper.ordinal()] = 10;
        machineTypes[MachineType.Xandr.ordinal()] = 11;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$MachineType = machineTypes;
        // Success maps to 1 and Failed to 2; any other Result constant maps to 0.
        int[] ticketResults = new int[TogLoginTicketResult.Result.values().length];
        ticketResults[TogLoginTicketResult.Result.Success.ordinal()] = 1;
        ticketResults[TogLoginTicketResult.Result.Failed.ordinal()] = 2;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$network$Navi121CommanderApis$TogLoginTicketResult$Result = ticketResults;
    }
}
