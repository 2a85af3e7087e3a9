// Stand-in for MPAndroidChart's ComponentBase, which no reachable registry serves: the enabled
// flag shared by axes, legend and description.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
