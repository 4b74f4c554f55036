/* Stand-in (stubs/) for the bottom bar's listener: told the index of the tapped item. */
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {

    boolean onItemSelect(int index);
}
