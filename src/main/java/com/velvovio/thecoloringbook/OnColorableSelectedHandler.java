/*
 * The callback the scene uses to report which colourable was picked.
 */
package com.velvovio.thecoloringbook;

import com.velvovio.coloring.Colorable;

public interface OnColorableSelectedHandler
{
	void OnColorableSelected(Colorable colorable);
}
