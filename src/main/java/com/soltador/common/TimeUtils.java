/*
 * Splits a millisecond count into hours, minutes, seconds and milliseconds; for example, 3723456
 * gives [1, 2, 3, 456], and hours do not wrap at 24.
 */
package com.soltador.common;

public class TimeUtils {

	public static int[] splitDuration(int duration) {
		int[] parts=new int[4];
		
		int milliseconds=duration%1000;
		int seconds=duration/1000;
		int minutes=seconds/60;
		int hours=minutes/60;
		
		minutes=minutes%60;
		seconds=seconds%60;
		
		parts[0]=hours;
		parts[1]=minutes;
		parts[2]=seconds;
		parts[3]=milliseconds;
		return parts;
	}

}
