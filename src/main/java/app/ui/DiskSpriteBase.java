/*
 * Maps integer disk types to image paths and builds the frames and frame animations that sprites
 * use to draw those disks. Types 0 to 9 and 100 to 109 each have their own frame list, and any
 * other value falls back to the babara list. Animations are built once per name and kept in the
 * shared AnimationCache, so later calls with the same types reuse them. Subclasses call
 * createDisplayFrame for a still image, and createAnimation, createSpriteFrames or
 * createHintFrames for motion.
 */
package app.ui;

import app.action.Animate;
import app.node.Sprite;
import app.node.SpriteFrame;
import app.scene2.AnimationCache;
import app.scene2.FrameAnimation;

import java.util.ArrayList;

public class DiskSpriteBase extends Sprite {
	/**
	 * Each list ends on its first image again, so a played animation comes to rest on the same
	 * still frame that createDisplayFrame shows.
	 */
	static final protected String[] babaraFrames = { "images/disk_babara_1.png", "images/disk_babara_2.png", "images/disk_babara_3.png", "images/disk_babara_1.png" };
	static final protected String[] germFrames = { "images/disk_germ_1.png", "images/disk_germ_2.png", "images/disk_germ_1.png" };
	static final protected String[] planetFrames = { "images/disk_planet_1.png", "images/disk_planet_2.png", "images/disk_planet_1.png" };
	static final protected String[] ironFrames = { "images/disk_iron_1.png", "images/disk_iron_2.png", "images/disk_iron_1.png" };
	static final protected String[] globefishFrames = { "images/disk_globefish_1.png", "images/disk_globefish_2.png", "images/disk_globefish_3.png", "images/disk_globefish_1.png" };
	static final protected String[] octopusFrames = { "images/disk_octopus_1.png", "images/disk_octopus_2.png", "images/disk_octopus_3.png", "images/disk_octopus_1.png" };
	static final protected String[] birdFrames = { "images/disk_bird_1.png", "images/disk_bird_2.png", "images/disk_bird_3.png", "images/disk_bird_1.png" };
	static final protected String[] owlFrames = { "images/disk_owl_1.png", "images/disk_owl_2.png", "images/disk_owl_3.png", "images/disk_owl_1.png" };
	static final protected String[] elephantFrames = { "images/disk_elephant_1.png", "images/disk_elephant_2.png", "images/disk_elephant_3.png", "images/disk_elephant_1.png" };
	static final protected String[] hippoFrames = { "images/disk_hippo_1.png", "images/disk_hippo_2.png", "images/disk_hippo_3.png", "images/disk_hippo_1.png" };
	
	/**
	 * A second set for types 100 to 109, in the same order as the first set for types 0 to 9.
	 */
	static final protected String[] babara2Frames = { "images/disk_babara2_1.png", "images/disk_babara2_2.png", "images/disk_babara2_3.png", "images/disk_babara2_1.png" };
	static final protected String[] germ2Frames = { "images/disk_germ2_1.png", "images/disk_germ2_2.png", "images/disk_germ2_1.png" };
	static final protected String[] planet2Frames = { "images/disk_planet2_1.png", "images/disk_planet2_2.png", "images/disk_planet2_1.png" };
	static final protected String[] iron2Frames = { "images/disk_iron2_1.png", "images/disk_iron2_2.png", "images/disk_iron2_1.png" };
	static final protected String[] globefish2Frames = { "images/disk_globefish2_1.png", "images/disk_globefish2_2.png", "images/disk_globefish2_3.png", "images/disk_globefish2_1.png" };
	static final protected String[] octopus2Frames = { "images/disk_octopus2_1.png", "images/disk_octopus2_2.png", "images/disk_octopus2_3.png", "images/disk_octopus2_1.png" };
	static final protected String[] bird2Frames = { "images/disk_bird2_1.png", "images/disk_bird2_2.png", "images/disk_bird2_3.png", "images/disk_bird2_1.png" };
	static final protected String[] owl2Frames = { "images/disk_owl2_1.png", "images/disk_owl2_2.png", "images/disk_owl2_3.png", "images/disk_owl2_1.png" };
	static final protected String[] elephant2Frames = { "images/disk_elephant2_1.png", "images/disk_elephant2_2.png", "images/disk_elephant2_3.png", "images/disk_elephant2_1.png" };
	static final protected String[] hippo2Frames = { "images/disk_hippo2_1.png", "images/disk_hippo2_2.png", "images/disk_hippo2_3.png", "images/disk_hippo2_1.png" };

	/**
	 * Starts on the empty-disk image with a centered anchor, so later frame changes keep the disk
	 * centered on its position.
	 */
	protected DiskSpriteBase() {
		super("images/disk_empty.png");
		super.setAnchorPoint(0.5f, 0.5f);
	}

	/**
	 * Returns the first image of the type's list, and babara's first image for any type outside 0
	 * to 9 and 100 to 109, such as 42.
	 */
	private String hintFrameName(final int playerType) {
		switch (playerType) {
		case 0:
			return babaraFrames[0];
		case 1:
			return germFrames[0];
		case 2:
			return planetFrames[0];
		case 3:
			return ironFrames[0];
		case 4:
			return globefishFrames[0];
		case 5:
			return octopusFrames[0];
		case 6:
			return birdFrames[0];
		case 7:
			return owlFrames[0];
		case 8:
			return elephantFrames[0];
		case 9:
			return hippoFrames[0];
		default:
			break;
		}
		
		switch (playerType) {
		case 100:
			return babara2Frames[0];
		case 101:
			return germ2Frames[0];
		case 102:
			return planet2Frames[0];
		case 103:
			return iron2Frames[0];
		case 104:
			return globefish2Frames[0];
		case 105:
			return octopus2Frames[0];
		case 106:
			return bird2Frames[0];
		case 107:
			return owl2Frames[0];
		case 108:
			return elephant2Frames[0];
		case 109:
			return hippo2Frames[0];
		default:
			break;
		}
		
		return babaraFrames[0];
	}
	
	/**
	 * The resting image of a type, taken as element 0 of the list that frameNames picks.
	 */
	protected String frameName(final int playerType) {
		String[] frames = frameNames(playerType);
		if (frames != null) {
			return frames[0];
		}
		
		return null; 
	}
	
	/**
	 * Two switches cover the ranges 0 to 9 and 100 to 109; anything else, including negative
	 * types, returns babaraFrames rather than null.
	 */
	protected String[] frameNames(final int playerType) {
		switch (playerType) {
		case 0:
			return babaraFrames;
		case 1:
			return germFrames;
		case 2:
			return planetFrames;
		case 3:
			return ironFrames;
		case 4:
			return globefishFrames;
		case 5:
			return octopusFrames;
		case 6:
			return birdFrames;
		case 7:
			return owlFrames;
		case 8:
			return elephantFrames;
		case 9:
			return hippoFrames;
		default:
			break;
		}
		
		switch (playerType) {
		case 100:
			return babara2Frames;
		case 101:
			return germ2Frames;
		case 102:
			return planet2Frames;
		case 103:
			return iron2Frames;
		case 104:
			return globefish2Frames;
		case 105:
			return octopus2Frames;
		case 106:
			return bird2Frames;
		case 107:
			return owl2Frames;
		case 108:
			return elephant2Frames;
		case 109:
			return hippo2Frames;
		default:
			break;
		}

		return babaraFrames;
	}
	
	/**
	 * Loads a temporary Sprite for the image only to take its displayed frame; that sprite is
	 * never attached to anything.
	 */
	protected SpriteFrame createDisplayFrame(final int playerType) {
		Sprite sprite = Sprite.sprite(frameName(playerType));
		return sprite.displayedFrame();
	}
	
	/**
	 * Builds the animation once per type under a name such as "disk_anim_104" and reuses the
	 * cached one afterwards. Each call still returns a new Animate lasting 0.5 seconds over all of
	 * the type's frames.
	 */
	protected Animate createAnimation(final int playerType) {
		FrameAnimation animation;
		String animName = "disk_anim_" + playerType;
		
		animation = AnimationCache.getInstance().get(animName);
		if (animation == null) {
			String[] frames = frameNames(playerType);

			animation = FrameAnimation.createInstance(animName);
			// Adds the frames in list order, so babara plays images 1, 2, 3 and then back to 1.
			for (String frame : frames) {
				animation.addFrame(frame);
			}
		
			AnimationCache.getInstance().add(animation);
		}
		return Animate.action(0.5f, animation, false);
	}
	
	/**
	 * Makes a two-frame list showing prevType and then nextType. It is cached under a name built
	 * from both types in order, such as "disk_sprite_1_101", so (1, 101) and (101, 1) are separate
	 * entries.
	 */
	protected ArrayList<SpriteFrame> createSpriteFrames(final int prevType, final int nextType) {
		ArrayList<SpriteFrame> frames;
		FrameAnimation animation;
		String animName = "disk_sprite_" + prevType + "_" + nextType;
		
		animation = AnimationCache.getInstance().get(animName);
		if (animation == null) {
			String filename1 = frameName(prevType);
			String filename2 = frameName(nextType);
			
			animation = FrameAnimation.createInstance(animName);
			animation.addFrame(filename1);
			animation.addFrame(filename2);
			
			AnimationCache.getInstance().add(animation);
		}
		// Returns the cached animation's frame list, so every caller with the same pair gets
		// frames from the same animation.
		frames = animation.frames();
		return frames;
	}
	
	/**
	 * Uses the same two-frame scheme as createSpriteFrames but takes images from hintFrameName and
	 * names entries with the "disk_hint_" prefix, so its cache entries never collide with the
	 * sprite ones.
	 */
	protected ArrayList<SpriteFrame> createHintFrames(final int prevType, final int nextType) {
		ArrayList<SpriteFrame> frames;
		FrameAnimation animation;
		String animName = "disk_hint_" + prevType + "_" + nextType;
		
		animation = AnimationCache.getInstance().get(animName);
		if (animation == null) {
			String filename1 = hintFrameName(prevType);
			String filename2 = hintFrameName(nextType);
			
			animation = FrameAnimation.createInstance(animName);
			animation.addFrame(filename1);
			animation.addFrame(filename2);
			
			AnimationCache.getInstance().add(animation);
		}
		frames = animation.frames();
		return frames;
	}
}
