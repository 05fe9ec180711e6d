/*
 * A game object that sorts by vertical position and can drop and reload its texture through
 * TextureCache. unload releases the normal and flipped images and keeps the position. load fetches
 * them again by imageKey and restores the position and size, and it does nothing while a texture
 * is still held.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameObject;
import com.dratatec.animation.Texture;

public class RankedItem extends GameObject implements Comparable {
    protected int tier;
    protected int area;
    protected String imageKey;
    protected int savedX;
    protected int savedY;

    @Override
    public int compareTo(Object other) {
        // Because of the cast, comparing with anything that isn't a RankedItem throws
        // ClassCastException.
        return this.compareY((RankedItem)other);
    }

    public RankedItem(Texture image) {
        super(image);
    }

    /**
     * Items are ordered by Y, so items lower on screen sort later. The area field plays no
     * part in this order.
     */
    public int compareY(RankedItem other) {
        return this.getY() - other.getY();
    }

    public void load() {
        if(this.texture == null) {
            this.texture = TextureCache.getInstance().get(this.imageKey);
            // The flipped copy is requested too, matching the two releases in unload.
            TextureCache.getInstance().getFlipped(this.imageKey);
            this.posX = this.savedX;
            this.posY = this.savedY;
            this.width = this.texture.getWidth();
            this.height = this.texture.getHeight();
        }

    }

    public void unload() {
        if(this.texture != null) {
            TextureCache.getInstance().release(this.imageKey);
            TextureCache.getInstance().release(this.imageKey + "flipX");
            this.texture = null;
            this.savedX = this.posX;
            this.savedY = this.posY;
        }

    }

    public int getArea() {
        return this.area;
    }
}
