/*
 * Lays out the settings form for the highlight overlay and writes each edit straight into the
 * model's string parameters, so the overlay reads them when it opens. The pro edition adds shape,
 * width, colour and drawing controls. The free edition uses a fixed colour and shows an upgrade
 * note instead. openHighlighter opens the overlay frame and, when it closes, reloads the gap
 * spinners and alpha slider from the model, because the overlay may have changed those parameters.
 * buildControls must run before openHighlighter, since the close handler uses these fields.
 */
package com.quabelix.screenhighlighter;

import com.quabelix.actions.QuickAction;
import com.quabelix.model.Model;
import com.quabelix.ui.ColorUtils;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.ui.components.ParamComponentFactory;
import com.quabelix.util.CollectionUtils;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;

import net.miginfocom.swing.MigLayout;

/** Highlighter settings panel */
public final class HighlighterSettingsPanel extends JPanel {

	private final Model model;
	/**
	 * Only created when more than one screen device exists, so it stays null on single-screen
	 * systems.
	 */
	private JComboBox screenSelector;
	private JSlider alphaSlider;
	private JSpinner gapSpinner;
	/**
	 * Only created in the pro edition. Code that uses it outside buildControls checks it for null
	 * first.
	 */
	private JSpinner gapWidthSpinner;

	/**
	 * Create the settings panel
	 *
	 * @param model
	 *            the model
	 */
	public HighlighterSettingsPanel(Model model) {
		this.model = model;
		buildControls();
		// Runs after buildControls because the window-closed handler set up in openHighlighter
		// writes to gapSpinner and alphaSlider.
		if (model.getBoolParam("ShowOnStartUp")) {
			openHighlighter();
		}
	}

	private void buildControls() {
		setLayout(new MigLayout());
		QuickAction startAction = new QuickAction(model, "ShowCalque", this::openHighlighter);
		add(new JButton(startAction), "span, wrap");
		GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		if (screens.length > 1) {
			add(new JLabel(model.getRscString("Screen.text")));
			screenSelector = new JComboBox();
			for (GraphicsDevice device : screens) {
				screenSelector.addItem(device.getIDstring());
			}
			// The stored index can refer to a screen that is no longer attached. For example, a
			// stored 2 with two screens falls back to 0.
			int selectedIndex = model.getIntParam("Screen", 0);
			if (selectedIndex >= screens.length) {
				selectedIndex = 0;
			}
			screenSelector.setSelectedIndex(selectedIndex);
			screenSelector.addActionListener(ev -> model.setParam("Screen", "" + screenSelector.getSelectedIndex()));
			add(screenSelector, "wrap");
		}
		add(new JLabel(model.getRscString("Obfuscation.text")));
		// The range starts at 1 rather than 0, so the overlay can never be set fully transparent
		// from here. A stored alpha of 0 starts the slider at 1.
		alphaSlider = new JSlider(1, 255, Math.max(1, getHighlightColor().getAlpha()));
		alphaSlider.addChangeListener(e -> {
			int alpha = alphaSlider.getValue();
			// Only the alpha changes: the current colour is read back and rewritten with the new
			// alpha. For example, a colour with alpha 200 and a slider at 120 is saved as the same
			// colour with alpha 120.
			Color transparentBlur = ColorUtils.withTransparency(getHighlightColor(), alpha);
			model.setParam("Blur", ColorUtils.colorToString(transparentBlur));
		});
		add(alphaSlider, "top, wrap");
		if (model.getApp().isPro()) {
			JLabel shapeLabel = new JLabel(model.getRscString("HighlightedShape.text"));
			String[] shapeTypes = CollectionUtils.enumToNames(HighlightOverlayPanel.ShapeType.class);
			JComboBox shapeSelector = ParamComponentFactory.getComboBox(model, "Shape", shapeTypes);
			add(shapeLabel);
			add(shapeSelector, "wrap");
			add(ParamComponentFactory.getYesNoComponent(model, "Inverted.text", "Inverted", null, false), "span, wrap");
		}
		add(new JLabel(model.getRscString("InitialSize.text")));
		int gapSize = model.getIntParam("GapSize", 30);
		gapSpinner = new JSpinner(new SpinnerNumberModel(gapSize, 0, 500, 5));
		gapSpinner.addChangeListener(ev -> model.setParam("GapSize", "" + gapSpinner.getValue()));
		add(gapSpinner, "wrap");
		if (model.getApp().isPro()) {
			add(new JLabel(model.getRscString("InitialWidthSize.text")));
			int gapWidth = model.getIntParam("GapWidthSize", -1);
			// A width of -1 is the default and the lowest value the spinner allows.
			gapWidthSpinner = new JSpinner(new SpinnerNumberModel(gapWidth, -1, 5000, 5));
			gapWidthSpinner.addChangeListener(ev -> model.setParam("GapWidthSize", "" + gapWidthSpinner.getValue()));
			add(gapWidthSpinner, "wrap");
			JButton blurColorButton = new JButton(model.getRscString("Color.Button.text"));
			blurColorButton.addActionListener(ev -> {
				Color blurColor = JColorChooser.showDialog(this, model.getRscString("Color.Dialog.text"), getHighlightColor(), true);
				if (blurColor == null) {
					// Dialog cancelled
					return;
				}
				// An opaque result means the user did not set transparency. For example, opaque
				// red with a current alpha of 120 is stored as red with alpha 120.
				if (blurColor.getAlpha() == 255) {
					// Without explicit transparency, keep the alpha set using the slider
					blurColor = ColorUtils.withTransparency(blurColor, getHighlightColor().getAlpha());
				}
				model.setParam("Blur", ColorUtils.colorToString(blurColor));
			});
			add(blurColorButton, "span, wrap");
			JLabel shapeLabel = new JLabel(model.getRscString("DrawShape.text"));
			String[] shapeTypes = {"Rectangle", "Line", "Arrow", "Contour", "Ellipse"};
			JComboBox shapeSelector = ParamComponentFactory.getComboBox(model, "DrawShape", shapeTypes);
			add(shapeLabel);
			add(shapeSelector, "wrap");
			JLabel thicknessLabel = new JLabel(model.getRscString("DrawThickness.text"));
			int thickness = model.getIntParam("DrawThickness", 10);
			JSpinner thicknessSpinner = new JSpinner(new SpinnerNumberModel(thickness, 0, 50, 1));
			thicknessSpinner.addChangeListener(ev -> model.setParam("DrawThickness", "" + thicknessSpinner.getValue()));
			add(thicknessLabel);
			add(thicknessSpinner, "wrap");
		}
		JLabel infoLabel = new JLabel(model.getRscString("HelpTip.text"));
		add(infoLabel, "span, wrap");
		// The leading newline lets the first "Name:" entry match the pattern below as well.
		String tipMessage = "\n" + model.getRscString("Help.Message.text");
		if (model.getApp().isPro()) {
			tipMessage += "\n" + model.getRscString("Help.ProMessage.text");
		}
		// Each "\nName:" becomes "<br><b>Name</b>:". For example, "\nClick: move" becomes
		// "<br><b>Click</b>: move".
		tipMessage = tipMessage.replaceAll("\\n([\\w &+*/-]+):", "<br><b>$1</b>:");
		tipMessage = "<html><body>" + tipMessage + "</body></html>";
		infoLabel.setToolTipText(tipMessage);
		// This delay is captured once, when the panel is built, and the mouse-exit handler
		// restores it.
		int prevDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
		infoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseEntered(MouseEvent me) {
				// Keeps the long help tooltip on screen for up to 60 seconds while the pointer is
				// over the label.
				ToolTipManager.sharedInstance().setDismissDelay(60000);
			}

			@Override
			public final void mouseExited(MouseEvent me) {
				ToolTipManager.sharedInstance().setDismissDelay(prevDismissDelay);
			}
		});
		if (!model.getApp().isPro()) {
			add(new JSeparator(), "span, growx, wrap");
			add(ComponentFactory.createMultilineLabel(model.getRscString("Pro.Message.text")), "span, wrap");
		}
	}

	/**
	 * Open the highlighter window
	 *
	 * @return always true
	 */
	public final boolean openHighlighter() {
		// Each call builds a new controller and frame, so calling it twice opens two overlays.
		HighlightController controller = new HighlightController(model);
		JFrame frame = controller.createHighlightFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowOpened(WindowEvent e) {
				if (!model.getApp().isApplet()) {
					model.getApp().getMainFrame().setState(Frame.ICONIFIED);
				}
			}

			@Override
			public final void windowClosed(WindowEvent e) {
				// The overlay may have resized the gap, so the spinners are updated from the
				// model. The values are capped at the spinner maximums of 500 and 5000.
				int gapSize = model.getIntParam("GapSize", 30);
				gapSpinner.setValue(Math.min(gapSize, 500));
				if (gapWidthSpinner != null) {
					int gapWidth = model.getIntParam("GapWidthSize", -1);
					gapWidthSpinner.setValue(Math.min(gapWidth, 5000));
				}
				alphaSlider.setValue(getHighlightColor().getAlpha());
				if (!model.getApp().isApplet()) {
					model.getApp().getMainFrame().setState(Frame.NORMAL);
					model.getApp().getMainFrame().toFront();
				}
			}
		});
		return true;
	}

	private Color getHighlightColor() {
		// The free edition ignores any stored colour and always uses the default.
		if (model.getParam("Blur").isEmpty() || !model.getApp().isPro()) {
			// Default blur color when none is set or in the free version
			return HighlightController.defaultBlurColor;
		} else {
			return ColorUtils.stringToColor(model.getParam("Blur"));
		}
	}
}
