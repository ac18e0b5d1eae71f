/*
 * Holds a control string and four int readings, for main brush, side brush, filter and dishcloth,
 * plus the did inherited from BaseRsp, which starts at -1. Unlike several sibling types, the
 * control accessors here are named getControl and setControl. Each accessor only stores or returns
 * its value.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.io.Serializable;

public class ConsumablesRsp extends BaseRsp implements Serializable {
    private String control;

    /**
     * Plain ints with no range checks; each one is 0 until set.
     */
    private int main_brush;
    private int side_brush;
    private int filter;
    private int dishcloth;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getMain_brush() {
        return main_brush;
    }

    public void setMain_brush(int main_brush) {
        this.main_brush = main_brush;
    }

    public int getSide_brush() {
        return side_brush;
    }

    public void setSide_brush(int side_brush) {
        this.side_brush = side_brush;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getDishcloth() {
        return dishcloth;
    }

    public void setDishcloth(int dishcloth) {
        this.dishcloth = dishcloth;
    }
}
