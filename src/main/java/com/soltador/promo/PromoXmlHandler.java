/*
 * Turns SAX events from the promo XML into the PromoData held in result, which PromoLoader returns
 * after the parse. Three flags mark whether parsing is inside launch, targets or badges, so each
 * target element goes to the list of the section that is open; a target outside any section is
 * ignored. props elements fill in the most recent launch target, and only a seed whose package
 * matches the loader's packageName is kept. Each list is created when its section opens.
 */
package com.soltador.promo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.soltador.store.log.SoltadorLog;

/**
 * PromoXmlHandler is a sax event handler which parses promo 
 * configuration file.
 */
class PromoXmlHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private String layoutSize;
	 
	final PromoLoader owner;
	
	final PromoData result = new PromoData();

	/**
	 * Last target created under launch; props elements write into it.
	 */
	private PromoConfig currentTarget;
	
	/** Whether we're currently inside the Targets */
	boolean inTargets;
	
	boolean inBadges;
	
	boolean inLaunch;
	
	{
		// Tablets use the props with type "small" and other devices use "large"; startElement
		// compares the type ignoring case.
		layoutSize = CrossPromo.isTablet ? "small" : "large";
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public PromoXmlHandler(PromoLoader promoLoader) {
		owner = promoLoader;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	public void endElement(String uri, String localName, String qName) {
		SoltadorLog.logInfo(qName);
		// Only section end tags clear a flag; every other end tag is only logged.
		if (qName.equalsIgnoreCase("launch")) {
			inLaunch = false;
		} else if (qName.equalsIgnoreCase("targets")) {
			inTargets = false;
		}else if (qName.equalsIgnoreCase("badges")) {
			inBadges = false;
		}
			
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		if (qName.equalsIgnoreCase("CrossPromo")) {
			String baseUrl=attributes.getValue("baseurl");
			// Adds a trailing slash when it is missing, so "x/images" and "x/images/" both store
			// "x/images/".
			if (baseUrl.charAt(baseUrl.length()-1)!='/'){
				baseUrl=baseUrl+"/";
			}
			result.baseUrl=baseUrl;
		} else if (qName.equalsIgnoreCase("launch")) {
			inLaunch = true;
			// Integer.valueOf throws on a missing or non-numeric attribute, ending the whole
			// parse; the loader reports it as an error.
			result.launchRandomized=Integer.valueOf(attributes.getValue("isRandomized"))==1;
			// Opening a new launch section replaces any list built by an earlier one.
			result.promoList=new ArrayList<PromoConfig>();
		} else if (qName.equalsIgnoreCase("target")) {
			if (inLaunch){
				currentTarget=new PromoConfig();
				currentTarget.name=attributes.getValue("name");
				currentTarget.id=attributes.getValue("package");
				currentTarget.priority=Integer.valueOf(attributes.getValue("order"));
				result.promoList.add(currentTarget);
			} else if (inTargets){
				RewardApp app=new RewardApp();
				app.iconUrl=attributes.getValue("icon");
				app.name=attributes.getValue("name");
				// In targets, order and tier go through parseInt, so a missing or non-numeric
				// value ends the parse just as the launch attribute does.
				app.priority=Integer.parseInt(attributes.getValue("order"));
				app.id=attributes.getValue("package");
				app.rank=Integer.parseInt(attributes.getValue("tier"));
				app.storeUrl=attributes.getValue("url");
				result.appList.add(app);
			} else if (inBadges){
				RewardApp app=new RewardApp();
				app.iconUrl=attributes.getValue("icon");
				app.name=attributes.getValue("name");
				app.priority=Integer.parseInt(attributes.getValue("order"));
				app.id=attributes.getValue("package");
				app.storeUrl=attributes.getValue("url");
				result.badgeList.add(app);				
			}
		} else if (qName.equalsIgnoreCase("props")) {
			// A props element needs an earlier launch target, since it writes into currentTarget;
			// props of the other layout type are skipped.
			if (attributes.getValue("type").equalsIgnoreCase(layoutSize)){
				currentTarget.maxImages=Integer.parseInt(attributes.getValue("imageMaxRange"));
				currentTarget.imageUrl=attributes.getValue("imagePattern");
				currentTarget.url=attributes.getValue("url");
			}
		} else if (qName.equalsIgnoreCase( "seed")) {
			String name="";
			// Seeds for other packages are skipped, and if several seeds match, the last one wins.
			if ((name=attributes.getValue("package")).equals(owner.packageName)){
				AppEntry entry=new AppEntry();
				entry.id=Integer.parseInt(attributes.getValue("id"));
				entry.priority=Integer.parseInt(attributes.getValue("T1"));
				entry.rank=Integer.parseInt(attributes.getValue("T2"));
				entry.status=Integer.parseInt(attributes.getValue("T3"));
				entry.units=attributes.getValue("units");
				entry.packageName=name;
				result.config=entry;
			}
		}else if (qName.equalsIgnoreCase("targets")) {
			inTargets = true;
			// An isRandomized value of 1 means true, and any other number means false.
			result.targetsRandomized=Integer.valueOf(attributes.getValue("isRandomized"))==1;
			result.appList=new ArrayList<RewardApp>();
		}else if (qName.equalsIgnoreCase("badges")) {
			inBadges = true;
			result.badgeList=new ArrayList<RewardApp>();
			result.badgesRandomized=Integer.valueOf(attributes.getValue("isRandomized"))==1;
		}
	}
}
