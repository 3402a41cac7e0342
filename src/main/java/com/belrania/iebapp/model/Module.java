/*
 * Holds three string values: ModuleStatus, appUpdateRequired and currentVersionCode, with a getter
 * and setter for each. toString prints only ModuleStatus and appUpdateRequired, not
 * currentVersionCode.
 */
package com.belrania.iebapp.model;

public class Module {

    private String ModuleStatus;
    private String appUpdateRequired;
    private String currentVersionCode;

    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getAppUpdateRequired() {
        return appUpdateRequired;
    }

    public void setAppUpdateRequired(String appUpdateRequired) {
        this.appUpdateRequired = appUpdateRequired;
    }

    @Override
    public String toString() {
        return "Module{" +
                "ModuleStatus='" + ModuleStatus + '\'' +
                ", appUpdateRequired='" + appUpdateRequired + '\'' +
                '}';
    }

    public String getModuleStatus() {
        return ModuleStatus;
    }

    public void setModuleStatus(String moduleStatus) {
        ModuleStatus = moduleStatus;
    }
}
