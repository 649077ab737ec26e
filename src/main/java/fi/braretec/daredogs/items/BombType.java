package fi.braretec.daredogs.items;

/*
 * Bomb types
 */
public enum BombType {
	/**
	 * Bomb starts as BASIC unless setBombType chooses another value.
	 */
	BASIC,							//ordinary bomb
	SEEKING								
}
