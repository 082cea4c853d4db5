/*
 * Builds the main menu layer: a title, a column of six game buttons sliding in from the left,
 * three labelled corner buttons dropping from above the screen, and a switch button that carries
 * the other game's title. Three parallel arrays give each button its normal image, its pressed
 * image and a selector naming one of the public one-argument handlers below. Each handler forwards
 * to the listener and plays a click. The show callbacks reveal the title first and then show every
 * button once the scene's own show action ends. onExit hides and re-initialises the title and
 * buttons for the next showing.
 */
package ui.mainmenu;

import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.game2.SoundManager;
import app.scene2.Label;
import app.scene2.Menu;
import app.scene.BaseLayer;
import app.menu.MenuButton;
import app.menu.MenuHelper;
import app.main.MainScene.MainSceneListener;
import com.quavatia.babara.ataxx.R;
import app.node.Node;
import app.node.Sprite;
import app.geom.Color;
import app.geom.Size;

public class MainMenuScene extends  BaseLayer {
	/**
	 * Spacing in dip units. layoutButtons converts it to pixels, while addLabel uses its own
	 * smaller gap.
	 */
	private final float margin;
	/**
	 * Buttons at indices below this count form the centred column. With six, these are indices 0
	 * to 5.
	 */
	private final int sideButtonCount;
	// button image names
	private final String[] normalImageNames;
	/**
	 * Entries at the same index in the three name arrays describe one button, so the arrays must
	 * keep equal length and order.
	 */
	private final String[] selectedImageNames;
	private final String[] selectorNames;
	/**
	 * These indices are counted back from the end of the arrays, so the info, share, apps and
	 * switch buttons must stay the last four entries.
	 */
	private final int infoButtonIndex;
	private final int shareButtonIndex;
	private final int appsButtonIndex;
	private final int switchButtonIndex;
	/**
	 * Image name of the title drawn on the switch button, and the game type passed to the listener
	 * when that button is pressed.
	 */
	private final String switchTitleName;
	private final int switchGameType;

	// nodes
	private final Sprite titleNode;
	/**
	 * Filled by layoutButtons in the same order as the name arrays.
	 */
	private MenuButton[] buttons;

	// listener
	private final MainSceneListener listener;

	// effect sound
	private final SoundManager soundEngine;

	public MainMenuScene(MainSceneListener _listener) {
		// The switch button defaults to the ataxx planet image, the main title image and game type
		// 0.
		this(_listener, "button_planet_ataxx", "title_main.png", 0);
	}

	/**
	 * The switch button shows the other game's planet and title, and leads to that game type.
	 */
	protected MainMenuScene(MainSceneListener _listener, String switchButtonName, String switchTitle, int switchType) {
		super(1);
		switchTitleName = switchTitle;
		switchGameType = switchType;

		margin = 10;
		sideButtonCount = 6;
		normalImageNames = new String[] { "button_single_player.png",
			"button_two_player.png", "button_bluetooth_play.png",
			"button_options.png", "button_help.png", "button_about.png",
			"button_share.png", "button_series.png", switchButtonName + ".png" };

		selectedImageNames = new String[] { "button_single_player_on.png",
			"button_two_player_on.png", "button_bluetooth_play_on.png",
			"button_options_on.png", "button_help_on.png",
			"button_about_on.png", "button_share_on.png",
			"button_series_on.png", switchButtonName + "_on.png" };

		selectorNames = new String[] { "onSinglePlayer", "onTwoPlayers",
			"onBlueToothTwoPlayers", "onOptions", "onHelp", "onAbout",
			"onShare", "onAppList", "onSwitchGameType" };

		// With nine names these are 5, 6, 7 and 8. Index 5 is also the last of the six column
		// buttons, so the info placement set later replaces its column positions.
		infoButtonIndex = normalImageNames.length - 4;
		shareButtonIndex = normalImageNames.length - 3;
		appsButtonIndex = normalImageNames.length - 2;
		switchButtonIndex = normalImageNames.length - 1;

		// Stays null until layoutButtons fills it at the end of construction. The title must be
		// set up before that call, because the column starts from the title's y position.
		buttons = null;

		listener = _listener;

		soundEngine = SoundManager.getInstance();

		// set up main title
		titleNode = MenuHelper.setupMainTitle(this);
		// set up buttons
		this.layoutButtons();
	}

	// =================================================================
	// MARK: - event selectors
	// =================================================================
	public void onSinglePlayer(Object target) {
		// Each handler here calls the listener only when one is set, and plays the click sound
		// even when there is no listener.
		if (listener != null) {
			listener.onMainSceneSinglePlayer();
		}
		soundEngine.playButtonClick();
	}

	public void onTwoPlayers(Object target) {
		if (listener != null) {
			listener.onMainSceneTwoPlayersGame();
		}
		soundEngine.playButtonClick();
	}

	public void onBlueToothTwoPlayers(Object target) {
		if (listener != null) {
			listener.onMainSceneBluetoothTwoPlayers();
		}
		soundEngine.playButtonClick();
	}

	public void onOptions(Object target) {
		if (listener != null) {
			listener.onMainSceneOptions();
		}
		soundEngine.playButtonClick();
	}

	public void onHelp(Object target) {
		if (listener != null) {
			listener.onMainSceneHelp();
		}
		soundEngine.playButtonClick();
	}

	public void onAbout(Object target) {
		if (listener != null) {
			listener.onMainSceneAbout();
		}
		soundEngine.playButtonClick();
	}

	public void onShare(Object target) {
		if (listener != null) {
			listener.onMainSceneShare();
		}
		soundEngine.playButtonClick();
	}

	@SuppressWarnings("unused")
	public void onAppList(Object target) {
		if (listener != null) {
			listener.onMainSceneAppList();
		}
		soundEngine.playButtonClick();
	}

	public void onSwitchGameType(Object target) {
		if (listener != null) {
			// Passes the game type chosen at construction, which is 0 through the public
			// constructor.
			listener.onMainSwitchGame(switchGameType);
		}
		soundEngine.playButtonClick();
	}

	// =================================================================
	// MARK: - layout buttons
	// =================================================================

	private float addLabel(Node buttonNode, int titleID) {
		// The gap between the button's bottom edge and its label is a fifth of 12 dip in pixels;
		// if 12 dip is 30 px, the gap is 6 px.
		float margin = ScreenMetrics.dipToPixel(12) / 5;
		Label titleLabel = new Label();
		titleLabel.setTextColor(Color.LABEL_TEXT);
		titleLabel.setTextShadowColor(new Color(0, 0, 0));
		titleLabel.setTextSize(12);
		titleLabel.addText(titleID);
		titleLabel.init();

		// position
		titleLabel.setAnchorPoint(0.5f, 1);
		// Anchored at its top centre and placed at a negative y, the label hangs just below the
		// button, centred, as a child node.
		titleLabel.setPosition(buttonNode.getContentScaledWidth() / 2, -margin);

		// add
		buttonNode.addChild(titleLabel);

		// Returns label height plus gap, so callers can start the button high enough that the
		// label is off screen too.
		Size labelSize = titleLabel.getContentSizeRef();
		return labelSize.height + margin;
	}

	private void layoutButtons() {
		// layout figures
		float mainTitleTop = titleNode.getPositionRef().y;
		// Pixel spacing for this method, shadowing the dip field of the same name.
		float margin = ScreenMetrics.dipToPixel(this.margin);
		TextureCache textureCache = TextureCache.getInstance();

		// create all MenuItemSprites
		buttons = new MenuButton[normalImageNames.length];
		float maxItemWidth = 0.0f;
		// Creates every button from its image pair and selector and records the widest, so the
		// column can be centred on it.
		for (int i = 0; i < normalImageNames.length; ++i) {
			buttons[i] = new MenuButton(textureCache.get(normalImageNames[i]),
				textureCache.get(selectedImageNames[i]), this,
				selectorNames[i]);
			if (buttons[i].getContentSizeRef().width > maxItemWidth) {
				maxItemWidth = buttons[i].getContentSizeRef().width;
			}
		} // end for

		// column buttons
		float beginTop = mainTitleTop - margin;
		// Centres the widest button: a game width of 480 and a widest button of 200 give x = 140,
		// and narrower buttons share this left edge.
		float leftItemX = (ScreenMetrics.getGameWidth() - maxItemWidth) / 2;
		for (int i = 0; i < sideButtonCount; ++i) {
			// Anchored top-left, each button starts its own width past the left edge and slides to
			// the shared x at the same height.
			buttons[i].setAnchorPoint(0, 1);
			buttons[i].setInitPosition(-buttons[i].getContentSizeRef().width,
				beginTop);
			buttons[i].setDestPosition(leftItemX, beginTop);
			// Moves the next button down by this one's height plus the gap.
			beginTop -= buttons[i].getContentSizeRef().height + margin;
		} // end for

		float extraHeight = addLabel(buttons[infoButtonIndex],
			R.string.info);
		buttons[infoButtonIndex].setAnchorPoint(0, 1);
		// The top-anchored button starts above the device height by its own height plus its label,
		// so both begin off the top, then drops to one margin below the top at the left.
		buttons[infoButtonIndex].setInitPosition(margin,
			ScreenMetrics.getDeviceHeight()
				+ buttons[infoButtonIndex].getContentSizeRef().height + extraHeight);
		buttons[infoButtonIndex].setDestPosition(margin,
			ScreenMetrics.getDeviceHeight() - margin);

		extraHeight = addLabel(buttons[shareButtonIndex],
			R.string.share);
		buttons[shareButtonIndex].setAnchorPoint(0.5f, 1);
		buttons[shareButtonIndex].setInitPosition(
			ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics
			.getDeviceHeight()
			+ buttons[shareButtonIndex].getContentSizeRef().height
			+ extraHeight);
		// On devices under 500 px high the destination equals the start, so the share button stays
		// above the screen.
		if (ScreenMetrics.getDeviceHeight() >= 500) {
			buttons[shareButtonIndex].setDestPosition(
				ScreenMetrics.getDeviceHalfWidth(),
				ScreenMetrics.getDeviceHeight() - margin);
		} else {
			buttons[shareButtonIndex].setDestPosition(
				buttons[shareButtonIndex].getInitPosition().x,
				buttons[shareButtonIndex].getInitPosition().y);
		}

		extraHeight = addLabel(buttons[appsButtonIndex],
			R.string.apps);
		// Anchored top-right, so the apps button's right edge sits one margin in from the game
		// width.
		buttons[appsButtonIndex].setAnchorPoint(1, 1);
		buttons[appsButtonIndex].setInitPosition(ScreenMetrics.getGameWidth()
				- margin, ScreenMetrics.getDeviceHeight()
				+ buttons[appsButtonIndex].getContentSizeRef().height + extraHeight);

		buttons[appsButtonIndex].setDestPosition(ScreenMetrics.getGameWidth()
			- margin, ScreenMetrics.getDeviceHeight() - margin);

		// reference size
		Size refSize = buttons[switchButtonIndex].getContentSizeRef();

		// This local sprite is the other game's title and is separate from the titleNode field.
		Sprite titleNode = Sprite.sprite(textureCache.get(switchTitleName));
		titleNode.setAnchorPoint(0.5f, 0.5f);
		// Scales the title to four fifths of the button width: a 100 px button and a 160 px title
		// give 80 / 160 = 0.5.
		titleNode.setScale((refSize.width - refSize.width / 5)
				/ titleNode.getContentSizeRef().width);
		titleNode.setPosition(refSize.width / 2, refSize.height / 2);

		buttons[switchButtonIndex].setAnchorPoint(1, 1);
		// Starts one button width past the right edge at three button heights up, and slides to
		// two margins in from the right.
		buttons[switchButtonIndex].setInitPosition(
			ScreenMetrics.getGameWidth() + refSize.width, refSize.height * 3);
		buttons[switchButtonIndex].setDestPosition(
			ScreenMetrics.getGameWidth() - 2 * margin, refSize.height * 3);
		// Kept hidden until the scene's show action completes.
		buttons[switchButtonIndex].setVisible(false);
		buttons[switchButtonIndex].addChild(titleNode);

		// add menu
		Menu menu = Menu.menu(buttons);
		menu.setIsTouchEnabled(true);

		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		super.addChild(menu);

	}

	// =================================================================
	// MARK: - UI events
	// =================================================================

	@Override
	public void onSceneShowActionStarted() {
		// The title appears as the show action begins, together with the sliding sound.
		titleNode.setVisible(true);
		super.onSceneShowActionStarted();
		SoundManager.getInstance().playSliding();
	} // end onSceneShowActionStarted

	@Override
	public void onSceneShowActionCompleted() {
		super.onSceneShowActionCompleted();

		// Shows every button except the last one, the switch button, which is made visible first
		// because layoutButtons and onExit leave it hidden.
		for (int i = 0; i < normalImageNames.length - 1; ++i) {
			buttons[i].show();
		}

		buttons[switchButtonIndex].setVisible(true);
		buttons[switchButtonIndex].show();
	} // end onSceneShowActionCompleted

	@Override
	public void onExit() {
		super.onExit();
		// reset props
		titleNode.setVisible(false);
		// Puts the title and switch button back to hidden and calls init on each button, ready for
		// the next pair of show callbacks.
		buttons[switchButtonIndex].setVisible(false);

		for (int i = 0; i < normalImageNames.length; ++i) {
			buttons[i].init();
		}
	}

} // end class MainMenuScene
