/*
 * Builds modal popup panels by drawing a title, a message and a stretchable top, middle and bottom
 * background into one offscreen texture, then wraps that texture in a game object with close and
 * confirm buttons. Each static factory first disposes the texture of the popup recorded in
 * activePopup, then renders the panel and returns a hidden popup. show reveals it after a 0.3 s
 * delay with a scale bounce. Button clicks are checked inside draw, so the popup reacts to input
 * only while it is drawn each frame.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.Action;
import com.dratatec.engine.DelayedAction;
import com.dratatec.engine.GameObject;
import com.dratatec.engine.graphics.ScreenSize;
import com.dratatec.audio.SoundManager;
import com.dratatec.animation.Animation;
import com.dratatec.animation.Canvas2;
import com.dratatec.animation.EmitterListener;
import com.dratatec.animation.OffscreenBuffer;
import com.dratatec.animation.ParallelAnimation;
import com.dratatec.animation.SequenceAnimation;
import com.dratatec.animation.TextRenderer;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Button;
import com.dratatec.ui.widget.Container;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.Widget.Anchor;

public class PopupDialog extends GameObject implements EmitterListener {
   /**
    * The shared button textures are fetched from TextureCache once, when the class is first
    * loaded.
    */
   public static Texture closeButtonImage = TextureCache.getInstance().get("ui/popup/pu_btnClose.png");
   public static Texture activeButtonImage = TextureCache.getInstance().get("ui/popup/p2_btnActive.png");
   /**
    * Set when the confirm button is clicked in draw; the next factory call disposes that popup's
    * texture before building a new one.
    */
   private static PopupDialog activePopup;
   private Button closeButton;
   private Button confirmButton;
   private Animation openAnimation;
   private Container content;
   private com.dratatec.ui.widget.Sprite topDecoration;
   private com.dratatec.ui.widget.Sprite bottomDecoration;
   private int contentOffsetX;
   private int contentOffsetY;
   private int contentWidth;
   private int contentHeight;
   private boolean scrollable;
   private boolean dismissed;
   private String tag;
   /**
    * When true, draw neither checks nor draws the close and confirm buttons, so the panel stays on
    * screen but ignores clicks.
    */
   public boolean inputLocked = false;

   /**
    * The open animation grows both axes to 1.1 over 0.1 s about the centre, then settles back to
    * 1.0 over 0.05 s. The panel sits at x 10, centred vertically. The close button is anchored 10
    * px inside the top-right corner, and the confirm button is centred 41 px above the bottom
    * edge. Empty buttonText hides only the confirm button, while "no button" hides both buttons.
    */
   private PopupDialog(Texture image, String buttonText) {
      super(image);
      this.dismissed = false;
      this.setVisible(false);
      Animation growX = Animation.scaleXTo(this, 1.1F, 0.1F, this.width / 2);
      Animation growY = Animation.scaleYTo(this, 1.1F, 0.1F, this.height / 2);
      ParallelAnimation grow = new ParallelAnimation(new Animation[]{growX, growY});
      ParallelAnimation settle = new ParallelAnimation(new Animation[]{Animation.scaleXTo(this, 1.0F, 0.05F, this.width / 2), Animation.scaleYTo(this, 1.0F, 0.05F, this.height / 2)});
      this.openAnimation = new SequenceAnimation(new Animation[]{grow, settle});
      this.openAnimation.setListener(this);
      this.setX(10);
      this.setY(ScreenSize.getInstance().getHeight() / 2 - this.height / 2);
      this.closeButton = new Button(closeButtonImage, null, this.posX + this.width - 10, this.posY + 10, Anchor.TOPRIGHT);
      this.confirmButton = new com.dratatec.ui.widget.TextButton(activeButtonImage, null, this.posX + this.width / 2, this.posY + this.height - 41, Anchor.BOTTOM, GameScreen.sfxClick, buttonText, 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont,30);
        if(buttonText.compareTo("") == 0)
            confirmButton.hide();
       if(buttonText.compareTo("no button") == 0)
       {
           this.closeButton.hide();
           this.confirmButton.hide();
       }
   }

    /**
     * Uses the same layout as the two-argument constructor, except that the close button plays the
     * click sound and hideClose can hide the close button on its own.
     */
    private PopupDialog(Texture image, String buttonText, boolean hideClose) {
        super(image);
        this.dismissed = false;
        this.setVisible(false);
        Animation growX = Animation.scaleXTo(this, 1.1F, 0.1F, this.width / 2);
        Animation growY = Animation.scaleYTo(this, 1.1F, 0.1F, this.height / 2);
        ParallelAnimation grow = new ParallelAnimation(new Animation[]{growX, growY});
        ParallelAnimation settle = new ParallelAnimation(new Animation[]{Animation.scaleXTo(this, 1.0F, 0.05F, this.width / 2), Animation.scaleYTo(this, 1.0F, 0.05F, this.height / 2)});
        this.openAnimation = new SequenceAnimation(new Animation[]{grow, settle});
        this.openAnimation.setListener(this);
        this.setX(10);
        this.setY(ScreenSize.getInstance().getHeight() / 2 - this.height / 2);
        this.closeButton = new Button(closeButtonImage, null, this.posX + this.width - 10, this.posY + 10, Anchor.TOPRIGHT, GameScreen.sfxClick);
        this.confirmButton = new com.dratatec.ui.widget.TextButton(activeButtonImage, null, this.posX + this.width / 2, this.posY + this.height - 41, Anchor.BOTTOM, GameScreen.sfxClick, buttonText, 5902337, 0, 0.0F, GameSaveManager.getInstance().boldFont,30);
        if(buttonText.compareTo("") == 0)
            confirmButton.hide();
        if(buttonText.compareTo("no button") == 0)
        {
            this.closeButton.hide();
            this.confirmButton.hide();
        }
        if(hideClose)
        {
            this.closeButton.hide();
        }
    }

   /**
    * A shorthand for a centred message with an Ok button.
    */
   public static PopupDialog create(String title, String message) {
      return createDialog(title, message, "Ok", true);
   }

   public static PopupDialog createWithButton(String title, String message, String buttonText) {
      return createDialog(title, message, buttonText, true);
   }

   /**
    * The middle strip is the paragraph height plus 125, or plus 51 when buttonText is empty and no
    * confirm button needs room. For a 200 px paragraph the strip is 325 px with a button and 251
    * px without. The texture height adds the top and bottom images to that.
    */
   public static PopupDialog createDialog(String title, String message, String buttonText, boolean centered) {
      if(activePopup != null) {
         activePopup.dispose();
      }

      Container container = new Container(0, 0);
      Label titleLabel = new Label(364, 70, title, GameSaveManager.getInstance().boldFont, 16777215, 50);
      titleLabel.setAnchor(Anchor.TOP);
       // Only titles containing this text drop from font size 50 to 45.
       if(title.contains("Starter Money Box")){
           titleLabel.setTextSize(45);
       }

      Paragraph messageText = new Paragraph(30, 160, message, 35, GameSaveManager.getInstance().regularFont, 698, 0);
      messageText.setCentered(centered);
      com.dratatec.ui.widget.Sprite top = new com.dratatec.ui.widget.Sprite("ui/popup/pu_top.png", 0, 0);
      container.addChild(top);
      int midY = 0 + top.getHeight();

       // tanpa tombol, bagian tengah lebih pendek
       int sideHeight = 125;
       if(buttonText.compareTo("") == 0){sideHeight = 125-74;}

      Texture midImage = new Texture("ui/popup/pu_mid.png", 748, sideHeight + messageText.getHeight());
      com.dratatec.ui.widget.Sprite mid = new com.dratatec.ui.widget.Sprite(midImage, 0, midY);
      container.addChild(mid);
      int bottomY = midY + mid.getHeight();
      com.dratatec.ui.widget.Sprite bottom = new com.dratatec.ui.widget.Sprite("ui/popup/pu_bottom.png", 0, bottomY);
      container.addChild(bottom);
      int totalHeight = bottomY + bottom.getHeight();
      container.addChild(titleLabel);
      container.addChild(messageText);
      // Everything is drawn once into a 748 px wide buffer that becomes the popup's texture, so
      // title and message are fixed from here on. The container is cleared afterwards because only
      // the texture is kept.
      OffscreenBuffer buffer = new OffscreenBuffer(748, totalHeight, true);
      container.draw(buffer.getCanvas());
      TextRenderer renderer = TextRenderer.getInstance();
      PopupDialog popup = new PopupDialog(renderer.createTexture(buffer), buttonText);
      container.clear();
      return popup;
   }

    /**
     * Works like createDialog with centred text, but uses the constructor that hides the close
     * button, so on screen only the confirm button can dismiss the popup.
     */
    public static PopupDialog createCustom(String title, String message, String buttonText) {
        if(activePopup != null) {
            activePopup.dispose();
        }

        Container container = new Container(0, 0);
        Label titleLabel = new Label(364, 70, title, GameSaveManager.getInstance().boldFont, 16777215, 50);
        titleLabel.setAnchor(Anchor.TOP);

        Paragraph messageText = new Paragraph(30, 160, message, 35, GameSaveManager.getInstance().regularFont, 698, 0);
        messageText.setCentered(true);
        com.dratatec.ui.widget.Sprite top = new com.dratatec.ui.widget.Sprite("ui/popup/pu_top.png", 0, 0);
        container.addChild(top);
        int midY = 0 + top.getHeight();

        // tanpa tombol, bagian tengah lebih pendek
        int sideHeight = 125;
        if(buttonText.compareTo("") == 0){sideHeight = 125-74;}

        Texture midImage = new Texture("ui/popup/pu_mid.png", 748, sideHeight + messageText.getHeight());
        com.dratatec.ui.widget.Sprite mid = new com.dratatec.ui.widget.Sprite(midImage, 0, midY);
        container.addChild(mid);
        int bottomY = midY + mid.getHeight();
        com.dratatec.ui.widget.Sprite bottom = new com.dratatec.ui.widget.Sprite("ui/popup/pu_bottom.png", 0, bottomY);
        container.addChild(bottom);
        int totalHeight = bottomY + bottom.getHeight();
        container.addChild(titleLabel);
        container.addChild(messageText);
        OffscreenBuffer buffer = new OffscreenBuffer(748, totalHeight, true);
        container.draw(buffer.getCanvas());
        TextRenderer renderer = TextRenderer.getInstance();
        PopupDialog popup = new PopupDialog(renderer.createTexture(buffer), buttonText,true);
        container.clear();
        return popup;
    }



   public void setTag(String tag) {
      this.tag = tag;
   }

   /**
    * Returns false when no tag was set; otherwise the tag must match the value exactly.
    */
   public boolean hasTag(String value) {
      return this.tag != null && this.tag.compareTo(value) == 0;
   }

   /**
    * The offsets are taken from the popup's position at the time of the call, and the sprite does
    * not follow later moves.
    */
   public void addImage(Texture image, int offsetX, int offsetY) {
      this.topDecoration = new com.dratatec.ui.widget.Sprite(image, this.posX + offsetX, this.posY + offsetY);
   }

   /**
    * The popup opens at scale 0.9 and overshoots to 1.1, so requiring a scale between 0.98 and
    * 1.02 keeps a click from counting while the bounce is still running.
    */
   public boolean isConfirmed() {
       // tombol hanya bisa ditekan setelah animasi skala selesai
       if(scale<=0.98f||scale>=1.02f||!confirmButton.isVisible())return false;
      return this.confirmButton.isClicked();
   }

   /**
    * Returns false and plays no sound if the popup is already hidden, so repeated calls close it
    * only once.
    */
   public boolean close() {
      if(this.isVisible()) {
         this.setVisible(false);
         SoundManager.getInstance().playSfx(GameScreen.sfxPopupClose);
         this.dismissed = true;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void draw(Canvas2 canvas) {
      // The drawing order layers the panel texture first, then the decorations, then the content,
      // and finally the buttons on top.
      super.draw(canvas);
      if(this.topDecoration != null) {
         this.topDecoration.draw(canvas);
      }

      if(this.bottomDecoration != null) {
         this.bottomDecoration.draw(canvas);
      }

      if(this.content != null) {
         if(this.scrollable) {
            // Scrollable content is drawn into a buffer the size of the content area, which clips
            // anything outside it. The content is first moved into buffer coordinates by
            // subtracting the popup position, the 125 px header band and the content offset. The
            // buffer is then drawn back at the matching screen position, and the content's own
            // coordinates are restored.
            OffscreenBuffer buffer = new OffscreenBuffer(this.contentWidth, this.contentHeight, true);
            int contentY = this.content.getY();
            int contentX = this.content.getX();
            buffer.drawX = 0;
            buffer.drawY = 0;
            this.content.setX(contentX - this.posX - this.contentOffsetX);
            this.content.setY(contentY - this.posY - 125 - this.contentOffsetY);
            // The draw runs under the content's lock, so other code synchronizing on the same
            // container can't change it mid-draw.
            synchronized(this.content) {
               this.content.draw(buffer.getCanvas());
            }

            buffer.drawX = this.posX + this.contentOffsetX;
            buffer.drawY = this.posY + 125 + this.contentOffsetY;
            buffer.draw(canvas);
            buffer.recycle();
            this.content.setX(contentX);
            this.content.setY(contentY);
         } else {
            this.content.draw(canvas);
         }
      }

      // The buttons are both tested and drawn here, so a hidden or input-locked popup does not
      // respond to them.
      if(this.isVisible() && !this.inputLocked) {
         if(this.closeButton.isVisible() && this.closeButton.isClicked()) {
            this.setVisible(false);
            SoundManager.getInstance().playSfx(GameScreen.sfxPopupClose);
            this.dismissed = true;
         }

         this.closeButton.draw(canvas);
         // Confirm hides the popup and records it as activePopup; unlike the close button, it does
         // not set dismissed.
         if(this.confirmButton.isVisible() && this.confirmButton.isClicked()) {
            this.setVisible(false);
            activePopup = this;
             SoundManager.getInstance().playSfx(GameScreen.sfxPopupClose);
         }

         this.confirmButton.draw(canvas);
      }

   }

   @Override
   public void onFinish(Animation animation) {
   }

   /**
    * Visibility, the starting 0.9 scale, the open sound and the bounce all happen 0.3 s after the
    * call, through a DelayedAction.
    */
   public void show() {
      new DelayedAction(new Action() {
         @Override
         public void perform() {
            PopupDialog.this.setVisible(true);
            PopupDialog.this.setScaleX(0.9F, PopupDialog.this.width / 2);
            PopupDialog.this.setScaleY(0.9F, PopupDialog.this.height / 2);
            SoundManager.getInstance().playSfx(GameScreen.sfxPopupOpen);
            PopupDialog.this.openAnimation.start();
         }
      }, 0.3F);
   }

   /**
    * Builds a panel with only a title and a middle strip of the given height. The empty button
    * text hides the confirm button, and callers fill the panel through addContent.
    */
   public static PopupDialog createEmpty(String title, int middleHeight) {
      if(activePopup != null) {
         activePopup.dispose();
      }

      Container container = new Container(0, 0);
      Label titleLabel = new Label(364, 70, title, GameSaveManager.getInstance().boldFont, 16777215, 50);
      titleLabel.setAnchor(Anchor.TOP);
      com.dratatec.ui.widget.Sprite top = new com.dratatec.ui.widget.Sprite("ui/popup/pu_top.png", 0, 0);
      container.addChild(top);
      int midY = 0 + top.getHeight();
      Texture midImage = new Texture("ui/popup/pu_mid.png", 748, middleHeight);
      com.dratatec.ui.widget.Sprite mid = new com.dratatec.ui.widget.Sprite(midImage, 0, midY);
      container.addChild(mid);
      int bottomY = midY + mid.getHeight();
      com.dratatec.ui.widget.Sprite bottom = new com.dratatec.ui.widget.Sprite("ui/popup/pu_bottom.png", 0, bottomY);
      container.addChild(bottom);
      int totalHeight = bottomY + bottom.getHeight();
      container.addChild(titleLabel);
      OffscreenBuffer buffer = new OffscreenBuffer(748, totalHeight, true);
      container.draw(buffer.getCanvas());
      TextRenderer renderer = TextRenderer.getInstance();
      PopupDialog popup = new PopupDialog(renderer.createTexture(buffer), "");
      container.clear();
      return popup;
   }

   @Override
   public void dispose() {
      // Releases only the composited panel texture; the shared static button textures are left
      // alone.
      texture.dispose();
   }

   /**
    * Because scrollable is reset to false, the content is drawn straight onto the canvas in its
    * own coordinates.
    */
   public void addContent(Container content) {
      this.content = content;
      this.scrollable = false;
   }
}
