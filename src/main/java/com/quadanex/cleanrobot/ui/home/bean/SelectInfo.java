package com.quadanex.cleanrobot.ui.home.bean;

import java.io.Serializable;

/**
 * One selectable row of a schedule choice list (week day, clean mode, power or water level).
 * Serializable because it travels inside ScheduleSelectBean in a Bundle.
 */
public class SelectInfo implements Serializable {
    /**
     * Text shown on the row.
     */
    private String name;
    /**
     * Drawable resource id of the row's icon, 0 when the row has none.
     */
    private int id;
    /**
     * Whether the row is chosen; false on a new instance.
     */
    private boolean checked;

    /**
     * The no-argument constructor lets rows be built empty and filled through the setters.
     */
    public SelectInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
