package com.ixretra.aircondition.data;

/**
 * A model in the model pickers: its number, the name shown for it and its icon.
 */
public class DeviceModelInfo {
    /**
     * Every field is set only by the constructor; there are no setters, so a model entry never
     * changes once built.
     */
    private String modelNumber;
    private String modelName;
    private String icon;

    public DeviceModelInfo(String modelNumber, String modelName, String icon) {
        this.modelNumber = modelNumber;
        this.modelName = modelName;
        this.icon = icon;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getModelName() {
        return modelName;
    }
}
