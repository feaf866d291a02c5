/*
 * SAX handler that fills a caller-supplied Background while a background XML file is parsed. The
 * background element sets the resource prefix, each layer element appends a BackgroundLayer, and
 * each sublayer element is added to the most recently appended layer. Element order therefore
 * matters: the prefix must be read before the layers that use it, and every sublayer must follow
 * some layer. Only start tags are acted on.
 */
package com.lordalin.greedyspiders2.utils;

import com.lordalin.greedyspiders2.model.Background;
import com.lordalin.greedyspiders2.model.BackgroundLayer;
import com.lordalin.greedyspiders2.model.BackgroundSubLayer;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provide utilities to read a background xml definition file
 * 
 */
public class BackgroundXMLHandler extends DefaultHandler{

	// ===========================================================
	// Constants
	// ===========================================================
	private static String TAG_BACKGROUND = "background";	
	private static String TAG_LAYER = "layer";
	private static String TAG_SUBLAYER = "sublayer";	
	
	// ===========================================================
	// Fields
	// ===========================================================
	private Background mBackground;	
	
	public BackgroundXMLHandler(final Background pBackground){
		mBackground = pBackground;		
	}
		
	@Override
	public void startElement(String uri, String localName, String qName,	Attributes attributes) throws SAXException {
		if( localName.equals(TAG_BACKGROUND) == true){
			mBackground.resourcePrefix = attributes.getValue("resourcePrefix");			
		}else if( localName.equals(TAG_LAYER) == true ){
			final String resSuffix = attributes.getValue("resourceSuffix");
			// Joins the prefix and suffix with an underscore, e.g. prefix forest and suffix sky
			// give forest_sky.
			final String resFull = mBackground.resourcePrefix + "_" + resSuffix;
			final String rateStr = attributes.getValue("rate");
			// A missing rate defaults to 0; a non-numeric value makes Float.valueOf throw
			// NumberFormatException out of the parse.
			final float rate = rateStr != null ? Float.valueOf(rateStr) : 0.0f;
			BackgroundLayer.LayerType layerType = BackgroundLayer.LayerType.PARALLAX;
			final String strType = attributes.getValue("type");
			if(strType != null && !strType.isEmpty()){
				// Upper-casing with an English locale lets parallax match PARALLAX; an absent or
				// empty type keeps PARALLAX, and an unknown name throws IllegalArgumentException.
				layerType = BackgroundLayer.LayerType.valueOf(strType.toUpperCase(Locale.ENGLISH));
			}
			final BackgroundLayer layer = new BackgroundLayer(resFull, rate, layerType);
			mBackground.layers.add(layer);
		}else if( localName.equals(TAG_SUBLAYER) == true ){
			final String name = attributes.getValue("name");
			final String flashStr = attributes.getValue("flash");
			final float flash = flashStr!=null ? Float.valueOf(flashStr):0f;
			final String randomStr = attributes.getValue("random");
			// Boolean.valueOf gives true only for the text true in any letter case; anything else,
			// or a missing attribute, gives false.
			final boolean random = randomStr != null ? Boolean.valueOf(randomStr) : false; 
			final BackgroundSubLayer subLayer = new BackgroundSubLayer(name, flash, random);
			// A sublayer that comes before any layer makes get(-1) throw
			// IndexOutOfBoundsException.
			final BackgroundLayer layer = mBackground.layers.get(mBackground.layers.size()-1);
			layer.sublayers.add(subLayer);					
		}		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		//Nothing
	}	
	
	// ===========================================================
	// Getters and Setters
	// ===========================================================
	/**
	 * Get the loaded Background once the parse has finished
	 */
	public Background getBackground(){
		return mBackground;
	}
}
