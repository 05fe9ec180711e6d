/*
 * Builds an info panel for an upgrade item with two purchase buttons, one showing getPriceLabel()
 * and one showing getBluePriceLabel(), each with a coin icon beside it. The base screen supplies
 * buyButton, titleLabel, content and item. refresh() rewrites both button texts from the item, and
 * callers poll isReady() and isBlueBuyClicked() to learn which button was pressed.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.Sprite;
import com.dratatec.ui.widget.TextButton;
import com.dratatec.ui.widget.Widget;

public class AkangInfoPanel extends BaseScreen {

	private static Texture labelTexture;
	private static Texture buyButtonTexture;

	private TextButton blueBuyButton;
	private Sprite coinIcon;
	
	static {
		// Loaded once for every panel through the shared cache.
		labelTexture = TextureCache.getInstance().get("ui/tbeui_labelAkangTahu.png");
		buyButtonTexture = TextureCache.getInstance().get("ui/tbeui_btnBeli.png");
	}

	public AkangInfoPanel(int x, int y, UpgradeItem upgradeItem) {
		super(x, y, upgradeItem);
		Sprite panel = new Sprite(labelTexture, 0, 0);
		addChild(panel);
		this.setWidth(panel.getWidth());
		this.setHeight(panel.getHeight());

		buyButton = new TextButton(buyButtonTexture, null, 644, 12, Widget.Anchor.TOP, GameScreen.sfxClick, upgradeItem.getPriceLabel(), 0xffffff, 0, 0, gameState.boldFont, 30);
		blueBuyButton = new TextButton(buyButtonTexture, null, 644, 80, Widget.Anchor.TOP, GameScreen.sfxClick, upgradeItem.getBluePriceLabel(), 0xffffff, 0, 0, gameState.boldFont, 30);
		// All positions are absolute pixels inside the panel background; each icon sits left of
		// the button on its row.
		coinIcon = new Sprite(TextureCache.getInstance().get("ui/iconUangBiru.png"), 555, 86);
		Sprite priceIcon = new Sprite(TextureCache.getInstance().get("ui/iconUangKuning.png"), 555, 18);

		titleLabel = new Label(137, 47, upgradeItem.getName(), gameState.boldFont, 0, 35);
		content = new Paragraph(137, 86, upgradeItem.getDescription(), 30, gameState.regularFont, 415, 0);

		Texture image = upgradeItem.getIcon();
		// Centres the icon on x = 69 with its bottom edge at y = 125; for example, an 80×60 icon
		// lands at (29, 65).
		Sprite thumbnail = new Sprite(image, 69 - image.getWidth() / 2, 125 - image.getHeight());
		this.addChild(thumbnail);
		addChild(titleLabel);
		addChild(content);
		addChild(buyButton);
		addChild(blueBuyButton);
		addChild(coinIcon);
		addChild(priceIcon);
	}
	
	public void enableTutorialMode(){
		// Only the blue purchase path and its icon are hidden; the regular buy button stays
		// usable.
		this.blueBuyButton.hide();
		coinIcon.hide();
	}

	@Override
	protected void refresh() {
		buyButton.setText(item.getPriceLabel());
		// The cast relies on the constructor having been given an UpgradeItem.
		blueBuyButton.setText(((UpgradeItem)item).getBluePriceLabel());
	}

	@Override
	public boolean isReady() {
		return buyButton.isClicked();
	}

	public boolean isBlueBuyClicked() {
		return blueBuyButton.isClicked();
	}

}
