/*
 * Builds lookup tables once, when the class loads, that map enum ordinals to branch numbers
 * starting at 1, so that switch code can index a table by ordinal. Each table is sized by its
 * enum's values() length. Entries that are not set stay 0 by Java's array default.
 */
package app.zenbelix;

import app.tasks.TaskKind;
import app.types.ItemType;

import jp.co.renbezo.spnavi.architecture.data.repository.AdFormat;
import jp.co.renbezo.spnavi.architecture.data.repository.AdNetwork;

/**
 * when(enum) 用の、列挙子から分岐番号への対応表。
 */
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdNetwork;
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdFormat;
    public static final int[] $SwitchMap$app$tasks$TaskKind;

    static {
        int[] adNetworkMap = new int[AdNetwork.values().length];
        adNetworkMap[AdNetwork.Zeus.ordinal()] = 1;
        adNetworkMap[AdNetwork.BM.ordinal()] = 2;
        adNetworkMap[AdNetwork.Dipper.ordinal()] = 3;
        adNetworkMap[AdNetwork.Xandr.ordinal()] = 4;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdNetwork = adNetworkMap;
        int[] adFormatMap = new int[AdFormat.values().length];
        // Using ordinal() instead of a fixed index ties each entry to its constant, not to its
        // position.
        adFormatMap[AdFormat.BB.ordinal()] = 1;
        adFormatMap[AdFormat.HB.ordinal()] = 2;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdFormat = adFormatMap;
        int[] taskKindMap = new int[TaskKind.values().length];
        // The TaskKind constant at position 0 maps to branch 1, and every other ordinal reads 0.
        taskKindMap[0] = 1;
        $SwitchMap$app$tasks$TaskKind = taskKindMap;
        int[] itemTypeMap = new int[ItemType.values().length];
        itemTypeMap[0] = 1;
        itemTypeMap[1] = 2;
        itemTypeMap[2] = 3;
        itemTypeMap[3] = 4;
        itemTypeMap[4] = 5;
        itemTypeMap[6] = 6;
    }
}
