/*
 * For fastjson binding, the JSON member named "0", not "type", fills the type field through this
 * getter and setter.
 */
package com.ixretra.aircondition.data;

import com.alibaba.fastjson.annotation.JSONField;

public class FirmwareUpdateInfo {
    @JSONField(name = "0")
    private FirmwareTypeInfo type;

    public FirmwareTypeInfo getType() {
        return type;
    }

    public void setType(FirmwareTypeInfo type) {
        this.type = type;
    }
}
