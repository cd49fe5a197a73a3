/*
 * One DIP switch entry of a control box, linking the switch value to a function id and function
 * name. All three are strings that stay null until set.
 */
package com.dev.lei.mode.bean;

public class DipSwitchBean extends BaseModel {
    private String dipSwitch;
    private String functionId;
    private String functionName;

    public String getDipSwitch() {
        return dipSwitch;
    }

    public void setDipSwitch(String dipSwitch) {
        this.dipSwitch = dipSwitch;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
