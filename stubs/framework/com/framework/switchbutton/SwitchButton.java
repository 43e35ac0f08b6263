// Stand-in for the com.framework switch widget (not available): an on/off switch toggled by a tap.
package com.framework.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The platform Switch, itself a CompoundButton: a tap toggles it and tells the OnCheckedChangeListener. */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
