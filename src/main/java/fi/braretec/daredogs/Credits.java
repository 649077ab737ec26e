/*
 * Plays an optional closing news cutscene, then scrolls credit lines loaded from credits.xml over
 * a background and a team picture, and finally fades back to the menu. The constructor picks the
 * cutscene for the two campaign endings. draw plays it until drawCutscene reports it done through
 * endingNewsRendered, and only after that do update and draw run the scroll. update moves ypos and
 * advances creditTextPosition, which draw uses as the end of a seven-line window.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;

import java.io.IOException;

public class Credits extends Screen 
{
    private final Array<String> creditsTexts;
    private float ypos;
    private int creditTextPosition;
    private BraretecAnimation background, teamPic;
    private boolean ended;
    private float endTimer;
    private Color col;
    private boolean endingNewsRendered;
    
    public Credits()
    {
        super();
        
        //play news
        String cs = null;
        // Only the takeoff campaign at level 26 and the secondWind campaign at level 23 get a news
        // cutscene; any other state skips directly to the credits.
        if(GameProgression.currentCampaign == GameProgression.Campaign.takeoff && GameProgression.getLevel()==26)
                cs="news8";
        else if(GameProgression.currentCampaign == GameProgression.Campaign.secondWind && GameProgression.getLevel()==23)
                cs="news26";
        if(cs!=null) {
        // Any cutscene already held in the shared DaredogsLevel.cs is disposed before it is
        // replaced.
        if(DaredogsLevel.cs!=null)
        DaredogsLevel.cs.dispose();
        DaredogsLevel.cs=BraretecAssetLibrary.getCutscene(cs);
        Assets.cutsceneUI();
        Settings.globals.totalcs++;
        }
        else
        	endingNewsRendered = true;
        
        creditsTexts = new Array<String>(false,20,String.class);
        
        col = new Color(0, 0, 0, 0.1f);
    }

    @Override
    public void buttonTouched(String name) {
       
    }

    @Override
    protected void update(float deltaTime) 
    {
        if(endingNewsRendered)
        {
            // Text rises 60 units per second. Each time it passes 500 with lines left, it drops
            // back to 450 and the window advances one line, so a new line enters every 50 units,
            // about 0.83 s. After the last line, ypos keeps climbing, and 2 s after passing 800
            // the screen fades to the menu and cleans up.
            ypos+=deltaTime*60;
            if(ypos>500 && creditsTexts.size>creditTextPosition) 
            {
                 ypos=450;
                 creditTextPosition++;
            }
            else if(ypos>800)
            {
                 endTimer+=deltaTime;
                 if(endTimer>2)
                 {
                    Game.gameState=GameState.FADEOUT;
                    Game.nextState=GameState.MENU;
                    ended=true;
                    cleanup();
                 }
            }
        }
    }

    @Override
    protected void loadCustom() 
    {
        
        background=BraretecAssetLibrary.getAnimation("islandSunriseBG", true);
        teamPic=BraretecAssetLibrary.getAnimation("teamsTogether", true);
        
        XmlReader xml = new XmlReader();
        try {
        
        XmlReader.Element e = xml.parse(Gdx.files.internal("credits.xml"));
        for(int i=0; i < e.getChildCount(); i++)
        {
                XmlReader.Element text = e.getChild(i);
                creditsTexts.add(text.getAttribute("text"));
        }
        
        } catch (IOException e1) 
        {
                e1.printStackTrace();
        }
        // The window starts full, covering the first seven lines.
        if(creditsTexts.size>7) 
        creditTextPosition = 7;
        ypos=100;
    }

    @Override
    protected void cleanupCustom() 
    {
        background.releaseAsset();
        teamPic.releaseAsset();
        creditsTexts.clear();
        
        if(DaredogsLevel.cs!=null) 
        {
                DaredogsLevel.cs.dispose();
                DaredogsLevel.cs=null;
        }
    }

    @Override
    protected void touchUpCustom(float x, float y) {
    }   

    @Override
    protected void touchDownCustom(float x, float y) {
    }

    @Override
    public void touchDraggedCustom(float x, float y) {
    }

    @Override
    public void draw() 
    {
        if(ended) return;
        if(endingNewsRendered){
        SpriteBatch gamebatch = gameGfx.beginGuiBatching();
        
        background.draw(0, 400, 240, 1.1f, 1.1f, 0,gamebatch);
        
        gameGfx.endBatching();
        int i;
        // Ten translucent boxes, each 1 unit narrower on both sides, stack into a panel that is
        // darker toward its centre. They are drawn between batches because they use basicRenderer.
        for (i=0; i< 10; i++) {
            GameGFX.basicRenderer.drawBox(200+i, 100, 400-i*2, 400, col);
        }
        
        gamebatch = gameGfx.beginGuiBatching();
        
        Assets.white.setColor(0.796875f,0.49609375f,0.1953125f, 1);
        int shift = 0;
        // Draws lines creditTextPosition-7 to creditTextPosition-1, with the oldest at ypos and
        // each newer one 50 lower.
        for(i=creditTextPosition-7; i<creditTextPosition; i++)
        {
            float y = ypos-shift*50;
            float a=1;
            // Alpha fades by the eighth power near both edges. At y 450 it is (1.86-0.9)^8 ≈ 0.72,
            // at 500 it is 0.86^8 ≈ 0.30, and at 150 it is 0.75^8 ≈ 0.10.
            if(y>430)
            {
                a=1.86f-y/500.f;
                a*=a;
                a*=a;
                a*=a;
            }
            else if(y<200)
            {
                a=y/200.f;
                a*=a;
                a*=a;
                a*=a;
            }
            Assets.white.setColor(0.796875f,0.49609375f,0.1953125f, a);
            BitmapFont.TextBounds bounds = Assets.white.getBounds(creditsTexts.items[i]);
            // Centred on x 400 using the measured text width.
            Assets.white.draw(gamebatch,creditsTexts.items[i], 400-bounds.width/2, y);
            Assets.white.setColor(0.796875f,0.49609375f,0.1953125f, 1);
            shift++;
        }
        
        Assets.white.setColor(1, 1, 1, 1);
        
        teamPic.draw(0, 320, 90, 1.05f, 1.05f, 0,gamebatch);
        
        gameGfx.endBatching();
        }
        else
             endingNewsRendered=gameGfx.drawCutscene(Gdx.graphics.getDeltaTime());
    }

    @Override
    protected void popupClosed(boolean answer, int id) {
            
    }

}
