/*
 * Maps an integer disk state to the images that draw it, and turns those images into frames and
 * animations for the board. States 0 to 9 and 100 to 109 each select one frame list, and any other
 * value falls back to babaraFrames, so no lookup here returns null. A still image is always
 * element 0 of a list, an animation plays the whole list, and a two-frame transition list pairs
 * the still image of a from-state with that of a to-state. Built animations are stored in the
 * shared AnimationCache under keys made from the states, so later calls with the same states reuse
 * the stored frames instead of rebuilding them.
 */
package app.board;

import java.util.ArrayList;

import app.action.Animate;
import app.node.Sprite;
import app.node.SpriteFrame;
import app.scene2.AnimationCache;
import app.scene2.FrameAnimation;

public class DiskSprite extends Sprite {
    /**
     * Each list starts and ends with the same image, so playing it through leaves the sprite on
     * its resting image. Element 0 is also the still image used for hints and transitions.
     * Four-entry lists cycle through three distinct images, and three-entry lists through two.
     */
    protected static final String[] babaraFrames = new String[]{
            "images/disk_babara_1.png",
            "images/disk_babara_2.png",
            "images/disk_babara_3.png",
            "images/disk_babara_1.png"};

    protected static final String[] germFrames = new String[]{
            "images/disk_germ_1.png",
            "images/disk_germ_2.png",
            "images/disk_germ_1.png"};

    protected static final String[] planetFrames = new String[]{
            "images/disk_planet_1.png",
            "images/disk_planet_2.png",
            "images/disk_planet_1.png"};

    protected static final String[] ironFrames = new String[]{
            "images/disk_iron_1.png",
            "images/disk_iron_2.png",
            "images/disk_iron_1.png"};

    protected static final String[] globefishFrames = new String[]{
            "images/disk_globefish_1.png",
            "images/disk_globefish_2.png",
            "images/disk_globefish_3.png",
            "images/disk_globefish_1.png"};

    protected static final String[] octopusFrames = new String[]{
            "images/disk_octopus_1.png",
            "images/disk_octopus_2.png",
            "images/disk_octopus_3.png",
            "images/disk_octopus_1.png"};

    protected static final String[] birdFrames = new String[]{
            "images/disk_bird_1.png",
            "images/disk_bird_2.png",
            "images/disk_bird_3.png",
            "images/disk_bird_1.png"};

    protected static final String[] owlFrames = new String[]{
            "images/disk_owl_1.png",
            "images/disk_owl_2.png",
            "images/disk_owl_3.png",
            "images/disk_owl_1.png"};

    protected static final String[] elephantFrames = new String[]{
            "images/disk_elephant_1.png",
            "images/disk_elephant_2.png",
            "images/disk_elephant_3.png",
            "images/disk_elephant_1.png"};

    protected static final String[] hippoFrames = new String[]{
            "images/disk_hippo_1.png",
            "images/disk_hippo_2.png",
            "images/disk_hippo_3.png",
            "images/disk_hippo_1.png"};

    // Second disk set, used by states 100 and above
    protected static final String[] babara2Frames = new String[]{
            "images/disk_babara2_1.png",
            "images/disk_babara2_2.png",
            "images/disk_babara2_3.png",
            "images/disk_babara2_1.png"};

    protected static final String[] germ2Frames = new String[]{
            "images/disk_germ2_1.png",
            "images/disk_germ2_2.png",
            "images/disk_germ2_1.png"};

    protected static final String[] planet2Frames = new String[]{
            "images/disk_planet2_1.png",
            "images/disk_planet2_2.png",
            "images/disk_planet2_1.png"};

    protected static final String[] iron2Frames = new String[]{
            "images/disk_iron2_1.png",
            "images/disk_iron2_2.png",
            "images/disk_iron2_1.png"};

    protected static final String[] globefish2Frames = new String[]{
            "images/disk_globefish2_1.png",
            "images/disk_globefish2_2.png",
            "images/disk_globefish2_3.png",
            "images/disk_globefish2_1.png"};

    protected static final String[] octopus2Frames = new String[]{
            "images/disk_octopus2_1.png",
            "images/disk_octopus2_2.png",
            "images/disk_octopus2_3.png",
            "images/disk_octopus2_1.png"};

    protected static final String[] bird2Frames = new String[]{
            "images/disk_bird2_1.png",
            "images/disk_bird2_2.png",
            "images/disk_bird2_3.png",
            "images/disk_bird2_1.png"};

    protected static final String[] owl2Frames = new String[]{
            "images/disk_owl2_1.png",
            "images/disk_owl2_2.png",
            "images/disk_owl2_3.png",
            "images/disk_owl2_1.png"};

    protected static final String[] elephant2Frames = new String[]{
            "images/disk_elephant2_1.png",
            "images/disk_elephant2_2.png",
            "images/disk_elephant2_3.png",
            "images/disk_elephant2_1.png"};

    protected static final String[] hippo2Frames = new String[]{
            "images/disk_hippo2_1.png",
            "images/disk_hippo2_2.png",
            "images/disk_hippo2_3.png",
            "images/disk_hippo2_1.png"};

    /**
     * Starts on the empty-disk image and centers the anchor, so positions set on this sprite place
     * the disk's middle.
     */
    protected DiskSprite() {
        super("images/disk_empty.png");
        super.setAnchorPoint(0.5f, 0.5f);
    }

    /**
     * Gives the still image for a state, which is the same entry getFrames returns at index 0. For
     * example, 104 yields images/disk_globefish2_1.png, and an unlisted state such as 10 or 110
     * yields babaraFrames[0].
     */
    private String getHintImagePath(int diskState) {
        switch (diskState) {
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
                return babaraFrames[0];
        }
    }

    /**
     * Because getFrames always ends in a default branch, an unknown state gives babaraFrames[0]
     * here rather than null.
     */
    protected String getFrameImagePath(int diskState) {
        String[] images = getFrames(diskState);
        return (images != null ? images[0] : null);
    }

    /**
     * Returns the shared static arrays themselves, so writing into a returned array would change
     * the images for every disk.
     */
    protected String[] getFrames(int diskState) {
        switch (diskState) {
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
                return babaraFrames;
        }
    }

    /**
     * Loads a sprite for the state's still image only to read back the frame it is showing.
     */
    protected SpriteFrame getDiskFrame(int diskState) {
        return Sprite.sprite(getFrameImagePath(diskState)).displayedFrame();
    }

    /**
     * Looks up an animation keyed by the state, for example disk_anim_4 for state 4. If none is
     * cached, it builds one by adding every path of the state's list in order, then stores it. An
     * unknown state such as 42 gets its own key, disk_anim_42, but holds babara frames. Each call
     * wraps the stored animation in a new 0.5-second Animate.
     */
    protected Animate getDiskAnimation(int diskState) {
        final String cacheKey = "disk_anim_" + diskState;

        FrameAnimation anim = AnimationCache.getInstance().get(cacheKey);
        if (anim == null) {
            String[] images = getFrames(diskState);
            anim = FrameAnimation.createInstance(cacheKey);
            for (String imagePath : images) {
                anim.addFrame(imagePath);
            }
            AnimationCache.getInstance().add(anim);
        }
        return Animate.action(0.5f, anim, false);
    }

    /**
     * Builds a two-frame list: the from-state's still image, then the to-state's, keyed by both
     * numbers in order. From 0 to 100 uses key disk_sprite_0_100 with disk_babara_1 then
     * disk_babara2_1; 100 to 0 is a separate entry with the order reversed.
     */
    protected ArrayList<SpriteFrame> getSpriteFrames(int fromDiskState, int toDiskState) {
        final String cacheKey = "disk_sprite_" + fromDiskState + "_" + toDiskState;

        FrameAnimation anim = AnimationCache.getInstance().get(cacheKey);
        if (anim == null) {
            String fromPath = getFrameImagePath(fromDiskState);
            String toPath = getFrameImagePath(toDiskState);
            anim = FrameAnimation.createInstance(cacheKey);
            anim.addFrame(fromPath);
            anim.addFrame(toPath);
            AnimationCache.getInstance().add(anim);
        }
        return anim.frames();
    }

    /**
     * Pairs still images the same way as getSpriteFrames, but takes them from getHintImagePath and
     * stores them under a disk_hint_ prefix. Hint pairs and sprite pairs therefore never share a
     * cache entry, even when their paths match.
     */
    protected ArrayList<SpriteFrame> getHintFrames(int fromDiskState, int toDiskState) {
        final String cacheKey = "disk_hint_" + fromDiskState + "_" + toDiskState;

        FrameAnimation anim = AnimationCache.getInstance().get(cacheKey);
        if (anim == null) {
            String fromPath = getHintImagePath(fromDiskState);
            String toPath = getHintImagePath(toDiskState);
            anim = FrameAnimation.createInstance(cacheKey);
            anim.addFrame(fromPath);
            anim.addFrame(toPath);
            AnimationCache.getInstance().add(anim);
        }
        return anim.frames();
    }
}
