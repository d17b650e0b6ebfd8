/*
 * Stand-in for the Windows look-and-feel button delegate, which only Windows JDKs ship. The view
 * only creates it and hands it to JButton.setUI(...), so the basic button delegate serves here.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI
{
}
