/*
 * Drives the level editor (LevelGenScene) from the main menu using the GameTestBase helpers. Tool
 * icons are tapped in the HUD or scene, and points of the level are then tapped in scene
 * coordinates. editedLevel reads the scene's private level by reflection, so each step can be
 * checked against the graph, nests and bugs it built. Save and Load run through Android
 * AlertDialogs taken from Robolectric's ShadowAlertDialog, and their effect is checked on the XML
 * files under gs_levels in external storage.
 */
package com.lordalin.greedyspiders2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.scenes.GameScene;
import com.lordalin.greedyspiders2.scenes.LevelGenScene;
import com.lordalin.greedyspiders2.scenes.MenuScene;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The level editor: a level built by taps, saved, loaded back and test-played. */
public class EditorTest extends GameTestBase {

	/**
	 * The engine's current scene must be the LevelGenScene, because Field.get rejects an object of
	 * any other class. So only call this while the editor is showing.
	 */
	private Level editedLevel() throws Exception {
		final Field field = LevelGenScene.class.getDeclaredField("mLevel");
		field.setAccessible(true);
		return (Level) field.get(scene());
	}

	/**
	 * Looks the node up by id in the edited graph and taps its stored x and y with no hold. tapAt
	 * converts that scene point through the camera into view pixels.
	 */
	private void tapNode(final int pId) throws Exception {
		final Node node = editedLevel().graph.getNode(pId);
		tapAt(scene(), node.x, node.y, 0);
	}

	/** Opens the editor from the main menu. */
	private void openEditor() {
		tapButton("btn_editor.png");
		// runUntil polls up to 400 times with 0.05 s of game time and a short real sleep each.
		// That gives a background load time to swap the scene in.
		runUntil("the editor", () -> scene() instanceof LevelGenScene);
	}

	private AlertDialog dialog() {
		// Idles the main looper first, so a dialog posted by the preceding tap is shown before the
		// latest one is fetched. Call this straight after the tap that opens the dialog.
		run(0.1f);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(final AlertDialog pDialog, final int pButton) {
		pDialog.getButton(pButton).performClick();
		// The click's handler and any scene change it posts run only when the looper idles
		// afterwards.
		run(0.1f);
	}

	@Test
	public void aLevelBuiltByTapsIsSavedLoadedBackAndTestPlayedToAWin() throws Exception {
		startGame();
		openEditor();

		tapButton("node_icon.png");
		tapAt(scene(), 100, 120, 0);
		tapAt(scene(), 220, 120, 0);
		tapAt(scene(), 340, 120, 0);
		tapAt(scene(), 340, 220, 0);
		// Deletes node 3, the fourth node placed, so three of the four remain.
		tapButton("trash_icon.png");
		tapNode(3);
		run(0.1f);
		assertEquals(3, editedLevel().graph.getNodeList().size());

		tapButton("edge_icon.png");
		// With the edge tool, each pair of taps on nodes joins them, giving the edges 0–1 and 1–2.
		tapNode(0);
		tapNode(1);
		tapNode(1);
		tapNode(2);
		// Spider: black widow, Midas, then an Eggy nest of one egg and of two.
		tapButton("spider_icon.png");
		for (int i = 0; i < 4; i++) {
			tapNode(0);
		}
		tapButton("bug_icon.png");
		// Two taps on node 2 leave a bug there that the save writes with type WORMY.
		tapNode(2);
		tapNode(2);

		tapButton("save_icon.png");
		final AlertDialog save = dialog();
		((EditText) save.findViewById(R.id.nameInput)).setText("taps");
		press(save, DialogInterface.BUTTON_POSITIVE);
		// The file name is the text typed into nameInput plus ".xml".
		final File file = new File(Environment.getExternalStorageDirectory(), "gs_levels/taps.xml");
		final String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<nest node=\"0\" eggs=\"2\" />"));
		assertTrue(xml, xml.contains("<bug node=\"2\" type=\"WORMY\" />"));
		// The saved edge may list its nodes in either order, so both forms are accepted.
		assertTrue(xml, xml.contains("<edge fromNode=\"1\" toNode=\"2\" />") || xml.contains("<edge fromNode=\"2\" toNode=\"1\" />"));

		// A fresh editor, then Load.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MenuScene);
		openEditor();
		// A newly opened editor starts with an empty graph, so the three nodes counted after Load
		// can only come from taps.xml.
		assertEquals(0, editedLevel().graph.getNodeList().size());
		tapButton("load_icon.png");
		final AlertDialog load = dialog();
		// Assumes the dialog lists the files in the same order File.list returns them; indexOf
		// finds where taps.xml sits in that order.
		final String[] items = new File(Environment.getExternalStorageDirectory(), "gs_levels").list();
		shadowOf(load).clickOnItem(java.util.Arrays.asList(items).indexOf("taps.xml"));
		press(load, DialogInterface.BUTTON_POSITIVE);
		run(0.1f);
		assertEquals(3, editedLevel().graph.getNodeList().size());
		assertEquals(1, editedLevel().spiderNests.size());

		// Play it, win it, and come back to the editor.
		tapButton("play_icon.png");
		assertTrue(scene() instanceof GameScene);
		// 1.5 s lets the level start; cutting 1–2 and running 4 s more brings up the win modal
		// with its star.
		run(1.5f);
		cut(1, 2);
		run(4);
		assertNotNull(sprite(topScene(), "star.png"));
		// The win modal's levels button leads back to the editor, which still holds the played
		// level.
		tapButton("btn_levels.png");
		assertTrue(scene() instanceof LevelGenScene);
		assertEquals(3, editedLevel().graph.getNodeList().size());
	}

	@Test
	public void theLoadDialogSharesAndDeletesTheCheckedLevels() throws Exception {
		startGame();
		openEditor();
		final File file = new File(Environment.getExternalStorageDirectory(), "gs_levels/one.xml");
		// A minimal level file to appear in the Load dialog.
		Files.write(file.toPath(), "<level/>".getBytes("UTF-8"));

		tapButton("load_icon.png");
		AlertDialog load = dialog();
		// Index 0 is taken to be one.xml. The neutral button then shares the checked files as one
		// ACTION_SEND_MULTIPLE intent carrying their file URIs.
		shadowOf(load).clickOnItem(0);
		press(load, DialogInterface.BUTTON_NEUTRAL);
		final android.content.Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(android.net.Uri.fromFile(file),
				share.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM).get(0));

		tapButton("load_icon.png");
		load = dialog();
		shadowOf(load).clickOnItem(0);
		// With the item checked again, the negative button deletes the file from disk.
		press(load, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(file.exists());
	}

	@Test
	public void theCameraToolPansTheView() {
		startGame();
		openEditor();
		tapButton("camera_icon.png");
		final float x = activity.getZoomCamera().getCenterX();
		// Drags the finger 60 view pixels to the left in three moves of 20; panning the view means
		// the camera centre moves right.
		touch(android.view.MotionEvent.ACTION_DOWN, 200, 100);
		for (int i = 1; i <= 3; i++) {
			touch(android.view.MotionEvent.ACTION_MOVE, 200 - 20 * i, 100);
		}
		touch(android.view.MotionEvent.ACTION_UP, 140, 100);
		assertTrue(activity.getZoomCamera().getCenterX() > x);
	}

	@Test
	public void draggingTheBoundHandlesResizesTheLevel() throws Exception {
		startGame();
		openEditor();
		final Sprite handle = sprite(scene(), "boundw_icon.png");
		// The handle's centre in scene coordinates, shifted 100 units left for the drag. If it
		// starts at x=500 and is 40 wide, the save must hold boundMaxX="420".
		final float[] from = handle.convertLocalToSceneCoordinates(handle.getWidth() / 2, handle.getHeight() / 2);
		final float[] start = toView(handle, from[0], from[1]);
		final float[] end = toView(handle, from[0] - 100, from[1]);
		touch(android.view.MotionEvent.ACTION_DOWN, start[0], start[1]);
		touch(android.view.MotionEvent.ACTION_MOVE, end[0], end[1]);
		touch(android.view.MotionEvent.ACTION_UP, end[0], end[1]);

		tapButton("save_icon.png");
		final AlertDialog save = dialog();
		((EditText) save.findViewById(R.id.nameInput)).setText("bounds");
		press(save, DialogInterface.BUTTON_POSITIVE);
		final String xml = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"gs_levels/bounds.xml").toPath()), "UTF-8");
		// The rectangle's edge follows the handle's centre.
		assertTrue(xml, xml.contains("boundMaxX=\"" + Math.round(from[0] - 100 + handle.getWidth() / 2) + "\""));
	}

	@Test
	public void aMarkedNodeThatIsDeletedStartsNoEdge() throws Exception {
		startGame();
		openEditor();
		tapButton("node_icon.png");
		tapAt(scene(), 100, 120, 0);
		tapAt(scene(), 220, 120, 0);
		tapAt(scene(), 340, 120, 0);
		tapButton("edge_icon.png");
		// Marks node 0 as the start of an edge, then deletes that node before any second tap.
		tapNode(0);
		tapButton("trash_icon.png");
		tapNode(0);
		run(0.1f);

		tapButton("edge_icon.png");
		tapNode(1);
		tapNode(2);
		// Exactly one edge, between 1 and 2, shows that the two new taps paired with each other
		// and that the deleted node's mark was not used.
		assertEquals(1, editedLevel().graph.getEdgeList().size());
		assertNotNull(editedLevel().graph.getEdge(editedLevel().graph.getNode(1), editedLevel().graph.getNode(2)));
	}
}
