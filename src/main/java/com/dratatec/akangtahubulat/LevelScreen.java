/*
 * Shows the 25 character entries one at a time in a two-page layout on a 768-wide container. The
 * constructor builds every widget at fixed positions showing entry 1. update() polls the previous
 * and next buttons, moves levelIndex by one and calls showLevel(). showLevel() reloads and
 * rescales the portrait, then either reveals the name and description or masks them. Entries 1–20
 * and 21–25 use different unlock rules and portrait placement.
 */
package com.dratatec.akangtahubulat;

import com.dratatec.engine.GameEngine;
import com.dratatec.animation.Texture;
import com.dratatec.ui.widget.Button;
import com.dratatec.ui.widget.Container;
import com.dratatec.ui.widget.Label;
import com.dratatec.ui.widget.Paragraph;
import com.dratatec.ui.widget.Sprite;
import com.dratatec.ui.widget.TextButton;
import com.dratatec.ui.widget.Widget;

public class LevelScreen extends Container
{
    private int levelIndex = 1;
    private Sprite akangImage;
    private Button closeButton;
    private Label mysteryLabel, progressLabel, nameLabel;
    private Paragraph descriptionLabel;
    private TextButton nextButton, prevButton;
    
    public LevelScreen(int x, int y)
    {
        super(x, y);

        setWidth(768);

        progressLabel = new Label(503, 102, "01/25", GameSaveManager.getInstance().boldFont, 0, 45);

        closeButton = new Button(TextureCache.getInstance().get("ui/tbeui_btnSilang.png"), null);

        // Area is (levelIndex-1)/4+1 and image is (levelIndex-1)%4+1, so index 1 loads orang/area
        // 1/akang_1-01.png.
        akangImage = new Sprite(TextureCache.getInstance().get("orang/area "+((levelIndex-1)/4+1)+"/akang_"+((levelIndex-1)/4+1)+"-0"+((levelIndex-1)%4+1)+".png"), 0, 0);

        Texture tPedia = TextureCache.getInstance().get("ui/tbeui_bukuTahuPedia.png");
        Sprite tPediaLeft = new Sprite(tPedia, 18, 45);

        mysteryLabel = new Label(212, 447, "?", GameSaveManager.getInstance().boldFont, 0, 200);

        mysteryLabel.setAnchor(Widget.Anchor.CENTER);
        akangImage.setX(212 - akangImage.getWidth()/2);
        akangImage.setY(223 - akangImage.getHeight()/2+30);

        // Shrinks the portrait to at most 200 wide and never enlarges it; e.g. a 400-wide image
        // gets 0.5. There is no height cap here, unlike showLevel.
        float scale = 200f / akangImage.getWidth();
        if (scale > 1f)
        {
            scale = 1f;
        }
        
        akangImage.setScaleX(scale, akangImage.getWidth()/2);
        akangImage.setScaleY(scale, akangImage.getHeight()/2);
        
        addChild(tPediaLeft);
        Sprite tPediaRight = new Sprite(tPedia, 754, 45);
        
        addChild(tPediaRight);
        
        // The left page texture is mirrored so it can serve as the right page.
        tPediaRight.setScaleX(-1f, 0f);
        addChild(new Label(90, 102, "Tahupedia", GameSaveManager.getInstance().boldFont, 0, 40));
        addChild(closeButton);
        addChild(progressLabel);
        
        addChild(akangImage);
        
        nameLabel = new Label(0, 0, "\""+GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu)[0]+"\"", GameSaveManager.getInstance().regularFont, 0, 28);
        // The name and then the description stack below the progress counter with 15 px gaps.
        nameLabel.setY(progressLabel.getY()+progressLabel.getHeight()+15);
        nameLabel.setX(424);
        
        descriptionLabel = new Paragraph(0, 0, GameEngine.getInstance().getResources().getStringArray(R.array.deskrips_akang_tahu)[levelIndex-1], 28, GameSaveManager.getInstance().regularFont, 290, 0);
        descriptionLabel.setX(424);
        descriptionLabel.setY((nameLabel.getY()+nameLabel.getHeight())+15);
        
        addChild(nameLabel);
        addChild(descriptionLabel);
        
        prevButton = new TextButton(TextureCache.getInstance().get("ui/tbeui_btnBeli.png"), null, "Sebelumnya", 0xFFFFFF, 0, 0.0f, GameSaveManager.getInstance().boldFont, 25);
        prevButton.setX(97);
        prevButton.setY(511);
        
        nextButton = new TextButton(TextureCache.getInstance().get("ui/tbeui_btnBeli.png"), null, "Berikutnya", 0xFFFFFF, 0, 0.0f, GameSaveManager.getInstance().boldFont, 25);
        nextButton.setX(465);
        nextButton.setY(511);
        
        addChild(nextButton);
        addChild(prevButton);

        addChild(mysteryLabel);
        mysteryLabel.hide();
        
        closeButton.setX(width - 84);
        
        // Entry 1 is shown without checking unlock state, and there is no entry before it.
        prevButton.hide();
    }

    public Button getCloseButton()
    {
        return closeButton;
    }
    
    /**
     * At index 1 only next is checked and at 25 only prev, which keeps levelIndex within 1..25.
     * Both unlock arguments pass straight to showLevel.
     */
    public void update(int levelUnlockedIndex, int[] akangLevelUnlocked)
    {
        if (levelIndex == 1) //first
        {
            if (nextButton.isClicked())
            {
                levelIndex++;
                showLevel(levelUnlockedIndex, akangLevelUnlocked);
            }
        }
        else if (levelIndex == 25) //last
        {
            if (prevButton.isClicked())
            {
                levelIndex--;
                showLevel(levelUnlockedIndex, akangLevelUnlocked);
            }
        }
        else
        {
            if (nextButton.isClicked())
            {
                levelIndex++;
                showLevel(levelUnlockedIndex, akangLevelUnlocked);
            }
            if (prevButton.isClicked())
            {
                levelIndex--;
                showLevel(levelUnlockedIndex, akangLevelUnlocked);
            }
        }
    }

    /**
     * Returns true on the first positive element; an empty array gives false.
     */
    private boolean hasAnyUnlocked(int[] list)
    {
        boolean found = false;

        for (int x = 0; x < list.length; ++x)
        {
            if (list[x] > 0)
            {
                found = true;
                break;
            }
        }

        return found;
    }
    private void showLevel(int levelUnlockedIndex, int[] akangLevelUnlocked)
    {
        // Pads to two digits, e.g. 7 gives the counter 07/25.
        String index = levelIndex < 10 ? "0"+levelIndex : ""+levelIndex;

        // Area is capped at 6, so entries 21–25 come from area 6 with images 1–5; e.g. 25 gives
        // 24/4+1=7, capped to 6, and image 25-20=5, file akang_6-05.png.
        int area = (levelIndex - 1)/4+1 <= 6 ? (levelIndex - 1)/4+1 : 6;
        int imageNumber = levelIndex-((area-1)*4);

        akangImage.setImage(TextureCache.getInstance().get("orang/area "+area+"/akang_"+area+"-0"+imageNumber+".png"));
        
        // Width is capped at 200 and then height at 270. For example, 400x600 first gets 0.5, but
        // 600*0.5=300 exceeds 270, so the scale becomes 0.45.
        float scale = 200f / akangImage.getWidth();
        if (scale > 1f)
        {
            scale = 1f;
        }
        if (akangImage.getHeight() * scale > 270)
        {
            scale = 270f / akangImage.getHeight();
        }
        akangImage.setScaleX(scale, akangImage.getWidth()/2);
        akangImage.setScaleY(scale, akangImage.getHeight()/2);
        
        // Entries 1–20 show when they are at most one past levelUnlockedIndex or when any
        // akangLevelUnlocked slot is positive; e.g. levelUnlockedIndex 5 reveals up to entry 6.
        if (levelIndex <= 20 && (levelIndex <= levelUnlockedIndex + 1 || hasAnyUnlocked(akangLevelUnlocked)))
        {
            mysteryLabel.hide();
            akangImage.setVisible(true);
            
            nameLabel.setText("\""+GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu)[levelIndex-1]+"\"");
            descriptionLabel.setText(GameEngine.getInstance().getResources().getStringArray(R.array.deskrips_akang_tahu)[levelIndex-1]);
            
            akangImage.setX(212 - akangImage.getWidth()/2);
            akangImage.setY(223 - akangImage.getHeight()/2+30);
        }
        else if (levelIndex > 20 && akangLevelUnlocked[levelIndex-21] > 0)
        {
            // Entries 21–25 each read their own slot, levelIndex-21, so the array needs at least
            // five elements; e.g. entry 23 reads slot 2. Their portraits are placed from 547 minus
            // height (bottom-aligned) rather than centred, with entry 24 ten pixels lower and 23
            // twenty pixels left.
            mysteryLabel.hide();
            akangImage.setVisible(true);
            
            nameLabel.setText("\""+GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu)[levelIndex-1]+"\"");
            descriptionLabel.setText(GameEngine.getInstance().getResources().getStringArray(R.array.deskrips_akang_tahu)[levelIndex-1]);
            
            if (levelIndex == 21)
            {
                akangImage.setX(212 - akangImage.getWidth()/2);
                akangImage.setY(547 - akangImage.getHeight() +30);
            }
            else if (levelIndex == 22)
            {
                akangImage.setX(212 - akangImage.getWidth()/2);
                akangImage.setY(547 - akangImage.getHeight() +30);
            }
            else if (levelIndex == 23)
            {
                akangImage.setX(212 - akangImage.getWidth()/2 - 20);
                akangImage.setY(547 - akangImage.getHeight() +30);
            }
            else if (levelIndex == 24)
            {
                akangImage.setX(212 - akangImage.getWidth()/2);
                akangImage.setY(547 - akangImage.getHeight() + 40);
            }
            else if (levelIndex == 25)
            {
                akangImage.setX(212 - akangImage.getWidth()/2);
                akangImage.setY(547 - akangImage.getHeight() +30);
            }
        }
        else
        {
            // When locked, the portrait is hidden and the name is masked with one ? per character,
            // since the regex . matches each non-line-break character; e.g. a four-letter name
            // shows ????.
            mysteryLabel.setVisible(true);
            akangImage.hide();

            nameLabel.setText("\""+GameEngine.getInstance().getResources().getStringArray(R.array.list_nama_akang_tahu)[levelIndex-1].replaceAll(".", "?")+"\"");
            descriptionLabel.setText("???????");
        }
        progressLabel.setText(index+"/25");

        // Both buttons are re-shown first, so leaving an end restores the one hidden there.
        prevButton.setVisible(true);
        nextButton.setVisible(true);
        if (levelIndex == 1)
        {
            prevButton.hide();
        }
        if (levelIndex == 25)
        {
            nextButton.hide();
        }
    }
}
