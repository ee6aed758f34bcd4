/*
 * Fixed set of device models, each with a code string; ScoreLotteryCampaign checks a score's
 * machine code against type-2 condition details.
 */
package app.campaign;

public enum DeviceModel {

    Wave("JS-W1"),
    Crosso("JS-WX"),
    F1("JS-F1"),
    Fr("JS-FR"),
    Max("JS-FX"),
    Hibiki("JS-NX"),

    Max2("JS-FX2"),
    Dipper("JS-FX5"),
    Mars("JS-NX2"),
    Xandr("JS-FX10");

    public final String code;

    private DeviceModel(String code) {
        this.code = code;
    }
}
