/*
 * Holds a preference response on top of the base-package BaseRsp. It carries a control string plus
 * six int settings (ecoMode, repeatClean, brokenClean, water_mode, carpet_turbo, memory_map), each
 * with a plain getter and setter.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.quadanex.cleanrobot.model.bean.base.BaseRsp;

import java.io.Serializable;

/**
 * This BaseRsp is com.quadanex.cleanrobot.model.bean.base.BaseRsp, a different class from the
 * device.rsp.BaseRsp that UpgradeConfigRsp extends.
 */
public class PreferenceRsp extends BaseRsp implements Serializable {
    private String control;
    /**
     * Each int setting is 0 until it is set, so a 0 cannot be told apart from a value that was
     * never supplied.
     */
    private int ecoMode;
    private int repeatClean;
    private int brokenClean;
    private int water_mode;
    private int carpet_turbo;
    private int memory_map;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getEcoMode() {
        return ecoMode;
    }

    public void setEcoMode(int ecoMode) {
        this.ecoMode = ecoMode;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getBrokenClean() {
        return brokenClean;
    }

    public void setBrokenClean(int brokenClean) {
        this.brokenClean = brokenClean;
    }

    public int getWater_mode() {
        return water_mode;
    }

    public void setWater_mode(int water_mode) {
        this.water_mode = water_mode;
    }

    public int getCarpet_turbo() {
        return carpet_turbo;
    }

    public void setCarpet_turbo(int carpet_turbo) {
        this.carpet_turbo = carpet_turbo;
    }

    public int getMemory_map() {
        return memory_map;
    }

    public void setMemory_map(int memory_map) {
        this.memory_map = memory_map;
    }


}
