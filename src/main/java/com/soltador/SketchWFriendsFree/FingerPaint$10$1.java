package com.soltador.SketchWFriendsFree;

		class FingerPaint$10$1 implements Runnable{
			final FingerPaint$10 owner;
			FingerPaint$10$1(FingerPaint$10 fingerPaint$10) {owner = fingerPaint$10;}
			public void run() {
				// The task is given the activity so it can report back to it.
				PaintSaveTask drawUploadTask = new PaintSaveTask(owner.paint);			       
		        drawUploadTask.execute(ApplicationManager.getKeyword(),"draw");		        
				
			}};
