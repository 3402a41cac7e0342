/*
 * Plain holder for one upgrade request: its id, target, request date and status. The fields are
 * public and also have getters and setters, so both routes read and change the same state.
 */
package com.belrania.model;

public class UpgradeInfoObj {

    /**
     * Every value, the request date included, is kept as a string, so nothing is parsed or checked
     * here.
     */
    public String upgradeId, upgradeTo, upgradeRequestDate, upgradeStatus;

    public String getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public String getUpgradeTo() {
        return upgradeTo;
    }

    public void setUpgradeTo(String upgradeTo) {
        this.upgradeTo = upgradeTo;
    }

    public String getUpgradeRequestDate() {
        return upgradeRequestDate;
    }

    public void setUpgradeRequestDate(String upgradeRequestDate) {
        this.upgradeRequestDate = upgradeRequestDate;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * Arguments are taken in field order and stored as given, with no null or format checks.
     */
    public UpgradeInfoObj(String upgradeId, String upgradeTo, String upgradeRequestDate, String upgradeStatus) {
        this.upgradeId = upgradeId;
        this.upgradeTo = upgradeTo;
        this.upgradeRequestDate = upgradeRequestDate;
        this.upgradeStatus = upgradeStatus;
    }

}
