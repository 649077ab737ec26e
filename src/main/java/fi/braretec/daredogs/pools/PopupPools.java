/*
 * Groups pools for popup item types: CashText and MoneyBag are created with default constructors,
 * while Coin, Destroy, Medikit and Token are created with null and zero arguments. Every pool is
 * an inner class, so constructing one needs an enclosing PopupPools instance.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.items.CashText;
import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Destroy;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.items.Token;

public class PopupPools {

	public class CashTexts extends Pool<CashText> {

		public CashTexts(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected CashText newObject(){
			return new CashText();
		}
	}

	public class Coins extends Pool<Coin> {
		
		public Coins(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected Coin newObject(){
			// Built with null, 0, 0, null, so the Coin constructor has to accept null for its
			// first and last arguments; Destroy, Medikit and Token rely on the same pattern.
			return new Coin(null, 0, 0, null);
		}
	}

	public class Destroys extends Pool<Destroy> {
		
		public Destroys(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected Destroy newObject(){
			return new Destroy(null, 0, 0, null);
		}
	}

	public class Medikits extends Pool<Medikit> {
		
		public Medikits(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected Medikit newObject(){
			return new Medikit(null, 0, 0, null);
		}
	}
	
	public class MoneyBags extends Pool<MoneyBag> {
		
		public MoneyBags(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected MoneyBag newObject(){
			return new MoneyBag();
		}
	}

	public class Tokens extends Pool<Token> {
		
		public Tokens(int initialCapacity) {
			super(initialCapacity);
		}
		
		@Override
		protected Token newObject(){
			return new Token(null, 0, 0, null);
		}
	}

}
