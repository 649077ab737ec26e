/*
 * Converts between a string and four-character chunks whose low 8 bits are inverted at chosen
 * chunk indexes. splitToParts produces the chunks, and toInt/toString move a chunk to and from one
 * int. addPart and getKey rebuild the string from parts added in order. encode and decode are
 * identical because inverting bits twice restores them.
 */
package fi.braretec.security;

public class KeyHider {
	
	/**
	 * Filled in order by addPart, which throws ArrayIndexOutOfBoundsException once pointer reaches
	 * the constructor size.
	 */
	String[] parts;
	int pointer;
	
	
	public KeyHider(int size) {
		parts = new String[size];
		pointer = 0;
	}
	
	/**
	 * Prints the low 8 bits, least significant first.
	 */
	public void printChar(char value){
		for (int a =0; a < 8; a++){
			if(((value >> a)&1) ==1){
				System.out.print("1");
			}
			else{
				System.out.print("0");
			}
		}
	}
	public void addPart(String part){
		parts[pointer++] = part;
	}
	
	public String getKey(){
		StringBuilder s = new StringBuilder();
		
		for(int i =0; i < pointer; i++){
			s.append(decode(parts[i],i));
		}
		return s.toString();
	}
	
	/**
	 * A 10-char string gives ceil(10/4)=3 chunks: chars 0-3, 4-7 and 8-9.
	 */
	public String[] splitToParts(String string){
		final float step = (float)4;
		
		int size  = (int)Math.ceil(string.length() / step);
		
		String s = "";
		String[] ret = new String[size];
		
		int k = 0;
		for (int i =0 ;i < size; i++){
			if(k+step < string.length()){
				s = string.substring(k, (int)(k+step));
			}else{
				s = string.substring(k);
			}
			
			ret[i] = encode(s,i);
			
			k  += step;
		}
		
		return ret;
	}
	
	/**
	 * Chunks 0, 2, 3, 4, 6, 8, 9… are inverted; odd indexes that are not multiples of 3 (1, 5, 7,
	 * 11…) pass unchanged.
	 */
	private String decode(String s, int i){
		if(i % 3 == 0){
			s = xorify(s, 1);
		}
		else if(i%2 ==0 ){
			s = xorify(s, 1);
		}
		
		return s;
	}
	
	private String encode(String s, int i){
		if(i % 3 == 0){
			s = xorify(s, 1);
		}
		else if(i%2 ==0 ){
			s = xorify(s, 1);
		}
		
		return s;
	}
	
	private String xorify(String s, int skip){
		char[] c = s.toCharArray();
		for (int i =0; i < c.length; i+=skip){
			c[i] = xor(c[i]);
		}
		s = String.copyValueOf(c);
		return s;
	}
	
	/**
	 * Inverts bits 0-7 and drops any higher bits: 'A' (0x41) becomes 0xBE.
	 */
	private char xor(char c){
		char xored = 0;
		for (int i = 0; i < 8; i++){
			xored |= (((c >> i) & 1)^1) << i;
		}
		return xored;
	}
	
	/**
	 * The first char lands in the lowest byte: "AB" gives 0x4241.
	 */
	public int toInt(String string){
		int ret = 0;
		int shift = 0;
		for (int i =0; i < string.length(); i++){
			char c = string.charAt(i);
			ret |= c << shift;
			shift += 8;
		}
		
		return ret;
	}
	
	/**
	 * Always yields four chars, so 0x4241 returns 'A', 'B' and two zero chars.
	 */
	public String toString(int value){
		
		String s = "";
		s += (char)(((value & 0x000000FF) >> 0));
		s += (char)(((value & 0x0000FF00) >> 8));
		s += (char)(((value & 0x00FF0000) >> 16));
		s += (char)((value & 0xFF000000) >> 24);
		
		return s;
	}

	/**
	 * Keeps only the low 8 bits of each char.
	 */
	public byte[] toByte(String finalString) {
		char[] chars = finalString.toCharArray();
		byte[] ret = new byte[chars.length];
		
		for (int i =0; i < chars.length; i++){
			ret[i] = (byte)chars[i];
		}
		
		return ret;
	}

}
