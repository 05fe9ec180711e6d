/*
 * Keeps one loaded Texture per file name in a lazily created singleton, plus flipped copies stored
 * under the name with flipX appended.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.animation.TextRenderer;
import com.dratatec.animation.Texture;

import java.util.HashMap;

public class TextureCache {

	private static TextureCache instance;
	private HashMap<String, Texture> textures;

	public static TextureCache getInstance() {
		if (instance == null) {
			instance = new TextureCache();
		}
		return instance;
	}

	private TextureCache() {
		textures = new HashMap<String, Texture>();
	}

	public Texture get(String filename) {
		if (!textures.containsKey(filename)) {
			textures.put(filename, new Texture(filename));
		}
		return textures.get(filename);
	}

	public Texture getFlipped(String filename) {
		String flipKey = filename + "flipX";
		// The original is loaded first because the flipped copy is made from it.
		if (!textures.containsKey(filename)) {
			textures.put(filename, new Texture(filename));
		}
		if (!textures.containsKey(flipKey)) {
			textures.put(flipKey, TextRenderer.getInstance().flip(textures.get(filename)));
		}
		return textures.get(flipKey);
	}

	public void release(String filename) {
		// Only the exact key is removed and disposed; a flipped copy has its own key and stays
		// cached.
		if (textures.containsKey(filename)) {
			textures.remove(filename).dispose();
		}
	}

}
