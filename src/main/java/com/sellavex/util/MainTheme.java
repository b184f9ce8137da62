/*
 * Enumerates six main themes, each with a number equal to its ordinal; fromFlag scans them in
 * order and returns theme1 for any int that matches none.
 */
package com.sellavex.util;

public enum MainTheme
{
	theme1 (0),
	theme2 (1),
	theme3 (2),
	theme4 (3),
	theme5 (4),
	theme6 (5);
	
	public int number ;
	
	
	private MainTheme(int number){
		this.number = number;
	}
	
	public static MainTheme fromFlag(int flag)
	  {
	    for (MainTheme theme : values()) {
	      if (flag == theme.number)
	        return theme;
	    }

	    return theme1;
	  }
	
	
}
