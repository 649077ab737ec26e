/*
 * Popup that shows the progress and outcome of one store purchase and also serves as that
 * purchase's callback. Callback messages are queued in buffer and moved to the display only in
 * update, which also animates a "Processing" line until a response arrives or 10 seconds pass. A
 * completed purchase grants the item through GameProgression, plays a sound half a second later
 * and sets success. InappPurchaseScreen reads success when the popup closes.
 */
package fi.braretec.daredogs.inAppPurhcase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GenericPopupScreen;
import fi.braretec.daredogs.managers.SoundManager;

import java.io.IOException;

public class InAppPurchasePopupScreen extends GenericPopupScreen implements inAppPurchaseCallback {


    /**
     * Set by any callback or by the 10 second timeout. While it is false, stillActive keeps the
     * popup alive and update redraws the processing line.
     */
    private boolean gotInAppResponse;
    /**
     * Only a PURCHASED state sets this. open resets it, so each popup reflects only its own
     * purchase.
     */
    private boolean success;
    private float noResponseTime;

    private boolean playSound;
    private float soundTimer;
    /**
     * Holds messages from callbacks until the next update adds them to the popup text.
     */
    private Array<String> buffer;


    public InAppPurchasePopupScreen()
    {
        super();
        buffer = new Array<String>(false, 10, String.class);
    }


    @Override
    public void draw()
    {
        gameGfx.renderTransparentBox(0.5F);
        super.draw();

    }


    @Override
    public void open(String title, int callbackId)
    {
        super.open(title, callbackId);
        // The popup offers only a single confirm button, so "no" is removed and "yes" is moved to
        // where it sits alone.
        removeButton(no);


        yes.moveTo(400.0F, 170.0F);

        gotInAppResponse = false;
        noResponseTime = 0.0F;

        buffer.clear();

        success = false;

    }

    public boolean getSuccess()
    {
        return success;
    }


    @Override
    public boolean stillActive()
    {
        // A popup still waiting for the store cannot be dismissed.
        if(!gotInAppResponse)
            return true;

        return stillOpen;
    }


    @Override
    protected void update(float deltaTime)
    {


        noResponseTime += deltaTime;
        // After 10 seconds without a reply, the popup behaves as if it had received one and can
        // close.
        if(noResponseTime > 10.0F)
        {
            gotInAppResponse = true; //give up after 10sec
        }

        while(buffer.size > 0)
        {
            String s =  buffer.removeIndex(0);
            this.addText(s);
        }

        if(!gotInAppResponse )
        {
            if(currentLine < lines.length)
            {
                lines[currentLine] = "Processing";
                // The dot count grows with elapsed time. At 2.3 seconds, i runs 0, 1 and 2, giving
                // "Processing...".
                for(int i=0; i<noResponseTime%10.0F ;i++)
                {
                    lines[currentLine] += ".";
                }
            }
        }
        
        
        if(playSound)
        {
        
        	soundTimer += deltaTime;
        	if(soundTimer > 0.5F)
        	{
        		playSound = false;
        		SoundManager.playBoughtItem();
        	}
        	
        }

    }


    @Override
    public void purchaseStateChanged(PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload)
    {
        if(purchaseState == PurchaseState.PURCHASED)
        {
        	//Print more details than just generic

                clearLines();
                String productname = getTitle(productId);
                // If the product id is not in the item file, the title is empty and the message
                // still shows.
                buffer.add("Purchase complete.\n"+productname+" added to your game. Thank You for your purchase!");              

                success = true;

                playSound = true;
                soundTimer = 0.0F;

                // Grants the item right away. The sound and success flag only affect the popup.
                GameProgression.purchasedAnItem(productId);

        }
        else if(purchaseState == PurchaseState.CANCELED)
        {

            buffer.add("The order was canceled!");          

        }
        else if(purchaseState == PurchaseState.REFUNDED)
        {

            buffer.add("The order was refunded");
            GameProgression.refundedAnItem(productId);

        }

        gotInAppResponse = true;
    }



    /**
     * Looks up the display title for a product id in inAppItems.xml. It returns an empty string
     * when the id is missing or the file cannot be read.
     */
    private String getTitle(String productId)
    {

    	
    	   XmlReader xml = new XmlReader();
           
           try {
               XmlReader.Element e = xml.parse(Gdx.files.internal("inAppItems.xml"));
               
               for(int i=0; i<e.getChildCount(); i++)
               {
                  XmlReader.Element item = e.getChild(i);
                  
                  String prodId = item.getAttribute("productId");
                  if(prodId.equals(productId))
                  {
                	  return item.getAttribute("title");
                  }
               }
               
               
               
            } catch (IOException e) {
               e.printStackTrace();
            }         
         
        
        return "";
    }


    @Override
    public void purchaseRequestStateChanged(String response)
    {
        // whenever we request a purchase to have a hook to handle
        // errors, nothing more


        if(response.equals("RESULT_ERROR"))
        {

            buffer.add("There was an error.");  

        }
        else if(response.equals("RESULT_OK"))
        {

            // result ok does not mean the user successfully bought the item,
            // the outcome arrives later through purchaseStateChanged()
        }
        else if(response.equals("RESULT_USER_CANCELED"))
        {

            buffer.add("You canceled your purchase.");  

        }


        // Any request result, including RESULT_OK, ends the processing animation, even though the
        // purchase outcome may still come later.
        gotInAppResponse = true;

    }


    @Override
    public void transactionsRestored(String response)
    {


        gotInAppResponse = true;
    }


    @Override
    protected void cleanupCustom()
    {
        super.cleanupCustom();
        no.dispose();
    }



}
