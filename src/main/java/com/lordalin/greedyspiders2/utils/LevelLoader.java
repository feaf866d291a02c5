/*
 * Every read goes through parse: it opens a stream from a Callable, runs a namespace-aware SAX
 * parser with a handler, and rethrows any failure as an IllegalStateException that names what was
 * being read. Scenarios are read through ScenarioXMLHandler. Levels are read through
 * LevelXMLHandler, which writes straight into the Level it is given. loadLevel then replaces that
 * level's background with one parsed from its own file. saveLevel writes the editor's XML as UTF-8
 * under external storage, and loadLevelFromFile reads such a file back without loading a
 * background.
 */
package com.lordalin.greedyspiders2.utils;

import android.os.Environment;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.enums.BugType;
import com.lordalin.greedyspiders2.enums.HelpKey;
import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.Hint;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LineOverPattern;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.model.Scenario;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.model.SpiderNest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the scenario list and the level files (assets "levels/", or the editor's files in
 * external storage "gs_levels/") and writes the editor's files.
 */
public class LevelLoader {

	private static final String LEVELS_FOLDER = "levels/";
	private static final String SCENARIOS_FILE = LEVELS_FOLDER + "scenarios.xml";
	/**
	 * Appended to the external storage path, so it needs its leading slash.
	 */
	private static final String GEN_FOLDER = "/gs_levels";
	/**
	 * Edge type used when a level file has no edgetype element.
	 */
	private static final String DEFAULT_EDGE_TYPE = "edge_01";

	public static LinkedHashMap<String, Scenario> loadScenarios(final SceneManager pManager) {
		final ScenarioXMLHandler handler = new ScenarioXMLHandler();
		parse("Scenarios", () -> pManager.getAssets().open(SCENARIOS_FILE), handler);
		return handler.getScenariosMap();
	}

	/** Fills pLevel (already restarted) from its file and loads its background definition. */
	public static Level loadLevel(final SceneManager pManager, final Level pLevel) {
		// The background element sets only background.fileName; the line after this replaces the
		// whole Background object with the parsed one.
		parse("Level " + pLevel.fileName, () -> pManager.getAssets().open(LEVELS_FOLDER + pLevel.fileName),
				new LevelXMLHandler(pLevel, pManager.getVertexBufferObjectManager()));
		pLevel.background = BackgroundLoader.loadBackground(pManager, pLevel.background);
		return pLevel;
	}

	public static Level loadLevelFromFile(final SceneManager pManager, final File pFile) {
		// Only the level's own elements are read here; its background keeps just the file name
		// taken from the file.
		final Level level = new Level(pFile);
		parse("Level " + pFile, () -> new FileInputStream(pFile),
				new LevelXMLHandler(level, pManager.getVertexBufferObjectManager()));
		return level;
	}

	public static File saveLevel(final SceneManager pManager, final String pName, final String pXml) {
		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + GEN_FOLDER);
		// The result of mkdirs is not checked; if the directory is missing, opening the stream
		// fails and the write throws IllegalStateException.
		dir.mkdirs();
		// The name gets ".xml", and a file with the same name is overwritten.
		final File file = new File(dir, pName + ".xml");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			out.write(pXml);
		} catch (final IOException e) {
			throw new IllegalStateException("Level " + file + " can't be written", e);
		}
		return file;
	}

	/** The project's handlers match on local names, so the parser is namespace aware. */
	static void parse(final String pWhat, final Callable<InputStream> pSource, final DefaultHandler pHandler) {
		// Opening the stream inside the try lets failures to open land in the same catch, and the
		// stream is closed even when parsing fails.
		try (InputStream in = pSource.call()) {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, pHandler);
		} catch (final Exception e) {
			// Checked and runtime failures alike, from a missing asset to a bad attribute inside a
			// handler, come out as IllegalStateException with the cause kept.
			throw new IllegalStateException(pWhat + " can't be read", e);
		}
	}

	/** Level file: positions and bounds in dips, converted to pixels before edges are made. */
	private static class LevelXMLHandler extends DefaultHandler {

		private final Level mLevel;
		private final VertexBufferObjectManager mVbo;

		LevelXMLHandler(final Level pLevel, final VertexBufferObjectManager pVbo) {
			mLevel = pLevel;
			mVbo = pVbo;
			// Set before parsing, so a later edgetype element overrides it.
			mLevel.edgeType = DEFAULT_EDGE_TYPE;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Nodes are looked up by id at the moment an element is read, so in the file every
			// node must come before the edges, spiders, bugs, nests and hints that name it, and an
			// edge must come before a CUT_EDGE hint on it. A missing numeric attribute throws, and
			// parse reports it.
			if (localName.equals("level")) {
				// Bounds are given in dips and stored as pixels.
				mLevel.boundMaxX = Tools.dipToPixel(Float.valueOf(attributes.getValue("boundMaxX")));
				mLevel.boundMaxY = Tools.dipToPixel(Float.valueOf(attributes.getValue("boundMaxY")));
			} else if (localName.equals("background")) {
				mLevel.background.fileName = attributes.getValue("resource");
			} else if (localName.equals("edgetype")) {
				mLevel.edgeType = attributes.getValue("resource");
			} else if (localName.equals("music")) {
				mLevel.musicAsset = attributes.getValue("resource");
			} else if (localName.equals("help")) {
				// An unknown enum name makes valueOf throw, and the level fails to load.
				mLevel.helpKey = HelpKey.valueOf(attributes.getValue("key"));
			} else if (localName.equals("overpattern")) {
				// The position is converted to pixels; offsetRate is a rate and stays as written.
				mLevel.overPatterns.add(new LineOverPattern(attributes.getValue("resource"),
						LineOverPattern.Orientation.valueOf(attributes.getValue("orientation")),
						Tools.dipToPixel(Float.valueOf(attributes.getValue("position"))),
						LineOverPattern.Align.valueOf(attributes.getValue("align")),
						Float.valueOf(attributes.getValue("offsetRate")), mVbo));
			} else if (localName.equals("node")) {
				mLevel.graph.addNode(integer(attributes, "id"),
						Tools.dipToPixel(Float.valueOf(attributes.getValue("x"))),
						Tools.dipToPixel(Float.valueOf(attributes.getValue("y"))));
			} else if (localName.equals("edge")) {
				mLevel.graph.addEdge(node(attributes, "fromNode"), node(attributes, "toNode"));
			} else if (localName.equals("spider")) {
				mLevel.spiders.add(new Spider(node(attributes, "node"),
						SpiderType.valueOf(attributes.getValue("type")), mVbo));
			} else if (localName.equals("bug")) {
				mLevel.bugs.add(new Bug(node(attributes, "node"),
						BugType.valueOf(attributes.getValue("type")), mVbo));
			} else if (localName.equals("nest")) {
				mLevel.spiderNests.add(new SpiderNest(node(attributes, "node"),
						integer(attributes, "eggs"), mVbo));
			} else if (localName.equals("action")) {
				// A repeated action type keeps the last quantity.
				mLevel.allowedActions.put(ActionType.valueOf(attributes.getValue("type")),
						integer(attributes, "quantity"));
			} else if (localName.equals("hint")) {
				final ActionType type = ActionType.valueOf(attributes.getValue("action"));
				// A CUT_EDGE hint names its edge by its two end nodes; any other hint names a
				// single node.
				mLevel.hints.add(type == ActionType.CUT_EDGE
						? new Hint(type, mLevel.graph.getEdge(node(attributes, "fromNode"), node(attributes, "toNode")))
						: new Hint(type, node(attributes, "node")));
			}
		}

		/**
		 * Looks the node up by id in the graph as it has been built so far.
		 */
		private Node node(final Attributes pAttributes, final String pName) {
			return mLevel.graph.getNode(integer(pAttributes, pName));
		}

		private static int integer(final Attributes pAttributes, final String pName) {
			return Integer.valueOf(pAttributes.getValue(pName));
		}
	}
}
