/*
 * Asks for a five-character buddy code and activates it over the network. open shows the platform
 * text input with this popup as the listener, and input or canceled is called back with the
 * result. Input of the right length goes to the shared executor, where installToken runs with a
 * callback that reports whether the connection opened. Its return value then decides whether
 * Settings records the code or pollToken is asked why activation failed.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import fi.braretec.net.AssetRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EnterBuddyPopup extends GenericPopupScreen implements Input.TextInputListener{
	private static final String CONNECTING_SERVER = "Connecting to server...";
	private static final String ENTERTEXT = "Enter buddy code (5 characters)";
	private static final String WRONG_CODE = "Invalid code entered!";
	private static final String CONNECTED_SERVER = "Connected to server.";
	private static final String FAILED_CONNECT_SERVER = "Could not connect to server.\nTry again later";
	private static final String CODE_ACTIVATED = "Buddy code activated successfully!\nYou have now 1 free unlock.";
	private static final String FAILED_ACTIVATE = "Failed to activate buddy code.\nFinding out what happened:";
	public EnterBuddyPopup()
	{
		
		yes.setPosition(400, 180);
		
	}
	@Override
	public void open(String text,int state)
	{
		super.open(text,state);
		removeButton(no);
		Gdx.input.getTextInput(this, ENTERTEXT,"");
		
	}
	@Override
	public void input(final String text) 
	{
		// Only the length is checked; a wrong length shows a message but leaves the popup open
		// without asking again.
		if(text.length() != 5)
		{
			addText(WRONG_CODE);
		}
		else
		{
			addText(CONNECTING_SERVER);
			synchronized(Game.exec)
			{
				Game.exec.execute(new Runnable() 
				{
					@Override
					public void run()
					{
						// onOpen stores the connection result here and the worker reads it after
						// installToken returns; without a reported successful open, nothing is
						// added beyond onOpen's message.
						final AtomicBoolean connected = new AtomicBoolean(false);
						AssetRequest.Callback callback = new AssetRequest.Callback()
						{

							@Override
							public void onSend(boolean success)
							{
								
							}

							@Override
							public void onOpen(boolean success)
							{
								connected.set(success);
								clearLines();
								if(success)
									addText(CONNECTED_SERVER);
								else
									addText(FAILED_CONNECT_SERVER);
								
							}
						
						};
						String code = text;
						
						boolean result =  AssetRequest.installToken(callback, Game.iCPC.getNewAssetSocket(), "Daredogs", Game.iCPC.getDeviceId(),code);
						if(connected.get())
						{
							if(result)
							{
								clearLines();
								addText(CODE_ACTIVATED);
								Settings.codeEntered();
							}
							else
							{
								clearLines();
								addText(FAILED_ACTIVATE);
								//getting information about failure
								String poll = AssetRequest.pollToken(Game.iCPC.getNewAssetSocket(), "Daredogs", Game.iCPC.getDeviceId(), code);
								addText(poll);
							}
							
						}
					}
					});
				}
		}
		
	}
	@Override
	public void canceled() 
	{
		close();
		
	}

}
