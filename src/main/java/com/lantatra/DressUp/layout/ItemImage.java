/*
 * A plain holder that ImageLayout fills field by field right after construction. There is no
 * validation.
 */
package com.lantatra.DressUp.layout;

/**
 * One picture of a group, placed in design pixels. zorder and tag are the group's 1-based
 * position in the layout file.
 */
public class ItemImage
{
	public String imageName;
	public int x;
	public int y;
	public int w;
	public int h;
	public int zorder;
	public int tag;
}
