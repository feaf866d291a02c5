/*
 * Builds Scenario objects while a SAX parser reads scenario elements and their nested level
 * elements, and keeps them in document order in a map keyed by scenario key. startElement opens
 * the current scenario and appends levels to it. endElement stores the finished scenario only when
 * it has no target or the device manufacturer matches that target. getScenariosMap is read after
 * parsing completes.
 */
package com.lordalin.greedyspiders2.utils;

import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.Scenario;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScenarioXMLHandler extends DefaultHandler{
	
	private static String TAG_SCENARIO = "scenario";
	private static String TAG_LEVEL = "level";
	
	/**
	 * Keeps scenarios in XML order; a repeated key replaces the earlier value but keeps its first
	 * position.
	 */
	private LinkedHashMap<String,Scenario> mScenariosMap = new LinkedHashMap<String,Scenario>();
	/**
	 * Holds the scenario whose element is currently open, so level elements must appear inside a
	 * scenario element.
	 */
	private Scenario mScenario;
	
	public ScenarioXMLHandler() {
        super();
        mScenariosMap = new LinkedHashMap<String,Scenario>();
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equals(TAG_SCENARIO)) {
        	mScenario = new Scenario();
        	mScenario.key = attributes.getValue("key");
        	mScenario.name = attributes.getValue("name");
        	mScenario.iconName = attributes.getValue("icon");
        	String strStarsToUnlock = attributes.getValue("starsToUnlock");
        	// Missing optional attributes get defaults: starsToUnlock 0, inFull false, freeLimit
        	// -1 and extra false. Non-numeric text throws NumberFormatException from the parse.
        	mScenario.starsToUnlock = strStarsToUnlock!=null? Integer.valueOf(strStarsToUnlock) : 0;
        	String strInFull = attributes.getValue("inFull");
        	mScenario.inFull = strInFull!=null? Boolean.valueOf(strInFull) : false;
        	String strFreeLimit = attributes.getValue("freeLimit");
        	mScenario.freeLimit = strFreeLimit!=null? Integer.valueOf(strFreeLimit) : -1;
        	mScenario.target  = attributes.getValue("target");
        	String strIsExtra = attributes.getValue("extra");
        	mScenario.isExtra = strIsExtra!=null? Boolean.valueOf(strIsExtra) : false;
        	mScenario.levels = new ArrayList<Level>();
        	
        }else if (localName.equals(TAG_LEVEL)) {
        	Level level = new Level();
        	level.scenarioKey = mScenario.key;
        	// Levels are numbered from 1 by their position, so the third level element in a
        	// scenario gets number 3.
        	level.number = mScenario.levels.size()+1;
        	level.fileName = attributes.getValue("src");
        	mScenario.levels.add(level);
        	
        } 
    }
	
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals(TAG_SCENARIO)) {
        	// Filtering happens at the closing tag, after all levels are attached. For example, a
        	// target "abc" is kept only when the lowercased manufacturer contains "abc".
        	if(mScenario.target==null || Tools.isTargetDevice(mScenario.target)){
        		mScenariosMap.put(mScenario.key, mScenario);
        	}
        	
        }
    }
	
	public LinkedHashMap<String,Scenario> getScenariosMap(){
		return mScenariosMap;
	}
}
