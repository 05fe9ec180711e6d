/*
 * Abstract shop panel for one ShopItem2: the constructor takes the item's name and description as
 * title and subtitle and grabs the GameSaveManager singleton, while the widget fields are left for
 * subclasses to assign, along with refresh() and isReady().
 */
package com.dratatec.akangtahubulat;

import com.dratatec.ui.widget.Container;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.TextButton;

public abstract class BaseScreen extends Container
{
	protected ShopItem2 item;
    protected GameSaveManager gameState;

    protected String title, subtitle;

    protected Label titleLabel, subtitleLabel;
    protected Paragraph content;
    protected TextButton buyButton;

    public BaseScreen(int x, int y, ShopItem2 item)
    {
        super(x, y);

        this.item = item;

        title = item.getName();
        subtitle = item.getDescription();

        gameState = GameSaveManager.getInstance();
    }
    
    /**
     * content is never created here, so a subclass must assign it before this is called.
     */
    public void setDescription(String text)
    {
        content.setText(text);
        refresh();
    }
    
    protected abstract void refresh();
    
    public abstract boolean isReady();

    public ShopItem2 getItem()
    {
        return item;
    }
}
