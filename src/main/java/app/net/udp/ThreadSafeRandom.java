/*
 * Serves random ints from one shared Random, locking it per call.
 */
package app.net.udp;

import java.util.Random;

public class ThreadSafeRandom {
	 private static Random random = new Random();
	 
	 public static int nextRandomInt(){
		 synchronized (random) {
			 return random.nextInt();
		}		
	 }
	 
}
