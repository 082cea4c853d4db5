/*
 * Launches the app through AppDriver, prints the running scene's class and the buttons it shows,
 * and checks that the Ataxx MainScene runs. print walks the node tree: a visible MenuItem prints
 * the image and position of its visible sprites and is not searched deeper, while every other node
 * is searched.
 */
package com.quavatia.babara.ataxx;

import static org.junit.Assert.assertTrue;

import app.main.MainScene;
import app.node.Node;
import app.node.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.menu.MenuItem;

/**
 * The start command: launches the app, lets the splash and the loading run, and prints what the
 * running scene shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void startsOnTheAtaxxMainMenu() {
        AppDriver app = new AppDriver().start(true);
        Node layer = app.layer();
        System.out.println("Running scene: " + layer.getClass().getName());
        print(layer);
        assertTrue(layer instanceof MainScene);
        app.destroy();
    }

    private static void print(Node node) {
        for (Node child : node.getChildren()) {
            if (child instanceof MenuItem && child.getVisible()) {
                for (Node part : child.getChildren()) {
                    if (part instanceof Sprite && part.getVisible()) {
                        // The position printed is the MenuItem's own, in its parent's coordinates,
                        // not the sprite's.
                        System.out.println("  button " + ((Sprite) part).displayedFrame().getImagePath()
                                + " at " + child.getPositionRef().x + "," + child.getPositionRef().y);
                    }
                }
            } else {
                print(child);
            }
        }
    }
}
