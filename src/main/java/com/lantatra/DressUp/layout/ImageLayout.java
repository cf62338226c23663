/*
 * getLayoutForGame reads the whole layout file from the app's assets and parses it with org.json.
 * It returns one ImageLayout whose map gives, for each group name, that group's pictures in file
 * order. A missing file or malformed JSON becomes a RuntimeException that names the path.
 */
package com.lantatra.DressUp.layout;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A game's design size and its groups of pictures, read from assets_<game>/layout.json:
 * {"w": 960, "h": 640, "groups": [{"name": "bg", "images": [["bg1.png", x, y, w, h], ...]}, ...]}
 * with the groups in drawing order.
 */
public class ImageLayout
{
	public int w;
	public int h;
	/**
	 * A HashMap does not keep the file's group order. That order survives only in each item's
	 * zorder and tag.
	 */
	public HashMap<String, ArrayList<ItemImage>> imageLayouts = new HashMap<String, ArrayList<ItemImage>>();

	public static ImageLayout getLayoutForGame(String game, Resources res)
	{
		String path = "assets_" + game + "/layout.json";
		try
		{
			InputStream in = res.getAssets().open(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			in.close();

			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			ImageLayout layout = new ImageLayout();
			layout.w = json.getInt("w");
			layout.h = json.getInt("h");

			JSONArray groups = json.getJSONArray("groups");
			// Group i gets zorder and tag i+1. For example, every picture of the third group gets
			// 3.
			for (int i = 0; i < groups.length(); ++i)
			{
				JSONObject group = groups.getJSONObject(i);
				JSONArray images = group.getJSONArray("images");
				ArrayList<ItemImage> items = new ArrayList<ItemImage>();
				for (int j = 0; j < images.length(); ++j)
				{
					// Each entry must be an array of at least five values: name, x, y, w, h.
					// Anything shorter throws JSONException, which surfaces as the
					// RuntimeException.
					JSONArray image = images.getJSONArray(j);
					ItemImage item = new ItemImage();
					item.imageName = image.getString(0);
					item.x = image.getInt(1);
					item.y = image.getInt(2);
					item.w = image.getInt(3);
					item.h = image.getInt(4);
					item.zorder = i + 1;
					item.tag = i + 1;
					items.add(item);
				}
				// If two groups share a name, the later list replaces the earlier one, but its
				// items keep their own position number.
				layout.imageLayouts.put(group.getString("name"), items);
			}
			return layout;
		}
		catch (IOException | JSONException e)
		{
			throw new RuntimeException("Cannot read " + path, e);
		}
	}
}
