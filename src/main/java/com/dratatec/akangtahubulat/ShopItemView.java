/*
 * Displays one shop item as a panel row with an icon, name, description, price label and buy
 * button. The price label decides the layout: "Gratis" hides the coin icon and relabels the button
 * "Tonton", and a label starting with a digit shows the coin icon. The price text shifts 20 pixels
 * left when the icon is hidden. refresh() reapplies the same rules after the item changes, and
 * isReady() reports a click unless the price is "N/A".
 */
package com.dratatec.akangtahubulat;

import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.Sprite;
import com.dratatec.ui.widget.TextButton;
import com.dratatec.ui.widget.Widget;

public class ShopItemView extends BaseScreen {

	private static Texture labelTexture;
	private static Texture buyButtonTexture;

	private Sprite itemImage;
	private Sprite thumbnail;
	private Sprite coinIcon;

	static {
		labelTexture = TextureCache.getInstance().get("ui/tbeui_lblItem.png");
		buyButtonTexture = TextureCache.getInstance().get("ui/tbeui_btnBeli.png");
	}

	public ShopItemView(int x, int y, ShopItem2 shopItem) {
		super(x, y, shopItem);
		Sprite panel = new Sprite(labelTexture, 0, 0);
		addChild(panel);
		this.setWidth(panel.getWidth());
		this.setHeight(panel.getHeight());

		// Starts as Beli; the price checks below may relabel it.
		buyButton = new TextButton(buyButtonTexture, null, 650-6, 66, Widget.Anchor.TOP, GameScreen.sfxClick, "Beli", 0xffffff, 0, 0, gameState.boldFont, 30);
		coinIcon = new Sprite(TextureCache.getInstance().get("ui/iconUangKuning.png"), 555, 15);

		titleLabel = new Label(137, 47, shopItem.getName(), gameState.boldFont, 0, 35);
		content = new Paragraph(137, 86, shopItem.getDescription(), 30, gameState.regularFont, 415, 0);

		// The price label is anchored at its top, and its x is set again below depending on the
		// coin icon.
		subtitleLabel = new Label(664, 52, shopItem.getPriceLabel(), gameState.boldFont, 0xffffff, 35);
		subtitleLabel.setAnchor(Widget.Anchor.TOP);

		// Centred on x = 69 with its bottom edge at y = 125, the same spot setBadge() uses.
		thumbnail = new Sprite(shopItem.getIcon(), 69 - shopItem.getIcon().getWidth() / 2, 125 - shopItem.getIcon().getHeight());
		this.addChild(thumbnail);
		addChild(titleLabel);
		addChild(content);
		addChild(subtitleLabel);
		addChild(buyButton);
		addChild(coinIcon);
		
		if(shopItem.getPriceLabel().compareTo("Gratis") == 0){
			this.coinIcon.hide();
			buyButton.setText("Tonton");
		}else{
			// charAt(0) requires a non-empty price label; any label that does not start with a
			// digit hides the coin icon.
			if(Character.isDigit(shopItem.getPriceLabel().charAt(0))){
				this.coinIcon.setVisible(true);
			}else{
				this.coinIcon.setVisible(false);
			}
			buyButton.setText("Beli");
		}
		
		// Leaves room for the coin icon: x is 664 with the icon and 644 without.
		if(this.coinIcon.isVisible()){
			subtitleLabel.setX(664);
		}else{
			subtitleLabel.setX(644);
		}
	}

	public void setBadge(Texture image) {
		// The first call creates the overlay sprite; later calls only swap its image and keep the
		// position computed from the first image's size.
		if (itemImage == null) {
			itemImage = new Sprite(image, 69 - image.getWidth() / 2, 125 - image.getHeight());
			addChild(itemImage);
		} else {
			itemImage.setImage(image);
		}
	}

	@Override
	protected void refresh() {
		// Repeats the constructor's rules, so the two blocks must be changed together.
		if(item.getPriceLabel().compareTo("Gratis") == 0){
			this.coinIcon.hide();
			buyButton.setText("Tonton");
		}else{
			if(Character.isDigit(item.getPriceLabel().charAt(0))){
				this.coinIcon.setVisible(true);
			}else{
				this.coinIcon.setVisible(false);
			}
			buyButton.setText("Beli");
		}
		subtitleLabel.setText(item.getPriceLabel());

		// The image is swapped in place, so the thumbnail's position still comes from the first
		// icon's size.
		thumbnail.setImage(item.getIcon());
		if(this.coinIcon.isVisible()){
			subtitleLabel.setX(664);
		}else{
			subtitleLabel.setX(644);
		}
	}

	@Override
	public boolean isReady() {
		// An N/A price keeps the button inert even when it is pressed.
		if(item.getPriceLabel().compareTo("N/A") != 0){
			return buyButton.isClicked();
		}
		return false;
	}
}
