// Stand-in for OnRangeSeekbarChangeListener of the range seek bar library
// (com.crystal.crystalrangeseekbar), which no registry serves: told the selected range whenever
// the user moves a thumb.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
