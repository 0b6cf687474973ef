// Stand-in for the meter vendor's SDK, which can't be had: a connected meter, known by its model.
package com.derek.test.device;

public class Device {
    private final String modelName;

    public Device(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
