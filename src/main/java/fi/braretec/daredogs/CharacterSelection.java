/*
 * Runs the character selection screen shown before a round as a horizontal pager. Page 0 is the
 * game mode info screen, and pages 1 to 4 are the Bravo, Rascal, Ronya and Indie cards. Touch
 * callbacks set a shared slide target, moveX, from pagePosition, and update eases every card and
 * the info screen toward that target on each frame. Each draw rebuilds the visible buttons from
 * the selected character's lock and token state. buttonTouched turns presses into game state
 * changes, token spending or popups. loadCustom must run before draw or cleanupCustom, because the
 * animations it fetches are dereferenced there without checks.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.characters.Player;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.GameModeExplanationSwitcher;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.ui.StageButton;
import fi.braretec.net.Timer;

/**
 * Implements the switcher callback so that switchExplanation can flip every card between its plane
 * art and its info art.
 */
public class CharacterSelection extends Screen implements GameModeExplanationSwitcher.CallBack
{
        
        /**
         * Holds the last constructed instance. The static checkUnlocked and setCharPosition work
         * through it and do nothing while it is null.
         */
        public static CharacterSelection self;
        private final Array<Character> chars;
        /**
         * Horizontal distance between pages; moving one page shifts moveX by this much.
         */
        private final int spacing;
        /**
         * Extra shift applied on every page past 0, so the first character card lands where the
         * info screen sat. For example, page 1 gives moveX = -550 - 250 = -800, and card 0 then
         * targets -800 + 550 + 300 + 250 = 300, which equals posx.
         */
        private final int offset;
        private final SelectWeaponsPopup selectWeaponPopup;
        private StageButton continueButton, shopButton, unlock, weapons , useTokenButton;
        /**
         * Loaded lazily in loadCustom. charFrame, bgText and locked are also drawn by each
         * Character.
         */
        private BraretecAnimation background, charFrame, screenFrame, bgText, locked, nextUp,swipe, swipeChoose, changeWeapon;
        /**
         * Direction of the alpha pulse; true while alpha rises.
         */
        private boolean dir;
        /**
         * moveX is the slide target shared by all pages, and touchX is the x of the last touch
         * down. speed is the signed swipe distance, positive when the finger moved left.
         * swipeTimer and infoDelta advance only on short frames in update.
         */
        private float alpha, moveX, speed, touchX, infoX, infoDelta, swipeTimer; 
        /**
         * 0 shows the info screen and 1 to 4 show a character; getSelectedChar maps page n to
         * chars[n-1].
         */
        private int pagePosition;
        private final GameModeExplanationSwitcher switcher;
        public final GameRoundAndOpponentIntroduction opponentIntro;
        private final Rectangle swipeRect;
        /**
         * Resting x of the current page, used both for the info screen on page 0 and for the
         * selected card.
         */
        private final int posx;
        
        /**
         * Runs only while this screen is loaded and showing page 0.
         */
        public static Timer descTimer;
        
        
        public CharacterSelection() 
        {
                // The timer starts stopped; loadCustom resumes it.
                descTimer = new Timer("desc");
                descTimer.stop();
                self=this;
                spacing = 550;
                offset = 250;
                // Unordered array with capacity 7. The order of the adds below still sets the page
                // order, because nothing is ever removed.
                chars = new Array<Character>(false, 7, Character.class);
                
                
                // Continue, the token button and unlock share one position and one bounding box.
                // setButtons adds or removes them according to the selected character's state.
                continueButton= new StageButton(680,60, "Continue");
                continueButton.setBoundingShape(555, 10, 250, 100);
                continueButton.setScale(1.1f, 1.3f);
                
                useTokenButton= new StageButton(680,60, "useTokenButton");
                useTokenButton.setBoundingShape(555, 10, 250, 100);
                useTokenButton.setScale(1.1f, 1.3f);
                
                shopButton = new StageButton(120,60, "logansShop");
                shopButton.setBoundingShape(20, 5, 200, 110);
                shopButton.setScale(1.05f, 1.05f);
                
                unlock = new StageButton(680,60, "unlockButton");
                unlock.setBoundingShape(555, 10, 250, 100);
                unlock.setScale(1.1f, 1.3f);
                
                weapons = new StageButton(400, 60, "selectWeaponBox");
                weapons.setBoundingShape(275, 5, 250, 110);
                weapons.setScale(1, 0.95f);
                
                posx = 300;
                
                // The last two arguments are offsetY and offsetX, which place the portrait within
                // its frame.
                chars.add(new Character("charSelectBravo", "BravoText", "BravoCard", "BravoCard2", 2, 0));
                chars.add(new Character("charSelectRascal","RascalText", "RascalCard", "RascalCard2",-47, 0));
                chars.add(new Character("charSelectRonya","RonyaText", "RonyaCard","RonyaCard2", 0, -5));
                chars.add(new Character("charSelectIndie","IndieText", "IndieCard", "IndieCard2",6, -20));
                
                // Places the cards at their page 0 resting spots before any update runs.
                sortChars();
                
                pagePosition = 0;
                
                // Registered here, but setButtons removes it again on page 0 at the first draw.
                addButton(shopButton);
                
                selectWeaponPopup = new SelectWeaponsPopup();
                
                // This screen receives switchExplanation calls from the switcher, which update
                // advances.
                switcher = new GameModeExplanationSwitcher(7, this, false);
                
                opponentIntro = new GameRoundAndOpponentIntroduction();
                
                // Area of the swipe hint, given in design units converted by the Assets
                // translators. touchDownCustom tests it only on page 0.
                swipeRect = new Rectangle(Assets.translateXpos(600), Assets.translateYpos(100), Assets.translateXpos(200), Assets.translateYpos(250));
        }
        
        /**
         * Places card i at posx + (i+1)*spacing + offset, giving 1100, 1650, 2200 and 2750, all to
         * the right of the info screen at posx.
         */
        private void sortChars()
        {
                int i = 0;
                for(Character c : chars)
                {
                        c.x=posx+(i+1)*spacing+offset;
                        c.y=300;
                        i++;
                }
                infoX=posx;
        }
        
        @Override
        public void draw() 
        {
                // The draw order sets the layering: background, cards, info screen, hint overlays,
                // then buttons on top.
                SpriteBatch gamebatch = gameGfx.beginGuiBatching();
                
                background.draw(0, 400, 240, 1.1f, 1.1f, 0,gamebatch);
                
                for(Character c : chars)
                {
                        c.draw(gamebatch);
                }
                // The info screen and its overlays are placed relative to infoX, so they slide
                // together with the pager.
                DaredogsLevel.gameMode.drawInfoScreen(infoX, 0,infoDelta,opponentIntro, gamebatch);
                
                swipe.drawClipping(swipeTimer, infoX+420, 220,  1, 1, 0,gamebatch);
                swipeChoose.drawClipping(swipeTimer, infoX+380, 80, 0.7f, 0.7f, 0,gamebatch); 
                nextUp.drawClipping(swipeTimer, infoX-195, 380, 0.8f, 0.8f, 0,gamebatch); 
                
                roundAnimation.drawClipping(swipeTimer, infoX+420, 400, 0.8f, 0.8f, -30, gamebatch);
                
                // Buttons are rebuilt from the selected character on every frame, so unlock or
                // token changes show up without extra calls.
                setButtons();
                
                
                drawAllButtons();
                
                // The chosen weapon icon and the pulsing change-weapon text overlay the weapons
                // button only while it is present and no popup is open. The batch colour is reset
                // to opaque afterwards so later drawing is not tinted.
                if(!popupActive && ScreenContainsButton(weapons))
                {
                        SelectableWeapons.WeaponIcon w = SelectableWeapons.getSelectedWeapon();
                        w.setSizeTo(200,80);
                        w.draw(400, 60, gamebatch);
                        gamebatch.setColor(1, 1 , 1, alpha);
                        changeWeapon.draw(0, 400, 60, gamebatch);
                        gamebatch.setColor(1, 1 , 1, 1);
                }
                
                gameGfx.endBatching();
                
        }
        
        /**
         * For a locked character, only unlock and shop are shown. For an unlocked one, Continue or
         * the token button is shown, plus shop and weapons. On the info page there is no
         * character, and every button is removed, including shop.
         */
        private void setButtons()
        {
                Character ch = getSelectedChar();
                
                if(ch != null) 
                {
                        if(ch.charLocked)
                        {
                                addButton(unlock);
                                addButton(shopButton);
                                removeButton(continueButton);
                                removeButton(weapons);
                        }
                        else
                        {
                                // A character playable only by token gets the token button in
                                // place of Continue.
                                if(ch.needsNoToken()) {
                                        addButton(continueButton);
                                        removeButton(useTokenButton);
                                }
                                else {
                                        removeButton(continueButton);
                                        addButton(useTokenButton);
                                }
                                
                                addButton(shopButton);
                                removeButton(unlock);
                                addButton(weapons);
                        }
                }
                else
                {
                        removeButton(shopButton);
                        removeButton(unlock);
                        removeButton(continueButton);
                        removeButton(useTokenButton);
                        removeButton(weapons);
                }
        }

        @Override
        protected void touchUpCustom(float x, float y)
        {
                // speed is the touch-down x minus the release x. For example, down at 600 and up
                // at 400 gives 200, which passes the 80 threshold after Assets.translateXpos and
                // moves one page forward. Shorter drags restore moveX to the current page's
                // target, so the pager snaps back.
                speed=(touchX-x);
                if(Assets.translateXpos(Math.abs(speed))>80)
                {
                        moveToNextPage();
                }
                else
                {
                        moveX=-pagePosition*spacing;
                        if(pagePosition>0) moveX-=offset;
                }
        }
        
        /**
         * Moves one page in the direction of speed, clamped to 0..4, then sets the matching
         * target. For example, page 4 gives moveX = -4*550 - 250 = -2450.
         */
        private void moveToNextPage()
        {
                if(speed>0)
                {
                        // 4 is the last character page.
                        if(pagePosition<4)
                                pagePosition++;
                }
                else
                {
                        if(pagePosition>0)
                                pagePosition--;
                }
                
                moveX=-pagePosition*spacing;
                if(pagePosition>0) moveX-=offset;
        }
        
        @Override
        protected void touchDownCustom(float x, float y)
        {
                touchX=x;
                // Screen y is turned into a bottom-up y by subtracting it from the window height
                // before the test. A tap on the hint jumps to page 1; speed is forced positive so
                // that moveToNextPage goes forward.
                if(pagePosition==0 && swipeRect.overlapPoint(x, Gdx.graphics.getHeight()-y)) 
                {
                        speed= 100;
                        moveToNextPage();
                }
        }

        @Override
        public void touchDraggedCustom(float x, float y)
        {
                // While dragging, the target follows the finger: the drag distance x - touchX is
                // added to the resting target of the current page, and update then eases the cards
                // toward it.
                moveX=x-touchX-spacing*(pagePosition);
                if(pagePosition>0) moveX-=offset;
        }

        @Override
        protected void loadCustom()
        {
                // Each load starts with no popup open and an emptied weapon popup.
                if(popupActive) popupActive=false;
                
                selectWeaponPopup.cleanup();
                
                // The null checks keep earlier loaded animations across reloads.
                if(background==null)
                        background = BraretecAssetLibrary.getAnimation("islandSunriseBG", true);
                
                if(screenFrame==null)
                        screenFrame = BraretecAssetLibrary.getAnimation("screenFrame", true);
                
                if(bgText==null)
                        bgText = BraretecAssetLibrary.getAnimation("TextBG", true);
                
                if(charFrame==null)
                        charFrame = BraretecAssetLibrary.getAnimation("charSelectFrame", true);
                
                if(locked==null)
                        locked = BraretecAssetLibrary.getAnimation("lockedFrame", true);
                
                // Unlock and token state is rechecked on every load, because the saved flags or
                // the token count may have changed.
                for(Character c : chars)
                {
                        c.load();
                        c.checkIfUnlocked();
                }
                
                if(swipe==null)
                        swipe = BraretecAssetLibrary.getAnimation("slideArrow", true);
                
                if(swipeChoose==null)
                        swipeChoose = BraretecAssetLibrary.getAnimation("swipeToChoose", true);
                
                if(nextUp==null)
                        nextUp = BraretecAssetLibrary.getAnimation("nextUp", true);
                
                if(changeWeapon==null)
                        changeWeapon = BraretecAssetLibrary.getAnimation("selectWeaponText", true);
                
                opponentIntro.load(GameProgression.currentCampaign);
                
                continueButton.load();
                useTokenButton.load();
                unlock.load();
                
                // Round art is looked up by name from the current round; for example, round 2
                // gives "round2of3". Unlike the other animations, it is fetched on each load and
                // released in cleanupCustom.
                String roundName = "round"+GameProgression.currentGame.getCurrentRound()+"of3"; 
                roundAnimation = BraretecAssetLibrary.getAnimation(roundName, true);
                
                // Resumed here; update stops it again whenever the pager leaves page 0.
                descTimer.cont();
        }
        
        private BraretecAnimation roundAnimation;

        @Override
        protected void cleanupCustom()
        {
                // Assumes loadCustom has run, because every animation here is dereferenced without
                // a null check.
                descTimer.stop();
                background.setOptimize(false);
                background.disposePixmaps();
                
                screenFrame.setOptimize(false);
                screenFrame.disposePixmaps();
                
                bgText.setOptimize(false);
                bgText.disposePixmaps();
                
                charFrame.setOptimize(false);
                charFrame.disposePixmaps();
                
                locked.setOptimize(false);
                locked.disposePixmaps();
                
                swipe.setOptimize(false);
                swipe.disposePixmaps();
                
                swipeChoose.setOptimize(false);
                swipeChoose.disposePixmaps();
                
                nextUp.setOptimize(false);
                nextUp.disposePixmaps();
                
                changeWeapon.setOptimize(false);
                
                // Each character turns off optimization on its own animations.
                for(Character c : chars)
                {
                        c.dispose();
                }
                
                opponentIntro.dispose();
                
                roundAnimation.releaseAsset();
        }

        @Override
        public void buttonTouched(String name) 
        {
                if(name.equals("Continue"))
                {
                        Game.gameState= GameState.FADEOUT;
                        Game.nextState=GameState.CLEANCHARSEL;
                        GameProgression.challengeMode=false;
                }
                else if(name.equals("useTokenButton"))
                {
                        // The token button spends one of the current game's charTokens. Then, like
                        // Continue, it fades out to CLEANCHARSEL and leaves challenge mode.
                        GameProgression.currentGame.charTokens--;
                        Game.gameState= GameState.FADEOUT;
                        Game.nextState=GameState.CLEANCHARSEL;
                        GameProgression.challengeMode=false;
                }
                if(name.equals("logansShop"))
                {
                        // Shop visits are recorded and the shop is reset before fading to it.
                        Game.gameState= GameState.FADEOUT;
                        Game.nextState=GameState.SHOP;
                        Settings.globals.visitedLogan();
                        Shop.resetShop();
                }
                if(name.equals("unlockButton"))
                {
                        // Popup id 1 carries the character from getChar as its text; popupClosed
                        // takes no action for id 1.
                        openCustomPopup(getChar().toString(),1, Game.unlockPopup);
                }
                if(name.equals("selectWeaponBox"))
                {
                        // Id 0 opens the weapon chooser.
                        openCustomPopup("",0,selectWeaponPopup);
                }
        }
        
        @Override
        protected void update(float deltaTime)
        {
                // Ads are requested according to the setting on each frame while no popup is open.
                if(!popupActive)Game.iCPC.showAds(Settings.showAds());
                
                // Timers and the switcher advance only on frames shorter than 0.03 s, so a long
                // stall does not jump the animations ahead.
                if(deltaTime<0.03f) {
                        swipeTimer+=deltaTime;
                        infoDelta+=deltaTime;
                        switcher.update(deltaTime);
                }
                
                if(pagePosition != 0) descTimer.stop();
                else descTimer.cont();
                
                int i=0;
                for(Character c : chars)
                {
                        float x = c.x;
                        // The target for card i is the sortChars layout shifted by moveX.
                        float xpos = moveX+(i+1)*spacing+posx+offset;
                        // Easing stops once the truncated positions match. Each of the three steps
                        // moves by deltaTime of the remaining gap, so at deltaTime 0.016 one frame
                        // closes 1 - 0.984^3, about 4.7 percent of the gap.
                        if( (int)x != (int)xpos  ){
                        x+=(xpos-x)*deltaTime;
                        x+=(xpos-x)*deltaTime;
                        x+=(xpos-x)*deltaTime;
                        c.x=x;}
                        i++;
                }
                
                // The info screen eases toward moveX + posx in the same way, for example to 300 on
                // page 0 and to -500 on page 1.
                float xpos=moveX+posx;
                float x =infoX;
                if(( (int)x != (int)xpos )){
                x+=(xpos-x)*deltaTime;
                x+=(xpos-x)*deltaTime;
                x+=(xpos-x)*deltaTime;
                infoX=x;}
                
                // alpha ping-pongs between 0 and 1 at 0.5 per second, a 4 second cycle, and is
                // clamped at each end where dir flips. draw uses it to tint the change-weapon
                // text.
                if(dir)
                        alpha += deltaTime*0.5;
                else
                        alpha -= deltaTime*0.5;
                if(alpha >=1)
                {
                        dir=false;
                        alpha = 1;
                }
                else if(alpha<=0)
                {
                        dir = true;
                        alpha=0;
                } 
        }
        
        /**
         * One page of the pager. The outer screen moves its x and y, and its card alternates
         * between plane art and info art when the explanation switches.
         */
        class Character
        {
                private final String animationName;
                private BraretecAnimation anim;
                private final String textName;
                private BraretecAnimation text;
                public float x,y;
                private final String planeCardName;
                private final String infoCardName;
                /**
                 * Portrait offset added to x and y in draw.
                 */
                private final float offsetY;
                private final float offsetX;
                private BraretecAnimation planeCard;
                private BraretecAnimation infoCard;
                /**
                 * Holds either planeCard or infoCard; load resets it to planeCard.
                 */
                private BraretecAnimation cardToRender;
                
                public Character(String animationName, String text, String planeCardName, String infoCardName, float offsetY, float offsetX)
                {
                        this.animationName = animationName;
                        
                        this.textName = text;
                        
                        this.planeCardName = planeCardName;
                        
                        this.offsetY = offsetY;
                        
                        this.offsetX = offsetX;
                        
                        this.infoCardName = infoCardName;
                }

                /**
                 * Animations are fetched only when null, so a reload reuses them.
                 */
                public void load() 
                {
                        if(anim == null) {
                                anim=BraretecAssetLibrary.getAnimation(animationName, true);
                        }
                        if(text==null)
                        {
                                text=BraretecAssetLibrary.getAnimation(textName, true);
                        }
                        if(planeCard == null)
                        {
                                planeCard = BraretecAssetLibrary.getAnimation((planeCardName), true);
                        }
                        if(infoCard == null)
                        {
                                infoCard = BraretecAssetLibrary.getAnimation(infoCardName, true);
                        }
                        
                        cardToRender = planeCard;
                }

                /**
                 * Only turns off optimization. The references are kept, so a later load reuses
                 * them.
                 */
                public void dispose() 
                {
                        anim.setOptimize(false);
                        text.setOptimize(false);
                        infoCard.setOptimize(false);
                        planeCard.setOptimize(false);
                }

                /**
                 * Uses the outer screen's shared frame, text background and lock art, and scales
                 * the card by the switcher's explScaleY. The lock overlay is drawn only while
                 * charLocked is set.
                 */
                public void draw(SpriteBatch gamebatch)
                {
                        charFrame.drawClipping(0, x, y, gamebatch);
                        bgText.drawClipping(0, x, y-125, gamebatch);
                        cardToRender.drawClipping(0, x+220, y-38, switcher.explScaleY, 1, 0, gamebatch);
                        
                        anim.drawClipping(0, x+offsetX, y+offsetY,gamebatch);
                        
                        text.drawClipping(0, x, y-125,gamebatch);
                        
                        if(charLocked)
                        {
                                locked.drawClipping(0, x + 108, y -35, 1.1f, 1.1f, 0,gamebatch);
                        }
                }
                
                /**
                 * Set when a locked character is made playable by spending a token.
                 */
                private boolean token;
                
                private boolean charLocked;
                
                public void changeCard()
                {
                        if(cardToRender == infoCard)
                                cardToRender = planeCard;
                        else
                                cardToRender = infoCard;
                }
                
                /**
                 * Starts locked and clears the lock from the character's saved flag, matched by
                 * animationName; Bravo is always unlocked. A character still locked becomes
                 * playable, with token set, whenever the current game has any charTokens left. For
                 * example, with 1 token a locked Ronya turns into a token pick.
                 */
                public void checkIfUnlocked()
                {
                        charLocked = true;
                        token = false;
                        
                        if(animationName.equals("charSelectRascal"))
                        {
                                if(Settings.globals.rascalUnlocked==1) charLocked = false;
                        }
                        else if(animationName.equals("charSelectRonya"))
                        {
                                if(Settings.globals.ronyaUnlocked==1) charLocked = false;
                        }
                        else if(animationName.equals("charSelectIndie"))
                        {
                                if(Settings.globals.indieUnlocked==1) charLocked = false;
                        }
                        else if(animationName.equals("charSelectBravo"))
                        {
                                charLocked = false;
                        }
                        
                        if(charLocked && GameProgression.currentGame.charTokens>0)
                        {
                                token=true;
                                charLocked = false;
                        }
                }
                
                public boolean needsNoToken()
                {
                        return !token;
                }
        }
        
        /**
         * Maps the page to a Player.Character in the same order as chars. Page 0 and any other
         * out-of-range value give Bravo.
         */
        public Player.Character getChar()
        {
                Player.Character character;
                switch (pagePosition) {
                case 1:character=Player.Character.Bravo;
                        break;
                case 2:character=Player.Character.Rascal;
                        break;
                case 3:character=Player.Character.Ronya;
                        break;
                case 4:character=Player.Character.Indie;
                        break;
                default:character =Player.Character.Bravo;
                }
                return character;
        }

        @Override
        protected void popupClosed(boolean answer,int id)
        {
                // Id 2 with a yes answer starts an in-app purchase, then returns to character
                // choice; id 1 needs no action here.
                if(id==1)
                {
                        
                }
                else if(id==2)
                {
                        if(answer==true)
                        {
                                Game.gameState= GameState.INAPPPURCHASE;
                                Game.nextState=GameState.CHOOSECHAR;
                        }
                }
        }
        
        /**
         * Returns null on the info page or past the last card. Otherwise page n gives chars[n-1];
         * for example, page 2 gives Rascal.
         */
        private Character getSelectedChar()
        {
                if(pagePosition<1 || pagePosition>chars.size)
                        return null;
                else
                        return chars.items[pagePosition-1];
        }
        
        /**
         * Snaps straight to page 0 without easing: card i goes to (i+1)*550 + 550 and the info
         * screen to posx. Unlock state is refreshed as well.
         */
        public void resetPage()
        {
                pagePosition = 0;
                moveX=-pagePosition*spacing;
                infoDelta = 0;
                int i=0;
                for(Character c : chars)
                {
                        c.x=moveX+(i+1)*spacing+posx+offset;
                        i++;
                        c.checkIfUnlocked();
                }
                infoX=(moveX+posx);
        }

        /**
         * Called by the switcher; flips every card together.
         */
        @Override
        public void switchExplanation()
        {
                for(Character c : chars)
                {
                        c.changeCard();
                }
        }
        
        /**
         * Lets code without an instance refresh every card's lock and token state. Does nothing
         * before the screen is constructed.
         */
        public static void checkUnlocked()
        {
                if(self!=null)
                {
                        for(Character c : self.chars)
                        {
                                c.checkIfUnlocked();
                        }
                        
                }
        }
        
        /**
         * Any name other than Rascal, Ronya or Indie selects page 1, Bravo. Only pagePosition
         * changes here; moveX is not recomputed.
         */
        public static void setCharPosition(String name)
        {
                int pos =1;
                if(name.equals("Rascal")) pos=2;
                else if(name.equals("Ronya")) pos=3;
                else if(name.equals("Indie")) pos=4;
                
                if(self!=null) self.pagePosition=pos;
        }
        
        /**
         * Without a popup this returns true; with one open, the popup's back() decides.
         */
        public boolean shouldGoBack()
        {
                if(popupActive) 
                        return currentPopup.back();
                return true;
        }
}
