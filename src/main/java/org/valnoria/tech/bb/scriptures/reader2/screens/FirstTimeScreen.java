package org.valnoria.tech.bb.scriptures.reader2.screens;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

// this screen shows up the very first time the app is run
public class FirstTimeScreen  extends ColoredMainScreen {
	
	public FirstTimeScreen(){
		super();
		super.fancySetTitle(LocalText.get(menutextResource.APPLICATION_TITLE));	
	}

}
