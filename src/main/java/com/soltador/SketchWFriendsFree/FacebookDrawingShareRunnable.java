/*
 * Runnable posted by the Facebook share listener on the UI thread. It starts a DrawUploadTask for
 * the drawing.
 */
package com.soltador.SketchWFriendsFree;

		class FacebookDrawingShareRunnable implements Runnable{
			final FacebookDrawingShareClickListener owner;
			FacebookDrawingShareRunnable(FacebookDrawingShareClickListener facebookDrawingShareClickListener) {owner = facebookDrawingShareClickListener;}
			public void run() {
				DrawUploadTask drawUploadTask = new DrawUploadTask(owner.paint);			       
		        // The task receives the current keyword and the fixed label "draw", in that order.
		        drawUploadTask.execute(ApplicationManager.getKeyword(),"draw");		        
				
			}};
