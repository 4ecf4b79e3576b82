/*
 * Holds the seven colours and image id for one palette.
 */
package com.velvovio.coloring;

class PaletteInfo
{	
    /**
     * Seven entries, one for each Palette hit region.
     */
    public int[] colors = null;
    public int id = 0;

	public PaletteInfo()
	{
		colors = new int[7];
	}    
}
