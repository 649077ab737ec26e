package fi.braretec.net.database;

import fi.braretec.net.Timer;

import java.security.SecureRandom;
import java.util.ArrayList;

public class TokenGenerator
{
	private char[] characters;
	private int current;
	private final StringBuilder b;
	private final ArrayList<String> blackList;
	private Timer processTime;
	private final SecureRandom random;

	private static char[] defaultChars()
	{
		final char[] c=new char[26];
		for(int i=0; i<c.length; i++)
		{
			c[i]=(char) (i+97);
		}
		return c;
	}

	public TokenGenerator(final int start)
	{
		this(TokenGenerator.defaultChars(), start);
	}

	public TokenGenerator(final char[] chars, final int start)
	{
		this.characters=chars;
		this.current=start;
		this.b=new StringBuilder();
		this.blackList=new ArrayList<String>(1000);
		this.processTime=new Timer("tokenGen");
		this.random=new SecureRandom();
	}

	public void addBlacklisted(String s)
	{
		this.blackList.add(s);
	}

	public void printStatus()
	{
		System.out.println("[TokenGenerator]\t"+this.processTime.printLongest()+"\t"
				+this.processTime.printAverage());
	}

	public String nextToken()
	{
		boolean blacklisted;
		String token;
		final long start=System.currentTimeMillis();
		do
		{
			token=makeNextToken();
			this.current++;
			blacklisted=checkIfBlackListed(token);

		}while(blacklisted);
		final long time=System.currentTimeMillis()-start;
		this.processTime.addToAverage(time);
		return token;
	}

	private boolean checkIfBlackListed(final String token)
	{
		for(final String blackListed: this.blackList)
		{
			if(blackListed.length()!=5)
			{
				this.b.delete(0, b.length());
				final int shifts=5-blackListed.length();
				int shift;
				for(shift=0; shift<shifts; shift++)
				{
					if(makePermutation(this.b, shift, blackListed, token))
					{
						return true;
					}
				}
				this.b.delete(0, b.length());
				this.b.append(blackListed);
				if(makePermutation(this.b, shift, blackListed, token))
				{
					return true;
				}
			}
			else
			{

				if(token.equals(blackListed))
				{
					return true;
				}

			}
		}
		return false;
	}

	private String makeNextToken()
	{
		this.b.delete(0, this.b.length());
		for(int i=0; i<5; i++)
		{
			final int p=this.random.nextInt(this.characters.length);
			this.b.append(this.characters[p]);
		}
		return this.b.toString();
	}

	private boolean makePermutation(final StringBuilder b, final int rec, final String blackListed,
			final String toCheck)
	{
		final int start=b.length();
		for(int i=0; i<this.characters.length; i++)
		{
			b.delete(start, b.length());
			b.append(this.characters[i]);
			if(b.length()>=5)
			{
				if(toCheck.equals(b.toString()))
				{
					return true;
				}
			}
			else
			{
				if(rec==0)
				{
					b.append(blackListed);
					if(b.length()<5)
					{
						return makePermutation(b, 5-b.length(), blackListed, toCheck);
					}
					else
					{
						if(toCheck.equals(b.toString()))
						{
							return true;
						}
						else
						{
							b.delete(start, b.length());
						}
					}
				}
				else
				{
					if(makePermutation(b, rec-1, blackListed, toCheck))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public char[] getChars()
	{
		return this.characters;
	}
}
