/*
 * The callback used to leave painting and return to the scene.
 */
package com.velvovio.thecoloringbook;

public interface OnFinishedPaintingHandler
{
	void onFinishedPainting();
}
